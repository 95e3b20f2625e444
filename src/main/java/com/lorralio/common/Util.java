/*
 * Reads the device's Android ID from secure settings through the caller's content resolver.
 */
package com.lorralio.common;

import android.content.Context;
import android.provider.Settings;

public class Util {

	/** The device's Settings.Secure.ANDROID_ID. */
	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
