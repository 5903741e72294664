/*
 * Runnable posted by IconListener once the icon delay ends. If player.t is still set, it does
 * three things in order. It schedules an IconRemovalTask for the icon's display duration. It adds
 * the icon view to the player, sized from iconData and offset by the mute-button margin resources.
 * It passes the iconData.c list to player.n.
 */
package app.vast.player.listeners;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

import com.pubmatic.sdk.video.R;
import com.pubmatic.sdk.video.player.POBIconView;
import com.pubmatic.sdk.video.player.POBVastPlayer;

import java.util.List;

public class IconLayoutTask implements Runnable {
    public final POBVastPlayer player;
    public final POBIconView iconView;
    public final e.l.a.h.f.c iconData;

    public IconLayoutTask(POBVastPlayer player, POBIconView iconView, e.l.a.h.f.c iconData) {
        this.player = player;
        this.iconView = iconView;
        this.iconData = iconData;
    }

    @Override
    public void run() {
        // VideoRenderer.destroy clears player.t, so a task that runs after teardown does nothing.
        if (player.t != null) {
            // Schedule the icon's removal once its display duration has passed.
            long durationMs = iconData.g_3 * 1000L;
            // A duration of zero or less schedules no removal, and the icon stays until the
            // player's views are removed; g_3 = 5, for example, posts removal 5000 ms later.
            if (durationMs > 0L) {
                new Handler().postDelayed(new IconRemovalTask(player, iconView), durationMs);
            }
            Context context = player.getContext();
            int width = iconData.e_4;
            int height = iconData.f;
            int leftMargin = context.getResources()
                    .getDimensionPixelOffset(R.dimen.pob_mute_button_left_margin);
            int topMargin = context.getResources()
                    .getDimensionPixelOffset(R.dimen.pob_mute_button_bottom_margin);
            // Width and height from iconData go through c0.a.a.a.i.g0 before they are used as
            // layout sizes.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(c0.a.a.a.i.g0(width), c0.a.a.a.i.g0(height));
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            player.addView(iconView, params);
            List<String> viewTrackers = iconData.c;
            // A null list skips player.n, but the icon has already been added.
            if (viewTrackers != null) {
                player.n(viewTrackers);
            }
        }
    }
}
