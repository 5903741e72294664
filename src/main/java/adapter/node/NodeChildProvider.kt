/*
 * Binds child rows of a node list for BeanEditContent items whose type is "filter" or "effect". It
 * loads a rounded thumbnail sized to the thumb dimensions. It shows a two-digit position. It also
 * shows or hides the progress overlay, download icon, pro mark and settings frame from the bean's
 * state. The two branches differ in a few ways: filter picks a GIF when a dynamic sticker
 * thumbnail exists, effect caches only source data on disk, and each uses its own progress view.
 * cornerRadius is shared mutable state reused by every later bind. Other node classes or type
 * strings leave the row untouched.
 */
package adapter.node

import android.view.View
import android.widget.ImageView
import android.widget.TextView


import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.video.editor.filto.R

import app.analytics2.AndroidUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import java.io.File

/**
 * layoutId comes from the caller. proLocked is read on every bind, so changing it only affects
 * rows bound afterwards.
 */
class NodeChildProvider(override var layoutId: Int, var proLocked: Boolean) : BaseNodeProvider() {
    /**
     * 7 dp in whole pixels. It is replaced by the dimension resource only when this conversion
     * yields 0, and the replacement then sticks for all later binds.
     */
    var cornerRadius = AndroidUtils.dpToPx(7.0f).toInt()

    /**
     * Read once at construction and passed to Glide's override, so thumbnails are decoded at this
     * fixed size rather than the ImageView's measured size.
     */
    val thumbWidth =
        ZApp.instance.resources.getDimension(R.dimen.filter_content_width)
            .toInt()

    val thumbHeight =
        ZApp.instance.resources.getDimension(R.dimen.filter_content_height)
            .toInt()

    override fun convert(helper: BaseViewHolder, bean: BaseNode) {
        if (bean is BeanEditContent) {
            // Only "filter" and "effect" bind anything. Any other type string falls through to the
            // empty else branch.
            when (bean.type) {
                "filter" -> {
                    val imageView = helper.getView<ImageView>(R.id.iv_node_child)
                    // Same fallback as the effect branch. Whichever branch binds first fixes the
                    // radius for both.
                    if (cornerRadius == 0) {
                        cornerRadius = imageView.context.resources.getDimension(R.dimen.filter_child_corner_radius).toInt()
                    }
                    val viewFilterDownloadProgress =
                        helper.getView<View>(R.id.view_filter_download_progress)


                    // When contentSnapshot is null, no Glide request is made for this bind.
                    bean.contentSnapshot?.run {
                        var render: String?
                        val isGif: Boolean
                        // Local beans read the thumbnail from the app's asset folder. Remote beans
                        // prefer a non-empty thumbnailDynamicSticker, decoded as GIF, and
                        // otherwise fall back to thumbnail as a plain drawable.
                        if (bean.isLocalRes) {
                            render = "file:///android_asset/local_new/$thumbnail"
                            isGif = false
                        } else {
                            if (!thumbnailDynamicSticker.isNullOrEmpty()) {
                                render = thumbnailDynamicSticker
                                isGif = true
                            } else {
                                render = thumbnail
                                isGif = false
                            }
                        }
                        // asGif forces an animated GIF decode for the dynamic sticker. asDrawable
                        // lets Glide choose the resource type for everything else.
                        Glide.with(imageView)
                            .let {
                                if (isGif) {
                                    it.asGif()
                                } else {
                                    it.asDrawable()
                                }
                            }
                            .load(render)
                            .transform(RoundedCorners(cornerRadius))
                            .override(thumbWidth, thumbHeight)
                            .into(imageView)
                    }

                    val tvPosition = helper.getView<TextView>(R.id.tv_position)
                    // Zero-pads to at least two digits: 3 becomes "03", while 12 and 123 are
                    // unchanged.
                    tvPosition.text = "%02d".format(bean.adapterSequence)

                    // The overlay is hidden at exactly 0 and at 1 or above. Any other value, for
                    // example 0.4, shows it.
                    if (bean.progress == 0f || bean.progress >= 1.0f) {
                        viewFilterDownloadProgress.visibility = View.GONE
                    } else {
                        viewFilterDownloadProgress.visibility = View.VISIBLE
                    }

                    val ivDownload = helper.getView<ImageView>(R.id.iv_download)
                    // If the path that getResourceDir returns for this bean exists on disk, the
                    // download icon is hidden. Otherwise it is shown.
                    val f = File(bean.let { AndroidUtils.getResourceDir(bean) })
                    if (f.exists()) {
                        ivDownload.visibility = View.GONE
                    } else {
                        ivDownload.visibility = View.VISIBLE
                        // downLoadFailed picks which of the two drawables the visible download
                        // icon shows.
                        if (bean.downLoadFailed) {
                            helper.setImageResource(R.id.iv_download, R.drawable.filto_android100_76)
                        } else {
                            helper.setImageResource(R.id.iv_download, R.drawable.filto_android100_75)
                        }
                    }

                    val flChildSetting = helper.getView<View>(R.id.fl_node_child_setting)
                    // The settings frame appears only on the selected row.
                    if (bean.isSelect) {
                        flChildSetting.visibility = View.VISIBLE
                    } else {
                        flChildSetting.visibility = View.GONE
                    }

                    //pro标识
                    val ivProMark = helper.getView<ImageView>(R.id.iv_pro_mark)
                    // When proLocked is true, the mark is hidden whatever the lockType. Otherwise
                    // only lockType 2 or 3 shows it; 1 and any other value hide it.
                    if (proLocked) {
                        ivProMark.visibility = View.GONE
                    } else {
                        when (bean.lockType) {
                            1 -> {
                                ivProMark.visibility = View.GONE
                            }
                            2, 3 -> {
                                ivProMark.visibility = View.VISIBLE
                                ivProMark.setImageResource(R.drawable.filto_android100_18)
                            }
                            else -> {
                                ivProMark.visibility = View.GONE
                            }
                        }
                    }
                }
                "effect" -> {
                    val imageView = helper.getView<ImageView>(R.id.iv_node_child)
                    if (cornerRadius == 0) {
                        cornerRadius = imageView.context.resources.getDimension(R.dimen.filter_child_corner_radius).toInt()
                    }
                    // Effects have no GIF choice here. The same thumbnail field is loaded and
                    // Glide picks the resource type.
                    val render = if (bean.isLocalRes) {
                        "file:///android_asset/local_new/${bean.contentSnapshot?.thumbnail}"
                    } else {
                        bean.contentSnapshot?.thumbnail
                    }

                    // DiskCacheStrategy.DATA keeps only the fetched source on disk, so the
                    // resized, rounded result is decoded again from it on each miss in memory.
                    Glide.with(imageView)
                        .load(render)
                        .transform(RoundedCorners(cornerRadius))
                        .override(thumbWidth, thumbHeight)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView)

                    val viewEffectDownloadProgress =
                        helper.getView<View>(R.id.view_effect_download_progress)

                    // Same rule as the filter branch, applied to the effect-specific progress
                    // view.
                    if (bean.progress == 0f || bean.progress >= 1.0f) {
                        viewEffectDownloadProgress.visibility = View.GONE
                    } else {
                        viewEffectDownloadProgress.visibility = View.VISIBLE
                    }

                    // Same two-digit padding as the filter branch, set through the holder instead.
                    helper.setText(R.id.tv_position, "%02d".format(bean.adapterSequence))

                    val ivDownload = helper.getView<ImageView>(R.id.iv_download)
                    // Same existence check as the filter branch: an existing resource path hides
                    // the icon.
                    if (File(AndroidUtils.getResourceDir(bean)).exists()) {
                        ivDownload.visibility = View.GONE
                    } else {
                        ivDownload.visibility = View.VISIBLE
                        if (bean.downLoadFailed) {
                            helper.setImageResource(
                                R.id.iv_download,
                                R.drawable.filto_android100_76
                            )
                        } else {
                            helper.setImageResource(R.id.iv_download, R.drawable.filto_android100_75)
                        }
                    }

                    //pro标识
                    val ivProMark = helper.getView<ImageView>(R.id.iv_pro_mark)
                    if (proLocked) {
                        // setGone with true hides the view, matching the filter branch's GONE.
                        helper.setGone(R.id.iv_pro_mark, true)
                    } else {
                        // Same lockType mapping as the filter branch: only 2 or 3 shows the mark.
                        when (bean.lockType) {
                            1 -> {
                                ivProMark.visibility = View.GONE
                            }
                            2, 3 -> {
                                ivProMark.visibility = View.VISIBLE
                                ivProMark.setImageResource(R.drawable.filto_android100_18)
                            }
                            else -> {
                                ivProMark.visibility = View.GONE
                            }
                        }
                    }

                    val flChildSetting = helper.getView<View>(R.id.fl_node_child_setting)
                    // Only the selected effect row shows the settings frame.
                    if (bean.isSelect) {
                        flChildSetting.visibility = View.VISIBLE
                    } else {
                        flChildSetting.visibility = View.GONE
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Type 2 routes child nodes to this provider. NodeParentProvider uses 1, so the two must stay
     * distinct within one adapter.
     */
    override val itemViewType: Int
        get() = 2
}
