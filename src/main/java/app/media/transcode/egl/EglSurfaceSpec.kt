package app.media.transcode.egl

import android.opengl.EGL14

/**
 * The attributes of an offscreen (pbuffer) surface of a given size.
 */
class EglSurfaceSpec {
    fun toAttribs(width: Int, height: Int): IntArray =
        intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE)
}
