package com.pelvenia.color.paint.filto.fragment

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.AndroidUtils
import app.prefs.store.BaseConfig
import app.sync.ContentServerStandIn
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.activity.EditorLauncher
import com.pelvenia.color.paint.filto.activity.EditorLauncher.selectTool
import com.pelvenia.color.paint.filto.activity.EditorLauncher.stopOwnPlayback
import com.pelvenia.color.paint.filto.activity.EditorLauncher.tap
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The Effects tab of the editor (FragEffect and its FragEffectAll lists) over the synced content, in section and whole-clip mode. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EffectToolTest {

    private lateinit var act: ActivityMediaEdit
    private lateinit var tab: FragEffectAll
    private val info get() = act.filterViewModel.positionInfo.value!!
    private val lastEvent get() = act.eventViewModel.events.value?.eventName
    private val video get() = act.findViewById<VideoView>(R.id.vv_media)
    private val list get() = tab.requireView().findViewById<RecyclerView>(R.id.rl_effect_sub)
    private fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun ids() = tab.effectAdapter.data.map { it.contentSnapshot?.id }

    /** The editor of a [type] as the picker opens it, its Effects tab chosen, showing the [mode] list. */
    private fun open(type: String, mode: String) {
        ContentServerStandIn.reset()
        BaseConfig.needShowRateUsWindow = false
        act = EditorLauncher.open(type)
        act.stopOwnPlayback()
        act.selectTool(if (type == "video") 2 else 1)
        tab = (act.currentFragment as FragEffect).childFragmentManager.findFragmentByTag(mode) as FragEffectAll
        EditorLauncher.waitFor { tab.effectAdapter.data.isNotEmpty() }
        EditorLauncher.idle()
    }

    @After
    fun tearDown() { BaseConfig.needShowRateUsWindow = true }

    private fun lift() {
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    @Test
    fun sectionModeHoldDownloadsAndAppliesTheEffectUntilReleaseAndUndoTakesTheRangeBack() {
        open("video", "section")
        assertEquals("section", tab.timeMode)
        // The glitch category, then the section-effect category, each group ending with a spacer row.
        assertEquals(listOf("s-glitch-1", "", "s-flash-1", ""), ids())
        val flash = tab.effectAdapter.data[2]

        // Holding a not yet downloaded effect downloads it (progress ring) and then applies it from the held time.
        row(2).performLongClick()
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.view_effect_download_progress).visibility)
        EditorLauncher.waitFor { video.effectFilters.isNotEmpty() }
        assertTrue(AndroidUtils.isFilterReady(flash))
        assertSame(flash, info.effect)
        assertEquals(1 to "section", info.operationInfo to info.timeMode)
        assertEquals("event_effect_begin", lastEvent)
        assertTrue(flash.isSelect)
        val range = video.effectFilters.single().effectAddPosition
        assertEquals(Long.MIN_VALUE, range.single()[1])

        // Lifting the finger stops it and pauses the media; the player's pause closes the range.
        lift()
        EditorLauncher.idle()
        assertFalse(flash.isSelect)
        assertEquals("event_pause_media", lastEvent)
        act.onPlayStop()
        EditorLauncher.idle()
        assertEquals(2, info.operationInfo)
        assertSame(flash, info.effect)
        assertNotEquals(Long.MIN_VALUE, range.single()[1])

        // A plain tap in section mode only shows the hold hint.
        row(2).performClick()
        EditorLauncher.idle()
        assertEquals(2, info.operationInfo)
        assertEquals(1, range.size)

        // The editor shows undo once a range is closed; undo takes the range back, and with it the effect's section.
        val undo = tab.requireView().findViewById<View>(R.id.iv_undo)
        assertEquals(View.VISIBLE, undo.visibility)
        undo.performClick()
        EditorLauncher.idle()
        assertEquals(5, info.operationInfo)
        assertTrue(range.isEmpty())
        assertTrue(act.findViewById<ViewEffectPosition>(R.id.view_effect_position).beanEffectPositionSection.isEmpty())
    }

    @Test
    fun photosGetTheWholeClipModeWhereATapAppliesAndRemoveTakesItOff() {
        open("photo", "complete")
        val glitch = tab.effectAdapter.data.first { it.contentSnapshot?.id == "s-glitch-1" }
        val i = tab.effectAdapter.data.indexOf(glitch)
        // A pro effect shows its mark for a free user.
        assertEquals(View.VISIBLE, row(i).findViewById<View>(R.id.iv_pro_mark).visibility)

        row(i).performClick()
        EditorLauncher.waitFor { video.effectCompleteFilter != null }
        assertSame(glitch, info.effect)
        assertEquals(3 to "complete", info.operationInfo to info.timeMode)
        assertTrue(glitch.isSelect)
        // Holding does nothing in whole-clip mode.
        assertFalse(row(i).performLongClick())

        tab.requireView().findViewById<View>(R.id.iv_effect_remove).performClick()
        EditorLauncher.waitFor { video.effectCompleteFilter == null }
        assertEquals(4, info.operationInfo)
        assertSame(glitch, info.effect)
        assertNull(video.effectCompleteFilter)
        assertFalse(glitch.isSelect)

        // Picked again, it goes with the editor's cancel, back to the state the tool was opened in.
        row(i).performClick()
        EditorLauncher.waitFor { video.effectCompleteFilter != null }
        act.tap(R.id.iv_operation_cancel)
        EditorLauncher.waitFor { video.effectCompleteFilter == null }
        assertNull(video.effectCompleteFilter)
        assertFalse(glitch.isSelect)
    }
}
