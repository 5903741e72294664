/*
 * A single test places two stickers, feeds the metadata retriever one frame per second for eight
 * seconds, and touches the centre of the last sticker's rectTime to open FragStickerTime. It waits
 * for the trim strip's eight thumbnails, then picks the first sticker in the panel's list. It
 * drags the strip's right handle from 8 px inside the edge to 6/8 of the width minus 8 px, which
 * gives an end of 6 s, and checks the labels and the microsecond times. Confirm then copies the
 * range into the origin fields and hides the panel.
 */
package com.pelvenia.color.paint.filto.fragment

import android.graphics.Bitmap
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvenia.color.paint.filto.activity.EditorLauncher
import com.pelvenia.color.paint.filto.activity.EditorLauncher.drag
import com.pelvenia.color.paint.filto.activity.EditorLauncher.frame
import com.pelvenia.color.paint.filto.activity.EditorLauncher.tap
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox
import com.pelvenia.color.paint.filto.view.ViewStickerTimeTrim
import com.video.editor.filto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/** The sticker timing panel of an 8 s video's editor holding two placed stickers, opened from the selected one's time icon. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerTimeToolTest {

    @Test
    fun aStickerPickedInThePanelGetsTheDraggedRangeAndConfirmKeepsIt() {
        val act = EditorLauncher.placeStars(2)
        val path = act.mediaSource!!.videoUri
        (0 until 8).forEach { ShadowMediaMetadataRetriever.addFrame(path, it * 1_000_000L, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) }
        val box = act.findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box)
        // The two stickers' filters in placement order, kept so their selection and times can be
        // read directly.
        val (first, second) = box.filterList.map { it.attachedFilter }
        box.filterList.last().rectTime.run { box.drag(centerX(), centerY()) }
        EditorLauncher.idle()
        val panel = (act.currentFragment as FragStickerTime).requireView()
        val clip = panel.findViewById<ViewStickerTimeTrim>(R.id.view_sticker_time_clip)
        // Dragging before every thumbnail is present would run on a strip that is not ready.
        EditorLauncher.waitFor { clip.thumbnails?.count { it != null } == 8 }
        assertEquals(8, clip.thumbnails!!.count { it != null })

        panel.findViewById<RecyclerView>(R.id.rv_sticker_time_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        EditorLauncher.idle(100)
        // Picking row 0 selects the first sticker and deselects the second.
        assertEquals(listOf(true, false), listOf(first.selected, second.selected))
        assertEquals(listOf(true, false), box.filterList.map { it.selected }) // the outline moved to the picked sticker
        clip.frame()
        // With an 808 px strip, the handle moves from 800 to 598, two seconds' worth of 101 px to
        // the left, so the end label reads 06.000.
        clip.drag(clip.width - 8f, clip.height / 2f, clip.width * 6 / 8f - 8)
        val labels = listOf(R.id.tv_sticker_time_start, R.id.tv_sticker_time_end).map { panel.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("00.000", "06.000"), labels)
        // Times are in microseconds; the start is still 0 because only the right handle moved.
        assertEquals(listOf(0L, 6_000_000L), listOf(first.startTime, first.endTime))
        act.tap(R.id.iv_operation_confirm)
        // Confirm copies the edited range into the origin fields.
        assertEquals(listOf(0L, 6_000_000L), listOf(first.originStartTime, first.originEndTime))
        assertTrue(!act.currentFragment!!.isVisible)
    }
}
