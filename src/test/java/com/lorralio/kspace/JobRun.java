package com.lorralio.kspace;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
	 * Opens object `ordering`, page `page` of course S1 lesson 01 for kim as the course page does
	 * (callStudyHome.goLesson) and returns the intent of the screen that the engine starts.
	 */
	static Intent studyPage(String ordering, String page) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LorralioActivity.mszId = "kim";
		LorralioActivity.mszGrcode = "G01";
		app.getSharedPreferences("account", 0).edit().putBoolean("checkGuide", true).commit();
		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		Object bridge = shadowOf((WebView) home.findViewById(R.id.wvStudyHome)).getJavascriptInterface("callStudyHome");
		Class<?>[] twelve = new Class<?>[12];
		java.util.Arrays.fill(twelve, String.class);
		shadowOf(app).clearNextStartedActivities();
		bridge.getClass().getMethod("goLesson", twelve)
				.invoke(bridge, "S1", "2026", "1", "01", "streaming", "", "ING", "4", "N", ordering, page, "");
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}
}
