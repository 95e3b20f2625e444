/*
 * Plays study-page movies against ShadowMediaPlayer and the fake LMS server, and checks resume,
 * speed, seeking, resolution change, slide sync and how the movie URL is chosen. Each movie URL is
 * first registered as 20 s long. Resume points are seeded in the replay store under the key S1:
 * plus the URL, with a length of 20000 ms and a position of 5000 ms. Tests advance the main looper
 * by fixed amounts so that posted playback and UI work runs before each assertion. tearDown resets
 * the player speed through ProperyUtil, since one test raises it to 2.0.
 */
package com.lorralio.kspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorralio.common.LorralioMediaPlayer.LorralioMediaView;
import com.lorralio.common.ProperyUtil;
import com.lorralio.kspace.moviefile_database.Moviefile_replayl_DBAdapter;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenJobTest {

	/**
	 * Base of every movie URL the tests register and expect; page p1_N of chapter 01 maps to files
	 * named p1_N under it.
	 */
	static final String VOD = "http://www.learnsite.example/vod/S1/01/";

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		// Reports external storage as mounted for the screens under test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		ProperyUtil.setPlayerSpeed(1.0f);
	}

	/**
	 * MediaInfo(20000, 0) gives the source a 20000 ms duration and no preparation delay, so
	 * playback starts as soon as the screen asks.
	 */
	static void media(String url) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20000, 0));
	}

	/**
	 * Opens the replay store, reads the saved position column for key as text, and closes the
	 * store again; the key must already have a row.
	 */
	static String replayNum(Moviefile_replayl_DBAdapter db, String key) {
		db.open();
		Cursor c = db.getEntry_for_movie_replay_url(key);
		String num = c.getString(c.getColumnIndexOrThrow("movie_replay_time_num"));
		db.close();
		return num;
	}

	/** A movie page: resume from the replay store, speed, seek, then Next saves the position and opens the next page. */
	@Test
	public void moviePagePlaysResumesAndSavesPosition() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		media(VOD + "p1_1.mp4");
		Moviefile_replayl_DBAdapter db = new Moviefile_replayl_DBAdapter(app);
		db.open();
		// Key S1: plus the URL, length 20000, position 5000, last field 0.
		db.insertEntry("S1:" + VOD + "p1_1.mp4", "20000", "5000", "0");
		db.close();

		// Chapter 01 page 01 resolves to the EduContView10 screen.
		Intent page = JobRun.studyPage("01", "01");
		assertEquals(EduContView10.class.getName(), page.getComponent().getClassName());
		EduContView10 v = JobRun.screen(EduContView10.class, page);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		LorralioMediaView video = v.findViewById(R.id.vvEduMovie);
		assertEquals(VOD + "p1_1.mp4", video.getmUri().toString());
		assertTrue(video.isPlaying());
		// Playback resumed at the stored 5000 ms; the upper bound of 6000 allows for the looper
		// time that has passed.
		assertTrue(video.getCurrentPosition() >= 5000 && video.getCurrentPosition() < 6000);

		((Spinner) v.findViewById(R.id.btn_speed)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2.0f, ProperyUtil.getPlayerSpeed(), 0f);

		SeekBar bar = v.findViewById(R.id.seekBar);
		bar.setProgress(12000);
		// setProgress alone does not end a drag, so the stop-touch callback is called directly to
		// make the screen seek to 12000 ms.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12000, video.getCurrentPosition());
		((Spinner) v.findViewById(R.id.btn_res)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(video.isPlaying());
		int at = video.getCurrentPosition();
		assertTrue(at >= 12000 && at < 12100);

		// The Next handler is called with no view. The position it saves must equal exactly the
		// one read just before.
		v.onRightClick(null);
		JobRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(EduContView12.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(String.valueOf(at), replayNum(db, "S1:" + VOD + "p1_1.mp4"));
		// The second progress-check request, index 1, carries gubun SET_TIME.
		assertEquals("SET_TIME", lms.LmsServer.requests("/main/mCheckProgress.crd").get(1).params.get("gubun"));
	}

	/** Movie with slides: it resumes too; the slide zip comes with the popup, the slide follows the movie's position and the movie a slide picked on the popup's bar. */
	@Test
	public void slidesFollowTheMovie() throws Exception {
		media(VOD + "p1_2.mp4");
		Moviefile_replayl_DBAdapter db = new Moviefile_replayl_DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Same resume point as the first test, here for the slide movie p1_2.
		db.insertEntry("S1:" + VOD + "p1_2.mp4", "20000", "5000", "0");
		db.close();
		EduContView12 v = JobRun.screen(EduContView12.class, JobRun.studyPage("01", "02"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(((LorralioMediaView) v.findViewById(R.id.vvEduMovie)).getCurrentPosition() >= 5000);
		v.btnShowPopupClick(null);
		TextView total = v.findViewById(R.id.totalTime_popup), now = v.findViewById(R.id.currentTime_popup);
		// Opening the popup fetches the slide zip once and shows a total of 3 slides. Slides sit 5
		// s apart, so 5000 ms / 5000 + 1 gives slide 2.
		JobRun.until(() -> "3".equals(total.getText().toString()));
		assertEquals("2", now.getText().toString());	// the slide of the movie's 5 s
		assertEquals(1, lms.LmsServer.requests("/mContents1/S1/01/p1_2s.zip").size());
		SeekBar slides = v.findViewById(R.id.seekBar_popup);	// the popup paused the movie; a slide picked on its bar takes the movie there
		// Start, move, then stop, as a real drag would, so the popup's listener treats slide 1 as
		// a user pick.
		shadowOf(slides).getOnSeekBarChangeListener().onStartTrackingTouch(slides);
		slides.setProgress(0);
		shadowOf(slides).getOnSeekBarChangeListener().onStopTrackingTouch(slides);
		shadowOf(Looper.getMainLooper()).idle();
		// Slide 1 starts at 0 ms, so the movie jumps below 1000 ms.
		assertTrue(((LorralioMediaView) v.findViewById(R.id.vvEduMovie)).getCurrentPosition() < 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));	// the popup's bar keeps the picked slide for 6 s
		SeekBar bar = v.findViewById(R.id.seekBar);
		// Each seek on the main bar sets the popup's slide number to at / 5000 + 1: 7000 gives 2
		// and 12000 gives 3. 400 ms lets that update run.
		for (int at : new int[] {7000, 12000}) {
			bar.setProgress(at);
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			assertEquals(String.valueOf(at / 5000 + 1), now.getText().toString());
		}
	}

	/** The movie URL: a cdn page plays the URL its cdn file holds; app type 1 plays the "_phone150k" file; an rtsp vodURL becomes an HLS playlist. */
	@Test
	public void movieUrlRules() throws Exception {
		// Page p1_5 is a cdn page. Its movie URL comes from the .cdn file, fetched once from the
		// server.
		media(VOD + "p1_5.mp4");
		EduContView10 cdn = JobRun.screen(EduContView10.class, JobRun.studyPage("01", "05"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, lms.LmsServer.requests("/vod/S1/01/p1_5.cdn").size());
		assertEquals(VOD + "p1_5.mp4", ((LorralioMediaView) cdn.findViewById(R.id.vvEduMovie)).getmUri().toString());

		Intent page = JobRun.studyPage("01", "01");
		LorralioActivity.nChecked_App = 1;	// app type 1 plays the "_phone150k" file from vodURL
		media(VOD + "p1_1_phone150k.mp4");
		// Built directly instead of through JobRun.screen, with 1500 ms of looper time before the
		// check.
		EduContView10 phone = Robolectric.buildActivity(EduContView10.class, page).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(VOD + "p1_1_phone150k.mp4", ((LorralioMediaView) phone.findViewById(R.id.vvEduMovie)).getmUri().toString());

		LorralioActivity.nChecked_App = 0;
		// The expected URL turns rtsp into http and mp4:S1/ into smil:S1/, then appends the page's
		// file as p1_1.smil/playlist.m3u8.
		LorralioActivity.mszVodURL = "rtsp://vod.learnsite.example/vod/mp4:S1/";
		String hls = "http://vod.learnsite.example/vod/smil:S1/p1_1.smil/playlist.m3u8";
		media(hls);
		EduContView10 rtsp = JobRun.screen(EduContView10.class, page);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(hls, ((LorralioMediaView) rtsp.findViewById(R.id.vvEduMovie)).getmUri().toString());
	}
}
