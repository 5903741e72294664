/*
 * Child entry of a home item, pairing a subcategory name with a floor name.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanHomeItemChild(
    val groupName: String,//        小分类名称
    val name: String //楼层名称
)
