package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragStickerSub
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import shared.util.DimensionUtil

/**
 * Lazily resolves the activity-scoped [VMPackage] of [FragStickerSub].
 */
class StickerPackageProvider(
   private val stickerFragment: FragStickerSub
) : () -> Any? {

   override fun invoke(): Any? {
      // Returns null while the fragment is detached, because the view model is scoped to the
      // activity.
      val activity = stickerFragment.activity
      return if (activity != null) {
         DimensionUtil.getViewModel(activity, VMPackage::class.java)
      } else null
   }
}
