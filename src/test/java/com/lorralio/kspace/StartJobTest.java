/*
 * Checks start-up from the launcher and quitting. It covers the permission outcomes, storing and
 * reusing the push registration id, a foreign link, a start with no network, and quitting on the
 * portal home. start grants only the listed permissions and runs MainActivity through setup;
 * loaded reads the last URL from MainActivity's static WebView. The plan folder and a session
 * cookie are created before the action so their removal can be asserted. setUp resets shared state
 * through JobRun.begin and b_frist.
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

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Start (permissions, push registration, offline) and quit, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	/**
	 * The login page URL is followed by a query string, so tests compare with startsWith.
	 */
	static final String GBINDEX = "http://global.learnsite.example/ksp/jsp/gb_mobile/gbIndex.jsp?";
	Application app;

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		LorralioActivity.b_frist = 0;
		app = RuntimeEnvironment.getApplication();
	}

	static MainActivity start(Application app, String... granted) {
		shadowOf(app).grantPermissions(granted);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String loaded() {
		// This returns null when the WebView has loaded nothing, which the denied-storage test
		// relies on.
		return shadowOf(MainActivity.mWebView).getLastLoadedUrl();
	}

	@Test
	public void grantedStartClearsThePlanFolderAndBeginsTheLogin() {
		File plan = new File(LorralioActivity.mLorralioFolder, LorralioActivity.mEduPlanFolder);
		plan.mkdirs();

		start(app, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, RECORD_AUDIO, CAMERA);

		assertFalse(plan.exists());
		assertTrue(loaded().startsWith(GBINDEX));
	}

	@Test
	public void deniedStorageOffersCloseOrSettings() {
		// Storage is the one permission left out here; it is the one that blocks the login.
		MainActivity a = start(app, READ_PHONE_STATE, RECORD_AUDIO, CAMERA);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(LorralioActivity.mszPermissionDenied, shadowOf(dialog).getMessage().toString());
		assertNull(loaded());
		// The dialog's positive button opens this app's details in Settings and finishes the
		// screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void deniedMicrophoneAndCameraStillLogIn() {
		// Without the microphone and camera permissions the login page still loads.
		start(app, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);

		assertTrue(loaded().startsWith(GBINDEX));
	}

	@Test
	public void pushRegistrationIdIsStoredAndReadBackAtTheNextStart() {
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, RECORD_AUDIO, CAMERA);
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();

		// The push service answers the registration with a REGISTRATION intent to the app's receiver.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "REG-7"));
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver passes the id on by starting a service; Robolectric only records started
		// services, so the test builds the service and calls onHandleIntent itself.
		Intent toService = shadowOf(app).getNextStartedService();
		Robolectric.buildService(com.lordetor.secglobal.GCMIntentService.class, toService).create().get().onHandleIntent(toService);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("REG-7", first.get().regId);	// MainActivity's receiver took it
		assertEquals("REG-7", app.getSharedPreferences("account", Context.MODE_PRIVATE).getString("registrationId", ""));
		// After the first screen is destroyed and a second one starts, no receiver may remain
		// registered for ACTION_GCM_REGISTRATION.
		first.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("ACTION_GCM_REGISTRATION")).isEmpty());
	}

	@Test
	public void foreignLinkOpensInTheBrowser() {
		MainActivity a = start(app, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, RECORD_AUDIO, CAMERA);

		WebScreensJobTest.toBrowser(a, MainActivity.mWebView);
	}

	@Test
	public void offlineStartShowsTheNetworkErrorPage() {
		// A null active network makes the app see itself as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		start(app, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, RECORD_AUDIO, CAMERA);

		assertEquals("file:///android_asset/www/en_network_error.html", loaded());
		// Offline, no request of any kind reaches the server.
		assertTrue(lms.LmsServer.requests.isEmpty());
	}

	@Test
	public void quitOnThePortalHomeClearsTheSessionAndThePlanFolder() {
		MainActivity a = start(app, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, RECORD_AUDIO, CAMERA);
		// The portal's gate page has loaded in the WebView.
		MainActivity.mWebView.loadUrl("http://global.learnsite.example/ksp/jsp/gb_mobile/main/gbMain.jsp");
		// The cookie is set so that its removal on quit can be seen.
		android.webkit.CookieManager.getInstance().setCookie("http://global.learnsite.example/", "JSESSIONID=s1");
		File plan = new File(LorralioActivity.mLorralioFolder, LorralioActivity.mEduPlanFolder);
		plan.mkdirs();

		// Back on the portal home asks for confirmation; only the positive button quits.
		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(a.isFinishing());
		assertFalse(plan.exists());
		assertNull(android.webkit.CookieManager.getInstance().getCookie("http://global.learnsite.example/"));
		// Quitting also leaves b_frist at 0.
		assertEquals(0, LorralioActivity.b_frist);
	}
}
