/*
 * Receives AppLovin MAX banner events for one BannerAdController and logs each one; only display
 * and click events reach the controller's BannerCallback, tagged with its placementTag.
 */
package app.ads

import app.analytics2.AndroidUtils
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError

class BannerAdListener(private val ctl: BannerAdController) : MaxAdViewAdListener {
    override fun onAdExpanded(maxAd: MaxAd?) {
        AndroidUtils.logTagged(msg = "Banner Ad Listener onAdExpanded")
    }

    override fun onAdCollapsed(maxAd: MaxAd?) {
        AndroidUtils.logTagged(msg = "Banner Ad Listener onAdCollapsed")
    }

    override fun onAdLoaded(maxAd: MaxAd?) {
        // Logs the current view's hash, or 0 when the controller holds no view, to tell banner
        // instances apart in the log.
        AndroidUtils.logTagged(msg = "Banner Ad Listener onAdLoaded ${ctl.adView?.hashCode() ?: 0}")
    }

    override fun onAdDisplayed(maxAd: MaxAd?) {
        AndroidUtils.logTagged(msg = "Banner Ad Listener onAdDisplayed ${maxAd?.waterfall}")
        // listener and placementTag are read when the event arrives, so values set after loading
        // still apply; a null listener skips the call.
        ctl.listener?.onBannerShown(ctl.placementTag)
    }

    override fun onAdHidden(maxAd: MaxAd?) {
        AndroidUtils.logTagged(msg = "Banner Ad Listener onAdHidden")
    }

    override fun onAdClicked(maxAd: MaxAd?) {
        AndroidUtils.logTagged(msg = "Banner Ad Listener onAdClicked")
        ctl.listener?.onBannerClicked(ctl.placementTag)
    }

    override fun onAdLoadFailed(s: String?, maxError: MaxError?) {
        // Load failures stay in the log only; the controller's listener and adView are left
        // untouched.
        AndroidUtils.logTagged(msg = "Banner Ad Listener onAdLoadFailed code = ${maxError?.code}   error ${maxError?.message}")
        AndroidUtils.logTagged(msg = "Banner Ad Listener onAdLoadFailed waterfall ${maxError?.waterfall}")
    }

    override fun onAdDisplayFailed(maxAd: MaxAd?, maxError: MaxError?) {
        AndroidUtils.logTagged(msg = "Banner Ad Listener onAdDisplayFailed")
    }

}
