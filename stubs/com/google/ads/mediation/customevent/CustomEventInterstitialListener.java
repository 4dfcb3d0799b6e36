// Stand-in for AdMob mediation's listener, through which a custom event reports to the host.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onReceivedAd();

    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();
}
