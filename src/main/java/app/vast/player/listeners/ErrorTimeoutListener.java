/*
 * On timeout, reports code -110 through POBVideoPlayerView.c, then stops the view's MediaPlayer if
 * one exists.
 */
package app.vast.player.listeners;

import com.pubmatic.sdk.video.player.POBVideoPlayerView;

public class ErrorTimeoutListener implements e.l.a.b.p.j.a {
    public final POBVideoPlayerView view;

    public ErrorTimeoutListener(POBVideoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onTimeout() {
        POBVideoPlayerView.c(view, -110);
        // b_3 may be null, and then stop is skipped.
        if (view.b_3 != null) {
            view.b_3.stop();
        }
    }
}
