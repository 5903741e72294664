/*
 * Handles the MRAID `expand` command for inline ads only; any other placement type sends an error
 * to the creative. In the default or resized state, a non-empty `url` starts a two-part expand, in
 * which a new web view with its own bridge loads that URL inside the expanded view. Without a URL,
 * the existing web view is expanded with the default bridge. In any other state the command does
 * nothing. It returns an error object only when `params` is missing.
 */
package mraid.command;

import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.webrendering.ui.POBWebView;

import org.json.JSONObject;

import ads.sdk.core.common.AdError;
import shared.util.common.base.Utils;

/**
 * This class represents `expand` MRAID command.
 */
public class ExpandCommand implements MraidCommand {

    @Nullable
    @Override
    public AdError execute(JSONObject params, MraidCommandReceiver controller, boolean isCreative) {
        JSONObject paramsObject = params.optJSONObject("params");
        if (paramsObject == null) {
            return new AdError(1009, "Invalid MRAID command for expand() event");
        }
        // optString with a null fallback returns null for a missing URL. A null URL and an empty
        // URL both lead to the one-part expand below.
        String mUrl = paramsObject.optString("url", null);
        MraidController mraidController = (MraidController) controller;
        if (!mraidController.placementType.equals("inline")) {
            POBLog.error("POBMraidController", "Can't expand interstitial ad.");
            mraidController.defaultBridge.notifyError("Can't expand interstitial ad.", "expand");
        } else {
            if (isCreative) {
                mraidController.handleUserInteraction();
            }
            MraidState state = mraidController.defaultBridge.state;
            // A command received while LOADING or EXPANDED is ignored without notifying the
            // creative.
            if (state == MraidState.DEFAULT || state == MraidState.RESIZED) {
                if (mUrl != null && !mUrl.isEmpty()) {
                    // Two-part expand: the given URL is loaded into a new web view
                    mraidController.isTwoPartExpand = true;
                    POBWebView webView = POBWebView.createInstance(mraidController.context);
                    // If no web view could be created, the creative receives an expand error
                    // instead of a second part.
                    if (webView == null || Utils.isNullOrEmpty(mUrl)) {
                        POBLog.error("POBMraidController",
                                "Unable to render two-part expand, as webview or URL is not available");
                        mraidController.defaultBridge.notifyError("Unable to render two-part expand.", "expand");
                    } else {
                        // The second part needs JavaScript for its MRAID calls. The touch listener
                        // is also stored on the controller, not only set on the web view.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setOnTouchListener(
                                mraidController.touchListener = new MraidController.WebViewTouchListener());
                        mraidController.configureWebView(webView);
                        // The bridge is initialised, linked to the controller and given its web
                        // view client before expandView and loadUrl, so it is in place when the
                        // page starts loading.
                        MraidBridge bridge = new MraidBridge(webView);
                        mraidController.initBridge(bridge, true);
                        bridge.controller = mraidController;
                        webView.setWebViewClient(new ExpandWebViewClient(mraidController, bridge, webView));
                        mraidController.expandView(webView, bridge);
                        webView.loadUrl(mUrl);
                    }
                } else {
                    MraidBridge defaultBridge = mraidController.defaultBridge;
                    mraidController.expandView(defaultBridge.webView, defaultBridge);
                }
            }
        }
        return null;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    public String getName() {
        return "expand";
    }
}
