/*
 * Builds texture-coordinate buffers for a four-vertex quad, with optional rotation and flips.
 * createTexCoordBuffer fills a direct buffer in native order with eight floats, one (u, v) pair
 * per vertex. The values come from rotateAndFlip, which reorders the vertices for a rotation and
 * then inverts one component for each flip.
 */
package app.analytics2

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * 纹理坐标顶点创建
 */
object TexCoordUtil {

    @JvmStatic
    @JvmOverloads
    fun createTexCoordBuffer(
        rotationDegrees: Int = 0,
        flipH: Boolean = false,
        flipV: Boolean = false
    ): FloatBuffer {
        // 4 * 8 bytes holds eight 4-byte floats.
        val buffer: FloatBuffer = ByteBuffer
            .allocateDirect(4 * 8)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        val coords: FloatArray = floatArrayOf(
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
        )
        val result: FloatArray = rotateAndFlip(rotationDegrees, coords, flipH, flipV)
        (buffer as Buffer).clear()
        buffer.put(result)
        (buffer as Buffer).position(0)
        return buffer
    }

    /**
     * Correct only for coordinates that are 0 or 1: 0 becomes 1, and any other value becomes 0.
     */
    fun invert(value: Float): Float {
        return if (value == 0f) 1f else 0f
    }

    fun rotateAndFlip(
        degrees: Int,
        in_: FloatArray,
        flipH: Boolean,
        flipV: Boolean
    ): FloatArray {
        var out = in_
        // Degrees other than 90, 180 and 270 (for example 0, -90 or 360) leave the order
        // unchanged. With no flips, the input array itself is returned. Example, 90 on the default
        // coordinates: the result is (0,1), (0,0), (1,1), (1,0).
        when (degrees) {
            90 -> { // 旋转90°
                out = floatArrayOf(
                    out[4], out[5],
                    out[0], out[1],
                    out[6], out[7],
                    out[2], out[3]
                )
            }
            180 -> { // 旋转180°
                out = floatArrayOf(
                    out[6], out[7],
                    out[4], out[5],
                    out[2], out[3],
                    out[0], out[1]
                )
            }
            270 -> { // 旋转 270°
                out = floatArrayOf(
                    out[2], out[3],
                    out[6], out[7],
                    out[0], out[1],
                    out[4], out[5]
                )
            }
        }
        // Flips run after rotation, so they act on the rotated coordinates.
        if (flipH) { // 翻转 v
            out = floatArrayOf(
                out[0], invert(out[1]),
                out[2], invert(out[3]),
                out[4], invert(out[5]),
                out[6], invert(out[7])
            )
        }
        if (flipV) { // 翻转 u
            out = floatArrayOf(
                invert(out[0]), out[1],
                invert(out[2]), out[3],
                invert(out[4]), out[5],
                invert(out[6]), out[7]
            )
        }
        return out
    }
}
