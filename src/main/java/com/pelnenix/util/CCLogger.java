/*
 * Each level method maps to the matching android.util.Log call and shares three helpers that pick
 * the tag, build the text and pull out a trailing Throwable.
 */
package com.pelnenix.util;

import android.util.Log;

/**
 * App-wide logging: a tag, then the parts of the message (method name, text, error) joined by " - ".
 */
public class CCLogger {

    private static final String DEFAULT_TAG = "Bearing";

    public static void log(String tag, Object... parts) {
        Log.d(tagFor(tag, parts), message(tag, parts), throwableIn(parts));
    }

    public static void verbose(String tag, Object... parts) {
        Log.v(tagFor(tag, parts), message(tag, parts), throwableIn(parts));
    }

    public static void warn(String tag, Object... parts) {
        Log.w(tagFor(tag, parts), message(tag, parts), throwableIn(parts));
    }

    public static void error(String tag, Object... parts) {
        Log.e(tagFor(tag, parts), message(tag, parts), throwableIn(parts));
    }

    /** A lone argument is the message itself, logged under the default tag. */
    private static String tagFor(String tag, Object[] parts) {
        // E.g. log("sync done") logs "sync done" under the tag Bearing.
        return parts.length == 0 ? DEFAULT_TAG : tag;
    }

    /**
     * E.g. ("dispatch", "failed", e) gives "dispatch - failed"; a Throwable among the parts is
     * left out of the text.
     */
    private static String message(String tag, Object[] parts) {
        if (parts.length == 0) {
            return tag;
        }
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (!(part instanceof Throwable)) {
                builder.append(builder.length() > 0 ? " - " : "").append(part);
            }
        }
        return builder.toString();
    }

    /**
     * Only a Throwable in last place is passed to Log, which then prints its stack trace;
     * otherwise this returns null.
     */
    private static Throwable throwableIn(Object[] parts) {
        return parts.length > 0 && parts[parts.length - 1] instanceof Throwable ? (Throwable) parts[parts.length - 1] : null;
    }
}
