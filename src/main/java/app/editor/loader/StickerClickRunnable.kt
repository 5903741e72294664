/*
 * Runnable that simulates a tap on the sticker container at a given adapter position, skipping it
 * when the fragment is not visible or the item view is missing.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragStickerSub
import com.video.editor.filto.R

class StickerClickRunnable(
    private val stickerFragment: FragStickerSub,
    private val position: Int,
) : Runnable {
    override fun run() {
        val item = FragStickerSub.adapterOf(stickerFragment).getViewByPosition(position, R.id.cl_sticker_container)
        if (stickerFragment.isVisible && item != null) {
            item.performClick()
        }
    }
}
