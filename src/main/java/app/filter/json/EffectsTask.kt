package app.filter.json

import app.analytics2.AndroidUtils
import app.gpu.overlay.CommonFilter
import app.gpu.overlay.EffectFilter
import app.util.FileUtils
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Reads the template's filter.json and builds its filter chain with EffectConfigParser:
 * "layers" (background/foreground chains), "effects" (named effects, blends, overlay UI and the
 * "shining" stars), "transforms" ("dynamic"/"transform" items) and "layerFilters", items
 * {name, params} of the image, alpha, crop, multiply, overlay and vignette layers. The parts are
 * chained in that order; null when the file is missing or names no filter.
 */
class EffectsTask(
    private val content: BeanEditContent,
    private val mediaType: String,
    private val width: Int,
    private val height: Int
) {
    suspend fun run(): EffectFilter? {
        val file = File(AndroidUtils.getFilterJsonPath(content))
        if (!file.exists()) {
            return null
        }
        val json = JSONObject(FileUtils.readTextFile(file, true))
        val chain = CommonFilter()

        json.optJSONArray("layers")?.let {
            chain.add(EffectConfigParser.parseLayers(content, mediaType, it, width, height))
        }
        json.optJSONArray("effects")?.let {
            chain.add(EffectConfigParser.parseEffects(content, mediaType, it, width, height))
            chain.add(EffectConfigParser.parseShiningConfig(content, it))
        }
        json.optJSONArray("transforms")?.let {
            chain.add(EffectConfigParser.parseTransforms(content, mediaType, it, width, height))
        }
        json.optJSONArray("layerFilters")?.let { items ->
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                val params = item.optJSONArray("params") ?: JSONArray()
                chain.add(createLayer(item.optString("name"), params, chain))
            }
        }

        return if (chain.filters.isNotEmpty()) chain else null
    }

    private fun createLayer(name: String, params: JSONArray, chain: CommonFilter): EffectFilter? {
        return when (name) {
            // The alpha layer repeats the chain built so far at the given opacity.
            "alpha" -> EffectConfigParser.createScaleFilter(content, mediaType, params, chain)
            "crop" -> EffectConfigParser.createCropTransform(content, mediaType, params, width, height)
            "image" -> EffectConfigParser.loadImageLayer(content, mediaType, params)
            "imageAlpha" -> EffectConfigParser.loadImageLayerWithAlpha(content, mediaType, params)
            "multiply" -> EffectConfigParser.loadMultiplyLayer(content, mediaType, params, width, height)
            "overlay" -> EffectConfigParser.loadOverlayLayer(content, mediaType, params)
            "vignette" -> EffectConfigParser.createVignetteFilter(content, mediaType, params)
            else -> null
        }
    }
}
