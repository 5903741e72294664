package app.editor.loader

import app.popup.LongPressHintPopup
import com.pelvenia.color.paint.filto.fragment.FragEffectAll

/**
 * Lazily creates the long-press hint popup of [FragEffectAll], or null without a context.
 */
class EffectViewFactory(
   private val effectFragment: FragEffectAll
) : () -> LongPressHintPopup? {

   /**
    * Returns null while the fragment is detached from its context.
    */
   override fun invoke(): LongPressHintPopup? {
      val context = effectFragment.context
      return if (context != null) {
         LongPressHintPopup(context)
      } else null
   }
}
