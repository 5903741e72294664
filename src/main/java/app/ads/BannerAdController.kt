/*
 * Holds one banner's ad unit, view, last loaded ad and placement tag, and hands out a lazily built
 * BannerAdListener that reports display and click events back through listener.
 */
package app.ads

import android.view.View
import android.view.ViewGroup
import app.analytics2.AndroidUtils
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAdView

class BannerAdController(val adUnitId: String) {
    var listener: BannerCallback? = null
    var placementTag: String? = null
    private val listenerLazy = lazy { BannerAdListener(this) }
    val adListener by listenerLazy
    var loadedAd: MaxAd? = null
    var adView: MaxAdView? = null
    fun hide() {
        AndroidUtils.logTagged(msg = "Banner Ad destroyBanner")
        // adView is cleared only after detach and destroy, so a second hide call finds a null view
        // and only logs.
        if (null != adView?.parent) {
            (adView?.parent as ViewGroup).removeView(adView)
        }
        adView?.visibility = View.GONE
        adView?.stopAutoRefresh()
        adView?.destroy()
        adView = null
    }
}
