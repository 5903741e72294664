package com.pelvenia.color.paint.filto.activity

import app.gl.filter.IntensityFilter
import app.media.edit.listener.FilterChangeObserver
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEffectPosition
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import com.pelvenia.color.paint.filto.viewmodel.VMFilter.EffectPositionInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The editor's side of a held section effect: the begin/end events from the effect list become a time range, undo takes it back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EffectRangeTest {

    private val editor = Robolectric.buildActivity(ActivityMediaEdit::class.java).create().get()

    @Test
    fun holdAddsTheHeldRangeToTheAppliedEffectAndUndoRemovesTheLastRange() {
        // The flash effect as a first application has left it in the editor, with one range.
        val layer = IntensityFilter("void main(){}").apply { effectAddPosition.add(longArrayOf(0L, 1_000_000L)) }
        val flash = BeanEditContent(defaultText = "flash_1", lockType = 1, type = "effect")
        val section = BeanEffectPosition("flash_1", 0, layer)
        val video = editor.findViewById<VideoView>(R.id.vv_media)
        val positions = editor.findViewById<ViewEffectPosition>(R.id.view_effect_position)
        video.effectFilters.add(layer)
        positions.beanEffectPositionSection.add(section)
        editor.audioTracks["flash_1"] = layer
        editor.effectPositionCache["flash_1"] = section
        val observer = FilterChangeObserver(editor)

        observer.onChanged(EffectPositionInfo(flash, 1, 2_000_000L, "section"))
        observer.onChanged(EffectPositionInfo(flash, 2, 5_000_000L, "section"))
        assertEquals(listOf(0L to 1_000_000L, 2_000_000L to 5_000_000L), layer.effectAddPosition.map { it[0] to it[1] })
        assertTrue(editor.effectEdited)

        observer.onChanged(EffectPositionInfo(null, 5, 0, "section"))
        assertEquals(listOf(0L to 1_000_000L), layer.effectAddPosition.map { it[0] to it[1] })
        // Undoing its last range drops the effect's section and its name from the editor's maps.
        observer.onChanged(EffectPositionInfo(null, 5, 0, "section"))
        assertTrue(layer.effectAddPosition.isEmpty())
        assertTrue(positions.beanEffectPositionSection.isEmpty())
        assertFalse("flash_1" in editor.audioTracks || "flash_1" in editor.effectPositionCache)
    }
}
