package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.net.Uri
import app.analytics2.AndroidUtils
import app.share.ShareApp

/**
 * Shares the saved media (activity.mediaUri) of type [mime] to one app: kind 0 Instagram,
 * 1 Facebook, 2 TikTok, 3 Snapchat. When the app is not installed its store page is opened.
 */
class ShareActionRunnable(val kind: Int, val activity: ActivityMediaEdit, val mime: String) : Runnable {
    override fun run() {
        val target = when (kind) {
            0 -> ShareApp("com.instagram.android", "ins")
            1 -> ShareApp("com.facebook.katana", "fb")
            2 -> ShareApp("com.zhiliaoapp.musically", "tiktok")
            else -> ShareApp("com.snapchat.android", "snapchat")
        }
        val installed = AndroidUtils.isPackageInstalled(activity, target.packageName)
        activity.trackShareClick(if (installed) target else null, target.buttonName)
        if (!installed) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + target.packageName))
            )
            return
        }
        val uri = activity.mediaUri ?: return
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = mime
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.setPackage(target.packageName)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }
}
