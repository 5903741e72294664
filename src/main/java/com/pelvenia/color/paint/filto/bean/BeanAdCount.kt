/*
 * Ad display settings that default to counts of 3 and 2, with both show flags on.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanAdCount(
    val feedPosition: String? = null,
    val editFinishCount: Int = 3,
    val backHomeCount: Int = 2,
    val isShowEdit: Boolean = true,
    val isShowBack: Boolean = true
)
