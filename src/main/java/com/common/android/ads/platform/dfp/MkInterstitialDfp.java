/*
 * Wraps a Google Mobile Ads PublisherInterstitialAd as one shared interstitial. preload builds the
 * ad on first use and requests it on the UI thread. The inner listener turns SDK callbacks into
 * the shared isLoaded and isAdsShowing flags, adsListener events and analytics. show displays a
 * loaded ad, or starts a load and returns false. Closing an ad clears the loaded flag and preloads
 * the next one, so the cycle repeats after each display. preload and show cast context to
 * Activity, so it must be one.
 */
package com.common.android.ads.platform.dfp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.platform.BaseInterstitial;
import com.common.android.ads.tools.AdsTools;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class MkInterstitialDfp extends BaseInterstitial{
	
	private static MkInterstitialDfp instance = null;
	
	private PublisherInterstitialAd interstitialAd;

	private static String TAG = "MkInterstitialDfp";
	
	private MyAdListener myAdListener;
	
	private MkInterstitialDfp(Context ctx) {
		super(ctx);
		myAdListener = new MyAdListener();
	}
	public static MkInterstitialDfp getInstance(Context ctx){
		// Lazy, unsynchronized singleton: the first context passed is kept and later ctx arguments
		// are ignored until onDestroy clears instance.
		if(instance == null){
			instance = new MkInterstitialDfp(ctx);
		}
		return instance;
	}
	public void initInterstitial() {
		interstitialAd = new PublisherInterstitialAd(context);
		interstitialAd.setAdListener(myAdListener);
		String adId = null;
		// The manifest metadata key depends on device kind, so tablets and phones can use
		// different ad units.
		if( AdsTools.isTablet(context) ){
			adId = AdsTools.getMetaData(context, "Pad Interstitial");
		}else {
			adId = AdsTools.getMetaData(context, "Phone Interstitial");
		}
		setAdId(adId);
		// When the metadata is missing or empty, no ad unit id is set on the ad.
		if(!TextUtils.isEmpty(adId)){
			interstitialAd.setAdUnitId(adId);
		}
	}
	
	@Override
	public void preload() {
		if(isDebug) Log.i(TAG, "JavaLog preload Interstitial ads.");
		// Cleared before the request so a stale loaded state is not reported while the new request
		// is pending; onAdLoaded sets it back.
		isLoaded = false;
		if( context != null){
			((Activity)context).runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					
					// Created lazily here on the UI thread, so the first preload also wires the
					// listener.
					if(interstitialAd == null){
						initInterstitial();
					}
					PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
					try{
						interstitialAd.loadAd(adRequest);
					}catch(Exception e){
						// Any exception from loadAd is reported to the app as a no-fill failure.
						if(adsListener != null) adsListener.onAdsFailed(AdType.AdTypeInterstitialAds, AdsErrorCode.NETWORK_NO_FILL);
					}
				}
			});
			// Logged on the calling thread right away, before the posted request has run.
			adsActionAnalystics("ads", "request", "interstitial");
		}
	}
	
	@Override
	public boolean isPreloaded() {
		return isLoad();
	}
	
	@Override
	public boolean show() {
		if(isDebug) Log.i(TAG, "JavaLog show Interstitial ads.");
		boolean isReady = true;
		// While an ad is on screen, show reports success without displaying another.
		if( isAdsShowing ){
			isReady = true;
		} else if( interstitialAd != null && context != null && isPreloaded()){
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The SDK state is checked again on the UI thread, because it can change
					// between the isPreloaded check and this posted run.
					if(interstitialAd.isLoaded()) interstitialAd.show();
				}
			});
		}else{
			// Not ready: a load is started and false tells the caller to try again later.
			preload();
			isReady = false;
		}
		return isReady;
	}
	
	@Override
	public void setAutoShow(boolean isAutoShow) {
		this.isAutoShow = isAutoShow;
	}
	
	@Override
	public boolean isAutoShow() {
		return isAutoShow;
	}
	
	@Override
	public void onDestroy() {
		context = null;
		// Clearing the singleton makes the next getInstance build a fresh object with a new
		// context.
		instance = null;
	}
	/**
	 * @ingroup MkCommonAds
	 * @brief listener for interstitial ad state.
	 * @details call back while ad failed,dismissed,shown,loaded,etc
	 *
	 */
	private class MyAdListener extends AdListener{
		
		public MyAdListener(){}
		
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			isLoaded = false;
			if(isDebug){
				Log.i(TAG, "JavaLog onInterstitialDismissed.");
			}
			// Handler binds to the current thread's looper. For 300 ms after close, isAdsShowing
			// stays true, so show keeps returning true without doing anything.
			Handler handler=new Handler();
		    handler.postDelayed(new Runnable(){
		        public void run() {
		            isAdsShowing = false;
		            if(adsListener != null){
						adsListener.onAdsCollapsed(AdType.AdTypeInterstitialAds);
					}
		        }   
		    }, 300);
			adsActionAnalystics("ads", "collapse", "interstitial");
			
			// Starts loading the next ad straight after the previous one is dismissed.
			preload();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			if(isDebug){
				Log.i(TAG, "JavaLog onInterstitialFailed errorCode = " + errorCode);
			}
			if(adsListener != null){
				// Every SDK error code is reported as NETWORK_NO_FILL; errorCode is only logged.
				adsListener.onAdsFailed(AdType.AdTypeInterstitialAds, AdsErrorCode.NETWORK_NO_FILL);
			}
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			if(isDebug){
				Log.i(TAG, "JavaLog onInterstitialShown.");
			}
			isAdsShowing = true;
			if(adsListener != null){
				adsListener.onAdsExpanded(AdType.AdTypeInterstitialAds);
			}
			adsActionAnalystics("ads", "impression", "interstitial");
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			if(isDebug){
				Log.i(TAG, "JavaLog onInterstitialLoaded.");
			}
			isLoaded = true;
			if(adsListener != null){
				adsListener.onAdsLoaded(AdType.AdTypeInterstitialAds);
			}
			adsActionAnalystics("ads", "load", "interstitial");
		}
	}
}
