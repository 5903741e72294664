/*
 * Wraps OpenGL ES 3.0 setup: it generates configured texture names and compiles two shader sources
 * into a linked program. Both methods issue GL calls, so they need a current GL context on the
 * calling thread. createShaderProgram reports any compile or link failure by logging and returning
 * 0 instead of a program id.
 */
package app.analytics2

import android.opengl.GLES30
import android.util.Log

object GlUtils {
    @JvmStatic
    fun createTextures(target: Int, textures: IntArray) {
        GLES30.glGenTextures(textures.size, textures, 0)
        // Each texture is bound only long enough to set linear magnification, nearest minification
        // and edge clamping on both axes. The target is then unbound, so no texture stays bound on
        // return.
        for (texture in textures) {
            GLES30.glBindTexture(target, texture)
            GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
            GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST)
            GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE)
            GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE)
            GLES30.glBindTexture(target, 0)
        }
    }
    @JvmStatic
    fun createShaderProgram(vertexChars:String?,fragmentChars:String?):Int{
        var mProgram = 0
        var link_status = IntArray(1)
        var vertex = GLES30.glCreateShader(GLES30.GL_VERTEX_SHADER)
        GLES30.glShaderSource(vertex, vertexChars)
        GLES30.glCompileShader(vertex)
        GLES30.glGetShaderiv(vertex, GLES30.GL_COMPILE_STATUS, link_status,0)
        // A zero compile status marks failure; vertex is then set to 0, so the check below returns
        // 0.
        if(link_status[0] == 0){
            Log.e("KLM==Load Shader Failed",
                """
                    Compilation
                    ${GLES30.glGetShaderInfoLog(vertex)}
                    """.trimIndent()
            )
            vertex = 0
        }
        if (vertex == 0){
            AndroidUtils.logTagged(msg = "Vertex Shader Failed")
            return 0
        }
        link_status = IntArray(1)
        var fragment = GLES30.glCreateShader(GLES30.GL_FRAGMENT_SHADER)
        GLES30.glShaderSource(fragment, fragmentChars)
        GLES30.glCompileShader(fragment)
        GLES30.glGetShaderiv(fragment, GLES30.GL_COMPILE_STATUS, link_status,0)
        if(link_status[0] == 0){
            Log.e("KLM==Load Shader Failed",
                """
                    Compilation
                    ${GLES30.glGetShaderInfoLog(fragment)}
                    """.trimIndent()
            )
            GLES30.glDeleteShader(fragment)
            fragment = 0
        }
        // The vertex shader compiled earlier is deleted here too, so neither shader object is left
        // behind when 0 is returned.
        if (fragment == 0){
            AndroidUtils.logTagged(msg = "Fragment Shader Failed")
            GLES30.glDeleteShader(vertex)
            return 0
        }
        mProgram = GLES30.glCreateProgram()
        GLES30.glAttachShader(mProgram,vertex)
        GLES30.glAttachShader(mProgram,fragment)
        GLES30.glLinkProgram(mProgram)
        val linkStatus = IntArray(1)
        GLES30.glGetProgramiv(mProgram, GLES30.GL_LINK_STATUS, linkStatus, 0)
        // On link failure the program and both shaders are deleted, so callers only need to check
        // for 0.
        if (linkStatus[0] <= 0) {
            AndroidUtils.logTagged(msg = "Linking Failed")
            AndroidUtils.logTagged(msg = "reason==${GLES30.glGetProgramInfoLog(mProgram)}")
            GLES30.glDeleteProgram(mProgram)
            GLES30.glDeleteShader(vertex)
            GLES30.glDeleteShader(fragment)
            return 0
        }
        // After a successful link the shaders are deleted here. The linked program stays usable,
        // and GL frees the shaders once they are detached or the program is deleted.
        GLES30.glDeleteShader(vertex)
        GLES30.glDeleteShader(fragment)
        return mProgram
    }
}
