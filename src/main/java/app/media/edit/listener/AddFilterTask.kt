/*
 * Adds one parsed effect to the edit session. The effect config is turned into a filter sized to
 * the player's sample window; if parsing yields null, nothing else happens. Otherwise the filter
 * is entered into the activity's lookup maps, given a start/end time range and shown as a position
 * bean on the effect-position view. It is handed to the video view through queued tasks rather
 * than applied directly. "complete" effects replace the single whole bean, while others are
 * appended as sections and keyed by packageName, and playback resumes afterward only if the
 * current fragment asks for loading.
 */
package app.media.edit.listener

import app.analytics.EventTracker
import app.filter.FilterWrapper
import app.filter.json.EffectConfigParser
import app.video.effect.AddEffectTask
import app.video.effect.SetEffectCompleteTask
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEffectPosition
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import com.pelvenia.color.paint.filto.viewmodel.VMFilter

suspend fun ActivityMediaEdit.addFilterTask(
    content: BeanEditContent,
    positionInfo: VMFilter.EffectPositionInfo,
    packageName: String
) {

    val filter = EffectConfigParser.parseEffectsAsync(
        content,
        mediaType,
        (findChildView(R.id.vv_media) as VideoView).sampleWindowWidth,
        (findChildView(R.id.vv_media) as VideoView).sampleWindowHeight,
    )

    if (filter != null) {
        // Maps the filter back to its content; the filter is the key, so lookups need this same
        // instance.
        effectContentMap[filter] = content
        // The packageName-keyed entries are recorded only when content.packageName is present.
        content.packageName?.let { contentPackage ->
            extraParams[content.defaultText] = contentPackage
            effectCacheByPackage[contentPackage] = filter
        }


        ActivityMediaEdit.handleContentSelected(this, content, filter)

        val range = longArrayOf(0, 0)

        // mode 3 takes the time range from the player's pending seek positions
        if(positionInfo.operationInfo == 3){
            dispatchEffectState(true)

            // The complete filter is remembered only for lockType 3; any other lock type clears it
            // to null.
            currentCompleteFilter = if(content.lockType == 3) filter else null
            selectedContent = content
            pendingFilter = filter
            // A null player gives 0 for both ends, so the range becomes [0, 0].
            range[0] = player?.pendingSeek ?: 0
            range[1] = player?.pendingSeekEnd ?: 0

            EventTracker.trackUseOperation("effect", sourceType, activity = this)

            if (content.lockType != 1)
                incrementPaidClickCount()
        }else{
            // Otherwise the start is the given position and the end holds Long.MIN_VALUE instead
            // of a time.
            range[0] = positionInfo.position
            range[1] = Long.MIN_VALUE
        }

        filter.effectAddPosition.add(range)

        val beanEffectPosition =
            BeanEffectPosition(content.defaultText, content.color, filter)

        if (content.timeMode == "complete") {
            (findChildView(R.id.view_effect_position) as ViewEffectPosition?)?.beanEffectPositionWhole =
                beanEffectPosition
            (findChildView(R.id.vv_media) as VideoView).queueEvent(
                SetEffectCompleteTask(findChildView(R.id.vv_media) as VideoView,
                    filter
                )
            )
            if (((findChildView(R.id.vv_media) as VideoView)).renderMode == 1) {
                ((findChildView(R.id.vv_media) as VideoView)).requestRender()
            }
        } else {
            (findChildView(R.id.view_effect_position) as ViewEffectPosition?)?.beanEffectPositionSection?.add(
                beanEffectPosition
            )
            (findChildView(R.id.vv_media) as VideoView).queueEvent(
                AddEffectTask(findChildView(R.id.vv_media) as VideoView,filter)
            )
            // Both maps are keyed by the packageName argument, so a later section effect with the
            // same name overwrites both entries.
            audioTracks[packageName] = filter
            effectPositionCache[packageName] = beanEffectPosition
        }
        (findChildView(R.id.view_effect_position) as ViewEffectPosition).invalidate()

        filterUseCacheList.add(FilterWrapper(filter,content,true))

        if (currentFragment?.shouldLoad() == true) {
            player?.resumePlayback()
        }
    }
}
