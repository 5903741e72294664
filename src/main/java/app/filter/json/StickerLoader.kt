/*
 * Turns a sticker item into a blend filter that wraps an AnimatedStickerFilter. loadStickerAsync
 * hands each item to a new StickerLoadTask. That task handles Giphy items itself and sends other
 * items back to loadConfig; it also calls resolveThumbnail. loadConfig parses the item's
 * config.json into a BeanStickerConfig with one shared Gson and works out a scale. It then pairs
 * the sticker with a NormalBlendFilter for the "dynamic" use type, or with the filter that
 * createBlendFilter returns for config.blendClass.
 */
package app.filter.json

import app.analytics2.AndroidUtils
import app.gl.filter.AnimatedStickerFilter
import app.gpu.overlay.EffectFilter
import app.gpu.overlay.FilterInputHolder
import app.gpu.overlay.MultiplyBlendFilter
import app.gpu.overlay.NormalBlendFilter
import app.gpu.overlay.OverlayBlendFilter
import app.gpu.overlay.OverlayFilter
import app.gpu.overlay.ScreenBlendFilter
import app.util.FileUtils
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanStickerConfig
import com.google.gson.Gson
import java.io.File

object StickerLoader {
    /**
     * Gson is built on first use and reused by every later loadConfig call.
     */
    private val gsonLazy = lazy { Gson() }

    /**
     * Loads the sticker of [content] (a Giphy GIF or a template sticker) as a blend filter
     * wrapping its AnimatedStickerFilter; null when it cannot be loaded.
     */
    suspend fun loadStickerAsync(content: BeanEditContent, width: Int, height: Int, stickerKey: String): EffectFilter? {
        return StickerLoadTask(content, width, height, stickerKey).run()
    }

    suspend fun loadConfig(width: Int, height: Int, stickerKey: String, item: BeanEditContent): EffectFilter? {
        val configFile = File(AndroidUtils.getResourceDir(item), "config.json")
        // A missing config.json gives null without logging, unlike a parse failure.
        if (!configFile.exists()) {
            return null
        }
        return try {
            val json = FileUtils.readTextFile(configFile, true)
            val config = gsonLazy.value.fromJson(json, BeanStickerConfig::class.java)

            val baseSize = width.toFloat()
            // If config.width is 0, this ratio becomes Infinity, or NaN when height is also 0, and
            // it flows into stickerSize unchecked.
            val stickerAspectRatio = config.height.toFloat() / config.width.toFloat()
            val stickerWidth = baseSize
            val stickerHeight = baseSize * stickerAspectRatio
            AndroidUtils.logTagged(msg = "videoInfo == ${width}==${height}")
            // Example: a 400x800 config with width=1080 and height=1920 gives a ratio of 2 and a
            // stickerHeight of 2160. The max is 2160, and 1080 * 0.56 = 604.8, so the size is
            // 604.8 / 2160 = 0.28.
            val stickerSize = (if (width > height) height*0.56f else width*0.56f) / stickerHeight.coerceAtLeast(stickerWidth)

            // For the "dynamic" use type, config.blendClass is ignored and a normal blend is
            // always used.
            if (item.contentSnapshot?.useType == "dynamic") {
                val normalBlendFilter = NormalBlendFilter()
                val filter = AnimatedStickerFilter(
                    AndroidUtils.getResourceDir(item),
                    stickerKey,
                    config,
                    stickerSize,
                    stickerSize,
                    "GPUImageNormalBlendFilter",
                    resolveThumbnail(item),
                    false,
                )
                normalBlendFilter.wrappedFilter = filter
                filter.attachedFilter = normalBlendFilter
                normalBlendFilter
            } else {
                // An unrecognised blendClass makes this null, so no AnimatedStickerFilter is built
                // and loadConfig returns null.
                val blendFilter = createBlendFilter(config.blendClass)
                blendFilter?.let {
                    val filter = AnimatedStickerFilter(
                        AndroidUtils.getResourceDir(item),
                        stickerKey,
                        config,
                        stickerSize,
                        stickerSize,
                        config.blendClass,
                        resolveThumbnail(item),
                        false,
                    )
                    filter.attachedFilter = blendFilter
                    blendFilter.wrappedFilter = filter
                    blendFilter
                }
            }
        } catch (th: Throwable) {
            AndroidUtils.logTagged(msg = "sticker parse error == ${th.message}")
            null
        }
    }

    /**
     * Uses thumbnailDynamicSticker when it is non-empty, and thumbnail otherwise. Only local
     * resources get the asset URL prefix. With a null snapshot, the local branch puts the text
     * "null" into the path, while the remote branch returns null.
     */
    fun resolveThumbnail(item: BeanEditContent): String? {
        return if (item.isLocalRes) {
            if (item.contentSnapshot?.thumbnailDynamicSticker.isNullOrEmpty()) {
                "file:///android_asset/local_sticker/${item.contentSnapshot?.thumbnail}"
            } else {
                "file:///android_asset/local_sticker/${item.contentSnapshot?.thumbnailDynamicSticker}"
            }
        } else {
            if (item.contentSnapshot?.thumbnailDynamicSticker.isNullOrEmpty()) {
                item.contentSnapshot?.thumbnail
            } else {
                item.contentSnapshot?.thumbnailDynamicSticker
            }
        }
    }

    /**
     * Each call returns a new instance, so filters are never shared between stickers. Any name
     * outside these five gives null.
     */
    fun createBlendFilter(blendClass: String): OverlayFilter? {
        return when (blendClass) {
            "GPUImageAddBlendFilter" -> FilterInputHolder()
            "GPUImageNormalBlendFilter" -> NormalBlendFilter()
            "GPUImageMultiplyBlendFilter" -> MultiplyBlendFilter()
            "GPUImageOverlayBlendFilter" -> OverlayBlendFilter()
            "GPUImageScreenBlendFilter" -> ScreenBlendFilter()
            else -> null
        }
    }
}
