/*
 * Click listener for a GiphyDialogFragment whose action depends on kind. Kind 0 passes the
 * fragment to l. Kind 1 acts only when the fragment's D?.f is non-null: it records a SENT action
 * for that value through the grid's tracking manager, then passes it to w. Kind 2 passes the same
 * value, possibly null, to r.
 */
package unnamed

import android.view.View
import com.giphy.sdk.analytics.models.enums.ActionType
import com.giphy.sdk.ui.views.GiphyDialogFragment

class GiphyDialogClickHandler(@JvmField val kind: Int, @JvmField val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> GiphyDialogFragment.l(owner as GiphyDialogFragment)
            1 -> {
                val it = (owner as GiphyDialogFragment).D?.f
                if (it != null) {
                    (owner as GiphyDialogFragment).gifsRecyclerView.gifTrackingManager.b(it, ActionType.SENT)
                    (owner as GiphyDialogFragment).w(it)
                }
            }
            2 -> GiphyDialogFragment.r(owner as GiphyDialogFragment, (owner as GiphyDialogFragment).D?.f)
            else -> throw NullPointerException()
        }
    }
}
