/*
 * Gets VMPackage through DimensionUtil.viewModelOf, passing the fragment's activity, and returns
 * null while the fragment has no activity.
 */
package app.editor.loader

import app.util.DimensionUtil
import com.pelvenia.color.paint.filto.fragment.FragEffectAll
import com.pelvenia.color.paint.filto.viewmodel.VMPackage

class EffectPackageViewModelProvider(private val fragment: FragEffectAll) : Function0<VMPackage?> {
    override fun invoke(): VMPackage? {
        return fragment.activity?.let { DimensionUtil.viewModelOf(
            it,
            VMPackage::class.java
        ) }
    }
}
