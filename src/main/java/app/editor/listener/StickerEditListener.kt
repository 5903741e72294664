/*
 * Contract for a sticker host. It adds an animated sticker filter under a path, checks for and
 * clears stickers, and sets their layer. It also reacts to track changes and to each timed
 * sticker's show, hide, start and end events.
 */
package app.editor.listener

import app.gl.filter.AnimatedStickerFilter
import app.gpu.overlay.EffectFilter
import com.pelvenia.color.paint.filto.bean.BeanStickerTimeWrapper

interface StickerEditListener {
    fun onTrackChanged(track: Int)
    fun addSticker(path: String, sticker: AnimatedStickerFilter)
    fun hasSticker(): Boolean
    fun onStickerShow(sticker: BeanStickerTimeWrapper)
    fun onStickerHide(sticker: BeanStickerTimeWrapper)
    fun clearStickers()
    fun setStickerLayer(stickerLayer: EffectFilter?)
    fun onStickerStart(sticker: BeanStickerTimeWrapper)

    fun onStickerEnd(sticker: BeanStickerTimeWrapper)
}
