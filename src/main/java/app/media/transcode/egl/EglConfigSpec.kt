package app.media.transcode.egl

import android.opengl.EGL14
import android.opengl.EGLExt

/**
 * The attributes an EGL config is chosen by: RGBA 8888, [depthSize], [renderableType] and, when
 * [recordable], a config whose surfaces can feed a MediaCodec input surface.
 */
class EglConfigSpec {
    @JvmField var renderableType = EGLExt.EGL_OPENGL_ES3_BIT_KHR
    @JvmField var recordable = false
    @JvmField var depthSize = 16

    fun toAttribs(): IntArray {
        val attribs = arrayListOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_DEPTH_SIZE, depthSize,
            EGL14.EGL_RENDERABLE_TYPE, renderableType
        )
        if (recordable) {
            attribs.add(EGLExt.EGL_RECORDABLE_ANDROID)
            attribs.add(1)
        }
        attribs.add(EGL14.EGL_NONE)
        return attribs.toIntArray()
    }
}
