/*
 * Holds the state that banner subclasses share: the host Activity's content frame, the listener,
 * load and show flags, and a reload timer. The timer is driven by message 60001 on a Handler that
 * a subclass supplies. resetReloadTimer and cancelReloadTimer do nothing while mReloadHandler is
 * null, so a subclass must create the handler before it relies on the timer. Debug mode is read
 * once in the constructor, from the app's debuggable flag.
 */
package com.common.android.ads.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.common.android.ads.AdsListener;

/**
 * Base of the banners: they sit in the Activity's content frame.
 * Subclasses call initBanner() once their own fields exist.
 */
public abstract class BaseBanner {

	public interface BannerViewLifecycleCallback {
		void onBannerViewPause(Activity activity);

		void onBannerViewResume(Activity activity);

		void onBannerViewDestory(Activity activity);
	}

	protected Context context;
	protected FrameLayout adViewContainer;
	protected RelativeLayout adViewPanel;
	protected FrameLayout.LayoutParams adViewLayoutParams;
	protected AdsListener adsListener;

	protected boolean isDebug;
	protected boolean isLoad;
	protected boolean isActive;
	protected boolean isAutoShow;
	protected boolean bNeedShow;
	protected int loadingCounter;

	// a loaded banner is refreshed after mRefreshInterval, a failed one tried again after mReloadInterval
	protected int mRefreshInterval = 30000;
	protected int mReloadInterval = 10000;
	protected Handler mReloadHandler;

	private String adId;

	public BaseBanner(Context context) {
		this.context = context;
		isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// Only an Activity has a content frame; for any other Context, adViewContainer stays null.
		if (context instanceof Activity) {
			adViewContainer = ((Activity) context).findViewById(android.R.id.content);
		}
	}

	public void setAdsListener(AdsListener listener) {
		adsListener = listener;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public boolean isLoad() {
		return isLoad;
	}

	public void setAutoShow(boolean isAuto) {
		isAutoShow = isAuto;
	}

	protected void resetReloadTimer(int delayMs) {
		if (mReloadHandler != null) {
			// Removing first leaves at most one pending reload, so a repeated call restarts the
			// countdown instead of stacking it; for example, calls at 0 and 5000 ms with a 10000
			// ms delay fire once, at 15000.
			mReloadHandler.removeMessages(60001);
			mReloadHandler.sendEmptyMessageDelayed(60001, delayMs);
		}
	}

	protected void cancelReloadTimer() {
		if (mReloadHandler != null) {
			// Only message 60001 is removed; anything else on the handler stays queued.
			mReloadHandler.removeMessages(60001);
		}
	}

	/**
	 * Reports an ad event; with no analytics service here, it is logged.
	 */
	protected void adsActionAnalystics(String category, String action, String label) {
		// adId goes last, so each line reads category, action, label, then adId.
		Log.i("AdsAnalytics", category + " " + action + " " + label + " " + adId);
	}

	protected abstract void initBanner();

	public abstract void preload();

	public abstract void show();

	public abstract void destory();

	public abstract void remove();

	public abstract void setVisible(boolean bVisible);

	public abstract void setLayout(FrameLayout.LayoutParams layout);

	public abstract View getAdView();
}
