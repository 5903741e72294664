/*
 * Fades the tv_display text view to fully transparent over 250 ms, starting 1300 ms after run.
 */
package app.media.edit.listener

import android.widget.TextView
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit

class DisplayFadeOutTask(private val activity: ActivityMediaEdit) : Runnable {
    override fun run() {
        val textView = activity.findViewById(R.id.tv_display) as TextView
        val viewPropertyAnimator = textView.animate().alpha(0.0f).setDuration(250)
        // The delay still applies when set after animate(), because the animator only starts on
        // the next frame.
        viewPropertyAnimator.startDelay = 1300
    }
}
