/*
 * Checks what the editor does with pro content. pickFilter opens the video editor once per test on
 * the Filters tab and taps rows by content id. closePaywall dismisses the editor's pro popup. The
 * tests follow the pro hint's alpha through free and pro picks, and open the paywall from the hint
 * and from save. They also check that a subscriber gets no hint and which held effect makes the
 * editor record pro.
 */
package com.pelvenia.color.paint.filto.activity

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.prefs.store.BaseConfig
import app.sync.ContentServerStandIn
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.EditorLauncher.selectTool
import com.pelvenia.color.paint.filto.activity.EditorLauncher.holdScroll
import com.pelvenia.color.paint.filto.activity.EditorLauncher.stopOwnPlayback
import com.pelvenia.color.paint.filto.activity.EditorLauncher.tap
import com.pelvenia.color.paint.filto.activity.EditorLauncher.tapRow
import com.pelvenia.color.paint.filto.fragment.FragEffect
import com.pelvenia.color.paint.filto.fragment.FragEffectAll
import com.pelvenia.color.paint.filto.fragment.FragFilter
import com.pelvenia.color.paint.filto.media.VideoView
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

/** Pro filters and effects of the content server's stand-in, picked in the editor, bring up the pro hint, and save then opens the paywall. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProContentSaveTest {

    /**
     * Set by pickFilter on its first call, or directly in the effect test, so each test gets its
     * own editor.
     */
    private lateinit var editor: ActivityMediaEdit

    @Before
    fun openEditor() {
        ContentServerStandIn.reset()
        BaseConfig.needShowRateUsWindow = false // without the local asset packages
    }

    @After
    fun tearDown() { BaseConfig.subStatus2 = 0; BaseConfig.needShowRateUsWindow = true }

    /** Taps filter [id] (s-warm-1 free, s-warm-2 pro) in the Filters tab, past the list's 250 ms double-tap guard. */
    private fun pickFilter(id: String) {
        // Only the first call opens the editor; later calls reuse it, already on the Filters tab.
        if (!::editor.isInitialized) editor = EditorLauncher.open("video").apply { selectTool(1) }
        val filters = editor.currentFragment as FragFilter
        EditorLauncher.waitFor { filters.adapter.data.any { it.contentSnapshot?.id == id } }
        EditorLauncher.idle()
        val item = filters.adapter.data.first { it.contentSnapshot?.id == id }
        filters.requireView().findViewById<RecyclerView>(R.id.rl_media_filter).tapRow(filters.adapter.data.indexOf(item))
        // Waits until the tapped item is the last history entry and a filter name is set, which
        // means the pick was applied.
        EditorLauncher.waitFor { editor.historyContents.lastOrNull() === item && editor.currentFilterName.isNotEmpty() }
        EditorLauncher.idle()
        assertSame(item, editor.historyContents.last())
    }

    /** The paywall's close button, once its banner scroll is held. */
    private fun closePaywall() {
        val pop = editor.popPro.apply { holdScroll() }
        pop.findViewById<View>(R.id.iv_sub_cancel).performClick()
        // The close button must dismiss the popup.
        assertFalse(pop.isShowing)
    }

    @Test
    fun aProFilterShowsTheHintWhosePaywallClosedUnpaidKeepsItAndSaveOpensThePaywallWithoutExporting() {
        pickFilter("s-warm-1")
        // Alpha 0 means the hint is hidden after the free pick, and 1 means it shows after the pro
        // pick; a delta of 0 needs exact values.
        assertEquals(0f, editor.vEditSubHint.alpha, 0f)
        pickFilter("s-warm-2")
        assertEquals(1f, editor.vEditSubHint.alpha, 0f)
        // The hint's pro button is pressed only after the choice is confirmed.
        editor.tap(R.id.iv_operation_confirm)
        EditorLauncher.idle()
        editor.vEditSubHint.findViewById<View>(R.id.fl_edit_pro_sub).performClick()
        assertTrue(editor.popPro.isShowing)
        closePaywall()
        EditorLauncher.idle()
        assertEquals(1f, editor.vEditSubHint.alpha, 0f)

        editor.lastClickTime = 0L // past the double-tap window
        editor.findViewById<View>(R.id.tv_edit_save).performClick()
        assertTrue(editor.popPro.isShowing)
        // A null listener on mediaSaveUtil is taken as a sign that no export started.
        assertNull(editor.findViewById<VideoView>(R.id.vv_media).mediaSaveUtil.listener) // no export began
        closePaywall()
    }

    @Test
    fun aSubscriberGetsNoHint() {
        // Set before the first pick, so the pro filter is picked as a subscriber.
        BaseConfig.subStatus2 = 1
        pickFilter("s-warm-2")
        assertEquals(0f, editor.vEditSubHint.alpha, 0f)
    }

    @Test
    fun aProEffectIsRecordedAsProAndAFreeOneClearsIt() {
        // Opens its own editor on tool 2 with playback stopped, instead of going through
        // pickFilter.
        editor = EditorLauncher.open("video").apply { stopOwnPlayback(); selectTool(2) }
        val tab = (editor.currentFragment as FragEffect).childFragmentManager.findFragmentByTag("section") as FragEffectAll
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rl_effect_sub)
        val vv = editor.findViewById<VideoView>(R.id.vv_media)
        // Maps a content id to its row index in the effect adapter, or -1 if it is missing.
        val row = { id: String -> tab.effectAdapter.data.indexOfFirst { it.contentSnapshot?.id == id } }
        EditorLauncher.waitFor { row("s-flash-1") >= 0 && list.findViewHolderForAdapterPosition(row("s-flash-1")) != null }
        // Held on its row and let go; the player reports the pause (Robolectric's is stopped and reports none).
        val hold = { id: String, n: Int ->
            list.findViewHolderForAdapterPosition(row(id))!!.itemView.performLongClick()
            EditorLauncher.waitFor { vv.effectFilters.size == n }
            val t = SystemClock.uptimeMillis()
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 10f, 0))
            editor.onPlayStop()
            EditorLauncher.idle()
        }

        // The second argument is the number of effect layers expected after the hold: 1 after the
        // glitch, then 2 once the flash is added on top.
        hold("s-glitch-1", 1)
        assertTrue(editor.isEffectPro)
        // The pro layer is stored under glitch_1 and is the same object as the single layer on the
        // video.
        assertSame(vv.effectFilters.single(), editor.effectProFilters["glitch_1"])
        assertEquals(1f, editor.vEditSubHint.alpha, 0f)
        hold("s-flash-1", 2)
        // The later free hold turns isEffectPro off even though the glitch layer stays on the
        // video.
        assertFalse(editor.isEffectPro)
    }
}
