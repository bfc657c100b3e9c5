// Stand-in for the Chartboost SDK, which no reachable registry serves: the Activity an ad shows in.
package com.chartboost.sdk;

import android.app.Activity;

public class CBImpressionActivity extends Activity {
}
