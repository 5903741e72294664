/*
 * Draws a circular progress ring: a faint full circle with a white arc from the top, sweeping 360
 * * progressPercent degrees. A single paint is shared, so its color and alpha are set again before
 * each shape.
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

/**
 * 圆形进度条，半透明底环上绘制白色进度弧
 */
class ViewPhotoConvert @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, definStyle: Int = 0) : View(context, attrs, definStyle) {

    private val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics)
    private val circlePaint by lazy { Paint().apply {
        isDither = true
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = this@ViewPhotoConvert.strokeWidth
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    }
    private val arcRect: RectF = RectF()

    var progressPercent: Float = 0f
        set(value) {
            field = value
            // postInvalidate schedules the redraw through the UI thread, so progress can be set
            // from a background thread.
            postInvalidate()
        }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        this.circlePaint.color = Color.WHITE
        this.circlePaint.alpha = (0.2f * 255).toInt()
        canvas.drawCircle(this.width / 2f, this.height / 2f, (this.width-this.strokeWidth) / 2f, this.circlePaint)
        if (arcRect.isEmpty) {
            // Insetting by half the stroke keeps the arc's stroke inside the view; the rectangle
            // is computed only once.
            this.arcRect.set(this.strokeWidth / 2f, this.strokeWidth / 2f, this.width - this.strokeWidth / 2f, this.height - this.strokeWidth / 2f)
        }
        // Setting the color again also restores full alpha, so the arc is opaque while the circle
        // stays faint.
        this.circlePaint.color = Color.WHITE
        canvas.drawArc(this.arcRect, -90f, 360f * this.progressPercent, false, this.circlePaint)
    }

}
