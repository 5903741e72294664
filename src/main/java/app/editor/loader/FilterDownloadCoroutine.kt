/*
 * Makes a filter's resources ready and then selects it. run selects the content at once when it is
 * already ready; otherwise it shows the progress view, runs downloadAndCache on the IO dispatcher,
 * and then, back on the caller's context, hides the progress and either selects the content or
 * marks it failed. downloadAndCache either copies a bundled zip from assets or streams a remote
 * zip into the cache directory. Both paths then unzip into the resource directory, and unzipTo's
 * result becomes the outcome.
 */
package app.editor.loader

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import app.analytics2.AndroidUtils
import app.sync.ApiHolder
import app.util.FileUtils
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.fragment.FragFilter
import com.pelvenia.color.paint.filto.view.ViewFilterDownLoad
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

/**
 * 下载（或从本地资源拷贝）并解压滤镜资源，完成后刷新界面。
 */
internal class FilterDownloadCoroutine(
    private val f: FragFilter,
    private val content: BeanEditContent,
    private val position: Int,
    private val loadView: ViewFilterDownLoad,
    private val imageView: ImageView,

    ) {

    suspend fun run() {
        // A ready filter skips the progress UI and the download entirely.
        if (AndroidUtils.isFilterReady(content)) {
            f.filterModel?.enabled?.value = false
            f.onContentSelected(f, content, position)
            return
        }

        // 显示下载进度
        loadView.progress = 0f
        loadView.visibility = View.VISIBLE
        imageView.visibility = View.GONE

        // ---- 异步：下载 / 拷贝 / 解压 ----
        val ok = withContext(Dispatchers.IO) {
            downloadAndCache()
        }

        // ---- UI 收尾 ----
        loadView.visibility = View.GONE
        // The model is disabled on both outcomes, before the content is selected or marked failed.
        f.filterModel?.enabled?.value = false

        if (ok) {
            content.downLoadFailed = false
            f.onContentSelected(f, content, position)
        } else {
            f.context?.let {
                Toast.makeText(
                    it,
                    com.video.editor.filto.R.string.download_error_toast,
                    Toast.LENGTH_SHORT,
                ).show()
            }
            content.downLoadFailed = true
            // The adapter is refreshed so the list item can redraw with its new downLoadFailed
            // state.
            f.adapter.notifyDataSetChanged()
        }
    }

    private suspend fun downloadAndCache(): Boolean {
        return try {
            if (content.isLocalRes) {
                val local = FileUtils.copyAssetToFiles("local_new", content.contentSnapshot?.resource)
                if (local.isNullOrEmpty()) return false
                FileUtils.unzipTo(File(local), AndroidUtils.getResourceDir(content))
            } else {
                // A null resource makes the !! throw, which the catch below turns into false.
                val call = ApiHolder.api.downloadStreamWithTimeout(content.contentSnapshot?.resource!!)
                val body = call.awaitResponse().body() ?: return false
                val ctx = f.context ?: return false
                // The zip's name in the cache directory comes from defaultText.
                val zip = File(ctx.getCacheDir().getAbsolutePath() + File.separator + content.defaultText)
                val ok = FileUtils.writeResponseBody(zip, body) { progress: Float ->
                    // 同步下载进度到数据和视图
                    content.progress = progress
                    // The callback runs inside the IO-dispatched work, so the view change is
                    // posted to the view's thread.
                    loadView.post { loadView.progress = progress }
                }
                if (!ok) return false
                FileUtils.unzipTo(zip, AndroidUtils.getResourceDir(content))
            }
        } catch (e: Throwable) {
            AndroidUtils.logTagged(msg = "downLoadFilter Error" + e.message)
            false
        }
    }

}
