/*
 * Applies a chosen filter bean to the media editor, or clears the current filter when the bean is
 * null. With a bean it sends analytics, parses the effect for the current VideoView sample size,
 * caches it, and builds a FilterNameAnimator. That animator runs at once, or is queued in
 * pendingTasks while the guide is shown. After either branch, video media with no guide showing
 * either resumes the player or gets one redraw.
 */
package app.media.edit.listener

import app.analytics.EventTracker
import app.filter.FilterWrapper
import app.filter.json.EffectConfigParser
import app.video.effect.ClearCommonTask
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.media.VideoView

class ApplyFilterCoroutine(
    val activity: ActivityMediaEdit,
    val bean: BeanEditContent?
) {
    /**
     * run is a suspend function, so it must be called from a coroutine; every view lookup below
     * assumes the activity's layout holds vv_media.
     */
    suspend fun run() {
        if (bean != null) {
            // The mask animation is shown only for lockType 2 or 3, while lockType 1 is reported
            // as "free" in the click event below.
            if (bean.lockType == 2 || bean.lockType == 3) {
                activity.showMaskAnimation()
            }

            EventTracker.trackUseOperation("filter", activity.sourceType, activity)
            // This must be set before trackEvent, because content_status reads it; a null
            // contentSnapshot or useType yields false.
            activity.isDynamicFilter =
                "dynamic" == bean.contentSnapshot?.useType

            EventTracker.trackEvent(
                "n_click_filter", activity,
                "name", bean.defaultText,
                "package_name", bean.packageName ?: "",
                "source", activity.sourceType,
                "free", bean.lockType == 1,
                "content_status", if (activity.isDynamicFilter) "dynamic" else "static"
            )

            activity.fragmentShown = true
            val effectToApply = EffectConfigParser.parseEffectsAsync(
                bean,
                activity.mediaType,
                activity.findViewById<VideoView>(R.id.vv_media).sampleWindowWidth,
                activity.findViewById<VideoView>(R.id.vv_media).sampleWindowHeight
            )

            // Each applied bean adds one entry, so repeated picks of the same filter add
            // duplicates to the cache list.
            activity.filterUseCacheList.add(
                FilterWrapper(
                    effectToApply,
                    bean,
                    false
                )
            )

            val nameDisplayWork = FilterNameAnimator(effectToApply, bean, this)
            // While the guide is shown, the name display and effect install are held in
            // pendingTasks instead of running now.
            if (activity.isGuideShown) {
                activity.pendingTasks.add(nameDisplayWork)
            } else {
                nameDisplayWork.run()
            }
        } else {
            // A null bean resets the filter name and the dynamic, back-pressed and edited flags
            // before updatePlaybackState, so that call sees the cleared state.
            activity.currentFilterName = ""
            activity.isDynamicFilter = false
            activity.isBackPressed = false
            activity.filterEdited = false
            activity.updatePlaybackState()
            val videoView = activity.findViewById<VideoView>(R.id.vv_media)
            videoView.queueEvent(
                ClearCommonTask(
                    videoView
                )
            )
            // requestRender is called only when renderMode equals 1.
            if (videoView.renderMode == 1) {
                videoView.requestRender()
            }
        }

        // The mediaType check here ignores case, so "Video" and "VIDEO" also match.
        if (!activity.isGuideShown && activity.mediaType.equals(
                "video",
                ignoreCase = true
            )
        ) {
            if (bean != null) {
                val player = activity.player
                if (player != null) {
                    player.resumePlayback()
                } else {
                    activity.findViewById<VideoView>(R.id.vv_media).requestRender()
                }
            } else {
                activity.findViewById<VideoView>(R.id.vv_media).requestRender()
            }
        }
    }
}
