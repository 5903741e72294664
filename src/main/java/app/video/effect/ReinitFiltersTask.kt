package app.video.effect

import com.pelvenia.color.paint.filto.media.VideoView

import app.analytics2.logd

class ReinitFiltersTask(val view: VideoView) : Runnable {
    override fun run() {
        // The block is queued with queueEvent, while requestRender below is called at once, not
        // from inside it.
        view.queueEvent {
            logd(msg = "reInitFilter")
            view.saveMode = false
            view.effectCompleteFilter?.onSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
            view.commonFilter?.onSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
            for (filter in view.effectFilters) {
                filter.onSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
            }
            for (filter in view.stickerFilterList) {
                // Stickers are sized to the view, not the sample window.
                filter.onSizeChanged(view.width, view.height)
            }
            view.shaderProgram.onSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
            // The main filter takes the window size, unlike the sample-sized filters above.
            view.mainFilter.onSizeChanged(view.windowWidth, view.windowHeight)
        }
        view.requestRender()
    }
}
