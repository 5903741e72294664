package com.pelvenia.color.paint.filto.bean

/**
 * Same fields as UpdatePackage but a separate type; equality compares both values.
 */
data class UpdateCategory(
    // 最新的分类/图包 时间
    val latestTimestamp: Long,
    // 是否存在 更新数据
    val existUpdateData: Boolean,
)
