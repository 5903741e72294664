/*
 * Holds the GL state and filter chain used to draw frames for an export. Most steps take a texture
 * id and return the texture id for the next step, so callers pass one texture through the effect,
 * common, gesture and sticker steps in the order they choose. drawBlur and drawOverlay return
 * nothing and set the viewport to viewWidth by viewHeight. Every filter draw uses cubeBuffer and
 * fragBuffer, so both must be assigned before any draw. ExporterCallback writes the export flags
 * and progress and passes them on to the Listener.
 */
package app.media.transcode

import android.opengl.EGLContext
import android.opengl.GLES30

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import app.analytics2.TexCoordUtil
import app.gl.filter.ExternalFrameDrawer
import app.gl.filter.MatrixTransformFilter
import app.gl.filter.WatermarkFilter
import app.gpu.overlay.EffectFilter
import app.gpu.overlay.GaussianBlurFilter

import java.nio.FloatBuffer
import java.util.LinkedList

class ExportRenderer {
    var eglContext: EGLContext? = null
    /**
     * These buffers are passed to every filter draw; because they are lateinit, reading one before
     * it is assigned throws.
     */
    lateinit var cubeBuffer: FloatBuffer
    lateinit var fragBuffer: FloatBuffer


    var sourceFilter: EffectFilter? = null
    /**
     * applyEffectFilters searches this list from the end, so a later entry wins where time ranges
     * overlap.
     */
    var effectFilters: LinkedList<EffectFilter>? = null
    var currentEffectFilter: EffectFilter? = null
    /**
     * This list sets the draw order: each visible sticker draws over the result of the one before
     * it.
     */
    var stickerFilterList: LinkedList<EffectFilter>? = null


    var clearRed = 0f
    var clearGreen = 0f
    var clearBlue = 0f

    /**
     * When this is true, drawBlur reads blurFilter and blurOutputFilter, so both must be
     * initialized first.
     */
    var blurEnabled = false
    lateinit var blurFilter: GaussianBlurFilter
    lateinit var blurOutputFilter: EffectFilter

    var viewWidth = 0
    var viewHeight = 0
    var outputWidth = 0
    var outputHeight = 0
    var sampleWidth = 0
    var sampleHeight = 0

    var finished = false
    var released = false
    var flipFragBuffer = TexCoordUtil.createTexCoordBuffer(flipH = true)

    var overlayFilter: EffectFilter = EffectFilter()
    var snapshotFilter = WatermarkFilter()

    lateinit var gestureFilter: MatrixTransformFilter
    lateinit var videoRenderFilter: ExternalFrameDrawer
    var exporter:VideoTranscoder? = null
    /**
     * ExporterCallback clears these flags, and it reports a cancel only while exporting is still
     * true.
     */
    var exporting = false
    var saving = false
    var listener: Listener? = null
    var progress = 0f

    interface Listener {

        @WorkerThread
        fun onProgress(progress: Float)

        @WorkerThread
        fun onFinish(output: String)

        /**
         * Only onError is marked for the main thread; the other callbacks are marked for a worker
         * thread.
         */
        @MainThread
        fun onError(exception: Exception)

        @WorkerThread
        fun onCancel()
    }

    /**
     * Multiplies all six sizes and truncates toward zero, so 1081 at 0.5 gives 540. Repeated calls
     * compound, and the rounding loss adds up.
     */
    fun scaleSizes(scale: Float) {
        outputWidth = (outputWidth * scale).toInt()
        outputHeight = (outputHeight * scale).toInt()
        sampleWidth = (sampleWidth * scale).toInt()
        sampleHeight = (sampleHeight * scale).toInt()
        viewWidth = (viewWidth * scale).toInt()
        viewHeight = (viewHeight * scale).toInt()
    }

    // Clears to the background color and, if enabled, draws a blurred copy of the frame behind it
    fun drawBlur(textureId: Int) {
        GLES30.glViewport(0, 0, viewWidth, viewHeight)
        GLES30.glClearColor(clearRed, clearGreen, clearBlue, 1.0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        if (blurEnabled) {
            // The blur reads the frame texture, and blurOutputFilter then draws its output over
            // the cleared background.
            blurFilter.onDraw(-1, textureId, textureId, cubeBuffer, fragBuffer)
            blurOutputFilter.onDraw(-1, blurFilter.outputTexture(), -1, cubeBuffer, fragBuffer)
        }
    }

    // Applies the last effect filter whose time range contains the given time
    fun applyEffectFilters(textureId: Int, timeUs: Long): Int {
        var texture = textureId
        val filters = effectFilters
        if (filters != null && !filters.isEmpty()) {
            // Walks backward and returns at the first range that contains timeUs, even if that
            // filter is not ready, so no earlier filter is tried. For example, with A over 0..100
            // and B over 50..open, at 60 only B draws; at 40 B fails its start and A draws.
            for (index in filters.size - 1 downTo 0) {
                val filter = filters[index]
                if (filter.effectAddPosition.isNotEmpty()) {
                    for (range in filter.effectAddPosition) {
                        if (timeUs >= range[0] && (timeUs <= range[1] || range[1] == Long.MIN_VALUE)) {
                            if (filter.isReady()) {
                                filter.updateTime(timeUs)
                                filter.onDraw(-1, texture, texture, cubeBuffer, fragBuffer)
                                texture = filter.outputTexture()
                            }
                            // If the matched filter is not ready, the input texture comes back
                            // unchanged.
                            return texture
                        }
                    }
                }
            }
        }
        return texture
    }

    // An end of Long.MIN_VALUE marks a range that has no end yet
    fun applyCommonFilter(textureId: Int, timeUs: Long): Int {
        var texture = textureId
        val filter = currentEffectFilter
        if (filter != null) {
            if (filter.effectAddPosition.isNotEmpty()) {
                for (range in filter.effectAddPosition) {
                    if (timeUs >= range[0] && (timeUs <= range[1] || range[1] == Long.MIN_VALUE)) {
                        if (filter.isReady()) {
                            filter.updateTime(timeUs)
                            filter.onDraw(-1, texture, texture, cubeBuffer, fragBuffer)
                            texture = filter.outputTexture()
                        }
                        // Stops at the first matching range, so the filter draws at most once per
                        // call even when ranges overlap.
                        break
                    }
                }
            }
        }
        return texture
    }

    /**
     * Unlike the other apply methods, this one draws without a time check; a null filter passes
     * the texture through.
     */
    fun applyFilter(filter: EffectFilter?, textureId: Int, timeUs: Long): Int {
        var texture = textureId
        if (filter != null) {
            filter.updateTime(timeUs)
            filter.onDraw(-1, texture, texture, cubeBuffer, fragBuffer)
            texture = filter.outputTexture()
        }
        return texture
    }

    fun applyGestureFilter(textureId: Int): Int {
        gestureFilter.onDraw(-1, textureId, textureId, cubeBuffer, fragBuffer)
        return gestureFilter.outputTexture()
    }

    // Draws the overlay with alpha blending on top of the current frame
    fun drawOverlay(textureId: Int) {
        GLES30.glViewport(0, 0, viewWidth, viewHeight)
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        // Color blends by source alpha over one minus source alpha, while the alpha values are
        // added.
        GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE)
        overlayFilter.onDraw(-1, textureId, -1, cubeBuffer, fragBuffer)
        // Blending is switched off again so later draws overwrite rather than blend.
        GLES30.glDisable(GLES30.GL_BLEND)
    }

    // Draws each sticker whose time range contains the given time; an end of Long.MIN_VALUE means open-ended
    fun applyStickerFilters(timeUs: Long, textureId: Int, secondTextureId: Int): Int {
        var texture = textureId
        val stickers = stickerFilterList
        if (stickers != null) {
            for (filter in stickers) {
                val visible = if (timeUs >= filter.startTime) {
                    val end = filter.endTime
                    timeUs <= end || end == Long.MIN_VALUE
                } else {
                    false
                }
                if (visible) {
                    filter.updateTime(timeUs)
                    // Each visible sticker reads the previous output and draws into its own
                    // framebufferId, while secondTextureId goes unchanged to all of them; if none
                    // is visible, the input texture is returned.
                    filter.onDraw(filter.framebufferId, texture, secondTextureId, cubeBuffer, fragBuffer)
                    texture = filter.outputTexture()
                }
            }
        }
        return texture
    }

    fun drawSnapshot(timeUs: Long) {
        if (!released) {
            // The filter is initialized and sized on first use only, so later changes to the view
            // size do not resize it here.
            if (!snapshotFilter.initialized) {
                snapshotFilter.init()
                snapshotFilter.onOutputSizeChanged(viewWidth, viewHeight)
            }
            snapshotFilter.updateTime(timeUs)
            snapshotFilter.onDraw(-1, -1, -1, cubeBuffer, flipFragBuffer)
        }
    }

    fun notifyProgress(progress: Float) {
        listener?.onProgress(progress)
    }

    fun releaseBlur() {
        // The isInitialized checks let this run even when blur was never set up.
        if (this::blurFilter.isInitialized) {
            blurFilter.destroy()
        }
        if (this::blurOutputFilter.isInitialized) {
            blurOutputFilter.destroy()
        }
    }
}
