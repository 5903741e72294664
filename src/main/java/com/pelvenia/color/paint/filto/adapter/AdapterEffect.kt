/*
 * Binds a multi-type list of BeanEditContent items. Type 0 cells show a rounded thumbnail scaled
 * up when selected, plus markers for new, downloading, not yet downloaded or failed, and locked, a
 * click hint and a settings entry. Types 1 and 2 only switch the expand/collapse icon. Changing
 * showItemClickStatus clears a guide flag and rebinds the whole list. Each time a holder is
 * attached, a view event is sent for its item, but at most once per bean, guarded by the
 * isReportEvent flag.
 */
package com.pelvenia.color.paint.filto.adapter

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.ZApp
import app.analytics.EventTracker
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import app.prefs.store.GuideConfig
import app.analytics2.AndroidUtils
import com.video.editor.filto.R
import java.io.File
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class AdapterEffect(
    private var isContentFromHomeLink: Boolean,
    var userSub: Boolean,
    val mediaType: String,
    private val isCompleteTimeMode: Boolean
) : BaseMultiItemQuickAdapter<BeanEditContent, BaseViewHolder>(null) {

    /**
     * 6dp converted with the system display metrics, for example 18px at density 3.0; convert
     * falls back to a dimen resource only if this comes out as 0.
     */
    private var childCornerRadius: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt()
    private val filterContentWidth: Int = ZApp.instance.resources.getDimension(R.dimen.filter_content_width).toInt()
    private val filterContentHeight: Int = ZApp.instance.resources.getDimension(R.dimen.filter_content_height).toInt()
    /**
     * Starts true only when the content did not come from a home link and both GuideConfig flags
     * are set; writes go through ShowItemClickStatusProperty.
     */
    var showItemClickStatus by ShowItemClickStatusProperty(!isContentFromHomeLink && GuideConfig.needShowEffectItemClick && GuideConfig.needShowItemClickStatus, this)

    init {
        // Layout type -1 is registered, but convert has no branch for it, so those rows show the
        // layout without any data bound.
        addItemType(-1, R.layout.adapter_filter_content_satisfied)
        addItemType(0, R.layout.adapter_effect_node_child)
        addItemType(1, R.layout.adapter_filter_content_expand_collapse_hide)
        addItemType(2, R.layout.adapter_filter_content_expand_collapse_hide)
    }

    private fun updateExpandCollapseFlag(expand: Boolean, holder: BaseViewHolder) {
        val ivFlag = holder.getView<ImageView>(R.id.iv_expand_collapse_flag)
        if (expand) {
            ivFlag.setImageResource(R.drawable.filto_android170_9)
        } else {
            ivFlag.setImageResource(R.drawable.filto_android170_10)
        }
    }

    override fun convert(holder: BaseViewHolder, item: BeanEditContent) {
        when (item.itemType) {
            0 -> {
                val nodeContainer: View = holder.getView<View>(R.id.rl_effect_node_container)
                if (item.isSelect) {
                    nodeContainer.scaleX = 1.14f
                    nodeContainer.scaleY = 1.14f
                } else {
                    nodeContainer.scaleX = 1.0f
                    nodeContainer.scaleY = 1.0f
                }
                val imageView: ImageView = holder.getView<ImageView>(R.id.iv_node_child)
                if (childCornerRadius == 0) {
                    childCornerRadius = imageView.context.resources.getDimension(R.dimen.filter_child_corner_radius).toInt()
                }

                //本地资源图片在本应用安装包的私有目录中
                val path = if (item.isLocalRes) {
                    "file:///android_asset/local_new/${item.contentSnapshot?.thumbnail}"
                } else {
                    item.contentSnapshot?.thumbnail
                }

                // The thumbnail is cropped to rounded corners at the filter content dimensions.
                // DiskCacheStrategy.DATA keeps only the source data on disk, so the transformation
                // is applied again on each decode.
                Glide.with(imageView).load(path).transform(RoundedCorners(childCornerRadius)).override(filterContentWidth, filterContentHeight).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView)

                val ivNewTag: View = holder.getView<View>(R.id.iv_new_mark)
                // Only the exact string "0" hides the new mark; any other value shows it.
                if (item.newStatus == "0") {
                    ivNewTag.visibility = View.GONE
                } else {
                    ivNewTag.visibility = View.VISIBLE
                }
                val viewEffectDownloadProgress = holder.getView<View>(R.id.view_effect_download_progress);
                // The progress overlay shows only while progress is strictly between 0 and 1, for
                // example 0.4; 0 means not started and 1 or more means finished.
                if (item.progress == 0f || item.progress >= 1f) {
                    viewEffectDownloadProgress.visibility = View.GONE
                } else {
                    viewEffectDownloadProgress.visibility = View.VISIBLE
                }
                //具体内容位置：名称 序列号
                val adapterSequence = item.adapterSequence
                // A sequence of 0 shows just the name; otherwise the number is appended, for
                // example "Glow 3".
                if (adapterSequence == 0) {
                    holder.setText(R.id.tv_position, String.format("%s", item.presentationName))
                } else {
                    holder.setText(R.id.tv_position, String.format("%s %d", item.presentationName, item.adapterSequence))
                }
                val ivDownLoad = holder.getView<ImageView>(R.id.iv_download)
                // The download icon is hidden once the item's resource directory exists on disk.
                // Otherwise it shows the failed icon if the last download failed, or the normal
                // download icon if not.
                if (File(AndroidUtils.getResourceDir(item)).exists()) {
                    ivDownLoad.visibility = View.GONE
                } else {
                    ivDownLoad.visibility = View.VISIBLE
                    if (item.downLoadFailed) {
                        holder.setImageResource(R.id.iv_download, R.drawable.filto_android100_76)
                    } else {
                        holder.setImageResource(R.id.iv_download, R.drawable.filto_android100_75)
                    }
                }
                val ivProMark = holder.getView<ImageView>(R.id.iv_pro_mark)
                // Subscribers never see the badge. For other users, lockType 2 and 3 show the same
                // pro badge, while 1 and any other value hide it.
                if (userSub) {
                    //如果是会员用户无需展示 pro 标记
                    ivProMark.visibility = View.GONE
                } else {
                    when (item.lockType) {
                        1 -> {
                            //不需要展示 pro 标记
                            ivProMark.visibility = View.GONE
                        }
                        2 -> {
                            //展示 pro 标记
                            ivProMark.visibility = View.VISIBLE
                            ivProMark.setImageResource(R.drawable.filto_android170_11)
                        }
                        3 -> {
                            ivProMark.visibility = View.VISIBLE
                            ivProMark.setImageResource(R.drawable.filto_android170_11)
                        }
                        else -> {
                            ivProMark.visibility = View.GONE
                        }
                    }
                }
                val clickHint = holder.getView<View>(R.id.lav_item_click)
                val currPosition = holder.adapterPosition
                // The tap hint appears only on the first row, and only while showItemClickStatus
                // is true.
                if (showItemClickStatus && currPosition == 0) {
                    clickHint.visibility = View.VISIBLE
                } else {
                    clickHint.visibility = View.GONE
                }
                val layoutNodeChildSetting = holder.getView<View>(R.id.fl_node_child_setting)
                //默认 设置入口不展示
                layoutNodeChildSetting.visibility = View.GONE
                // The settings entry is shown only in complete-time mode, and only on the selected
                // item.
                if (isCompleteTimeMode) {
                    if (item.isSelect) {
                        layoutNodeChildSetting.visibility = View.VISIBLE
                    } else {
                        layoutNodeChildSetting.visibility = View.GONE
                    }
                } else {
                    layoutNodeChildSetting.visibility = View.GONE
                }
            }
            1 -> {
                updateExpandCollapseFlag(true, holder)
            }
            2 -> {
                updateExpandCollapseFlag(false, holder)
            }
        }
    }

    /**
     * afterChange acts only when the value actually changes, in either direction. It then turns
     * off GuideConfig.needShowEffectItemClick and calls notifyDataSetChanged, so the hint on
     * position 0 is rebound. Assigning the same value again does nothing.
     */
    private class ShowItemClickStatusProperty(initialValue: Boolean, val effect: AdapterEffect) : ObservableProperty<Boolean>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue) {
                GuideConfig.needShowEffectItemClick = false
                effect.notifyDataSetChanged()
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        try {
            // getItemOrNull gives null for a position outside the list, and the following type
            // check skips that case.
            val item = getItemOrNull(holder.adapterPosition)
            if (item is BeanEditContent && !item.isReportEvent) {
                // The flag is set before tracking, so scrolling the same bean back into view does
                // not send the event again.
                item.isReportEvent = true
                // Types other than "effect" and "filter" are marked as reported but send no event.
                when (item.type) {
                    "effect" -> {
                        EventTracker.trackEvent("n_view_effect", holder.itemView.context, "package_name", item.packageName ?: "", "source", mediaType)
                    }
                    "filter" -> {
                        EventTracker.trackEvent("n_view_filter", holder.itemView.context, "package_name", item.packageName ?: "", "source", mediaType)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from lookup or tracking is only logged, so attaching the view carries
            // on.
            AndroidUtils.logTagged(msg = "view report event error==$e")
        }
    }
}
