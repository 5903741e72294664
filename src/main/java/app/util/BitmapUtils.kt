/*
 * Extension helpers that return a vertically mirrored or rotated copy of a bitmap, built with a
 * Matrix passed to Bitmap.createBitmap. When a distinct copy comes back, the receiver is recycled,
 * so callers must use only the returned bitmap afterwards.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Matrix

object BitmapUtils {
    /**垂直翻转*/
    @JvmStatic
    fun Bitmap.flipVertical(): Bitmap {
        val m = Matrix();
        m.postScale(1F, -1F);   //镜像垂直翻转
        val flipImage = Bitmap.createBitmap(this, 0, 0, width, height, m, true)
        if (flipImage != null) {
            if (this != flipImage && !isRecycled) {
                recycle();
            }
            return flipImage;
        } else {
            return this
        }
    }

    /**图片旋转*/
    @JvmStatic
    fun Bitmap.rotate( degree: Int) : Bitmap{
        val m = Matrix()
        m.postRotate(degree*1f)
        val bmp2 = Bitmap.createBitmap(this, 0, 0, width, height, m, true);
        if (bmp2 != null) {
            // createBitmap may return the receiver itself, for example for a 0-degree turn of an
            // immutable bitmap, so the identity check stops the result from being recycled.
            if (this != bmp2 && !isRecycled) {
                recycle();
            }
            return bmp2;
        } else {
            return this
        }
    }
}
