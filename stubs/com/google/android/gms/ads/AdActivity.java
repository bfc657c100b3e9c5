// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: the Activity an ad shows in.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
