/*
 * Plays downloaded lessons through the DRM entry screens under Robolectric. downloaded() leaves a
 * small file in the download folder and registers its duration with ShadowMediaPlayer. A study
 * page's bridge then opens EduContView or EduContViewMcms, which starts a player activity whose
 * intent carries the path, and play() brings that player up with its surface created. Tests step
 * pages, pause and resume, and read the requests LmsServer records (mCheckProgress, setKodLog) and
 * the last URL loaded into the page's WebView. A last test checks log lines written when
 * screen-recorder packages are found.
 */
package com.lorralio.kspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import lms.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Downloaded movies through the DRM entry (EduContView, EduContViewMcms) and their players. */
@RunWith(RobolectricTestRunner.class)
public class DrmJobTest {

	/**
	 * Cast once here, so tests can read mszResDownFolder directly.
	 */
	LorralioApplication app;

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		app = (LorralioApplication) RuntimeEnvironment.getApplication();
		// As on a device, a spinner reports its selection once laid out, not inside setSelection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		// Cleared after each test, so later tests get Robolectric's default spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Leaves a file as the download job does, <subj>_<lesson>_<file>; the device decodes it as a movie of durationMs. */
	String downloaded(String name, int durationMs) throws Exception {
		// The file goes straight into mszResDownFolder, with no subfolder per lesson.
		File file = new File(app.mszResDownFolder, name);
		file.getParentFile().mkdirs();
		// Eight bytes are enough; playback comes from the MediaInfo registered next, not from
		// decoding the file.
		Files.write(file.toPath(), new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p'});
		// Keyed by the file path, so any MediaPlayer given this path reports durationMs and
		// prepares after 10 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 10));
		return file.getPath();
	}

	/**
	 * Consumes the next started activity's intent and fails unless it targets the given screen
	 * class.
	 */
	static Intent next(Class<? extends Activity> screen) {
		Intent intent = JobRun.next();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Opens a player as the device does: the surface appears, then one second passes. Its window is
	 * not laid out, where the speed spinner would ask the emulated MediaPlayer for playback params
	 * that it lacks.
	 */
	<T extends Activity> T play(Class<T> player, Intent intent) throws Exception {
		// Unlike setup(), this stops before visible(), so the window is never laid out.
		T activity = Robolectric.buildActivity(player, intent).create().start().postCreate(null).resume().get();
		surfaceAppears(activity);
		return activity;
	}

	static void surfaceAppears(Activity player) {
		// Expects the SurfaceView two levels down, as the first child of the first child of
		// frm_player_area; any other layout fails with a ClassCastException.
		SurfaceView surface = (SurfaceView) ((ViewGroup) ((ViewGroup) player.findViewById(R.id.frm_player_area)).getChildAt(0)).getChildAt(0);
		// A Robolectric surface is never really created, so each registered callback is given
		// surfaceCreated by hand; the player waits for this before it plays.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		// One second of main-looper time lets the posted prepare and start steps run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static MediaPlayer mediaPlayer(Activity player) throws Exception {
		// getDeclaredField only finds fields declared on the runtime class itself, so mMediaPlayer
		// must be declared on the player class, not a superclass.
		Field field = player.getClass().getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(player);
	}

	/** The user waits for the page's title before pressing an arrow. */
	static void settle() {
		// Two seconds let the page's title load; the wait then ends once m_bPageLoding is false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		JobRun.until(() -> !LorralioActivity.m_bPageLoding);
		// Clears the recorded page-click time before the next arrow press.
		LorralioActivity.m_lPageClickTime = 0;
	}

	@Test
	public void downloadedLessonPlaysInDrmPlayerTurnsPagesAndResumes() throws Exception {
		LorralioActivity.mszId = "kim";
		LorralioActivity.mszGrcode = "G01";
		app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("checkGuide", true).commit();
		for (String file : LmsServer.data.files(LmsServer.data.find("S1", "01")))
			downloaded("S1_01_" + file, 60000);
		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		Object page = shadowOf((WebView) home.findViewById(R.id.wvStudyHome)).getJavascriptInterface("callStudyHome");
		// After this call dLessonArray holds "01", the lesson counted as downloaded.
		JobRun.call(page, "setStartButton", "S1", "01");
		JobRun.until(() -> "01".equals(LorralioActivity.dLessonArray));
		// The "download" mode routes the lesson through EduContView and the local files.
		JobRun.call(page, "goLesson", "S1", "2026", "1", "01", "download", "", "ING", "4", "N", "01", "01");

		ActivityController<EduContView> entry = Robolectric.buildActivity(EduContView.class, next(EduContView.class)).setup();
		Intent first = next(Ncg2MediaPlayerActivity.class);
		// The first page's movie is the local file S1_01_p1_1.mp4, not a URL.
		assertEquals(app.mszResDownFolder + "/S1_01_p1_1.mp4", first.getStringExtra("path"));
		Ncg2MediaPlayerActivity player = play(Ncg2MediaPlayerActivity.class, first);
		// Five seconds cover the 10 ms prepare delay, so playback has started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(mediaPlayer(player).isPlaying());
		shadowOf(mediaPlayer(player)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);	// refuses a call in a wrong state, as a device does
		player.onPause();	// the user leaves and comes back
		player.onResume();
		assertTrue(mediaPlayer(player).isPlaying());

		// Right arrow: the player closes, and the entry screen, on resume, goes through
		// EduContView00 to EduContView for pageNo 2.
		settle();
		player.onRightClick(null);
		entry.pause().resume();		// the player has closed
		Robolectric.buildActivity(EduContView00.class, next(EduContView00.class)).setup();
		Intent second = next(EduContView.class);
		assertEquals(2, second.getIntExtra("pageNo", 0));
		entry = Robolectric.buildActivity(EduContView.class, second).setup();
		player = play(Ncg2MediaPlayerActivity.class, next(Ncg2MediaPlayerActivity.class));

		settle();
		// Left arrow goes back to page 1 through the same EduContView00 step.
		player.onLeftClick(null);
		entry.pause().resume();
		Robolectric.buildActivity(EduContView00.class, next(EduContView00.class)).setup();
		entry = Robolectric.buildActivity(EduContView.class, next(EduContView.class)).setup();
		Ncg2MediaPlayerActivity again = play(Ncg2MediaPlayerActivity.class, next(Ncg2MediaPlayerActivity.class));
		assertTrue(mediaPlayer(again).getCurrentPosition() >= 8000);	// resumed where Next left it (8 s in)

		// Home asks for confirmation; confirming finishes both the player and the entry screen and
		// sends the page's study time.
		again.onHomeInka(null);
		JobRun.confirm(null);
		JobRun.until(again::isFinishing);
		assertTrue(entry.get().isFinishing());
		List<LmsServer.Request> progress = LmsServer.requests("/main/mCheckProgress.crd");
		assertEquals("SET_TIME", progress.get(progress.size() - 1).params.get("gubun"));	// the page's study time is sent
	}

	@Test
	public void movieFromWebPagePlaysDownloadedFileAndReportsWatchTime() throws Exception {
		// The file the second goMovie plays is 600 s long; the other is 5 s, so it ends inside the
		// ten-second idle below.
		String path = downloaded("S1_01_p1_1.mp4", 600000);
		downloaded("S1_01_p1_3.mp4", 5000);
		Intent web = new Intent(app, WebPageView.class).putExtra("url", "http://www.learnsite.example/main/kod.jsp");
		WebPageView view = Robolectric.buildActivity(WebPageView.class, web).setup().get();
		WebView webView = view.findViewById(R.id.webView);
		Object page = shadowOf(webView).getJavascriptInterface("callWebView");
		// The arguments here are start msec 0, the movie URL, subject S1, history seq 76 and mode
		// download; the URL's S1/01/p1_3.mp4 maps to the local S1_01_p1_3.mp4.
		JobRun.call(page, "goMovie", "0", "http://www.learnsite.example/vod/S1/01/p1_3.mp4", "N", "5", "S1", "76", "N", "download");
		Robolectric.buildActivity(EduContViewMcms.class, next(EduContViewMcms.class)).setup();
		MovieViewUpdateMovieTimeNcg2 watched = play(MovieViewUpdateMovieTimeNcg2.class, next(MovieViewUpdateMovieTimeNcg2.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		JobRun.confirm(null);	// played to its end: the next movie starts afresh
		// Destroyed by hand so it sends its report before the next movie opens.
		watched.onDestroy();
		// Starts at 30 and carries history seq 77, which the setKodLog check below expects.
		JobRun.call(page, "goMovie", "30", "http://www.learnsite.example/vod/S1/01/p1_1.mp4", "N", "5", "S1", "77", "N", "download");

		ActivityController<EduContViewMcms> entry = Robolectric.buildActivity(EduContViewMcms.class, next(EduContViewMcms.class)).setup();
		Intent intent = next(MovieViewUpdateMovieTimeNcg2.class);
		// The download mode replaces the URL with the matching local file's path.
		assertEquals(path, intent.getStringExtra("path"));
		MovieViewUpdateMovieTimeNcg2 player = play(MovieViewUpdateMovieTimeNcg2.class, intent);
		assertTrue(mediaPlayer(player).getCurrentPosition() >= 30000);	// from msec

		// Thirty seconds of playback from 30 s brings the position to about 60 s before the
		// watch-time log is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		JobRun.until(() -> !LmsServer.requests("/main/kodapp/setKodLog.crd").isEmpty());
		LmsServer.Request log = LmsServer.requests("/main/kodapp/setKodLog.crd").get(0);
		assertEquals("77", log.params.get("p_historyseq"));
		assertEquals("S1", log.params.get("p_subj"));
		assertTrue(Integer.parseInt(log.params.get("p_interval")) >= 59);	// seconds watched, from 30
		player.onPause();	// the user leaves and comes back: it goes on, not back to msec
		player.onResume();
		// The surface callbacks are fired again after the resume, as play() did at the start.
		surfaceAppears(player);
		assertTrue(mediaPlayer(player).getCurrentPosition() >= 59000);

		// Back closes the player and reports to the page through javascript:updateMovieTime.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		String report = shadowOf(webView).getLastLoadedUrl();	// seconds, total, percent, historySeq
		// 600 is the movie's total in seconds and 10.0 the percent watched: about 60 of 600
		// seconds gives 10.0; 77 is the history seq.
		assertTrue(report, report.startsWith("javascript:updateMovieTime(") && report.endsWith(", 600, 10.0, 77)"));
		// The entry screen finishes once it resumes after the player has closed.
		entry.pause().resume();
		assertTrue(entry.get().isFinishing());

		String stream = "http://www.learnsite.example/vod/S1/01/p1_2.mp4";	// not downloaded: streamed
		// With mode streaming, the player gets the URL itself as its path.
		JobRun.call(page, "goMovie", "0", stream, "N", "5", "S1", "78", "N", "streaming");
		Robolectric.buildActivity(EduContViewMcms.class, next(EduContViewMcms.class)).setup();
		assertEquals(stream, next(MovieViewUpdateMovieTimeNcg2.class).getStringExtra("path"));
	}

	/** A page's movie opened after a lesson page of movie and slides (content mode 12): its popup button opens the slide popup. */
	@Test
	public void pageMovieAfterASlidePageOpensTheSlidePopup() throws Exception {
		// studyPage("01", "02") resolves to EduContView12, the slide page that must come before
		// the movie.
		assertEquals(EduContView12.class.getName(), JobRun.studyPage("01", "02").getComponent().getClassName());
		downloaded("S1_01_p1_3.mp4", 5000);
		WebPageView view = Robolectric.buildActivity(WebPageView.class, new Intent(app, WebPageView.class).putExtra("url", "http://www.learnsite.example/main/kod.jsp")).setup().get();
		JobRun.call(shadowOf((WebView) view.findViewById(R.id.webView)).getJavascriptInterface("callWebView"), "goMovie", "0", "http://www.learnsite.example/vod/S1/01/p1_3.mp4", "N", "5", "S1", "76", "N", "download");
		Robolectric.buildActivity(EduContViewMcms.class, next(EduContViewMcms.class)).setup();
		MovieViewUpdateMovieTimeNcg2 player = play(MovieViewUpdateMovieTimeNcg2.class, next(MovieViewUpdateMovieTimeNcg2.class));
		player.btnShowPopupClick(null);
		// The popup is shown through the main looper, so it is idled before the visibility check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, player.findViewById(R.id.popImgView).getVisibility());
	}

	@Test
	public void screenRecorderFoundAtStartAndOneInstalledLaterAreReported() {
		// Installed before Startup is built, so the scan at start finds it.
		install("com.nll.screenrecorder", "Screen Recorder");
		Robolectric.buildActivity(Startup.class).setup();	// every screen initializes the DRM agent
		assertTrue(logged("Ncg2ExceptionlEvent", "AppPackageName : [com.nll.screenrecorder]"));

		install("com.hecorat.screenrecorder.free", "AZ Recorder");
		// ACTION_PACKAGE_ADDED with the package URI reaches the detector's receiver once the main
		// looper is idled.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.hecorat.screenrecorder.free")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("ScreenRecorderDetectorIcsOrLower", "onReceive() : com.hecorat.screenrecorder.free"));
	}

	/**
	 * A label and package name are all the detector checks in these tests; installPackage adds
	 * them to the shadow package manager.
	 */
	void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * True when any log entry under the tag contains the text as a substring.
	 */
	static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.contains(text)) return true;
		return false;
	}
}
