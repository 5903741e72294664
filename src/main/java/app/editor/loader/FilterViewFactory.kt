package app.editor.loader

import app.ui.dialog.InsShareDialog
import com.pelvenia.color.paint.filto.fragment.FragFilterSub

/**
 * Lazily creates the Instagram share dialog of [FragFilterSub], or null without a context.
 */
class FilterViewFactory(
   private val filterFragment: FragFilterSub
) : () -> Any? {

   /**
    * Returns null while the fragment has no context. Otherwise the fragment listens to the dialog.
    */
   override fun invoke(): Any? {
      val context = filterFragment.context
      return if (context != null) {
         InsShareDialog(context).also { instaShareDlg ->
            instaShareDlg.setListener(filterFragment)
         }
      } else null
   }
}
