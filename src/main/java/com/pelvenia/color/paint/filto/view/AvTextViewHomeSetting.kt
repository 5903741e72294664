/*
 * Same gradient or dimmed-white label drawing as the discover label, but here the mode lives in
 * the useTextShader property, whose setter redraws. It starts in the plain white style. The paint
 * comes lazily from SettingTextPaintFactory with a 9 dp text size.
 */
package com.pelvenia.color.paint.filto.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.video.editor.filto.R

class AvTextViewHomeSetting @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    private val startColor = Color.parseColor("#817CFF")


    private val endColor = Color.parseColor("#FF7CB6")

    private var textBaseline: Float = 0F

    private var text: String = "SETTING"

    var useTextShader: Boolean = false
        set(value) {
            field = value
            invalidate()
        }


    private val gradientShader: LinearGradient by lazy {
        // Extends 5 pixels past the width captured on first use, so the pink end lies just beyond
        // the right edge.
        LinearGradient(0F, 0F, width.toFloat() + 5F, 0F, startColor, endColor, Shader.TileMode.CLAMP)
    }

    private val textPaint: TextPaint by lazy(SettingTextPaintFactory)


    init {
        text = context.getString(R.string.setting_home)
        val width = textPaint.measureText(text)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Baseline is computed once, e.g. height 40 and descent 3 give 40 / 2 + 3 = 23.
        if (textBaseline == 0F) {
            val metrics = textPaint.fontMetrics
            textBaseline = height / 2F + metrics.descent
        }
        if (useTextShader) {
            textPaint.shader = gradientShader
            textPaint.alpha = 0xff
        } else {
            textPaint.shader = null
            textPaint.color = Color.WHITE
            textPaint.alpha = (0xff * 0.4F).toInt()
        }
        canvas.drawText(text, 0F, textBaseline, textPaint)

    }
}
