/*
 * Checks EduContView35 pages that pair an html WebView with audio. JobRun.studyPage picks a lesson
 * and page, JobRun.screen builds the screen, and each test compares the WebView's last URL and the
 * MediaPlayer's data source with paths under CONTENT. Each mp3's MediaInfo is registered before
 * its screen is built, so ShadowMediaPlayer can prepare it.
 */
package com.lorralio.kspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HtmlScreenJobTest {

	/**
	 * Lesson 01's content base. Files are named by lesson and page: studyPage("03", "06") gives
	 * p3_6.html with p3_6s.mp3, and ("05", "02") gives p5_2.mp3 with p5_2s.html.
	 */
	static final String CONTENT = "http://www.learnsite.example/mContents1/S1/01/";

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		// Storage is reported as mounted, which the screens expect before loading content.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static MediaPlayer audio(EduContView35 v) {
		// Reads the screen's private mPlayer field by reflection.
		return ReflectionHelpers.getField(v, "mPlayer");
	}

	/** An html page with audio: the page in the WebView, its narration playing, and its smsSend bridge. */
	@Test
	public void htmlPageShowsThePagePlaysItsAudioAndSendsSms() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CONTENT + "p3_6s.mp3"), new ShadowMediaPlayer.MediaInfo(20000, 0));
		EduContView35 v = JobRun.screen(EduContView35.class, JobRun.studyPage("03", "06"));
		WebView web = v.findViewById(R.id.wvEduHTML);
		assertEquals(CONTENT + "p3_6.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(audio(v).isPlaying());
		assertEquals(DataSource.toDataSource(CONTENT + "p3_6s.mp3"), shadowOf(audio(v)).getDataSource());

		Object html = shadowOf(web).getJavascriptInterface("callStudyHtml");
		// smsSend is invoked by reflection with the number 1588, as the page's script would call
		// it.
		html.getClass().getMethod("smsSend", String.class).invoke(html, "1588");
		shadowOf(Looper.getMainLooper()).idle();
		// The SMS screen is started through the main looper, so it is idled before the intent is
		// read.
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:1588", sms.getDataString());
	}

	/** Page type 51 (audio main, html sub) swaps the two on the same screen. */
	@Test
	public void audioPageWithHtmlShowsTheSubPage() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CONTENT + "p5_2.mp3"), new ShadowMediaPlayer.MediaInfo(20000, 0));
		EduContView35 v = JobRun.screen(EduContView35.class, JobRun.studyPage("05", "02"));
		assertEquals(CONTENT + "p5_2s.html", shadowOf((WebView) v.findViewById(R.id.wvEduHTML)).getLastLoadedUrl());
		assertEquals(DataSource.toDataSource(CONTENT + "p5_2.mp3"), shadowOf(audio(v)).getDataSource());
	}

	/** Next on the lesson's last page offers the next lesson; meanwhile the page's audio still answers Play. */
	@Test
	public void lastPageNextKeepsTheAudio() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CONTENT + "p5_2.mp3"), new ShadowMediaPlayer.MediaInfo(20000, 0));
		EduContView35 v = JobRun.screen(EduContView35.class, JobRun.studyPage("05", "02"));
		// Next on the lesson's last page shows a dialog instead of leaving the screen.
		v.onRightClick((View) null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// While that dialog is showing, a press of Play leaves the narration not playing, so the
		// audio control still responds.
		v.onPlayClick(null);
		assertFalse(audio(v).isPlaying());
	}
}
