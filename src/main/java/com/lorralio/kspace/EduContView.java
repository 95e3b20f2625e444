/*
 * Receives one page through intent extras: its JSON item, subject code and object and page
 * numbers. It picks the file or URL to play, stores the page in the shared Global, and asks the
 * application's Ncg2 listener to start the player. Later, onResume reads the flags the player left
 * in the shared base fields and then moves to another page, goes home or closes.
 */
package com.lorralio.kspace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Entry for downloaded (DRM) movie pages: real_GoEduCountView opens it instead of EduContView10/12/
 * 13/21/31/41. It hands the page to Ncg2MediaPlayerActivity and, when the player closes, acts on the
 * flags the player left (next/previous page, home, crash, end of study).
 */
public class EduContView extends LorralioActivity {
	final String _TAG = "EduContView";

	// 플레이어의 홈 버튼이 이 화면도 닫는다 (onHomeSub)
	public static Activity educontviewActivity;

	String mszSubjCode = "";
	int mnObjNo = 1;
	int mnPageNo = 1;

	private Global mGlobal = Global.getInstance();

	ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		educontviewActivity = this;
		// Marks this screen as open for the shared base class, and onDestroy clears the mark.
		b_eduContView = true;

		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		String szItem = extras.getString("jsonItem");
		mszSubjCode = extras.getString("subjCode");
		mnObjNo = extras.getInt("objectNo");
		// Bundle.getInt gives 0 for a missing number, which replaces the default of 1.
		mnPageNo = extras.getInt("pageNo");

		// This indeterminate, cancelable dialog stays up until onPause or onDestroy dismisses it.
		mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading, true, true);

		try {
			String szMainFile = new JSONObject(szItem).getString("mainFile");

			// 다운로드한 파일이 있으면 로컬 파일, 없으면 스트리밍 주소로 재생
			String szDownFilePath = ((LorralioApplication) getApplication()).mszResDownFolder
					+ "/" + mszSubject + "_" + mszLesson + "_" + szMainFile;
			String szNcgFilePath;
			// The path is chosen in this order: a downloaded local file, then the CDN movie URL,
			// then an absolute mainFile URL, and otherwise mainFile appended to mszVodURL. For
			// example, mainFile "p01.mp4" with mszSubject "S1" and mszLesson "L2" is looked up as
			// <mszResDownFolder>/S1_L2_p01.mp4.
			if (new File(szDownFilePath).exists()) {
				szNcgFilePath = szDownFilePath;
			} else if (isCdn_Type) {
				szNcgFilePath = mszCdn_Movie_Url;
			} else if (szMainFile.contains("http://") || szMainFile.contains("https://")) {
				szNcgFilePath = szMainFile;
			} else {
				szNcgFilePath = mszVodURL + szMainFile;
			}
			Log.i(_TAG, "szNcgFilePath " + szNcgFilePath);

			mGlobal.mNcgFilePath = szNcgFilePath;
			mGlobal.mItem = szItem;
			mGlobal.mSubjCode = mszSubjCode;
			mGlobal.mObjectNo = mnObjNo;
			mGlobal.mPageNo = mnPageNo;

			// The agent is initialized on demand before the player starts.
			if (!Ncg2SdkWrapper.getInstance().getNcgAgent().isInitialized()) {
				((LorralioApplication) getApplication()).initializeNcgAgent();
			}
			((LorralioApplication) getApplication()).mNcg2SdkListener.startPlayerActivity(mGlobal.mNcgFilePath, true);
		} catch (JSONException e) {
			// A jsonItem without mainFile only prints the stack trace, and no player starts.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The player leaves these flags before it finishes; each is cleared before it acts.
		if (b_onRightClick) {
			b_onRightClick = false;
			onRightClickDrm(mnObjNo, mnPageNo);
			// Right and left page moves both finish this screen, but the checks below still run in
			// the same pass.
			finish();
		}
		if (b_onLeftClick) {
			b_onLeftClick = false;
			onLeftClickDrm(mnObjNo, mnPageNo);
			finish();
		}
		if (bOnHome_click) {
			bOnHome_click = false;
			b_onHomeInka = false;
			startActivity(new Intent(this, StudyHome.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}
		// The crash and end-of-study flags only close this screen.
		if (b_inkaCrash || b_Last_Study || b_Frist_Study || b_Mcms_Study) {
			b_inkaCrash = false;
			b_Last_Study = false;
			b_Frist_Study = false;
			b_Mcms_Study = false;
			finish();
		}

		mGlobal.mIsActivityPaused = false;
		mGlobal.reset();
		((LorralioApplication) getApplicationContext()).setCurrentActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		b_eduContView = false;
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		super.onDestroy();
	}
}
