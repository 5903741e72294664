/*
 * Returns the VMFilter scoped to the activity, which is created on first request and reused on
 * later calls.
 */
package app.media.edit.listener

import androidx.lifecycle.ViewModelProvider

import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.viewmodel.VMFilter

class FilterViewModelProvider(private val activity: ActivityMediaEdit) : () -> VMFilter {

    override fun invoke(): VMFilter = ViewModelProvider(activity).get(VMFilter::class.java)

}
