/*
 * Draws each decoded video frame through the filter chain owned by a shared ExportRenderer, which
 * holds every filter and size. init creates the blur filters when enabled, plus the overlay.
 * setSize rescales the sizes and resizes each filter. renderFrame passes a frame through the video
 * render filter, blur, source, effect, common and gesture filters, stickers, overlay and snapshot.
 * destroy frees all of them and reports a cancel if a save was in progress. ExportImageTask works
 * on and releases these same exporter fields.
 */
package app.media.transcode

import android.opengl.GLES30
import app.analytics2.AndroidUtils
import app.gpu.overlay.EffectFilter
import app.gpu.overlay.GaussianBlurFilter
import app.media.transcode.render.FrameRenderer

/**
 * Renders decoded video frames through the exporter's filter chain.
 */
class PreviewRenderer(val exporter: ExportRenderer) : FrameRenderer {
    /**
     * The blur filters are created here but only get sizes in setSize, so setSize has to follow
     * init.
     */
    override fun init() {
        if (exporter.blurEnabled) {
            with(exporter) {
                blurFilter = GaussianBlurFilter()
                blurFilter.setBlurSize(6f)
                blurFilter.init()

                blurOutputFilter = EffectFilter()
                blurOutputFilter.init()
            }
        }

        exporter.overlayFilter.init()
    }

    override fun setSize(width: Int, height: Int, scaleFactor: Float) {
        exporter.scaleSizes(scaleFactor)
        // Both branches resize the same filters. The unfinished branch first copies the output
        // size into the sample size, for example output 720x1280 makes sample 720x1280.
        if (exporter.finished)
            exporter.apply {
                videoRenderFilter.onOutputSizeChanged(sampleWidth, sampleHeight)
                sourceFilter?.onOutputSizeChanged(sampleWidth, sampleHeight)

                effectFilters?.forEach { it.onOutputSizeChanged(sampleWidth, sampleHeight) }
                currentEffectFilter?.onOutputSizeChanged(sampleWidth, sampleHeight)
                // Stickers and blur use the view size, the gesture filter uses the output size,
                // and the rest use the sample size.
                stickerFilterList?.forEach { it.onOutputSizeChanged(viewWidth, viewHeight) }
                gestureFilter.onOutputSizeChanged(outputWidth, outputHeight)
                if (blurEnabled) {
                    blurFilter.onOutputSizeChanged(viewWidth, viewHeight)
                    blurOutputFilter.onOutputSizeChanged(viewWidth, viewHeight)
                }
                overlayFilter.onOutputSizeChanged(sampleWidth, sampleHeight)
            }
        else {
            with(exporter) {
                sampleWidth = outputWidth
                sampleHeight = outputHeight
                videoRenderFilter.onOutputSizeChanged(sampleWidth, sampleHeight)
                sourceFilter?.onOutputSizeChanged(sampleWidth, sampleHeight)

                effectFilters?.forEach { it.onOutputSizeChanged(sampleWidth, sampleHeight) }
                currentEffectFilter?.onOutputSizeChanged(sampleWidth, sampleHeight)
                stickerFilterList?.forEach { it.onOutputSizeChanged(viewWidth, viewHeight) }
                gestureFilter.onOutputSizeChanged(outputWidth, outputHeight)
                if (blurEnabled) {
                    blurFilter.onOutputSizeChanged(viewWidth, viewHeight)
                    blurOutputFilter.onOutputSizeChanged(viewWidth, viewHeight)
                }
                overlayFilter.onOutputSizeChanged(sampleWidth, sampleHeight)
            }
        }
    }

    override fun renderFrame(mtx: FloatArray, frameIndex: Int, timeMicroUs: Long) {
        try {
            // frameTexture is kept unchanged so stickers can receive the original frame beside the
            // processed one.
            val frameTexture = exporter.videoRenderFilter.draw(
                mtx,
                frameIndex,
                exporter.cubeBuffer,
                exporter.fragBuffer
            )

            exporter.drawBlur(frameTexture)
            var inputTexture = exporter.applyFilter(exporter.sourceFilter, frameTexture, timeMicroUs)

            inputTexture = exporter.applyEffectFilters(inputTexture, timeMicroUs)

            inputTexture =
                exporter.applyCommonFilter(inputTexture, timeMicroUs)
            inputTexture =
                exporter.applyGestureFilter(inputTexture)

            // Stickers draw at view size, so the viewport is reset to the full view before they
            // run.
            GLES30.glViewport(0, 0, exporter.viewWidth, exporter.viewHeight)

            inputTexture = exporter.applyStickerFilters(
                timeMicroUs,
                inputTexture,
                frameTexture)


            // 显示到屏幕上
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)
            exporter.drawOverlay(inputTexture)

            exporter.drawSnapshot(timeMicroUs)

        } catch (e: Exception) {
            // A frame that fails to render is skipped.
        }
    }

    override fun destroy() {
        AndroidUtils.logTagged(msg = "video render destroy==")
        exporter.apply {
            releaseBlur()

            overlayFilter.release()

            sourceFilter?.destroy()
            gestureFilter.destroy()
            currentEffectFilter?.destroy()
            effectFilters?.forEach { it.destroy() }
            stickerFilterList?.forEach { it.destroy() }
            videoRenderFilter.release()
            snapshotFilter.release()
            flipFragBuffer.clear()


            // saving is cleared before onCancel, so a cancel is reported once per save.
            if (saving) {
                saving = false
                listener?.onCancel()
            }
        }
    }
}
