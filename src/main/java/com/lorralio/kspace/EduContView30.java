/*
 * Shows one lesson page in a WebView and gives that page a JavaScript bridge that drives a native
 * voice panel: recording, playing back the learner's own take, streaming question and answer
 * audio, and uploading the take. onCreate reads the intent extras and builds the page URL from the
 * JSON item and inherited URL fields. It then binds either the landscape or the portrait copy of
 * the bottom panel and calls doEduHtmlView to load the page. Bridge calls are posted to the main
 * thread and change the shared state (RECODING_STATE, PLAYING_STATE, STATE_USER_INTERFACE,
 * mbRecordUI). procRecord and procAudio move the recorder and player and repaint the buttons to
 * match. Three handlers tick in the background: the recording seconds, the playback position, and
 * the Goyong countdown that forces a move to the next page when it reaches zero.
 */
package com.lorralio.kspace;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.common.FileUtils;
import com.lorralio.common.GetXmlParserMap;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on many fields and helpers of LorralioActivity, such as the URL parts, the parsed
 * manifest map, the page lookups and the dialog strings, so most of the state read here is set
 * before onCreate runs.
 */
public class EduContView30 extends LorralioActivity {
	final String _TAG = "EduContView30";

	// 고용보험 학습 제한 남은 시간(ms)
	static int mLimitGoyongTime;

	/**
	 * Holds this activity as a Context so that anonymous listeners and handlers can show toasts
	 * without qualifying the outer class.
	 */
	Context mMainContext;
	public GestureDetector mGestureDetector; // 제스쳐 변수

	private WebView mWebView;// 페이지를 출력하기위한 WebView

	/**
	 * mtvPageTotal and mtvPageNow are set once from getCurrentPageNo. mtvTimeTotal and mtvTimeRun
	 * are rebound to the landscape or portrait copy whenever the panel is rebound.
	 */
	private TextView mtvPageTotal, mtvPageNow, mtvTimeTotal, mtvTimeRun;

	// 좌우측 텍스트 [이전]/[다음]
	private TextView mArrow_Previous_Text, mArrow_Next_Text;

	/**
	 * True while the loading dialog is up. onReceivedError dismisses the dialog only when this is
	 * set, and onPageFinished clears it.
	 */
	private boolean isProgress = true;
	/**
	 * The fully built URL that doEduHtmlView loads. It stays empty if the JSON item fails to
	 * parse.
	 */
	String mszMainFile = "";

	// 처리되는 프로세스 메세지를 보여주는 다이얼로그
	ProgressDialog mProgressDialog;

	// 모니터를 보여주고 가려주고하는 뷰들
	LinearLayout contViewPage;
	LinearLayout rightMenu;
	/**
	 * bottom always points at flBottomL or flBottomP, whichever matches the current orientation.
	 * onCreate, onConfigurationChanged and nextQuiz reassign it, so code that shows or hides the
	 * panel must go through bottom and not the two frames directly.
	 */
	FrameLayout top, bottom, flBottomL, flBottomP, arrow;
	ImageButton btnWidjet;
	ImageButton btnViewModeSwap;
	private SeekBar mSeekBar;

	boolean recording = false;
	private MediaRecorder mRecorder;
	boolean isStop = false;

	/**
	 * These defaults are overwritten from the intent extras in onCreate. mnObjNo and mnPageNo are
	 * the position that the arrow handlers step from.
	 */
	String mszSubjCode = "";
	int mnObjNo = 1;
	int mnPageNo = 1;

	/**
	 * Recorder state machine: procRecord moves IDLE to RECORDING when recording starts, and
	 * RECORDING back to IDLE when it stops. nextQuiz also returns it to IDLE.
	 */
	final int STATE_IDLE_REC = 0;
	final int STATE_RECORDING = 1;
	int RECODING_STATE = STATE_IDLE_REC;

	/**
	 * Player state machine, changed only through procAudio. onConfigurationChanged reads it to
	 * repaint the buttons after rotation.
	 */
	final int STATE_PLAY_STOP = 0;
	final int STATE_PLAY_ING = 1;
	final int STATE_PLAY_PAUSE = 2;
	int PLAYING_STATE = STATE_PLAY_STOP;

	// 0:문제 듣기. 1:정답 듣기. 2:내 녹음 듣기.
	int STATE_USER_INTERFACE = 0;

	/**
	 * btnSend is null-checked at every use, so the send-button steps are skipped while it has no
	 * view.
	 */
	ImageButton btnRecord, btnPlay, btnStop, btnSend;
	/**
	 * A single player is reused for the learner's file and for remote audio by calling reset
	 * before each new source. It is released only in onDestroy.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();

	/**
	 * mnRecTime counts whole seconds of the current take. mnAudioDur and mnAudioDurNow are in
	 * milliseconds and feed the seek bar's max and progress. mnAudioDurNow is reapplied to the
	 * rebound seek bar on rotation.
	 */
	int mnRecTime = 0, mnAudioDur = 100, mnAudioDurNow = 0;

	/**
	 * Set once a take has been stopped and saved, and cleared when a new take starts. It decides
	 * whether play and the seek bar are enabled.
	 */
	boolean mbIsRec = false;

	/**
	 * The formatted length of the loaded audio, kept so rotation can refill the new total-time
	 * view.
	 */
	String mszTotalTime = "00:00";

	/**
	 * Scratch folder for recordings. onCreate deletes and recreates it, and onDestroy deletes it.
	 */
	private final String mszVoiceDir = mLorralioFolder + "/tmpVoice";
	private final File mflVoiceDir = new File(mszVoiceDir);

	/**
	 * initRecorder replaces this name with subject, year, sequence, login ID and lesson joined by
	 * underscores plus ".mp4". Until then, play and send look for this initial name in the freshly
	 * recreated folder and show the "record first" toast.
	 */
	private String mszVoiceFileName = "1.3gp";

	/**
	 * Gates the 200 ms playback poll in mHandler. Setting it false makes the next tick stop
	 * rescheduling itself.
	 */
	private boolean bThread = true;

	// 학습자의 음성을 보여줄꺼냐?
	private boolean mbRecordUI = false;

	// 화면이 터치되었느냐?
	boolean misTouch = false;

	/**
	 * The raw mainFile value from the JSON item. The listen methods strip ".xml" from it to get
	 * the folder that holds the question and answer audio.
	 */
	String mszMainFileValue = "";

	/**
	 * True only between mRecorder.start and stop. onCloseRecUI will not close the panel while it
	 * is set, and onDestroy stops the recorder only when it is set, so a recorder that was already
	 * released is not stopped twice.
	 */
	boolean misRecoderPlay = false;
	
	/**
	 * Once true, the Goyong countdown stops rescheduling. It is set before every page move and in
	 * onDestroy, so the old page's timer cannot fire after leaving.
	 */
	boolean goyongHandler = false;

	// 진행 제어 중에는 다음 페이지 이동을 막음
	private boolean isEnableRightButton = true;

	/**
	 * Bridge methods arrive on a WebView background thread, so they post their view work to this
	 * main-thread handler.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Handles only the two toolbar buttons that onCreate registers with this listener. Any other
	 * id falls through and does nothing.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_guide: // 도움말버튼
			onGuideSub(v);
			break;
		case R.id.btn_downloadMgr: // 다운로드버튼
			onDownloadSub(v);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Stops the playback poll before the player is released, so a pending tick cannot query a
		// released player.
		bThread = false;
		
		//고용보험 타이머때문에 이거 필요함
		goyongHandler = true;
		// Drops any queued countdown message so the time-limit dialog cannot open on a destroyed
		// activity.
		mGoyongTimerHandler.removeCallbacksAndMessages(null);
		
		if (mPlayer != null) {
			PLAYING_STATE = STATE_PLAY_STOP;
			// Stops only while playing, then releases in every case. The player is not usable
			// afterwards.
			if (mPlayer.isPlaying())
				mPlayer.stop();
			mPlayer.release();
		}
		if (mRecorder != null) {
			RECODING_STATE = STATE_IDLE_REC;
			// Stops the recorder only if a take is in progress. After a normal stop mRecorder is
			// still non-null but already released.
			if (misRecoderPlay) {
				misRecoderPlay = false;
				mRecorder.stop();
				mRecorder.release();
			}
		}

		if (mflVoiceDir.exists())
			FileUtils.deleteDir(mflVoiceDir);

		// The WebView is destroyed and nulled before super.onDestroy. onResume and onPause
		// dereference it, so they must not run after this point.
		mWebView.destroy();
		mWebView = null;

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Reloads the page on each resume because onPause tears down the page's controller and its
		// audio through JavaScript. The reload rebuilds them.
		mWebView.reload();
		mWebView.onResume();
		mWebView.resumeTimers();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Asks the page to destroy its controller and unload its audio library so that page sound
		// stops while the activity is hidden.
		mWebView.loadUrl("javascript:controller.destroy(true); Howler.unload();");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMainContext = this;
		// Forces the window to fill the screen in both directions before the views are looked up.
		Window window = getWindow();
		window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;

		// 해당 패키지에서는 화면 캡처를 막음.
		if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())) {
			window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		// Only these two buttons use the activity as their click listener. They are routed in
		// onClick.
		findViewById(R.id.btn_guide).setOnClickListener(this);
		findViewById(R.id.btn_downloadMgr).setOnClickListener(this);

		/******************************************
		 * 녹음파일이 있는 디렉토리가 있으면 이전 디렉토리를 삭제함.
		 ******************************************/
		if (mflVoiceDir.exists())
			FileUtils.deleteDir(mflVoiceDir);
		FileUtils.makeDir(mflVoiceDir);

		/******************************************
		 * 고용모드일때만 수행
		 ******************************************/
		if (mszIsGoyong.equals("Y")&&mszStatus.equals("ING")) {	
			Log.e(_TAG,"mszIsGoyong is " + mszIsGoyong);
		    Log.e(_TAG,"mszIsGoyongControlTime is " + mszIsGoyongControlTime);
		    Log.e(_TAG,"mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);    	

			mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
		}

		/******************************************
		 * 학습자 음성 클릭 버튼 변수 정의
		 ******************************************/

		flBottomL = (FrameLayout) findViewById(R.id.bottom_L);
		flBottomP = (FrameLayout) findViewById(R.id.bottom_P);

		btnWidjet = (ImageButton) findViewById(R.id.btn_widjet);
		// Marks a touch that began on the widget button. Returning false lets the button still
		// handle the touch, while the tap detector sees the flag and does not treat the tap as a
		// screen toggle.
		btnWidjet.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchExceptAreaFlag = true;
				}
				return false;
			}
		});

		// rightMenu 위치 자동 변경을 위한 우측 항목 정의 부분.
		rightMenu = (LinearLayout) findViewById(R.id.rightMenu);
		top = (FrameLayout) findViewById(R.id.top);
		arrow = (FrameLayout) findViewById(R.id.arrow);

		/******************************************
		 * 하단 페이지 정보 표시 및 Webview
		 ******************************************/
		contViewPage = (LinearLayout) findViewById(R.id.contViewPage);
		// The page counter row and the interaction button are hidden on this screen.
		contViewPage.setVisibility(View.GONE);

		ImageButton btnInteraction = (ImageButton) findViewById(R.id.btn_question);
		btnInteraction.setVisibility(View.GONE);

		if (b_kodLesson)
			((ImageButton) findViewById(R.id.btn_widjet))
					.setVisibility(View.GONE);

		// mbToolbarShow is set true by the arrow handlers before they navigate, so the next page
		// opens with the toolbar showing. Otherwise it opens in indicator mode.
		if (mbToolbarShow)
			doVisibeToolbar();
		else
			doVisibeIndicator();

		mtvPageTotal = ((TextView) findViewById(R.id.tvPageTotal));
		mtvPageNow = ((TextView) findViewById(R.id.tvPageNow));

		mWebView = ((WebView) findViewById(R.id.wvEduHTML));
		mtvTitle = (TextView) findViewById(R.id.txtTitle);// 왼쪽 목차 전체 제목
		mtvIndiTitle = (TextView) findViewById(R.id.txtIndicatorTitle);// 왼쪽 목차 중
																		// 학습 제목
		mtvIndiObject = (TextView) findViewById(R.id.txtIndicatorObject);// 왼쪽 목차
																			// 중
																			// 학습
																			// 유형
																			// /
																			// 하단
																			// 세부
																			// 항목
																			// 제목

		// 좌우측 텍스트 [이전]/[다음]
		mArrow_Previous_Text = (TextView) findViewById(R.id.arrowframe_preview_text);
		mArrow_Next_Text = (TextView) findViewById(R.id.arrowframe_next_text);
		mArrow_Previous_Text.setText(mszButtonPrevious);
		mArrow_Next_Text.setText(mszButtonNext);

		// 탭 제스쳐 (메뉴/툴바 표시 전환)
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// A tap that started on the widget button is swallowed. The flag is
						// cleared only when showRightMenu is set, otherwise it stays set for the
						// next tap. Any other tap hides the right menu if it is open, or else
						// toggles the toolbar.
						if (touchExceptAreaFlag) {
							if (showRightMenu)
								touchExceptAreaFlag = false;
						} else {
							if (rightMenu.getVisibility() == View.VISIBLE)
								onHideWidjet(null);
							else
								doVisibilityUI();
						}

						return super.onSingleTapConfirmed(e);
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {

						return super.onDoubleTap(e);
					}
				});
		Bundle bundle = getIntent().getExtras();
		String szItem = "";
		if (bundle != null) {
			szItem = bundle.getString("jsonItem");
		}

		if (bundle != null) {
			mszSubjCode = bundle.getString("subjCode");
			mnObjNo = bundle.getInt("objectNo");
			mnPageNo = bundle.getInt("pageNo");
			// getCurrentPageNo returns the total page count in slot 0 and the current page number
			// in slot 1. They fill the two counter views.
			int[] result = getCurrentPageNo(mnObjNo, mnPageNo);
			mtvPageTotal.setText("" + result[0]);
			mtvPageNow.setText("" + result[1]);
		} else {
			// finish does not end onCreate. The rest of it still runs with an empty JSON item,
			// whose parse throws and is caught below, leaving mszMainFile empty.
			Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			this.finish();
		}

		JSONObject jObject;
		try {
			jObject = new JSONObject(szItem);
			mszMainFile = mszMainFileValue = jObject.getString("mainFile");

			if (mszMainFileType.equals("template")) { 
				 if(!mszRelativeURL.contains("http://")){
					 mszMainFile = mszTemplateURL + mszRelativeURL + mszMainFile; 
				 } else {
					 mszMainFile = mszTemplateURLSDS + mszRelativeURL + mszMainFile;
				 }
			} else {
				if(mszRelativeURL.contains("mContents1")) { //동영상요청과목일경우.. 유형애 상관없이 다경로로 함.
					
					if(bCheck_Cms) mszMainFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL+ mszMainFile;
					else mszMainFile = "http://" + LorralioApplication.host + mszRelativeURL+ mszMainFile;
				}else{					
					mszMainFile = mszRelativeURL + mszMainFile;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		// The object index is mnObjectCurrent − 1 because the manifest lookup is zero-based, while
		// the object counter starts at 1.
		mszObjectName = GetXmlParserMap.getXmlInfoKeyTextValue(
				mHashMap, "manifest\\objects\\object\\objectName",
				mnObjectCurrent - 1);
		mszTitle = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap,
				"manifest\\lessonName", 0);
		
		// Unless nChecked_App is 1, the object and lesson list is fetched 500 ms later through a
		// one-shot handler message.
		if (nChecked_App != 1) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					new JsonAsyncTask_ObjectLessonList().execute();
				}
			}.sendEmptyMessageDelayed(0, 500);
		}

		// Title Name Length Setting
		if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager()
				.getDefaultDisplay().getHeight()) {
			String sTemp = mszTitle;
			if (sTemp.length() > 20)
				sTemp = sTemp.substring(0, 20) + "...";
			mtvTitle.setText(sTemp);
			mtvIndiTitle.setText(sTemp);

			sTemp = mszObjectName;
			if (sTemp.length() > 8)
				sTemp = sTemp.substring(0, 8) + "...";
			mtvIndiObject.setText(sTemp);
		} else {
			String sTemp = mszTitle;
			if (sTemp.length() > 6)
				sTemp = sTemp.substring(0, 6) + "...";
			mtvTitle.setText(sTemp);
			mtvIndiTitle.setText(sTemp);

			sTemp = mszObjectName;
			if (sTemp.length() > 4)
				sTemp = sTemp.substring(0, 4) + "...";
			mtvIndiObject.setText(sTemp);
		}

		/******************************************
		 * 학습자 음성 클릭 버튼 변수 정의
		 ******************************************/

		if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager()
				.getDefaultDisplay().getHeight()) {
			bottom = flBottomL;

			btnRecord = (ImageButton) findViewById(R.id.btnRecordL);
			btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
			btnRecord.setEnabled(true);

			btnPlay = (ImageButton) findViewById(R.id.btnPlayL);
			btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
			btnPlay.setEnabled(false);

			btnStop = (ImageButton) findViewById(R.id.btnStopL);
			btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
			btnStop.setEnabled(false);

			mtvTimeTotal = (TextView) findViewById(R.id.totalTimeL);
			mtvTimeRun = (TextView) findViewById(R.id.currentTimeL);

			mSeekBar = (SeekBar) findViewById(R.id.seekBarL);
			mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
			mSeekBar.setEnabled(false);

			btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwapL);
			btnViewModeSwap.setVisibility(View.GONE);
		} else {
			bottom = flBottomP;

			btnRecord = (ImageButton) findViewById(R.id.btnRecordP);
			btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
			btnRecord.setEnabled(true);

			btnPlay = (ImageButton) findViewById(R.id.btnPlayP);
			btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
			btnPlay.setEnabled(false);

			btnStop = (ImageButton) findViewById(R.id.btnStopP);
			btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
			btnStop.setEnabled(false);

			mtvTimeTotal = (TextView) findViewById(R.id.totalTimeP);
			mtvTimeRun = (TextView) findViewById(R.id.currentTimeP);

			mSeekBar = (SeekBar) findViewById(R.id.seekBarP);
			mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
			mSeekBar.setEnabled(false);

			btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwapP);
			btnViewModeSwap.setVisibility(View.GONE);
		}

		// Runs last so every view field is bound before the page can call the bridge.
		doEduHtmlView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String sTemp = "";

		// Rebinds every panel field to the views for the new orientation and repaints them from
		// the saved state. Both frames are hidden first, and the chosen one is shown again only
		// when mbRecordUI says the panel was open.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			sTemp = mszTitle;
			if (sTemp.length() > 6)
				sTemp = sTemp.substring(0, 6) + "...";
			mtvTitle.setText(sTemp);
			mtvIndiTitle.setText(sTemp);

			flBottomL.setVisibility(View.GONE);
			flBottomP.setVisibility(View.GONE);
			bottom = flBottomP;
			if (mbRecordUI)
				bottom.setVisibility(View.VISIBLE);

			btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwapP);
			btnViewModeSwap.setVisibility(View.GONE);

			btnRecord = (ImageButton) findViewById(R.id.btnRecordP);
			btnPlay = (ImageButton) findViewById(R.id.btnPlayP);
			btnStop = (ImageButton) findViewById(R.id.btnStopP);
			mSeekBar = (SeekBar) findViewById(R.id.seekBarP);
			mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
			if (mbIsRec)
				mSeekBar.setEnabled(true);
			else
				mSeekBar.setEnabled(false);
			mtvTimeTotal = (TextView) findViewById(R.id.totalTimeP);
			mtvTimeRun = (TextView) findViewById(R.id.currentTimeP);

			if (mbIsRec) {
				mSeekBar.setEnabled(true);
				mSeekBar.setProgress(mnAudioDurNow);
				mtvTimeTotal.setText(mszTotalTime);
			} else
				mSeekBar.setEnabled(false);

			// Button table: no take and idle means record only; recording means stop only; playing
			// means pause and stop; stopped with a take means record and play; paused means play
			// and stop with record disabled. RECORDING is tested before the take-based rows
			// because mbIsRec is false during a take.
			if (mbIsRec == false && RECODING_STATE == STATE_IDLE_REC) {
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(true);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
				btnPlay.setEnabled(false);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
				btnStop.setEnabled(false);
			} else if (RECODING_STATE == STATE_RECORDING) {
				// 레코딩을 시작하면 재생 및 일시정지 버튼이 비활성화.
				btnRecord
						.setBackgroundResource(R.drawable.btn_recording_start);
				btnRecord.setEnabled(false);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
				btnPlay.setEnabled(false);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
				btnStop.setEnabled(true);
			} else if (mbIsRec && PLAYING_STATE == STATE_PLAY_ING) {
				btnRecord
						.setBackgroundResource(R.drawable.btn_recording_start);
				btnRecord.setEnabled(false);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingpause_over);
				btnPlay.setEnabled(true);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
				btnStop.setEnabled(true);
			} else if (mbIsRec && PLAYING_STATE == STATE_PLAY_STOP) {
				PLAYING_STATE = STATE_PLAY_STOP;
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(true);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
				btnPlay.setEnabled(true);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
				btnStop.setEnabled(false);
			} else if (mbIsRec && PLAYING_STATE == STATE_PLAY_PAUSE) {
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(false);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
				btnPlay.setEnabled(true);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
				btnStop.setEnabled(true);
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			sTemp = mszTitle;
			if (sTemp.length() > 20)
				sTemp = sTemp.substring(0, 20) + "...";
			mtvTitle.setText(sTemp);
			mtvIndiTitle.setText(sTemp);
			flBottomL.setVisibility(View.GONE);
			flBottomP.setVisibility(View.GONE);
			bottom = flBottomL;
			if (mbRecordUI)
				bottom.setVisibility(View.VISIBLE);

			btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwapL);
			btnViewModeSwap.setVisibility(View.GONE);
			btnRecord = (ImageButton) findViewById(R.id.btnRecordL);
			btnPlay = (ImageButton) findViewById(R.id.btnPlayL);
			btnStop = (ImageButton) findViewById(R.id.btnStopL);
			mSeekBar = (SeekBar) findViewById(R.id.seekBarL);
			mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
			mtvTimeTotal = (TextView) findViewById(R.id.totalTimeL);
			mtvTimeRun = (TextView) findViewById(R.id.currentTimeL);

			if (mbIsRec) {
				mSeekBar.setEnabled(true);
				mSeekBar.setProgress(mnAudioDurNow);
				mtvTimeTotal.setText(mszTotalTime);
			} else
				mSeekBar.setEnabled(false);
			if (mbIsRec == false && RECODING_STATE == STATE_IDLE_REC) {
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(true);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
				btnPlay.setEnabled(false);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
				btnStop.setEnabled(false);
			} else if (RECODING_STATE == STATE_RECORDING) {
				// 레코딩을 시작하면 재생 및 일시정지 버튼이 비활성화.
				btnRecord
						.setBackgroundResource(R.drawable.btn_recording_start);
				btnRecord.setEnabled(false);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
				btnPlay.setEnabled(false);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
				btnStop.setEnabled(true);
			} else if (mbIsRec && PLAYING_STATE == STATE_PLAY_ING) {
				btnPlay.setBackgroundResource(R.drawable.btn_recordingpause_over);
				btnPlay.setEnabled(true);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
				btnStop.setEnabled(true);
				btnRecord
						.setBackgroundResource(R.drawable.btn_recording_start);
				btnRecord.setEnabled(false);
			} else if (mbIsRec && PLAYING_STATE == STATE_PLAY_STOP) {
				PLAYING_STATE = STATE_PLAY_STOP;
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
				btnPlay.setEnabled(true);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
				btnStop.setEnabled(false);
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(true);
			} else if (mbIsRec && PLAYING_STATE == STATE_PLAY_PAUSE) {
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
				btnPlay.setEnabled(true);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
				btnStop.setEnabled(true);
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(false);
			}
		}

		// Requests a redraw of the root layout after the views have been swapped.
		LinearLayout viewABC = (LinearLayout) findViewById(R.id.layout_rootview);
		viewABC.postInvalidate();
	}

	/**
	 * Its methods may be called from the page on a WebView background thread. Each one except
	 * goOutLink posts its work to handler, so every view and state change happens on the main
	 * thread.
	 */
	private class AndroidBridge {
		@JavascriptInterface
		public void nextQuiz() {

			handler.post(new Runnable() {
				@Override
				public void run() {

					mtvTimeTotal.setText("00:00");
					mtvTimeRun.setText("00:00");

					if (RECODING_STATE == STATE_RECORDING) {
						mbIsRec = true;
						RECODING_STATE = STATE_IDLE_REC;
						mRecorder.stop();
						mRecorder.release();
						misRecoderPlay = false;
						
						mSeekBar.setEnabled(true);
						btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
						btnRecord.setEnabled(true);
						btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
						btnPlay.setEnabled(true);
						btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
						btnStop.setEnabled(false);
					}
					procAudio(STATE_PLAY_STOP) ;

					// 녹음 셋업부분 활성화
					if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager()
							.getDefaultDisplay().getHeight()) {
						bottom = flBottomL;

						btnRecord = (ImageButton) findViewById(R.id.btnRecordL);
						btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
						btnRecord.setEnabled(true);

						btnPlay = (ImageButton) findViewById(R.id.btnPlayL);
						btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
						btnPlay.setEnabled(false);

						btnStop = (ImageButton) findViewById(R.id.btnStopL);
						btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
						btnStop.setEnabled(false);

						mtvTimeTotal = (TextView) findViewById(R.id.totalTimeL);
						mtvTimeRun = (TextView) findViewById(R.id.currentTimeL);

						mSeekBar = (SeekBar) findViewById(R.id.seekBarL);
						mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
						mSeekBar.setEnabled(false);

						btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwapL);
						btnViewModeSwap.setVisibility(View.GONE);
					} else {
						bottom = flBottomP;

						btnRecord = (ImageButton) findViewById(R.id.btnRecordP);
						btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
						btnRecord.setEnabled(true);

						btnPlay = (ImageButton) findViewById(R.id.btnPlayP);
						btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
						btnPlay.setEnabled(false);

						btnStop = (ImageButton) findViewById(R.id.btnStopP);
						btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
						btnStop.setEnabled(false);

						mtvTimeTotal = (TextView) findViewById(R.id.totalTimeP);
						mtvTimeRun = (TextView) findViewById(R.id.currentTimeP);

						mSeekBar = (SeekBar) findViewById(R.id.seekBarP);
						mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
						mSeekBar.setEnabled(false);

						btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwapP);
						btnViewModeSwap.setVisibility(View.GONE);
					}

					bottom.setVisibility(View.GONE);
					mbRecordUI = false;
				}
			});
		}

		@JavascriptInterface
		public void recordAnswer() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// BottomBar 활성화 및 데이터 정리
					bottom.setVisibility(View.VISIBLE);
					mbRecordUI = true;

					btnRecord
							.setBackgroundResource(R.drawable.btn_recording_stop);
					btnRecord.setEnabled(true);

					mszTotalTime = "00:00";

					if (btnSend != null) {
						btnSend.setVisibility(View.INVISIBLE);
					}
				}
			});
		}

		@JavascriptInterface
		public void correctRecordAnswer(final String szStartDate,
				final String szEndDate, final String szName) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					mszQuizUploadStartDate = szStartDate;
					mszQuizUploadEndDate = szEndDate;
					mszQuizUploadName = szName;

					if (top.getVisibility() == View.VISIBLE) {
						doVisibeIndicator();
					}
					bottom.setVisibility(View.VISIBLE);

					mbRecordUI = true;
					if (btnSend != null) {
						btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
						btnPlay.setEnabled(false);

						btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
						btnSend.setEnabled(false);

						btnSend.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@JavascriptInterface
		public void listenMyRecording() {
			handler.post(new Runnable() {

				@Override
				public void run() {

					STATE_USER_INTERFACE = 2;

					if (top.getVisibility() == View.VISIBLE) {
						doVisibeIndicator();
					}
					bottom.setVisibility(View.VISIBLE);
					mbRecordUI = true;
					if (btnSend != null) {
						btnSend.setVisibility(View.INVISIBLE);
					}

					if (mPlayer != null && mPlayer.isPlaying() == false
							&& mbIsRec) {
						onPlayClick();
					}
				}
			});
		}
		
		//맨앞
		@JavascriptInterface
		public void setProgressControl() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.e(_TAG,"setProgressControl  ");
					isEnableRightButton = false;
				}
			});  
		}

		
		//맨끝
		@JavascriptInterface
		public void unsetProgressControl() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.e(_TAG,"unsetProgressControl  ");
					isEnableRightButton = true;
				}
			});

		}
		
		@JavascriptInterface
		public void listenQuestion(final String szFileName) {
			handler.post(new Runnable() {

				@Override
				public void run() {

					STATE_USER_INTERFACE = 0;
					if (btnSend != null) {
						btnSend.setVisibility(View.INVISIBLE);
					}

					if (szFileName.length() > 0) {
						if (top.getVisibility() == View.VISIBLE) {
							doVisibeIndicator();
						}
						bottom.setVisibility(View.VISIBLE);

						String szUrl = "http://" + LorralioApplication.host + mszRelativeURL
								+ mszMainFileValue.replace(".xml", "") + "/"
								+ szFileName;
						onPlayListen(szUrl);
					}
				}
			});
		}

		@JavascriptInterface
		public void listenAnswer(final String szFileName) {
			handler.post(new Runnable() {

				@Override
				public void run() {

					STATE_USER_INTERFACE = 1;
					if (btnSend != null) {
						btnSend.setVisibility(View.INVISIBLE);
					}

					if (szFileName.length() > 0) {
						if (top.getVisibility() == View.VISIBLE) {
							doVisibeIndicator();
						}
						bottom.setVisibility(View.VISIBLE);
						mbRecordUI = true;

						String szUrl = "http://" + LorralioApplication.host + mszRelativeURL
								+ mszMainFileValue.replace(".xml", "") + "/"
								+ szFileName;
						onPlayListen(szUrl);
					}
				}
			});
		}

		@JavascriptInterface
		public void touchstart() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					misTouch = false;
				}
			});
		}

		@JavascriptInterface
		public void touchend() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					misTouch = true;
				}
			});
		}
		
		@JavascriptInterface
		public void goOutLink(final String szUrl) {

			startGoOutLink(szUrl);
			
		}
		
	}

	/**
	 * Sets up JavaScript, the bridge and focus, starts loading mszMainFile, and then attaches the
	 * clients that manage the loading dialog. Any exception during setup is printed and swallowed.
	 */
	public void doEduHtmlView() {

		try {
			// Web View Settings
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setUseWideViewPort(true);
			// One bridge class is registered under two JavaScript names, so the page can reach the
			// same methods as either callStudyQuiz or callTouch.
			mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyQuiz");
			mWebView.addJavascriptInterface(new AndroidBridge(), "callTouch");

			// 터치 시 WebView 포커스 확보
			mWebView.requestFocus();
			mWebView.setFocusable(true);
			mWebView.setFocusableInTouchMode(true);
			// Takes focus back on touch down and up so that inputs inside the page can receive
			// keys. Returning false lets the WebView still process the touch.
			mWebView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						Log.e("dagian", v.toString());
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

			// The first load starts before the clients are set. The dialog shown right after
			// covers it, and onPageStarted reshows the dialog for later navigations only when it
			// is hidden.
			mWebView.loadUrl(mszMainFile);
			Log.e("dagian", "url >>>>>>>>>> " + mszMainFile);

			// 처리되는 프로세스 메세지 출력
			mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading,
					true, true);

			// WebChromeClient 설정
			mWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, final JsResult result) {
					Toast.makeText(mMainContext, message, Toast.LENGTH_LONG).show();
					result.confirm();
					return true;
				}

			});

			// WebViewClient 설정
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String szUrl) {
					return super.shouldOverrideUrlLoading(view, szUrl);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					// Reshows the loading dialog only if it is not already showing, and marks
					// isProgress so an error can dismiss it.
					super.onPageStarted(view, url, null);
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing() == false) {
							mProgressDialog.onStart();
							mProgressDialog.show();
							isProgress = true;

						}
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Dismisses the dialog and clears the inherited page-loading flag, but only if
					// the dialog is showing.
					super.onPageFinished(view, url);
					// 처리되는 프로세스 메시지 다이얼로그 종료
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							isProgress = false;
							m_bPageLoding = false;
						}
					}

					view.invalidate();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {

					if (isProgress) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							isProgress = false;
							m_bPageLoding = false;
						}
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/********************************************
	 * 각 버튼 Methods
	 ********************************************/
	public void onShowWidjet(View v) {
		// Both delegate to the inherited widget helpers with this screen's right menu, toolbar and
		// arrow frames.
		showWidjet(v, rightMenu, top, arrow, null);
	}

	public void onHideWidjet(View v) {
		hideWidjet(v, rightMenu, top, arrow, null);
	}

	/**
	 * The View-taking overloads delegate to the empty no-argument versions below, so these buttons
	 * currently change nothing.
	 */
	public void btnIndicatorCloseClick(View v) {
		btnIndicatorCloseClick();
	}

	public void btnIndicatorOpenClick(View v) {
		btnIndicatorOpenClick();
	}

	/**
	 * Closes the right menu first, then flips between toolbar mode and indicator mode based on
	 * whether the top bar is visible.
	 */
	public void doVisibilityUI() {
		if (rightMenu.getVisibility() == View.VISIBLE)
			rightMenu.setVisibility(View.GONE);

		if (top.getVisibility() == View.VISIBLE)
			doVisibeIndicator();
		else
			doVisibeToolbar();
	}

	/**
	 * Indicator mode hides the top bar, the arrows and the right menu together.
	 */
	public void doVisibeIndicator() {
		top.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
	}

	/**
	 * Toolbar mode shows the top bar and the arrows but leaves the right menu as it was.
	 */
	public void doVisibeToolbar() {
		top.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);
	}
	
	// 왼쪽 화살표
	public void onLeftClick() {
		
		// getEduContPage(−1, …) returns the previous object and page. If it equals the current
		// one, this is the first page. Only preview play then shows an end dialog, whose confirm
		// finishes the activity and clears the preview flags. Otherwise the countdown is stopped
		// and the previous page opens.
		int[] result = getEduContPage(-1, mnObjNo, mnPageNo);
		int nObjectNo = result[0], nPageNo = result[1];
		if (mnObjNo == nObjectNo && mnPageNo == nPageNo) {
			if (bPreview_Play == true) {	
				String szMessage =  "";
				if (b_kodLesson) szMessage = "학습을 종료합니다.";
				else szMessage = "학습 미리보기를 종료합니다.";
				
				new AlertDialog.Builder(EduContView30.this)
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(mszTitle01).setMessage(szMessage)
						.setPositiveButton(mszButtonConfirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {

										if (b_kodLesson) {
											b_kodLesson = false;
											b_kodMovieView_end = true;
										}

										bPreview_Play = false;
										finish();
									}
								}).show();
			}
		} else {
			goyongHandler = true;
			goEduContView(nObjectNo, nPageNo);
		}
	}

	public void onLeftClick(View v) {
		// Refills the countdown to the full limit on each left click before the page-move check,
		// so even a refused move restarts the timer.
		mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
		
		if (getCanGotoPage() == false) return;
        mbToolbarShow = true;
		// Offline shows the network dialog, whose confirm exits. Online performs the move.
		if (isOnline() == false) showNetworkError();
		else onLeftClick();
	}

	// 오른쪽 화살표
	public void onRightClick() {

		// getEduContPage(1, …) is the next position. If it equals the current one, this is the
		// last page, and only preview play shows the completion dialog. When b_eduNextStudyPoint
		// is set, nothing moves and it is only logged.
		if (isEnableRightButton == false) return;
		
		int[] result = getEduContPage(1, mnObjNo, mnPageNo); // result 는 (다음이동할 학습
																// Obj 번호, 다음이동할
																// 학습 페이지 번호) 두개의 배열
																// 리턴

		int nObjectNo = result[0], nPageNo = result[1]; // 다음 이동할 학습객체 번호와 다음
														// 이동할 페이지 번호
		if (mnObjNo == nObjectNo && mnPageNo == nPageNo) {
			
			if (bPreview_Play == true) {

				String szMessage =  "";
				if (b_kodLesson) szMessage = mszMessage14;
				else szMessage = "학습 미리보기를 완료하였습니다.";
				
				new AlertDialog.Builder(EduContView30.this)
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(mszTitle01).setMessage(szMessage)
						.setPositiveButton(mszButtonConfirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {	
										
										if (b_kodLesson) {
											b_kodLesson = false;
										}

										bPreview_Play = false;
										finish();
									}
								}).show();
			}

		} else {

			if(b_eduNextStudyPoint){			
				Log.e(_TAG,"b_eduNextStudyPoint " + b_eduNextStudyPoint );
			} else {
				goyongHandler = true;
				goEduContView(nObjectNo, nPageNo);
			}
		}
	}

	// 오른쪽 화살표
	public void onRightClick(View v) {
		
		// The progress-control check comes before the countdown refill, so a blocked right click
		// leaves the remaining time unchanged.
		if (isEnableRightButton == false) return;
		mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;

		if (getCanGotoPage() == false) return;
		mbToolbarShow = true;
		if (isOnline() == false) showNetworkError();
		else onRightClick();
		
	}

	/**
	 * Acts only when the panel is open and idle. Passing RECODING_STATE, which is IDLE here, makes
	 * procRecord start a take. If the microphone permission is denied, the page is told to
	 * re-enable its recording and answer buttons.
	 */
	public void onRecordClick(View v) {
		// Permission Control
		if (mbRecordUI && RECODING_STATE == STATE_IDLE_REC) {

			if (needGetPermission) {
				PermissionListener permissionlistener = new PermissionListener() {
					@Override
					public void onPermissionGranted() {
						procRecord(RECODING_STATE);
					}

					@Override
					public void onPermissionDenied(
							ArrayList<String> deniedPermissions) {
						mWebView.loadUrl("javascript:activeMyRecordingBtnAndAnswerBtn()");
					}
				};

				TedPermission.with(this).setPermissionListener(
						permissionlistener).setPermissions(
						Manifest.permission.RECORD_AUDIO).check();
			} else
				procRecord(RECODING_STATE);
		}
	}

	/** 버튼 별로 분리 **/
	public void onPlayClick(View v) {
		onPlayClick();
	}

	/** 마이 레코딩 플레이 함수 **/
	public void onPlayClick() {
		// When stopped, plays the saved take: reset, set the file (retrying once after another
		// reset), prepare synchronously, then size the seek bar from the duration. Example: 75,300
		// ms becomes 75 s and shows "01:15". Otherwise the button toggles between pause and
		// resume.
		if (PLAYING_STATE == STATE_PLAY_STOP) {
			String szFile = mszVoiceDir + "/" + mszVoiceFileName;
			File f = new File(szFile);
			if (f.exists() == false) {
				Toast.makeText(mMainContext,
						"먼저 녹음을 하신 후 진행하여 주십시오.",
						Toast.LENGTH_LONG).show();
				return;
			}
			try {
				mPlayer.reset();
				try {
					mPlayer.setDataSource(szFile);
				} catch (IllegalStateException ex) {
					mPlayer.reset();
					mPlayer.setDataSource(szFile);
				}
				mPlayer.setOnPreparedListener(null);
				mPlayer.prepare();

				mnAudioDur = mPlayer.getDuration();
				mSeekBar.setProgress(0);
				mSeekBar.setMax(mnAudioDur);
				mszTotalTime = doCnvtTimeString(mnAudioDur / 1000);
				mtvTimeTotal.setText(mszTotalTime);
				mtvTimeRun.setText("00:00");

				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mPlayer) {
						procAudio(STATE_PLAY_STOP);
						mnAudioDurNow = 0;
					}
				});

				procAudio(STATE_PLAY_ING);
			} catch (IllegalStateException ex) {

				ex.printStackTrace();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			} catch (Exception e) {
			}
		} else {
			if (PLAYING_STATE == STATE_PLAY_PAUSE)
				procAudio(STATE_PLAY_ING);
			else
				procAudio(STATE_PLAY_PAUSE);
		}
	}

	/** 퀴즈 및 설명 플레이 함수 **/
	public void onPlayListen(String szDir) {

		// Stops any current sound, then prepares the remote URL asynchronously. The seek bar,
		// labels, completion handler and start are all set in onPrepared, so nothing plays until
		// buffering is done. Errors are printed or swallowed, leaving the player unstarted.
		if (PLAYING_STATE != STATE_PLAY_STOP) {
			procAudio(STATE_PLAY_STOP);
		}

		try {
			mPlayer.reset();
			try {
				mPlayer.setDataSource(szDir);
			} catch (IllegalStateException ex) {
				mPlayer.reset();
				mPlayer.setDataSource(szDir);
			}
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setOnPreparedListener(null);

					mnAudioDur = mPlayer.getDuration();
					mSeekBar.setMax(mnAudioDur);
					mszTotalTime = doCnvtTimeString(mnAudioDur / 1000);
					mtvTimeTotal.setText(mszTotalTime);
					mtvTimeRun.setText("00:00");

					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mPlayer) {
							procAudio(STATE_PLAY_STOP);
							mnAudioDurNow = 0;
						}
					});

					procAudio(STATE_PLAY_ING);
				}
			});
			mPlayer.prepareAsync();
		} catch (IllegalStateException ex) {

			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {

			ex.printStackTrace();
		} catch (Exception e) {
		}
	}

	/** 버튼 별로 분리 **/
	public void onStopClick(View v) {
		// A running take has priority: stop saves it through procRecord. Otherwise stop ends
		// playback if something is playing or paused.
		if (RECODING_STATE == STATE_RECORDING) {
			procRecord(RECODING_STATE);
		} else if (PLAYING_STATE != STATE_PLAY_STOP)
			procAudio(STATE_PLAY_STOP);
	}

	/** 녹음 파일 전송 **/
	public void onSendClick(View v) {
		// Stops playback, requires the saved take to exist, reads the module name from the
		// manifest, and starts the upload with the quiz URL, object, file path, module name and
		// the dates and name that correctRecordAnswer stored.
		if (PLAYING_STATE != STATE_PLAY_STOP)
			procAudio(STATE_PLAY_STOP);
		Log.e("_TEST", "[40.onSendClick]=====================");

		String szFile = mszVoiceDir + "/" + mszVoiceFileName;
		File f = new File(szFile);
		if (f.exists() == false) {
			Toast.makeText(mMainContext,
					"먼저 녹음을 하신 후 진행하여 주십시오.",
					Toast.LENGTH_LONG).show();
			return;
		}

		String xCode = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap,
				"manifest\\moduleName", 0);

		new FileUtils.DoProgressFileUpload(this).execute(mszQuizUploadUrl,
				mszQuizUploadObj, szFile, xCode, mszQuizUploadStartDate,
				mszQuizUploadEndDate, mszQuizUploadName);
	}

	/**
	 * Closes the panel only when no take is running, so the recorder is not left going behind a
	 * hidden panel.
	 */
	public void onCloseRecUI() {
		// 녹음시작 하고 닫기하면 막는 부분。
		if (misRecoderPlay == false) {
			bottom.setVisibility(View.GONE);
			mbRecordUI = false;
		}
	}

	/**
	 * Both orientation copies of the close button share one handler.
	 */
	public void onCloseClickL(View v) {
		onCloseRecUI();
	}

	public void onCloseClickP(View v) {
		onCloseRecUI();
	}

	/** 레코딩 프로세스 처리 **/
	private void procRecord(int nAction) {

		// Case IDLE starts a take. If initRecorder could not prepare, mRecorder is null and the
		// state stays unchanged. Case RECORDING stops and releases the recorder, marks the take
		// saved, enables play and seek, and tells the page it can enable its my-recording and
		// answer buttons.
		switch (nAction) {
		case STATE_IDLE_REC: // 녹음

			initRecorder();
			if (mRecorder == null)
				break;
			mRecorder.start();
			misRecoderPlay = true;
			// The first seconds tick comes one second after start. mHandlerRec keeps rescheduling
			// itself while the state stays RECORDING.
			mHandlerRec.sendEmptyMessageDelayed(0, 1000);
			RECODING_STATE = STATE_RECORDING;

			mSeekBar.setEnabled(false);
			mbIsRec = false;

			btnRecord.setBackgroundResource(R.drawable.btn_recording_start);
			btnRecord.setEnabled(false);
			btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
			btnPlay.setEnabled(false);
			btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
			btnStop.setEnabled(true);

			mtvTimeTotal.setText("00:00");
			mtvTimeRun.setText("00:00");

			break;
		case STATE_RECORDING:

			mbIsRec = true;
			RECODING_STATE = STATE_IDLE_REC;
			mRecorder.stop();
			mRecorder.release();
			misRecoderPlay = false;
			mSeekBar.setEnabled(true);
			btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
			btnRecord.setEnabled(true);
			btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
			btnPlay.setEnabled(true);
			btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
			btnStop.setEnabled(false);

			// 녹음 완료를 웹 페이지에 알림
			mWebView.loadUrl("javascript:activeMyRecordingBtnAndAnswerBtn()");

			break;
		default:
			break;
		}
	}

	private void initRecorder() {

		// The file name comes from subject, year, sequence, login ID and lesson, so each take in
		// the same lesson targets the same path.
		String loginId = getLoginID();	
		mszVoiceFileName = mszSubject + "_" + mszYear + "_" + mszSubjSeq + "_" + loginId + "_" + mszLesson + ".mp4";
	
		File f = new File(mszVoiceDir + "/" + mszVoiceFileName);
		Log.e(_TAG, "[initRecorder : flVoiceFile]=======================" + mszVoiceDir + "/" + mszVoiceFileName);

		if (!mflVoiceDir.exists())
			FileUtils.makeDir(mflVoiceDir);

		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// Writes AMR narrowband audio into an MPEG-4 container. The setter order (source, format,
		// encoder, file) is the order MediaRecorder requires before prepare.
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(f.getAbsolutePath());

		try {
			// If prepare fails, the recorder is released and set to null, and procRecord checks
			// for null to skip starting.
			mRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}

	}

	/**
	 * 레코딩 및 플레이 프로세스 처리
	 * 
	 * @param nAction
	 *            0:Stop 1:Ply 2:Pause
	 **/
	private void procAudio(int nAction) {

		// PLAY_ING turns polling on and schedules the first position tick before starting. PAUSE
		// turns polling off. STOP rewinds the seek bar and time label and stops the player only if
		// it is playing. In every case the button images are repainted to match.
		switch (nAction) {
		case STATE_PLAY_ING:
			bThread = true;
			mHandler.sendEmptyMessageDelayed(0, 200);
			PLAYING_STATE = STATE_PLAY_ING;
			mPlayer.start();

			btnPlay.setBackgroundResource(R.drawable.btn_recordingpause_over);
			btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
			btnStop.setEnabled(true);
			btnRecord.setBackgroundResource(R.drawable.btn_recording_over);
			btnRecord.setEnabled(false);

			break;
		case STATE_PLAY_PAUSE:

			bThread = false;
			mPlayer.pause();
			PLAYING_STATE = STATE_PLAY_PAUSE;
			btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
			btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
			btnStop.setEnabled(true);
			btnRecord.setBackgroundResource(R.drawable.btn_recording_over);
			btnRecord.setEnabled(false);

			break;
		case STATE_PLAY_STOP:

			bThread = false;
			mSeekBar.setProgress(0);
			if (mPlayer.isPlaying() == true)
				mPlayer.stop();
			mtvTimeRun.setText("00:00");
			PLAYING_STATE = STATE_PLAY_STOP;
			btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
			btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
			btnStop.setEnabled(false);

			// 퀴즈 듣기 상태가 아닐경우에만.
			if (STATE_USER_INTERFACE != 1 && STATE_USER_INTERFACE != 2) {
				// In question mode (0) record stays disabled after playback. In answer or
				// own-recording mode (1 or 2) it is enabled again.
				btnRecord.setBackgroundResource(R.drawable.btn_recording_over);
				btnRecord.setEnabled(false);
			} else {
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(true);
			}
			break;
		}
	}

	/** 녹음 시간 표시 갱신 **/
	Handler mHandlerRec = new Handler() {
		// Runs once a second during a take. It adds one second and shows the running length in the
		// total-time view, e.g. 65 ticks show "01:05". The first tick after the take ends resets
		// the counter to 0 and stops rescheduling.
		@Override
		public void handleMessage(Message msg) {

			if (mRecorder != null && RECODING_STATE == STATE_RECORDING) {
				if (RECODING_STATE == 1) {
					mnRecTime++;
					String sTime = doCnvtTimeString(mnRecTime);
					mtvTimeTotal.setText(sTime);
				}
				mHandlerRec.sendEmptyMessageDelayed(0, 1000);
			} else {
				mnRecTime = 0;
			}
		}
	};

	/** 재생 위치 표시 갱신 **/
	Handler mHandler = new Handler() {
		// Runs every 200 ms while bThread is set. It copies the player position into the seek bar
		// and the run-time label only while audio is playing. Example: 12,480 ms shows "00:12".
		@Override
		public void handleMessage(Message msg) {

			if (mPlayer != null && bThread) {
				if (mPlayer.isPlaying()) {
					mnAudioDurNow = mPlayer.getCurrentPosition();
					mSeekBar.setProgress(mnAudioDurNow);
					int nN = mnAudioDurNow / 1000;
					String sTime = doCnvtTimeString(nN);
					mtvTimeRun.setText(sTime);
				}
				mHandler.sendEmptyMessageDelayed(0, 200);
			}
		}
	};

	/** 고용보험 학습 제한 시간 타이머 **/
	Handler mGoyongTimerHandler = new Handler() {
		// Takes 1000 ms off per tick and reschedules while time remains and no page move has
		// begun. At zero or below it sets the inherited limit flag and shows the HTML message,
		// whose confirm calls onRightClick(). Example: with 60,000 ms left, the first tick at 100
		// ms leaves 59,000, so zero is reached on the 60th tick, about 59.1 s in.
		@Override
		public void handleMessage(Message msg) {
			mLimitGoyongTime -= 1000;
			Log.e(_TAG, "mGoyongTimerHandler is " + mLimitGoyongTime);

			if (mLimitGoyongTime > 0) {
				if (!goyongHandler)
					mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				mszIsGoyongLimit = true;
				new AlertDialog.Builder(EduContView30.this)
						.setTitle(mszTitle01)
						.setMessage(Html.fromHtml(mszIsGoyongControlMessage))
						.setPositiveButton(mszButtonConfirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										onRightClick();
									}
								}).show();
			}
		}
	};

	/*****************************************
	 * SeekBar 설정
	 ****************************************/
	private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Only a finished drag acts. Progress changes while dragging, or from the poll, are
		// ignored.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			mnAudioDurNow = seekBar.getProgress();
			doSyncVoice(mnAudioDurNow);
		}
	};

	/** 재생 위치를 이동하고 재생 중이면 다시 재생 **/
	private void doSyncVoice(int nTimeF) {

		if (mPlayer != null && PLAYING_STATE != STATE_PLAY_STOP) {
			mPlayer.pause();
			mPlayer.seekTo(nTimeF);
			if (PLAYING_STATE == STATE_PLAY_ING) {
				mPlayer.start();
				bThread = true;
				mHandler.sendEmptyMessageDelayed(0, 200);
			}
		}
	}

	/**
	 * Takes whole seconds and formats them with two-digit fields. Example: 3725 gives 1 h,
	 * remainder 125 gives 2 min, and 5 s gives "01:02:05". Under an hour only "mm:ss" is shown,
	 * e.g. 75 gives "01:15".
	 */
	private String doCnvtTimeString(int nTime) {
		int nH = nTime / 3600; // hour
		nTime = nTime % 3600;
		int nM = nTime / 60; // min
		nTime = nTime % 60;
		int nS = nTime;

		DecimalFormat formatter = new DecimalFormat("00");

		if (nH > 0) {
			String szH = formatter.format(nH) + ":";
			String szM = formatter.format(nM) + ":";
			String szS = formatter.format(nS);

			return szH + szM + szS;
		} else {
			String szM = formatter.format(nM) + ":";
			String szS = formatter.format(nS);

			return szM + szS;
		}

	}

	/**
	 * Gives the gesture detector every touch before any child view. When the detector reports the
	 * event as handled, the views never receive it.
	 */
	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent event) {
		// 제스처를 적용시키려면 화면 터치시 MotionEvent를 제스처 디텍터로 넘겨줘야 함.
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	/**********************************************
	 * Click Event
	 **********************************************/
	public void onGuideSub(View v) {
		// Closes the right menu before opening the guide or download screen from the base class.
		onHideWidjet(v);
		onGuide(v);
	}

	public void onDownloadSub(View v) {
		onHideWidjet(v);
		onDownload(v);
	}

	// 네트워크 알림
	public void showNetworkError() {
		// Skips the dialog if the activity is finishing. The dialog cannot be cancelled, so its
		// confirm, which calls exitProcess, is the only way out.
		if (isFinishing())
			return;
		new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01).setMessage(mszMessage09)
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitProcess();
					}
				}).setCancelable(false).show();
	}


	public void btnIndicatorCloseClick() {
		
	}

	public void btnIndicatorOpenClick() {
		
	}

	public void btnShowPopupClick(View v) {
		
	}
	
	
}
