/*
 * Opens the filter intensity panel as a user reaches it and checks that its single Blend slider
 * drives the alpha of the selected filter's AlphaFilter, and what cancel, reset and confirm leave
 * that alpha at. openPanel selects tool tab 1 and waits for the warm filter to appear in the list.
 * It taps that filter once to select it and a second time to open the panel as the current
 * fragment. The blend layer is taken from the selected CommonFilter's filters, which must contain
 * exactly one AlphaFilter. Each test ends by checking that closing the panel returns to the
 * Filters list and that the list still takes another filter.
 */
package com.pelvenia.color.paint.filto.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gpu.overlay.AlphaFilter
import app.gpu.overlay.CommonFilter
import app.prefs.store.BaseConfig
import app.prefs.store.GuideConfig
import app.sync.ContentServerStandIn
import com.google.android.material.tabs.TabLayout
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.activity.EditorLauncher
import com.pelvenia.color.paint.filto.activity.EditorLauncher.drag
import com.pelvenia.color.paint.filto.activity.EditorLauncher.tapRow
import com.pelvenia.color.paint.filto.view.ViewFilterSetting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The filter intensity panel (FragFilterSetting) as a user reaches it in the editor: the warm filter of the
 * content server's stand-in (white balance and an 0.8 blend layer) applied by a tap, the panel opened by a second tap.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterIntensityPanelTest {

    private lateinit var editor: ActivityMediaEdit
    private lateinit var panel: FragFilterSetting
    /**
     * Set in openPanel before every test; its alpha is the value the slider edits, 0.8 at the
     * start and shown as 80.
     */
    private lateinit var blend: AlphaFilter

    @Before
    fun openPanel() {
        // Resets the content server state before the editor loads its filter list.
        ContentServerStandIn.reset()
        // Without the local asset packages, which load only on the first preload of a run.
        BaseConfig.needShowRateUsWindow = false
        // Both prompts are switched off for the test and switched back on in tearDown, because
        // these settings outlive a single test.
        GuideConfig.needShowCategoryClickTip = false
        editor = EditorLauncher.open("video")
        editor.findViewById<TabLayout>(R.id.tl_media_tool_type).run { selectTab(getTabAt(1)) }
        val filters = editor.currentFragment as FragFilter
        // The list fills asynchronously, so the test waits for the warm item before looking up its
        // index.
        EditorLauncher.waitFor { filters.adapter.data.any { it.contentSnapshot?.id == "s-warm-1" } }
        EditorLauncher.idle()
        val warm = filters.adapter.data.indexOfFirst { it.contentSnapshot?.id == "s-warm-1" }
        val list = filters.requireView().findViewById<RecyclerView>(R.id.rl_media_filter)
        // The first tap selects the filter, which is set asynchronously; the second tap on the
        // now-selected row opens the setting panel.
        list.tapRow(warm)
        EditorLauncher.waitFor { editor.selectedFilter != null }
        EditorLauncher.idle()
        list.tapRow(warm)
        EditorLauncher.idle()
        panel = editor.currentFragment as FragFilterSetting
        // single() fails unless the selected filter holds exactly one AlphaFilter.
        blend = (editor.selectedFilter as CommonFilter).filters.filterIsInstance<AlphaFilter>().single()
    }

    @After
    fun tearDown() {
        BaseConfig.needShowRateUsWindow = true
        GuideConfig.needShowCategoryClickTip = true
    }

    private val slider get() = panel.requireView().findViewById<ViewFilterSetting>(R.id.filter_setting)
    private val shown get() = panel.requireView().findViewById<TextView>(R.id.tv_filter_setting_progress).text.toString()

    /** A finger drag on the slider to the given fraction of its track. */
    private fun drag(fraction: Float) {
        val s = slider
        // Maps a fraction onto the track between the paddings: with 20 px on each side and a 440
        // px width, 0.25 lands at x = 20 + 0.25 × 400 = 120.
        val x = s.paddingLeft + fraction * (s.width - s.paddingLeft - s.paddingRight)
        s.drag(x, s.height / 2f)
    }

    private fun press(id: Int) {
        // 310 ms of real time pass before the click, and the main looper is idled afterwards so
        // its effects settle.
        Thread.sleep(310)
        editor.findViewById<View>(id).performClick()
        EditorLauncher.idle()
    }

    /** After the panel closed, the Filters tool is back (its list, title and buttons) and takes the tap of another filter. */
    private fun backOnTheFilterListWhichTakesAnotherFilter() {
        val filters = editor.currentFragment as FragFilter
        assertTrue(filters.isVisible)
        assertEquals("Filters", editor.findViewById<TextView>(R.id.tv_operation_title).text.toString())
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.rl_frag_operation_container).visibility)
        // Any row with content other than the warm filter; rows without a contentSnapshot are
        // skipped.
        val other = filters.adapter.data.indexOfFirst { it.contentSnapshot != null && it.contentSnapshot?.id != "s-warm-1" }
        filters.requireView().findViewById<RecyclerView>(R.id.rl_media_filter).tapRow(other)
        // The tapped filter must become the last entry of the editor's history, compared by
        // identity.
        EditorLauncher.waitFor { editor.historyContents.lastOrNull() === filters.adapter.data[other] }
        assertSame(filters.adapter.data[other], editor.historyContents.last())
    }

    @Test
    fun secondTapOpensTheBlendSliderWhichSetsTheFilterAndCancelPutsItBackAndReturnsToTheList() {
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.rl_filter_setting_container).visibility)
        val tabs = panel.requireView().findViewById<TabLayout>(R.id.tl_filter_setting_name)
        // The panel has exactly one tab, Blend.
        assertEquals(listOf("Blend"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("80", shown)

        drag(0.25f)
        assertNotEquals(80, slider.progress)
        // Alpha follows the slider's progress divided by 100 (25 gives 0.25), and the label shows
        // the same number.
        assertEquals(slider.progress / 100f, blend.alpha, 0.001f)
        assertEquals(slider.progress.toString(), shown)

        press(R.id.iv_filter_setting_cancel)
        // Cancel puts the alpha back to the 0.8 it had when the panel opened and hides the panel
        // container.
        assertEquals(0.8f, blend.alpha, 0.001f)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.rl_filter_setting_container).visibility)
        backOnTheFilterListWhichTakesAnotherFilter()
    }

    @Test
    fun resetPutsTheValueBackAndConfirmKeepsItAndReturnsToTheList() {
        drag(0.9f)
        panel.requireView().findViewById<View>(R.id.iv_filter_setting_reset).performClick()
        // Reset asks for confirmation in a dialog, and its positive button restores 0.8 and the
        // label 80.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.positive_button).performClick()
        assertEquals(0.8f, blend.alpha, 0.001f)
        assertEquals("80", shown)

        drag(0.3f)
        val kept = blend.alpha
        // A drag to 0.3 of the track must give an alpha under 0.5, clearly apart from the 0.8
        // default.
        assertTrue(kept < 0.5f)
        press(R.id.iv_filter_setting_confirm)
        // Confirm keeps the dragged alpha and hides the panel.
        assertEquals(kept, blend.alpha, 0.001f)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.rl_filter_setting_container).visibility)
        backOnTheFilterListWhichTakesAnotherFilter()
    }
}
