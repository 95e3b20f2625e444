/*
 * Turns the subFile of the page's jsonItem into a movie address once the base quiz page is built,
 * and hands it to EduPopView1 as "url" when the popup button is pressed.
 */
package com.lorralio.kspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 퀴즈/동영상: the quiz page of EduContView40 with a movie as sub content, played in EduPopView1.
 */
public class EduContView41 extends EduContView40 {

	String mszSubFile = "";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		try {
			String subFile = new JSONObject(getIntent().getStringExtra("jsonItem")).getString("subFile");
			// A CDN movie address replaces subFile, an http address is kept as given, and a bare
			// file name gets the VOD base put in front; on bad JSON the address stays empty.
			if (isCdn_Type) {
				mszSubFile = mszCdn_Movie_Url;
			} else if (subFile.contains("http://")) {
				mszSubFile = subFile;
			} else {
				mszSubFile = mszVodURL + subFile;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void btnShowPopupClick(View v) {
		Intent intent = new Intent(this, EduPopView1.class);
		intent.putExtra("url", mszSubFile);
		startActivity(intent);
	}
}
