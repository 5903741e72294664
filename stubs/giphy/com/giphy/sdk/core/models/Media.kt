// Stand-in for the Giphy SDK's Media (see com.giphy.sdk.core.GiphyStandIn): only the id the app reads.
package com.giphy.sdk.core.models

data class Media(val id: String)
