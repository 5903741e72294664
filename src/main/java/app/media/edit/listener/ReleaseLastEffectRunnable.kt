/*
 * Removes the last entry from the video view's effectFilters and releases it, and a null result is
 * skipped.
 */
package app.media.edit.listener

import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.media.VideoView
import app.gpu.overlay.EffectFilter

class ReleaseLastEffectRunnable(private val activity: ActivityMediaEdit) : Runnable {

    override fun run() {
        val effectFilter = activity.findViewById<VideoView>(R.id.vv_media).effectFilters.pollLast() as EffectFilter?
        effectFilter?.release()
    }

}
