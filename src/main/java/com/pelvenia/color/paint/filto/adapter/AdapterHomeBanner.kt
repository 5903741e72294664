/*
 * Makes a non-empty banner list look endless. The item count is reported as Int.MAX_VALUE, and
 * getItem and getItemViewType wrap each position back into the real data by modulo. An empty list
 * reports zero items. Each bound row loads the item's android_extension_img into the banner image
 * with Glide.
 */
package com.pelvenia.color.paint.filto.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.video.editor.filto.R
import com.bumptech.glide.Glide

class AdapterHomeBanner : BaseQuickAdapter<BeanHomeRecommendItemV2, BaseViewHolder> {

    /**
     * The superclass starts with no data, so items must be set before anything is shown.
     */
    constructor(layoutId: Int = R.layout.adapter_home_banner, list: List<Any>? = null)  : super(layoutId, null) {
    }

    override fun convert(holder: BaseViewHolder, item: BeanHomeRecommendItemV2) {
        val bean = item
        val imageView = holder.getView<ImageView>(R.id.iv_home_banner)
        Glide.with(imageView.context)
            .load(bean.android_extension_img)
            .into(imageView)
    }

    /**
     * Wraps positions into the real list, so with 3 items, position 7 maps to 7 % 3 = 1.
     */
    override fun getItem(position: Int): BeanHomeRecommendItemV2 {
        val data = this.data
        return if (data.isNullOrEmpty()) {
            super.getItem(position)
        } else {
            super.getItem(position % this.data.size)
        }
    }

    /**
     * A non-empty list reports Int.MAX_VALUE rows, which lets the banner scroll far in either
     * direction from a middle start.
     */
    override fun getItemCount(): Int {
        val data = this.data
        return if (data.isNullOrEmpty()) {
            0
        } else {
            Int.MAX_VALUE
        }
    }

    /**
     * View types use the same wrapped position as getItem, so each row's type matches the item it
     * binds.
     */
    override fun getItemViewType(position: Int): Int {
        val data = this.data
        return if (data.isNullOrEmpty()) {
            super.getItemViewType(position)
        } else {
            super.getItemViewType(position % this.data.size)
        }
    }
}
