package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.gl.filter.IntensityFilter
import app.media.edit.listener.FilterChangeObserver
import app.prefs.store.BaseConfig
import app.sync.ContentServerStandIn
import com.google.android.material.tabs.TabLayout
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEffectPosition
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.fragment.FragEffect
import com.pelvenia.color.paint.filto.fragment.FragEffectAll
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import com.pelvenia.color.paint.filto.viewmodel.VMFilter.EffectPositionInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The editor's side of a held section effect: the begin/end events from the effect list become a time range, undo takes it back, Remove clears it for the next hold. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EffectRangeTest {

    private val editor by lazy { Robolectric.buildActivity(ActivityMediaEdit::class.java).create().get() }

    /** The app's content comes from the server's stand-in, without the local asset packages. */
    @Before
    fun serveContent() { ContentServerStandIn.reset(); BaseConfig.needShowRateUsWindow = false }

    @After
    fun tearDown() { BaseConfig.needShowRateUsWindow = true }

    /** Runs the main looper (work on other threads included) until [done] holds, at most [ms] of clock time. */
    private fun idle(ms: Long = 300, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5) }
    }

    @Test
    fun holdAddsTheHeldRangeToTheAppliedEffectAndUndoRemovesTheLastRange() {
        // The flash effect as a first application has left it in the editor, with one range.
        val layer = IntensityFilter("void main(){}").apply { effectAddPosition.add(longArrayOf(0L, 1_000_000L)) }
        val flash = BeanEditContent(defaultText = "flash_1", lockType = 1, type = "effect")
        val section = BeanEffectPosition("flash_1", 0, layer)
        val video = editor.findViewById<VideoView>(R.id.vv_media)
        val positions = editor.findViewById<ViewEffectPosition>(R.id.view_effect_position)
        video.effectFilters.add(layer)
        positions.beanEffectPositionSection.add(section)
        editor.audioTracks["flash_1"] = layer
        editor.effectPositionCache["flash_1"] = section
        val observer = FilterChangeObserver(editor)

        observer.onChanged(EffectPositionInfo(flash, 1, 2_000_000L, "section"))
        observer.onChanged(EffectPositionInfo(flash, 2, 5_000_000L, "section"))
        assertEquals(listOf(0L to 1_000_000L, 2_000_000L to 5_000_000L), layer.effectAddPosition.map { it[0] to it[1] })
        assertTrue(editor.effectEdited)

        observer.onChanged(EffectPositionInfo(null, 5, 0, "section"))
        assertEquals(listOf(0L to 1_000_000L), layer.effectAddPosition.map { it[0] to it[1] })
        // Undoing its last range drops the effect's section and its name from the editor's maps.
        observer.onChanged(EffectPositionInfo(null, 5, 0, "section"))
        assertTrue(layer.effectAddPosition.isEmpty())
        assertTrue(positions.beanEffectPositionSection.isEmpty())
        assertFalse("flash_1" in editor.audioTracks || "flash_1" in editor.effectPositionCache)
    }

    @Test
    fun anEffectRemovedAndHeldAgainIsOnTheVideoAndTheTimeline() {
        // The editor as the picker opens it, on a video, with the effects tool chosen.
        val video = File.createTempFile("media", ".mp4").apply { File("src/main/assets/splash.mp4").copyTo(this, true) }
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityMediaEdit::class.java)
            .putExtra("intent_edit_bean", MediaSource(video.path, "", "video", duration = 1000).apply { editType = "video" })
        val act = Robolectric.buildActivity(ActivityMediaEdit::class.java, intent).setup().get()
        idle()
        act.findViewById<TabLayout>(R.id.tl_media_tool_type).run { selectTab(getTabAt(2)) }
        idle(100)
        val tab = (act.currentFragment as FragEffect).childFragmentManager.findFragmentByTag("section") as FragEffectAll
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rl_effect_sub)
        val flash = { tab.effectAdapter.data.indexOfFirst { it.contentSnapshot?.id == "s-flash-1" } }
        idle(10_000) { flash() >= 0 && list.findViewHolderForAdapterPosition(flash()) != null }
        val vv = act.findViewById<VideoView>(R.id.vv_media)
        val timeline = act.findViewById<ViewEffectPosition>(R.id.view_effect_position)
        // Held on its row, then let go; the range closes when the player reports the pause
        // (Robolectric's player, never playing, reports none of itself).
        val hold = {
            list.findViewHolderForAdapterPosition(flash())!!.itemView.performLongClick()
            idle(10_000) { vv.effectFilters.isNotEmpty() }
            val t = SystemClock.uptimeMillis()
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 10f, 0))
            act.onPlayStop()
            idle()
        }
        hold()
        val first = vv.effectFilters.single()
        assertEquals(1, timeline.beanEffectPositionSection.size)

        tab.requireView().findViewById<View>(R.id.iv_effect_remove).performClick()
        idle(10_000) { vv.effectFilters.isEmpty() }
        assertTrue(timeline.beanEffectPositionSection.isEmpty())

        hold()
        val again = vv.effectFilters.single()
        assertNotSame(first, again)
        assertSame(again, timeline.beanEffectPositionSection.single().gpuImageFilter)
        assertEquals(1, again.effectAddPosition.size)
    }
}
