package app.media.transcode.render

/**
 * Draws the decoded frames of a [app.media.transcode.VideoTranscoder] into the encoder surface.
 * All calls come from the transcoder's render thread with its EGL context current.
 */
interface FrameRenderer {
    /** Creates the GL objects, once, before the first frame. */
    fun init()

    /** The output size of the encoder and the factor from the requested size to it. */
    fun setSize(width: Int, height: Int, scaleFactor: Float)

    /** Draws the frame in [frameIndex] (external texture, [mtx] its transform) at [timeMicroUs]. */
    fun renderFrame(mtx: FloatArray, frameIndex: Int, timeMicroUs: Long)

    /** Frees the GL objects after the last frame. */
    fun destroy()
}
