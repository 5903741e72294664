/*
 * Room entity linking a categoryId to a packageId, with sequence ordering plus deleted and
 * online-status flags.
 */
package com.pelvenia.color.paint.filto.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class BeanExtensionCategory(
    @PrimaryKey var id: String = "",
    var deleted:Int? = 0,
    var categoryId: String = "",
    var packageId: String = "",
    var sequence: Int = 0,
    var onlineStatus: String? = ""
)
