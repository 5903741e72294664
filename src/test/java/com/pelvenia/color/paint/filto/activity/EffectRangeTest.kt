package com.pelvenia.color.paint.filto.activity

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.prefs.store.BaseConfig
import app.sync.ContentServerStandIn
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.EditorLauncher.selectTool
import com.pelvenia.color.paint.filto.activity.EditorLauncher.stopOwnPlayback
import com.pelvenia.color.paint.filto.fragment.FragEffect
import com.pelvenia.color.paint.filto.fragment.FragEffectAll
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The editor's side of a held section effect: a hold on the effect list becomes a time range, undo takes it back, Remove clears it for the next hold. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EffectRangeTest {

    private lateinit var act: ActivityMediaEdit
    private lateinit var tab: FragEffectAll
    private val vv get() = act.findViewById<VideoView>(R.id.vv_media)
    private val timeline get() = act.findViewById<ViewEffectPosition>(R.id.view_effect_position)
    private val list get() = tab.requireView().findViewById<RecyclerView>(R.id.rl_effect_sub)
    private fun flash() = tab.effectAdapter.data.indexOfFirst { it.contentSnapshot?.id == "s-flash-1" }

    /** An 8 s video's editor, as the picker opens it, with the effects tool chosen; its content from the server's stand-in. */
    @Before
    fun openEffects() {
        ContentServerStandIn.reset()
        BaseConfig.needShowRateUsWindow = false // without the local asset packages
        act = EditorLauncher.open("video", ms = 8000)
        act.stopOwnPlayback()
        act.selectTool(2)
        tab = (act.currentFragment as FragEffect).childFragmentManager.findFragmentByTag("section") as FragEffectAll
        EditorLauncher.waitFor { flash() >= 0 && list.findViewHolderForAdapterPosition(flash()) != null }
    }

    @After
    fun tearDown() { BaseConfig.needShowRateUsWindow = true }

    /**
     * The flash effect held on its row from [from] to [to] µs of playback, then let go. The player is stopped:
     * the ticks and the pause that closes the range are reported as the player reports them.
     */
    private fun hold(from: Long = 0, to: Long = 0) {
        act.onPlayProgress(from, 8_000_000, from / 8e6f)
        val ranges = vv.effectFilters.sumOf { it.effectAddPosition.size }
        list.findViewHolderForAdapterPosition(flash())!!.itemView.performLongClick()
        EditorLauncher.waitFor { vv.effectFilters.sumOf { it.effectAddPosition.size } > ranges }
        act.onPlayProgress(to, 8_000_000, to / 8e6f)
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 10f, 0))
        act.onPlayStop()
        EditorLauncher.idle()
    }

    private fun undo() { tab.requireView().findViewById<View>(R.id.iv_undo).performClick(); EditorLauncher.idle() }

    @Test
    fun holdsAddTheHeldRangesToTheEffectAndUndoRemovesTheLastRange() {
        hold(2_000_000, 5_000_000)
        hold(6_000_000, 7_000_000)
        val layer = vv.effectFilters.single()
        assertEquals(listOf(2_000_000L to 5_000_000L, 6_000_000L to 7_000_000L), layer.effectAddPosition.map { it[0] to it[1] })
        assertTrue(act.effectEdited)

        undo()
        assertEquals(listOf(2_000_000L to 5_000_000L), layer.effectAddPosition.map { it[0] to it[1] })
        // Undoing its last range drops the effect's section and its name from the editor's maps.
        undo()
        assertTrue(layer.effectAddPosition.isEmpty())
        assertTrue(timeline.beanEffectPositionSection.isEmpty())
        assertFalse("flash_1" in act.audioTracks || "flash_1" in act.effectPositionCache)
    }

    @Test
    fun anEffectRemovedAndHeldAgainIsOnTheVideoAndTheTimeline() {
        hold()
        val first = vv.effectFilters.single()
        assertEquals(1, timeline.beanEffectPositionSection.size)

        tab.requireView().findViewById<View>(R.id.iv_effect_remove).performClick()
        EditorLauncher.waitFor { vv.effectFilters.isEmpty() }
        assertTrue(timeline.beanEffectPositionSection.isEmpty())

        hold()
        val again = vv.effectFilters.single()
        assertNotSame(first, again)
        assertSame(again, timeline.beanEffectPositionSection.single().gpuImageFilter)
        assertEquals(1, again.effectAddPosition.size)
    }
}
