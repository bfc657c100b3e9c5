// Stand-in for the Google Mobile Ads SDK's DFP part, which no reachable registry serves: an
// interstitial that answers as the InterstitialAd stand-in does.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {

	public PublisherInterstitialAd(Context context) {
		super(context);
	}
}
