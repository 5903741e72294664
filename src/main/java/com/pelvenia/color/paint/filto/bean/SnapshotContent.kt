/*
 * Holds one snapshot record's id, deleted flag, resource and thumbnail strings, all with defaults.
 */
package com.pelvenia.color.paint.filto.bean

data class SnapshotContent(
    val id: String = "",
    val deleted: Int = 0,
    val resource: String? = "",
    val thumbnail:String? = "",
    val useType:String? = "",
    var thumbnailDynamicSticker:String? = ""//动态贴纸封面
)
