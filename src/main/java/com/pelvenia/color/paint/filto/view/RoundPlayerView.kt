/*
 * Wraps the ExoPlayer PlayerView and clips its children to a rounded shape before drawing them.
 * The corner radius and clip mode come from styled attributes in init, and the clip paths are
 * built lazily on first draw from the view's size.
 */
package com.pelvenia.color.paint.filto.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import com.pelvenia.color.paint.filto.R
import com.google.android.exoplayer2.ui.PlayerView

class RoundPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {
    private var cornerRadius = 0f
    private var clipMode = 0


    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundPlayerView)
        cornerRadius = a.getDimension(0, 0f)
        clipMode = a.getInt(1, 0)

        a.recycle()
    }

    /**
     * A rounded rect over the top half joined with a plain rect from a quarter of the height down.
     * At height 400 that is 0..200 rounded and 100..400 square, so only the top corners show as
     * round.
     */
    private val halfRoundPath by lazy {
        val path = Path()
        path.addRoundRect(0f, 0f, width.toFloat(), height / 2f, cornerRadius, cornerRadius,
            Path.Direction.CW)
        path.addRect(0f, height / 4f, width.toFloat(), height.toFloat(),
            Path.Direction.CW)
        path
    }

    private val allRoundPath by lazy {
        val path = Path()
        path.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius,
            Path.Direction.CW)
        path
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Any clipMode other than 0 or 1 draws the children without clipping.
        when (clipMode) {
            0 -> canvas.clipPath(halfRoundPath)
            1 -> canvas.clipPath(allRoundPath)
        }
        super.dispatchDraw(canvas)
    }
}
