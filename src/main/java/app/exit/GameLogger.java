/*
 * Sends an error message to the Android error log, tagged with where.
 */
package app.exit;

import android.util.Log;

public class GameLogger {
    public static void logError(String message, String where) {
        Log.e(where, message);
    }
}
