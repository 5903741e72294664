/*
 * Renders one background choice per row: either a solid color square or a blurred image loaded
 * from the item's media URI. A selection border is drawn around the row whose adapter position
 * equals selectPosition, and its drawable depends on whether the color is white, black or
 * something else. selectPosition is delegated to BackgroundChangeObserver, which is given this
 * adapter.
 */
package com.pelvenia.color.paint.filto.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.bean.BeanBg
import adapter.support.BackgroundChangeObserver
import com.pelvenia.color.paint.filto.transform.BlurTransformation
import com.video.editor.filto.R

/**
 * 背景变更　item
 */
class AdapterBg(holderLayoutId: Int = R.layout.adapter_bg, beans: MutableList<BeanBg>? = null) :
    BaseQuickAdapter<BeanBg, BaseViewHolder>(holderLayoutId, beans) {

    var selectPosition by BackgroundChangeObserver(1, 1, this)

    override fun convert(holder: BaseViewHolder, item: BeanBg) {
        val imageView = holder.getView<ImageView>(R.id.iv_blur_bg)
        val adapterPosition = holder.adapterPosition
        val vSelBorder = holder.getView<View>(R.id.v_sel_border)
        val vBlackBorder = holder.getView<View>(R.id.v_black_border)
        when (item.color) {
            "FFFFFF" -> {
                vSelBorder.setBackgroundResource(R.drawable.bg_bg_white_sel)
            }
            "000000" -> {
                vSelBorder.setBackgroundResource(R.drawable.bg_bg_black_sel)
            }
            else -> {
                vSelBorder.setBackgroundResource(R.drawable.bg_bg_sel)
            }
        }

        when (item.color) {
            "000000" -> {
                vBlackBorder.visibility = View.VISIBLE
            }
            else -> {
                vBlackBorder.visibility = View.GONE
            }
        }

        // This check runs after the black-only border has been set, so a selected black item ends
        // with the selection border shown and the black border hidden.
        if (adapterPosition == selectPosition) {
            //选中状态
            vSelBorder.visibility = View.VISIBLE
            vBlackBorder.visibility = View.GONE
        } else {
            //非选中状态
            vSelBorder.visibility = View.GONE
        }
        // When mediaUri is null or empty and color is also empty, nothing here touches the image
        // view, so it keeps whatever the recycled holder showed before.
        if (item.mediaUri.isNullOrEmpty()) {
            if (item.color.isNotEmpty()) {
                imageView.setImageDrawable(null)
                // Color.parseColor needs a leading '#', so for example "FFFFFF" becomes "#FFFFFF";
                // text that is not a valid color makes parseColor throw IllegalArgumentException.
                val hashColor = "#${item.color}"
                imageView.setBackgroundColor(Color.parseColor(hashColor))
            }
        } else {
            // The view's layout-param size is passed to Glide's override, so the decoded bitmap is
            // requested at that size rather than measured from the view.
            val width = imageView.layoutParams.width
            val height = imageView.layoutParams.height
            imageView.setBackgroundColor(Color.WHITE)
            Glide.with(imageView.context).load(item.mediaUri).override(width, height).transform(
                BlurTransformation(imageView.context, 8, 1)).into(imageView)
        }
    }
}
