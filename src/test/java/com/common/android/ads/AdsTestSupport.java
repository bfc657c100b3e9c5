package com.common.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.common.android.ads.platform.BaseBanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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

	/** Runs the calls on another thread, as an app may, and waits for them. */
	public static void offUiThread(Runnable calls) throws InterruptedException {
		Thread thread = new Thread(calls);
		thread.start();
		thread.join();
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

	/** Asserts that the action, a request, was reported once and again ms later. */
	public static void assertTriedAgainAfter(String action, int ms) {
		idleFor(ms - 100);
		assertEquals(1, reported(action));
		idleFor(200);
		assertEquals(2, reported(action));
	}

	/** Hides and unhides a shown banner, moves it to the top, takes it off the screen and destroys it. */
	public void checkBannerControls(BaseBanner banner, View adView, int width) {
		banner.setVisible(false);
		assertEquals(View.GONE, adView.getVisibility());
		banner.setVisible(true);
		assertEquals(View.VISIBLE, adView.getVisibility());

		banner.setLayout(new FrameLayout.LayoutParams(100, 50, Gravity.TOP));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
		assertEquals(Gravity.TOP, params.gravity);
		assertEquals(width, params.width);

		int before = events.size();
		banner.remove();
		assertNull(adView.getParent());
		assertEquals(Arrays.asList("collapsed AdTypeBannerAds"), events.subList(before, events.size()));
		banner.destory();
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
