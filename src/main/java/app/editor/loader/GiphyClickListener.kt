package app.editor.loader

import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.analytics2.AndroidUtils
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.fragment.FragStickerSub
import com.giphy.sdk.core.models.Media
import e.a.a.b.a.c
import kotlinx.coroutines.launch
import java.io.File

/**
 * Handles a picked Giphy sticker: a cached file skips the download, otherwise one is launched.
 */
class GiphyClickListener(private val fragment: FragStickerSub) : c {
    override fun b(media: Media) {
        val mediaId = media.id
        // The cache path depends only on the media id, so a repeat pick reuses the earlier
        // download.
        val path = AndroidUtils.getGiphyPath(mediaId)
        val exists = File(path).exists()
        if (exists) {
            AndroidUtils.logTaggedDefault(message = "giphy file exists")
            fragment.sendContentToFilter(FragStickerSub.createGiphyContent(fragment, mediaId))
        } else {
            // Not cached yet: download it while showing the progress layout
            val llDownload = fragment.findCachedViewById(R.id.ll_giphy_download) as LinearLayout
            // The job runs in lifecycleScope, so it is cancelled when the fragment's lifecycle is
            // destroyed.
            fragment.searchJob = fragment.lifecycleScope.launch(block = StickerLoader(fragment, llDownload, mediaId))
        }
    }

    override fun a(position: Int) {
    }
}
