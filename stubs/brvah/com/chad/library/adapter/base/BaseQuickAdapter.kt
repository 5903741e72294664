// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad), which the registries here do not
// serve: only the members the project's code uses.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * RecyclerView adapter over a list of items: each item row is inflated from [layoutResId] and bound
 * by [convert]. It can also show one footer row (after the items) or, while the list is empty, an
 * empty view in place of the items. No caller adds header rows, so [headerLayoutCount] is 0.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: arrayListOf()
        internal set

    /** Item appear animation flag; this stand-in has no animations, every caller turns it off. */
    var animationEnable: Boolean = false

    val headerLayoutCount: Int get() = 0

    private var recyclerView: RecyclerView? = null
    private var footerLayout: LinearLayout? = null
    private var emptyLayout: FrameLayout? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null
    private val mLoadMoreModule: BaseLoadMoreModule? = if (this is LoadMoreModule) BaseLoadMoreModule() else null

    val loadMoreModule: BaseLoadMoreModule
        get() = checkNotNull(mLoadMoreModule) { "Please first implements LoadMoreModule" }

    protected abstract fun convert(holder: VH, item: T)

    /** View type of the item at [position] (index in [data]). */
    protected open fun getDefItemViewType(position: Int): Int = super.getItemViewType(position)

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(parent, layoutResId)

    @Suppress("UNCHECKED_CAST")
    protected fun createBaseViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int): VH =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH

    /** Header, footer and empty rows take a whole row in a grid. */
    protected open fun isFixedViewType(type: Int): Boolean = type == FOOTER_VIEW || type == EMPTY_VIEW

    override fun getItemCount(): Int =
        if (hasEmptyView()) 1 else headerLayoutCount + data.size + (if (hasFooterLayout()) 1 else 0)

    override fun getItemViewType(position: Int): Int {
        if (hasEmptyView()) return EMPTY_VIEW
        val index = position - headerLayoutCount
        return if (index < data.size) getDefItemViewType(index) else FOOTER_VIEW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        when (viewType) {
            EMPTY_VIEW -> return fixedHolder(emptyLayout!!)
            FOOTER_VIEW -> return fixedHolder(footerLayout!!)
        }
        val holder = onCreateDefViewHolder(parent, viewType)
        holder.itemView.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, v, position - headerLayoutCount)
        }
        holder.itemView.setOnLongClickListener { v ->
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) false
            else onItemLongClickListener?.onItemLongClick(this, v, position - headerLayoutCount) ?: false
        }
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    private fun fixedHolder(layout: ViewGroup): VH {
        (layout.parent as? ViewGroup)?.removeView(layout)
        return BaseViewHolder(layout) as VH
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        when (holder.itemViewType) {
            FOOTER_VIEW, EMPTY_VIEW -> return
        }
        convert(holder, getItem(position - headerLayoutCount))
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        if (isFixedViewType(holder.itemViewType)) {
            (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            val defSpanSizeLookup = manager.spanSizeLookup
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (isFixedViewType(getItemViewType(position))) manager.spanCount
                    else defSpanSizeLookup.getSpanSize(position)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    open fun getItem(position: Int): T = data[position]

    open fun getItemOrNull(position: Int): T? = data.getOrNull(position)

    /** Index of [item] in [data], or -1. */
    open fun getItemPosition(item: T?): Int = if (item != null && data.isNotEmpty()) data.indexOf(item) else -1

    /** The view [viewId] of the row at adapter [position], if that row is laid out now. */
    fun getViewByPosition(position: Int, @IdRes viewId: Int): View? {
        val holder = recyclerView?.findViewHolderForLayoutPosition(position) as? BaseViewHolder ?: return null
        return holder.getViewOrNull(viewId)
    }

    /** Uses [list] itself as the data when it is an ArrayList, else a copy of it (a new empty list for null). */
    @Suppress("UNCHECKED_CAST")
    open fun setNewInstance(list: List<T>?) {
        if (list === data) return
        data = if (list is ArrayList<*>) list as ArrayList<T> else list?.toMutableList() ?: arrayListOf()
        notifyDataSetChanged()
    }

    /** Older name of [setNewInstance]. */
    fun setNewData(data: MutableList<T>?) = setNewInstance(data)

    /** Replaces the content of [data] with a copy of [list]. */
    open fun setList(list: Collection<T>?) {
        if (list !== data) {
            data.clear()
            if (!list.isNullOrEmpty()) data.addAll(list)
        } else {
            val copy = ArrayList(list)
            data.clear()
            data.addAll(copy)
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        onItemLongClickListener = listener
    }

    /** Adds [view] to the footer row (created on first use); returns its index in the footer. */
    @JvmOverloads
    fun addFooterView(view: View, index: Int = -1, orientation: Int = LinearLayout.VERTICAL): Int {
        val layout = footerLayout ?: LinearLayout(view.context).also {
            it.orientation = orientation
            it.layoutParams = if (orientation == LinearLayout.VERTICAL)
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            else RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            footerLayout = it
        }
        val at = if (index < 0 || index > layout.childCount) layout.childCount else index
        layout.addView(view, at)
        if (layout.childCount == 1) notifyItemInserted(headerLayoutCount + data.size) else notifyDataSetChanged()
        return at
    }

    fun hasFooterLayout(): Boolean = (footerLayout?.childCount ?: 0) > 0

    /** Shows the layout [layoutResId] in place of the items while [data] is empty. */
    fun setEmptyView(@LayoutRes layoutResId: Int) {
        recyclerView?.let { setEmptyView(LayoutInflater.from(it.context).inflate(layoutResId, it, false)) }
    }

    fun setEmptyView(emptyView: View) {
        val layout = emptyLayout ?: FrameLayout(emptyView.context).also { emptyLayout = it }
        layout.layoutParams = emptyView.layoutParams?.let { RecyclerView.LayoutParams(it.width, it.height) }
            ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layout.removeAllViews()
        layout.addView(emptyView)
        notifyDataSetChanged()
    }

    fun removeEmptyView() {
        if (emptyLayout?.childCount ?: 0 > 0) {
            emptyLayout?.removeAllViews()
            notifyDataSetChanged()
        }
    }

    fun hasEmptyView(): Boolean = (emptyLayout?.childCount ?: 0) > 0 && data.isEmpty()

    companion object {
        const val FOOTER_VIEW = 0x10000333
        const val EMPTY_VIEW = 0x10000555
    }
}
