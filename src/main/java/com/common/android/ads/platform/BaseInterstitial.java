/*
 * Holds what full-screen ad subclasses share: the listener, the loaded and showing flags, and a
 * reload timer on a Handler that the subclass supplies. Unlike the banner's timer, this one takes
 * its message code from the caller. Cancelling clears every message and callback on the handler,
 * not just one code. The timer calls do nothing until mReloadHandler is set.
 */
package com.common.android.ads.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.util.Log;

import com.common.android.ads.AdsListener;

/**
 * Base of the full-screen ads. Subclasses start initInterstitial() themselves.
 */
public abstract class BaseInterstitial {

	protected Context context;
	protected AdsListener adsListener;

	protected boolean isDebug;
	protected boolean isLoaded;
	protected boolean isAdsShowing;
	protected boolean isAutoShow;

	// a failed load is tried again after mReloadInterval
	protected int mReloadInterval = 10000;
	protected Handler mReloadHandler;

	private String adId;

	public BaseInterstitial(Context context) {
		this.context = context;
		isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public void setAdsListener(AdsListener listener) {
		adsListener = listener;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public boolean isLoad() {
		return isLoaded;
	}

	protected void resetReloadTimer(int delayMs, int what) {
		if (mReloadHandler != null) {
			// Any pending message with the same code is dropped first, so only the newest delay
			// counts.
			mReloadHandler.removeMessages(what);
			mReloadHandler.sendEmptyMessageDelayed(what, delayMs);
		}
	}

	protected void cancelReloadTimer() {
		if (mReloadHandler != null) {
			// A null token removes every callback and every message of any code on this handler.
			mReloadHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Reports an ad event; with no analytics service here, it is logged.
	 */
	protected void adsActionAnalystics(String category, String action, String label) {
		// Same line format as the banner's: category, action, label, then adId.
		Log.i("AdsAnalytics", category + " " + action + " " + label + " " + adId);
	}

	public abstract void initInterstitial();

	public abstract void preload();

	public abstract boolean isPreloaded();

	public abstract boolean show();

	public abstract void setAutoShow(boolean isAuto);

	public abstract boolean isAutoShow();

	public abstract void onDestroy();
}
