// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk 6.x). The served AAR sends its launch and event
// requests to AppsFlyer's servers from init/start on, so this plain stand-in sends nothing and receives no
// conversion data; only the members the project calls.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> data);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
