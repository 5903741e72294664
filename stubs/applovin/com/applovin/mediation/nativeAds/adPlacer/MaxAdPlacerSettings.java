// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk 11.x). The served AAR needs the unserved
// play-services-ads-identifier and reaches the network at init and on every load, so this plain stand-in is used:
// it serves no ad and answers "none available" (NO_FILL), with only the members the project calls.
package com.applovin.mediation.nativeAds.adPlacer;

import java.util.Set;
import java.util.TreeSet;

public class MaxAdPlacerSettings {
    private final String adUnitId;
    private final Set<Integer> fixedPositions = new TreeSet<>();

    public MaxAdPlacerSettings(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void addFixedPosition(int position) {
        fixedPositions.add(position);
    }

    public Set<Integer> getFixedPositions() {
        return fixedPositions;
    }
}
