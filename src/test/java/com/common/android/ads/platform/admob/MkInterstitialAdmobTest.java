/*
 * Tests the AdMob interstitial. A shown ad reports expanded, loads its successor, and closes 300
 * ms later. show before any load returns false and starts one. A failed load is retried after
 * 10000 ms, but no longer once the ad is destroyed. A large screen uses the pad ID.
 */
package com.common.android.ads.platform.admob;

import static com.common.android.ads.AdsTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.common.android.ads.AdsTestSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MkInterstitialAdmobTest {
	private Activity activity;
	private MkInterstitialAdmob interstitial;
	private AdsTestSupport listener = new AdsTestSupport();

	@Before
	public void setUp() throws Exception {
		clearInstance(MkInterstitialAdmob.class);
		activity = newActivity();
		// Each test gets a new instance and listener, because clearInstance has just dropped the
		// old singleton.
		interstitial = MkInterstitialAdmob.getInstance(activity);
		interstitial.setAdsListener(listener);
	}

	@Test
	public void interstitialOpensClosesAndLoadsAgain() {
		interstitial.preload();
		idleFor(0);
		assertTrue(interstitial.isPreloaded());
		assertTrue(interstitial.show());
		assertEquals(Arrays.asList("loaded AdTypeInterstitialAds", "expanded AdTypeInterstitialAds"), listener.events);
		assertEquals(1, reported("impression interstitial"));

		// At 299 ms the next ad has already loaded, but the shown one has not closed yet; the
		// close lands at 300.
		idleFor(299);
		assertEquals(Arrays.asList("loaded AdTypeInterstitialAds", "expanded AdTypeInterstitialAds",
				"loaded AdTypeInterstitialAds"), listener.events);
		idleFor(1);
		assertEquals("collapsed AdTypeInterstitialAds", listener.events.get(3));
		// Two requests: the first preload and the reload after showing.
		assertEquals(2, reported("request interstitial"));
		assertTrue(interstitial.isPreloaded());
	}

	@Test
	public void showBeforeLoadReturnsFalseAndPreloads() {
		assertFalse(interstitial.show());
		idleFor(0);
		// The failed show started a load, which finishes when the looper idles.
		assertEquals(Arrays.asList("loaded AdTypeInterstitialAds"), listener.events);
	}

	@Test
	public void failedLoadIsTriedAgainAfterTheReloadInterval() {
		setMetaData(activity, "Phone Interstitial", "");
		interstitial.preload();
		idleFor(0);
		assertEquals(Arrays.asList("failed AdTypeInterstitialAds NETWORK_NO_FILL"), listener.events);
		assertTriedAgainAfter("request interstitial", 10000);
	}

	@Test
	public void destroyedInterstitialStopsReloadingAndLetsTheActivityGo() {
		setMetaData(activity, "Phone Interstitial", "");
		interstitial.preload();
		idleFor(0);
		// onDestroy cancels the pending retry, so idling past 10000 ms adds no request.
		interstitial.onDestroy();
		idleFor(10000);
		assertEquals(1, reported("request interstitial"));
		// Destroying also releases the singleton, so another Activity gets a new instance.
		assertNotSame(interstitial, MkInterstitialAdmob.getInstance(newActivity()));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenTakesThePadInterstitial() {
		interstitial.preload();
		assertEquals(1, reported("request interstitial example-pad-interstitial"));
	}
}
