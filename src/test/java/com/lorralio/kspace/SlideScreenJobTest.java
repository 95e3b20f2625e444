/*
 * Checks the slide screens: image slides come as a zip from the server and are unzipped, then
 * paged by arrows, a fling and the seek bar, with the next page after the last image. Further
 * tests close the screen during the download, tie narration audio to the shown slide in both
 * directions, and play an audio main file with a slide sub-file. Asynchronous loading is awaited
 * with JobRun.until, and timed behaviour is driven by advancing the main looper. The labels are
 * one-based while MyViewFlipper's child index is zero-based: label "2" goes with child 1.
 */
package com.lorralio.kspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SlideScreenJobTest {

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * A three-event swipe at y = 100: down at fromX, move to the midpoint after 10 ms, up at toX
	 * after 20 ms. All three share one downTime, as a single gesture must. Going from 300 to 100
	 * is a leftward swipe, which the slide test expects to move forward one image.
	 */
	static void fling(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/** Image slides: the zip comes from the server and is unzipped; arrows, fling and seekbar page; past the last image comes the next page. */
	@Test
	public void slidePageFlipsImagesThenOpensNextPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		EduContView20 v = JobRun.screen(EduContView20.class, JobRun.studyPage("02", "01"));
		TextView total = v.findViewById(R.id.totalTime), now = v.findViewById(R.id.currentTime);
		// The total label becomes "3" only once the downloaded zip has been unpacked into three
		// images.
		JobRun.until(() -> "3".equals(total.getText().toString()));
		assertEquals(1, lms.LmsServer.requests("/mContents1/S1/01/p2_1.zip").size());
		MyViewFlipper flipper = v.findViewById(R.id.flipper);
		assertEquals(0, flipper.getDisplayedChild());

		v.onRightClick((View) null);
		assertEquals("2", now.getText().toString());
		assertEquals(1, flipper.getDisplayedChild());
		fling(v.getWindow().getDecorView(), 300, 100);
		assertEquals("3", now.getText().toString());
		assertEquals(2, flipper.getDisplayedChild());
		SeekBar bar = v.findViewById(R.id.seekBar);
		// setProgress alone does not call onStopTrackingTouch, so the test calls the listener
		// itself to make the flipper jump to image 0.
		bar.setProgress(0);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(0, flipper.getDisplayedChild());
		// The bar is set to the last index without the stop callback before the final arrow press.
		bar.setProgress(2);

		// m_lPageClickTime is static and was set by the earlier page moves, so it is zeroed before
		// the last click.
		LorralioActivity.m_lPageClickTime = 0;
		shadowOf(app).clearNextStartedActivities();
		v.onRightClick((View) null);
		JobRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(EduContView21.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Leaving the slides while they still download: the screen closes without a crash. */
	@Test
	public void leavingWhileSlidesDownloadClosesQuietly() throws Exception {
		Intent page = JobRun.studyPage("02", "01");
		// The paused executor holds the AsyncTask download until runAll, so the download finishes
		// only after the activity has been destroyed.
		PausedExecutorService download = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(download);
		Robolectric.buildActivity(EduContView20.class, page).setup().pause().stop().destroy();
		// runAll runs the held download; idling the looper then runs the results it posts back to
		// the main thread, which the destroyed screen must survive.
		download.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lms.LmsServer.requests("/mContents1/S1/01/p2_1.zip").size());
	}

	/** Slides with narration: the slide follows the audio, and an arrow moves the audio to the slide's start;
	 * turning the device keeps both. */
	@Test
	public void narrationAndSlidesFollowEachOther() throws Exception {
		// A 20-second narration is registered before the screen opens, so the shadow player can
		// prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.learnsite.example/mContents1/S1/01/p2_6s.mp3"),
				new ShadowMediaPlayer.MediaInfo(20000, 0));
		EduContView25 v = JobRun.screen(EduContView25.class, JobRun.studyPage("02", "06"));
		MyViewFlipper flipper = v.findViewById(R.id.flipper);
		MediaPlayer audio = ReflectionHelpers.getField(v, "mPlayer");
		JobRun.until(audio::isPlaying);
		assertFalse(ShadowToast.showedToast(LorralioActivity.mszMessage13));	// "can't play the audio"
		// At 6 s into the narration the second slide (child 1) is showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals(1, flipper.getDisplayedChild());

		// The arrow moves the narration to the next slide's start, which is 10000 ms for the third
		// slide in this content.
		v.onRightClick((View) null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10000, audio.getCurrentPosition());
		assertEquals(2, flipper.getDisplayedChild());

		v.onConfigurationChanged(v.getResources().getConfiguration());	// turning keeps the narration, its slide and the page label
		assertEquals(2, flipper.getDisplayedChild());
		// Label "3" is the one-based number of child 2.
		assertEquals("3", ((TextView) v.findViewById(R.id.tvIndicatorTimeRun)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(audio.getCurrentPosition() >= 10000);
		assertEquals(2, flipper.getDisplayedChild());
		// The seek bar's maximum equals the narration's duration in milliseconds.
		assertEquals(20000, ((SeekBar) v.findViewById(R.id.seekBar)).getMax());

		v.onPlayClick(null);	// paused, then the bar dragged back to 6 s: the slide and its label follow the audio
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		SeekBar bar = v.findViewById(R.id.seekBar);
		// 6000 ms falls in the second slide's span, the same slide the playback showed at 6 s
		// above.
		bar.setProgress(6000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("2", ((TextView) v.findViewById(R.id.tvIndicatorTimeRun)).getText().toString());
	}

	/** Page type 50 (audio main, slides sub) swaps the two on the same screen. */
	@Test
	public void audioPageWithSlidesPlaysTheMainFile() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.learnsite.example/mContents1/S1/01/p5_1.mp3"),
				new ShadowMediaPlayer.MediaInfo(20000, 0));
		EduContView25 v = JobRun.screen(EduContView25.class, JobRun.studyPage("05", "01"));
		MediaPlayer audio = ReflectionHelpers.getField(v, "mPlayer");
		JobRun.until(audio::isPlaying);
		// The sub-file zip is fetched exactly once while the main mp3 plays.
		assertEquals(1, lms.LmsServer.requests("/mContents1/S1/01/p5_1s.zip").size());
	}
}
