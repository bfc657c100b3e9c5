/*
 * Wraps a Google Mobile Ads InterstitialAd as one shared full-screen ad. preload builds the ad on
 * first use and sends a request on the Activity's UI thread. AdmobAdListener tracks whether an ad
 * is loaded or on screen and reports to adsListener. show displays a loaded ad or otherwise starts
 * a load, and closing an ad starts the next preload. A failed load schedules a retry through
 * message 60002, which the handler set up here turns into another preload.
 */
package com.common.android.ads.platform.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.platform.BaseInterstitial;
import com.common.android.ads.tools.AdsTools;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MkInterstitialAdmob extends BaseInterstitial {

	private static MkInterstitialAdmob instance;
	private static String TAG = "MkInterstitialAdmob";

	private InterstitialAd admobInterstitial;
	private AdmobAdListener admobAdListener = new AdmobAdListener();

	/**
	 * Unlike the banner, the ad object is not built here; preload builds it on first use.
	 */
	private MkInterstitialAdmob(Context context) {
		super(context);
		initReloadHandler();
	}

	public static MkInterstitialAdmob getInstance(Context context) {
		if (instance == null) {
			instance = new MkInterstitialAdmob(context);
		}
		return instance;
	}

	@Override
	public void initInterstitial() {
		admobInterstitial = new InterstitialAd(context);
		admobInterstitial.setAdListener(admobAdListener);

		String adid = "";
		if (AdsTools.isTablet(context)) {
			adid = AdsTools.getMetaData(context, "Pad Interstitial");
		} else {
			adid = AdsTools.getMetaData(context, "Phone Interstitial");
		}
		setAdId(adid);
		// When the metadata entry is empty, no ad unit id is set on the ad.
		if (!TextUtils.isEmpty(adid)) {
			admobInterstitial.setAdUnitId(adid);
		}
	}

	@Override
	public void preload() {
		if (isDebug) {
			Log.i(TAG, "JavaLog preload Interstitial ads.");
		}
		// Cleared before the request, so isPreloaded reports false for as long as a load is under
		// way.
		isLoaded = false;

		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					if (admobInterstitial == null) {
						initInterstitial();
					}
					AdRequest adRequest = new AdRequest.Builder().build();
					try {
						admobInterstitial.loadAd(adRequest);
					} catch (Exception e) {
						if (adsListener != null) {
							adsListener
									.onAdsFailed(AdType.AdTypeInterstitialAds,
											AdsErrorCode.NETWORK_NO_FILL);
						}
					}
				}
			});
			// Logged when the request is posted, before loadAd actually runs on the UI thread.
			adsActionAnalystics("ads", "request", "interstitial");
		}
	}

	@Override
	public boolean isPreloaded() {
		return isLoad();
	}

	@Override
	public boolean show() {
		if (isDebug) {
			Log.i(TAG, "JavaLog show Interstitial ads.");
		}

		boolean result = false;
		// An ad already on screen counts as a successful show and is not displayed a second time.
		if (isAdsShowing) {
			result = true;
		} else {
			if (admobInterstitial != null && context != null && isPreloaded()) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						// Checked again on the UI thread because the SDK's own loaded state may
						// have changed since isPreloaded was read.
						if (admobInterstitial.isLoaded()) {
							admobInterstitial.show();
						}
					}
				});
				result = true;
			} else {
				// Nothing is shown and false is returned, but a load starts so that a later call
				// can succeed.
				preload();
			}
		}
		return result;
	}

	@Override
	public void setAutoShow(boolean isAuto) {
		isAutoShow = isAuto;
	}

	@Override
	public boolean isAutoShow() {
		return isAutoShow;
	}

	@Override
	public void onDestroy() {
		// The pending retry is cancelled before context is cleared.
		cancelReloadTimer();
		context = null;
		instance = null;
	}

	/*
	 * Interstitial Ad Listener
	 */
	private class AdmobAdListener extends AdListener {
		public AdmobAdListener() {
			super();
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();
			isLoaded = false;

			if (isDebug) {
				Log.i(TAG, "JavaLog onInterstitialDismissed.");
			}
			// A Handler made with no looper uses the calling thread's looper; isAdsShowing and the
			// collapsed callback wait 300 ms after the close.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					isAdsShowing = false;
					if (adsListener != null) {
						adsListener
								.onAdsCollapsed(AdType.AdTypeInterstitialAds);
					}
				}
			}, 300);
			adsActionAnalystics("ads", "collapse", "interstitial");
			// The next ad starts loading right away so that a later show finds it ready.
			preload();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			if (isDebug) {
				Log.i(TAG, "JavaLog onInterstitialFailed errorCode = "
						+ errorCode + ",will try again 10 later");
			}
			if (adsListener != null) {
				adsListener.onAdsFailed(AdType.AdTypeInterstitialAds,
						AdsErrorCode.NETWORK_NO_FILL);
			}
			// Uses 60002, the same code that the handler in initReloadHandler answers with
			// preload.
			resetReloadTimer(mReloadInterval, 60002);
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			if (isDebug) {
				Log.i(TAG, "JavaLog onInterstitialShown.");
			}
			isAdsShowing = true;
			if (adsListener != null) {
				adsListener.onAdsExpanded(AdType.AdTypeInterstitialAds);
			}
			adsActionAnalystics("ads", "impression", "interstitial");
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			if (isDebug) {
				Log.i(TAG, "JavaLog onInterstitialLoaded.");
			}
			isLoaded = true;

			if (adsListener != null) {
				adsListener.onAdsLoaded(AdType.AdTypeInterstitialAds);
			}
			adsActionAnalystics("ads", "load", "interstitial");
			// Drops any retry still scheduled from an earlier failure, since an ad is now ready.
			cancelReloadTimer();
		}
	}

	/*
	 * InterstitialAd Reload Logic
	 */
	private void initReloadHandler() {
		if (mReloadHandler == null) {
			mReloadHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// interstitial preload message
					if (msg.what == 60002) {
						preload();
					}
				}
			};
		}
	}
}
