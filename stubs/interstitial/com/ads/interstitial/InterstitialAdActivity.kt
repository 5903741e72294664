// Stand-in for the interstitial / promo ad launcher the code calls under four names
// (com.ads.inter.InterstitialAdActivity.show, com.ads.interstitial.InterstitialAdActivity.launch,
// com.d.d.d.f.x.c.c.DDDDDDVVVoxActivity.g, com.promo.ads.PromptActivity.launch), of which no artifact can be had.
// It serves no ad: launch asks for one, finds none available, starts nothing and answers false.
package com.ads.interstitial

import android.app.Activity
import android.util.Log

class InterstitialAdActivity {
    companion object {
        @JvmStatic
        fun launch(activity: Activity, adUnitId: String, showLoading: Boolean): Boolean {
            Log.d("InterstitialAd", "no ad available for $adUnitId")
            return false
        }
    }
}
