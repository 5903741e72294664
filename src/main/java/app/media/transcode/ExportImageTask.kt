/*
 * Renders one bitmap offscreen with EGL through the filter chain held by the shared
 * ExportRenderer, reads the pixels back and writes them as a PNG. run() uploads the image as a
 * texture and creates an EGL surface. It rescales the renderer's sizes to the image width and
 * prepares the filters. It then chains textures through the optional filter, effect, common and
 * gesture filters, stickers, overlay and snapshot. Each GL object and the output stream is kept in
 * a local variable as it is created, so the catch branch can release whatever exists at the moment
 * of failure.
 */
package app.media.transcode

import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.GLES30
import app.analytics2.CloseUtils
import app.gpu.overlay.EffectFilter
import app.gpu.overlay.GaussianBlurFilter
import app.gpu.overlay.GlTexture
import app.media.transcode.egl.EglConfigSpec
import app.media.transcode.egl.EglHelper
import app.media.transcode.egl.EglSurfaceSpec
import app.util.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Renders [image] offscreen through the exporter's filters and writes the result as PNG to [targetFilePath].
 */
internal class ExportImageTask(
        private val scope: CoroutineScope,
        private val renderContext: ExportRenderer,
        private val image: Bitmap,
        private val reportProgress: Boolean,
        private val targetFilePath: String,
        private val filter: EffectFilter?) {

    /**
     * Anything thrown inside the try is caught and returned as Result.failure, and success is
     * always Result.success(true). When reportProgress is set, the listener also gets onFinish
     * with the path or onError with the wrapped throwable.
     */
    suspend fun run(): Result<Boolean> {
        var error: Throwable? = null
        // These stay null until the matching resource is created, so the catch branch releases
        // only what was actually made before the failure.
        var releaseTexture: GlTexture? = null
        var releaseEgl: EglHelper? = null
        var openStream: FileOutputStream? = null
        try {

            var inputTexture: GlTexture =
                    GlTexture(image)
            releaseTexture = inputTexture
            val egl = EglHelper()
            releaseEgl = egl
            if (reportProgress)
                renderContext.notifyProgress(0.2f)
            var mInputWidth = image.width
            // The ratio of image width to view width rescales the renderer's sizes, for example a
            // 2160-pixel-wide image with viewWidth 1080 gives 2.0.
            var scaleFactor = mInputWidth.toFloat() / renderContext.viewWidth
            renderContext.scaleSizes(scaleFactor)
            // Kept in openStream as well so the catch branch can close it if a later step throws.
            val bos = FileOutputStream(targetFilePath)
            openStream = bos

            val configSpec = EglConfigSpec()
            // The config requests no depth buffer.
            configSpec.depthSize = 0
            val surface = EglSurfaceSpec()

            // The surface is viewWidth by viewHeight, the same area glReadPixels reads back at the
            // end.
            val eglSurface = egl.createSurface(
                    configSpec, renderContext.eglContext, surface,
                    renderContext.viewWidth, renderContext.viewHeight
            )
            // A failed surface throws into the catch branch, which frees the texture and EGL
            // helper and returns the failure.
            if (eglSurface == EGL14.EGL_NO_SURFACE) {
                throw RuntimeException("error==no suface==" + GLES30.glGetError())
            }
            if (reportProgress)
                renderContext.notifyProgress(0.4f)

            inputTexture.init()
            // The blur filters are created fresh for this export and sized to the view, and
            // releaseBlur frees them during teardown.
            if (renderContext.blurEnabled) {
                renderContext.blurFilter = GaussianBlurFilter()
                renderContext.blurFilter.setBlurSize(6f)
                renderContext.blurFilter.init()
                renderContext.blurFilter.onOutputSizeChanged(renderContext.viewWidth, renderContext.viewHeight)

                renderContext.blurOutputFilter = EffectFilter()
                renderContext.blurOutputFilter.init()
                renderContext.blurOutputFilter.onOutputSizeChanged(renderContext.viewWidth, renderContext.viewHeight)
            }

            renderContext.drawBlur(inputTexture.textureId)

            var textureId = inputTexture.textureId

            // As in PreviewRenderer.setSize, the sample size is copied from the output size only
            // while finished is false, for example output 1080x1920 gives sample 1080x1920.
            if (!renderContext.finished) {
                with(renderContext) {
                    sampleWidth = outputWidth
                    sampleHeight = outputHeight
                }
            }
            // The optional filter is initialised at sample size and applied first with time 0, and
            // its output texture becomes the input of the next stage.
            filter?.let {
                it.init()
                it.onOutputSizeChanged(
                        renderContext.sampleWidth,
                        renderContext.sampleHeight
                )
                textureId = renderContext.applyFilter(filter, textureId, 0L)
            }
            // Effect filters use the sample size, while stickers use the view size.
            renderContext.effectFilters?.forEach { it.onOutputSizeChanged(renderContext.sampleWidth, renderContext.sampleHeight) }
            renderContext.currentEffectFilter?.onOutputSizeChanged(renderContext.sampleWidth, renderContext.sampleHeight)
            renderContext.stickerFilterList?.forEach { it.onOutputSizeChanged(renderContext.viewWidth, renderContext.viewHeight) }

            textureId =
                    renderContext.applyEffectFilters(textureId, 0L)
            if (reportProgress)
                renderContext.notifyProgress(0.6f)

            // 对画面做旋转镜像、缩放等处理
            renderContext.gestureFilter.onOutputSizeChanged(
                    renderContext.outputWidth,
                    renderContext.outputHeight
            )

            // The common filter runs before the gesture filter, which was just sized to the output
            // size.
            textureId =
                    renderContext.applyCommonFilter(textureId, 0L)

            textureId = renderContext.applyGestureFilter(textureId)


            // Stickers draw at view size, so the viewport covers the full view before they run.
            GLES30.glViewport(0, 0, renderContext.viewWidth, renderContext.viewHeight)

            // Each sticker gets the previous stage's texture plus the original input texture, and
            // its output feeds the next sticker. updateTime(-1L) is passed because a still image
            // has no timestamp.
            renderContext.stickerFilterList?.forEach {
                it.updateTime(-1L)
                it.onDraw(
                        it.framebufferId,
                        textureId,
                        inputTexture.textureId,
                        renderContext.cubeBuffer,
                        renderContext.fragBuffer
                )
                textureId = it.outputTexture()
            }


            renderContext.overlayFilter.init()
            renderContext.overlayFilter.onOutputSizeChanged(renderContext.outputWidth, renderContext.outputHeight)
            // Framebuffer 0 is the EGL surface, so the overlay draws where glReadPixels reads
            // from.
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)
            renderContext.drawOverlay(textureId)

            renderContext.drawSnapshot(-1L)
            if (reportProgress)
                renderContext.notifyProgress(0.8f)

            //生成bitmap并且存到
            val buffer =
                    ByteBuffer.allocateDirect(renderContext.viewWidth * renderContext.viewHeight * 4)
                            .order(ByteOrder.nativeOrder())
            // The buffer needs 4 bytes per RGBA pixel, for example 1080x1920 needs 8,294,400
            // bytes. GL returns rows starting from the bottom.
            GLES30.glReadPixels(
                    0, 0, renderContext.viewWidth, renderContext.viewHeight,
                    GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer
            )
            val saveBitmap =
                    Bitmap.createBitmap(
                            renderContext.viewWidth, renderContext.viewHeight,
                            Bitmap.Config.ARGB_8888
                    )
            saveBitmap.copyPixelsFromBuffer(buffer)
            // The vertical flip puts the bottom-up GL rows into bitmap order before the PNG is
            // written.
            with(BitmapUtils) { saveBitmap.flipVertical() }.compress(Bitmap.CompressFormat.PNG, 100, bos)
            bos.close()

            // Filters, blur and the input texture are released before the EGL helper, which is
            // released last.
            filter?.release()

            renderContext.gestureFilter.destroy()
            renderContext.overlayFilter.release()
            renderContext.effectFilters?.forEach { it.destroy() }
            renderContext.currentEffectFilter?.destroy()
            renderContext.stickerFilterList?.forEach { it.destroy() }
            renderContext.videoRenderFilter.release()
            if (reportProgress)
                renderContext.notifyProgress(1f)
            renderContext.snapshotFilter.release()
            renderContext.flipFragBuffer.clear()

            renderContext.releaseBlur()
            buffer.clear()

            inputTexture.release()
            CloseUtils.closeAll(bos)
            egl.release(egl.eglSurface, egl.eglContext)
        } catch (t: Throwable) {
            // Each cleanup is wrapped in runCatching, so a failing release neither skips the
            // remaining ones nor replaces the original error.
            error = t
            runCatching { openStream?.close() }
            runCatching { filter?.release() }
            runCatching { renderContext.gestureFilter.destroy() }
            runCatching { renderContext.overlayFilter.release() }
            runCatching { renderContext.effectFilters?.forEach { it.destroy() } }
            runCatching { renderContext.currentEffectFilter?.destroy() }
            runCatching { renderContext.stickerFilterList?.forEach { it.destroy() } }
            runCatching { renderContext.videoRenderFilter.release() }
            runCatching { renderContext.snapshotFilter.release() }
            runCatching { renderContext.releaseBlur() }
            runCatching { releaseTexture?.release() }
            runCatching { releaseEgl?.let { it.release(it.eglSurface, it.eglContext) } }
        }
        if (error != null && reportProgress) {
            renderContext.exporting = true
            renderContext.listener?.onError(Exception(error))

        }
        if (error == null && reportProgress) {
            renderContext.listener?.onFinish(targetFilePath)
        }
        return if (error == null) Result.success(true) else Result.failure(error)
    }

}
