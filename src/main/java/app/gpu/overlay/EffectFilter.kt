package app.gpu.overlay

import android.opengl.GLES30
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import java.nio.FloatBuffer
import java.util.LinkedList

/**
 * Base of every filter: a GLES 3 shader program that draws its input texture into its own
 * framebuffer, whose colour texture is [outputTexture]. Without shaders it copies the input.
 *
 * Uniform setters queue their upload with [runOnDraw]; the queue runs in [onDraw] once the program
 * is in use. [init] must run on a thread with a current GL context; the constructor does no GL.
 */
open class EffectFilter(
    private val vertexShader: String,
    private val fragmentShader: String
) {
    /** Set by the no-shader constructor: the filter copies its input onto the bound target. */
    private var drawsToTarget = false

    /** The pass that draws a texture onto the framebuffer and viewport the caller has bound. */
    constructor() : this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER) {
        drawsToTarget = true
    }

    @JvmField var programId = 0
    @JvmField var positionLocation = 0
    @JvmField var texCoordLocation = 0
    @JvmField var inputTextureLocation = 0

    /** This filter's framebuffer and its colour texture; 0 until both init and a size have run. */
    @JvmField var framebufferId = 0
    @JvmField var framebufferTextureId = 0

    @JvmField var outputWidth = 0
    @JvmField var outputHeight = 0

    @JvmField var initialized = false

    /** Presentation time of the frame being drawn, in µs. */
    @JvmField var time = 0L

    /** Start and end of the editor's range (end Long.MIN_VALUE: still open). */
    @JvmField var startTime = 0L
    @JvmField var endTime = Long.MIN_VALUE
    /** Sticker editing (FragStickerTime, ViewStickerBorderBox, VMSticker): the range kept by the
     *  last confirm (µs), whether the sticker is the selected one, and false once it was removed. */
    @JvmField var originStartTime = 0L
    @JvmField var originEndTime = Long.MIN_VALUE
    @JvmField var selected = false
    @JvmField var available = true
    @JvmField var lastSeconds = 0f

    /** The time ranges [start, end] (µs, inclusive) in which a section effect is drawn. */
    @JvmField var effectAddPosition: MutableList<LongArray> = ArrayList()
    /** Adjustable layers of this filter keyed by setting type (the filter-setting panel tabs). */
    @JvmField val layers = HashMap<Int, EffectFilter>()
    // The ranges saved by BeanEffectCache.cacheFilterPosition, put back by restoreFilterPosition.
    @JvmField var cachedFilterPosition: MutableList<LongArray> = ArrayList()

    @JvmField var translateX = 0f
    @JvmField var translateY = 0f
    @JvmField var endSelector: String? = null

    private var scaleXValue = 1f
    private var scaleYValue = 1f
    private var offsetXValue = 0f
    private var offsetYValue = 0f

    open var isEnabled = true
    open var content: BeanEditContent? = null

    open val scaleX: Float get() = scaleXValue
    open val scaleY: Float get() = scaleYValue
    open val offsetX: Float get() = offsetXValue
    open val offsetY: Float get() = offsetYValue

    /** Strength 0..1 shown by the intensity panel (FragFilterSetting); filters with a strength override both. */
    open fun getStrength(): Float = 1f
    open fun applyStrength(value: Float) {}

    // The last confirmed strength: the starting one, read when the panel first shows the filter, until commit().
    private var savedStrength = Float.NaN
    val currentValue: Float get() = getStrength()
    val defaultValue: Float
        get() {
            if (savedStrength.isNaN()) savedStrength = getStrength()
            return savedStrength
        }

    fun commit() {
        savedStrength = getStrength()
    }

    fun revert() {
        applyStrength(defaultValue)
    }

    private val pendingTasks = LinkedList<Runnable>()

    fun init() {
        onInit()
        initialized = true
        onInitialized()
    }

    /** Compiles the program and looks up the standard locations; subclasses call super first. */
    open fun onInit() {
        programId = loadProgram(vertexShader, fragmentShader)
        positionLocation = GLES30.glGetAttribLocation(programId, "position")
        texCoordLocation = GLES30.glGetAttribLocation(programId, "inputTextureCoordinate")
        inputTextureLocation = GLES30.glGetUniformLocation(programId, "inputImageTexture")
        if (outputWidth > 0 && outputHeight > 0 && !drawsToTarget) {
            createFrame()
        }
    }

    /** Runs after [onInit], once the program exists. */
    open fun onInitialized() {}

    /** Sets the output size; with a program, (re)creates the framebuffer at that size. */
    open fun onOutputSizeChanged(width: Int, height: Int) {
        outputWidth = width
        outputHeight = height
        if (initialized && !drawsToTarget) {
            createFrame()
        }
    }

    private fun createFrame() {
        releaseFrame()
        val ids = IntArray(1)
        GLES30.glGenTextures(1, ids, 0)
        framebufferTextureId = ids[0]
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, framebufferTextureId)
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, outputWidth, outputHeight, 0,
            GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null)
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR.toFloat())
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR.toFloat())
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE.toFloat())
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE.toFloat())
        GLES30.glGenFramebuffers(1, ids, 0)
        framebufferId = ids[0]
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
            GLES30.GL_TEXTURE_2D, framebufferTextureId, 0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)
    }

    /** The colour texture this filter last drew into. */
    open fun outputTexture(): Int = framebufferTextureId

    open fun isReady(): Boolean = initialized

    /**
     * Draws [textureId] through the program into this filter's framebuffer (or, for the no-shader
     * pass, onto the bound target). [fbo] and [type] are the caller's target and input kind.
     */
    open fun onDraw(fbo: Int, textureId: Int, type: Int, vertexBuffer: FloatBuffer, textureBuffer: FloatBuffer) {
        if (!initialized) {
            return
        }
        if (!drawsToTarget) {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
            GLES30.glViewport(0, 0, outputWidth, outputHeight)
        }
        GLES30.glUseProgram(programId)
        runPendingOnDrawTasks()
        vertexBuffer.position(0)
        GLES30.glVertexAttribPointer(positionLocation, 2, GLES30.GL_FLOAT, false, 0, vertexBuffer)
        GLES30.glEnableVertexAttribArray(positionLocation)
        textureBuffer.position(0)
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, textureBuffer)
        GLES30.glEnableVertexAttribArray(texCoordLocation)
        if (textureId != -1) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)
            GLES30.glUniform1i(inputTextureLocation, 0)
        }
        onBeforeDraw()
        bindSecondInput()
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        GLES30.glDisableVertexAttribArray(positionLocation)
        GLES30.glDisableVertexAttribArray(texCoordLocation)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
        if (!drawsToTarget) {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)
        }
    }

    /** Per-draw hook: uniforms and extra textures, after the program and input are bound. */
    open fun onBeforeDraw() {}

    /** Per-draw hook of two-input filters: binds the second texture and its coordinates. */
    open fun bindSecondInput() {}

    /** Sets the time of the next frame (µs). */
    open fun updateTime(time: Long) {
        this.time = time
    }

    /** Redraws a drawn overlay for [time]; nothing here. */
    open fun renderOverlay(time: Long) {
        this.time = time
    }

    /** Called before a frame is drawn; nothing here. */
    open fun prepareFrame() {}

    open fun releaseFrame() {
        if (framebufferTextureId != 0) {
            GLES30.glDeleteTextures(1, intArrayOf(framebufferTextureId), 0)
            framebufferTextureId = 0
        }
        if (framebufferId != 0) {
            GLES30.glDeleteFramebuffers(1, intArrayOf(framebufferId), 0)
            framebufferId = 0
        }
    }

    /** Deletes the program and the framebuffer; a later [init] builds them again. */
    open fun releaseResources() {
        initialized = false
        if (programId != 0) {
            GLES30.glDeleteProgram(programId)
            programId = 0
        }
        releaseFrame()
    }

    open fun release() {
        releaseResources()
    }

    open fun destroy() {
        release()
        onDestroy()
    }

    open fun onDestroy() {}

    fun runOnDraw(runnable: Runnable) {
        synchronized(pendingTasks) {
            pendingTasks.addLast(runnable)
        }
    }

    fun runPendingOnDrawTasks() {
        while (true) {
            val task = synchronized(pendingTasks) { pendingTasks.pollFirst() } ?: break
            task.run()
        }
    }

    fun setFloat(location: Int, value: Float) {
        runOnDraw { GLES30.glUniform1f(location, value) }
    }

    fun setInteger(location: Int, value: Int) {
        runOnDraw { GLES30.glUniform1i(location, value) }
    }

    fun setFloatVec2(location: Int, value: FloatArray) {
        runOnDraw { GLES30.glUniform2fv(location, 1, value, 0) }
    }

    fun setFloatVec3(location: Int, value: FloatArray) {
        runOnDraw { GLES30.glUniform3fv(location, 1, value, 0) }
    }

    fun setFloatVec4(location: Int, value: FloatArray) {
        runOnDraw { GLES30.glUniform4fv(location, 1, value, 0) }
    }

    fun setFloatArray(location: Int, value: FloatArray) {
        runOnDraw { GLES30.glUniform1fv(location, value.size, value, 0) }
    }

    fun setUniformMatrix4f(location: Int, value: FloatArray) {
        runOnDraw { GLES30.glUniformMatrix4fv(location, 1, false, value, 0) }
    }

    open fun getLabel(): String? = null

    open fun setScaleFactor(x: Float, y: Float) {
        scaleXValue = x
        scaleYValue = y
    }

    open fun setOffset(x: Float, y: Float) {
        offsetXValue = x
        offsetYValue = y
    }

    /** Gesture hooks of movable filters (stickers, the main picture); nothing here. */
    open fun resetTransform() {}

    open fun scaleBy(x: Float, y: Float) {}

    open fun translateBy(x: Float, y: Float) {}

    companion object {
        const val NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n}"

        const val NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"

        /** Compiles and links a program; 0 when either shader fails. */
        @JvmStatic
        fun loadProgram(vertexSource: String, fragmentSource: String): Int {
            val vertex = loadShader(GLES30.GL_VERTEX_SHADER, vertexSource)
            if (vertex == 0) return 0
            val fragment = loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource)
            if (fragment == 0) {
                GLES30.glDeleteShader(vertex)
                return 0
            }
            val program = GLES30.glCreateProgram()
            GLES30.glAttachShader(program, vertex)
            GLES30.glAttachShader(program, fragment)
            GLES30.glLinkProgram(program)
            val status = IntArray(1)
            GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, status, 0)
            GLES30.glDeleteShader(vertex)
            GLES30.glDeleteShader(fragment)
            if (status[0] == 0) {
                GLES30.glDeleteProgram(program)
                return 0
            }
            return program
        }

        private fun loadShader(type: Int, source: String): Int {
            val shader = GLES30.glCreateShader(type)
            GLES30.glShaderSource(shader, source)
            GLES30.glCompileShader(shader)
            val status = IntArray(1)
            GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, status, 0)
            if (status[0] == 0) {
                GLES30.glDeleteShader(shader)
                return 0
            }
            return shader
        }
    }
}
