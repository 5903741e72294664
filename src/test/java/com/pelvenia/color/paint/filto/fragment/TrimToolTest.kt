package com.pelvenia.color.paint.filto.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.pelvenia.color.paint.filto.bean.MediaClip
import com.pelvenia.color.paint.filto.view.ViewMediaClip
import com.pelvenia.color.paint.filto.viewmodel.VMEvent
import com.video.editor.filto.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.util.TimeZone

/** The trim tool on an 8 s video, as the editor opens it (its uri and duration). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrimToolTest {
    private val path = "/sdcard/clip.mp4"
    private val host = ToolHost.start()
    private val events = ArrayList<Any>()
    private val trim: FragTrim

    init {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000")
        (0 until 8).forEach { ShadowMediaMetadataRetriever.addFrame(path, it * 1_000_000L, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) }
        ViewModelProvider(host).get(VMEvent::class.java).events.observeForever { events.add(it.data ?: it.eventName) }
        trim = host.show(FragTrim(), "uri" to path, "duration" to 8000L)
    }

    private val clip get() = trim.requireView().findViewById<ViewMediaClip>(R.id.view_media_clip)
    private fun text(id: Int) = trim.requireView().findViewById<TextView>(id).text.toString()
    private fun frame() = clip.draw(Canvas(Bitmap.createBitmap(clip.width, clip.height, Bitmap.Config.ARGB_8888)))
    /** Pixels of one second between the 16 px handles. */
    private val second get() = (clip.width - 32) / 8f

    /** Drags from [x] by [dx], a frame drawn after the move as on screen. */
    private fun drag(x: Float, dx: Float) {
        val y = clip.height / 2f
        clip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        clip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y, 0))
        frame()
        clip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y, 0))
    }

    @Test
    fun dragKeepsOneSecondLabelsFollowAndApplyPostsTheClip() {
        ToolHost.waitFor { clip.bitmaps?.count { it != null } == 8 }
        assertEquals(8, clip.bitmaps!!.count { it != null })
        frame()
        drag(8f, 2 * second)
        assertEquals(listOf("02.000", "08.000", "Duration: 00:06.000"), listOf(text(R.id.tv_start_position), text(R.id.tv_end_position), text(R.id.tv_media_clip_duration)))
        assertEquals(2 * second, trim.requireView().findViewById<View>(R.id.tv_start_position).translationX)
        // Less than one second left: the move is refused.
        drag(clip.width - 8f, -5.5f * second)
        assertEquals("08.000", text(R.id.tv_end_position))
        drag(clip.width - 8f, -5 * second)
        assertEquals(listOf("02.000", "03.000", "Duration: 00:01.000"), listOf(text(R.id.tv_start_position), text(R.id.tv_end_position), text(R.id.tv_media_clip_duration)))
        // Playback ticks (µs) move the white bar; before the clip's start it hides.
        trim.onTick(2_500_000)
        assertEquals(2.5f * second, clip.clipPathWayRectLeft)
        trim.onTick(1_000_000)
        assertEquals(-1f, clip.clipPathWayRectLeft)
        events.clear()
        trim.commitPending()
        assertEquals(listOf("event_clip_apply"), events)
        assertEquals(listOf<Pair<Any, Boolean>>(trim to true), host.attached)
    }

    @Test
    fun labelsAreDurationsInAnyTimeZone() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            val trim = host.show(FragTrim(), "duration" to 4_000_000L)
            assertEquals("Duration: 06:40.000", trim.requireView().findViewById<TextView>(R.id.tv_media_clip_duration).text.toString())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun eachReleasedDragPostsItsClipAndCancelPostsTheRevert() {
        drag(8f, 0f)
        trim.applyPending()
        assertEquals(listOf<Pair<Any, Boolean>>(trim to false), host.attached)
        frame()
        drag(8f, second)
        assertEquals(listOf("event_clip_touch_start", MediaClip(1000, 8000)), events.takeLast(2))
        trim.applyPending()
        assertEquals("event_clip_cancel", events.last())
        assertEquals(trim to true, host.attached.last())
    }
}
