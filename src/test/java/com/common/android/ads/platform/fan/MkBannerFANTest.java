/*
 * Tests the FAN banner, whose ad is wrapped in a container view. With auto-show on, expanded is
 * reported before loaded, and the container sits at the bottom centre at three quarters of the
 * screen width. show and destory work from a worker thread. A failed banner stays invisible
 * whatever is called on it.
 */
package com.common.android.ads.platform.fan;

import static com.common.android.ads.AdsTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
public class MkBannerFANTest {
	private Activity activity;
	private MkBannerFAN banner;
	private AdsTestSupport listener = new AdsTestSupport();

	@Before
	public void setUp() throws Exception {
		clearInstance(MkBannerFAN.class);
		activity = newActivity();
	}

	private void start() {
		banner = MkBannerFAN.getInstance(activity);
		banner.setAdsListener(listener);
		banner.setAutoShow(true);
		banner.preload();
		idleFor(0);
	}

	@Test
	public void bannerShowsAtTheBottomCentreHidesMovesAndGoes() {
		start();
		// Here expanded comes first, the reverse of the AdMob banner's order.
		assertEquals(Arrays.asList("expanded AdTypeBannerAds", "loaded AdTypeBannerAds"), listener.events);
		ViewGroup container = (ViewGroup) banner.getAdView();
		assertSame(content(activity), container.getParent());
		// The container holds exactly one child, the FAN ad view.
		assertEquals(1, container.getChildCount());
		assertEquals(View.VISIBLE, container.getVisibility());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
		// For example, a 480 px wide screen gives 360 px, and integer division rounds any fraction
		// down.
		int width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
		assertEquals(width, params.width);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);

		// This width is passed because setLayout keeps the container's own width rather than the
		// 100 px asked for.
		listener.checkBannerControls(banner, container, width);
		assertNotSame(banner, MkBannerFAN.getInstance(activity));
	}

	@Test
	public void bannerShownTwiceAndDestroyedOffTheUiThread() throws Exception {
		banner = MkBannerFAN.getInstance(activity);
		banner.preload();
		idleFor(0);
		final View container = banner.getAdView();
		offUiThread(new Runnable() {
			public void run() {
				banner.show();
				banner.show();
			}
		});
		idleFor(0);
		// Two shows off the UI thread still leave the container in the frame once.
		assertSame(content(activity), container.getParent());
		offUiThread(new Runnable() {
			public void run() {
				banner.destory();
			}
		});
		idleFor(0);
		// destory from a worker thread detaches the container once the looper runs.
		assertNull(container.getParent());
	}

	@Test
	public void failedBannerStaysHidden() {
		setMetaData(activity, "Phone Banner", "");
		start();
		assertEquals(Arrays.asList("failed AdTypeBannerAds NETWORK_NO_FILL"), listener.events);
		banner.show();
		banner.setVisible(true);
		// Neither show nor setVisible(true) brings a failed banner out of INVISIBLE.
		assertEquals(View.INVISIBLE, banner.getAdView().getVisibility());
	}
}
