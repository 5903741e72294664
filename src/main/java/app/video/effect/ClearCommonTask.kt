/*
 * Destroys the view's common filter, if there is one, and clears the reference.
 */
package app.video.effect

import com.pelvenia.color.paint.filto.media.VideoView

class ClearCommonTask(val view: VideoView) : Runnable {
    override fun run() {
        view.commonFilter?.destroy()
        view.commonFilter = null
    }
}
