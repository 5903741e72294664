/*
 * Looks up the sticker time RecyclerView through the fragment held by the scroll state and jumps
 * to a fixed position with zero offset.
 */
package app.editor.loader

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.fragment.FragStickerTime

/**
 * Scrolls the sticker time list so that [position] is at the top.
 */
class StickerTimeScrollRunnable(
   private val timeFragmentHolder: FragStickerTime.TimeListener.ScrollState,
   private val position: Int
) : Runnable {
   override fun run() {
      // The holder's fragment must be non-null when this runs.
      val rvTimeList = timeFragmentHolder.fragment!!.findCachedView(R.id.rv_sticker_time_list) as RecyclerView
      val layoutManager = rvTimeList.layoutManager
      if (layoutManager is LinearLayoutManager) {
         layoutManager.scrollToPositionWithOffset(position, 0)
      }
   }
}
