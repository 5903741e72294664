/*
 * Handles the MRAID `playVideo` command by launching the video player activity with the given URL,
 * an orientation bundle and the hash code of a new listener. The listener goes into a static list
 * on the player activity, where it can be matched against that hash code. A missing `params`
 * object or `url` returns error 1009. An empty URL is only logged.
 */
package mraid.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.webrendering.mraid.POBVideoPlayerActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import ads.sdk.core.common.AdError;
import shared.util.common.base.Utils;

/**
 * This class represents `playVideo` mraid command.
 */
public class PlayVideoCommand implements MraidCommand {

    @Override
    @Nullable
    public AdError execute(JSONObject params, MraidCommandReceiver controller, boolean isCreative) {
        JSONObject paramsObject = params.optJSONObject("params");
        if (paramsObject == null) {
            return new AdError(1009, "Invalid MRAID command for playVideo event");
        }
        String url = paramsObject.optString("url", null);
        if (url == null) {
            return new AdError(1009, "Invalid MRAID Url for playVideo event");
        }
        MraidController mraidController = (MraidController) controller;
        if (isCreative) {
            mraidController.handleUserInteraction();
        }
        // Orientation default: for an interstitial, a device orientation value of 2 gives
        // sensor_landscape and any other value gives portrait. Other placements get no orientation
        // unless forceOrientation is supplied.
        boolean allowOrientationChange = false;
        if (!Utils.isNullOrEmpty(url)) {
            String orientation;
            if (mraidController.placementType.equals("interstitial")) {
                if (Utils.getDeviceOrientation(mraidController.context) == 2) {
                    orientation = "sensor_landscape";
                } else {
                    orientation = "portrait";
                }
            } else {
                orientation = null;
            }
            Map<String, String> orientationProperties = mraidController.orientationProperties;
            if (orientationProperties != null) {
                // A forceOrientation entry overrides the placement default. Boolean.parseBoolean
                // turns a missing or non-"true" allowOrientationChange into false.
                if (orientationProperties.get("forceOrientation") != null) {
                    orientation = mraidController.orientationProperties.get("forceOrientation");
                }
                allowOrientationChange = Boolean.parseBoolean(mraidController.orientationProperties.get("allowOrientationChange"));
            }
            Bundle bundle = new Bundle();
            // Both extras are written only when an orientation exists. So an inline ad without
            // forceOrientation passes an empty bundle, and its allowOrientationChange value is not
            // sent.
            if (orientation != null) {
                bundle.putString("ForceOrientation", orientation);
                bundle.putBoolean("AllowOrientationChange", allowOrientationChange);
            }
            Context context = mraidController.context;
            VideoPlayerEventListener listener = new VideoPlayerEventListener(mraidController);
            // The player activity finds this listener in the shared list by its hash code
            if (POBVideoPlayerActivity.listeners == null) {
                // The shared static list is created lazily, on first use.
                POBVideoPlayerActivity.listeners = new ArrayList<>();
            }
            POBVideoPlayerActivity.listeners.add(listener);
            Intent intent = new Intent(context, POBVideoPlayerActivity.class);
            // NEW_TASK allows the activity to start from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("URL", url);
            intent.putExtra("listener_hash_code", listener.hashCode());
            intent.putExtra("bundle_extra", bundle);
            context.startActivity(intent);
        } else {
            POBLog.debug("POBMraidController", "Can't launch video player due to invalid URL");
        }
        return null;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    public String getName() {
        return "playVideo";
    }
}
