/*
 * Relays end-card callbacks to a POBVastPlayer. An error goes to player.l together with
 * player.j_2. A click passes the g_3 list of player.s to player.n, then hands the click URL to
 * POBVastPlayer.j. Callback b passes the CREATIVE_VIEW list of player.s to player.n.
 */
package app.vast.player.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pubmatic.sdk.video.player.POBEndCardView;
import com.pubmatic.sdk.video.player.POBVastPlayer;

import e.l.a.h.f.k;

import java.util.List;

public class EndCardListener implements POBEndCardView.b {
    public final POBVastPlayer player;

    public EndCardListener(POBVastPlayer player) {
        this.player = player;
    }

    @Override
    public void a(@NonNull e.l.a.h.a error) {
        player.l(player.j_2, error);
    }

    @Override
    public void a(@Nullable String clickUrl) {
        e.l.a.h.f.b companion = player.s;

        // player.s may be null; then no list reaches player.n, but the click URL still goes to
        // POBVastPlayer.j.
        if (companion != null) {
            List<String> trackers = companion.g_3;

            if (trackers != null) {
                player.n(trackers);
            }
        }

        POBVastPlayer.j(player, clickUrl);
    }

    @Override
    public void b() {
        k vast = player.s;
        // With no player.s, callback b does nothing.
        if (vast != null) {
            List<String> viewTrackers = vast.k(k.b.CREATIVE_VIEW);
            player.n(viewTrackers);
        }
    }
}
