/*
 * A tab label that draws its own resource string over the normal text view drawing, either in a
 * violet-to-pink horizontal gradient or in dimmed white. setUseTextShader switches the mode and
 * forces a redraw. onDraw reads the flag on every pass, and init turns the gradient on from the
 * start.
 */
package com.pelvenia.color.paint.filto.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.video.editor.filto.R

class AvTextViewHomeDiscover @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

  private val startColor = Color.parseColor("#817CFF")
  private val endColor = Color.parseColor("#FF7CB6")
  private val textPaint: TextPaint by lazy {
    TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
      textSize =
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9F, Resources.getSystem().displayMetrics)
    }
  }
  private var textBaseline: Float = 0F
  private var text: String = "DISCOVER"

  /**
   * Built lazily on first use with the view's width at that moment, so the gradient span stays
   * fixed if the view later resizes.
   */
  private val gradientTextShader: LinearGradient by lazy {
    LinearGradient(0F, 0F, width.toFloat(), 0F, startColor, endColor, Shader.TileMode.CLAMP)
  }

  private var useShader: Boolean = false

  fun setUseTextShader(useShader: Boolean) {
    this.useShader = useShader
    invalidate()
  }


  init {
    val gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, Resources.getSystem().displayMetrics)
    useShader = true
    text = context.getString(R.string.discovery)
    val width = textPaint.measureText(text)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // Zero marks the baseline as not yet computed. It is set once at first draw from half the view
    // height plus the font descent, and kept after that.
    if (textBaseline == 0F) {
      val metrics = textPaint.fontMetrics
      textBaseline = height / 2F + metrics.descent
    }
    if (useShader) {
      textPaint.shader = gradientTextShader
      textPaint.alpha = 0xff
    } else {
      textPaint.shader = null
      textPaint.color = Color.WHITE
      // 0xff * 0.4 gives 102, about 40 percent opacity.
      textPaint.alpha = (0xff * 0.4F).toInt()
    }
    canvas.drawText(text, 0F, textBaseline, textPaint)
  }


}
