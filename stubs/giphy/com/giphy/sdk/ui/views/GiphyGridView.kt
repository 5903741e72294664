// Stand-in for the Giphy SDK's GiphyGridView (see com.giphy.sdk.core.GiphyStandIn): a 4-column grid of the
// held GIFs that match its content; a tap reports the media to the callback.
package com.giphy.sdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.giphy.sdk.ui.DefaultLoadingProvider
import com.giphy.sdk.ui.GiphyLoadingProvider
import com.giphy.sdk.ui.pagination.GPHContent
import com.giphy.sdk.ui.universallist.SmartGridAdapter

class GiphyGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val adapter = SmartGridAdapter()
    private val recyclerView = RecyclerView(context)

    var callback: GPHGridCallback? = null
    var giphyLoadingProvider: GiphyLoadingProvider? = null
        set(value) {
            field = value
            adapter.loadingProvider = value ?: DefaultLoadingProvider
        }
    var showViewOnGiphy = true
    var fixedSizeCells = false
        set(value) {
            field = value
            adapter.cellSize = if (value) (resources.displayMetrics.density * 80).toInt() else LayoutParams.WRAP_CONTENT
        }

    init {
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = adapter
        adapter.h = { callback?.didSelectMedia(it) }
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setContent(content: GPHContent?) {
        // Media comes at once from content.load() and contentDidUpdate fires right here, while the
        // Giphy SDK's grid fetches results from the Giphy API in pages.
        val media = content?.load() ?: emptyList()
        adapter.submit(media)
        callback?.contentDidUpdate(media.size)
    }
}
