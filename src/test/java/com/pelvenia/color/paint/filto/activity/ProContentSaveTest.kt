package com.pelvenia.color.paint.filto.activity

import android.os.Looper
import app.gl.filter.IntensityFilter
import app.prefs.store.BaseConfig
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Pro filters and effects picked in the editor bring up the pro hint, and save then opens the paywall. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProContentSaveTest {

    private val editor = Robolectric.buildActivity(ActivityMediaEdit::class.java).create().get()

    private fun pick(type: String, lockType: Int, layer: IntensityFilter? = null) {
        ActivityMediaEdit.handleContentSelected(editor, BeanEditContent(defaultText = "$type-$lockType", lockType = lockType, type = type), layer)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @After
    fun tearDown() { BaseConfig.subStatus2 = 0 }

    @Test
    fun aProFilterShowsTheHintAndSaveOpensThePaywall() {
        pick("filter", 1)
        assertEquals(0f, editor.vEditSubHint.alpha, 0f)
        pick("filter", 3)
        assertEquals(1f, editor.vEditSubHint.alpha, 0f)
        editor.onClick(editor.findViewById(R.id.tv_edit_save))
        assertTrue(editor.popPro.isShowing)
    }

    @Test
    fun aProEffectIsRecordedAsProAndAFreeOneClearsIt() {
        val layer = IntensityFilter("void main(){}")
        pick("effect", 3, layer)
        assertTrue(editor.isEffectPro)
        assertSame(layer, editor.effectProFilters["effect-3"])
        assertEquals(1f, editor.vEditSubHint.alpha, 0f)
        pick("effect", 1, layer)
        assertFalse(editor.isEffectPro)
    }

    @Test
    fun aSubscriberGetsNoHint() {
        BaseConfig.subStatus2 = 1
        pick("filter", 3)
        assertEquals(0f, editor.vEditSubHint.alpha, 0f)
    }
}
