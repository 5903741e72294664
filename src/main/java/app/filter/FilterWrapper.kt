/*
 * Bundles an optional EffectFilter with its edit bean and an isEffect flag.
 */
package app.filter

import app.gpu.overlay.EffectFilter
import com.pelvenia.color.paint.filto.bean.BeanEditContent

data class FilterWrapper(
    val filter: EffectFilter?,
    val editBean: BeanEditContent,
    val isEffect: Boolean
)
