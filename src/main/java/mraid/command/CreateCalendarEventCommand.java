/*
 * Handles the `createCalendarEvent` MRAID command: the creative's event JSON is parsed into
 * calendar fields and handed to a calendar app through an insert intent. Only an absent `params`
 * object produces an error object (1009). Any later failure is reported to the creative through
 * the current bridge's error notification and logged, and the method still returns null. After the
 * calendar activity starts, the renderer listener is told that the user is leaving the
 * application.
 */
package mraid.command;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.log.POBLog;

import java.util.Map;

import org.json.JSONObject;

import ads.sdk.core.common.AdError;
import ads.sdk.core.common.listener.AdRendererListener;

/**
 * This class represents `createCalendarEvent` mraid command.
 */
public class CreateCalendarEventCommand implements MraidCommand {

    @Nullable
    @Override
    public AdError execute(JSONObject params, MraidCommandReceiver controller, boolean isCreative) {
        // `params` must be a JSON object; a missing or non-object value returns error 1009 before
        // any side effect.
        JSONObject paramsObject = params.optJSONObject("params");
        if (paramsObject == null) {
            return new AdError(1009, "Invalid MRAID command for createcalendarevent");
        }
        MraidController mraidController = (MraidController) controller;
        // Only calls that come from the creative count as user interaction.
        if (isCreative) {
            mraidController.handleUserInteraction();
        }
        try {
            // The `event` entry is itself a JSON string inside `params`; if it is missing or
            // malformed, the JSONObject constructor throws, and the generic catch below reports
            // it.
            Map<String, Object> calendarParams =
                    CalendarUtils.parseCalendarParams(new JSONObject(paramsObject.optString("event")));
            POBLog.debug("POBMraidController", "calendarParams :%s", calendarParams.toString());
            Intent intent = new Intent("android.intent.action.INSERT").setType("vnd.android.cursor.item/event");
            // Copy each calendar parameter into the insert intent with its own type
            for (Map.Entry<String, Object> entry : calendarParams.entrySet()) {
                Object value = entry.getValue();
                String key = entry.getKey();
                // Long and Integer values keep their numeric extra types so they are read as
                // numbers. Every other value is cast to String, and a value of any other type
                // would throw inside this try block.
                if (value instanceof Long) {
                    intent.putExtra(key, ((Long) value).longValue());
                    continue;
                }
                if (value instanceof Integer) {
                    intent.putExtra(key, ((Integer) value).intValue());
                    continue;
                }
                intent.putExtra(key, (String) value);
            }
            // NEW_TASK allows the activity to start from a context that may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mraidController.context.startActivity(intent);
            // This callback is reached only when startActivity returned without throwing.
            if (mraidController.controllerListener != null) {
                AdRendererListener rendererListener =
                        ((MraidRenderer) mraidController.controllerListener).rendererListener;
                if (rendererListener != null) {
                    rendererListener.onLeavingApplication();
                }
            }
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means that no installed app handles the calendar insert
            // intent.
            mraidController.currentBridge.notifyError("Device does not have calendar app." + e.getLocalizedMessage(),
                    "createCalendarEvent");
            POBLog.error("POBMraidController", "Device does not have calendar app.%s", e.getLocalizedMessage());
        } catch (IllegalArgumentException e) {
            mraidController.currentBridge.notifyError("Error parsing calendar event data." + e.getLocalizedMessage(),
                    "createCalendarEvent");
            POBLog.error("POBMraidController", "Error parsing calendar event data.%s", e.getLocalizedMessage());
        } catch (Exception e) {
            mraidController.currentBridge.notifyError("Something went wrong." + e.getLocalizedMessage(),
                    "createCalendarEvent");
            POBLog.error("POBMraidController", "Something went wrong.%s", e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    public String getName() {
        return "createCalendarEvent";
    }
}
