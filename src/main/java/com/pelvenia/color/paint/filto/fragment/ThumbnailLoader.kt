/*
 * Extracts eight frames between two times on the IO dispatcher and feeds them into the trim view
 * as they arrive. A flag 0 event sizes the thumbnail list, then flag 1 events fill its slots and
 * redraw.
 */
package com.pelvenia.color.paint.filto.fragment

import android.graphics.Bitmap
import app.analytics2.VideoFrameExtractor
import kotlinx.android.synthetic.main.frag_sticker_time.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn

internal suspend fun FragStickerTime.loadThumbnails(uri: String, startUs: Long, endUs: Long) {
    val count = 8
    // Thumbnails span only the area between the two border bitmaps.
    val thumbWidth = view_sticker_time_clip.run {
        width - borderLeftBitmap.width * 2
    }
    val thumbHeight = view_sticker_time_clip.height
    VideoFrameExtractor(
        uri,
        endUs,
        startUs,
        thumbWidth,
        count,
        thumbHeight
    ).run().flowOn(Dispatchers.IO).collect {
        view_sticker_time_clip?.run {
            // Flag 0 announces the frame count, flag 1 delivers one frame
            if (it.flag == 0) {
                // Filled with nulls so set(position) has a slot for frames that arrive in any
                // order.
                thumbnails = ArrayList<Bitmap?>(it.position).apply {
                    repeat(it.position) {
                        add(null)
                    }
                }
                // For example, a width of 1000, a border of 20 and 8 frames give (1000 - 40) / 8 =
                // 120.
                thumbSpacing = (width - borderLeftBitmap.width * 2f) / it.position;
            } else if (it.flag == 1) {
                thumbnails?.set(it.position, it.frame)
                invalidate()
            }
        }
    }
}
