/*
 * Binds package rows of the node list and reports a one-time exposure event for each package.
 * convert loads the thumbnail from the asset folder or a remote value and sets the name from
 * presentationName. It shows the new badge unless newStatus is "0". For filters only, it shows a
 * share mark for lockType 4 or 5 when the matching flag is on. onViewAttachedToWindow maps the
 * holder back to its item, marks it reported and sends n_view_filter or n_view_effect with
 * mediaType as the source. Any exception there is logged instead of thrown.
 */
package adapter.node

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.video.editor.filto.R

import com.bumptech.glide.RequestBuilder
import app.analytics.EventTracker

import app.analytics2.AndroidUtils
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifOptions

/**
 * mediaType is used only as the "source" event parameter. The two mark flags are read on each
 * bind, so changes reach only rows bound afterwards.
 */
class NodeParentProvider(val mediaType: String, var showInsMark: Boolean, var showTiktokMark: Boolean) :
    BaseNodeProvider() {

    /**
     * Fixed decode size for parent thumbnails, read once from app resources.
     */
    val itemWidth = ZApp.instance.resources.getDimension(R.dimen.filter_item_width)
        .toInt()

    val itemHeight = ZApp.instance.resources.getDimension(R.dimen.filter_item_height)
        .toInt()

    /**
     * Type 1 marks parent nodes. It must differ from NodeChildProvider's 2.
     */
    override val itemViewType: Int
        get() {
            return 1
        }

    override val layoutId: Int
        get() {
            return R.layout.adapter_filter_node_parent
        }

    override fun convert(helper: BaseViewHolder, bean: BaseNode) {
        if (bean is BeanEditPackage) {
            // Only "filter" and "effect" bind anything. Other typeDesc values leave the row as it
            // was.
            when (bean.packageSnapshot.typeDesc) {
                "filter" -> {
                    val view = helper.getView<ImageView>(R.id.iv_node_parent_thumb)
                    val render = if (bean.isLocalRes) {
                        "file:///android_asset/local_new/${bean.packageSnapshot.thumbnail}"
                    } else {
                        bean.packageSnapshot.thumbnail
                    }
                    ((Glide.with(view)
                        .load(render)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .set(GifOptions.DISABLE_ANIMATION, true) as RequestBuilder<*>)
                        .transform(RoundedCorners(20)) as RequestBuilder<*>)
                        .override(itemWidth, itemHeight)
                        .into(view)
                    (helper.getView(R.id.tv_node_parent_name) as TextView).text =
                        bean.presentationName

                    //显示new标识
                    val view_new = helper.getView<View>(R.id.iv_new)
                    // Only the exact string "0" hides the badge. Any other value, including an
                    // empty string, shows it.
                    if (bean.newStatus == "0") view_new.visibility = View.GONE else view_new.visibility = View.VISIBLE


                    val iv_mark_share_ins = helper.getView<View>(R.id.iv_mark_share_ins)
                    // Each share mark needs both its lockType (4 for the ins mark, 5 for the
                    // tiktok mark) and its constructor flag. Otherwise it is hidden, so a bean
                    // shows at most one of them.
                    if (bean.lockType == 4 && showInsMark) {
                        iv_mark_share_ins.visibility = View.VISIBLE
                    } else {
                        iv_mark_share_ins.visibility = View.GONE
                    }
                    val iv_mark_share_tiktok = helper.getView<View>(R.id.iv_mark_share_tiktok)
                    if (bean.lockType == 5 && showTiktokMark) {
                        iv_mark_share_tiktok.visibility = View.VISIBLE
                    } else {
                        iv_mark_share_tiktok.visibility = View.GONE
                    }
                }
                "effect" -> {
                    val view = helper.getView<ImageView>(R.id.iv_node_parent_thumb)
                    val render = if (bean.isLocalRes) {
                        "file:///android_asset/local_new/${bean.packageSnapshot.thumbnail}"
                    } else {
                        bean.packageSnapshot.thumbnail
                    }
                    (Glide.with(view)
                        .asGif()
                        .load(render)
                        .transform(RoundedCorners(20)) as RequestBuilder<*>)
                        .override(itemWidth, itemHeight)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(view)

                    (helper.getView(R.id.tv_node_parent_name) as TextView).text =
                        bean.presentationName

                    // Both share marks are always hidden for effects, so a row view that last
                    // showed a filter does not keep them.
                    val iv_mark_share_ins = helper.getView<View>(R.id.iv_mark_share_ins)
                    iv_mark_share_ins.visibility = View.GONE
                    val iv_mark_share_tiktok = helper.getView<View>(R.id.iv_mark_share_tiktok)
                    iv_mark_share_tiktok.visibility = View.GONE
                    //显示new标识
                    val view_new = helper.getView<View>(R.id.iv_new)
                    if (bean.newStatus == "0") view_new.visibility = View.GONE else view_new.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        try {
            // The holder's position includes header rows, so the header count is subtracted. For
            // example, with one header, position 3 maps to item 2. An out-of-range result gives
            // null and nothing is reported.
            val adapterPosition = holder.adapterPosition
            val headerLayoutCount = getAdapter()?.headerLayoutCount ?: 0
            val itemOrNull =
                getAdapter()?.getItemOrNull(adapterPosition - headerLayoutCount) as BaseNode?
            if (itemOrNull is BeanEditPackage && !itemOrNull.isReportEvent) {
                // 曝光事件
                itemOrNull.isReportEvent = true
                // The flag is set before the type check, so a package of any other type is also
                // marked but never tracked. Each bean instance reports at most once, even when its
                // view reattaches on scroll.
                when (itemOrNull.packageSnapshot.typeDesc) {
                    "filter" -> {
                        holder.itemView.context.let {
                            EventTracker.trackEvent(
                                "n_view_filter", it,
                                "package_name", itemOrNull.defaultText, "source", mediaType
                            )
                        }
                    }
                    "effect" -> {
                        holder.itemView.context.let {
                            EventTracker.trackEvent(
                                "n_view_effect", it,
                                "package_name", itemOrNull.defaultText, "source", mediaType
                            )
                        }
                    }
                }
            }
        } catch (e1: java.lang.Exception) {
            // Any exception from the lookup, cast or tracking is only logged, so attaching the
            // view never fails because of reporting.
            AndroidUtils.logTagged(msg = "view report event error==$e1")
        }
    }
}
