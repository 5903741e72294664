/*
 * Web view client for content loaded into its own bridge. Each time a page finishes, it pushes
 * view state through the controller, including the ready block only if sendReadyEvent is still
 * set. It also adds a layout listener that re-sends state on every layout change. It then marks
 * the default bridge EXPANDED and makes this bridge current, which consumeBackPress and
 * resetToDefault use to detect active content.
 */
package mraid.command;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.pubmatic.sdk.webrendering.ui.POBWebView;

public class MraidWebViewClient extends MraidWebViewBase {

    @NonNull
    public final MraidController controller;

    @NonNull
    public final MraidBridge bridge;

    @NonNull
    public final POBWebView webView;

    public MraidWebViewClient(@NonNull final MraidController controller,
                              @NonNull final MraidBridge bridge,
                              @NonNull final POBWebView webView) {
        super();
        this.controller = controller;
        this.bridge = bridge;
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Send all view state's
        controller.sendViewState(bridge, controller.sendReadyEvent);
        // Cleared after the first use so later state sends skip the ready block.
        controller.sendReadyEvent = false;

        webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Reads the flag at layout time, so it is normally false here.
                controller.sendViewState(bridge, controller.sendReadyEvent);
            }
        });

        controller.defaultBridge.state = MraidState.EXPANDED;

        controller.currentBridge = bridge;
    }
}
