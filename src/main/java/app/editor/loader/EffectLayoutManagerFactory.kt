/*
 * Each call returns a new horizontal, non-reversed LinearLayoutManager bound to the effect
 * fragment's current context.
 */
package app.editor.loader

import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvenia.color.paint.filto.fragment.FragEffectAll

/**
 * Lazily creates a horizontal layout manager for [FragEffectAll].
 */
class EffectLayoutManagerFactory(
   private val effectFragment: FragEffectAll
) : () -> LinearLayoutManager {

   override fun invoke(): LinearLayoutManager {
      return LinearLayoutManager(effectFragment.context, LinearLayoutManager.HORIZONTAL, false)
   }
}
