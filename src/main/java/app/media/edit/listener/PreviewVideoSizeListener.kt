/*
 * Fits the preview to the video once its dimensions are known: on the first size report it resizes
 * the player and the placeholder image, resumes the postponed enter transition, and later reveals
 * the player.
 */
package app.media.edit.listener

import android.view.View
import android.widget.ImageView
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.PreViewActivity
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoListener

/**
 * Listener for video size changes.
 */
internal class PreviewVideoSizeListener(private val activity: PreViewActivity) : VideoListener {

    override fun onVideoSizeChanged(width: Int, height: Int, rotationDegrees: Int, pixelWidthHeightRatio: Float) {
        if (activity.resumePlayback) {
            val deviceSize = PreViewActivity.computeFitSize(activity, width, height)
            // Clearing the flag first makes this run once; later size reports leave the layout
            // alone.
            activity.resumePlayback = false
            (activity.getCachedView(R.id.pv_preview) as PlayerView).visibility = View.GONE
            (activity.getCachedView(R.id.pv_preview) as PlayerView).run {
                layoutParams.also {
                    it.width = deviceSize.width
                    it.height = deviceSize.height
                }
            }
            (activity.getCachedView(R.id.iv_preview) as ImageView).run {
                layoutParams.also {
                    it.width = deviceSize.width
                    it.height = deviceSize.height
                }
            }
            // The transition resumes only after both views have the fitted size.
            activity.supportStartPostponedEnterTransition()
            // The player stays hidden behind the image for 1000 ms, and then the image fades to
            // transparent over 100 ms.
            activity.mainHandler.postDelayed({
                (activity.getCachedView(R.id.pv_preview) as PlayerView).visibility = View.VISIBLE
                (activity.getCachedView(R.id.iv_preview) as ImageView).animate().alpha(0f).setDuration(100L).start()
            }, 1000L)
        }
    }
}
