/*
 * Groups lists of tracker URLs first by integer position, then by event name. eventUrls is a
 * TreeMap, so positions iterate in ascending order.
 */
package app.vast.player.listeners;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class TrackingRegistry {

    @NonNull
    public SortedMap<Integer, Map<e.l.a.h.f.k.b, List<String>>> eventUrls;

    @NonNull
    public PlayerHost host;

    public TrackingRegistry(@NonNull PlayerHost host) {
        eventUrls = new TreeMap<>();
        this.host = host;
    }

    /**
     * The first list given for a key is stored as is, not copied. Later calls for the same
     * position and event addAll into that list, so it must be mutable. Duplicate URLs are kept.
     */
    public void addUrls(@NonNull Integer position, e.l.a.h.f.k.b eventName, @NonNull List<String> value) {
        Map<e.l.a.h.f.k.b, List<String>> trackingEvents = eventUrls.get(position);

        if (trackingEvents == null) {
            trackingEvents = new HashMap<>();
            trackingEvents.put(eventName, value);
            eventUrls.put(position, trackingEvents);
        } else {
            List<String> trackers = trackingEvents.get(eventName);

            if (trackers == null) {
                trackingEvents.put(eventName, value);
            } else {
                // Adding [a] and then [b] at position 5 for one event leaves [a, b] under 5.
                trackers.addAll(value);
            }
        }
    }
}
