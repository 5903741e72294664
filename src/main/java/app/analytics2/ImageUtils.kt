/*
 * Reads image and video metadata: the rotation in degrees from the EXIF orientation, and the pixel
 * size of a video or image file. Both methods fall back to fixed values, 0 degrees or a 1x1 size,
 * when the data is missing.
 */
package app.analytics2

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import java.io.InputStream

object ImageUtils {
    @JvmStatic
    fun getExifRotation(inputStream: InputStream):Int{
        try {
            val exif = ExifInterface(inputStream)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
            // Only orientations 3, 6 and 8 map to a rotation; every other value, including the
            // mirrored ones, gives 0.
            if (orientation == 3) {
                return 180
            } else if (orientation == 6) {
                return 90
            } else if (orientation == 8) {
                return 270
            }
        } catch (e:Exception){
            AndroidUtils.logTagged(msg = "read picture exif error==${e.message}")
        }
        return 0
    }

    @JvmStatic
    fun getMediaSize(type: Int, path: String): Size {
        var width = 1
        var height = 1
        if (type == 0) { // 视频
            val retr = MediaMetadataRetriever()
            try {
                retr.setDataSource(path)
                width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 1
                height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 1
            } finally {
                retr.release()
            }
        } else {
            val builder = BitmapFactory.Options()
            builder.inJustDecodeBounds = true
            // The full bitmap is decoded just to read its size and is recycled right after. If
            // decoding throws, the same path with .png replaced by .jpg is tried once.
            val image = try {
                BitmapFactory.decodeFile(path)
            }catch (e:Exception){
                BitmapFactory.decodeFile(path.replace(".png",".jpg"))
            }
            if (image != null) {
                width = image.width
                height = image.height
                image.recycle()
            }
        }
        return Size(width, height)
    }
}
