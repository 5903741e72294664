package com.pelvenia.color.paint.filto.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class BeanEffectItem(
    @Transient
    var isReportEvent: Boolean = false,
    var name: String? = "",
    var titleName: String = "",
    var thumbnail: String? = "",
    var color: String? = "",
    var effects: List<Effect>? = ArrayList(),
    var content: List<Effect>? = ArrayList(),
    var displayName: String = "",
    var newStatus: Int? = 0,
    var thumbnailDynamicUrl: String? = "",
    var groupName: String? = "",
    var categoryId: String? = "",
    var sequence: Int? = 0,
    var homePageShow: Int = 0,
    var homePageIndex: Int = 0, //展示index
    override var childNode: List<BaseNode>? = null,

    ) : BaseExpandNode(), Comparable<BeanEffectItem> {

    /**
     * A null sequence counts as 0. Items with an equal sequence compare as equal, and an item
     * whose sequence is greater sorts after the other.
     */
    override fun compareTo(other: BeanEffectItem): Int {
        return (this.sequence ?: 0).compareTo(other.sequence ?: 0)
    }
}
