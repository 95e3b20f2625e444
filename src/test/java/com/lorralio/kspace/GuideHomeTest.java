package com.lorralio.kspace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GuideHomeTest {

	@Test
	public void guideFromLessonScreenSavesCheckGuideAndOnlyCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideHome.class).putExtra("isWidjet", true);
		GuideHome guide = Robolectric.buildActivity(GuideHome.class, intent).setup().get();

		((CheckBox) guide.findViewById(R.id.guide_CheckBox)).setChecked(true);
		guide.findViewById(R.id.guideClose_Button).performClick();

		assertTrue(guide.getSharedPreferences("account", 0).getBoolean("checkGuide", false));
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void leavingGuideBeforeLessonStartsTheLesson() {
		LorralioActivity.nChecked_App = 0;
		LorralioActivity.mszSubject = "S1";
		LorralioActivity.mszLesson = "01";
		LorralioActivity.mszLessonJsonUrl = "";
		ShadowPausedAsyncTask.overrideExecutor(task -> { });	// the lesson request itself is not sent here
		GuideHome guide = Robolectric.buildActivity(GuideHome.class).setup().get();

		guide.findViewById(R.id.guideClose_Button).performClick();

		assertTrue(LorralioActivity.mszLessonJsonUrl.startsWith("/main/mStudyPopup.crd?subj=S1&"));
		assertFalse(guide.getSharedPreferences("account", 0).getBoolean("checkGuide", false));
	}
}
