/*
 * Static helpers for choosing ad settings: a screen-size test and a lookup of the app's manifest
 * meta-data.
 */
package com.common.android.ads.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

public class AdsTools {

	public static boolean isTablet(Context context) {
		// The size bits compare as ordered values, so both large and xlarge layouts count as a
		// tablet.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The application's meta-data value for that name, as a string; empty when absent.
	 */
	public static String getMetaData(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// A manifest with no meta-data gives a null Bundle, which is handled the same as a
			// missing name.
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name also yields an empty string rather than an exception.
			return "";
		}
	}
}
