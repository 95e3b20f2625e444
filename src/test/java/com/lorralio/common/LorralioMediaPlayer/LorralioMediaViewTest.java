/*
 * Runs LorralioMediaView on Robolectric's ShadowMediaPlayer to check calls made before the player
 * is ready. The first test registers a 600000 ms source that takes 100 ms to prepare. It seeks and
 * starts before preparation, then advances the main looper so that both queued calls take effect.
 * The second test registers an IOException for its source, so playback reaches the error listener
 * and the view stays idle.
 */
package com.lorralio.common.LorralioMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class LorralioMediaViewTest {

	@Test
	public void seekAndStartBeforePreparedResumeOncePrepared() {
		Application app = RuntimeEnvironment.getApplication();
		Uri uri = Uri.parse("http://vod.example/p1.mp4");
		// MediaInfo(600000, 100): the source lasts 600000 ms and prepares 100 ms after it is
		// requested.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(600000, 100));
		LorralioMediaView view = new LorralioMediaView(app, null);
		// A one-element array lets the anonymous listener count calls from inside the inner class.
		final int[] prepared = { 0 };
		view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				prepared[0]++;
			}
		});

		view.setVideoURI(uri);
		view.seekTo(120000);
		view.start();
		// Still preparing, so start() has only been recorded, not carried out.
		assertFalse(view.isPlaying());
		assertEquals(uri, view.getmUri());

		// Advancing the main looper by the 100 ms preparation delay fires onPrepared, which then
		// applies the pending seek and start.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(1, prepared[0]);
		assertTrue(view.isPlaying());
		// The position is the 120000 ms seek made before preparation, not reset to 0.
		assertEquals(120000, view.getCurrentPosition());
		assertEquals(600000, view.getDuration());

		view.pause();
		assertFalse(view.isPlaying());
	}

	@Test
	public void anUnplayableSourceReachesTheErrorListener() {
		Application app = RuntimeEnvironment.getApplication();
		Uri uri = Uri.parse("http://vod.example/bad.mp4");
		// addException makes the shadow player throw this IOException when the source is set.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, uri), new java.io.IOException("bad"));
		LorralioMediaView view = new LorralioMediaView(app, null);
		final int[] errors = { 0 };
		view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				errors[0]++;
				return true;
			}
		});

		view.setVideoURI(uri);
		view.start();

		// The error listener fires exactly once for the bad source.
		assertEquals(1, errors[0]);
		assertFalse(view.isPlaying());
		// With no prepared player, getDuration reports -1.
		assertEquals(-1, view.getDuration());
	}
}
