/*
 * Receives AppsFlyer conversion results and passes a status string to the callback supplied
 * through AnalyticsTracker.init2. On success it finds af_status and stores it in
 * AnalyticsTracker.mediaSource before calling back, so events logged from the callback already
 * carry it. On failure it sends "fail" and leaves mediaSource unchanged. Callback exceptions are
 * swallowed.
 */
package app.analytics2

import com.appsflyer.AppsFlyerConversionListener

/**
 * 归因数据回调
 */
internal class AttributionListener(private val callback: (String) -> Unit) : AppsFlyerConversionListener {
    
    override fun onConversionDataSuccess(data: Map<String, Any>?) {
        if (data != null) {
            for ((key, value) in data) {
                if (key == "af_status") {
                    val status = value.toString()
                    AnalyticsTracker.mediaSource = status
                    try {
                        callback(status)
                    } catch (ignored: Exception) {
                        // 忽略回调异常
                    }
                }
            }
        }
    }
    
    override fun onConversionDataFail(errorMessage: String?) {
        try {
            callback("fail")
        } catch (ignored: Exception) {
            // 忽略回调异常
        }
    }
    
    override fun onAppOpenAttribution(attributionData: Map<String, String>?) {
    }
    
    override fun onAttributionFailure(errorMessage: String?) {
    }
}
