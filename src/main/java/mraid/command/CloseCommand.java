/*
 * Implements the synchronous `close` MRAID command by passing it straight to the controller's
 * close handling.
 */
package mraid.command;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import ads.sdk.core.common.AdError;

/**
 * This class represents `close` mraid command.
 */
public class CloseCommand implements MraidCommand {

    @Nullable
    @Override
    public AdError execute(JSONObject params, MraidCommandReceiver controller, boolean isCreative) {
        ((MraidController) controller).handleClose();
        // Always returns null, so `close` never reports an error object to its caller.
        return null;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    public String getName() {
        return "close";
    }
}
