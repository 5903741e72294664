/*
 * Static string helpers that append their arguments to a StringBuilder from left to right. Several
 * methods only forward to another method with the same arguments, so they return equal results.
 * appendParameter is the only one with branching logic: it renders a log argument recursively into
 * the caller's builder and uses the caller's map to track which object arrays are open on the
 * current path.
 */
package app.util;

import java.lang.reflect.Array;
import java.util.Map;

/**
 * String-building helpers (outlined StringBuilder append chains): each one appends its arguments
 * in order.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    // (prefix + index) compared with the expected text
    public static boolean matches(String prefix, int index, String expected) {
        // The string is built fresh on each call, e.g. matches("item", 3, "item3") is true, while
        // a null prefix builds "null3".
        return new StringBuilder().append(prefix).append(index).toString().equals(expected);
    }

    public static boolean check(String prefix, int index, String expected) {
        return matches(prefix, index, expected);
    }

    public static boolean isMarked(String prefix, int index, String expected) {
        return matches(prefix, index, expected);
    }

    // Arrays are appended through Object.toString, as StringBuilder.append(Object) does.
    public static String describe(String first, double[] x, String second, double[] y) {
        return new StringBuilder().append(first).append(x).append(second).append(y).toString();
    }

    public static String concat(String first, double[] x, String second, double[] y) {
        return describe(first, x, second, y);
    }

    public static String joinArrays(String first, double[] x, String second, double[] y) {
        return describe(first, x, second, y);
    }

    public static StringBuilder combine(String text, String suffix) {
        return new StringBuilder().append(text).append(suffix);
    }

    public static StringBuilder join(String text, String suffix) {
        return combine(text, suffix);
    }

    public static StringBuilder append(String text, String suffix) {
        return combine(text, suffix);
    }

    public static String normalize(StringBuilder builder) {
        return builder.toString();
    }

    public static String finish(StringBuilder builder) {
        return builder.toString();
    }

    public static String toText(StringBuilder builder) {
        return builder.toString();
    }

    /**
     * A double is appended in Java's decimal form, so finish(sb, "x=", 1) appends "x=1.0" to the
     * builder and returns its full text.
     */
    public static String finish(StringBuilder builder, String text, double value) {
        return builder.append(text).append(value).toString();
    }

    public static StringBuilder appendStats(StringBuilder builder, double value, String text, String tag) {
        return builder.append(value).append(text).append(tag);
    }

    /**
     * Returns the unfinished builder so that format can append more, e.g. ("w", 2, "h", 3, "", "",
     * "") holds "w2.0h3.0".
     */
    public static StringBuilder formatBuilder(String a, double b, String c, double d, String e, String f, String g) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e).append(f).append(g);
    }

    public static StringBuilder startBuilder(String a, double b, String c, double d, String e, String f, String g) {
        return formatBuilder(a, b, c, d, e, f, g);
    }

    public static String format(String a, double b, String c, double d, String e, String f, String g, double h) {
        return formatBuilder(a, b, c, d, e, f, g).append(h).toString();
    }

    public static String concat(String a, double b, String c, double d, String e, String f, String g, double h) {
        return format(a, b, c, d, e, f, g, h);
    }

    /**
     * Appends a log argument: arrays as "[a, b]" (an array met again inside itself as "..."),
     * other objects through toString ("[FAILED toString()]" when that throws).
     */
    public static void appendParameter(StringBuilder sbuf, Object o, Map<Object[], Object> seenMap) {
        if (o == null) {
            sbuf.append("null");
        } else if (!o.getClass().isArray()) {
            try {
                sbuf.append(o.toString());
            } catch (Throwable t) {
                // Catching Throwable keeps one faulty argument from aborting the whole message.
                sbuf.append("[FAILED toString()]");
            }
        } else if (o instanceof Object[]) {
            Object[] a = (Object[]) o;
            sbuf.append('[');
            // Arrays do not override equals, so with an equals-based map only the same array
            // object counts as seen, and an array holding itself prints as "[1, [...]]".
            if (!seenMap.containsKey(a)) {
                seenMap.put(a, null);
                for (int i = 0; i < a.length; i++) {
                    appendParameter(sbuf, a[i], seenMap);
                    if (i != a.length - 1) sbuf.append(", ");
                }
                // Removing the array limits the mark to the current path, so {b, b} with b = {1}
                // prints "[[1], [1]]".
                seenMap.remove(a);
            } else {
                sbuf.append("...");
            }
            sbuf.append(']');
        } else {
            // A primitive array cannot contain itself, so no map is used, and Array.get boxes each
            // element, e.g. int[]{1, 2} gives "[1, 2]".
            int len = Array.getLength(o);
            sbuf.append('[');
            for (int i = 0; i < len; i++) {
                sbuf.append(Array.get(o, i));
                if (i != len - 1) sbuf.append(", ");
            }
            sbuf.append(']');
        }
    }
}
