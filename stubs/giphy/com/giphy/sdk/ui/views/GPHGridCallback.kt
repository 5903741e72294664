// Stand-in for the Giphy SDK's grid callback (see com.giphy.sdk.core.GiphyStandIn).
package com.giphy.sdk.ui.views

import com.giphy.sdk.core.models.Media

interface GPHGridCallback {
    fun contentDidUpdate(resultCount: Int)
    fun didSelectMedia(media: Media)
}
