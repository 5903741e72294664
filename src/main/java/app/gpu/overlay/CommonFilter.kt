/*
 * Runs a list of filters as one: each call is passed on to every filter in list order. onDraw
 * feeds the input texture to the first filter, then each filter's outputTexture to the next, and
 * keeps the last one as this filter's output. onInit starts only the children and builds no
 * program of its own. mergedFilters flattens nested chains at any depth.
 */
package app.gpu.overlay

import java.nio.FloatBuffer

/**
 * A chain of filters drawn in order, each taking the previous one's output; the last output is
 * this filter's. Null filters are not added. Has no program of its own.
 */
open class CommonFilter @JvmOverloads constructor(filters: List<EffectFilter>? = null) : EffectFilter() {
    val filters: MutableList<EffectFilter> = ArrayList()
    private var lastTexture = 0

    init {
        if (filters != null) {
            this.filters.addAll(filters)
        }
    }

    /** The chain with nested CommonFilters replaced by their own filters. */
    val mergedFilters: List<EffectFilter>
        get() {
            val merged = ArrayList<EffectFilter>()
            for (filter in filters) {
                if (filter is CommonFilter) merged.addAll(filter.mergedFilters) else merged.add(filter)
            }
            return merged
        }

    fun add(filter: EffectFilter?) {
        if (filter != null) {
            filters.add(filter)
        }
    }

    override fun onInit() {
        // No superclass call, so no program or framebuffer is made here; init() still sets
        // initialized afterwards.
        for (filter in filters) filter.init()
    }

    override fun onOutputSizeChanged(width: Int, height: Int) {
        outputWidth = width
        outputHeight = height
        for (filter in filters) filter.onOutputSizeChanged(width, height)
    }

    /**
     * An empty chain counts as ready once initialized.
     */
    override fun isReady(): Boolean = initialized && filters.all { it.isReady() }

    override fun updateTime(time: Long) {
        super.updateTime(time)
        for (filter in filters) filter.updateTime(time)
    }

    override fun renderOverlay(time: Long) {
        super.renderOverlay(time)
        for (filter in filters) filter.renderOverlay(time)
    }

    override fun prepareFrame() {
        for (filter in filters) filter.prepareFrame()
    }

    override fun onDraw(fbo: Int, textureId: Int, type: Int, vertexBuffer: FloatBuffer, textureBuffer: FloatBuffer) {
        // With an empty list, lastTexture becomes the input texture itself.
        var texture = textureId
        for (filter in filters) {
            filter.onDraw(fbo, texture, type, vertexBuffer, textureBuffer)
            texture = filter.outputTexture()
        }
        lastTexture = texture
    }

    override fun outputTexture(): Int = lastTexture

    override fun releaseFrame() {
        for (filter in filters) filter.releaseFrame()
    }

    override fun release() {
        // No superclass call, since there is no program of its own to delete.
        initialized = false
        for (filter in filters) filter.release()
    }

    override fun onDestroy() {
        for (filter in filters) filter.destroy()
    }
}
