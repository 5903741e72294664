// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk 11.x). The served AAR needs the unserved
// play-services-ads-identifier and reaches the network at init and on every load, so this plain stand-in is used:
// it serves no ad and answers "none available" (NO_FILL), with only the members the project calls.
package com.applovin.mediation.nativeAds.adPlacer;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

/** Places native ads among a feed's items; with no ad available it places none, so no listener call comes. */
public class MaxAdPlacer {
    public interface Listener {
        void onAdLoaded(int position);

        void onAdRemoved(int position);

        void onAdClicked(MaxAd ad);

        void onAdRevenuePaid(MaxAd ad);
    }

    private final MaxAdPlacerSettings settings;
    private Listener listener;
    private MaxNativeAdViewBinder binder;
    private int adWidth;
    private int adHeight;

    public MaxAdPlacer(MaxAdPlacerSettings settings) {
        this.settings = settings;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setNativeAdViewBinder(MaxNativeAdViewBinder binder) {
        this.binder = binder;
    }

    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }

    /** Asks for ads for the fixed positions: none is available, so nothing is placed. */
    public void loadAds() {
    }

    /** No ad is placed, so no position holds one. */
    public boolean isAdPosition(int position) {
        return false;
    }
}
