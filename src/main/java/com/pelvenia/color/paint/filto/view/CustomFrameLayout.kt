/*
 * A frame layout that clips each child to a rounded rectangle the size of the layout, with
 * 20-pixel corner radii. onSizeChanged keeps the rectangle equal to the current bounds, and
 * drawChild rebuilds the path from it before every child draw.
 */
package com.pelvenia.color.paint.filto.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class CustomFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val mPath: Path by lazy(PathFactory)
    private val mRectF: RectF by lazy(RectFFactory)
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
    }

    override fun drawChild(canvas: Canvas?, child: View?, drawingTime: Long): Boolean {
        // Resetting first stops rounded rectangles from earlier children piling up in the same
        // path.
        mPath.reset()
        mPath.addRoundRect(mRectF, 20F, 20F, Path.Direction.CCW)
        canvas?.clipPath(mPath)
        return super.drawChild(canvas, child, drawingTime)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mRectF.set(0F, 0F, w.toFloat(), h.toFloat())
    }
}
