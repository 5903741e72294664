/*
 * Exercises the paywall popup PopPro under Robolectric, opened from home and from the editor: its
 * plan texts, its asset video, the rewarded-ad button and the ways it closes. Content-server state
 * and BaseConfig's saveSucCount and subStatus2 are reset before each test, and the two counters
 * again after it, so one test's values don't reach the next. openFromHome opens the popup by
 * clicking home's sub icon and calls holdScroll on it before any check. The rewarded-ad test calls
 * the ad controller's listener directly to deliver the reward.
 */
package com.pelvenia.color.paint.filto.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.ads.AdRegistry
import app.prefs.store.BaseConfig
import app.sync.ContentServerStandIn
import app.tracking.AttributionListener
import com.adjust.sdk.AdjustAttribution
import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.activity.ActivityHome
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.activity.EditorLauncher.holdScroll
import com.pelvenia.color.paint.filto.activity.HomeLauncher
import com.video.editor.filto.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The paywall: opened from home and the editor, its plans, video, rewarded-ad unlock and close. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PopProTest {

    /**
     * subStatus2 starts at 0 because the delivered reward is expected to set it to 1.
     */
    @Before
    fun setUp() { ContentServerStandIn.reset(); BaseConfig.saveSucCount = 0; BaseConfig.subStatus2 = 0 }

    @After
    fun tearDown() { BaseConfig.saveSucCount = 0; BaseConfig.subStatus2 = 0 }

    private fun openFromHome(): Pair<ActivityHome, PopPro> {
        val home = HomeLauncher.launch().second
        home.findViewById<View>(R.id.v_sub_icon_holder).performClick()
        // Returns home paired with its popup, after holdScroll has been applied to the popup.
        return home to home.popPro.also { it.holdScroll() }
    }

    private fun PopPro.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun homeOpensThePaywallWithItsPlansPricesAndVideoAndCancelClosesIt() {
        val (home, pop) = openFromHome()
        assertTrue(pop.isShowing)
        assertEquals("$0.99 / week", pop.text(R.id.tv_pro_week))
        assertEquals("Only $12.99 per year", pop.text(R.id.tv_pro_year_price))
        pop.findViewById<View>(R.id.ll_sub_week).performClick()
        // Clicking the weekly row selects the week period.
        assertEquals("week", pop.subPeriod)

        assertEquals("file:///android_asset/filto_bling.mp4", pop.player.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertTrue(pop.player.playWhenReady)
        // The asset the player points at exists in the app's assets and is not empty.
        assertTrue(home.assets.open("filto_bling.mp4").use { it.readBytes() }.isNotEmpty())

        pop.findViewById<View>(R.id.iv_sub_cancel).performClick()
        assertFalse(pop.isShowing)
    }

    @Test
    fun rewardedAdButtonHandlesNoAdAndTheDeliveredRewardUnlocksAndCloses() {
        val (home, pop) = openFromHome()
        // The first tap asks for an ad and shows the progress bar; while that request runs, cancel
        // does not close the popup.
        pop.findViewById<View>(R.id.fl_sub_action).performClick()
        assertEquals(View.VISIBLE, pop.pbPro.visibility)
        pop.findViewById<View>(R.id.iv_sub_cancel).performClick()   // ignored while asking for an ad
        assertTrue(pop.isShowing)

        // 200 ms on the main looper lets the request fail: the progress bar hides, the failure
        // toast shows and the popup stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))                        // the SDK has none
        assertEquals(View.GONE, pop.pbPro.visibility)
        assertEquals("Ad failed to load, please try again later", ShadowToast.getTextOfLatestToast())
        assertTrue(pop.isShowing)

        pop.findViewById<View>(R.id.fl_sub_action).performClick()
        // The second tap registers a controller under the ad unit key, bound to home; its listener
        // is called by hand with the start and reward callbacks.
        val ctl = AdRegistry.controllers["YOUR_AD_UNIT_ID"]!!
        assertSame(home, ctl.activity)
        ctl.listener.onRewardedVideoStarted(null)
        ctl.listener.onUserRewarded(null, null)
        // The reward sets home's VIP state to true and subStatus2 to 1, and dismisses the popup.
        assertEquals(true, home.viewModel.vipStateLiveData.value)
        assertEquals(1, BaseConfig.subStatus2)
        assertFalse(pop.isShowing)
    }

    @Test
    fun nonOrganicAttributionGivesThePaywallTheNoTrialWording() {
        // A non-organic attribution is fed to the listener before the popup opens, so its price
        // texts use the no-trial wording.
        AttributionListener(ZApp.instance).onAttributionChanged(
            AdjustAttribution().apply { network = "Facebook Installs"; trackerName = "Facebook Installs::campaign" })
        val pop = openFromHome().second
        assertEquals("$2.99 per month, no free trial", pop.text(R.id.tv_pro_year_price))
        assertEquals("$12.99 per year, no free trial", pop.text(R.id.tv_pro_year))
    }

    @Test
    fun editorsWatermarkAndSaveWithProContentOpenThePaywall() {
        // Only create() runs, so the editor has its views but is never started or resumed.
        val editor = Robolectric.buildActivity(ActivityMediaEdit::class.java).create().get()
        editor.onContentStart()                                        // the watermark popup's "remove" row
        var n = 0
        // Runs main-looper tasks one at a time until the popup shows; the bound of 200 tasks ends
        // the loop, so a popup that never shows fails the assertions below rather than hanging.
        while (!editor.popPro.isShowing && n++ < 200) shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals("watermark", editor.popPro.entSource)
        assertTrue(editor.popPro.isShowing)
        editor.popPro.dismiss()

        editor.vEditSubHint.alpha = 1f                                 // pro content in use
        editor.onClick(editor.findViewById(R.id.tv_edit_save))
        // With the sub hint fully opaque, the save click opens the paywall.
        assertTrue(editor.popPro.isShowing)
    }
}
