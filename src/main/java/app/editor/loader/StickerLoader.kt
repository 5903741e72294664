package app.editor.loader

import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import app.analytics2.AndroidUtils
import com.pelvenia.color.paint.filto.fragment.FragStickerSub
import com.video.editor.filto.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

/**
 * The Giphy pick (GiphyClickListener): downloads the GIF of [mediaId] to AndroidUtils.getGiphyPath
 * while the ll_giphy_download row shows and hands the sticker to the filter (its frames are cut when
 * the sticker is loaded, StickerLoadTask); a failed download leaves no file behind and shows the download error toast.
 */
class StickerLoader(
    private val fragment: FragStickerSub,
    private val llDownload: LinearLayout,
    private val mediaId: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        llDownload.visibility = View.VISIBLE
        val saved = withContext(Dispatchers.IO) {
            val gif = File(AndroidUtils.getGiphyPath(mediaId))
            val part = File(gif.path + ".part")
            runCatching {
                URL(gifUrl.format(mediaId)).openStream().use { input ->
                    part.outputStream().use { input.copyTo(it) }
                }
                check(part.renameTo(gif))
            }.onFailure {
                AndroidUtils.logTagged(msg = "giphy download failed: ${it.message}")
                part.delete()
                gif.delete()
            }.isSuccess
        }
        llDownload.visibility = View.GONE
        if (saved) {
            fragment.sendContentToFilter(FragStickerSub.createGiphyContent(fragment, mediaId))
        } else {
            fragment.context?.let { Toast.makeText(it, R.string.download_error_toast, Toast.LENGTH_SHORT).show() }
        }
    }

    companion object {
        /** Where the GIF of a Giphy media id is fetched from (%s = the id). */
        @JvmField
        var gifUrl = "https://i.giphy.com/%s.gif"
    }
}
