/*
 * Sets the home screen's retry area for one of two network cases. It hides the retry spinner and
 * resets the retry label text, then styles the label and the error description according to
 * netWeak.
 */
package app.media.edit.listener

import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityHome

class HomeRetryViewUpdater(private val home: ActivityHome, private val netWeak: Boolean) : Runnable {
    override fun run() {
        val pb_retry_loading = home.findViewById(R.id.pb_retry_loading) as ProgressBar
        pb_retry_loading.visibility = View.GONE
        val tv_retry = home.findViewById(R.id.tv_retry) as TextView
        val tv_home_net_error_des = home.findViewById(R.id.tv_home_net_error_des) as TextView
        tv_retry.setText(com.video.editor.filto.R.string.retry)
        // One flag picks the text color, background and description together, so the two styles
        // never mix.
        if (netWeak) {
            tv_retry.setTextColor(Color.parseColor("#B0B0B0"))
            tv_retry.setBackgroundResource(com.video.editor.filto.R.drawable.bg_home_net_weak)
            tv_home_net_error_des.setText(com.video.editor.filto.R.string.net_error)
        } else {
            tv_retry.setTextColor(Color.WHITE)
            tv_retry.setBackgroundResource(com.video.editor.filto.R.drawable.bg_home_net_error)
            tv_home_net_error_des.setText(com.video.editor.filto.R.string.net_weak)
        }
    }
}
