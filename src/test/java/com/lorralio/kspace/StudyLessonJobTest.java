/*
 * Exercises a lesson from opening to leaving: the portal's web2app and the study home's goLesson,
 * page turns within and across objects and lessons, the end of the study and the exam offer, the
 * chapter list, the guide, a question upload, and the legacy progress check. JobRun.begin runs
 * before each test and JobRun.freshStudy after it. Outcomes are read from what the server
 * recorded: requests by path, the gubun sequence of progress reports, and per-lesson progress,
 * whose finished set holds "object-page" keys such as "3-1". Several tests seed that progress
 * beforehand to pick which page is last or which lesson is done.
 */
package com.lorralio.kspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.time.Duration;

import lms.LmsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Studying a lesson: opening it, its title, page turns, its end, leaving it, the chapter list, the guide, questions. */
@RunWith(RobolectricTestRunner.class)
public class StudyLessonJobTest {

	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
	}

	@After
	public void tearDown() {
		// Static study state changes in every test, so it is reset after each one.
		JobRun.freshStudy();
	}

	/** The progress reports the stand-in received, in order. */
	static String gubuns() {
		StringBuilder s = new StringBuilder();
		// Reports are joined by spaces in the order received and trimmed; two reports give
		// "SET_LDATE SET_TIME", and none gives "".
		for (LmsServer.Request r : LmsServer.requests("/main/mCheckProgress.crd")) s.append(r.params.get("gubun")).append(' ');
		return s.toString().trim();
	}

	static LmsServer.Progress kim(String subj, String lesson) {
		// The progress object is shared with the server, so adding to its finished set seeds
		// progress and reading it checks what was recorded.
		return LmsServer.progress("kim", subj, "2026", "1", lesson);
	}

	@Test
	public void lessonOpensFromThePortal() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		// On mobile data a streaming lesson asks for confirmation before it opens.
		JobRun.network("MOBILE");
		Robolectric.buildActivity(MainActivity.class).setup();
		JSONObject job = new JSONObject().put("code", "goLesson").put("status", "ING").put("movieType", "streaming")
				.put("playerType", "").put("subj", "S1").put("year", "2026").put("subjseq", "1").put("lesson", "01")
				.put("lessonTotal", "4").put("ordering", "01").put("page", "01").put("id", "kim").put("grcode", "G01");

		// The job is URL-encoded before it is passed to web2app.
		JobRun.call(shadowOf(MainActivity.mWebView).getJavascriptInterface("Android"), "web2app", URLEncoder.encode(job.toString(), "UTF-8"));
		shadowOf(Looper.getMainLooper()).idle();
		JobRun.confirm(LorralioActivity.mszMessage06);		// streaming on mobile data
		// The lesson screen starts 600 ms of looper time later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		Intent page = JobRun.next();
		assertEquals(EduContView10.class.getName(), page.getComponent().getClassName());
		assertEquals("movie", new JSONObject(page.getStringExtra("jsonItem")).getString("mainType"));
		assertEquals("S1", page.getStringExtra("subjCode"));
		assertEquals(1, page.getIntExtra("objectNo", 0));
		assertEquals(1, page.getIntExtra("pageNo", 0));
		// The manifest is fetched from the content host, not the portal host.
		assertEquals("www.elearn.example", LmsServer.requests("/S1/docs/01/manifest.xml").get(0).host);
		assertEquals("START", gubuns());
	}

	@Test
	public void lessonShowsItsTitleAndLeavingRecordsItsTime() throws Exception {
		Intent page = JobRun.studyPage("03", "01");
		assertEquals(EduContView30.class.getName(), page.getComponent().getClassName());
		// Opening a page reports SET_LDATE before any screen is shown; leaving adds SET_TIME.
		assertEquals("SET_LDATE", gubuns());
		EduContView30 screen = JobRun.screen(EduContView30.class, page);
		assertEquals("01-학습 화면 모음", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());

		screen.onHome(null);
		JobRun.confirm(LorralioActivity.mszMessage05);
		JobRun.until(screen::isFinishing);
		assertEquals("SET_LDATE SET_TIME", gubuns());
		// Leaving through Home records page 1 of object 3 as finished.
		assertTrue(kim("S1", "01").finished.contains("3-1"));
	}

	@Test
	public void lessonOpensAfterAnEarlierManifestFailedToLoad() throws Exception {
		LorralioActivity.misXmlLoadOk = false;	// as an earlier lesson whose manifest could not be loaded leaves it
		assertEquals(EduContView30.class.getName(), JobRun.studyPage("03", "01").getComponent().getClassName());
	}

	/** A native login from the saved account: the app's client holds kim's session (mszId and mszGrcode stay as they are). */
	void signIn() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("saved", true).putString("mobileid", "MKIM01")
				.putString("grcode", "G01").commit();
		// mbLogin is cleared so the wait below ends only on this login.
		LorralioActivity.mbLogin = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		JobRun.until(() -> LorralioActivity.mbLogin);
		// Intents started by the login are dropped so the next JobRun.next returns the lesson's.
		shadowOf(app).clearNextStartedActivities();
	}

	@Test
	public void guideOpensFirstFromMainAndLeavingItStartsTheLesson() throws Exception {
		LorralioActivity.mszId = LorralioActivity.mszGrcode = "";	// only the portal's web2app fills them
		signIn();
		Robolectric.buildActivity(Main.class).setup();
		// The arguments are subject, year, sequence, lesson, movie type, player type, status and
		// lesson total.
		JobRun.call(shadowOf(Main.mWebView).getJavascriptInterface("callStudyHome"), "goLesson", "S1", "2026", "1", "04", "streaming", "", "ING", "4");
		Intent guide = JobRun.next();
		assertEquals(GuideHome.class.getName(), guide.getComponent().getClassName());

		GuideHome home = Robolectric.buildActivity(GuideHome.class, guide).setup().get();
		((CheckBox) home.findViewById(R.id.guide_CheckBox)).setChecked(true);
		home.findViewById(R.id.guideClose_Button).performClick();
		assertTrue(app.getSharedPreferences("account", Context.MODE_PRIVATE).getBoolean("checkGuide", false));
		assertEquals(EduContView10.class.getName(), JobRun.next().getComponent().getClassName());
		assertEquals("04", LmsServer.requests("/main/mStudyPopup.crd").get(0).params.get("lesson"));
		assertTrue(LorralioActivity.mszMainStudy);
	}

	@Test
	public void arrowsTurnPagesWithinAndAcrossObjects() throws Exception {
		Intent page = JobRun.studyPage("03", "01");

		// Right from page 3-1 opens page 2 of the same object.
		JobRun.screen(EduContView30.class, page).onRightClick(null);
		Intent next = JobRun.next();
		assertEquals(EduContView31.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("pageNo", 0));

		// Left from page 3-1 crosses back to the last page of object 2, which is page 6 on a V25
		// screen.
		JobRun.screen(EduContView30.class, page).onLeftClick(null);
		Intent back = JobRun.next();
		assertEquals(EduContView25.class.getName(), back.getComponent().getClassName());
		assertEquals(2, back.getIntExtra("objectNo", 0));
		assertEquals(6, back.getIntExtra("pageNo", 0));
		// Each of the five reports comes from an opening (SET_LDATE) or a leaving (SET_TIME), in
		// the order the screens were opened and left.
		assertEquals("SET_LDATE SET_TIME SET_LDATE SET_TIME SET_LDATE", gubuns());
		assertTrue(kim("S1", "01").finished.contains("3-2"));
	}

	/** The page of lesson 03 (one page), once its captcha is passed. */
	Intent lessonThree() throws Exception {
		// The arguments are id, subject, year, lesson, lesson total, object and page.
		JobRun.goLesson("kim", "S1", "2026", "03", "4", "01", "01");
		Robolectric.buildActivity(CaptchaWebView.class, JobRun.next()).setup();
		// The captcha screen lets the lesson through only after the page reports success through
		// this bridge call.
		JobRun.call(shadowOf(CaptchaWebView.mWebView).getJavascriptInterface("callWebView"), "SuccessCaptCha");
		return JobRun.next();
	}

	@Test
	public void lastPageGoesOnToTheNextLesson() throws Exception {
		// Lesson 03 has one page, so Right on it asks whether to go on; the dialog appears
		// asynchronously.
		JobRun.screen(EduContView30.class, lessonThree()).onRightClick(null);
		JobRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		JobRun.confirm(null);	// "lesson 3 done, study lesson 4?" in the language the portal set
		assertEquals(EduContView10.class.getName(), JobRun.next().getComponent().getClassName());
		// Index 1 is the second popup request; index 0 was made when lesson 03 opened.
		assertEquals("04", LmsServer.requests("/main/mStudyPopup.crd").get(1).params.get("lesson"));
		assertEquals(4, LorralioActivity.mnStepCurrent);
	}

	@Test
	public void firstPageGoesBackToThePreviousLesson() throws Exception {
		JobRun.screen(EduContView30.class, lessonThree()).onLeftClick(null);
		JobRun.confirm(null);	// "study lesson 2?"
		// The previous lesson is requested asynchronously, so the test waits for the second popup
		// request.
		JobRun.until(() -> LmsServer.requests("/main/mStudyPopup.crd").size() == 2);
		assertEquals("02", LmsServer.requests("/main/mStudyPopup.crd").get(1).params.get("lesson"));
		assertEquals(2, LorralioActivity.mnStepCurrent);
	}

	@Test
	public void lastPageOfTheLastLessonEndsTheStudy() throws Exception {
		// Page 02 of object 01 in lesson 04 of 4 is the last page of the course, so opening it
		// reports END.
		JobRun.goLesson("kim", "S1", "2026", "04", "4", "01", "02");
		EduContView30 screen = JobRun.screen(EduContView30.class, JobRun.next());
		assertEquals("END", gubuns());

		screen.onRightClick(null);
		JobRun.confirm(LorralioActivity.mszMessage14);
		JobRun.until(screen::isFinishing);
		assertTrue(kim("S1", "04").finished.contains("1-2"));
		assertTrue(LorralioActivity.b_Last_Study);
	}

	@Test
	public void lastPageOfACourseWithAnExamOffersTheExam() throws Exception {
		// Page 1-1 of lesson 01 is marked done beforehand, so lesson 02 of 2 is the last remaining
		// page.
		kim("S2", "01").finished.add("1-1");
		JobRun.goLesson("kim", "S2", "2026", "02", "2", "01", "02");
		EduContView20 screen = JobRun.screen(EduContView20.class, JobRun.next());

		screen.onRightClick();	// Next on the last slide
		JobRun.until(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("최종평가가 존재합니다."));
		AlertDialog exam = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("평가로 이동", exam.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		exam.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the exam first records the time; SET_TIME ends the report list once it is
		// sent.
		JobRun.until(() -> gubuns().endsWith("SET_TIME"));
		assertTrue(kim("S2", "02").finished.contains("1-2"));

		Robolectric.buildActivity(StudyHome.class).setup();	// back on the course page
		// The next StudyHome opens with its page running goExam.
		assertEquals("javascript:goExam()", shadowOf(StudyHome.mWebView).getLastLoadedUrl());
	}

	@Test
	public void chapterListAndGuideOpenFromTheLessonScreen() throws Exception {
		EduContView30 screen = JobRun.screen(EduContView30.class, JobRun.studyPage("03", "01"));

		screen.onGuide(null);
		GuideHome guide = Robolectric.buildActivity(GuideHome.class, shadowOf(app).getNextStartedActivity()).setup().get();
		guide.findViewById(R.id.guideClose_Button).performClick();
		assertTrue(guide.isFinishing());
		// Closing a guide opened from a lesson starts no other screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		screen.onList(null);
		ChapterListPopup list = Robolectric.buildActivity(ChapterListPopup.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView rows = list.findViewById(android.R.id.list);
		// Row 18 of 23 opens object 4, page 2.
		assertEquals(23, rows.getAdapter().getCount());
		assertEquals("퀴즈  2/4", rows.getAdapter().getItem(18));
		rows.performItemClick(null, 18, 18);
		Intent chosen = JobRun.next();
		assertEquals(EduContView41.class.getName(), chosen.getComponent().getClassName());
		assertEquals(4, chosen.getIntExtra("objectNo", 0));
		assertEquals(2, chosen.getIntExtra("pageNo", 0));
	}

	@Test
	public void questionAboutTheLessonIsStoredAndEmptyFieldsAreRefused() throws Exception {
		EduContView30 screen = JobRun.screen(EduContView30.class, JobRun.studyPage("03", "01"));
		screen.onQuestion(null);
		QuestionPopup popup = Robolectric.buildActivity(QuestionPopup.class, shadowOf(app).getNextStartedActivity()).setup().get();
		EditText title = popup.findViewById(R.id.txtTitle), content = popup.findViewById(R.id.txtContent);

		title.setText("진도 질문");
		popup.findViewById(R.id.btnConfirm).performClick();
		assertEquals("내용을 입력해 주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A title of one space counts as empty, so the title message is shown.
		title.setText(" ");
		content.setText("3장 내용이 궁금합니다.");
		popup.findViewById(R.id.btnConfirm).performClick();
		assertEquals("제목을 입력해 주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Questions are keyed by their running number as a string; with none stored, the new one
		// is "1".
		int before = LmsServer.questions.size();

		title.setText("진도 질문");
		popup.findViewById(R.id.btnConfirm).performClick();
		JobRun.confirm("질문을 업로드하시겠습니까?");
		JobRun.until(() -> LmsServer.questions.size() > before);
		JobRun.confirm("질문이 등록되었습니다.");
		LmsServer.Question q = LmsServer.questions.get(String.valueOf(before + 1));
		assertEquals("진도 질문", q.subject);
		assertEquals("3장 내용이 궁금합니다.", q.content);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void legacyProgressCheckMarksTheListItem() throws Exception {
		signIn();
		kim("S1", "01").finished.add("1-1");
		Intent list = new Intent(app, Menu.class).putExtra("jsonItem",
				"{list:[{icon:'bg_list1',title:'01',desc:'',activity:'progressCheck',jsonItem:'S1-2026-1-01-0,goMain'}]}");
		Menu menu = Robolectric.buildActivity(Menu.class, list).setup().get();

		menu.getListAdapter().getView(0, null, menu.getListView()).performClick();
		// Clicking the row asks the server about lesson 01 and returns to MainActivity.
		assertEquals("01", LmsServer.requests("/main/gateCheckProgress.crd").get(0).params.get("lesson"));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));	// the row is marked half a second later
		assertEquals("Y", ((JSONObject) menu.getListAdapter().getItem(0)).getString("progressCheck"));
	}
}
