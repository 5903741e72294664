/*
 * Makes a filter content usable, then selects it. If the content is not ready, download() shows
 * progress and runs downloadFilter on the IO dispatcher. Back on the caller's context, it either
 * selects the content or shows a toast and error icon and marks the content failed. downloadFilter
 * either copies a bundled zip out of assets or streams one into the cache directory, then unzips
 * it into the content's resource directory.
 */
package app.editor.loader

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import app.analytics2.AndroidUtils
import app.sync.ApiHolder
import app.util.FileUtils
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.fragment.FragFilterSub
import com.pelvenia.color.paint.filto.view.ViewFilterDownLoad
import com.video.editor.filto.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse
import java.io.File

/**
 * Handles filter content selection, download from network or local assets, and unzip.
 */
class FilterSubDownloadCoroutine(
   private val filterFragment: FragFilterSub,
   private val content: BeanEditContent,
   private val contentIndex: Int,
   private val downloadView: ViewFilterDownLoad,
   private val errorView: ImageView
) {
   suspend fun download() {
      if (!AndroidUtils.isFilterReady(content)) {
         // Resets the progress and hides any error icon left by an earlier attempt.
         downloadView.progress = 0f
         downloadView.setVisibility(View.VISIBLE)
         errorView.visibility = View.GONE
         val ret = withContext(Dispatchers.IO) {
            downloadFilter()
         }
         downloadView.setVisibility(View.GONE)
         if (ret) {
            // A success clears the failed mark left by an earlier attempt.
            content.downLoadFailed = false
            filterFragment.selectContent(content, contentIndex)
         } else {
            val context = filterFragment.context
            if (context != null) {
               Toast.makeText(context, R.string.download_error_toast, Toast.LENGTH_SHORT).show()
            }
            errorView.visibility = View.VISIBLE
            errorView.setImageResource(R.drawable.filto_android100_76)
            content.downLoadFailed = true
         }
      } else {
         filterFragment.selectContent(content, contentIndex)
      }
   }

   private suspend fun downloadFilter(): Boolean {
      try {
         if (content.isLocalRes) {
            val filePath = FileUtils.copyAssetToFiles("local_new", content.contentSnapshot?.resource)
            // An empty path from the asset copy means the copy failed.
            if (filePath.isEmpty()) {
               return false
            }
            return FileUtils.unzipTo(File(filePath), AndroidUtils.getResourceDir(content))
         } else {
            val netUrl = content.contentSnapshot?.resource!!
            val response = ApiHolder.api
               .downloadStreamWithTimeout(netUrl).awaitResponse()

            response.body()?.let {
               // A fragment that has lost its context ends the download as failed.
               val context = filterFragment.context ?: return false
               val dir = context.cacheDir
               // The zip is saved in the cache directory under the content's default text.
               val destFile = File(dir.absolutePath + File.separator + content.defaultText)
               if (FileUtils.writeResponseBody(destFile, it) { progress ->
                  content.progress = progress
                  // Progress is posted to the view because this code runs on the IO dispatcher.
                  downloadView.post { downloadView.progress = progress }
               }) {
                  return FileUtils.unzipTo(destFile, AndroidUtils.getResourceDir(content))
               }
            }
            // This is reached when there is no response body or the write fails.
            return false
         }
      } catch (e: Throwable) {
         AndroidUtils.logTagged(msg = StringBuilder().append("downLoadFilter Error").append(e.message).toString())
         return false
      }
   }
}
