/*
 * Tests the popups opened from lesson content pages and the movie screens' network poll. popup()
 * opens a lesson page through JobRun.studyPage, builds its content screen, presses its popup
 * button by reflection, and returns the intent of the popup that then starts. setUp mounts
 * external storage and turns on real spinner selection; tearDown clears that property and
 * mszIsGoyongLimit, because static state outlives a test. The popup kind follows the page: 02/02
 * gives a movie, 03/03 slides, 02/04 an html page, 01/04 a quiz page.
 */
package com.lorralio.kspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorralio.common.LorralioMediaPlayer.LorralioMediaView;

import java.time.Duration;

import lms.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PopupJobTest {

	static final String VOD = "http://www.learnsite.example/vod/S1/";

	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		// External storage is reported as mounted, as on a device with storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// As on a device, a spinner reports its selection once laid out, not inside setSelection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		// Cleared so that other test classes run with the default spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		LorralioActivity.mszIsGoyongLimit = false;
	}

	/** The popup that a page's popup button opens. */
	Intent popup(String ordering, String page) throws Exception {
		Intent in = JobRun.studyPage(ordering, page);
		// The screen class comes from the intent; asSubclass fails fast if it is not a
		// LorralioActivity, which JobRun.screen requires.
		LorralioActivity screen = JobRun.screen(Class.forName(in.getComponent().getClassName()).asSubclass(LorralioActivity.class), in);
		// The (Object) cast passes null as the one View argument rather than as a null argument
		// array.
		screen.getClass().getMethod("btnShowPopupClick", View.class).invoke(screen, (Object) null);
		return JobRun.next();
	}

	/** Each popup shows the sub content it is given: a movie, slides, an html page, a quiz page. */
	@Test
	public void popupsShowTheirContent() throws Exception {
		// A 20 s media info lets the popup's movie prepare under ShadowMediaPlayer.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOD + "01/p2_2s.mp4"), new ShadowMediaPlayer.MediaInfo(20000, 0));
		EduPopView1 movie = Robolectric.buildActivity(EduPopView1.class, popup("02", "02")).setup().get();
		// The clock is advanced 1.1 s before checking that the movie plays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		LorralioMediaView video = movie.findViewById(R.id.vvEduMovie_popup);
		assertEquals(VOD + "01/p2_2s.mp4", video.getmUri().toString());
		assertTrue(video.isPlaying());
		// onPlayClick toggles playback, so here it pauses.
		movie.onPlayClick(null);
		assertFalse(video.isPlaying());

		ActivityController<EduPopView2> slidesPopup = Robolectric.buildActivity(EduPopView2.class, popup("03", "03")).setup();
		EduPopView2 slides = slidesPopup.get();
		// Waits until the total shows 3, and the slides' zip must have been fetched exactly once.
		JobRun.until(() -> "3".equals(((TextView) slides.findViewById(R.id.totalTime_popup)).getText().toString()));
		assertEquals(1, LmsServer.requests("/mContents1/S1/01/p3_3s.zip").size());
		slides.onRightClick(null);
		// onRightClick moves the flipper from child 0 to child 1.
		assertEquals(1, ((MyViewFlipper) slides.findViewById(R.id.flipper)).getDisplayedChild());
		slidesPopup.destroy();
		assertFalse(LorralioActivity.m_bPageLoding);	// closed: the page's Prev/Next work again

		ActivityController<EduPopView3> htmlPopup = Robolectric.buildActivity(EduPopView3.class, popup("02", "04")).setup();
		assertEquals("http://www.learnsite.example/mContents1/S1/01/p2_4s.html",
				shadowOf((WebView) htmlPopup.get().findViewById(R.id.wvEduHTML)).getLastLoadedUrl());
		htmlPopup.destroy();
		assertFalse(LorralioActivity.m_bPageLoding);
		EduPopView4 quiz = Robolectric.buildActivity(EduPopView4.class, popup("01", "04")).setup().get();
		// The quiz page URL carries the page's file as p_mainfile, ordering 01 as p_oid=1 and page
		// 04 as p_page=4.
		assertEquals("http://www.learnsite.example/main/mobileapp/myhome/quiz/zu_quizView.jsp?p_mainfile=/mContents1/S1/01/p1_4s.html&p_oid=1&p_page=4",
				shadowOf((WebView) quiz.findViewById(R.id.wvEduHTML)).getLastLoadedUrl());
	}

	/** The movie screens check the network every 10 s; without one they say so. */
	@Test
	public void networkPollReportsALostConnection() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOD + "01/p1_3.mp4"), new ShadowMediaPlayer.MediaInfo(20000, 0));
		JobRun.screen(EduContView13.class, JobRun.studyPage("01", "03"));
		// A null active network is how the platform reports no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// One full 10 s poll interval passes, which must raise mszMessage09.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(LorralioActivity.mszMessage09, shadowOf(dialog).getMessage().toString());
	}
}
