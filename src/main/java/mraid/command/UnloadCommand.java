/*
 * Handles the synchronous MRAID `unload` command according to placement type. An inline ad
 * notifies the renderer listener that the ad unloaded, an interstitial closes through the
 * controller, and any other type is logged as an error. It always returns null.
 */
package mraid.command;

import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.log.POBLog;

import org.json.JSONObject;

import ads.sdk.core.common.AdError;
import ads.sdk.core.common.listener.AdRendererListener;

/**
 * This class represents `unload` mraid command.
 */
public class UnloadCommand implements MraidCommand {

    @Nullable
    @Override
    public AdError execute(JSONObject params, MraidCommandReceiver controller, boolean isCreative) {
        MraidController mraidController = (MraidController) controller;
        switch (mraidController.placementType) {
            case "inline":
                MraidControllerListener controllerListener = mraidController.controllerListener;
                if (controllerListener != null) {
                    // The controller listener is cast to MraidRenderer. If either it or its
                    // renderer listener is null, the inline unload notifies no one.
                    AdRendererListener rendererListener = ((MraidRenderer) controllerListener).rendererListener;
                    if (rendererListener != null) {
                        rendererListener.onAdUnload();
                    }
                }
                break;
            case "interstitial":
                mraidController.handleClose();
                break;
            default:
                POBLog.error("POBMraidController", "Can't perform unload as no specific placement type found.");
                break;
        }
        return null;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    public String getName() {
        return "unload";
    }
}
