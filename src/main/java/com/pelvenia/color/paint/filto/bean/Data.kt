/*
 * Holds a nullable group string with a mutable list of Item entries.
 */
package com.pelvenia.color.paint.filto.bean

data class Data constructor(var group: String?, var items: MutableList<Item>?) {

}
