/*
 * Drives the offline-lesson download flow under Robolectric. A study page's goDownloadStart bridge
 * call opens DownloadMgr, whose list is laid out by hand so its rows exist as views. Each test
 * then watches the requests LmsServer records (setDownLog, split by gubun, and mDownload) and the
 * files in the application's download folder. setUp resets JobRun, sets the static login fields on
 * LorralioActivity, and gives the device free storage and a WIFI network before every test.
 * Results arrive asynchronously, so every check waits through JobRun.until instead of asserting at
 * once.
 */
package com.lorralio.kspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import lms.LmsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Offline lesson downloads: DownloadMgr, the application's download thread, setDownLog. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

	/**
	 * Shared by every test; setUp fills it again each time.
	 */
	Application app;
	/**
	 * The application's mszResDownFolder: downloads land here, place() writes here, and deletes
	 * are checked against its contents.
	 */
	File folder;

	@Before
	public void setUp() throws Exception {
		// Runs first, so the rest of setUp works on a reset JobRun.
		JobRun.begin();
		app = RuntimeEnvironment.getApplication();
		folder = new File(((LorralioApplication) app).mszResDownFolder);
		// These are static fields, so each test sets them again and does not inherit values from
		// an earlier test.
		LorralioActivity.nChecked_App = 0;
		LorralioActivity.mszId = "kim";
		LorralioActivity.mszGrcode = "G01";
		// The device's storage and network.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
		// WIFI lets the download start; the last test switches to MOBILE to see the download stop.
		JobRun.network("WIFI");
	}

	/**
	 * Returns the object StudyHome's WebView exposes to JavaScript as callStudyHome; JobRun.call
	 * invokes the page's methods on it by name.
	 */
	static Object bridge(StudyHome home) {
		return shadowOf((WebView) home.findViewById(R.id.wvStudyHome)).getJavascriptInterface("callStudyHome");
	}

	/** DownloadMgr as StudyHome's goDownloadStart opens it, with its list drawn. */
	DownloadMgr startDownload(StudyHome home, String lessons) throws Exception {
		// Passes subject S1, the comma-separated lessons, year 2026 and subjseq 1 in the order
		// goDownloadStart takes them.
		return startDownload(downloadMgr(home, bridge(home), "S1", lessons, "2026", "1"));
	}

	DownloadMgr startDownload(Intent intent) {
		// setup() runs the full create-start-resume-visible sequence, which is what starts
		// DownloadMgr's request for its list.
		DownloadMgr dm = Robolectric.buildActivity(DownloadMgr.class, intent).setup().get();
		// More than two children only appear once the server's reply has been drawn; list()
		// re-lays out on each poll so new rows show.
		JobRun.until(() -> list(dm).getChildCount() > 2);
		return dm;
	}

	/** The screen that a page's goDownloadStart opens. */
	static Intent downloadMgr(Activity page, Object bridge, String... args) throws Exception {
		// Only the bridge call is made here; the screen is started later, on the main looper.
		JobRun.call(bridge, "goDownloadStart", args);
		// Uses peek rather than get so the wait itself consumes nothing.
		JobRun.until(() -> shadowOf(page).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent, so a later peek only sees newer starts.
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(DownloadMgr.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	List<LmsServer.Request> logs(String gubun) {
		List<LmsServer.Request> list = LmsServer.requests("/main/setDownLog.crd");
		// Keeps only the requests with the given gubun; logs("I").size() is then the number of
		// download logs sent so far.
		list.removeIf(r -> !r.params.get("gubun").equals(gubun));
		return list;
	}

	/** The list laid out tall enough to draw every row. */
	static ListView list(DownloadMgr dm) {
		// ListView creates its row views only during layout, so without this measure and layout
		// getChildCount() stays 0.
		ListView list = dm.findViewById(android.R.id.list);
		// 480 by 4000 pixels, exactly, is tall enough for every row to be created at once rather
		// than only the visible ones.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/**
	 * Scans the rows in order and returns the first match, so with several lessons it is the top
	 * row's button, such as lesson 02's in deleteOneLessonThenAll.
	 */
	View row(DownloadMgr dm, int id) {
		ListView list = list(dm);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null) return v;
		}
		// Reached only when no drawn row holds the id.
		throw new AssertionError("no row with that view");
	}

	static void confirm(int button) {
		// Acts on the most recent alert dialog, so it must be called right after the click that
		// opens it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// The button's handler posts work to the main looper; idling runs it before the caller
		// checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void place(String... names) throws Exception {
		// Creates the download folder first, since the FileOutputStream below fails if its parent
		// folder is missing.
		folder.mkdirs();
		for (String name : names) {
			try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
				// 2048 zero bytes per file; only the file's existence and name matter to the
				// delete tests.
				out.write(new byte[2048]);
			}
		}
	}

	@Test
	public void lessonDownloadedFromStudyHomeIsMarkedAndOpensFromItsFile() throws Exception {
		app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("checkGuide", true).commit();
		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();

		startDownload(home, "04");
		JobRun.until(() -> logs("I").size() == 1);
		assertEquals("04", logs("I").get(0).params.get("dates"));
		assertEquals(0x10000, new File(folder, "S1_04_p1_1.mp4").length());
		JobRun.tasksDone();

		// With status ING, the page is told to load javascript:setStartButton('04'), marking the
		// downloaded lesson.
		JobRun.call(bridge(home), "setStartButton", "S1", "04", "ING");
		WebView web = home.findViewById(R.id.wvStudyHome);
		JobRun.until(() -> "javascript:setStartButton('04')".equals(shadowOf(web).getLastLoadedUrl()));

		// The "download" argument makes the lesson open from the local file instead of a stream.
		JobRun.call(bridge(home), "goLesson", "S1", "2026", "1", "04", "download", "", "ING", "4", "N", "01");
		JobRun.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent lesson = shadowOf(home).getNextStartedActivity();
		assertEquals(EduContView.class.getName(), lesson.getComponent().getClassName());
		EduContView view = Robolectric.buildActivity(EduContView.class, lesson).setup().get();
		// EduContView starts the player at once, with the downloaded file's path as its path
		// extra.
		assertEquals(new File(folder, "S1_04_p1_1.mp4").getPath(), shadowOf(view).getNextStartedActivity().getStringExtra("path"));

		LorralioActivity.dLessonArray = null;	// the next start goes to the portal's course page
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
		Robolectric.buildActivity(MainActivity.class).setup();
		// MainActivity registers its Android interface asynchronously, so the test waits for it
		// before calling.
		JobRun.until(() -> shadowOf(MainActivity.mWebView).getJavascriptInterface("Android") != null);
		JobRun.call(shadowOf(MainActivity.mWebView).getJavascriptInterface("Android"), "setStartButton", "S1", "04", "ING", "2026", "1", "kim");
		JobRun.until(() -> "04".equals(LorralioActivity.dLessonArray));
	}

	@Test
	public void completeTabListsCompletedLessons() throws Exception {
		DownloadMgr dm = startDownload(Robolectric.buildActivity(StudyHome.class).setup().get(), "04");
		JobRun.until(() -> logs("I").size() == 1);
		JobRun.tasksDone();

		dm.findViewById(R.id.tvComplete).performClick();
		// The first mDownload request loaded the list; the second is the one the Complete tab
		// sent.
		JobRun.until(() -> LmsServer.requests("/main/mDownload.crd").size() == 2);

		// The Complete tab's request carries status COMPLETE.
		assertEquals("COMPLETE", LmsServer.requests("/main/mDownload.crd").get(1).params.get("status"));
		assertEquals(View.VISIBLE, dm.findViewById(R.id.vCompleteBottom).getVisibility());
	}

	@Test
	public void deleteOneLessonThenAll() throws Exception {
		// Two lessons already on disk, so the list offers one delete per lesson and a delete-all.
		place("S1_02_p1_1.mp4", "S1_04_p1_1.mp4");
		LorralioActivity.mszYear = LorralioActivity.mszSubjSeq = "";	// a fresh start on the course's web page
		WebPageView page = Robolectric.buildActivity(WebPageView.class,
				new Intent(app, WebPageView.class).putExtra("url", "http://" + LorralioApplication.host + "/main/mlearning/course.jsp")).setup().get();
		// WebPageView exposes its bridge under callWebView, not callStudyHome, and its
		// goDownloadStart takes six arguments.
		Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("callWebView");
		DownloadMgr dm = startDownload(downloadMgr(page, bridge, "S1", "02,04", "2026", "1", "", ""));

		// row() returns the first row's button, which belongs to lesson 02.
		row(dm, R.id.btnDel_download).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		JobRun.until(() -> logs("D").size() == 1);
		// The D log names the lesson, year and subjseq, and the matching file is removed from
		// disk.
		assertEquals("02", logs("D").get(0).params.get("dates"));
		assertEquals("2026", logs("D").get(0).params.get("year"));
		assertEquals("1", logs("D").get(0).params.get("subjseq"));
		assertFalse(new File(folder, "S1_02_p1_1.mp4").exists());

		// The list reloads after the delete; the next row lookup must wait for it to be drawn
		// again.
		JobRun.until(() -> list(dm).getChildCount() > 2);
		row(dm, R.id.btnDeleteAll).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		JobRun.until(() -> logs("D").size() == 2);
		// Delete-all logs empty dates and clears the whole folder.
		assertEquals("", logs("D").get(1).params.get("dates"));
		assertEquals(0, folder.list().length);

		place("S1_04_p1_1.mp4", "S1_04_p2_1.mp4");	// the page's own delete: one dialog for the course
		int shown = ShadowDialog.getShownDialogs().size();
		JobRun.call(bridge, "delDownloadContent", "S1");
		// The page's delDownloadContent shows exactly one dialog for the course and removes both
		// files without a confirm click here.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals(0, folder.list().length);
	}

	@Test
	public void cancelDeletesTheLessonAndWifiLossStopsTheThread() throws Exception {
		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		Intent intent = downloadMgr(home, bridge(home), "S1", "04", "2026", "1");
		DownloadMgr dm;
		// Holding the LmsServer class monitor while the screen opens; wait(20) gives it up for at
		// most 20 ms per loop until the first mDownload request is recorded.
		synchronized (LmsServer.class) {	// the stand-in lets the list through, then holds the lesson's file while the user cancels
			dm = Robolectric.buildActivity(DownloadMgr.class, intent).setup().get();
			while (LmsServer.requests("/main/mDownload.crd").isEmpty()) LmsServer.class.wait(20);
			// The cancel button only becomes visible once that lesson's download is under way.
			JobRun.until(() -> list(dm).getChildCount() > 2 && row(dm, R.id.btnCancel_download).getVisibility() == View.VISIBLE);
			row(dm, R.id.btnCancel_download).performClick();
			confirm(DialogInterface.BUTTON_POSITIVE);
		}
		// misThreadRun turns false once the application's download thread has ended after the
		// cancel.
		JobRun.until(() -> !((LorralioApplication) app).misThreadRun);
		JobRun.until(() -> LmsServer.requests("/main/mDownload.crd").size() == 2);
		assertEquals("", LmsServer.requests("/main/mDownload.crd").get(1).params.get("lessons"));	// no lesson to fetch again
		// The cancelled lesson's file is deleted, not left partly written.
		assertFalse(new File(folder, "S1_04_p1_1.mp4").exists());

		// Switching to MOBILE and broadcasting the change makes the application show mszMessage35
		// and empty its pending download data mData.
		JobRun.network("MOBILE");
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		JobRun.until(() -> LorralioActivity.mszMessage35.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertTrue(((LorralioApplication) app).mData.isEmpty());
		// The negative button finishes DownloadMgr.
		confirm(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dm.isFinishing());
	}
}
