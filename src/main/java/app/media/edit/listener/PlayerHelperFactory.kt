/*
 * Each call builds a new MediaHolder for the activity and hands it the activity's player as it is
 * at call time.
 */
package app.media.edit.listener

import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import app.ui.holder.MediaHolder

class PlayerHelperFactory(private val activity: ActivityMediaEdit) : () -> MediaHolder {

    override fun invoke(): MediaHolder {
        val result = MediaHolder(activity)
        result.player = activity.player
        return result
    }

}
