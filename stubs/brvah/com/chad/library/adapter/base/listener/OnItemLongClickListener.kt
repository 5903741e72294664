// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad), which the registries here do not
// serve: only the members the project's code uses.
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** Called when an item row is pressed and held; returns true when the press was consumed. */
fun interface OnItemLongClickListener {
    fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean
}
