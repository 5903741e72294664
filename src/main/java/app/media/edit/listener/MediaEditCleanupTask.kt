package app.media.edit.listener

import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox

/**
 * Clears all filters and their effect and sticker state for the media edit screen, then posts a
 * refresh of the effect state.
 */
class MediaEditCleanupTask(private val activity: ActivityMediaEdit) : Runnable {
    override fun run() {
        // The map is cleared only after this loop, because removing keys while looping over them
        // would break the iteration. Each name's entries in mediaSourceMap and
        // beanEffectPositionMap are removed along with it.
        for (name in activity.gpuImageFilterMap.keys) {
            val gpuImageFilter = activity.gpuImageFilterMap[name]
            gpuImageFilter?.destroy()
            activity.mediaSourceMap.remove(name)
            activity.beanEffectPositionMap.remove(name)
        }
        activity.gpuImageFilterMap.clear()
        val videoView = activity.findViewById(R.id.vv_media) as VideoView

        // The whole-clip effect is dropped only when both the activity and the video view still
        // hold one.
        if (activity.gpuImageFilter != null && videoView.effectCompleteFilter != null) {
            videoView.effectCompleteFilter?.destroy()
            videoView.effectCompleteFilter = null
            activity.gpuImageFilter = null
            val viewEffectPosition = activity.findViewById(R.id.view_effect_position) as ViewEffectPosition
            viewEffectPosition.beanEffectPositionWhole = null
            activity.dispatchEffectState(false)
        }

        // Drop effect sections whose filter has been destroyed
        val viewEffectPosition = activity.findViewById(R.id.view_effect_position) as ViewEffectPosition
        val it = viewEffectPosition.beanEffectPositionSection.iterator()
        while (it.hasNext()) {
            val p = it.next()
            if (p.gpuImageFilter.isInitialized.not()) {
                it.remove()
            }
        }
        viewEffectPosition.postInvalidate()

        // Entries are removed through the iterator, since removing from the list directly while
        // looping over it would throw.
        val effectIterator = videoView.effectFilters.iterator()
        while (effectIterator.hasNext()) {
            if (effectIterator.next().isInitialized.not()) {
                effectIterator.remove()
            }
        }
        // When no effects are left, the effects panel is hidden.
        if (videoView.effectFilters.size == 0) {
            activity.setEffectsFragmentVisible(false)
        }
        if (activity.isBackPressed) {
            activity.isBackPressed = false
            activity.isAnimating = true
            activity.filterViewModel.resetTrigger.postValue(null)
        }
        if (activity.isEffectPro) {
            activity.isEffectPro = false
            activity.filterViewModel.stateTrigger.postValue(null)
        }
        // Only stickers with lockType 3 are destroyed, and only if they were actually removed from
        // stickerFilterList. Afterwards, keys whose filter is no longer initialized are dropped.
        if (activity.hasLockedSticker) {
            activity.hasLockedSticker = false
            for ((filter, sticker) in activity.stickerContentMap) {
                if (sticker.lockType == 3) {
                    if (videoView.stickerFilterList.remove(filter)) {
                        filter.destroy()
                    }
                }
            }
            val stickerIterator = activity.stickerContentMap.keys.iterator()
            while (stickerIterator.hasNext()) {
                if (stickerIterator.next().isInitialized.not()) {
                    stickerIterator.remove()
                }
            }
            val viewStickerBorderBox = activity.findViewById(R.id.v_sticker_border_box) as ViewStickerBorderBox
            viewStickerBorderBox.removeInvalidFilters()
            activity.stickerViewModel.clear()
        }

        // Posted so the refresh runs after this pass finishes.
        activity.handler.post { activity.refreshEffectState() }
    }
}
