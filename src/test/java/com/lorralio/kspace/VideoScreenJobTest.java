package com.lorralio.kspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.lorralio.common.LorralioMediaPlayer.LorralioMediaView;
import com.lorralio.common.ProperyUtil;
import com.lorralio.kspace.moviefile_database.Moviefile_replayl_DBAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenJobTest {

	static final String VOD = "http://www.learnsite.example/vod/S1/01/";

	@Before
	public void setUp() throws Exception {
		lms.LmsServer.start();
	}

	static void media(String url) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20000, 0));
	}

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
		db.insertEntry("S1:" + VOD + "p1_1.mp4", "20000", "5000", "0");
		db.close();

		Intent page = JobRun.studyPage("01", "01");
		assertEquals(EduContView10.class.getName(), page.getComponent().getClassName());
		EduContView10 v = Robolectric.buildActivity(EduContView10.class, page).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		LorralioMediaView video = v.findViewById(R.id.vvEduMovie);
		assertEquals(VOD + "p1_1.mp4", video.getmUri().toString());
		assertTrue(video.isPlaying());
		assertEquals(5000, video.getCurrentPosition());

		((Spinner) v.findViewById(R.id.btn_speed)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2.0f, ProperyUtil.getPlayerSpeed(), 0f);

		SeekBar bar = v.findViewById(R.id.seekBar);
		bar.setProgress(12000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(12000, video.getCurrentPosition());

		v.onRightClick(null);
		JobRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(EduContView12.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("12000", replayNum(db, "S1:" + VOD + "p1_1.mp4"));
		assertEquals("SET_TIME", lms.LmsServer.requests("/main/mCheckProgress.crd").get(1).params.get("gubun"));
	}
}
