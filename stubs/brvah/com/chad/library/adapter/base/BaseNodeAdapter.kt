// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad), which the registries here do not
// serve: only the members the project's code uses.
package com.chad.library.adapter.base

import android.util.SparseArray
import android.view.ViewGroup
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Adapter over a tree of [BaseNode]s shown as a flat list: a node is followed by its children when
 * it is not a [BaseExpandNode] or is an expanded one. Each view type ([getItemType]) has its
 * [BaseNodeProvider]; full-span providers take a whole row in a grid.
 */
abstract class BaseNodeAdapter(nodeList: MutableList<BaseNode>? = null) :
    BaseQuickAdapter<BaseNode, BaseViewHolder>(0, null) {

    private val providers = SparseArray<BaseNodeProvider>()
    private val fullSpanNodeTypeSet = HashSet<Int>()

    init {
        if (!nodeList.isNullOrEmpty()) data.addAll(flatData(nodeList))
    }

    protected abstract fun getItemType(data: List<BaseNode>, position: Int): Int

    fun addNodeProvider(provider: BaseNodeProvider) {
        provider.setAdapter(this)
        providers.put(provider.itemViewType, provider)
    }

    fun addFullSpanNodeProvider(provider: BaseNodeProvider) {
        fullSpanNodeTypeSet.add(provider.itemViewType)
        addNodeProvider(provider)
    }

    override fun isFixedViewType(type: Int): Boolean = super.isFixedViewType(type) || fullSpanNodeTypeSet.contains(type)

    override fun getDefItemViewType(position: Int): Int = getItemType(data, position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val provider = checkNotNull(providers.get(viewType)) { "ViewType: $viewType no such provider found" }
        return createBaseViewHolder(parent, provider.layoutId)
    }

    override fun convert(holder: BaseViewHolder, item: BaseNode) {
        providers.get(holder.itemViewType)?.convert(holder, item)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        providers.get(holder.itemViewType)?.onViewAttachedToWindow(holder)
    }

    override fun setNewInstance(list: List<BaseNode>?) {
        super.setNewInstance(flatData(list ?: arrayListOf()))
    }

    override fun setList(list: Collection<BaseNode>?) {
        super.setList(flatData(list ?: arrayListOf()))
    }

    /** Shows the children of the expand node at [position]; returns how many rows were inserted. */
    @JvmOverloads
    fun expand(position: Int, animate: Boolean = true, notify: Boolean = true): Int {
        val node = data[position]
        if (node !is BaseExpandNode || node.isExpanded) return 0
        node.isExpanded = true
        val adapterPosition = position + headerLayoutCount
        val children = node.childNode
        if (children.isNullOrEmpty()) {
            notifyItemChanged(adapterPosition)
            return 0
        }
        val items = flatData(children)
        data.addAll(position + 1, items)
        if (notify) {
            if (animate) {
                notifyItemChanged(adapterPosition)
                notifyItemRangeInserted(adapterPosition + 1, items.size)
            } else notifyDataSetChanged()
        }
        return items.size
    }

    /** Hides the children of the expand node at [position]; returns how many rows were removed. */
    @JvmOverloads
    fun collapse(position: Int, animate: Boolean = true, notify: Boolean = true): Int {
        val node = data[position]
        if (node !is BaseExpandNode || !node.isExpanded) return 0
        node.isExpanded = false
        val adapterPosition = position + headerLayoutCount
        val children = node.childNode
        if (children.isNullOrEmpty()) {
            notifyItemChanged(adapterPosition)
            return 0
        }
        val count = flatData(children).size
        data.subList(position + 1, position + 1 + count).clear()
        if (notify) {
            if (animate) {
                notifyItemChanged(adapterPosition)
                notifyItemRangeRemoved(adapterPosition + 1, count)
            } else notifyDataSetChanged()
        }
        return count
    }

    private fun flatData(list: Collection<BaseNode>): MutableList<BaseNode> {
        val newList = ArrayList<BaseNode>()
        for (element in list) {
            newList.add(element)
            if (element is BaseExpandNode && !element.isExpanded) continue
            val children = element.childNode
            if (!children.isNullOrEmpty()) newList.addAll(flatData(children))
        }
        return newList
    }
}
