/*
 * Initializes one effect filter, sizes it to the sample window and appends it; unlike the batch
 * task, it requests no render.
 */
package app.video.effect

import com.pelvenia.color.paint.filto.media.VideoView

import app.gpu.overlay.EffectFilter

class AddEffectTask(val view: VideoView, val filter: EffectFilter) : Runnable {
    override fun run() {
        filter.init()
        filter.onOutputSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
        view.effectFilters.add(filter)
    }
}
