/*
 * Runs RewardAdController and BannerAdController under Robolectric, with a set-up activity and no
 * ad available, and checks the calls they make back. Callback invocations are recorded as strings
 * in order. Where the SDK answers later, the main looper is drained with idle() before asserting,
 * so posted callbacks have run. The reward tests check that a failed load clears the loading flag,
 * and that destroying the activity drops the controller's activity and ad. The banner test checks
 * that nothing is reported as shown without an ad, and that hide detaches the view.
 */
package app.ads

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The rewarded and banner controllers ask the ad SDK, which here has no ad, and run on without one. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdControllersTest {

    /**
     * Each callback appends "name:tag", so one list assertion checks both which events fired and
     * their order.
     */
    private val events = mutableListOf<String>()
    private val callback = object : RewardCallback {
        override fun onRewardEarned(tag: String?) { events += "earned:$tag" }
        override fun onRewardDismissed(tag: String?) { events += "dismissed:$tag" }
        override fun onRewardCompleted(tag: String?) { events += "completed:$tag" }
        override fun onRewardLoadFailed(tag: String?) { events += "loadFailed:$tag" }
        override fun onRewardLoaded(tag: String?) { events += "loaded:$tag" }
        override fun onRewardShowResult(tag: String?, result: Boolean) { events += "show:$tag:$result" }
        override fun onRewardStarted(tag: String?) { events += "started:$tag" }
        override fun onAdDisplayFailed(tag: String?) { events += "displayFailed:$tag" }
    }
    /**
     * setup() drives the activity to the resumed state; the second test later calls destroy() on
     * the same controller to reach the end of its lifecycle.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup()

    @Test
    fun rewardedLoadWithNoAdAvailableReportsFailureAndAllowsARetry() {
        val ctl = RewardAdController("unit").apply { callback = this@AdControllersTest.callback }
        assertFalse(ctl.load(activity.get(), "paywall"))
        // Because the first load is still pending, this call records nothing: the tag "again"
        // never appears in events.
        assertFalse(ctl.load(activity.get(), "again"))   // still loading: ignored
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loadFailed:paywall"), events)
        assertFalse(ctl.loading)

        // The expected list shows that showAd without an ad reports false and is followed by a
        // further failed load under the same tag.
        assertFalse(ctl.showAd(activity.get(), "paywall"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loadFailed:paywall", "show:paywall:false", "loadFailed:paywall"), events)
    }

    @Test
    fun rewardEventsReachTheCallbackAndTheActivitysEndFreesTheAd() {
        val ctl = RewardAdController("unit").apply { callback = this@AdControllersTest.callback }
        ctl.load(activity.get(), "paywall")
        // The test calls the controller's listener directly, standing in for the SDK, and the
        // events carry the tag of the last load.
        ctl.listener.onRewardedVideoStarted(null)
        ctl.listener.onUserRewarded(null, null)
        assertEquals(listOf("started:paywall", "earned:paywall"), events)

        activity.destroy()
        assertNull(ctl.activity)
        assertNull(ctl.rewardedAd)
        assertFalse(ctl.loading)
    }

    @Test
    fun bannerWithNoAdRunsOnAndIsTornDownOnHide() {
        val banner = BannerAdController("banner")
        val shown = mutableListOf<String?>()
        banner.listener = object : BannerCallback {
            override fun onBannerShown(type: String?) { shown += type }
            override fun onBannerClicked(type: String?) {}
        }
        val container = FrameLayout(activity.get())
        // The test builds and wires the ad view itself, so only adListener's reaction to an empty
        // load and the teardown in hide are under test.
        val adView = MaxAdView(banner.adUnitId, MaxAdFormat.LEADER, activity.get())
        banner.adView = adView
        adView.setListener(banner.adListener)
        adView.loadAd()
        container.addView(adView)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String?>(), shown)

        // hide is expected both to remove the view from its parent container and to clear the
        // controller's reference to it.
        banner.hide()
        assertEquals(0, container.childCount)
        assertNull(banner.adView)
    }
}
