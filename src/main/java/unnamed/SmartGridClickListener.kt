/*
 * Click listener for a SmartGridAdapter cell. On each click it reads the holder's current adapter
 * position. Kind 0 passes the item to h, and kind 1 passes the item and its position to f.
 */
package unnamed

import android.view.View
import com.giphy.sdk.ui.universallist.SmartGridAdapter
import com.giphy.sdk.ui.universallist.SmartViewHolder

class SmartGridClickListener(@JvmField val kind: Int, @JvmField val owner: Any, @JvmField val holder: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val holder = holder as SmartViewHolder
                val position = holder.adapterPosition
                // The position is read at click time, not at bind time, so it follows items that
                // have moved. It is -1 (no position) while the holder's item is removed or not yet
                // laid out, and such clicks are dropped.
                if (position > -1) {
                    (owner as SmartGridAdapter).h.invoke((owner as SmartGridAdapter).getItem(position))
                }
            }
            1 -> {
                val holder = holder as SmartViewHolder
                val position = holder.adapterPosition
                if (position > -1) {
                    (owner as SmartGridAdapter).f.invoke((owner as SmartGridAdapter).getItem(position), position)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
