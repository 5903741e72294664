/*
 * Runnable that makes one view INVISIBLE when run; the view keeps its layout space.
 */
package app.vast.player.listeners;

import android.view.View;

public class HideViewTask implements Runnable {
    public final View view;

    public HideViewTask(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.INVISIBLE);
    }
}
