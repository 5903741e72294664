package mraid.command;

/**
 * This class holds supported MRAID states.
 */
public enum MraidState {
    /**
     * Initial state
     */
    DEFAULT("default"),

    /**
     * Loading state
     */
    LOADING("loading"),

    /**
     * State after the creative has been expanded.
     */
    EXPANDED("expanded"),

    /**
     * This state implies that the adView has been resized by the creative.
     */
    RESIZED("resized");

    /**
     * MRAID state name as reported to the creative.
     */
    public final String mState;

    MraidState(String state) {
        mState = state;
    }
}
