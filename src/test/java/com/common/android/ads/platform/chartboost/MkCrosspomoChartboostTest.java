/*
 * Tests the Chartboost cross-promotion. show is false until a preload caches an ad; a shown ad
 * reports expanded and then, 300 ms later, collapsed followed by a new cache. An empty signature
 * gives NO_FILL and a retry after 10000 ms. Only the host Activity's lifecycle is passed to
 * Chartboost, which the test reads back from the Chartboost log tag.
 */
package com.common.android.ads.platform.chartboost;

import static com.common.android.ads.AdsTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.common.android.ads.AdsTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MkCrosspomoChartboostTest {
	private ActivityController<Activity> host;
	private AdsTestSupport listener = new AdsTestSupport();

	@Before
	public void setUp() throws Exception {
		clearInstance(MkCrosspomoChartboost.class);
		// The ActivityController is kept so that tests can drive the host through its lifecycle.
		host = Robolectric.buildActivity(Activity.class).setup();
	}

	private MkCrosspomoChartboost start() {
		MkCrosspomoChartboost crosspromo = MkCrosspomoChartboost.getInstance(host.get());
		crosspromo.setAdsListener(listener);
		return crosspromo;
	}

	@Test
	public void crosspromoIsDisplayedDismissedAndCachedAgain() {
		MkCrosspomoChartboost crosspromo = start();
		// Nothing is cached before preload, so show returns false.
		assertFalse(crosspromo.show());
		crosspromo.preload();
		idleFor(0);
		assertTrue(crosspromo.show());
		assertEquals(Arrays.asList("loaded AdTypeCrosspromoAds", "expanded AdTypeCrosspromoAds"), listener.events);
		assertEquals(1, reported("impression crosspromotion"));

		idleFor(300);
		assertEquals(Arrays.asList("loaded AdTypeCrosspromoAds", "expanded AdTypeCrosspromoAds",
				"collapsed AdTypeCrosspromoAds", "loaded AdTypeCrosspromoAds"), listener.events);
		assertTrue(crosspromo.isPreloaded());
	}

	@Test
	public void failedCacheReportsNoFillAndIsTriedAgain() {
		// An empty signature makes the cache fail; the code reported is NO_FILL, not the banners'
		// NETWORK_NO_FILL.
		setMetaData(host.get(), "Crosspromotion Signature", "");
		start().preload();
		idleFor(0);
		assertEquals(Arrays.asList("failed AdTypeCrosspromoAds NO_FILL"), listener.events);
		assertTriedAgainAfter("request crosspromotion", 10000);
	}

	@Test
	public void onlyTheHostActivityLifecycleReachesChartboost() {
		start();
		ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
		// The second Activity's whole lifecycle must leave no entry in the Chartboost log.
		other.pause().stop().destroy();
		host.pause().stop().restart().resume().pause().stop().destroy();
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Chartboost")) {
			calls.add(item.msg);
		}
		// Although setUp already created the host, the expected log begins with start and
		// onCreate, then has one entry for each later transition, in order.
		String h = host.get().toString();
		assertEquals(Arrays.asList("start example-crosspromo-app", "onCreate " + h, "onPause " + h, "onStop " + h,
				"onStart " + h, "onResume " + h, "onPause " + h, "onStop " + h, "onDestroy " + h), calls);
	}
}
