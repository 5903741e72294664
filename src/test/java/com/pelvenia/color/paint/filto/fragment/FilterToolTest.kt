/*
 * Robolectric tests for the editor's filter list, run against a content server started once per
 * JVM as a child java process. Before each test the server is reset, two prompt flags are turned
 * off, a video editor is opened on tool 1, and the setup waits until the last appended package has
 * reached the adapter. Rows are then read through row(), checked by adapter position and by
 * content id, and the applied filter is read from the activity's filter view model. serve() must
 * run before the editor opens, because the app takes its server address from the property serve()
 * sets.
 */
package com.pelvenia.color.paint.filto.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdRegistry
import app.analytics2.AndroidUtils
import app.prefs.store.BaseConfig
import app.prefs.store.GuideConfig
import app.sync.ContentServerStandIn
import com.google.android.material.tabs.TabLayout
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.activity.EditorLauncher
import com.pelvenia.color.paint.filto.activity.EditorLauncher.holdScroll
import com.pelvenia.color.paint.filto.activity.EditorLauncher.selectTool
import com.pelvenia.color.paint.filto.activity.EditorLauncher.tap
import com.pelvenia.color.paint.filto.activity.EditorLauncher.tapRow
import com.pelvenia.color.paint.filto.view.ViewFilterDownLoad
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files

/**
 * The Filters tab of a video's editor over what the editor syncs from the content server's stand-in, served
 * here from a copy of its data with two follow-to-unlock packages (Instagram "share", TikTok "tiktok") in the
 * film category and without the film filter's zip. The server setting is read once per JVM (one per class).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterToolTest {

    private lateinit var act: ActivityMediaEdit
    private lateinit var frag: FragFilter
    /**
     * Read from the view model on every access, so each assertion sees the value left by the
     * latest idle or wait.
     */
    private val effect get() = act.filterViewModel.effect.value
    private val list get() = frag.requireView().findViewById<RecyclerView>(R.id.rl_media_filter)
    /**
     * Content ids in adapter order, the form the expected lists compare against; spacer rows show
     * up as empty ids.
     */
    private fun ids() = frag.adapter.data.map { it.contentSnapshot?.id }
    /**
     * Uses the bound holder if the row is laid out; otherwise scrolls to it, runs the loop for 100
     * and asks again, throwing if it is still unbound.
     */
    private fun row(i: Int) = list.findViewHolderForAdapterPosition(i)?.itemView
        ?: list.run { scrollToPosition(i); EditorLauncher.idle(100); findViewHolderForAdapterPosition(i)!!.itemView }

    @Before
    fun openTool() {
        // The elvis starts the server only when the property is unset, which is on the first test
        // of the JVM; later tests reuse that server.
        System.getProperty("filto.server") ?: serve()
        // Reset before the editor opens, since opening the editor starts a sync against it.
        ContentServerStandIn.reset()
        // Without the local asset packages, which load only on the first preload of a run, and the first-run guide.
        BaseConfig.needShowRateUsWindow = false
        GuideConfig.needShowCategoryClickTip = false
        act = EditorLauncher.open("video")
        // Tool 1 is the filter tool, so currentFragment is the FragFilter the cast below expects.
        act.selectTool(1)
        frag = act.currentFragment as FragFilter
        // s-tiktok-1 comes from the last package appended in serve() (sequence 4), so once it is
        // present the rows the tests index by position exist.
        EditorLauncher.waitFor { "s-tiktok-1" in ids() }
        EditorLauncher.idle()
    }

    @After
    fun tearDown() {
        // Puts back the values the setup switched off.
        BaseConfig.needShowRateUsWindow = true
        GuideConfig.needShowCategoryClickTip = true
        // Back to 0, the unpaid value that PurchaseUtilTest also starts from.
        BaseConfig.subStatus2 = 0
    }

    /** Starts the stand-in on that copy of its data and points the app's server setting at it. */
    private fun serve() {
        // A fresh copy per JVM, so the edits below never touch the checked-in data; the shutdown
        // hook deletes it.
        val data = Files.createTempDirectory("data").toFile()
        File("stubs/content-server/data").copyRecursively(data)
        // With this folder gone, the row-0 download fails, which
        // aFailedDownloadShowsTheFailedMarkAndSelectsNothing waits for.
        data.resolve("res/filter_cool").deleteRecursively()
        // Builds one package in category 202 with one free content. For example, follow("ins",
        // "share", 3) gives package p-ins with snapshot s-ins-1 at sequence 3. Its resource is the
        // warm zip, which downloads fine, so a follow row that fetches nothing is held back by its
        // lock and not by a missing file.
        val follow = { code: String, pay: String, seq: Int ->
            """{"updateTime":1000,"id":"p-$code","deleted":0,"defaultText":"pkg_$code","includeCountry":"","excludeCountry":"","sequence":$seq,"status":1,"categoryIds":"202","payTypeCode":"$pay","presentationName":"","androidVersionCode":"","packageSnapshot":{"deleted":0,"code":"$code","thumbnail":"{server}img/cc55aa.png","typeDesc":"filter"},"contentType":"101","channelId":"","newStatus":"0","color":"#cc55aa","isLocalRes":false,"timeMode":"","resourceContents":[{"id":"c-$code-1","deleted":0,"businessPackageId":"p-$code","defaultText":"${code}_1","sequence":1,"payTypeCode":"free","presentationName":"","contentSnapshot":{"id":"s-$code-1","deleted":0,"resource":"{server}res/filter_warm.zip","thumbnail":"{server}img/cc55aa.png","useType":"filter","thumbnailDynamicSticker":""}}]}"""
        }
        val packages = data.resolve("businessPackage.json")
        // Splices both packages into the top-level array: trailing space and the closing ']' are
        // cut, the objects are added after a comma, and the bracket is put back.
        packages.writeText(packages.readText().trimEnd().removeSuffix("]").trimEnd() + ",\n${follow("ins", "share", 3)},\n${follow("tiktok", "tiktok", 4)}\n]\n")
        // Starts the server with the same Java installation that runs the tests.
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Runs ContentServer.java in single-file source mode, with "0" and the data directory as
        // arguments; stderr is merged into stdout.
        val process = ProcessBuilder(java, "stubs/content-server/ContentServer.java", "0", data.path).redirectErrorStream(true).start()
        // The server and the data copy live until the JVM exits, so every test class in this JVM
        // shares them.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy(); data.deleteRecursively() })
        // Blocks until the server prints its first line; whatever follows "listening on " becomes
        // the address that later tests find in the property.
        System.setProperty("filto.server", process.inputStream.bufferedReader().readLine().substringAfter("listening on "))
    }

    @Test
    fun listShowsCategoriesAndPackagesATapDownloadsAndAppliesAndRemoveAndCancelClearAndRestore() {
        val tabs = frag.requireView().findViewById<TabLayout>(R.id.tl_filter_title)
        // A name without a translation in the language table shows its key.
        assertEquals(listOf("Basic", "filter_film"), (0 until tabs.tabCount).map {
            // Each tab's label lives in its custom view, not in the tab's own text.
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_media_edit).text.toString()
        })
        // Category 201: the film package, linked to it as an extension, ahead of its own warm package; then
        // category 202's follow packages. Each group of three or fewer ends with a spacer row.
        assertEquals(listOf("s-film-1", "", "s-warm-1", "s-warm-2", "", "s-ins-1", "", "s-tiktok-1", ""), ids())
        // 0 marks a content row and -1 a spacer, matching the empty ids above.
        assertEquals(listOf(0, -1, 0, 0, -1, 0, -1, 0, -1), frag.adapter.data.map { it.virtualNodeType })
        // The download icon means warm-1 has not been fetched yet.
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.iv_download).visibility)

        // The same object is kept so that assertSame below proves the list item itself became the
        // effect.
        val warm = frag.adapter.data[2]
        list.tapRow(2)
        // The progress view appears as soon as the tap starts the download.
        assertEquals(View.VISIBLE, row(2).findViewById<ViewFilterDownLoad>(R.id.view_filter_download_progress).visibility)
        // The selected filter is set only once the download has finished and the filter has been
        // applied.
        EditorLauncher.waitFor { act.selectedFilter != null }
        EditorLauncher.idle()
        assertSame(warm, effect)
        assertTrue(AndroidUtils.isFilterReady(warm))
        assertEquals(1f, warm.progress, 0f)
        assertTrue(warm.isSelect)
        assertTrue(act.filterEdited)
        assertEquals("pkg_warm", act.currentFilterName)
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.view_filter_download_progress).visibility)
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.iv_download).visibility)
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.fl_node_child_setting).visibility)
        // Full alpha while a filter is on; it drops to 0.4 after removal.
        assertEquals(1f, frag.requireView().findViewById<View>(R.id.iv_filter_remove).alpha, 0f)
        // Confirm commits warm-1, which is what cancel restores at the end of this test.
        act.tap(R.id.iv_operation_confirm)

        // Removing the filter deselects it, dims the remove icon and takes it off the video.
        act.selectTool(1)
        frag.requireView().findViewById<View>(R.id.iv_filter_remove).performClick()
        EditorLauncher.idle()
        assertNull(effect)
        assertFalse(warm.isSelect)
        assertFalse(act.filterEdited)
        assertEquals("", act.currentFilterName)
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.fl_node_child_setting).visibility)
        assertEquals(0.4f, frag.requireView().findViewById<View>(R.id.iv_filter_remove).alpha, 0f)

        // The editor's cancel puts back the filter confirmed before.
        act.tap(R.id.iv_operation_cancel)
        // Waits until filterEdited, which removal set to false, turns true again.
        EditorLauncher.waitFor { act.filterEdited }
        assertSame(warm, effect)
        assertTrue(warm.isSelect)
        assertEquals("pkg_warm", act.currentFilterName)
    }

    @Test
    fun aFailedDownloadShowsTheFailedMarkAndSelectsNothing() {
        // Row 0 is the film filter, whose resource folder serve() deleted.
        val film = frag.adapter.data[0]
        list.tapRow(0)
        EditorLauncher.waitFor { film.downLoadFailed }
        EditorLauncher.idle()
        assertNull(effect)
        assertFalse(act.filterEdited)
        // The download icon stays visible after the failure.
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.iv_download).visibility)
    }

    @Test
    fun proItemsShowTheirMarkUntilTheRewardedAdOfThePaywallUnlocksThem() {
        val pro = { i: Int -> row(i).findViewById<View>(R.id.iv_pro_mark).visibility }
        // Rows 0 and 3 carry the pro mark and row 2 does not.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), listOf(pro(0), pro(2), pro(3)))
        // The watermark opens the paywall popup, which the activity holds as popPro.
        act.findViewById<View>(R.id.fl_water_mark).performClick()
        val pop = act.popPro
        pop.holdScroll()
        // This action starts the rewarded ad whose controller is looked up next.
        pop.findViewById<View>(R.id.fl_sub_action).performClick()
        // Drives the ad's listener by hand, first started and then rewarded, so the unlock runs
        // without a real ad.
        AdRegistry.controllers["YOUR_AD_UNIT_ID"]!!.listener.run { onRewardedVideoStarted(null); onUserRewarded(null, null) }
        EditorLauncher.idle()
        assertFalse(pop.isShowing)
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(pro(0), pro(2), pro(3)))
    }

    @Test
    fun followLockedItemsShowTheirDialogAndDownloadNothing() {
        // Positions are looked up by id, so the test holds whatever row order the sync gives.
        val (ins, tiktok) = ids().indexOf("s-ins-1") to ids().indexOf("s-tiktok-1")
        assertEquals(View.VISIBLE, row(ins).findViewById<View>(R.id.iv_mark_share_ins).visibility)
        assertEquals(View.VISIBLE, row(tiktok).findViewById<View>(R.id.iv_mark_share_tiktok).visibility)

        list.tapRow(ins)
        EditorLauncher.idle()
        val insDialog = ShadowDialog.getLatestDialog()
        assertTrue(insDialog is app.ui.dialog.InsShareDialog && insDialog.isShowing)
        // Dismissed so that the next getLatestDialog returns the dialog from the second tap.
        insDialog.dismiss()
        list.tapRow(tiktok)
        EditorLauncher.idle()
        val tiktokDialog = ShadowDialog.getLatestDialog()
        assertTrue(tiktokDialog is app.ui.dialog.TikTokShareDialog && tiktokDialog.isShowing)
        // The fragment remembers the tapped row while the follow dialog is up.
        assertEquals(tiktok, frag.pendingClickPosition)
        assertNull(effect)
        // Nothing was fetched, even though this content points at a zip that does download.
        assertFalse(AndroidUtils.isFilterReady(frag.adapter.data[tiktok]))
        // The tap also posts a pause event for the media.
        assertEquals("event_pause_media", act.eventViewModel.events.value!!.eventName)
    }
}
