/*
 * Calls release on every filter the view holds and then sets saveMode to true; ReinitFiltersTask
 * later resizes the filters and sets it back to false.
 */
package app.video.effect

import com.pelvenia.color.paint.filto.media.VideoView

class ReleaseFiltersTask(val view: VideoView) : Runnable {
    override fun run() {
        view.effectCompleteFilter?.release()
        view.commonFilter?.release()
        view.shaderProgram.release()
        for (filter in view.effectFilters) {
            filter.release()
        }
        for (sticker in view.stickerFilterList) {
            sticker.release()
        }
        view.mainFilter.release()
        view.saveMode = true
    }

}
