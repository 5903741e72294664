/*
 * Handles the MRAID resize command for inline ads. It reads size, offsets and allowOffscreen from
 * params and checks that the default bridge is in DEFAULT or RESIZED. From the web view's
 * on-screen position it computes a target rectangle in dp, validates or clamps it against the
 * screen, and converts it to pixels. The first resize detaches the web view from its parent and
 * places it, with a close button, in a new container on the root view; later resizes only update
 * that container's layout. On success the bridge becomes RESIZED and the controller's current
 * bridge; failures go to the ad through reportError and still return null.
 */
package mraid.command;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.R;
import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.webrendering.mraid.t;
import com.pubmatic.sdk.webrendering.ui.POBWebView;

import mraid.common.AdError;
import mraid.common.measurement.FriendlyObstructionTracker;
import sdk.util.ImageLoader;

import org.json.JSONObject;

public class ResizeCommand implements MraidCommand {
    public String getActionName() {
        return "resize";
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    @Nullable
    public AdError execute(JSONObject command, MraidAdView mraidAdView, boolean shouldPause) {
        JSONObject params = command.optJSONObject("params");
        if (params == null) {
            return new AdError(1009, "Invalid MRAID command for orientation event");
        }
        // Missing values default to 0, so params without width or height fail the 50x50 minimum
        // below.
        int width = params.optInt("width", 0);
        int height = params.optInt("height", 0);
        int offsetX = params.optInt("offsetX", 0);
        int offsetY = params.optInt("offsetY", 0);
        boolean allowOffscreen = params.optBoolean("allowOffscreen", false);
        MraidController mraidController = (MraidController) mraidAdView;
        // Only inline placements can resize; interstitials reach the error report in the final
        // else.
        if (mraidController.placementType.equals("inline")) {
            if (shouldPause) {
                mraidController.pauseVideo();
            }
            Context context = mraidController.context;
            MraidState mraidState = MraidState.DEFAULT;
            MraidBridge mraidBridge = mraidController.defaultBridge;
            MraidState currentState = mraidBridge.state;
            // Resizing is allowed from DEFAULT and from RESIZED for a repeat resize. Any other
            // state, such as EXPANDED, reports an error and skips all layout work, though the
            // close-button registration after this block still runs.
            if (currentState != mraidState && currentState != MraidState.RESIZED) {
                POBLog.debug("POBMraidController", "Ad is already open in " + mraidController.defaultBridge.state.mState + " state!");
                mraidController.defaultBridge.reportError("Ad is already open in " + mraidController.defaultBridge.state.mState + " state!", "resize");
            } else {
                int[] viewLocation = ImageLoader.getViewLocation(mraidBridge.webView);
                int viewX = viewLocation[0];
                int viewY = viewLocation[1];
                // The pre-resize web view size is saved only when resizing from DEFAULT, so a
                // repeat resize does not overwrite it with an already resized size.
                if (mraidBridge.state.equals(mraidState)) {
                    mraidController.originalWidth = mraidController.defaultBridge.webView.getWidth();
                    mraidController.originalHeight = mraidController.defaultBridge.webView.getHeight();
                }
                // Everything below is compared in dp: the close button's intrinsic size, the
                // screen size and the requested rectangle. It is converted to pixels only when
                // MraidProperties is built.
                int closeButtonWidth = ImageLoader.pxToDp(context.getResources().getDrawable(R.drawable.close_button).getIntrinsicWidth());
                int closeButtonHeight = ImageLoader.pxToDp(context.getResources().getDrawable(R.drawable.close_button).getIntrinsicHeight());
                int screenWidth = ImageLoader.pxToDp(Resources.getSystem().getDisplayMetrics().widthPixels);
                int screenHeight = ImageLoader.pxToDp(Resources.getSystem().getDisplayMetrics().heightPixels);
                // Offsets are relative to the web view's current location; a view at (10, 200)
                // with offsetX 20 and offsetY -50 gives x 30 and y 150.
                int x = offsetX + viewX;
                int y = offsetY + viewY;
                MraidProperties mraidProperties;
                // The request passes if either dimension is below the screen size; only a size
                // reaching the screen size in both dimensions is rejected as too large.
                if (width < screenWidth || height < screenHeight) {
                    if (width < 50 || height < 50) {
                        mraidProperties = new MraidProperties(false, "Size must be greater than the 50x50 size.");
                    } else if (allowOffscreen) {
                        // The close button has to stay on screen even when the ad may leave it
                        int right = x + width;
                        // The right edge must be at least the close button's width and within the
                        // screen, and y must lie between 0 and the screen height minus the button
                        // height. For example, a 640 dp screen and a 30 dp button accept y from 0
                        // to 610.
                        if (right < closeButtonWidth || right > screenWidth || y < 0 || y > screenHeight - closeButtonHeight) {
                            mraidProperties = new MraidProperties(false, "Not able to show Close Button! No Space for close Button.");
                        } else {
                            mraidProperties = new MraidProperties(ImageLoader.dpToPx(x), ImageLoader.dpToPx(y), ImageLoader.dpToPx(height), ImageLoader.dpToPx(width), true, "Ok");
                        }
                    } else {
                        // Keep the resized ad inside the screen bounds
                        if (width > screenWidth) {
                            width = screenWidth;
                        }
                        if (height > screenHeight) {
                            height = screenHeight;
                        }
                        // A rectangle past the right edge shifts left by the overflow: screen
                        // width 360, x 300 and width 100 give right 400 and clampedX 300 - 40 =
                        // 260. A negative x is pinned to 0, and y is clamped the same way.
                        int clampedX;
                        if (x < 0) {
                            clampedX = 0;
                        } else {
                            int right = x + width;
                            if (right > screenWidth) {
                                clampedX = (int) ((double) x - (right - screenWidth));
                            } else {
                                clampedX = x;
                            }
                        }
                        int clampedY;
                        if (y < 0) {
                            clampedY = 0;
                        } else {
                            int bottom = y + height;
                            clampedY = bottom > screenHeight ? (int) ((double) y - (bottom - screenHeight)) : y;
                        }
                        // These two assignments reduce to x = clampedX and y = clampedY.
                        x = (int) ((double) x - (x - clampedX));
                        y = (int) ((double) y - (y - clampedY));
                        mraidProperties = new MraidProperties(ImageLoader.dpToPx(x), ImageLoader.dpToPx(y), ImageLoader.dpToPx(height), ImageLoader.dpToPx(width), true, "Ok");
                    }
                } else {
                    mraidProperties = new MraidProperties(false, "Size must be smaller than the max size.");
                }
                // A failed check carries false here and its message in customClosePosition, which
                // is reported to the ad before any view is changed.
                if (!mraidProperties.useCustomClose) {
                    mraidController.defaultBridge.reportError(mraidProperties.customClosePosition, "resize");
                    return null;
                }
                int containerX = mraidProperties.offsetX;
                int containerY = mraidProperties.offsetY;
                int propertiesHeight = mraidProperties.height;
                int propertiesWidth = mraidProperties.width;
                t expandContainer = mraidController.expandContainer;
                // On the first resize no container exists yet, so the web view is moved out of its
                // parent, which is first recorded as the controller's originalParent.
                if (expandContainer == null) {
                    ViewGroup parent = (ViewGroup) mraidController.defaultBridge.webView.getParent();
                    // A web view without a parent cannot be moved, so the resize is reported as
                    // failed and the bridge state stays unchanged.
                    if (parent != null) {
                        mraidController.originalParent = parent;
                        parent.removeView(mraidController.defaultBridge.webView);
                        mraidController.expandContainer = new t(mraidController.context);
                        ViewGroup rootView = (ViewGroup) mraidController.originalParent.getRootView();
                        t container = mraidController.expandContainer;
                        POBWebView webView = mraidController.defaultBridge.webView;
                        ResizeContainerListener containerListener = new ResizeContainerListener(mraidController);
                        container.c = webView;
                        container.b = webView.getContext();
                        container.a_4 = rootView;
                        container.d = containerListener;
                        container.e_4 = ImageLoader.createCloseButton(container.getContext());
                        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(-2, -2);
                        // 11 = RelativeLayout.ALIGN_PARENT_RIGHT
                        closeButtonParams.addRule(11);
                        container.e_4.setOnClickListener(new CloseButtonClickListener(container, webView));
                        // The web view fills an inner RelativeLayout with the close button over
                        // it. That inner layout is placed in the container using the computed
                        // pixel size, with left and top margins taken from the offsets.
                        container.f = new RelativeLayout(container.b);
                        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(propertiesHeight, propertiesWidth);
                        containerParams.setMargins(containerX, containerY, Integer.MIN_VALUE, Integer.MIN_VALUE);
                        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(-1, -1);
                        container.f.addView(webView, webViewParams);
                        container.f.addView(container.e_4, closeButtonParams);
                        container.addView(container.f, containerParams);
                        POBWebView containerWebView = container.c;
                        if (containerWebView != null) {
                            containerWebView.setWebViewBackPress(container.j);
                        }
                        container.setOnTouchListener(container);
                        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(-1, -1);
                        // The container is inserted at index 0 of the root view at match-parent
                        // size, then brought to the front.
                        container.a_4.addView(container, 0, rootParams);
                        container.g = ImageLoader.getOrientation(container.b);
                        t addedContainer = mraidController.expandContainer;
                        ViewGroup containerRoot = addedContainer.a_4;
                        if (containerRoot != null) {
                            containerRoot.bringChildToFront(addedContainer);
                            addedContainer.a_4.requestFocus();
                        }
                        addedContainer.getViewTreeObserver().addOnGlobalLayoutListener(addedContainer.i_3);
                        MraidControllerListener listener = mraidController.listener;
                        if (listener != null) {
                            ImageView closeButton = mraidController.expandContainer.e_4;
                            if (closeButton != null) {
                                // The listener is cast to MraidRenderer, so it must be one. When
                                // its tracker exists, the close button is registered as a friendly
                                // obstruction with the CLOSE_AD purpose.
                                FriendlyObstructionTracker tracker = ((MraidRenderer) listener).obstructionTracker;
                                if (tracker != null) {
                                    tracker.addFriendlyObstructions(closeButton, FriendlyObstructionTracker.ObstructionPurpose.CLOSE_AD);
                                }
                            }
                        }
                    } else {
                        POBLog.error("POBMraidController", "Unable to resize as web view parent view is null");
                        mraidController.defaultBridge.reportError("Unable to resize as web view parent view is null", "resize");
                        return null;
                    }
                } else {
                    // A repeat resize only gives the existing inner layout new layout params,
                    // without moving the web view again.
                    RelativeLayout relativeLayout = expandContainer.f;
                    if (relativeLayout != null) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(propertiesHeight, propertiesWidth);
                        layoutParams.setMargins(containerX, containerY, Integer.MIN_VALUE, Integer.MIN_VALUE);
                        expandContainer.updateViewLayout(expandContainer.f, layoutParams);
                    }
                }
                // The state still holds its pre-resize value here, so playVideo runs only on a
                // resize from DEFAULT, not from RESIZED.
                if (mraidController.defaultBridge.state == mraidState) {
                    mraidController.playVideo();
                }
                MraidBridge resizedBridge = mraidController.defaultBridge;
                // The state is set only after every failure return above, so a failed resize
                // leaves DEFAULT or RESIZED unchanged; sendViewState then reports RESIZED to the
                // ad.
                resizedBridge.state = MraidState.RESIZED;
                mraidController.sendViewState(resizedBridge, false);
                mraidController.currentBridge = mraidController.defaultBridge;
            }
            // This runs on every inline call whenever a container exists, including calls that
            // failed the state check; on a first resize the button was already registered above.
            MraidControllerListener listener = mraidController.listener;
            if (listener != null) {
                t container = mraidController.expandContainer;
                if (container != null) {
                    ImageView closeButton = container.e_4;
                    if (closeButton != null) {
                        FriendlyObstructionTracker tracker = ((MraidRenderer) listener).obstructionTracker;
                        if (tracker != null) {
                            tracker.addFriendlyObstructions(closeButton, FriendlyObstructionTracker.ObstructionPurpose.CLOSE_AD);
                        }
                    }
                }
            }
        } else {
            // Interstitial ads cannot be resized; the error is logged and reported to the ad, and
            // null is still returned.
            POBLog.error("POBMraidController", "Can't resize Interstitial ad.");
            mraidController.defaultBridge.reportError("Can't perform resize on Interstitial ad.", "resize");
        }
        return null;
    }
}
