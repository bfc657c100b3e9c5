/*
 * Tests the DFP interstitial. show before a load returns false and starts one. A shown ad reports
 * the next load before its own collapse 300 ms later. A failed load is not retried even after
 * 60000 ms, and onDestroy releases the singleton.
 */
package com.common.android.ads.platform.dfp;

import static com.common.android.ads.AdsTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.common.android.ads.AdsTestSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MkInterstitialDfpTest {
	private Activity activity;
	private AdsTestSupport listener = new AdsTestSupport();

	@Before
	public void setUp() throws Exception {
		clearInstance(MkInterstitialDfp.class);
		activity = newActivity();
	}

	private MkInterstitialDfp start() {
		MkInterstitialDfp interstitial = MkInterstitialDfp.getInstance(activity);
		interstitial.setAdsListener(listener);
		return interstitial;
	}

	@Test
	public void interstitialOpensClosesAndLoadsAgain() {
		MkInterstitialDfp interstitial = start();
		// This false show is what starts the first load; no preload call is made.
		assertFalse(interstitial.show());
		idleFor(0);
		assertTrue(interstitial.show());
		assertEquals(Arrays.asList("loaded AdTypeInterstitialAds", "expanded AdTypeInterstitialAds"), listener.events);
		assertEquals(1, reported("impression interstitial"));

		idleFor(300);
		// Unlike AdMob's interstitial, the successor's load is reported before the collapse.
		assertEquals(Arrays.asList("loaded AdTypeInterstitialAds", "expanded AdTypeInterstitialAds",
				"loaded AdTypeInterstitialAds", "collapsed AdTypeInterstitialAds"), listener.events);
		assertTrue(interstitial.isPreloaded());
	}

	@Test
	public void failedLoadIsNotTriedAgain() {
		setMetaData(activity, "Phone Interstitial", "");
		start().preload();
		// A full minute, far past the other classes' 10000 ms retry, still shows only one request.
		idleFor(60000);
		assertEquals(Arrays.asList("failed AdTypeInterstitialAds NETWORK_NO_FILL"), listener.events);
		assertEquals(1, reported("request interstitial"));
	}

	@Test
	public void destroyedInterstitialLetsTheActivityGo() {
		MkInterstitialDfp interstitial = start();
		interstitial.onDestroy();
		// Once the old instance is destroyed, a new Activity gets a new instance.
		assertNotSame(interstitial, MkInterstitialDfp.getInstance(newActivity()));
	}
}
