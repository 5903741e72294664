package com.pelvenia.color.paint.filto.fragment

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pelvenia.color.paint.filto.view.ViewBorder
import com.pelvenia.color.paint.filto.viewmodel.VMCanvas
import com.video.editor.filto.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The canvas tool as the editor opens it (ratio of the media, its uri), cancelled and confirmed as the editor does. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CanvasToolTest {
    private val host = ToolHost.start()
    private val canvas = host.show(FragCanvas(), "ratio" to 1.5f, "uri" to "file:///sdcard/photo.jpg")
    private val vm = ViewModelProvider(host).get(VMCanvas::class.java)
    private val adjusts = ArrayList<String>().also { l -> vm.adjust.observeForever { l.add("${it.type}=${it.infoStr}") } }

    private fun list(tag: String, id: Int) = canvas.childFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(id)

    private fun click(rv: RecyclerView, position: Int) {
        rv.scrollToPosition(position)
        ToolHost.idle()
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun tap(view: View, x: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, view.height / 2f, 0))
    }

    private fun border() = canvas.requireView().findViewById<ViewBorder>(R.id.v_border)

    private fun pickRatioBorderAndColour(ratio: Int, colour: Int) {
        canvas.requireView().findViewById<View>(R.id.tv_title_ratio).performClick()
        ToolHost.idle()
        click(list("ratio", R.id.rv_ratio), ratio)
        tap(border(), border().width / 2f)
        canvas.requireView().findViewById<View>(R.id.tv_title_bg).performClick()
        ToolHost.idle()
        click(list("bg", R.id.rl_bg), colour)
    }

    @Test
    fun eachRatioBorderAndBackgroundReachTheCanvas() {
        assertEquals("ratio", vm.info.value)
        val ratios = list("ratio", R.id.rv_ratio)
        (1..10).forEach { click(ratios, it) }
        click(ratios, 0)
        assertEquals(listOf("1:1", "9:16", "4:5", "16:9", "3:4", "4:3", "2:3", "3:2", "1.91:1", "9:19.5", "Original").map { "ratio=$it" }, adjusts)
        adjusts.clear()
        tap(border(), border().width / 2f)
        assertEquals("50", canvas.requireView().findViewById<TextView>(R.id.tv_border_ratio).text.toString())
        canvas.requireView().findViewById<View>(R.id.tv_title_bg).performClick()
        ToolHost.idle()
        assertEquals("bg", vm.info.value)
        val colours = list("bg", R.id.rl_bg)
        assertEquals(37, colours.adapter!!.itemCount)
        click(colours, 3)
        // Item 0 is the media itself, blurred: an empty colour.
        click(colours, 0)
        assertEquals(listOf("border=0.5", "color=FECDC2", "color="), adjusts)
    }

    @Test
    fun cancelRevertsBothTabsAndTheBorderAndConfirmKeeps() {
        pickRatioBorderAndColour(1, 3)
        adjusts.clear()
        canvas.applyPending()
        assertEquals(listOf("border=0.0", "color=FFFFFF", "ratio=Original"), adjusts.sorted())
        assertEquals(0f, border().progress)
        // After a cancel, confirming keeps the original state: a later cancel has nothing to revert.
        canvas.commitPending()
        adjusts.clear()
        canvas.applyPending()
        assertEquals(emptyList<String>(), adjusts)
        pickRatioBorderAndColour(2, 2)
        canvas.commitPending()
        adjusts.clear()
        canvas.applyPending()
        assertEquals(emptyList<String>(), adjusts)
    }
}
