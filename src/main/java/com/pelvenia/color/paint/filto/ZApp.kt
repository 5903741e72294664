package com.pelvenia.color.paint.filto

import android.app.Application
import app.ads.SdkInitCallback
import app.analytics2.AnalyticsTracker
import app.analytics2.AndroidUtils
import app.tracking.AttributionListener
import app.tracking.LifecycleTracker
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.applovin.sdk.AppLovinSdk
import com.google.firebase.FirebaseApp

/**
 * The application class. It keeps itself in [instance] so code without a context (filters,
 * preference stores, the database factory) can reach resources, assets and files.
 */
class ZApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Firebase (push) starts from the project ids in the resources, as its init provider would.
        FirebaseApp.initializeApp(this)
        // Attribution (Adjust): the lifecycle callbacks report resume/pause, the listener stores
        // the attribution that selects the paywall's wording.
        registerActivityLifecycleCallbacks(LifecycleTracker())
        val adjustConfig = AdjustConfig(this, getString(R.string.adjust_token), AdjustConfig.ENVIRONMENT_PRODUCTION)
        adjustConfig.setOnAttributionChangedListener(AttributionListener(this))
        Adjust.onCreate(adjustConfig)
        AnalyticsTracker.init2(this) { AndroidUtils.logTagged(msg = "af_status==$it") }
        val appLovinSdk = AppLovinSdk.getInstance(this)
        appLovinSdk.initializeSdk(SdkInitCallback(null, appLovinSdk))
    }

    companion object {
        // lateinit exposes a public static field, so Java reads it as ZApp.instance too.
        lateinit var instance: ZApp
    }
}
