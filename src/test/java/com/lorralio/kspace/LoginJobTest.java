/*
 * Tests the login paths against LmsServer, which records each request by path and keeps the
 * sessions it issues. setUp resets the server and lesson statics through JobRun.begin, grants
 * permissions and sets the device ID and SIM operator name that the login requests carry. Each
 * test starts MainActivity or a deep-link screen, waits with JobRun until the login's background
 * work has reached a known point, then checks the account preferences, the session cookie, the
 * latest toast and the next screen started. startup() is shared with PushJobTest for the hand-on
 * that follows a native login.
 */
package com.lorralio.kspace;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lms.LmsServer;

/** Web login, auto-login from a saved account and deep-link logins. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	/**
	 * AUTO carries the saved mobileid; tests wait for exactly one DEVICE_LOG request before
	 * checking a login's results, because the login runs on AsyncTasks.
	 */
	static final String AUTO = "/main/mlearning/gateMobileAppLoginAuto.crd";
	static final String DEVICE_LOG = "/ksp/jsp/gb_mobile/common/gbAppLog.jsp";
	Application app;
	SharedPreferences account;

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		// b_frist is a static outside JobRun.freshStudy, so it is zeroed here so that it does not
		// leak in from an earlier test.
		LorralioActivity.b_frist = 0;
		LorralioActivity.nChecked_App = 0;
		app = RuntimeEnvironment.getApplication();
		// Granted up front so that the screens' runtime permission checks pass without a prompt.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, RECORD_AUDIO, CAMERA);
		// The device ID reappears as deviceId=dev-7 in the portal URL that
		// webLoginLoadsThePortalWithTheDeviceAndSettings expects.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-7");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("LMS Tel");
		account = app.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	/**
	 * The saved flag plus a mobileid is what sends MainActivity to AUTO; commit() writes
	 * synchronously, so the values are in place before the activity reads them.
	 */
	void saveAccount(String mobileid) {
		account.edit().putBoolean("saved", true).putString("mobileid", mobileid).putString("grcode", "G01").commit();
	}

	/** The hand-on after a native login: the login screen starts Startup, which starts Main. */
	static void startup() {
		// Order matters: each JobRun.next waits for and consumes one started intent, and Main's
		// intent only exists after Startup has been set up.
		Intent startup = JobRun.next();
		assertEquals(Startup.class.getName(), startup.getComponent().getClassName());
		Robolectric.buildActivity(Startup.class, startup).setup();
		Robolectric.buildActivity(Main.class, JobRun.next()).setup();
	}

	String version() throws Exception {
		// Read from the package, so the expected portal URL follows whatever version the build
		// declares.
		return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
	}

	@Test
	public void webLoginLoadsThePortalWithTheDeviceAndSettings() throws Exception {
		// No saved flag, so this is the web login: tid and languageSetting come back as
		// tid=T7&lang=en, and isFirst is true.
		account.edit().putString("autoLogin", "Y").putString("tid", "T7").putString("languageSetting", "en").commit();

		Robolectric.buildActivity(MainActivity.class).setup();

		assertEquals("http://global.learnsite.example/ksp/jsp/gb_mobile/gbIndex.jsp?deviceId=dev-7&os=a&isFirst=true&version="
				+ version() + "&tid=T7&lang=en", StartJobTest.loaded());
	}

	@Test
	public void savedAccountLogsInAndHandsTheSessionToTheWebView() {
		saveAccount("MKIM01");

		Robolectric.buildActivity(MainActivity.class).setup();
		JobRun.until(() -> LmsServer.requests(DEVICE_LOG).size() == 1);

		assertEquals("MKIM01", LmsServer.requests(AUTO).get(0).params.get("mobileid"));
		assertEquals("kim", account.getString("id", ""));
		assertEquals("MKIM01", account.getString("mobileid", ""));
		// Takes the first session key; the test relies on exactly one session having been issued,
		// so the cookie must carry that same token.
		String token = LmsServer.sessions.keySet().iterator().next();
		assertTrue(CookieManager.getInstance().getCookie("http://www.learnsite.example/").contains("JSESSIONID=" + token));
		startup();
		assertEquals("http://www.learnsite.example/main/mlearning/gate/mobileweb/main.jsp?grcode=G01", shadowOf(Main.mWebView).getLastLoadedUrl());
	}

	@Test
	public void unknownDeviceFallsBackToTheWebLoginWithTheServersMessage() {
		// NOPE is a mobileid that the server does not know; the test expects the server's message
		// as a toast, the web login loaded with isFirst=false and no session.
		saveAccount("NOPE");

		Robolectric.buildActivity(MainActivity.class).setup();
		JobRun.until(() -> StartJobTest.loaded() != null);

		assertEquals("등록되지 않은 기기입니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(StartJobTest.loaded().contains("&isFirst=false&"));
		assertTrue(LmsServer.sessions.isEmpty());
	}

	Activity deepLink(Class<? extends Activity> screen, String query) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("lorralio://login?" + query));
		// Resolves the screen itself with a copy of the intent, leaving view unchanged, and
		// requires it to be exported, without which another app could not start it.
		assertTrue(app.getPackageManager().resolveActivity(new Intent(view).setClass(app, screen), 0).activityInfo.exported);	// another app starts it
		return Robolectric.buildActivity(screen, view).setup().get();
	}

	@Test
	public void deepLinkLogsInWithTheMobileIdAndKeepsTheCourse() {
		// p_url keeps its own ? and =, unencoded; the course must survive in s_subj, and after
		// startup StudyHome follows Startup and Main.
		deepLink(WebToCallView.class, "id=MKIM01&subj=S1&year=2026&subjseq=1&p_url=/main/x.jsp?a=1&p_subj=S1");
		JobRun.until(() -> LmsServer.requests(DEVICE_LOG).size() == 1);

		assertEquals("kim", account.getString("id", ""));
		assertTrue(account.getBoolean("saved", false));
		assertEquals("S1", LorralioActivity.s_subj);
		assertTrue(LorralioActivity.b_autoLogin);
		assertTrue(CookieManager.getInstance().getCookie("http://www.learnsite.example/").contains("JSESSIONID="));
		startup();
		assertEquals(StudyHome.class.getName(), JobRun.next().getComponent().getClassName());
	}

	@Test
	public void deepLinkWithoutACourseLogsIn() {
		Activity a = deepLink(WebToCallView.class, "id=MKIM01");
		// The deep-link screen finishes itself once login is done, and the screen it started is
		// then read from its shadow.
		JobRun.until(a::isFinishing);

		assertEquals(Startup.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deepLinkWithAnUnknownIdReturnsToTheLoginAfterLogout() {
		saveAccount("MKIM01");
		Activity a = deepLink(WebToCallView.class, "id=NOPE");
		JobRun.until(a::isFinishing);

		assertEquals("등록되지 않은 기기입니다.", ShadowToast.getTextOfLatestToast());
		// The default x tells an emptied mobileid apart from one that was never stored, so this
		// proves logout cleared it.
		assertEquals("", account.getString("mobileid", "x"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// isBefore=1 marks the return to the login screen after a failed deep link.
		assertEquals(1, next.getIntExtra("isBefore", 0));
	}

	@Test
	public void adminDeepLinkLogsInAndOpensTheStartup() {
		Activity a = deepLink(WebToCallViewAdmin.class, "app_name=kspace&id=park&login_type=gate&oldyn=N&grcode=G01");
		JobRun.until(a::isFinishing);

		assertEquals("park", account.getString("id", ""));
		assertEquals("박관리", account.getString("BText", ""));
		assertEquals(Startup.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adminDeepLinkForALearnerIsRefused() {
		// kim is a learner account, so the admin path refuses it with a toast, returns to the
		// login with isBefore=1 and issues no session.
		Activity a = deepLink(WebToCallViewAdmin.class, "app_name=kspace&id=kim&login_type=gate&oldyn=N&grcode=G01");
		JobRun.until(a::isFinishing);

		assertEquals("관리자 계정 정보가 맞지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("isBefore", 0));
		assertTrue(LmsServer.sessions.isEmpty());
	}
}
