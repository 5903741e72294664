/*
 * Supplies the VMPackage looked up against a FragFilter's host activity, returning null whenever
 * the fragment is not attached to an activity.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragFilter
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import app.util.DimensionUtil

class PackageViewModelProvider(private val filterFragment: FragFilter) : Function0<VMPackage?> {
    override fun invoke(): VMPackage? {
        val activity = filterFragment.activity
        return activity?.let { DimensionUtil.viewModelOf(activity, VMPackage::class.java) as VMPackage? }
    }
}
