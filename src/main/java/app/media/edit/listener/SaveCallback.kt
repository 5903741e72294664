/*
 * Handles the export renderer's cancel, error, progress and finish events for the edit screen.
 * Progress drives the save view and the percent label. A finished export either closes the dialog
 * while editing, or restores the panels, player, filters, auto-save and a follow-up popup. In
 * onFinish the activity flags change at once on the calling thread.
 */
package app.media.edit.listener

import android.view.Gravity
import android.view.View
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.media.transcode.ExportRenderer
import app.popup.SaveProgressDismisser
import app.prefs.store.AppInfo
import app.prefs.store.BaseConfig
import app.video.effect.ReinitFiltersTask
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.media.VideoView
import kotlin.math.roundToInt

/**
 * Export listener for the edit screen. Most of its UI work is posted to activity.mainHandler rather
 * than done inside the callback.
 */
class SaveCallback(private val activity: ActivityMediaEdit) : ExportRenderer.Listener {
    /**
     * Clears the edit state and closes the media dialog on the main thread.
     */
    override fun onCancel() {
        activity.mainHandler.post {
            activity.resetEditState()
            activity.mediaDialog.dismiss()
        }
    }

    /**
     * Only logs and tracks the failure, without posting work or touching the UI. A null message is
     * reported as unknown.
     */
    override fun onError(exception: Exception) {
        AndroidUtils.logTagged(msg = "saveError==" + exception.message)
        EventTracker.trackEvent("Saving_error", activity, "cause", exception.message
                ?: "unknown", "source", activity.sourceType, "mediaDuration", activity.mediaSource!!.duration)
    }

    override fun onProgress(percentage: Float) {
        if (activity.isEditing) {
            return
        }
        activity.mainHandler.post {

            val timeline = ActivityMediaEdit.getEditorTimeline(activity)

            // Converts the 0..1 fraction to a whole percent capped at 100. For example, 0.456
            // gives 46 and 1.004 gives 100.
            val percentageText = (percentage * 100).roundToInt().coerceAtMost(100)
            timeline.mediaSaveView.progressPercent = percentage
            timeline.progressText.text = String.format("%s", "$percentageText%")
            // Only an exact 1.0f starts the closing sequence: the save animation, a 200 ms fade of
            // the label, then dismissal after the timeline's hideDelay.
            if (percentage == 1.0f) {
                timeline.mediaSaveView.startSaveAnimation(200L)
                timeline.progressText.animate().alpha(0f).setDuration(200L).start()
                timeline.progressText.postDelayed(SaveProgressDismisser(timeline), timeline.hideDelay)
            }
        }
    }

    override fun onFinish(mediaPath: String) {
        // These fields change on the calling thread, before any of the posted work runs.
        activity.hasChanges = true
        activity.fragmentShown = false
        activity.reportStickerAndFilterUse(true)
        activity.mainHandler.post {
            AndroidUtils.logTagged(msg = "firebase==share_page")
            EventTracker.trackEvent("share_page", activity, "source", activity.sourceType, "creation_type", activity.creationType)
            // Time is measured from activity.lastPlayPosition and reported in seconds, so 4500 ms
            // gives 4.5.
            EventTracker.trackEvent("Saving_time", activity, "time", (System.currentTimeMillis() - activity.lastPlayPosition) / 1000.0f, "source", activity.sourceType, "mediaDuration", activity.mediaSource!!.duration)
            // While isEditing is set, the finish ends like a cancel and skips every restore step
            // below.
            if (activity.isEditing) {
                activity.resetEditState()
                activity.mediaDialog.dismiss()
            } else {
                AppInfo.userSaveSucCount++
                AndroidUtils.logTagged(msg = "firebase==saved==${AppInfo.userSaveSucCount}")

                // The panels are made visible before their alpha animates to 1, so the fade can be
                // seen.
                activity.topPanel.visibility = View.VISIBLE
                activity.effectPanelBinding.visibility = View.VISIBLE
                val duration = 200L
                activity.topPanel.animate().alpha(1f).setDuration(duration).start()
                activity.effectPanelBinding.animate().alpha(1f).setDuration(duration).start()

                val videoView = activity.findViewById(R.id.vv_media) as VideoView
                // The surface is recreated before the player takes one below.
                videoView.recreateSurface()

                val player = activity.player
                if (player != null) {
                    val takeSurface = (activity.findViewById(R.id.vv_media) as VideoView).takeSurface()
                    // Reattach the preview surface only if the player lost it
                    if (player.destroyed) {
                        player.destroyed = false
                        player.initPlayer(takeSurface)
                    }
                    // Repeat mode is reapplied from the player's own setting. A muted session
                    // resumes through resumePlayback, and any other sets playWhenReady.
                    player.setRepeat(player.repeating)
                    if (activity.isMuted) {
                        player.resumePlayback()
                    } else {
                        player.playWhenReady = true
                    }
                }

                val mediaView = activity.findViewById(R.id.vv_media) as VideoView
                val reinitFiltersTask = ReinitFiltersTask(mediaView)
                // Run now if the view is ready, otherwise queue until it is
                if (mediaView.isSurfaceReady) {
                    reinitFiltersTask.run()
                } else {
                    mediaView.pendingTasks.add(reinitFiltersTask)
                }
                // Auto-save starts, and any popup below shows, only after the media dialog's
                // hideDelay.
                activity.mainHandler.postDelayed({ ActivityMediaEdit.initAutoSave(activity) }, activity.mediaDialog.hideDelay)
                // A free user's watermarked export is offered the watermark's removal; otherwise rate-us shows until rated or mailed.
                val popup = if (activity.findViewById<View>(R.id.fl_water_mark).visibility == View.VISIBLE) activity.watermarkPopup.apply { source = activity.sourceType } else if (BaseConfig.insertLocalResourceOnceV2) activity.rateUsPopup else null
                if (popup != null) activity.mainHandler.postDelayed({ popup.showAtLocation(activity.topPanel, Gravity.CENTER, 0, 0) }, activity.mediaDialog.hideDelay)
            }
        }
    }
}
