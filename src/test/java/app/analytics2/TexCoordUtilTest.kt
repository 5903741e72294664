/*
 * Checks TexCoordUtil.createTexCoordBuffer by reading back its eight floats, four (s, t) pairs,
 * for each rotation and flip. read also asserts that the buffer is returned rewound to position 0,
 * since the values are read from there.
 */
package app.analytics2

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The texture coordinates that rotate and flip a photo before it reaches GL. */
@RunWith(RobolectricTestRunner::class)
class TexCoordUtilTest {

    private fun read(rotation: Int, flipH: Boolean, flipV: Boolean): FloatArray {
        val buffer = TexCoordUtil.createTexCoordBuffer(rotation, flipH, flipV)
        assertEquals(0, buffer.position())
        return FloatArray(8).also { buffer.get(it) }
    }

    @Test
    fun rotationsPermuteWholeVertices() {
        // With no rotation the pairs are (0,0), (1,0), (0,1), (1,1). Each 90° step reorders whole
        // pairs: at 90 the first vertex gets (0,1) and the second gets (0,0).
        assertArrayEquals(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f), read(0, false, false), 0f)
        assertArrayEquals(floatArrayOf(0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f), read(90, false, false), 0f)
        assertArrayEquals(floatArrayOf(1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f), read(180, false, false), 0f)
        assertArrayEquals(floatArrayOf(1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f), read(270, false, false), 0f)
        // Any other angle leaves the coordinates as they are.
        assertArrayEquals(read(0, false, false), read(45, false, false), 0f)
    }

    @Test
    fun flipsApplyAfterRotation() {
        // Here flipH turns t into 1 - t in every pair, and flipV does the same to s. Rotation 90
        // with both flips therefore equals the 270 row above.
        assertArrayEquals(floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f), read(0, true, false), 0f)
        assertArrayEquals(floatArrayOf(1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f), read(0, false, true), 0f)
        assertArrayEquals(floatArrayOf(1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f), read(90, true, true), 0f)
    }
}
