// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk 6.x). The served AAR sends its launch and event
// requests to AppsFlyer's servers from init/start on, so this plain stand-in sends nothing and receives no
// conversion data; only the members the project calls.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** Keeps the dev key and the conversion listener; no conversion data can arrive without the server. */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
        started = true;
    }

    /** Nothing is sent. */
    public void logSession(Context context) {
    }

    /** Nothing is sent. */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
