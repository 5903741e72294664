/*
 * Stores a clip's left and right positions as read-only Long values.
 */
package com.pelvenia.color.paint.filto.bean

data class MediaClip(val leftPosition: Long, val rightPosition: Long)
