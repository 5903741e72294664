/*
 * Holds a nullable list of category items, so callers must handle null.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanCategoryGroup(
    val category: List<BeanCategoryItem>?
)
