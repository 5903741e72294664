/*
 * Tests for the trim tab of an 8 s video, driven by dragging the two handles of ViewMediaClip.
 * openTrim() opens the editor, gives the metadata retriever the length and eight frames, and
 * selects tool 0. Drags start at a handle's centre, 8 px in from either edge, and move by
 * multiples of second, the pixel width of one second. The tests check the labels, the player's
 * clipping while dragging, the progress bar, and what confirm and cancel leave in the player's
 * clip and trim values.
 */
package com.pelvenia.color.paint.filto.fragment

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.C
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.activity.EditorLauncher
import com.pelvenia.color.paint.filto.activity.EditorLauncher.drag
import com.pelvenia.color.paint.filto.activity.EditorLauncher.frame
import com.pelvenia.color.paint.filto.activity.EditorLauncher.selectTool
import com.pelvenia.color.paint.filto.activity.EditorLauncher.tap
import com.pelvenia.color.paint.filto.view.ViewMediaClip
import com.video.editor.filto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.util.TimeZone

/** The trim tab of an 8 s video's editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrimToolTest {
    private lateinit var act: ActivityMediaEdit

    /** Opens the editor and its trim tab; the decoder's stand-in knows the video's length and frames. */
    private fun openTrim(): FragTrim {
        // ms sets the length of the video the editor opens.
        act = EditorLauncher.open("video", ms = 8000)
        val path = act.mediaSource!!.videoUri
        // The duration is in milliseconds, as the metadata key expects.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000")
        (0 until 8).forEach { ShadowMediaMetadataRetriever.addFrame(path, it * 1_000_000L, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) }
        // Tool 0 is the trim tool.
        act.selectTool(0)
        return act.currentFragment as FragTrim
    }

    private val clip get() = act.findViewById<ViewMediaClip>(R.id.view_media_clip)
    private fun text(id: Int) = act.findViewById<TextView>(id).text.toString()
    /** Pixels of one second between the 16 px handles. */
    private val second get() = (clip.width - 32) / 8f
    /**
     * A horizontal drag along the clip's vertical middle, from x to x + dx.
     */
    private fun drag(x: Float, dx: Float) = clip.drag(x, clip.height / 2f, x + dx)
    /** The clip range of what the player plays. */
    private fun playing() = act.player!!.player.currentMediaItem!!.clippingProperties.run { startPositionMs to endPositionMs }

    @Test
    fun dragKeepsOneSecondLabelsFollowTicksMoveTheBarAndConfirmTrimsTheVideo() {
        openTrim()
        // Waits for all eight frame bitmaps before any drag.
        EditorLauncher.waitFor { clip.bitmaps?.count { it != null } == 8 }
        assertEquals(8, clip.bitmaps!!.count { it != null })
        clip.frame()
        // The left handle moves two seconds: start 2 s, end 8 s, duration 6 s.
        drag(8f, 2 * second)
        assertEquals(listOf("02.000", "08.000", "Duration: 00:06.000"), listOf(text(R.id.tv_start_position), text(R.id.tv_end_position), text(R.id.tv_media_clip_duration)))
        // The start label follows the handle by the same distance.
        assertEquals(2 * second, act.findViewById<View>(R.id.tv_start_position).translationX)
        // Less than one second left: the move is refused.
        drag(clip.width - 8f, -5.5f * second)
        // Moving the end 5.5 s left would leave 2.0 to 2.5 s, which is under one second, so the
        // end stays at 8 s.
        assertEquals("08.000", text(R.id.tv_end_position))
        // Moving it 5 s left leaves exactly one second, which is allowed.
        drag(clip.width - 8f, -5 * second)
        assertEquals(listOf("02.000", "03.000", "Duration: 00:01.000"), listOf(text(R.id.tv_start_position), text(R.id.tv_end_position), text(R.id.tv_media_clip_duration)))
        // The player's clipping follows the drag before anything is confirmed.
        assertEquals(2000L to 3000L, playing())
        // Playback ticks (µs) move the white bar; before the clip's start it hides.
        act.onPlayProgress(2_500_000, 8000, 0.3f)
        // A tick at 2.5 s, inside the 2 to 3 s clip, puts the bar 2.5 seconds' width from the
        // left.
        assertEquals(2.5f * second, clip.clipPathWayRectLeft)
        act.onPlayProgress(1_000_000, 8000, 0.1f)
        // At 1 s, before the 2 s start, the bar is hidden at -1.
        assertEquals(-1f, clip.clipPathWayRectLeft)
        act.tap(R.id.iv_operation_confirm)
        // Confirm copies the range into the trim values.
        assertEquals(2000L to 3000L, act.player!!.trimStart to act.player!!.trimEnd)
        assertEquals(2000L to 3000L, playing())
        assertTrue(act.hasMusic && act.fragmentShown)
    }

    @Test
    fun labelsAreDurationsInAnyTimeZoneAndCancelRevertsTheReleasedDrag() {
        val zone = TimeZone.getDefault()
        // Kolkata is UTC+5:30, a half-hour offset; the zone is set only while the tab opens and is
        // then restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            openTrim()
        } finally {
            TimeZone.setDefault(zone)
        }
        // The 8000 ms length reads as 8 s, with no zone offset added.
        assertEquals("Duration: 00:08.000", text(R.id.tv_media_clip_duration))
        // A drag that is released where it started.
        drag(8f, 0f)
        act.tap(R.id.iv_operation_cancel)
        assertFalse(act.hasMusic)
        // Reopens trim after the cancel closed it.
        act.selectTool(0)
        clip.frame()
        drag(8f, second)
        // A one-second move of the start sets the clip to 1 to 8 s while dragging.
        assertEquals(1000L to 8000L, act.player!!.clipStart to act.player!!.clipEnd)
        assertEquals(1000L, playing().first)
        act.tap(R.id.iv_operation_cancel)
        // Cancel puts back the whole source as the clip: 0 to the end of the source.
        assertEquals(0L to C.TIME_END_OF_SOURCE, playing())
        // The trim values return to 0 and Long.MIN_VALUE, the value used for an open end elsewhere
        // in these tests.
        assertEquals(0L to Long.MIN_VALUE, act.player!!.trimStart to act.player!!.trimEnd)
        assertTrue(act.hasMusic)
    }
}
