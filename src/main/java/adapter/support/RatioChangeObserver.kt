/*
 * Property delegate that asks AdapterRatio to redraw the old and new positions when the observed
 * Int changes.
 */
package adapter.support

import com.pelvenia.color.paint.filto.adapter.AdapterRatio

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class RatioChangeObserver(val tag: Any?, value: Int, val adapter: AdapterRatio) :
    ObservableProperty<Int>(value) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // Assigning an equal value skips both notifications.
        if (oldValue != newValue) {
            adapter.notifyItemChanged(oldValue)
            adapter.notifyItemChanged(newValue)
        }
    }
}
