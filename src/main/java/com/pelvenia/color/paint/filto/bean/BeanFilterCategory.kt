/*
 * Immutable category record marked deprecated in favour of BeanCategoryItem; of its five fields,
 * only type may be null.
 */
package com.pelvenia.color.paint.filto.bean

@Deprecated("use BeanCategoryItem")
data class BeanFilterCategory(val language: String,
                              val name: String,
                              val groupName: String,
                              val sequence: Int,
                              val type: String?) {
}
