/*
 * Returns the VMPackage that DimensionUtil.viewModelOf gives for the sticker fragment's activity.
 * Returns null while the fragment has no activity.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragStickerSub
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import app.util.DimensionUtil

/**
 * Lazily resolves the activity-scoped [VMPackage] of [FragStickerSub].
 */
class StickerPackageProvider(
   private val stickerFragment: FragStickerSub
) : () -> VMPackage? {

   override fun invoke(): VMPackage? {
      val activity = stickerFragment.activity
      return if (activity != null) {
         DimensionUtil.viewModelOf(activity, VMPackage::class.java)
      } else null
   }
}
