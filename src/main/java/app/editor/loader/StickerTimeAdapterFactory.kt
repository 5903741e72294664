/*
 * Each call creates an AdapterStickerTime for the time fragment and registers that same fragment
 * as its item click listener.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.adapter.AdapterStickerTime
import com.pelvenia.color.paint.filto.fragment.FragStickerTime

/**
 * Lazily creates the sticker time adapter of [FragStickerTime].
 */
class StickerTimeAdapterFactory(
   private val timeFragment: FragStickerTime
) : () -> Any? {

   override fun invoke(): Any? {
      return AdapterStickerTime(timeFragment).also {
         it.setOnItemClickListener(timeFragment)
      }
   }
}
