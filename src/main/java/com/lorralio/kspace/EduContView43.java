/*
 * Builds the address of a quiz page's html sub content from the jsonItem subFile, and opens it in
 * EduPopView3 together with the subject code when the popup button is pressed.
 */
package com.lorralio.kspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 객관식/Html: the quiz page of EduContView40 with an html or template page as sub content, shown in
 * EduPopView3.
 */
public class EduContView43 extends EduContView40 {

	String mszSubFile = "";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		try {
			String subFile = new JSONObject(getIntent().getStringExtra("jsonItem")).getString("subFile");
			// Template pages take a template base, mszTemplateURLSDS when the relative URL already
			// holds http; other pages add http and the CMS or app host under mContents1, else just
			// join the relative URL and subFile.
			if (mszSubFileType.equals("template")) {
				if (!mszRelativeURL.contains("http://"))
					mszSubFile = mszTemplateURL + mszRelativeURL + subFile;
				else
					mszSubFile = mszTemplateURLSDS + mszRelativeURL + subFile;
			} else if (mszRelativeURL.contains("mContents1")) {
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
		Intent intent = new Intent(this, EduPopView3.class);
		intent.putExtra("url", mszSubFile);
		intent.putExtra("subjCode", mszSubjCode);
		startActivity(intent);
	}
}
