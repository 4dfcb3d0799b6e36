// Stand-in for the MobileCore interstitial network, which can't be reached here: refreshOffers makes
// an interstitial ready on the main looper and tells the listener; showInterstitial uses it up and
// answers the callback.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * refreshOffers posts a main-looper task that marks an interstitial ready and tells the listener.
 * showInterstitial throws unless one is ready, then clears the flag and answers closed at once.
 */
public class MobileCore {
    public enum LOG_TYPE {
        DEBUG
    }

    public enum AD_UNITS {
        INTERSTITIAL
    }

    private static AdUnitEventListener listener;
    private static boolean interstitialReady;

    public static void init(Context context, String devId, LOG_TYPE logType, AD_UNITS[] adUnits) {
        if (context == null) {
            throw new IllegalArgumentException("MobileCore needs a context");
        }
    }

    public static void setAdUnitEventListener(AdUnitEventListener adUnitEventListener) {
        listener = adUnitEventListener;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void refreshOffers() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = true;
                if (listener != null) {
                    listener.onAdUnitEvent(AD_UNITS.INTERSTITIAL, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY);
                }
            }
        });
    }

    public static void showInterstitial(Activity activity, CallbackResponse callback) {
        if (activity == null || !interstitialReady) {
            throw new IllegalStateException("no interstitial to show");
        }
        interstitialReady = false;
        callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
    }
}
