/*
 * Mutable holder pairing an optional Bitmap with two integers, position and flag.
 */
package com.pelvenia.color.paint.filto.bean

import android.graphics.Bitmap

data class VideoThumbnailFrame(var frame: Bitmap?, var position: Int, var flag: Int)
