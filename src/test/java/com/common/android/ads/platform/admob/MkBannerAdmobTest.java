/*
 * Checks the AdMob banner through its public methods in Robolectric. Each test clears the
 * singleton and builds a fresh Activity; start() then gets the instance, attaches the recording
 * listener and preloads. A load completes only when the main looper is idled, so timing checks
 * advance that clock. A failing load is forced by setting the Phone Banner meta-data to an empty
 * string.
 */
package com.common.android.ads.platform.admob;

import static com.common.android.ads.AdsTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.android.ads.AdsTestSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MkBannerAdmobTest {
	private Activity activity;
	private MkBannerAdmob banner;
	private AdsTestSupport listener = new AdsTestSupport();

	@Before
	public void setUp() throws Exception {
		// Without this, the singleton from an earlier test, tied to that test's Activity, would be
		// reused.
		clearInstance(MkBannerAdmob.class);
		activity = newActivity();
	}

	private void start() {
		banner = MkBannerAdmob.getInstance(activity);
		banner.setAdsListener(listener);
		banner.preload();
	}

	@Test
	public void bannerShowsAtTheBottomHidesMovesAndGoes() {
		start();
		banner.setAutoShow(true);
		// Idling for 0 runs the posted load; auto-show then adds the panel, which is why loaded
		// comes before expanded.
		idleFor(0);
		assertEquals(Arrays.asList("loaded AdTypeBannerAds", "expanded AdTypeBannerAds"), listener.events);
		View panel = banner.getAdView();
		assertSame(content(activity), panel.getParent());
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) panel.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
		// The panel's background is black at half alpha (128 of 255).
		assertEquals(Color.argb(128, 0, 0, 0), ((ColorDrawable) panel.getBackground()).getColor());
		assertEquals(1, reported("impression banner"));

		listener.checkBannerControls(banner, panel, ViewGroup.LayoutParams.MATCH_PARENT);
		// checkBannerControls ended with destory, after which getInstance builds a new object.
		assertNotSame(banner, MkBannerAdmob.getInstance(activity));
	}

	@Test
	public void bannerAskedToShowBeforeItLoadedShowsOnLoad() {
		start();
		banner.show();
		// show before the load only records the request; the panel appears when idling completes
		// the load.
		assertNull(banner.getAdView().getParent());
		idleFor(0);
		assertSame(content(activity), banner.getAdView().getParent());
		assertEquals(View.VISIBLE, banner.getAdView().getVisibility());
	}

	@Test
	public void failedLoadIsTriedAgainAfterTheReloadInterval() {
		setMetaData(activity, "Phone Banner", "");
		start();
		idleFor(0);
		assertEquals(Arrays.asList("failed AdTypeBannerAds NETWORK_NO_FILL"), listener.events);
		assertTriedAgainAfter("request banner", 10000);
	}

	@Test
	public void loadedBannerIsRefreshedUnlessPausedAndCatchesUpOnResume() {
		start();
		// The load happens at 0 and the refresh at 30000, the refresh interval, which makes two
		// requests.
		idleFor(30000);
		assertEquals(2, reported("request banner"));

		// While paused, no refresh fires even across 60000 ms; resuming requests at once because
		// the refresh is overdue.
		banner.onBannerViewPause(activity);
		idleFor(60000);
		assertEquals(2, reported("request banner"));
		banner.onBannerViewResume(activity);
		assertEquals(3, reported("request banner"));

		// Request 3 was at 90000. A pause and resume at 100000 neither requests nor restarts the
		// countdown, so request 4 comes at 120000: still 3 at 119900, then 4 at 120100.
		idleFor(10000);
		banner.onBannerViewPause(activity);
		banner.onBannerViewResume(activity);
		idleFor(19900);
		assertEquals(3, reported("request banner"));
		idleFor(200);
		assertEquals(4, reported("request banner"));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenTakesThePadBanner() {
		start();
		// With the large qualifier, the request label carries the pad banner's ID.
		assertEquals(1, reported("request banner example-pad-banner"));
	}
}
