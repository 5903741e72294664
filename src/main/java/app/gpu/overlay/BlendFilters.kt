package app.gpu.overlay

import android.opengl.GLES30
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter

// The blend modes of the JSON "blendFilter" key: the picture is the first input, the overlay
// (image, wrapped filter or drawn UI, see OverlayFilter) the second. Shaders are GPUImage's.

open class NormalBlendFilter : OverlayFilter(GPUImageNormalBlendFilter.NORMAL_BLEND_FRAGMENT_SHADER)

open class MultiplyBlendFilter : OverlayFilter(GPUImageMultiplyBlendFilter.MULTIPLY_BLEND_FRAGMENT_SHADER)

open class OverlayBlendFilter : OverlayFilter(GPUImageOverlayBlendFilter.OVERLAY_BLEND_FRAGMENT_SHADER)

open class ExclusionBlendFilter : OverlayFilter(GPUImageExclusionBlendFilter.EXCLUSION_BLEND_FRAGMENT_SHADER)

open class LightenBlendFilter : OverlayFilter(GPUImageLightenBlendFilter.LIGHTEN_BLEND_FRAGMENT_SHADER)

open class LinearBurnBlendFilter : OverlayFilter(GPUImageLinearBurnBlendFilter.LINEAR_BURN_BLEND_FRAGMENT_SHADER)

open class DarkenBlendFilter : OverlayFilter(GPUImageDarkenBlendFilter.DARKEN_BLEND_FRAGMENT_SHADER)

open class HardLightBlendFilter : OverlayFilter(GPUImageHardLightBlendFilter.HARD_LIGHT_BLEND_FRAGMENT_SHADER)

open class ColorDodgeBlendFilter : OverlayFilter(GPUImageColorDodgeBlendFilter.COLOR_DODGE_BLEND_FRAGMENT_SHADER)

open class SoftLightBlendFilter : OverlayFilter(GPUImageSoftLightBlendFilter.SOFT_LIGHT_BLEND_FRAGMENT_SHADER)

open class ScreenBlendFilter : OverlayFilter(GPUImageScreenBlendFilter.SCREEN_BLEND_FRAGMENT_SHADER)

/** "GPUImageAddBlendFilter": adds the overlay onto the picture. */
open class FilterInputHolder : OverlayFilter(GPUImageAddBlendFilter.ADD_BLEND_FRAGMENT_SHADER)

/** Mixes the overlay over the picture by [mix] (0 picture only, 1 overlay where it is opaque). */
open class AlphaBlendFilter(@JvmField var mix: Float) : OverlayFilter(GPUImageAlphaBlendFilter.ALPHA_BLEND_FRAGMENT_SHADER) {
    private var mixLocation = 0

    fun setMixValue(value: Float) {
        mix = value
        if (initialized) setFloat(mixLocation, value)
    }

    override fun onInit() {
        super.onInit()
        mixLocation = GLES30.glGetUniformLocation(programId, "mixturePercent")
        setFloat(mixLocation, mix)
    }
}

/**
 * An overlay mixed in at opacity [alpha]; [startAlpha] and [endAlpha] are the opacities at the
 * start and end of the effect's range, which the editor keeps.
 */
open class AlphaFilter : AlphaBlendFilter(1f) {
    private var alphaValue = 1f
    val alpha: Float get() = alphaValue
    @JvmField var startAlpha = 1f
    @JvmField var endAlpha = 1f

    fun setAlpha(value: Float) {
        alphaValue = value
        setMixValue(value)
    }

    override fun getStrength(): Float = alpha
    override fun applyStrength(value: Float) = setAlpha(value)
}

/** An image layer (see [OverlayFilter.loadImage]) laid over the picture at opacity [alpha]. */
class TextureAlphaFilter : AlphaFilter()
