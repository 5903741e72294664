package app.analytics2

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.bean.VideoThumbnailFrame
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Frames for the thumbnail strips (trim, sticker time, effect position): [count] frames spread evenly
 * over [startUs, endUs] of the video at [path] (a file path or a content/file URI), each scaled to
 * [frameWidth] / count by [frameHeight]. endUs Long.MIN_VALUE means the end of the video.
 *
 * The flow first emits flag 0 with the frame count in position, then flag 1 once per frame with its
 * slot in position. Nothing is emitted for a missing path or an unreadable video.
 */
class VideoFrameExtractor(
    private val path: String?,
    private val endUs: Long,
    private val startUs: Long,
    private val frameWidth: Int,
    private val count: Int,
    private val frameHeight: Int,
) {
    fun run(): Flow<VideoThumbnailFrame> = flow {
        if (path.isNullOrEmpty() || count <= 0) return@flow
        val retriever = MediaMetadataRetriever()
        var emitting = false
        try {
            if (path.startsWith("content:") || path.startsWith("file:")) {
                retriever.setDataSource(ZApp.instance, Uri.parse(path))
            } else {
                retriever.setDataSource(path)
            }
            val end = if (endUs == Long.MIN_VALUE) {
                (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) * 1000
            } else endUs
            val step = (end - startUs) / count
            emitting = true
            emit(VideoThumbnailFrame(null, count, 0))
            emitting = false
            val w = maxOf(1, frameWidth / count)
            val h = maxOf(1, frameHeight)
            for (i in 0 until count) {
                val frame = retriever.getFrameAtTime(startUs + step * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: continue
                val scaled = Bitmap.createScaledBitmap(frame, w, h, true)
                if (scaled !== frame) frame.recycle()
                emitting = true
                emit(VideoThumbnailFrame(scaled, i, 1))
                emitting = false
            }
        } catch (e: Exception) {
            if (emitting) throw e
            AndroidUtils.logTagged(msg = "frame extraction failed: ${e.message}")
        } finally {
            retriever.release()
        }
    }
}
