/*
 * Builds an AdapterRatio with the ratio fragment registered as its item click listener.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.adapter.AdapterRatio
import com.pelvenia.color.paint.filto.fragment.FragRatio

class RatioAdapterFactory(val fragment: FragRatio) : Function0<AdapterRatio> {
    override fun invoke(): AdapterRatio {
        return AdapterRatio().apply {
            setOnItemClickListener(fragment)
        }
    }
}
