/*
 * Wraps a nullable list of material packages in one holder.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanEditContentGroup(
    val businessPackage: MutableList<BeanEditPackage>?
)
