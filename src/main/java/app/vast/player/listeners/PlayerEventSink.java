/*
 * Marker interface with no methods; VideoRenderer implements it, and IconListener casts player.d
 * back to VideoRenderer.
 */
package app.vast.player.listeners;

public interface PlayerEventSink {}
