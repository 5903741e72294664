package app.editor.loader

import app.prefs.store.BaseConfig
import com.pelvenia.color.paint.filto.adapter.AdapterEffect
import com.pelvenia.color.paint.filto.fragment.FragEffectSub

class EffectSubAdapterFactory(private val fragment: FragEffectSub) : Function0<AdapterEffect> {
    override fun invoke(): AdapterEffect {
        // Passes true when subStatus2 is 1. The last flag is false only in the "section" time
        // mode.
        val adapter = AdapterEffect(
            fragment.extraLazy.value,
            BaseConfig.subStatus2 == 1,
            fragment.mediaType, fragment.timeMode != "section"
        )
        adapter.animationEnable = false
        // The fragment handles both clicks and long presses.
        adapter.setOnItemClickListener(fragment)
        adapter.setOnItemLongClickListener(fragment)
        return adapter
    }
}
