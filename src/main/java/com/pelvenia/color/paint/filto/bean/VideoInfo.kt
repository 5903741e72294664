/*
 * Immutable value holder for four integers, with data-class equality and copy.
 */
package com.pelvenia.color.paint.filto.bean

data class VideoInfo(val adjustW: Int, val adjustH: Int, val duration: Int, val leftMargin: Int)
