package app.ads

import android.view.View
import android.view.ViewGroup
import app.analytics2.AndroidUtils
import com.applovin.mediation.ads.MaxAdView

class BannerAdController(val AD_UNIT_ID: String) {
    var callback: BannerCallback? = null
    var placementTag: String? = null
    private val listenerLazy = lazy { BannerAdListener(this) }
    var adView: MaxAdView? = null
    /**
     * Detaches the view from its parent before destroying it; afterwards adView is null, so a
     * repeat call only logs.
     */
    fun destroyBanner() {
        AndroidUtils.logTagged(msg = "Banner Ad destroyBanner")
        if (null != adView?.parent) {
            (adView?.parent as ViewGroup).removeView(adView)
        }
        adView?.visibility = View.GONE
        adView?.stopAutoRefresh()
        adView?.destroy()
        adView = null
    }
}
