// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk 11.x). The served AAR needs the unserved
// play-services-ads-identifier and reaches the network at init and on every load, so this plain stand-in is used:
// it serves no ad and answers "none available" (NO_FILL), with only the members the project calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxErrorCode;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** One instance per ad unit id, as the real SDK keeps them. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /** No ad is ever loaded here. */
    public boolean isReady() {
        return false;
    }

    /** Asks for an ad: none is available, so the listener gets onAdLoadFailed(NO_FILL) on the main thread. */
    public void loadAd() {
        final MaxRewardedAdListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> l.onAdLoadFailed(adUnitId, MaxErrorCode.noFill()));
    }

    /** Nothing is ready to show: the listener gets onAdDisplayFailed on the main thread. */
    public void showAd() {
        final MaxRewardedAdListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> l.onAdDisplayFailed(null, MaxErrorCode.noFill()));
    }

    public void destroy() {
        synchronized (MaxRewardedAd.class) {
            instances.remove(adUnitId);
        }
        listener = null;
    }
}
