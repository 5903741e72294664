/*
 * Builds the sticker filter for one edit item and returns it as a blend filter. For a Giphy item,
 * the work runs on the IO dispatcher. There it decodes the GIF file, writes its frames as PNGs
 * into the item's media directory, and builds a BeanStickerConfig and a size from the GIF header.
 * It then returns a NormalBlendFilter and an AnimatedStickerFilter that point to each other. Any
 * other item goes to StickerLoader.loadConfig.
 */
package app.filter.json

import android.graphics.Bitmap
import app.analytics2.AndroidUtils
import kotlinx.coroutines.withContext
import app.gl.filter.AnimatedStickerFilter
import app.gpu.overlay.EffectFilter
import app.gpu.overlay.NormalBlendFilter
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanStickerConfig
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers

/**
 * Holds one sticker request, and run is its only entry point.
 */
internal class StickerLoadTask(
    private val content: BeanEditContent,
    private val width: Int,
    private val height: Int,
    private val stickerKey: String,
) {
    suspend fun run(): EffectFilter? {
        return if (content.isGiphySticker) {
            withContext(Dispatchers.IO) {
                try {
                    val decoder = StandardGifDecoder(GifBitmapProvider(LruBitmapPool(12L)))
                    val input = FileInputStream(AndroidUtils.getGiphyPath(content.id))
                    // Frames are written and a filter is built only when read returns 0. Any other
                    // result gives null.
                    if (input.use { decoder.read(it, it.available()) } == 0) {
                        val frameCount = decoder.frameCount
                        // write every frame of the GIF as a PNG, skipping frames already on disk
                        for (index in 0..<frameCount) {
                            val file = File(AndroidUtils.getMediaDir(content.id) + File.separator + "$index" + "-" + "$index.png")
                            // advance is called for every index, even when the PNG already exists,
                            // so the decoder's current frame matches index when nextFrame is read.
                            decoder.advance()
                            if (!file.exists()) {
                                // A null frame leaves no file for that index, and the loop goes
                                // on.
                                val bitmap = decoder.nextFrame
                                bitmap?.let {
                                    val fOut = FileOutputStream(file)
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut)
                                    fOut.close()
                                }
                            }
                        }
                        val normalBlendFilter = NormalBlendFilter()

                        // Same sizing as StickerLoader.loadConfig, using the GIF's width and
                        // height. With width=200, height=100 and a 1080x1920 frame, ratio is 540,
                        // max(540, 1080) = 1080, and stickerSize is 604.8 / 1080 = 0.56.
                        val ratio = (decoder.height.toFloat() / decoder.width) * width.toFloat()
                        val stickerWidth = width.toFloat()
                        AndroidUtils.logTagged(msg = "videoInfo == ${width}==${height}")
                        val stickerSize = (if (width > height) height*0.56f else width*0.56f)/ratio.coerceAtLeast(stickerWidth)
                        // Only the delay of frame 0 is taken from the GIF, so the config carries
                        // that one delay.
                        val config = BeanStickerConfig(
                            decoder.frameCount,
                            decoder.getDelay(0).toLong(),
                            decoder.width,
                            decoder.height,
                            "",
                            1
                        )
                        // clear comes after the config is built, because frameCount, getDelay,
                        // width and height are all read from the decoder first.
                        decoder.clear()
                        // The directory given here is the same media directory the frame PNGs were
                        // just written to.
                        val filter = AnimatedStickerFilter(
                            AndroidUtils.getMediaDir(content.id),
                            stickerKey,
                            config,
                            stickerSize,
                            stickerSize,
                            "GPUImageNormalBlendFilter",
                            StickerLoader.resolveThumbnail(content),
                            true,
                        )

                        // The link runs both ways: the blend filter wraps the sticker, and the
                        // sticker keeps a reference back to the blend filter that is returned.
                        normalBlendFilter.wrappedFilter = filter
                        filter.attachedFilter = normalBlendFilter
                        input.close()
                        normalBlendFilter
                    } else {
                        null
                    }
                } catch (ignored: Throwable) {
                    null
                }
            }
        } else {
            // This branch does not switch to Dispatchers.IO, so loadConfig's file read and JSON
            // parse run on the caller's dispatcher.
            StickerLoader.loadConfig(width, height, stickerKey, content)
        }
    }
}
