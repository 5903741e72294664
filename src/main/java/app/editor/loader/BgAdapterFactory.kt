/*
 * Builds an AdapterBg whose item clicks are routed to the given FragBg, for any caller that
 * expects a no-argument factory.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.adapter.AdapterBg
import com.pelvenia.color.paint.filto.fragment.FragBg

class BgAdapterFactory(private val bgFragment: FragBg) : Function0<AdapterBg> {
    override fun invoke(): AdapterBg {
        return AdapterBg().also { it.setOnItemClickListener(bgFragment) }
    }
}
