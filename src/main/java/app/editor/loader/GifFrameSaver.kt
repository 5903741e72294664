/*
 * Turns the cached GIF for one media id into per-frame PNG files in that media's directory. save
 * reads the whole file into a StandardGifDecoder and steps through the frames in order. It
 * compresses only frames whose target file does not yet exist, so a repeated call fills in just
 * the missing ones. Any exception is captured in the returned Result instead of being thrown.
 */
package app.editor.loader

import android.graphics.Bitmap
import app.analytics2.AndroidUtils
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class GifFrameSaver(
    private val scope: CoroutineScope,
    private val mediaId: String,
) {
    // Decodes the downloaded GIF and writes every frame not yet on disk as a PNG
    suspend fun save(): Result<Unit> = runCatching {
        val glide = StandardGifDecoder(GifBitmapProvider(LruBitmapPool(12L)))
        val inputStream = FileInputStream(AndroidUtils.getGiphyPath(mediaId))
        // read returns 0 only on a successful parse; any other status skips frame writing and
        // still yields a successful Result.
        if (glide.read(inputStream, inputStream.available()) == 0) {
            val frameCount = glide.frameCount
            for (index in 0 until frameCount) {
                val filePath = AndroidUtils.getMediaDir(mediaId) + File.separator + index + '-'.toString() + index + ".png"
                val file = File(filePath)
                // The decoder is advanced for every index, even when the file already exists, so
                // the decoder's frame position keeps pace with index.
                glide.advance()
                if (!file.exists()) {
                    val bitmap = glide.nextFrame
                    // A frame that fails to decode leaves no file, so a later call tries that
                    // index again.
                    if (bitmap != null) {
                        val output = FileOutputStream(file)
                        // PNG is lossless, so the quality value of 80 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, output)
                        output.close()
                    }
                }
            }
        }
    }
}
