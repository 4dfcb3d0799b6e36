package app.exit;

import android.app.Activity;

/**
 * Records the given activity as the one the exit dialog finishes.
 */
public class ActivityHelper {
    public ActivityHelper(Activity activity) {
        ActivityHolder.activity = activity;
    }
}
