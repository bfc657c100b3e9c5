/*
 * Wraps a Google Mobile Ads AdView as one shared banner that is loaded, placed on screen and
 * refreshed on a timer. preload sends a smart-size request on the Activity's UI thread.
 * AdmobAdListener then marks the banner loaded, schedules the next refresh with mRefreshInterval
 * and calls show when a show was asked for or auto-show is on. show puts the AdView inside a
 * half-transparent black panel and adds that panel to adViewContainer. loadingCounter stops
 * requests from overlapping, and lastRequestTime with the pause and resume callbacks decides
 * whether a resumed banner reloads at once or after the time left.
 */
package com.common.android.ads.platform.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.platform.BaseBanner;
import com.common.android.ads.tools.AdsTools;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MkBannerAdmob extends BaseBanner implements
		BaseBanner.BannerViewLifecycleCallback {

	private static String TAG = "MkBannerAdmob";
	private static MkBannerAdmob instance;

	private AdView admobView;
	private AdmobAdListener admobAdListener = new AdmobAdListener();

	// banner view lifecycle related
	private long lastRequestTime = -1; // the last time request ad from ad
										// server
	private boolean bannerViewPaused = false;

	/**
	 * The reload handler is created before the first AdView so that a later timer message always
	 * has a handler to reach.
	 */
	protected MkBannerAdmob(Context context) {
		super(context);
		initReloadHandler();
		initBanner();
	}

	/**
	 * Lazily builds one shared instance; later calls ignore their context argument until destory
	 * clears the instance.
	 */
	public static MkBannerAdmob getInstance(Context context) {
		if (instance == null) {
			instance = new MkBannerAdmob(context);
		}
		return instance;
	}

	/*
	 * Internal API
	 */
	private void createNewAdview() {
		admobView = new AdView(context);
		String adid = "";
		if (AdsTools.isTablet(context)) {
			adid = AdsTools.getMetaData(context, "Pad Banner");
		} else {
			adid = AdsTools.getMetaData(context, "Phone Banner");
		}
		setAdId(adid);
		admobView.setAdUnitId(adid);
		admobView.setAdSize(AdSize.SMART_BANNER);
		admobView.setAdListener(admobAdListener);
		if (adViewPanel != null) {
			adViewPanel.removeAllViews();
			if (adViewPanel.getParent() != null) {
				ViewGroup container = (ViewGroup) adViewPanel
						.getParent();
				container.removeView(adViewPanel);
			}
		}
	}

	@Override
	protected void initBanner() {
		// Tablets read the "Pad Banner" metadata entry and phones read "Phone Banner", so one
		// build can serve two ad units.
		admobView = new AdView(context);
		String adid = "";
		if (AdsTools.isTablet(context)) {
			adid = AdsTools.getMetaData(context, "Pad Banner");
		} else {
			adid = AdsTools.getMetaData(context, "Phone Banner");
		}
		setAdId(adid);
		admobView.setAdUnitId(adid);
		admobView.setAdSize(AdSize.SMART_BANNER);
		admobView.setAdListener(admobAdListener);
		adViewLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
						| Gravity.CENTER);
		// An existing panel is kept, so calling this again replaces only the AdView and its layout
		// params.
		if (adViewPanel == null) {
			adViewPanel = new RelativeLayout(context);
		}
		adViewPanel.setBackgroundColor(Color.BLACK);
		// The background comes from setBackgroundColor, so an alpha of 128 out of 255 makes the
		// black about half opaque.
		adViewPanel.getBackground().setAlpha(128);
		adViewPanel.setVisibility(View.INVISIBLE);
	}

	@Override
	public void preload() {
		// A request is sent only when no earlier request is still waiting; the counter goes up on
		// the UI thread and comes down in onAdLoaded, onAdFailedToLoad or the catch below.
		if (loadingCounter <= 0) {
			// only request new ad if the last ad request's result received
			if (isDebug) {
				Log.i(TAG, "JavaLog banner admob preload()");
			}
			cancelReloadTimer();
			synchronized (this) {
				// If the context is not an Activity, nothing is requested and the counter stays
				// unchanged.
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							if (admobView == null) {
								initBanner();
							}
							isLoad = false;
							loadingCounter++;
							// This is read by onBannerViewResume to work out how long a paused
							// banner has gone without a refresh.
							lastRequestTime = System.currentTimeMillis();
							AdRequest adRequest = new AdRequest.Builder()
									.build();
							try {
								Log.d(TAG,
										"Send an adx banner ads URL requesting<--->");
								admobView.loadAd(adRequest);
							} catch (Exception e) {
								// Undoes the increment so that the next preload is not blocked by
								// a request that never started.
								--loadingCounter;
								if (adsListener != null) {
									adsListener
											.onAdsFailed(
													AdType.AdTypeBannerAds,
													AdsErrorCode.NETWORK_INVALID_STATE);
								}
							}
							adsActionAnalystics("ads", "request", "banner");
						}
					});
				}
			}
		}
	}

	@Override
	public void show() {
		isActive = true;
		bNeedShow = true;

		// When nothing is loaded yet, bNeedShow stays true, and onAdLoaded calls show again once
		// an ad arrives.
		if (isLoad()) {
			if (isDebug) {
				Log.i(TAG, "JavaLog show Banner Ads.");
			}
			synchronized (this) {
				if (context != null && context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							// An AdView with no parent has not been attached yet, so the panel is
							// built and added; otherwise only its visibility changes.
							if (admobView != null
									&& admobView.getParent() == null) {
								if (adViewPanel != null) {
									adViewPanel
											.setLayoutParams(adViewLayoutParams);
									adViewPanel.addView(admobView);
									adViewContainer.addView(adViewPanel);

									if (isLoad()) {
										adViewPanel.setVisibility(View.VISIBLE);
										if (adsListener != null) {
											adsListener
													.onAdsExpanded(AdType.AdTypeBannerAds);
										}
										adsActionAnalystics("ads",
												"impression", "banner");
									}
								}
							} else {
								if (admobView != null && adViewPanel != null) {
									if (isLoad()) {
										adViewPanel.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					});
					// This is cleared as soon as the work is posted, before the runnable actually
					// runs.
					bNeedShow = false;
				}
			}
		}
	}

	@Override
	public void destory() {
		// remove runs first because it posts through context, which is set to null on the next
		// line.
		remove();
		context = null;
		// Clearing the shared instance makes the next getInstance build a new banner with a fresh
		// context.
		instance = null;
		if (admobView != null) {
			admobView.destroy();
		}
		cancelReloadTimer();
	}

	@Override
	public void remove() {
		isAutoShow = false;
		isActive = false;
		bNeedShow = false;
		// Resetting the counter lets the next preload send a request even if a response never came
		// back.
		loadingCounter = 0;
		if (isDebug) {
			Log.i(TAG, "JavaLog remove Banner Ads.");
		}
		synchronized (this) {
			if (admobView != null && admobView.getParent() != null
					&& context != null) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						if (adViewPanel != null) {
							adViewPanel.removeView(admobView);
							if (adViewPanel.getParent() != null) {
								adViewContainer.removeView(adViewPanel);
							}
						}
					}
				});
				if (isDebug) {
					Log.i(TAG, "JavaLog onBannerCollapsed.");
				}
				if (adsListener != null) {
					// The collapsed callback fires right away, before the posted view removal has
					// run.
					adsListener.onAdsCollapsed(AdType.AdTypeBannerAds);
				}
			}
		}
	}

	@Override
	public void setVisible(boolean bVisible) {
		if (isDebug) {
			Log.i(TAG, "JavaLog set Banner Ads visible. visibiliy = "
					+ bVisible);
		}
		isActive = bVisible;
		if (!bVisible) {
			// Hiding also turns auto-show off so that a later load does not show the banner again;
			// showing leaves auto-show unchanged.
			isAutoShow = bVisible;
		}
		if (isLoad()) {
			synchronized (this) {
				// GONE rather than INVISIBLE, so a hidden banner takes up no layout space.
				final int visibility = bVisible ? View.VISIBLE : View.GONE;
				if (admobView != null && context != null) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							if (adViewPanel != null) {
								adViewPanel.setVisibility(visibility);
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void setLayout(final FrameLayout.LayoutParams layout) {
		if (context instanceof Activity) {
			if (layout != null) {
				// The caller's params object is kept and changed in place, so its width is forced
				// to MATCH_PARENT too.
				adViewLayoutParams = layout;
				adViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT; // Strip
																				// to
																				// screen
																				// width
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						if (adViewPanel != null) {
							adViewPanel.setLayoutParams(adViewLayoutParams);
						}
					}
				});
			}
		}
	}

	@Override
	public View getAdView() {
		// Returns the panel that holds the AdView, not the AdView itself.
		return adViewPanel;
	}

	/*
	 * Banner View Lifecycle Callback
	 */
	@Override
	public void onBannerViewPause(Activity activity) {
		// Only the Activity that owns the banner pauses it, so callbacks from other Activities are
		// ignored.
		if (context != null && context == activity) {
			if (admobView != null) {
				admobView.pause();
				bannerViewPaused = true;

				Log.d(TAG,
						"Admob banner view pause.<----> cancel running timer!");
				// Cancelling the timer stops refreshes while the banner is off screen; resume
				// schedules them again.
				cancelReloadTimer();
			}
		}
	}

	@Override
	public void onBannerViewResume(Activity activity) {
		if (context != null && context == activity) {
			if (admobView != null) {
				Log.d(TAG, "Admob banner view resume.<---->");
				admobView.resume();
				bannerViewPaused = false;

				// While a request is waiting, its listener callback will set the next timer, so
				// resume does nothing more.
				if (loadingCounter > 0) {
					Log.d(TAG,
							"Admob banner is loading,skiped the resume logic...");
				} else if (lastRequestTime > -1) {
					long now = System.currentTimeMillis();
					long delta = now - lastRequestTime;
					if (delta >= mRefreshInterval) {
						Log.d(TAG, "Admob banner view resumed after a long time (> "
								+ mRefreshInterval
								+ " ms),preload ad immediately!");

						preload();
					} else {
						// Example: with a 30000 ms refresh interval and the last request 20000 ms
						// ago, delta is 20000, and the reload is set for 10000 ms from now.
						long nextTimeAdExpire = mRefreshInterval - delta;
						Log.d(TAG, "Admob banner view resumed,"
								+ "ad will be loaded after " + nextTimeAdExpire
								+ " ms");

						resetReloadTimer((int)nextTimeAdExpire);
					}
				}
			}
		}
	}

	@Override
	public void onBannerViewDestory(Activity activity) {

	}

	/*
	 * Ad View Listener
	 */

	private class AdmobAdListener extends AdListener {
		public AdmobAdListener() {
			super();
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			// Every failure is reported as NETWORK_NO_FILL, whatever errorCode the SDK gave.
			--loadingCounter;
			if (isDebug) {
				Log.i(TAG, "JavaLog onBannerFailed errorCode = " + errorCode);
			}
			if (adsListener != null) {
				Log.d(TAG, "Banner ad failed to load.");
				adsListener.onAdsFailed(AdType.AdTypeBannerAds,
						AdsErrorCode.NETWORK_NO_FILL);
			}
			// After destory the context is null, so no retry is scheduled for a torn-down banner.
			if (context != null) {
				resetReloadTimer(mReloadInterval);
			}
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			if (isDebug) {
				Log.i(TAG, "JavaLog onBannerClicked.");
			}
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			--loadingCounter;
			isLoad = true;
			if (isDebug) {
				Log.i(TAG, "JavaLog  onBannerLoaded and will be refreshed after "
						+ mRefreshInterval + " ms");
			}
			// Each successful load starts the next refresh cycle.
			resetReloadTimer(mRefreshInterval);

			if (adsListener != null) {
				adsListener.onAdsLoaded(AdType.AdTypeBannerAds);
			}
			adsActionAnalystics("ads", "load", "banner");
			if (bNeedShow) {
				show();
			} else {
				if (isAutoShow) {
					show();
				}
			}
		}
	}


	/*
	 * Banner Reload Logic
	 */
	private void initReloadHandler() {
		if (mReloadHandler == null) {
			// Bound to the main looper, so preload always starts on the main thread whichever
			// thread sent the message.
			mReloadHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// banner preload message
					if (msg.what == 60001) {
						preload();
					}
				}
			};
		}
	}
}
