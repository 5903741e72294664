/*
 * Read-only name, package name and free flag, empty or false by default.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanEvent(
    val name: String = "",
    val pckName: String = "",
    val free: Boolean = false,
)
