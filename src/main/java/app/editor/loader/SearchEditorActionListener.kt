/*
 * Runs a Giphy sticker search when the keyboard's search action fires in the sticker search box.
 * It stops any running search and hides both the cancel label and the soft keyboard. An empty
 * query then resets the search view, while a non-empty one clears focus and loads sticker results
 * for that text into the grid. Other actions are left unconsumed, so default handling still
 * applies to them.
 */
package app.editor.loader

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.fragment.FragStickerSub
import com.giphy.sdk.core.models.enums.MediaType
import com.giphy.sdk.ui.pagination.GPHContent
import com.giphy.sdk.ui.views.GiphyGridView

class SearchEditorActionListener(
    private val stickerFragment: FragStickerSub,
    private val searchView: AppCompatEditText,
    private val giphyGridView: GiphyGridView,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var consumed = false
        // 3: IME search action
        if (actionId == 3) {
            FragStickerSub.stopSearch(stickerFragment)
            val query = v.text
            val tvCancel = stickerFragment.findViewCached(R.id.tv_search_cancel) as TextView
            tvCancel.visibility = android.view.View.GONE
            // The cast is nullable, so a missing input service simply skips hiding the keyboard.
            val imm = searchView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(searchView.windowToken, 0)
            // Both a null and a zero-length query count as empty and reset the view instead of
            // searching.
            if (query == null || query.length == 0) {
                FragStickerSub.resetSearchView(stickerFragment)
            } else {
                searchView.clearFocus()
                giphyGridView.setContent(GPHContent.searchQuery(query.toString(), MediaType.sticker))
            }
            // Returning true marks the search action as handled for every query, empty or not.
            consumed = true
        }
        return consumed
    }
}
