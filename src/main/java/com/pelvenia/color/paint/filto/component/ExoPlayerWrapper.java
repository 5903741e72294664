/*
 * Wraps an ExoPlayer for one media URL that draws to a given Surface, with the hosting lifecycle
 * driving it: ON_RESUME plays, ON_PAUSE pauses and ON_DESTROY releases it. The constructor sets
 * unbounded trim and clip bounds, then builds and prepares the player. Listeners attached in
 * initPlayer report icon changes, the first video size, end-of-playback seeks, errors and
 * per-frame progress to the PlaybackListener, posting UI work to the main thread. The
 * playWhenReady field gates resuming: after suspendPlayback, lifecycle resumes do nothing until
 * resumePlayback sets it again.
 */
package com.pelvenia.color.paint.filto.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.exoplayer2.video.VideoListener;
import com.video.editor.filto.R;

import app.analytics.EventTracker;
import app.analytics2.AndroidUtils;
import app.editor.listener.PlaybackListener;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 *     通过生命周期控制播放器的播放
 */
public class ExoPlayerWrapper implements LifecycleObserver {
    public SimpleExoPlayer player;
    public Context context;
    public String mediaUrl;
    /**
     * Presentation time in microseconds of the frame about to render, written on the playback
     * thread by the frame metadata listener.
     */
    public long lastPosition;
    /**
     * When nonzero, seekToFraction scales by this instead of clipDuration.
     */
    public long totalDuration;
    /**
     * trimStart and trimEnd are the bounds setClipping(false) applies.
     */
    public long trimStart;
    public long trimEnd;
    public long pendingSeek;
    public long pendingSeekEnd;

    /**
     * clipStart and clipEnd are the bounds setClipping(true) applies.
     */
    public long clipStart;
    public long clipEnd;
    /**
     * Fallback length in milliseconds for seekToFraction and for an end-of-playback seek when the
     * item has no clip end.
     */
    public long clipDuration;

    public PlaybackListener listener;
    /**
     * Once true, a player error no longer triggers onPlayStop.
     */
    public boolean firstFrameRendered;
    /**
     * Makes sure the listener receives only the first video size the player reports.
     */
    public boolean videoSizeReported;
    /**
     * Stored only; the player's repeat mode stays OFF, and at the end of playback this flag
     * decides whether the listener is asked to seek.
     */
    public boolean repeating;

    public ImageView playButton;

    /**
     * Gate checked by play(); false after suspendPlayback.
     */
    public boolean playWhenReady = true;

    public TextView timeView;

    /**
     * Minutes wrap past an hour: 3,725,000 ms (1h 2m 5s) formats as "02:05".
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);

    /**
     * Its pending posts are cleared on destroy so none run against a released player.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public ExoPlayerWrapper(Context context, String mediaUrl, long duration, TextView tView, PlaybackListener listener, Surface surface, ImageView playButton) {
        this.context = context;
        this.mediaUrl = mediaUrl;
        this.listener = listener;
        this.playButton = playButton;
        clipDuration = duration;
        trimStart = clipStart = 0;
        // Long.MIN_VALUE is ExoPlayer's end-of-source marker, so a clip end of this value means no
        // end bound.
        trimEnd = clipEnd = Long.MIN_VALUE;
        pendingSeek = 0L;
        pendingSeekEnd = Long.MIN_VALUE;
        timeView = tView;
        // durations are formatted as elapsed time, not as a local clock time
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Runs last because initPlayer reads context, mediaUrl, listener and playButton.
        initPlayer(surface);
    }

    public final void setClipping(boolean clip) {
        MediaItem item = player.getCurrentMediaItem();
        if (item != null) {
            // Stops and resets the player before the rebuilt item replaces the current one; does
            // nothing if no item is loaded.
            player.stop(true);

            MediaItem newItem;
            if (clip) {
                MediaItem.Builder builder = item.buildUpon();
                builder.setClipStartPositionMs( clipStart);
                builder.setClipEndPositionMs(clipEnd);
                newItem = builder.build();
            } else {
                MediaItem.Builder builder = item.buildUpon();
                builder.setClipStartPositionMs(trimStart);
                builder.setClipEndPositionMs(trimEnd);
                newItem = builder.build();
            }
            // resetPosition true restarts playback at the new clip start, not at the old position.
            player.setMediaItems(Collections.singletonList(newItem), true);
            player.prepare();
        }
    }

    public void initPlayer(Surface surface) {
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);
        builder.setSeekParameters(SeekParameters.DEFAULT);
        player = builder.build();
        // repeating is still false here; this only forces repeat mode OFF.
        setRepeat(repeating);
        player.setPlayWhenReady(true);

        // Any player access off its thread now throws, so the callbacks below read player state
        // only inside main-thread posts.
        player.setThrowsWhenUsingWrongThread(true);
        VideoListener mVideoSizeListener = new VideoListener() {

            @Override
            public void onRenderedFirstFrame() {
                ExoPlayerWrapper.this.firstFrameRendered = true;
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                if (!videoSizeReported) {
                    videoSizeReported = true;
                    listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                }
            }
        };
        player.addVideoListener(mVideoSizeListener);
        Player.EventListener eventListener = new Player.EventListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // The play button and listener are touched on the main thread.
                mainHandler.post(() -> {
                    if (playButton != null) {
                        if(isPlaying) {
                            playButton.setImageResource(R.drawable.filto_android100_51);
                        } else {
                            if(null != listener) {
                                listener.onPlayStop();
                            }
                            playButton.setImageResource(R.drawable.filto_android100_26);
                        }
                    }
                });
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    // Clears play-when-ready so that re-preparing or seeking after the end doesn't
                    // restart playback by itself.
                    player.setPlayWhenReady(false);
                    if (repeating && listener != null) {
                        MediaItem item = player.getCurrentMediaItem();
                        if (item != null) {
                            long end = item.clippingProperties.endPositionMs;
                            // Converts milliseconds to microseconds for onSeek: a clip end of 5000
                            // ms becomes 5,000,000.
                            if (end == Long.MIN_VALUE) end = clipDuration;
                            listener.onSeek(end * 1000);
                        }
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                String errorMsg = error.getMessage();
                if(!TextUtils.isEmpty(errorMsg)) {
                    EventTracker.trackEvent("play_error", context, "cause", errorMsg);
                }
                // Errors before any frame has shown are treated as playback stopping.
                if(!firstFrameRendered) {
                    listener.onPlayStop();
                }
                AndroidUtils.logMessage("player error==" + error.getCause());
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                // Refreshes the duration label whenever the timeline changes, e.g. after
                // setClipping re-prepares.
                timeView.post(() -> timeView.setText(timeFormat.format(player.getDuration())));
            }
        };
        player.addListener(eventListener);
        VideoFrameMetadataListener mAudioProcessor =
                (position, info, sampledata,temp) -> {
                    // Runs on the playback thread for every frame; only the timestamp is stored
                    // here, and player reads are deferred to the main thread.
                    lastPosition = position;
                    mainHandler.post(() -> {
                        if(listener!=null){
                            long progress = player.getCurrentPosition();
                            // Fraction played: 2500 ms of 10000 ms gives 0.25.
                            float p = (1.f*progress)/player.getDuration();
                            listener.onPlayProgress(position, progress,p);
                        }
                    });
                };
        // report playback progress for every rendered frame
        player.setVideoFrameMetadataListener(mAudioProcessor);
        player.setMediaItem(MediaItem.fromUri(mediaUrl));
        player.setVideoSurface(surface);
        player.prepare();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean destroyed = false;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Lets other code check this flag after release, since the player reference is not
        // cleared.
        destroyed = true;
        if (player != null) {
            player.release();
        }
        // Drops queued progress and icon updates that would otherwise touch the released player.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears the gate first, so a later ON_RESUME will not restart playback.
     */
    public void suspendPlayback() {
        playWhenReady = false;
        pause();
    }

    public void resumePlayback() {
        AndroidUtils.logTagged("effectAll", "playWidthAutoResume");
        playWhenReady = true;
        play();
    }

    public void seekToFraction(float f) {
        BasePlayer player = this.player;
        if (player != null) {
            if(totalDuration != 0) {
                // Fraction f scales a duration in milliseconds: f = 0.5 with totalDuration 8000
                // seeks to 4000.
                player.seekTo((long) ((f * totalDuration)));
            } else {
                player.seekTo((long) ((f * clipDuration)));
            }
        }
    }

    /**
     * just stop video at the end
     */
    public void setRepeat(boolean _repeating) {
        repeating = _repeating;
        if (player != null) {
            // Repeat mode is forced OFF whatever the argument is.
            player.setRepeatMode(Player.REPEAT_MODE_OFF);

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        AndroidUtils.logTagged("effectAll", "pause==" + player.isPlaying());
        if (player != null) {
            if(player.isPlaying()) {
                player.setPlayWhenReady(false);
            } else {
                player.setPlayWhenReady(false);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void play() {
        AndroidUtils.logTagged("effectAll", "play==" + player.isPlaying());
        if (player != null) {
            // Resumes only when the player is not already playing and suspendPlayback has not
            // cleared the gate.
            if (!player.isPlaying() && playWhenReady) {
                player.setPlayWhenReady(true);
            }
        }
    }

}
