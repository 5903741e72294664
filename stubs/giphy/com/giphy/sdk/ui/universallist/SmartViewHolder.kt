// Stand-in for the Giphy SDK's grid cell holder (see com.giphy.sdk.core.GiphyStandIn).
package com.giphy.sdk.ui.universallist

import androidx.recyclerview.widget.RecyclerView
import com.giphy.sdk.ui.views.GifView

class SmartViewHolder(val gifView: GifView) : RecyclerView.ViewHolder(gifView)
