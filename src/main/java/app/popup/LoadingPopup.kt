/*
 * Builds the popup's whole layout once, in its initializer: a FrameLayout holding one spinner
 * centred in it, with nothing changed after construction.
 */
package app.popup

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.ProgressBar

/**
 * A full-screen popup holding a centred spinner; callers show or hide its contentView.
 */
class LoadingPopup(context: Context) : PopupWindow(context) {
    init {
        contentView = FrameLayout(context).apply {
            addView(ProgressBar(context), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        // MATCH_PARENT in both directions makes the popup cover the area it is shown over, so the
        // centred spinner sits in its middle.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(null)
    }
}
