package com.pelvenia.color.paint.filto.activity

import android.os.Looper
import android.widget.TextView
import app.analytics2.AndroidUtils
import app.media.edit.listener.EditContentObserver
import com.pelvenia.color.paint.filto.fragment.FragFilterSetting
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The editor's side of the filter list: a selected (downloaded) filter is parsed and applied, a removed one cleared. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterApplyTest {

    private val editor = Robolectric.buildActivity(ActivityMediaEdit::class.java).setup().get()

    @Test
    fun aSelectedFilterIsAppliedWithItsNameShownAndRemovingClearsIt() {
        val warm = BeanEditContent(defaultText = "warm_1", lockType = 1, type = "filter", adapterSequence = 1).apply {
            packageName = "pkg_warm"; presentationName = "Warm"
        }
        File(AndroidUtils.getResourceDir(warm)).apply { mkdirs() }.resolve("filter.json")
            .writeText("""[{"effect":"GPUImageWhiteBalanceFilter","temperature":"6000","tint":"10"}]""")
        // What the editor's VMFilter.effect observer does while a tool is open.
        val observer = EditContentObserver(editor)
        editor.currentFragment = FragFilterSetting().also {
            editor.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        }

        observer.onChanged(warm)
        val end = System.currentTimeMillis() + 10_000
        while (editor.selectedFilter == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10)
        }
        assertNotNull(editor.selectedFilter)
        assertTrue(editor.filterEdited)
        assertEquals("pkg_warm", editor.currentFilterName)
        assertEquals("Warm\n#01", editor.findViewById<TextView>(R.id.tv_display).text.toString())

        // Removing the filter (null) clears it.
        observer.onChanged(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(editor.filterEdited)
        assertEquals("", editor.currentFilterName)
        assertEquals(listOf(warm, null), editor.historyContents)
    }
}
