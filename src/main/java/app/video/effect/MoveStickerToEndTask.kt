/*
 * Moves a sticker's attached filter to the end of the view's sticker list by removing it and
 * adding it back, so it is not listed twice.
 */
package app.video.effect

import com.pelvenia.color.paint.filto.media.VideoView

import app.gl.filter.AnimatedStickerFilter

class MoveStickerToEndTask(val view: VideoView, val sticker: AnimatedStickerFilter) : Runnable {
    override fun run() {
        view.stickerFilterList.remove(sticker.attachedFilter)
        view.stickerFilterList.add(sticker.attachedFilter)
    }
}
