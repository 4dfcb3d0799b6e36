/*
 * Bridges a MobileCore interstitial into AdMob's custom-event mediation. AdMob calls
 * requestInterstitialAd, which registers this object as MobileCore's ad-unit listener. It then
 * reports a ready ad at once, or refreshes offers and waits for an AD_UNIT_READY event in
 * onAdUnitEvent. showInterstitial then displays the ad and reports present and dismiss back to the
 * stored AdMob listener. The activity and listener fields are set only in requestInterstitialAd,
 * so that call must come before showInterstitial or any ad-unit event.
 */
package com.common.plugin;

import android.app.Activity;
import android.content.Context;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import app.exit.GameLogger;

public class MCAdMobPlugin implements CustomEventInterstitial, AdUnitEventListener {

	private Activity mActivity;
	private CustomEventInterstitialListener mAdMobListener;

	/**
	 * Passes the test and used ad units to MobileCore as one two-element array. Any exception is
	 * logged instead of being thrown to the caller.
	 */
	public static void init(Context context, String devId, MobileCore.LOG_TYPE logType,
			MobileCore.AD_UNITS testAdUnit, MobileCore.AD_UNITS usedAdUnit) {
		try {
			MobileCore.init(context, devId, logType, new MobileCore.AD_UNITS[] { testAdUnit, usedAdUnit });
		} catch (Exception e) {
			GameLogger.logError("MobileCore.init error", "MCAdMobPlugin.init");
		}
	}

	@Override
	public void destroy() {
	}

	@Override
	public void onAdUnitEvent(MobileCore.AD_UNITS units, AdUnitEventListener.EVENT_TYPE eventType) {
		// Only an interstitial that becomes ready is forwarded to AdMob; other units and event
		// types are ignored.
		if (units == MobileCore.AD_UNITS.INTERSTITIAL) {
			if (eventType == AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY) {
				mAdMobListener.onReceivedAd();
			}
		}
	}

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
			String serverParameter, MediationAdRequest mediationAdRequest, Object extras) {
		this.mActivity = activity;
		this.mAdMobListener = listener;
		MobileCore.setAdUnitEventListener(this);
		// If an interstitial is already cached, AdMob hears of it at once. Otherwise refreshOffers
		// should end in the ready event handled above.
		if (!MobileCore.isInterstitialReady()) {
			MobileCore.refreshOffers();
		} else {
			mAdMobListener.onReceivedAd();
		}
	}

	@Override
	public void showInterstitial() {
		try {
			// onPresentScreen is sent before the show call. If showing throws, AdMob gets
			// onFailedToReceiveAd instead.
			mAdMobListener.onPresentScreen();
			MobileCore.showInterstitial(mActivity, new CallbackResponse() {
				@Override
				public void onConfirmation(CallbackResponse.TYPE type) {
					// Every confirmation type is reported as a dismissal.
					mAdMobListener.onDismissScreen();
				}
			});
		} catch (Exception e) {
			mAdMobListener.onFailedToReceiveAd();
		}
	}
}
