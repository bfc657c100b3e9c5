package com.common.android.ads;

/**
 * The app's listener for the state of its ads.
 */
public interface AdsListener {
	void onAdsLoaded(AdType adType);

	void onAdsFailed(AdType adType, AdsErrorCode errorCode);

	void onAdsExpanded(AdType adType);

	void onAdsCollapsed(AdType adType);

	void onAdsClicked(AdType adType);
}
