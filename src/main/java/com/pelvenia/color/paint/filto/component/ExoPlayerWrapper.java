package com.pelvenia.color.paint.filto.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import common.util.ImageLoader;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.video.editor.filto.R;

import app.analytics.EventTracker;
import app.analytics2.AndroidUtils;
import app.editor.listener.PlaybackListener;
import e.i.a.b.b3.t;
import e.i.a.b.b3.v;
import e.i.a.b.b3.w;
import e.i.a.b.b3.z;
import e.i.a.b.f2;
import e.i.a.b.g2;
import e.i.a.b.i2;
import e.i.a.b.j1;
import e.i.a.b.k1;
import e.i.a.b.m0_2;
import e.i.a.b.r1;
import e.i.a.b.t1;
import e.i.a.b.u1;
import e.i.a.b.v1;
import e.i.a.b.x1;
import e.i.a.b.x2.k;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 *     通过生命周期控制播放器的播放
 */
public class ExoPlayerWrapper implements LifecycleObserver {
    public g2 player;
    public Context context;
    public String mediaUrl;
    public long lastPosition;
    public long totalDuration;
    public long trimStart;
    public long trimEnd;
    public long pendingSeek;
    public long pendingSeekEnd;

    public long clipStart;
    public long clipEnd;
    public long clipDuration;

    public PlaybackListener listener;
    /**
     * Set by the first render callback and read by the error handler.
     */
    public boolean firstFrameRendered;
    public boolean videoSizeReported;
    public boolean repeating;

    public ImageView playButton;

    /**
     * Gates play(). While false, an ON_RESUME event does not restart playback.
     */
    public boolean playWhenReady = true;

    public TextView timeView;

    public SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public ExoPlayerWrapper(Context context, String mediaUrl, long duration, TextView tView, PlaybackListener listener, Surface surface, ImageView playButton) {
        this.context = context;
        this.mediaUrl = mediaUrl;
        this.listener = listener;
        this.playButton = playButton;
        clipDuration = duration;
        trimStart = clipStart = 0;
        // Long.MIN_VALUE marks an unset end; the end-of-playback handler checks for this value
        // before falling back to clipDuration.
        trimEnd = clipEnd = Long.MIN_VALUE;
        pendingSeek = 0L;
        pendingSeekEnd = Long.MIN_VALUE;
        timeView = tView;
        // durations are formatted as elapsed time, not as a local clock time
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        initPlayer(surface);
    }

    /**
     * Replaces the current item with a copy bounded by either the clip range or the trim range,
     * then prepares again. Does nothing when no item is loaded.
     */
    public final void setClipping(boolean clip) {
        j1 item = player.b();
        if (item != null) {
            player.l0(true);

            j1 newItem;
            if (clip) {
                j1.c builder = item.a();
                builder.c( clipStart);
                builder.b(clipEnd);
                newItem = builder.a();
            } else {
                j1.c builder = item.a();
                builder.c(trimStart);
                builder.b(trimEnd);
                newItem = builder.a();
            }
            player.r(Collections.singletonList(newItem), true);
            player.prepare();
        }
    }

    public void initPlayer(Surface surface) {
        g2.b builder = new g2.b(context);
        ImageLoader.checkState(!builder.t);
        builder.n = f2.c;
        player = builder.a();
        setRepeat(repeating);
        player.x(true);

        player.M = true;
        w mVideoSizeListener = new w() {

            @Override
            public void a() {
                ExoPlayerWrapper.this.firstFrameRendered = true;
            }

            @Override
            public void D(int width, int height) {
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Only the first size change is passed on; later changes, such as rotation or a
                // new stream, are ignored.
                if (!videoSizeReported) {
                    videoSizeReported = true;
                    listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                }
            }

            @Override
            public void c(z value) {
                v.d(this, value);
            }
        };
        player.h_3.add(mVideoSizeListener);
        u1.c eventListener = new u1.c() {
            @Override
            public void onAvailableCommandsChanged(u1.b availableCommands) {
                v1.a(this, availableCommands);
            }

            @Override
            public void onEvents(u1 player, u1.d events) {
                v1.b(this, player, events);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                v1.c(this, isLoading);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Posted to the main thread because it touches views. On every switch to not
                // playing, onPlayStart is called and the second icon is set.
                mainHandler.post(() -> {
                    if (playButton != null) {
                        if(isPlaying) {
                            playButton.setImageResource(R.drawable.filto_android100_51);
                        } else {
                            if(null != listener) {
                                listener.onPlayStart();
                            }
                            playButton.setImageResource(R.drawable.filto_android100_26);
                        }
                    }
                });
            }

            @Override
            @Deprecated
            public void onLoadingChanged(boolean isLoading) {
                v1.e(this, isLoading);
            }

            @Override
            public void onMediaItemTransition(@Nullable j1 mediaItem, int reason) {
                v1.f(this, mediaItem, reason);
            }

            @Override
            public void onMediaMetadataChanged(k1 mediaMetadata) {
                v1.g(this, mediaMetadata);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                v1.h(this, playWhenReady, reason);
            }

            @Override
            public void onPlaybackParametersChanged(t1 playbackParameters) {
                v1.i(this, playbackParameters);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // 4: playback ended
                if (playbackState == 4) {
                    player.x(false);
                    if (repeating && listener != null) {
                        j1 item = player.b();
                        if (item != null) {
                            long end = item.e_4.b;
                            if (end == Long.MIN_VALUE) end = clipDuration * 1000;
                            // If the item has no clip end (Long.MIN_VALUE), clipDuration scaled by
                            // 1000 stands in. The end is scaled by 1000 again before onSeek, so
                            // clipDuration 5000 gives end 5,000,000 and onSeek(5,000,000,000).
                            listener.onSeek(end * 1000);
                        }
                    }
                }
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                v1.k(this, playbackSuppressionReason);
            }

            @Override
            public void onPlayerError(r1 error) {
                String errorMsg = error.getMessage();
                // Errors with an empty or null message are logged but not tracked.
                if(!TextUtils.isEmpty(errorMsg)) {
                    EventTracker.trackEvent("play_error", context, "cause", errorMsg);
                }
                // onPlayStop is sent only while no frame has been rendered yet; later errors are
                // just logged.
                if(!firstFrameRendered) {
                    listener.onPlayStop();
                }
                AndroidUtils.logMessage("player error==" + error.getCause());
            }

            @Override
            public void onPlayerErrorChanged(@Nullable r1 error) {
                v1.m(this, error);
            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                v1.n(this, playWhenReady, playbackState);
            }

            @Override
            @Deprecated
            public void onPositionDiscontinuity(int reason) {
                v1.o(this, reason);
            }

            @Override
            public void onPositionDiscontinuity(u1.f oldPosition, u1.f newPosition, int reason) {
                v1.p(this, oldPosition, newPosition, reason);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                v1.q(this, repeatMode);
            }

            @Override
            @Deprecated
            public void onSeekProcessed() {
                v1.r(this);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                v1.s(this, shuffleModeEnabled);
            }

            @Override
            @Deprecated
            public void onStaticMetadataChanged(List<Metadata> metadataList) {
                v1.t(this, metadataList);
            }

            @Override
            public void onTimelineChanged(i2 timeline, int reason) {
                // mm:ss in UTC wraps past one hour: 3,725,000 ms shows as "02:05".
                timeView.post(() -> timeView.setText(timeFormat.format(player.getDuration())));
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, k trackSelections) {
                v1.v(this, trackGroups, trackSelections);
            }
        };
        player.e_4.Z(eventListener);
        t mAudioProcessor =
                (position, info, sampledata,temp) -> {
                    // Written on the thread that calls the processor, while the listener call is
                    // posted to the main thread.
                    lastPosition = position;
                    mainHandler.post(() -> {
                        if(listener!=null){
                            long progress = player.z();
                            // The fraction is played position over duration, e.g. 2500 / 10000 =
                            // 0.25. A zero duration yields Infinity or NaN, since this is float
                            // division.
                            float p = (1.f*progress)/player.getDuration();
                            listener.onPlayProgress(position, progress,p);
                        }
                    });
                };
        player.n0();
        // report playback progress for every rendered frame
        x1 renderer =  player.e_4.f0(player.g);
        renderer.f(6);
        ImageLoader.checkState(!renderer.k);
        renderer.f = mAudioProcessor;
        renderer.d();
        player.i(j1.c(mediaUrl));
        player.n0();
        player.g0();
        player.j0(surface);
        player.f0(surface != null ? -1 : 0, surface != null ? -1 : 0);
        // Prepare comes last, after the listeners, the renderer hook, the media and the surface
        // are set, so early playback events reach the listeners.
        player.prepare();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean destroyed = false;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Set before release so code that reads this flag can tell the player is gone.
        destroyed = true;
        if (player != null) {
            player.release();
        }
        // Drops every progress and UI post still queued on this handler, so none reaches views or
        // the listener after release. Only this handler's messages are affected.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void suspendPlayback() {
        // Cleared before pausing so the next lifecycle resume will not start playback again until
        // resumePlayback is called.
        playWhenReady = false;
        pause();
    }

    public void resumePlayback() {
        AndroidUtils.logTagged("effectAll", "playWidthAutoResume");
        // Must be set before play(), which starts playback only when this flag is true.
        playWhenReady = true;
        play();
    }

    public void seekToFraction(float f) {
        m0_2 player = this.player;
        if (player != null) {
            // Falls back to clipDuration while totalDuration is 0. For example, f = 0.5 with
            // totalDuration 8000 seeks to 4000.
            if(totalDuration != 0) {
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
            if(_repeating) {
                player.setRepeatMode(0);
            } else {
                player.setRepeatMode(2);
            }

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        AndroidUtils.logTagged("effectAll", "pause==" + player.isPlaying());
        if (player != null) {
            if(player.isPlaying()) {
                player.x(false);
            } else {
                player.x(false);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void play() {
        AndroidUtils.logTagged("effectAll", "play==" + player.isPlaying());
        if (player != null) {
            if (!player.isPlaying() && playWhenReady) {
                player.x(true);
            }
        }
    }

}
