/*
 * Switches the media picker screen into its loading state and then runs the media query. The
 * progress bar and the media group are shown and the permission layout is hidden before the query
 * starts, so the spinner is visible while it runs.
 */
package app.media.edit.listener

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.Group

import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaSelect

class MediaSelectLoader(private val activity: ActivityMediaSelect) {

    suspend fun load() {
        activity.findViewById<ProgressBar>(R.id.pb_media_query).visibility = View.VISIBLE
        activity.findViewById<LinearLayout>(R.id.ll_permission).visibility = View.GONE
        activity.findViewById<Group>(R.id.id_media_component_group).visibility = View.VISIBLE
        activity.queryMediaLibrary()
    }

}
