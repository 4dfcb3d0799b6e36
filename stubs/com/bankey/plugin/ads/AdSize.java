// Stand-in for the Bankey ad SDK's screen metrics: read from the activity that SDK.onCreate saw.
package com.bankey.plugin.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Copies density, screen height, orientation and the large-screen flag from the activity given to
 * init; before that, density is 1.
 */
public class AdSize {
    public static boolean isLargeScreen;
    private static float density = 1;
    private static int screenHeight;
    private static boolean landscape;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Configuration config = activity.getResources().getConfiguration();
        density = metrics.density;
        screenHeight = metrics.heightPixels;
        landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        isLargeScreen = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static float getDensity() {
        return density;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static boolean isLandscape() {
        return landscape;
    }
}
