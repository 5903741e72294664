package com.pelvenia.color.paint.filto.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics2.AndroidUtils

/**
 * Spacing of the two-column home grid: 8 dp at the outer edges, 8 dp between the columns and
 * under each cell, 24 dp across in all (the width HomeItemWidthProvider leaves out). Full-span rows
 * such as the footer get none.
 */
class DecorationHomeItem : RecyclerView.ItemDecoration() {
    private val space = AndroidUtils.dpToPx(4f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        if (lp.isFullSpan) return
        outRect.left = if (lp.spanIndex == 0) space * 2 else space
        outRect.right = if (lp.spanIndex == 0) space else space * 2
        outRect.bottom = space * 2
    }
}
