/*
 * Each call builds a new empty bean for the given AdapterHomeItem.
 */
package adapter.support

import com.pelvenia.color.paint.filto.adapter.AdapterHomeItem

class HomeItemValueProvider constructor(val item: AdapterHomeItem) :
    () -> Any? {
    override fun invoke(): Any? = AdapterHomeItem.createEmptyBean(item)
}
