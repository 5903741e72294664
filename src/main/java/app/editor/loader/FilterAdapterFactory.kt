package app.editor.loader

import app.prefs.store.BaseConfig
import com.pelvenia.color.paint.filto.adapter.AdapterFilter
import com.pelvenia.color.paint.filto.fragment.FragFilter

class FilterAdapterFactory(val fragment: FragFilter) : Function0<AdapterFilter> {
    override fun invoke(): AdapterFilter {
        // The second flag is true only when subStatus2 is exactly 1.
        return AdapterFilter(
            fragment.eventLazy2.value as Boolean, BaseConfig.subStatus2 == 1, fragment.source
        ).apply {
            // Copy the fragment's share flags and refresh only when they changed
            val shareTikTokLoss = fragment.tikTokShareLocked
            if (this.tiktokShareEnabled != shareTikTokLoss) {
                this.tiktokShareEnabled = shareTikTokLoss
                // Each changed flag triggers its own full refresh, so two changed flags notify
                // twice.
                notifyDataSetChanged()
            }
            val shareInsLoss = fragment.insShareLocked
            if (this.insShareEnabled != shareInsLoss) {
                this.insShareEnabled = shareInsLoss
                notifyDataSetChanged()
            }
            setOnItemClickListener(fragment)
        }
    }
}
