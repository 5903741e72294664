// Stand-in for the Giphy SDK's attribution view binding (see com.giphy.sdk.core.GiphyStandIn): the view
// that shows one picked GIF before it is sent.
package com.giphy.sdk.ui.databinding;

import android.view.View;
import com.giphy.sdk.ui.views.GifView;

public final class GphAttributionViewBinding {
    public final View root;
    public final GifView j;

    public GphAttributionViewBinding(View root, GifView j) {
        this.root = root;
        this.j = j;
    }
}
