// Stand-in for AdMob mediation's custom interstitial event, which the mediation host loads.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {
    void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
            String serverParameter, MediationAdRequest mediationAdRequest, Object extras);

    void showInterstitial();

    void destroy();
}
