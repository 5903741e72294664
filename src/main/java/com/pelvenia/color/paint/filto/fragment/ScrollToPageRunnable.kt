/*
 * A Runnable that is posted to the sticker pager. When it runs, it moves the given FragSticker's
 * ViewPager2 to the stored position with the default smooth scroll.
 */
package com.pelvenia.color.paint.filto.fragment

import androidx.viewpager2.widget.ViewPager2
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.video.editor.filto.R

class ScrollToPageRunnable(
    private val position: Int,
    private val sticker: FragSticker,
    private val selectedId: String?,
    private val packages: List<BeanEditPackage>,
) : Runnable {
    override fun run() {
        sticker.requireView().findViewById<ViewPager2>(R.id.vp_sticker)!!.setCurrentItem(position)
    }
}
