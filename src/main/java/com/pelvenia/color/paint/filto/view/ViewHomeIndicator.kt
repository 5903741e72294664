/*
 * Draws a row of gray dots as a page indicator, with the selected position stretched into a
 * rounded pill. onMeasure sizes the view and also rebuilds every dot centre in dots. onDraw only
 * reads those centres, so nothing appears until a measure pass has run. setSelect stores the new
 * index and requests layout so the centres are rebuilt before the next draw.
 */
package com.pelvenia.color.paint.filto.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.pelvenia.color.paint.filto.R

class ViewHomeIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * These defaults are raw pixels, while the XML values read in init are converted from
     * dimensions to pixels.
     */
    private var dotSpacing: Int = 10

    private var dotRadius: Int = 5

    private var dotCount: Int = 5

    /**
     * The value is not range-checked; outside 0 until dotCount, no dot matches it, so every dot is
     * drawn as a plain circle.
     */
    private var selectedIndex = 2

    private val paint: Paint by lazy {
        Paint().apply {
            isDither = true
            isAntiAlias = true
            color = Color.GRAY
            strokeWidth = 20f
            style = Paint.Style.FILL
        }
    }

    private val dots = ArrayList<Dot>()


    init {
        // Attributes are read by their position in the ViewIndicator styleable, and each one keeps
        // the default above when it is unset.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ViewIndicator, defStyleAttr, 0)
        dotSpacing = array.getDimensionPixelSize(0, dotSpacing)
        dotRadius = array.getDimensionPixelSize(3, dotRadius)
        dotCount = array.getInteger(1, dotCount)
        selectedIndex = array.getInteger(5, selectedIndex)
        array.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (index in dots.indices) {
            val centerX = dots[index].centerX
            val centerY = dots[index].centerY
            if (index == selectedIndex) {
                // The pill runs from one radius left of the centre to 3 * dotRadius + dotSpacing
                // right of it, filling the slot that onMeasure reserves; with defaults and a
                // centre at 45 it spans 40 to 70.
                val rect = RectF(centerX - dotRadius, centerY - dotRadius,
                                 centerX + dotRadius + dotRadius + dotRadius + dotSpacing, centerY + dotRadius)
                canvas?.drawRoundRect(rect, 20f, 15f, paint)
            } else {
                canvas?.drawCircle(centerX, centerY, dotRadius.toFloat(), paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measure specs are ignored. The pill adds 2 * dotRadius + dotSpacing to the dots and gaps.
        // With defaults: 10 * 4 + 5 * 2 * 5 + 20 = 110 px wide, 10 px high.
        setMeasuredDimension(dotSpacing * (dotCount - 1) + dotRadius * 2 * dotCount + 2 * dotRadius + dotSpacing, dotRadius * 2)
        // Dot centres are fixed only here, so setSelect asks for a new layout to move the wider
        // gap.
        dots.clear()
        // With the defaults and selectedIndex 2, the centres come out at 5, 25, 45, 85 and 105, so
        // the pill ends at 70 and the next dot's left edge at 80 keeps the usual 10 px gap.
        var currentX = 0
        for (index in 0 until dotCount) {
            val dot = Dot()
            if (index == 0) {
                currentX = dotRadius
            } else if (index == selectedIndex + 1) {
                // extra offset after the selected index, where its pill reaches
                currentX += 2 * dotRadius + dotSpacing + 2 * dotRadius + dotSpacing
            } else {
                currentX += 2 * dotRadius + dotSpacing
            }
            dot.centerX = currentX.toFloat()
            dot.centerY = (measuredHeight / 2).toFloat()
            dots.add(dot)
        }
    }

    /**
     * The index is used as given by both onMeasure and onDraw.
     */
    fun setSelect(index: Int) {
        selectedIndex = index
        requestLayout()
        invalidate()
    }

    internal class Dot {
        var centerX = 0f
        var centerY = 0f
    }
}
