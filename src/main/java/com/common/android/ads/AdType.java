/*
 * Names the three kinds of ad that listener callbacks report.
 */
package com.common.android.ads;

public enum AdType {
	AdTypeBannerAds, AdTypeInterstitialAds, AdTypeCrosspromoAds
}
