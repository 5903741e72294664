package app.editor.loader

import app.ui.dialog.TikTokShareDialog
import com.pelvenia.color.paint.filto.fragment.FragFilterSub

/**
 * Lazily creates the TikTok share dialog of [FragFilterSub], or null without a context.
 */
class FilterPanelFactory(
   private val filterFragment: FragFilterSub
) : () -> TikTokShareDialog? {

   /**
    * Returns null while the fragment has no context. Otherwise the fragment listens to the dialog.
    */
   override fun invoke(): TikTokShareDialog? {
      val context = filterFragment.context
      return if (context != null) {
         TikTokShareDialog(context).also { tikTokShareDlg ->
            tikTokShareDlg.listener = filterFragment
         }
      } else null
   }
}
