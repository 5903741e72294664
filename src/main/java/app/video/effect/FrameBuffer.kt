package app.video.effect

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.opengl.GLES11Ext
import android.opengl.GLES30
import android.view.Surface

/**
 * A looping video frame source shared by the filters that show the same clip: the file is decoded
 * onto a SurfaceTexture bound to the GL_TEXTURE_EXTERNAL_OES texture [textureId]. [init] and
 * [update] run on the GL thread; each [update] advances one frame and wraps to the start at the end.
 */
class FrameBuffer(private val path: String) {
    var textureId = 0
        private set
    val transformMatrix = FloatArray(16)

    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    private var extractor: MediaExtractor? = null
    private var decoder: MediaCodec? = null
    private var inputDone = false
    private val info = MediaCodec.BufferInfo()

    fun init() {
        val ids = IntArray(1)
        GLES30.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR.toFloat())
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR.toFloat())
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
        val texture = SurfaceTexture(textureId)
        surfaceTexture = texture
        surface = Surface(texture)

        val source = MediaExtractor()
        source.setDataSource(path)
        for (track in 0 until source.trackCount) {
            val format = source.getTrackFormat(track)
            val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
            if (mime.startsWith("video/")) {
                source.selectTrack(track)
                val codec = MediaCodec.createDecoderByType(mime)
                codec.configure(format, surface, null, 0)
                codec.start()
                decoder = codec
                break
            }
        }
        extractor = source
    }

    /** Decodes the next frame onto the texture; at the end of the file starts again. */
    fun update() {
        val codec = decoder ?: return
        val source = extractor ?: return
        if (!inputDone) {
            val inputIndex = codec.dequeueInputBuffer(10_000)
            if (inputIndex >= 0) {
                val buffer = codec.getInputBuffer(inputIndex)!!
                val size = source.readSampleData(buffer, 0)
                if (size < 0) {
                    codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    inputDone = true
                } else {
                    codec.queueInputBuffer(inputIndex, 0, size, source.sampleTime, 0)
                    source.advance()
                }
            }
        }
        val outputIndex = codec.dequeueOutputBuffer(info, 10_000)
        if (outputIndex >= 0) {
            val endOfStream = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
            codec.releaseOutputBuffer(outputIndex, info.size > 0)
            if (endOfStream) {
                source.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                codec.flush()
                inputDone = false
            }
        }
        surfaceTexture?.updateTexImage()
        surfaceTexture?.getTransformMatrix(transformMatrix)
    }

    fun release() {
        decoder?.stop()
        decoder?.release()
        decoder = null
        extractor?.release()
        extractor = null
        surface?.release()
        surface = null
        surfaceTexture?.release()
        surfaceTexture = null
        if (textureId != 0) {
            GLES30.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = 0
        }
    }
}
