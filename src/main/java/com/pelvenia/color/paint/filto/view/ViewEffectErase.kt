/*
 * A FrameLayout that tells a listener when a touch that triggered a handled long click ends.
 * performLongClick records whether the long click was handled, and onTouchEvent checks that flag
 * on release.
 */
package com.pelvenia.color.paint.filto.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class ViewEffectErase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var longPressed = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action and MotionEvent.ACTION_MASK
        // Fires at most once per handled long press, because the flag is cleared before the
        // listener is called. Every event still goes on to the default handling.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && longPressed) {
            longPressed = false
            onTouchListener?.onEraseEnd()
        }
        return super.onTouchEvent(event)
    }

    override fun performLongClick(): Boolean {
        // Stores whether the default long click was handled, so a long press nobody consumed never
        // ends in onEraseEnd.
        longPressed = super.performLongClick()
        return longPressed
    }

    var onTouchListener: EraseEndListener? = null

    fun interface EraseEndListener {
        fun onEraseEnd()
    }
}
