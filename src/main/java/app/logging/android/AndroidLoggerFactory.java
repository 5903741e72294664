/*
 * Hands out one AndroidLogger per shortened name and caches the loggers in a concurrent map keyed
 * by that shortened name. Names longer than 23 characters are shortened so that every resulting
 * tag other than "null" is at most 23 characters.
 */
package app.logging.android;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.logging.LogWriter;
import app.logging.LogWriterFactory;

public class AndroidLoggerFactory implements LogWriterFactory {
    public final ConcurrentMap<String, LogWriter> loggers = new ConcurrentHashMap<>();

    /**
     * Keeps only the part after the last '.' (char 46). If there is no dot, or that part exceeds
     * 23 characters, it returns '*' plus the last 22 characters, 23 in all.
     */
    public static String shortName(String name) {
        int l = name.length();
        int k = name.lastIndexOf(46);
        if (k == -1 || l - (k + 1) > 23) {
            return new StringBuilder().append('*').append(name.substring((l - 23) + 1)).toString();
        }
        return name.substring(k + 1);
    }

    @Override
    public LogWriter getLogger(String name) {
        // Names longer than 23 characters get their package segments abbreviated
        abbreviated:
        {
            int l = 0;
            if (name == null) {
                name = "null";
            } else {
                l = name.length();
                if (l > 23) {
                    int start = 0;
                    int end = 0;
                    StringBuilder sb = new StringBuilder(26);
                    // Each package segment becomes its first letter, then '*' if the segment had
                    // more letters, then '.'. For example, "org.sample.features.FooBar" (26
                    // characters) becomes "o*.s*.f*.FooBar".
                    do {
                        end = name.indexOf(46, start);
                        if (end == -1) {
                            // With no dot at all, or when adding the class part would pass 23
                            // characters, shortName is used instead.
                            if (start == 0 || sb.length() + (l - start) > 23) {
                                name = shortName(name);
                            } else {
                                sb.append(name, start, l);
                                name = sb.toString();
                            }
                            break abbreviated;
                        }
                        sb.append(name.charAt(start));
                        if (end - start > 1) {
                            sb.append('*');
                        }
                        sb.append('.');
                        start = end + 1;
                    } while (sb.length() <= 23);
                    name = shortName(name);
                }
            }
        }
        // Two threads may both build a logger, but putIfAbsent keeps the first, and both callers
        // get that one. Names that shorten alike share a logger.
        LogWriter logger = this.loggers.get(name);
        if (logger != null) {
            return logger;
        }
        LogWriter newInstance = new AndroidLogger(name);
        LogWriter oldInstance = this.loggers.putIfAbsent(name, newInstance);
        return oldInstance != null ? oldInstance : newInstance;
    }
}
