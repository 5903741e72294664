// Stand-in for the Giphy SDK's search bar (see com.giphy.sdk.core.GiphyStandIn): an input whose search
// action hands the text to onSearchClickAction.
package com.giphy.sdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

class GiphySearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val searchInput = EditText(context)
    var onSearchClickAction: (String) -> Unit = {}
    var hideKeyboardOnSearch = true

    init {
        addView(searchInput, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Hides the keyboard. */
    fun c() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.hideSoftInputFromWindow(searchInput.windowToken, 0)
    }
}
