/*
 * Creates the home item adapter from the fragment's activity, tab name and sub view model, passing
 * true when BaseConfig.subStatus2 equals 1. It then registers the fragment for item clicks.
 * Because requireActivity is used, it must be called while the fragment is attached.
 */
package app.editor.loader

import app.prefs.store.BaseConfig
import com.pelvenia.color.paint.filto.adapter.AdapterHomeItem
import com.pelvenia.color.paint.filto.fragment.FragHomeItem

class HomeItemAdapterFactory(private val fragment: FragHomeItem) :
    Function0<AdapterHomeItem> {
    override fun invoke(): AdapterHomeItem {
        val adapter = AdapterHomeItem(
            fragment.requireActivity(),
            fragment.resTabName,
            BaseConfig.subStatus2 == 1,
            fragment.subViewModel
        )
        adapter.setOnItemClickListener(fragment)
        return adapter
    }
}
