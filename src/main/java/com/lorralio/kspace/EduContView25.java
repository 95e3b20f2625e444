/*
 * Shows one lesson page as a series of JPG slides unpacked from a downloaded zip, while a separate
 * audio track plays and the slides and audio are kept in step. onCreate reads the intent extras
 * and the page JSON to build the zip and audio paths and, when the page has sync data, a list of
 * per-slide start seconds. A background task then downloads and unzips the slides or reuses an
 * existing folder. Back on the UI thread, the images go to the flipper and the audio starts. A 100
 * ms progress loop moves the seek bar, which picks the slide. Swipes and the page buttons move
 * between slides and seek the audio to each slide's start, and at either end they open the
 * neighbouring content. The fields bStop_Handler, bPause, bStop and Save_Time coordinate pausing
 * and resuming, and an optional countdown in mGoyongTimerHandler limits study time.
 */
package com.lorralio.kspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.common.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EduContView25 extends LorralioActivity
{
	
	/**
	 * Log tag used by the mszIsGoyong log calls in onCreate; other log calls pass their own
	 * literal tag.
	 */
	final String _TAG = "EduPlanView25";
	
	Context mMainContext;
	
	String mszMainFile      = "";		// 메인파일경로
	String mszSubFile       = "";		// 서브파일경로	
	/**
	 * Names of the extracted JPG files. doLoadEduPlan fills it on the background thread, and
	 * doViewImage reads it later. It stays null until loading finishes, which is why
	 * onConfigurationChanged returns early on null.
	 */
	private List<String> msaFileList;

	private SeekBar mSeekBar;			// 슬라이드바	

	/**
	 * Custom flipper that cycles three ImageViews over the slide paths. onDestroy sets it to null,
	 * and onPostExecute skips showing images when it is null.
	 */
	MyViewFlipper mFlipper;
	public GestureDetector mGestureDetector;
	
	// 고용 과정 학습 제한시간(ms)
	static int mLimitGoyongTime;

	//오디오관련 변수	
	MediaPlayer mPlayer;				// 오디오플레이
	/**
	 * Audio position in ms saved on every pause. pauseToPlay seeks back to it only when bPause or
	 * bStop is set.
	 */
	private int Save_Time = 0;			// 일시정지시 저장시간
	boolean bThread = false;			// 쓰레드생성여부	
	public boolean bPause = false;		// 일시정지여부
	public boolean bStop = false;		// 정지여부
	/**
	 * When true, mHandler's next tick does not queue another, so the progress loop ends. Every
	 * path that starts playback clears it before posting a tick.
	 */
	public boolean bStop_Handler = false;	// 핸들러 일시정지
	int nPos    = 0;
	
	// 전송할 리소스 코드/번호
	String mszSubjCode = "";
	/**
	 * Position of this content within the lesson, taken from the intent. getEduContPage uses these
	 * two numbers to find the previous or next content.
	 */
	int mnObjNo   = 1;
	int mnPageNo = 1;
	
	// 오디오 총 재생시간(ms)
	int mnVideoDur = 0;
	
	// 압축해제 폴더명
	String mszEduPlanUnzip = "";
	
	private ArrayList<JSONObject> mJsonSyncList = null;
      /**
       * Start times in seconds as strings, where entry i is the start of slide i+1. onCreate may
       * append "0" as an end marker, which doSyncImage reads as a very late time.
       */
      private ArrayList<String> mSyncItems;
      /**
       * Both counters are 1-based. The flipper and mSyncItems are 0-based, so calls to them pass
       * mnImgPageNow - 1.
       */
      private int mnImgPageMax = 1;      // 총페이지 수
 	private int mnImgPageNow = 1;      // 현재 페이지값
 	private TextView mtvPageTotal;
 	private TextView mtvPageNow;
 	private TextView mtvTimeTotal;
 	private TextView mtvTimeRun;
 	private TextView mtvIndTimeTotal;
 	private TextView mtvIndTimeRun;
 	private TextView mArrow_Previous_Text;
 	private TextView mArrow_Next_Text;
 	//===================================
 	
  	// 화면 구성 변경 시 이미지를 다시 구성하고 현재 페이지를 복원
  	@Override
  	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    if(msaFileList == null)
	    	return;
	    // doViewImage resets mnImgPageNow to 1, sets the audio bar's max to the page count and starts
	    // the audio again from 0, so the page, the bar and the audio position are restored afterwards.
	    int mnImgPageNow_Temp = mnImgPageNow;
	    int nAudioPos = mPlayer.getCurrentPosition();
	    
	    doViewImage();
	    
	    if(mnImgPageNow_Temp > 0){
	    	mSeekBar.setMax(mnVideoDur);
	    	// setCurrentImageView takes a 0-based index, so saved page 3 is shown as index 2.
	    	mFlipper.setCurrentImageView(mnImgPageNow_Temp - 1);
	    	mnImgPageNow = mnImgPageNow_Temp;
	    	mtvIndTimeRun.setText(""+mnImgPageNow);
	    	mPlayer.seekTo(nAudioPos);
	    }
  	}
  	//===================================	
  	public Handler aHandler;
 	
 	LinearLayout rightMenu;
 	FrameLayout top;
 	FrameLayout arrow;
 	FrameLayout bottom;
 	FrameLayout frameLayout1;
  	ImageButton btnWidjet;		// 버튼처리(이동버튼(좌, 우))
 	ImageButton btnViewModeSwap;
 	ImageButton btnPlay;
 	ImageButton btnRight;
 	LinearLayout contViewPage; 
	/**
	 * playStatus is false after a pause or completion, which stops aHandler from hiding the
	 * toolbar. pnStatus is set by goImgPrev and goImgNext so that the next single tap only
	 * restarts the 5 s auto-hide instead of toggling the UI.
	 */
	boolean playStatus = true, pnStatus = false;
	TransitionDrawable td;
 	//===================================
 	
	@Override
	public void onClick(View v)
	{
		// Only the download-manager and guide buttons are routed here; any other id is ignored.
		int id = v.getId();
		if(id == R.id.btn_downloadMgr){
			onDownloadSub(v);
		}else if(id == R.id.btn_guide){
			onGuideSub(v);
		}
	}
	
	@Override	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mMainContext = this;
	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//화면이 꺼지지 않게 하기위한 플래그 설정
		
  		// For one package name only, FLAG_SECURE keeps the window out of screenshots and
  		// non-secure displays.
  		if("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())){
  			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	   	}
  		
  		
		((ImageButton)findViewById(R.id.btn_guide)).setOnClickListener(this);	/* 학습가이드 */
		((ImageButton)findViewById(R.id.btn_downloadMgr)).setOnClickListener(this);	/* 다운로드메니저 */
		
		// The study-time countdown runs only when mszIsGoyong is "Y" and mszStatus is "ING". Its
		// first tick comes after 100 ms and each later tick after 1000 ms.
		if(mszIsGoyong.equals("Y") && mszStatus.equals("ING")){
			
			Log.e(_TAG, "mszIsGoyong is "+mszIsGoyong);
			Log.e(_TAG, "mszIsGoyongControlTime is "+mszIsGoyongControlTime);
			Log.e(_TAG, "mszIsGoyongControlMessage is "+mszIsGoyongControlMessage);
			
			// The limit is given in minutes: "30" gives 30 * 60 * 1000 = 1,800,000 ms. A
			// non-numeric value throws NumberFormatException here.
			mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
			
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
		}
		
		
		btnWidjet = (ImageButton)findViewById(R.id.btn_widjet);
		// Returning false lets the button still receive its click. The flag tells
		// onSingleTapConfirmed that the tap belonged to this button and not to the slide area.
		btnWidjet.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	if(event.getAction() == MotionEvent.ACTION_DOWN){
            		touchExceptAreaFlag = true;	//영역 제외 터치
            	}
                return false;
            }
        });
		btnViewModeSwap = (ImageButton)findViewById(R.id.btnViewModeSwap);
		
		btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);
		btnViewModeSwap.setVisibility(View.GONE);
		
		btnPlay = (ImageButton)findViewById(R.id.btnPlay);
		btnRight = (ImageButton)findViewById(R.id.btnRight);
		// Pause/play cross-fade icon. playToPause starts the transition, while the play paths
		// reverse it or reset it to the first layer.
		td = (TransitionDrawable) getResources().getDrawable(R.drawable.pause_play);  
		td.setCrossFadeEnabled(true);  
		btnPlay.setBackground(td);
		btnRight.setImageResource(R.drawable.next_btn);
		
		rightMenu = (LinearLayout)findViewById(R.id.rightMenu);
		top = (FrameLayout)findViewById(R.id.top);
		arrow = (FrameLayout)findViewById(R.id.arrow);
		bottom = (FrameLayout)findViewById(R.id.bottom);
		frameLayout1 = (FrameLayout)findViewById(R.id.frameLayout1);
		contViewPage = (LinearLayout)findViewById(R.id.contViewPage);
		ImageButton btn_question = (ImageButton)findViewById(R.id.btn_question); //하단 컨텐츠뷰 아이콘(Q)
		
		btn_question.setVisibility(View.GONE);	// 질문답변 기능 미사용시 버튼에 hide 추가
		
		if(b_kodLesson){
			((ImageButton)findViewById(R.id.btn_widjet)).setVisibility(View.GONE);
		}
		
    	// aHandler must exist before doVisibeToolbar runs just below, because that method posts
    	// the 5 s auto-hide message to it. Any message hides the toolbar, but only while
    	// playStatus is true.
    	aHandler = new Handler(){
            public void handleMessage(Message msg) {
                if(playStatus) doVisibeIndicator();
            }
    	};
    	
    	if(mbToolbarShow){
    		doVisibeToolbar();
    	}else{
    		doVisibeIndicator();
    	}
		
		mtvPageTotal = (TextView)findViewById(R.id.tvPageTotal_new);
		mtvPageNow = (TextView)findViewById(R.id.tvPageNow_new);
		mtvTimeTotal = (TextView)findViewById(R.id.totalTime);
		mtvTimeRun = (TextView)findViewById(R.id.currentTime);
		mtvIndTimeTotal = (TextView)findViewById(R.id.tvIndicatorTimeTotal);
		mtvIndTimeRun = (TextView)findViewById(R.id.tvIndicatorTimeRun);
		mArrow_Previous_Text = (TextView)findViewById(R.id.arrowframe_preview_text);
		mArrow_Next_Text = (TextView)findViewById(R.id.arrowframe_next_text);
		mArrow_Previous_Text.setText(mszButtonPrevious);
		mArrow_Next_Text.setText(mszButtonNext);
		
		// 플리퍼 속성설정-------------------------
		mFlipper = (MyViewFlipper) findViewById(R.id.flipper);
		mFlipper.setFocusable(true);
		mFlipper.setFocusableInTouchMode(true);
		mFlipper.displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		mFlipper.displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		//----------------------------------------

		mPlayer = new MediaPlayer();
		
		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
		//제스처 이벤트 정의
		mGestureDetector = new GestureDetector(
			this,
			new GestureDetector.SimpleOnGestureListener()
			{														
				@Override            
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
				{
					// A fling counts only when the horizontal speed is above mnSensorMaxX and the
					// vertical speed is below mnSensorMaxY. A negative velocityX (a leftward
					// swipe) moves forward.
					if(Math.abs(velocityX) > mnSensorMaxX && Math.abs(velocityY) < mnSensorMaxY)
					{
						// Flings are ignored while the user drags the seek bar.
						if(!bChanged_Seekbar){
						    mbToolbarShow = (top.getVisibility() == View.VISIBLE)?true:false;
							if (velocityX < 0)
							{
								
								if(mnImgPageNow < mnImgPageMax){
									// 다음 페이지 이미지 Load
									goImgNext();
									
									if(mSyncItems != null && mSyncItems.size() > 0){
										// mnImgPageNow has already been advanced at this point.
										// Moving from page 2 to 3 reads mSyncItems[2] and seeks
										// the audio to that many seconds × 1000.
										int nSync = getEduPlanSync(mSyncItems, mnImgPageNow - 1);
										doSyncAudio(nSync);
									}
									
								// 해당 컨텐츠의 마지막 페이지
								}else if(mnImgPageNow == mnImgPageMax){
									
									onRightClick();
									
								}
								
							} else {   
								
								if(mnImgPageNow > 1){
									// 이전 페이지 이미지 Load
									goImgPrev();
									
									if(mSyncItems != null && mSyncItems.size() > 0){
										int nSync = getEduPlanSync(mSyncItems, mnImgPageNow - 1);
										doSyncAudio(nSync);
									}
									
								// 해당 컨텐츠의 첫페이지
								}else if(mnImgPageNow == 1){
									
									onLeftClick();
									
								}
								
							}
							// Returning true makes dispatchTouchEvent consume the fling, so it
							// does not reach the views.
							return true;
						}
					}
					
					return false;
				}	
				
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					
					// There are three cases. A tap on the widget button only cancels auto-hide
					// while the right menu is shown. An open right menu is closed and auto-hide is
					// re-armed. Otherwise the tap either restarts auto-hide after a page move or
					// toggles the toolbar.
					if(touchExceptAreaFlag){	//영역 제외 터치
						if(showRightMenu){
							touchExceptAreaFlag = false;
							aHandler.removeMessages(0);
						}
					}else if(rightMenu.getVisibility() == View.VISIBLE){
						onHideWidjet(null);
						aHandler.sendEmptyMessageDelayed(0, 5000);
					}else {
						if(pnStatus){
							pnStatus = false;
							aHandler.removeMessages(0);
							aHandler.sendEmptyMessageDelayed(0, 5000);
						}else{
							doVisibilityUI();		//앱하단/상단없애기()
						}
					}
					
					return super.onSingleTapConfirmed(e);
				}
				
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					return super.onDoubleTap(e);
				}			
				
			}
		);
		
		
		//----------------------------------------
		
		//다른 액티비티영역에서 가져온 값을 읽는다(자료형별)		
		Bundle bundle = getIntent().getExtras();
		// Without extras, szValue stays "". new JSONObject("") then throws, and the catch block
		// finishes the activity.
		String szValue = (bundle == null) ? "" : bundle.getString("jsonItem");
		if(bundle != null)
		{
			mszSubjCode = bundle.getString("subjCode");
			mnObjNo = bundle.getInt("objectNo");
			mnPageNo = bundle.getInt("pageNo");
			
			// getCurrentPageNo returns a pair: index 0 is shown as the total and index 1 as the
			// current page.
			int[] aPageNos = getCurrentPageNo(mnObjNo, mnPageNo);
			mtvPageTotal.setText(""+aPageNos[0]);
			mtvPageNow.setText(""+aPageNos[1]);
		}else{
			Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}
		
		try{
			// With Image_Audio=false the roles swap: subFile is used as the zip of slides and
			// mainFile as the audio.
			Boolean bSwap = !getIntent().getBooleanExtra("Image_Audio", true);
			
			JSONObject jsonObject = new JSONObject(szValue);		
			String temp1 = !bSwap ? jsonObject.getString("mainFile") : jsonObject.getString("subFile");
			String temp2 =  !bSwap ? jsonObject.getString("subFile") : jsonObject.getString("mainFile");
			if(mszRelativeURL.contains("mContents1")){	//KOD컨텐츠
				if(bCheck_Cms){
					mszMainFile  = "http://" + LorralioApplication.host_Cms + mszRelativeURL + temp1;		// 메인파일경로
					mszSubFile   = "http://" + LorralioApplication.host_Cms + mszRelativeURL + temp2;		// 서브파일경로
				}else{
					mszMainFile  = "http://" + LorralioApplication.host + mszRelativeURL + temp1;		// 메인파일경로
					mszSubFile   = "http://" + LorralioApplication.host + mszRelativeURL + temp2;		// 서브파일경로
				}
			}else{								//과정별 CMS 컨텐츠
				mszMainFile  = mszRelativeURL + temp1;		// 메인파일경로
				mszSubFile   = mszRelativeURL + temp2;		// 서브파일경로				
			}
			
			//상단 타이틀 부분 보여주기
			mtvTitle = (TextView) findViewById(R.id.txtTitle);
			mtvIndiTitle = (TextView) findViewById(R.id.txtIndicatorTitle);
			mtvIndiObject = (TextView) findViewById(R.id.txtIndicatorObject);
			// Unless nChecked_App is 1, the lesson list is fetched by an async task 500 ms later.
			if(nChecked_App !=1){
				new Handler(){
		            public void handleMessage(Message msg) {
		            	new JsonAsyncTask_ObjectLessonList().execute();
		                  
		            }
		        	}.sendEmptyMessageDelayed(0, 500);
			}
              
			// syncTotalPage arrives as a string. When it is 0, mSyncItems stays null, so page
			// moves do not seek the audio and doSyncImage returns at once.
			int nCount = Integer.parseInt(jsonObject.getString("syncTotalPage"));
			if(nCount > 0)
			{
				mJsonSyncList = getSyncList(mnObjNo, mnPageNo);
				mSyncItems = setEduPlanSync();
				// Example: starts "0","12","40" end in 40, not 0, so "0" is appended, giving
				// "0","12","40","0".
				if(Integer.parseInt(mSyncItems.get(mSyncItems.size()-1)) != 0){
					mSyncItems.add("0");
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			finish();
			return;
		}
		//----------------------------------------

		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				
				// Once the audio is prepared, the seek bar switches to milliseconds of audio, and
				// the total time is shown as seconds formatted by doCnvtTimeString.
				mnVideoDur = mp.getDuration();
				mSeekBar.setMax(mnVideoDur);
				mSeekBar.setProgress(0);				
				String temp = doCnvtTimeString((mnVideoDur/1000));
				mtvIndTimeTotal.setText(""+mnImgPageMax);
				mtvIndTimeRun.setText(""+mnImgPageNow);
				mtvTimeTotal.setText(" / "+temp);
				mtvTimeRun.setText("00:00");
			}
		});
		
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			public void onCompletion(MediaPlayer mp) {
				// At the end of the audio, the replay icon and next button are shown and the
				// toolbar is pinned without auto-hide. bFinish_Progress is set so that the next
				// play downloads the audio and starts it over.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//화면이 꺼지지 않게 하기위한 플래그 설정 해제
				
				playStatus = false;
				checkFinish = true;
				btnPlay.setBackground(getResources().getDrawable(R.drawable.replay));
				btnRight.setVisibility(View.VISIBLE);
				String temp = doCnvtTimeString((mnVideoDur/1000));
				mtvTimeRun.setText(temp);
				mSeekBar.setProgress(mnVideoDur);
				bThread = false;
				bClicked_Play = false;
				bFinish_Progress = true;
				
				doVisibeToolbarFix();
			}
		});
		
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			public boolean onError(MediaPlayer mp, int what, int extra) {
				
				Log.e("EduPlanView25", "mPlayer.setOnErrorListener ");
				// Returning false from onError makes MediaPlayer call the completion listener as
				// well.
				return false;
			}
		});

		
		//----------------------------------------------------------------
		doProgressLoadEduPlan();
	}

	@Override
	public void onBackPressed() {	//안드로이드 폰의 백버튼으로 View 종료
		super.onBackPressed();
	}
	/**
	 * Runs on the AsyncTask's background thread. It must run before viewEduPlanImage because it
	 * sets mszEduPlanUnzip, which that method uses to build the image paths.
	 */
	public void doLoadEduPlan()
	{
				        
		//파일저장경로 설정----
		
		String temp = mszMainFile;
		String[] sCourArry = temp.split("/");
		String szCourse = ((sCourArry != null) ? sCourArry[sCourArry.length-1] : "");
		String[] sReArry = szCourse.split("\\.");
		// Example: a main file ".../a12.zip" with subject S and lesson L gives the folder name
		// "S_L_a12".
		mszEduPlanUnzip = ((sReArry != null) ? mszSubject+"_"+mszLesson+"_"+sReArry[0] : "");	
		
		String szDataFolder = mLorralioFolder + "/" + mEduPlanFolder ;	// Eduplan 폴더
		String szNewPath = szDataFolder + "/" + mszEduPlanUnzip;   // Eduplan 폴더 하위의 압축해제 폴더

		//저장 파일 유무 확인
		File dest = new File(szNewPath);
		// Only the folder's existence is checked. If it exists, its JPG list is reused and nothing
		// is downloaded.
		if(dest.exists())
		{			
			msaFileList = FileUtils.getFileList(dest, "jpg");
		}	
		else
		{	
			String[] sourceArry = mszMainFile.split("/");
			String filename = sourceArry[sourceArry.length-1];
			String szCompressFile = mszSubject+"_"+mszLesson+"_"+filename;	// 압축파일명  
			String szResDownPath = ((LorralioApplication)getApplication()).mszResDownFolder + "/" + szCompressFile;
			
			// fileDownload returns the saved file name inside szDataFolder. That file is then
			// unzipped into the folder named by mszEduPlanUnzip.
			String szTemp = FileUtils.fileDownload(mszMainFile, szDataFolder); 
			//컴프레스 파일 압축 해제
			msaFileList = FileUtils.unzipDownloadFile(mLorralioFolder + "/" + mEduPlanFolder + "/" + szTemp,   // 다운받은파일명  
				                                   mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip,   // 목적지
				                                   false);  // replace flag			
			
		}
		
		
	}

	/**
	 * Only the first file's extension decides the format. An empty list or a non-JPG first file
	 * shows a toast and finishes the activity. Otherwise the pages are shown and the counters
	 * reset to page 1 of the file count.
	 */
	private void doViewImage()
	{
		
		if(msaFileList != null && msaFileList.size() > 0)
		{
			//파일 포맷을 체크한다---
			String szFileExt = "";
			String temp = null;
			// A null first entry is replaced by "." so that getFileExt still receives a string.
			temp = (msaFileList.get(0) != null) ? msaFileList.get(0) : ".";
			szFileExt = FileUtils.getFileExt(temp.toLowerCase());			
			//--------------------
			
			if("jpg".equals(szFileExt))
			{
				viewEduPlanImage(msaFileList);		//EDU_PLAN 동영상기능 부분 호출
				
				mnImgPageMax = msaFileList != null ? msaFileList.size() : 0;
				mnImgPageNow = 1;

				mSeekBar.setMax(mnImgPageMax -1);
				mSeekBar.setProgress(0);
				
				mtvIndTimeTotal.setText(""+mnImgPageMax);
				mtvIndTimeRun.setText(""+mnImgPageNow);
				mtvTimeTotal.setText(""+mnImgPageMax);
				mtvTimeRun.setText(""+mnImgPageNow);
				
			}else
			{
				Toast.makeText(mMainContext, "지원하지 않는 확장자입니다.",
					           Toast.LENGTH_LONG).show();
				
				finish();
			}
		}else
		{
			Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.",
					       Toast.LENGTH_LONG).show();
			
			finish();
		}
	}	
	
	/**
	 * Each of the three scroll views forwards its touches to the gesture detector, so a swipe on a
	 * scrolled slide still changes the page. The method then builds absolute image paths, passes
	 * them and the three ImageViews to the flipper, and starts the audio from mszSubFile.
	 */
	private void viewEduPlanImage(List<String> iImages)
	{
		((ScrollView) findViewById(R.id.scroll_01)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		((ScrollView) findViewById(R.id.scroll_02)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		((ScrollView) findViewById(R.id.scroll_03)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		ImageView[] aImgVs = {	
				(ImageView) findViewById(R.id.iv_flipper_01),
				(ImageView) findViewById(R.id.iv_flipper_02),
				(ImageView) findViewById(R.id.iv_flipper_03)
			};
		ArrayList<String> aFile = new ArrayList<String>();
				
		if(iImages == null || iImages.size() <= 0)
		{
			Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.",
				           Toast.LENGTH_LONG).show();
			finish();
			return;
		}else		
		{
			String szDataFolder = mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip;
			
			for(int i = 0; i < iImages.size(); i++){
				aFile.add(szDataFolder + "/" + iImages.get(i));
			}
			
			
			mnImgPageMax = aFile.size();
			mFlipper.setImageData(aFile, aImgVs);
			
			
			//오디오 재생
			String temp = mszSubFile;
			String[] sCourArry = temp.split("/");					
			
			//---- 컴프레스 파일명 셋팅
			String szCourse = ((sCourArry != null) ? sCourArry[sCourArry.length-1] : "");					
			String szCompressFile = mszSubject+"_"+mszLesson+"_"+szCourse;	// 압축파일명  						    
    		String szResDownPath = ((LorralioApplication)getApplication()).mszResDownFolder + "/" + szCompressFile;
			    		
    		// mszSubFile is passed as is, whether it holds a full http URL or a relative one.
    		doAudioPlay(mszSubFile);		//Eduplan 오디오 & 리플레이 버튼 적용 사항 부분
			
		}
	}
	

	// 초 단위 시간을 (hh:)mm:ss 형식으로 변환
	private String doCnvtTimeString(int iTime)
	{
		int hour;
		int minute;
		int second;
		String str = "";
		String dispTime = "";
		
		// Example: 3725 s gives hour 1, minute 2, second 5, shown as "01:02:05". For 65 s the hour
		// is 0 and is left out, giving "01:05".
		hour = iTime / 3600;
		minute = iTime % 3600 / 60;
		second = iTime % 3600 % 60;
		
		DecimalFormat df = new DecimalFormat("00");
		
		str = df.format(hour);
		
		if(hour > 0)
			dispTime += str + ":";
		
		str = df.format(minute);
		dispTime += str + ":";
		str = df.format(second);
		dispTime += str;
		return dispTime;
	}

	public void onShowWidjet(View v)
	{
		showWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	public void onHideWidjet(View v)
	{
		hideWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	/**
	 * These view-click wrappers call the no-argument versions, whose bodies are empty in this
	 * class.
	 */
	public void btnIndicatorCloseClick(View v)
	{
		btnIndicatorCloseClick();
	}
	
	public void btnIndicatorOpenClick(View v)
	{
		btnIndicatorOpenClick();	
	}
 
    /* 앱 상단,하단,양사이드 지우기*/
	public void doVisibilityUI()
	{ 					
		if(rightMenu.getVisibility() == View.VISIBLE) rightMenu.setVisibility(View.GONE);
		// Toggles the layout: a visible top bar switches to indicator mode, and a hidden one
		// brings the toolbar back.
		if(top.getVisibility() == View.VISIBLE) doVisibeIndicator();
		else doVisibeToolbar();
	}
	
	/**
	 * Fade-out animations run only on bars that are currently visible. The overlay background
	 * becomes fully transparent.
	 */
	public void doVisibeIndicator(){
		if(bottom.getVisibility() == View.VISIBLE){
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_out);
			bottom.startAnimation(anim);
		}
		bottom.setVisibility(View.GONE);
		
		if(top.getVisibility() == View.VISIBLE){
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.top_fade_out);
			top.startAnimation(anim);
		}
		top.setVisibility(View.GONE);
		
		arrow.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
		frameLayout1.setBackgroundColor(Color.parseColor("#00000000"));
	}
	
	/**
	 * Shows the top, arrow and bottom bars over a dim overlay and queues the 5 s auto-hide.
	 */
	public void doVisibeToolbar(){
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
		top.startAnimation(anim);
		top.setVisibility(View.VISIBLE);
		
		arrow.setVisibility(View.VISIBLE);
		
		Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
		bottom.startAnimation(anim1);
		bottom.setVisibility(View.VISIBLE);
		
		frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
		
		aHandler.sendEmptyMessageDelayed(0, 5000);
	}
	/**
	 * Same as doVisibeToolbar but without queuing auto-hide, so after completion the controls stay
	 * on screen.
	 */
	public void doVisibeToolbarFix(){
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
		top.startAnimation(anim);
		top.setVisibility(View.VISIBLE);
		
		arrow.setVisibility(View.VISIBLE);
		
		Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
		bottom.startAnimation(anim1);
		bottom.setVisibility(View.VISIBLE);
		
		frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
	}
    
	/**
	 * getEduContPage(-1, ...) returns the previous content's object and page numbers. If it
	 * returns the current pair, this is the first content. There, the preview mode shows a closing
	 * dialog and finishes, and outside preview mode nothing happens.
	 */
	public void onLeftClick()
	{
		int[] naPosition = getEduContPage(-1, mnObjNo, mnPageNo);
		int nObjectNext = naPosition[0];
		int nPageNext = naPosition[1];
		
		if(mnObjNo == nObjectNext && mnPageNo == nPageNext)	// 맨처음 페이지 체크
		{
			//첫번째 컨텐츠의 첫 페이지에서 이전클릭시 컨텐츠뷰를 닫는다.()
			if(bPreview_Play){
				String szMsgContent = b_kodLesson ? "학습을 종료합니다." : "학습 미리보기를 종료합니다.";
				new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage(szMsgContent)
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
					if(b_kodLesson){
						// Clears b_kodLesson and sets b_kodMovieView_end before finishing.
						b_kodLesson = !b_kodLesson;
						
						b_kodMovieView_end = true;
					}
					
					bPreview_Play = false;
					
					finish();
					
				} }).show();
				
			}
		
		}else
		{
			bThread = false;
			goEduContView(nObjectNext, nPageNext);
		}		
	}
	
	/**
	 * Button handler. When online, it steps back one slide, or moves to the previous content when
	 * already on slide 1. When offline, it shows the network dialog.
	 */
	public void onLeftClick(View v)
	{
    	// Both page buttons restore the full limit, and goyongHandler set to false keeps the
    	// countdown posting its ticks.
    	mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
		goyongHandler = false;

		//페이지 이동 가능여부
		if(!getCanGotoPage()) return;
		
		mbToolbarShow = true;
		
		if(!isOnline()){
			showNetworkError();
		}else if(mnImgPageNow > 1){
			goImgPrev();
			
			if(mSyncItems != null && mSyncItems.size() > 0){
				doSyncAudio(getEduPlanSync(mSyncItems, mnImgPageNow - 1));
			}
		}else if(mnImgPageNow == 1){
			onLeftClick();
		}
	}

	/**
	 * Mirror of onLeftClick using +1. At the last content, it closes with a dialog in preview mode
	 * and otherwise does nothing.
	 */
	public void onRightClick()
	{
		int[] naPosition = getEduContPage(1, mnObjNo, mnPageNo);
		int nObjectNext = naPosition[0];
		int nPageNext = naPosition[1];
	       
		if(mnObjNo == nObjectNext && mnPageNo == nPageNext)	// 맨 마지막 페이지 체크
		{
			//맨 마지막 컨텐츠의 맨마지막 페이지까지 진행시 다음 버튼 클릭시 컨텐츠 뷰를 닫는다()
			if(bPreview_Play){
				String szMsgContent = b_kodLesson ? mszMessage14 : "학습 미리보기를 완료하였습니다.";
			new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
			.setTitle(mszTitle01)
			.setMessage(szMsgContent)
			.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
					if(b_kodLesson){
						b_kodLesson = !b_kodLesson;
						
						b_kodMovieView_end = true;
					}
					
					bPreview_Play = false;
					
					finish();
					
				} }).show();
				
				return;
			}
			
           //next작업
		}else{

            // While b_eduNextStudyPoint is set, moving to the next content is only logged and the
            // view stays.
            if(b_eduNextStudyPoint)
            {
                    Log.e("EduPlanView25", "b_eduNextStudyPoint " + b_eduNextStudyPoint);
            }else 
            {
               bThread = false;
               goEduContView(nObjectNext, nPageNext);
            }
		}
	}
	
	/**
	 * Also reached from the countdown dialog through the no-argument version. Resetting the limit
	 * here does not post a tick, so a countdown that has already ended is not restarted.
	 */
	public void onRightClick(View v)
	{
	    mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
		goyongHandler = false;
		
		//페이지 이동 가능여부
		if(!getCanGotoPage()) return;
		
		mbToolbarShow = true;
		
		if(!isOnline()){
			showNetworkError();
		}else if(mnImgPageNow < mnImgPageMax){
			goImgNext();
			
			if(mSyncItems != null && mSyncItems.size() > 0){
				doSyncAudio(getEduPlanSync(mSyncItems, mnImgPageNow - 1));
			}
		}else if(mnImgPageNow == mnImgPageMax){
			onRightClick();
		}
	}

    /**
     * Starts the player, then doSyncAudio is called with the current position, which keeps the
     * playback point while restarting the progress loop and the play icon. A failed start shows
     * mszMessage13.
     */
    private void viewEduPlanMovie(String sPath)
	{		
		try
		{
			mPlayer.start();
			
            doSyncAudio(mPlayer.getCurrentPosition());
            
			mHandler.sendEmptyMessageDelayed(0, 100);
			bThread = true;
			bStop_Handler = false;
			
		}catch(Exception e)
		{
			bThread = false;			
			Toast.makeText(mMainContext, mszMessage13, Toast.LENGTH_LONG).show();
		}		
	}
    
    /* mediaplayer에 오디오를 세팅하고 재생하는 부분 */
   public void doAudioPlay(String sFilePath){
    	 
	   // reset() returns the player to its idle state so that setDataSource is allowed. An
	   // IllegalStateException gets one retry, and a second failure returns without playing. Other
	   // exceptions are caught and playback simply does not start.
	   try{
		   try{						
				 mPlayer.reset();
				 mPlayer.setDataSource(sFilePath);
			 }
			 catch(IllegalStateException e)
			 {
					try{
						
						mPlayer.reset();
						mPlayer.setDataSource(sFilePath);
						
					}catch(IllegalStateException e1)
					{
						e1.printStackTrace();
						return;
					}
			}
		   // prepare() is synchronous, so for a URL this call waits until the stream is ready.
		   // Playback then always starts at 0.
		   mPlayer.prepare();   
       	 mPlayer.seekTo(0);
       	
       	 mPlayer.start();
       	
       	 mHandler.sendEmptyMessageDelayed(0, 100);
       	 bStop_Handler = false;
       	 
       	 td.resetTransition();
       	 btnPlay.setBackground(td);
       	 
		 } catch(IllegalStateException e1)
	     {
				e1.printStackTrace();
				
		 }catch(IllegalArgumentException e)
	  	 {
				e.printStackTrace();
				
	 	 }catch(Exception e){
				
			 
	 	 }
	}
    
	/**
	 * Progress loop. While the audio plays and bStop_Handler is false, each tick runs every 100 ms
	 * and sets the seek bar to the position in ms, which in turn moves the slide through
	 * onProgressChanged. Example: 65,432 ms is shown as "01:05".
	 */
	Handler mHandler = new Handler(){
	    public void handleMessage(Message msg) {
	    	if(mPlayer != null && mPlayer.isPlaying() && !bStop_Handler){
	    		if(mPlayer.isPlaying()){
	    			int nPos_Handler = mPlayer.getCurrentPosition();
	    			mSeekBar.setProgress(nPos_Handler);
	    			
	    			int nTime_Temp = nPos_Handler/1000;
	    			String temp = doCnvtTimeString(nTime_Temp);
	    			mtvTimeRun.setText(temp);
	    		}
	    		
		    	mHandler.sendEmptyMessageDelayed(0, 100);
	    	}else{
	    		// When the loop ends, the flag is cleared so that the next start can run a fresh
	    		// loop.
	    		bStop_Handler = false;
	    	}
	    }
    };			
	
	//해당 오디오 재생/일시정지 아이콘 버튼 클릭 시
	public void onPlayClick(View v){
		// Toggles by the player's real state, not by playStatus. The next button is hidden either
		// way.
		if(mPlayer.isPlaying()){
			playToPause();
		}else{
			pauseToPlay();
		}
		
		btnRight.setVisibility(View.GONE);
	}	
	
	/**
	 * Collects each entry's "start" value in order. An entry without "start" is skipped, which
	 * shifts the later slide indices down by one.
	 */
	private ArrayList<String> setEduPlanSync()
	{
		ArrayList<String> aSync = new ArrayList<String>();
		
		for(int i=0; i < mJsonSyncList.size(); i++)
		{
			JSONObject jsonObject = mJsonSyncList.get(i);
			try 
			{				
				aSync.add(jsonObject.getString("start").toString());
			} 
			catch(JSONException e) 
			{				
				e.printStackTrace();
			}
		}
		
		return aSync;
	}
	
	private int getEduPlanSync(ArrayList<String> aSync, int iPosition)
	{
		// Converts seconds to ms: "12" gives 12000. An index past the end throws
		// IndexOutOfBoundsException.
		return Integer.parseInt(aSync.get(iPosition))*1000;
    }

    // 정지 -> 오디오 동기 실행
	private void doSyncAudio(int iSync)
	{
    	// Pauses, seeks to the slide's start and resumes. It then restarts the progress loop,
    	// shows the playing icon and hides the next button.
    	mPlayer.pause();
    	
    	mPlayer.seekTo(iSync);
		mPlayer.start();		
		
		bThread = true;
		bStop_Handler = false;
		mHandler.sendEmptyMessageDelayed(0, 100);
		
		td.resetTransition();
       	btnPlay.setBackground(td);
       	
       	btnRight.setVisibility(View.GONE);
    }
	
	// 실행 -> 이미지 동기 실행
	private void doSyncImage()
	{
		// With one start time or none there is nothing to pick, so the current slide stays.
		if(mSyncItems == null || mSyncItems.size() <= 1)
			return;
		
		int nCurPosition = mPlayer.getCurrentPosition();
		int nIndex = 0;

		// Finds the first start later than the current position and uses the slide before it. With
		// "0","12","40","0" and a position of 20,000 ms, the first later start is 40 s at i=2, so
		// index 1 is chosen (page 2). At 50,000 ms the trailing 0 becomes 100,000 s, so index 2 is
		// chosen (page 3).
		for(int i=0; i < mSyncItems.size(); i++)
		{
			int nTime = Integer.parseInt(mSyncItems.get(i));
			if(nTime == 0 && i != 0)
				nTime = 100000;
			
			if(nCurPosition < nTime*1000){
				
				nIndex = i-1;
				break;
			}
		}
		
		// A position before the first start gives i=0 and an index of -1, which is clamped to the
		// first slide.
		if(nIndex < 0)
			nIndex = 0;
		
		mFlipper.setCurrentImageView(nIndex);
		mnImgPageNow = nIndex + 1;
		mtvIndTimeRun.setText(""+mnImgPageNow);
		return;
	}
	
	
	//이전 이미지 move
	public void goImgPrev()
	{
		// Set even when the page does not move, so that the next single tap only re-arms
		// auto-hide.
		pnStatus = true;
		if(mnImgPageNow > 0)
		{			
			// Right after audio completion, the first previous request only clears
			// bFinish_Progress and leaves the slide where it is.
			if(bFinish_Progress){
				bFinish_Progress = false;
				return;
			}
			mnImgPageNow--;
			// In both directions moveFlipper receives the smaller of the two page numbers: going
			// from 3 to 2 passes 2, and going from 2 to 3 also passes 2.
			mFlipper.moveFlipper(true, mnImgPageNow);
			mtvIndTimeRun.setText(""+mnImgPageNow);
		}
	}

	//다음 이미지 move
	public void goImgNext()
	{
		pnStatus = true;
		if(mnImgPageNow < mnImgPageMax)
		{
			mFlipper.moveFlipper(false, mnImgPageNow);
			mnImgPageNow++;
			mtvIndTimeRun.setText(""+mnImgPageNow);
		}
	}	

	
	// 터치이벤트 시작점 GESTURE 가 먼저 움직이고 터치가 움직인다
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Every touch reaches the gesture detector first. Events it reports as handled, such as a
		// page-changing fling, are not passed on to the views.
		if(mGestureDetector.onTouchEvent(ev))
		{			
			return true;
		}else
		{						
			return super.dispatchTouchEvent(ev);
		}
	}
	
    
    /**
     * On destroy, goyongHandler=true stops the countdown at its next tick, the flipper's shared
     * static bitmap is recycled, and the player is released and set to null.
     */
    @Override
	public void onDestroy()
	{
		super.onDestroy();
		bThread = false;

		goyongHandler = true;
		
		if(mFlipper != null){
			
			// mBitmap is static on MyViewFlipper, so it is shared across flipper instances and is
			// cleared here explicitly.
			if(MyViewFlipper.mBitmap != null){
				MyViewFlipper.mBitmap.recycle();
				MyViewFlipper.mBitmap = null;
			}
			
			mFlipper.removeAllViews();
			mFlipper = null;
		}
		
		if(mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}
		Save_Time = 0;
	}
	protected void onStop() {
		super.onStop();
		
		// bStop makes the next pauseToPlay seek back to Save_Time.
		bStop_Handler = true;
		bStop = true;
	}
	
	protected void onResume() {	//화면이 다시 보여질때 
		super.onResume();
		
		bThread = true;
	}
	
	/**
	 * Set on completion, while the button shows the replay image. The next icon update then resets
	 * the transition and puts td back, instead of reversing a transition that is not on screen.
	 */
	boolean checkFinish = false;
	/**
	 * Stops the progress loop and records the position whether or not audio was playing. Audio is
	 * paused only if it was playing.
	 */
	protected void onPause() {		//다른 액티비티가 앞으로 나오는 경우 재생 위치를 저장
		super.onPause();
		
		bStop_Handler = true;
		bPause = true;
		if(mPlayer.isPlaying())
		{
			if(checkFinish){
				td.resetTransition();  
				btnPlay.setBackground(td);
				checkFinish = false;
			}else{
				td.reverseTransition(200);
			}
			mPlayer.pause();
			bThread = false;
			Save_Time = mPlayer.getCurrentPosition(); 
		}
		else
		{
			Save_Time = mPlayer.getCurrentPosition();
		}
	}
	
	/**
	 * Each tick subtracts 1000 ms. With 1,800,000 ms the limit runs out on the 1800th tick, about
	 * 30 minutes after the first. Ticks continue only while goyongHandler is false.
	 */
	Handler mGoyongTimerHandler = new Handler(){
	    public void handleMessage(Message msg) {
	    	
	    	mLimitGoyongTime = mLimitGoyongTime - 1000;
	    	Log.e("EduPlanView25", "mGoyongTimerHandler is "+mLimitGoyongTime);
			if (mLimitGoyongTime > 0) { // 제한 시간이 다 되면 실행 하지 않는다
				
					// The next tick is queued only while goyongHandler is false. Once onDestroy
					// sets it to true, the countdown stops at the next tick.
					if(!goyongHandler)
						mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);	
				
			} else if (mLimitGoyongTime <= 0) {	
				
				// Once the limit is reached, mszIsGoyongLimit is set and the control message is
				// shown as HTML. Confirming the dialog tries to move to the next content.
				mszIsGoyongLimit = true;
				
				String szMsgContent = mszIsGoyongControlMessage;
				new AlertDialog.Builder(EduContView25.this)
				.setTitle(mszTitle01)
				.setMessage(Html.fromHtml(szMsgContent))
				.setPositiveButton(mszButtonConfirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								onRightClick();
							
							}
						}).show();
			}
	    	
	    }
	};

	// 시크바 이동 처리
	boolean	bChanged_Seekbar = false;
	
	/**
	 * Seek bar listener. Its progress is in ms of audio once the player is prepared.
	 */
	private SeekBar.OnSeekBarChangeListener sbChangeListener =new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) 
		{	
			// Called both for user drags and for mHandler's setProgress, so the slide follows the
			// audio during normal playback too.
			doSyncImage();
		}

		public void onStartTrackingTouch(SeekBar seekBar) 
		{
			aHandler.removeMessages(0);
			
			bChanged_Seekbar = true;
			
			Resources res = getResources();
			// The thumb is enlarged 1.5 times while dragging, so a 40-pixel icon becomes 60
			// pixels, and auto-hide is cancelled.
			Bitmap bitmap = ((BitmapDrawable)res.getDrawable(R.drawable.control_icon)).getBitmap();
			Bitmap bitmapOrg = Bitmap.createScaledBitmap(bitmap,
					(int)(bitmap.getWidth()*1.5),
					(int)(bitmap.getHeight()*1.5), true);
			Drawable d = new BitmapDrawable(res, bitmapOrg);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			seekBar.setThumb(d);	
		}

		public void onStopTrackingTouch(SeekBar seekBar) 
		{
			int m_first = seekBar.getProgress(); 
			bChanged_Seekbar = false;
			// On release, the audio seeks to the dragged ms value and resumes. The loop, the play
			// icon and auto-hide are restarted.
			mPlayer.seekTo(m_first);  
			mPlayer.start();
			bStop_Handler = false;
			mHandler.sendEmptyMessageDelayed(0, 100);
			
			td.resetTransition();  
			btnPlay.setBackground(td);
			btnRight.setVisibility(View.GONE);
			
			aHandler.sendEmptyMessageDelayed(0, 5000);
			
			Resources res = getResources();
			Bitmap bitmap = ((BitmapDrawable)res.getDrawable(R.drawable.control_icon)).getBitmap();
			// Puts back a thumb at the icon's original size.
			Bitmap bitmapOrg = Bitmap.createScaledBitmap(bitmap,
					bitmap.getWidth(),
					bitmap.getHeight(), true);
			Drawable d = new BitmapDrawable(res, bitmapOrg);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			seekBar.setThumb(d);	
		}	  
	};
	
	protected void doProgressLoadEduPlan()	
	{
		DoProgressResDown mDoProgressResDown = new DoProgressResDown();
		mDoProgressResDown.execute();
	}	
	
	/**
	 * Shows a cancelable progress dialog with an elapsed-seconds counter while doLoadEduPlan runs
	 * in the background. The slides are shown afterwards on the UI thread.
	 */
	protected class DoProgressResDown extends AsyncTask<Void, Void, Void>
	{
		protected ProgressDialog progressDialog;
		protected int nConnectTime = 0;		
		
		/**
		 * Increments the counter and updates the dialog text once per second. As soon as
		 * progressDialog is null, the next tick resets the count and stops rescheduling.
		 */
		protected Handler handler1 = new Handler(){
			public void handleMessage(Message msg) {
				if (progressDialog == null) {
					nConnectTime = 0;
					return;
				}
				nConnectTime++;
				progressDialog.setMessage(mszMsgLoading+" (경과시간 : " + nConnectTime +" 초)");
				handler1.sendEmptyMessageDelayed(0, 1000);
			}
		};
		
		@Override
        protected void onPreExecute() 
		{
			progressDialog = new ProgressDialog(EduContView25.this);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(mszMsgLoading);
			progressDialog.show();
			
			if(handler1 != null){
				handler1.sendEmptyMessageDelayed(0, 1000);
			}
        }
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			progressDialog.dismiss();
		}
		
		@Override
		protected Void doInBackground(Void... voids)
		{			
			doLoadEduPlan();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void iVoid)
		{
			// Skips building the page when the activity was destroyed during the load.
			if(mFlipper != null)
				doViewImage();
			
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			// progressDialog is already null at this point, so any tick still queued ends the
			// counter on its own.
			if(handler1 != null){
				handler1.removeCallbacks(null);
				handler1 = null;
			}
			
			m_bPageLoding = false;
		}
	}
	
	/**
	 * Pauses the audio and hides the right menu before opening the guide. The download entry below
	 * does the same before opening the download screen.
	 */
	public void onGuideSub(View v){
		
		onHideWidjet(v);
		playToPause();
		onGuide(v);
	}
	public void onDownloadSub(View v){
		
		onHideWidjet(v);
		playToPause();
		onDownload(v);
	}
	
	/**
	 * Saves the position and clears bFinish_Progress. A pause after completion therefore makes the
	 * next play resume from Save_Time instead of downloading again.
	 */
	public void playToPause(){
		playStatus = false;
		td.startTransition(200);
		mPlayer.pause();
		Save_Time = mPlayer.getCurrentPosition();
		bThread = false;
		bFinish_Progress = false;
	}
	/**
	 * Restores the playing icon, by resetting it after completion or by reversing the cross-fade
	 * otherwise, and then chooses where playback resumes.
	 */
	public void pauseToPlay(){
		playStatus = true;
		if(checkFinish){
			td.resetTransition();  
			btnPlay.setBackground(td);
			checkFinish = false;
		}else{
			td.reverseTransition(200);
		}
		// After completion, the audio file is downloaded into the data folder and the local copy
		// is played from the start.
		if(bFinish_Progress){
			
			String szDataFolder = mLorralioFolder + "/" + mEduPlanFolder;
    		String szTemp = FileUtils.fileDownload(mszSubFile, szDataFolder); 
    		
    		doAudioPlay( szDataFolder + "/" + szTemp);
			
			bFinish_Progress = false;
			
			return;
		}
		// After onPause or onStop, playback resumes from the saved position. Otherwise it resumes
		// where the player stopped.
		if(bPause || bStop)
		{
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
	
	@Override
	public void onList(View v)
	{
		// Pauses the audio before the inherited list or question screen opens.
		playToPause();
		super.onList(v);
	}
	@Override
	public void onQuestion(View v)
	{
		playToPause();
		super.onQuestion(v);
	}

	/**
	 * These static flags are shared by every instance of this activity and keep their values
	 * across instances.
	 */
	public static boolean bClicked_Play = false;
	public static boolean bFinish_Progress = false;
	public static boolean bProgress_Completion = false;
	/**
	 * Shown only while the activity is not finishing. The dialog cannot be cancelled, so
	 * confirming it and calling exitProcess is the only way out.
	 */
	public void showNetworkError(){
		if (!isFinishing()){
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(mszTitle01)	    	
			.setMessage(mszMessage09)     
			.setPositiveButton(mszButtonConfirm,    
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
				    int whichButton) {
					exitProcess();
				}
			}
			)
			.setCancelable(false)
			.show();
		 }
	}

	public void btnIndicatorCloseClick()
	{
	}
	
	public void btnIndicatorOpenClick()
	{
	}

	boolean bDoubleClick = false;
	
	/**
	 * While false, the countdown keeps posting ticks. onDestroy sets it to true, and each page
	 * button sets it back to false.
	 */
	boolean goyongHandler = false;
}
