/*
 * Builds the media adapter with thumbnails one third of the screen width, which matches the
 * three-column grid, registers the fragment for clicks and turns load-more paging off.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.adapter.AdapterMediaSel
import com.pelvenia.color.paint.filto.fragment.FragMediaSel

class MediaSelAdapterFactory(private val fragment: FragMediaSel) :
    Function0<AdapterMediaSel> {
    override fun invoke(): AdapterMediaSel {
        // For example, 1080 px gives 360 px thumbnails. With no context the width falls back to 0.
        val imgWidth = (fragment.context?.resources?.displayMetrics?.widthPixels ?: 0) / 3f

        val adapter = AdapterMediaSel(thumbSize = imgWidth.toInt())
        adapter.setOnItemClickListener(fragment)
        adapter.loadMoreModule.isEnableLoadMore = false
        return adapter
    }
}
