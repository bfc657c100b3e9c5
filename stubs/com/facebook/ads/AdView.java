// Stand-in for the Facebook Audience Network SDK, which no reachable registry serves. A banner view
// that shows its placement id; a load is answered on the main looper: loaded with an id, an error
// without. A click on it is reported to the listener.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private final String placementId;
	private AdListener adListener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
		setHeight((int) (adSize.getHeight() * context.getResources().getDisplayMetrics().density));
		setBackgroundColor(Color.rgb(66, 103, 178));
		setTextColor(Color.WHITE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adListener != null) {
					adListener.onAdClicked(AdView.this);
				}
			}
		});
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener == null) {
					return;
				}
				if (TextUtils.isEmpty(placementId)) {
					adListener.onError(AdView.this, new AdError("No fill"));
				} else {
					setText("Ad " + placementId);
					adListener.onAdLoaded(AdView.this);
				}
			}
		});
	}

	public void destroy() {
		Log.d("AdView", "destroy " + placementId);
	}
}
