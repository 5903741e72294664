/*
 * Empty marker interface; TrackingRegistry stores one as host but calls nothing on it.
 */
package app.vast.player.listeners;

public interface PlayerHost {}
