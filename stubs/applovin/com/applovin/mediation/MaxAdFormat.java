// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk 11.x). The served AAR needs the unserved
// play-services-ads-identifier and reaches the network at init and on every load, so this plain stand-in is used:
// it serves no ad and answers "none available" (NO_FILL), with only the members the project calls.
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
