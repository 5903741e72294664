/*
 * Runnable, scheduled by IconLayoutTask, that logs and detaches the icon view from the player once
 * the icon's display time ends.
 */
package app.vast.player.listeners;

import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.video.player.POBIconView;
import com.pubmatic.sdk.video.player.POBVastPlayer;

public class IconRemovalTask implements Runnable {
    public final POBVastPlayer player;
    public final POBIconView iconView;

    public IconRemovalTask(POBVastPlayer player, POBIconView iconView) {
        this.player = player;
        this.iconView = iconView;
    }

    @Override
    public void run() {
        POBLog.debug("POBVastPlayer", "Removing Icon from UI.");
        // removeView does nothing if the view is no longer a child, for example after
        // removeAllViews in VideoRenderer.destroy.
        player.removeView(iconView);
    }
}
