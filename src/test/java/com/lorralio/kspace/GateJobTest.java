/*
 * Walks through each gate the server can set on a lesson start: captcha, open date, a session on
 * another device, ordered lessons, a daily limit, the enrolment period, recommended study time,
 * idle logout, and a movie that must end before seek and Next. Each test starts a lesson with
 * JobRun.goLesson, passing a learner id, course, year, lesson and further codes. It then checks
 * the next started activity, the dialog text JobRun.confirm expects, the LmsServer's recorded
 * requests and StudyLessonJobTest.gubuns(). setUp resets JobRun before each test and tearDown
 * calls JobRun.freshStudy after it.
 */
package com.lorralio.kspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import java.time.Duration;
import java.time.LocalDate;

import lms.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The gates the server sets on a lesson, each as the learner meets it. */
@RunWith(RobolectricTestRunner.class)
public class GateJobTest {

	/**
	 * Read when the test instance is built, which Robolectric does inside its sandbox, so it is
	 * the application each test runs against.
	 */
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
	public void captchaComesBeforeTheStudyEachTime() throws Exception {
		// The captcha page receives the lesson's subj, subjseq, year and lesson as its query.
		String url = "http://www.elearn.example/main/mobileapp/myhome/captcha/zu_captcha.jsp?subj=S1&subjseq=1&year=2026&lesson=03";
		Intent captcha = null;
		// Two starts in a row, each sent to the captcha again: passing is not remembered between
		// starts, and the second intent is kept.
		for (int time = 0; time < 2; time++) {
			JobRun.goLesson("kim", "S1", "2026", "03", "4", "01", "01");
			captcha = JobRun.next();
			assertEquals(CaptchaWebView.class.getName(), captcha.getComponent().getClassName());
			assertEquals(url, captcha.getStringExtra("url"));
		}
		CaptchaWebView check = Robolectric.buildActivity(CaptchaWebView.class, captcha).setup().get();
		// CaptchaWebView keeps its WebView in a static field, which the checks below read.
		assertEquals(url, shadowOf(CaptchaWebView.mWebView).getLastLoadedUrl());
		// No progress request is sent while the captcha is still unanswered.
		assertEquals("", StudyLessonJobTest.gubuns());

		// A solved captcha opens the lesson's page and records START_END.
		JobRun.call(shadowOf(CaptchaWebView.mWebView).getJavascriptInterface("callWebView"), "SuccessCaptCha");
		Intent page = JobRun.next();
		assertEquals(EduContView30.class.getName(), page.getComponent().getClassName());
		assertEquals("START_END", StudyLessonJobTest.gubuns());
		check.finish();
	}

	@Test
	public void lessonBeforeItsOpenDateIsBlocked() throws Exception {
		JobRun.goLesson("kim", "S1", "2026", "02", "4", "01", "01");
		JobRun.confirm("이 차시는 2099-01-01부터 학습할 수 있습니다.");
		// The blocked lesson's manifest is never fetched and no screen is started.
		assertTrue(LmsServer.requests("/S1/docs/02/manifest.xml").isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void studyOnAnotherDeviceSendsTheLearnerHome() throws Exception {
		// A second session for the same id, under another key, makes the server report study on
		// another device.
		LmsServer.Session other = new LmsServer.Session();
		other.id = "kim";
		LmsServer.sessions.put("other-device", other);
		JobRun.goLesson("kim", "S1", "2026", "01", "4", "01", "01");
		JobRun.confirm("다른 기기에서 같은 계정으로 학습 중입니다.");
		assertEquals(MainActivity.class.getName(), JobRun.next().getComponent().getClassName());
		// Nothing is recorded as started before the learner is sent home.
		assertEquals("", StudyLessonJobTest.gubuns());
	}

	@Test
	public void lessonsOfAnOrderedCourseWaitForThePreviousOne() throws Exception {
		JobRun.goLesson("kim", "S2", "2026", "02", "2", "01", "01");
		JobRun.confirm("01차시 학습을 먼저 마쳐 주십시오.");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void secondLessonOfTheDayIsAnnouncedThenOpens() throws Exception {
		// Lesson 01's page 1-1 is finished and it was last started today, so lesson 02 meets the
		// daily limit.
		LmsServer.Progress first = LmsServer.progress("kim", "S2", "2026", "1", "01");
		first.finished.add("1-1");
		first.lastStart = LocalDate.now();
		JobRun.goLesson("kim", "S2", "2026", "02", "2", "01", "02");
		JobRun.confirm("하루에 1개 차시까지 학습할 수 있습니다.");
		Intent page = JobRun.next();
		assertEquals(EduContView10.class.getName(), page.getComponent().getClassName());
		// After the notice is confirmed, lesson 02 still opens, at page 1.
		assertEquals(1, page.getIntExtra("pageNo", 0));
	}

	@Test
	public void studyOutsideTheEnrolmentPeriodIsRefused() throws Exception {
		JobRun.goLesson("lee", "S1", "2025", "01", "4", "01", "01");
		JobRun.confirm("학습 기간(2025-01-01 ~ 2025-12-31)이 아닙니다.");
		// START is recorded before the period check refuses the study.
		assertEquals("START", StudyLessonJobTest.gubuns());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void objectIsNotCountedBeforeTheRecommendedTime() throws Exception {
		JobRun.goLesson("kim", "S2", "2026", "01", "2", "01", "01");
		EduContView30 screen = JobRun.screen(EduContView30.class, JobRun.next());
		assertEquals("START_END", StudyLessonJobTest.gubuns());

		screen.onRightClick(null);
		// Next first sends the page's time as SET_TIME, then the refusal dialog appears.
		JobRun.until(() -> StudyLessonJobTest.gubuns().endsWith("SET_TIME"));
		// The dialog is shown asynchronously, so the wait polls for it.
		JobRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage()).matches("본 차시 또는 Object는 권장학습 시간\\(1분\\)을 만족하여야만 진도체크가 인정됩니다\\. 0분 5\\d초를 더 학습하셔야합니다\\."));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void idleLimitEndsInLogout() throws Exception {
		JobRun.goLesson("kim", "S1", "2026", "04", "4", "01", "02");
		EduContView30 screen = JobRun.screen(EduContView30.class, JobRun.next());

		// Sixty-one seconds with no activity pass the idle limit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		JobRun.confirm("장시간 학습 활동이 없어 로그아웃됩니다.");
		// The flag is set while the logout dialog is up and cleared once the logout is done.
		assertTrue(LorralioActivity.mszIsGoyongLimit);
		JobRun.confirm(LorralioActivity.mszMessage14);		// the page's Next, as the dialog runs it: the last page of the course
		Intent home = JobRun.next();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// isBefore 1 on the intent for MainActivity, together with the single logout log and the
		// cleared saved preference, marks the forced logout.
		assertEquals(1, home.getIntExtra("isBefore", 0));
		assertEquals(1, LmsServer.requests("/main/mlearning/setGoyongLogoutLog.crd").size());
		assertFalse(app.getSharedPreferences("account", Context.MODE_PRIVATE).getBoolean("saved", true));
		assertFalse(LorralioActivity.mszIsGoyongLimit);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void idleLimitStillRunsAfterNextOnTheLastPage() throws Exception {
		JobRun.goLesson("kim", "S1", "2026", "04", "4", "01", "02");
		// Next on the course's last page must not stop the idle timer.
		JobRun.screen(EduContView30.class, JobRun.next()).onRightClick(null);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		JobRun.confirm("장시간 학습 활동이 없어 로그아웃됩니다.");
	}

	@Test
	public void seekAndNextWaitForTheEndOfTheMovie() throws Exception {
		// A 20 s movie for the page's streamed URL, so it is still playing when Next is pressed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.learnsite.example/vod/S1/04/p1_1.mp4"),
				new ShadowMediaPlayer.MediaInfo(20000, 0));
		JobRun.goLesson("kim", "S1", "2026", "04", "4", "01", "01");
		EduContView10 screen = JobRun.screen(EduContView10.class, JobRun.next());
		// Seeking stays disabled until the movie has ended.
		assertFalse(((SeekBar) screen.findViewById(R.id.seekBar)).isEnabled());

		screen.onRightClick(null);
		// The refusal uses mszMessage23 and starts no screen.
		JobRun.confirm(LorralioActivity.mszMessage23);
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));	// the refused Next leaves the time limit running
		assertTrue(LorralioActivity.mszIsGoyongLimit);
		JobRun.tasksDone();
	}
}
