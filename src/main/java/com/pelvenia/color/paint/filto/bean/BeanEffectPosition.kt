/*
 * Pairs a name and an integer color with one effect filter.
 */
package com.pelvenia.color.paint.filto.bean

import app.gpu.overlay.EffectFilter

data class BeanEffectPosition(
    val name: String,
    val color: Int,
    val gpuImageFilter: EffectFilter
)
