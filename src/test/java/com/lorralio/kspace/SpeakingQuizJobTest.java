/*
 * Drives StudyHome's speaking quiz through its callStudyHome bridge and its native Stop and Record
 * buttons. The current subject, year, sequence and lesson are set as static fields, and the id is
 * saved in preferences, before the screen opens; together they make the answer's file name. The
 * order is fixed: hear the question, arm recording, record, stop, play back the recording, then go
 * back one web page and hear the question again. After each bridge call the main looper is idled
 * so the posted player work has run before the asserts.
 */
package com.lorralio.kspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The speaking quiz of StudyHome: hear the question, record an answer, hear the recording. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingQuizJobTest {

	@Test
	public void answerIsRecordedAndPlayedBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("id", "kim").commit();
		// These statics, with the saved id, give the file name S1_2026_1_kim_01.mp4 that the
		// recorder is expected to write.
		LorralioActivity.mszSubject = "S1";
		LorralioActivity.mszYear = "2026";
		LorralioActivity.mszSubjSeq = "1";
		LorralioActivity.mszLesson = "01";
		String question = "http://" + LorralioApplication.host + "/mContents1/S1/01/p5_1.mp3";
		File answer = new File(LorralioActivity.mLorralioFolder + "/tmpVoice/S1_2026_1_kim_01.mp4");
		// Each data source needs its own media info: the question lasts 8000 ms and the answer
		// 5000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(question), new ShadowMediaPlayer.MediaInfo(8000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(answer.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		WebView web = home.findViewById(R.id.wvStudyHome);
		Object bridge = shadowOf(web).getJavascriptInterface("callStudyHome");
		MediaPlayer player = ReflectionHelpers.getField(home, "mPlayer");

		JobRun.call(bridge, "listenQuestion", question);
		JobRun.call(bridge, "recordAnswer");
		shadowOf(Looper.getMainLooper()).idle();
		// After recordAnswer the player still holds the question, so arming recording does not
		// switch its source.
		assertEquals(DataSource.toDataSource(question), shadowOf(player).getDataSource());

		home.findViewById(R.id.btnStopP).performClick();
		home.findViewById(R.id.btnRecordP).performClick();
		MediaRecorder recorder = ReflectionHelpers.getField(home, "mRecorder");
		// The recorder is read only after Record is clicked, and its output path must be the
		// answer file built above.
		assertEquals(answer.getAbsolutePath(), shadowOf(recorder).getOutputPath());
		answer.createNewFile(); // the device's recorder writes the file

		home.findViewById(R.id.btnStopP).performClick();
		// Stopping the recording tells the page to enable its recording and answer buttons.
		assertEquals("javascript:activeMyRecordingBtnAndAnswerBtn()", shadowOf(web).getLastLoadedUrl());

		JobRun.call(bridge, "listenMyRecording");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DataSource.toDataSource(answer.getAbsolutePath()), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());

		// the page goes back one page, where the question is heard again
		String pages = "http://" + LorralioApplication.host + "/main/mlearning/myhome/studyhome/";
		// History is filled with pages 1 to 3, so one step back lands on page 2.
		for (int i = 1; i <= 3; i++)
			shadowOf(web).pushEntryToHistory(pages + "zu_speaking_" + i + ".jsp");
		JobRun.call(bridge, "historyBack");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pages + "zu_speaking_2.jsp", web.getUrl());
		JobRun.call(bridge, "listenQuestion", question);
		shadowOf(Looper.getMainLooper()).idle();
		// The player field is read again rather than reusing player, so the assert checks
		// whichever player the screen holds now.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(home, "mPlayer")).isPlaying());
	}
}
