package app.exit;

import android.app.Activity;

/**
 * The activity that the exit dialog's confirm button finishes.
 */
public class ActivityHolder {
    public static Activity activity;
}
