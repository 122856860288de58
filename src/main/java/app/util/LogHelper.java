package app.util;

import android.util.Log;

/**
 * Debug log lines made of a message prefix and a value, written under the given tag.
 */
public class LogHelper {

    public static void logValue(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    /**
     * The start of a message the caller completes with append.
     */
    public static StringBuilder startMessage(String prefix) {
        return new StringBuilder(prefix);
    }
}
