/*
 * Decodes an image file in two passes so that, when the source exceeds THRESHOLD, its longest side
 * ends at exactly that value: a bounds-only pass reads the size, a sampled pass decodes a reduced
 * bitmap, and a matrix scale sets the final size. The work runs on the calling thread inside the
 * suspend call, and any exception resumes with null.
 */
package app.analytics2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.FileInputStream
import kotlin.coroutines.resume
import kotlin.math.max

class DecodeScaledBitmap(private val path:String) {



    suspend fun decode(): Bitmap? = suspendCancellableCoroutine<Bitmap?> { cont ->
        var input: FileInputStream? = null
        var input1: FileInputStream? = null
        try {
            input = FileInputStream(path)
            // 由于我们要获取原始图片尺寸，此时我们只把原始图片尺寸写入options，并不做读取操作，以下简称PNO。
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeStream(input, null, opts) // 执行一次PNO
            CloseUtils.closeAll(input)

            // 获取原始的图片分辨率
            var src_width = opts.outWidth
            var src_height = opts.outHeight

            var inSample = 1
            var has_resize = false
            // Halves both sides until neither exceeds THRESHOLD; e.g. 4000x3000 becomes 2000x1500,
            // then 1000x750, so inSample ends at 4.
            while (src_width > THRESHOLD || src_height > THRESHOLD) {
                inSample *= 2
                src_width /= 2
                src_height /= 2
                has_resize = true
            }

            // 只需要inSample的值，避免了decodeStream巨大的内存占用理论上优化了解码的速度和大小
            // 设置了该值之后，会采用更节省的解码方式，在解码过程中完成采样
            opts.inSampleSize = inSample
            opts.inJustDecodeBounds = false
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888
            input1 = FileInputStream(path)
            var bitmap2 = BitmapFactory.decodeStream(input1, null, opts)
            if (has_resize) {
                // If the decode returned null, the !! throws, and the catch below turns that into
                // a null result.
                val max = max(bitmap2!!.width, bitmap2.height).toFloat()
                // Scales the longest side to exactly THRESHOLD, which can enlarge the sampled
                // bitmap: in the 1000x750 case the scale is 1.92 and the result is 1920x1440.
                val scale = THRESHOLD / max
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                val bitmap2_resize = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.width, bitmap2.height, matrix, true)

                // 若缩放生成了新的位图，回收原位图
                if (bitmap2_resize != bitmap2 && !bitmap2.isRecycled) {
                    bitmap2.recycle()
                }
                bitmap2 = bitmap2_resize
            }
            cont.resume(bitmap2)
        } catch (e: Exception) {
            AndroidUtils.logTagged(msg = "image edit error==${e.message}")
            cont.resume(null)
        } finally {
            CloseUtils.closeAll(input1 ?: input)
        }
    }

    companion object {

        private const val THRESHOLD = 1 * 1920
    }
}
