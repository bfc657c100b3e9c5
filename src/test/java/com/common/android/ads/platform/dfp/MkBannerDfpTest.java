/*
 * Tests the DFP banner. start() preloads and idles, so the ad is loaded but stays off screen until
 * show is called, unless auto-show is set. The ad view is a TextView naming the ad ID and size,
 * and it goes into the content frame at the bottom. Clicking it reports expanded, and two shows
 * off the UI thread add it only once. An empty phone banner ID fails and retries after 10000 ms,
 * and large screens get the 728x90 pad banner.
 */
package com.common.android.ads.platform.dfp;

import static com.common.android.ads.AdsTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.android.ads.AdsTestSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MkBannerDfpTest {
	private Activity activity;
	private MkBannerDfp banner;
	private AdsTestSupport listener = new AdsTestSupport();

	@Before
	public void setUp() throws Exception {
		clearInstance(MkBannerDfp.class);
		activity = newActivity();
	}

	private void start() {
		banner = MkBannerDfp.getInstance(activity);
		banner.setAdsListener(listener);
		banner.preload();
		idleFor(0);
	}

	@Test
	public void bannerShowsAtTheBottomHidesMovesAndGoes() {
		start();
		View adView = banner.getAdView();
		// Without auto-show, a loaded view has no parent yet.
		assertNull(adView.getParent());
		banner.show();
		assertEquals(Arrays.asList("loaded AdTypeBannerAds", "expanded AdTypeBannerAds"), listener.events);
		assertSame(content(activity), adView.getParent());
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
		assertEquals("Ad example-phone-banner 320x50", ((TextView) adView).getText().toString());

		adView.performClick();
		// A click reaches the listener as a third event, another expanded.
		assertEquals("expanded AdTypeBannerAds", listener.events.get(2));

		listener.checkBannerControls(banner, adView, ViewGroup.LayoutParams.MATCH_PARENT);
		assertNotSame(banner, MkBannerDfp.getInstance(activity));
	}

	@Test
	public void bannerWithAutoShowGoesOnScreenWhenLoaded() {
		banner = MkBannerDfp.getInstance(activity);
		banner.setAutoShow(true);
		banner.preload();
		idleFor(0);
		assertSame(content(activity), banner.getAdView().getParent());
	}

	@Test
	public void bannerShownTwiceOffTheUiThreadIsAddedOnce() throws Exception {
		start();
		// The two shows run on a worker thread; the content frame as parent afterwards shows the
		// second show did not add the view again, which addView would refuse for a view that
		// already has a parent.
		offUiThread(new Runnable() {
			public void run() {
				banner.show();
				banner.show();
			}
		});
		idleFor(0);
		assertSame(content(activity), banner.getAdView().getParent());
	}

	@Test
	public void failedLoadIsTriedAgainAfterTheReloadInterval() {
		setMetaData(activity, "Phone Banner", "");
		start();
		// start() has already idled, so the failure is in the events before any further clock
		// movement.
		assertEquals(Arrays.asList("failed AdTypeBannerAds NETWORK_NO_FILL"), listener.events);
		assertTriedAgainAfter("request banner", 10000);
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenTakesThePadBannerAt728x90() {
		start();
		// A large screen changes both the ID and the size, from 320x50 to 728x90.
		assertEquals("Ad example-pad-banner 728x90", ((TextView) banner.getAdView()).getText().toString());
	}
}
