/*
 * Replaces the view's complete-effect filter and appends a batch of effect filters, initializing
 * each one and sizing it to the sample window before it is stored.
 */
package app.video.effect

import com.pelvenia.color.paint.filto.media.VideoView

import app.gpu.overlay.EffectFilter

import java.util.LinkedList

class AddEffectFiltersTask(val view: VideoView, val filter: EffectFilter?, val filters: LinkedList<EffectFilter>) : Runnable {
    override fun run() {
        // The old filter is destroyed first, and a null filter leaves none set.
        view.effectCompleteFilter?.destroy()
        filter?.let {
            filter.init()
            filter.onOutputSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
        }
        view.effectCompleteFilter = filter
        for (item in filters) {
            item.init()
            item.onOutputSizeChanged(view.sampleWindowWidth, view.sampleWindowHeight)
        }
        // The new filters are appended after the existing entries, which stay in place.
        view.effectFilters.addAll(filters)
        if (view.renderMode == 1) {
            view.requestRender()
        }
    }
}
