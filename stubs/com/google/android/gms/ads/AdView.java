// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. A banner view that
// shows its ad unit id; a load is answered on the main looper: loaded with an id, failed without.
// A click on it opens the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 224, 130));
		setTextColor(Color.BLACK);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adListener != null) {
					adListener.onAdOpened();
				}
			}
		});
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener == null) {
					return;
				}
				if (TextUtils.isEmpty(adUnitId)) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				} else {
					setText("Ad " + adUnitId + " " + adSize);
					adListener.onAdLoaded();
				}
			}
		});
	}

	public void pause() {
		Log.d("AdView", "pause " + adUnitId);
	}

	public void resume() {
		Log.d("AdView", "resume " + adUnitId);
	}

	public void destroy() {
		Log.d("AdView", "destroy " + adUnitId);
	}
}
