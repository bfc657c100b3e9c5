/*
 * Shows how an app drives the library. onCreate picks singleton banner and interstitial instances
 * according to the platform extra and adds a cross-promotion instance. It gives all three one
 * logging listener and preloads them, with the banner set to auto-show. A vertical column of
 * buttons then calls the show, visibility, layout, removal and re-show methods. Pause, resume and
 * destroy are passed to the banner only when it implements BannerViewLifecycleCallback, and
 * onDestroy releases the banner and the interstitial.
 */
package com.common.android.ads.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.AdsListener;
import com.common.android.ads.platform.BaseBanner;
import com.common.android.ads.platform.BaseInterstitial;
import com.common.android.ads.platform.admob.MkBannerAdmob;
import com.common.android.ads.platform.admob.MkInterstitialAdmob;
import com.common.android.ads.platform.chartboost.MkCrosspomoChartboost;
import com.common.android.ads.platform.dfp.MkBannerDfp;
import com.common.android.ads.platform.dfp.MkInterstitialDfp;
import com.common.android.ads.platform.fan.MkBannerFAN;

/**
 * An app's Activity that uses the library: the extra "platform" picks the banner, admob (the
 * default), dfp or fan; dfp takes the DFP interstitial too, the others AdMob's.
 */
public class ExampleActivity extends Activity {
	private static final String TAG = "ExampleActivity";

	private BaseBanner banner;
	private BaseInterstitial interstitial;
	private MkCrosspomoChartboost crosspromo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		// The button column becomes the content frame's first child, and ad views are added after
		// it; ExampleRun relies on this when it skips child 0.
		setContentView(buttons);

		String platform = getIntent().getStringExtra("platform");
		// Any other value, including a missing extra, falls through to AdMob unless it is fan.
		if ("dfp".equals(platform)) {
			banner = MkBannerDfp.getInstance(this);
			interstitial = MkInterstitialDfp.getInstance(this);
		} else {
			banner = "fan".equals(platform) ? MkBannerFAN.getInstance(this) : MkBannerAdmob.getInstance(this);
			interstitial = MkInterstitialAdmob.getInstance(this);
		}
		crosspromo = MkCrosspomoChartboost.getInstance(this);
		// One listener instance serves all three ads; the AdType argument tells them apart in the
		// log.
		AdsListener listener = new LoggingListener();
		banner.setAdsListener(listener);
		interstitial.setAdsListener(listener);
		crosspromo.setAdsListener(listener);

		// Set before preload so that it is already in place when the load completes and the banner
		// can go on screen without a show call.
		banner.setAutoShow(true);
		banner.preload();
		interstitial.preload();
		crosspromo.preload();

		addButton(buttons, "Show interstitial", new View.OnClickListener() {
			public void onClick(View v) {
				// The boolean result is only logged here, not acted on.
				Log.i(TAG, "interstitial shown: " + interstitial.show());
			}
		});
		addButton(buttons, "Show cross-promotion", new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "cross-promotion shown: " + crosspromo.show());
			}
		});
		addButton(buttons, "Hide banner", new View.OnClickListener() {
			public void onClick(View v) {
				banner.setVisible(false);
			}
		});
		addButton(buttons, "Unhide banner", new View.OnClickListener() {
			public void onClick(View v) {
				banner.setVisible(true);
			}
		});
		addButton(buttons, "Banner to top", new View.OnClickListener() {
			public void onClick(View v) {
				// WRAP_CONTENT asks for the ad's own size, and the gravity moves it to the top
				// centre.
				banner.setLayout(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
			}
		});
		addButton(buttons, "Remove banner", new View.OnClickListener() {
			public void onClick(View v) {
				// remove only takes the banner off the screen; the later Show banner again button
				// calls show on the same instance.
				banner.remove();
			}
		});
		addButton(buttons, "Show banner again", new View.OnClickListener() {
			public void onClick(View v) {
				banner.show();
			}
		});
	}

	private void addButton(LinearLayout buttons, String text, View.OnClickListener onClick) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(onClick);
		buttons.addView(button);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only banners that implement the callback receive the Activity's lifecycle; the others
		// are skipped.
		if (banner instanceof BaseBanner.BannerViewLifecycleCallback) {
			((BaseBanner.BannerViewLifecycleCallback) banner).onBannerViewResume(this);
		}
	}

	@Override
	protected void onPause() {
		// The banner is told before super.onPause, as it is before super.onDestroy below.
		if (banner instanceof BaseBanner.BannerViewLifecycleCallback) {
			((BaseBanner.BannerViewLifecycleCallback) banner).onBannerViewPause(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (banner instanceof BaseBanner.BannerViewLifecycleCallback) {
			((BaseBanner.BannerViewLifecycleCallback) banner).onBannerViewDestory(this);
		}
		// This runs after the lifecycle callback, so a callback banner first hears
		// onBannerViewDestory and then gets destory.
		banner.destory();
		interstitial.onDestroy();
		super.onDestroy();
	}

	/**
	 * Being static, it holds no reference to the Activity; it only logs each callback with its
	 * AdType.
	 */
	private static class LoggingListener implements AdsListener {
		public void onAdsLoaded(AdType adType) {
			Log.i(TAG, "onAdsLoaded " + adType);
		}

		public void onAdsFailed(AdType adType, AdsErrorCode errorCode) {
			Log.i(TAG, "onAdsFailed " + adType + " " + errorCode);
		}

		public void onAdsExpanded(AdType adType) {
			Log.i(TAG, "onAdsExpanded " + adType);
		}

		public void onAdsCollapsed(AdType adType) {
			Log.i(TAG, "onAdsCollapsed " + adType);
		}

		public void onAdsClicked(AdType adType) {
			Log.i(TAG, "onAdsClicked " + adType);
		}
	}
}
