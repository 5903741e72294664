/*
 * Hands out the VMPackage obtained through DimensionUtil.viewModelOf for the fragment's host
 * activity, or null while the fragment has no activity.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragEffectSub
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import app.util.DimensionUtil

class EffectSubViewModelProvider(val fragment: FragEffectSub) : Function0<VMPackage?> {
    override fun invoke(): VMPackage? {
        val it = fragment.activity
        if (it != null) {
            return DimensionUtil.viewModelOf(it, VMPackage::class.java) as VMPackage
        }
        return null
    }
}
