package app.ads

import java.util.concurrent.ConcurrentHashMap

object AdRegistry {
    init {
        ConcurrentHashMap<String, Any>(1)
    }

    /**
     * Shared controller maps keyed by string; concurrent so several threads may read and update
     * them.
     */
    var rewardedAds = ConcurrentHashMap<String, RewardAdController>(1)
    var bannerAds = ConcurrentHashMap<String, BannerAdController>(1)
}
