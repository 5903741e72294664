/*
 * Drives one VAST player for an ad. The constructor links the renderer to the player and the view
 * tracker. d starts an optional expiry timer, stores the ad model and hands its content to a
 * parser. f stores the ad listener, and h cancels the timer. destroy picks a closing event from
 * what player.n records and passes it to player.m. It then tears down the player's views, the
 * tracker link and the ad session.
 */
package app.vast.renderer;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.video.player.POBEndCardView;
import com.pubmatic.sdk.video.player.POBVastHTMLView;
import com.pubmatic.sdk.video.player.POBVastPlayer;
import com.pubmatic.sdk.video.player.POBVideoPlayerView;

import app.vast.player.listeners.PlayerEventSink;
import app.vast.player.listeners.PlayerViewContract;

import e.l.a.b.p.j;
import e.l.a.b.p.l;
import e.l.a.h.f.k;

public class VideoRenderer implements VideoAdListener, PlayerEventSink, e.l.a.i.b.g.a,
        POBVastPlayer.b {

    /**
     * A value of zero or less means d starts no expiry timer.
     */
    public long timeoutMs;

    @Nullable
    public j timeoutTimer;

    @NonNull
    public final POBVastPlayer vastPlayer;

    @NonNull
    public final String placementType;

    @Nullable
    public e.l.a.b.j.b adModel;

    @Nullable
    public e.l.a.b.q.c adSession;

    @NonNull
    public final e.l.a.i.b.g viewTracker;

    @Nullable
    public l loader;

    /**
     * Created on the first icon click by IconListener and cleared in destroy.
     */
    @Nullable
    public l iconClickLoader;

    @Nullable
    public e.l.a.b.j.c adListener;

    /**
     * Set by f only when the ad listener also implements RendererCallback; otherwise the previous
     * value stays.
     */
    @Nullable
    public RendererCallback viewController;
    /**
     * When true, IconClickListener and the icon-click notice in IconListener skip adListener.
     * RendererPlaybackListener and RenderTimeoutListener do not check it.
     */
    public boolean suppressCallbacks;

    @Nullable
    public AttachmentListener eventSink;

    /**
     * Registers as both player listeners and sets itself as viewTracker.b; destroy undoes the
     * tracker link by setting it back to null.
     */
    public VideoRenderer(@NonNull POBVastPlayer vastPlayer, @NonNull e.l.a.i.b.g viewTracker, @NonNull String placementType) {
        this.vastPlayer = vastPlayer;
        this.placementType = placementType;
        vastPlayer.setVastPlayerListener(this);
        vastPlayer.setOnSkipButtonAppearListener(this);

        this.viewTracker = viewTracker;
        viewTracker.b = this;
    }

    /**
     * Cancelling and nulling the timer keeps RenderTimeoutListener from firing later; a second
     * call does nothing.
     */
    public final void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.a();
            timeoutTimer = null;
        }
    }

    @Override
    public void d(@NonNull e.l.a.b.j.b model) {
        // The timer starts before parsing begins. With timeoutMs = 30000, for example, onAdExpired
        // is reported unless h or destroy cancels it within that time.
        if (timeoutMs > 0) {
            timeoutTimer = new j(new RenderTimeoutListener(this));
            timeoutTimer.b(timeoutMs);
        }

        adModel = model;
        POBVastPlayer player = vastPlayer;
        String content = model.b();
        e.l.a.b.n.b network = e.l.a.b.h.f(player.getContext().getApplicationContext());
        // The parser gets a network object built from the application context, plus player.e_4 and
        // player.z. Its e_4 is copied from player.x.e before the parse is handed to c0.a.a.a.i.r2.
        e.l.a.h.g.c parser = new e.l.a.h.g.c(network, player.e_4, player.z);
        parser.e_4 = player.x.e;
        c0.a.a.a.i.r2(new e.l.a.h.g.a(parser, content));
    }

    @Override
    public void destroy() {
        cancelTimeout();

        POBVastPlayer player = vastPlayer;
        POBLog.debug("POBVastPlayer", "Vast player destroy called!");
        // If player.n holds LOADED but not IMPRESSIONS, NOT_USED goes to player.m, and no close
        // event is considered.
        if (!player.n.contains(e.l.a.h.f.j.a.IMPRESSIONS.name()) && player.n.contains(k.b.LOADED.name())) {
            player.m(k.b.NOT_USED);
        } else if (player.w) {
            k.b closeEvent = k.b.CLOSE;
            k.b skipEvent = k.b.SKIP;
            k.b closeLinearEvent = k.b.CLOSE_LINEAR;
            boolean alreadyClosed = player.n.contains(closeLinearEvent.name())
                    || player.n.contains(closeEvent.name())
                    || player.n.contains(skipEvent.name());
            // Fire the closing tracker that matches how the ad ended, unless one was already sent.
            if (!alreadyClosed) {
                PlayerViewContract playerView;
                // After playback reached COMPLETE, CLOSE_LINEAR is used if player.j_2 has any URLs
                // for it; otherwise CLOSE is used.
                if (player.j_2 != null && (playerView = player.g) != null
                        && playerView.getPlayerState() == POBVideoPlayerView.e_2.COMPLETE) {
                    if (!player.j_2.e(closeLinearEvent).isEmpty()) {
                        player.m(closeLinearEvent);
                    } else {
                        player.m(closeEvent);
                    }
                } else {
                    // Before COMPLETE, SKIP goes to both player.p and player.m only while the skip
                    // button is VISIBLE; otherwise no event is passed.
                    ImageButton skipButton = player.i_3;
                    if (skipButton != null && skipButton.getVisibility() == View.VISIBLE) {
                        player.p(skipEvent);
                        player.m(skipEvent);
                    }
                }
            }
        }
        // The teardown from here on runs in every case, after the closing-event handling.
        PlayerViewContract playerView = player.g;
        if (playerView != null) {
            ((POBVideoPlayerView) playerView).d();
        }
        POBEndCardView endCard = player.v;
        if (endCard != null) {
            endCard.setListener(null);
        }
        POBVastHTMLView iconView = player.t;
        if (iconView != null) {
            e.l.a.i.b.d webView = iconView.a_4;
            if (webView != null) {
                webView.a();
                // The web view gets a, then a delayed e_2 task 1000 ms later, and is then detached
                // from the icon view.
                webView.b.postDelayed(new e.l.a.i.b.e_2(webView), 1000L);
                iconView.a_4 = null;
            }
            // Clearing player.t makes any pending IconLayoutTask skip adding the icon.
            player.t = null;
        }
        // This also detaches an icon still on screen, so a pending IconRemovalTask then has
        // nothing to remove.
        player.removeAllViews();
        player.a_4 = 0;
        player.v = null;
        // With player.d cleared, a later icon click skips the renderer branch in IconListener.
        player.d = null;
        player.z = null;

        // The tracker is unlinked before its b and a run, and is then removed as the attach-state
        // listener of its view a.
        viewTracker.b = null;
        viewTracker.b();
        viewTracker.a();
        viewTracker.a.removeOnAttachStateChangeListener(viewTracker);
        // finishAdSession runs once; nulling adSession makes RendererSetupTask and IconListener
        // skip the session afterwards.
        if (adSession != null) {
            adSession.finishAdSession();
            adSession = null;
        }
        iconClickLoader = null;
    }

    @Override
    public void f(@NonNull e.l.a.b.j.c listener) {
        this.adListener = listener;
        if (listener instanceof RendererCallback) {
            this.viewController = (RendererCallback) listener;
        }
    }

    @Override
    public void h() {
        // h only cancels the expiry timer; the player and the ad session stay as they are.
        cancelTimeout();
    }
}
