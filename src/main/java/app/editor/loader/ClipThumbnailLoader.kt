/*
 * Fills the trim screen's clip strip with video frames: it sizes frames from the clip view, runs a
 * VideoFrameExtractor flow on the IO dispatcher and writes each emitted frame into the view's
 * bitmap list. The view is looked up again for every emission, so events that arrive after the
 * fragment's view is gone are dropped.
 */
package app.editor.loader

import app.analytics2.VideoFrameExtractor
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.fragment.FragTrim
import com.pelvenia.color.paint.filto.view.ViewMediaClip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn

class ClipThumbnailLoader(
    private val trimFragment: FragTrim,
    private val path: String,
) {
    suspend fun load() {
        // Returns before any view lookup when the fragment has no context.
        if (trimFragment.context == null) {
            return
        }
        // Frame width is the view width minus the left border bitmap's width, once for each side.
        val frameWidth = trimFragment.view?.findViewById<ViewMediaClip>(R.id.view_media_clip)!!.let { it.width - it.borderLeftBitmap.width * 2 }
        val height = trimFragment.view?.findViewById<ViewMediaClip>(R.id.view_media_clip)!!.let { (it.height - it.frameVerticalOffset * 2).toInt() }
        val videoFrameExtractor = VideoFrameExtractor(path, Long.MIN_VALUE, 0, frameWidth, 8, height)
        videoFrameExtractor.run().flowOn(Dispatchers.IO).collect { it ->
            // Flag 0 announces the frame count, flag 1 delivers the frame for one slot
            trimFragment.view?.findViewById<ViewMediaClip>(R.id.view_media_clip)?.also { clipView ->
            if (it.flag == 0) {
                    // The list is pre-filled with nulls so that set(position) works for every slot
                    // before its frame arrives.
                    clipView.bitmaps = ArrayList(it.position)
                    for (i in 0 until it.position) {
                        clipView.bitmaps?.add(null)
                    }
                    // Spacing is the usable width divided by the frame count; e.g. width 500 with
                    // a 40 px border gives (500 - 80) / 10 = 42 for 10 frames.
                    clipView.bitmapSpacing =
                        (clipView.width.toFloat() - (clipView.borderLeftBitmap.width) * 2) / it.position
                } else if (it.flag == 1) {
                    clipView.bitmaps?.set(it.position, it.frame)
                    // Redraws after each frame, so the slots fill in one at a time.
                    clipView.invalidate()
                }
            }
        }
    }
}
