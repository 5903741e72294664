/*
 * Checks how time ranges pick what gets drawn, with all times in microseconds.
 * VideoView.activeEffect returns the last added section effect that has a range covering the time,
 * VideoView.isActive tests one sticker range with both bounds included, and
 * ExportRenderer.applyEffectFilters returns the active effect's output texture or the input
 * texture unchanged. An end of Long.MIN_VALUE marks a range with no end.
 */
package com.pelvenia.color.paint.filto.media

import app.gpu.overlay.EffectFilter
import app.media.transcode.ExportRenderer
import java.nio.FloatBuffer
import java.util.LinkedList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The time ranges that decide which section effect and which sticker the preview draws. */
@RunWith(RobolectricTestRunner::class)
class VideoViewTimeRangeTest {

    /**
     * Each LongArray is one start and end pair; one effect can hold several.
     */
    private fun effect(vararg ranges: LongArray) = EffectFilter().apply { effectAddPosition.addAll(ranges) }

    @Test
    fun laterSectionEffectWinsAndAnOpenRangeRunsOn() {
        val view = VideoView(RuntimeEnvironment.getApplication())
        val first = effect(longArrayOf(0, 2_000_000), longArrayOf(5_000_000, 6_000_000))
        val second = effect(longArrayOf(1_000_000, Long.MIN_VALUE))
        view.effectFilters.add(first)
        view.effectFilters.add(second)
        // At 0.5 s only the first effect's 0 to 2 s range applies.
        assertSame(first, view.activeEffect(500_000))
        // At 1 s both effects cover the time, and the later-added one wins.
        assertSame(second, view.activeEffect(1_000_000))
        // At 5.5 s the first effect's 5 to 6 s range and the second's open range both apply, and
        // the second still wins.
        assertSame(second, view.activeEffect(5_500_000))
        view.effectFilters.removeLast()
        // 6 s is the first range's end, so the end bound counts.
        assertSame(first, view.activeEffect(6_000_000))
        // 3 s falls between the first effect's two ranges.
        assertNull(view.activeEffect(3_000_000))
    }

    @Test
    fun stickerRangeBoundsAreInclusive() {
        assertTrue(VideoView.isActive(1_000, 2_000, 1_000))
        assertTrue(VideoView.isActive(1_000, 2_000, 2_000))
        assertFalse(VideoView.isActive(1_000, 2_000, 2_001))
        // With an open end, 999 is still before the start.
        assertFalse(VideoView.isActive(1_000, Long.MIN_VALUE, 999))
        assertTrue(VideoView.isActive(1_000, Long.MIN_VALUE, Long.MAX_VALUE))
    }

    @Test
    fun exportDrawsAnOpenSectionEffectToTheEnd() {
        // A stub filter that is ready, draws nothing and reports texture 7, so the result shows
        // whether it was drawn.
        val open = object : EffectFilter() {
            override fun isReady() = true
            override fun onDraw(fbo: Int, textureId: Int, type: Int, vertexBuffer: FloatBuffer, textureBuffer: FloatBuffer) {}
            override fun outputTexture() = 7
        }.apply { effectAddPosition.add(longArrayOf(1_000_000, Long.MIN_VALUE)) }
        val renderer = ExportRenderer().apply {
            effectFilters = LinkedList(listOf(open))
            cubeBuffer = FloatBuffer.allocate(8)
            fragBuffer = FloatBuffer.allocate(8)
        }
        // Just before 1 s the input texture 3 comes back unchanged; from 1 s on, even at 60 s, the
        // open range yields 7.
        assertEquals(3, renderer.applyEffectFilters(3, 999_999))
        assertEquals(7, renderer.applyEffectFilters(3, 1_000_000))
        assertEquals(7, renderer.applyEffectFilters(3, 60_000_000))
    }
}
