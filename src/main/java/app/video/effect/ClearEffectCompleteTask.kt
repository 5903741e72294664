/*
 * Destroys the view's complete-effect filter, if it is set, and clears the reference.
 */
package app.video.effect

import com.pelvenia.color.paint.filto.media.VideoView

class ClearEffectCompleteTask(val view: VideoView) : Runnable {
    override fun run() {
        view.effectCompleteFilter?.destroy()
        view.effectCompleteFilter = null
    }
}
