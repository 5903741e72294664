package app.media.edit.listener

import android.net.Uri
import app.analytics2.UriPickListener
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit

class MediaUriCallback(private val activity: ActivityMediaEdit) : UriPickListener {
    override fun onUriPicked(uri: Uri) {
        // The first picked URI wins, and later picks are ignored while one is set.
        if (activity.mediaUri != null) {
            return
        }
        activity.mediaUri = uri
    }
}
