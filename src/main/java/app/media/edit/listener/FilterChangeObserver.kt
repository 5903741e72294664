/*
 * Forwards each effect position update to the static ActivityMediaEdit.handleFilterEvent, together
 * with the activity this observer was built for.
 */
package app.media.edit.listener

import androidx.lifecycle.Observer

import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.viewmodel.VMFilter

class FilterChangeObserver(private val activity: ActivityMediaEdit) : Observer<VMFilter.EffectPositionInfo> {

    override fun onChanged(effectPositionInfo: VMFilter.EffectPositionInfo) {
        ActivityMediaEdit.handleFilterEvent(activity, effectPositionInfo)
    }

}
