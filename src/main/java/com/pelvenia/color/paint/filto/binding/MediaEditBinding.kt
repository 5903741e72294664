package com.pelvenia.color.paint.filto.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelvenia.color.paint.filto.R

/**
 * View binding of the editor screen (layout activity_video_edit_v2), written by hand because no
 * build plugin generates bindings here. [bind] takes the screen's root view.
 */
class MediaEditBinding private constructor(
    val root: RelativeLayout,
    val clFilterEdit: LinearLayout,
    val watermarkLabel: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): MediaEditBinding = MediaEditBinding(
            view as RelativeLayout,
            view.findViewById(R.id.cl_filter_edit),
            view.findViewById(R.id.tv_water_mark),
        )
    }
}
