// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk 11.x). The served AAR needs the unserved
// play-services-ads-identifier and reaches the network at init and on every load, so this plain stand-in is used:
// it serves no ad and answers "none available" (NO_FILL), with only the members the project calls.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
