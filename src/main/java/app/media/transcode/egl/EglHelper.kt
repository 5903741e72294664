package app.media.transcode.egl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.util.Log

/**
 * One EGL context and surface on the default display, for rendering off the preview's GL thread.
 * The context is made on the calling thread and shares objects with the context it is given.
 */
class EglHelper {
    @JvmField var eglDisplay: EGLDisplay? = EGL14.EGL_NO_DISPLAY
    @JvmField var eglConfig: EGLConfig? = null
    @JvmField var eglContext: EGLContext? = EGL14.EGL_NO_CONTEXT
    @JvmField var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE

    private fun initDisplay(): Boolean {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) return true
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            logError("eglInitialize failed : " + EGL14.eglGetError())
            return false
        }
        eglDisplay = display
        return true
    }

    /** The first config matching [spec] (kept in [eglConfig]), or null. */
    fun chooseConfig(spec: EglConfigSpec): EGLConfig? {
        if (!initDisplay()) return null
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        if (!EGL14.eglChooseConfig(eglDisplay, spec.toAttribs(), 0, configs, 0, 1, count, 0) || count[0] <= 0) {
            return null
        }
        eglConfig = configs[0]
        return eglConfig
    }

    /**
     * Makes a GLES 3 context sharing [sharedContext] and a [width] x [height] offscreen surface,
     * and makes both current. Returns EGL_NO_SURFACE when a step fails.
     */
    fun createSurface(
        configSpec: EglConfigSpec, sharedContext: EGLContext?, surfaceSpec: EglSurfaceSpec,
        width: Int, height: Int
    ): EGLSurface? {
        val config = chooseConfig(configSpec)
        if (config == null) {
            logError("getConfig failed : " + EGL14.eglGetError())
            return EGL14.EGL_NO_SURFACE
        }
        eglContext = EGL14.eglCreateContext(eglDisplay, config, sharedContext ?: EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE), 0)
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            logError("createContext failed : " + EGL14.eglGetError())
            return EGL14.EGL_NO_SURFACE
        }
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, config, surfaceSpec.toAttribs(width, height), 0)
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            logError("createPbufferSurface failed : " + EGL14.eglGetError())
            return EGL14.EGL_NO_SURFACE
        }
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            logError("eglMakeCurrent failed : " + EGL14.eglGetError())
            return EGL14.EGL_NO_SURFACE
        }
        return eglSurface
    }

    /** Detaches and destroys [surface] and [context]; the display stays up for the preview. */
    fun release(surface: EGLSurface?, context: EGLContext?) {
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) return
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        if (surface != null && surface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(eglDisplay, surface)
        if (context != null && context != EGL14.EGL_NO_CONTEXT) EGL14.eglDestroyContext(eglDisplay, context)
        EGL14.eglReleaseThread()
        eglSurface = EGL14.EGL_NO_SURFACE
        eglContext = EGL14.EGL_NO_CONTEXT
    }

    fun logError(msg: String) {
        Log.e("EglHelper", msg)
    }
}
