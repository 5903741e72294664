/*
 * Builds the AdapterEffect for a FragEffectAll from the fragment's current state and wires its
 * click and long-click callbacks back to the fragment. The values are read once per call, so a
 * later change in subscription status or time mode only shows up in a newly built adapter.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.adapter.AdapterEffect
import com.pelvenia.color.paint.filto.fragment.FragEffectAll
import app.prefs.store.BaseConfig

class EffectAdapterFactory(private val fragment: FragEffectAll) : Function0<AdapterEffect> {
    override fun invoke(): AdapterEffect {
        val clsEnable = fragment.categoryLazy.value
        // Only a status of exactly 1 counts as subscribed; 0, 2 or any other value gives false.
        val isSubscribed = BaseConfig.subStatus2 == 1
        val mediaType = fragment.mediaType
        // "section" yields false; any other time mode yields true.
        val isMultiSection = fragment.timeMode != "section"
        return AdapterEffect(clsEnable, isSubscribed, mediaType, isMultiSection).apply {
            animationEnable = false
            setOnItemClickListener(fragment)
            setOnItemLongClickListener(fragment)
        }
    }
}
