/*
 * Holds one effect item's settings and display state as a leaf node in a BaseNode tree, sortable
 * by sequence. Properties marked @Transient become JVM transient fields, so serializers that honor
 * that modifier skip the UI and download state such as progress and downLoadFailed.
 */
package com.pelvenia.color.paint.filto.bean

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * Every parameter has a default, so an instance can be built with no arguments; filterType starts
 * as "effect" and lockType as 1.
 */
data class Effect(
    override var displayName: String = "",
    override var description: String? = "",
    @Transient override var isSelect: Boolean = false,
    override var homePageIndex: Int? = 0,
    @Transient override var itemType: String = "",
    override var useCount: Int = 0,
    @Transient override var isLocalRes: Boolean = false,
    override var sequence: Int = 0,
    override var filterType: String = "effect",
    @Transient override var parentDirName: String = "",
    @Transient var progress: Float = 0f,
    @Transient var downLoadFailed: Boolean = false,
    override var lockType: Int = 1,
    override var isDynamic: Boolean = false,
    var useType: String? = "",
    override var titleName: String = "",
    override var name: String = "",
    override var parentName: String = "",
    var free: Boolean = false,
    @Transient var color: Int = 0,
    var effectConfig: EffectConfig? = null,
    override var thumbnailDynamicUrl: String? = "",
    var contentUrl: String? = "",
    override var groupName: String? = "",
    override var packageName: String = "",
    var newStatus: Int? = 0,
    override var thumbnailAndroidHomePageUrl: String? = "",
    override var androidHomePageUrl: String? = "",
    override var isUnLock: Boolean = false,
    override var thumbnailStaticUrl: String? = "",
) : BaseNode(), Comparable<Effect>, BeanCommon {
    /**
     * Orders by sequence, ascending. Equal sequence values return 0.
     */
    override fun compareTo(other: Effect): Int {
        // Comparing instead of subtracting cannot overflow; for sequences 3 and 5 this returns -1,
        // so 3 sorts first.
        return if (this.sequence == other.sequence) {
            0
        } else if (this.sequence > other.sequence) {
            1
        } else {
            -1
        }
    }

    /**
     * Returning null means this node has no children for the tree adapter to expand.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null
}
