/*
 * Turns template effect JSON into trees of GPU filters. Asset names are resolved against
 * AndroidUtils.getResourceDir(editContent), and shader sources and star configs are read from
 * those files. parseLayers passes each background and foreground array to parseTransforms, which
 * builds "transform" matrices itself and hands "dynamic" lists to parseEffects. parseEffects maps
 * effect, blend and overlay keys to filter instances collected in a CommonFilter, calling
 * createCropOrJointFilter and applyParams along the way. parseShiningConfig builds a
 * StarConfigFilter separately and merges its paramMap into configCache, which with a shared Gson
 * is all the state kept between calls.
 */
package app.filter.json

import android.graphics.PointF
import android.graphics.RectF
import android.opengl.Matrix
import android.util.Size
import android.util.SizeF
import app.analytics2.AndroidUtils
import app.gl.filter.AspectFitFilter
import app.gl.filter.BlockNoiseFilter
import app.gl.filter.BorderSplitFilter
import app.gl.filter.BottomMirrorFilter
import app.gl.filter.ChannelOffsetFilter
import app.gl.filter.ChromaZoomFilter
import app.gl.filter.ChromaticBlurFilter
import app.gl.filter.ChromaticJitterFilter
import app.gl.filter.ChromaticShiftFilter
import app.gl.filter.CrtScanlineFilter
import app.gl.filter.DelusionFilter
import app.gl.filter.DoubleTileShiftFilter
import app.gl.filter.DualInputBlendFilter
import app.gl.filter.FourAreaFilter
import app.gl.filter.MirrorFilter
import app.gl.filter.FrameBlendFilter
import app.gl.filter.GlitchFilter
import app.gl.filter.GlitchNoiseFilter
import app.gl.filter.GlitchNoiseFilter2
import app.gl.filter.GlitchLineFilter
import app.gl.filter.ImageSourceFilter
import app.gl.filter.IntensityFilter
import app.gl.filter.LeftMirrorFilter
import app.gl.filter.MirrorTileFilter
import app.gl.filter.MultiEffectFilter
import app.gl.filter.NoiseStripeFilter
import app.gl.filter.OldFilmFilter
import app.gl.filter.OpacityTransformFilter
import app.gl.filter.PolarPatternFilter
import app.gl.filter.PulseExposureFilter
import app.gl.filter.PulseZoomFilter
import app.gl.filter.QuadMirrorFilter
import app.gl.filter.RainbowMaskFilter
import app.gl.filter.RightMirrorFilter
import app.gl.filter.ScanLineJitterFilter
import app.gl.filter.SplitScreenFilter
import app.gl.filter.StarConfigFilter
import app.gl.filter.ThresholdBlurFilter
import app.gl.filter.TextureOverlayFilter
import app.gl.filter.TiltShiftFilter
import app.gl.filter.TopMirrorFilter
import app.gl.filter.TriTileFilter
import app.gl.filter.TripleTileFilter
import app.gl.filter.VhsGhostFilter
import app.gl.filter.VhsGlitchFilter
import app.gl.filter.VhsNoiseFilter
import app.gl.filter.VhsStaticFilter
import app.gl.filter.VhsTapeFilter
import app.gl.filter.VignetteFilter
import app.gl.filter.ZoomPulseFilter
import app.gpu.overlay.AlphaBlendFilter
import app.gpu.overlay.AlphaFilter
import app.gpu.overlay.BrightnessFilter
import app.gpu.overlay.BulgeDistortionFilter
import app.gpu.overlay.ColorDodgeBlendFilter
import app.gpu.overlay.CommonFilter
import app.gpu.overlay.ContrastFilter
import app.gpu.overlay.DarkenBlendFilter
import app.gpu.overlay.EffectFilter
import app.gpu.overlay.ExclusionBlendFilter
import app.gpu.overlay.FilterInputHolder
import app.gpu.overlay.GaussianBlurFilter
import app.gpu.overlay.GlSharpenFilter
import app.gpu.overlay.GlTexture
import app.gpu.overlay.HardLightBlendFilter
import app.gpu.overlay.LightenBlendFilter
import app.gpu.overlay.LinearBurnBlendFilter
import app.gpu.overlay.MultiplyBlendFilter
import app.gpu.overlay.NormalBlendFilter
import app.gpu.overlay.OverlayBlendFilter
import app.gpu.overlay.OverlayFilter
import app.gpu.overlay.ScreenBlendFilter
import app.gpu.overlay.SoftLightBlendFilter
import app.gpu.overlay.TextureAlphaFilter
import app.gpu.overlay.TransformMatrixFilter
import app.gpu.overlay.VignetteEffect
import app.gpu.overlay.WhiteBalanceFilter
import app.util.FileUtils
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.VOStarConfig
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * EffectConfigParser - JSON配置解析器
 *
 * 将转换选项JSON中的滤镜配置解析为 EffectFilter 链。
 * 支持 CommonFilter 组合多个滤镜。
 */
object EffectConfigParser {

    /**
     * Used by parseShiningConfig to decode each star config file. Gson instances keep no per-call
     * state, so one shared instance serves every call.
     */
    private val gson = Gson()

    /** 参数配置缓存 */
    private val configCache = hashMapOf<Int, EffectFilter>()

    // ==================== 全量效果解析 ====================

    /**
     * 创建透明度滤镜，并以 baseFilter 的滤镜列表构造其叠加滤镜
     */
    internal fun createScaleFilter(editContent: BeanEditContent, mediaType: String, effects: JSONArray, baseFilter: CommonFilter): EffectFilter {
        val scaleFilter = AlphaFilter()
        // Every params entry is turned into text with toString, so a JSON number 0.6 becomes
        // "0.6". Only the first entry is used below.
        val params = (0 until effects.length()).map { effects[it].toString() }

        // An empty array leaves the layer at alpha 1. A first entry that is not numeric text makes
        // toFloat throw NumberFormatException.
        if (params.isNotEmpty()) {
            scaleFilter.setAlpha(params[0].toFloat())
        } else {
            scaleFilter.setAlpha(1f)
        }

        // Start and end alpha both receive the chosen value, so they hold one constant. For
        // example, params ["0.6"] gives alpha, startAlpha and endAlpha all equal to 0.6.
        scaleFilter.startAlpha = scaleFilter.alpha
        scaleFilter.endAlpha = scaleFilter.startAlpha
        // The wrapped filter is a new CommonFilter built from baseFilter's filters list, not
        // baseFilter itself.
        val innerFilter = CommonFilter(baseFilter.filters)
        scaleFilter.wrappedFilter = innerFilter
        return scaleFilter
    }

    /**
     * 根据显示区域与画布尺寸计算平移和缩放矩阵；无对应比例配置时返回 null
     */
    internal fun createCropTransform(editContent: BeanEditContent, mediaType: String, effects: JSONArray, effectWidth: Int, effectHeight: Int): EffectFilter? {
        val cropTransform = (OpacityTransformFilter())

        // The first params entry must be a JSONObject; a missing or non-object entry makes the
        // cast throw. Landscape output (width strictly greater than height) reads the "1:1" block.
        // Portrait and square read "9:16". Unlike parseTransforms, there is no "fource9:16"
        // override here.
        val transform = effects.opt(0) as JSONObject
        val targetValue = if (effectWidth > effectHeight) transform.optJSONObject("1:1") else transform.optJSONObject("9:16")
        targetValue?.let { targetValue->
            val displaySizeStr = targetValue.optString("displaySize")
            val displaySizeIndex = displaySizeStr.indexOf(",")
            val displayWidth = displaySizeStr.substring(1, displaySizeIndex).toFloat()
            val displayHeight = displaySizeStr.substring(displaySizeIndex + 1, displaySizeStr.length - 1).toFloat()
            val displaySize = SizeF(displayWidth, displayHeight)

            // Same bracketed "{x,y}" format as displaySize. The result gives the display's
            // top-left corner in the units of canvasSize, since the arithmetic below mixes the two
            // directly.
            val displayOriginStr = targetValue.optString("displayOrigin")
            val displayOriginIndex = displayOriginStr.indexOf(",")
            val originX = displayOriginStr.substring(1, displayOriginIndex).toFloat()
            val originY = displayOriginStr.substring(displayOriginIndex + 1, displayOriginStr.length - 1).toFloat()
            val displayOrigin = PointF(originX, originY)

            val canvasSizeStr = targetValue.optString("canvasSize")
            val canvasSizeIndex = canvasSizeStr.indexOf(",")
            val canvasWidth = canvasSizeStr.substring(1, canvasSizeIndex).toFloat()
            val canvasHeight = canvasSizeStr.substring(canvasSizeIndex + 1, canvasSizeStr.length - 1).toFloat()

            val canvasSize =  SizeF(canvasWidth, canvasHeight)
            // optBoolean gives false when "isJoint" is absent, so a missing flag takes the fitting
            // branch below.
            val isJoint = targetValue.optBoolean("isJoint")
            var normalizedDisplayOrigin: PointF = displayOrigin
            var normalizedCanvasSize = canvasSize
            // When not joint, the canvas is fitted to the output size. The rectangle returned by
            // AndroidUtils.fitSizeInside replaces the canvas size, and the origin's y moves up by
            // half the height the fit removed; x is left as it was. For example, a canvas 800 high
            // fitted to a rectangle 600 high moves an origin y of 250 to 250 - (800 - 600) / 2 =
            // 150.
            if (!isJoint) {
                val currentDestnation = RectF(0f, 0f, canvasSize!!.width, canvasSize!!.height)
                val outputSize = Size(effectWidth, effectHeight)
                val dstRect = AndroidUtils.fitSizeInside(outputSize, currentDestnation)
                normalizedDisplayOrigin = PointF(displayOrigin.x, displayOrigin.y - (canvasHeight - dstRect.height()) / 2)
                normalizedCanvasSize = SizeF(Math.abs(dstRect!!.right - dstRect!!.left).toFloat(),
                    Math.abs(dstRect!!.bottom - dstRect!!.top).toFloat())
            }

            // One uniform factor, the larger of the width and height ratios, is used for both axes
            // so the aspect is kept. For example, display 200x300 on canvas 400x400 gives max(0.5,
            // 0.75) = 0.75.
            val scale =
                Math.max(displaySize.width / normalizedCanvasSize.width, displaySize.height / normalizedCanvasSize.height)

            // transformLeft and transformTop are the offsets of the display's centre from the
            // canvas centre. Dividing by half the canvas size maps them into the -1..1 clip range.
            // ty is negated because canvas y grows downward while GL y grows upward. Worked case
            // with isJoint true: canvas 400x800 and display 200x400 at (0,0) give transformLeft
            // -100 and tx -0.5, transformTop -200 and ty 0.5, and scale 0.5.
            val transformLeft = normalizedDisplayOrigin.x + displaySize!!.width / 2 - normalizedCanvasSize.width / 2
            val transformTop = normalizedDisplayOrigin.y + displaySize!!.height / 2 - normalizedCanvasSize.height / 2
            val tx = transformLeft / (normalizedCanvasSize.width / 2).toFloat()
            val ty = -(transformTop / (normalizedCanvasSize.height / 2).toFloat())

            // translateM and scaleM post-multiply, so vertices are scaled first and then moved,
            // and the z scale of 0 flattens depth. With the numbers above, a -1..1 quad shrinks to
            // half size and its centre lands at (-0.5, 0.5), the top-left quarter.
            Matrix.translateM(cropTransform.transformMatrix, 0, tx, ty, 0f)
            Matrix.scaleM(cropTransform.transformMatrix, 0, scale, scale, 0f)
        }

        // With no block for the chosen ratio, null is returned instead of an unconfigured filter.
        return if (targetValue != null) cropTransform else null
    }

    /**
     * Loads the first params entry, a file name relative to the template resource directory, into
     * a lighten-blend layer. An empty params array returns null and the new filter is dropped.
     */
    internal fun loadImageLayer(editContent: BeanEditContent, mediaType: String, effects: JSONArray): EffectFilter? {
        val imageLayer = (LightenBlendFilter())
        val params = (0 until effects.length()).map { effects[it].toString() }
        if (params.isNotEmpty()) {
            val resourcePath = AndroidUtils.getResourceDir(editContent) + File.separator + params[0]
            imageLayer.loadImage(resourcePath, -1)
            return imageLayer
        }
        return null
    }
    /**
     * Same loading as loadImageLayer, but into a TextureAlphaFilter. A second entry sets the
     * opacity only when the array has exactly two entries; with one entry, or three or more, alpha
     * stays as constructed. Start and end alpha are then pinned to whatever alpha holds.
     */
    internal fun loadImageLayerWithAlpha(editContent: BeanEditContent, mediaType: String, effects: JSONArray): EffectFilter? {
        var imageLayer: TextureAlphaFilter? = (TextureAlphaFilter())
        val params = (0 until effects.length()).map { effects[it].toString() }
        if (params.isNotEmpty()) {
            val resourcePath = AndroidUtils.getResourceDir(editContent) + File.separator + params[0]
            imageLayer!!.loadImage(resourcePath, -1)
            if (params.size == 2) {
                imageLayer!!.setAlpha(params[1].toFloat())
            }
            imageLayer!!.startAlpha = imageLayer!!.alpha
            imageLayer!!.endAlpha = imageLayer!!.startAlpha
        } else {
            // The reference is cleared so an empty params array returns null rather than an
            // unloaded filter.
            imageLayer = null
        }
        return imageLayer
    }

    /**
     * Multiply-blend counterpart of loadImageLayer, with the same rule of returning null on empty
     * params.
     */
    internal fun loadMultiplyLayer(editContent: BeanEditContent, mediaType: String, effects: JSONArray, effectWidth: Int, effectHeight: Int): EffectFilter? {
        val imageLayer = (MultiplyBlendFilter())
        val params = (0 until effects.length()).map { effects[it].toString() }
        if (params.isNotEmpty()) {
            val resourcePath = AndroidUtils.getResourceDir(editContent) + File.separator + params[0]
            imageLayer.loadImage(resourcePath, -1)
            return imageLayer
        }
        return null
    }

    /**
     * Unlike the other loaders, the overlay-blend filter is returned even when params is empty; in
     * that case no image is loaded into it.
     */
    internal fun loadOverlayLayer(editContent: BeanEditContent, mediaType: String, effects: JSONArray): EffectFilter? {
        val imageLayer = (OverlayBlendFilter())
        val params = (0 until effects.length()).map { effects[it].toString() }
        if (params.isNotEmpty()) {
            val resourcePath = AndroidUtils.getResourceDir(editContent) + File.separator + params[0]
            imageLayer.loadImage(resourcePath, -1)
        }
        return imageLayer
    }

    /**
     * Expects exactly three params: an "r,g,b" colour list, then the start and end values. For
     * example, ["0,0,0", "0.3", "0.75"] gives colour {0, 0, 0}, start 0.3 and end 0.75. Any other
     * count returns null, and a colour list with fewer than three parts throws
     * IndexOutOfBoundsException.
     */
    internal fun createVignetteFilter(editContent: BeanEditContent, mediaType: String, effects: JSONArray): EffectFilter? {
        val outputFilter = VignetteEffect()

        val params = (0 until effects.length()).map { effects[it].toString() }
        if (params.size == 3) {
            val colorValues = params[0].split(",")
            val colorStart = params[1]
            val colorEnd = params[2]

            outputFilter.color =
                arrayOf(
                colorValues[0].toFloat(),
                colorValues[1].toFloat(),
                colorValues[2].toFloat()
            ).toFloatArray()
            outputFilter.setStart(colorStart.toFloat())
            outputFilter.setEnd(colorEnd.toFloat())

            return outputFilter
        }

        return null
    }

    /**
     * Each effectsList entry may carry "background" and "foreground" arrays, both parsed through
     * parseTransforms. When several entries carry the same key, the last one wins. A blend is
     * built only when both sides yield a filter, so a config with only a background, or whose
     * foreground has no usable transforms, returns null.
     */
    suspend fun parseLayers(editContent: BeanEditContent, mediaType: String, effectsList: JSONArray, width: Int, height: Int): EffectFilter? {
        var baseFilter:EffectFilter? = null
        var overlayFilter:EffectFilter? = null
        for (i in 0 until effectsList.length()) {
            val effectConfig: JSONObject = effectsList.getJSONObject(i)
            // optJSONArray returns null when the key is missing or holds a non-array, so such an
            // entry leaves the earlier result for that side untouched.
            val background = effectConfig.optJSONArray("background")
            val foreground = effectConfig.optJSONArray("foreground")

            if (background != null) {
                baseFilter = parseTransforms(editContent, mediaType, background, width, height)
            }

            if (foreground != null) {
                overlayFilter = parseTransforms(editContent, mediaType, foreground, width, height)
            }
        }

        if (baseFilter != null && overlayFilter != null) {
            return DualInputBlendFilter(baseFilter!!, overlayFilter!!)
        }
        return null
    }

    /**
     * Each object entry needs a "params" array; getJSONArray throws JSONException when it is
     * missing. "dynamic" entries treat their params as a nested effect list for parseEffects,
     * "transform" entries become a TransformMatrixFilter, and any other name adds nothing. The
     * result is null when mergedFilters is empty.
     */
    suspend fun parseTransforms(editContent: BeanEditContent, mediaType: String, effectsList: JSONArray, width: Int, height: Int): CommonFilter? {
        val commonFilter = CommonFilter(null)
        for (i in 0 until effectsList.length()) {
            val effectItem = effectsList.opt(i)
            if (effectItem !is JSONObject) {
                continue  // 跳过无法处理的效果项
            }

            // A missing "name" yields "", which matches neither branch.
            val effectName = effectItem.optString("name")
            val effectParams = effectItem.getJSONArray("params")

            when (effectName) {
                "dynamic" -> {
                    // The params of a dynamic entry are themselves effect objects, parsed with the
                    // same media type and output size.
                    val dynamicFilter = parseEffects(editContent, mediaType, effectParams, width, height)
                    commonFilter.add(dynamicFilter)
                }
                "transform" -> {
                    // Stays null unless the first params entry is an object holding a block for
                    // the chosen ratio.
                    var transformFilter = null as TransformMatrixFilter?
                    if (effectParams.length() > 0) {
                        val transformParams = effectParams.opt(0)
                        if (transformParams is JSONObject) {
                            // A "fource9:16" value of 1 forces the "9:16" block even for landscape
                            // output. optInt gives 0 when the key is absent, so by default
                            // landscape picks "1:1" and portrait or square picks "9:16".
                            val fource9x16 = transformParams.optInt("fource9:16")
                            val is9x16 = fource9x16 == 1
                            val transform = if (width > height && !is9x16) transformParams.optJSONObject("1:1") else transformParams.optJSONObject("9:16")
                            transform?.let { it ->
                                transformFilter = TransformMatrixFilter()
                                // optDouble returns NaN for missing or non-numeric keys, so each
                                // matrix step below is skipped when its value is absent. A block
                                // with none of the three keys keeps the identity matrix.
                                val scaleRatio = it.optDouble("scaleRatio")
                                val translateX = it.optDouble("translateX")
                                val translateY = it.optDouble("translateY")
                                // Because translateM post-multiplies, the translations act in the
                                // already scaled space: the effective offset is scaleRatio ×
                                // (translate − 0.5). For scaleRatio 2 and translateX 0.7, a vertex
                                // x maps to 2 × (x + 0.2), an offset of 0.4. A translate value of
                                // 0.5 means no shift. The z scale of 1 keeps depth.
                                val matrix = FloatArray(16)
                                Matrix.setIdentityM(matrix, 0)
                                if (!scaleRatio.isNaN()) {
                                    Matrix.scaleM(matrix, 0, scaleRatio.toFloat(), scaleRatio.toFloat(), 1f)
                                }

                                if (!translateX.isNaN()) {
                                    Matrix.translateM(matrix, 0, (translateX - 0.5f).toFloat(), 0f, 0f)
                                }

                                if (!translateY.isNaN()) {
                                    Matrix.translateM(matrix, 0, 0f, (translateY - 0.5f).toFloat(), 0f)
                                }
                                transformFilter!!.matrix = matrix
                                transformFilter!!.updateMatrix(transformFilter!!.matrixLocation, matrix)
                            }
                        }
                    }
                    commonFilter.add(transformFilter)
                }
            }
        }

        // Emptiness here is judged by mergedFilters; parseEffects checks filters instead.
        if (commonFilter.mergedFilters.size > 0) {
            return commonFilter
        }

        return null
    }

    /**
     * Picks the "1:1" or "9:16" block with the same fource9:16 rule as parseTransforms; the "mode"
     * of that block's "crop" object then selects the source filter. Without the block, the crop
     * object or a known mode, it returns null.
     */
    fun createCropOrJointFilter(editContent: BeanEditContent, mediaType: String, width: Int, height: Int, overlayVideoObj: JSONObject): EffectFilter? {
        val fource9x16 = overlayVideoObj.optInt("fource9:16")
        val is9x16 = fource9x16 == 1
        // Landscape means width strictly greater than height, so square output uses "9:16".
        val targetJson =
            if (width > height && !is9x16) overlayVideoObj.optJSONObject("1:1") else overlayVideoObj.optJSONObject("9:16");
        targetJson?.let { targetJson ->
            val cropJson = targetJson.optJSONObject("crop") // {mode: "", position: ""}
            cropJson?.let { cropJson ->
                val isVideo = mediaType.equals("video", ignoreCase = true) && targetJson.optString("video").isNotEmpty()
                var thumbnailPath = if (mediaType.equals("video", ignoreCase = true) && targetJson.optString("video").isNotEmpty()) targetJson.optString("video") else targetJson.optString("photo")
                if (thumbnailPath.isEmpty()) {
                    thumbnailPath = targetJson.optString("picture")
                }

                val videoPath: String = AndroidUtils.getResourceDir(editContent) + File.separator + thumbnailPath
                when (cropJson.optString("mode")) {
                    "GPUImageJointFilter" -> {
                        // Joint mode receives the whole output size rather than a crop position.
                        val splitScreenFilter = SplitScreenFilter(Size(width, height), videoPath, if (isVideo) 0 else 1)
                        return splitScreenFilter
                    }
                    "GPUImageCropFilter" -> {
                        val imageSourceFilter = ImageSourceFilter(videoPath, if (isVideo) 0 else 1)
                        // optString with a fallback returns "center" only when "position" is
                        // absent. An explicitly empty position skips setAlignedCrop altogether.
                        val position = cropJson.optString("position", "center")
                        if (position.isNotEmpty()) {
                            imageSourceFilter.setAlignedCrop(width, height, position)
                        }

                        return imageSourceFilter
                    }
                    "VOTextureFillTransformFilter" -> {
                        // Each of the three values falls back to 1.0 when absent or not numeric.
                        val cropRatio = cropJson.optDouble("cropRatio", 1.0)
                        val translateX = cropJson.optDouble("translateX", 1.0)
                        val translateY = cropJson.optDouble("translateY", 1.0)
                        return  AspectFitFilter(if (isVideo) 0 else 1,videoPath, cropRatio.toFloat(), translateX.toFloat(), translateY.toFloat())
                    }
                }
            }
        }

        return null
    }

    /**
     * Each effect object is scanned key by key. "effect" and "effect_setting" name a single
     * filter, "blendFilter" builds a two-input blend with its overlay source, and "overlayUI" asks
     * for a default normal-blend overlay. Other keys are only read as parameters by those
     * branches. Filters join one CommonFilter in the order keys are met, and null is returned when
     * none was added.
     */
    suspend fun parseEffects(editContent: BeanEditContent, mediaType: String, effectsList: JSONArray, width: Int, height: Int): CommonFilter? {
        val commonFilter = CommonFilter()
        for (i in 0 until effectsList.length()) {
            val effectItem = effectsList.opt(i)
            if (effectItem !is JSONObject) {
                continue  // 跳过无法处理的效果项
            }

            var overlayUI1Obj: JSONObject? = null
            var overlayUIConsumed = false
            // Keys come out in the JSONObject's iteration order, which fixes the order of added
            // filters. An item carrying both "effect" and "effect_setting" adds a filter for each.
            val iterator = effectItem.keys()
            while (iterator.hasNext()) {
                val key: String = iterator.next() as String
                // value is the key's text form; only the effect branches read it, as the filter
                // name.
                val value = effectItem.optString(key)

                when (key) {
                    "overlayUI" -> {
                        // The overlay is only remembered here, as a copy limited to overlayUI,
                        // overlayUI1 and setting. It becomes a NormalBlendFilter after the key
                        // loop unless a blendFilter key claims it. The consumed flag covers
                        // "blendFilter" coming first, and the reset inside that branch covers it
                        // coming second.
                        if (!overlayUIConsumed) overlayUI1Obj = JSONObject(effectItem, arrayOf("overlayUI", "overlayUI1", "setting"))
                    }
                    "blendFilter" -> {
                        val blendFilter = effectItem.optString("blendFilter")
                        var blendFilter2: OverlayFilter? = null
                        // Names map to blend implementations. An unrecognised or empty name leaves
                        // blendFilter2 null, and the whole branch adds nothing.
                        when (blendFilter) {
                            "GPUImageNormalBlendFilter" -> {
                                blendFilter2 = NormalBlendFilter()
                            }
                            "GPUImageAddBlendFilter" -> {
                                blendFilter2 = FilterInputHolder()
                            }
                            "GPUImageMultiplyBlendFilter" -> {
                                blendFilter2 = MultiplyBlendFilter()
                            }
                            "GPUImageOverlayBlendFilter" -> {
                                blendFilter2 = OverlayBlendFilter()
                            }
                            "GPUImageExclusionBlendFilter" -> {
                                blendFilter2 = ExclusionBlendFilter()
                            }
                            "GPUImageLightenBlendFilter" -> {
                                blendFilter2 = LightenBlendFilter()
                            }
                            "GPUImageLinearBurnBlendFilter" -> {
                                blendFilter2 = LinearBurnBlendFilter()
                            }
                            "GPUImageDarkenBlendFilter" -> {
                                blendFilter2 = DarkenBlendFilter()
                            }
                            "GPUImageAlphaBlendFilter" -> {
                                blendFilter2 = AlphaBlendFilter(1.0f)
                            }
                            "GPUImageHardLightBlendFilter" -> {
                                blendFilter2 = HardLightBlendFilter()
                            }
                            "GPUImageColorDodgeBlendFilter" -> {
                                blendFilter2 = ColorDodgeBlendFilter()
                            }
                            "GPUImageSoftLightBlendFilter" -> {
                                blendFilter2 = SoftLightBlendFilter()
                            }
                            "GPUImageScreenBlendFilter" -> {
                                blendFilter2 = ScreenBlendFilter()
                            }
                            "VORainbowMaskFilter" -> {
                                // The rainbow mask takes "lighten" and "rainbowAlpha" from the
                                // "default" field of matching objects in the "setting" array. A
                                // missing or non-numeric default gives NaN and leaves the property
                                // as constructed. A later setting item overrides an earlier one.
                                val rainbowFilter = RainbowMaskFilter()
                                blendFilter2 = rainbowFilter
                                val setting = effectItem.opt("setting")
                                if (setting is JSONArray) {
                                    for (i in 0 until setting.length()) {
                                        val item = setting.opt(i)
                                        if (item is JSONObject) {
                                            val lighten = item.opt("lighten")
                                            if (lighten is JSONObject) {
                                                val `def` = lighten.optDouble("default", Double.NaN)
                                                if (!`def`.isNaN()) {
                                                    (blendFilter2 as RainbowMaskFilter).lighten = `def`.toFloat()
                                                }
                                            }

                                            val rainbowAlpha = item.opt("rainbowAlpha")
                                            if (rainbowAlpha is JSONObject) {
                                                val `def` = rainbowAlpha.optDouble("default", Double.NaN)
                                                if (!`def`.isNaN()) {
                                                    (blendFilter2 as RainbowMaskFilter).rainbowAlpha = `def`.toFloat()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        blendFilter2?.let { blendFilter2 ->
                            val from = effectItem.optJSONArray("overlayUI")
                            // Because the overlayUI array is attached to this blend, the pending
                            // default overlay is dropped and marked consumed. This keeps the
                            // NormalBlendFilter fallback from also being added.
                            if (from != null) { // {overlayUI}
                                overlayUI1Obj = null
                                overlayUIConsumed = true
                                // setOverlay receives a fresh copy holding only overlayUI,
                                // overlayUI1 and setting, the same subset the deferred path uses.
                                blendFilter2.setOverlay(editContent, JSONObject(effectItem, arrayOf("overlayUI", "overlayUI1", "setting")))
                                commonFilter.add(blendFilter2)
                            }
                            else {
                                // overlayVideo_v2.3, overlayPicture_v2.7/overlayPhoto, cropFilter, cropPosition
                                var overlayVideoObj = effectItem.opt("overlayVideo_v2.3")
                                if (overlayVideoObj == null) {
                                    overlayVideoObj = effectItem.opt("overlayPicture_v2.7")
                                }

                                if (overlayVideoObj is JSONObject) { // {crop, mode, photo/picture, video, position}
                                    val overlayFilter = createCropOrJointFilter(editContent, mediaType, width, height, overlayVideoObj)
                                    // The blend is added only when createCropOrJointFilter returns
                                    // a source; otherwise the item contributes no blend.
                                    overlayFilter?.let { overlayFilter ->
                                        blendFilter2.wrappedFilter = overlayFilter
                                        commonFilter.add(blendFilter2)
                                    }
                                }
                                else {
                                    // Legacy keys: video media try "overlayVideo" first and photos
                                    // "overlayPhoto", then "overlayPhoto" and "overlayPicture" are
                                    // tried in turn, each fallback marking the source as an image.
                                    // Nothing is added when all are empty, or when "cropFilter" is
                                    // neither GPUImageCropFilter nor GPUImageJointFilter, compared
                                    // ignoring case.
                                    val isVideo = mediaType.equals("video", ignoreCase = true)
                                    var thumbnailPath: String? = null
                                    var isImage: Boolean
                                    if (isVideo) {
                                        // For video media, a missing "overlayVideo" still falls
                                        // through to the photo keys below, which switch isImage to
                                        // true.
                                        thumbnailPath = effectItem.optString("overlayVideo")
                                        isImage = false
                                    }
                                    else {
                                        thumbnailPath = effectItem.optString("overlayPhoto")
                                        isImage = true
                                    }
                                    if (thumbnailPath.isEmpty()) {
                                        thumbnailPath = effectItem.optString("overlayPhoto")
                                        isImage = true
                                    }
                                    if (thumbnailPath.isEmpty()) {
                                        thumbnailPath = effectItem.optString("overlayPicture")
                                        isImage = true
                                    }

                                    if (thumbnailPath.isNotEmpty()) {
                                        val cropFilter = effectItem.optString("cropFilter")
                                        // The crop variant aligns an ImageSourceFilter to the
                                        // output size at "cropPosition", which is "center" when
                                        // the key is absent; an empty value skips the alignment.
                                        if (cropFilter.equals("GPUImageCropFilter", ignoreCase = true)) {

                                            val videoPath: String = AndroidUtils.getResourceDir(editContent) + File.separator + thumbnailPath
                                            // 1 marks an image and 0 a video, matching
                                            // createCropOrJointFilter.
                                            val imageSourceFilter = ImageSourceFilter(videoPath, if (isImage) 1 else 0)
                                            val position = effectItem.optString("cropPosition", "center")
                                            if (position.isNotEmpty()) {
                                                imageSourceFilter.setAlignedCrop(width, height, position)
                                            }

                                            blendFilter2.wrappedFilter = imageSourceFilter
                                            commonFilter.add(blendFilter2)
                                        }
                                        else if (cropFilter.equals("GPUImageJointFilter", ignoreCase = true)) {

                                            val videoPath: String = AndroidUtils.getResourceDir(editContent) + File.separator + thumbnailPath
                                            // The joint variant receives the whole output size
                                            // instead of a position.
                                            val splitScreenFilter = SplitScreenFilter(Size(width, height), videoPath, if (isImage) 1 else 0)
                                            blendFilter2.wrappedFilter = splitScreenFilter

                                            commonFilter.add(blendFilter2)
                                        }
                                    }
                                }
                            }
                        }

                    }
                    "effect_setting", "effect" ->  {
                        // value holds the filter name; names with no branch add nothing.
                        when (value) {
                            "GPUImageLeftMirrorFilter" -> commonFilter.add(LeftMirrorFilter())
                            "GPUImageRightMirrorFilter" -> commonFilter.add(RightMirrorFilter())
                            "GPUImageTopMirrorFilter" -> commonFilter.add(TopMirrorFilter())
                            "GPUImageQuardMirrorFilter" -> commonFilter.add(MirrorFilter())
                            "GPUImageBottomMirrorFilter" -> commonFilter.add(BottomMirrorFilter())
                            "GPUImageTwoAreaFilter" -> commonFilter.add(DoubleTileShiftFilter())
                            "GPUImageThreeAreaFilter" -> commonFilter.add(TriTileFilter())
                            "GPUImageNineAreaFilter" -> commonFilter.add(TripleTileFilter())
                            "GPUImageSixAreaFilter" -> commonFilter.add(MirrorTileFilter())
                            "GPUImageFourAreaFilter" -> commonFilter.add(FourAreaFilter())

                            "GPUImageDelusionFilter" -> commonFilter.add(DelusionFilter())

                            "GPUImageVHSCompressionFilter" -> {
                                // The JSON keys do not share names with the setters they feed:
                                // "_blurFilter.blurRadiusInPixels" goes to setSaturation, "offset"
                                // to setOffset and "_sharpenFilter.sharpness" to setGrainStrength.
                                // Each is applied only when present, and non-numeric text throws
                                // NumberFormatException.
                                val vintageFilter = ChromaticShiftFilter()
                                commonFilter.add(vintageFilter)

                                val vignetteRadius = effectItem.optString("_blurFilter.blurRadiusInPixels")
                                if (vignetteRadius.isNotEmpty()) {
                                    vintageFilter.setSaturation(vignetteRadius.toFloat())
                                }

                                val vignetteColor = effectItem.optString("offset")
                                if (vignetteColor.isNotEmpty()) {
                                    vintageFilter.setOffset(vignetteColor.toFloat())
                                }
                                val noiseInt = effectItem.optString("_sharpenFilter.sharpness")
                                if (noiseInt.isNotEmpty()) {
                                    vintageFilter.setGrainStrength(noiseInt.toFloat())
                                }
                            }

                            "GPUImageOldFilter" -> commonFilter.add(OldFilmFilter())
                            "GPUImageOldRealFilter" -> commonFilter.add(GlitchNoiseFilter())
                            "GPUImageChromaticalFilter" -> commonFilter.add(ChromaticBlurFilter())
                            "GPUImageSimpleVCRFilter" -> commonFilter.add(VhsNoiseFilter())
                            "GPUImageVHSRetroVideoFilter" -> commonFilter.add(ChromaticJitterFilter())
                            "GPUImageChromaticAberration2Filter" -> commonFilter.add(ChannelOffsetFilter())
                            "GPUImageColorAberrationFilter" -> commonFilter.add(GlitchFilter())
                            "GPUImageVideoGlitchFilter" -> commonFilter.add(GlitchNoiseFilter2())
                            "GPUImageSoulFilter" -> commonFilter.add(PulseZoomFilter())
                            "GPUImageDistortedTVFilter" -> commonFilter.add(VhsStaticFilter())
                            "GPUImageOneLine2DFoldFilter" -> commonFilter.add(PolarPatternFilter())
                            "GPUImageFissureFilter" -> commonFilter.add(ScanLineJitterFilter())
                            "GPUImageOldCRTFilter" -> commonFilter.add(CrtScanlineFilter())
                            "GPUImageMotionShadowFilter" -> commonFilter.add(FrameBlendFilter())
                            "GPUImageGlitch2Group" -> {
                                // This name expands to two filters in sequence: a ContrastFilter
                                // constructed with 1.0f, then a VhsGlitchFilter.
                                commonFilter.add(ContrastFilter(1.0f))
                                commonFilter.add(VhsGlitchFilter())
                            }
                            "GPUImageSoldoStenaFilter" -> commonFilter.add(BorderSplitFilter())
                            "GPUImageEMInterferenceEffectFilter" -> commonFilter.add(BlockNoiseFilter())
                            "GPUImageTVNoiseFilter" -> commonFilter.add(GlitchLineFilter())
                            "GPUImageTVFilter" -> commonFilter.add(VhsGhostFilter())
                            "GPUImageFlashFilter" -> commonFilter.add(PulseExposureFilter())
                            "GPUImageVHSGlitchFilter" -> commonFilter.add(NoiseStripeFilter())
                            "GPUImageScaleFilter" -> commonFilter.add(ZoomPulseFilter())
                            "GPUImageShakeFilter" -> commonFilter.add(ChromaZoomFilter())
                            "GPUImageVHSFilter" -> commonFilter.add(VhsTapeFilter())

                            "GPUImageVignetteRoundFilter" -> commonFilter.add(VignetteFilter())

                            "GPUImageVignetteFilter" -> {
                                // Start and end come from the item's own "vignetteStart" and
                                // "vignetteEnd". This differs from createVignetteFilter, which
                                // takes positional params plus a colour.
                                val outputFilter = VignetteEffect()
                                commonFilter.add(outputFilter)

                                // optString yields "" for missing keys, so only present values are
                                // parsed. A JSON number such as 0.3 arrives as "0.3".
                                val vignetteStart = effectItem.optString("vignetteStart")
                                val vignetteEnd = effectItem.optString("vignetteEnd")
                                if (vignetteStart.isNotEmpty()) {
                                    outputFilter.setStart(vignetteStart.toFloat())
                                }
                                if (vignetteEnd.isNotEmpty()) {
                                    outputFilter.setEnd(vignetteEnd.toFloat())
                                }
                            }

                            "GPUImageBrightnessFilter" -> {
                                // "brightness" may be text or a number; when absent the filter
                                // keeps its constructed value.
                                val outputFilter = BrightnessFilter()
                                commonFilter.add(outputFilter)

                                val noiseInt = effectItem.optString("brightness")
                                if (noiseInt.isNotEmpty()) {
                                    outputFilter.setBrightness(noiseInt.toFloat())
                                }
                            }

                            "GPUImageGaussianBlurFilter" -> {
                                val outputFilter = GaussianBlurFilter()

                                // NaN marks an absent value for both settings. The filter is added
                                // only after it has been configured.
                                val texelSpacingMultiplier = effectItem.optDouble("texelSpacingMultiplier", Double.NaN)
                                val blurRadiusInPixels = effectItem.optDouble("blurRadiusInPixels", Double.NaN)
                                if (!blurRadiusInPixels.isNaN()) {
                                    outputFilter.setBlurRadius(blurRadiusInPixels.toFloat())
                                }
                                if (!texelSpacingMultiplier.isNaN()) {
                                    outputFilter.setTexelSpacing(texelSpacingMultiplier.toFloat())
                                }

                                commonFilter.add(outputFilter)
                            }

                            "GPUImageSimpleQuadFilter" -> commonFilter.add(QuadMirrorFilter())
                            "GPUImageSharpenFilter" -> {
                                val outputFilter = GlSharpenFilter()

                                val sharpness = effectItem.optString("sharpness")
                                if (sharpness.isNotEmpty()) {
                                    outputFilter.setSharpness(sharpness.toFloat())
                                }

                                commonFilter.add(outputFilter)
                            }

                            "GPUImageWhiteBalanceFilter" -> {
                                // Temperature and tint are independent, and either may be absent.
                                val outputFilter = WhiteBalanceFilter()

                                val temperature = effectItem.optString("temperature")
                                val tint = effectItem.optString("tint")
                                if (temperature.isNotEmpty()) {
                                    outputFilter.setTemperature(temperature.toFloat())
                                }
                                if (tint.isNotEmpty()) {
                                    outputFilter.setTint(tint.toFloat())
                                }

                                commonFilter.add(outputFilter)
                            }

                            "GPUImageBulgeDistortionFilter" -> {
                                val outputFilter = BulgeDistortionFilter()

                                // The radius comes from the item's own key, while scale comes
                                // through applyParams from the setting array.
                                val radius = effectItem.optDouble("radius", Double.NaN)
                                if (!radius.isNaN()) {
                                    outputFilter.setRadius(radius.toFloat())
                                }

                                // For BulgeDistortionFilter, applyParams changes only scale and
                                // also pushes it to the shader location.
                                applyParams(outputFilter, effectItem)
                                commonFilter.add(outputFilter)
                            }

                            "GPUImageContrastFilter" -> {
                                // An absent or non-numeric "contrast" falls back to 1.2.
                                val contrast = effectItem.optDouble("contrast", 1.2)
                                val outputFilter = ContrastFilter(contrast.toFloat())

                                commonFilter.add(outputFilter)
                            }

                            "GPUImageBaseTwoInputEffectFilter" -> {
                                val frag = effectItem.optString("fsh")
                                val texture = effectItem.optString("texture")

                                // Both a fragment shader file and a texture file name are
                                // required; if either is missing, the item adds nothing. The
                                // shader source is read as text from the resource directory.
                                if (frag.isNotEmpty() && texture.isNotEmpty()) {
                                    val propFile = File(AndroidUtils.getResourceDir(editContent) + File.separator + frag)
                                    val text = FileUtils.readTextFile(propFile, false)
                                    // The texture path is built the same way as the shader path,
                                    // under the template resource directory.
                                    val textureSource = GlTexture(AndroidUtils.getResourceDir(editContent) + File.separator + texture)
                                    commonFilter.add(TextureOverlayFilter(text, textureSource))
                                }
                            }

                            "GPUImageBase3TwoInputEffectFilter" -> {
                                val frag = effectItem.optString("fsh")
                                val texture = effectItem.optString("texture")

                                if (frag.isNotEmpty() && texture.isNotEmpty()) {
                                    val propFile = File(AndroidUtils.getResourceDir(editContent) + File.separator + frag)
                                    val text = FileUtils.readTextFile(propFile, false)
                                    val customFilter = IntensityFilter(text)
                                    // The texture is loaded before applyParams, which can set
                                    // intensity from the setting array.
                                    customFilter.loadImage(AndroidUtils.getResourceDir(editContent) + File.separator + texture, -1)
                                    applyParams(customFilter, effectItem)
                                    commonFilter.add(customFilter)
                                }
                            }

                            "GPUImageBase3EffectFilter" -> {
                                // Only a shader file is required here; no texture is loaded.
                                val frag = effectItem.optString("fsh")
                                if (frag.isNotEmpty()) {
                                    val propFile = File(AndroidUtils.getResourceDir(editContent) + File.separator + frag)
                                    val text = FileUtils.readTextFile(propFile, false)
                                    val customFilter = ThresholdBlurFilter(text)

                                    // Zero doubles as "absent": optDouble falls back to 0.0 and
                                    // the setters run only for non-zero values, so an explicit 0
                                    // cannot be applied this way. applyParams runs afterwards, so
                                    // a setting-array "intensity" default overrides the
                                    // "Intensity" set here.
                                    val intensity = effectItem.optDouble("Intensity", 0.0)
                                    val threshold = effectItem.optDouble("Threshold", 0.0)
                                    if (intensity != 0.0) {
                                        customFilter.setIntensity(intensity.toFloat())
                                    }

                                    if (threshold != 0.0) {
                                        customFilter.setThreshold(threshold.toFloat())
                                    }
                                    applyParams(customFilter, effectItem)

                                    commonFilter.add(customFilter)
                                }
                            }

                            "GPUImageBaseEffectFilter" -> {
                                val frag = effectItem.optString("fsh")
                                if (frag.isNotEmpty()) {
                                    val propFile = File(AndroidUtils.getResourceDir(editContent) + File.separator + frag)
                                    val text = FileUtils.readTextFile(propFile, false)
                                    // Every numeric key below is optional: optDouble falls back to
                                    // NaN, and each setter runs only for a real number.
                                    // rOffsetValue and bOffsetValue feed setROffset and
                                    // setBOffset. applyParams runs last with its own setting-array
                                    // keys, including intensity, crop, colour, mosaic and noise
                                    // values.
                                    val customFilter = MultiEffectFilter(text)

                                    val texSizeNum = effectItem.optDouble("texSizeNum", Double.NaN)
                                    if (!texSizeNum.isNaN()) {
                                        customFilter.setTexSizeNum(texSizeNum.toFloat())
                                    }

                                    val vignetteStart = effectItem.optDouble("vignetteStart", Double.NaN)
                                    val vignetteEnd = effectItem.optDouble("vignetteEnd", Double.NaN)
                                    val vignetteColorR = effectItem.optDouble("vignetteColorR", Double.NaN)
                                    val vignetteColorG = effectItem.optDouble("vignetteColorG", Double.NaN)
                                    val vignetteColorB = effectItem.optDouble("vignetteColorB", Double.NaN)
                                    val vignetteCenterX = effectItem.optDouble("vignetteCenterX", Double.NaN)
                                    val vignetteCenterY = effectItem.optDouble("vignetteCenterY", Double.NaN)
                                    if (!vignetteStart.isNaN()) {
                                        customFilter.setVignetteStart(vignetteStart.toFloat())
                                    }
                                    if (!vignetteEnd.isNaN()) {
                                        customFilter.setVignetteEnd(vignetteEnd.toFloat())
                                    }
                                    if (!vignetteColorR.isNaN()) {
                                        customFilter.setVignetteColorR(vignetteColorR.toFloat())
                                    }
                                    if (!vignetteColorG.isNaN()) {
                                        customFilter.setVignetteColorG(vignetteColorG.toFloat())
                                    }
                                    if (!vignetteColorB.isNaN()) {
                                        customFilter.setVignetteColorB(vignetteColorB.toFloat())
                                    }
                                    if (!vignetteCenterX.isNaN()) {
                                        customFilter.setVignetteCenterX(vignetteCenterX.toFloat())
                                    }
                                    if (!vignetteCenterY.isNaN()) {
                                        customFilter.setVignetteCenterY(vignetteCenterY.toFloat())
                                    }

                                    val isWhiteColor = effectItem.optDouble("isWhiteColor", Double.NaN)
                                    val randomSizeValue = effectItem.optDouble("randomSizeValue", Double.NaN)
                                    val sizeValue = effectItem.optDouble("sizeValue", Double.NaN)
                                    val countValue = effectItem.optDouble("countValue", Double.NaN)
                                    val gOffsetValue = effectItem.optDouble("gOffsetValue", Double.NaN)
                                    val rOffsetValue = effectItem.optDouble("rOffsetValue", Double.NaN)
                                    val bOffsetValue = effectItem.optDouble("bOffsetValue", Double.NaN)
                                    if (!isWhiteColor.isNaN()) {
                                        customFilter.setIsWhiteColor(isWhiteColor.toFloat())
                                    }
                                    if (!randomSizeValue.isNaN()) {
                                        customFilter.setRandomSizeValue(randomSizeValue.toFloat())
                                    }
                                    if (!sizeValue.isNaN()) {
                                        customFilter.setSizeValue(sizeValue.toFloat())
                                    }
                                    if (!countValue.isNaN()) {
                                        customFilter.setCountValue(countValue.toFloat())
                                    }
                                    if (!gOffsetValue.isNaN()) {
                                        customFilter.setGOffsetValue(gOffsetValue.toFloat())
                                    }
                                    if (!rOffsetValue.isNaN()) {
                                        customFilter.setROffset(rOffsetValue.toFloat())
                                    }
                                    if (!bOffsetValue.isNaN()) {
                                        customFilter.setBOffset(bOffsetValue.toFloat())
                                    }

                                    val gSeparation = effectItem.optDouble("gSeparation", Double.NaN)
                                    val rSeparation = effectItem.optDouble("rSeparation", Double.NaN)
                                    val distortion = effectItem.optDouble("distortion", Double.NaN)
                                    val strength = effectItem.optDouble("strength", Double.NaN)
                                    val bSeparation = effectItem.optDouble("bSeparation", Double.NaN)
                                    val iterations = effectItem.optDouble("iterations", Double.NaN)
                                    if (!gSeparation.isNaN()) {
                                        customFilter.setGSeparation(gSeparation.toFloat())
                                    }
                                    if (!rSeparation.isNaN()) {
                                        customFilter.setRSeparation(rSeparation.toFloat())
                                    }
                                    if (!distortion.isNaN()) {
                                        customFilter.setDistortion(distortion.toFloat())
                                    }
                                    if (!strength.isNaN()) {
                                        customFilter.setStrength(strength.toFloat())
                                    }
                                    if (!bSeparation.isNaN()) {
                                        customFilter.setBSeparation(bSeparation.toFloat())
                                    }
                                    if (!iterations.isNaN()) {
                                        customFilter.setIterations(iterations.toFloat())
                                    }

                                    val colorRoffset = effectItem.optDouble("colorRoffset", Double.NaN)
                                    val colorGoffset = effectItem.optDouble("colorGoffset", Double.NaN)
                                    val colorBoffset = effectItem.optDouble("colorBoffset", Double.NaN)
                                    val direction = effectItem.optDouble("direction", Double.NaN)
                                    val duration = effectItem.optDouble("duration", Double.NaN)
                                    val timeInterval = effectItem.optDouble("timeInterval", Double.NaN)
                                    if (!colorRoffset.isNaN()) {
                                        customFilter.setColorROffset(colorRoffset.toFloat())
                                    }
                                    if (!colorGoffset.isNaN()) {
                                        customFilter.setColorGOffset(colorGoffset.toFloat())
                                    }
                                    if (!colorBoffset.isNaN()) {
                                        customFilter.setColorBOffset(colorBoffset.toFloat())
                                    }
                                    if (!direction.isNaN()) {
                                        customFilter.setDirection(direction.toFloat())
                                    }
                                    if (!duration.isNaN()) {
                                        customFilter.setDuration(duration.toFloat())
                                    }
                                    if (!timeInterval.isNaN()) {
                                        customFilter.setTimeInterval(timeInterval.toFloat())
                                    }

                                    applyParams(customFilter, effectItem)
                                    commonFilter.add(customFilter)
                                }
                            }

                            "GPUImageGaussianBlurPositionFilter" -> {
                                // "blurSize" feeds setIntensity. applyParams runs last, so a
                                // setting-array "blurRadius" default replaces the item's own
                                // "blurRadius".
                                val outputFilter = TiltShiftFilter()
                                commonFilter.add(outputFilter)

                                val blurShadowOffset = effectItem.optString("blurShadowOffset")
                                val blurRadius = effectItem.optString("blurRadius")
                                val blurSize = effectItem.optString("blurSize")
                                if (blurShadowOffset.isNotEmpty()) {
                                    outputFilter.setBlurShadowOffset(blurShadowOffset.toFloat())
                                }
                                if (blurRadius.isNotEmpty()) {
                                    outputFilter.setBlurRadius(blurRadius.toFloat())
                                }
                                if (blurSize.isNotEmpty()) {
                                    outputFilter.setIntensity(blurSize.toFloat())
                                }

                                // For TiltShiftFilter, applyParams applies only the setting-array
                                // "blurRadius" default.
                                applyParams(outputFilter, effectItem)
                            }
                        }
                    }
                    else -> {

                    }
                }
            }

            // After all keys have been seen, a remembered overlayUI that no blend claimed becomes
            // a NormalBlendFilter. It is appended after the item's other filters, so it comes last
            // for that item.
            overlayUI1Obj?.let { overlayUI1Obj ->
                val overlayBlend = NormalBlendFilter()
                // The remembered object is copied once more, with the same key subset, before
                // setOverlay.
                overlayBlend.setOverlay(editContent, JSONObject(overlayUI1Obj, arrayOf("overlayUI", "overlayUI1", "setting")))
                commonFilter.add(overlayBlend)
            }
        }

        // Emptiness is judged by filters; parseTransforms checks mergedFilters instead.
        if (commonFilter.filters.size > 0) {
            return commonFilter
        }

        return null
    }

    /**
     * 在调度器上执行效果解析任务
     */
    suspend fun parseEffectsAsync(
        editContent: BeanEditContent,
        mediaType: String,
        width: Int,
        height: Int
    ): EffectFilter? {
        // Runs EffectsTask on Dispatchers.Main. The caller suspends until run() returns, and
        // its result is passed back as is.
        return withContext(Dispatchers.Main) {
            val task = EffectsTask(editContent, mediaType, width, height)
            task.run()
        }
    }

    /**
     * 解析闪亮效果配置
     *
     * @param editContent 编辑内容（用于获取模板资源目录）
     * @param effects 配置 JSON 数组
     * @return EffectFilter 星形粒子滤镜，如果无配置返回 null
     */
    suspend fun parseShiningConfig(
        editContent: BeanEditContent,
        effects: JSONArray
    ): EffectFilter? {
        // Only the first object with a non-empty "shining" path is used: its file is read as the
        // star config and the loop stops. With no such item, or no file content, null is returned.
        var shiningObject: JSONObject? = null
        var fileContent: String? = null
        for (i in 0 until effects.length()) {
            val effectItem = effects.opt(i)
            if (effectItem is JSONObject) {
                val jsonObject = effects.getJSONObject(i) as JSONObject
                val shiningPath = jsonObject.optString("shining")
                if (shiningPath.isNotEmpty()) {
                    shiningObject = jsonObject
                    val propFile = File(AndroidUtils.getResourceDir(editContent) + File.separator + shiningPath)
                    // readTextFile is given true here, while shader files in parseEffects are read
                    // with false.
                    fileContent = FileUtils.readTextFile(propFile, true)
                    break
                }
            }
        }
        shiningObject?.let {
            fileContent?.let { fileContent ->
                val config = gson.fromJson(fileContent, VOStarConfig::class.java)

                // 设置默认值
                if (config.blurRadius == 0f) config.blurRadius = 6f
                // Zero counts as unset for these fields, so a config asking for 0 gets the default
                // instead. For example, processSizeWidth 0 becomes 640, and blurRadius above
                // follows the same rule with 6.
                if (config.edgeStrength == 0f) config.edgeStrength = 2.0f
                if (config.sensitivity == 0f) config.sensitivity = 40f
                if (config.processSizeWidth == 0) config.processSizeWidth = 640
                if (config.processSizeHeight == 0) config.processSizeHeight = 640

                // Image names gain ".png" when they lack it and are then prefixed with the
                // template resource directory. For example, "star" becomes <resource
                // dir>/star.png, while a name already ending in ".png" is only prefixed.
                if (!config.shapeImg.endsWith(".png")) config.shapeImg += ".png"
                if (!config.colorImg.endsWith(".png")) config.colorImg += ".png"
                config.shapeImg = AndroidUtils.getResourceDir(editContent) + File.separator + config.shapeImg
                config.colorImg = AndroidUtils.getResourceDir(editContent) + File.separator + config.colorImg
                // autoRotation is forced on, whatever the file says.
                config.autoRotation = true

                // Each setting item's "type" names a nested object under the same key. That
                // object's "default", "max" and "min" strings overwrite the file's values; empty
                // or absent strings keep them, and non-numeric text throws NumberFormatException.
                // A later item of the same type wins.
                val setting = it.opt("setting")
                if (setting is JSONArray) {
                    for (i in 0 until setting.length()) {
                        val item = setting.opt(i)
                        if (item is JSONObject) {
                            when (item.optString("type")) {
                                "rotationDegree" -> {
                                    val rotationDegree = item.opt("rotationDegree")
                                    if (rotationDegree is JSONObject) {
                                        val `def` = rotationDegree.optString("default")
                                        if (`def`.isNotEmpty()) {
                                            config.rotationDeg = `def`.toFloat()
                                        }
                                        val max = rotationDegree.optString("max")
                                        if (max.isNotEmpty()) {
                                            config.rotationDegMax = max.toFloat()
                                        }
                                        val min = rotationDegree.optString("min")
                                        if (min.isNotEmpty()) {
                                            config.rotationDegMin = min.toFloat()
                                        }
                                    }
                                }

                                "blur" -> {
                                    val blur = item.opt("blur")
                                    if (blur is JSONObject) {
                                        val `def` = blur.optString("default")
                                        if (`def`.isNotEmpty()) {
                                            config.blur = `def`.toFloat()
                                        }
                                        val max = blur.optString("max")
                                        if (max.isNotEmpty()) {
                                            config.blurMax = max.toFloat()
                                        }
                                        val min = blur.optString("min")
                                        if (min.isNotEmpty()) {
                                            config.blurMin = min.toFloat()
                                        }
                                    }
                                }

                                "threshold" -> {
                                    val threshold = item.opt("threshold")
                                    if (threshold is JSONObject) {
                                        val `def` = threshold.optString("default")
                                        if (`def`.isNotEmpty()) {
                                            config.threshold = `def`.toFloat()
                                        }
                                        val max = threshold.optString("max")
                                        if (max.isNotEmpty()) {
                                            config.thresholdMax  = max.toFloat()
                                        }
                                        val min = threshold.optString("min")
                                        if (min.isNotEmpty()) {
                                            config.thresholdMin = min.toFloat()
                                        }
                                    }
                                }

                                "starWidth" -> {
                                    val starWidth = item.opt("starWidth")
                                    if (starWidth is JSONObject) {
                                        val `def` = starWidth.optString("default")
                                        if (`def`.isNotEmpty()) {
                                            config.starWidth = `def`.toFloat()
                                        }
                                        val max = starWidth.optString("max")
                                        if (max.isNotEmpty()) {
                                            config.starWidthMax = max.toFloat()
                                        }
                                        val min = starWidth.optString("min")
                                        if (min.isNotEmpty()) {
                                            config.starWidthMin = min.toFloat()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The filter is created only after all defaults and overrides have been written
                // into config.
                val starConfigFilter = StarConfigFilter(config)
                if (setting is JSONArray) {
                    for (i in 0 until setting.length()) {
                        val item = setting.opt(i)
                        if (item is JSONObject) {
                            when (item.optString("type")) {
                                "rotationDegree" -> {}
                                "blur" -> {}
                                "threshold" -> {}
                                "starWidth" -> {}
                            }
                        }
                    }
                }

                // The filter's paramMap is merged into the shared configCache before the filter is
                // returned.
                configCache.putAll(starConfigFilter.paramMap)
                return starConfigFilter
            }
        }

        return null
    }

    /**
     * Walks the "setting" array and, for each known key, reads the nested object's "default". The
     * value is applied only when customFilter has that property; other pairs of key and filter
     * type are ignored. mosaicNum and scale are read with optDouble, where NaN marks absence; the
     * rest are read as strings and parsed with toFloat, which throws on non-numeric text. Items
     * are applied in order, so a later one overrides an earlier one.
     */
    fun applyParams(customFilter: EffectFilter,effectItem: JSONObject) {
        val setting = effectItem.opt("setting")
        if (setting is JSONArray) {
            for (i in 0 until setting.length()) {
                val item = setting.opt(i)
                if (item is JSONObject) {
                    // mosaicNum applies only to MultiEffectFilter.
                    val mosaicNumObj = item.opt("mosaicNum")
                    if (mosaicNumObj is JSONObject) {
                        val `def` = mosaicNumObj.optDouble("default", Double.NaN)
                        if (!`def`.isNaN() && customFilter is MultiEffectFilter) {
                            customFilter.mosaicNum = `def`.toFloat()
                        }
                    }

                    val scaleObj = item.opt("scale")
                    if (scaleObj is JSONObject) {
                        val `def` = scaleObj.optDouble("default", Double.NaN)
                        if (!`def`.isNaN() && customFilter is BulgeDistortionFilter) {
                            customFilter.scale = `def`.toFloat()
                            // For the bulge filter, the value is both stored on the property and
                            // pushed through setFloat to the filter's scaleLocation.
                            customFilter.setFloat(customFilter.scaleLocation, customFilter.scale)
                        }
                    }

                    // cropX, cropY and the three multi colour channels apply only to
                    // MultiEffectFilter, and each takes its default as text.
                    val cropX = item.opt("cropX")
                    if (cropX is JSONObject) {
                        val `def` = cropX.optString("default")
                        if (`def`.isNotEmpty()) {
                            if (customFilter is MultiEffectFilter) {
                                customFilter.cropX = `def`.toFloat()
                            }
                        }
                    }

                    val cropY = item.opt("cropY")
                    if (cropY is JSONObject) {
                        val `def` = cropY.optString("default")
                        if (`def`.isNotEmpty()) {
                            if (customFilter is MultiEffectFilter) {
                                customFilter.cropY = `def`.toFloat()
                            }
                        }
                    }

                    val multiRColor = item.opt("multiRColor")
                    if (multiRColor is JSONObject) {
                        val `def` = multiRColor.optString("default")
                        if (`def`.isNotEmpty()) {
                            if (customFilter is MultiEffectFilter) {
                                customFilter.multiRColor = `def`.toFloat()
                            }
                        }
                    }

                    val multiGColor = item.opt("multiGColor")
                    if (multiGColor is JSONObject) {
                        val `def` = multiGColor.optString("default")
                        if (`def`.isNotEmpty()) {
                            if (customFilter is MultiEffectFilter) {
                                customFilter.multiGColor = `def`.toFloat()
                            }
                        }
                    }

                    val multiBColor = item.opt("multiBColor")
                    if (multiBColor is JSONObject) {
                        val `def` = multiBColor.optString("default")
                        if (`def`.isNotEmpty()) {
                            if (customFilter is MultiEffectFilter) {
                                customFilter.multiBColor = `def`.toFloat()
                            }
                        }
                    }

                    // intensity is accepted by three filter types: ThresholdBlurFilter,
                    // IntensityFilter and MultiEffectFilter.
                    val intensity = item.opt("intensity")
                    if (intensity is JSONObject) {
                        val `def` = intensity.optString("default")
                        if (`def`.isNotEmpty()) {
                            if (customFilter is ThresholdBlurFilter) {
                                customFilter.intensity = `def`.toFloat()
                            }
                            else if (customFilter is IntensityFilter) {
                                customFilter.intensity = `def`.toFloat()
                            }
                            else if (customFilter is MultiEffectFilter) {
                                customFilter.intensity = `def`.toFloat()
                            }
                        }
                    }

                    // The key is capitalised as "BlurSize", and only ThresholdBlurFilter uses it.
                    val BlurSize = item.opt("BlurSize")
                    if (BlurSize is JSONObject) {
                        val `def` = BlurSize.optString("default")
                        if (`def`.isNotEmpty()) {
                            if (customFilter is ThresholdBlurFilter) {
                                customFilter.blurSize = `def`.toFloat()
                            }
                        }
                    }

                    val noiseValue = item.opt("noiseValue")
                    if (noiseValue is JSONObject) {
                        val `def` = noiseValue.optString("default")
                        if (`def`.isNotEmpty()) {
                            if (customFilter is MultiEffectFilter) {
                                customFilter.noiseValue = `def`.toFloat()
                            }
                        }
                    }

                    // Only the default is applied, and only to TiltShiftFilter, through
                    // setBlurRadius.
                    val blurRadius = item.opt("blurRadius")
                    if (blurRadius is JSONObject) {
                        val `def` = blurRadius.optString("default")
                        val max = blurRadius.optString("max")
                        if (`def`.isNotEmpty()) {
                            if (customFilter is TiltShiftFilter) {
                                customFilter.setBlurRadius(`def`.toFloat())
                            }
                        }
                    }
                }
            }
        }
    }
}
