/*
 * Defines a row of a Room table that also serves as an expandable node in a tree-style list
 * adapter. Room flattens the embedded snapshot into columns prefixed "snapshot_". The @Ignore
 * fields are never stored, so rows loaded from the table come back with their defaults: null
 * contents and children, lockType 1, isReportEvent false, categoryIndex -1.
 */
package com.pelvenia.color.paint.filto.bean

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * isExpanded is inherited from BaseExpandNode, so ignoredColumns keeps that expand state out of
 * the table.
 */
@Entity(ignoredColumns = ["isExpanded"])
data class BeanEditPackage(
    @PrimaryKey
    var id: String = "",
    var deleted: Int = 0,
    var defaultText: String = "",
    var includeCountry: String? = null,
    var excludeCountry: String? = null,
    var sequence: Int = 0,
    var status: Int = 0,
    var categoryIds: String? = "",
    var payTypeCode: String = "",
    var presentationName: String? = "",
    var androidVersionCode: String? = "",
    @Embedded(prefix = "snapshot_")
    var packageSnapshot: SnapshotPackage = SnapshotPackage(),
    var contentType: String? = "",
    var channelId: String? = "",
    var newStatus: String? = "0",
    var color: String? = "",
    var isLocalRes: Boolean = false,
    var timeMode: String? = "",
    @Ignore
    var resourceContents: List<BeanEditContent>? = null,
    @Ignore
    override var childNode: MutableList<BaseNode>? = null,
    @Ignore
    var lockType: Int = 1,
    @Ignore
    var isReportEvent: Boolean = false,
    @Ignore
    var categoryIndex: Int = -1
) : BaseExpandNode()
