package app.ui.holder

import androidx.appcompat.app.AppCompatActivity
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper
import com.pelvenia.color.paint.filto.fragment.FragBase

/**
 * Plain holder of a nullable player wrapper and fragment; the activity argument is neither stored
 * nor used.
 */
class MediaHolder(activity: AppCompatActivity) {

    var player: ExoPlayerWrapper? = null
    var fragment: FragBase? = null

}
