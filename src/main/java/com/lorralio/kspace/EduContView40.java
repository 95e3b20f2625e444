/*
 * Shows one quiz page in a WebView and adds a voice panel in which the learner records, replays
 * and uploads a spoken answer, and hears question and answer audio streamed from the server.
 * Script on the page calls AndroidBridge, which posts its work to the main-thread handler; those
 * calls show the bottom panel and set STATE_USER_INTERFACE, which later decides whether the record
 * button is enabled again after playback stops. Recording runs through procRecord and initRecorder
 * with a MediaRecorder. Playback runs through procAudio on one shared MediaPlayer, while mHandler
 * and mHandlerRec reschedule themselves every 200 ms and every 1 s to update the seek bar and the
 * time labels. Landscape and portrait each have their own bottom panel, so the control fields are
 * bound again on rotation and in nextQuiz. A countdown, mGoyongTimerHandler, can show a message
 * when its time runs out, and onDestroy stops the loops and releases the media objects.
 */
package com.lorralio.kspace;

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
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音声付きQuiz
 * 
 */
public class EduContView40 extends LorralioActivity {
	final String _TAG = "EduContView40";

	/**
	 * Set to the activity itself in onCreate; used for toasts, the alert toast and the cookie sync
	 * instance.
	 */
	Context mMainContext;
	/**
	 * Shown right after loadUrl in doEduHtmlView and dismissed by the WebViewClient when a page
	 * finishes or fails.
	 */
	ProgressDialog mProgressDialog;  //--. WebLoading Progress
	/**
	 * Starts true because the dialog is shown by hand for the first load, so the first
	 * onPageStarted must not show it again; later page starts show it only after a finish or an
	 * error has cleared this flag.
	 */
	private boolean isProgress = true;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Only the guide and download buttons are registered with this listener in onCreate; any other
	 * id falls through to the empty default.
	 */
	@Override
	public void onClick(View v) {
		int nId = v.getId();
		switch (nId) {
		case R.id.btn_guide:  
			onGuideSub(v);
			break;
		case R.id.btn_downloadMgr:
			onDownloadSub(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Clearing bThread ends the mHandler polling loop at its next tick, and setting
		// goyongHandler stops the countdown from rescheduling itself; removeMessages then drops
		// the tick that is already queued.
		bThread = false;
		goyongHandler = true;
		mGoyongTimerHandler.removeMessages(0);

		if(mPlayer != null){
	        PLAYING_STATE = STATE_PLAY_STOP;
			// stop() is called only while playing, because MediaPlayer rejects stop() in some
			// states, such as right after reset(); release() runs in every case.
			if(mPlayer.isPlaying()) mPlayer.stop();
			mPlayer.release();
		}
		//录制状态释放
		if (mRecorder != null) {
			RECODING_STATE = STATE_IDLE_REC;
			// misRecoderPlay is true only between mRecorder.start() and the stop in procRecord or
			// nextQuiz, which both release the recorder themselves, so a recorder that was already
			// released is not stopped again here.
			if (misRecoderPlay) {
				misRecoderPlay = false;
				mRecorder.stop();
				mRecorder.release();
			}
		}
		// Dismissing the dialog before the window is destroyed keeps Android from reporting a
		// leaked window.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
        super.onDestroy();
	}

	
	
	@Override
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mMainContext = this;

		// The cookie sync instance is created before doEduHtmlView reads the CookieManager for the
		// quiz URL.
		CookieSyncManager.createInstance(mMainContext);
		
		// 화면 캡쳐시 검은화면이 출력됨
		if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())) {
			// FLAG_SECURE makes screenshots and screen recordings of this window come out black;
			// it is applied only when the package name equals that single value.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		findViewById(R.id.btn_guide).setOnClickListener(this);
		findViewById(R.id.btn_downloadMgr).setOnClickListener(this);
		
		//
		//	录画所需数据
		//=============
		if(!mflVoiceDir.exists()) FileUtils.makeDir(mflVoiceDir);
		

		
		// The countdown runs only when both flags match. The control time is in minutes and must
		// be a decimal integer, or parseInt throws; for example, "30" gives 30 * 60 * 1000 =
		// 1,800,000 ms, and the first tick comes 100 ms later.
		if(mszIsGoyong.equals("Y") && mszStatus.equals("ING")) {
			Log.e(_TAG, "mszIsGoyong is " + mszIsGoyong);
			Log.e(_TAG, "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
			Log.e(_TAG, "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);

			mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
		}
		
		
		flBottomL = (FrameLayout)findViewById(R.id.bottom_L);
		flBottomP = (FrameLayout)findViewById(R.id.bottom_P);
		
		btnWidjet = (ImageButton)findViewById(R.id.btn_widjet);
		// Returning false lets the button still receive its click. The flag marks that the next
		// tap confirmed by the gesture detector began on this button, so that tap does not toggle
		// the toolbar.
		btnWidjet.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchExceptAreaFlag = true;
				}
				return false;
			}
		});
		rightMenu = (LinearLayout)findViewById(R.id.rightMenu);
		top = (FrameLayout)findViewById(R.id.top);
		arrow = (FrameLayout)findViewById(R.id.arrow);
		contViewPage = (LinearLayout)findViewById(R.id.contViewPage);
		contViewPage.setVisibility(View.GONE);
		
		
		// Quiz 화면 --> 질문 popup 버튼 숨기기
		ImageButton btnQuestion = (ImageButton)findViewById(R.id.btn_question);
		btnQuestion.setVisibility(View.GONE);
		
		// With b_kodLesson set, the widget button is hidden, so the right menu cannot be opened
		// from it.
		if(b_kodLesson) {
			ImageButton btnWidjet = (ImageButton)findViewById(R.id.btn_widjet);
			btnWidjet.setVisibility(View.GONE);
		}
		
		// mbToolbarShow chooses the starting chrome: the top bar with arrows, or only the
		// indicator, with top, arrow and right menu hidden.
		if (mbToolbarShow) {
			doVisibeToolbar();
		} else {
			doVisibeIndicator();
		}
		
		mtvPageTotal = (TextView)findViewById(R.id.tvPageTotal);
		mtvPageNow = (TextView)findViewById(R.id.tvPageNow);
		
		mWebView = (WebView) findViewById(R.id.wvEduHTML);
		mtvTitle = (TextView)findViewById(R.id.txtTitle);
		mtvIndiTitle = (TextView)findViewById(R.id.txtIndicatorTitle);
		mtvIndiObject = (TextView)findViewById(R.id.txtIndicatorObject);
		
		mArrow_Previous_Text = (TextView)findViewById(R.id.arrowframe_preview_text);
		mArrow_Next_Text = (TextView)findViewById(R.id.arrowframe_next_text);
		
		mArrow_Previous_Text.setText(mszButtonPrevious);
		mArrow_Next_Text.setText(mszButtonNext);

		// This detector receives every touch from dispatchTouchEvent before the views do. A fast
		// horizontal fling, with the horizontal speed above mnSensorMaxX and the vertical speed
		// below mnSensorMaxY, only records whether the toolbar is visible and consumes the event;
		// it does not change the page.
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							float velocityY) {
						if (Math.abs(velocityX) > mnSensorMaxX && Math.abs(velocityY) < mnSensorMaxY) {
							mbToolbarShow = top.getVisibility() == View.VISIBLE ? true : false;
							return true;
						}
						return false;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// A tap that started on the widget button clears the flag only while
						// showRightMenu is set. Any other tap closes an open right menu, or else
						// toggles between the toolbar and the indicator.
						if (touchExceptAreaFlag) {
							if (showRightMenu) {
								touchExceptAreaFlag = false;
							}
						} else {
							if (rightMenu.getVisibility() == View.VISIBLE) {
								onHideWidjet(null);
							} else {
								doVisibilityUI();
							}
						}
						misTouch = false;
						return super.onSingleTapConfirmed(e);
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						return super.onDoubleTap(e);
					}
		});
		
		
		Bundle extras = getIntent().getExtras();
		// When there are no extras, jsonItem is the empty string. JSONObject rejects it, so the
		// catch below runs and mszMainFile keeps its empty default while finish() takes effect.
		String jsonItem = (extras == null) ? "" : extras.getString("jsonItem");
		
		if (extras != null) {
			mszSubjCode = extras.getString("subjCode");
			mnObjNo = extras.getInt("objectNo");
			mnPageNo = extras.getInt("pageNo");
			
			// The first element of the result is shown as the page total and the second as the
			// current page.
			int[] values = getCurrentPageNo(mnObjNo, mnPageNo);
			mtvPageTotal.setText(values[0] + "");
			mtvPageNow.setText(values[1] + "");  //가장현재 진행률
		} else {
			Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}
		
		try {
			JSONObject jsonObj = new JSONObject(jsonItem);
			mszMainFileValue = jsonObj.getString("mainFile");
			// For nChecked_App 0 the object and page numbers are added as query parameters; for
			// example, object 3 and page 2 append "&p_oid=3&p_page=2". Value 1 uses the other base
			// URL without them, and any other value leaves mszMainFile empty.
			if(nChecked_App == 0) {
				String szPageAddInfo = "&p_oid=" + mnObjNo + "&p_page=" + mnPageNo;
				mszMainFile = mszQuizURL + mszRelativeURL + mszMainFileValue + szPageAddInfo;
			} else if(nChecked_App == 1) {
				mszMainFile = mszQuizURLSDS + mszRelativeURL + mszMainFileValue;
			}
			
			Log.e(_TAG, "[mszMainFile]==========================" + mszMainFile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The XML index is zero-based, so the one-based mnObjectCurrent is reduced by one.
		mszObjectName  = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectName", (mnObjectCurrent-1));
		mszTitle= GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\lessonName", 0);
		
		// A one-shot handler starts the lesson-list task 500 ms later instead of inside onCreate;
		// this step is skipped entirely for nChecked_App 1.
		if (nChecked_App != 1) {
			/**
			 * <b>ObjectList JsonAsyncTask</b>
			 */
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					new JsonAsyncTask_ObjectLessonList().execute();
				}
			};

			handler.sendEmptyMessageDelayed(0, 500);
		}
		
		// Width greater than height counts as landscape, where the title is cut at 20 characters
		// and the object name at 8; portrait cuts them at 6 and 4. For example, a 25-character
		// title becomes its first 20 characters plus "...".
		if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight()) {
			String szTitle = mszTitle;
			if (mszTitle.length() > 20) {
				szTitle = mszTitle.substring(0, 20) + "...";
			}
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
			
			String objName = mszObjectName;
			if(objName.length() > 8)  objName = objName.substring(0, 8)+"...";
			mtvIndiObject.setText(objName);
		} else {
			String szTitle = mszTitle;
			if (mszTitle.length() > 6) {
				szTitle = mszTitle.substring(0, 6) + "...";
			}
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
			
			String objName = mszObjectName;
			if(objName.length() > 4)  objName = objName.substring(0, 4)+"...";
			mtvIndiObject.setText(objName);
		}
		
		// Binds the landscape (L) or portrait (P) set of panel controls and sets the starting
		// state: record enabled; play, stop, send and the seek bar disabled. bottom points to the
		// panel that the bridge calls later show.
		if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight()) {
			bottom = flBottomL;
		
			btnRecord = (ImageButton)findViewById(R.id.btnRecordL);
			btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
			btnRecord.setEnabled(true);
			btnPlay = (ImageButton)findViewById(R.id.btnPlayL);
			btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
			btnPlay.setEnabled(false);
			btnStop = (ImageButton)findViewById(R.id.btnStopL);
			btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
			btnStop.setEnabled(false);
			btnSend = (ImageButton)findViewById(R.id.btnSendL);
			btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
			btnSend.setEnabled(false);
			
			mtvTimeTotal = (TextView)findViewById(R.id.totalTimeL);
			mtvTimeRun = (TextView)findViewById(R.id.currentTimeL);
			
			mSeekBar = (SeekBar)findViewById(R.id.seekBarL);
			mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
			mSeekBar.setEnabled(false);
			
			btnViewModeSwap = (ImageButton)findViewById(R.id.btnViewModeSwapL);
			btnViewModeSwap.setVisibility(View.GONE);
		} else {
			bottom = flBottomP;
			
			btnRecord = (ImageButton)findViewById(R.id.btnRecordP);
			btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
			btnRecord.setEnabled(true);
			btnPlay = (ImageButton)findViewById(R.id.btnPlayP);
			btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
			btnPlay.setEnabled(false);
			btnStop = (ImageButton)findViewById(R.id.btnStopP);
			btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
			btnStop.setEnabled(false);
			btnSend = (ImageButton)findViewById(R.id.btnSendP);
			btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
			btnSend.setEnabled(false);
			
			mtvTimeTotal = (TextView)findViewById(R.id.totalTimeP);
			mtvTimeRun = (TextView)findViewById(R.id.currentTimeP);
			
			mSeekBar = (SeekBar)findViewById(R.id.seekBarP);
			mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
			mSeekBar.setEnabled(false);
			
			btnViewModeSwap = (ImageButton)findViewById(R.id.btnViewModeSwapP);
			btnViewModeSwap.setVisibility(View.GONE);
		}
		
		// Runs last so that every control the bridge callbacks touch is already bound before the
		// page can call in.
		doEduHtmlView();
	}
	
	
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		
		// Both panels are hidden first, and then only the panel for the new orientation is shown,
		// and only while mbRecordUI says the panel was open. The fields are bound to that
		// orientation's views so later calls update the visible controls.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){  
			String szTitle = mszTitle;
			if (mszTitle.length() > 6) {
				szTitle = mszTitle.substring(0, 6) + "...";
			}
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
			
			flBottomL.setVisibility(View.GONE);
			flBottomP.setVisibility(View.GONE);
			
			bottom = flBottomP;
			
			if(mbRecordUI) bottom.setVisibility(View.VISIBLE);			

			btnViewModeSwap = (ImageButton)findViewById(R.id.btnViewModeSwapP);
			btnViewModeSwap.setVisibility(View.GONE);			
			
			btnRecord = (ImageButton)findViewById(R.id.btnRecordP);
			btnPlay = (ImageButton)findViewById(R.id.btnPlayP);
			btnStop = (ImageButton)findViewById(R.id.btnStopP);
			btnSend = (ImageButton)findViewById(R.id.btnSendP);
			mSeekBar = (SeekBar)findViewById(R.id.seekBarP);
			mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
			if(mbIsRec) mSeekBar.setEnabled(true);
			else mSeekBar.setEnabled(false);
			mtvTimeTotal = (TextView)findViewById(R.id.totalTimeP);
			mtvTimeRun = (TextView)findViewById(R.id.currentTimeP);

			// When a finished recording exists, the new seek bar gets back the last playback
			// position and the new total-time label gets the last duration text.
			if(mbIsRec) {
				mSeekBar.setEnabled(true);
				mSeekBar.setProgress(mnAudioDurNow);
				mtvTimeTotal.setText(mszTotalTime);
			}
			else {
				mSeekBar.setEnabled(false);
			}
			
			// The order of the checks matters: first no recording and idle, then an active
			// recording, and only then the three playback states for an existing recording. Each
			// branch copies the button set that procRecord or procAudio last applied for that
			// state.
			if (mbIsRec == false && RECODING_STATE == STATE_IDLE_REC) {
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(true);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
				btnPlay.setEnabled(false);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
				btnStop.setEnabled(false);
				btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
				btnSend.setEnabled(false);
			}
			else if (RECODING_STATE == STATE_RECORDING) {
				btnRecord.setBackgroundResource(R.drawable.btn_recording_start);
				btnRecord.setEnabled(false);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
				btnPlay.setEnabled(false);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
				btnStop.setEnabled(true);
				btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
				btnSend.setEnabled(false);
			}
			else if (mbIsRec == true && PLAYING_STATE == STATE_PLAY_ING) {
				btnRecord.setBackgroundResource(R.drawable.btn_recording_start);
				btnRecord.setEnabled(false);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingpause_over);
				btnPlay.setEnabled(true);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
				btnStop.setEnabled(true);
				btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
				btnSend.setEnabled(false);
			}
			else if (mbIsRec == true && PLAYING_STATE == STATE_PLAY_STOP) {
				PLAYING_STATE = STATE_PLAY_STOP;

				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(true);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
				btnPlay.setEnabled(true);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
				btnStop.setEnabled(false);
				btnSend.setBackgroundResource(R.drawable.btn_recordingsend_over);
				btnSend.setEnabled(true);
			}
			else if (mbIsRec == true && PLAYING_STATE == STATE_PLAY_PAUSE) {
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(false);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
				btnPlay.setEnabled(true);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
				btnStop.setEnabled(true);
				btnSend.setBackgroundResource(R.drawable.btn_recordingsend_over);
				btnSend.setEnabled(true);
			}
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){ 
			String szTitle = mszTitle;
			if (mszTitle.length() > 20) {
				szTitle = mszTitle.substring(0, 20) + "...";
			}
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);

			flBottomL.setVisibility(View.GONE);
			flBottomP.setVisibility(View.GONE);

			bottom = flBottomL;

			if(mbRecordUI) bottom.setVisibility(View.VISIBLE);

			btnViewModeSwap = (ImageButton)findViewById(R.id.btnViewModeSwapL);
			btnViewModeSwap.setVisibility(View.GONE);			

			btnRecord = (ImageButton)findViewById(R.id.btnRecordL);
			btnPlay = (ImageButton)findViewById(R.id.btnPlayL);
			btnStop = (ImageButton)findViewById(R.id.btnStopL);
			btnSend = (ImageButton)findViewById(R.id.btnSendL);
			mSeekBar = (SeekBar)findViewById(R.id.seekBarL);
			mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
			mtvTimeTotal = (TextView)findViewById(R.id.totalTimeL);
			mtvTimeRun = (TextView)findViewById(R.id.currentTimeL);

			if(mbIsRec) {
				mSeekBar.setEnabled(true);
				mSeekBar.setProgress(mnAudioDurNow);
				mtvTimeTotal.setText(mszTotalTime);
			}
			else {
				mSeekBar.setEnabled(false);
			}

			if (mbIsRec == false && RECODING_STATE == STATE_IDLE_REC) {
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(true);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
				btnPlay.setEnabled(false);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
				btnStop.setEnabled(false);
				btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
				btnSend.setEnabled(false);
			}
			else if (RECODING_STATE == STATE_RECORDING) {
				btnRecord.setBackgroundResource(R.drawable.btn_recording_start);
				btnRecord.setEnabled(false);
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
				btnPlay.setEnabled(false);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
				btnStop.setEnabled(true);
				btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
				btnSend.setEnabled(false);
			}
			else if (mbIsRec == true && PLAYING_STATE == STATE_PLAY_ING) {
				btnPlay.setBackgroundResource(R.drawable.btn_recordingpause_over);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
				btnStop.setEnabled(true);
				btnRecord.setBackgroundResource(R.drawable.btn_recording_start);
				btnRecord.setEnabled(false);
				btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
				btnSend.setEnabled(false);
			}
			else if (mbIsRec == true && PLAYING_STATE == STATE_PLAY_STOP) {
				PLAYING_STATE = STATE_PLAY_STOP;
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
				btnStop.setEnabled(false);
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(true);
				btnSend.setBackgroundResource(R.drawable.btn_recordingsend_over);
				btnSend.setEnabled(true);
			}
			else if (mbIsRec == true && PLAYING_STATE == STATE_PLAY_PAUSE) {
				btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
				btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
				btnStop.setEnabled(true);
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(false);
				btnSend.setBackgroundResource(R.drawable.btn_recordingsend_over);
				btnSend.setEnabled(true);
			}
		}
		
		LinearLayout lleduLorralioActivity = (LinearLayout)findViewById(R.id.layout_rootview);
		// The root layout is asked to redraw after the controls have been swapped and their images
		// changed.
		lleduLorralioActivity.postInvalidate();
    }
	
	
	
	public void doEduHtmlView() {
		try {
			// Opening the connection sends no request. It serves only to get the normalized URL,
			// so the WebView's cookie for it can be looked up. An empty or malformed mszMainFile
			// throws here and is only logged.
			HttpURLConnection urlConnection = (HttpURLConnection)new URL(mszMainFile).openConnection();
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(true);
			
			String szCookie = CookieManager.getInstance().getCookie(urlConnection.getURL().toString());
			
			// the cookie value itself is a session secret and is not written to the log
			Log.e(_TAG, " cookie is " + (szCookie != null ? "set" : "null"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// JavaScript must be on for the page's quiz script to run and to reach the bridge. The
			// same class is exposed under two names, as two separate objects that both act on this
			// activity's state.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyQuiz");
			mWebView.addJavascriptInterface(new AndroidBridge(), "callTouch");
			mWebView.requestFocus();
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

			Log.e(_TAG, "mszMainFile is " + mszMainFile);
			mWebView.loadUrl(mszMainFile);

			// The dialog is indeterminate and cancelable by the user; isProgress is already true,
			// so onPageStarted for this first load does not show it a second time.
			mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading, true, true);
			
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
			    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			    {
			    	// Page alerts become toasts, and confirming right away lets the page's script
			    	// continue without a native dialog.
			    	Toast.makeText(mMainContext, message, Toast.LENGTH_LONG).show();
			    	result.confirm();
			    	return true;
			    }
			});
			
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, null);

					// Shows the dialog again only when a previous finish or error had cleared
					// isProgress, so each page load shows it once.
					if (!isProgress) {
						mProgressDialog.onStart();
						mProgressDialog.show();
						
						isProgress = true;
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);                                              

					// The dialog is dismissed and the flags are cleared only when it is still on
					// screen.
					if (isProgress) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							isProgress = false;
							m_bPageLoding = false;
						}
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl) {
					
					if (isProgress) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							isProgress = false;
							m_bPageLoding = false;
						}
					}
					// mszMessage17 is followed by the WebView's own error description.
					Toast.makeText(mMainContext, (mszMessage17 +" "+description), Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	////Quiz HTML 화면에 끼어들어서 JavaIPhoneScript를 호출하는 방법으로 Action
	private class AndroidBridge {
		@JavascriptInterface
		public void nextQuiz() {
			handler.post(new Runnable(){
				//new 객체를 생성하여 UI group에 잡아두는거...
				public void run() {
					mtvTimeTotal.setText("00:00");
					mtvTimeRun.setText("00:00");
					// A recording still running when the page moves on is finished here the same
					// way procRecord does it, so the file is complete and mbIsRec marks that a
					// recording exists.
					if (RECODING_STATE == STATE_RECORDING) { //녹음중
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
					// Stops any playback and resets the seek bar and timer before the controls are
					// bound again.
					procAudio(0);
					
					// Binding the controls again returns record, play and stop to their starting
					// images and enabled state, replacing what the block above set. The panel is
					// then hidden and mbRecordUI cleared, so a rotation does not reopen it.
					if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight()) {
						bottom = flBottomL;
					
						btnRecord = (ImageButton)findViewById(R.id.btnRecordL);
						btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
						btnRecord.setEnabled(true);
						btnPlay = (ImageButton)findViewById(R.id.btnPlayL);
						btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
						btnPlay.setEnabled(false);
						btnStop = (ImageButton)findViewById(R.id.btnStopL);
						btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
						btnStop.setEnabled(false);
						
						mtvTimeTotal = (TextView)findViewById(R.id.totalTimeL);
						mtvTimeRun = (TextView)findViewById(R.id.currentTimeL);
						
						mSeekBar = (SeekBar)findViewById(R.id.seekBarL);
						mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
						mSeekBar.setEnabled(false);
						
						btnViewModeSwap = (ImageButton)findViewById(R.id.btnViewModeSwapL);
						btnViewModeSwap.setVisibility(View.GONE);
					} else {
						bottom = flBottomP;
						
						btnRecord = (ImageButton)findViewById(R.id.btnRecordP);
						btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
						btnRecord.setEnabled(true);
						btnPlay = (ImageButton)findViewById(R.id.btnPlayP);
						btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
						btnPlay.setEnabled(false);
						btnStop = (ImageButton)findViewById(R.id.btnStopP);
						btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
						btnStop.setEnabled(false);
						
						mtvTimeTotal = (TextView)findViewById(R.id.totalTimeP);
						mtvTimeRun = (TextView)findViewById(R.id.currentTimeP);
						
						mSeekBar = (SeekBar)findViewById(R.id.seekBarP);
						mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
						mSeekBar.setEnabled(false);
						
						btnViewModeSwap = (ImageButton)findViewById(R.id.btnViewModeSwapP);
						btnViewModeSwap.setVisibility(View.GONE);
					}
					
					bottom.setVisibility(View.GONE);
					mbRecordUI = false;
				}
			});
		}		
		
		@JavascriptInterface
		public void recordAnswer() {
			handler.post(new Runnable(){
				public void run() {

					btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
					btnRecord.setEnabled(true);
					
					// doVisibeIndicator hides the top bar, arrows and right menu, so the panel is
					// not covered.
					if(top.getVisibility() == View.VISIBLE) doVisibeIndicator();
					
					bottom.setVisibility(View.VISIBLE);
					mbRecordUI = true;

					// INVISIBLE rather than GONE keeps the send button's space in the panel
					// layout.
					if(btnSend != null) btnSend.setVisibility(View.INVISIBLE);
				}
			});
		}		
		
		@JavascriptInterface
		public void correctRecordAnswer(final String szStartDate, final String szEndDate, final String szName) {
			handler.post(new Runnable(){
				public void run() {
					mszQuizUploadStartDate = szStartDate;
					mszQuizUploadEndDate = szEndDate;
					mszQuizUploadName = szName;
					
					if(top.getVisibility() == View.VISIBLE) doVisibeIndicator();
					
					bottom.setVisibility(View.VISIBLE);
					mbRecordUI = true;
					
					if(btnSend != null) {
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
			handler.post(new Runnable(){
				public void run() {

					// Value 2 marks the learner's own recording; after playback stops, procAudio
					// enables record again for values 1 and 2.
					STATE_USER_INTERFACE = 2;
					
					if(top.getVisibility() == View.VISIBLE) doVisibeIndicator();
					
					bottom.setVisibility(View.VISIBLE);
					mbRecordUI = true;

					if(btnSend != null) btnSend.setVisibility(View.INVISIBLE);
					
					if(mPlayer != null) {
						// Plays automatically only when a finished recording exists and the player
						// is not already playing.
						if(!mPlayer.isPlaying() && mbIsRec) {
							onPlayClick();
						}
					}
				}
			});
		}		
		
		@JavascriptInterface
		public void listenQuestion(final String szFileName) {
			handler.post(new Runnable(){
				public void run() {
					
					// Value 0 marks the question audio, so procAudio leaves record disabled once
					// that playback stops.
					STATE_USER_INTERFACE = 0;
					
					if(btnSend != null) btnSend.setVisibility(View.INVISIBLE);
					
					// An empty file name changes nothing but the send button. Otherwise the URL is
					// built from the host, the relative path, the main file name without ".xml",
					// and the file name; for example, "q1.xml" and "a.mp3" give ".../q1/a.mp3".
					if(szFileName.length() > 0) {
						if(top.getVisibility() == View.VISIBLE) doVisibeIndicator();
						bottom.setVisibility(View.VISIBLE);
						
						String szAddRec = mszMainFileValue.replace(".xml", "");
						String szUrl = "http://" + LorralioApplication.host + mszRelativeURL + szAddRec + "/" + szFileName;
						onPlayListen(szUrl);						
					}
				}
			});
		}		

		@JavascriptInterface
		public void listenAnswer(final String szFileName) {
			handler.post(new Runnable(){
				public void run() {
					
					// Value 1 marks the answer audio; after it stops, procAudio enables the record
					// button.
					STATE_USER_INTERFACE = 1;
					
					if(btnSend != null) btnSend.setVisibility(View.INVISIBLE);
					
					if(szFileName.length() > 0) {
						if(top.getVisibility() == View.VISIBLE) doVisibeIndicator();
						bottom.setVisibility(View.VISIBLE);
						mbRecordUI = true;
						
						String szAddRec = mszMainFileValue.replace(".xml", "");
						String szUrl = "http://" + LorralioApplication.host + mszRelativeURL + szAddRec + "/" + szFileName;
						onPlayListen(szUrl);						
					}
				}
			});
		}
		
		@JavascriptInterface
		public void touchstart() {
			handler.post(new Runnable() {
				public void run() { 
				  misTouch = false;
				}
			});
		}

		@JavascriptInterface
		public void touchend() {
			handler.post(new Runnable() {
				public void run() { 
				  misTouch = true;
				}
			});
		}

		@JavascriptInterface
		public void onRightClick() {
			onRightClickTest();
		}

		@JavascriptInterface
		public void onLeftClick() {
			onLeftClickTest();
		}
		
		@JavascriptInterface
		public void moveQuiz() {
			onRightClickTest();
		}
	}
	
	/********** 상바 label 보여주기  *************/	
	public void onShowWidjet(View v) {
		showWidjet(v, rightMenu, top, arrow, null);
	}

	public void onHideWidjet(View v) {
		hideWidjet(v, rightMenu, top, arrow, null);
	}

	public void btnIndicatorCloseClick(View v){
		btnIndicatorCloseClick();
	}
	
	public void btnIndicatorOpenClick(View v){
		btnIndicatorOpenClick();
	}
	
	public void btnIndicatorCloseClick(){

	}
	
	public void btnIndicatorOpenClick(){

	}
	
	public void btnShowPopupClick(View v) {
		
	}
	
	/**
	 * The right menu is always closed first, and then the top bar decides the direction: a visible
	 * toolbar switches to the indicator, a hidden one is shown again.
	 */
	public void doVisibilityUI() {
		if (rightMenu.getVisibility() == View.VISIBLE) {
			rightMenu.setVisibility(View.GONE);
		}
		
		if (top.getVisibility() == View.VISIBLE) {
			doVisibeIndicator();
		} else {
			doVisibeToolbar();
		}
	}
	
	/**
	 * The indicator mode hides all three areas; doVisibeToolbar shows only top and arrow and
	 * leaves the right menu closed.
	 */
	public void doVisibeIndicator() {
		top.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
	}
	
	public void doVisibeToolbar() {
		top.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Going back is handed to the page's own movePreviousQuiz; the page can call back onLeftClick
	 * through the bridge, which leads to onLeftClickTest.
	 */
	public void onLeftClick() {
		moveBeforeQuiz();
	}
	
	/**
	 * getEduContPage with -1 gives the previous object and page. Getting the current pair back
	 * means there is no earlier page: in preview mode a confirm dialog ends the activity, and
	 * otherwise nothing happens.
	 */
	public void onLeftClickTest() {
		int[] values = getEduContPage(-1, mnObjNo, mnPageNo);
		int nObjNo = values[0];
		int nPageNo = values[1];
		
		if (mnObjNo == nObjNo && mnPageNo == nPageNo) {
			if(bPreview_Play) {
		         String szMsg = b_kodLesson?"학습을 종료합니다.":"학습 미리보기를 종료합니다.";

		         new AlertDialog.Builder(this)
		          .setIcon(R.drawable.alert_dialog_icon)
		          .setTitle(mszTitle01)
		          .setMessage(szMsg)
		          .setPositiveButton(mszButtonConfirm, 
		          new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) {
			           if(b_kodLesson) {
			        	   b_kodLesson = false;
			        	   b_kodMovieView_end = true;
			           }
			           
		            bPreview_Play = false;
		            finish();
		           }
		          })
		          .show();
			}
		} else {
			// Before leaving, the countdown is reloaded from the control time, for example "10"
			// becomes 600,000 ms, and goyongHandler stops this screen's tick loop.
			if(mszIsGoyongControlTime.length() > 0) {
				mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
			}
			goyongHandler = true;
			goEduContView(nObjNo, nPageNo);
		}
	}
	
	public void onLeftClick(View clickedView) {
		
		// Taps on the arrow buttons are ignored while getCanGotoPage is false; when offline, the
		// network dialog is shown instead of navigating.
		if (!getCanGotoPage()) {
			return;
		}
	
		// Set before navigating so that the next screen starts with the toolbar visible.
		mbToolbarShow = true;
		
		if (!isOnline()) {
			showNetworkError();
		} else {
			onLeftClick();
		}
	}


	public void onRightClick() {
		moveNextQuiz();
	}
	
	/**
	 * Same flow as onLeftClickTest with +1. Getting the current pair back means this is the last
	 * page, which in preview mode ends with a completion dialog. With b_eduNextStudyPoint set, the
	 * move is only logged and the screen stays.
	 */
	public void onRightClickTest() {
		int[] values = getEduContPage(1, mnObjNo, mnPageNo);
		int nObjNo = values[0];
		int nPageNo = values[1];
		
		if (mnObjNo == nObjNo && mnPageNo == nPageNo) {
			if(bPreview_Play) {       
				String szMsg = b_kodLesson?mszMessage14:"학습 미리보기를 완료하였습니다.";

		        new AlertDialog.Builder(this)
		         .setIcon(R.drawable.alert_dialog_icon)
		         .setTitle(mszTitle01)
		         .setMessage(szMsg)
		         .setPositiveButton(mszButtonConfirm, 
		         new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int whichButton) {
		           if(b_kodLesson) {
		        	   b_kodLesson = false;
		        	   b_kodMovieView_end = true;
		           }
		           
		           bPreview_Play = false;
		           finish();
		          }
		         })
		         .show();
			}
		} else {
			if(b_eduNextStudyPoint) {
				Log.e(_TAG, "b_eduNextStudyPoint " + b_eduNextStudyPoint);
			} else {
				if(mszIsGoyongControlTime.length() > 0) {
					mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
				}
				goyongHandler = true;
				goEduContView(nObjNo, nPageNo);
			}
		}
	}
	
	public void onRightClick(View clickedView) {
		
		if (!getCanGotoPage()) {
			return;
		}
	
		mbToolbarShow = true;
		
		if (!isOnline()) {
			showNetworkError();
		} else {
			onRightClick();
		}
	}	
	
	/**
	 * The page's moveNextQuiz is asked to advance first. Without a WebView, or if loadUrl throws,
	 * the activity moves to the next content page directly.
	 */
	public void moveNextQuiz() {
		try {
			if(mWebView != null) mWebView.loadUrl("javascript:moveNextQuiz()");
			else {
				onRightClickTest();

				Log.e(_TAG, " EduContView40 [moveNextQuiz]=====>>>>> ");
			}
		}
		catch(Exception e) {
			onRightClickTest();

			Log.e(_TAG, " EduContView40 [moveNextQuiz]=====>>>>> ");
		}
	}
	
	public void moveBeforeQuiz() {
		try {
			if(mWebView != null) mWebView.loadUrl("javascript:movePreviousQuiz()");
			else {
				onLeftClickTest();

				Log.e(_TAG, " EduContView40 [moveNextQuiz]=====>>>>> ");
			}
		}
		catch(Exception e) {
			onLeftClickTest();

			Log.e(_TAG, " EduContView40 [moveNextQuiz]=====>>>>> ");
		}
	}
	
	public  void onPlayClick(View v){
		onPlayClick();
	}
		
	public  void onStopClick(View v){
		// Stop ends an active recording first; otherwise it stops playback, but only when
		// something is playing or paused.
		if(RECODING_STATE == STATE_RECORDING) {
			procRecord(STATE_RECORDING);
		}
		else {
			if(PLAYING_STATE != STATE_PLAY_STOP)
				procAudio(0);
		}
	}
	
	public  void onSendClick(View v){
		// Playback is stopped before the upload. Upload needs the voice file on disk; until
		// initRecorder has run, mszVoiceFileName still holds its default and the check uses that
		// path.
		if(PLAYING_STATE != STATE_PLAY_STOP) procAudio(0);

Log.e("_TEST", "[40.onSendClick]=====================");

		String szVoiceFile = mszVoiceDir + "/" + mszVoiceFileName;
		File flVoiceFile = new File(szVoiceFile);
		if(!flVoiceFile.exists()) {
			Toast.makeText(mMainContext, "먼저 녹음을 하신 후 진행하여 주십시오.", Toast.LENGTH_LONG).show();
			return;
		}
		String szModuleName = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\moduleName", 0);
        
		// The task receives seven strings in this fixed order: upload URL, upload object, local
		// file path, module name, start date, end date and name, the last three taken from
		// correctRecordAnswer.
		new FileUtils.DoProgressFileUpload(EduContView40.this).execute(
				new String[]{ mszQuizUploadUrl, mszQuizUploadObj, szVoiceFile, szModuleName, mszQuizUploadStartDate,
								mszQuizUploadEndDate, mszQuizUploadName});
	}
	
	public void onCloseRecUI() {
		// The panel cannot be closed while the recorder is running, so a recording is never left
		// going behind a hidden panel.
		if(misRecoderPlay == false) {
			bottom.setVisibility(View.GONE);
			
			mbRecordUI = false;
		}
	}
	
	public  void onCloseClickL(View v){
		onCloseRecUI();
	}	
	public  void onCloseClickP(View v){
		onCloseRecUI();
	}
	
	public  void onRecordClick(View v){
		// Recording starts only while the panel is open and nothing is being recorded. When a
		// runtime permission is needed, the microphone permission is requested first. A denial
		// calls the same page function that procRecord calls after a recording ends.
		if (mbRecordUI) {
			if(RECODING_STATE == STATE_IDLE_REC) {
				if (needGetPermission) {
					PermissionListener permissionlistener = new PermissionListener() {
						public void onPermissionGranted() {
							procRecord(RECODING_STATE);
						}

						public void onPermissionDenied(ArrayList<String> deniedPermissions) {
							mWebView.loadUrl("javascript:activeMyRecordingBtnAndAnswerBtn()");
						}
					};
					TedPermission.Builder builder = TedPermission.with(this);
					builder.setPermissionListener(permissionlistener);
					builder.setPermissions(android.Manifest.permission.RECORD_AUDIO);
					builder.check();
				} else {
					procRecord(RECODING_STATE);
				}
			}
		}
	}
	
	public void onPlayClick() {
		// In the stopped state the local recording is loaded and prepared synchronously; in the
		// other states the button switches between pause and resume.
		if(PLAYING_STATE == STATE_PLAY_STOP) {
			String szVoiceFile = mszVoiceDir + "/" + mszVoiceFileName;
			File flVoiceFile = new File(szVoiceFile);
			if(!flVoiceFile.exists()) {
				Toast.makeText(mMainContext, "먼저 녹음을 하신 후 진행하여 주십시오.", Toast.LENGTH_LONG).show();
				return;
			}

			try {
				mPlayer.reset();
				try {
					// If setDataSource reports a wrong player state, the player is reset once more
					// and the call is tried again; a second failure reaches the outer catch.
					mPlayer.setDataSource(szVoiceFile);
				} catch(IllegalStateException e) {
					mPlayer.reset();
					mPlayer.setDataSource(szVoiceFile);
				} 
				
				mPlayer.prepare();
				// The seek bar works in milliseconds, and the label in whole seconds; for example,
				// 75,000 ms becomes 75 s, shown as "01:15".
				mnAudioDur = mPlayer.getDuration();
				mSeekBar.setProgress(0);
				mSeekBar.setMax(mnAudioDur);
				
				mszTotalTime = doCnvtTimeString(mnAudioDur/1000);
				mtvTimeTotal.setText(mszTotalTime);
				mtvTimeRun.setText("00:00");
				
				// At the end of playback the controls return to the stopped state and the saved
				// position is cleared, so a rotation does not restore an old position.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                    public void onCompletion(MediaPlayer mp) {
	                    	procAudio(0);
	                    	mnAudioDurNow = 0;
	                    }
				 });
			
				procAudio(1);
			} catch(IllegalStateException e) {
				e.printStackTrace();
			} catch(IllegalArgumentException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(mMainContext, "먼저 녹음을 하신 후 진행하여 주십시오.", Toast.LENGTH_SHORT).show();
			}
		}
		else {
			if(PLAYING_STATE == STATE_PLAY_PAUSE)
				procAudio(STATE_PLAY_ING);
			else
				procAudio(STATE_PLAY_PAUSE);
		}
	}
	
	public void onPlayListen(String szUrl) {
		// Playback that is running is stopped first, so the shared player can be reset for the
		// stream.
		if(PLAYING_STATE != STATE_PLAY_STOP) procAudio(0);
		
		try {
			mPlayer.reset();
			try {
				mPlayer.setDataSource(szUrl);
			} catch(IllegalStateException e) {
				mPlayer.reset();
				mPlayer.setDataSource(szUrl);
			} 
			
			// The stream is prepared asynchronously. Duration, seek bar range and the start of
			// playback wait for onPrepared, which removes itself so that later prepares on the
			// shared player do not start playback again.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.setOnPreparedListener(null);
					mnAudioDur = mPlayer.getDuration();
					mSeekBar.setMax(mnAudioDur);
					mszTotalTime = doCnvtTimeString(mnAudioDur/1000);
					mtvTimeTotal.setText(mszTotalTime);
					mtvTimeRun.setText("00:00");
					procAudio(1);
				}
			});
			
			// Both labels show zero until the stream is prepared and its duration is known.
			mtvTimeTotal.setText("00:00");
			mtvTimeRun.setText("00:00");
			
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                    	procAudio(0);
                    	mnAudioDurNow = 0;
                    }
			 });
		
			// Returning false makes MediaPlayer also call the completion listener, which resets
			// the controls to the stopped state after the toast.
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(mMainContext, mszMessage17, Toast.LENGTH_LONG).show();
					return false;
				}
			});
			mPlayer.prepareAsync();
		} catch(IllegalStateException e) {
			e.printStackTrace();
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(mMainContext, mszMessage17, Toast.LENGTH_LONG).show();
		}
	}
	
	 /**
	  * The right menu is hidden before the guide and download screens open.
	  */
	 public void onGuideSub(View v) {
		/** guide */
		onHideWidjet(v);
		onGuide(v);
	}

	public void onDownloadSub(View v) {
		/** download Mgr */
		onHideWidjet(v);
		onDownload(v);
	}
	
	public void showNetworkError() {
		// The dialog cannot be cancelled, and its only button calls exitProcess; no dialog is
		// built while the activity is finishing.
		if (!isFinishing()) {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(mszTitle01)
					.setMessage(mszMessage09)
					.setPositiveButton(mszButtonConfirm, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							exitProcess();
						}
					}).setCancelable(false).show();
		}
	}
	
	
	/**
	 * Recordings are written to the tmpVoice folder under mLorralioFolder; initRecorder replaces
	 * the default file name before the first recording.
	 */
	private final String mszVoiceDir = mLorralioFolder+"/tmpVoice";
	private final File mflVoiceDir = new File(mszVoiceDir);
	private String mszVoiceFileName = "1.3gp";
	private WebView mWebView;
	private TextView mArrow_Next_Text;
	private TextView mArrow_Previous_Text;
	private TextView mtvPageTotal;
	private TextView mtvPageNow;
	public GestureDetector mGestureDetector;
	/**
	 * Created with the activity on the main thread; the bridge posts its UI work here.
	 */
	private final Handler handler = new Handler();
	LinearLayout rightMenu;
	FrameLayout top;
	FrameLayout arrow;
	ImageButton btnWidjet;
	LinearLayout contViewPage;
	FrameLayout flBottomL;
	FrameLayout flBottomP;
	FrameLayout bottom;
	ImageButton btnRecord;
	ImageButton btnPlay;
	ImageButton btnStop;
	ImageButton btnSend;

	ImageButton btnViewModeSwap;
	private SeekBar mSeekBar;
	private TextView mtvTimeTotal;
	private TextView mtvTimeRun;
	
	String mszMainFile = "";
	
	boolean recording = false;
	boolean isStop = false;
	
	String mszSubjCode = "";
	int mnObjNo = 1;
	int mnPageNo = 1;

	/**
	 * procRecord is given the current recording state: 0 starts a recording and 1 stops it.
	 */
	final int STATE_IDLE_REC = 0;
	final int STATE_RECORDING = 1;
	int RECODING_STATE = STATE_IDLE_REC;
	
	/**
	 * procAudio is given the target state, so procAudio(0) stops, procAudio(1) plays and
	 * procAudio(2) pauses.
	 */
	final int STATE_PLAY_STOP = 0;
	final int STATE_PLAY_ING = 1;
	final int STATE_PLAY_PAUSE = 2;
	int PLAYING_STATE = STATE_PLAY_STOP;
	
	/**
	 * Set by the bridge to 0 for question audio, 1 for answer audio and 2 for the learner's
	 * recording; only procAudio's stop case reads it.
	 */
	int STATE_USER_INTERFACE = STATE_PLAY_STOP;
	
	private MediaRecorder mRecorder;
	/**
	 * One player for the whole activity; it is reset for each new source and released only in
	 * onDestroy.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();
	int mnRecTime = 0;
	/**
	 * True once a recording has been stopped in this activity; it allows playback and seeking, and
	 * it decides how the buttons are restored on rotation.
	 */
	boolean mbIsRec = false;
	String mszTotalTime = "00:00";
	
	
	/**
	 * Placeholder range until a real duration in milliseconds is read after prepare.
	 */
	int mnAudioDur = 100;
	int mnAudioDurNow = 0;
	/**
	 * Gates the mHandler loop: the loop reschedules itself only while this is true.
	 */
	private boolean bThread = true;
	/**
	 * Records whether the bottom panel should be open, so rotation and nextQuiz can restore or
	 * clear it; it also gates onRecordClick.
	 */
	private boolean mbRecordUI = false;
	
	boolean misTouch = false;
	
	String mszMainFileValue = "";
	boolean misRecoderPlay = false;
	
	/**
	 * When true, the countdown handler stops scheduling its next tick.
	 */
	boolean goyongHandler = false;

	//SeekBar 클릭시 위치에 따라 조정
	private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mnAudioDurNow  = seekBar.getProgress();
			doSyncVoice(mnAudioDurNow);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
	};	
	
	//녹음 경과 시간 표시
	Handler mHandlerRec = new Handler() {
        public void handleMessage(android.os.Message msg) {
    		if(mRecorder != null && RECODING_STATE == STATE_RECORDING) {
    			// This check repeats the one in the outer condition, so it is always true when
    			// reached.
    			if(RECODING_STATE == STATE_RECORDING) {
    				mnRecTime++;
    				
    				String szTime = doCnvtTimeString(mnRecTime);
    				mtvTimeTotal.setText(szTime);
    			}
    			
    			mHandlerRec.sendEmptyMessageDelayed(0, 1000); 
    		}
    		else {
    			mnRecTime = 0;
    		}
        };
    };	
    
	//음성파일 실행시 채생시간 표시
	Handler mHandler = new Handler() {
        // Every 200 ms while bThread is set, the player position in milliseconds moves the seek
        // bar, and the whole seconds update the running-time label. Clearing bThread ends the loop
        // at its next tick.
        public void handleMessage(android.os.Message msg) {
        	
    		if(mPlayer != null && bThread == true) {
    			if (mPlayer.isPlaying()) {
    				mnAudioDurNow = mPlayer.getCurrentPosition();
    				mSeekBar.setProgress(mnAudioDurNow);
    				
    				int nMSec = mnAudioDurNow/1000;
    				String szTime = doCnvtTimeString(nMSec);
    				mtvTimeRun.setText(szTime);
    			}
    			
    			mHandler.sendEmptyMessageDelayed(0, 200);
    		}
        };
    };	
    
    private void procRecord(int nState) {
    	switch(nState) {
    	case STATE_IDLE_REC:
    		initRecorder();
    		// If prepare failed, initRecorder has set mRecorder to null, and nothing changes: the
    		// state stays idle and the buttons stay as they were.
    		if (mRecorder == null) break;
    		mRecorder.start();
    		
        	misRecoderPlay = true;
        	// The first elapsed-time update comes after one second, to match mHandlerRec's
        	// one-second steps.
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
			btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
			btnSend.setEnabled(false);
        	mtvTimeTotal.setText("00:00");
        	mtvTimeRun.setText("00:00");
    		break;
    	case STATE_RECORDING:
        	mbIsRec = true;        	
    		RECODING_STATE = STATE_IDLE_REC;
    		// The recorder is released but not set to null; misRecoderPlay is cleared, so
    		// onDestroy does not stop it a second time.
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
			btnSend.setBackgroundResource(R.drawable.btn_recordingsend_over);
			btnSend.setEnabled(true);  
			// Tells the page script that a recording now exists.
			mWebView.loadUrl("javascript:activeMyRecordingBtnAndAnswerBtn()");
    		break;
    	}
    }

	private void initRecorder() {
		String szLoginId =getLoginID();
		// The name joins subject, year, subject sequence, login ID and lesson with underscores and
		// ends in ".mp4", so a new recording by the same user for the same lesson overwrites the
		// old file.
		mszVoiceFileName = mszSubject + "_" + mszYear + "_" + mszSubjSeq + "_" +
				szLoginId + "_" + mszLesson + ".mp4";
		File flVoiceFile = new File(mszVoiceDir+"/"+mszVoiceFileName);
Log.e(_TAG, "[initRecorder : flVoiceFile]=======================" + mszVoiceDir+"/"+mszVoiceFileName);
    	if(!mflVoiceDir.exists()) FileUtils.makeDir(mflVoiceDir);
    	
		mRecorder = new MediaRecorder();
		// MediaRecorder requires this order: audio source, output format, encoder and output file,
		// all before prepare().
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(flVoiceFile.getAbsolutePath());
		
		try {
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
    
	private void procAudio(int nState) {
    	switch(nState) {
    	// Clearing bThread ends the position loop. Record is enabled again only after answer audio
    	// or the learner's own recording (values 1 and 2); after question audio it stays disabled.
    	// Send is enabled in every stop.
    	case STATE_PLAY_STOP:
    		bThread = false;
    		mSeekBar.setProgress(0);
    		if(mPlayer.isPlaying()) mPlayer.stop();
    		mtvTimeRun.setText("00:00");
			PLAYING_STATE = STATE_PLAY_STOP;
    		btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
			btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
			btnStop.setEnabled(false);
			
			if(STATE_USER_INTERFACE == 1 || STATE_USER_INTERFACE == 2) {
				btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
				btnRecord.setEnabled(true);
			}
			else {
				btnRecord.setBackgroundResource(R.drawable.btn_recording_over);
				btnRecord.setEnabled(false);
			}
			
			btnSend.setBackgroundResource(R.drawable.btn_recordingsend_over);
			btnSend.setEnabled(true);
    		break;
    	case STATE_PLAY_ING:
    		// bThread is set before the first poll is queued, so the 200 ms loop in mHandler keeps
    		// running.
    		bThread = true;
    		mHandler.sendEmptyMessageDelayed(0, 200);
        	PLAYING_STATE = STATE_PLAY_ING;
			mPlayer.start();
			btnPlay.setBackgroundResource(R.drawable.btn_recordingpause_over);
			btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
			btnStop.setEnabled(true);
			btnRecord.setBackgroundResource(R.drawable.btn_recording_over);
			btnRecord.setEnabled(false);
			btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
			btnSend.setEnabled(false);
    		break;
    	case STATE_PLAY_PAUSE:
    		// Clearing bThread stops position updates while paused; resuming through procAudio(1)
    		// starts a new loop.
    		bThread = false;
    		mPlayer.pause();
        	PLAYING_STATE = STATE_PLAY_PAUSE;
        	btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
			btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
			btnStop.setEnabled(true);
			btnRecord.setBackgroundResource(R.drawable.btn_recording_over);
			btnRecord.setEnabled(false);
			btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
			btnSend.setEnabled(false);
    		break;
    	}
    }    
    
    private void doSyncVoice(int nMSec) {
    	// Seeking works only while playing or paused. The player is paused, moved to the released
    	// seek bar position in milliseconds, and then always set playing, so a seek while paused
    	// also resumes playback.
    	if(mPlayer != null && PLAYING_STATE != STATE_PLAY_STOP) {
    		mPlayer.pause();
    		mPlayer.seekTo(nMSec);
    		procAudio(STATE_PLAY_ING);
    	}
    }
    
    /**
     * The parameter holds whole seconds, as every caller passes; for example, 3725 gives 1 h, 2
     * min, 5 s, shown as "01:02:05", and 59 gives "00:59".
     */
    private String doCnvtTimeString(int nMSec){
    	int mSec = nMSec;
    	int h = mSec/(60*60);
    	mSec %= (60*60);
    	int m = mSec/60;
    	int s = mSec%60;
    	
    	String szResult = "";
    	DecimalFormat df = new DecimalFormat("00");
    	if(h > 0) szResult = df.format(h) + ":" + df.format(m) + ":" + df.format(s);
    	else szResult = df.format(m) + ":" + df.format(s);
    	
    	return szResult;
    }
    
    /**
     * Static, so the remaining time in milliseconds is kept across instances of this activity;
     * onCreate and the page moves set it again from the control time in minutes.
     */
    static int mLimitGoyongTime;
    Handler mGoyongTimerHandler = new Handler() {
      public void handleMessage(android.os.Message msg) {
         // Each tick takes 1000 ms off. While time remains, the next tick is queued only if
         // goyongHandler is still false. At zero or below, the limit flag is set and a dialog
         // built from HTML appears; its button moves forward through onRightClick.
         mLimitGoyongTime = mLimitGoyongTime - 1000;
         Log.e(_TAG, "mGoyongTimerHandler is " + mLimitGoyongTime);
         
         if(mLimitGoyongTime > 0) {
            if(!goyongHandler) mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);   
         }
         else {
        	mszIsGoyongLimit = true;
        	
            new AlertDialog.Builder(EduContView40.this)
            .setTitle(mszTitle01)
            .setMessage(Html.fromHtml(mszIsGoyongControlMessage))
            .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
            	   onRightClick();
               }
            }).show();
         }
      };
   };	
   

   /**
    * Every touch reaches the gesture detector first. When the detector reports an event as
    * handled, for example a qualifying fling, the event never reaches the WebView; all other
    * events go on to the normal dispatch.
    */
   public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGestureDetector.onTouchEvent(ev)) {
			return true ;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
   
}
