/*
 * Wraps GPUImage fragment shaders as single-pass EffectFilters. Each adjustable filter keeps its
 * value in a field, and the setter queues an upload only once the program exists. onInit looks up
 * the uniform locations and queues every stored value, so values set before and after init both
 * reach the shader. Size-dependent filters work out their uniforms in onOutputSizeChanged, which
 * can come before init. Uploads are queued with setFloat and run at the next onDraw after
 * glUseProgram.
 */
package app.gpu.overlay

import android.opengl.GLES30
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter

// Single-input adjustments named after the GPUImage filters of the JSON, on GPUImage's shaders.
// A value set before init is uploaded by onInit.

/** Adds [brightness] (-1..1) to every channel. */
class BrightnessFilter : EffectFilter(NO_FILTER_VERTEX_SHADER, GPUImageBrightnessFilter.BRIGHTNESS_FRAGMENT_SHADER) {
    private var brightness = 0f
    private var brightnessLocation = 0

    fun setBrightness(value: Float) {
        brightness = value
        // Before init the location is still 0, so only the field is updated; onInit queues the
        // value once the real location exists.
        if (initialized) setFloat(brightnessLocation, value)
    }

    override fun onInit() {
        super.onInit()
        brightnessLocation = GLES30.glGetUniformLocation(programId, "brightness")
        setFloat(brightnessLocation, brightness)
    }
}

/** Scales the distance of each channel from 0.5 by [contrast] (1 unchanged). */
class ContrastFilter(private val contrast: Float) :
    EffectFilter(NO_FILTER_VERTEX_SHADER, GPUImageContrastFilter.CONTRAST_FRAGMENT_SHADER) {
    /**
     * The contrast is fixed at construction: its location is not kept, so it cannot be changed
     * later.
     */
    override fun onInit() {
        super.onInit()
        setFloat(GLES30.glGetUniformLocation(programId, "contrast"), contrast)
    }
}

/** Unsharp-style sharpening with the four neighbours; [sharpness] -4..4, 0 unchanged. */
class GlSharpenFilter : EffectFilter(GPUImageSharpenFilter.SHARPEN_VERTEX_SHADER, GPUImageSharpenFilter.SHARPEN_FRAGMENT_SHADER) {
    private var sharpness = 0f
    private var sharpnessLocation = 0
    private var widthFactorLocation = 0
    private var heightFactorLocation = 0
    /**
     * Reciprocals of the output size give a one-texel step for sampling the neighbours. They stay
     * 0 until a size has been set.
     */
    private var widthFactor = 0f
    private var heightFactor = 0f

    fun setSharpness(value: Float) {
        sharpness = value
        if (initialized) setFloat(sharpnessLocation, value)
    }

    override fun onInit() {
        super.onInit()
        sharpnessLocation = GLES30.glGetUniformLocation(programId, "sharpness")
        widthFactorLocation = GLES30.glGetUniformLocation(programId, "imageWidthFactor")
        heightFactorLocation = GLES30.glGetUniformLocation(programId, "imageHeightFactor")
        setFloat(sharpnessLocation, sharpness)
        setFloat(widthFactorLocation, widthFactor)
        setFloat(heightFactorLocation, heightFactor)
    }

    override fun onOutputSizeChanged(width: Int, height: Int) {
        super.onOutputSizeChanged(width, height)
        // For a 1080-wide output this is about 0.000926.
        widthFactor = 1f / width
        heightFactor = 1f / height
        // Before init the values are only stored, and onInit uploads them.
        if (initialized) {
            setFloat(widthFactorLocation, widthFactor)
            setFloat(heightFactorLocation, heightFactor)
        }
    }
}

/** Colour temperature in kelvin (5000 neutral) and tint (0 neutral, -200..200). */
class WhiteBalanceFilter : EffectFilter(NO_FILTER_VERTEX_SHADER, GPUImageWhiteBalanceFilter.WHITE_BALANCE_FRAGMENT_SHADER) {
    private var temperature = 5000f
    private var tint = 0f
    private var temperatureLocation = 0
    private var tintLocation = 0

    fun setTemperature(value: Float) {
        temperature = value
        if (initialized) uploadTemperature()
    }

    fun setTint(value: Float) {
        tint = value
        // The shader takes tint as a hundredth, so -200..200 becomes -2..2.
        if (initialized) setFloat(tintLocation, tint / 100f)
    }

    // The shader takes a small factor: 0.0004 per kelvin below 5000, 0.00006 above.
    private fun uploadTemperature() {
        // Cooler and warmer sides scale differently: 4000 K gives 0.0004 * -1000 = -0.4, and 6500
        // K gives 0.00006 * 1500 = 0.09.
        val factor = if (temperature < 5000f) 0.0004f * (temperature - 5000f) else 0.00006f * (temperature - 5000f)
        setFloat(temperatureLocation, factor)
    }

    override fun onInit() {
        super.onInit()
        temperatureLocation = GLES30.glGetUniformLocation(programId, "temperature")
        tintLocation = GLES30.glGetUniformLocation(programId, "tint")
        uploadTemperature()
        setFloat(tintLocation, tint / 100f)
    }
}

/** Bulges (scale > 0) or pinches (scale < 0) a circle of [radius] around the centre. */
class BulgeDistortionFilter : EffectFilter(NO_FILTER_VERTEX_SHADER, GPUImageBulgeDistortionFilter.BULGE_FRAGMENT_SHADER) {
    private var radius = 0.25f
    private var radiusLocation = 0
    private var aspectRatioLocation = 0
    /**
     * height / width, 0 until a size is set.
     */
    private var aspectRatio = 0f
    private var centerLocation = 0
    /**
     * Has no setter: changing it after init takes effect only if setFloat is called with
     * scaleLocation.
     */
    @JvmField var scale = 0.5f
    @JvmField var scaleLocation = 0

    fun setRadius(value: Float) {
        radius = value
        if (initialized) setFloat(radiusLocation, value)
    }

    override fun onInit() {
        super.onInit()
        radiusLocation = GLES30.glGetUniformLocation(programId, "radius")
        scaleLocation = GLES30.glGetUniformLocation(programId, "scale")
        aspectRatioLocation = GLES30.glGetUniformLocation(programId, "aspectRatio")
        centerLocation = GLES30.glGetUniformLocation(programId, "center")
        setFloat(radiusLocation, radius)
        setFloat(scaleLocation, scale)
        setFloat(aspectRatioLocation, aspectRatio)
        // The bulge centre is always the middle of the image.
        setFloatVec2(centerLocation, floatArrayOf(0.5f, 0.5f))
    }

    override fun onOutputSizeChanged(width: Int, height: Int) {
        super.onOutputSizeChanged(width, height)
        // For 1080x1920 this is about 1.78.
        aspectRatio = height.toFloat() / width
        if (initialized) setFloat(aspectRatioLocation, aspectRatio)
    }
}

/** Darkens from [setStart] to [setEnd] (distance from the centre) towards [color]. */
class VignetteEffect : EffectFilter(NO_FILTER_VERTEX_SHADER, GPUImageVignetteFilter.VIGNETTING_FRAGMENT_SHADER) {
    /**
     * Read only in onInit, so assigning a new colour after init has no effect until init runs
     * again.
     */
    var color = floatArrayOf(0f, 0f, 0f)
    private var start = 0.3f
    private var end = 0.75f
    private var startLocation = 0
    private var endLocation = 0

    fun setStart(value: Float) {
        start = value
        if (initialized) setFloat(startLocation, value)
    }

    fun setEnd(value: Float) {
        end = value
        if (initialized) setFloat(endLocation, value)
    }

    override fun onInit() {
        super.onInit()
        startLocation = GLES30.glGetUniformLocation(programId, "vignetteStart")
        endLocation = GLES30.glGetUniformLocation(programId, "vignetteEnd")
        // The centre is fixed at the middle.
        setFloatVec2(GLES30.glGetUniformLocation(programId, "vignetteCenter"), floatArrayOf(0.5f, 0.5f))
        setFloatVec3(GLES30.glGetUniformLocation(programId, "vignetteColor"), color)
        setFloat(startLocation, start)
        setFloat(endLocation, end)
    }
}

/** Draws the picture through [matrix], a 4x4 transform of the clip-space quad. */
class TransformMatrixFilter : EffectFilter(
    "attribute vec4 position;\n" +
        "attribute vec4 inputTextureCoordinate;\n" +
        "uniform mat4 transformMatrix;\n" +
        "varying vec2 textureCoordinate;\n" +
        "void main()\n{\n" +
        "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
        "    textureCoordinate = inputTextureCoordinate.xy;\n}",
    NO_FILTER_FRAGMENT_SHADER
) {
    /**
     * Identity until a matrix is set, so the quad is drawn unchanged.
     */
    var matrix = FloatArray(16).also { android.opengl.Matrix.setIdentityM(it, 0) }
    var matrixLocation = 0

    /**
     * The caller passes the location, normally matrixLocation. The array is kept and queued by
     * reference, so changing it before the next draw changes what gets uploaded.
     */
    fun updateMatrix(location: Int, value: FloatArray) {
        matrix = value
        if (initialized) setUniformMatrix4f(location, value)
    }

    override fun onInit() {
        super.onInit()
        matrixLocation = GLES30.glGetUniformLocation(programId, "transformMatrix")
        setUniformMatrix4f(matrixLocation, matrix)
    }
}
