// Stand-in for the Chartboost SDK, which no reachable registry serves: why an ad failed.
package com.chartboost.sdk.Model;

public class CBError {
	public enum CBImpressionError {
		NO_AD_FOUND, INTERNET_UNAVAILABLE, INVALID_RESPONSE
	}
}
