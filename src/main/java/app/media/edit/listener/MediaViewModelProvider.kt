/*
 * Returns the VMMedia scoped to the activity, which is created on first request and reused on
 * later calls.
 */
package app.media.edit.listener

import androidx.lifecycle.ViewModelProvider

import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.viewmodel.VMMedia

class MediaViewModelProvider(private val activity: ActivityMediaEdit) : () -> VMMedia {

    override fun invoke(): VMMedia = ViewModelProvider(activity).get(VMMedia::class.java)

}
