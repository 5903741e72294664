/*
 * Holds a name and a list of Param values, both defaulting to empty.
 */
package com.pelvenia.color.paint.filto.bean

data class Json constructor(var params: List<Param>? = emptyList(), var name:String? = "")
