/*
 * Draws a fixed-size badge: a gradient-filled rounded rectangle, a resource bitmap inset 8dp from
 * the top-left, and a bold label 5dp to its right whose baseline sits on the bitmap's bottom edge.
 * onMeasure ignores the incoming specs and computes the badge size from the text width, the bitmap
 * width and fixed dp paddings. It stores that size in totalWidth and totalHeight, which onDraw
 * then uses as the background's right and bottom edges, so drawing relies on a prior measure. All
 * dp conversions use the system display metrics rather than the context's.
 */
package com.pelvenia.color.paint.filto.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.video.editor.filto.R

@SuppressLint("ViewConstructor")
class ViewHomeProIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var totalHeight: Float = 0f
    private var totalWidth: Float = 0f

    /**
     * Two fixed colours, blended from left to right across the badge.
     */
    private val gradientStartColor = Color.parseColor("#D9B282")
    private val gradientEndColor = Color.parseColor("#907357")

    /**
     * This is lazy, so it captures width on the first draw after layout. A later size change keeps
     * that first gradient span, and the end colour is clamped beyond it.
     */
    private val gradientShader: LinearGradient by lazy {
        LinearGradient(0f, 0f, width.toFloat(), 0f, gradientStartColor,
                       gradientEndColor, Shader.TileMode.CLAMP)
    }

    /**
     * This is lazy, so strokeWidth, declared further down, is already set by the time onDraw first
     * touches this paint.
     */
    private val bgPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            strokeWidth = this@ViewHomeProIcon.strokeWidth
            shader = gradientShader
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    private val cornerRadius: Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics)
    private val strokeWidth =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics)

    private val bitmapPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
            isDither = true
        }
    }

    private val textPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f,
                                                 Resources.getSystem().displayMetrics)
            // 80 % opacity gives an alpha of 204 on the white text.
            alpha = (255 * 0.8f).toInt()
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    private val text = context.getString(R.string.home_pro_icon_text)
    private var textWidth = 0f

    /**
     * The bitmap is drawn at its own pixel size, so the full source rectangle in bitmapBounds maps
     * one-to-one onto drawRect.
     */
    private val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.filto_android200_1)
    private val bitmapBounds: Rect = Rect(0, 0, bitmap.width, bitmap.height)
    private val drawRect: RectF = RectF(0f, 0f, 0f, 0f)

    init {
        // The text width is measured once here; onMeasure relies on it, so the label cannot change
        // after construction.
        textWidth = textPaint.measureText(text)
        textHeight()
    }

    private fun textHeight(): Float {
        val rect = Rect()
        textPaint.getTextBounds(text, 0, text.length, rect)
        return rect.height().toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Left and top start half a stroke (1dp) inward, while right and bottom reach the full
        // measured size.
        canvas.drawRoundRect(strokeWidth / 2.0f, strokeWidth / 2.0f, totalWidth, totalHeight, cornerRadius,
                             cornerRadius, bgPaint)

        drawRect.left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
        drawRect.top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
        drawRect.right = drawRect.left + bitmap.width.toFloat()
        drawRect.bottom = drawRect.top + bitmap.height.toFloat()
        canvas.drawBitmap(bitmap, bitmapBounds, drawRect, bitmapPaint)

        canvas.drawText(text,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f,
                                                  Resources.getSystem().displayMetrics) + drawRect.right,
                        drawRect.bottom, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val metrics = Resources.getSystem().displayMetrics
        // The width is an 8dp left inset, the bitmap, a 5dp gap, the text and 9dp of space after
        // it. At density 2 this totals textWidth + bitmap.width + 44 px.
        totalWidth = textWidth + bitmap.width +
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, metrics) +
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, metrics) +
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, metrics)
        // The height is fixed at 26dp (52 px at density 2) whatever the bitmap or text height.
        totalHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, metrics)

        setMeasuredDimension(totalWidth.toInt(), totalHeight.toInt())
    }

}
