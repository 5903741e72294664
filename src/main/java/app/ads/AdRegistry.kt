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
    var controllers = ConcurrentHashMap<String, RewardAdController>(1)
    var bannerAdMap = ConcurrentHashMap<String, BannerAdController>(1)
}
