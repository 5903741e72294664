package mraid.command;

/**
 * Listener implemented by {@link MraidRenderer}.
 */
public interface MraidListener {
}
