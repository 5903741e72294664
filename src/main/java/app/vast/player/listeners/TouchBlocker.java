/*
 * Touch listener that consumes every event by returning true, so the view it is set on never gets
 * touches through its own handling.
 */
package app.vast.player.listeners;

import android.view.MotionEvent;
import android.view.View;

public class TouchBlocker implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
