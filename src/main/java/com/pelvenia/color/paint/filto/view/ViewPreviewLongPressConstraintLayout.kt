/*
 * A ConstraintLayout that reports when a long press ends. performLongClick records whether the
 * long click was handled. An UP or CANCEL while that flag is set clears it and calls
 * onLongPressRelease once. Every event still goes to the parent's handling.
 */
package com.pelvenia.color.paint.filto.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class ViewPreviewLongPressConstraintLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attr, defStyleAttr) {

    interface LongPressListener {
        fun onLongPressRelease()
    }

    var onTouchListener: LongPressListener? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Masking with 0xff drops the pointer index bits; 3 is MotionEvent.ACTION_CANCEL.
        val action = event.action and 0xff
        if (action == MotionEvent.ACTION_UP || action == 3) {
            if (isLongPressing) {
                isLongPressing = false
                this.onTouchListener?.onLongPressRelease()
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 是否处于长按状态，手指抬起或取消时通知监听
     */
    var isLongPressing: Boolean = false

    override fun performLongClick(): Boolean {
        // The flag is set only when the parent's performLongClick reports the click handled;
        // otherwise releasing reports nothing.
        this.isLongPressing = super.performLongClick()
        return this.isLongPressing
    }
}
