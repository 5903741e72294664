package app.gpu.overlay

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES30
import android.opengl.GLUtils

/**
 * A GL_TEXTURE_2D holding an image: a bitmap given now, a file decoded at [init], or images
 * uploaded later with [updateImage]. [textureId] is -1 until the texture exists. GL calls need a
 * current context; the constructors do none.
 */
class GlTexture() {
    @JvmField
    var textureId = -1
    var width = 0
        private set
    var height = 0
        private set

    private var path: String? = null
    private var bitmap: Bitmap? = null

    constructor(path: String) : this() {
        this.path = path
    }

    constructor(bitmap: Bitmap) : this() {
        this.bitmap = bitmap
    }

    /** Creates the texture and uploads the bitmap or the decoded file, if there is one. */
    fun init() {
        val image = bitmap ?: path?.let { BitmapFactory.decodeFile(it) }
        if (image != null) {
            updateImage(image, bitmap == null)
            bitmap = null
        } else {
            create()
        }
    }

    private fun create() {
        if (textureId != -1) return
        val ids = IntArray(1)
        GLES30.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR.toFloat())
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR.toFloat())
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE.toFloat())
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE.toFloat())
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
    }

    /** Uploads [image] into the texture (created on first use); recycles it when [recycle]. */
    fun updateImage(image: Bitmap, recycle: Boolean) {
        create()
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, image, 0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
        width = image.width
        height = image.height
        if (recycle && !image.isRecycled) {
            image.recycle()
        }
    }

    /** Gives the texture empty storage of [w] x [h]. */
    fun setSize(w: Int, h: Int) {
        if (w <= 0 || h <= 0) return
        create()
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, w, h, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
        width = w
        height = h
    }

    /** Deletes the texture; calling it again does nothing. */
    fun release() {
        if (textureId != -1) {
            GLES30.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = -1
        }
    }
}
