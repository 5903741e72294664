/*
 * Shows the clear icon only while the search text is non-empty, and hides it otherwise.
 */
package app.editor.loader

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

class SearchClearWatcher(private val clearView: ImageView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.length != 0) {
            clearView.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the icon also gives up its layout space when the text
            // is null or empty.
            clearView.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
