package app.logging.support;

import app.logging.LogWriter;

/**
 * Base of the loggers: holds the name (the log tag) that subclasses set.
 */
public abstract class BaseLogger implements LogWriter {
    protected String name;
}
