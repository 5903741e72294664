// Stand-in for the Giphy SDK's GifTrackingManager (see com.giphy.sdk.core.GiphyStandIn): it keeps the
// actions it is told of instead of sending them to Giphy.
package com.giphy.sdk.tracking

import com.giphy.sdk.analytics.models.enums.ActionType
import com.giphy.sdk.core.models.Media

class GifTrackingManager {
    val actions = ArrayList<Pair<String, ActionType>>()

    fun b(media: Media, action: ActionType) {
        actions.add(media.id to action)
    }
}
