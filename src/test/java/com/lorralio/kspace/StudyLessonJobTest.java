package com.lorralio.kspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import lms.LmsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StudyLessonJobTest {

	@Before
	public void setUp() throws Exception {
		LmsServer.start();
		LorralioActivity.mszQuizUploadUrl = "http://upload.learnsite.example/fileup_server.jsp";
	}

	static Object bridge(WebView webView, String name) {
		return shadowOf(webView).getJavascriptInterface(name);
	}

	static void call(Object bridge, String method, String... args) throws Exception {
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(bridge, (Object[]) args);
				return;
			}
		}
		throw new NoSuchMethodException(method);
	}

	static String gubuns() {
		StringBuilder s = new StringBuilder();
		for (LmsServer.Request r : LmsServer.requests("/main/mCheckProgress.crd")) s.append(r.params.get("gubun")).append(' ');
		return s.toString().trim();
	}

	@Test
	public void lessonOpensFromThePortal() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JSONObject job = new JSONObject().put("code", "goLesson").put("status", "ING").put("movieType", "streaming")
				.put("playerType", "").put("subj", "S1").put("year", "2026").put("subjseq", "1").put("lesson", "01")
				.put("lessonTotal", "4").put("ordering", "01").put("page", "01").put("id", "kim").put("grcode", "G01");

		call(bridge(MainActivity.mWebView, "Android"), "web2app", URLEncoder.encode(job.toString(), "UTF-8"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog data = ShadowAlertDialog.getLatestAlertDialog();
		if (data != null && data.isShowing()) data.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		JobRun.until(() -> shadowOf(main).peekNextStartedActivity() != null);

		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(EduContView10.class.getName(), page.getComponent().getClassName());
		assertEquals("movie", new JSONObject(page.getStringExtra("jsonItem")).getString("mainType"));
		assertEquals("S1", page.getStringExtra("subjCode"));
		assertEquals(1, page.getIntExtra("objectNo", 0));
		assertEquals(1, page.getIntExtra("pageNo", 0));
		assertEquals("www.elearn.example", LmsServer.requests("/S1/docs/01/manifest.xml").get(0).host);
		assertEquals("START", gubuns());
	}
}
