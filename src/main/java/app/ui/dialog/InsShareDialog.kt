/*
 * Full-screen dialog that loops a bundled video above cancel and follow buttons, logging each tap
 * through EventTracker. The player is created lazily on its first use in init, which binds it to
 * the PlayerView and starts preparing, so the clip loads as soon as the dialog is built. Any
 * dismissal pauses and stops the player and lets an ActivityMediaEdit host resume its own
 * playback. show prepares the player again and turns on the host's auto-save flag.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.editor.listener.SelectionListener
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.video.editor.filto.R

class InsShareDialog(
    private val mContext: Context,
    theme: Int = R.style.dialog_share_ins_fullscreen
) : Dialog(mContext, theme), DialogInterface.OnDismissListener, View.OnClickListener {

    var listener: SelectionListener? = null
    /**
     * Built from the dialog's own context on first access, which is the PlayerView assignment in
     * init, so one player serves every show and dismiss cycle.
     */
    private val player by lazy {
        SimpleExoPlayer.Builder(context).build().apply {
            val forwarder = PlayerEventForwarder()
            addListener(forwarder)
        }
    }
    val rightText: TextView
    private val playerView: PlayerView

    init {
        val contentView = View.inflate(context, R.layout.dialog_share_ins, null)
        setContentView(contentView)
        rightText = contentView.findViewById(R.id.tv_share_ins_right)
        setOnDismissListener(this)
        contentView.findViewById<View>(R.id.iv_share_ins_cancel).setOnClickListener(this)
        contentView.findViewById<View>(R.id.iv_share_action_bg).setOnClickListener(this)
        playerView = contentView.findViewById(R.id.pv_share_ins)
        playerView.player = player
        player.playWhenReady = true
        // REPEAT_MODE_ONE loops the single item, and because playWhenReady is set before prepare,
        // playback begins once buffering ends, even before show is called.
        player.setRepeatMode(Player.REPEAT_MODE_ONE)
        player.setMediaItem(MediaItem.fromUri("file:///android_asset/share.mp4"))
        player.prepare()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_share_ins_cancel -> {
                EventTracker.trackEvent(
                    "ins_follow_click",
                    mContext,
                    "type", "cancel",
                    "follow_source", "ins"
                )
                dismiss()
            }
            R.id.iv_share_action_bg -> {
                EventTracker.trackEvent(
                    "ins_follow_click",
                    mContext,
                    "type", "follow",
                    "follow_source", "ins"
                )
                // Follow leaves the dialog open; closing it is left to the listener, and the tap
                // only logs the event if no listener is set.
                listener?.onSelected()
            }
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        if (player.isPlaying) {
            player.playWhenReady = false
        }
        // Stopping frees the decoders and the asset stream, and a player still preparing cannot
        // start behind the closed dialog. show prepares it again.
        player.stop()
        // This runs on every dismissal path, the cancel button included, and hands playback back
        // to an ActivityMediaEdit host.
        if (mContext is ActivityMediaEdit) {
            (mContext as ActivityMediaEdit).resumePlayback()
        }
    }

    override fun show() {
        // System UI is hidden and the window animation set before super.show, so the window
        // appears with both already applied.
        AndroidUtils.hideWindowSystemUi(window)
        window?.setWindowAnimations(R.style.anim_popupWindow_pro)
        super.show()
        if (mContext is ActivityMediaEdit) {
            (mContext as ActivityMediaEdit).isAutoSaveEnabled = true
        }
        // onDismiss stopped the player; a player that is already prepared ignores this.
        player.prepare()
        if (!player.isPlaying) {
            player.playWhenReady = true
        }
    }

}
