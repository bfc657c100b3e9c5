/*
 * Manages one shared Facebook Audience Network banner. The AdView sits inside a private
 * FrameLayout, sized to three quarters of the screen width and anchored bottom-centre. show
 * attaches that container to the shared adViewContainer. preload creates the AdView on first use
 * from the manifest ad unit and loads it. onAdLoaded sets bLoaded and, when auto show is on, calls
 * show. show, remove and setVisible post view changes to the UI thread and only reveal the
 * container once bLoaded is true, while isActive records the requested state. destory removes the
 * banner, destroys the AdView and clears the singleton.
 */
package com.common.android.ads.platform.fan;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.platform.BaseBanner;
import com.common.android.ads.tools.AdsTools;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class MkBannerFAN extends BaseBanner implements AdListener {
	private static final String TAG = "MkBannerFAN";

	private static MkBannerFAN instance = null;

	private AdView adView;
	private FrameLayout adTempContainer;
	private String mAdUnitId;

	private boolean bLoaded = false;

	private MkBannerFAN(Context ctx) {
		super(ctx);
		// init some base container for banner
		adTempContainer = new FrameLayout(ctx);
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Width is three quarters of the screen: a 1080 px wide display gives 810 px.
		adViewLayoutParams = new FrameLayout.LayoutParams(dm.widthPixels * 3 / 4,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		adTempContainer.setLayoutParams(adViewLayoutParams);
	}

	public static MkBannerFAN getInstance(Context ctx) {
		if (instance == null) {
			instance = new MkBannerFAN(ctx);
		}
		return instance;
	}

	@Override
	protected void initBanner() {
		readAdInfoFromManifest();
		// init adView with params
		if (AdsTools.isTablet(context)) {
			// Tablets get the 90-high banner size and phones the 50-high one.
			adView = new AdView(context, mAdUnitId, AdSize.BANNER_HEIGHT_90);
		} else {
			adView = new AdView(context, mAdUnitId, AdSize.BANNER_HEIGHT_50);
		}
		// set listener
		adView.setAdListener(this);
	}

	@Override
	public void preload() {
		if (isDebug)
			Log.i(TAG, "JavaLog banner preload()");
		// The lock only covers posting the runnable; the load itself runs later on the UI thread.
		synchronized (this) {
			// With a non-Activity context nothing is loaded.
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (adView == null) {
							initBanner();
						}
						adView.loadAd();
						adsActionAnalystics("ads", "request", "banner");
					}
				});
			}
		}
	}

	@Override
	public void show() {
		isActive = true;
		if (isDebug)
			Log.i(TAG, "JavaLog show Banner Ads.");
		synchronized (this) {
			// This branch runs when the container is not yet in a view hierarchy; adViewContainer
			// must already be non-null.
			if (adTempContainer != null && adTempContainer.getParent() == null && context != null) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// add adView to adContainer
						if (adView != null && adView.getParent() == null) {
							// If preload never ran, adView is null and an empty container is
							// attached.
							adTempContainer.addView(adView);
						}
						if (adTempContainer.getParent() == null)
							MkBannerFAN.this.adViewContainer.addView(adTempContainer);
						// Before the first load, the container is attached but left as is.
						// onAdLoaded with auto show calls show again, which then takes the second
						// branch.
						if (bLoaded) {
							adTempContainer.setVisibility(View.VISIBLE);
							if (adsListener != null) {
								adsListener.onAdsExpanded(AdType.AdTypeBannerAds);
							}
							adsActionAnalystics("ads", "impression", "banner");
						}
					}
				});
			} else if (adTempContainer != null && context != null) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (bLoaded) {
							adTempContainer.setVisibility(View.VISIBLE);
							if (adsListener != null) {
								adsListener.onAdsExpanded(AdType.AdTypeBannerAds);
							}
							adsActionAnalystics("ads", "impression", "banner");
						}
					}
				});
			}
		}
	}

	@Override
	public void destory() {
		// remove runs first because it needs context to post the detach.
		remove();
		context = null;
		adViewContainer = null;
		adViewLayoutParams = null;
		instance = null;
		if (adView != null) {
			adView.destroy();
		}
		adView = null;
		adTempContainer = null;
	}

	@Override
	public void remove() {
		isActive = false;
		if (isDebug)
			Log.i(TAG, "JavaLog remove Banner Ads.");
		synchronized (this) {
			if ((adTempContainer != null) && (adTempContainer.getParent() != null) && (context != null)) {
				// Copied into finals because destory nulls these fields right after remove
				// returns, before the posted runnable runs.
				final FrameLayout container = adViewContainer, tempContainer = adTempContainer;
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						container.removeView(tempContainer);
					}
				});
				// Fires at once on the calling thread, before the posted removal has happened.
				if (adsListener != null) {
					adsListener.onAdsCollapsed(AdType.AdTypeBannerAds);
				}
			}
		}
	}

	@Override
	public void setVisible(final boolean bVisible) {
		isActive = bVisible;
		if (isDebug)
			Log.i(TAG, "JavaLog set Banner Ads visible. visibiliy = " + bVisible);
		synchronized (this) {
			final int visibilityValue;
			if (bVisible) {
				visibilityValue = View.VISIBLE;
			} else {
				visibilityValue = View.GONE;
			}
			if (adTempContainer != null && context != null) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Showing waits for a loaded ad; hiding sets GONE whether or not anything
						// loaded.
						if (bVisible) {
							if (bLoaded)
								adTempContainer.setVisibility(View.VISIBLE);
						} else {
							adTempContainer.setVisibility(visibilityValue);
						}
					}
				});
			}
		}
	}

	@Override
	public void setLayout(FrameLayout.LayoutParams layout) {
		if (context instanceof Activity && layout != null) {
			// The current width is kept and everything else comes from the new params; the
			// caller's object itself is modified.
			int origionW = adViewLayoutParams.width;
			adViewLayoutParams = layout;
			adViewLayoutParams.width = origionW;
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adTempContainer != null) {
						adTempContainer.setLayoutParams(adViewLayoutParams);
					}
				}
			});
		}
	}

	@Override
	public View getAdView() {
		// Returns the wrapper container, not the AdView, so callers position the whole unit.
		return adTempContainer;
	}

	private void readAdInfoFromManifest() {
		if (AdsTools.isTablet(context)) {
			mAdUnitId = AdsTools.getMetaData(context, "Pad Banner");
		} else {
			mAdUnitId = AdsTools.getMetaData(context, "Phone Banner");
		}
		setAdId(mAdUnitId);
		if (isDebug)
			Log.d(TAG, "ad id = " + mAdUnitId);
	}

	@Override
	public void onError(Ad ad, AdError error) {
		if (isDebug) {
			Log.i(TAG, "JavaLog onBannerFailed errorCode = " + error.getErrorMessage());
		}
		if (adsListener != null) {
			// Every error is reported as NETWORK_NO_FILL. INVISIBLE keeps the container's layout
			// space, unlike GONE, and bLoaded is left unchanged.
			adsListener.onAdsFailed(AdType.AdTypeBannerAds, AdsErrorCode.NETWORK_NO_FILL);
		}
		if (adTempContainer != null) {
			adTempContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		// No code here sets this back to false, so after one successful load later show calls
		// reveal the container.
		bLoaded = true;

		if (isDebug) {
			Log.i(TAG, "JavaLog  onBannerLoaded. auto show : " + isAutoShow);
		}
		if (isAutoShow) {
			// Called from the SDK callback; show posts its view work to the UI thread.
			show();
		}
		if (adsListener != null) {
			adsListener.onAdsLoaded(AdType.AdTypeBannerAds);
		}
		adsActionAnalystics("ads", "load", "banner");
	}
}
