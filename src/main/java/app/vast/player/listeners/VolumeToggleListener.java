/*
 * Click handler for the mute button. It flips the view's muted flag g, tells the view's listener c
 * of the new state, and sets the MediaPlayer volume to 0 or 1 on both channels. The button icon is
 * then set from the resulting flag.
 */
package app.vast.player.listeners;

import android.media.MediaPlayer;
import android.view.View;

import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.video.R;
import com.pubmatic.sdk.video.player.POBVideoPlayerController;
import com.pubmatic.sdk.video.player.POBVideoPlayerView;

public class VolumeToggleListener implements View.OnClickListener {
    public final POBVideoPlayerController controller;

    public VolumeToggleListener(POBVideoPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        // controller.a is null when no player view is attached, and then the click does nothing.
        // Otherwise it must be a POBVideoPlayerView, because of the casts.
        PlayerViewContract playerView = controller.a;
        if (playerView != null) {
            // mute is the opposite of the current flag, so each click toggles it.
            boolean mute = !((POBVideoPlayerView) playerView).g;
            POBVideoPlayerView view1 = (POBVideoPlayerView) playerView;
            if (mute) {
                POBVideoPlayerView.a listener = view1.c;
                // The listener hears the new state even when no MediaPlayer exists.
                if (listener != null) {
                    listener.b(true);
                }
                MediaPlayer mediaPlayer = view1.b_3;
                // g changes only when a MediaPlayer exists, so with no player the flag and the
                // icon stay as they were.
                if (mediaPlayer != null) {
                    view1.g = true;
                    mediaPlayer.setVolume(0.0F, 0.0F);
                } else {
                    POBLog.warn("POBVideoPlayerView", "Media player is null");
                }
            } else {
                POBVideoPlayerView.a listener = view1.c;
                if (listener != null) {
                    listener.b(false);
                }
                MediaPlayer mediaPlayer = view1.b_3;
                if (mediaPlayer != null) {
                    view1.g = false;
                    mediaPlayer.setVolume(1.0F, 1.0F);
                } else {
                    POBLog.warn("POBVideoPlayerView", "Media player is null");
                }
            }
            // g is read after the update: volume-off shows when muted, volume-up otherwise.
            controller.c.setImageResource(((POBVideoPlayerView) controller.a).g ?
                    R.drawable.ic_volume_off_black_24dp : R.drawable.ic_volume_up_black_24dp);
        }
    }
}
