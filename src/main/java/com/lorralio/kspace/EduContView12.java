/*
 * Plays one lesson page's video full screen. On request it also shows a popup flipbook of slide
 * images unpacked from a downloaded zip, and keeps the two aligned through a list of per-page
 * start times in seconds. onCreate reads the intent extras and JSON item to build the video and
 * slide URLs, wires gestures, spinners and handlers, and starts the video after a one-second timer
 * through doLoadEduMovie and viewEduPlanMovie. While playing, mHandler moves the seek bar every
 * 200 ms; with bThread set, each move calls doSyncImage to match the popup page, and paging the
 * popup seeks the video through doSyncMovie. The resume position comes from the replay database
 * and is written back by close_replay, and an optional countdown ends with a dialog that moves on.
 */
package com.lorralio.kspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.common.LorralioMediaPlayer.LorralioMediaView;
import com.lorralio.common.LorralioMediaPlayer.playercontroll.PlayerSettingValue;
import com.lorralio.common.LorralioMediaPlayer.playercontroll.PlayerSettingValue.ResolutionOption;
import com.lorralio.common.LorralioMediaPlayer.playercontroll.PlayerSettingValue.SpeedOption;
import com.lorralio.common.FileUtils;
import com.lorralio.common.ProperyUtil;
import com.lorralio.kspace.moviefile_database.Moviefile_replayl_DBAdapter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EduContView12 extends LorralioActivity
{	
	/**
	 * Log tag used by the countdown and navigation log lines.
	 */
	final String _TAG = "EduPlanView12";
	
	Main main;
	
	private ArrayList<JSONObject> mJsonSyncList;
	float xStart = 0;
    float xEnd = 0;
    /**
     * Video length in milliseconds, set in onPrepared; used as the seek bar maximum and for the
     * time shown at completion.
     */
    int mnVideoDur = 0;
                            
    /**
     * Milliseconds left on the countdown, kept static. It is set from mszIsGoyongControlTime in
     * minutes, so "30" gives 30 * 60 * 1000 = 1,800,000, and each tick of mGoyongTimerHandler
     * subtracts 1000.
     */
    static int mLimitGoyongTime;

	/**
	 * Gate shared by mBufferingHandler and the main seek bar listener. It is true while playback
	 * is meant to run and false after pause, completion, page navigation or destroy, which stops
	 * buffering polls and image sync.
	 */
	boolean bThread = false;

	String mszSubjCode = "";

	/**
	 * Object and page numbers taken from the intent extras, and the base from which getEduContPage
	 * finds the neighbouring page when navigating.
	 */
	public static int mnObjNo = 1;
	public static int mnPageNo = 1;
	Uri uri;
	
	Moviefile_replayl_DBAdapter replay;
	
	/**
	 * One-based popup page count and current page; the popup seek bar works zero-based, so its
	 * progress is always mnImgPageNow - 1.
	 */
	private int mnImgPageMax = 1;
	private int mnImgPageNow = 1;

	Context mMainContext;

	private AudioManager am;

	/**
	 * Last known playback position in milliseconds. mHandler updates it, a saved resume point can
	 * seed it, and onResume and mBufferingHandler seek back to it.
	 */
	private int mnMesc = 0;
	private MediaController mMediaController;
	private MediaController.MediaPlayerControl mMediaPlayerControl;
	ProgressDialog mProgressDialog;
	
	/**
	 * True while the buffering dialog opened in onCreate is up; mBufferingHandler stops polling
	 * once it is cleared.
	 */
	private boolean isProgress = false;
	
	boolean close_bool = true;
	
    ImageButton btnPlay;
    ImageButton btnRight;
    ImageButton btnWidjet, btnViewModeSwap;
    
    MyViewFlipper mFlipper;
    
    private Spinner mbtnResolution, mbtnSpeedControll;
    
    
    private SeekBar mSeekBar;
    private TextView mtvTimeRun;
    private TextView mtvTimeTotal;
    private TextView mtvIndTimeRun;
    private TextView mtvIndTimeTotal;
    
    private LinearLayout mControllinfo;
    private ImageView mIVbrightness,mIVvolume;
    private TextView mTVcenter;
    private Handler centerHandle;

    private TextView mtvPageNow;
    private TextView mtvPageTotal;
    
    private TextView mArrow_Previous_Text, mArrow_Next_Text;
    
    TextView mtvTimeRun_popup;
    TextView mtvTimeTotal_popup;

    /**
     * Makes btnShowPopupClick download and unpack the slides only the first time the popup opens;
     * btnCloseClick clears it.
     */
    private boolean bShow_Popup = false;

    /**
     * Set by onResume so that onPrepared seeks to mnMesc again once the player has been prepared
     * anew.
     */
    private boolean bResume = false;
    
    FrameLayout top;
    FrameLayout arrow;
    
    FrameLayout popSubView;
    FrameLayout bottom;
    FrameLayout frameLayout1;
    
    FrameLayout arrow_popup;
    FrameLayout bottom_popup;
    
    LorralioMediaView mVideoView;
    
    LinearLayout rightMenu;
    
    String mszMainFile = "";
    String mszSubFile = "";
    String mszEduPlanUnzip = "";
    
    private List<String> msaFileList;
    private SeekBar mSeekBar_popup;
    
    /**
     * Zero-based index of the page the flipper last showed. The start value 9999 matches no real
     * index, so the first viewEduPlanImage call always builds the viewer.
     */
    int Save_Current_Page = 9999;
    
   
    /**
     * playStatus lets aHandler auto-hide the controls only while playing. clickPause makes the
     * first single tap after a pause do nothing. bChanged_Seekbar blocks flings while either seek
     * bar is dragged. bComplete_movie unlocks a held seek bar after the video ends.
     */
    boolean playStatus = true;
    boolean clickPause = false;
    boolean bChanged_Seekbar = false;
    boolean bComplete_movie = false;
    
    /**
     * Once true, mGoyongTimerHandler stops scheduling further ticks.
     */
    boolean goyongHandler = false;
    /**
     * Cross-fade between the pause and play images of btnPlay: playToPause starts it, pauseToPlay
     * reverses it, doSyncMovie resets it.
     */
    TransitionDrawable td;
    /**
     * Set when the video completes and btnPlay shows the replay image instead of td; pauseToPlay
     * puts td back and clears it.
     */
    boolean checkFinish = false;
    
	private ArrayList<SpeedOption> speedOtions = new ArrayList<SpeedOption>();
	private ArrayList<ResolutionOption> resolOption = new ArrayList<ResolutionOption>();
	private ArrayList<String> mSyncItems;

	public GestureDetector mGestureDetector;
	
	/**
	 * Running total of vertical scroll distance on the volume side, so slow drags still change the
	 * volume once about 20 pixels add up.
	 */
	private int sumDistance = 0;
	
    private int mWidth;
	
	 /**
	  * After rotation the popup slides are rebuilt. doViewImage can move the popup bar, so the old
	  * progress is read first and reapplied to the flipper, bar, page number and
	  * Save_Current_Page. Progress 0 needs no restore.
	  */
	 @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        
        if(popSubView.getVisibility() == View.VISIBLE)
        {        	
        	int nProgress = mSeekBar_popup.getProgress();
        	doViewImage();
        	if(nProgress > 0)
        	{
        		mFlipper.setCurrentImageView(nProgress);
        		mSeekBar_popup.setProgress(nProgress);
        		mnImgPageNow = nProgress + 1;
        		Save_Current_Page = nProgress;
        	}
        } 
    }
    
	@Override
    public void onBackPressed() 
    {
    	// With the popup open, back closes it and resumes the video instead of leaving the
    	// activity.
    	if( popSubView.getVisibility() != View.VISIBLE) 
    	{
    		super.onBackPressed();
    	}
    	else
    	{
    		pauseToPlay();
    		popSubView.setVisibility(View.GONE);
    		btnPlay.setEnabled(true);
    	}	
    }
	
    @Override
	public void onClick(View v) 
	{
		// Only the download manager and guide buttons are routed here; other ids are ignored.
		switch(v.getId()) 
		{
			case R.id.btn_downloadMgr:
				onDownloadSub(v); break;
				
			case R.id.btn_guide:
				onGuideSub(v); break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mMainContext = this;
		
		// Cleared again in onCompletion so the screen may sleep after the video ends.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   //화면꺼짐방지
		
		// Screen capture is blocked only when the app runs under one specific package name.
		if("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName()))
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);  //화면 캡쳐방지
		}
		
		findViewById(R.id.btn_guide).setOnClickListener(this);
		findViewById(R.id.btn_downloadMgr).setOnClickListener(this);
		
		// The replay database is opened here; close_replay reopens and closes it on each save.
		replay = new Moviefile_replayl_DBAdapter(this);    // 이어보기용 오픈
		replay.open();

		main = new Main();        // 이어보기용 
		//=================================

		if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(this, "SD 카드가 반드시 필요합니다.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
		
		// The countdown runs only when both inherited flags match. Integer.parseInt throws if the
		// control time is not a whole number, and the first tick comes 100 ms later.
		if (mszIsGoyong.equals("Y") && mszStatus.equals("ING")) 
		{
			Log.e(_TAG, "mszIsGoyong is " + mszIsGoyong);
			Log.e(_TAG, "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
			Log.e(_TAG, "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);
			mLimitGoyongTime =  Integer.parseInt(mszIsGoyongControlTime) * 60 *1000;		
			Log.e(_TAG, "mLimitGoyongTime is " + mLimitGoyongTime);
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);		
		}
		
		//------------------------------
		btnWidjet = (ImageButton) findViewById(R.id.btn_widjet);
		// Returns false so the button still gets its click; the touch only sets
		// touchExceptAreaFlag so the following single tap does not toggle the toolbars.
		btnWidjet.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					touchExceptAreaFlag = true;
				}
				
				return false;
			}
		});
		
		//------------------------------
		btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwap);
		btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);

		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnRight = (ImageButton) findViewById(R.id.btnRight);
        
        td = (TransitionDrawable)getResources().getDrawable(R.drawable.pause_play);

        td.setCrossFadeEnabled(true);

    	btnPlay.setBackground(td);
        btnRight.setImageResource(R.drawable.next_btn);
    	
        rightMenu = (LinearLayout) findViewById(R.id.rightMenu);
        top = (FrameLayout) findViewById(R.id.top);
        arrow = (FrameLayout)findViewById(R.id.arrow);
        bottom = (FrameLayout)findViewById(R.id.bottom);
        frameLayout1 = (FrameLayout)findViewById(R.id.frameLayout1);

        ImageButton ibQuestion = (ImageButton) findViewById(R.id.btn_question);
        ibQuestion.setVisibility(View.GONE);
        
        if (b_kodLesson) 
        {
        	btnWidjet.setVisibility(View.GONE);
		}
		
		// Auto-hide handler: a message 0, usually posted with a 5 s delay and replaced by every
		// new interaction, collapses the controls to the indicator unless playback is paused.
		aHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(playStatus)
				{
					doVisibeIndicator();
				}

			}
		};
		
		// Checks connectivity every 10 s; the first failed check shows the error dialog and stops
		// the polling.
		networkHandler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				if (!isOnline()) 
				{
					showNetworkError();
				}
				else
				{
					networkHandler.sendEmptyMessageDelayed(0, 10000);
				}
			}
		};
		networkHandler.sendEmptyMessageDelayed(0, 10000);
		
        arrow_popup = (FrameLayout) findViewById(R.id.arrow_popup);
        bottom_popup = (FrameLayout) findViewById(R.id.bottom_popup);

		bottom.setVisibility(View.GONE);

        // mbToolbarShow comes in from the previous page, so the toolbar state carries over when
        // navigating.
        if(mbToolbarShow)
        {
        	doVisibeToolbar();
        	
        }
        else
        {
        	doVisibeIndicator();
        }

        mtvTimeTotal = (TextView)findViewById(R.id.totalTime);
        mtvTimeRun = (TextView)findViewById(R.id.currentTime);
        mtvTimeRun_popup = (TextView)findViewById(R.id.currentTime_popup);
        mtvTimeTotal_popup  = (TextView)findViewById(R.id.totalTime_popup) ;
        
        mtvIndTimeTotal = (TextView)findViewById(R.id.tvIndicatorTimeTotal);
        mtvIndTimeRun = (TextView)findViewById(R.id.tvIndicatorTimeRun);
        
        mtvPageTotal = (TextView)findViewById(R.id.tvPageTotal_new);
        mtvPageNow = (TextView)findViewById(R.id.tvPageNow_new);
        
        mArrow_Previous_Text = (TextView)findViewById(R.id.arrowframe_preview_text);
        mArrow_Next_Text = (TextView)findViewById(R.id.arrowframe_next_text); 
        mArrow_Previous_Text.setText(mszButtonPrevious);
        mArrow_Next_Text.setText(mszButtonNext);
        
        popSubView = (FrameLayout)findViewById(R.id.popImgView);
        
        mFlipper = (MyViewFlipper)findViewById(R.id.flipper);
		
        mFlipper.setFocusable(true);
        mFlipper.setFocusableInTouchMode(true);
        
		// 해상도 가로세로 계산
        mFlipper.displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        mFlipper.displayHeight = getWindowManager().getDefaultDisplay().getHeight();

        //      -----------------------------------------------------------------------------
        // for Controller
        mSeekBar = (SeekBar)findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
        
        int padding1 = getResources().getDimensionPixelOffset(R.dimen.seekbar);
    	int padding2 = getResources().getDimensionPixelOffset(R.dimen.seekbar2);
    	mSeekBar.setPadding(padding1, 0, padding2, 0);
  
		// A held seek bar cannot be dragged until the page was already finished; onCompletion
		// enables it.
		if(mszSeekbarHold && !bIsFinishedPage)
		{
			mSeekBar.setClickable(false);
			mSeekBar.setEnabled(false);
		}
		
    	// Drives the popup flipbook; its progress is the zero-based page index.
    	mSeekBar_popup = (SeekBar)findViewById(R.id.seekBar_popup);
		mSeekBar_popup.setOnSeekBarChangeListener(sbChangeListener_popup);
		
		mWindowParams = this.getWindow().getAttributes();
		mWindowParams.screenBrightness = mBrightness;
        
        mIVvolume = (ImageView)findViewById(R.id.iv_volume_center);
        mIVbrightness = (ImageView)findViewById(R.id.iv_bright_center);
        mTVcenter = (TextView)findViewById(R.id.tv_center);
        
        mControllinfo = (LinearLayout)findViewById(R.id.video_center_item);
        
        // 스크롤 볼륨 조절용
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        
        // Fades the volume/brightness readout 700 ms after the last change posted by
        // setCenterText.
        centerHandle = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				inVisivleCenterView();
			}
		};
		
        mVideoView = (LorralioMediaView)findViewById(R.id.vvEduMovie);

        mMediaPlayerControl = mVideoView;
        mMediaController = new MediaController(this);
        mMediaController.setAnchorView(findViewById(R.id.llViewMain));
        mMediaController.setMediaPlayer(mMediaPlayerControl);
        mMediaController.setEnabled(true);
        
        mbtnResolution = (Spinner)findViewById(R.id.btn_res);
        mbtnSpeedControll = (Spinner)findViewById(R.id.btn_speed);
        
        // The option list and the label list are filled in the same order, so a spinner position
        // indexes both.
        speedOtions.add(SpeedOption.DOUBLESPEED);
        speedOtions.add(SpeedOption.HIGHSPEED);
        speedOtions.add(SpeedOption.MIDSPEED);
        speedOtions.add(SpeedOption.LOWSPEED);
        
        ArrayList<String> arrSpeed = new ArrayList<String>();
        arrSpeed.add(SpeedOption.DOUBLESPEED.toSting());
        arrSpeed.add(SpeedOption.HIGHSPEED.toSting());
        arrSpeed.add(SpeedOption.MIDSPEED.toSting());
        arrSpeed.add(SpeedOption.LOWSPEED.toSting());       
        ArrayAdapter<String> arrayAdpSpeed = new ArrayAdapter<String>(this, R.layout.speed_menu,arrSpeed);
        arrayAdpSpeed.setDropDownViewResource(R.layout.sprin_drop);
             
        mbtnSpeedControll.setAdapter(arrayAdpSpeed);
        
        mbtnSpeedControll.setOnItemSelectedListener(new OnItemSelectedListener() 
        {
        	
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) 
			{
				// Each speed pauses, stores the new rate through ProperyUtil and restarts
				// playback, then restarts the 5 s auto-hide.
				SpeedOption selSpeed = speedOtions.get(pos);
				switch (selSpeed) 
				{
					case DOUBLESPEED:
						mVideoView.pause();				
						ProperyUtil.setPlayerSpeed(SpeedOption.DOUBLESPEED.getValue());
						mVideoView.start();
						break;
						
					case HIGHSPEED:
						mVideoView.pause();				
						ProperyUtil.setPlayerSpeed(SpeedOption.HIGHSPEED.getValue());
						mVideoView.start();
						break;
						
					case MIDSPEED:
						mVideoView.pause();				
						ProperyUtil.setPlayerSpeed(SpeedOption.MIDSPEED.getValue());
						mVideoView.start();
						break;
						
					case LOWSPEED:
						mVideoView.pause();				
						ProperyUtil.setPlayerSpeed(SpeedOption.LOWSPEED.getValue());
						mVideoView.start();
						break;
	
					default:
						break;
				}
				
                touchExceptAreaFlag = false;
                aHandler.removeMessages(0);
				aHandler.sendEmptyMessageDelayed(0, 5000);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				// With nothing chosen, the menu closes and the controls hide after only 2 s.
				onHideWidjet(null);
				touchExceptAreaFlag = false;
				aHandler.removeMessages(0);
				aHandler.sendEmptyMessageDelayed(0, 2000);
			}
		});
        
        mbtnSpeedControll.setOnTouchListener(new View.OnTouchListener() 
        {
 		
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// On finger up the flag is set and auto-hide cancelled so the controls stay while
				// the dropdown is open; the up event goes on to the spinner so it still opens.
				// Other actions fall through untouched.
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					touchExceptAreaFlag = true;
					aHandler.removeMessages(0);	
					return v.onTouchEvent(event);
				}
				else
				{
					return false;
				}
			}
		});
        
        // Position 3 of the option list is LOWSPEED.
        mbtnSpeedControll.setSelection(3);
        
        resolOption.add(ResolutionOption.LOWRESOLUTION);
        resolOption.add(ResolutionOption.MIDRESOLUTION);
        resolOption.add(ResolutionOption.HIGHRESOLUTION);
        
        final ArrayList<String> arrResolution = new ArrayList<String>();
        arrResolution.add(ResolutionOption.LOWRESOLUTION.toSting());
        arrResolution.add(ResolutionOption.MIDRESOLUTION.toSting());
        arrResolution.add(ResolutionOption.HIGHRESOLUTION.toSting());
              
        ArrayAdapter<String> arrayAdpResolution = new ArrayAdapter<String>(this, R.layout.speed_menu, arrResolution);
        arrayAdpResolution.setDropDownViewResource(R.layout.sprin_drop);
        mbtnResolution.setAdapter(arrayAdpResolution);
        
        mbtnResolution.setSelection(PlayerSettingValue.sDefaultResolutionPos);
        
        mbtnResolution.setOnItemSelectedListener(new OnItemSelectedListener() 
        {
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) 
			{
				// The position is read before pausing. Every resolution takes the default branch,
				// which seeks back to that position and restarts. Nothing happens to playback
				// before a URI is set.
				int nCurrentTime = mVideoView.getCurrentPosition();
				
			      if(mVideoView.getmUri() != null)
			      {
						mVideoView.pause();
						mVideoView.requestFocus();
						ResolutionOption resolOptionSelect = resolOption.get(position);
						switch (resolOptionSelect) 
						{
						default:
							mVideoView.seekTo(nCurrentTime);
							mVideoView.start();
							break;
						}			      				
			      }

			      touchExceptAreaFlag = false;
			      aHandler.removeMessages(0);
				  aHandler.sendEmptyMessageDelayed(0, 5000);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				onHideWidjet(null);
				touchExceptAreaFlag = false;
				aHandler.removeMessages(0);
				aHandler.sendEmptyMessageDelayed(0, 2000);
			}
		});
        
        mbtnResolution.setOnTouchListener(new View.OnTouchListener() 
        {
        	
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					touchExceptAreaFlag = true;
					aHandler.removeMessages(0);	
					return v.onTouchEvent(event);
				}
				else
				{
					return false;
				}
			}
		});
    
		
        
        // Fed from dispatchTouchEvent, so it sees every touch before the views do.
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() 
        {
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
			{
				// A fling counts only when fast horizontally, slow vertically and not during a
				// seek bar drag. Negative velocityX (finger moving left) goes to the next popup
				// page, positive to the previous, within the page bounds. It is consumed even when
				// the popup is hidden.
				if(Math.abs(velocityX) > mnSensorMaxX && Math.abs(velocityY) < mnSensorMaxY && !bChanged_Seekbar)
				{
					mbToolbarShow = (arrow.getVisibility() == View.VISIBLE);
					
					if(velocityX < 0)
					{
						if(popSubView.getVisibility() == View.VISIBLE && mnImgPageNow < mnImgPageMax)
						{
							goImgNext();
						}
					}
					else if(popSubView.getVisibility() == View.VISIBLE && mnImgPageNow > 1)
					{
						goImgPrev();
					}
					return true;
				}
				return false;
			}
			
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
			{
				// Volume and brightness scrolling is off while the bottom controller is shown.
				if(bottom.getVisibility() == View.VISIBLE)
				{
					return false;
				}
				else
				{
					if(e2.getAction() == MotionEvent.ACTION_MOVE) 
					{
						mWidth = mVideoView.getWidth();
						
						// Only mostly vertical scrolls are used. The right half of the video sets
						// volume and the left half brightness. distanceY is the previous Y minus
						// the current Y, so a positive value means the finger moved up.
						if(Math.abs(distanceX) < mnSensorMaxY)
						{
							if(mWidth/2 < e2.getX())
							{
									int synAmonut = (int)Math.abs(distanceY);
									sumDistance = sumDistance+synAmonut;
									
									
									// A move over 30 px steps the volume once by itself; smaller
									// moves step it only once sumDistance passes 20, and then
									// reset the total. The readout is capped at 15, so a volume of
									// 15 asks for 16 but still shows 15.
									if (distanceY > 30) //volume up
									{
										int streamMax = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					
										am.setStreamVolume(AudioManager.STREAM_MUSIC, streamMax+1, 0);
										
										if(streamMax >= 15)
										{									
											streamMax = 14; 	
										}						
										
										setCenterText(streamMax + 1,true);
									}
									else if(distanceY > 0 && sumDistance > 20)  //volume up
									{
										int streamMax = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					
										am.setStreamVolume(AudioManager.STREAM_MUSIC, streamMax+1, 0);
										
										if(streamMax >= 15)
										{									
											streamMax = 14; 	
										}						
										
										setCenterText(streamMax + 1,true);
										
										sumDistance = 0;
									}
									else if(distanceY < -30) //volume down
									{
										// Same rule going down; a volume of 0 asks for -1 and
										// shows 0.
										int streamMax = am.getStreamVolume(AudioManager.STREAM_MUSIC);
							
										am.setStreamVolume(AudioManager.STREAM_MUSIC, streamMax-1, 0);
										
										if(streamMax <= 0)
										{									
											streamMax = 1; 	
										}						
										
										setCenterText(streamMax - 1,true);
									}
									 else if(distanceY < 0 && sumDistance > 20) //volume down
									{
										int streamMax = am.getStreamVolume(AudioManager.STREAM_MUSIC);
							
										am.setStreamVolume(AudioManager.STREAM_MUSIC, streamMax-1, 0);
										
										if(streamMax <= 0)
										{									
											streamMax = 1; 	
										}						
										
										setCenterText(streamMax - 1,true);
										sumDistance = 0;
									}
							}
							else
							{
		
								// Each move over 30 px changes brightness by 0.01, e.g. 0.50
								// becomes 0.51 and the readout shows 51. The bounds checks keep it
								// within about 0 to 1, and the value is kept in mBrightness.
								if (distanceY > 30)  //Brighness Up 
								{
									if(mWindowParams.screenBrightness <= 0.99f)
									{
										mWindowParams.screenBrightness = mWindowParams.screenBrightness + 0.01f;
										mBrightness = mWindowParams.screenBrightness;
										getWindow().setAttributes(mWindowParams);
										setCenterText((int)(mWindowParams.screenBrightness * 100), false);
									}
								}
								else if(distanceY < -30)  //Brighness Down 
								{
									if(mWindowParams.screenBrightness >= 0.01f)
									{
										mWindowParams.screenBrightness = mWindowParams.screenBrightness - 0.01f;
										mBrightness = mWindowParams.screenBrightness;
										getWindow().setAttributes(mWindowParams);
										setCenterText((int)(mWindowParams.screenBrightness * 100), false);	
									}
					
								} 

        					}
						}
						return true;
    				}
				}
				return false;
			}
			// With the popup open, a tap toggles its own arrows and bar. Otherwise a tap just
			// after touching the widget or spinners only clears that flag. An open right menu is
			// closed. The first tap after a pause is swallowed, and any other tap toggles toolbar
			// and indicator.
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				if(getIsTabArea(e))
				{
					if(popSubView.getVisibility() == View.VISIBLE)
					{
						doVisibeToolbarSub();
					}
					else{
						if(touchExceptAreaFlag)
						{
							if(showRightMenu)
							{
								touchExceptAreaFlag = false;
								aHandler.removeMessages(0);
							}
						}
						else
						{
							if(rightMenu.getVisibility() == View.VISIBLE)
							{						
								onHideWidjet(null);
								
								aHandler.removeMessages(0);
								aHandler.sendEmptyMessageDelayed(0, 5000);
							}
							else
							{
								if(clickPause)
								{
									clickPause = false;
								}
								else
								{
									doVisibilityUI();	
									}
								}		
							}			
						}
					}				
				return super.onSingleTapConfirmed(e);
			}			
			
		}); 

		
        	// -------------------------------------------------------------------------------------------------
		// 강의 처음시작, 이어보기 - 기본 데이타 구하기
    	String jsonItem = "";
		// The extras supply the JSON item describing the page's files; with no extras it stays
		// empty.
		if (getIntent().getExtras() == null) {
			jsonItem = "";
		} else {
			jsonItem = getIntent().getExtras().getString("jsonItem");
		}
        
        Bundle bundle;
        if ((bundle = getIntent().getExtras()) != null) 
        {
        	mszSubjCode = (getIntent().getExtras() == null) ? "" : getIntent().getExtras().getString("subjCode");
		    
        	mnObjNo = bundle.getInt("objectNo");
        	mnPageNo = bundle.getInt("pageNo");	 
		    	
        	// Element 0 of the result fills the total page label and element 1 the current page
        	// label.
        	int[] arrObjPage = getCurrentPageNo(mnObjNo, mnPageNo);

    		mtvPageTotal.setText(arrObjPage[0] + "");
			mtvPageNow.setText(arrObjPage[1] + "");
        }
        else 
        {
		    	Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
		    	finish();
        }

		try 
		{
			// ------------------------------------
			// 강의 시작 파일정보 및 재생정보 구하기
			JSONObject jsonObj = new JSONObject(jsonItem);
			// 재생정보
			
			String szMainFile = jsonObj.getString("mainFile");
			
			// cdn인 경우에는 동영상을 cdn으로...
			if(isCdn_Type)
			{
				mszMainFile = mszCdn_Movie_Url;
			}
			else
			{    
				// Absolute http(s) paths are used as they are. Other paths are joined onto mszVodURL.
				if(szMainFile.contains("http://") || szMainFile.contains("https://"))
				{
					mszMainFile = szMainFile;
				}
				else
				{
					// The phone build swaps to a lower-rate file: "a.mp4" becomes
					// "a_phone150k.mp4".
					if(nChecked_App == 1) 
					{
						szMainFile = szMainFile.replace(".mp4", "_phone150k.mp4");
					}
					
					String mszVodURL_tmp = mszVodURL;
					
					// For an rtsp base the stream is fetched as HLS over http. The scheme text
					// "rtsp" becomes "http", every "mp4" in the base becomes "smil", and a file
					// "a.mp4" becomes the base plus "a.smil/playlist.m3u8".
					if(mszVodURL.contains("rtsp://"))
					{
						String szSmilName = szMainFile.replace(".mp4", ".smil");
						mszVodURL_tmp = mszVodURL.replace("rtsp", "http");
						mszVodURL_tmp = mszVodURL_tmp.replace("mp4", "smil"); 
						mszMainFile = mszVodURL_tmp+szSmilName+"/playlist.m3u8";  
					}
					else
					{
						mszMainFile = mszVodURL+szMainFile;     // 무빙 파일 VOD URL
					}						
				}
			}
						
			Log.i(getLocalClassName() , "[mszMainFile]==========================" + mszMainFile);			
			
			// 보조파일
			String szSubFile = jsonObj.getString("subFile");
			
			if(mszRelativeURL.contains("mContents1"))
			{
				if(bCheck_Cms)
				{
					mszSubFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + szSubFile;
				}
				else				
				{
					mszSubFile = "http://" + LorralioApplication.host + mszRelativeURL + szSubFile;
				}				
			}
			else
			{
				mszSubFile = mszRelativeURL + szSubFile;
			}			
			Log.i(getLocalClassName(), "[mszSubFile]==========================" + mszSubFile);	
			
			mtvTitle = (TextView) findViewById(R.id.txtTitle);
			mtvIndiTitle = (TextView) findViewById(R.id.txtIndicatorTitle);
			mtvIndiObject = (TextView) findViewById(R.id.txtIndicatorObject);
			
			// When nChecked_App is not 1, the lesson list task is started from a handler 500 ms
			// after setup.
			if (nChecked_App != 1) 
			{
				@SuppressLint("HandlerLeak")
				Handler loggingHandler = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {                    	
                    	JsonAsyncTask_ObjectLessonList jsonTask = new JsonAsyncTask_ObjectLessonList();
                    	jsonTask.execute();
                    }
                };
                loggingHandler.sendEmptyMessageDelayed(0, 500);
			}
			
			// 싱크정보
			int nPageCnt = Integer.parseInt(jsonObj.getString("syncTotalPage"));
			
			if(nPageCnt > 0)
			{
				mJsonSyncList = getSyncList(mnObjNo, mnPageNo);
				mSyncItems = setEduPlanSync();
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		  
        // mVideoView Setup ----------------------------------------------------------------
        mVideoView.setOnPreparedListener(new OnPreparedListener() 
        {
			@Override
			public void onPrepared(MediaPlayer arg0) 
			{
				
				// The seek bar maximum is the duration in milliseconds, so its progress equals the
				// playback position. The time text is built from seconds, e.g. 125000 ms gives
				// "02:05".
				mnVideoDur = arg0.getDuration();
				mSeekBar.setMax(mnVideoDur);
				mSeekBar.setProgress(0);

				String strVideoTime = doCnvtTimeString(mnVideoDur/1000);

				mtvIndTimeTotal.setText(strVideoTime);
				mtvIndTimeRun.setText("00:00");
				
				mtvTimeTotal.setText(" / " + strVideoTime);
				mtvTimeRun.setText("00:00");
				
				// After onResume the player prepares again, so it is sent back to mnMesc here.
				if (bResume) 
				{
				    doSyncMovie(mnMesc);
				    bResume = false;
				}
			}
        });
        mVideoView.setOnCompletionListener(new OnCompletionListener() 
        {
			@Override
			public void onCompletion(MediaPlayer arg0) 
			{				
				// At the end, playStatus false stops auto-hide, checkFinish tells pauseToPlay to
				// restore td, and a held seek bar is unlocked. Image sync stops, the full time is
				// shown, and the toolbar is pinned open through doVisibeToolbarFix with any
				// pending hide removed.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   //화면꺼짐방지 해제
				
				playStatus = false;
				checkFinish = true;
                    // 동영상 재생 완료시 스크린 보여주기
                btnPlay.setBackground(getResources().getDrawable(R.drawable.replay));
                btnRight.setVisibility(View.VISIBLE);
                
           	if(mszSeekbarHold)
           	{
           	 	mSeekBar.setClickable(true);
           		mSeekBar.setEnabled(true);
           		bComplete_movie = true;
           	}
                
                bThread = false; // 완료되면 싱크를 더이상 안돌린다.
                
                String strResetTime = doCnvtTimeString(mnVideoDur/1000);
                mtvIndTimeRun.setText(strResetTime);
                mtvTimeRun.setText(strResetTime);
                mSeekBar.setProgress(mnVideoDur);
                doVisibeToolbarFix();
                aHandler.removeMessages(0);
			}
        });
        // Cancelable buffering dialog; mBufferingHandler dismisses it once playback is running,
        // and doViewImage also dismisses it.
        mProgressDialog = ProgressDialog.show(mMainContext, null, mszMsgBuffering, true, true);
    	isProgress = true;
    		
    	//-----------------------------------------------------------------------------------------------------
    	
		new CountDownTimer(1000, 1000) 
		{
			public void onTick(long millisUntilFinished) 
			{
		    
			}

			public void onFinish() 
			{
				doLoadEduMovie();
			}
		}.start();
    	
		//------------------------------------------------------------------------------------------------------

		if(mszSubjCode.equals(LorralioApplication.cSubjCode) == false)
		{
			// The message is shown only when the subject or step differs from the one stored in
			// LorralioApplication, then the new values are stored.
			Toast.makeText(getApplicationContext(),  mszMessage10, Toast.LENGTH_SHORT).show();
            LorralioApplication.cSubjCode = mszSubjCode;
            LorralioApplication.cSubjObjCode = mnStepCurrent;
		}
		else
		{
			// Same subject but a different step also shows the message and stores the new step.
			if(mnStepCurrent != LorralioApplication.cSubjObjCode)
			{
				Toast.makeText(getApplicationContext(), mszMessage10, Toast.LENGTH_SHORT).show();
		    	LorralioApplication.cSubjObjCode = mnStepCurrent;
			}
		}
		//------------------------------------------------------------------------------------------------------
		
	}
	
	 /**
	  * Listener for the main video seek bar. A drag only counts when the bar may be moved: always
	  * without the hold rule, and with it only after completion or on a finished page.
	  */
	 private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener() 
	 {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				aHandler.removeMessages(0);
				
				if(mszSeekbarHold)
		       	{
		       		if(bComplete_movie || bIsFinishedPage)
		       		{
		       			bChanged_Seekbar = true;
		       		}
		       	}
		       	else
		       	{
		       		bChanged_Seekbar = true;
		       	}
				
				// The thumb is shown at 1.5 times its size while dragging, e.g. a 40x40 bitmap
				// becomes 60x60; onStopTrackingTouch puts back the original size.
				Resources res = getResources();
				Bitmap original = ((BitmapDrawable) res.getDrawable(R.drawable.control_icon)).getBitmap();
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(original, (int) (original.getWidth()*1.5), (int) (original.getHeight()*1.5), true);
				Drawable dr = new BitmapDrawable(res, scaledBitmap);
				dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
				seekBar.setThumb(dr);
		     }

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				if(mszSeekbarHold)
		       	{
		       		if(bComplete_movie || bIsFinishedPage)
		       		{
		       			bChanged_Seekbar = false;
		       			int progress = seekBar.getProgress();
		    			// Seeking goes through doSyncMovie, so playback, the tick and the
		    			// auto-hide all restart from the dropped position.
		    			doSyncMovie(progress);
		       		}
		       	}
		       	else
		       	{
		       		bChanged_Seekbar = false;
		       		int progress = seekBar.getProgress();
		       		doSyncMovie(progress);
		       	}
				
				Resources res = getResources();
				Bitmap original = ((BitmapDrawable) res.getDrawable(R.drawable.control_icon)).getBitmap();
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(original, original.getWidth(), original.getHeight(), true);
				Drawable dr = new BitmapDrawable(res, scaledBitmap);
				dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
				seekBar.setThumb(dr);

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				// Runs for every progress change, including the 200 ms ticks of mHandler, so the
				// popup page follows the video while bThread is set.
				if (bThread) 
				{
					doSyncImage();
				}
			}
	 };
	 
	 /**
	  * Playback tick: while the video plays it moves the seek bar, stores mnMesc and updates both
	  * time labels, then posts itself again in 200 ms. The first tick that finds the video stopped
	  * ends the chain, so every start must post a new message.
	  */
	 @SuppressLint("HandlerLeak")
	 Handler mHandler = new Handler() 
	 {
	        public void handleMessage(Message msg) 
	        {
	            if     (msg.what == 0) 
	            {
	                if (mVideoView == null)
	                    return;
	                if (mVideoView.isPlaying()) 
	                {
	                    int currentPosition    = mVideoView.getCurrentPosition();
	                    
	                        mSeekBar.setProgress(currentPosition);
	                        
	                        mnMesc = currentPosition;
	                        // Milliseconds to whole seconds for the label, e.g. 61500 gives 61,
	                        // shown as "01:01".
	                        currentPosition /= 1000;
	                        String strCt = doCnvtTimeString(currentPosition);
	                        
	                        mtvTimeRun.setText(strCt);
	                        mtvIndTimeRun.setText(strCt);
	                        
	                        mHandler.sendEmptyMessageDelayed(0, 200);
	                }
	            }
	        }
	    };
	    
	    /**
	     * Polls every 200 ms while the buffering dialog is up. Once the video is actually playing
	     * it seeks back to mnMesc, restoring a resume point set before start, and dismisses the
	     * dialog. A tick with bThread false ends the polling.
	     */
	    @SuppressLint("HandlerLeak")
		Handler mBufferingHandler = new Handler() 
		{

	        public void handleMessage(Message msg) 
	        {
	            if     (bThread && (mProgressDialog!=null) && (mVideoView!=null)) 
	            {
	                if (isProgress) 
	                {
						if (mVideoView.isPlaying() && (mProgressDialog != null)) 
						{
							doSyncMovie(mnMesc);
	
							mProgressDialog.dismiss();
							isProgress = false;
						}
						mBufferingHandler.sendEmptyMessageDelayed(0, 200);
	                }
	            }
	        }
	    };
	    
	    public Handler aHandler;
	    public Handler networkHandler;
 	   
 	   /**
 	    * Pauses and shows a non-cancelable dialog whose only button calls exitProcess; nothing is
 	    * shown if the activity is already finishing.
 	    */
 	   public void showNetworkError()
 	   {
 		   	playToPause();
 		 
 			if (!isFinishing()){
 				new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(mszMessage09)
			    .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() 
			    {
			            public void onClick(DialogInterface dialog, int whichButton) 
			            {
			            	exitProcess();
			            }
			    }).setCancelable(false).show();
 			}
 	   }
     	
	/**
	 * Starts the buffering poll, then picks the video source. Download mode looks for a local file
	 * named subject_lesson_file, e.g. subject "S", lesson "L" and URL ending "lec01.mp4" give
	 * "S_L_lec01.mp4". A missing file falls back to the URL, with "dumy.mp4" standing in so the
	 * extension check passes.
	 */
	public void doLoadEduMovie() 
	{
		mBufferingHandler.sendEmptyMessageDelayed(0, 200);

		String vFilePath = mszMainFile;
		
		if (mszMovieType.equals("download")) 
		{
			String[] saFile = mszMainFile.split("/");
			String szRealFusename = saFile[saFile.length - 1];
			String szFusename = mszSubject +"_"+mszLesson+"_"+szRealFusename;

			vFilePath = ((LorralioApplication) getApplication()).mszResDownFolder+ "/" + szFusename;
			
			File vFile = new File(vFilePath);
			if(!vFile.exists()){
				vFilePath = mszMainFile;
				szRealFusename = "dumy.mp4";
			} 
			
			String szFileExt = FileUtils.getFileExt(szRealFusename.toLowerCase());
			
			// Only mp4 is accepted in download mode; any other extension ends the activity.
			if ("mp4".equals(szFileExt)) 
			{
				viewEduPlanMovie(vFilePath);
			} 
			else 
			{
				Toast.makeText(mMainContext, "지원하지 않는 확장자입니다.", Toast.LENGTH_LONG).show();
				finish();
			} 
		}
		else if (mszMovieType.equals("streaming")) 
		{
			viewEduPlanMovie(mszMainFile);
		}	
	}

	private void viewEduPlanMovie(String aPlayPath) 
	{
		try 
		{
			// The resume key is the subject code, ":" and the URI, and close_replay writes under
			// the same key.
			uri = Uri.parse(aPlayPath);
			
			mVideoView.setVideoURI(uri);

			mVideoView.requestFocus();
                
			// With bCheck_Lorralio set, playback always starts at the beginning.
			if(main.bCheck_Lorralio){

				mVideoView.start();
			} 
			else{
				if(replay.countEntry_for_movie_replay_url(mszSubjCode+":"+uri)==0)
				{
					mVideoView.start();
				}else{
					Cursor cur = replay.getEntry_for_movie_replay_url(mszSubjCode+":"+uri);
					
					String replayTimeNum = cur.getString(cur.getColumnIndexOrThrow("movie_replay_time_num"));
					String replayTimeAll = cur.getString(cur.getColumnIndexOrThrow("movie_replay_time_all"));  
					
					cur.close();
					int replayTime = Integer.parseInt(replayTimeNum);
					// A saved position at or past the saved length restarts at 0. Otherwise
					// playback seeks to it and stores it in mnMesc so mBufferingHandler seeks
					// there again once playing, e.g. 90000 of 600000 resumes at 90 s.
					if(replayTime >= Integer.parseInt(replayTimeAll)){
						mVideoView.seekTo(0);
						mVideoView.start();
					}else{
						mVideoView.seekTo(replayTime);
						mnMesc = replayTime;
						mVideoView.start();
					}
				}
			}
			
			// Enables the buffering poll and image sync, and starts the playback tick.
			bThread = true;
			
			mHandler.sendEmptyMessageDelayed(0, 200);

		} catch (Exception ex) 
		{
			Toast.makeText(mMainContext,mszMessage12, Toast.LENGTH_LONG).show();
			finish();
		} 
		
		m_bPageLoding = false;
	}
	
	/**
	 * Runs on the background thread of DoProgressResDown. The unpack folder is
	 * subject_lesson_base, so a slide URL ending "plan01.zip" with subject "S" and lesson "L"
	 * gives "S_L_plan01". An existing folder just has its jpg files listed; otherwise the zip is
	 * downloaded and unpacked into that folder.
	 */
	public void doLoadEduPlan()
	{
		String[] arrFilename = mszSubFile.split("/");
		String hzRealFilename = "";
		if (arrFilename != null) 
			hzRealFilename = arrFilename[arrFilename.length - 1];

		String[] saFile = hzRealFilename.split("\\.");
		mszEduPlanUnzip = "";
		if (saFile != null)
			mszEduPlanUnzip = mszSubject +"_"+mszLesson+"_"+saFile[0];
		
		String szDirPath = mLorralioFolder + "/" + mEduPlanFolder;
    	String szSaveDirPath =  mLorralioFolder + "/" + mEduPlanFolder + "/"+ mszEduPlanUnzip;
    	
		File dir = new File(szSaveDirPath);
    	if (dir.exists()) 
    	{
    		// 파일존재함 
    		msaFileList = FileUtils.getFileList(dir, "jpg");

		} 
    	else 
    	{
    		//원본명 얻어옴
			// 파일명만 추출 
			String[] arr = mszSubFile.split("/");
			String szRealFusename = arr[arr.length - 1];
			String szFusename = mszSubject +"_"+mszLesson+"_"+szRealFusename;
			String vFilePath = ((LorralioApplication)getApplication()).mszResDownFolder + "/" + szFusename;
				
				// 강의실 디렉토리에 다운로드 한다.
				String szFileSavePath = FileUtils.fileDownload(mszSubFile, szDirPath);
			
				// The last unzip argument is false for downloaded lessons and true for streaming
				// ones.
				if(mszMovieType.equals("download"))
					msaFileList = FileUtils.unzipDownloadFile(mLorralioFolder + "/" + mEduPlanFolder + "/" + szFileSavePath,  mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip, false);
				else
					msaFileList = FileUtils.unzipDownloadFile(mLorralioFolder + "/" + mEduPlanFolder + "/" + szFileSavePath,  mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip, true);
		}
	}

	/**
	 * Only the first listed file's extension is checked. A jpg first file shows the viewer; any
	 * other extension, or an empty or null list, ends the activity. Either way the buffering
	 * dialog is dismissed and the page-loading flag cleared.
	 */
	private void doViewImage() 
	{		
		if ((msaFileList != null) && (msaFileList.size() > 0)) 
		{
			String szRealFusename = ".";

			if (msaFileList != null) 	
				szRealFusename = (msaFileList.get(0) == null) ? "." : msaFileList.get(0);
			String szFileExt = FileUtils.getFileExt(szRealFusename.toLowerCase());

			if ("jpg".equals(szFileExt)) 
			{
				viewEduPlanImage(msaFileList);
			} 
			else 
			{
				Toast.makeText(mMainContext, "지원하지 않는 확장자입니다.", Toast.LENGTH_LONG).show();
				finish();
			}
		}
    	else 
    	{
    		Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
			finish();
    	}
		
		if(mProgressDialog != null)
			mProgressDialog.dismiss();
		
		m_bPageLoding = false;
	}

	/**
	 * Rebuilds the viewer only when the page to show differs from Save_Current_Page. The flipper
	 * gets full paths and three image views. The popup bar maximum is pages - 1, so 12 images give
	 * a maximum of 11 and page 5 sits at progress 4.
	 */
	private void viewEduPlanImage(List<String> aList) 
	{
		if ((aList != null) && (aList.size() > 0)) 
		{
			if(Save_Current_Page != mnImgPageNow -1)
			{   
				popSubView.setVisibility(View.VISIBLE);
				
				ImageView mivFlipper1 = (ImageView)findViewById(R.id.iv_flipper_01);
				ImageView mivFlipper2 = (ImageView)findViewById(R.id.iv_flipper_02);
				ImageView mivFlipper3 = (ImageView)findViewById(R.id.iv_flipper_03);
				ImageView[] mArrayImageView = {mivFlipper1, mivFlipper2, mivFlipper3};
				ArrayList<String> alFileName = new ArrayList<String>();
				
				String szSubDirPath = mszEduPlanUnzip;
				String folderPath = mLorralioFolder + "/" + mEduPlanFolder + "/"+ szSubDirPath;
				
				for (int k = 0; k < aList.size(); k++) 
	            {
					alFileName.add(folderPath+"/"+aList.get(k));
				}
			
				mFlipper.setImageData(alFileName, mArrayImageView);
            	
            	mnImgPageMax = alFileName.size();
            	
    			int nPageNow = mnImgPageNow;	// setMax reports progress to the bar's listener, which sets mnImgPageNow
    			mSeekBar_popup.setMax(mnImgPageMax -1 );
    			mnImgPageNow = nPageNow;
    			mSeekBar_popup.setProgress(mnImgPageNow-1 );
    			mFlipper.setCurrentImageView(mnImgPageNow-1);
    			
    			mtvTimeTotal_popup.setText(""+mnImgPageMax);
    			mtvTimeRun_popup.setText(""+mnImgPageNow);
    			Save_Current_Page =  mnImgPageNow -1;
			}   
		} 
		else 
		{
			Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}
	}
    
    /**
     * EduPlan 싱크 정보의 시작 시간 목록을 만든다.
     * @return
     */
	private ArrayList<String> setEduPlanSync()
	{
		// Entries without "start" are skipped after logging, which makes the list shorter and
		// moves later pages onto earlier start times.
		ArrayList<String> arrSync = new ArrayList<String>();
		JSONObject jsonObj;
		for (int k = 0; k < mJsonSyncList.size(); k++) 
		{
			jsonObj = mJsonSyncList.get(k);
			try 
			{
				String szSync = jsonObj.getString("start");
				arrSync.add(szSync.toString());
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return arrSync;
	}
	
    /**
     * Turns a start time in seconds into milliseconds, e.g. "25" gives 25000. The popup page index
     * is used directly as the list index, so page k maps to entry k and the index must be in
     * range.
     */
    private int getEduPlanSync(ArrayList<String> arrSync, int nIndex)
    {
    	int nSync = 0;
    	nSync = (Integer.parseInt(arrSync.get((nIndex)))) * 1000;
    	return nSync;
    }
    
    /**
     * Toggles between pause and play and hides the next-page button either way.
     */
    public void onPlayClick(View v) 
    {
        if (mVideoView.isPlaying())
        {
        	playToPause();
        }
        else 
        {
        	pauseToPlay();
        }
        btnRight.setVisibility(View.GONE);
    }

    /**
     * Pauses, seeks and restarts so the new position takes effect. It turns image sync and the
     * playback tick back on, shows the play-state image and restarts the 5 s auto-hide.
     */
    private void doSyncMovie(int nSeekTime) 
    {
    	mVideoView.pause();
        mVideoView.seekTo(nSeekTime);
        mVideoView.start();
        
        bThread = true;
        playStatus = true;
        
        mHandler.sendEmptyMessageDelayed(0, 200);
        
        td.resetTransition();
        btnPlay.setBackground(td);
    	
        btnRight.setVisibility(View.GONE);
    	
        aHandler.removeMessages(0);
    	aHandler.sendEmptyMessageDelayed(0, 5000);
    	
    }

    private void doSyncImage() 
    {
    	// With fewer than two start times there is no page to choose between.
    	if ((mSyncItems==null) || (mSyncItems.size()<=1)) return;
    	int nCurVideoPos = mVideoView.getCurrentPosition();
    	
    	int nCurIndex=mSyncItems.size()-1, nSyncTime=0;
    	int nSyncCnt = mSyncItems.size();
    	
		// Picks the last sync entry whose start is at or before the current video position. With
		// starts "0","10","25" and the position at 12000 ms, entry 2 (25000 ms) is the first one
		// past it, so index 1 wins and page 2 is shown. If the loop never breaks, the last entry
		// is shown.
		for (int k = 0; k < nSyncCnt; k++) 
		{
			String szSyncTime = mSyncItems.get(k);
			nSyncTime  = Integer.parseInt(szSyncTime);
			if ((nSyncTime==0)&&(k!=0)) nSyncTime = 100000;	// 첫 항목이 아닌데 0초로 지정된 싱크정보 보정
			// A zero start on any entry after the first counts as 100 s. With starts "0","0","30"
			// and the video at 50000 ms, entry 1 becomes 100000 ms, the loop stops there, and page
			// 1 is shown.
			nSyncTime *= 1000;
			// 비디오 현재위치가 싱크정보의 시간 보다 적으면...
			if (nCurVideoPos < nSyncTime) 
			{
				// 이전 이미지를 보여준다.
				nCurIndex = k - 1;
				break;
			}
		}
		
		// Stopping at entry 0 gives -1, which means the video is before the first start, so the
		// first page is used.
		if(nCurIndex < 0) nCurIndex = 0;
    	mnImgPageNow = nCurIndex +1;
    	
    	// Only the visible popup bar is moved; its listener then turns the flipper to that page.
    	if(popSubView.getVisibility() == View.VISIBLE)
    	{
    		mSeekBar_popup.setProgress(nCurIndex);
		}
	}
	
	/**
	 * Takes seconds. The hour part appears only when needed, e.g. 3725 gives "01:02:05" and 59
	 * gives "00:59".
	 */
	private String doCnvtTimeString(int nTime) 
	{
		
		int nHour = nTime / 3600;
		nTime = nTime % 3600;
		int nMin = nTime / 60;
		int nSec = nTime % 60;
		
		
		DecimalFormat df = new DecimalFormat("00");
		String strRt = "";
		
		if (nHour > 0)
			strRt = df.format(nHour) + ":" + df.format(nMin) + ":" + df.format(nSec);
		else
			strRt = df.format(nMin) + ":" + df.format(nSec);
		return strRt;
	}
	
	public void onShowWidjet(View v) 
	{
		// Both handlers pass the right menu and the three control panels to the inherited show and
		// hide logic.
		showWidjet(v, rightMenu, top, arrow, bottom);
		
	}
	
	public void onHideWidjet(View v) 
	{
		hideWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	public void btnIndicatorCloseClick(View v)
	{
		btnIndicatorCloseClick();
	}
	
	public void btnIndicatorOpenClick(View v)
	{
		btnIndicatorOpenClick();
	}
	
	public void btnIndicatorCloseClick()
	{
		
	}
	public void btnIndicatorOpenClick()
	{
		
		
	}
	
	   /**
	    * Closes the right menu, then switches between the full toolbar and the slim indicator,
	    * depending on whether the top bar is shown.
	    */
	   public void doVisibilityUI()
	   {
		   if(rightMenu.getVisibility() == View.VISIBLE)
		   {
			   rightMenu.setVisibility(View.GONE);
		   }
		  
	       if(top.getVisibility() == View.VISIBLE)
	       {
	    	   doVisibeIndicator();

	       }
	        else
	        {
	        	doVisibeToolbar();
	        }		
	   }
	   
	   public void doVisibeIndicator()
	   {			   
	       // Fade-outs run only on panels that are visible, and the dim overlay is cleared to
	       // transparent.
	       if(top.getVisibility() == View.VISIBLE)
	       {
	    	   Animation anim= AnimationUtils.loadAnimation(this, R.anim.top_fade_out);
	    	   top .startAnimation(anim);
	       }
	       top.setVisibility(View.GONE);		     
	    	  
	       arrow.setVisibility(View.GONE);
	       rightMenu.setVisibility(View.GONE);
	        
	       if(bottom.getVisibility() == View.VISIBLE)
	       {
	    	   Animation anim= AnimationUtils.loadAnimation(this, R.anim.bottom_fade_out);
	    	   bottom.startAnimation(anim);
	       }
	       bottom.setVisibility(View.GONE);
	       frameLayout1.setBackgroundColor(Color.parseColor("#00000000"));		   
	   }
	   
	   /**
	    * Shows all control panels with a fade and a light dim overlay, and restarts the 5 s
	    * auto-hide.
	    */
	   public void doVisibeToolbar()
	   {
		   Animation anim= AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
	       top .startAnimation(anim);
	       top.setVisibility(View.VISIBLE);

	       arrow.setVisibility(View.VISIBLE);
	       Animation anim2= AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
		   bottom.startAnimation(anim2);
		   bottom.setVisibility(View.VISIBLE);
		   frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
		   
		   aHandler.removeMessages(0);
		   aHandler.sendEmptyMessageDelayed(0, 5000);
	   }
	   
	   /**
	    * Same as doVisibeToolbar but schedules no auto-hide, so the controls stay up after the
	    * video ends.
	    */
	   public void doVisibeToolbarFix()
	   {
		   Animation anim= AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
	       top .startAnimation(anim);
	       top.setVisibility(View.VISIBLE);

	       arrow.setVisibility(View.VISIBLE);
	       Animation anim2= AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
		   bottom.startAnimation(anim2);
		   bottom.setVisibility(View.VISIBLE);
		   frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
	   }
	   
	   public void doVisibeToolbarSub()
	   {
		   // The popup's arrows and bottom bar are toggled together, following the arrow panel's
		   // state.
		   if(arrow_popup.getVisibility() == View.VISIBLE)
		   {
			   arrow_popup.setVisibility(View.GONE);
			   bottom_popup.setVisibility(View.GONE);
		   }
		   else
		   {
			   arrow_popup.setVisibility(View.VISIBLE);
			   bottom_popup.setVisibility(View.VISIBLE);
		   }
	   }
	
	// -----------------------------------------------------------------------
	public void onLeftClick() 
	{
		// With the popup open this pages the slides. Otherwise it asks for the previous lesson
		// page; an unchanged object and page means there is none, which ends a preview after
		// confirmation and does nothing otherwise.
		if(popSubView.getVisibility() == View.VISIBLE)
		{
			goImgPrev();
		}
		else
		{
			int[] arrEduContPage = getEduContPage(-1, mnObjNo, mnPageNo);
			
			int nObjCurr = arrEduContPage[0];
			int nPageCurr = arrEduContPage[1];

			if ((mnObjNo==nObjCurr)&&(mnPageNo==nPageCurr)) 
			{
				if(bPreview_Play)
				{
					String szMesage = "학습 미리보기를 종료합니다.";
					
					if(b_kodLesson)
					{
						szMesage = "학습을 종료합니다.";
					}				
					
					new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(szMesage)
				    .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() 
				    {
				            public void onClick(DialogInterface dialog, int whichButton) 
				            {
				            	if(b_kodLesson)
				            	{
				        			b_kodLesson = false;
				        			b_kodMovieView_end = true;
				        		}
				            	bPreview_Play = false;
				            	
				                finish();
				            }
				    }).show();
				}
			} 
			else 
			{
				if (b_eduNextStudyPoint) {					
					Log.e(_TAG, "b_eduNextStudyPoint "+b_eduNextStudyPoint);
				}			
				else
				{
					// Before opening another page the countdown is reset to its full length and
					// stopped, and image sync turned off. mszIsGoyongControlTime must parse as a
					// number here even when no countdown is running.
					mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
					goyongHandler = true;
					bThread=false;
						goEduContView(nObjCurr, nPageCurr);	
				}
			}
		}
	}
	/**
	 * Navigation is skipped when getCanGotoPage refuses. The resume point is saved first, and the
	 * next page opens with the toolbar shown; offline, the network error is shown instead.
	 */
	public void onLeftClick(View v)
	{
		if (!getCanGotoPage()) 
			return;
		
		close_replay();
		mbToolbarShow = true;
		
		if (!isOnline()) 
		{
			showNetworkError();
		}
		else
		{
			onLeftClick();
		}
	}	
		
	public void onRightClick() 
	{
		if(popSubView.getVisibility() == View.VISIBLE)
		{
			goImgNext();
		}
		else
		{
			// Under the hold rule the learner cannot move on before the video ends or the page is
			// already finished; the dialog only informs.
			if(mszSeekbarHold && !bComplete_movie && !bIsFinishedPage)
			{
	   			new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(mszMessage23)
			    .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() 
			    {
			            public void onClick(DialogInterface dialog, int whichButton) 
			            {
			            }
			    }).show();
			}
			else
			{
				
				// Asks for the next lesson page; at the last one a preview ends after
				// confirmation. Unlike the previous-page path there is no b_eduNextStudyPoint
				// check.
				int[] arrEduContPage = getEduContPage(1, mnObjNo, mnPageNo);
				int nObjCurr = arrEduContPage[0];
				int nPageCurr = arrEduContPage[1];

				if ((mnObjNo==nObjCurr)&&(mnPageNo==nPageCurr))
				{
					if(bPreview_Play)
					{
						String szMesage = "학습 미리보기를 완료하였습니다.";
						
						if(b_kodLesson)
						{
							szMesage = mszMessage14;
						}
						
						new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(szMesage)
					    .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() 
					    {
					            public void onClick(DialogInterface dialog, int whichButton) 
					            {					            
					            	if(b_kodLesson)
					            	{
					        			b_kodLesson = false;
					        			b_kodMovieView_end = true;
					        		}
					            	bPreview_Play = false;
					            	finish();
					            }
					    }).show();
					}					
				}else{
					
					// Same rule as onLeftClick(): the control time must parse, and this stops the
					// countdown.
					mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
					goyongHandler = true;
					bThread = false;
			    		goEduContView(nObjCurr, nPageCurr);
				}
			}
		}
	}
	
	/**
	 * Same checks as onLeftClick(View) before moving to the next page.
	 */
	public void onRightClick(View v)
	{		
		if (!getCanGotoPage())
			return;
		
		close_replay();
		mbToolbarShow = true;
		
		if (!isOnline()) 
		{
			showNetworkError();
		}
		else
		{
			onRightClick();
		}
	}
	
	public void btnShowPopupClick(View v)
	{
		// Pauses the video and disables the play button while the popup is open; the slides are
		// fetched on a background task only the first time.
		playToPause();
        btnPlay.setEnabled(false);
    	popSubView.setVisibility(View.VISIBLE);
    	if(!bShow_Popup)
    	{
    		bShow_Popup = true;
    		doProgressLoadEduPlan();
    	}
	}
	
	/**
	 * Resumes the video and lets the next popup open load the slides again.
	 */
	public void btnCloseClick(View v)
	{
		pauseToPlay();
    	popSubView.setVisibility(View.GONE);
    	btnPlay.setEnabled(true);
    	bShow_Popup = false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent e)
	{
		// The gesture detector sees each touch first; flings and volume or brightness scrolls it
		// consumes never reach the views.
		if (mGestureDetector.onTouchEvent(e))
		{
		       return true;
		}

		return super.dispatchTouchEvent(e);
	}
	
	@Override
	public void onDestroy() 
	{
		// Stops the countdown and every polling handler, frees the flipper's bitmap and drops the
		// buffering dialog so none of them touch a destroyed activity.
		super.onDestroy();
		bThread = false;
		isProgress = false;
		goyongHandler =  true;
		mGoyongTimerHandler.removeMessages(0);
		if(mFlipper != null)
		{
			if(mFlipper.mBitmap != null)
			{
				mFlipper.mBitmap.recycle();
				mFlipper.mBitmap = null;
			}
			
			mFlipper.removeAllViews();
			mFlipper = null;
		}
		
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		
		if(mBufferingHandler != null)
			mBufferingHandler.removeCallbacksAndMessages(null);
		
		if(networkHandler != null)
			networkHandler.removeMessages(0);
		
		if(mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
	
	@Override
	public void onPause() 
	{
		// Saves the resume point each time the activity leaves the foreground, and stops watching
		// the system brightness setting.
		close_replay();
		getContentResolver().unregisterContentObserver(contentObserver);
		super.onPause();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Watches the system brightness setting while in the foreground. A known position is
		// sought right away, and bResume makes onPrepared seek there again after the player
		// prepares.
		getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, contentObserver);
		
		if(mVideoView != null)
		{
			if(mnMesc >0)
			{
				bResume = true;
				doSyncMovie(mnMesc);
			}
		}
	}
	
	/**
	 * Sets bImgFlingChk before moving the bar so the popup listener seeks the video to the new
	 * page's start. From progress 3 the target is 2 (page 3); the first page, or a target equal to
	 * Save_Current_Page, does nothing.
	 */
	public void goImgPrev()
    {
    	bImgFlingChk = true;
    	
    	int nProgress =  mSeekBar_popup.getProgress();	// 0 base
    	if(nProgress > 0)
    	{
    		--nProgress;
    		if(nProgress != Save_Current_Page)
        	{
    			mChangeProgress = nProgress;
    			mFlipper.moveFlipper(true, nProgress);
    			mSeekBar_popup.setProgress(nProgress);
    			mnImgPageNow = nProgress + 1;
    			Save_Current_Page = nProgress;
        	}
		}
    }
    
	/**
	 * Mirror of goImgPrev: with 12 pages, progress 10 moves to 11 (page 12), and at 11 nothing
	 * happens.
	 */
	public void goImgNext()
    {
    	bImgFlingChk = true;
    	
    	int nProgress =  mSeekBar_popup.getProgress();	// 0 base
    	if(nProgress < mnImgPageMax -1)
    	{
    		// next 조건 만들기
    		++nProgress;
    		if(nProgress != Save_Current_Page)
        	{        		
    			mChangeProgress = nProgress;
    			mFlipper.moveFlipper(false, nProgress);
    			mSeekBar_popup.setProgress(nProgress);
    			mnImgPageNow = nProgress + 1;
    			Save_Current_Page = nProgress;
        	}
		}
    }
	
	/**
	 * Writes the resume point when bCheck_Lorralio is clear, a URI is set and the duration is
	 * known; a failed reopen is ignored. Completion is marked when the position reaches the
	 * duration. An existing entry is updated only when the new position is further, so 60000 never
	 * replaces a saved 90000.
	 */
	public void close_replay(){		
		close_bool = false;
		try{ 
			replay.open();
		}catch(Exception ex){}
		
		if(!main.bCheck_Lorralio && uri != null && mVideoView.getDuration() > 0){
			int replay_finished = 0;         //재생완료 여부
			int OffSet = mVideoView.getCurrentPosition();
			int quiz_syncTime = mVideoView.getDuration();
			
			if(OffSet >= quiz_syncTime){
				replay_finished = 1;
			}
			
			if(replay.countEntry_for_movie_replay_url(mszSubjCode+":"+uri) == 0){
				replay.insertEntry(mszSubjCode+":"+uri, ""+quiz_syncTime, ""+OffSet, ""+replay_finished);
			}else{
				Cursor cur = replay.getEntry_for_movie_replay_url(mszSubjCode+":"+uri);
				long id = cur.getLong(cur.getColumnIndexOrThrow("id"));
				String replayTimeAll= cur.getString(cur.getColumnIndexOrThrow("movie_replay_time_all"));  
				int replayTimeNum= Integer.parseInt(cur.getString(cur.getColumnIndexOrThrow("movie_replay_time_num")));
				String replayComplete= cur.getString(cur.getColumnIndexOrThrow("movie_replay_complete"));
				cur.close();
				
					if(OffSet>replayTimeNum){
						replay.updateEntry(id,mszSubjCode+":"+uri,""+quiz_syncTime,""+OffSet,""+replay_finished);
					}
			}		
		}	
		replay.close();
	}
	
	protected void doProgressLoadEduPlan() 
	{
		 // Shows a progress dialog, then downloads and unpacks the slides off the main thread.
		 DoProgressResDown downTask = new DoProgressResDown();
	     downTask.execute();
	}
	
	//가이드
	public void onGuideSub(View v)
 	{
		// Each helper hides the right menu and pauses the video before handing over to the
		// inherited screen.
		onHideWidjet(v);
		playToPause();
		onGuide(v);
 	}
 	
 	//다운로드 매니저
 	public void onDownloadSub(View v)
 	{
		onHideWidjet(v);
		playToPause();
 		onDownload(v);
 	}
	
	/**
	 * doLoadEduPlan runs in the background and doViewImage on the main thread once it returns.
	 * Meanwhile progressHandler adds the elapsed seconds to the dialog text every second, e.g. 3
	 * after three ticks, and stops once the dialog is cleared.
	 */
	protected class DoProgressResDown extends AsyncTask<Void, Void, Void> 
	{
		protected ProgressDialog progressDialog;
		protected int connectTime = 0;
		protected Handler progressHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
            	// A null dialog means the task finished or has not started, so the counter resets
            	// and the tick chain ends.
            	if (progressDialog == null) {
            		connectTime = 0;
            		return;
            	} 

            	connectTime ++;
            	progressDialog.setMessage(mszMsgLoading + " (경과시간 : "+connectTime+" 초)");  
               progressHandler.sendEmptyMessageDelayed(0, 1000);
            }
        };
        
		@Override
		protected void onPreExecute() 
		{
			progressDialog = new ProgressDialog(mMainContext);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(mszMsgLoading);
			progressDialog.show();
			if (progressHandler != null) {
				progressHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
			progressDialog.dismiss();
		}

		@Override
		protected Void doInBackground(Void... params)
		{	
			doLoadEduPlan();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			doViewImage();

			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			if (progressHandler != null) {
				progressHandler.removeCallbacksAndMessages(null);
				progressHandler = null;
			}
		}
	}
	
	/**
	 * Pausing also sets bThread false, which stops the buffering poll and image sync. The playback
	 * tick ends on its next check, and clickPause makes the next single tap do nothing.
	 */
	public void playToPause()
	{
        playStatus = false;
        clickPause = true;
		td.startTransition(200);	
		mVideoView.pause();
        bThread = false;
	}
	
    public void pauseToPlay()
    {
    	playStatus = true;
    	
    	// After completion btnPlay shows the replay image, so td is put back in its reset state;
    	// otherwise the pause fade is reversed. Playback, the tick and the auto-hide then restart.
    	if(checkFinish)
    	{
    		td.resetTransition();
    		btnPlay.setBackground(td);
        	checkFinish = false;
    	}
    	else
    	{
    		td.reverseTransition(200);
    	}
		
		mVideoView.start();
        bThread = true;
    	mHandler.sendEmptyMessageDelayed(0, 200);
    	
    	aHandler.removeMessages(0);
    	aHandler.sendEmptyMessageDelayed(0, 5000);
	}
    
    @Override
    public void onList(View v)
	{
    	 // Pauses before the inherited list screen opens.
    	 playToPause();
		 super.onList(v);
	}
    
    @Override
    public void onQuestion(View v)
	{
		// Pauses before the inherited question screen opens.
		playToPause();
		super.onQuestion(v); 
	}
    
    private void setCenterText(int mCenterCurrText, boolean bSpeakerClick)
    {
    	// Alpha goes back to full at once because an earlier fade may have left it at 0. The
    	// readout shows the volume or brightness icon and the number, and fades 700 ms after the
    	// last update.
    	mControllinfo.animate().alpha(1.0f).setDuration(0);
    	mControllinfo.setVisibility(View.VISIBLE);
    
    	if(bSpeakerClick)
    	{
    		mIVvolume.setVisibility(View.VISIBLE);
    		mIVbrightness.setVisibility(View.GONE);
    	}
    	else
    	{
    		mIVvolume.setVisibility(View.GONE);
    		mIVbrightness.setVisibility(View.VISIBLE);
    	}
    	
    	mTVcenter.setText(Integer.toString(mCenterCurrText));
    	
    	centerHandle.removeMessages(0);
    	centerHandle.sendEmptyMessageDelayed(0, 700);
    }
    
    private void inVisivleCenterView()
    {
    	// Only fades alpha to 0 over 500 ms; the view stays VISIBLE, which is why setCenterText
    	// restores the alpha.
    	mControllinfo.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter()
    	{
    		public void onAnimationEnd(Animator animator) 
    		{
    			super.onAnimationEnd(animator);
    		}
    	});
    }
    
    /**
     * Shared popup paging state. mChangeProgress is the zero-based target page. mChangeableCount
     * counts movie seeks from page changes: each adds 1 and mTimerHandler removes 1 after 6 s, and
     * while it is above 0 the popup bar stays on mChangeProgress. misTouchSeekBar is true while a
     * finger is on the bar.
     */
    public boolean bImgFlingChk = false;
    boolean misChangable = true;
    int mChangeProgress;
    int mChangeableCount = 0;
	boolean misTouchSeekBar = false;
    
    /**
     * Listener for the popup page bar. It keeps a floating "page / total" label over the thumb and
     * seeks the video to the page's start time when a drag ends.
     */
    private SeekBar.OnSeekBarChangeListener sbChangeListener_popup = new SeekBar.OnSeekBarChangeListener() 
    {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) 
		{
			misTouchSeekBar = true;
			bChanged_Seekbar = true;
			((TextView)findViewById(R.id.tv_seekbar_progress_info)).setVisibility(View.VISIBLE);
			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) 
		{
			mChangeProgress = seekBar.getProgress();
			bImgFlingChk = false;
			misTouchSeekBar = false;
			bChanged_Seekbar = false;
			mFlipper.setCurrentImageView(mChangeProgress);
			
			// Without sync times the flipper still moves, but the video keeps its position.
			if(mSyncItems != null && mSyncItems.size()> 0)
			{
				bThread = false;
				doSyncMovie(getEduPlanSync(mSyncItems, mChangeProgress));
				mChangeableCount++;
				mTimerHandler.sendEmptyMessageDelayed(2222, 6000);
			}

			TextView tv_progressInfo = (TextView)findViewById(R.id.tv_seekbar_progress_info);
			tv_progressInfo.setText((mChangeProgress+1)+" / "+mnImgPageMax);
			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
			// Each release cancels the previous hide so the label stays 2 s after the last drag.
			mSeekbarProgressHandler.removeMessages(SEEKBAR_FINISHED_MSG);
			mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_FINISHED_MSG, 2000);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{
			
			// bImgFlingChk is set by goImgPrev and goImgNext. The first
			// progress change after that uses it up and seeks the movie to the chosen page's sync
			// start, so one page jump means one seek.
			if(bImgFlingChk)
			{
				if(mSyncItems != null && mSyncItems.size()> 0)
				{
					bImgFlingChk = false;
					mChangeableCount++;
					int nSyncTime = getEduPlanSync(mSyncItems, mChangeProgress);
					bThread = false;
					doSyncMovie(nSyncTime);
					mnImgPageNow = mChangeProgress + 1;
					mtvTimeRun_popup.setText(""+mnImgPageNow);

					TextView tv_progressInfo = (TextView)findViewById(R.id.tv_seekbar_progress_info);
					tv_progressInfo.setText(mnImgPageNow+" / "+mnImgPageMax);

					mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
					mTimerHandler.sendEmptyMessageDelayed(2222, 6000);
				}
			}
			
			// With no recent page seek the bar is followed as it moves. Changes made by code, such
			// as doSyncImage, also turn the flipper, while a finger drag turns it only on release.
			// While a seek is recent and no finger is down, the bar is held on mChangeProgress, so
			// ticks taken during the seek cannot move it.
			if(mChangeableCount <=0)
			{
				mChangeableCount = 0;
				mnImgPageNow = progress+1;
				
				if(!fromUser)
				{
					mFlipper.setCurrentImageView(seekBar.getProgress());
				}

				mtvTimeRun_popup.setText(""+mnImgPageNow);

				TextView tv_progressInfo = (TextView)findViewById(R.id.tv_seekbar_progress_info);
				tv_progressInfo.setText(mnImgPageNow+" / "+mnImgPageMax);

				mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
			}
			else
			{
				if(!misTouchSeekBar)
				{
					seekBar.setProgress(mChangeProgress);
					mnImgPageNow = mChangeProgress + 1;
					mtvTimeRun_popup.setText(""+mnImgPageNow);

					TextView tv_progressInfo = (TextView)findViewById(R.id.tv_seekbar_progress_info);
					tv_progressInfo.setText(mnImgPageNow +" / "+mnImgPageMax);

					mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
				}
			}
		}
    };
    
    /**
     * Ends the 6 s hold started by each page seek in the popup bar listener.
     */
    @SuppressLint("HandlerLeak")
    final Handler mTimerHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
				case 2222:
					mChangeableCount--;	
					break;
	
				default:
					break;
			}
		}
	};
	
	final int SEEKBAR_PROGRESS_MSG = 2223;
    final int SEEKBAR_FINISHED_MSG = 2224;
    @SuppressLint("HandlerLeak")
	final Handler mSeekbarProgressHandler = new Handler()
    {
    	@SuppressWarnings("deprecation")
    	@Override
    	public void handleMessage(Message msg)
    	{
    		switch (msg.what)
    		{
    			case SEEKBAR_PROGRESS_MSG:
    				int progressBarMargin = 70;
    				int seekbarPadding = 38;
    				int progressInfoTextviewMargin = 47;
    				int seekbarWidth = mSeekBar_popup.getWidth() - progressBarMargin;
    				int maxProgress = mSeekBar_popup.getMax();
    				int currentProcess = mSeekBar_popup.getProgress();
    				int tempValue = 0;
    				int xPoint = 0;
    				int yPoint = 0;

    				int [] seekbarLoc = new int[2];
    				mSeekBar_popup.getLocationInWindow(seekbarLoc);

    				if(seekbarLoc[0] <= 0)
    				{
    					mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_PROGRESS_MSG, 100);
    				}
    				else
    				{
    					// A maximum of 0 (one page) keeps the label at the bar's start and avoids
    					// dividing by zero.
    					if(maxProgress > 0)
    					{
    						tempValue = currentProcess * seekbarWidth / maxProgress;
    					}
						else
						{
							tempValue = 0;
						}

    					TextView tv_progressInfo = (TextView)findViewById(R.id.tv_seekbar_progress_info);

    					AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)tv_progressInfo.getLayoutParams();
    					xPoint = tempValue + seekbarLoc[0] + seekbarPadding - progressInfoTextviewMargin;
    					yPoint = seekbarLoc[1] - 46;
    					layoutParams.x = xPoint;
    					layoutParams.y = yPoint;
    					tv_progressInfo.setLayoutParams(layoutParams);
    				}
    					break;

    			case SEEKBAR_FINISHED_MSG:
    				((TextView)findViewById(R.id.tv_seekbar_progress_info)).setVisibility(View.GONE);
    					break;
				
    			default:
    					break;
    		}
    	}
    };
    
    /**
     * Countdown ticks once a second, e.g. 120000 ms runs 120 ticks. When goyongHandler is set it
     * stops scheduling without reaching zero. At zero it sets mszIsGoyongLimit and shows the
     * control message, whose button calls onRightClick() directly, skipping the page-gate,
     * resume-save and online checks of onRightClick(View).
     */
    Handler mGoyongTimerHandler = new Handler()
    {
    	@Override
		public void handleMessage(Message msg) 
    	{
    		mLimitGoyongTime = mLimitGoyongTime - 1000;
    		
    		Log.e(_TAG, "mGoyongTimerHandler is "+mLimitGoyongTime);
    		if(mLimitGoyongTime >0)
    		{
    			if(!goyongHandler)
    				mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
    		}
    		else
    		{
    			mszIsGoyongLimit = true;
    			new AlertDialog.Builder(EduContView12.this).setTitle(mszTitle01)
                .setMessage(Html.fromHtml(mszIsGoyongControlMessage))
                .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) { onRightClick(); }
                }).show();
    			
    		}				
		}
    };
}
