/*
 * Handles tab selection in the effect category bar: it may log a click event, clears the tab's
 * "new" marker and records it as viewed, and scrolls the effect list to the chosen category. It
 * reads and then resets two fragment flags, wasHidden and allowClick, which together decide
 * whether the event is logged. Reselect and unselect do nothing.
 */
package app.editor.loader

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventTracker
import app.prefs.store.CategoryNewStatus
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.fragment.FragEffectSub
import com.google.android.material.tabs.TabLayout
import com.video.editor.filto.R

class EffectTabListener(
    private val fragment: FragEffectSub,
    private val tabs: List<BeanCategoryItem>,
) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val index = tab.position
        // The event is logged only when both flags are false. Because both are reset right after,
        // setting either flag before a selection skips logging for exactly that one selection.
        if (!fragment.wasHidden && !fragment.allowClick) {
            fragment.context?.also {
                val videoType = fragment.mediaType
                EventTracker.trackEvent("click_content_pkgtab", it,
                    "pkgtab", tabs[index].defaultText,
                    "function", "effect",
                    "source", videoType)
            }
        }
        fragment.wasHidden = false
        fragment.allowClick = false

        tab.customView?.also {
            val vNewFlag = it.findViewById<View>(R.id.v_flag_category_new)
            // Checking visibility first means markCategoryViewed runs only on the first selection
            // that still shows the marker.
            if (vNewFlag.visibility == View.VISIBLE) {
                vNewFlag.visibility = View.GONE
                val categoryBarID = tabs[index].newShowedFlag
                CategoryNewStatus.markCategoryViewed(categoryBarID)
            }
        }
        // Jumps the list only when fragment.scrollIdle is true; otherwise the selection changes
        // the tab alone.
        if (fragment.scrollIdle) {
            val tabIndex = tab.position
            val recyclerView: RecyclerView =
                fragment.view?.findViewById<RecyclerView>(com.pelvenia.color.paint.filto.R.id.rl_effect_sub)!!
            when (val layoutManager: RecyclerView.LayoutManager? =
                recyclerView.layoutManager) {
                is LinearLayoutManager -> {
                    // Finds the first adapter item whose categoryIndex equals the tab position;
                    // e.g. tab 2 jumps to the first item of category 2. A result of -1 means no
                    // such item, so the list does not move.
                    val scrollItemPosition =
                        fragment.adapter.data.indexOfFirst { it.categoryIndex == tabIndex }
                    if (scrollItemPosition != -1) {
                        // An offset of 0 aligns the item with the list's leading edge.
                        layoutManager.scrollToPositionWithOffset(scrollItemPosition, 0)
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }
}
