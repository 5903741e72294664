package app.ads

import android.app.Activity
import java.util.concurrent.ConcurrentHashMap

object AdRegistry {
    init {
        ConcurrentHashMap<String, Any>(1)
    }

    /**
     * Shared controller maps keyed by string; concurrent so several threads may read and update
     * them.
     */
    var controllers = ConcurrentHashMap<String, RewardAdController>(1)
    var bannerAdMap = ConcurrentHashMap<String, BannerAdController>(1)

    /** Asks the shared rewarded-ad controller for an ad for [activity], shown once it is loaded. */
    fun requestReward(activity: Activity, placement: String?, callback: RewardCallback) {
        // reuse the cached controller unless it is bound to another activity
        val cached = controllers["YOUR_AD_UNIT_ID"]
        val cachedActivity = cached?.activity
        // A cached controller with no activity yet is reused too; a new one is made
        // only when none is cached or the cached one holds a different activity.
        val controller = if (cached == null || (cachedActivity != null && cachedActivity != activity)) {
            RewardAdController("YOUR_AD_UNIT_ID")
        } else {
            cached
        }
        controller.showOnLoad = true
        // Each request installs its caller's callback, replacing whatever callback the
        // controller held before.
        controller.callback = callback
        if (controller.load(activity, placement)) { controller.showOnLoad = false; controller.showAd(activity, placement) }
        // Stored back under the same key so the next request, from any screen, finds this
        // controller.
        controllers["YOUR_AD_UNIT_ID"] = controller
    }
}
