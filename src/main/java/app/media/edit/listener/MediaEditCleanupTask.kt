/*
 * Clears effect and sticker state from the edit screen, then posts a refresh of the effect state.
 * It releases the pro filters along with their audio and position entries, and drops a whole-video
 * effect when both the activity and the video view hold one. It also prunes position sections,
 * video effects and sticker map keys whose filters report not ready. The back-press, pro-effect
 * and locked-sticker flags each trigger one reset and are then cleared.
 */
package app.media.edit.listener

import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox

class MediaEditCleanupTask(private val activity: ActivityMediaEdit) : Runnable {
    override fun run() {
        // The audioTracks and effectPositionCache entries use the same name as the pro filter, so
        // they go with it. The pro map is cleared after the loop because removing from it during
        // iteration would throw.
        for (name in activity.effectProFilters.keys) {
            val gpuImageFilter = activity.effectProFilters[name]
            gpuImageFilter?.release()
            activity.audioTracks.remove(name)
            activity.effectPositionCache.remove(name)
        }
        activity.effectProFilters.clear()
        val videoView = activity.findViewById(R.id.vv_media) as VideoView

        // Runs only when both sides still hold a whole-video filter. The video view's copy is the
        // one released.
        if (activity.currentCompleteFilter != null && videoView.effectCompleteFilter != null) {
            videoView.effectCompleteFilter?.release()
            videoView.effectCompleteFilter = null
            activity.currentCompleteFilter = null
            val viewEffectPosition = activity.findViewById(R.id.view_effect_position) as ViewEffectPosition
            viewEffectPosition.beanEffectPositionWhole = null
            activity.dispatchEffectState(false)
        }

        // Drop effect sections whose filter has been destroyed
        val viewEffectPosition = activity.findViewById(R.id.view_effect_position) as ViewEffectPosition
        val it = viewEffectPosition.beanEffectPositionSection.iterator()
        while (it.hasNext()) {
            val p = it.next()
            if (p.gpuImageFilter.isReady().not()) {
                it.remove()
            }
        }
        viewEffectPosition.postInvalidate()

        val effectIterator = videoView.effectFilters.iterator()
        while (effectIterator.hasNext()) {
            if (effectIterator.next().isReady().not()) {
                effectIterator.remove()
            }
        }
        if (videoView.effectFilters.size == 0) {
            activity.setEffectsFragmentVisible(false)
        }
        if (activity.isBackPressed) {
            activity.isBackPressed = false
            activity.isAnimating = true
            // postValue delivers the null on the main thread, so this works from whichever thread
            // runs the task.
            activity.filterViewModel.enabled.postValue(null)
        }
        if (activity.isEffectPro) {
            activity.isEffectPro = false
            activity.filterViewModel.selected.postValue(null)
        }
        if (activity.hasLockedSticker) {
            activity.hasLockedSticker = false
            for ((filter, sticker) in activity.stickerContentMap) {
                if (sticker.lockType == 3) {
                    // A filter is released only if it was actually in the video view's list. Its
                    // map entry stays for the ready check below.
                    if (videoView.stickerFilterList.remove(filter)) {
                        filter.release()
                    }
                }
            }
            val stickerIterator = activity.stickerContentMap.keys.iterator()
            while (stickerIterator.hasNext()) {
                if (stickerIterator.next().isReady().not()) {
                    stickerIterator.remove()
                }
            }
            val viewStickerBorderBox = activity.findViewById(R.id.v_sticker_border_box) as ViewStickerBorderBox
            viewStickerBorderBox.removeInvalidFilters()
            activity.stickerViewModel.removeUnavailableStickers()
        }

        // Posted rather than called, so the refresh runs after the main thread's current work.
        activity.mainHandler.post { ActivityMediaEdit.refreshEffectState(activity) }
    }
}
