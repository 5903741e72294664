// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk 11.x). The served AAR needs the unserved
// play-services-ads-identifier and reaches the network at init and on every load, so this plain stand-in is used:
// it serves no ad and answers "none available" (NO_FILL), with only the members the project calls.
package com.applovin.mediation;

public final class MaxErrorCode {
    public static final int NO_FILL = 204;

    private MaxErrorCode() {
    }

    /** The error every load gets here: no ad network is present, so no ad is available. */
    public static MaxError noFill() {
        return new MaxError() {
            public int getCode() { return NO_FILL; }
            public String getMessage() { return "No Fill"; }
            public MaxAdWaterfallInfo getWaterfall() { return null; }
            public String toString() { return "MaxError{code=" + NO_FILL + ", message=No Fill}"; }
        };
    }
}
