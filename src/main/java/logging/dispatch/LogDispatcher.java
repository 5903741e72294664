/*
 * Fans each static info or warn call out to every LogSink in the listeners array, in array order,
 * passing the message and details unchanged.
 */
package logging.dispatch;

import java.util.ArrayList;

import org.jetbrains.annotations.NonNls;

public final class LogDispatcher {

  static {
    new ArrayList<>();
  }

  public static abstract class LogSink {

    public LogSink() {
      new ThreadLocal<>();
    }

    public abstract void info(String message, Object... details);
    public abstract void warn(String message, Object... details);
  }

  public static final LogSink[] EMPTY_LISTENERS = new LogSink[0];
  /**
   * The array is replaced as a whole rather than edited. Each dispatch reads it once into a local,
   * so one call walks a single snapshot even if the array is swapped meanwhile. The empty default
   * makes calls do nothing.
   */
  public static volatile LogSink[] listeners = EMPTY_LISTENERS;
  // Forwards every call to all registered sinks
  public static final LogSink dispatcher = new LogSink() {
    @Override
    public void info(String message, Object... details) {
      LogSink[] sinks = LogDispatcher.listeners;
      for (LogSink sink : sinks) {
        sink.info(message, details);
      }
    }

    @Override
    public void warn(String message, Object... details) {
      LogSink[] sinks = LogDispatcher.listeners;
      for (LogSink sink : sinks) {
        sink.warn(message, details);
      }
    }
  };

  public static void info(@NonNls String message, Object... details) {
    dispatcher.info(message, details);
  }

  public static void warn(@NonNls String message, Object... details) {
    dispatcher.warn(message, details);
  }
}
