package com.pelvenia.color.paint.filto.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper

/**
 * Playback progress bar of the editor: a faint full-width track with a white bar from the left
 * over the fraction set by setProgressPercent (0..1).
 */
class ViewMediaProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4DFFFFFF") }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /** The editor's player, handed over when playback is set up. */
    var exoPlayerWrapper: ExoPlayerWrapper? = null

    var progressPercent = 0f
        private set

    fun setProgressPercent(percent: Float) {
        progressPercent = percent.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), trackPaint)
        canvas.drawRect(0f, 0f, width * progressPercent, height.toFloat(), barPaint)
    }
}
