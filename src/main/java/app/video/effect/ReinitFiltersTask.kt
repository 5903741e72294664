/*
 * Resizes every filter the view holds and sets saveMode back to false, which ReleaseFiltersTask
 * had set to true.
 */
package app.video.effect

import com.pelvenia.color.paint.filto.media.VideoView

import app.analytics2.AndroidUtils

class ReinitFiltersTask(val view: VideoView) : Runnable {
    override fun run() {
        // The resizing goes through queueEvent, but requestRender is called right away, so the
        // render request may come before the queued work runs.
        view.queueEvent {
            AndroidUtils.logTagged(msg = "reInitFilter")
            view.saveMode = false
            view.effectCompleteFilter?.onOutputSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
            view.commonFilter?.onOutputSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
            for (filter in view.effectFilters) {
                filter.onOutputSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
            }
            // Stickers are sized to the view's own width and height, mainFilter to the window
            // size, and every other filter to the sample window.
            for (filter in view.stickerFilterList) {
                filter.onOutputSizeChanged(view.width, view.height)
            }
            view.shaderProgram.onOutputSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
            view.mainFilter.onOutputSizeChanged(view.windowWidth, view.windowHeight)
        }
        view.requestRender()
    }
}
