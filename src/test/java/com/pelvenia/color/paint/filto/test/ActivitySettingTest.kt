/*
 * Tests for ActivitySetting. launch() builds the screen through setup(), and apply() sets both
 * spinners, runs the main looper, then taps apply. The tests check the info text and copying the
 * id, and what apply stores in ShareState and BaseConfig.languageCode2. They also check that home
 * restarts with its extras, and that a screen opened later takes up the stored language and
 * choices. @After clears the three shared values, since they outlive a test.
 */
package com.pelvenia.color.paint.filto.test

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import app.analytics.EventTracker
import app.prefs.store.BaseConfig
import app.share.ShareState
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityHome
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The debug screen: info with the analytics id, copy on tap, apply language and restart home. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ActivitySettingTest {

    @After
    fun reset() {
        ShareState.text = ""
        ShareState.enabled = false
        BaseConfig.languageCode2 = null
    }

    /**
     * setup() takes the activity through create, start and resume.
     */
    private fun launch(): ActivitySetting = Robolectric.buildActivity(ActivitySetting::class.java).setup().get()

    /** Picks the spinner rows, then taps "apply"; returns the screen. */
    private fun apply(debug: Int, language: Int): ActivitySetting = launch().apply {
        findViewById<Spinner>(R.id.spinner_debug_mode).setSelection(debug)
        findViewById<Spinner>(R.id.spinner_language).setSelection(language)
        // Lets the spinners' selection callbacks run before apply reads them.
        shadowOf(Looper.getMainLooper()).idle()
        findViewById<View>(R.id.btn_setting_apply).performClick()
    }

    @Test
    fun showsTheInfoAndCopiesTheId() {
        val activity = launch()
        // The id shown is the analytics SDK's distinct id.
        val id = EventTracker.getSdk(activity).distinctId
        val info = activity.findViewById<TextView>(R.id.tv_cur_setting)
        assertTrue(info.text.contains("APP版本:2.2.5\n"))
        assertTrue(info.text.contains("数数id:$id\n"))
        info.performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Tapping the info text puts the id on the clipboard.
        assertEquals(id, clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun applyStoresTheLanguageAndRestartsHomeInIt() {
        // Debug row 1 with language row 6.
        val activity = apply(debug = 1, language = 6)
        assertEquals("日语", ShareState.text)
        assertTrue(ShareState.enabled)
        assertEquals("ja", BaseConfig.languageCode2)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityHome::class.java.name, next.component!!.className)
        // Home is started with start_from_inner and from_app set to true and inter_ad set to
        // false.
        assertEquals(listOf(true, true, false), listOf("start_from_inner", "from_app", "inter_ad").map { next.extras!!.get(it) })
        assertTrue(activity.isFinishing)
        // A screen opened afterwards runs in that language, and the spinners show the choice again.
        val reopened = launch()
        // The stored code becomes the reopened screen's locale.
        assertEquals("ja", reopened.resources.configuration.locales[0].language)
        assertEquals(6, reopened.findViewById<Spinner>(R.id.spinner_language).selectedItemPosition)
        assertEquals(1, reopened.findViewById<Spinner>(R.id.spinner_debug_mode).selectedItemPosition)
    }

    @Test
    fun chineseScriptsGetTheirOwnCodesAndNoChoiceFallsBackToEnglish() {
        apply(debug = 0, language = 10)
        // Row 10 stores zh-Hans, and debug row 0 leaves ShareState.enabled false.
        assertEquals("zh-Hans" to false, BaseConfig.languageCode2 to ShareState.enabled)
        apply(debug = 0, language = 11)
        assertEquals("zh-Hant", BaseConfig.languageCode2)
        apply(debug = 0, language = 0)
        // Row 0 is no choice: the text is empty and the code falls back to "en".
        assertEquals("" to "en", ShareState.text to BaseConfig.languageCode2)
    }
}
