// Stand-in for the Giphy SDK's MediaType (see com.giphy.sdk.core.GiphyStandIn).
package com.giphy.sdk.core.models.enums

enum class MediaType { gif, sticker, text, emoji, video }
