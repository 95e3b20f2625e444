/*
 * Builds the address of a quiz page's image zip from the jsonItem subFile once the base quiz page
 * is set up, and passes it as "url" to EduPopView2 when the popup button is pressed.
 */
package com.lorralio.kspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 퀴즈/그림: the quiz page of EduContView40 with image slides (a zip of jpg) as sub content, shown in
 * EduPopView2.
 */
public class EduContView42 extends EduContView40 {

	String mszSubFile = "";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		try {
			String subFile = new JSONObject(getIntent().getStringExtra("jsonItem")).getString("subFile");
			// A relative path under mContents1 gets http and the CMS host when bCheck_Cms is set,
			// else the app host; any other relative URL is only joined to subFile.
			if (mszRelativeURL.contains("mContents1")) {
				if (bCheck_Cms)
					mszSubFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + subFile;
				else
					mszSubFile = "http://" + LorralioApplication.host + mszRelativeURL + subFile;
			} else {
				mszSubFile = mszRelativeURL + subFile;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void btnShowPopupClick(View v) {
		Intent intent = new Intent(this, EduPopView2.class);
		intent.putExtra("url", mszSubFile);
		startActivity(intent);
	}
}
