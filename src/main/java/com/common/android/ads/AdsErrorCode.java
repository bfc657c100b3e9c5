/*
 * The reasons passed to onAdsFailed when an ad does not load.
 */
package com.common.android.ads;

public enum AdsErrorCode {
	NETWORK_INVALID_STATE, NETWORK_NO_FILL, NO_FILL, NETWORK_TIMEOUT, SERVER_ERROR, UNSPECIFIED
}
