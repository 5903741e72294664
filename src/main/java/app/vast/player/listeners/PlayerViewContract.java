/*
 * The player-view surface the controller uses: controller view, playback state, media duration and
 * the auto-play-on-foreground flag. VolumeToggleListener and VideoRenderer cast instances to
 * POBVideoPlayerView.
 */
package app.vast.player.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pubmatic.sdk.video.player.POBPlayerController;
import com.pubmatic.sdk.video.player.POBVideoPlayerView;

public interface PlayerViewContract {
    @Nullable
    POBPlayerController getControllerView();

    /**
     * Never null; VideoRenderer.destroy checks it against COMPLETE to choose between the close
     * events and SKIP.
     */
    @NonNull
    POBVideoPlayerView.e_2 getPlayerState();

    int getMediaDuration();

    void setAutoPlayOnForeground(boolean autoPlayOnForeground);
}
