/*
 * Drives the editor's Filters tab from start to finish. The test opens a video editor, selects
 * tool 1 and waits until the filter adapter holds the row whose content id is s-warm-1. It then
 * taps that row and checks four things on the editor: the selected filter, the edited flag, the
 * filter name and the display text. Finally it taps Remove and checks that the edited flag and the
 * name are cleared while the history keeps both steps.
 */
package com.pelvenia.color.paint.filto.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.store.BaseConfig
import app.sync.ContentServerStandIn
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.EditorLauncher.selectTool
import com.pelvenia.color.paint.filto.fragment.FragFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The editor's side of the Filters tab: the content server's warm filter tapped is applied with its name shown, Remove clears it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterApplyTest {

    /**
     * Sets the rate-us flag back to true after the test switched it off, so later tests in the
     * same JVM start with it on.
     */
    @After
    fun tearDown() { BaseConfig.needShowRateUsWindow = true }

    @Test
    fun aSelectedFilterIsAppliedWithItsNameShownAndRemovingClearsIt() {
        ContentServerStandIn.reset()
        BaseConfig.needShowRateUsWindow = false // without the local asset packages
        val editor = EditorLauncher.open("video")
        editor.selectTool(1)
        val filters = editor.currentFragment as FragFilter
        // The rows fill in asynchronously, so waitFor polls until the warm row exists. The idle()
        // after it lets the list lay out, so a view holder is there to tap.
        EditorLauncher.waitFor { filters.adapter.data.any { it.contentSnapshot?.id == "s-warm-1" } }
        EditorLauncher.idle()
        val warm = filters.adapter.data.first { it.contentSnapshot?.id == "s-warm-1" }
        val list = filters.requireView().findViewById<RecyclerView>(R.id.rl_media_filter)
        // The adapter index of the warm item is used as the holder position. The !! fails the test
        // if that row has not been laid out.
        list.findViewHolderForAdapterPosition(filters.adapter.data.indexOf(warm))!!.itemView.performClick()
        EditorLauncher.waitFor { editor.selectedFilter != null }

        assertNotNull(editor.selectedFilter)
        assertTrue(editor.filterEdited)
        assertEquals("pkg_warm", editor.currentFilterName)
        // The package's name and the filter's place in it.
        assertEquals(String.format("Warm\n#%02d", warm.adapterSequence), editor.findViewById<TextView>(R.id.tv_display).text.toString())

        filters.requireView().findViewById<View>(R.id.iv_filter_remove).performClick()
        EditorLauncher.idle()
        assertFalse(editor.filterEdited)
        assertEquals("", editor.currentFilterName)
        // Remove does not erase history: it appends null after the warm item, so the list reads
        // [warm, null].
        assertEquals(listOf(warm, null), editor.historyContents)
    }
}
