package com.pelvenia.color.paint.filto.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.view.MotionEvent
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.gpu.overlay.EffectFilter
import com.pelvenia.color.paint.filto.bean.BeanStickerTimeWrapper
import com.pelvenia.color.paint.filto.view.ViewStickerTimeTrim
import com.pelvenia.color.paint.filto.viewmodel.VMEvent
import com.pelvenia.color.paint.filto.viewmodel.VMSticker
import com.video.editor.filto.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/** The sticker timing tool on an 8 s video holding two placed stickers, the second shown from 1 s to 3 s. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerTimeToolTest {
    private val path = "/sdcard/clip.mp4"
    private val host = ToolHost.start()
    private val whole = EffectFilter()
    private val second = EffectFilter().apply { startTime = 1_000_000; endTime = 3_000_000; originStartTime = startTime; originEndTime = endTime }
    private val events = ArrayList<String>()
    private val tool: FragStickerTime

    init {
        (0 until 8).forEach { ShadowMediaMetadataRetriever.addFrame(path, it * 1_000_000L, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) }
        host.durationUs = 8_000_000
        ViewModelProvider(host).get(VMSticker::class.java).stickersLiveData.value = listOf(BeanStickerTimeWrapper(whole, null), BeanStickerTimeWrapper(second, null))
        ViewModelProvider(host).get(VMEvent::class.java).events.observeForever { events.add(it.eventName) }
        tool = host.show(FragStickerTime(), "uri" to path, "duration" to 8000L)
    }

    private val clip get() = tool.requireView().findViewById<ViewStickerTimeTrim>(R.id.view_sticker_time_clip)
    private fun frame() = clip.draw(Canvas(Bitmap.createBitmap(clip.width, clip.height, Bitmap.Config.ARGB_8888)))
    private fun labels() = listOf(R.id.tv_sticker_time_start, R.id.tv_sticker_time_end).map { tool.requireView().findViewById<TextView>(it).text.toString() }

    /** Picks the second sticker and drags its end handle [seconds] to the right. */
    private fun pickAndDragEnd(seconds: Int) {
        val list = tool.requireView().findViewById<RecyclerView>(R.id.rv_sticker_time_list)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        frame()
        val x = clip.width * 3 / 8f - 8
        val y = clip.height / 2f
        clip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        clip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + seconds * clip.width / 8f, y, 0))
        frame()
        clip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun pickedStickerGetsTheDraggedRangeAndConfirmKeepsIt() {
        ToolHost.waitFor { clip.thumbnails?.count { it != null } == 8 }
        assertEquals(8, clip.thumbnails!!.count { it != null })
        pickAndDragEnd(2)
        assertEquals(listOf("01.0", "05.0"), labels())
        assertEquals(listOf(true, false), listOf(second.selected, whole.selected))
        assertEquals(listOf(1_000_000L, 5_000_000L), listOf(second.startTime, second.endTime))
        tool.commitPending()
        assertEquals(listOf(1_000_000L, 5_000_000L), listOf(second.originStartTime, second.originEndTime))
        assertEquals("event_sticker_time_frag_hide", events.last())
    }
}
