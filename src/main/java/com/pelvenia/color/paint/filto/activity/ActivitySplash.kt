/*
 * Runs the home screen: a looping splash video plays behind four tappable views, which open a
 * settings popup or a promo dialog, or just log an analytics event. The video source is the
 * bundled asset unless AdConfig.valentineMp4 names a remote file. In that case a copy in filesDir
 * with the same last path segment is played if it exists; otherwise the asset is played and a
 * background download starts. The player is built in onCreate, then attached and prepared once the
 * video surface exists. It pauses and resumes with the activity and is released in onDestroy.
 */
package com.pelvenia.color.paint.filto.activity

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.analytics.EventTracker
import app.analytics2.downloadFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.editor.listener.ReadyListener
import app.editor.listener.ScrollListener
import app.media.edit.listener.SplashPresenterProvider
import app.popup.SettingPopup
import app.prefs.store.AdConfig
import app.prefs.store.BaseConfig
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.ZApp
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import kotlinx.coroutines.GlobalScope
import java.io.File
import com.pelvenia.color.paint.filto.iap.PurchaseUtil

class ActivitySplash :
    BaseActivity(R.layout.activity_splash),
    View.OnClickListener,ScrollListener,
    ReadyListener{

    /**
     * Built on first use by onClick, onReady or onKeyDown. The provider's result is cast to
     * SettingPopup, so any other type throws ClassCastException at that first access.
     */
    private val settingDialog by lazy {
        SplashPresenterProvider(this).invoke() as SettingPopup
    }
    override fun onReady() {
        if(BaseConfig.subStatus2 ==1 ){
            return
        }
        // The spinner stays visible from before syncPurchases until after it returns; while it
        // shows, onKeyDown refuses to dismiss the popup.
        lifecycleScope.launch {
            settingDialog.restoreProgress.visibility = View.VISIBLE
            PurchaseUtil.syncPurchases()
            settingDialog.restoreProgress.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.v_setting_icon_holder->{
                // With Gravity.NO_GRAVITY and offset (0, 0), the popup is placed at the top-left
                // of the root container's window.
                val decorView = findViewById<ConstraintLayout>(R.id.cl_splash_container) as View
                EventTracker.trackPageView("setting_page", settingDialog.context)
                settingDialog.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0)
            }
            R.id.v_sub_icon_holder->{
                showPromoDialog(sourceType = "home_page", mediaType = "")
            }
            R.id.view_action_photo->{
                // Photo and video taps only record an add_media event with their source; nothing
                // else happens here.
                EventTracker.trackEvent(eventName = "add_media", page = this,"source","photo")
            }
            R.id.view_action_video->{
                EventTracker.trackEvent(eventName = "add_media", page = this,"source","video")
            }

        }
    }
    
override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)   
    EventTracker.trackPageView("home_page", this)
    findViewById<View>(R.id.view_action_photo).setOnClickListener(this)
    findViewById<View>(R.id.view_action_video).setOnClickListener(this)
    findViewById<View>(R.id.v_sub_icon_holder).setOnClickListener(this)
    findViewById<View>(R.id.v_setting_icon_holder).setOnClickListener(this)
    // 初始化ExoPlayer    
    player = SimpleExoPlayer.Builder(this).build()    
    player?.playWhenReady = true    
    player?.repeatMode = Player.REPEAT_MODE_ONE    
    // Example: a remote path ending in clip.mp4 is looked up locally as filesDir/clip.mp4.
    val mp4 = AdConfig.valentineMp4
    val uriString = if (mp4.isNullOrEmpty()) {
        "file:///android_asset/splash.mp4"
    }else {
        // Double-quote characters are removed before parsing, and the same stripped string is what
        // gets downloaded.
        val cleanMp4 = mp4.replace("\"", "")
        val uriTemp = Uri.parse(cleanMp4)
        val fileName = uriTemp.lastPathSegment
        val targetFilePath = "${ZApp.instance.filesDir.absolutePath}${File.separator}$fileName"
        val target = File(targetFilePath)
        val valid = target.exists()
        // Only existence is checked; if the file exists, its absolute path is played.
        val localVideoPath = if(!valid) null else target.absolutePath

        if(localVideoPath.isNullOrEmpty()){
            // Fall back to the bundled video while the remote one is fetched
            GlobalScope.launch(Dispatchers.IO) {
                downloadFile(cleanMp4)
            }
            "file:///android_asset/splash.mp4"
        }else{
            localVideoPath
        }
    }
    val mediaItem1 = MediaItem.fromUri(uriString)
    player?.setMediaItem(mediaItem1)

    val playerView = findViewById<PlayerView>(R.id.pv_splash)
    val videoSurfaceView = playerView?.videoSurfaceView
    if (videoSurfaceView is SurfaceView) {
        // The player is attached and prepared only from this callback. If the view is not a
        // SurfaceView, no callback is registered here.
        videoSurfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                val pv = findViewById<PlayerView>(R.id.pv_splash)
                pv.player = player
                player?.playWhenReady = true
                // This runs on every surfaceCreated, so a recreated surface prepares the player
                // again.
                player?.prepare()
            }
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }
            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }
        })
    }
    // When subStatus2 is 1, the subscription entry and its badge are hidden.
    if(BaseConfig.subStatus2 ==1 ){
        findViewById<View>(R.id.v_sub_icon_holder).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_sub_splash).visibility = View.GONE
        lifecycleScope.launch {

        }
    }
}
    private var player: ExoPlayer? = null
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the popup only when no purchase restore is in progress.
            if (settingDialog.isShowing && settingDialog.restoreProgress.visibility == View.GONE) {
                settingDialog.dismiss()
                return true
            }
            // Back is reported as consumed, so back never finishes this screen.
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        if (player?.isPlaying == true) {
            player?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // isPlaying is also false before the player is prepared, so the first onResume calls
        // play(), which sets playWhenReady.
        if (player?.isPlaying == false) {
            player?.play()
        }
    }


}
