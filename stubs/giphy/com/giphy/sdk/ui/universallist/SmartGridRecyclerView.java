// Stand-in for the Giphy SDK's grid RecyclerView (see com.giphy.sdk.core.GiphyStandIn): it carries the
// tracking manager (the app's decompiled code reads it under its internal, mangled name too).
package com.giphy.sdk.ui.universallist;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import com.giphy.sdk.tracking.GifTrackingManager;

public class SmartGridRecyclerView extends RecyclerView {
    private final GifTrackingManager gifTrackingManager = new GifTrackingManager();

    public SmartGridRecyclerView(Context context) {
        super(context);
    }

    public GifTrackingManager getGifTrackingManager() {
        return gifTrackingManager;
    }

    public GifTrackingManager getGifTrackingManager$giphy_ui_2_1_6_release() {
        return gifTrackingManager;
    }
}
