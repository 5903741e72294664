/*
 * Turns a tap on the expanded container's close button into two steps: the container closes first,
 * then, if it has a close listener, that listener's controller handles the container close.
 */
package mraid.command;

import android.view.View;
import android.webkit.WebView;

import com.pubmatic.sdk.webrendering.mraid.ExpandedViewContainer;

/**
 * This class holds implementation for containers close button click event.
 */
public class CloseClickListener2 implements View.OnClickListener {

    public final ExpandedViewContainer controller;

    public final WebView webView;

    public CloseClickListener2(ExpandedViewContainer controller, WebView webView) {
        this.controller = controller;
        this.webView = webView;
    }

    @Override
    public void onClick(View view) {
        controller.close();
        ExpandedViewContainer.CloseListener closeListener = controller.closeListener;
        // The stored listener must be a ContainerCloseListener, since it is cast to that type
        // before its controller is reached.
        if (closeListener != null) {
            ((ContainerCloseListener) closeListener).controller.handleContainerClose();
        }
    }
}
