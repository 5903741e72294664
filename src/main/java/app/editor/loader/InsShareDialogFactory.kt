package app.editor.loader

import app.ui.dialog.InsShareDialog
import com.pelvenia.color.paint.filto.fragment.FragFilterSub

/**
 * Lazily creates the Instagram share dialog of [FragFilterSub], or null without a context.
 */
class InsShareDialogFactory(
   private val filterFragment: FragFilterSub
) : () -> InsShareDialog? {

   /**
    * Returns null while the fragment has no context. Otherwise the fragment listens to the dialog.
    */
   override fun invoke(): InsShareDialog? {
      val context = filterFragment.context
      return if (context != null) {
         InsShareDialog(context).also { instaShareDlg ->
            instaShareDlg.listener = filterFragment
         }
      } else null
   }
}
