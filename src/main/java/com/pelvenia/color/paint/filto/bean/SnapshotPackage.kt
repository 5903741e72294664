/*
 * Immutable record with defaults for every field; only thumbnail accepts null.
 */
package com.pelvenia.color.paint.filto.bean

data class SnapshotPackage (
    val deleted: Int = 0,
    val code: String = "",
    val thumbnail: String? = "",
    val typeDesc: String = ""
)
