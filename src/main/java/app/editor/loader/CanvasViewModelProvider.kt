/*
 * Returns the VMCanvas looked up against a FragCanvas's host activity, giving null whenever the
 * fragment is not attached to an activity.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragCanvas
import com.pelvenia.color.paint.filto.viewmodel.VMCanvas
import app.util.DimensionUtil

class CanvasViewModelProvider(private val canvasFragment: FragCanvas) : Function0<VMCanvas?> {
    override fun invoke(): VMCanvas? {
        val activity = canvasFragment.activity
        // The lookup is keyed on the activity, not on the fragment itself.
        return activity?.let { DimensionUtil.viewModelOf(activity, VMCanvas::class.java) as VMCanvas? }
    }
}
