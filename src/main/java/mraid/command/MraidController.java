/*
 * Drives an MRAID ad web view from the native side. It registers the JavaScript commands on a
 * bridge, and it pushes screen size, positions, feature support, location, state and the ready
 * event into the page as injected "mraidService" calls. It also reports exposure and audio volume
 * changes. Expanding moves the web view into a full-screen container tracked under rendererId.
 * Closing or resetting puts the view back in its original parent and returns the state to DEFAULT.
 * Two bridges are shared state: defaultBridge is fixed, and currentBridge points to whichever
 * bridge is active, so several methods branch on whether the two differ.
 */
package mraid.command;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity;
import com.pubmatic.sdk.webrendering.ui.POBMraidViewContainer;
import com.pubmatic.sdk.webrendering.ui.POBWebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import helpers.shared.base.tools.Utils;
import sdk.ads.core.common.SdkServices;
import sdk.ads.core.common.listeners.ExpandListener;
import sdk.ads.core.common.manager.RendererManager;
import sdk.ads.core.common.measurement.FriendlyObstructionTracker;
import sdk.ads.core.common.models.LocationInfo;
import sdk.ads.core.common.network.RequestTask;
import sdk.ads.core.common.player.MraidPlaybackListener;
import sdk.ads.core.common.utility.LocationProvider;
import sdk.ads.core.render.base.MraidRendererCallback;
import sdk.ads.core.render.base.RendererFlags;

/**
 * Several methods cast listener to MraidRenderer, so any listener assigned here must be an
 * MraidRenderer or those calls throw ClassCastException.
 */
@MainThread
public class MraidController implements MraidAdView, MraidRendererCallback {

    /**
     * Smallest change in visible area, in percentage points, that updateExposure reports; a move
     * from 50.0 to 50.8 sends nothing, while 50.0 to 51.5 sends an event.
     */
    private static final float VISIBLE_DELTA = 1.0f;

    /**
     * Holds the application context set by the constructor; expandAd's listener switches the web
     * view to the expanded activity and back to this context on destroy.
     */
    @NonNull
    public Context context;

    /**
     * restoreView does nothing while this is null and sets it back to null after restoring.
     */
    @Nullable
    public com.pubmatic.sdk.webrendering.mraid.t expandContainer;

    /**
     * Compared with "inline" and "interstitial" in handleClose, where any other value makes close
     * a no-op, and injected verbatim through setPlacementType.
     */
    @NonNull
    public final String placementType;

    @NonNull
    public final MraidBridge defaultBridge;

    /**
     * Starts as defaultBridge; MraidWebViewClient.onPageFinished points it at its own bridge and
     * resetToDefault points it back, so an identity check against defaultBridge tells whether
     * other content is active.
     */
    @NonNull
    public MraidBridge currentBridge;

    /**
     * Current {@code MRAID} listener reference.
     */
    @Nullable
    public MraidListener listener;

    /**
     * When set, restoreView re-adds the default web view here at originalWidth by originalHeight
     * and then clears it.
     */
    @Nullable
    public ViewGroup originalParent;

    /**
     * Pixel size before expanding; zero means not yet captured, so expandAd records it only once
     * and restoreView zeroes it for the next expand.
     */
    public int originalWidth;

    public int originalHeight;

    /**
     * Last percentage sent in an exposureChange event; updateExposure compares new values against
     * it.
     */
    public float visiblePercentage;

    /**
     * Must be removed from the view tree observer of the web view it was added to;
     * removeScrollListener uses currentBridge's web view.
     */
    @Nullable
    public ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * consumeBackPress reads and resets its touched flag.
     */
    public FocusTouchListener touchListener;

    /**
     * MraidWebViewClient passes this to sendViewState on the first page finish and then clears it,
     * so later layout changes skip the ready block.
     */
    public boolean sendReadyEvent;

    /**
     * Key under which expandAd stores the renderer entry, also sent as the "RendererIdentifier"
     * extra by expandAd and closeFullScreen.
     */
    public int rendererId;

    /**
     * expandAd reads the "forceOrientation" and "allowOrientationChange" keys; resetToDefault
     * clears the map.
     */
    @Nullable
    public Map<String, String> expandProperties;

    @Nullable
    public RequestTask requestTask;

    @Nullable
    public LocationProvider locationProvider;

    public boolean isLoading;

    /**
     * Starts from the web view's visibility; when false, updateAudioVolume reports a null volume.
     */
    public boolean isVisible;

    /**
     * Entry in the shared VolumeObserver listener list; unregisterVolumeObserver removes it.
     */
    @Nullable
    public VolumeObserver.VolumeListener volumeObserver;

    @Nullable
    public RequestTask.Callback<String> requestCallback;

    public MraidController(@NonNull Context context,
                           @NonNull MraidBridge bridge,
                           @NonNull String placementType,
                           int rendererId) {
        currentBridge = defaultBridge = bridge;
        this.rendererId = rendererId;
        this.placementType = placementType;
        // Gives the bridge its back reference to this controller before any page event can reach
        // it.
        defaultBridge.controller = this;
        isVisible = defaultBridge.webView.getVisibility() == View.VISIBLE;

        this.context = context.getApplicationContext();

        locationProvider = SdkServices.getLocationProvider(this.context);

        expandProperties = new HashMap<>();

    }

    /**
     * For inline ads, EXPANDED sends the full-screen close intent and RESIZED restores in place,
     * while DEFAULT, HIDDEN and LOADING ignore the call. Interstitials close the renderer
     * directly.
     */
    public void handleClose() {
        POBLog.debug("POBMraidController", "Received MRAID close event");
        if (placementType.equals("inline")) {
            MraidState oldState = currentBridge.state;
            switch (oldState) {
                case DEFAULT:
                    break;
                case EXPANDED:
                    closeFullScreen();
                    break;
                case RESIZED:
                    resetToDefault();
                    break;
                case HIDDEN:
                case LOADING:
                default:
                    break;
            }
        } else if (placementType.equals("interstitial")) {
            if (null != listener) {
                ((MraidRenderer) listener).close();
            }
        }
    }

    /**
     * Console messages from the page are logged by ConsoleChromeClient.
     */
    public void configureWebView(@NonNull final WebView webView) {
        webView.setWebChromeClient(new ConsoleChromeClient());
        // Allow inline video playback without a user gesture
        try {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        } catch (NoSuchMethodError e) {
            POBLog.error("POBMraidController", "Not able to add inline video support to WebView, %s", e.getLocalizedMessage());
        }
    }

    /**
     * Each command is stored under its own getName().
     */
    public void registerCommands(@NonNull final MraidBridge bridge, boolean isMRAID1) {
        OpenCommand openCommand = new OpenCommand();
        bridge.commands.put(openCommand.getName(), openCommand);
        CloseCommand closeCommand = new CloseCommand();
        bridge.commands.put(closeCommand.getName(), closeCommand);
        OrientationCommand orientationCommand = new OrientationCommand();
        bridge.commands.put(orientationCommand.getName(), orientationCommand);
        StorePictureCommand storePictureCommand = new StorePictureCommand();
        bridge.commands.put(storePictureCommand.getName(), storePictureCommand);
        CreateCalendarEventCommand calendarEventCommand = new CreateCalendarEventCommand();
        bridge.commands.put(calendarEventCommand.getName(), calendarEventCommand);
        PlayVideoCommand playVideoCommand = new PlayVideoCommand();
        bridge.commands.put(playVideoCommand.getName(), playVideoCommand);
        UseCustomCloseCommand useCustomCloseCommand = new UseCustomCloseCommand();
        bridge.commands.put(useCustomCloseCommand.getName(), useCustomCloseCommand);
        UnloadCommand unloadCommand = new UnloadCommand();
        bridge.commands.put(unloadCommand.getName(), unloadCommand);

        // MRAID 1 bridges get no expand or resize command registered.
        if (!isMRAID1) {
            ExpandCommand expandCommand = new ExpandCommand();
            bridge.commands.put(expandCommand.getName(), expandCommand);
            ResizeCommand resizeCommand = new ResizeCommand();
            bridge.commands.put(resizeCommand.getName(), resizeCommand);
        }
    }

    public final void expandAd(@NonNull final POBWebView webView, @NonNull final MraidBridge bridge) {
        // Size is captured only while zero, so a second expand before restoreView keeps the first
        // pre-expand size.
        if (originalWidth == 0) {
            originalWidth = webView.getWidth();
        }

        if (originalHeight == 0) {
            originalHeight = webView.getHeight();
        }

        final ViewGroup oldParent = (ViewGroup) webView.getParent();

        // A view can have only one parent, and adding it to the expand container while still
        // attached would throw IllegalStateException.
        if (oldParent != null) {
            oldParent.removeView(webView);
        }

        ExpandListener expandListener = new ExpandListener() {

            @Override
            public void onActivityCreated(@NonNull Activity activity) {
                webView.setBaseContext(activity);
            }

            @Override
            public void onDestroy() {
                POBLog.debug("POBMraidController", "expand close");

                // Runs when the expanded screen goes away: restores the application context, moves
                // the view back at its pre-expand size and then resets state.
                webView.setBaseContext(context);
                // Put the ad view back into its original parent
                if (oldParent != null) {

                    FrameLayout.LayoutParams adContainerLayoutParams = new FrameLayout.LayoutParams(originalWidth, originalHeight);
                    // At this point the view sits in the expand container, so it is detached first
                    // for the same single-parent reason.
                    ViewGroup containerParent = (ViewGroup) webView.getParent();

                    if (containerParent != null) {
                        containerParent.removeView(webView);
                    }
                    oldParent.addView(webView, adContainerLayoutParams);

                    webView.requestFocus();

                }
                resetToDefault();
            }
        };

        // The container and listener are stored under rendererId, the same id the intent below
        // carries.
        POBMraidViewContainer viewContainer = new POBMraidViewContainer(context, webView, rendererId);
        RendererManager.RendererEntry entry = new RendererManager.RendererEntry(viewContainer, expandListener);
        RendererManager manager = SdkServices.getRendererManager();
        manager.renderers.put(rendererId, entry);

        Intent intent = new Intent();
        intent.putExtra("RendererIdentifier", rendererId);

        if (expandProperties != null && !expandProperties.isEmpty()) {

            // check orientation by passing expand property
            String orientation = expandProperties.get("forceOrientation");
            if (orientation != null) {
                // "landscape" maps to 2 and any other value, such as "portrait" or "none", maps to
                // 1.
                intent.putExtra("RequestedOrientation", orientation.equals("landscape") ? 2 : 1);
            }

            // check orientation allow flag by passing expand property
            String allowOrientation = expandProperties.get("allowOrientationChange");
            if (allowOrientation != null) {
                // Boolean.parseBoolean is true only for "true" in any case; "yes" gives false.
                intent.putExtra("AllowOrientation", Boolean.parseBoolean(allowOrientation));
            }
        }

        POBFullScreenActivity.c(context, intent);

        if (expandContainer != null) {
            final POBWebView expandWebView = expandContainer.c;
            // remove back press listener
            if (expandWebView != null) {
                expandWebView.setWebViewBackPress(null);
            }
            expandContainer.h = false;
        }

        // Start playing video when expanding from default state.
        if (defaultBridge.state == MraidState.DEFAULT) {
            playVideo();
        }

        bridge.state = MraidState.EXPANDED;

        // Tracking start
        if (listener != null) {

            MraidRenderer renderer = (MraidRenderer) this.listener;
            FriendlyObstructionTracker friendlyObstructionTracker = renderer.tracker;

            if (friendlyObstructionTracker != null) {
                friendlyObstructionTracker.setTrackView(webView);
            }

            // Register close button as friendly obstruction
            ImageView closeButton = viewContainer.getCloseBtn();
            if (closeButton != null) {
                friendlyObstructionTracker = ((MraidRenderer) this.listener).tracker;
                if (friendlyObstructionTracker != null) {
                    friendlyObstructionTracker.addFriendlyObstructions(closeButton, FriendlyObstructionTracker.ObstructionType.CLOSE_AD);
                }
            }
        }
    }

    public final void sendAudioVolume(@Nullable Double volume) {
        // Locale.US keeps a '.' decimal separator for JavaScript; for example, 33.333 becomes
        // 33.33, and a null volume is sent as JavaScript null.
        String volumeChangeEvent = volume != null
                ? String.format(Locale.US, ".fireEvent('audioVolumeChange', %.2f);", volume)
                : String.format(Locale.getDefault(), ".fireEvent('audioVolumeChange', %s);", "null");
        currentBridge.injectJs("mraidService" + volumeChangeEvent);
    }

    /**
     * When in the foreground, a 320x50 view with a visible 320x25 rect gives 8000 / 16000 * 100 =
     * 50 percent, with the rect converted to dip. When in the background, the result is 0 percent
     * and an empty rect.
     */
    public final void updateExposure(boolean isForeground) {
        float percentView = 0.0f;
        Rect rect = new Rect();
        JSONObject exposureRect;
        if (isForeground) {
            currentBridge.webView.getGlobalVisibleRect(rect);
            percentView = (rect.width() * rect.height()) /
                    (float) (currentBridge.webView.getWidth() * currentBridge.webView.getHeight()) * 100f;
            exposureRect = MraidJson.position(Utils.toDip(rect.left), Utils.toDip(rect.top), Utils.toDip(rect.width()), Utils.toDip(rect.height()));
        } else {
            exposureRect = MraidJson.position(0, 0, 0, 0);
        }

        // Only changes larger than VISIBLE_DELTA update visiblePercentage and reach the page.
        if (Math.abs(visiblePercentage - percentView) > VISIBLE_DELTA) {
            visiblePercentage = percentView;
            POBLog.debug("POBMraidController", "visible percentage :" + percentView);
            currentBridge.injectJs("mraidService" + String.format(Locale.US,
                    ".fireEvent('exposureChange', %.1f, %s, null);", visiblePercentage, exposureRect.toString()));
        }
    }

    /**
     * Send default and expandable states of ad view, events and fire triggered events.
     *
     * @param bridge         {@code MRAID} bridge reference.
     * @param sendReadyEvent {@code true} to also send the initial properties and the ready event.
     *                       {@code false} otherwise.
     */
    public void sendViewState(@NonNull MraidBridge bridge, boolean sendReadyEvent) {
        final View webView = bridge.webView;
        boolean stateChanged = false;
        // Position is read in screen pixels while width and height are converted to dip.
        int adX = Utils.getLocationOnScreen(webView)[0];
        int adY = Utils.getLocationOnScreen(webView)[1];
        int adWidth = Utils.toDip(webView.getWidth());
        int adHeight = Utils.toDip(webView.getHeight());

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int deviceWidth = Utils.toDip(metrics.widthPixels);
        int deviceHeight = Utils.toDip(metrics.heightPixels);

        // Properties are injected before the state and the ready event, so the page can read them
        // when ready fires. Screen size and default position are sent only if their JSON differs
        // per bridge.isChanged.
        if (sendReadyEvent) {

            JSONObject scrrenSize = MraidJson.size(deviceWidth, deviceHeight);
            if (bridge.isChanged(MraidBridge.Property.SCREEN_SIZE, scrrenSize.toString())) {
                bridge.injectJs("mraidService" + String.format(Locale.getDefault(), ".setScreenSize(%s);", scrrenSize));
            }

            JSONObject defaultPosition = MraidJson.position(adX, adY, adWidth, adHeight);
            if (bridge.isChanged(MraidBridge.Property.DEFAULT_POSITION, defaultPosition.toString())) {
                bridge.injectJs("mraidService" + String.format(Locale.getDefault(), ".setDefaultPosition(%s);", defaultPosition));
            }

            bridge.injectJs("mraidService" + String.format(Locale.getDefault(), ".setPlacementType('%s');", placementType));

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // sms and tel are reported only when a telephony service exists and a SIM is present;
            // the other support flags are fixed.
            boolean isCapable = telephonyManager != null && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
            JSONObject supports = new JSONObject();
            try {
                supports.put("sms", isCapable);
                supports.put("tel", isCapable);
                supports.put("calendar", true);
                supports.put("storePicture", true);
                supports.put("inlineVideo", true);
                supports.put("location", true);
                supports.put("vpaid", false);
                bridge.injectJs("mraidService" + String.format(Locale.getDefault(), ".setSupports(%s);", supports));
            } catch (JSONException e) {
                POBLog.error("PMMraidBridge", "Not able to inject setSupports property!");
            }

            LocationInfo lastLocationInfo = Utils.getLastLocation(locationProvider);

            // Location properties are sent only when a last known location is available.
            if (lastLocationInfo != null) {
                String setLocation;
                try {
                    JSONObject location = new JSONObject();
                    location.put("lat", lastLocationInfo.latitude);
                    location.put("lon", lastLocationInfo.longitude);
                    location.put("type", String.valueOf(lastLocationInfo.source.code));
                    setLocation = String.format(Locale.getDefault(), ".setLocation(%s);", location);
                } catch (Exception e) {
                    POBLog.error("PMMraidBridge", "Not able to inject setLocation property!");
                    setLocation = null;
                }
                bridge.injectJs("mraidService" + setLocation);
            }

            // Fire state and ready.
            bridge.notifyState(bridge.state);
            bridge.injectJs("mraidService" + String.format(Locale.getDefault(), ".fireEvent('%s');", MraidEvent.READY.value));
            // Marks the bridge ready after the ready event has been injected.
            bridge.setReady(true);
        }

        // Max size uses the same device dip size as screen size but is checked on every call, not
        // only with the ready event.
        JSONObject maxSize = MraidJson.size(deviceWidth, deviceHeight);
        if (bridge.isChanged(MraidBridge.Property.MAX_SIZE, maxSize.toString())) {
            bridge.injectJs("mraidService" + String.format(Locale.getDefault(), ".setMaxSize(%s);", maxSize));
            stateChanged = true;
        }

        JSONObject currentPosition = MraidJson.position(adX, adY, adWidth, adHeight);
        if (bridge.isChanged(MraidBridge.Property.CURRENT_POSITION, currentPosition.toString())) {
            bridge.injectJs("mraidService" + String.format(Locale.getDefault(), ".setCurrentPosition(%s);", currentPosition));
            stateChanged = true;
        }

        // If max size or current position changed, the page gets the size-change event with the
        // ad's dip width and height, for example 320 and 50.
        if (stateChanged) {
            String sizeChangeEvent = String.format(Locale.getDefault(), ".fireEvent('%s', %d, %d);",
                    MraidEvent.SIZE_CHANGE.value, adWidth, adHeight);
            bridge.injectJs("mraidService" + sizeChangeEvent);
        }

        // The current state is re-sent on every call, whether or not anything changed.
        bridge.notifyState(bridge.state);
    }

    public final void closeFullScreen() {
        // The action name and rendererId match the values used when the expanded screen was
        // opened.
        Intent intent = new Intent(POBFullScreenActivity.a.POB_CLOSE.name());
        intent.putExtra("RendererIdentifier", rendererId);
        POBFullScreenActivity.b(context, intent);
    }

    /**
     * Returns true if consumed back press, otherwise returns false and Activity can be finished.
     */
    public boolean consumeBackPress(boolean cancelBackPress) {
        // A different current bridge means other content is active; there, back is consumed only
        // if the web view was touched while focused since the last check, and the flag resets on
        // each call.
        boolean isConsumed = currentBridge != defaultBridge;

        if (isConsumed && touchListener != null) {
            boolean touched = touchListener.touched;
            touchListener.touched = false;
            return touched;
        }

        if (listener != null) {
            RendererFlags flags = ((MraidRenderer) listener).flags;
            boolean backPressed = flags.backPressed;
            // The renderer's backPressed flag is cleared only when cancelBackPress is true; with
            // false, a set flag makes every later call return true as well.
            if (cancelBackPress) {
                flags.backPressed = false;
            }
            if (backPressed) {
                return true;
            }
        }

        return false;
    }

    public final void restoreView() {
        if (this.expandContainer != null) {
            this.expandContainer.a();

            // The view goes back at its recorded pixel size. The size is zeroed so the next expand
            // captures it again.
            if (originalParent != null) {
                // Put the ad view back into its original parent
                FrameLayout.LayoutParams adContainerLayoutParams = new FrameLayout.LayoutParams(originalWidth, originalHeight);
                originalParent.addView(defaultBridge.webView, adContainerLayoutParams);
                originalParent = null;

                defaultBridge.webView.requestFocus();

                originalWidth = 0;
                originalHeight = 0;

                if (listener != null) {
                    MraidRenderer renderer = (MraidRenderer) listener;
                    FriendlyObstructionTracker friendlyObstructionTracker = renderer.tracker;
                    if (friendlyObstructionTracker != null) {
                        // Removes the friendly obstructions through the tracker and returns
                        // viewability tracking to the default web view.
                        friendlyObstructionTracker.removeFriendlyObstructions(null);
                    }

                    renderer = (MraidRenderer) listener;
                    POBWebView webView = defaultBridge.webView;
                    friendlyObstructionTracker = renderer.tracker;
                    if (friendlyObstructionTracker != null) {
                        friendlyObstructionTracker.setTrackView(webView);
                    }
                }
            }

            // Cleared even when there was no original parent to restore into.
            this.expandContainer = null;
        }
    }

    public final void resetToDefault() {
        // Restore top level view
        restoreView();

        if (expandProperties != null) {
            expandProperties.clear();
        }

        defaultBridge.state = MraidState.DEFAULT;

        if (currentBridge != defaultBridge) {
            // Send view state
            sendViewState(defaultBridge, false);

            // Register commands
            defaultBridge.controller = MraidController.this;
            MraidController.this.registerCommands(defaultBridge, false);
        }

        // Switch to default bridge instance
        currentBridge = defaultBridge;

        // The renderer is closed on every reset, including after a resize.
        if (null != listener) {
            ((MraidRenderer) listener).close();
        }
    }

    /**
     * Does nothing if there is no listener or no playback listener.
     */
    public final void pauseVideo() {
        if (null != listener) {
            MraidPlaybackListener playbackListener = ((MraidRenderer) listener).playbackListener;
            if (playbackListener != null) {
                playbackListener.pause();
            }
        }
    }

    public final void playVideo() {
        if (null != listener) {
            MraidPlaybackListener playbackListener = ((MraidRenderer) listener).playbackListener;
            if (playbackListener != null) {
                playbackListener.play();
            }
        }
    }

    /**
     * Logs each page console message with its line number and source id, then returns the default
     * handling result.
     */
    public static class ConsoleChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            POBLog.debug("POBMraidController", String.format(Locale.getDefault(),
                    "%s @ %d: %s", consoleMessage.message(),
                    consoleMessage.lineNumber(), consoleMessage.sourceId()));
            return super.onConsoleMessage(consoleMessage);
        }
    }

    public final void unregisterVolumeObserver() {
        if (volumeObserver != null) {
            // When the last listener is removed, the content observer is unregistered and the
            // static instance is cleared.
            VolumeObserver observer = VolumeObserver.getInstance();
            observer.listeners.remove(volumeObserver);
            if (observer.listeners.isEmpty()) {
                if (observer.contentObserver != null) {
                    context.getContentResolver().unregisterContentObserver(observer.contentObserver);
                    observer.contentObserver = null;
                }
                VolumeObserver.instance = null;
            }
        }
        // Cleared even if nothing was registered.
        volumeObserver = null;
    }

    public final void removeScrollListener() {
        if (scrollListener != null) {
            ViewTreeObserver observer = currentBridge.webView.getViewTreeObserver();
            observer.removeOnScrollChangedListener(scrollListener);
            scrollListener = null;
        }
    }

    /**
     * For example, a stream volume of 5 out of a maximum of 15 gives 33.33 percent. A hidden view
     * or a missing audio service sends null.
     */
    public final void updateAudioVolume() {
        Double percentage = null;
        if (isVisible) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                double currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                double maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                percentage = (currentVolume * 100) / maxVolume;
            }
        }
        sendAudioVolume(percentage);
    }

    public static class FocusTouchListener implements View.OnTouchListener {

        public boolean touched;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Only down and up events on a focused view count as a touch; returning false leaves
            // the event to the web view.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                POBLog.debug("POBMraidController", "WebView onTouch : Focus=" + v.hasFocus());
                if (v.hasFocus()) {
                    touched = true;
                }
            }
            return false;
        }
    }
}
