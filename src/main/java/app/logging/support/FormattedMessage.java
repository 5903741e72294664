package app.logging.support;

/**
 * A message with its "{}" placeholders filled in from the arguments, and the Throwable to print
 * after it (null for none).
 */
public class FormattedMessage {
    public final String message;
    public final Throwable throwable;

    public FormattedMessage(String message, Object[] arguments, Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
    }
}
