/*
 * Thin static wrappers over android.util.Log; info, error and verbose take a tag, while debug
 * always logs under the tag Linphone.
 */
package logging;

import android.util.Log;

public final class Logger {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String message) {
        Log.d("Linphone", message);
    }
}
