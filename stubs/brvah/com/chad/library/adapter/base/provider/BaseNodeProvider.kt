// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad), which the registries here do not
// serve: only the members the project's code uses.
package com.chad.library.adapter.base.provider

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

/** Inflates and binds the rows of one view type of a [BaseNodeAdapter]. */
abstract class BaseNodeProvider {
    private var weakAdapter: WeakReference<BaseNodeAdapter>? = null

    abstract val itemViewType: Int

    @get:LayoutRes
    abstract val layoutId: Int

    abstract fun convert(helper: BaseViewHolder, item: BaseNode)

    open fun onViewAttachedToWindow(holder: BaseViewHolder) {}

    internal fun setAdapter(adapter: BaseNodeAdapter) {
        weakAdapter = WeakReference(adapter)
    }

    fun getAdapter(): BaseNodeAdapter? = weakAdapter?.get()
}
