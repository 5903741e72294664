package app.logging;

/**
 * Hands out the LogWriter for a name.
 */
public interface LogWriterFactory {
    LogWriter getLogger(String name);
}
