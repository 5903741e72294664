/*
 * Writes log entries through android.util.Log. Each warn, error, debug and info call passes a
 * fixed priority to logFormatted or logThrowable, and both check Log.isLoggable for this logger's
 * name before doing any work. logFormatted fills {} placeholders and splits off a trailing
 * Throwable. printLog then adds any stack trace and writes a single Log.println entry tagged with
 * the name.
 */
package app.logging.android;

import android.util.Log;

import java.util.HashMap;

import app.logging.support.BaseLogger;
import app.logging.support.FormattedMessage;
import app.util.ImageLoader;

public class AndroidLogger extends BaseLogger {
    public static final long serialVersionUID = -1227274521521287937L;

    /**
     * The key is both the Log tag and the name checked by isLoggable. Names handed out by
     * AndroidLoggerFactory are at most 23 characters long.
     */
    public AndroidLogger(String key) {
        this.name = key;
    }

    @Override
    public void warn(String str, Object obj) {
        // The priorities 3, 4, 5 and 6 used here are the values of Log.DEBUG, Log.INFO, Log.WARN
        // and Log.ERROR.
        logFormatted(5, str, obj);
    }

    @Override
    public void error(String str) {
        // Plain messages skip formatting, so any {} in str is written exactly as given.
        logThrowable(6, str, null);
    }

    @Override
    public void error(String str, Throwable th) {
        logThrowable(6, str, th);
    }

    @Override
    public void warn(String str, Object obj, Object obj2) {
        logFormatted(5, str, obj, obj2);
    }

    @Override
    public void debug(String str) {
        logThrowable(3, str, null);
    }

    @Override
    public void info(String str) {
        logThrowable(4, str, null);
    }

    @Override
    public void warn(String str) {
        logThrowable(5, str, null);
    }

    /**
     * Builds the text left to right, with i as the next argument and p as the start of the pattern
     * text not yet copied. Example: pattern "a {} b {}" with arguments (x, ex), where ex is a
     * Throwable. ex is split off and the first {} takes x. The arguments then run out, so " b {}"
     * is copied unchanged and "a " + x + " b {}" is logged with ex's stack trace.
     */
    public final void logFormatted(int logLevel, String messagePattern, Object... arguments) {
        if (Log.isLoggable(this.name, logLevel)) {
            // A trailing Throwable is logged as a stack trace, not used as a format argument
            Throwable t;
            if (arguments.length == 0) {
                t = null;
            } else {
                Object last = arguments[arguments.length - 1];
                if (last instanceof Throwable) {
                    t = (Throwable) last;
                } else {
                    t = null;
                }
            }
            if (t != null) {
                if (arguments.length == 0) {
                    throw new IllegalStateException("non-sensical empty or null argument array");
                }
                Object[] trimmedCopy = new Object[(arguments.length - 1)];
                System.arraycopy(arguments, 0, trimmedCopy, 0, arguments.length - 1);
                arguments = trimmedCopy;
            }
            FormattedMessage formatter;
            if (messagePattern != null) {
                int i = 0;
                int p = 0;
                StringBuilder sbuf = new StringBuilder(50 + messagePattern.length());
                while (true) {
                    // Once every argument is used, the rest of the pattern is copied literally,
                    // placeholders included.
                    if (i >= arguments.length) {
                        sbuf.append(messagePattern, p, messagePattern.length());
                        formatter = new FormattedMessage(sbuf.toString(), arguments, t);
                        break;
                    }
                    int j = messagePattern.indexOf("{}", p);
                    if (j == -1) {
                        // p == 0 means no placeholder was found at all, so the pattern is used as
                        // is without copying.
                        if (p == 0) {
                            formatter = new FormattedMessage(messagePattern, arguments, t);
                        } else {
                            sbuf.append(messagePattern, p, messagePattern.length());
                            formatter = new FormattedMessage(sbuf.toString(), arguments, t);
                        }
                        break;
                    } else if ((j == 0 || messagePattern.charAt(j - 1) != '\\') ? false : true) {
                        // "\{}" is a literal "{}" that takes no argument; "\\{}" still takes one
                        if ((j < 2 || messagePattern.charAt(j - 2) != '\\') ? false : true) {
                            // For \\{}, one backslash is kept and the argument still fills the
                            // placeholder.
                            sbuf.append(messagePattern, p, j - 1);
                            ImageLoader.appendParameter(sbuf, arguments[i], new HashMap<>());
                            p = j + 2;
                        } else {
                            // Undoing the increment at the end of the loop keeps the same argument
                            // for the next placeholder. Setting p = j + 1 leaves the closing brace
                            // to be copied later.
                            i--;
                            sbuf.append(messagePattern, p, j - 1);
                            sbuf.append('{');
                            p = j + 1;
                        }
                    } else {
                        sbuf.append(messagePattern, p, j);
                        ImageLoader.appendParameter(sbuf, arguments[i], new HashMap<>());
                        p = j + 2;
                    }
                    i++;
                }
            } else {
                formatter = new FormattedMessage(null, arguments, t);
            }
            printLog(logLevel, formatter.message, formatter.throwable);
        }
    }

    public final void logThrowable(int level, String message, Throwable t) {
        if (Log.isLoggable(this.name, level)) {
            printLog(level, message, t);
        }
    }

    public final void printLog(int level, String message, Throwable t) {
        if (t != null) {
            // The stack trace is joined into the same message so that it lands in one Log.println
            // entry.
            message = message + "\n" + android.util.Log.getStackTraceString(t);
        }
        Log.println(level, this.name, message);
    }
}
