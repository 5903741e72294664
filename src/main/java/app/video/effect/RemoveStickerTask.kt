/*
 * Removes a sticker's attached filter from the view's list before destroying it, so the list does
 * not hold it once it is destroyed.
 */
package app.video.effect

import com.pelvenia.color.paint.filto.media.VideoView

import app.gl.filter.AnimatedStickerFilter

class RemoveStickerTask(val view: VideoView, val sticker: AnimatedStickerFilter) : Runnable {
    override fun run() {
        view.stickerFilterList.remove(sticker.attachedFilter)
        sticker.attachedFilter.destroy()
    }
}
