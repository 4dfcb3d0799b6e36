// Stand-in for AdMob mediation's ad request, which the host hands to a custom event.
package com.google.ads.mediation;

public class MediationAdRequest {
}
