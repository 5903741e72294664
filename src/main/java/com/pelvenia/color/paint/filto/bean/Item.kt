/*
 * Holds an item's string and integer fields as an expandable tree node whose children come from
 * childNode, and lets items be sorted by sequence.
 */
package com.pelvenia.color.paint.filto.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class Item constructor(
	@Transient
	var isReportEvent: Boolean =false,
	var lockType: Int =0,
	var id: Long =0,
	var name: String ="",
	var newStatus: Int =0,
	var payType: String? ="",
	var sequence: Int =0,
	var type: String? ="",

	var groupName: String ="",
	var content: MutableList<Content>? = mutableListOf(),
	var color: String?="",
	var thumbnailDynamicUrl: String? = "",
	var description:String?="",
	var flag: String? = "",
	var thumbnailStaticUrl: String? = "",
	var categoryId: String? ="",
	var subtype: String? = "",
    var homePageShow: Int = 0,
    var homePageIndex: Int = 0,

	@Transient
	override var childNode: MutableList<BaseNode>? = null
) : BaseExpandNode(), Comparable<Item> {
	/**
	 * Orders by sequence alone, ascending: sequence 2 against 5 returns -1, and equal sequences
	 * return 0 whatever the other fields hold.
	 */
	override fun compareTo(other: Item): Int {
		return if (this.sequence > other.sequence) {
			1
		} else if (this.sequence < other.sequence)
			-1
		else
			0
	}
}
