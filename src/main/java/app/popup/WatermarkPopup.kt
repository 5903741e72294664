/*
 * Shows a full-screen offer, inflated from pop_water_mark, where the user can take a reward path
 * or a subscription, restore, read the terms or the privacy page, or cancel. Construction reads
 * BaseConfig.saveSucCount once to choose which bottom caption is formatted with the price. Each
 * tap logs a pop_save_show event tagged with the caller-set source and an action name. It then
 * dismisses, opens a page, or calls the host Context when that host implements ContentListener.
 * The progress view acts as a busy flag: while it is visible every tap is ignored, and this class
 * never changes its visibility.
 */
package app.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.editor.listener.ContentListener
import app.prefs.store.BaseConfig
import com.video.editor.filto.R
import me.grantland.widget.AutofitTextView

class WatermarkPopup(mContext: Context) : PopupWindow(mContext), View.OnClickListener {

    /**
     * Public so outside code can show or hide it; onClick treats VISIBLE as busy.
     */
    val progressView: View
    private val subBottomText: AutofitTextView
    /**
     * Read only while the caption is built in init, so assigning it later does not change the
     * displayed text.
     */
    var price: String
    private val context: Context
    /**
     * Snapshot of BaseConfig.saveSucCount taken at construction: 0 selects the free-trial caption,
     * and any other value selects the no-free-trial caption.
     */
    private var trialVariant: Int
    /**
     * Defaults to empty until the caller assigns it; it is logged as the event type on every tap
     * and passed to onContentPathChanged.
     */
    var source = ""

    init {
        this.context = mContext
        trialVariant = BaseConfig.saveSucCount
        price = "\$29.99"
        val mRootView = LayoutInflater.from(context).inflate(R.layout.pop_water_mark, null)
        progressView = mRootView.findViewById(R.id.pb_sub)
        subBottomText = mRootView.findViewById(R.id.tv_water_mark_sub_bottom)
        mRootView.findViewById<View>(R.id.view_water_mark_reward_bg).setOnClickListener(this)
        mRootView.findViewById<View>(R.id.view_water_mark_sub_bg).setOnClickListener(this)
        mRootView.findViewById<View>(R.id.iv_water_mark_cancel).setOnClickListener(this)
        mRootView.findViewById<View>(R.id.tv_water_mark_terms).setOnClickListener(this)
        mRootView.findViewById<View>(R.id.tv_water_mark_privacy).setOnClickListener(this)
        mRootView.findViewById<View>(R.id.tv_water_mark_restore).setOnClickListener(this)
        val proContentTv = mRootView.findViewById<TextView>(R.id.tv_water_mark_pro_content_content)

        contentView = mRootView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.anim_popupWindow
        setBackgroundDrawable(null)
        isClippingEnabled = false
        price = "\$29.99"
        // Example: with saveSucCount 0 the caption is edit_water_mark_pop_sub_content_bottom with
        // its placeholder filled by $29.99; with 3, the no-free-trial resource receives the same
        // price.
        subBottomText.text = if (trialVariant == 0) {
            String.format(
                context.getString(R.string.edit_water_mark_pop_sub_content_bottom),
                price
            )
        } else {
            String.format(
                context.getString(R.string.edit_water_mark_pop_sub_content_bottom_no_free_trial),
                price
            )
        }
    }

    override fun onClick(v: View) {
        // Ignore clicks while a purchase is in progress
        if (progressView.visibility == View.VISIBLE) {
            return
        }
        when (v.id) {
            R.id.view_water_mark_reward_bg -> {
                EventTracker.trackEvent(
                    "pop_save_show",
                    context,
                    "type",
                    source,
                    "action",
                    "reward"
                )
                // The reward tap hands source to the host as the argument; a host without
                // ContentListener receives only the analytics event.
                val contentListener = context
                if (contentListener is ContentListener) {
                    contentListener.onContentPathChanged(source)
                }
            }
            R.id.view_water_mark_sub_bg -> {
                EventTracker.trackEvent(
                    "pop_save_show",
                    context,
                    "type",
                    source,
                    "action",
                    "sub"
                )
                // The subscription tap calls onContentStart on the host; nothing in this class
                // shows progressView afterwards.
                val seriousContext = context
                if (seriousContext is ContentListener) {
                    seriousContext.onContentStart()
                }
            }
            R.id.iv_water_mark_cancel -> {
                // This branch runs only when progress is not VISIBLE, and dismissal also needs it
                // to be exactly GONE, so an INVISIBLE indicator keeps the popup open while the
                // cancel event is still logged.
                if (progressView.visibility == View.GONE) {
                    dismiss()
                }
                EventTracker.trackEvent(
                    "pop_save_show",
                    context,
                    "type",
                    source,
                    "action",
                    "cancel"
                )
            }
            // The restore tap maps to onContentStop on the host, not to a method named after
            // restore.
            R.id.tv_water_mark_restore -> {
                EventTracker.trackEvent(
                    "pop_save_show",
                    context,
                    "type",
                    source,
                    "action",
                    "restore"
                )
                val seriousContext1 = context
                if (seriousContext1 is ContentListener) {
                    seriousContext1.onContentStop()
                }
            }
            // The terms and privacy taps open fixed pages through AndroidUtils and leave the popup
            // showing underneath.
            R.id.tv_water_mark_terms -> {
                EventTracker.trackEvent(
                    "pop_save_show",
                    context,
                    "type",
                    source,
                    "action",
                    "terms"
                )
                AndroidUtils.openUrl(
                    "http://media.lumacut.example/termsofuse.html",
                    context
                )
            }
            R.id.tv_water_mark_privacy -> {
                EventTracker.trackEvent(
                    "pop_save_show",
                    context,
                    "type",
                    source,
                    "action",
                    "privacy"
                )
                AndroidUtils.openUrl(
                    "http://media.lumacut.example/privacypolicy.html",
                    context
                )
            }
        }
    }
}
