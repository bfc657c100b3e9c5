// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: a banner size in dp.
package com.google.android.gms.ads;

public class AdSize {
	/** Full width, with the height left to the screen (-1, -2 as the SDK writes them). */
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
