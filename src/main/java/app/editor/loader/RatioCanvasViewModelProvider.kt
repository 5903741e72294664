/*
 * Hands out the VMCanvas obtained through DimensionUtil.viewModelOf for the ratio fragment's host
 * activity, or null while the fragment has no activity.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragRatio
import com.pelvenia.color.paint.filto.viewmodel.VMCanvas
import app.util.DimensionUtil

class RatioCanvasViewModelProvider(val fragment: FragRatio) : Function0<VMCanvas?> {
    override fun invoke(): VMCanvas? {
        val it = fragment.activity
        if (it != null) {
            return DimensionUtil.viewModelOf(it, VMCanvas::class.java) as VMCanvas
        }
        return null
    }
}
