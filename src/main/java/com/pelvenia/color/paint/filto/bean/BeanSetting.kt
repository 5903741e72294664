/*
 * Item type for a multi-type list adapter, carrying a setting type and an optional filter.
 */
package com.pelvenia.color.paint.filto.bean

import app.gpu.overlay.EffectFilter
import com.chad.library.adapter.base.entity.MultiItemEntity

data class BeanSetting(val settingType: Int, val filter: EffectFilter?) : MultiItemEntity {
    /**
     * The adapter picks the layout from this value, so items with the same settingType share a
     * view type.
     */
    override val itemType: Int
        get() = settingType


}
