/*
 * Room entity for one category, keyed by id; presentationName, isNew and newShowedFlag exist only
 * in memory.
 */
package com.pelvenia.color.paint.filto.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The index on type speeds up queries that filter categories by that column.
 */
@Entity(indices = [Index("type")])
data class BeanCategoryItem(
    @PrimaryKey
    var id: String = "",
    var deleted: Int = 0,
    var defaultText: String = "",
    var sequence: Int = 0,
    var status: String = "",
    var type: String = "",
    @Ignore var presentationName: String = "",
    @Ignore var isNew: Boolean = false,
    @Ignore var newShowedFlag: String = "",
)
