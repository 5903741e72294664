/*
 * Binds BeanEditContent items into one of four layouts chosen by their itemType, inside a
 * multi-type RecyclerView adapter. Types 1 and 2 share one layout and differ only in the expand or
 * collapse icon. Type 0 gets its full binding: a Glide thumbnail, a label, download state,
 * selection scale, lock and share marks, and a first-row click tip. The flags isUserSub,
 * insShareEnabled and tiktokShareEnabled are only read during binding, while showItemClickStatus
 * rebinds every row itself when it changes. Attaching a row reports a view event once per bean,
 * which is remembered through the bean's isReportEvent flag.
 */
package com.pelvenia.color.paint.filto.adapter

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.video.editor.filto.R
import com.bumptech.glide.Glide
import app.analytics.EventTracker
import app.prefs.store.BaseConfig
import app.prefs.store.GuideConfig
import app.analytics2.AndroidUtils
import java.io.File
import kotlin.properties.Delegates

class AdapterFilter(
    private var isContentFromHomeLink: Boolean,
    var isUserSub: Boolean,
    val mediaType: String
) : BaseMultiItemQuickAdapter<BeanEditContent, BaseViewHolder>(null) {
    /**
     * Converts 6 dp to whole pixels with the system display metrics, so a density of 3 gives 18
     * px; Glide uses it as the thumbnail corner radius.
     */
    private var cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt()
    /**
     * Width and height come from dimension resources truncated to Int, and Glide's override
     * decodes each thumbnail to exactly this size.
     */
    private val thumbnailWidth = ZApp.instance.resources.getDimension(R.dimen.filter_content_width).toInt()
    private val thumbnailHeight = ZApp.instance.resources.getDimension(R.dimen.filter_content_height).toInt()
    /**
     * Share marks start enabled only when the user has not followed on that platform. Assigning
     * these later does not refresh rows, so the caller must notify the adapter.
     */
    var insShareEnabled = !BaseConfig.isUserFollowWithIns
    var tiktokShareEnabled = !BaseConfig.isUserFollowWithTikTok

    /**
     * Maps item type ids to layouts; convert binds types 0, 1 and 2, while type -1 is shown
     * exactly as inflated.
     */
    init {
        addItemType(-1, R.layout.adapter_filter_content_satisfied)
        addItemType(0, R.layout.adapter_filter_node_child)
        addItemType(1, R.layout.adapter_filter_content_expand_collapse_hide)
        addItemType(2, R.layout.adapter_filter_content_expand_collapse_hide)
    }

    /**
     * The initial value is computed once at construction. Any real change clears
     * GuideConfig.needShowFilterItemClick and rebinds all rows, so the tip at position 0 shows or
     * hides. Assigning the current value does nothing.
     */
    var showItemClickStatus : Boolean by Delegates.observable(!isContentFromHomeLink && GuideConfig.needShowFilterItemClick && GuideConfig.needShowItemClickStatus) { _, old, newValue ->
        if (old != newValue) {
            GuideConfig.needShowFilterItemClick = false
            notifyDataSetChanged()
        }
    }

    private fun setExpandCollapseFlag(expand: Boolean, holder: BaseViewHolder) {
        val view: ImageView = holder.getView(R.id.iv_expand_collapse_flag)
        if(expand) {
            view.setImageResource(R.drawable.filto_android170_9)
        } else {
            view.setImageResource(R.drawable.filto_android170_10)
        }
    }

    override fun convert(holder: BaseViewHolder, item: BeanEditContent) {
        val beanEditContent: BeanEditContent = item
        // Holders are recycled, so every view state set below is also reset in its opposite
        // branch.
        when(beanEditContent.itemType) {
            1 -> {
                setExpandCollapseFlag(true, holder)
            }
            2 -> {
                setExpandCollapseFlag(false, holder)
            }
            0 -> {
                val view: View = holder.getView(R.id.rl_filter_child_container)
                // A selected child is drawn 1.14 times larger, so a 100 px container appears 114
                // px wide.
                if(beanEditContent.isSelect) {
                    view.scaleX = 1.14f
                    view.scaleY = 1.14f
                } else {
                    view.scaleX = 1f
                    view.scaleY = 1f
                }
                val ivNodeChild: ImageView = holder.getView(R.id.iv_node_child)
                val snapshot = beanEditContent.contentSnapshot
                // Without a snapshot, no image request is made and the image view is left
                // untouched.
                if(snapshot != null) {
                    val thumbnailUrl: String?
                    val isDynamicSticker: Boolean
                    // Local items load from the app's assets under local_new. Remote items prefer
                    // the dynamic sticker thumbnail and fall back to the plain thumbnail.
                    if (beanEditContent.isLocalRes) {
                        thumbnailUrl = "file:///android_asset/local_new/${snapshot.thumbnail}"
                        isDynamicSticker = false
                    } else {
                        val dynamicStickerThumbnail = snapshot.thumbnailDynamicSticker
                        if (!dynamicStickerThumbnail.isNullOrEmpty()) {
                            thumbnailUrl = dynamicStickerThumbnail
                            isDynamicSticker = true
                        } else {
                            thumbnailUrl = snapshot.thumbnail
                            isDynamicSticker = false
                        }
                    }
                    val requests = Glide.with(ivNodeChild)
                    // Dynamic sticker thumbnails are decoded as GIFs so they animate, and all
                    // others load as ordinary drawables.
                    val requestBuilder = if (isDynamicSticker) requests.asGif() else requests.asDrawable()
                    requestBuilder.load(thumbnailUrl)
                        .transform(RoundedCorners(cornerRadius))
                        .override(thumbnailWidth, thumbnailHeight)
                        .into(ivNodeChild)
                }
                // Sequence 0 shows the name alone, while any other value is appended, so a name
                // "Film" with sequence 3 shows "Film 3".
                if(beanEditContent.adapterSequence == 0) {
                    holder.setText(R.id.tv_position, String.format("%s", beanEditContent.presentationName))
                } else {
                    holder.setText(R.id.tv_position, String.format("%s %d", beanEditContent.presentationName, beanEditContent.adapterSequence))
                }
                val downloadProgressView:View = holder.getView(R.id.view_filter_download_progress)
                // The bar shows only for progress strictly between 0 and 1: 0.4 shows it, but 0
                // (not started) and 1 or more (finished) hide it.
                if(beanEditContent.progress == 0f || beanEditContent.progress >= 1f) {
                    downloadProgressView.visibility = View.GONE
                } else {
                    downloadProgressView.visibility = View.VISIBLE
                }
                val ivDownload:ImageView = holder.getView(R.id.iv_download)
                // The download icon hides while progress shows or when the item's resource
                // directory exists on disk. Otherwise it shows the failed or normal icon according
                // to downLoadFailed.
                if(downloadProgressView.visibility == View.VISIBLE) {
                    ivDownload.visibility = View.GONE
                } else if(File(AndroidUtils.getResourceDir(beanEditContent)).exists()) {
                    ivDownload.visibility = View.GONE
                } else {
                    ivDownload.visibility = View.VISIBLE
                    if(beanEditContent.downLoadFailed) {
                        holder.setImageResource(R.id.iv_download, R.drawable.filto_android100_76)
                    } else {
                        holder.setImageResource(R.id.iv_download, R.drawable.filto_android100_75)
                    }
                }
                val settingView:View = holder.getView(R.id.fl_node_child_setting)
                // The settings overlay appears only on the selected child.
                if(beanEditContent.isSelect) {
                    settingView.visibility = View.VISIBLE
                } else {
                    settingView.visibility = View.GONE
                }
                val proMask: ImageView = holder.getView(R.id.iv_pro_mark)
                // Subscribers see no pro mark. For others, it shows only when lockType is 2 or 3.
                if(isUserSub) {
                    proMask.visibility = View.GONE
                } else {
                    when(beanEditContent.lockType) {
                        2, 3 -> {
                            proMask.visibility = View.VISIBLE
                            proMask.setImageResource(R.drawable.filto_android170_11)
                        }
                        1 -> {
                            proMask.visibility = View.GONE
                        }
                        else -> {
                            proMask.visibility = View.GONE
                        }
                    }
                }
                holder.getView<View>(R.id.iv_new_mark).apply {
                    // newStatus is compared as the string "0", so any other value, null included,
                    // shows the mark.
                    if(beanEditContent.newStatus == "0") {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                    }
                }

                // The Instagram mark needs lockType 4 and the TikTok mark needs lockType 5, each
                // also requiring its share flag.
                holder.getView<View>(R.id.iv_mark_share_ins).apply {
                    if (beanEditContent.lockType == 4 && insShareEnabled) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
                holder.getView<View>(R.id.iv_mark_share_tiktok).apply {
                    if (beanEditContent.lockType == 5 && tiktokShareEnabled) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
                val clickTipView = holder.getView<View>(R.id.lav_item_click)
                // The click tip appears only on the row bound at position 0, and only while
                // showItemClickStatus is true.
                val position = holder.adapterPosition
                if (showItemClickStatus && position == 0) {
                    clickTipView.visibility = View.VISIBLE
                } else {
                    clickTipView.visibility = View.GONE
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        try {
            // Looks the item up by its current position, and a position outside the data yields
            // null, so nothing is reported.
            val editContent:BeanEditContent? = getItemOrNull(holder.adapterPosition) as? BeanEditContent
            // Setting isReportEvent on the bean makes each bean report at most once, even when
            // scrolled back into view. Types other than "effect" and "filter" are marked but not
            // tracked.
            if(editContent != null && !editContent.isReportEvent) {
                editContent.isReportEvent = true
                when(editContent.type) {
                    "effect" -> {
                        EventTracker.trackEvent("n_view_effect", holder.itemView.context, "package_name", editContent.packageName?:"", "source", mediaType)
                    }
                    "filter" -> {
                        EventTracker.trackEvent("n_view_filter", holder.itemView.context, "package_name", editContent.packageName?:"", "source", mediaType)
                    }
                }
            }
        } catch (e: Exception) {
            AndroidUtils.logTagged(msg = "view report event error==$e")
        }
    }
}
