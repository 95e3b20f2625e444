package com.lorralio.common;

import android.content.Context;
import android.content.SharedPreferences;

/** Player settings: the playback speed the video views apply on start, and the stored volume. */
public class ProperyUtil {

	private static float sPlayerSpeed = 1.0f;
	private static SharedPreferences sPrefs;

	public static void setPlayerSpeed(float speed) {
		sPlayerSpeed = speed;
	}

	public static float getPlayerSpeed() {
		return sPlayerSpeed;
	}

	/** Stored player volume (0..1), full volume when none is stored. */
	public static float getPlayerVolume(Context context) {
		sPrefs = context.getApplicationContext().getSharedPreferences("player", Context.MODE_PRIVATE);
		return sPrefs.getFloat("volume", 1.0f);
	}

	/** Stores the volume in the settings that getPlayerVolume read. */
	public static void setPlayerVolume(float volume) {
		if (sPrefs != null)
			sPrefs.edit().putFloat("volume", volume).apply();
	}
}
