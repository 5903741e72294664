// Stand-in for the Giphy SDK's grid adapter (see com.giphy.sdk.core.GiphyStandIn): one GifView per media;
// a tap calls h (item selected), a long press f (item and position).
package com.giphy.sdk.ui.universallist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.DefaultLoadingProvider
import com.giphy.sdk.ui.GiphyLoadingProvider
import com.giphy.sdk.ui.views.GifView

class SmartGridAdapter : RecyclerView.Adapter<SmartViewHolder>() {
    private val items = ArrayList<Media>()
    var h: (Media) -> Unit = {}
    var f: (Media, Int) -> Unit = { _, _ -> }
    var loadingProvider: GiphyLoadingProvider = DefaultLoadingProvider
    var cellSize = ViewGroup.LayoutParams.MATCH_PARENT

    fun submit(media: List<Media>) {
        items.clear()
        items.addAll(media)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Media = items[position]

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmartViewHolder {
        val gifView = GifView(parent.context)
        gifView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize)
        val holder = SmartViewHolder(gifView)
        gifView.setOnClickListener {
            if (holder.adapterPosition > -1) h(getItem(holder.adapterPosition))
        }
        gifView.setOnLongClickListener {
            if (holder.adapterPosition > -1) f(getItem(holder.adapterPosition), holder.adapterPosition)
            true
        }
        return holder
    }

    override fun onBindViewHolder(holder: SmartViewHolder, position: Int) {
        holder.gifView.setImageDrawable(loadingProvider.getLoadingDrawable(position))
        holder.gifView.media = getItem(position)
    }
}
