// Stand-in for the Giphy SDK's GPHContent (see com.giphy.sdk.core.GiphyStandIn): what a grid shows,
// trending (every held GIF) or a search.
package com.giphy.sdk.ui.pagination

import com.giphy.sdk.core.GiphyStandIn
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.MediaType

class GPHContent private constructor(val mediaType: MediaType, val searchQuery: String) {
    internal fun load(): List<Media> = GiphyStandIn.search(searchQuery)

    companion object {
        val trendingStickers: GPHContent get() = GPHContent(MediaType.sticker, "")

        fun searchQuery(search: String, mediaType: MediaType = MediaType.gif) = GPHContent(mediaType, search)
    }
}
