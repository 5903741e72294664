/*
 * Shows a fullscreen paywall dialog in which tapping the action button requests a rewarded ad.
 * Earning the reward marks the hosting activity's subscription state as active and closes the
 * dialog. Construction inflates the layout, builds the clause text with tappable terms and privacy
 * spans, starts a looping asset video and fills the price labels. onClick handles taps: the plan
 * rows store a period and selection state, the action button logs an event and asks AdRegistry for
 * a reward, and cancel dismisses. show() and onDismiss() restart and stop the scrolling list and
 * the video, so the same instance can be opened again.
 */
package com.pelvenia.color.paint.filto.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.pelvenia.color.paint.filto.R as AppR
import com.pelvenia.color.paint.filto.activity.ActivityGuide
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.activity.BaseActivity
import com.pelvenia.color.paint.filto.view.AutoScrollRecyclerView
import com.pelvenia.color.paint.filto.viewmodel.VMSub
import com.google.android.exoplayer2.ui.PlayerView
import com.video.editor.filto.R

import app.prefs.store.AppInfo
import app.prefs.store.BaseConfig
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.ads.AdRegistry
import app.ads.RewardAdController
import app.ads.RewardCallback
import app.ui.dialog.ContentLinkSpan
import app.ui.dialog.MainHandlerProvider
import app.ui.dialog.PopKeyListener
import app.ui.dialog.PopPlayerInitializer
import app.ui.dialog.PrivacyPolicySpan
import app.ui.dialog.TermsOfUseSpan
import app.ui.thumbnail.ScrollRestarter
import app.editor.listener.ScrollListener
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem

/**
 * Several steps test the context against specific activity types, so behaviour depends on the host
 * activity. Callers should set the tracking fields below before the action button is tapped,
 * because they are read at that moment.
 */
class PopPro(val mContext: Context, style: Int = R.style.dialog_sub_fullscreen, isAdapterTrial: Boolean) :
    Dialog(mContext, style), View.OnClickListener, LifecycleObserver, DialogInterface.OnDismissListener {
    private val vVip: View

    private val vVipYear: View

    private val tvYear: TextView

    private val tvWeek: TextView

    private val ivCancel: ImageView

    private val tvYearPrice: TextView

    private val rlScroll: AutoScrollRecyclerView

    /**
     * Visible while a reward ad is requested. onClick returns early whenever it is visible, so it
     * also blocks a second request and any plan change.
     */
    val pbPro: ProgressBar

    val contentView: View

    private val pv: PlayerView

    /**
     * Tracking values passed unchanged to the subscribe click event; each starts empty.
     */
    var entSource = ""

    var entPage = ""

    var tag = ""

    var chan = ""

    var placement = ""

    var ext = ""

    /**
     * Set to week or year by the plan rows, and stays empty if the action button is tapped before
     * a plan is chosen.
     */
    var subPeriod = ""

    /**
     * Created on first use, which happens only on the delayed dismiss for ActivityGuide.
     */
    private val mainHandler: Lazy<Handler> = lazy(MainHandlerProvider)

    /**
     * Read once when the dialog is built: zero picks the yearly price text, and any other value
     * picks the monthly text without a free trial.
     */
    val priceMag = BaseConfig.saveSucCount

    /**
     * Both prices are overwritten in init before any label reads them, so these initial values
     * never reach the screen.
     */
    var perWeek = "$2.99"

    var perYear = "$29.99"

    /**
     * Lazy, but init touches it when binding the player view, so it exists from construction on
     * and is freed only by release().
     */
    val player: SimpleExoPlayer by lazy(PopPlayerInitializer(this))

    init {
        var view = View.inflate(getContext(), R.layout.pop_sub, null)
        vVip = view.findViewById<View>(R.id.ll_sub_week)!!
        vVipYear = view.findViewById<View>(R.id.rl_sub_year)!!
        tvYear = view.findViewById<TextView>(R.id.tv_pro_year)!!
        tvWeek = view.findViewById<TextView>(R.id.tv_pro_week)!!
        setContentView(view)
        contentView = view
        val info = context.getString(R.string.terms_of_use)
        val policy = context.getString(R.string.privacy_policy)
        val span=SpannableStringBuilder()
        // The text is finished before the link strings are searched for, so the indexes below
        // match the final text.
        span.append("After viewing an ad once, you can use all premium features and assets for free until you exit the app.").append(info)
                .append(" | ").append(policy)
        val grayColor = ForegroundColorSpan(Color.parseColor("#80FFFFFF"))
        val w85Color = ForegroundColorSpan(Color.parseColor("#CCFFFFFF"))
        val w85ColorInfo = ForegroundColorSpan(Color.parseColor("#CCFFFFFF"))
        val w85ColorPlicy = ForegroundColorSpan(Color.parseColor("#CCFFFFFF"))
        val phSpan = TermsOfUseSpan(this)
        val phoneSpan = PrivacyPolicySpan(this)

        val linkSpan = ContentLinkSpan(this)
        // With a leading sentence of length N, infoIndex is N and policyIndex is N plus the length
        // of info plus 3, the length of the separator.
        val infoIndex: Int = span.indexOf(info)
        val policyIndex: Int = span.indexOf(policy)
        // The dim color covers the whole text first. The brighter spans below are then added only
        // over the two link ranges.
        span.setSpan(
            grayColor,
            0,
            span.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        span.setSpan(w85Color, infoIndex, infoIndex + info.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Each link range gets its own color span object and a click span, because setting one
        // span object again moves it to the new range instead of adding a copy.
        span.setSpan(phSpan, infoIndex, infoIndex + info.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(w85ColorInfo, policyIndex, policyIndex + policy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(phoneSpan, policyIndex, policyIndex + policy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(AppR.id.tv_sub_clause)!!.text = span
        // LinkMovementMethod routes taps to the click spans, and the transparent highlight hides
        // the tint a tapped link would otherwise show.
        findViewById<TextView>(AppR.id.tv_sub_clause)!!.setHighlightColor(Color.TRANSPARENT)
        findViewById<TextView>(AppR.id.tv_sub_clause)!!.movementMethod = LinkMovementMethod.getInstance()
        ivCancel = view.findViewById<ImageView>(R.id.iv_sub_cancel)!!
        tvYearPrice = view.findViewById<TextView>(R.id.tv_pro_year_price)!!
        rlScroll = view.findViewById<AutoScrollRecyclerView>(R.id.rl_sub_auto_scroll)!!
        vVip.setOnClickListener(this)
        vVipYear.setOnClickListener(this)
        ivCancel.setOnClickListener(this)
        pbPro = view.findViewById<ProgressBar>(R.id.pb_sub)!!
        view.findViewById<View>(R.id.fl_sub_action)!!.setOnClickListener(this)

        pv = view.findViewById<PlayerView>(R.id.pv_sub)!!
        pv.player = player
        // The bundled asset starts playing as soon as prepare() finishes and loops while the
        // dialog is open.
        player.playWhenReady = true
        player.setRepeatMode(1)
        player.setMediaItem(MediaItem.fromUri("file:///android_asset/filto_bling.mp4"))
        player.prepare()

        // The weekly label is formatted with the new perWeek, for example giving the weekly text
        // with $0.99.
        perWeek = "$0.99"
        tvWeek.text =  String.format(context.getString(R.string.weekly), perWeek)
        perYear="$12.99"
        // Only the non-zero branch rewrites tvYear. With zero, tvYear keeps the text from the
        // layout.
        if (priceMag == 0) {
            val delString = context.getString(R.string.only_35_99_per_year)
            tvYearPrice.text = String.format(delString, perYear)
        } else {
            val delString = context.getString(R.string.month_price_no_free_trial)
            tvYearPrice.text = String.format(delString, "$2.99")
            val delString2 = context.getString(R.string.edit_water_mark_pop_sub_content_bottom_no_free_trial)
            tvYear.text = String.format(delString2, perYear)
        }

        // Registering itself here makes onDismiss cleanup run for every way the dialog closes,
        // including the reward callback and the key listener.
        setOnDismissListener(this)
        setOnKeyListener(PopKeyListener(this))
    }

    /**
     * Does nothing once the dialog is no longer showing, so a callback that arrives after
     * dismissal leaves the bar as it is.
     */
    fun hideProgress() {
        if (this.isShowing) {
            pbPro.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {

        if (pbPro.visibility == View.VISIBLE) {
            return
        }
        when (v.id) {
            R.id.fl_sub_action -> {
                EventTracker.trackSubscribeEvent(
                    "click",
                    entSource,
                    entPage,
                    context,
                    subPeriod,
                    tag,
                    chan,
                    placement,
                    ext = ext
                )
                AndroidUtils.logTagged(msg = "firebase==n_subscribe_click")
                // Only an Activity can host the ad request. With any other context the click is
                // logged and nothing else happens.
                if (mContext is Activity) {
                    if (this.isShowing) {

                        pbPro.visibility = View.VISIBLE
                    }
                    val activity = mContext as Activity
                    val callback = object : RewardCallback {
                        // The subscription flag is set only when the host is a BaseActivity. If an
                        // exception is thrown, for example because the view model is not VMSub, it
                        // is caught and ignored and dismiss is skipped.
                        override fun onRewardEarned(adUnitId: String?) {
                            try {
                                if (mContext is BaseActivity) {
                                    (mContext.viewModel as VMSub).vipStateLiveData.value =
                                        true
                                    BaseConfig.subStatus2 = 1
                                }
                                this@PopPro.dismiss()
                            } catch (e: Exception) {
                            }
                        }

                        override fun onRewardLoaded(adUnitId: String?) {
                        }

                        override fun onRewardCompleted(adUnitId: String?) {
                        }

                        // Hiding the bar re-enables taps, so the user can try the request again.
                        override fun onRewardLoadFailed(adUnitId: String?) {
                            hideProgress()
                            Toast.makeText(mContext, "Ad failed to load, please try again later", Toast.LENGTH_SHORT).show()
                        }

                        override fun onRewardDismissed(adUnitId: String?) {
                        }

                        override fun onRewardShowResult(adUnitId: String?, rewarded: Boolean) {
                        }

                        // The bar is hidden once the ad starts showing, because the ad now covers
                        // the dialog.
                        override fun onRewardStarted(adUnitId: String?) {
                            hideProgress()
                        }

                        override fun onAdDisplayFailed(adUnitId: String?) {
                            hideProgress()
                            Toast.makeText(mContext, "Ad failed to load, please try again later", Toast.LENGTH_SHORT).show()
                        }
                    }
                    AdRegistry.requestReward(activity, null, callback)
                }
            }
            R.id.iv_sub_cancel -> {
                // The host is told scrolling starts again before the dialog closes.
                if (this.mContext is ScrollListener)
                    (this.mContext as ScrollListener).onScrollStart()
                if(this.mContext is ActivityGuide)
                {
                    // Only ActivityGuide gets the dismissal 150 milliseconds later, posted on the
                    // main thread.
                    mainHandler.value.postDelayed({
                        this.dismiss()
                    }, 150L)
                }
                else this.dismiss()
            }
            R.id.ll_sub_week -> {
                recordPurchaseClick()
                subPeriod = "week"
                // The two plan rows are mutually exclusive. The chosen row is selected and its
                // label is set to full opacity, and the other is dimmed to 0.6.
                vVipYear.isSelected=false
                vVip.isSelected = true
                tvYear.alpha = 0.6f
                tvWeek.alpha = 1.0f

            }
            R.id.rl_sub_year -> {
                recordPurchaseClick()
                subPeriod = "year"
                vVipYear.isSelected=true
                vVip.isSelected = false
                tvYear.alpha = 1.0f
                tvWeek.alpha = 0.6f
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Stopping the list and clearing its handler prevents queued scroll steps from running
        // while the dialog is hidden.
        rlScroll.setStop(true)
        rlScroll.stopScroll()
        rlScroll.scrollHandler.removeCallbacksAndMessages(null)
        // The player is paused, not released, so show() can resume the same player.
        if (player.isPlaying)
            player.playWhenReady = false
        // Only ActivityMediaEdit gets its playback resumed when the paywall closes.
        if (mContext is ActivityMediaEdit) {
            (mContext as ActivityMediaEdit).resumePlayback()
            // The pro hint that the paywall's opening faded comes back while pro content is in use.
            (mContext as ActivityMediaEdit).showMaskAnimation()
        }
    }

    /**
     * Runs on ON_DESTROY of a lifecycle this dialog observes, and frees the player that init
     * created.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        player.release()
    }
    fun recordPurchaseClick() {
        // Counts every plan-row tap across sessions and sends the new total as a user property.
        AppInfo.purchaseBtnClickCount = AppInfo.purchaseBtnClickCount + 1
        EventTracker.setUserProperties(context,  "purchaseBtn_clickTimes",
            AppInfo.purchaseBtnClickCount)
    }
    override fun show() {
        // Each call to show() increments the display counter, even when the same instance is
        // reopened.
        AppInfo.purchaseDisplayCount = AppInfo.purchaseDisplayCount + 1
        EventTracker.setUserProperties(context, "purchase_displayTimes",
            AppInfo.purchaseDisplayCount)
        AndroidUtils.logTagged(msg = "firebase==n_subscribe_page")
        // System UI is hidden and the animation set before super.show(), so the window opens with
        // both in place.
        AndroidUtils.hideWindowSystemUi(this.window)
        window?.setWindowAnimations(R.style.anim_popupWindow_pro)
        super.show()

        // Posted to the list's message queue, so the restart runs after show() returns and undoes
        // the stop done in onDismiss.
        rlScroll.post(ScrollRestarter(rlScroll))
        if (!player.isPlaying)
            player.playWhenReady = true
    }

}
