// Stand-in for the Bankey ad SDK, which can't be had here: no ad network, so the lifecycle, banner,
// full-screen and more-games calls do nothing but log; Back reaches the app and exit shows the
// project's own ExitDialogView in mode 101.
package com.bankey.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.bankey.plugin.ads.AdBannerType;
import com.bankey.plugin.ads.AdSize;
import com.bankey.plugin.ads.dialog.listener.OnExitListener;
import com.bankey.plugin.ads.dialog.listener.OnMoreListener;
import com.bankey.plugin.ads.dialog.listener.OnNoListener;

import app.exit.ExitDialogView;

public class SDK {
    private static final String TAG = "SDK";

    public static void onCreate(Activity activity) {
        AdSize.init(activity);
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void initForActivitys() {
    }

    public static void onDestroyForActivitys(Activity activity) {
    }

    public static void adRequestBanner(Activity activity, AdBannerType type) {
    }

    public static void showFullScreen(Activity activity) {
    }

    public static void showMoreGames(Activity activity) {
        Log.i(TAG, "showMoreGames");
    }

    /** No ad takes the press, so the app handles Back. */
    public static boolean onBackPressed() {
        return true;
    }

    public static void exit(final Activity activity, OnExitListener exitListener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(new ExitDialogView(activity, 101, exitListener, new OnNoListener() {
            @Override
            public void onCancelEvent() {
                dialog.dismiss();
            }
        }, new OnMoreListener() {
            @Override
            public void onMoreClick() {
                showMoreGames(activity);
            }
        }));
        dialog.show();
    }

    public static void exitExtra() {
    }
}
