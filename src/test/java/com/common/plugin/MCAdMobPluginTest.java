/*
 * Checks MCAdMobPlugin against MobileCore by acting as the mediation listener itself and recording
 * each callback by name in calls. Every test starts and ends from a MobileCore with no ready
 * interstitial and no event listener, so results do not leak between tests. The tests then differ
 * only in when the offer becomes ready, or whether it does.
 */
package com.common.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ironsource.mobilcore.MobileCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MCAdMobPlugin reports MobileCore's interstitial to AdMob mediation and swallows a refused init. */
@RunWith(RobolectricTestRunner.class)
public class MCAdMobPluginTest implements CustomEventInterstitialListener {

    /**
     * Callback names in the order they arrived; assertions compare the whole list, which pins the
     * order as well as the set.
     */
    private final List<String> calls = new ArrayList<>();
    private final MCAdMobPlugin plugin = new MCAdMobPlugin();
    private Activity activity;

    /**
     * Idles the main looper so any pending offer settles, then shows and discards a ready
     * interstitial with a no-op callback, so the next test finds none ready.
     */
    @Before
    @After
    public void resetMobileCore() {
        activity = Robolectric.buildActivity(Activity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        if (MobileCore.isInterstitialReady()) {
            MobileCore.showInterstitial(activity, type -> { });
        }
        MobileCore.setAdUnitEventListener(null);
    }

    @Test
    public void adReadyNowOrLaterIsReceivedPresentedDismissed() {
        MobileCore.refreshOffers();
        shadowOf(Looper.getMainLooper()).idle();
        request();
        plugin.showInterstitial();
        assertEquals(Arrays.asList("received", "presented", "dismissed"), calls);

        // Second round: the request alone produces no call, and only idling the looper delivers
        // the offer.
        calls.clear();
        request();
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        plugin.showInterstitial();
        assertEquals(Arrays.asList("received", "presented", "dismissed"), calls);
    }

    @Test
    public void showWithNoReadyAdReportsFailure() {
        // resetMobileCore consumed any ready ad and no refreshOffers runs here, so nothing is
        // ready when the show is asked for.
        request();
        plugin.showInterstitial();
        assertTrue(calls.contains("failed"));
        assertFalse(calls.contains("dismissed"));
    }

    @Test
    public void refusedInitIsLoggedAndSwallowed() {
        MCAdMobPlugin.init(null, "dev-hash", MobileCore.LOG_TYPE.DEBUG,
                MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.INTERSTITIAL);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MCAdMobPlugin.init");
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("MobileCore.init error", logs.get(0).msg);
    }

    /**
     * Registers this test as the listener; the other arguments are left null.
     */
    private void request() {
        plugin.requestInterstitialAd(this, activity, null, null, new MediationAdRequest(), null);
    }

    public void onReceivedAd() {
        calls.add("received");
    }

    public void onFailedToReceiveAd() {
        calls.add("failed");
    }

    public void onPresentScreen() {
        calls.add("presented");
    }

    public void onDismissScreen() {
        calls.add("dismissed");
    }
}
