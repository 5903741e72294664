package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragBg
import com.pelvenia.color.paint.filto.viewmodel.VMCanvas
import app.util.DimensionUtil

/**
 * Supplies the VMCanvas looked up against the FragBg's host activity, or null when the fragment
 * has no activity, as before attach or after detach.
 */
class BgCanvasViewModelProvider(private val bgFragment: FragBg) : Function0<VMCanvas?> {
    override fun invoke(): VMCanvas? {
        val activity = bgFragment.activity
        return activity?.let { DimensionUtil.viewModelOf(activity, VMCanvas::class.java) as VMCanvas? }
    }
}
