/*
 * Robolectric tests of the home feed, the picker's banner and the interstitials when every ad
 * request comes back empty. setUp resets the content server before each test, and tearDown clears
 * the feed's ad positions. Each test checks both sides: the ad machinery was reached (adapter
 * wrapper, registered banner), and the screens still show their own content, start nothing extra
 * and do not finish.
 */
package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.ads.AdRegistry
import app.prefs.store.AdConfig
import app.sync.ContentServerStandIn
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.video.editor.filto.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The home feed, the picker's banner and the interstitials ask for ads; with none available the screens run on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdsWithoutFillTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = ContentServerStandIn.reset()

    @After
    fun tearDown() { AdConfig.feedPosition = null }

    @Test
    fun homeFeedWrapsItsGridForTheConfiguredAdSlotsAndShowsOnlyItsItems() {
        // Ad slots at positions 1 and 3; with no fill the adapter must not insert rows for them.
        AdConfig.feedPosition = "1,3"
        val grid = HomeLauncher.firstPage(HomeLauncher.launch().second)
        val ads = grid.adapter as MaxRecyclerAdapter
        assertEquals(3, ads.itemCount)          // r1, r2 and the footer: no ad rows
    }

    @Test
    fun interstitialsOnHomeAndPickerFindNoAdAndTheScreensRunOn() {
        // The "inter_ad" extra makes the screen ask for an interstitial at launch; with none, no
        // activity is started and the home stays open.
        val home = Robolectric.buildActivity(ActivityHome::class.java,
            Intent(app, ActivityHome::class.java).putExtra("inter_ad", true)).setup().get()
        assertNull(shadowOf(home).nextStartedActivity)
        assertFalse(home.isFinishing)

        val picker = Robolectric.buildActivity(ActivityMediaSelect::class.java,
            Intent(app, ActivityMediaSelect::class.java).putExtra("inter_ad", true)).setup().get()
        // nextStartedActivity consumes what it returns: the first call gives the permission
        // request, and the null from the second shows the missing interstitial started nothing
        // more.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(picker).nextStartedActivity.action)
        assertNull(shadowOf(picker).nextStartedActivity)
        assertFalse(picker.isFinishing)
    }

    @Test
    fun pickerBannerAsksOnResumeStaysEmptyAndIsTornDownOnPause() {
        val controller = Robolectric.buildActivity(ActivityMediaSelect::class.java).setup()
        val container = controller.get().findViewById<FrameLayout>(R.id.media_select_banner_ad)
        // The banner view is the container's last child.
        val adView = container.getChildAt(container.childCount - 1) as MaxAdView
        assertEquals(View.VISIBLE, container.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))          // the load answers: none available
        val banner = AdRegistry.bannerAdMap["YOUR_BANNER_AD_UNIT_ID"]!!
        // The registry keeps the same view the container shows, with no loaded ad.
        assertTrue(banner.adView === adView)
        assertNull(banner.loadedAd)

        // Pausing removes the view from the container (index -1) and clears the registry's
        // reference to it.
        controller.pause()
        assertEquals(-1, container.indexOfChild(adView))
        assertNull(banner.adView)
    }
}
