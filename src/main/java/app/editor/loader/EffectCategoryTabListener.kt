/*
 * Reacts to a category tab being selected in the effect panel. It may log a click event, hides the
 * tab's new-marker and records it as viewed. When the fragment reports its scroll as idle, it
 * jumps the effect list to the first item of the chosen category. Flags read from the fragment
 * decide whether the event is logged, and both are reset afterwards. Unselect and reselect do
 * nothing.
 */
package app.editor.loader

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.EventTracker
import app.prefs.store.CategoryNewStatus
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.fragment.FragEffectAll
import com.google.android.material.tabs.TabLayout
import com.video.editor.filto.R

/**
 * Tracks category tab clicks, clears the "new" flag of a tab and scrolls the effect list
 * to the first item of the selected category.
 */
class EffectCategoryTabListener(
   private val effectFragment: FragEffectAll,
   private val categories: List<BeanCategoryItem>
) : TabLayout.OnTabSelectedListener {

   override fun onTabSelected(tab: TabLayout.Tab) {
      val index = tab.position

      // Logs only when neither fragment flag is set and the fragment still has a context.
      if (!effectFragment.hiddenFlag && !effectFragment.autoScroll) {
         val context = effectFragment.context
         if (context != null) {
            EventTracker.trackEvent(
               "click_content_pkgtab", context,
               "pkgtab", categories[index].defaultText,
               "function", "effect",
               "source", effectFragment.mediaType
            )
         }
      }
      // Both flags are cleared after every selection, so each one silences at most one tab event.
      effectFragment.hiddenFlag = false
      effectFragment.autoScroll = false

      val v = tab.customView
      if (v != null) {
         val catNew = v.findViewById<View>(R.id.v_flag_category_new)
         // The viewed state is stored only while the marker is showing, so a cleared tab writes
         // nothing again.
         if (catNew.visibility == View.VISIBLE) {
            catNew.visibility = View.GONE
            CategoryNewStatus.markCategoryViewed(categories[index].newShowedFlag)
         }
      }

      if (effectFragment.scrollIdle) {
         val position = tab.position

         val rlSubList = effectFragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.pelvenia.color.paint.filto.R.id.rl_effect_sub)
         val layoutManager = rlSubList.layoutManager
         var nChk = -1
         if (layoutManager is LinearLayoutManager) {
            var chk = -1
            run {
               var i = 0
               // Linear scan for the first item whose categoryIndex matches the tab. With items
               // 0–2 in category 0 and item 3 in category 1, tab 1 scrolls to 3. If nothing
               // matches, the list stays where it is.
               for (item in effectFragment.effectAdapter.data) {
                  if (item.categoryIndex == position) {
                     chk = i
                     break
                  }
                  i++
               }
            }
            nChk = chk
            if (nChk != -1) {
               layoutManager.scrollToPositionWithOffset(nChk, 0)
            }
         }
      }
   }

   override fun onTabUnselected(tab: TabLayout.Tab) {}

   override fun onTabReselected(tab: TabLayout.Tab) {}
}
