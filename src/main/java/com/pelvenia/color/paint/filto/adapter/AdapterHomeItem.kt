/*
 * Binds home recommendation beans to fixed-width grid cells in one of two modes chosen by
 * isLoading. While loading, the adapter reports three cells, all backed by one shared empty bean
 * with view type 0, each square and showing only the holder view. Once loaded, each cell's height
 * follows the bean's resourceRatio, the badges and type label come from the bean, and Glide loads
 * the image with a listener that is handed the holder view. isLoading is a plain field, so setting
 * it does not by itself refresh the list. When a cell is attached to the window, a show event is
 * reported once per bean.
 */
package com.pelvenia.color.paint.filto.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import adapter.support.HideViewListener
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.video.editor.filto.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * isPurchased is read at each bind, so a change shows only on cells bound afterwards, and
 * itemWidth sets the width of every cell.
 */
class AdapterHomeItem(
    val mContext: Context,
    val categoryName: String,
    var isPurchased: Boolean,
    val itemWidth: Int,
    layoutResId: Int = R.layout.adapter_home_item,
    data: MutableList<BeanHomeRecommendItemV2>? = null
) : BaseQuickAdapter<BeanHomeRecommendItemV2, BaseViewHolder>(layoutResId, null) {

    companion object {
        @JvmStatic
        fun createEmptyBean(item: AdapterHomeItem): BeanHomeRecommendItemV2 =
            BeanHomeRecommendItemV2()
    }

    /**
     * Starts true, so a new adapter shows three placeholder cells until a caller sets it to false.
     */
    var isLoading = true

    // Shared empty bean served for every slot while loading
    private val placeholderItem by lazy(LazyThreadSafetyMode.NONE) { createEmptyBean(this) }

    override fun convert(holder: BaseViewHolder, item: BeanHomeRecommendItemV2) {
        val container = holder.getView<View>(R.id.cl_home_item_container)
        val containerLP = container.layoutParams
        containerLP.width = itemWidth

        // Height is the width times the second part of resourceRatio over the first: with
        // itemWidth 300, "3:4" gives 400, and "16:9" gives 168.75, which is truncated to 168.
        containerLP.height = if (!isLoading) {
            val scale = item.resourceRatio
            (containerLP.width * if (!scale.isNullOrEmpty()) {
                val split = scale.split(":")
                // A ratio with no colon or with a non-numeric part throws here and falls back to
                // 1, which gives a square cell, the same as a null or empty ratio.
                runCatching { split[1].toFloat() / split[0].toFloat() }.getOrDefault(1f)
            } else {
                1f
            }).toInt()
        } else {
            itemWidth
        }

        val iv_new = holder.getView<View>(R.id.iv_new)
        val iv_hot = holder.getView<View>(R.id.iv_hot)
        val iv_pro = holder.getView<View>(R.id.iv_pro)
        val llHomeItemDes = holder.getView<View>(R.id.ll_home_item_des)
        val vHolderView = holder.getView<View>(R.id.v_loading_holder_view)
        if (isLoading) {
            llHomeItemDes.visibility = View.GONE
            iv_new.visibility = View.GONE
            iv_hot.visibility = View.GONE
            iv_pro.visibility = View.GONE
            vHolderView.visibility = View.VISIBLE
        } else {
            llHomeItemDes.visibility = View.VISIBLE

            if (item.newStatus == 1) {
                iv_new.visibility = View.VISIBLE
            } else {
                iv_new.visibility = View.GONE
            }

            // The hot badge wins over the new badge, so a bean with both flags set shows only hot.
            if (item.resourceHot == "1") {
                iv_hot.visibility = View.VISIBLE
                iv_new.visibility = View.GONE
            } else {
                iv_hot.visibility = View.GONE
            }

            // When purchased, the pro badge stays hidden whatever itemPro holds.
            if (isPurchased) {
                iv_pro.visibility = View.GONE
            } else {
                if (item.itemPro == 1) {
                    iv_pro.visibility = View.VISIBLE
                } else {
                    iv_pro.visibility = View.GONE
                }
            }

            val tv_type = holder.getView<TextView>(R.id.tv_type)
            val tv_name = holder.getView<TextView>(R.id.tv_name)
            // "effect" and "sectionEffect" share one label, and any other type leaves the label
            // empty.
            tv_type.text = when (item.resourceType) {
                "filter" -> mContext.getString(R.string.tool_filters)
                "effect", "sectionEffect" -> mContext.getString(R.string.tool_effects)
                "sticker" -> mContext.getString(R.string.tool_stickers)
                else -> ""
            }
            tv_name.text = item.presentationName

            val iv_home_item = holder.getView<ImageView>(R.id.iv_home_item)
            Glide.with(mContext)
                .load(item.android_extension_img)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(HideViewListener(vHolderView))
                .into(iv_home_item)
        }
    }

    /**
     * While loading, every position returns the same placeholder, so positions never index the
     * data list, which may still be empty.
     */
    override fun getItem(position: Int): BeanHomeRecommendItemV2 {
        return if (isLoading) placeholderItem else super.getItem(position)
    }

    override fun getItemCount(): Int {
        if (isLoading) return 3
        return if (data.isNullOrEmpty()) 0 else super.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        if (isLoading) return 0
        return super.getItemViewType(position)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        try {
            // A blank category name turns reporting off. Otherwise the bean's isReportEvent flag
            // is set before tracking, so a bean scrolled back into view is not reported again, and
            // any exception is logged instead of thrown.
            if (categoryName.isEmpty()) return
            val productInfo = getItemOrNull(holder.adapterPosition)
            if (productInfo is BeanHomeRecommendItemV2) {
                if (!productInfo.isReportEvent) {
                    productInfo.isReportEvent = true
                    EventTracker.trackEvent(
                        "show_home_resource",
                        holder.itemView.context,
                        "name", productInfo.name ?: "",
                        "function", productInfo.resourceType,
                        "res_tab", categoryName
                    )
                }
            }
        } catch (ex: Exception) {
            AndroidUtils.logTagged(msg = "view report event error==${ex.message}")
        }
    }
}
