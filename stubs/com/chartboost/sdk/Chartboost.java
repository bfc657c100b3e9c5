// Stand-in for the Chartboost SDK, which no reachable registry serves. A location is cached on the
// main looper when the app id and signature were given, else the load fails; a cached location is
// displayed on show and dismissed by the user, posted. Lifecycle calls only log.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps static state shared by every call: startWithAppId stores the credentials and empties the
 * cache, cacheInterstitial adds a location later on the main looper, and showInterstitial removes
 * it, so showing the same location twice does nothing until it is cached again.
 */
public class Chartboost {
	private static final String TAG = "Chartboost";
	private static final Set<String> cached = new HashSet<String>();
	private static String appId;
	private static String appSignature;
	private static ChartboostDelegate delegate;

	public static void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		appSignature = signature;
		cached.clear();
		Log.d(TAG, "start " + id);
	}

	public static void setActivityCallbacks(boolean enabled) {
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void setLoggingLevel(CBLogging.Level level) {
	}

	public static void cacheInterstitial(final String location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
					delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
				} else {
					cached.add(location);
					delegate.didCacheInterstitial(location);
				}
			}
		});
	}

	public static boolean hasInterstitial(String location) {
		return cached.contains(location);
	}

	public static void showInterstitial(final String location) {
		if (!cached.contains(location) || !delegate.shouldDisplayInterstitial(location)) {
			return;
		}
		cached.remove(location);
		delegate.didDisplayInterstitial(location);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				delegate.didDismissInterstitial(location);
			}
		});
	}

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate " + activity);
	}

	public static void onStart(Activity activity) {
		Log.d(TAG, "onStart " + activity);
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume " + activity);
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause " + activity);
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop " + activity);
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy " + activity);
	}
}
