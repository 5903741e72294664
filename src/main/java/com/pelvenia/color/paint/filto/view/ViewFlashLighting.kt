/*
 * Paints a moving diagonal highlight, a shimmer, over a rounded rectangle. The paint's shader is a
 * linear gradient with transparent ends. An endlessly repeating 0-to-1 animator slides that
 * gradient sideways through its local matrix and requests redraws, while onDraw only fills the
 * rounded rect. onSizeChanged rebuilds the gradient, resets the matrix and rect, and starts the
 * animation once there is a width. Attach, detach and visibility changes start, cancel or pause
 * it.
 */
package com.pelvenia.color.paint.filto.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.pelvenia.color.paint.filto.R

class ViewFlashLighting @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var defStyleAttr: Int = 0
    var flashPaint: Paint? = null
    var roundedCornerSize: Float = 0f
    var gradient: LinearGradient? = null
    var gradientMatrix: Matrix? = null
    var rect: RectF? = null
    private var animator: ValueAnimator? = null
    var animDuration: Float = 0f

    init {
        this.defStyleAttr = defStyleAttr
        animDuration = 3f
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.ViewFlashLighting, defStyleAttr, 0)
        // Styleable index 1 is the corner size in pixels and index 0 is the cycle length in
        // seconds; the default of 3 seconds becomes a 3000 ms duration.
        roundedCornerSize = array.getDimension(1, roundedCornerSize)
        animDuration = array.getFloat(0, animDuration)
        array.recycle()
        flashPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        gradientMatrix = Matrix()
        rect = RectF()
        //初始化动画，从0 ~ 1 即可
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            repeatCount = -1
            duration = (animDuration * 1000).toLong()
            addUpdateListener {
                try {
                    val value = (it.animatedValue as Float)
                    // Slides the band from -2w to +3w over one cycle: with w = 300 it moves from
                    // -600 to 900, so each cycle begins and ends with the band outside the view.
                    // Until the first size change gradient is null and nothing moves.
                    gradientMatrix?.setTranslate(-width * 2 + width * 5 * value, 0f)
                    gradient?.setLocalMatrix(gradientMatrix)
                    postInvalidate()
                } catch (e: Exception) { }
            }
        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        try {
            rect?.run outer@{
                flashPaint?.run {
                    canvas?.drawRoundRect(this@outer, roundedCornerSize, roundedCornerSize,this)
                }
            }
        } catch (e: Exception) { }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient runs to two thirds of the width and half the height, giving a slanted band.
        // Both end stops have zero alpha, so CLAMP leaves everything outside the band transparent.
        gradient = LinearGradient(
            0f, 0f, w.toFloat() / 1.5f, h.toFloat() / 2f,
            //这就是高亮的地方
            intArrayOf(0x00ffffff, 0x0dffffff, 0x1affffff, 0x0dffffff, 0x00ffffff),
            floatArrayOf(0f, 0.25f, 0.5f, 0.75f, 1f),
            Shader.TileMode.CLAMP
        )
        flashPaint?.shader = gradient
        gradientMatrix?.setTranslate(-w * 2f, 0f)
        gradient?.setLocalMatrix(gradientMatrix)
        rect?.set(0f, 0f, w.toFloat(), h.toFloat())
        if (w > 0) {
            post {
                animator?.start()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On the first attach the width is still zero, so starting falls to onSizeChanged; this
        // branch restarts a re-attached view whose animator was cancelled on detach.
        if (width > 0) {
            animator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only GONE pauses; VISIBLE and INVISIBLE both cancel and restart the cycle from its
        // beginning.
        if (visibility == View.GONE) {
            animator?.pause()
        } else {
            animator?.cancel()
            animator?.start()
        }
    }
}
