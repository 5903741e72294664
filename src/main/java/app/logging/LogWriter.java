package app.logging;

/**
 * A named logger: the levels and argument forms that AndroidLogger writes to the Android log.
 */
public interface LogWriter {
    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void warn(String format, Object arg);

    void warn(String format, Object arg1, Object arg2);

    void error(String msg);

    void error(String msg, Throwable t);
}
