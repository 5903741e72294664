/*
 * Groups Android helpers for logging, package checks, intent launching, system UI flags, the
 * clipboard, bitmap cleanup and export paths. The path helpers share one layout under the app's
 * files directory. getMediaDir and getResourceDir create the per-id or per-package parent folder
 * on demand, and getGiphyPath, getFilterJsonPath and isFilterReady build on them. Callers
 * therefore get consistent names without creating the leaf files themselves. The two fit helpers
 * scale content to fit a target rect while keeping its aspect ratio.
 */
package app.analytics2

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.util.Size
import android.util.TypedValue
import android.view.View
import android.view.Window
import app.analytics.EventTracker
import app.share.ShareState
import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.video.editor.filto.R
import java.io.File
import java.util.LinkedList
import kotlin.math.min

object AndroidUtils {
    // Logs only when debug output is enabled.
    @JvmStatic
    @JvmOverloads
    fun logTagged(tag: String = "CJY==", msg: Any) {
        if (ShareState.enabled) {
            Log.e(tag, msg.toString())
        }
    }

    @JvmStatic
    fun logMessage(m: Any) {
        logTagged(msg = m)
    }

    fun isPackageInstalled(
        context: Context,
        pkgName: String
    ): Boolean {
        // An empty name is rejected before asking the package manager.
        if (pkgName.isEmpty()) {
            return false
        } else {
            var packageInfo: PackageInfo?
            try {
                // getPackageInfo throws when the package is not visible or not installed, so the
                // catch turns that case into false.
                packageInfo = context.packageManager.getPackageInfo(
                    pkgName,
                    0
                )
            } catch (e: Exception) {
                packageInfo = null
            }

            return packageInfo != null
        }
    }

    @JvmStatic
    fun dpToPx(input: Float): Float {
        // Uses the system display metrics rather than a Context, so at density 2.0 an input of 8
        // gives 16.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            input, Resources.getSystem()
                .getDisplayMetrics()
        )
    }

    @JvmStatic
    fun getMediaDir(mediaId: String): String {
        // For mediaId "abc" this is filesDir/abc; mkdir creates only this one level, since
        // filesDir itself already exists.
        val dir = File(
            ZApp.instance.getFilesDir()
                .getAbsolutePath() + File.separator + mediaId
        )
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir.getAbsolutePath()
    }

    @JvmStatic
    fun getGiphyPath(mediaId: String): String {
        // For mediaId "abc" the result is filesDir/abc/abc_giphy.gif; the gif file itself is not
        // created here.
        return (getMediaDir(mediaId) + File.separator + mediaId + "_giphy.gif")
    }

    fun isFilterReady(item: BeanEditContent): Boolean {
        // getResourceDir creates the package folder but not the "_res" folder, so a missing folder
        // or a missing filter.json both mean the filter is not ready.
        val resDir = File(getResourceDir(item))
        if (!resDir.exists()) {
            return false
        }
        val jsonFileExist =
            File(resDir, "filter.json").exists()
        if (!jsonFileExist) {
            return false
        }
        return true
    }

    @JvmStatic
    fun getFilterJsonPath(item: BeanEditContent): String {
        return (getResourceDir(item) + File.separator
                + "filter.json")
    }

    @JvmStatic
    fun getResourceDir(item: BeanEditContent): String {
        // For packageName "p" and defaultText "t" the result is filesDir/p/t_res; only filesDir/p
        // is created here.
        val parent =
            File(
                ZApp.instance.getFilesDir()
                    .getAbsolutePath() + File.separator + item.packageName
            )
        if (!parent.exists()) {
            parent.mkdir()
        }
        val dir =
            File(
                parent.getAbsolutePath() + File.separator + item.defaultText
                        + "_res"
            )
        return dir.getAbsolutePath()
    }

    @JvmStatic
    fun getExportPath(context: Context, name: String): String {
        // On API 30 and above the export goes to a "Filto" folder inside the app-specific pictures
        // directory; older versions use a "filto" folder at the root of shared external storage.
        if (Build.VERSION.SDK_INT >= 30) {
            val picturelDir=context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)
            val outDir = File(picturelDir, "Filto")
            if(!outDir.exists()){
                outDir.mkdirs()
            }
            return outDir.absolutePath + File.separator + name
        } else {
            val dir = File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + File.separator + "filto"
            )
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return (dir.getAbsolutePath() + File.separator + name)
        }

    }

    fun recycleBitmaps(vararg bitmap: Bitmap?) {
        for (item in bitmap) {
            // Null entries and bitmaps that are already recycled are skipped, so the same bitmap
            // may be passed more than once.
            if (item != null && !item.isRecycled()) {
                item.recycle()
            }
        }
    }

    @JvmStatic
    fun getMimeType(path: String?): String {
        var type = ""
        // A null or empty path gives an empty string, as does any unmatched suffix.
        if ((path == null) || ((path.length == 0))) {
            return type
        }
        // Matching is a case-sensitive suffix test without a dot, so "clip.mp4" gives video/mp4
        // while "IMG.JPG" gives an empty string.
        if (path.endsWith("mp4")) {
            type = "video/mp4"
        } else if (path.endsWith("png")) {
            type = "image/png"
        } else if (path.endsWith("jpg")) {
            type = "image/jpeg"
        } else if (path.endsWith("jpeg")) {
            type = "image/jpeg"
        }
        return type
    }


    fun sendSupportEmail(context: Context) {
        val share = Intent(Intent.ACTION_SEND)

        val distinctID = EventTracker.getSdk(context).distinctId
        // The body ends with a bracketed line holding a fixed string, the OS release, the device
        // model and the tracker's distinct id.
        val deviceInfo = String.format(
            "(FILTO %s on Android running with Android %s,device %s)(%s)",
            "2.2.5",
            Build.VERSION.RELEASE, Build.MODEL, distinctID
        )
        val emailTip1 = context.getString(R.string.email_content_1)
        val emailTip2 = context.getString(R.string.email_content_2)
        val emailTip3 = context.getString(R.string.email_content_3)
        val body = emailTip1 + "\r\n" + emailTip2 + "\r\n" + emailTip3 + "\r\n" + deviceInfo
        if (body.length > 0) {
            share.type = "text/plain"
        } else {
            share.type = "application/octet-stream"
        }
        val receiverEmail =
            arrayOf<String>(context.getString(R.string.supportemail_address))
        share.putExtra(Intent.EXTRA_EMAIL, receiverEmail)
        share.putExtra(
            Intent.EXTRA_SUBJECT,
            context.getString(R.string.supportemail_subject)
        )
        share.putExtra(
            Intent.EXTRA_TEXT, body
        )
        // No new-task flag is set, so the context should be an Activity.
        context.startActivity(
            Intent.createChooser(
                share, context.getString(R.string.send_email)
            )
        )
    }

    fun openUrl(url: String, context: Context) {
        try {
            val browerIntent = Intent(Intent.ACTION_VIEW)
            browerIntent.setData(Uri.parse(url))
            // The new-task flag allows this to start from a non-Activity context; a missing
            // browser or a bad URI is silently ignored.
            browerIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(browerIntent)
        } catch (ignore: Exception) {
        }
    }

    fun hideSystemUi(activity: Activity) {
        val window = activity.window
        val decorView = window.decorView
        // These flags hide the navigation bar and lay content out behind it. Immersive-sticky lets
        // a swipe reveal the bar briefly before it hides again. The status bar is left alone.
        val visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        decorView.systemUiVisibility = visibility
    }

    fun hideWindowSystemUi(window: Window?) {
        // A null window is a no-op; otherwise it applies the same flags as hideSystemUi.
        if (window == null) {
            return
        }
        if (window.decorView != null) {
            //隐藏虚拟按键
            val decorView = window.decorView
            val visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            decorView.systemUiVisibility = visibility
        }
    }

    val lazyLanguages =
        lazy {
            val result: LinkedList<String?> =
                LinkedList<String?>()
            result.add("de")
            result.add("es")
            result.add("fr")
            result.add("en")
            result.add("zh-Hant")
            result.add("fr")
            result.add("it")
            result.add("ru")
            result.add("ja")
            result
        }

    @JvmStatic
    fun copyTagToClipboard(context: Context) {
        try {
            val cm: ClipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", context.getString(R.string.test_tag)))
        } catch (e: Exception) {
            // Failures are only visible when ShareState.enabled turns logging on.
            logMessage("copy tag error " + e)
        }
    }

    // Opens the link in the given app, falling back to the browser link.
    fun openAppOrBrowser(
        context: Context,
        pckName: String,
        appUrl: String,
        browserUrl: String
    ) {
        try {
            var browerIntent = Intent(Intent.ACTION_VIEW, Uri.parse(appUrl))
            // Restricting the intent to pckName makes startActivity throw when that app is absent,
            // which sends control to the browser fallback below.
            browerIntent.setPackage(pckName)
            context.startActivity(browerIntent)
            // Returning here keeps the browser from also opening when the app launch succeeds.
            return
        } catch (ignore: Exception) {
        }
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl))
            )
        } catch (ignore: Exception) {
        }

    }

    fun deleteConvertCache(context: Context) {
        try {

            // Only this one fixed file in the cache directory is removed; errors are swallowed.
            var path = context.cacheDir.absolutePath + File.separator + "photo_convert_cache.mp4"
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        } catch (e: java.lang.Exception) {

        }

    }

    // Scales the content size to fit inside the rect, keeping its aspect ratio and centering it.
    @JvmStatic
    fun fitRectInside(contentW: Float, contentH: Float, insideRect: RectF): RectF {
        val wRatio = insideRect.width() / contentW
        val hRatio = insideRect.height() / contentH
        // With both ratios at exactly 1, the same RectF instance is returned instead of a copy.
        if (wRatio == 1F && hRatio == 1F) {
            return insideRect
        } else {
            // The smaller ratio keeps both sides inside the rect. For example, 200x100 content in
            // a 400x400 rect gives ratios 2 and 4, so the ratio is 2, the size is 400x200 and the
            // result is (0, 100, 400, 300).
            val ratio = min(wRatio, hRatio)
            val nW = contentW * ratio
            val nH = contentH * ratio
            // Offsets are taken from the rect's width and height only, so insideRect.left and
            // insideRect.top are not added to the result.
            val nL = (insideRect.width() - nW) / 2F
            val nT = (insideRect.height() - nH) / 2F
            return RectF(nL, nT, nL + nW, nT + nH)
        }
    }

    @JvmStatic
    fun fitSizeInside(originalSize: Size, insideRect: RectF): RectF {
        val w = originalSize.width
        val h = originalSize.height
        // The Size fields are ints, but dividing a float width by them keeps the ratio in floating
        // point; the placement math then matches fitRectInside.
        val wRatio = insideRect.width() / w
        val hRatio = insideRect.height() / h
        if (wRatio == 1F && hRatio == 1F) {
            return insideRect
        } else {
            val ratio = min(wRatio, hRatio)
            val nW = w * ratio
            val nH = h * ratio
            val nL = (insideRect.width() - nW) / 2F
            val nT = (insideRect.height() - nH) / 2F
            return RectF(nL, nT, nL + nW, nT + nH)
        }
    }
}
