package com.pelvenia.color.paint.filto.bean

/**
 * Mirrors UpdateCategory, yet instances of the two types never compare equal.
 */
data class UpdatePackage(
    // 最新的分类/图包 时间
    val latestTimestamp: Long,
    // 是否存在 更新数据
    val existUpdateData: Boolean,
)
