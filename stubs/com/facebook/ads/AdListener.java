// Stand-in for the Facebook Audience Network SDK, which no reachable registry serves: the ad listener.
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdClicked(Ad ad);

	void onAdLoaded(Ad ad);
}
