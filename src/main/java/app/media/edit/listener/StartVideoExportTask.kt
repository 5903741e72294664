/*
 * Starts exporting the edited media. Video goes through a transcoder set up with the trim range,
 * the view size and the callback's shared EGL context, while any other media type is saved as a
 * bitmap instead. The callback object carries state both ways: it holds the exporter, the saving
 * and exporting flags, and the listener that receives finish, cancel and error.
 */
package app.media.edit.listener

import app.analytics2.AndroidUtils
import app.media.transcode.ExportRenderer
import app.media.transcode.ExporterCallback
import app.media.transcode.PreviewRenderer
import app.media.transcode.VideoTranscoder
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit

suspend fun ActivityMediaEdit.startVideoExportTask(
    callback: ExportRenderer) {


    if (mediaType.equals("video", true)) {

        val sourcePath = mediaSource!!.videoUri
        val targetPath:String = categoryGuideView.value as String

        val startTime =player?.trimStart ?: 0
        val endTime = player?.trimEnd ?: Long.MIN_VALUE

        // The Long.MIN_VALUE marker is passed through unscaled, while a real end is multiplied by
        // 1000, so 5000 becomes 5,000,000.
        val mediaEndUs = if(endTime == Long.MIN_VALUE) endTime else endTime * 1000


        val shareContext = callback.eglContext
        if (shareContext == null) {
            callback.listener?.onFinish("")
            callback.listener?.onError(RuntimeException("shareContext null"))
            return
        }

        // If saving is already set, the flag is reset and the export is cancelled before any
        // transcoder is created.
        if (callback.saving) {
            callback.saving = false

            callback.listener?.onCancel()
            return
        }

        val context = VideoTranscoder()
        callback.exporter = context
        context.outputPath = targetPath
        context.mediaStartMs = startTime * 1000
        AndroidUtils.logMessage("media start =====${context.mediaStartMs}")
        context.mediaEndUs = mediaEndUs
        AndroidUtils.logMessage("media end =====${mediaEndUs}")

        context.sourcePath = sourcePath
        context.width = callback.viewWidth
        context.height = callback.viewHeight

        context.listener = ExporterCallback(callback)
        context.renderer = PreviewRenderer(callback)

        try {
            val result = context.prepare(shareContext,this@startVideoExportTask)
            if (!result) {
                val error = RuntimeException("prepare error")
                callback.exporting = true
                callback.listener?.onError(error)
            }
        }catch (e:Exception){
            callback.saving = false
            callback.exporting = true
            callback.listener?.onError(e)
        }finally {
            // This runs after success, after a false prepare result or after an exception, but not
            // after the early returns above.
            callback.releaseBlur()
        }
    } else {
        this@startVideoExportTask.saveEditedBitmap(callback, true)
    }
}
