/*
 * Handles the MRAID setOrientationProperties command synchronously. It reads
 * allowOrientationChange and forceOrientation from the command's params, optionally pauses video
 * and records both values in the controller's expandProperties. It then applies the orientation to
 * the Activity behind the current bridge's web view, but only when an inline ad is expanded or an
 * interstitial is in its default state. An AdError is returned only when params is missing; every
 * other outcome returns null.
 */
package mraid.command;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;

import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.log.POBLog;

import mraid.common.AdError;
import sdk.util.ImageLoader;

import org.json.JSONObject;

public class OrientationCommand implements MraidCommand {
    public String getActionName() {
        return "setOrientationProperties";
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    @Nullable
    public AdError execute(JSONObject command, MraidAdView mraidAdView, boolean shouldPause) {
        // A command without a params object fails with error 1009 before any controller state is
        // touched.
        JSONObject params = command.optJSONObject("params");
        if (params == null) {
            return new AdError(1009, "Invalid MRAID command for orientation event");
        }
        boolean allowOrientationChange = params.optBoolean("allowOrientationChange", false);
        // An absent forceOrientation stays null, which later becomes "none" and forces no
        // orientation.
        String forceOrientation = params.optString("forceOrientation", null);
        MraidController mraidController = (MraidController) mraidAdView;
        if (shouldPause) {
            mraidController.pauseVideo();
        }
        // Values other than portrait or landscape, including null, are replaced by the current
        // device orientation: 2 maps to landscape, anything else to portrait.
        // allowOrientationChange is stored as the string "true" or "false".
        if (mraidController.expandProperties != null) {
            if (forceOrientation != null && (forceOrientation.equalsIgnoreCase("portrait") || forceOrientation.equalsIgnoreCase("landscape"))) {
                mraidController.expandProperties.put("forceOrientation", forceOrientation);
            } else if (ImageLoader.getOrientation(mraidController.context) == 2) {
                mraidController.expandProperties.put("forceOrientation", "landscape");
            } else {
                mraidController.expandProperties.put("forceOrientation", "portrait");
            }
            mraidController.expandProperties.put("allowOrientationChange", String.valueOf(allowOrientationChange));
        }
        MraidState mraidState = mraidController.currentBridge.state;
        // Orientation is applied only for an inline ad after expand or an interstitial in DEFAULT;
        // any other combination is logged as an invalid state and ignored.
        if ((mraidController.placementType.equals("inline") && mraidState.equals(MraidState.EXPANDED)) || (mraidController.placementType.equals("interstitial") && mraidState.equals(MraidState.DEFAULT))) {
            POBLog.debug("POBMraidController", "setOrientation : allowOrientationChange :" + allowOrientationChange + ", forceOrientation:" + forceOrientation);
            // The web view's context is cast to MutableContextWrapper, and its base context must
            // be an Activity for anything to change.
            Context baseContext = ((MutableContextWrapper) mraidController.currentBridge.webView.getContext()).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                String orientationValue;
                if (forceOrientation != null) {
                    orientationValue = forceOrientation;
                } else {
                    orientationValue = "none";
                }
                // 729267099 and 1430647483 are the hash codes of "portrait" and "landscape"
                int orientationIndex = -1;
                // The equals check after each hash match stops a string that merely shares the
                // hash code from matching. Matching here is case-sensitive: "landscape" gives
                // index 0, "portrait" gives 1, and anything else gives -1.
                int hashCode = orientationValue.hashCode();
                if (hashCode != 729267099) {
                    if (hashCode == 1430647483 && orientationValue.equals("landscape")) {
                        orientationIndex = 0;
                    }
                } else if (orientationValue.equals("portrait")) {
                    orientationIndex = 1;
                }
                // 0 and 1 are the Android SCREEN_ORIENTATION_LANDSCAPE and
                // SCREEN_ORIENTATION_PORTRAIT constants; an unmatched value only logs and leaves
                // the Activity as it was.
                if (orientationIndex == 0) {
                    activity.setRequestedOrientation(0);
                } else if (orientationIndex != 1) {
                    POBLog.debug("POBMraidController", "default forceOrientation :" + forceOrientation);
                } else {
                    activity.setRequestedOrientation(1);
                }
                // -1 is SCREEN_ORIENTATION_UNSPECIFIED, so allowing orientation change replaces
                // any forced orientation set just above.
                if (allowOrientationChange) {
                    activity.setRequestedOrientation(-1);
                }
            }
        } else {
            POBLog.error("POBMraidController", "Can't perform orientation properties. invalid MRAID state: %s", mraidState.mState);
        }
        return null;
    }
}
