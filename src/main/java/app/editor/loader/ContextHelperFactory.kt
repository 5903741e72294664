/*
 * Builds a LongPressHintPopup from the fragment's context on each call, or returns null while
 * there is no context.
 */
package app.editor.loader

import app.popup.LongPressHintPopup
import com.pelvenia.color.paint.filto.fragment.FragEffectSub

class ContextHelperFactory(private val fragment: FragEffectSub) :
    Function0<LongPressHintPopup?> {
    override fun invoke(): LongPressHintPopup? {
        return fragment.context?.let { LongPressHintPopup(it) }
    }
}
