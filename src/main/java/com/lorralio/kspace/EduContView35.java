/*
 * Shows one lesson page by loading an HTML page in a WebView while a MediaPlayer streams the
 * page's audio track, with a seek bar, elapsed and total time labels and auto-hiding toolbars.
 * onCreate reads the subject, object and page numbers from the intent, builds the page URL and the
 * audio URL from the "jsonItem" JSON, and then calls doEduHtmlView, which loads the page and hands
 * the audio URL to doAudioPlay. mHandler polls the player every 100 ms to move the seek bar,
 * aHandler hides the toolbars 5 seconds after they appear, and mGoyongTimerHandler counts down an
 * optional study time limit once per second. Horizontal flings, the arrow buttons and the
 * time-limit dialog move to another page through getEduContPage and goEduContView, and the player
 * is released first.
 */
package com.lorralio.kspace;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EduContView35 extends LorralioActivity
{
	/**
	 * Static, so these flags are shared by every instance of this class; bFinish_Progress becomes
	 * true on completion and makes the next play tap reload the audio instead of resuming it.
	 */
	public static boolean bClicked_Play;
	public static boolean bFinish_Progress;
	public static boolean bProgress_Completion;
	/**
	 * Time limit in milliseconds, computed as minutes * 60 * 1000, so a control time of "30" gives
	 * 1,800,000; the timer handler subtracts 1000 on each tick.
	 */
	static int mLimitGoyongTime;

	final String _TAG = "EduContView35";

	FrameLayout top;
	FrameLayout arrow;
	FrameLayout bottom;
	FrameLayout frameLayout1;
	LinearLayout contViewPage;
	LinearLayout rightMenu;
	TransitionDrawable td;
	
	private TextView mtvTimeTotal;	// 전체 재생 시간
	private TextView mtvTimeRun;		// 진행 시간
	private SeekBar mSeekBar;				// Seekbar 
	WebView mWebView;
	private TextView mtvPageTotal;
	private TextView mtvPageNow;
	private TextView mArrow_Previous_Text;
	private TextView mArrow_Next_Text;
	
	ProgressDialog mProgressDialog;
	/**
	 * Starts true because doEduHtmlView shows the dialog right after loadUrl; onPageStarted shows
	 * it again only once a finished load has set this back to false.
	 */
	private boolean isProgress = true;	
	
	ImageButton btnPlay;
	ImageButton btnRight;
	ImageButton btnWidjet;
	public Handler aHandler;
	
	/**
	 * mszMainFile is the URL loaded into the WebView and mszSubFile is the URL the MediaPlayer
	 * plays.
	 */
	String mszMainFile = "";
	String mszSubFile 	= "";	
	
	Context	mMainContext;
	
	/**
	 * True while audio is meant to be playing; aHandler hides the toolbars only while this is
	 * true, so they stay up after a pause or on completion.
	 */
	boolean playStatus = true;
	
	/**
	 * Position in milliseconds saved by playToPause; pauseToPlay seeks back to it only when bPause
	 * or bStop is set.
	 */
	private int Save_Time = 0;	/* 종료 직전의 진행 시간*/

	boolean bThread = false;
	/**
	 * True while the user drags the seek bar thumb; onFling ignores flings during a drag.
	 */
	boolean bChanged_Seekbar = false;
	public boolean bPause 	= false;	
	public boolean bStop 		= false;
	/**
	 * When true, the next mHandler tick ends the polling loop and clears the flag again.
	 */
	public boolean bStop_Handler = false;
	
	String mszSubjCode	= "";
	/**
	 * Object and page numbers default to 1 and are overwritten from the intent extras.
	 */
	int mnObjNo				= 1;
	int mnPageNo			= 1;
	
	private ArrayList<JSONObject> mJsonSyncList = null;
	String mszTitle = "";
	String mszObjectName = "";
	/**
	 * Once true, the time-limit handler stops rescheduling itself; it is set before leaving the
	 * page and in onDestroy.
	 */
	boolean goyongHandler = false;
	/**
	 * Set on completion so the next play tap resets the play/pause drawable instead of reversing
	 * its transition.
	 */
	boolean checkFinish = false;
	
	public GestureDetector mGestureDetector;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide:
			onGuideSub(v);
			break;
		case R.id.btn_downloadMgr:
			onDownloadSub(v);
			break;
		}
	}
	
	/**
	 * Created with the activity and released and set to null in onLeftClick, onRightClick and
	 * onDestroy; mHandler checks for null before using it.
	 */
	MediaPlayer mPlayer = new MediaPlayer();
	
	/**화면진입 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		mMainContext = this;
		/** Keep the screen on */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// mhme 앱에서는 화면 캡처 방지
		if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName()) )
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		findViewById(R.id.btn_guide).setOnClickListener(this);
		findViewById(R.id.btn_downloadMgr).setOnClickListener(this);
		
		// The time limit runs only when mszIsGoyong is "Y" and the status is "ING"; parseInt
		// throws NumberFormatException if the control time is not a whole number. The first tick
		// fires after 100 ms, so a limit of 1 minute reads 59,000 almost at once.
		if (mszIsGoyong.equals("Y") && mszStatus.equals("ING")) {
			Log.e(_TAG, "mszIsGoyong is " + mszIsGoyong);
			Log.e(_TAG, "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
			Log.e(_TAG, "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);
			mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
		}
		
		btnPlay = (ImageButton)findViewById(R.id.btnPlay);
		btnRight = (ImageButton)findViewById(R.id.btnRight);
		
		// Two-layer drawable used as the play/pause icon: resetTransition shows the first layer,
		// startTransition(200) cross-fades to the second in 200 ms, and reverseTransition fades
		// back.
		td = (TransitionDrawable) super.getResources().getDrawable(R.drawable.pause_play);
		td.setCrossFadeEnabled(true);
		btnPlay.setBackground(td);
		btnRight.setImageResource(R.drawable.next_btn);
		
		// Any message here hides the toolbars, so queuing message 0 with a 5000 ms delay acts as
		// the auto-hide timer and removeMessages(0) cancels it.
		aHandler =  new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (playStatus)
					doVisibeIndicator();
			}
		};
		
		btnWidjet = (ImageButton)findViewById(R.id.btn_widjet);
		// A press on the widget button sets touchExceptAreaFlag so that the tap is not treated as
		// a plain screen tap in onSingleTapConfirmed; returning false lets the button still get
		// its click.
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
		top        			= (FrameLayout)findViewById(R.id.top);
		arrow      			= (FrameLayout)findViewById(R.id.arrow);
		bottom     		= (FrameLayout)findViewById(R.id.bottom);
		frameLayout1 	= (FrameLayout)findViewById(R.id.frameLayout1);	
		contViewPage 	= (LinearLayout)findViewById(R.id.contViewPage);
		contViewPage.setVisibility(View.GONE);
		
		mSeekBar = (SeekBar)findViewById(R.id.seekBar);
		mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
		mtvTimeTotal = (TextView)findViewById(R.id.totalTime);
		mtvTimeRun = (TextView)findViewById(R.id.currentTime);
		
		((ImageButton)findViewById(R.id.btn_question)).setVisibility(View.GONE);
		if (b_kodLesson) {
			((ImageButton)findViewById(R.id.btn_widjet)).setVisibility(View.GONE);
		}
		
		// mbToolbarShow chooses whether the page opens with the full toolbar or only the
		// indicator.
		if (mbToolbarShow) doVisibeToolbar();
		else { doVisibeIndicator(); }
		
		
		mWebView = (WebView)findViewById(R.id.wvEduHTML);
		mtvPageTotal = (TextView)findViewById(R.id.tvPageTotal);
		mtvPageNow = (TextView)findViewById(R.id.tvPageNow);
		mtvTitle = (TextView)findViewById(R.id.txtTitle);
		mtvIndiTitle = (TextView)findViewById(R.id.txtIndicatorTitle);
		mtvIndiObject = (TextView)findViewById(R.id.txtIndicatorObject);	
		mArrow_Previous_Text = (TextView)findViewById(R.id.arrowframe_preview_text);
		mArrow_Next_Text = (TextView)findViewById(R.id.arrowframe_next_text);
		
		mArrow_Previous_Text.setText(mszButtonPrevious);
		mArrow_Next_Text.setText(mszButtonNext);
		
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only fast, mostly horizontal flings count: |velocityX| must exceed mnSensorMaxX
				// and |velocityY| must stay below mnSensorMaxY.
				if( Math.abs(velocityX)>mnSensorMaxX && Math.abs(velocityY)<mnSensorMaxY && !bChanged_Seekbar ){
					// Records whether the toolbar is showing at the moment of the fling, in
					// mbToolbarShow, the flag onCreate reads to pick the initial toolbar state.
					mbToolbarShow = ( top.getVisibility() == View.VISIBLE ) ? true : false;

					if(!getCanGotoPage())
						return true;
					if (!isOnline()) {
						showNetworkError();
						return true;
					}

					// A negative X velocity is a right-to-left swipe, which moves forward;
					// returning true consumes the fling.
					if ( velocityX < 0) {
						onRightClick();
					}else{
						onLeftClick();
					}

					return true;
				}				
				return false;
			}
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A tap that began on the widget button only clears the flag and cancels the
				// auto-hide when the right menu is up; any other tap either closes the right menu
				// and restarts the 5-second hide, or toggles the toolbars.
				if (touchExceptAreaFlag) {
					if (showRightMenu) {
						touchExceptAreaFlag = false;
						aHandler.removeMessages(0);
					}
				} else {
					if (rightMenu.getVisibility() == View.VISIBLE) {
						onHideWidjet(null);
						aHandler.sendEmptyMessageDelayed(0, 5000);	
					} else {
						doVisibilityUI();
					}
				}
				return super.onSingleTapConfirmed(e);
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				
				return super.onDoubleTap(e);
			}
		});
		
		// Without extras udsInfo stays "", so new JSONObject(udsInfo) below throws JSONException,
		// which the catch prints.
		String udsInfo=null;
		
		Bundle extras = getIntent().getExtras();
		if(extras == null)
			udsInfo = "";
		else
			udsInfo = extras.getString("jsonItem");
		
			
		if (extras != null) {
			/** 과목코드 */
			mszSubjCode = extras.getString("subjCode");
			/** 학습시작 OBJECT */
			mnObjNo = extras.getInt("objectNo");
			/** 학습시작 페이지 */
			mnPageNo = extras.getInt("pageNo");

			/** 전체페이지,페이지정보 설정*/
			int[] nReturn = 
				getCurrentPageNo(mnObjNo, mnPageNo);
			// getCurrentPageNo returns the total page count at index 0 and the current page number
			// at index 1.
			mtvPageTotal.setText(""+nReturn[0]);
			mtvPageNow.setText(""+nReturn[1]);
			
		} else {
			Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}
		
		try {
			// The extra defaults to true; when it is true or absent, "mainFile" becomes the web
			// page and "subFile" the audio, and when it is false the two are swapped in the else
			// branch.
			boolean HTML_Audio = !getIntent().getBooleanExtra("Html_Audio", true);
			JSONObject mJlObject = new JSONObject(udsInfo);
			
			if (!HTML_Audio)
			{
				String s_MainFile = mJlObject.getString("mainFile"); 
				// template 폴더일 경우...
				if (mszMainFileType.equals("template"))
				{
					// relativeURL 에 http 가 없으면...
					if(!mszRelativeURL.contains("http://"))
					{
						mszMainFile = mszTemplateURL + mszRelativeURL + s_MainFile;
					}else{
						mszMainFile = mszTemplateURLSDS + mszRelativeURL + s_MainFile;
					}
				
				}else
				{
					if (mszRelativeURL.contains("mContents1")) {
						if (bCheck_Cms) 
							mszMainFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + s_MainFile;
						else mszMainFile = "http://" + LorralioApplication.host + mszRelativeURL + s_MainFile;
					} else
						mszMainFile = mszRelativeURL + s_MainFile;
				}
				
				String s_SubFile = mJlObject.getString("subFile"); 			
				
				if (mszRelativeURL.contains("mContents1")) {
					if (bCheck_Cms) 
						mszSubFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + s_SubFile;
					else mszSubFile = "http://" + LorralioApplication.host + mszRelativeURL + s_SubFile;
				} else
					mszSubFile = mszRelativeURL + s_SubFile;
				
			} else {
				String s_SubFile = mJlObject.getString("subFile"); 
				
				if (mszRelativeURL.contains("mContents1")) {
					if (bCheck_Cms) 
						mszMainFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + s_SubFile;
					else mszMainFile = "http://" + LorralioApplication.host + mszRelativeURL + s_SubFile;
				} else
					mszMainFile = mszRelativeURL + s_SubFile;
				
				String s_MainFile = mJlObject.getString("mainFile");
				if (mszRelativeURL.contains("mContents1")) {
					if (bCheck_Cms) 
						mszSubFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + s_MainFile;
					else mszSubFile = "http://" + LorralioApplication.host + mszRelativeURL + s_MainFile;
				} else
					mszSubFile = mszRelativeURL + s_MainFile;
				
				Log.e("htmlaudio", "[subFile]==========================" + s_SubFile);
				Log.e("htmlaudio", "[mainFile]==========================" + s_MainFile);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The object list is read with a zero-based index, hence mnObjectCurrent-1; the lesson
		// name is read at index 0.
		mszObjectName = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectName", mnObjectCurrent-1);
		mszTitle = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\lessonName", 0);
		// The lesson list task starts 500 ms later unless nChecked_App equals 1.
		if (nChecked_App != 1) {
			Handler mhandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					new JsonAsyncTask_ObjectLessonList().execute();	
				}
			};
			mhandler.sendEmptyMessageDelayed(0, 500);	
		}
		
		// Titles are cut to fit the orientation: 20 characters for the title and 8 for the object
		// name in landscape, 6 and 4 in portrait, each followed by "..."; a 10-character title in
		// portrait shows its first 6 characters plus "...".
		int nWidth = ((WindowManager)super.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		int nHeight = ((WindowManager)super.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		if (nWidth > nHeight) {	// landscape
			String szTemp = mszTitle;
			if (mszTitle.length() > 20) {
				szTemp = mszTitle.substring(0, 20) + "...";
			}
			mtvTitle.setText(szTemp);
			mtvIndiTitle.setText(szTemp);
			
			szTemp = mszObjectName;
			if (mszObjectName.length() > 8) {
				szTemp = mszObjectName.substring(0, 8) + "...";
			}
			mtvIndiObject.setText(szTemp);
		}else{					// portrait
			String szTemp = mszTitle;
			if (mszTitle.length() > 6) {
				szTemp = mszTitle.substring(0, 6) + "...";
			}
			mtvTitle.setText(szTemp);
			mtvIndiTitle.setText(szTemp);
			
			szTemp = mszObjectName;
			if (mszObjectName.length() > 4) {
				szTemp = mszObjectName.substring(0, 4) + "...";
			}
			mtvIndiObject.setText(szTemp);
		}
		
		// The seek bar's maximum is the duration in milliseconds, so its progress equals the
		// playback position; playback and the 100 ms polling start once preparation finishes.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mnVideoDur = mp.getDuration();
				mSeekBar.setMax(mnVideoDur);
				mSeekBar.setProgress(0);
				
				String runTime = "";
				// Example: a duration of 125,000 ms becomes 125 seconds and is shown as "02:05".
				runTime = doCnvtTimeString(mnVideoDur/1000);
				
				mtvTimeTotal.setText(" / " + runTime);
				mtvTimeRun.setText("00:00");
				mp.seekTo(0);
				mp.start();
				mHandler.sendEmptyMessageDelayed(0, 100);
				
			}
		});
		// On completion the screen may turn off again, the replay icon and next button appear, and
		// the toolbar is pinned with doVisibeToolbarFix, which schedules no auto-hide;
		// bFinish_Progress makes the next play tap reload the audio.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				/** 여기서 Duration을 진행시간으로 처리 */
				playStatus = false;
				checkFinish = true;
				btnPlay.setBackground(getResources().getDrawable(R.drawable.replay));
				btnRight.setVisibility(View.VISIBLE);
				String runTime = "";
				runTime = doCnvtTimeString(mnVideoDur/1000);
				
				mtvTimeRun.setText(runTime);
				mSeekBar.setProgress(mnVideoDur);
				bThread = false;
				bClicked_Play = false;
				bFinish_Progress = true;
				doVisibeToolbarFix();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(_TAG, "mPlayer.setOnErrorListener ");
				// Returning false tells MediaPlayer the error was not handled, so the
				// OnCompletionListener above is called.
				return false;
			}
		});
		
		doEduHtmlView();
	}
	
	/**
	 * Re-truncates the two title views when the orientation changes, using the same 6 and 20
	 * character limits as onCreate.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String title = "";
		if(newConfig.orientation == newConfig.ORIENTATION_PORTRAIT){
			if (mszTitle.length() > 6) {
				title = mszTitle.substring(0, 6);
				title += "...";
			} else {
				title = mszTitle;
			}
			mtvTitle.setText(title);
			mtvIndiTitle.setText(title);
		}else if(newConfig.orientation == newConfig.ORIENTATION_LANDSCAPE){
			if (mszTitle.length() > 20) {
				title = mszTitle.substring(0, 20);
				title += "...";
			} else {
				title = mszTitle;
			}
			mtvTitle.setText(title);
			mtvIndiTitle.setText(title);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
		public void doEduHtmlView()
		{
			try {
				
				// JavaScript must be enabled for the page to call the bridge registered next;
				// pages reach it as window.callStudyHtml.
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyHtml");
				
				mWebView.requestFocus();
				mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				mWebView.loadUrl(mszMainFile);
				// An indeterminate, cancelable dialog with no title; the WebView client dismisses
				// it when loading ends or fails.
				mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading, true,true);
				
				mWebView.setWebChromeClient( new WebChromeClient()
				{
					// JavaScript alerts appear as a long Toast; confirm() lets the page's script
					// continue and returning true suppresses the default dialog.
					@Override
					public boolean onJsAlert(WebView view, String url, String message,
							JsResult result)
					{
						Toast.makeText(
								mMainContext,
								message,
								Toast.LENGTH_LONG).show();
						result.confirm();
						return true;
					}
				});
				
				mWebView.setWebViewClient(new WebViewClient(){
					public boolean shouldOverrideUrlLoading(WebView view, String url){			
						return super.shouldOverrideUrlLoading(view, url);
					}
					
					public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon)
					{
						super.onPageStarted(view, url, null);
						// Shows the dialog again for later navigations once an earlier load has
						// set isProgress to false.
						if(!isProgress)
						{
							mProgressDialog.onStart();
							mProgressDialog.show();
							isProgress = true;
						}
					}
					//페이지 전송 완료 리스너
					public void onPageFinished(WebView view, String url)
					{				
						super.onPageFinished(view, url);
		 
						// The if without braces guards the inner if, so the dialog is dismissed
						// and the flags cleared only when isProgress is true and the dialog is
						// showing.
						if (isProgress)
		 
						if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
		 
						isProgress = false;
		 
						m_bPageLoding = false;
						}
					}
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl)
					{
						if(isProgress){
							if(mProgressDialog.isShowing())
							{
								mProgressDialog.dismiss();
								 
								isProgress = false;
								 
								m_bPageLoding = false;
							}
						}
					}
				});
				// Takes the last path segment of the audio URL; for a URL ending in
				// "/audio/p1.mp3" and subject S and lesson L the name is "S_L_p1.mp3".
				String temp1[] = mszSubFile.split("/");
				
				String fileName = mszSubject+"_"+mszLesson+"_"+temp1[temp1.length-1];
				String strSubDirectoryPath = ((LorralioApplication)getApplication()).mszResDownFolder+"/" + fileName;
				doAudioPlay(mszSubFile); // 초기 시작을 Play로 설정 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	private class AndroidBridge {
		@JavascriptInterface
		public void smsSend(final String smsCode) {
			// Bridge methods run on a WebView background thread, so the SMS compose intent is
			// posted to the main-thread handler.
			handler.post(new Runnable() {
				public void run() {
					startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"+smsCode)));
				}
			});
		}
	}
	/**
	 * Created with the activity on the main thread, which is where posted bridge calls run.
	 */
	private final Handler handler = new Handler();
	
	public void onShowWidjet(View v) {
		super.showWidjet(v, rightMenu, top, arrow, bottom);
	}
	public void onHideWidjet(View v) {
		super.hideWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	public void btnIndicatorCloseClick(View v) {
		btnIndicatorCloseClick();
	}
	public void btnIndicatorCloseClick() {
		
	}
	
	public void btnIndicatorOpenClick(View v) {
		btnIndicatorOpenClick();
	}
	public void btnIndicatorOpenClick() {
		
	}
	
	/**
	 * Closes the right menu if it is open, then switches between the full toolbar and the
	 * indicator based on whether the top bar is visible.
	 */
	public void doVisibilityUI() {
	
		if (rightMenu.getVisibility() == View.VISIBLE) {
			rightMenu.setVisibility(View.GONE);
		}
		if (top.getVisibility() == View.VISIBLE) {
			doVisibeIndicator();
		}
		else {
			doVisibeToolbar();
		}
	}
	public void doVisibeIndicator() {		
		// Fade-out animations run only for bars that are currently visible; every bar is then
		// hidden and the overlay made fully transparent.
		if (bottom.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_out);
			bottom.startAnimation(anim);
		}
		bottom.setVisibility(View.GONE);
		if (top.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.top_fade_out);
			top.startAnimation(anim);
		}
		top.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
		frameLayout1.setBackgroundColor(Color.parseColor("#00000000"));
	}
	/**Toolbar를 보이게한다*/
	public void doVisibeToolbar() {
		// 상단보이기		
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);		
		// Same steps as doVisibeToolbarFix, but this one also queues the 5-second auto-hide at its
		// end.
		top.startAnimation(anim);
		top.setVisibility(View.VISIBLE);

		arrow.setVisibility(View.VISIBLE);
		
		// 하단보이기		
		anim = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
		bottom.startAnimation(anim);
		bottom.setVisibility(View.VISIBLE);
		
		// ARGB color: black with an alpha of 0x26, a light dimming overlay behind the toolbars.
		frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
		
		// 5초 후에 indicator hide
		
		aHandler.sendEmptyMessageDelayed(0, 5000);
	}

	public void doVisibeToolbarFix() {
		// 상단보이기		
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);		
		top.startAnimation(anim);
		top.setVisibility(View.VISIBLE);

		arrow.setVisibility(View.VISIBLE);
		
		// 하단보이기		
		anim = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
		bottom.startAnimation(anim);
		bottom.setVisibility(View.VISIBLE);
		
		frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
	}	
	
	/**
	 * Navigation is blocked when getCanGotoPage is false or the device is offline; mbToolbarShow
	 * is set so the toolbar shows on the new page.
	 */
	public void onLeftClick(View v) {
		if(!getCanGotoPage())
			return;
		mbToolbarShow = true;
		if (!isOnline()) {
			showNetworkError();
			return;
		}
		onLeftClick();
	}
	
	public void onLeftClick() {
		// getEduContPage returns the target object number at index 0 and page number at index 1; a
		// step of -1 goes back.
		int[] nPage = getEduContPage(-1, mnObjNo, mnPageNo);
		int nObjNo = nPage[0];
		int nPageNo = nPage[1];
		
		// An unchanged position means there is no earlier page; in preview mode a dialog offers to
		// end, otherwise nothing happens.
		if (mnObjNo == nObjNo && mnPageNo == nPageNo) {
			if(bPreview_Play) {
				String m_szMsg = "";
				if(b_kodLesson)
					m_szMsg = "학습을 종료합니다.";
				else
					m_szMsg = "학습 미리보기를 종료합니다.";
				AlertDialog.Builder adb= new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage(m_szMsg)
				.setPositiveButton(mszButtonConfirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								if(b_kodLesson) {
									b_kodLesson=false;
									b_kodMovieView_end = true;
								}
								bPreview_Play=false;
								finish();
							}
						});						
				adb.show();		
			}
		} else {
			// Before leaving, the limit is reset from the control time and goyongHandler stops
			// this page's countdown; the player is released so audio stops.
			mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
			goyongHandler = true;
			if(mPlayer!=null) {
				mPlayer.release();
				mPlayer=null;
			}
			goEduContView(nObjNo, nPageNo);
		}
	}
	public void onRightClick(View v) {			
		if(!getCanGotoPage())
			return;
		mbToolbarShow = true;
		if (!isOnline()) {
			showNetworkError();
			return;
		}
		onRightClick();
	}
	public void onRightClick() {
		int[] nPage = getEduContPage(1, mnObjNo, mnPageNo);
		int nObjNo = nPage[0];
		int nPageNo = nPage[1];
		
		if (mnObjNo == nObjNo && mnPageNo == nPageNo) {
			if(bPreview_Play) {
				String m_szMsg = "";
				if(b_kodLesson)
					m_szMsg = mszMessage14;
				else
					m_szMsg = "학습 미리보기를 완료하였습니다.";
				AlertDialog.Builder adb= new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage(m_szMsg)
				.setPositiveButton(mszButtonConfirm,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								if(b_kodLesson) {
									b_kodLesson=false;
									b_kodMovieView_end = true;
								}
								bPreview_Play=false;
								finish();
							}
						});
				adb.show();		
			}
		} else {
			// While b_eduNextStudyPoint is true, forward navigation is only logged.
			if(b_eduNextStudyPoint)
			{
				Log.e(_TAG, "b_eduNextStudyPoint " + b_eduNextStudyPoint);
			}
			else
			{
				mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
				goyongHandler = true;
				if(mPlayer!=null) {
					mPlayer.release();
					mPlayer=null;
				}
				goEduContView(nObjNo, nPageNo);
			}
		}
	}

	/**
	 * Resets the player and sets the new source, retrying once after an IllegalStateException;
	 * prepareAsync returns at once and onPrepared starts playback. Any other failure, including
	 * one on the retry, appears as a short Toast.
	 */
	public void doAudioPlay(String url) {
		try {

			try {
				mPlayer.reset();
				mPlayer.setDataSource(url);
			} catch (IllegalStateException e) {
				mPlayer.reset();
				mPlayer.setDataSource(url);
			}
			
			mPlayer.prepareAsync();
			// Clearing the flag lets the mHandler loop keep running once onPrepared restarts it.
			bStop_Handler = false;
			td.resetTransition();
			btnPlay.setBackground(td);
			
		} catch (Exception e) {
			Toast.makeText(mMainContext, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Toggles between pause and play depending on whether the player is playing, and always hides
	 * the next button.
	 */
	public void onPlayClick(View v) {
		if (mPlayer.isPlaying())
			playToPause();
		else
			pauseToPlay();
		
		btnRight.setVisibility(View.GONE);
	}

	private SeekBar.OnSeekBarChangeListener sbChangeListener = 
			new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			// Dragging cancels the auto-hide, blocks flings and enlarges the thumb by 1.5 times,
			// so a 40x40 bitmap becomes 60x60.
			aHandler.removeMessages(0);
			bChanged_Seekbar = true;
			Resources res = getResources();
			Drawable thumbdrawable = res.getDrawable(R.drawable.control_icon);
			Bitmap mThumb = ((BitmapDrawable) thumbdrawable).getBitmap();
			Bitmap thumb = Bitmap.createScaledBitmap(mThumb, (int)(mThumb.getWidth()*1.5), (int)(mThumb.getHeight()*1.5), true);
			
			Drawable d1 = new BitmapDrawable(res, thumb);
			d1.setBounds(0, 0, d1.getIntrinsicWidth(), d1.getIntrinsicHeight());
			seekBar.setThumb(d1);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// Seeks to the dragged progress, which is in milliseconds because the maximum is the
			// duration, resumes playback and polling, schedules the auto-hide and restores the
			// thumb to its original size.
			bChanged_Seekbar = false;
			int progress = seekBar.getProgress();
			mPlayer.seekTo(progress);
			mPlayer.start();	
			bStop_Handler = false;
			mHandler.sendEmptyMessageDelayed(0, 100);
			td.resetTransition();				
			btnPlay.setBackground(td);
			btnRight.setVisibility(View.GONE);
			aHandler.sendEmptyMessageDelayed(0, 5000);
			Resources res = getResources();
			Drawable thumbdrawable = res.getDrawable(R.drawable.control_icon);
			Bitmap mThumb = ((BitmapDrawable) thumbdrawable).getBitmap();
			Bitmap thumb = Bitmap.createScaledBitmap(mThumb, mThumb.getWidth(), mThumb.getHeight(), true);
			
			Drawable d1 = new BitmapDrawable(res, thumb);
			d1.setBounds(0, 0, d1.getIntrinsicWidth(), d1.getIntrinsicHeight());
			seekBar.setThumb(d1);
		}
	};

	int mnVideoDur = 0;

	/**
	 * Polls every 100 ms while the player is playing and bStop_Handler is false; otherwise the
	 * loop ends and the flag is cleared. At 65,400 ms the seek bar gets 65400 and the label shows
	 * "01:05".
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (mPlayer != null && mPlayer.isPlaying() && !bStop_Handler) {
					if (mPlayer.isPlaying()) {
						int nCurrTime = mPlayer.getCurrentPosition();
						
						mSeekBar.setProgress(nCurrTime);
						nCurrTime /= 1000;		// 초 단위로 변경
						
						String runTime;
						runTime = doCnvtTimeString(nCurrTime);
						
						mtvTimeRun.setText(runTime);
					}
				
				// 자신을 반복적으로 호출
				mHandler.sendEmptyMessageDelayed(0, 100);
			}else
				bStop_Handler = false;
		}
	};

	/** 고용 과정 학습 제한 시간 타이머 (1초 간격) */
	Handler mGoyongTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick takes one second off the limit and reschedules itself while time remains
			// and goyongHandler is false.
			mLimitGoyongTime -= 1000;
			Log.e(_TAG, "mGoyongTimerHandler is " + mLimitGoyongTime);
			if (mLimitGoyongTime > 0) {
				if (!goyongHandler)
					mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				// At zero, mszIsGoyongLimit is set and a dialog with an HTML-formatted message
				// appears; its confirm button moves to the next page through onRightClick.
				mszIsGoyongLimit = true;
				new AlertDialog.Builder(EduContView35.this)
				.setTitle(mszTitle01)
				.setMessage(Html.fromHtml(mszIsGoyongControlMessage))
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								onRightClick();
							}
						})
				.show();
			}
		}
	};
		
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Every touch reaches the gesture detector before any view; a consumed fling is not passed
		// on to the children.
		if (mGestureDetector.onTouchEvent(e)) {
			return true;
		}
		return super.dispatchTouchEvent(e);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown, releases the player and dismisses a showing progress dialog so no
		// window outlives the activity.
		goyongHandler = true;
		mGoyongTimerHandler.removeMessages(0);
		if(mPlayer!=null) {
			mPlayer.release();
			mPlayer=null;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	public void onGuideSub(View v) {
		onHideWidjet(v);
		super.onGuide(v);
	}
	
	public void onDownloadSub(View v) {
		onHideWidjet(v);
		super.onDownload(v);
	}
	
	public void playToPause()
	{
		/** 일시정지 처리*/
		playStatus = false;
		td.startTransition(200);
		mPlayer.pause();
	
		// Saves the paused position in milliseconds for a later resume by pauseToPlay.
		Save_Time = mPlayer.getCurrentPosition();		// 일시정지 시 현재시간 저장
		bThread = false;
		bFinish_Progress = false;
	}
	public void pauseToPlay()
	{
		/** 일시정지 상태에서의 처리 */
		playStatus = true;
		// After completion the drawable is reset to its first layer; otherwise the 200 ms pause
		// transition is reversed.
		if (checkFinish) {
			td.resetTransition();				
			btnPlay.setBackground(td);
			checkFinish = false;
		}
		else
			td.reverseTransition(200);
		
		if (bFinish_Progress == true)
		{				
			// After completion the audio is reloaded from the folder path joined with the name
			// FileUtils.fileDownload returns for the audio URL.
			String filePath = mLorralioFolder +"/"+mEduPlanFolder;
			doAudioPlay(filePath+"/"+FileUtils.fileDownload(mszSubFile, filePath));
			bFinish_Progress = false;
		}else
		{				
			// Seeks back to the saved position only when bPause or bStop is set, then resumes
			// playback, polling and the 5-second auto-hide.
			if (bPause == true || bStop == true) {
				mPlayer.seekTo(Save_Time);
				bPause = false;
				bStop = false;
			}								
			mPlayer.start();			
			mHandler.sendEmptyMessageDelayed(0, 100);
			bStop_Handler = false;
			bClicked_Play = true;
			bThread = true;	
			aHandler.sendEmptyMessageDelayed(0, 5000);
		}
	}
	
	/**
	 * Turns a count of seconds into "mm:ss", or "hh:mm:ss" when there is at least one hour: 59
	 * gives "00:59" and 3725 gives hour 1, remainder 125, minute 2, second 5, so "01:02:05".
	 */
	private String doCnvtTimeString(int nTime)
	{
		int hour, min, sec;
		String runTime = "";
		
		hour = nTime / 3600;
		nTime = nTime % 3600;
		min = nTime / 60;
		sec = nTime % 60;
	
		DecimalFormat df = new DecimalFormat("00");
		if(hour > 0) {
			runTime = df.format(hour) + ":" + df.format(min) + ":" + df.format(sec);
		} else {
			runTime = df.format(min) + ":" + df.format(sec);
		}	
		return runTime;
	}
	/**네트워크연결확인후 알림창을 표시한다*/
	public void showNetworkError()
	{
		// No dialog is shown while the activity is finishing; the dialog cannot be cancelled, so
		// its confirm button, which calls exitProcess, is the only way out.
		if(!isFinishing())
		{
			AlertDialog.Builder adb = new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(mszTitle01) 
			.setMessage(mszMessage09)
			.setPositiveButton(mszButtonConfirm,
					new android.content.DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int which)
						{
							exitProcess();
						}
			});
			
			adb.setCancelable(false);
			adb.show();
		}
	}
	
}
