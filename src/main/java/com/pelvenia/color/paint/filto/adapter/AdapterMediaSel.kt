/*
 * Binds gallery media items to thumbnail cells in an adapter that supports loading more pages. The
 * thumbnail URI is chosen by type and loaded by Glide as a thumbSize square, center-cropped, with
 * rounded corners and GIF animation turned off. Only videos show an mm:ss duration.
 */
package com.pelvenia.color.paint.filto.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.video.editor.filto.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifOptions
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class AdapterMediaSel(
    layoutResId: Int = R.layout.adapter_mediasource,
    data: MutableList<MediaSource>? = null,
    var thumbSize: Int = 0
) : BaseQuickAdapter<MediaSource, BaseViewHolder>(layoutResId, null), LoadMoreModule {

    /**
     * UTC keeps the local time offset out, so the duration formats as elapsed milliseconds: 75000
     * gives 01:15, and because hours are dropped, 3,700,000 gives 01:40.
     */
    private val durationFormat = SimpleDateFormat("mm:ss", Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    private val dateFormat = SimpleDateFormat("yyyy-MM", Locale.ENGLISH)
    override fun convert(holder: BaseViewHolder, item: MediaSource) {
        val iv_media_thumb = holder.getView<ImageView>(R.id.iv_media_thumb)
        // An unknown type loads an empty path.
        val thumbUriPath = when (item.type) {
            "video" -> item.videoUri
            "photo" -> item.photoUri
            else -> ""
        }
        Glide.with(iv_media_thumb.context)
            .load(thumbUriPath)
            .override(thumbSize, thumbSize)
            .transform(CenterCrop(), RoundedCorners(20))
            .set(GifOptions.DISABLE_ANIMATION, true)
            .into(iv_media_thumb)

        val tvVideoDuration = holder.getView<TextView>(R.id.tv_video_duration)
        if (item.type.equals("video", true)) {
            tvVideoDuration.visibility = View.VISIBLE
            val duration = item.duration
            tvVideoDuration.text = durationFormat.format(duration)
        } else {
            tvVideoDuration.visibility = View.GONE
        }
    }
}
