/*
 * Draws a horizontal slider and turns touches into a value from 0 to 1. The thumb centre sits at
 * thumbRadius + progress * trackLength(), so the track is inset by one radius at each end.
 * onTouchEvent reverses that mapping for event.x, while setProgressPercent sets the value
 * directly. Both paths store progress, call invalidate so onDraw repaints, and notify the one
 * listener. The listener hears every programmatic set, but only those touches that change the
 * value.
 */
package com.pelvenia.color.paint.filto.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * The canvas border slider (FragCanvas): a horizontal track with a round thumb; progress runs from 0
 * at the left end to 1 at the right end. Dragging or tapping reports the new progress with fromUser
 * true; setProgressPercent moves the thumb and reports it with fromUser false.
 */
class ViewBorder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    interface OnProgressChangeListener {
        fun onBorderProgressChanged(fromUser: Boolean, progress: Float)
    }

    /**
     * Converted with the system display metrics, so it is in pixels like every coordinate below.
     */
    private val thumbRadius = dp(8f)
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4DFFFFFF"); strokeWidth = dp(2f); strokeCap = Paint.Cap.ROUND }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; strokeWidth = dp(2f); strokeCap = Paint.Cap.ROUND }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    private var listener: OnProgressChangeListener? = null
    var progress = 0f
        private set

    fun setOnProgressChange(l: OnProgressChangeListener?) {
        listener = l
    }

    fun setProgressPercent(percent: Float) {
        progress = percent.coerceIn(0f, 1f)
        invalidate()
        listener?.onBorderProgressChanged(false, progress)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = height / 2f
        // Example: width 216 px with a 16 px radius gives a 184 px track, so progress 0.5 puts the
        // thumb at 16 + 92 = 108, the centre.
        val x = thumbRadius + progress * trackLength()
        canvas.drawLine(thumbRadius, cy, width - thumbRadius, cy, trackPaint)
        canvas.drawLine(thumbRadius, cy, x, cy, progressPaint)
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Keeps a scrolling parent from taking over the gesture while the finger is down,
                // and gives control back on ACTION_UP.
                parent?.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
                // Inverse of the thumb position in onDraw: event.x at 16 px gives 0, and positions
                // past either end are clamped. A view no wider than two radii has no track and
                // always yields 0, which avoids dividing by zero.
                val p = if (trackLength() > 0) ((event.x - thumbRadius) / trackLength()).coerceIn(0f, 1f) else 0f
                // The exact comparison skips repeated reports while the finger stays put or moves
                // beyond an end, where the clamped value no longer changes.
                if (p != progress) {
                    progress = p
                    invalidate()
                    listener?.onBorderProgressChanged(true, progress)
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, is what keeps the MOVE and UP
        // events of the gesture coming to this view.
        return true
    }

    private fun trackLength() = width - thumbRadius * 2

    private fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, Resources.getSystem().displayMetrics)
}
