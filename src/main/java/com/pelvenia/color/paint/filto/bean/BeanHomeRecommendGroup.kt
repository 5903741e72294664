/*
 * Wrapper holding a nullable list of BeanHomeRecommendItemV2 entries in its extensionBanner field.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanHomeRecommendGroup(
    val extensionBanner: List<BeanHomeRecommendItemV2>?
)
