/*
 * Turns AppLovin MAX rewarded-ad events into calls on the controller's current RewardCallback,
 * each passing the controller's stored placement. Load outcomes clear loading, a finished load
 * shows the ad when showOnLoad is set, and a dismissed ad starts the next load.
 */
package app.ads

import app.analytics2.AnalyticsTracker
import app.analytics2.AndroidUtils
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

class RewardAdListener(private val ctl: RewardAdController) : MaxRewardedAdListener {
    override fun onAdLoaded(maxAd: MaxAd?) {
        // Cleared before showAd runs, so a fallback load inside showAd is not blocked by the
        // finished request.
        ctl.loading = false
        val activity = ctl.activity
        if (activity != null && maxAd != null) {
            if (ctl.showOnLoad) {
                ctl.showOnLoad = false
                // showAd stores the null placement given here, so onRewardLoaded below and later
                // events for this ad report a null tag.
                ctl.showAd(activity, null)
            }
            ctl.showOnLoad = false
        }
        ctl.callback?.onRewardLoaded(ctl.placement)
    }

    override fun onAdDisplayFailed(maxAd: MaxAd?, maxError: MaxError?) {
        ctl.callback?.onAdDisplayFailed(ctl.placement)
        AndroidUtils.logTagged(msg = "Reward code = ${maxError?.code}  error ${maxError?.message}  error = ${maxError?.waterfall}")

    }

    override fun onAdDisplayed(maxAd: MaxAd?) {
        AndroidUtils.logTagged(msg = "Reward Ad Listener onAdDisplayed ${maxAd?.waterfall}")
    }

    override fun onAdHidden(maxAd: MaxAd?) {
        // Preloads the next ad for the same activity before telling the callback the ad closed;
        // load returns at once if a load is already running.
        ctl.activity?.let { ctl.load(it, ctl.placement) }
        ctl.callback?.onRewardDismissed(ctl.placement)
    }

    override fun onAdClicked(maxAd: MaxAd?) {

    }

    override fun onAdLoadFailed(s: String?, maxError: MaxError?) {
        ctl.loading = false
        ctl.callback?.onRewardLoadFailed(ctl.placement)
    }

    override fun onRewardedVideoStarted(maxAd: MaxAd?) {
        ctl.callback?.onRewardStarted(ctl.placement)
        ctl.activity?.let {
            AnalyticsTracker.logEvent2(it, "fl_show_reward_ad")
        }
    }

    override fun onRewardedVideoCompleted(maxAd: MaxAd?) {
        ctl.callback?.onRewardCompleted(ctl.placement)
    }

    override fun onUserRewarded(maxAd: MaxAd?, maxReward: MaxReward?) {
        ctl.callback?.onRewardEarned(ctl.placement)
        ctl.activity?.let {
            AnalyticsTracker.logEvent2(it, "fl_reward_ad_reward")
        }
    }
}
