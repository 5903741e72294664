/*
 * Handles callbacks from an icon's HTML view on a POBVastPlayer. A render error is only logged. A
 * click first sends iconData.b through POBVastPlayer.k. If the player has an event sink, the click
 * URL is then opened through the renderer's icon loader, the ad listener is told unless callbacks
 * are suppressed, and ICON_CLICKED goes to the ad session. The load callback b posts an
 * IconLayoutTask after iconData.h seconds.
 */
package app.vast.player.listeners;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.video.player.POBIconView;
import com.pubmatic.sdk.video.player.POBVastHTMLView;
import com.pubmatic.sdk.video.player.POBVastPlayer;

import app.vast.renderer.IconClickListener;
import app.vast.renderer.VideoRenderer;

import java.util.List;

public class IconListener implements POBVastHTMLView.b {

    public final POBVastPlayer player;

    public final e.l.a.h.f.c iconData;

    public IconListener(POBVastPlayer player, e.l.a.h.f.c iconData) {
        this.player = player;
        this.iconData = iconData;
    }

    @Override
    public void a(@NonNull e.l.a.h.a error) {
        POBLog.debug("POBVastPlayer", "Unable to render Icon due to invalid details.");
    }

    @Override
    public void a(@Nullable String clickUrl) {
        POBLog.debug("POBVastPlayer", "Icon clicked.");

        List<String> clickTrackers = iconData.b;
        if (clickTrackers != null) {
            POBVastPlayer.k(player, clickTrackers);
        }

        POBLog.debug("POBVastPlayer", "Opening landing page of icon with url: %s", clickUrl);
        PlayerEventSink eventSink = player.d;
        if (eventSink != null) {
            // player.d must be a VideoRenderer here, or the cast throws ClassCastException.
            VideoRenderer renderer = (VideoRenderer) eventSink;
            // The URL is opened only when c0.a.a.a.i.p1 returns false. Otherwise a warning is
            // logged, and ICON_CLICKED is still recorded below.
            if (!c0.a.a.a.i.p1(clickUrl)) {
                // The loader is built once with the application context and reused for later icon
                // clicks; VideoRenderer.destroy resets it to null.
                if (renderer.iconClickLoader == null) {
                    renderer.iconClickLoader = new e.l.a.b.p.l(
                            renderer.vastPlayer.getContext().getApplicationContext(),
                            new IconClickListener(renderer));
                }
                renderer.iconClickLoader.a(clickUrl);
                // Only the ad listener's i call is gated by suppressCallbacks here; the loader
                // still opens the URL.
                if (!renderer.suppressCallbacks) {
                    e.l.a.b.j.c adListener = renderer.adListener;
                    if (adListener != null) {
                        adListener.i();
                    }
                }
            } else {
                POBLog.warn("POBVideoRenderer", "Video clickThrough url is missing.");
            }
            // This runs whether or not the URL was opened.
            e.l.a.b.q.c adSession = renderer.adSession;
            if (adSession != null) {
                adSession.g(e.l.a.b.e_2.ICON_CLICKED);
            }
        }
    }

    @Override
    public void b() {
        POBLog.debug("POBVastPlayer", "Icon loaded.");

        POBIconView iconView = player.t;
        if (iconView != null) {
            // The delay is iconData.h seconds in milliseconds, so h = 3 gives 3000 ms;
            // IconLayoutTask checks player.t again when it runs.
            new Handler().postDelayed(new IconLayoutTask(player, iconView, iconData), iconData.h * 1000L);
        }
    }
}
