// Stand-in for the Giphy SDK's loading-drawable provider of grid cells (see com.giphy.sdk.core.GiphyStandIn).
package com.giphy.sdk.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

interface GiphyLoadingProvider {
    fun getLoadingDrawable(position: Int): Drawable
}

/** The grid's own placeholders: a grey that alternates with the cell position. */
object DefaultLoadingProvider : GiphyLoadingProvider {
    override fun getLoadingDrawable(position: Int): Drawable =
        ColorDrawable(if (position % 2 == 0) Color.LTGRAY else Color.GRAY)
}
