/*
 * Wires the sticker screen's pager and tab strip to a list of sticker packages. setUp gives the
 * ViewPager2 one page per package, keeping them all offscreen, and adds a tab listener that
 * toggles the selection mark and logs clicks. It then attaches a TabLayoutMediator whose tabs show
 * each package's thumbnail. The same position indexes pages, tabs and the packages list.
 */
package app.editor.loader

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.analytics.EventTracker
import com.pelvenia.color.paint.filto.adapter.AdapterStickerPage
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.pelvenia.color.paint.filto.fragment.FragSticker
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.video.editor.filto.R
import com.bumptech.glide.Glide
import com.pelvenia.color.paint.filto.R as AppR

class StickerTabSetupCoroutine(
    val fragment: FragSticker,
    val packages: List<BeanEditPackage>
) {
    suspend fun setUp() {
        (fragment.findCachedViewById(AppR.id.vp_sticker) as ViewPager2).offscreenPageLimit = packages.size
        (fragment.findCachedViewById(AppR.id.vp_sticker) as ViewPager2).adapter =
            AdapterStickerPage(packages, fragment.childFragmentManager, fragment.lifecycle)
        (fragment.findCachedViewById(AppR.id.tl_sticker) as TabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            // Only the mark is hidden; the safe call skips a tab view that has no
            // v_tl_sticker_mark.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let { view ->
                    view.findViewById<View>(R.id.v_tl_sticker_mark)?.visibility = View.GONE
                }

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                FragSticker.hideKeyboard(fragment)
                tab.customView?.let { view ->
                    view.findViewById<View>(R.id.v_tl_sticker_mark)?.visibility = View.VISIBLE
                }

                // autoCollapseEnabled works as a one-shot skip: the selection that sees it set
                // clears it and logs nothing, and later selections log the package's defaultText.
                if (fragment.autoCollapseEnabled) {
                    fragment.autoCollapseEnabled = false
                } else {
                    fragment.context?.run {
                        EventTracker.trackEvent(
                            "click_sticker_pkgtab",
                            this,
                            "pkgtab",
                            packages[tab.position].defaultText
                        )
                    }
                }
            }

        })
        // Build each tab's custom view with the package thumbnail
        TabLayoutMediator(
            fragment.findCachedViewById(AppR.id.tl_sticker) as TabLayout,
            fragment.findCachedViewById(AppR.id.vp_sticker) as ViewPager2,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    // cl_sticker is passed only to supply layout params, with attachToRoot false,
                    // because the view becomes the tab's custom view.
                    val view = LayoutInflater.from(fragment.context).inflate(
                        R.layout.tl_sticker,
                        fragment.findCachedViewById(AppR.id.cl_sticker) as ConstraintLayout,
                        false
                    )
                    val iv = view.findViewById<ImageView>(R.id.iv_tl_sticker)!!
                    // Id "-1" gets a bundled drawable; any other package loads its thumbnail
                    // through Glide, from the local_sticker asset folder when isLocalRes is set or
                    // from the thumbnail string as given, with filto160_25 shown while loading and
                    // on error.
                    when (packages[position].id) {
                        "-1" -> {
                            iv.setImageResource(R.drawable.filto160_7)
                        }
                        else -> {
                            Glide.with(fragment)
                                .load(if (packages[position].isLocalRes) "file:///android_asset/local_sticker/" + packages[position].packageSnapshot.thumbnail else packages[position].packageSnapshot.thumbnail)
                                .placeholder(R.drawable.filto160_25)
                                .error(R.drawable.filto160_25).into(iv)
                        }
                    }
                    tab.customView = view

                }

            }).apply {
            // The mediator is kept on the fragment and then attached, which creates one tab per
            // adapter page and calls onConfigureTab for each.
            fragment.tabMediator = this
            attach()
        }
        // Comes last so the pages and tabs exist when the fragment scrolls to its selected
        // package.
        fragment.scrollToSelectedPackage(packages)
    }
}
