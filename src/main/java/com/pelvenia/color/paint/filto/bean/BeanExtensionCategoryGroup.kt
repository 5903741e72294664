/*
 * Wrapper holding a nullable list of BeanExtensionCategory rows, so callers must handle null.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanExtensionCategoryGroup(
    val extensionCategory: List<BeanExtensionCategory>?
)
