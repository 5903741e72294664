package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.view.View
import com.pelvenia.color.paint.filto.R

/**
 * kind 0: shares the saved media (activity.mediaUri) through the system chooser ("more").
 * kind 1: runs the save button, for the save guide.
 */
class ShareRunnable(val kind: Int, val activity: ActivityMediaEdit) : Runnable {
    override fun run() {
        if (kind == 1) {
            activity.onClick(activity.findViewById<View>(R.id.tv_edit_save))
            return
        }
        activity.trackShareClick(null, "more")
        val uri = activity.mediaUri ?: return
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = if (activity.mediaType.equals("video", true)) "video/*" else "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
