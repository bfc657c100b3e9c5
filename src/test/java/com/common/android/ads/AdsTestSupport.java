package com.common.android.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** What the ad tests share: a host Activity, a listener that records, the main looper's clock. */
public class AdsTestSupport implements AdsListener {
	public final List<String> events = new ArrayList<String>();

	public static Activity newActivity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	public static FrameLayout content(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

	/** Sets a meta-data value of the app's manifest. */
	public static void setMetaData(Activity activity, String name, String value) {
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString(name, value);
	}

	/** Forgets the singleton of an ad class, as a new run of the app would. */
	public static void clearInstance(Class<?> adClass) throws Exception {
		java.lang.reflect.Field instance = adClass.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** How many times the analytics reported this action, e.g. "request banner". */
	public static int reported(String action) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsAnalytics")) {
			count += (item.msg + " ").startsWith("ads " + action + " ") ? 1 : 0;
		}
		return count;
	}

	public void onAdsLoaded(AdType adType) {
		events.add("loaded " + adType);
	}

	public void onAdsFailed(AdType adType, AdsErrorCode errorCode) {
		events.add("failed " + adType + " " + errorCode);
	}

	public void onAdsExpanded(AdType adType) {
		events.add("expanded " + adType);
	}

	public void onAdsCollapsed(AdType adType) {
		events.add("collapsed " + adType);
	}

	public void onAdsClicked(AdType adType) {
		events.add("clicked " + adType);
	}
}
