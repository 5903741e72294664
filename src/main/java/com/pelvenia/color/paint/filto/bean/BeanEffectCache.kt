/*
 * Holds a snapshot of effect state: the complete and pro filters, icon flags, the ordered filter
 * and position lists, and string-keyed lookup maps. Its two methods copy each filter's
 * effectAddPosition into cachedFilterPosition and back, so calling cacheFilterPosition before
 * restoreFilterPosition lets later edits to positions be undone.
 */
package com.pelvenia.color.paint.filto.bean

import app.gpu.overlay.EffectFilter
import java.util.HashMap
import java.util.LinkedList

data class BeanEffectCache(
    val beanEffectCompletePosition: BeanEffectPosition?,
    val effectCompleteFilter: EffectFilter?,
    val effectCompleteProFilter: EffectFilter?,

    val effectWholeClearIconStatus: Boolean,
    val effectSectionIconStatus: Boolean,
    val effectIsDynamic: Boolean,

    val filterList: LinkedList<EffectFilter>,
    val beanEffectPosition: LinkedList<BeanEffectPosition>,
    val effectProUseCacheHashMap: HashMap<String, EffectFilter>,
    val effectFilterCacheHashMap: HashMap<String, EffectFilter>,
    val effectPositionCacheHashMap: HashMap<String, BeanEffectPosition>,
    val effectUseCacheMapByPackageName: HashMap<String, EffectFilter>,
    val effectNameMappingPackageNameMap: HashMap<String, String>
) {
    /**
     * Copies positions for the complete filter and every filter in filterList.
     * effectCompleteProFilter is left untouched.
     */
    fun cacheFilterPosition() {
        effectCompleteFilter?.let {
            it.cachedFilterPosition.clear()
            it.cachedFilterPosition.addAll(it.effectAddPosition)
        }
        filterList.forEach {
            it.cachedFilterPosition.clear()
            it.cachedFilterPosition.addAll(it.effectAddPosition)
        }
    }

    /**
     * Clearing before addAll makes each effectAddPosition equal its cached list rather than
     * appending duplicates.
     */
    fun restoreFilterPosition() {
        effectCompleteFilter?.let {
            it.effectAddPosition.clear()
            it.effectAddPosition.addAll(it.cachedFilterPosition)
        }
        filterList.forEach {
            it.effectAddPosition.clear()
            it.effectAddPosition.addAll(it.cachedFilterPosition)
        }
    }
}
