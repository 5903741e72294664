/*
 * Runs cleanUnusedEffects, then updates editor state from what is left. It clears isEffectPro only
 * when there are no pro filters and no complete filter. It hides the effects fragment when the
 * VideoView holds no effect filters, and dispatches false when there is no complete filter.
 */
package app.media.edit.listener

import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition

class EffectRefreshTask(val activity: ActivityMediaEdit) : Runnable {
    override fun run() {
        ActivityMediaEdit.cleanUnusedEffects(activity)

        if (activity.effectProFilters.size == 0) {
            if (activity.currentCompleteFilter == null) {
                activity.isEffectPro = false
            }
        }

        if (activity.findViewById<VideoView>(R.id.vv_media).effectFilters.size == 0) {
            activity.setEffectsFragmentVisible(false)
        }

        if (activity.findViewById<VideoView>(R.id.vv_media).effectCompleteFilter == null) {
            activity.dispatchEffectState(false)
        }
        // Because it is posted, refreshEffectState runs after this method returns and sees the
        // flags set above.
        activity.mainHandler.post {
            ActivityMediaEdit.refreshEffectState(activity)
        }
        activity.findViewById<ViewEffectPosition>(R.id.view_effect_position).postInvalidate()
    }
}
