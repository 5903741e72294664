/*
 * On each timeout, reads the MediaPlayer's current position and passes it to the view's e_4 and c
 * handlers; any handler that is null is skipped.
 */
package app.vast.player.listeners;

import com.pubmatic.sdk.video.player.POBVideoPlayerView;

public class ProgressTimeoutListener implements e.l.a.b.p.j.a {

    public final POBVideoPlayerView view;

    public ProgressTimeoutListener(POBVideoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onTimeout() {
        // With no MediaPlayer there is no position, so neither handler is called.
        if (view.b_3 != null) {
            if (view.e_4 != null) {
                view.e_4.c(view.b_3.getCurrentPosition());
            }
            if (view.c != null) {
                // The position is read again for this handler, so the two handlers can get
                // slightly different values.
                view.c.c(view.b_3.getCurrentPosition());
            }
        }
    }
}
