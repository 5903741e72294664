package app.gpu.overlay

import android.opengl.GLES30
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter
import java.nio.FloatBuffer

/**
 * Two-pass 9-tap Gaussian blur (GPUImage's shaders): a horizontal pass into an inner filter, then
 * a vertical pass into this filter. Taps are [blurSize] x texel spacing pixels apart.
 */
class GaussianBlurFilter : EffectFilter(GPUImageGaussianBlurFilter.VERTEX_SHADER, GPUImageGaussianBlurFilter.FRAGMENT_SHADER) {
    private val horizontalPass = EffectFilter(GPUImageGaussianBlurFilter.VERTEX_SHADER, GPUImageGaussianBlurFilter.FRAGMENT_SHADER)
    private var blurSize = 1f
    private var texelSpacing = 1f

    fun setBlurSize(value: Float) {
        blurSize = value
        updateOffsets()
    }

    /** The 4 taps on each side reach [radius] pixels. */
    fun setBlurRadius(radius: Float) {
        blurSize = radius / 4f
        updateOffsets()
    }

    fun setTexelSpacing(value: Float) {
        texelSpacing = value
        updateOffsets()
    }

    // The vertex shader steps by (texelHeightOffset, texelWidthOffset).
    private fun updateOffsets() {
        if (!initialized || outputWidth == 0 || outputHeight == 0) return
        val step = blurSize * texelSpacing
        horizontalPass.setFloat(GLES30.glGetUniformLocation(horizontalPass.programId, "texelHeightOffset"), step / outputWidth)
        horizontalPass.setFloat(GLES30.glGetUniformLocation(horizontalPass.programId, "texelWidthOffset"), 0f)
        setFloat(GLES30.glGetUniformLocation(programId, "texelHeightOffset"), 0f)
        setFloat(GLES30.glGetUniformLocation(programId, "texelWidthOffset"), step / outputHeight)
    }

    override fun onInit() {
        super.onInit()
        horizontalPass.init()
    }

    override fun onOutputSizeChanged(width: Int, height: Int) {
        super.onOutputSizeChanged(width, height)
        horizontalPass.onOutputSizeChanged(width, height)
        updateOffsets()
    }

    override fun onDraw(fbo: Int, textureId: Int, type: Int, vertexBuffer: FloatBuffer, textureBuffer: FloatBuffer) {
        horizontalPass.onDraw(fbo, textureId, type, vertexBuffer, textureBuffer)
        super.onDraw(fbo, horizontalPass.outputTexture(), type, vertexBuffer, textureBuffer)
    }

    override fun release() {
        super.release()
        horizontalPass.release()
    }
}
