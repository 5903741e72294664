package mraid.command;

/**
 * This class holds supported MRAID to publisher event.
 */
public enum MraidEvent {
    /**
     * This event is used to notify creative that it is ready to handle MRAID commands.
     */
    READY("ready"),

    /**
     * This event is used to notify creative that moved to different size.
     */
    SIZE_CHANGE("sizeChange");

    /**
     * MRAID event name as the creative sees it.
     */
    public final String mEvent;

    MraidEvent(String event) {
        mEvent = event;
    }
}
