/*
 * Shows packages and their contents as a tree in a node adapter. A full-span parent provider draws
 * BeanEditPackage nodes, and a child provider draws BeanEditContent nodes. getItemType maps each
 * node's class to the provider's number. The share-mark flags start from BaseConfig follow state,
 * and the setters push a change into the parent provider and rebind the whole list only when the
 * value differs.
 */
package com.pelvenia.color.paint.filto.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import adapter.node.NodeChildProvider
import adapter.node.NodeParentProvider
import app.prefs.store.BaseConfig

class AdapterFilterAndEffect(childNodeLayout: Int, isUserSub: Boolean, mediaType: String) : BaseNodeAdapter(null) {
    private var insShareEnabled = !BaseConfig.isUserFollowWithIns
    private var tiktokShareEnabled = !BaseConfig.isUserFollowWithTikTok
    /**
     * The parent provider receives the share flags once here, and later changes reach it only
     * through the setters below.
     */
    val fullSpanNodeProvider = NodeParentProvider(mediaType, insShareEnabled, tiktokShareEnabled)
    val childNodeProvider = NodeChildProvider(childNodeLayout, isUserSub)
    fun setInsShareEnabled(enabled: Boolean) {
        if (insShareEnabled != enabled) {
            insShareEnabled = enabled
            fullSpanNodeProvider.showInsMark = enabled
            notifyDataSetChanged()
        }
    }

    fun setTiktokShareEnabled(enabled: Boolean) {
        if (tiktokShareEnabled != enabled) {
            tiktokShareEnabled = enabled
            fullSpanNodeProvider.showTiktokMark = enabled
            notifyDataSetChanged()
        }
    }

    /**
     * Holds the constructor value. The child provider received its own copy at construction, and
     * assigning this property does not reach it.
     */
    var isUserSub = isUserSub
    init {
        addFullSpanNodeProvider(fullSpanNodeProvider)
        addNodeProvider(childNodeProvider)
        animationEnable = false
    }

    /**
     * Content nodes map to 2, package nodes to 1, and anything else to -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val content = data[position]
        return if(content is BeanEditContent) {
            2
        } else if(content is BeanEditPackage) {
            1
        } else {
            -1
        }
    }
}
