package com.lorralio.kspace;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Study guide. Main and StudyHome open it before a lesson while the account preference
 * "checkGuide" is false; leaving it then starts the lesson (base back key for "guide*" screens).
 * Opened from a lesson screen with "isWidjet" true, it only closes. The check box writes
 * "checkGuide", so the guide is no longer shown before a lesson.
 */
public class GuideHome extends LorralioActivity {

	boolean	isWidjet = false;
	CheckBox	mGuideCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isWidjet = getIntent().getBooleanExtra("isWidjet", false);

		mGuideCheckBox = (CheckBox) findViewById(R.id.guide_CheckBox);

		Button closeButton = (Button) findViewById(R.id.guideClose_Button);
		closeButton.setText(mszButtonClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mGuideCheckBox.isChecked()) {
			SharedPreferences.Editor editor = getSharedPreferences("account", MODE_PRIVATE).edit();
			editor.putBoolean("checkGuide", true);
			editor.commit();
		}

		if (isWidjet) {
			finish();
		}
		else {
			super.onBackPressed();	// 학습 시작 (goLessonStudy)
		}
	}
}
