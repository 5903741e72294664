package app.editor.loader

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.analytics.EventTracker
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.fragment.FragSticker
import com.pelvenia.color.paint.filto.fragment.FragStickerSub
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SearchFocusListener(private val stickerFragment: FragStickerSub) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            val ivCopyright = stickerFragment.findViewCached(R.id.iv_giphy_copyright) as ImageView
            ivCopyright.visibility = View.GONE
            val activity = stickerFragment.context
            // The event is logged only while the fragment has a context.
            if (activity != null) {
                EventTracker.trackEvent("click_sticker_search", activity)
            }

            val tvCancel = stickerFragment.findViewCached(R.id.tv_search_cancel) as TextView
            tvCancel.visibility = View.VISIBLE
            // Expand the sticker sheet while searching
            val parent = stickerFragment.parentFragment
            // When the parent is not a FragSticker, the sheet is left in its current state.
            if (parent is FragSticker) {
                val bottomSheetBehaviour = parent.getBottomSheetBehavior()
                bottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
