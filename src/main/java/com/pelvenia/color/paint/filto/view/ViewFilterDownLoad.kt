/*
 * Draws a download-progress overlay with three parts: a dark rounded rectangle over the whole
 * view, a faint ring, and a white arc that grows clockwise around that ring. The ring is centred
 * horizontally and vertically within the height above the bottom padding. Callers set progress as
 * a fraction. The setter stores it in degrees and calls postInvalidate, so it may be set from a
 * background thread. Each of the three paints is built lazily on first draw by one private
 * function class.
 */
package com.pelvenia.color.paint.filto.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.video.editor.filto.R

class ViewFilterDownLoad @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr){

    var circleRadius: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, Resources.getSystem().displayMetrics)

    /**
     * Stored in degrees rather than as given: setting 0.25 stores 90, so reading it back returns
     * the sweep angle that onDraw passes to drawArc, and 1 gives a full 360-degree ring.
     */
    var progress: Float = 0f
        set(value) {
            field = value * 360
            postInvalidate()
        }
    var roundRadius = 0f
    var roundRect: RectF = RectF()
    var oval: RectF = RectF()

    private val roundRectPaint: Paint by lazy(DownLoadPaints.darkFill)
    private val circlePaint: Paint by lazy(DownLoadPaints.translucentStroke)
    private val progressPaint: Paint by lazy(DownLoadPaints.whiteStroke)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Zero means unset, so the corner radius is read from the dimension resource on the first
        // draw unless a caller assigned it beforehand.
        if (roundRadius == 0f){
            roundRadius = context.resources.getDimension(R.dimen.filter_child_corner_radius)
        }

        // Filled with the view bounds only while it is still empty, which is the first draw after
        // layout.
        if (roundRect.isEmpty){
            roundRect[0f,0f,width.toFloat() ] = height.toFloat()
        }
        canvas.let {
            it.drawRoundRect(roundRect,roundRadius.toFloat(),roundRadius,roundRectPaint)
            it.drawCircle(width / 2f, (height - paddingBottom) / 2f,circleRadius,circlePaint)
            // The oval is the ring's bounding square, so the arc lies exactly on the faint ring,
            // and a start angle of -90 degrees begins it at twelve o'clock.
            oval.set(width / 2f - circleRadius,(height - paddingBottom) / 2f - circleRadius,
                width / 2f + circleRadius,(height - paddingBottom) / 2f + circleRadius)
            it.drawArc(oval, -90f, progress, false,progressPaint)
        }
    }

    /**
     * Implements ()->Paint so an instance can be handed straight to lazy; the private constructor
     * means only the three companion instances exist, one per branch of invoke.
     */
    private class DownLoadPaints private constructor(private val index: Int) : ()->Paint {
        companion object {
            val translucentStroke = DownLoadPaints(0)
            val whiteStroke = DownLoadPaints(1)
            val darkFill = DownLoadPaints(2)
        }

        override fun invoke(): Paint = when(index) {
            0 -> Paint().apply {
                color = Color.WHITE
                alpha = 51
                strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics)
                isDither = true
                isAntiAlias = true
                style = Paint.Style.STROKE
            }
            1 -> Paint().apply {
                color = Color.WHITE
                strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics)
                isDither = true
                isAntiAlias = true
                strokeCap = Paint.Cap.ROUND
                style = Paint.Style.STROKE
            }
            2 -> Paint().apply {
                color = Color.parseColor("#B31F1F1F")
                isDither = true
                isAntiAlias = true
                style = Paint.Style.FILL
            }
            else -> throw NullPointerException()
        }

    }


}
