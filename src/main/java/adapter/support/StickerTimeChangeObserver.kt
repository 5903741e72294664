/*
 * Property delegate that refreshes the previously and newly selected rows of AdapterStickerTime
 * when the value changes, skipping either side that holds -1.
 */
package adapter.support

import com.pelvenia.color.paint.filto.adapter.AdapterStickerTime

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class StickerTimeChangeObserver(val tag: Any?, value: Int, val adapter: AdapterStickerTime) :
    ObservableProperty<Int>(value) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // For example, a change from 2 to -1 refreshes only row 2.
        if (oldValue != newValue) {
            // -1 means no item is selected
            if (oldValue != -1) {
                adapter.notifyItemChanged(oldValue)
            }
            if (newValue != -1) {
                adapter.notifyItemChanged(newValue)
            }
        }
    }
}
