/*
 * Binds sticker-timeline thumbnails and marks the selected row with a coloured border. Each bind
 * loads the item's thumbnail with Glide, then compares the holder's adapter position with
 * selPosition. The matching row shows the focus border, stroked in a colour picked by its
 * position, and every other row shows the default border. selPosition is delegated to
 * StickerTimeChangeObserver, which is given this adapter.
 */
package com.pelvenia.color.paint.filto.adapter

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.bean.BeanStickerTimeWrapper
import com.video.editor.filto.R
import adapter.support.StickerTimeChangeObserver
import com.bumptech.glide.load.engine.DiskCacheStrategy

class AdapterStickerTime (val fragment: Fragment,
                          layoutResId: Int = R.layout.adapter_sticker_time,
                          list: List<BeanStickerTimeWrapper>? = null) :
    BaseQuickAdapter<BeanStickerTimeWrapper, BaseViewHolder>(layoutResId, null) {

    var selPosition:Int by StickerTimeChangeObserver(-1,-1,this)

    /**选中边框的宽度*/
    private val strokeWidth: Int by lazy {
        (Resources.getSystem().displayMetrics.density * 2 + 0.5f).toInt()
    }

    override fun convert(holder: BaseViewHolder, item: BeanStickerTimeWrapper) {
        val ivSticker = holder.getView<ImageView>(R.id.iv_sticker_time)
        var uri =item.filterThumbUrl
        if (!uri.isNullOrEmpty()) {
            Glide.with(fragment)
                .run {
                    // GIF URIs are decoded as animated GIFs with their source data cached on disk.
                    // Any other URI uses the default load.
                    when (uri.endsWith(".gif")) {
                        true -> {
                            asGif().diskCacheStrategy(DiskCacheStrategy.DATA).load(uri)
                        }
                        else -> {
                            load(uri)
                        }
                    }
                }
                .into(ivSticker)
        }

        val svSelFocus = holder.getView<View>(R.id.v_sticker_sel_border)
        val svSelDefault = holder.getView<View>(R.id.v_sticker_default_border)

        // adapterPosition is -1 when the holder has no current adapter position.
        val curPosition=holder.adapterPosition

        if (curPosition==selPosition) {
            svSelFocus.background.let{
                if (it is GradientDrawable) {
                    val drawable =it
                    // The stroke is 2 dp rounded to whole pixels: density 2.75 gives 6 px and 1.5
                    // gives 3 px. It is applied only to a GradientDrawable background; any other
                    // background is left unchanged.
                    drawable.setStroke(strokeWidth,
                        when (curPosition%6) {
                            0 -> {
                                Color.parseColor("#FF4790FF")
                            }
                            1 -> {
                                Color.parseColor("#FFa64dff")
                            }
                            2 -> {
                                Color.parseColor("#FFf4aa3c")
                            }
                            3 -> {
                                Color.parseColor("#FF6556ff")
                            }
                            4 -> {
                                Color.parseColor("#FF38bfb7")
                            }
                            5 -> {
                                Color.parseColor("#FFe774e8")
                            }
                            else -> {
                               Color.WHITE
                            }
                        }
                    )
                }
            }
            svSelFocus.visibility=View.VISIBLE
            svSelDefault.visibility=View.GONE
        }else{
            svSelFocus.visibility=View.GONE
            svSelDefault.visibility=View.VISIBLE
        }

    }
}
