/*
 * Tests the preview paths: a QR code query, a sample lesson from a web page and a mini lesson from
 * the course page. Each test checks that mCheckProgress is never requested, so previews record no
 * progress. Previews set static flags such as bPreview_Play, b_kodLesson and Main.bCheck_Lorralio,
 * so tearDown resets the lesson state again with JobRun.freshStudy.
 */
package com.lorralio.kspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;


import lms.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Previews: a QR code's query, a sample lesson from a web page, the mini (KOD) lesson, and what a preview may not do. */
@RunWith(RobolectricTestRunner.class)
public class PreviewJobTest {

	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
	}

	@After
	public void tearDown() {
		JobRun.freshStudy();
	}

	@Test
	public void qrCodeQueryOpensThePreview() throws Exception {
		// The qr extra holds the query; SampleStudy must request mPreviewPopup, fetch the manifest
		// from the www host, start object 1's screen and then finish itself.
		Intent qr = new Intent(app, SampleStudy.class).putExtra("qr", "lorralioPreview?subj=S1&lesson=01&movieType=streaming&isPreview=Y");
		SampleStudy sample = Robolectric.buildActivity(SampleStudy.class, qr).setup().get();

		Intent page = JobRun.next();
		assertEquals(EduContView10.class.getName(), page.getComponent().getClassName());
		assertEquals(1, page.getIntExtra("objectNo", 0));
		LmsServer.Request preview = LmsServer.requests("/main/mPreviewPopup.crd").get(0);
		assertEquals("S1", preview.params.get("subj"));
		assertEquals("Y", preview.params.get("isPreview"));
		assertEquals("www.learnsite.example", LmsServer.requests("/S1/docs/01/manifest.xml").get(0).host);
		assertTrue(LorralioActivity.bPreview_Play);
		assertTrue(Main.bCheck_Lorralio);
		assertTrue(LmsServer.requests("/main/mCheckProgress.crd").isEmpty());
		assertTrue(sample.isFinishing());
	}

	@Test
	public void sampleLessonFromAWebPageIsAPreviewWithItsLimits() throws Exception {
		// A mobile network, where the other preview tests leave the default.
		JobRun.network("MOBILE");
		Intent url = new Intent(app, WebPageView.class).putExtra("url", "http://www.learnsite.example/main/mlearning/gate/mobileweb/main.jsp");
		WebPageView web = Robolectric.buildActivity(WebPageView.class, url).setup().get();
		Object bridge = shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("callWebView");
		// Blanked so that only the values passed to goSampleStudy decide the lesson.
		LorralioActivity.mszSubject = LorralioActivity.mszLesson = "";	// as in a fresh process
		JobRun.call(bridge, "goSampleStudy", "S1", "03");
		shadowOf(Looper.getMainLooper()).idle();
		EduContView30 screen = JobRun.screen(EduContView30.class, JobRun.next());
		assertEquals("03-보안 문자 차시", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("03", LmsServer.requests("/main/mPreviewPopup.crd").get(0).params.get("lesson"));
		assertTrue(LmsServer.requests("/main/mCheckProgress.crd").isEmpty());

		// Cleared so the screen acts as a sample, which refuses the list and ends at its last page
		// with a dialog.
		LorralioActivity.b_kodLesson = false;	// as a sample, not a mini lesson
		screen.onList(null);
		JobRun.confirm("미리보기에서는 해당 기능을 제공하지 않습니다.");
		screen.onRightClick(null);
		JobRun.confirm("학습 미리보기를 완료하였습니다.");
		assertTrue(screen.isFinishing());
		// Finishing the sample starts no further screen.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void miniLessonFromTheCoursePage() throws Exception {
		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		Object bridge = shadowOf((WebView) home.findViewById(R.id.wvStudyHome)).getJavascriptInterface("callStudyHome");
		// This two-argument goLesson (subject, lesson) opens a mini lesson through mMiniPopup,
		// unlike the twelve-argument call that JobRun.goLesson makes.
		JobRun.call(bridge, "goLesson", "S1", "03");
		shadowOf(Looper.getMainLooper()).idle();
		EduContView30 screen = JobRun.screen(EduContView30.class, JobRun.next());
		assertEquals("03", LmsServer.requests("/main/mMiniPopup.crd").get(0).params.get("lesson"));

		screen.onList(null);
		// In a mini lesson the list is allowed and opens ChapterListPopup.
		assertEquals(ChapterListPopup.class.getName(), JobRun.next().getComponent().getClassName());
		screen.onRightClick(null);
		// Going past the end shows mszMessage14 and closes the screen.
		JobRun.confirm(LorralioActivity.mszMessage14);
		assertTrue(screen.isFinishing());
		assertTrue(LmsServer.requests("/main/mCheckProgress.crd").isEmpty());
	}
}
