package com.pelvenia.color.paint.filto.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pelvenia.color.paint.filto.R

/**
 * View binding of layout panel_filter (the filter panel with its guide anchors guide_1..guide_4),
 * written by hand because no build plugin generates bindings here.
 */
class PanelFilterBinding private constructor(val root: FrameLayout) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PanelFilterBinding {
            val view = inflater.inflate(R.layout.panel_filter, parent, false)
            if (attachToParent) {
                parent?.addView(view)
            }
            return PanelFilterBinding(view as FrameLayout)
        }
    }
}
