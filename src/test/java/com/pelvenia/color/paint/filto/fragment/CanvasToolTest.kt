/*
 * Drives the canvas tool of a photo's editor (tool index 3) through its ratio list, border slider
 * and background list, and checks their effect on the preview VideoView and on the adjust events
 * from the canvas view model. The fields are built per test instance, since JUnit creates one for
 * each test, so every test starts from a freshly opened editor. A forever observer records each
 * adjust value as type=info in adjusts, letting tests compare the exact sequence of changes. The
 * lists live in child fragments found by tag, and rows are scrolled to and idled before being
 * clicked so that their view holders exist.
 */
package com.pelvenia.color.paint.filto.fragment

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvenia.color.paint.filto.activity.EditorLauncher
import com.pelvenia.color.paint.filto.activity.EditorLauncher.selectTool
import com.pelvenia.color.paint.filto.activity.EditorLauncher.tap
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewBorder
import com.video.editor.filto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The canvas tab of a photo's editor: ratio, border and background reach the picture; the editor's cancel and confirm. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CanvasToolTest {
    /**
     * The editor is opened and tool 3 selected in this initialiser, before the fields below read
     * the current fragment.
     */
    private val act = EditorLauncher.open("photo").apply { selectTool(3) }
    private val canvas = act.currentFragment as FragCanvas
    private val video = act.findViewById<VideoView>(R.id.vv_media)
    /**
     * observeForever records every emission regardless of lifecycle; tests clear the list whenever
     * they want only later changes.
     */
    private val adjusts = ArrayList<String>().also { l -> act.canvasViewModel.adjust.observeForever { l.add("${it.type}=${it.infoStr}") } }

    private fun list(tag: String, id: Int) = canvas.childFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(id)

    private fun click(rv: RecyclerView, position: Int) {
        // Scrolling and then idling lets the RecyclerView lay out the row; without that,
        // findViewHolderForAdapterPosition can return null for an off-screen row.
        rv.scrollToPosition(position)
        EditorLauncher.idle(100)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * A down and an up at x on the view's vertical middle, with zero event times.
     */
    private fun tap(view: View, x: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, view.height / 2f, 0))
    }

    private fun border() = canvas.requireView().findViewById<ViewBorder>(R.id.v_border)

    private fun pickRatioBorderAndColour(ratio: Int, colour: Int) {
        act.selectTool(3)
        canvas.requireView().findViewById<View>(R.id.tv_title_ratio).performClick()
        EditorLauncher.idle(100)
        click(list("ratio", R.id.rv_ratio), ratio)
        // A tap at the middle of the border track sets the border to half, shown as 50 and emitted
        // as border=0.5.
        tap(border(), border().width / 2f)
        canvas.requireView().findViewById<View>(R.id.tv_title_bg).performClick()
        EditorLauncher.idle(100)
        click(list("bg", R.id.rl_bg), colour)
    }

    /** Opens the canvas tab again and leaves it by the editor's cancel. */
    private fun reopenAndCancel() { act.selectTool(3); adjusts.clear(); act.tap(R.id.iv_operation_cancel) }

    @Test
    fun eachRatioBorderAndBackgroundReachTheCanvas() {
        assertEquals("ratio", act.inFunction)
        val ratios = list("ratio", R.id.rv_ratio)
        // Position 1 is 1:1, so the preview's layout width and height must be equal.
        click(ratios, 1)
        assertEquals(video.layoutParams.width, video.layoutParams.height) // 1:1
        (2..10).forEach { click(ratios, it) }
        click(ratios, 0)
        // Eleven clicks give eleven ratio events in click order, and position 0, Original, comes
        // last.
        assertEquals(listOf("1:1", "9:16", "4:5", "16:9", "3:4", "4:3", "2:3", "3:2", "1.91:1", "9:19.5", "Original").map { "ratio=$it" }, adjusts)
        // Original puts the layout back to the video's own width and height.
        assertEquals(act.videoWidth to act.videoHeight, video.layoutParams.width to video.layoutParams.height)
        adjusts.clear()
        tap(border(), border().width / 2f)
        assertEquals("50", canvas.requireView().findViewById<TextView>(R.id.tv_border_ratio).text.toString())
        // The 0.5 border reaches the preview as a scale of 0.875, applied asynchronously, hence
        // the wait.
        EditorLauncher.waitFor { video.curBorderScale == 0.875f }
        assertEquals(0.875f, video.curBorderScale)
        canvas.requireView().findViewById<View>(R.id.tv_title_bg).performClick()
        EditorLauncher.idle(100)
        assertEquals("bg", act.inFunction)
        val colours = list("bg", R.id.rl_bg)
        // The background list has 37 items, item 0 included.
        assertEquals(37, colours.adapter!!.itemCount)
        click(colours, 3)
        // Colour item 3 applies FECDC2 as an opaque ARGB colour, set asynchronously.
        EditorLauncher.waitFor { video.backgroundColor == 0xFFFECDC2.toInt() }
        assertEquals(0xFFFECDC2.toInt(), video.backgroundColor)
        // Item 0 is the media itself, blurred: an empty colour.
        click(colours, 0)
        EditorLauncher.waitFor { video.blurBackground }
        assertTrue(video.blurBackground)
        // After the clear, only the border and the two colours were recorded; the colour info is
        // RRGGBB without alpha, and empty for the blurred item.
        assertEquals(listOf("border=0.5", "color=FECDC2", "color="), adjusts)
    }

    @Test
    fun cancelRevertsBothTabsAndTheBorderAndConfirmKeeps() {
        pickRatioBorderAndColour(1, 3)
        adjusts.clear()
        act.tap(R.id.iv_operation_cancel)
        // Cancel emits one event per reverted value: no border, white and Original. Sorting makes
        // the check independent of their order.
        assertEquals(listOf("border=0.0", "color=FFFFFF", "ratio=Original"), adjusts.sorted())
        // The slider itself goes back to 0 as well.
        assertEquals(0f, border().progress)
        // The tool-type tabs show again once the tool is closed.
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.tl_media_tool_type).visibility)
        // After a cancel, confirming keeps the original state: a later cancel has nothing to revert.
        act.selectTool(3)
        act.tap(R.id.iv_operation_confirm)
        // Confirming with no changes and then reopening and cancelling emits nothing: the state
        // stored at confirm equals the current state.
        reopenAndCancel()
        assertEquals(emptyList<String>(), adjusts)
        pickRatioBorderAndColour(2, 2)
        act.tap(R.id.iv_operation_confirm)
        // After a confirmed pick, cancel reverts to the confirmed values, so again nothing is
        // emitted.
        reopenAndCancel()
        assertEquals(emptyList<String>(), adjusts)
    }
}
