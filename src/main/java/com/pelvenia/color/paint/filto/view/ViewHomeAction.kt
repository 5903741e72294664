/*
 * Draws a pill-shaped button: a rounded rectangle filled with a horizontal two-colour gradient,
 * with a bold white label from a string resource centred on it. The gradient and the fill paint
 * are lazy and first built during the first draw, so the gradient spans the width the view had at
 * that moment. The label position is likewise computed once on that first draw and then reused.
 */
package com.pelvenia.color.paint.filto.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.video.editor.filto.R

class ViewHomeAction @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr){

    private val cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics)
    private val startColor = Color.parseColor("#817CFF")
    private val endColor = Color.parseColor("#FF7CB6")
    private val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics)
    private val gradientShader: LinearGradient by lazy {
        LinearGradient(0f, 0f, width.toFloat(), 0f, startColor, endColor,Shader.TileMode.CLAMP)
    }
    /**
     * strokeWidth is set but the style is FILL, so the stroke width only takes effect through the
     * half-stroke inset that onDraw applies to the rectangle.
     */
    private val paint: Paint by lazy {
        Paint().apply {
            isDither = true
            strokeWidth = this@ViewHomeAction.strokeWidth
            shader =gradientShader
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }
    private val textPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)
            typeface = Typeface.DEFAULT_BOLD
        }
    }
    private val text = context.getString(R.string.use_now)
    private var textX = 0f
    private var textY = 0f
    private var textWidth: Float

    /**
     * Runs after the property initializers declared above it, so text already holds the resource
     * string here; placing this block before text would measure an uninitialised value.
     */
    init {
        textWidth = textPaint.measureText(text)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(strokeWidth / 2,strokeWidth / 2, width - strokeWidth / 2,height - strokeWidth / 2,cornerRadius,cornerRadius,paint)
        // Zero doubles as "not yet computed". For example, a 300px width, a 100px label and a 4px
        // stroke give (300 - 100) / 2 + 2 = 102.
        if (textX == 0f) {
            textX = (width - textWidth) / 2 + strokeWidth / 2
            val fontMetrics = textPaint.fontMetrics
            //基线取视图中线加上 descent
            textY = height / 2f + fontMetrics.descent
        }
        canvas.drawText(text, textX, textY,textPaint)
    }

}
