/*
 * Checks what MainActivity does with the portal's web2app messages, and what WebPageSetupView does
 * with its push and mobile-data switches. Each message is a JSONObject with a code field. It is
 * URL-encoded as UTF-8 and passed to the Android bridge of MainActivity's static WebView, after
 * which the main looper is idled so the posted work runs. Results are read back from the account
 * SharedPreferences, the last loaded URL, started activities, sent broadcasts and the fake
 * server's request log. setUp grants permissions, names the SIM operator and builds a fresh
 * MainActivity for each test.
 */
package com.lorralio.kspace;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import lms.LmsServer;

/** The portal's web2app codes to MainActivity; WebPageSetupView's push and 3G switches. */
@RunWith(RobolectricTestRunner.class)
public class Web2AppJobTest {
	/**
	 * Host against which relative portal URLs are resolved; every loaded-URL assertion expects
	 * this prefix.
	 */
	static final String GLOBAL = "http://global.learnsite.example";
	Application app;
	/**
	 * The account preferences file where the app keeps settings, the token and the push id.
	 */
	SharedPreferences account;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, RECORD_AUDIO, CAMERA);
		// The device log reports this operator name with its space turned into an underscore.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("LMS Tel");
		account = app.getSharedPreferences("account", Context.MODE_PRIVATE);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The portal page calls Android.web2app(encodeURIComponent(JSON.stringify(json))). */
	static void call(WebView view, String bridge, String method, String... args) throws Exception {
		// Invokes method with string args on the object registered under bridge, then runs
		// everything queued on the main looper, so callers can assert at once.
		JobRun.call(shadowOf(view).getJavascriptInterface(bridge), method, args);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void web2app(JSONObject json) throws Exception {
		call(MainActivity.mWebView, "Android", "web2app", URLEncoder.encode(json.toString(), "utf-8"));
	}

	String version() throws Exception {
		// versionName of the app's own package; it appears in the gate URL and in the setting
		// string sent to the page.
		return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
	}

	@Test
	public void setLangSavesTheTextsThatTheNextStartReads() throws Exception {
		// Builds 45 keys: 9 button texts, 3 titles and 33 messages. Values are prefixed E for
		// English and K for Korean, so the assertions can tell which table was applied.
		JSONObject en = new JSONObject(), ko = new JSONObject();
		String keys = "button.confirm button.cancel button.close button.delete button.deleteAll button.waiting button.redown"
				+ " button.previous button.next title.01 title.02 title.03";
		// %02d pads the number, giving message.01 to message.35, with 20 and 21 left out.
		for (int i = 1; i <= 35; i++) if (i != 20 && i != 21) keys += String.format(" message.%02d", i);
		for (String key : keys.split(" ")) {
			en.put(key, "E " + key);
			ko.put(key, "K " + key);
		}
		web2app(new JSONObject().put("code", "setLang").put("val", "en").put("msg", new JSONObject().put("EN", en).put("KO", ko)));

		assertEquals("en", account.getString("languageSetting", ""));
		assertEquals("E button.confirm", LorralioActivity.mszButtonConfirm);
		// Blanks the static text, then starts a new MainActivity. It must reload message 16 from
		// what setLang stored.
		LorralioActivity.mszMessage16 = "";
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("E message.16", LorralioActivity.mszMessage16);
	}

	@Test
	public void setPageSettingSavesTheSettingsAndOpensTheReturnPage() throws Exception {
		// allow3GLTE is expected under the networkSetting key, and returnURL is relative.
		web2app(new JSONObject().put("code", "setPageSetting").put("recPushMsg", "Y").put("alertNotice", "N")
				.put("allow3GLTE", "N").put("autoLogin", "Y").put("version", "2.0").put("tid", "T9")
				.put("returnURL", "/ksp/jsp/gb_mobile/main/gbMain.jsp?menu=setting"));

		assertEquals("N", account.getString("networkSetting", ""));
		assertEquals("Y", account.getString("autoLogin", ""));
		assertEquals("T9", account.getString("tid", ""));
		assertEquals(GLOBAL + "/ksp/jsp/gb_mobile/main/gbMain.jsp?menu=setting", StartJobTest.loaded());
	}

	@Test
	public void logoutForgetsTheTokenAndReturnsToTheGateWithThePushId() throws Exception {
		// commit writes synchronously, so logout finds the token and the push id.
		account.edit().putString("tid", "T9").putString("registrationId", "REG-7").commit();

		web2app(new JSONObject().put("code", "logout").put("url", "/ksp/jsp/gb_mobile/gbIndex.jsp?lang=ko"));

		// The default x tells a removed key apart from an empty one: the token must be stored as
		// an empty string.
		assertEquals("", account.getString("tid", "x"));
		// The gate URL gains deviceId from registrationId, os=a, isFirst=false and the version.
		assertEquals(GLOBAL + "/ksp/jsp/gb_mobile/gbIndex.jsp?lang=ko&deviceId=REG-7&os=a&isFirst=false&version=" + version(),
				StartJobTest.loaded());
	}

	@Test
	public void movePageOpensThePortalPage() throws Exception {
		web2app(new JSONObject().put("code", "movePage").put("url", "/ksp/jsp/gb_mobile/notice/list.jsp"));

		assertEquals(GLOBAL + "/ksp/jsp/gb_mobile/notice/list.jsp", StartJobTest.loaded());
	}

	@Test
	public void forcedUpdateOpensTheStoreAndCloses() throws Exception {
		// force true with an empty url must open the store page and finish the activity.
		web2app(new JSONObject().put("code", "goAppDownload").put("url", "").put("force", "true"));

		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// A market: details URI for the app's own package.
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void setBadgeCountShowsTheCountOnTheLauncher() throws Exception {
		// The device's launcher: a home screen that takes badge broadcasts.
		ResolveInfo home = new ResolveInfo();
		// The home launcher that resolves ACTION_MAIN with CATEGORY_HOME, plus a receiver in the
		// same package with a BADGE_COUNT_UPDATE filter.
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "fr.neamar.kiss";
		home.activityInfo.name = "fr.neamar.kiss.MainActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		ComponentName badges = new ComponentName("fr.neamar.kiss", "fr.neamar.kiss.BadgeReceiver");
		shadowOf(app.getPackageManager()).addReceiverIfNotPresent(badges);
		shadowOf(app.getPackageManager()).addIntentFilterForReceiver(badges, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

		web2app(new JSONObject().put("code", "setBadgeCount").put("val", "3"));

		// Takes the last broadcast sent; the string val "3" must arrive as the int extra
		// badge_count 3.
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.getAction());
		assertEquals(3, sent.getIntExtra("badge_count", 0));
	}

	@Test
	public void sendDeviceLogReportsTheDeviceToTheGlobalSite() throws Exception {
		web2app(new JSONObject().put("code", "sendDeviceLog").put("id", "kim"));
		// Polls until the fake server has recorded exactly one log request.
		JobRun.until(() -> LmsServer.requests("/ksp/jsp/gb_mobile/common/gbAppLog.jsp").size() == 1);

		LmsServer.Request log = LmsServer.requests("/ksp/jsp/gb_mobile/common/gbAppLog.jsp").get(0);
		// The log goes to the global host, carrying the message's id, the operator in gubun3 and
		// the package name in gubun7.
		assertEquals("global.learnsite.example", log.host);
		assertEquals("kim", log.params.get("id"));
		assertEquals("LMS_Tel", log.params.get("gubun3"));
		assertEquals(app.getPackageName(), log.params.get("gubun7"));
	}

	@Test
	public void setupPageSwitchesPushAndMobileDataAndShowsThemBack() throws Exception {
		String mypage = "http://www.learnsite.example/main/mlearning/mypage.jsp";
		WebPageSetupView setup = Robolectric.buildActivity(WebPageSetupView.class,
				new Intent(app, WebPageSetupView.class).putExtra("url", mypage)).setup().get();
		WebView view = setup.findViewById(R.id.viewWebSetupPage);

		// The second argument is URL-encoded; the dialog must show it decoded.
		call(view, "callWebView", "pushAlramCheck", "N", "%ED%91%B8%EC%8B%9C%20%EB%81%94");
		assertEquals("푸시 끔", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Confirming applies the choice, and the page gets the value followed by a space.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:pushAlramCheck_result('N ')", shadowOf(view).getLastLoadedUrl());
		call(view, "callWebView", "mobileNetWorkCheck", "N", "3G");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A finished page load makes the screen send the stored settings back through pageSetting.
		shadowOf(view).getWebViewClient().onPageFinished(view, mypage);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("N", account.getString("gcmSetting", ""));
		assertEquals("N", account.getString("networkSetting", ""));
		// Order: push setting, network setting, then the version with a trailing space.
		assertEquals("javascript:pageSetting('N' , 'N' , '" + version() + " ')", shadowOf(view).getLastLoadedUrl());
	}
}
