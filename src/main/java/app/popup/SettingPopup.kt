/*
 * Builds a full-width settings sheet from the pop_setting layout and turns each row or icon tap
 * into an analytics event plus an action. The constructor registers this popup as the single click
 * listener for every clickable view, so onClick dispatches on the view id. The restore row passes
 * control to the hosting Context only when it implements ReadyListener. The other rows open a
 * support email, a web page, or a social app through AndroidUtils. While the restore progress view
 * is visible, all taps are ignored, so whatever starts a restore must toggle that view's
 * visibility.
 */
package app.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.editor.listener.ReadyListener
import com.video.editor.filto.R

class SettingPopup(mContext: Context) : PopupWindow(mContext), View.OnClickListener{


    /**
     * Kept so onClick can pass the host to analytics and AndroidUtils and test it for
     * ReadyListener.
     */
    val context: Context = mContext

    /**
     * Progress indicator inside the layout that onClick reads as a busy flag; nothing in this
     * class changes its visibility.
     */
    val restoreProgress: View

    init{
        // Inflated without a parent because the popup supplies the window; each !! below throws
        // during construction if the layout lacks that id.
        val view = LayoutInflater.from(mContext).inflate(R.layout.pop_setting, null)
        restoreProgress = view.findViewById<View>(R.id.pb_setting_restore)!!
        view.findViewById<View>(R.id.rl_setting_restore)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.rl_setting_feedback)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.rl_setting_terms_of_use)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.rl_setting_privacy_policy)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.rl_setting_copyright)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.iv_setting_ins)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.iv_setting_fb)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.iv_setting_youtube)!!.setOnClickListener(this)
        val versionTv = view.findViewById<TextView>(R.id.tv_setting_version)!!
        // The version text is a literal formatted into the label rather than read from package
        // info, so a version change elsewhere leaves this label as it is.
        val versionStr = String.format("LUMACUT V%s", "2.2.5")
        versionTv.text = versionStr

        contentView = view

        // With clipping off, the window may extend past the screen bounds.
        isClippingEnabled = false

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        animationStyle = R.style.anim_pop_setting
        // No window background, so only the inflated layout draws.
        setBackgroundDrawable(null)
    }
    
    override fun onClick(v: View) {
        // Ignore clicks while a restore is in progress
        if (restoreProgress.visibility == View.VISIBLE){
            return
        }
        when (v.id) {
            // The restore tap is logged first and then forwarded only if the host Context
            // implements ReadyListener; with any other host the tap just logs.
            R.id.rl_setting_restore -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "restore")
                val seriousContext = context
                if (seriousContext is ReadyListener) {
                    seriousContext.onReady()
                }
            }
            R.id.rl_setting_feedback -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "feedback")
                // Feedback opens a support email; the three text rows below each open a fixed web
                // page and leave the popup showing.
                AndroidUtils.sendSupportEmail(context)
            }
            R.id.rl_setting_terms_of_use -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "terms")
                AndroidUtils.openUrl("http://media.lumacut.example/termsofuse.html", context)
            }
            R.id.rl_setting_privacy_policy -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "policy")
                AndroidUtils.openUrl("http://media.lumacut.example/privacypolicy.html", context)
            }
            R.id.rl_setting_copyright -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "copyright")
                AndroidUtils.openUrl("http://cdn.lumacut.example/file/OSL.html", context)
            }
            // Each social icon passes a package name, an app link and a browser link to
            // openAppOrBrowser; for Instagram and YouTube the two links are identical.
            R.id.iv_setting_fb -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "setting_fb")
                AndroidUtils.openAppOrBrowser(context, "com.facebook.katana", "fb://facewebmodal/f?href=https://www.facebook.com/lumacutapp", "https://www.facebook.com/lumacutapp")
            }
            R.id.iv_setting_ins -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "setting_ins")
                AndroidUtils.openAppOrBrowser(context, "com.instagram.android", "http://instagram.com/_u/lumacut_app", "http://instagram.com/_u/lumacut_app")
            }
            R.id.iv_setting_youtube -> {
                EventTracker.trackEvent("setting_click", context, "click_butn", "setting_youtube")
                AndroidUtils.openAppOrBrowser(context, "com.google.android.youtube", "https://www.youtube.com/channel/YOUR_CHANNEL_ID", "https://www.youtube.com/channel/YOUR_CHANNEL_ID")
            }
            else -> {
            }
        }
    }

}
