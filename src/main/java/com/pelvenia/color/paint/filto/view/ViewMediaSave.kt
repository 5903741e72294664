/*
 * Draws a save indicator: a faint full ring, a white arc growing clockwise from the top by
 * progressPercent, and a check mark drawn bit by bit. startSaveAnimation measures the check mark
 * path and runs an animator that copies a growing prefix of it into animPath; onDraw strokes
 * whatever animPath holds. The check mark points are taken from the view size when first used, so
 * the animation should start after layout.
 */
package com.pelvenia.color.paint.filto.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * description ：保存进度的圆环，以及进度完成后的对勾动效
 */
class ViewMediaSave @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * A fraction from 0 to 1 of the full circle; for example 0.5 sweeps 180 degrees. Setting it
     * redraws the view.
     */
    var progressPercent: Float = 0f
        set(value) {
            field = value
            this.invalidate()
        }

    private val progressPaint by lazy(SavePaintFactory.progressPaintFactory)
    private val bgPaint by lazy(SavePaintFactory.bgPaintFactory)

    /**
     * Points are fractions of the view size. On a 100x100 view the path runs (30,53) to (48,66) to
     * (70,35). Because it is lazy, the size at first access is fixed, and it would be zero before
     * layout.
     */
    private val saveDownPath: Path by lazy {
        Path().apply {
            moveTo(this@ViewMediaSave.width * 0.30f, this@ViewMediaSave.height * 0.53f)
            lineTo(this@ViewMediaSave.width * 0.48f, this@ViewMediaSave.height * 0.66f)
            lineTo(this@ViewMediaSave.width * 0.7f, this@ViewMediaSave.height * 0.35f)
        }
    }

    val animPath = Path()
    private val progressRect: RectF = RectF()
    var animDuration: Long = 1000

    /**
     * 延迟delayTime后，沿saveDownPath逐步绘制对勾
     */
    fun startSaveAnimation(delayTime: Long) {
        // Each update resets animPath and copies the segment from 0 to value * length, starting
        // with a moveTo. Example: for length 100 and value 0.4, the first 40 px are drawn.
        val pathMeasure = PathMeasure()
        pathMeasure.setPath(this.saveDownPath, false)
        val length = pathMeasure.length
        ValueAnimator.ofFloat(0f, 1f).run {
            addUpdateListener { valueAnimator ->
                animPath.reset()
                val value: Float = valueAnimator.animatedValue as Float
                pathMeasure.getSegment(0f, value * length, animPath, true)
                invalidate()
            }
            duration = animDuration
            interpolator = LinearInterpolator()
            startDelay = delayTime
            start()
        }
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(this.width / 2f, this.height / 2f, this.width / 2f - this.bgPaint.strokeWidth, this.bgPaint)
        // Computed once on the first draw and inset by the stroke width on every side.
        if (progressRect.isEmpty) {
            this.progressRect.set(this.progressPaint.strokeWidth, this.progressPaint.strokeWidth, this.width - progressPaint.strokeWidth, this.height - this.progressPaint.strokeWidth)
        }

        // -90 degrees is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(this.progressRect, -90f, this.progressPercent * 360f, false, this.progressPaint)
        if (this.animPath.isEmpty.not()) {
            canvas.drawPath(this.animPath, this.progressPaint)
        }
    }

    private object SavePaintFactory {

        val progressPaintFactory: () -> Paint = {
            Paint().apply {
                isDither = true
                isAntiAlias = true
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
                color = Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics)
            }
        }

        val bgPaintFactory: () -> Paint = {
            Paint().apply {
                isDither = true
                isAntiAlias = true
                color = Color.WHITE
                style = Paint.Style.STROKE
                // 0.2 * 255 truncates to 51, leaving the ring mostly transparent.
                alpha = (0.2f * 255).toInt()
                strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics)
            }
        }
    }
}
