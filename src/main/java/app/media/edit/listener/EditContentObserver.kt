/*
 * Routes edit-content changes depending on whether the activity's current fragment is showing.
 * When no fragment is visible, non-null content clears the filter effect LiveData. Null content
 * resets the activity's filter state and queues a clear task on the video view. When a fragment is
 * visible, the content is recorded in the history and as the current edit, and then applied by a
 * coroutine.
 */
package app.media.edit.listener

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.media.VideoView

import app.video.effect.ClearCommonTask

import kotlinx.coroutines.launch

class EditContentObserver(private val activity: ActivityMediaEdit) : Observer<BeanEditContent?> {

    override fun onChanged(editContent: BeanEditContent?) {
        val fragment = activity.currentFragment
        if (fragment == null || !fragment.isVisible) {
            if (editContent != null) {
                activity.filterViewModel.effect.postValue(null)
            } else {
                activity.currentFilterName = ""
                activity.isDynamicFilter = false
                activity.isBackPressed = false
                activity.filterEdited = false
                activity.updatePlaybackState()

                val videoView = activity.findViewById<VideoView>(R.id.vv_media)
                videoView.queueEvent(ClearCommonTask(videoView))
                // A render is requested only when renderMode equals 1.
                if (videoView.renderMode == 1) {
                    videoView.requestRender()
                }
            }
            return
        }
        activity.historyContents.add(editContent)
        activity.editContent = editContent

        // lifecycleScope ties the filter coroutine to the activity's lifecycle, so it is cancelled
        // when the activity is destroyed.
        with(activity.lifecycleScope) {
            launch { ApplyFilterCoroutine(activity, editContent).run() }
        }
    }

}
