/*
 * Binds aspect ratio choices to cells and marks the one at selPosition with a border, stronger
 * text and its selected icon, while the rest are dimmed and show their unselected icon.
 * selPosition starts at 0 and is delegated to a RatioChangeObserver that is given this adapter.
 */
package com.pelvenia.color.paint.filto.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import adapter.support.RatioChangeObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.bean.BeanRatio
import com.video.editor.filto.R

class AdapterRatio(
    layoutResId: Int = R.layout.adapter_ratio,
    data: MutableList<BeanRatio>? = null
) : BaseQuickAdapter<BeanRatio, BaseViewHolder>(layoutResId, null) {

    /**
     * The initial selection is position 0.
     */
    var selPosition: Int by RatioChangeObserver(0, 0, this)

    override fun convert(holder: BaseViewHolder, item: BeanRatio) {
        val position = holder.adapterPosition

        val tv_ratio = holder.getView<TextView>(R.id.tv_ratio)
        val iv_ratio = holder.getView<ImageView>(R.id.iv_ratio)
        val v_sel_border = holder.getView<View>(R.id.v_sel_border)

        tv_ratio.setTextColor(0xFFFFFFFF.toInt())

        // The adapter position is compared here, so with selPosition 2 only the third cell gets
        // the border and 0.9 alpha, and every other cell gets 0.4.
        if (position == selPosition) {
            v_sel_border.visibility = View.VISIBLE
            tv_ratio.alpha = 0.9f
            // imageSelRes decides the icon's visibility in both branches, so a value of -1 there
            // hides the icon even when the cell is unselected.
            if (item.imageSelRes != -1) {
                iv_ratio.visibility = View.VISIBLE
                iv_ratio.setImageResource(item.imageSelRes)
            } else {
                iv_ratio.visibility = View.GONE
            }
        } else {
            v_sel_border.visibility = View.GONE
            tv_ratio.alpha = 0.4f
            if (item.imageSelRes != -1) {
                iv_ratio.visibility = View.VISIBLE
                iv_ratio.setImageResource(item.imageUnSelRes)
            } else {
                iv_ratio.visibility = View.GONE
            }
        }

        // The last cell always shows a fixed 5.8-inch label instead of its ratioStr.
        if (position == data.size - 1) {
            tv_ratio.text = "5.8\""
        } else {
            tv_ratio.text = item.ratioStr
        }
    }
}
