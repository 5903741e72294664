/*
 * Robolectric tests of the splash screen. Each test builds a fresh ActivitySplash through a full
 * lifecycle. The test reaches the video player by firing the fake surface callbacks itself, so the
 * PlayerView receives its player. It reaches the settings sheet by clicking its icon and reading
 * back the latest popup window. Some tests write static config (subscriber status, a configured
 * video URL) before launching, and reset() clears both after every test. The download and restore
 * tests poll with a 10 s deadline, because that work finishes off the main thread.
 */
package com.pelvenia.color.paint.filto.activity

import android.os.Looper
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import app.popup.SettingPopup
import app.prefs.store.AdConfig
import app.prefs.store.BaseConfig
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.pelvenia.color.paint.filto.R
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.InetSocketAddress

/** The splash screen: looping intro video, settings sheet, paywall entry and BACK. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ActivitySplashTest {

    /**
     * Runs even after a failed test; otherwise a subscriber status or configured video set here
     * would change what the next test's launch shows.
     */
    @After
    fun reset() {
        BaseConfig.subStatus2 = 0
        AdConfig.valentineMp4 = null
    }

    /**
     * setup() drives the activity through create, start and resume to visible, so its views and
     * player wiring exist before get() returns it.
     */
    private fun launch(): ActivitySplash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()

    /** The player the screen hands to its PlayerView once the video surface exists. */
    private fun playerOf(activity: ActivitySplash): Player {
        val pv = activity.findViewById<PlayerView>(R.id.pv_splash)
        val surface = pv.videoSurfaceView as SurfaceView
        // Robolectric never creates a real surface, so each registered surfaceCreated callback is
        // called by hand; the !! on the next line fails the test if no player was attached.
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        return pv.player!!
    }

    private fun uriOf(player: Player) = player.currentMediaItem!!.playbackProperties!!.uri.toString()

    private fun openSheet(activity: ActivitySplash): SettingPopup {
        activity.findViewById<View>(R.id.v_setting_icon_holder).performClick()
        // The cast fails the test if the latest popup is not a SettingPopup, for example if
        // another popup was shown after the click.
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as SettingPopup
    }

    @Test
    fun playsTheBundledVideoInALoop() {
        val player = playerOf(launch())
        assertEquals("file:///android_asset/splash.mp4", uriOf(player))
        assertTrue(player.playWhenReady)
        assertEquals(Player.REPEAT_MODE_ONE, player.repeatMode)
        // The asset must exist and be non-empty, so the URI checked above points at real bundled
        // content.
        assertTrue(RuntimeEnvironment.getApplication().assets.open("splash.mp4").use { it.readBytes().size } > 0)
    }

    @Test
    fun configuredVideoIsFetchedThenPlayedOnTheNextLaunch() {
        // Eight bytes served as the video; the test compares the downloaded file byte for byte, so
        // the body only needs to be recognisable.
        val body = byteArrayOf(0, 0, 0, 24, 'f'.code.toByte(), 't'.code.toByte(), 'y'.code.toByte(), 'p'.code.toByte())
        // Port 0 lets the OS pick a free port, which is read back into the configured URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/media/v2.mp4") { ex -> ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } }
        server.start()
        try {
            // The configured value carries literal double quotes around the URL; the test shows
            // the screen still fetches from it.
            AdConfig.valentineMp4 = "\"http://127.0.0.1:${server.address.port}/media/v2.mp4\""
            val target = File(RuntimeEnvironment.getApplication().filesDir, "v2.mp4")
            // The first launch still plays the bundled asset: the download only starts here, and
            // its file is used from the next launch on.
            assertEquals("file:///android_asset/splash.mp4", uriOf(playerOf(launch())))
            val deadline = System.currentTimeMillis() + 10_000
            // Waits for the full length as well as existence, since a partly written file exists
            // earlier; after 10 s the assertion below reports the failure.
            while (!(target.exists() && target.length() == body.size.toLong()) && System.currentTimeMillis() < deadline) Thread.sleep(50)
            assertTrue(body.contentEquals(target.readBytes()))
            assertEquals(target.absolutePath, uriOf(playerOf(launch())))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun settingsSheetRowsWorkAndBackClosesIt() {
        val activity = launch()
        val sheet = openSheet(activity)
        assertTrue(sheet.isShowing)
        sheet.contentView.findViewById<View>(com.video.editor.filto.R.id.rl_setting_privacy_policy)!!.performClick()
        assertEquals("http://media.lumacut.example/privacypolicy.html", shadowOf(activity).nextStartedActivity.dataString)
        // onKeyDown returns true: BACK is consumed by closing the sheet, and the activity does not
        // finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(sheet.isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun restoreHoldsTheSheetOpenUntilThePurchasesAreSynced() {
        val activity = launch()
        val sheet = openSheet(activity)
        sheet.contentView.findViewById<View>(com.video.editor.filto.R.id.rl_setting_restore)!!.performClick()
        assertEquals(View.VISIBLE, sheet.restoreProgress.visibility)
        // While restore progress is visible, BACK leaves the sheet open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(sheet.isShowing)
        val deadline = System.currentTimeMillis() + 10_000
        while (sheet.restoreProgress.visibility == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // Sleeping lets the sync on another thread run; idling the main looper then runs the
            // result it posts, which hides the progress.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.GONE, sheet.restoreProgress.visibility)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(sheet.isShowing)
    }

    @Test
    fun subscriptionIconOpensThePaywall() {
        val activity = launch()
        activity.findViewById<View>(R.id.v_sub_icon_holder).performClick()
        assertTrue(activity.popPro.isShowing)
    }

    @Test
    fun subscribersSeeNoSubscriptionEntryAndNoRestoreProgress() {
        // Status 1 counts as a subscriber: both paywall entries are hidden, and restore shows no
        // progress.
        BaseConfig.subStatus2 = 1
        val activity = launch()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.v_sub_icon_holder).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_sub_splash).visibility)
        val sheet = openSheet(activity)
        sheet.contentView.findViewById<View>(com.video.editor.filto.R.id.rl_setting_restore)!!.performClick()
        assertEquals(View.GONE, sheet.restoreProgress.visibility)
    }
}
