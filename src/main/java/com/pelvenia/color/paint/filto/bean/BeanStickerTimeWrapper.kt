/*
 * Pairs a required EffectFilter with a thumbnail URL that may be null.
 */
package com.pelvenia.color.paint.filto.bean

import app.gpu.overlay.EffectFilter

data class BeanStickerTimeWrapper(val filter: EffectFilter, val filterThumbUrl: String?)
