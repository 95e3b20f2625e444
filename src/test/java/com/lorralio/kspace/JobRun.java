package com.lorralio.kspace;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Waits for the app's AsyncTasks: runs the main looper until the condition holds (at most 8 s). */
final class JobRun {

	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for the job");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits until no AsyncTask of the app runs: the tasks share the application's one HTTP client,
	 * which serves one request at a time, so the next request of a test must wait for the last.
	 */
	static void tasksDone() {
		until(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
	}

	/**
	 * Opens object `ordering`, page `page` of course S1 lesson 01 for kim as the course page does
	 * (callStudyHome.goLesson) and returns the intent of the screen that the engine starts.
	 */
	static Intent studyPage(String ordering, String page) throws Exception {
		goLesson("kim", "S1", "2026", "01", "4", ordering, page);
		return next();
	}

	/** Each job test starts so: the LMS stand-in reset, the upload host pointed at it, fresh lesson state. */
	static void begin() throws java.io.IOException {
		lms.LmsServer.start();
		LorralioActivity.mszQuizUploadUrl = "http://upload.learnsite.example/fileup_server.jsp";
		freshStudy();
	}

	/** Lesson state as a fresh process has it (the engine keeps it in statics, which outlive a test). */
	static void freshStudy() {
		LorralioActivity.mHashMap = null;
		LorralioActivity.mszOrdering = LorralioActivity.mszPage = "01";
		LorralioActivity.nChecked_App = 0;
		LorralioActivity.bPreview_Play = LorralioActivity.b_kodLesson = LorralioActivity.mszMainStudy = false;
		LorralioActivity.bProgress_Start = LorralioActivity.bWant_Start_Study = LorralioActivity.g_First_Study_View = false;
		LorralioActivity.b_Last_Study = LorralioActivity.chapterListClick = LorralioActivity.b_eduNextStudyPoint = false;
		LorralioActivity.mszIsGoyongLimit = LorralioActivity.m_bPageLoding = false;
		LorralioActivity.m_lPageClickTime = 0;
		LorralioActivity.b_eduRecommendType = LorralioActivity.b_ExamValue = LorralioActivity.mszIsAudit = LorralioActivity.mszVirtualSubj = "";
		LorralioActivity.eduRecommendCnt = 0;
		LorralioActivity.b_autoLogin = LorralioActivity.b_mmsLogin = Main.bCheck_Lorralio = false;
		LorralioActivity.mszGcmShowUrl = LorralioActivity.mszReturnUrl = "";
	}

	/** The device is on the network of this type, WIFI or MOBILE (the platform names the type). */
	static void network(String type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type.equals("WIFI") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", type);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/**
	 * The course page's callStudyHome.goLesson (12 arguments) for a signed-in learner; returns the
	 * course screen once the call has run (the lesson's requests are then on their way).
	 */
	static StudyHome goLesson(String id, String subj, String year, String lesson, String total, String ordering, String page) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LorralioActivity.mszId = id;
		LorralioActivity.mszGrcode = "G01";
		app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("checkGuide", true).commit();
		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		Object bridge = shadowOf((WebView) home.findViewById(R.id.wvStudyHome)).getJavascriptInterface("callStudyHome");
		shadowOf(app).clearNextStartedActivities();
		call(bridge, "goLesson", subj, year, "1", lesson, "streaming", "", "ING", total, "N", ordering, page, "");
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Calls a method of a bridge object that the app registered, as the page does. */
	static void call(Object bridge, String method, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
	}

	/** The next screen the app starts. */
	static Intent next() {
		Application app = RuntimeEnvironment.getApplication();
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for a dialog showing the message (any, if null) and confirms it. */
	static void confirm(String message) {
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && (message == null
				|| message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A content screen of the lesson, once its title has come (its page loading is then over). */
	static <T extends LorralioActivity> T screen(Class<T> type, Intent page) {
		T screen = Robolectric.buildActivity(type, page).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		until(() -> !LorralioActivity.m_bPageLoding);
		LorralioActivity.m_lPageClickTime = 0;
		return screen;
	}
}
