package com.pelvenia.color.paint.filto.decoration

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps of the media grid: 2 dp between columns and between rows, none at the outer edges, split so
 * that every column keeps the same width. A row spanning the whole grid (the empty view) gets none.
 */
class DecorationMediaSel : RecyclerView.ItemDecoration() {
    private val space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as? GridLayoutManager ?: return
        val lp = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        val spanCount = manager.spanCount
        if (lp.spanSize == spanCount) return
        val column = lp.spanIndex
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        if (parent.getChildAdapterPosition(view) >= spanCount) {
            outRect.top = space
        }
    }
}
