/*
 * Wrapper holding a nullable list of BeanLanguageItem entries in its language field.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanLanguageGroup(
    val language: List<BeanLanguageItem>?
)
