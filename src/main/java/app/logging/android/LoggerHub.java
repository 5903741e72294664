/*
 * Holds one shared instance whose factory is an AndroidLoggerFactory, and keeps that factory's
 * class name as a string.
 */
package app.logging.android;

import app.logging.LogWriterFactory;

public class LoggerHub {
    public static String version = "1.6.99";

    public static final String className = AndroidLoggerFactory.class.getName();
    public static final LoggerHub instance = new LoggerHub();
    public final LogWriterFactory factory = new AndroidLoggerFactory();
}
