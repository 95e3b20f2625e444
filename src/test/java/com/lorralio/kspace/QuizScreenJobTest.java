/*
 * Runs the quiz screens under Robolectric by invoking the WebView's JavaScript bridge objects
 * directly, as the page's script would, then checks what the screen loads, uploads and starts
 * next. Each test begins with JobRun.begin and external storage mounted. The first test walks one
 * ordered flow: record, write the recorded bytes by hand, submit the answer, send it, then move
 * on; it also checks a V30 page's question audio. The second test checks moveQuiz on its own.
 * Audio sources are registered with ShadowMediaPlayer before a page plays them, so the shadow
 * player can prepare that source.
 */
package com.lorralio.kspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import lms.LmsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QuizScreenJobTest {

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		// Storage is reported as mounted because the recording is written under mLorralioFolder
		// later in the test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Plays the quiz page: calls the bridge method the page calls. */
	static void page(Object bridge, String method, String... args) throws Exception {
		// The method is matched by name and argument count only, so every argument is passed as a
		// String; with overloads of equal arity, the first match in getMethods order is called.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				// setAccessible skips reflection's access checks, which apply when the bridge's
				// class itself is not public even though its methods are.
				m.setAccessible(true);
				m.invoke(bridge, (Object[]) args);
				// Work the bridge method posts to the main thread runs here, so callers can assert
				// right after page returns.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The exception is thrown only when no public method has both that name and that number of
		// parameters.
		throw new NoSuchMethodException(method);
	}

	/** A quiz page: its URL, a recorded answer uploaded to the server, and the page's own move to the next page. */
	@Test
	public void quizPageUploadsTheRecordingAndMovesOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// The saved id becomes part of the recording's file name, which is why it is written
		// before the screen opens.
		app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("id", "kim").commit();
		EduContView40 v = JobRun.screen(EduContView40.class, JobRun.studyPage("04", "01"));
		WebView web = v.findViewById(R.id.wvEduHTML);
		// Page 04/01 opens the quiz viewer with the main file p4_1.html, object 4 and page 1 as
		// query parameters.
		assertEquals("http://www.learnsite.example/main/mobileapp/myhome/quiz/zu_quizView.jsp?p_mainfile=/mContents1/S1/01/p4_1.html&p_oid=4&p_page=1",
				shadowOf(web).getLastLoadedUrl());
		Object quiz = shadowOf(web).getJavascriptInterface("callStudyQuiz");

		page(quiz, "recordAnswer");
		// Recording starts only after the page has called recordAnswer; the looper is idled before
		// Stop so the posted start has run.
		v.onRecordClick(null);
		shadowOf(Looper.getMainLooper()).idle();
		v.onStopClick(null);
		assertEquals("javascript:activeMyRecordingBtnAndAnswerBtn()", shadowOf(web).getLastLoadedUrl());
		// The device's recorder has written the answer.
		Files.write(new File(LorralioActivity.mLorralioFolder + "/tmpVoice/S1_2026_1_kim_01.mp4").toPath(), new byte[] {1, 2, 3});
		// The first two arguments come back to the server as the upload's startDate; the third
		// comes back as its name parameter.
		page(quiz, "correctRecordAnswer", "20260301", "20260331", "answer1");
		v.onSendClick(null);
		// The upload runs off the main thread, so the test polls until the server has received it.
		JobRun.until(() -> !LmsServer.uploads.isEmpty());
		LmsServer.Request upload = LmsServer.requests("/fileup_server.jsp").get(0);
		assertEquals("upload.learnsite.example", upload.host);
		assertEquals("S1_01", upload.params.get("xCode"));
		assertEquals("20260301", upload.params.get("startDate"));
		assertEquals("answer1", upload.params.get("name"));
		assertArrayEquals(new byte[] {1, 2, 3}, upload.files.get("attach_file"));

		// The native arrow does not change pages itself; it asks the page to run moveNextQuiz, and
		// the next screen starts only when the page calls onRightClick back through the bridge.
		v.onRightClick((View) null);
		assertEquals("javascript:moveNextQuiz()", shadowOf(web).getLastLoadedUrl());
		page(quiz, "onRightClick");
		assertEquals(EduContView41.class.getName(), JobRun.next().getComponent().getClassName());

		// A V30 quiz page plays its question's audio from the folder its main file names.
		EduContView30 v30 = JobRun.screen(EduContView30.class, JobRun.studyPage("03", "01"));
		// The expected source is the page's main-file path, a slash, and the name the page passes
		// to listenQuestion.
		String question = "http://www.learnsite.example/mContents1/S1/01/p3_1.html/q1.mp3";
		// 3000 is the clip's duration in milliseconds and 0 its preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(question), new ShadowMediaPlayer.MediaInfo(3000, 0));
		page(shadowOf((WebView) v30.findViewById(R.id.wvEduHTML)).getJavascriptInterface("callStudyQuiz"), "listenQuestion", "q1.mp3");
		MediaPlayer player = ReflectionHelpers.getField(v30, "mPlayer");
		assertEquals(DataSource.toDataSource(question), shadowOf(player).getDataSource());
	}

	/** The quiz page's moveQuiz moves on to the lesson's next page. */
	@Test
	public void quizPageMovesOnByMoveQuiz() throws Exception {
		EduContView40 v = JobRun.screen(EduContView40.class, JobRun.studyPage("04", "01"));
		page(shadowOf((WebView) v.findViewById(R.id.wvEduHTML)).getJavascriptInterface("callStudyQuiz"), "moveQuiz");
		assertEquals(EduContView41.class.getName(), JobRun.next().getComponent().getClassName());
	}
}
