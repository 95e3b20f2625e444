/*
 * Checks the session paths: a goHome call from a web page runs the SSO session request and returns
 * to MainActivity, the study-time limit logs the user out of an open lesson, and the options menu
 * opens the main page, the study home and a confirmed logout. setUp resets the shared state
 * through JobRun.begin and b_frist, grants all four permissions, gives telephony an operator name,
 * reports a WIFI network and keeps the "account" preferences for the assertions. The timed logout
 * is reached by advancing the main looper's clock rather than by waiting in real time.
 */
package com.lorralio.kspace;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import lms.LmsServer;

/** The goHome session check and the native logouts (the study-time limit, the options menu). */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {
	Application app;
	SharedPreferences account;

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		// b_frist is a static field, so its value would otherwise carry over from earlier tests in
		// the same process.
		LorralioActivity.b_frist = 0;
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, RECORD_AUDIO, CAMERA);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("LMS Tel");
		JobRun.network("WIFI");
		account = app.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	@Test
	public void goHomeChecksTheSessionAndReturnsToTheStart() throws Exception {
		WebPageSetupView setup = Robolectric.buildActivity(WebPageSetupView.class, new Intent(app, WebPageSetupView.class)
				.putExtra("url", "http://www.learnsite.example/main/mlearning/mypage.jsp")).setup().get();

		// The bridge call is made on the WebView inside the setup screen, the same way its page
		// would make it.
		Web2AppJobTest.call(setup.findViewById(R.id.viewWebSetupPage), "callWebView", "goHome");
		// The session check finishes the screen asynchronously, so the test waits for isFinishing
		// before asserting.
		JobRun.until(setup::isFinishing);

		assertFalse(LmsServer.requests("/main/mSsoProcess.crd").isEmpty());
		assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void studyTimeLimitLogsOutAndReturnsToTheLogin() throws Exception {
		account.edit().putString("id", "kim").putString("mobileid", "MKIM01").putString("grcode", "G01").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Web2AppJobTest.web2app(new JSONObject().put("code", "goLesson").put("status", "ING").put("movieType", "streaming")
				.put("playerType", "").put("subj", "S1").put("year", "2026").put("subjseq", "1").put("lesson", "04")
				.put("lessonTotal", "4").put("ordering", "01").put("page", "01").put("id", "kim").put("grcode", "G01"));
		// Advancing the clock 600 ms runs the delayed work that starts the lesson screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		JobRun.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The lesson is built from the exact intent MainActivity started, so it carries the
		// goLesson values above.
		Activity lesson = Robolectric.buildActivity(EduContView10.class, shadowOf(main).getNextStartedActivity()).setup().get();

		// 61 seconds of looper time pass the limit; the logout log must then be sent exactly once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		JobRun.until(() -> LmsServer.requests("/main/mlearning/setGoyongLogoutLog.crd").size() == 1);
		JobRun.until(() -> shadowOf(lesson).peekNextStartedActivity() != null);

		assertEquals(1, LmsServer.requests("/main/appLogout.crd").size());
		// The default "x" separates a value cleared to "" from a missing key.
		assertEquals("", account.getString("id", "x"));
		assertEquals("", account.getString("mobileid", "x"));
		Intent login = shadowOf(lesson).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("isBefore", 0));
		assertTrue(lesson.isFinishing());
	}

	@Test
	public void optionsMenuOpensMainAndTheStudyHomeAndLogsOut() throws Exception {
		// The same menu checks run on a MainActivity and on a lesson screen, since both are
		// LorralioActivity screens.
		LorralioActivity[] screens = {Robolectric.buildActivity(MainActivity.class).setup().get(), JobRun.screen(EduContView10.class, JobRun.studyPage("01", "01"))};
		for (LorralioActivity screen : screens) {
			android.view.Menu menu = shadowOf(screen).getOptionsMenu();
			// The id is written again on each pass because the previous pass's logout cleared it.
			account.edit().putString("id", "kim").commit();
			// Started activities from earlier steps are cleared so each JobRun.next call sees only
			// this pass's intents.
			shadowOf(app).clearNextStartedActivities();
			screen.onMenuItemSelected(0, menu.findItem(R.id.menu_info));
			assertEquals(Main.class.getName(), JobRun.next().getComponent().getClassName());
			screen.onMenuItemSelected(0, menu.findItem(R.id.menu_mydesk));
			assertEquals(StudyHome.class.getName(), JobRun.next().getComponent().getClassName());
			screen.onMenuItemSelected(0, menu.findItem(R.id.menu_setting));
			// Logout waits for this confirmation; only after it does MainActivity start and the id
			// clear to "".
			JobRun.confirm("로그아웃 하시겠습니까?");
			assertEquals(MainActivity.class.getName(), JobRun.next().getComponent().getClassName());
			assertEquals("", account.getString("id", "x"));
		}
		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		LorralioActivity.misLockPage = true;	// as an evaluation page sets it through getIsLockPage
		shadowOf(app).clearNextStartedActivities();
		home.onMenuItemSelected(0, shadowOf(home).getOptionsMenu().findItem(R.id.menu_mydesk));
		assertNull(shadowOf(app).peekNextStartedActivity());	// not before the user confirms leaving
		JobRun.confirm(null);
		assertEquals(StudyHome.class.getName(), JobRun.next().getComponent().getClassName());
	}
}
