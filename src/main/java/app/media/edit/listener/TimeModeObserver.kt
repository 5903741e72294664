/*
 * Pushes each emitted time mode into the ViewEffectPosition view. It then invalidates that view so
 * it redraws with the new mode, and both lookups resolve the same view id.
 */
package app.media.edit.listener

import androidx.lifecycle.Observer

import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.view.ViewEffectPosition

class TimeModeObserver(private val activity: ActivityMediaEdit) : Observer<String> {

    override fun onChanged(timeMode: String) {
        activity.findViewById<ViewEffectPosition>(R.id.view_effect_position).timeMode = timeMode
        activity.findViewById<ViewEffectPosition>(R.id.view_effect_position).invalidate()
    }

}
