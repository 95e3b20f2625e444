/*
 * Plays audio URLs sent in from page script. It keeps one MediaPlayer between calls and releases
 * it when a clip finishes.
 */
package com.lorralio.kspace;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * JavaScript interface "captchaAudio" of the captcha page: plays the spoken captcha the page asks
 * for. The page gives the audio URL.
 */
public class AudioInterface {

	final String _TAG = "AudioInterface";

	Context mContext;
	MediaPlayer mPlayer;

	public AudioInterface(Context context) {
		mContext = context;
	}

	@JavascriptInterface
	public void playAudio(String szUrl) {
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The player is released after each clip, and the field is cleared so that
						// the next call builds a new one.
						if (mPlayer == mp) {
							mPlayer = null;
						}
						mp.release();
					}
				});
			}
			// reset lets a call made during playback stop the current clip before the new URL is
			// loaded.
			mPlayer.reset();
			mPlayer.setDataSource(mContext, Uri.parse(szUrl));
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			Log.e(_TAG, "playAudio " + szUrl, e);
		}
	}
}
