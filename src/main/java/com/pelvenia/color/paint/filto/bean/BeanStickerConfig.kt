/*
 * Immutable sticker settings: frame count, per-frame duration, width, height, a blend class name
 * and a photo integer.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanStickerConfig(val frames: Int, val frameDuration: Long, val width: Int, val height: Int, val blendClass: String, val photo: Int)
