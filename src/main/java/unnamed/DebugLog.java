/*
 * Writes debug and info lines to Logcat, under either a fixed tag or the caller's tag. Each method
 * passes the message through String.valueOf, so a null message is logged as "null".
 */
package unnamed;

import android.util.Log;

/**
 * Log lines for debugging.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
