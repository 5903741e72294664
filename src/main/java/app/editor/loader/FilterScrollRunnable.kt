/*
 * Posts a delayed follow-up on the filter list: after 750 ms it shows a toast for the given
 * position, then replays a click on the pending item.
 */
package app.editor.loader

import androidx.recyclerview.widget.RecyclerView
import com.pelvenia.color.paint.filto.fragment.FragFilter
import com.video.editor.filto.R
import com.pelvenia.color.paint.filto.R as AppR

class FilterScrollRunnable(
    val fragment: FragFilter,
    val position: Int
) : Runnable {
    override fun run() {
        // requireView throws if the fragment has no view at the moment run is called.
        fragment.requireView().findViewById<RecyclerView>(AppR.id.rl_media_filter).postDelayed({
            fragment.showToast(fragment, position)
            // Replay a click on the pending item, if any
            if (fragment.pendingClickPosition != -1) {
                val targetView = fragment.adapter.getViewByPosition(
                    fragment.pendingClickPosition,
                    R.id.rl_filter_child_container
                )
                targetView?.performClick()
            }
        }, 750)
    }
}
