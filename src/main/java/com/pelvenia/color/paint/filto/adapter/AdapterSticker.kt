/*
 * Binds each sticker row: it picks a thumbnail URI, loads it with Glide, then sets the download
 * progress bar, the download icon and the lock mark from the item's fields. The dynamic thumbnail
 * is preferred over the static one. Items flagged as local get the bundled asset folder as a
 * prefix. hideProMark is read on every bind, so changing it only shows on rows bound afterwards.
 */
package com.pelvenia.color.paint.filto.adapter

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.view.ViewStickerProgress
import com.video.editor.filto.R
import app.analytics2.AndroidUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File

/**
 * Glide requests are made with the given fragment, so they follow that fragment's lifecycle.
 */
class AdapterSticker(
    layoutResId: Int = R.layout.adapter_sticker_filto,
    list: List<BeanEditContent>? = null,
    var hideProMark: Boolean,
    private val fragment: Fragment,
) :
    BaseQuickAdapter<BeanEditContent, BaseViewHolder>(layoutResId, null) {

    override fun convert(holder: BaseViewHolder, item: BeanEditContent) {
        val ivSticker = holder.getView<ImageView>(R.id.iv_sticker_filto)
        var thumbUri = if (item.isLocalRes) {
            if (item.contentSnapshot?.thumbnailDynamicSticker.isNullOrEmpty()) {
                ("file:///android_asset/local_sticker/" + item.contentSnapshot?.thumbnail)
            } else {
                ("file:///android_asset/local_sticker/" + item.contentSnapshot?.thumbnailDynamicSticker)
            }
        } else {
            if (item.contentSnapshot?.thumbnailDynamicSticker.isNullOrEmpty()) {
                item.contentSnapshot?.thumbnail
            } else item.contentSnapshot?.thumbnailDynamicSticker
        }
        // A null or empty URI makes no Glide request at all.
        if (!thumbUri.isNullOrEmpty()) {
            Glide.with(fragment)
                .run {
                    // Only URIs ending in ".gif" take the separate loader chain; every other URI
                    // goes through load.
                    when (thumbUri?.endsWith(".gif")) {
                        true -> {
                            // DATA keeps the downloaded source bytes in the disk cache rather than
                            // decoded frames.
                            asGif().diskCacheStrategy(DiskCacheStrategy.DATA).load(thumbUri)
                        }
                        else -> {
                            load(thumbUri)
                        }
                    }
                }
                .into(ivSticker)
        }

        val svProgress = holder.getView<ViewStickerProgress>(R.id.vsp_sticker)
        // The bar shows only for values strictly between 0 and 1, such as 0.4. A value of 0 or
        // below, or of 1 or above, hides it.
        if(item.progress<=0||item.progress>=1f){
            svProgress.visibility=View.GONE
        }else{
            svProgress.visibility=View.VISIBLE
            svProgress.setProgressValue(item.progress)
        }


        val downloadIchao = holder.getView<ImageView>(R.id.iv_download)


        // The download icon is hidden once the item's resource path exists on disk. Otherwise it
        // shows one of two drawables, chosen by whether the download failed.
        if(File(AndroidUtils.getResourceDir(item)).exists()){
            downloadIchao.visibility=View.GONE
        }else{
            downloadIchao.visibility=View.VISIBLE
            if (item.downLoadFailed) {
                holder.setImageResource(R.id.iv_download,R.drawable.filto_android100_76);
            }else{
                holder.setImageResource(R.id.iv_download,R.drawable.filto160_8);
            }
        }

        // lock图
        var ivProMark = holder.getView<ImageView>(R.id.iv_pro_mark)
        if(hideProMark){
            ivProMark.visibility=View.GONE;
        }else{
            // Only lock types 2 and 3 show the mark. Type 1 and every other value hide it.
            when (item.lockType) {
                2, 3 -> {
                    ivProMark.visibility=View.VISIBLE;
                    ivProMark.setImageResource(R.drawable.filto_android100_18);
                }
                1 ->{
                    ivProMark.visibility=View.GONE;
                }
                else ->{
                    ivProMark.visibility=View.GONE;
                }
            }
        }
    }
}
