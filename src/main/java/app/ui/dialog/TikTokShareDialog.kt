/*
 * Same flow as InsShareDialog, but with its own layout, view ids, bundled clip and follow_source
 * value: a full-screen dialog loops a video while cancel and follow taps are logged. The lazily
 * built player is bound to the PlayerView and starts preparing in init. Dismissal pauses and stops
 * it and lets an ActivityMediaEdit host resume playback, and show prepares it again and turns on
 * the host's auto-save flag. The follow tap reports to the listener through onDeselected.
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

@Suppress("unused", "MemberVisibilityCanBePrivate")
class TikTokShareDialog(
    private val mContext: Context,
    theme: Int = R.style.dialog_share_ins_fullscreen
) : Dialog(mContext, theme), DialogInterface.OnDismissListener, View.OnClickListener {

    var listener: SelectionListener? = null
    /**
     * The first access is the PlayerView assignment in init, so the player exists from
     * construction and the same instance is reused across every show and dismiss.
     */
    private val player by lazy {
        SimpleExoPlayer.Builder(context).build().apply {
            val relay = PlayerEventRelay()
            addListener(relay)
        }
    }
    val rightText: TextView
    private val playerView: PlayerView

    /**
     * rightText and playerView are non-null vals, so both must be assigned here; a layout missing
     * either id fails at construction.
     */
    init {
        val contentView = View.inflate(context, R.layout.dialog_share_tiktok, null)
        setContentView(contentView)
        rightText = contentView.findViewById(R.id.tv_share_tiktok_right)
        setOnDismissListener(this)
        contentView.findViewById<View>(R.id.iv_share_tiktok_cancel).setOnClickListener(this)
        contentView.findViewById<View>(R.id.iv_share_action_bg).setOnClickListener(this)
        playerView = contentView.findViewById(R.id.pv_share_tiktok)
        playerView.player = player
        player.playWhenReady = true
        // With playWhenReady already true, prepare starts the single looping item as soon as it is
        // buffered, before the dialog has been shown.
        player.setRepeatMode(Player.REPEAT_MODE_ONE)
        player.setMediaItem(MediaItem.fromUri("file:///android_asset/Sakura_9PihSzHPbv.mp4"))
        player.prepare()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both buttons log the same event name and differ only in the type value.
            R.id.iv_share_tiktok_cancel -> {
                EventTracker.trackEvent(
                    "ins_follow_click",
                    mContext,
                    "type", "cancel",
                    "follow_source", "TikTok"
                )
                dismiss()
            }
            R.id.iv_share_action_bg -> {
                EventTracker.trackEvent(
                    "ins_follow_click",
                    mContext,
                    "type", "follow",
                    "follow_source", "TikTok"
                )
                // The dialog stays open after follow, and if no listener is set the tap only logs
                // the event.
                listener?.onDeselected()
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
        // Reached on every dismissal, cancel included, handing playback back to an
        // ActivityMediaEdit host.
        if (mContext is ActivityMediaEdit) {
            (mContext as ActivityMediaEdit).resumePlayback()
        }
    }

    override fun show() {
        // System UI and window animation are applied before super.show so the window appears with
        // them in effect.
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
