/*
 * Mutable holder pairing a ratio label and its float value with selected and unselected image
 * resources.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanRatio(
	var ratioStr: String,
	var imageSelRes: Int,
	var imageUnSelRes: Int,
	var ratio:Float
)
