/*
 * Replaces the view's common filter and destroys the old one first.
 */
package app.video.effect

import com.pelvenia.color.paint.filto.media.VideoView

import app.gpu.overlay.CommonFilter
import app.gpu.overlay.EffectFilter

class SetCommonTask(val view: VideoView, val filter: EffectFilter) : Runnable {
    override fun run() {
        view.commonFilter?.destroy()
        // A CommonFilter is used as it is, while any other filter is added to a new CommonFilter;
        // in both cases the result is initialized and sized to the sample window.
        view.commonFilter = if (filter is CommonFilter) {
            filter.init()
            filter.onOutputSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
            filter
        } else {
            val commonFilter = CommonFilter(null)
            commonFilter.add(filter)
            commonFilter.init()
            commonFilter.onOutputSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
            commonFilter
        }
    }
}
