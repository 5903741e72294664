/*
 * Pairs two boolean flags into one immutable data-class value, compared by content.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanCacheNewStatus (
    val filterNew: Boolean,
    val filterEffectNew: Boolean
)
