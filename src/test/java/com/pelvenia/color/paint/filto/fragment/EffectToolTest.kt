package com.pelvenia.color.paint.filto.fragment

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.AndroidUtils
import app.category.items.preloadData
import app.prefs.store.BaseConfig
import app.sync.ContentServerStandIn
import app.sync.ContentServerStandIn.runOffMain
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.viewmodel.VMEvent
import com.pelvenia.color.paint.filto.viewmodel.VMFilter
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The effect tool (FragEffect and its FragEffectAll tabs) over the synced content, in section and whole-clip mode. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EffectToolTest {

    private lateinit var host: ToolHost
    private lateinit var tab: FragEffectAll
    private val filters get() = ViewModelProvider(host)[VMFilter::class.java]
    private val lastEvent get() = ViewModelProvider(host)[VMEvent::class.java].events.value?.eventName
    private val list get() = tab.requireView().findViewById<RecyclerView>(R.id.rl_effect_sub)
    private fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun ids() = tab.effectAdapter.data.map { it.contentSnapshot?.id }

    private fun open(mediaType: String, mode: String) {
        ContentServerStandIn.reset()
        BaseConfig.needShowRateUsWindow = false
        host = ToolHost.start()
        runOffMain { preloadData(ViewModelProvider(host)[VMPackage::class.java], mediaType) }
        val effect = host.show(FragEffect(), "duration" to 9000L, "mediaType" to mediaType, "mediaEditType" to "",
            "photoCovert" to false, "contentFromHomeLink" to false)
        tab = effect.childFragmentManager.findFragmentByTag(mode) as FragEffectAll
        ToolHost.waitFor { tab.effectAdapter.data.isNotEmpty() }
        ToolHost.idle()
    }

    @After
    fun tearDown() { BaseConfig.needShowRateUsWindow = true }

    private fun lift() {
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    @Test
    fun sectionModeHoldDownloadsAndAppliesTheEffectUntilReleaseThenUndoAndRemove() {
        open("video", "section")
        assertEquals("section", tab.timeMode)
        // The glitch category, then the section-effect category, each group ending with a spacer row.
        assertEquals(listOf("s-glitch-1", "", "s-flash-1", ""), ids())
        val flash = tab.effectAdapter.data.first { it.contentSnapshot?.id == "s-flash-1" }
        val i = tab.effectAdapter.data.indexOf(flash)

        // Holding a not yet downloaded effect downloads it (progress ring) and then applies it from the held time.
        row(i).performLongClick()
        assertEquals(View.VISIBLE, row(i).findViewById<View>(R.id.view_effect_download_progress).visibility)
        ToolHost.waitFor { filters.positionInfo.value != null }
        assertTrue(AndroidUtils.isFilterReady(flash))
        val begin = filters.positionInfo.value!!
        assertSame(flash, begin.effect)
        assertEquals(1 to "section", begin.operationInfo to begin.timeMode)
        assertEquals("event_effect_begin", lastEvent)
        assertTrue(flash.isSelect)

        // Lifting the finger stops it and pauses the media; the pause closes the range.
        lift()
        ToolHost.idle()
        assertFalse(flash.isSelect)
        assertEquals("event_pause_media", lastEvent)
        tab.onLoadData()
        ToolHost.idle()
        assertEquals(2, filters.positionInfo.value!!.operationInfo)
        assertSame(flash, filters.positionInfo.value!!.effect)

        // A plain tap in section mode only shows the hold hint.
        Thread.sleep(10)
        row(i).performClick()
        ToolHost.idle()
        assertEquals(2, filters.positionInfo.value!!.operationInfo)

        // Undo and remove, once the editor has shown them.
        tab.setUndoVisible(true)
        tab.requireView().findViewById<View>(R.id.iv_undo).performClick()
        ToolHost.idle()
        assertEquals(5, filters.positionInfo.value!!.operationInfo)
        tab.requireView().findViewById<View>(R.id.iv_effect_remove).performClick()
        ToolHost.idle()
        assertEquals(4, filters.positionInfo.value!!.operationInfo)
        assertNull(filters.positionInfo.value!!.effect)
    }

    @Test
    fun photosGetTheWholeClipModeWhereATapSelectsAndRemoveDropsTheSelection() {
        open("photo", "complete")
        val glitch = tab.effectAdapter.data.first { it.contentSnapshot?.id == "s-glitch-1" }
        val i = tab.effectAdapter.data.indexOf(glitch)
        // A pro effect shows its mark for a free user.
        assertEquals(View.VISIBLE, row(i).findViewById<View>(R.id.iv_pro_mark).visibility)

        row(i).performClick()
        ToolHost.waitFor { filters.positionInfo.value != null }
        val picked = filters.positionInfo.value!!
        assertSame(glitch, picked.effect)
        assertEquals(3 to "complete", picked.operationInfo to picked.timeMode)
        assertTrue(glitch.isSelect)
        // Holding does nothing in whole-clip mode.
        assertFalse(row(i).performLongClick())

        tab.setUndoVisible(true)
        tab.requireView().findViewById<View>(R.id.iv_effect_remove).performClick()
        ToolHost.idle()
        assertEquals(4, filters.positionInfo.value!!.operationInfo)
        assertSame(glitch, filters.positionInfo.value!!.effect)
    }
}
