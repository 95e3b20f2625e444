/*
 * Tests movie screens opened from the course page's goMovie bridge, the portal's web2app JSON and
 * a page's URL override, plus the company course progress timer. setUp activates Wi-Fi and
 * registers a 100 s media info for MOVIE with ShadowMediaPlayer so the player can prepare it.
 * play(seconds) advances the paused main looper's clock, which runs the players' timed messages;
 * progress reports are then waited for as LmsServer requests, since sending runs on AsyncTasks.
 * Positions are traced from the resume argument: 12 s resumed plus 30 s played gives 42.
 */
package com.lorralio.kspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.VideoView;

import com.lorralio.common.LorralioMediaPlayer.LorralioMediaView;

import java.time.Duration;
import java.util.List;

import lms.LmsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Videos linked from pages, company course progress and replay progress bars. */
@RunWith(RobolectricTestRunner.class)
public class MovieLinkJobTest {

	/**
	 * Both URLs use LorralioApplication.host so that the app's requests reach the same host.
	 */
	static final String MOVIE = "http://" + LorralioApplication.host + "/vod/S1/01/p1_1.mp4";
	static final String PAGE = "http://" + LorralioApplication.host + "/main/mlearning/gate/service/zu_company_L.jsp";
	Application app;

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		app = RuntimeEnvironment.getApplication();
		// The device: Wi-Fi, and a 100 s movie that it decodes.
		JobRun.network("WIFI");
		// MediaInfo(100000, 0): a 100000 ms duration with no preparation delay; the 100 in
		// updateMovieTime later is this duration in seconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(100000, 0));
	}

	static Object bridge(Activity a, int webView, String name) {
		return shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface(name);
	}

	/**
	 * Waits for the activity's next started intent and consumes it, so each call returns a new
	 * one.
	 */
	static Intent started(Activity a) {
		JobRun.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static void play(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Only ACTION_DOWN is sent, straight to onKeyDown, which is where these screens handle
	 * leaving.
	 */
	static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void studyHomeMovieResumesReportsEvery30sAndSendsTheTimeBack() throws Exception {
		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		// Resuming at 98 of 100 s, three seconds of play end the movie, and JobRun.confirm
		// dismisses whatever dialog appears.
		JobRun.call(bridge(home, R.id.wvStudyHome, "callStudyHome"), "goMovie", "98", MOVIE, "N", "98", "S1", "6");	// one watched to its end first
		ActivityController<MovieViewUpdateMovieTime> ended = Robolectric.buildActivity(MovieViewUpdateMovieTime.class, started(home)).setup();
		play(3);
		JobRun.confirm(null);
		ended.destroy();
		// Both handlers' what=0 messages must be gone after destroy; otherwise a closed screen
		// would keep polling.
		assertFalse(ended.get().mHandler.hasMessages(0) || ended.get().mMediaPlayerHandler.hasMessages(0));	// its polls end with it
		JobRun.call(bridge(home, R.id.wvStudyHome, "callStudyHome"), "goMovie", "12", MOVIE, "N", "12", "S1", "7");
		Intent intent = started(home);
		assertEquals(MovieViewUpdateMovieTime.class.getName(), intent.getComponent().getClassName());
		MovieViewUpdateMovieTime movie = Robolectric.buildActivity(MovieViewUpdateMovieTime.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The 12 passed to goMovie becomes a 12000 ms start position.
		assertEquals(12000, ((LorralioMediaView) movie.findViewById(R.id.videoview)).getCurrentPosition());

		play(30);
		JobRun.until(() -> LmsServer.requests("/main/kodapp/setKodLog.crd").size() == 1);
		LmsServer.Request log = LmsServer.requests("/main/kodapp/setKodLog.crd").get(0);
		// 12 s resumed plus 30 s played, give or take the second in which playback began
		assertTrue(log.params.toString(), (log.params.get("p_subj") + " " + log.params.get("p_historyseq") + " " + log.params.get("p_interval")
				+ " " + log.params.get("p_tstep")).matches("S1 7 (41 41|42 42)"));

		play(10);
		back(movie);
		String js = shadowOf((WebView) home.findViewById(R.id.wvStudyHome)).getLastLoadedUrl();
		// Ten more seconds give 51 or 52; the backreference \1 requires the third argument to be
		// that same number with .0 appended.
		assertTrue(js, js.matches("javascript:updateMovieTime\\((51|52), 100, \\1\\.0\\)"));
	}

	@Test
	public void portalMovieLinkReportsItsProgress() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JobRun.until(() -> bridge(main, R.id.wvStudyHome, "Android") != null);
		// web2app takes URL-encoded JSON; the goMovie code opens MovieViewStudyLink for the url.
		JobRun.call(bridge(main, R.id.wvStudyHome, "Android"), "web2app", Uri.encode("{\"code\":\"goMovie\",\"url\":\"" + MOVIE + "\",\"title\":\"1\"}"));
		Intent intent = started(main);
		assertEquals(MovieViewStudyLink.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(MovieViewStudyLink.class, intent).setup();

		play(30);
		JobRun.until(() -> LmsServer.requests("/main/kodapp/setKodLog.crd").size() == 1);
		play(30);
		JobRun.until(() -> LmsServer.requests("/main/kodapp/setKodLog.crd").size() == 2);
		List<LmsServer.Request> logs = LmsServer.requests("/main/kodapp/setKodLog.crd");
		// A second 30 s report must advance p_interval by at least 29, allowing one second of
		// slack.
		assertTrue(Integer.parseInt(logs.get(1).params.get("p_interval")) >= Integer.parseInt(logs.get(0).params.get("p_interval")) + 29);
	}

	@Test
	public void pageMovieResumesFromTheReplayStoreThatDrawsItsProgress() throws Exception {
		WebPageView page = Robolectric.buildActivity(WebPageView.class, new Intent(app, WebPageView.class).putExtra("url", PAGE)).setup().get();
		WebView web = page.findViewById(R.id.webView);
		// Returning true means the page does not load the mp4 itself; a MovieView is started
		// instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MOVIE));
		Intent intent = started(page);
		MovieView movie = Robolectric.buildActivity(MovieView.class, intent).setup().get();
		VideoView video = movie.findViewById(R.id.videoview);
		// Duration 100 s and position 30 s are set before back, and they come back later from the
		// replay store.
		shadowOf(video).setDuration(100000);
		video.seekTo(30000);
		back(movie);
		assertTrue(movie.isFinishing());

		// Two movie URLs joined by !; the last loaded script must carry the stored 100000 ms
		// duration and 30000 ms position.
		JobRun.call(bridge(page, R.id.webView, "callWebView"), "drawProgress", "1", MOVIE + "!" + MOVIE.replace("p1_1", "p1_2"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:showProgress(1, 100000, 30000)", shadowOf(web).getLastLoadedUrl());

		// Rebuilding from the same intent resumes at the stored 30000 ms.
		movie = Robolectric.buildActivity(MovieView.class, intent).setup().get();
		assertEquals(30000, ((VideoView) movie.findViewById(R.id.videoview)).getCurrentPosition());
	}

	@Test
	public void companyCourseProgressIsSentEvery30s() throws Exception {
		WebPageView page = Robolectric.buildActivity(WebPageView.class, new Intent(app, WebPageView.class).putExtra("url", PAGE)).setup().get();
		// The three arguments come back as groupid, gubun and no in every report; 60 s of play
		// yields two reports.
		JobRun.call(bridge(page, R.id.webView, "callWebView"), "insMovieProgress", "G7", "M", "3");
		shadowOf(Looper.getMainLooper()).idle();

		play(60);
		JobRun.until(() -> LmsServer.requests("/main/gateCompanysubjinsProgress.crd").size() == 2);
		List<LmsServer.Request> sent = LmsServer.requests("/main/gateCompanysubjinsProgress.crd");
		assertEquals("G7 M 3", sent.get(1).params.get("groupid") + " " + sent.get(1).params.get("gubun") + " " + sent.get(1).params.get("no"));
	}
}
