package app.filter.json

import app.analytics2.AndroidUtils
import app.gl.filter.IntensityFilter
import app.gpu.overlay.AlphaFilter
import app.gpu.overlay.CommonFilter
import app.gpu.overlay.EffectFilter
import app.util.FileUtils
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import org.json.JSONArray
import java.io.File

/**
 * Reads the template's filter.json, a JSON array of items, and builds its filter chain with
 * EffectConfigParser: the "background"/"foreground" items ([EffectConfigParser.parseLayers]),
 * the effect items ("effect", "blendFilter", "overlayUI", ... : [EffectConfigParser.parseEffects]),
 * the "shining" item ([EffectConfigParser.parseShiningConfig]) and the {name, params} layer
 * items (image, alpha, crop, multiply, overlay, vignette). The parts are chained in that order;
 * null when the file is missing or names no filter.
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
        val items = JSONArray(FileUtils.readTextFile(file, true))
        val chain = CommonFilter()

        chain.add(EffectConfigParser.parseLayers(content, mediaType, items, width, height))
        chain.add(EffectConfigParser.parseEffects(content, mediaType, items, width, height))
        chain.add(EffectConfigParser.parseShiningConfig(content, items))
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i) ?: continue
            val params = item.optJSONArray("params") ?: continue
            chain.add(createLayer(item.optString("name"), params, chain))
        }

        // The layers the intensity panel (FragFilterSetting) adjusts, keyed by its setting type.
        for (filter in chain.mergedFilters) {
            if (filter is IntensityFilter) chain.layers[1] = filter
            if (filter is AlphaFilter) chain.layers[2] = filter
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
