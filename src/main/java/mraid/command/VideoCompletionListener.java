/*
 * On media playback completion, sets the given activity's d field to true; nothing else happens
 * when playback completes.
 */
package mraid.command;

import android.media.MediaPlayer;

import com.pubmatic.sdk.webrendering.mraid.POBVideoPlayerActivity;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final POBVideoPlayerActivity activity;

    public VideoCompletionListener(POBVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.d = true;
    }
}
