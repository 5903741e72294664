/*
 * Fetches a sticker's resource on the IO dispatcher, then refreshes its adapter row and either
 * sends the content to the filter or shows an error toast. Local stickers are copied from the
 * "local_sticker" assets and unzipped. Remote ones are streamed into a filesDir file named after
 * defaultText, reporting progress to both the content and the progress view, then unzipped into
 * the content's resource dir.
 */
package app.editor.loader

import android.widget.Toast
import app.analytics2.AndroidUtils
import app.sync.ApiHolder
import app.util.FileUtils
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.fragment.FragStickerSub
import com.pelvenia.color.paint.filto.view.ViewStickerProgress
import com.video.editor.filto.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse
import java.io.File

/**
 * 贴纸素材下载异步任务
 */
class StickerDownloadTask(
    private val fragment: FragStickerSub,
    private val content: BeanEditContent,
    private val progressView: ViewStickerProgress,
    private val position: Int
) {
    suspend fun run() {
        val isSuccess = withContext(Dispatchers.IO) {
            try {
                if (content.isLocalRes) {
                    val zipPath = FileUtils.copyAssetToFiles(
                        "local_sticker",
                        content.contentSnapshot?.resource
                    )
                    // An empty copy path fails at once, and the && skips the unzip.
                    !zipPath.isEmpty() && FileUtils.unzipTo(
                        File(zipPath),
                        AndroidUtils.getResourceDir(content)
                    )
                } else {
                    // A null resource throws here, and the catch below turns that into a failure.
                    val response = ApiHolder.api
                        .downloadStreamWithTimeout(content.contentSnapshot?.resource!!)
                        .awaitResponse()
                    val responseBody = response.body()
                    val context = fragment.context
                    // A missing body or a detached fragment yields false, and any body that did
                    // arrive is closed.
                    if (responseBody == null || context == null) {
                        responseBody?.close()
                        false
                    } else {
                        val zipFile = File(
                            context.filesDir.absolutePath +
                                File.separator +
                                content.defaultText
                        )
                        val onProgress = { progress: Float ->
                            content.progress = progress
                            progressView.setProgressValue(progress)
                        }
                        // The unzip runs only if writing the body succeeded.
                        FileUtils.writeResponseBody(zipFile, responseBody, onProgress) &&
                            FileUtils.unzipTo(
                                zipFile,
                                AndroidUtils.getResourceDir(content)
                            )
                    }
                }
            } catch (e: Throwable) {
                AndroidUtils.logTagged(
                    msg = java.lang.String.valueOf(e.message)
                )
                // Only thrown errors set downLoadFailed and reset progress. Plain false results
                // leave both as they were.
                content.downLoadFailed = true
                content.progress = 0.0f
                false
            }
        }

        // The row is refreshed for either outcome, after leaving the IO block.
        FragStickerSub.adapterOf(fragment).notifyItemChanged(position)
        if (isSuccess) {
            fragment.sendContentToFilter(content)
        } else {
            // The toast is skipped when the fragment is no longer attached.
            val context = fragment.context
            if (context != null) {
                Toast.makeText(
                    context,
                    R.string.download_error_toast,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
