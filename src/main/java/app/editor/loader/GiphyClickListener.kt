/*
 * Handles a media pick in the Giphy grid of a FragStickerSub. When the GIF for the media id is
 * already on disk, it goes straight to the filter as Giphy content. Otherwise a StickerLoader
 * coroutine is started in the fragment's lifecycle scope with the download layout passed in, and
 * its job is kept in the fragment's searchJob.
 */
package app.editor.loader

import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.analytics2.AndroidUtils
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.fragment.FragStickerSub
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.views.GPHGridCallback
import kotlinx.coroutines.launch
import java.io.File

class GiphyClickListener(private val fragment: FragStickerSub) : GPHGridCallback {
    override fun didSelectMedia(media: Media) {
        val mediaId = media.id
        val path = AndroidUtils.getGiphyPath(mediaId)
        // The check uses the same path helper that GifFrameSaver reads from, so a file found here
        // means no download is needed.
        val exists = File(path).exists()
        if (exists) {
            AndroidUtils.logTagged(msg = "giphy file exists")
            fragment.sendContentToFilter(FragStickerSub.createGiphyContent(fragment, mediaId))
        } else {
            // Not cached yet: download it while showing the progress layout
            val llDownload = fragment.findViewCached(R.id.ll_giphy_download) as LinearLayout
            fragment.searchJob = fragment.lifecycleScope.launch(block = StickerLoader(fragment, llDownload, mediaId))
        }
    }

    /**
     * Grid content updates need no handling here.
     */
    override fun contentDidUpdate(position: Int) {
    }
}
