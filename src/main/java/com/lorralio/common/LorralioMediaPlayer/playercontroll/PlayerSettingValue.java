/*
 * Defines the fixed player choices: three resolution levels, each with a Korean display label, and
 * four playback speeds, each with a float multiplier, plus a shared default resolution position.
 */
package com.lorralio.common.LorralioMediaPlayer.playercontroll;

public class PlayerSettingValue {
	
	// 해상도를 위한 멤버
	public enum ResolutionOption {
		LOWRESOLUTION("저화질"), MIDRESOLUTION("중화질"), HIGHRESOLUTION("고화질"), ;
		private final String value;

		ResolutionOption(String value) {
			this.value = value;
		}

		public String toSting() {
			return value;
		}
	}

	// 속도를 위한 멤버
	public enum SpeedOption {
		LOWSPEED(1.0f), MIDSPEED(1.2f), HIGHSPEED(1.5f), DOUBLESPEED(2.0f);
		private final float value;

		SpeedOption(float value) {
			this.value = value;
		}

		public float getValue() {
			return value;
		}

		public String toSting() {
			// Shows the multiplier with a trailing marker, so MIDSPEED gives "1.2 x" and LOWSPEED
			// gives "1.0 x".
			return Float.toString(value) + " x";
		}
	}
	
	public static int sDefaultResolutionPos = 1;
	
}
