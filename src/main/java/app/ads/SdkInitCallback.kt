/*
 * Bridges AppLovin SDK initialization to an optional Kotlin lambda: once the SDK reports it is
 * initialized, the lambda runs if given and success is logged.
 */
package app.ads

import app.analytics2.AndroidUtils
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration

class SdkInitCallback(private val initCallback: (() -> Unit)?, sdk: AppLovinSdk) :
    AppLovinSdk.SdkInitializationListener {
    override fun onSdkInitialized(config: AppLovinSdkConfiguration) {
        // AppLovin SDK 初始化完成后回调
        initCallback?.invoke()
        AndroidUtils.logTagged(msg = "AppLovinSdk initialize success")
    }
}
