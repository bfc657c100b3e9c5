/*
 * Shows a DFP banner, 728x90 on tablets and 320x50 on phones, pinned to the bottom centre of
 * adViewContainer, as one shared instance. preload() starts a request on the UI thread and
 * loadingCounter keeps a second request from starting while one is counted as in flight. show()
 * only attaches the view once isLoad is true; if it is called earlier it leaves bNeedShow set, and
 * onAdLoaded calls show() again. remove(), setVisible() and destory() detach, hide or release the
 * view. The listener reports each SDK event to adsListener and analytics, and reload messages with
 * code 60001 trigger preload() again.
 */
package com.common.android.ads.platform.dfp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.platform.BaseBanner;
import com.common.android.ads.tools.AdsTools;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class MkBannerDfp extends BaseBanner {

    private static MkBannerDfp instance;
    private static String TAG = "MkBannerDfp";
    private PublisherAdView adView = null;
    private MyAdListener myAdListener = new MyAdListener();

    /**
     * The context only matters on the first call; later calls return the existing instance.
     */
    public static MkBannerDfp getInstance(Context context) {
        if (instance == null) {
            instance = new MkBannerDfp(context);
        }

        return instance;
    }

    protected MkBannerDfp(Context context) {
        super(context);
        // initBanner must run first so adView and adViewLayoutParams exist before any preload or
        // show.
        initBanner();
        this.initReloadHandler();
    }

    @Override
    protected void initBanner() {

        adView = new PublisherAdView(context);

        String adid = null;
        // The tablet check picks both the metadata key for the ad unit and the fixed banner size,
        // so the two always match.
        if (AdsTools.isTablet(context)) {
            adid = AdsTools.getMetaData(context, "Pad Banner");
            adView.setAdSizes(new AdSize(728, 90));
        } else {
            adid = AdsTools.getMetaData(context, "Phone Banner");
            adView.setAdSizes(new AdSize(320, 50));
        }

        setAdId(adid);

        adView.setAdUnitId(adid);
        adView.setAdListener(myAdListener);

        // Default placement: full width, height from the ad, bottom and horizontally centred.
        // setLayout can replace it.
        adViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL);

    }

    @Override
    public void preload() {

        // loadingCounter goes up when a request starts and down in onAdLoaded, onAdFailedToLoad or
        // when loadAd throws, so any count above zero means a request is in flight and this call
        // is dropped.
        if (loadingCounter > 0)
            return;
        if (isDebug) {
            Log.i(TAG, "JavaLog banner DFP preload()");
        }

        this.cancelReloadTimer();

        synchronized (this) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Rebuilds the view if it was cleared, so a request always has a target.
                        if (adView == null)
                            initBanner();
                        isLoad = false;
                        loadingCounter++;
                        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                                .build();
                        try {
                            adView.loadAd(adRequest);
                        } catch (Exception e) {
                            loadingCounter--;
                            if (adsListener != null)
                                adsListener.onAdsFailed(AdType.AdTypeBannerAds,
                                        AdsErrorCode.NETWORK_INVALID_STATE);
                        }
                        adsActionAnalystics("ads", "request", "banner");
                    }
                });

            }
        }
    }

    @Override
    public void show() {
        isActive = true;
        bNeedShow = true;
        // When nothing is loaded yet, returning here leaves bNeedShow true. onAdLoaded sees it and
        // calls show() again, so an early show takes effect once the banner arrives.
        if (isLoad()) {

            if (isDebug) {
                Log.i(TAG, "JavaLog show Banner Ads.");
            }
        } else {
            return;
        }

        synchronized (this) {
            // An unattached view is added and counted as an impression. An attached one is only
            // made visible again and bNeedShow is cleared, with no expanded event.
            if (adView != null && adView.getParent() == null && context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adView.setLayoutParams(adViewLayoutParams);
                        // Checked again on the UI thread because the outer check ran before this
                        // posted task, and adding a view that already has a parent would fail.
                        if (adView.getParent() == null)
                            adViewContainer.addView(adView);
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                if (adsListener != null) {
                    adsListener.onAdsExpanded(AdType.AdTypeBannerAds);
                }
                adsActionAnalystics("ads", "impression", "banner");
            } else if (adView != null && context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                bNeedShow = false;
            }
        }
    }

    @Override
    public void destory() {
        // remove() runs while context is still set, because it needs the activity to post the
        // detach.
        this.remove();
        this.context = null;
        instance = null;
        if (adView != null)
            adView.destroy();
    }

    @Override
    public void remove() {

        // Clearing bNeedShow stops a load that finishes later from reattaching the banner, unless
        // isAutoShow is set.
        isActive = false;
        bNeedShow = false;

        if (isDebug) {
            Log.i(TAG, "JavaLog remove Banner Ads.");
        }

        synchronized (this) {
            if (adView != null && adView.getParent() != null && context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adViewContainer.removeView(adView);
                    }
                });
                if (adsListener != null) {
                    adsListener.onAdsCollapsed(AdType.AdTypeBannerAds);
                }
            }
        }
    }

    @Override
    public void setVisible(boolean bVisible) {
        // isActive follows the request even before a load; the visibility change itself only
        // happens once the banner is loaded.
        isActive = bVisible;

        if (isDebug) {
            Log.i(TAG, "JavaLog set Banner Ads visible. visibiliy = "
                    + bVisible);
        }

        if (!isLoad())
            return;
        synchronized (this) {
            // GONE rather than INVISIBLE, so a hidden banner takes no layout space.
            final int visibility = bVisible ? View.VISIBLE : View.GONE;
            if (adView != null && context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adView.setVisibility(visibility);
                    }
                });
            }
        }
    }

    @Override
    public void setLayout(FrameLayout.LayoutParams layout) {
        if (context instanceof Activity) {
            if (layout != null) {
                // Apply the layout on the UI thread, always full width.
                adViewLayoutParams = layout;
                // The caller's object is stored and changed in place; its width is always forced
                // to MATCH_PARENT, and only its height and gravity count.
                adViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adView.setLayoutParams(adViewLayoutParams);
                    }
                });
            }
        }
    }

    private class MyAdListener extends AdListener {

        public MyAdListener() {
            super();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();

            if (isDebug) {
                Log.i(TAG, "JavaLog onBannerCollapsed.");
            }
            if (adsListener != null) {
                adsListener.onAdsCollapsed(AdType.AdTypeBannerAds);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Ends the in-flight request so the next preload is accepted.
            loadingCounter--;
            if (isDebug) {
                Log.i(TAG, "JavaLog onBannerFailed errorCode = " + errorCode);
            }

            if (adsListener != null) {
                Log.d(TAG, "Banner ad failed to load.");
                adsListener.onAdsFailed(AdType.AdTypeBannerAds,
                        AdsErrorCode.NETWORK_NO_FILL);
            }
            // Schedules another attempt after mReloadInterval.
            resetReloadTimer(mReloadInterval);

        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (isDebug) {
                Log.i(TAG, "JavaLog onBannerExpanded.");
            }
            if (adsListener != null) {
                adsListener.onAdsExpanded(AdType.AdTypeBannerAds);
            }

            adsActionAnalystics("ads", "impression", "banner");

        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            // Ends the in-flight request before showing, so preload calls made from listeners are
            // not blocked.
            loadingCounter--;
            isLoad = true;

            if (isDebug) {
                Log.i(TAG, "JavaLog  onBannerLoaded. auto show : " + isAutoShow);
            }
            if (adsListener != null) {
                adsListener.onAdsLoaded(AdType.AdTypeBannerAds);
            }
            adsActionAnalystics("ads", "load", "banner");
            // An earlier show() (bNeedShow) or auto-show mode makes the banner appear as soon as
            // it loads. For example, show() before load, then onAdLoaded, leads to show()
            // attaching the view.
            if (bNeedShow) {
                MkBannerDfp.this.show();
            } else if (isAutoShow) {
                MkBannerDfp.this.show();
            }

        }
    }

    @Override
    public View getAdView() {
        return adView;
    }

    private void initReloadHandler() {
        if (mReloadHandler == null) {
            // Bound to the main looper, so the reload reaches preload() on the main thread.
            mReloadHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // banner reload message
                        case 60001:
                            MkBannerDfp.this.preload();
                            break;

                        default:
                            break;
                    }
                }

            };
        }
    }

}
