/*
 * Returns the VMCanvas scoped to the activity, which is created on first request and reused on
 * later calls.
 */
package app.media.edit.listener

import androidx.lifecycle.ViewModelProvider

import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.viewmodel.VMCanvas

class CanvasViewModelProvider(private val activity: ActivityMediaEdit) : () -> VMCanvas {

    override fun invoke(): VMCanvas = ViewModelProvider(activity).get(VMCanvas::class.java)

}
