package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragStickerTime

/**
 * Lazily reads the "uri" argument of [FragStickerTime].
 */
class StickerUriArgument(
   private val timeFragment: FragStickerTime
) : () -> Any? {

   /**
    * Null when the fragment has no arguments or no "uri" key.
    */
   override fun invoke(): Any? {
      return timeFragment.arguments?.getString("uri")
   }
}
