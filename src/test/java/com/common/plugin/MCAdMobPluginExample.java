/*
 * Runs MCAdMobPlugin through the calls that AdMob mediation would make and prints each listener
 * callback, for reading rather than asserting. It shows three cases in one run: an interstitial
 * cached before the request, one that becomes ready only after the request, and an init with a
 * null context whose error is logged instead of thrown.
 */
package com.common.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ironsource.mobilcore.MobileCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays AdMob mediation's part for MCAdMobPlugin and prints the listener calls. Run: mvn -q test -Dtest=MCAdMobPluginExample */
@RunWith(RobolectricTestRunner.class)
public class MCAdMobPluginExample {

    @Test
    public void mediate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MCAdMobPlugin.init(activity, "dev-hash", MobileCore.LOG_TYPE.DEBUG,
                MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.INTERSTITIAL);

        System.out.println("Interstitial already ready (MobileCore cached an offer):");
        // Idling the main looper after refreshOffers lets the offer become ready before the plugin
        // is asked, so onReceivedAd prints at once.
        MobileCore.refreshOffers();
        shadowOf(Looper.getMainLooper()).idle();
        MCAdMobPlugin plugin = new MCAdMobPlugin();
        plugin.requestInterstitialAd(printer(), activity, "label", null, new MediationAdRequest(), null);
        plugin.showInterstitial();

        System.out.println("Interstitial ready later:");
        plugin = new MCAdMobPlugin();
        plugin.requestInterstitialAd(printer(), activity, "label", null, new MediationAdRequest(), null);
        System.out.println("  (requested, no call yet; main looper idled)");
        // Only this idle lets the pending offer arrive, so onReceivedAd prints here and
        // showInterstitial then presents and dismisses it.
        shadowOf(Looper.getMainLooper()).idle();
        plugin.showInterstitial();

        System.out.println("init with a null context:");
        MCAdMobPlugin.init(null, "dev-hash", MobileCore.LOG_TYPE.DEBUG,
                MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.INTERSTITIAL);
        // init catches the failure and logs it under the tag read here, so this prints the logged
        // entry instead of a stack trace.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MCAdMobPlugin.init")) {
            System.out.println("  swallowed; logged " + (item.type == Log.ERROR ? "E/" : "?/")
                    + item.tag + ": " + item.msg);
        }
        // Leaves MobileCore with no ad-unit event listener, as MCAdMobPluginTest does around each
        // test.
        MobileCore.setAdUnitEventListener(null);
    }

    /**
     * A listener that prints each callback on its own indented line, so the output shows their
     * order.
     */
    private static CustomEventInterstitialListener printer() {
        return new CustomEventInterstitialListener() {
            public void onReceivedAd() {
                System.out.println("  onReceivedAd");
            }

            public void onFailedToReceiveAd() {
                System.out.println("  onFailedToReceiveAd");
            }

            public void onPresentScreen() {
                System.out.println("  onPresentScreen");
            }

            public void onDismissScreen() {
                System.out.println("  onDismissScreen");
            }
        };
    }
}
