// Stand-in for MobileCore's answer once an interstitial has been shown.
package com.ironsource.mobilcore;

public interface CallbackResponse {
    enum TYPE {
        INTERSTITIAL_CLOSED
    }

    void onConfirmation(TYPE type);
}
