package com.pelvenia.color.paint.filto.fragment

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.editor.listener.ReadyListener
import app.prefs.store.BaseConfig
import app.util.deviceHeight
import com.ads.interstitial.InterstitialAdActivity
import com.pelvenia.color.paint.filto.iap.PurchaseUtil
import com.video.editor.filto.R
import kotlinx.coroutines.launch
import java.util.HashMap

class FragAppSetting @JvmOverloads constructor(layoutId: Int = R.layout.pop_setting) : FragBase(layoutId), View.OnClickListener, ReadyListener, CompoundButton.OnCheckedChangeListener {

    private var pendingPrompt = false

    /**
     * Maps a view id to the view found under getView(). It is created on first lookup and emptied
     * by releaseViews.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun initData() {

        // true when the screen is narrower than 9:16
        val isJ = context?.let {
            // For example, 1080x1920 gives 0.5625, which is not below the limit, so isJ is false;
            // 1080x2340 gives about 0.4615, so isJ is true. With no context isJ is null, and
            // neither branch below runs.
            it.resources.displayMetrics.widthPixels.toFloat() / it.deviceHeight < 0.5625f
        }
        // Wider screens get a 30dp top margin on the icon and a 30dp spacer; narrower screens get
        // a 125dp spacer.
        if (isJ == false) {
            findCachedView(R.id.iv_setting_ins)!!.apply {
                val layoutParams1 = layoutParams
                if (layoutParams1 is ConstraintLayout.LayoutParams) {
                    // The margin is applied only when the params are ConstraintLayout params; any
                    // other params type is left as it is.
                    layoutParams1.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics).toInt()
                }
            }
            findCachedView(R.id.v_holder)!!.apply {
                // applyDimension turns dp into pixels using the system density, for example 30dp
                // becomes 90px at density 3.0.
                layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics).toInt()
            }
        } else {
            if (isJ == true) {
                findCachedView(R.id.v_holder)!!.apply {
                    layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125f, Resources.getSystem().displayMetrics).toInt()
                }
            }
        }

        findCachedView(R.id.rl_setting_photo_config)!!.setOnClickListener(this)
        findCachedView(R.id.rl_setting_restore)!!.setOnClickListener(this)
        findCachedView(R.id.rl_setting_feedback)!!.setOnClickListener(this)
        findCachedView(R.id.rl_setting_terms_of_use)!!.setOnClickListener(this)
        findCachedView(R.id.rl_setting_privacy_policy)!!.setOnClickListener(this)
        findCachedView(R.id.rl_setting_copyright)!!.setOnClickListener(this)
        findCachedView(R.id.iv_setting_ins)!!.setOnClickListener(this)
        findCachedView(R.id.iv_setting_fb)!!.setOnClickListener(this)
        findCachedView(R.id.iv_setting_youtube)!!.setOnClickListener(this)

        (findCachedView(R.id.tv_setting_version) as TextView).text = String.format("FILTO V%s", "2.2.5")

        (findCachedView(R.id.sc_photo_config) as SwitchCompat).setOnCheckedChangeListener(this)
        (findCachedView(R.id.sc_photo_config) as SwitchCompat).isChecked = BaseConfig.photoSaveDefaultConfig == "video"

        // The red dot stays visible while shouldReLoadDbV1 is set; tapping the photo config row
        // clears both.
        if (BaseConfig.shouldReLoadDbV1) {
            (findCachedView(R.id.v_red_dot) as View).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.v_red_dot) as View).visibility = View.GONE
        }
    }


    /**
     * On maps to "video" and off to "photo". initData attaches this listener before it sets
     * isChecked, so when the saved value is "video" the restore fires this once and writes the
     * same value and user property again.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            BaseConfig.photoSaveDefaultConfig = "video"
        } else {
            BaseConfig.photoSaveDefaultConfig = "photo"
        }
        context?.let {
            EventTracker.setUserProperties(it, "photo_save_type", BaseConfig.photoSaveDefaultConfig!!)
        }
    }

    override fun onClick(v: View?) {
        // This is the busy guard: while the restore spinner shown by onReady is visible, every
        // click is dropped.
        if ((findCachedView(R.id.pb_setting_restore) as ProgressBar).visibility == View.VISIBLE) {
            return
        }
        // The local shadows the fragment's context with a non-null value; a detached fragment
        // ignores clicks.
        val context = context ?: return
        when (v?.id) {
            R.id.rl_setting_photo_config -> {
                if (BaseConfig.shouldReLoadDbV1) {
                    BaseConfig.shouldReLoadDbV1 = false
                    (findCachedView(R.id.v_red_dot) as View).visibility = View.GONE
                }
                // Toggles the expandable panel and rotates the arrow to 90 degrees when it opens
                // and back to 0 when it closes.
                if ((findCachedView(R.id.rl_setting_photo_config_component) as RelativeLayout).visibility == View.GONE) {
                    (findCachedView(R.id.iv_photo_config) as ImageView).rotation = 90f
                    (findCachedView(R.id.rl_setting_photo_config_component) as RelativeLayout).visibility = View.VISIBLE
                } else {
                    (findCachedView(R.id.iv_photo_config) as ImageView).rotation = 0f
                    (findCachedView(R.id.rl_setting_photo_config_component) as RelativeLayout).visibility = View.GONE
                }
            }
            R.id.rl_setting_restore -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "restore")
                // The restore continues only when the host implements ReadyListener; otherwise
                // only the event is tracked.
                if (context is ReadyListener) {
                    context.onReady()
                }
            }
            R.id.rl_setting_feedback -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "feedback")
                AndroidUtils.sendSupportEmail(context)
            }
            R.id.rl_setting_terms_of_use -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "terms")
                AndroidUtils.openUrl("http://media.vendor.example/app/termsofuse.html", context)
            }

            R.id.rl_setting_privacy_policy -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "policy")
                AndroidUtils.openUrl("http://media.vendor.example/app/privacypolicy.html", context)
            }
            R.id.rl_setting_copyright -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "copyright")
                AndroidUtils.openUrl("http://resource.cdn.vendor.example/file/OSL.html", context)
                // The flag is set after the page is opened, so coming back to this fragment
                // reaches onResume with it set.
                pendingPrompt = true
            }
            R.id.iv_setting_ins -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "setting_ins")
                AndroidUtils.openAppOrBrowser(context, "com.instagram.android", "http://instagram.com/_u/sample_app", "http://instagram.com/_u/sample_app")
            }
            R.id.iv_setting_fb -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "setting_fb")
                AndroidUtils.openAppOrBrowser(context, "com.facebook.katana", "fb://facewebmodal/f?href=https://www.facebook.com/SampleApp", "https://www.facebook.com/SampleApp")
            }
            R.id.iv_setting_youtube -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "setting_youtube")
                AndroidUtils.openAppOrBrowser(context, "com.twitter.android", "vnd.youtube.com/channel/UC0000000000000000000000", "https://www.youtube.com/channel/UC0000000000000000000000")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }

    override fun onResume() {
        super.onResume()
        if (pendingPrompt) {
            // The flag is cleared before the launch, so a failing launch or a later resume does
            // not retry. An exception from requireActivity or the launch is swallowed.
            pendingPrompt = false
            try {
                InterstitialAdActivity.launch(
                    requireActivity(),
                    "PLACEMENT_ID",
                    true
                )
            } catch (e: Exception) {
            }
        }
    }

    override fun onReady() {
        // The coroutine is bound to the fragment's lifecycle. The spinner is shown before
        // syncPurchases and hidden after it returns, and that visibility is what onClick checks to
        // block clicks.
        lifecycleScope.launch {
            (findCachedView(R.id.pb_setting_restore) as ProgressBar).visibility = View.VISIBLE
            PurchaseUtil.syncPurchases()
            (findCachedView(R.id.pb_setting_restore) as ProgressBar).visibility = View.GONE
        }
    }

    override fun releaseViews() {
        // Only the map is emptied; the next findCachedView call fills it again from the current
        // root.
        viewCache?.clear()
    }

    // Looks a view up in the root view once and caches it by id
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null, meaning the id was not found in the layout, counts as a miss and is
        // looked up again on every call.
        var view = viewCache!![id]
        if (view == null) {
            // Before the view exists or after it is destroyed, this returns null and caches
            // nothing.
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
