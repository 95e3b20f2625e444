/*
 * Shows a loading dialog, reads a movie's course parameters from the launching Intent, and picks
 * the movie source. The source is the downloaded copy if it exists on disk and the movie URL
 * otherwise. The parameters go into the shared Global singleton, and the application's NCG
 * listener then starts the player activity with that path. Flags inherited from LorralioActivity,
 * set while the player was in front, are handled on resume: each one makes the screen finish, step
 * to the next or previous content, or return to StudyHome. onDestroy cancels the pending handler
 * posts and dismisses the dialog.
 */
package com.lorralio.kspace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

public class EduContViewMcms extends LorralioActivity {
	final String _TAG = "EduContViewMcms";

	Context mMainContext;


	/**
	 * These fields are static, so their values outlive this activity instance and stay until the
	 * next launch overwrites them.
	 */
	private static String szSubj = "";
	private static String szTstep = "";
	private static String szHistorySeq = "";
	private static String szIscompleted = "";
	private static boolean isCompletedMovie = false;
	private static String szPlayHold = "";

	// 기초 뷰정보
	private static String szType = "WebPageView";
	/**
	 * This holds the parsed "msec" extra, not a timer period.
	 */
	private static int szInterval;
	private static int szPlayTime;
	private static int szPercent;
	private static boolean szSeeMsg;
	private static boolean isError = false;

	// 파일명
	final String mszContUriDir = "docs";
	String mszMainFile = "";
	String mszSubFile = "";

	// XML 파싱 키
	final String mszKeyObject = "manifest\\objects\\object";
	final String mszKeyPage = "manifest\\objects\\object\\pages\\page";

	// 기타정보
	String mszSubjCode = "";
	int mnObjNo = 1;
	int mnPageNo = 1;

	int mnVideoDur = 0;
	boolean bThread = false;

	private boolean isProgress = false;

	PowerManager.WakeLock wakeLock = null;
	PowerManager powerManager = null;

	boolean close_bool = true;
	
	boolean bChanged_Seekbar = false;

	private String szItem = "";

	protected Activity m_activity = null;
	protected int m_dialog_id = -1;
	protected String m_item_fileOrUrl = null;
	protected boolean m_bEnableLog = true;
	protected String m_alertMessage = null;

	private String inkaDrmInfo = "";
	
	private Global mGlobal = Global.getInstance();
	
	ProgressDialog mProgressDialog;
	VideoView mVideoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e(_TAG, "onCreate");

		mMainContext = this;
		m_activity = this;

		// This inherited flag marks this screen as open and is cleared again in onDestroy.
		b_eduContView = true;

		if( mProgressDialog == null )
			mProgressDialog = ProgressDialog.show(EduContViewMcms.this, null, mszMsgLoading, true, true);

		// This starts the dismissal poll 200 ms after creation.
		mDrmBufferingHandler.sendEmptyMessageDelayed(0, 200);
		getExtraParameter();
		
	}

	private void getExtraParameter() {
		Bundle extra = getIntent().getExtras();
		szItem = extra == null ? "" : extra.getString("jsonItem");

		if (extra != null) {
			// Extras are known to be non-null here, so each ternary takes its getString branch,
			// and a missing key yields null rather than the fallback shown.
			String szFileUrl = extra == null ? "" : extra
					.getString("movieUrl");
			String szMsec = extra == null ? "" : extra.getString("msec");
			szIscompleted = extra == null ? "" : extra
					.getString("isCompleted");
			szTstep = extra == null ? "" : extra.getString("tstep");
			szSubj = extra == null ? "" : extra.getString("subj");
			szHistorySeq = extra == null ? "" : extra
					.getString("historySeq");
			szPlayHold = extra == null ? "" : extra
					.getString("playHold");
			// Because of this, a missing "type" leaves szType null instead of "WebPageView".
			szType = extra == null ? "WebPageView" : extra
					.getString("type");

			// A missing or empty msec gives 0; any other value must be a decimal integer string, as
			// parseInt throws on non-numeric text and this call sits outside the try below.
			szMsec = szMsec == null ? "" : szMsec;
			szInterval = szMsec.equals("") ? 0 : Integer.parseInt(szMsec);
			
			/* 동일한 파일명을 로컬경로에 저장하지 않기 위해 과목코드를 붙인 파일명을 경로에 저장
			 * ex( ES001.ncg ) => 과목코드_01_ES001.ncg
			 */
			String[] sz_PartFileName = szFileUrl.split("/");
			String sz_LocalFileName = sz_PartFileName[sz_PartFileName.length - 1];
			
			sz_LocalFileName = szSubj + "_01_" + sz_LocalFileName;
			Log.e(_TAG, "szLocalFileName " + sz_LocalFileName);
			
			LorralioApplication app = (LorralioApplication) this.getApplication();

			final String sz_DownFilePath = app.mszResDownFolder + "/" + sz_LocalFileName;
			
			// 로컬 파일이 없으면 기본 파일 경로를 사용
			File file = new File(sz_DownFilePath);
			// When the downloaded copy is absent, the player streams the movie URL instead.
			String szNcgFilePath = !file.exists() ? szFileUrl : sz_DownFilePath;
			
			// The shared Global must be filled before startPlayerActivityIfPossible, which reads
			// mNcgFilePath from it. Any exception here is logged and reported with a message, and
			// the screen stays open without a player.
			try {
				mGlobal.mNcgFilePath = szNcgFilePath;
				// mszSubjCode, mnObjNo and mnPageNo still hold their field initial values here
				// ("", 1 and 1), as this class never reassigns them.
				mGlobal.mSubjCode = mszSubjCode;
				mGlobal.mObjectNo = mnObjNo;
				mGlobal.mPageNo = mnPageNo;
				mGlobal.mItem = szItem;
				mGlobal.msec = szMsec;
				mGlobal.isCompleted = szIscompleted;
				mGlobal.tstep = szTstep;
				mGlobal.subj = szSubj;
				mGlobal.historySeq = szHistorySeq;
				mGlobal.playHold = szPlayHold;
				mGlobal.type = szType;
				
				startPlayerActivityIfPossible();
				
			} catch (Exception e) {
				Log.e(_TAG, "startPlayerActivityIfPossible failed", e);
				if( mProgressDialog != null ) {
					mProgressDialog.dismiss();
					isProgress = false;
				}
				Toast.makeText(EduContViewMcms.this, mszMessage12, Toast.LENGTH_LONG)
						.show();
			}

		} else {
			Toast.makeText(EduContViewMcms.this, "과정정보가 없습니다.", Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}

	/**
	 * While the dialog, the video view, bThread and isProgress all hold, this polls every 200 ms
	 * and dismisses the dialog once the video reports playing. Once any of these conditions fails,
	 * it stops re-posting.
	 */
	Handler mBufferingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if( mProgressDialog == null || mVideoView == null || !bThread || !isProgress)
				return;
			if (mVideoView.isPlaying()) {
				 if( mProgressDialog != null )
					 mProgressDialog.dismiss();
				 isProgress = false;
			}
			mBufferingHandler.sendEmptyMessageDelayed(0, 200);
		}
	};

	/**
	 * If the dialog exists and isProgress is true, the first run dismisses the dialog, clears
	 * isProgress and re-posts. The next run then sees isProgress false and returns without
	 * re-posting, so the loop does at most one dismissal.
	 */
	Handler mDrmBufferingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if( mProgressDialog == null || !isProgress )
				return;
			
			if (mProgressDialog != null || isProgress) {
				Log.i(_TAG, "==================[Dismiss] ");
				mProgressDialog.dismiss();
				isProgress = false;
			}
			mDrmBufferingHandler.sendEmptyMessageDelayed(0, 200);
		}
	};

	@Override
	public void onDestroy() {
		Log.e(_TAG, "EduContviewMcms OnDestroy And b_eduContView " + b_eduContView );
		b_eduContView = false;
		if( mDrmBufferingHandler != null )
			mDrmBufferingHandler.removeCallbacksAndMessages(null);
		if( mBufferingHandler != null )
			mBufferingHandler.removeCallbacksAndMessages(null);
		
		if( mProgressDialog != null) {
			mProgressDialog.dismiss();
			isProgress = false;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		Log.i(getLocalClassName(), "onResume ");
		super.onResume();

		if( mProgressDialog != null )
			if( mDrmBufferingHandler != null )
				mDrmBufferingHandler.removeCallbacks(null);
		

		// Each flag is cleared before it is acted on, so a later resume does not repeat the
		// action. Several flags can be handled in the same resume.
		if (b_onRightClick) {
			Log.i(_TAG, "EduContview OnResume b_onRightClick !");
			b_onRightClick = false;
			this.onRightClickDrm(mnObjNo, mnPageNo);
			finish();
		}
		if (b_onLeftClick) {
			Log.i(_TAG, "EduContview OnResume b_onLeftClick !");
			b_onLeftClick = false;
			this.onLeftClickDrm(mnObjNo, mnPageNo);
			finish();
		}
		if (bOnHome_click) {
			Log.i(_TAG, "EduContview OnResume bOneHomeInka !");
			bOnHome_click = false;
			b_onHomeInka = false;
			if( mProgressDialog != null ) {
				Log.i(_TAG, "==================[Dismiss] ");
				mProgressDialog.dismiss();
				isProgress = false;
			}

			// If StudyHome is already in the task, CLEAR_TOP finishes the activities above it, and
			// SINGLE_TOP delivers this Intent to the existing instance instead of creating a new
			// one.
			Intent home = new Intent(this, StudyHome.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(home);
		}

		if (b_inkaCrash) {
			Log.i(_TAG, "EduContview OnResume b_inkaCrash ! ");
			if( mProgressDialog != null ) {
				Log.i(_TAG, "==================[Dismiss] ");
				mProgressDialog.dismiss();
				isProgress = false;
			}
			b_inkaCrash = false;
			finish();
		}
		if (b_Last_Study) {
			if( mProgressDialog != null ) {
				Log.i(_TAG, "==================[Dismiss] b_Last_Study ");
				mProgressDialog.dismiss();
				isProgress = false;
			}
			b_Last_Study = false;
			finish();
		}

		if (b_Frist_Study) {
			if( mProgressDialog != null ) {
				Log.i(_TAG, "==================[Dismiss] b_Frist_Study");
				mProgressDialog.dismiss();
				isProgress = false;
			}
			b_Frist_Study = false;
			finish();
		}

		if (b_Mcms_Study) {
			if( mProgressDialog != null ) {
				Log.i(_TAG, "==================[Dismiss] b_Mcms_Study");
				mProgressDialog.dismiss();
				isProgress = false;
			}
			b_Mcms_Study = false;
			finish();
		}

		// This runs after the flag checks on every resume, even when finish() has just been
		// called. It also records this activity as the application's current one.
		mGlobal.mIsActivityPaused = false;
		mGlobal.reset();
		LorralioApplication app = (LorralioApplication) this
				.getApplicationContext();
		app.setCurrentActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * The NCG agent is initialized on demand before use. This method needs mGlobal.mNcgFilePath to
	 * be set first, which getExtraParameter does just before calling it.
	 */
	void startPlayerActivityIfPossible() {
		if (!Ncg2SdkWrapper.getInstance().getNcgAgent().isInitialized()) {
			LorralioApplication app = (LorralioApplication) getApplication();
			app.initializeNcgAgent();
		}

		LorralioApplication app = (LorralioApplication) this.getApplicationContext();
		app.mNcg2SdkListener.startPlayerActivity(mGlobal.mNcgFilePath, true);
	}
}
