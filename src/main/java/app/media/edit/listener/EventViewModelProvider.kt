/*
 * Returns the VMEvent scoped to the activity, which is created on first request and reused on
 * later calls.
 */
package app.media.edit.listener

import androidx.lifecycle.ViewModelProvider

import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.viewmodel.VMEvent

class EventViewModelProvider(private val activity: ActivityMediaEdit) : () -> VMEvent {

    override fun invoke(): VMEvent = ViewModelProvider(activity).get(VMEvent::class.java)

}
