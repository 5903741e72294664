/*
 * Reacts to category tab selection on the filter screen by logging a tab-click event, clearing the
 * category's new badge and scrolling the filter list to that category's first item. A tab's
 * position indexes categoryItems directly and is matched against each adapter item's
 * categoryIndex.
 */
package app.editor.loader

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventTracker
import app.prefs.store.CategoryNewStatus
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.fragment.FragFilter
import com.google.android.material.tabs.TabLayout
import com.video.editor.filto.R
import com.pelvenia.color.paint.filto.R as AppR

class FilterTabSelectedListener(
    val fragment: FragFilter,
    val categoryItems: List<BeanCategoryItem>,
    tabItems: List<String>,
) : TabLayout.OnTabSelectedListener {
    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Tabs past the end of categoryItems are ignored, which keeps every
        // categoryItems[tab.position] lookup below in range.
        if (tab.position < categoryItems.size) {
            // No event is logged while firstVisit or wasHidden is set; both are cleared right
            // after, so the next selection is logged.
            if (!fragment.firstVisit && !fragment.wasHidden) {
                fragment.context?.run {
                    EventTracker.trackEvent(
                        "click_content_pkgtab",
                        this,
                        "pkgtab",
                        categoryItems[tab.position].defaultText,
                        "function",
                        "filter",
                        "source",
                        fragment.source
                    )
                }
            }
            fragment.wasHidden = false
            fragment.firstVisit = false
            // Hide the "new" badge once its category has been opened
            tab.customView?.let { view ->
                val newFlag = view.findViewById<View>(R.id.v_flag_category_new)
                if (newFlag.visibility == View.VISIBLE) {
                    newFlag.visibility = View.GONE
                    // The category's newShowedFlag is handed to CategoryNewStatus so the view is
                    // recorded.
                    val string = categoryItems[tab.position].newShowedFlag
                    CategoryNewStatus.markCategoryViewed(string)
                }
            }
            // Scroll the list to the first item of the selected category
            if (fragment.scrollIdle) {
                val layoutManager =
                    fragment.requireView().findViewById<RecyclerView>(AppR.id.rl_media_filter).layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val index =
                        fragment.adapter.data.indexOfFirst { item -> item.categoryIndex == tab.position }
                    // For example, a category with no items gives -1 and the list stays put; a
                    // match at index 12 puts item 12 at the top with zero offset.
                    if (index != -1) {
                        layoutManager.scrollToPositionWithOffset(index, 0)
                    }
                }
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
