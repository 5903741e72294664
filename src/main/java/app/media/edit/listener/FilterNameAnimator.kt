/*
 * Shows the name of a newly applied filter and installs its effect on the VideoView, and does
 * nothing when the effect is null. It first records the filter, the edited flag and the package
 * name on the activity. It then resets and fills the tv_display label, slides it in and chains
 * DisplayFadeOutTask at the end of the slide. Finally it reports the selection and queues
 * SetCommonTask on the view's event queue.
 */
package app.media.edit.listener

import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import app.gpu.overlay.EffectFilter
import app.video.effect.SetCommonTask
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.media.VideoView

class FilterNameAnimator(
    val effectFilter: EffectFilter?,
    val contentBean: BeanEditContent,
    val coroutine: ApplyFilterCoroutine
) : Runnable {
    override fun run() {
        if (effectFilter != null) {
            coroutine.activity.selectedFilter = effectFilter
            coroutine.activity.filterEdited = true
            // packageName must be non-null here, or the !! throws before any view changes.
            coroutine.activity.currentFilterName = contentBean.packageName!!
            // Cancelling first stops an earlier slide or fade, which could otherwise override the
            // alpha and position reset below.
            coroutine.activity.findViewById<TextView>(R.id.tv_display).animate().cancel()
            coroutine.activity.findViewById<TextView>(R.id.tv_display).alpha = 1f
            coroutine.activity.findViewById<TextView>(R.id.tv_display).translationX = 0f
            // For example, presentationName "Warm" and adapterSequence 7 give "Warm" with "#07" on
            // a second line; numbers above 99 print all of their digits.
            coroutine.activity.findViewById<TextView>(R.id.tv_display).text = String.format(
                "%s\n#%02d",
                contentBean.presentationName,
                contentBean.adapterSequence
            )
            coroutine.activity.findViewById<TextView>(R.id.tv_display).animate()
                .translationX(coroutine.activity.defaultPaddingPx)
                .setDuration(200).setStartDelay(0)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction(
                    DisplayFadeOutTask(
                        coroutine.activity
                    )
                )
                .start()
            ActivityMediaEdit.handleContentSelected(coroutine.activity, contentBean, null)


            val videoView = coroutine.activity.findViewById<VideoView>(R.id.vv_media)
            videoView.queueEvent(
                SetCommonTask(
                    videoView,
                    effectFilter
                )
            )

            // This uses the same render condition as the clear path in ApplyFilterCoroutine.
            if (videoView.renderMode == 1) {
                videoView.requestRender()
            }
        }
    }
}
