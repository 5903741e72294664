/*
 * Carries a latest timestamp and a flag telling whether update data exists.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanDetectHomeUpdate(
    val latestTimestamp: Long,
    val existUpdateData: Boolean
)
