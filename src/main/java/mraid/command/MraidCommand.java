package mraid.command;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import ads.sdk.core.common.AdError;

/**
 * Implemented by each supported MRAID command.
 */
public interface MraidCommand {

    /**
     * Implementation may return <code>true</code> if this command executes asynchronously.
     */
    boolean isAsync();

    /**
     * Implementation of the command to be executed
     *
     * @param arguments representation of JSON value received from JavaScript.
     * @param controller controller instance interpreting this command.
     *
     * @return error if any while executing the command.
     */
    @Nullable
    AdError execute(JSONObject arguments, MraidCommandReceiver controller, boolean isCreative);
}
