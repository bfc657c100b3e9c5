// Stand-in for the Chartboost SDK, which no reachable registry serves: its logging levels.
package com.chartboost.sdk.Libraries;

public class CBLogging {
	public enum Level {
		ALL
	}
}
