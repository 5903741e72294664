// Stand-in for the Giphy SDK's analytics ActionType (see com.giphy.sdk.core.GiphyStandIn).
package com.giphy.sdk.analytics.models.enums

enum class ActionType { SEEN, CLICK, SENT }
