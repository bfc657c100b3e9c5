/*
 * Wraps the Chartboost SDK as a single shared cross-promotion interstitial that reports load,
 * show, click and dismiss events to adsListener and to analytics. The constructor builds the
 * reload handler, the Chartboost delegate and the SDK session in that order, then registers for
 * activity lifecycle events. SDK callbacks drive the shared isLoaded and isAdsShowing flags that
 * show() reads. A failed load goes through resetReloadTimer with code 60003, and the reload
 * handler turns that code back into preload(). When the host activity is destroyed, the instance
 * tears itself down so the next getInstance builds a new one.
 */
package com.common.android.ads.platform.chartboost;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.platform.BaseInterstitial;
import com.common.android.ads.tools.AdsTools;
import com.google.android.gms.ads.AdActivity;

public class MkCrosspomoChartboost extends BaseInterstitial implements
        Application.ActivityLifecycleCallbacks
{

    public static final String ACTION_FILTER = "com.ssc.broadcast.life_cricle";
    public static final String LIFE_START = "onStart";
    public static final String LIFE_STOP = "onStop";
    public static final String LIFE_RESUME = "onResume";
    public static final String LIFE_PAUSE = "onPause";
    public static final String LIFE_DESTROY = "onDestroy";

    private ChartboostDelegate delegate = null;
    private boolean isDismissIntersiticalCallbacked = false;
    private boolean isCrossporoAdsShowing = false;
    /**
     * Single shared instance; cleared by onDestroy so a later getInstance call creates a fresh
     * object.
     */
    private static MkCrosspomoChartboost instance = null;
    private boolean isInitLaunch;
    private static String TAG = "MkCrosspomoChartboost";

    /**
     * The context is only used for the first construction; later calls return the existing
     * instance whatever context they pass.
     */
    public static MkCrosspomoChartboost getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new MkCrosspomoChartboost(context);
        }

        return instance;
    }

    private MkCrosspomoChartboost(Context context)
    {
        super(context);
        // The delegate must exist before initInterstitial runs, because initInterstitial hands it
        // to Chartboost.setDelegate; reversing these two calls would register null.
        initReloadHandler();
        this.initDelegate();
        this.initInterstitial();

        // Lifecycle registration needs an Application, reachable here only through an Activity;
        // any other context gets no forwarded lifecycle events.
        if (context != null && context instanceof Activity)
            ((Activity) context).getApplication()
                    .registerActivityLifecycleCallbacks(this);

    }

    private void initDelegate()
    {
        this.delegate = new ChartboostDelegate()
        {

            @Override
            public boolean shouldDisplayInterstitial(String location)
            {
                // Always allows the SDK to display the cached interstitial.
                return true;
            }

            @Override
            public void didCacheInterstitial(String location)
            {
                // 插屏广告加载完成后会回调该方法
                if (isDebug)
                {
                    Log.i(TAG, "JavaLog onCrosspromoAdsLoaded.");
                }

                isLoaded = true;
                if (adsListener != null)
                {
                    adsListener.onAdsLoaded(AdType.AdTypeCrosspromoAds);
                }

                adsActionAnalystics("ads", "load", "crosspromotion");

                cancelReloadTimer();
            }

            @Override
            public void didFailToLoadInterstitial(String location,
                    CBError.CBImpressionError error)
            {
                // 插屏广告加载失败后触发该回调方法
                if (isDebug)
                {
                    Log.i(TAG, "JavaLog onCrosspromoAdsFailed errorCode: "
                            + error.toString() + ",and will try again 10s later");

                }

                isLoaded = false;
                if (adsListener != null)
                {
                    // compareTo on these enum constants returns 0 only for the same constant, so
                    // each branch matches one impression error; any other error is reported as
                    // UNSPECIFIED.
                    if (error.compareTo(CBError.CBImpressionError.NO_AD_FOUND) == 0)
                    {
                        adsListener.onAdsFailed(AdType.AdTypeCrosspromoAds,
                                AdsErrorCode.NO_FILL);
                    } else if (error
                            .compareTo(CBError.CBImpressionError.INTERNET_UNAVAILABLE) == 0)
                    {
                        adsListener.onAdsFailed(AdType.AdTypeCrosspromoAds,
                                AdsErrorCode.NETWORK_TIMEOUT);
                    } else if (error
                            .compareTo(CBError.CBImpressionError.INVALID_RESPONSE) == 0)
                    {
                        adsListener.onAdsFailed(AdType.AdTypeCrosspromoAds,
                                AdsErrorCode.SERVER_ERROR);
                    } else
                    {
                        adsListener.onAdsFailed(AdType.AdTypeCrosspromoAds,
                                AdsErrorCode.UNSPECIFIED);
                    }
                }

                // 加载失败后重试
                resetReloadTimer(mReloadInterval, 60003);
            }

            @Override
            public void didDismissInterstitial(String location)
            {
                // 插屏广告关闭时触发该回调方法
                if (isDebug)
                {
                    Log.i(TAG, "JavaLog onCrosspromoAdsDismissed.");
                }

                // isLoaded is cleared at once, so show() cannot show this dismissed ad again.
                isLoaded = false;
                isDismissIntersiticalCallbacked = true;

                Log.i(TAG, "Cross dissmiss thread name = ."
                        + Thread.currentThread().getName());
                // new Handler() binds to the Looper of the thread running this callback.
                Handler handler = new Handler();
                // The showing flags stay true for 300 ms after dismissal, and show() returns true
                // without showing during that window; only after the delay is collapse reported
                // and the next ad requested.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        isAdsShowing = false;
                        isCrossporoAdsShowing = false;
                        if (adsListener != null)
                        {
                            adsListener
                                    .onAdsCollapsed(AdType.AdTypeCrosspromoAds);
                        }
                        preload();
                    }
                }, 300);

                adsActionAnalystics("ads", "collapse", "crosspromotion");
            }

            @Override
            public void didCloseInterstitial(String location)
            {
                // 插屏广告关闭时触发该回调方法
                if (isDebug)
                {
                    Log.i(TAG, "JavaLog CrosspromoAdsClose.");
                }
            }

            @Override
            public void didClickInterstitial(String location)
            {
                // 插屏广告被点击时触发该回调方法
                if (isDebug)
                {
                    Log.i(TAG, "JavaLog onCrosspromoAdsClicked.");
                }
                if (adsListener != null)
                {
                    adsListener.onAdsClicked(AdType.AdTypeCrosspromoAds);
                }
            }

            @Override
            public void didDisplayInterstitial(String location)
            {
                // 插屏广告展示时触发该回调方法
                if (isDebug)
                {
                    Log.i(TAG, "JavaLog onCrosspromoAdsShown.location = "
                            + location);
                }
                isAdsShowing = true;
                isCrossporoAdsShowing = true;
                if (adsListener != null)
                {
                    adsListener.onAdsExpanded(AdType.AdTypeCrosspromoAds);
                }

                adsActionAnalystics("ads", "impression", "crosspromotion");
            }

        };

    }

    @Override
    public void initInterstitial()
    {
        String appid = AdsTools
                .getMetaData(context, "Crosspromotion AppID");
        String sig = AdsTools.getMetaData(context,
                "Crosspromotion Signature");
        String idInfo = "Crosspromotion AppID:" + appid
                + " Crosspromotion Signature:" + sig;
        // The stored id is the combined description string, not the bare app id.
        setAdId(idInfo);
        Chartboost.startWithAppId((Activity) context, appid, sig);
        // The SDK's own activity tracking is turned off; the onActivity* methods below forward
        // start, resume, pause, stop and destroy themselves, filtered to the host activity.
        Chartboost.setActivityCallbacks(false);
        Chartboost.setDelegate(delegate);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        // context must be an Activity here, because of the casts on this line and in
        // startWithAppId.
        Chartboost.onCreate((Activity) context);
    }

    @Override
    public void preload()
    {
        if (isDebug)
        {
            Log.i(TAG, "JavaLog preload Crosspromo ads.");
        }

        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // Caching runs on the UI thread; "Leaderboard" is the same location that show()
                // checks and shows, so the two must stay equal.
                Chartboost.cacheInterstitial("Leaderboard");
            }

        });

        adsActionAnalystics("ads", "request", "crosspromotion");
    }

    @Override
    public boolean isPreloaded()
    {
        return isLoaded;
    }

    @Override
    public boolean show()
    {
        if (isDebug)
        {
            Log.i(TAG, "JavaLog show Crosspromo ads."
                    + "isAdsShowing = " + isAdsShowing);
        }

        // A show request while an ad is on screen counts as success without showing a second one.
        if (isAdsShowing)
            return true;

        if (isLoaded)
        {
            if (context != null)
            {
                ((Activity) context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (Chartboost.hasInterstitial("Leaderboard"))
                            Chartboost.showInterstitial("Leaderboard");
                    }
                });
                // Returns true once the task is posted, even if hasInterstitial turns out false on
                // the UI thread and nothing is shown.
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAutoShow(boolean isAuto)
    {
        isAutoShow = isAuto;
    }

    @Override
    public boolean isAutoShow()
    {
        return isAutoShow;
    }

    @Override
    public void onDestroy()
    {
        // Undoes the constructor's registration and stops any pending reload before releasing the
        // singleton.
        if (context instanceof Activity)
            ((Activity) context).getApplication()
                    .unregisterActivityLifecycleCallbacks(this);
        cancelReloadTimer();
        instance = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        if (isDebug)
        {
            Log.i(TAG, "JavaLog CB Activity onCreate." + activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        if (isDebug)
        {
            Log.i(TAG, "JavaLog CB Activity onStart." + activity);
        }
        if (isHostActivity(activity))
        {
            Chartboost.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {

        if (isDebug)
        {
            Log.i(TAG, "JavaLog CB Activity onResume." + activity);
        }

        if (isHostActivity(activity))
        {
            Chartboost.onResume(activity);
        }

    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        if (isDebug)
        {
            Log.i(TAG, "JavaLog CB Activity onPause." + activity);
        }

        if (isHostActivity(activity))
        {
            Chartboost.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        if (isDebug)
        {
            Log.i(TAG, "JavaLog CB Activity onStop." + activity);
        }

        if (isHostActivity(activity))
        {
            Chartboost.onStop(activity);
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        if (isDebug)
        {
            Log.i(TAG, "JavaLog CB Activity onDestroy." + activity);
        }

        // Only the host activity's destruction ends the SDK session and this instance; other
        // activities closing leave it running.
        if (isHostActivity(activity))
        {
            Chartboost.onDestroy(activity);
            this.onDestroy();
        }
    }

    private boolean isCBorAdxAdActivity(Activity activity)
    {
        if (activity instanceof CBImpressionActivity
                || activity instanceof AdActivity)
        {
            return true;
        }
        return false;
    }

    /**
     * Matches by identity against the current context, so after setHostActivity only the new
     * activity's lifecycle is forwarded.
     */
    private boolean isHostActivity(Activity activity)
    {
        if (context != null && context instanceof Activity
                && context == activity)
        {
            return true;
        }
        return false;
    }

    /**
     * A null activity is ignored. The lifecycle registration made in the constructor is kept, so
     * events still arrive through that Application.
     */
    public void setHostActivity(Activity activity)
    {
        if (activity != null)
        {
            this.context = activity;
        }
    }

    private void initReloadHandler()
    {
        if (mReloadHandler == null)
        {
            // The handler runs on the main looper, so the preload it triggers starts on the main
            // thread whatever thread sent the message.
            mReloadHandler = new Handler(Looper.getMainLooper())
            {

                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    switch (msg.what)
                    {
                        // crosspromo reload message
                        case 60003:
                            MkCrosspomoChartboost.this.preload();
                            break;

                        default:
                            break;
                    }
                }

            };
        }
    }

}
