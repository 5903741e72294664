package app.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleListener(val ctl: RewardAdController) :
    Application.ActivityLifecycleCallbacks {

    // Take no action
    override fun onActivityStopped(activity: Activity) {

    }

    // Take no action
    override fun onActivityStarted(activity: Activity) {

    }

    // Take no action
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    // Take no action
    override fun onActivityResumed(activity: Activity) {

    }

    // Take no action
    override fun onActivityPaused(activity: Activity) {

    }

    /**
     * Only the controller's bound activity triggers cleanup: loading is cleared, the ad destroyed
     * and nulled, and this listener unregisters itself, so the next loadAd creates a fresh
     * instance. Exceptions are swallowed.
     */
    override fun onActivityDestroyed(activity: Activity) {
        try {
            // Free ad if parent activity is destroyed
            if (activity == ctl.activity) {
                ctl.loading = false
                ctl.activity = null
                ctl.rewardedAd?.destroy()
                ctl.rewardedAd = null

                activity.application.unregisterActivityLifecycleCallbacks(this)
            }
        } catch (exception: java.lang.Exception) {
        }
    }

    // Take no action
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

    }
}
