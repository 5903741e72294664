/*
 * Owns one rewarded ad for an ad unit, bound to the activity that last loaded or showed it. load
 * starts a single request guarded by loading, which RewardAdListener clears when that request
 * ends; showAd displays a ready ad or falls back to load. Results go out through callback, tagged
 * with the last placement, and ActivityLifecycleListener drops the ad when its activity is
 * destroyed.
 */
package app.ads

import android.app.Activity
import com.applovin.mediation.ads.MaxRewardedAd
import app.analytics2.AnalyticsTracker

class RewardAdController(val AD_UNIT_ID: String) {
    private val listenerLazy = lazy { RewardAdListener(this) }
    val listener by listenerLazy

    private val lifecycleListenerLazy = lazy { ActivityLifecycleListener(this) }

    var rewardedAd: MaxRewardedAd? = null
    var activity: Activity? = null
    var loading = false


    /**
     * Returns true only when the same activity already holds a ready ad, so the caller shows it
     * now; otherwise it returns false, because either a load is running or a new one has just
     * started.
     */
    fun load(context: Activity, placement: String?): Boolean {
        if (loading) return false
        if (context == this.activity && rewardedAd?.isReady == true) {
            this.placement = placement
            return true
        }
        loading = true
        this.placement = placement

        // Recreate the ad only when it is missing or bound to another activity
        if (rewardedAd == null || (this.activity != null && context != this.activity)) {
            rewardedAd = MaxRewardedAd.getInstance(AD_UNIT_ID, context)
            // Frees the ad when its activity is destroyed (registered once per application).
            context.application.unregisterActivityLifecycleCallbacks(lifecycleListenerLazy.value)
            context.application.registerActivityLifecycleCallbacks(lifecycleListenerLazy.value)
        }

        this.activity = context


        rewardedAd!!.setListener(listener)
        rewardedAd!!.loadAd()
        AnalyticsTracker.logEvent2(context, "load_reward_ad")
        return false
    }


    var showOnLoad = false
    var placement: String? = null
    fun showAd(activity: Activity, placement: String?): Boolean {
        this.activity = activity
        this.placement = placement

        if (rewardedAd?.isReady == true) {
            callback?.onRewardShowResult(this.placement, true)
            rewardedAd!!.showAd()
            return true
        } else {
            callback?.onRewardShowResult(this.placement, false)
            // When a load is already running, this call returns at once without starting another.
            load(activity, placement)
            return false
        }
    }

    var callback: RewardCallback? = null
}
