/*
 * Plays the lesson video for one course page and handles paging to the previous or next page.
 * onCreate reads the page and a JSON item from the intent extras, builds the video source and the
 * popup URL, and wires up the toolbar, spinners, seekbar, gestures and several Handler loops.
 * After a one-second CountDownTimer, doLoadEduMovie picks a local file or the stream and
 * viewEduPlanMovie starts it, seeking to a position saved in the replay database. Shared flags
 * such as bThread, playStatus and goyongHandler decide which self-rescheduling Handler loops keep
 * running. close_replay writes the resume position back when the screen is paused or the page
 * changes.
 */
package com.lorralio.kspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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

/*****************************************************
 * 학습거리  
 ******************************************************/
public class EduContView14 extends LorralioActivity {

	final String _TAG = "EduContView14" ;
	/** videoView, Show Video */	
	LorralioMediaView mVideoView;
	    
    /**
     * mszMainFile is the video source built in onCreate from the JSON "mainFile". mszSubFile is
     * the URL handed to the popup in btnShowPopupClick.
     */
    String mszMainFile = "", mszSubFile = "";
    final String mszKeyObject = "manifest\\objects\\object";
    final String mszKeyPage = "manifest\\objects\\object\\pages\\page";
    String mszSubjCode = "";
    /**
     * mnObjNo and mnPageNo identify the current page. They come from the intent extras and are
     * passed to getEduContPage to find the neighbouring pages.
     */
    int mnObjNo = 1;
    int mnPageNo = 1;
    
    /**
     * Milliseconds left in the time-limit budget. It is static, so the remaining time is shared by
     * every instance of this screen. Each page change resets it to mszIsGoyongControlTime minutes;
     * for example "20" gives 20*60*1000 = 1,200,000.
     */
    static int mLimitGoyongTime;
    
    ImageButton btnWidjet, btnViewModeSwap, btnPlay, btnRight;
    FrameLayout top, arrow, bottom, frameLayout1;  
    LinearLayout rightMenu;
    /** Seekbar, video body */
    private SeekBar mSeekBar;
    Context mMainContext;
    
    private TextView mtvPageTotal;
    private TextView mtvPageNow;
    
    private TextView            mtvTimeTotal;
    private TextView            mtvTimeRun;
    private TextView            mtvIndTimeTotal;
    private TextView            mtvIndTimeRun;
    
    private TextView            mArrow_Previous_Text;
    private TextView            mArrow_Next_Text;
    
    
    private LinearLayout		mControllinfo;
    private ImageView			mIVbrightness;
    private ImageView			mIVvolume;
    private TextView			mTVcenter;
    private AudioManager 		am;
    /**
     * Video duration in ms, set in onPrepared. It is used as the seekbar maximum and as the time
     * shown on completion.
     */
    int mnVideoDur = 0;

    ProgressDialog mProgressDialog;
    /**
     * Gates the 200 ms progress loop in mHandler and the buffering poll. Both stop rescheduling
     * once this is false.
     */
    boolean bThread = false;
    /**
     * True while the buffering dialog is up. It is cleared when the dialog is dismissed or in
     * onDestroy.
     */
    private boolean isProgress = false;
    // 현재 재생 위치(ms)
    private int mnMesc = 0; 

    boolean close_bool = true;
    
    /**
     * Replay database adapter. It is opened in onCreate so viewEduPlanMovie can query it, and it
     * is reopened and closed again in each close_replay.
     */
    Moviefile_replayl_DBAdapter replay;
    /**
     * Null until viewEduPlanMovie parses the source, and close_replay skips saving while it is
     * null.
     */
    Uri uri;
	Main main;
	/**
	 * True while the video is meant to be playing. aHandler hides the toolbar only when this is
	 * set, so a paused or finished video keeps its controls visible.
	 */
	boolean playStatus= true;
	/**
	 * Set by playToPause. The next confirmed single tap only clears it instead of toggling the
	 * toolbar.
	 */
	boolean clickPause = false;
	/**
	 * True while the user drags the seekbar in a mode that allows seeking. Flings are ignored
	 * during that drag.
	 */
	boolean bChanged_Seekbar = false;
	/**
	 * Set on completion in seekbar-hold mode. It unlocks seeking and lets onRightClick move to the
	 * next page.
	 */
	boolean bComplete_movie = false;
	/**
	 * When true, the time-limit loop stops rescheduling itself at its next tick.
	 */
	boolean goyongHandler = false;
	public GestureDetector mGestureDetector;
	/**
	 * Cross-fading drawable on the play button. startTransition shows the paused state,
	 * reverseTransition goes back, and resetTransition restores the first layer after the replay
	 * image was shown.
	 */
	TransitionDrawable td;
	/**
	 * Set on completion, when the play button shows the replay image. pauseToPlay then reinstalls
	 * td instead of reversing it.
	 */
	boolean checkFinish = false;
	/**
	 * These option lists run parallel to the spinner item lists. A selected position is mapped
	 * back to its option by index, so both orders must match.
	 */
	private ArrayList<SpeedOption> speedOtions = new ArrayList<SpeedOption>();
	private ArrayList<ResolutionOption> resolOption = new ArrayList<ResolutionOption>();
	/**
	 * Vertical scroll pixels summed on the right half of the screen. Slow drags change the volume
	 * by one step once the sum passes 20, and the sum then resets to 0.
	 */
	private int sumDistance = 0;
	private int mWidth;
	/**
	 * Hides the volume and brightness overlay 700 ms after its last update.
	 */
	private Handler centerHandle;
	
	/**
	 * Auto-hides the toolbar. Message 0 is posted with a 5 s delay, and callers remove any pending
	 * message first so the countdown restarts.
	 */
	public Handler aHandler;
	/**
	 * Checks connectivity every 10 s. Once offline it shows the error dialog and stops polling,
	 * because it does not reschedule in that branch.
	 */
	public Handler networkHandler;
	
	private MediaController.MediaPlayerControl mMediaPlayerControl;
	private MediaController mMediaController;
	 private Spinner	mbtnSpeedControll;
	 private Spinner	mbtnResolution;
	
    @Override
    public void onClick(View view) {
    	// Routes the guide and download buttons to the wrappers that hide the widget menu and
    	// pause the video first.
    	int id = view.getId();
    	if(id == R.id.btn_downloadMgr)
    		onDownloadSub(view);
    	else if(id == R.id.btn_guide)
    		onGuideSub(view);
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState){
        
        super.onCreate(savedInstanceState);
        mMainContext = this;
        // 동영상 재생 중 화면 꺼짐 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // For one specific package name, the window is also flagged secure, which blocks
        // screenshots and showing the content on non-secure displays.
        if("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

                
        findViewById(R.id.btn_guide).setOnClickListener(this);
        findViewById(R.id.btn_downloadMgr).setOnClickListener(this);

		// The database must be open before viewEduPlanMovie queries resume positions.
		replay = new Moviefile_replayl_DBAdapter(this);
        replay.open();
        main = new Main();
        
        // Time-limited mode starts only when mszIsGoyong is "Y" and mszStatus is "ING". The
        // minutes are converted to ms and the first tick is posted after 100 ms.
        if(mszIsGoyong.equals("Y") && mszStatus.equals("ING")){
        	Log.e(_TAG, "mszIsGoyong is " + mszIsGoyong);
            Log.e(_TAG, "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
            Log.e(_TAG, "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);
        	mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
        	mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
        }
        
        
        btnWidjet = (ImageButton) findViewById(R.id.btn_widjet);
        // Pressing the widget button sets touchExceptAreaFlag, so the gesture detector's later
        // single tap does not toggle the toolbar. Returning false leaves the click to the button.
        btnWidjet.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					touchExceptAreaFlag = true;
				}
				return false;
			}
		});
        btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwap);
        btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnRight = (ImageButton) findViewById(R.id.btnRight);
        // With cross-fade enabled, the first layer fades out while the second fades in, so the
        // pause and play images never show at full opacity together.
        td = (TransitionDrawable) getResources().getDrawable(R.drawable.pause_play);
        td.setCrossFadeEnabled(true);
        btnPlay.setBackground(td);
        btnRight.setImageResource(R.drawable.next_btn);
        rightMenu = (LinearLayout) findViewById(R.id.rightMenu);
        top = (FrameLayout) findViewById(R.id.top);
        arrow = (FrameLayout) findViewById(R.id.arrow);
        bottom = (FrameLayout) findViewById(R.id.bottom);
        frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);
        ImageButton question = (ImageButton) findViewById(R.id.btn_question);
        question.setVisibility(View.GONE);
        if(b_kodLesson) {
        	ImageButton widjet = (ImageButton) findViewById(R.id.btn_widjet);
        	widjet.setVisibility(View.GONE);
        }
        
        // Hides the toolbar only while playback is active; see playStatus.
        aHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(playStatus)
					doVisibeIndicator();
			}
        };
        
        networkHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				   if (!isOnline()) {
	                    showNetworkError();
	                    } else {
	                    	networkHandler.sendEmptyMessageDelayed(0, 10000);
	                    }
			}
        };
        // Starts the connectivity poll, whose first check runs 10 s after creation.
        networkHandler.sendEmptyMessageDelayed(0, 10000);

        // mbToolbarShow carries over whether the toolbar was visible when the previous page was
        // left by a swipe or arrow.
        if(mbToolbarShow)
        	doVisibeToolbar();
        else
        	doVisibeIndicator();	
        
        mtvPageTotal = (TextView)findViewById(R.id.tvPageTotal_new);
        mtvPageNow = (TextView)findViewById(R.id.tvPageNow_new);
        
        mtvTimeTotal = (TextView) findViewById(R.id.totalTime);
        mtvTimeRun = (TextView) findViewById(R.id.currentTime);        
        mtvIndTimeTotal = (TextView) findViewById(R.id.tvIndicatorTimeTotal);
        mtvIndTimeRun = (TextView) findViewById(R.id.tvIndicatorTimeRun);
        mArrow_Previous_Text = (TextView)findViewById(R.id.arrowframe_preview_text);
        mArrow_Next_Text = (TextView)findViewById(R.id.arrowframe_next_text);
        mArrow_Previous_Text.setText(mszButtonPrevious);
        mArrow_Next_Text.setText(mszButtonNext);

	      // 밝기 조절
	        mWindowParams = getWindow().getAttributes();
	        // The stored brightness goes into the window params here, but it only reaches the
	        // window when a drag calls setAttributes.
	        mWindowParams.screenBrightness = mBrightness;
	        mIVvolume = (ImageView) findViewById(R.id.iv_volume_center);
	        mIVbrightness = (ImageView) findViewById(R.id.iv_bright_center);
			mTVcenter = (TextView) findViewById(R.id.tv_center);
			mControllinfo = (LinearLayout) findViewById(R.id.video_center_item);
			am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			
			centerHandle = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					inVisivleCenterView();
				}
			};
        
        mVideoView = (LorralioMediaView) findViewById(R.id.vvEduMovie);
        
        // The video view serves as the MediaPlayerControl, so the MediaController anchored to the
        // main layout drives it directly.
        mMediaPlayerControl = mVideoView;
     	mMediaController = new MediaController(this);
     	mMediaController.setAnchorView(findViewById(R.id.llViewMain));
     	mMediaController.setMediaPlayer(mMediaPlayerControl);
     	mMediaController.setEnabled(true);

        mbtnResolution = (Spinner) findViewById(R.id.btn_res);
        mbtnSpeedControll = (Spinner)findViewById(R.id.btn_speed);
        
        // This order must match speedItems below, because onItemSelected looks the option up with
        // speedOtions.get(position).
        speedOtions.add(SpeedOption.DOUBLESPEED);
        speedOtions.add(SpeedOption.HIGHSPEED);
        speedOtions.add(SpeedOption.MIDSPEED);
        speedOtions.add(SpeedOption.LOWSPEED);
        
        List<String> speedItems = new ArrayList<String>();
        speedItems.add(SpeedOption.DOUBLESPEED.toSting());
        speedItems.add(SpeedOption.HIGHSPEED.toSting());
        speedItems.add(SpeedOption.MIDSPEED.toSting());
        speedItems.add(SpeedOption.LOWSPEED.toSting());
        
        
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
				this, R.layout.speed_menu, speedItems);
	    mAdapter.setDropDownViewResource(R.layout.sprin_drop);
	    mbtnSpeedControll.setAdapter(mAdapter);
	    // Each speed choice pauses, stores the option value through ProperyUtil.setPlayerSpeed and
	    // starts playback again. The toolbar auto-hide is then rescheduled for 5 s, or 2 s when
	    // nothing is selected.
	    mbtnSpeedControll.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch(speedOtions.get(position)){
	            case LOWSPEED:
	            	mVideoView.pause();
	            	ProperyUtil.setPlayerSpeed(PlayerSettingValue.SpeedOption.LOWSPEED.getValue());
	            	mVideoView.start();
	                break;
	            case MIDSPEED:
	            	mVideoView.pause();
	            	ProperyUtil.setPlayerSpeed(PlayerSettingValue.SpeedOption.MIDSPEED.getValue());
	            	mVideoView.start();
	                break;
	            case HIGHSPEED:
	            	mVideoView.pause();
	            	ProperyUtil.setPlayerSpeed(PlayerSettingValue.SpeedOption.HIGHSPEED.getValue());
	            	mVideoView.start();
	                break;
	            case DOUBLESPEED:
	            	mVideoView.pause();
	            	ProperyUtil.setPlayerSpeed(PlayerSettingValue.SpeedOption.DOUBLESPEED.getValue());
	            	mVideoView.start();
	                break;
	        }
			
			touchExceptAreaFlag = false;
			aHandler.removeMessages(0);
			aHandler.sendEmptyMessageDelayed(0, 5000);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				onHideWidjet(null);
				
				touchExceptAreaFlag = false;
				aHandler.removeMessages(0);
				aHandler.sendEmptyMessageDelayed(0, 2000);
				
			}
		});
	    
	    // On finger-up the spinner is marked as an excluded touch area and the auto-hide is
	    // cancelled, so the toolbar stays while the dropdown is open. Other actions return false
	    // and are not handled here.
	    mbtnSpeedControll.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					touchExceptAreaFlag = true;
					aHandler.removeMessages(0);
				} else
					return false;
				
				return v.onTouchEvent(event);
			}
		});
	    
	    // Position 3 is LOWSPEED in the order added above.
	    mbtnSpeedControll.setSelection(3);
	    // Resolution options follow the same position-to-option order as resolItems. The initial
	    // position comes from PlayerSettingValue.sDefaultResolutionPos.
	    resolOption.add(ResolutionOption.LOWRESOLUTION);
  		resolOption.add(ResolutionOption.MIDRESOLUTION); 
   		resolOption.add(ResolutionOption.HIGHRESOLUTION);
	    List<String> resolItems = new ArrayList<String>();
	    resolItems.add(ResolutionOption.LOWRESOLUTION.toSting());
	    resolItems.add(ResolutionOption.MIDRESOLUTION.toSting());
	    resolItems.add(ResolutionOption.HIGHRESOLUTION.toSting());
	    
		ArrayAdapter<String> mResolAdapter = new ArrayAdapter<String>(
				this, R.layout.speed_menu, resolItems);
		mResolAdapter.setDropDownViewResource(R.layout.sprin_drop);
	    mbtnResolution.setAdapter(mResolAdapter);
	    mbtnResolution.setSelection(PlayerSettingValue.sDefaultResolutionPos);
	    
	    mbtnResolution.setOnItemSelectedListener(new OnItemSelectedListener(){
			// Reads the playback position first. If a source is set, it pauses, seeks back to that
			// position and restarts, so the choice does not move playback.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int currentPosition = mVideoView.getCurrentPosition();
				if(mVideoView.getmUri() != null){
	            	mVideoView.pause();
	            	mVideoView.requestFocus();
	            	mVideoView.seekTo(currentPosition);
					mVideoView.start();
				}
				
				touchExceptAreaFlag = false;
				aHandler.removeMessages(0);
				aHandler.sendEmptyMessageDelayed(0, 5000);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				onHideWidjet(null);
				
				touchExceptAreaFlag = false;
				aHandler.removeMessages(0);
				aHandler.sendEmptyMessageDelayed(0, 2000);				
			}
		});
	    
	    mbtnResolution.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					touchExceptAreaFlag = true;
					aHandler.removeMessages(0);
				} else
					return false;
				
				return v.onTouchEvent(event);
			}
		});
	    
	    
        mGestureDetector = new GestureDetector(this, 
      			new GestureDetector.SimpleOnGestureListener(){
      			@Override
      			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      				// A page swipe needs horizontal speed above mnSensorMaxX, vertical speed below
      				// mnSensorMaxY, and no seekbar drag in progress. mbToolbarShow records whether
      				// the toolbar was visible so the next page opens the same way.
      				if(Math.abs(velocityX) > mnSensorMaxX && 
      						Math.abs(velocityY) < mnSensorMaxY &&
      						!bChanged_Seekbar){
      					mbToolbarShow = false;
      					if(top.getVisibility() == View.VISIBLE)
      						mbToolbarShow = true;
      					if(!getCanGotoPage())
      						return true;
      					if (!isOnline()) {
      						showNetworkError();
      						return true;
      					}
      					// A negative velocityX means the finger moved left, which goes to the next
      					// page. A rightward fling goes to the previous page.
      					if(velocityX < 0) {
      						onRightClick();
      					} else {
      						onLeftClick();
      					}

      					return true;
      				}
      				return false;
      			}
      			
      			public boolean onSingleTapConfirmed(MotionEvent e1)   
      			{
      				// A tap that began on the widget button or a spinner only clears the flag, and
      				// only while the right menu is shown. Any other tap closes the right menu,
      				// consumes a pending clickPause, or toggles the toolbar.
      				if(touchExceptAreaFlag) {
      					if(showRightMenu) {
      						touchExceptAreaFlag = false;
      						aHandler.removeMessages(0);
      					}
      				}
      				else {
	      				if(rightMenu.getVisibility() == View.VISIBLE) {
	      					onHideWidjet(null);
			    			aHandler.sendEmptyMessageDelayed(0, 5000);
	      				} else if(clickPause) {
	      	    			clickPause = false;
	      	    		} else
	      					doVisibilityUI();
      				}
      	          return super.onSingleTapConfirmed(e1);
      				
      			    }
      			
      			@Override
      			public boolean onDoubleTap(MotionEvent e) {
      				return super.onDoubleTap(e);
      			}
      			
      			@Override
      			public boolean onScroll(MotionEvent e1, MotionEvent e2,	float distanceX, float distanceY) {
      				// Drag controls work only while the bottom bar is hidden. The horizontal step
      				// must also stay under mnSensorMaxY, so sideways drags are ignored.
      				if((bottom.getVisibility() != View.VISIBLE) && e2.getAction()==MotionEvent.ACTION_MOVE){
      					mWidth = mVideoView.getWidth();
      					if( Math.abs(distanceX) < mnSensorMaxY)
      					{
      					// The right half of the video controls volume and the left half controls
      					// brightness. A positive distanceY means the finger moved up, because the
      					// value is the previous y minus the current y.
      					if(mWidth / 2 < e2.getX()){ //화면의 오른쪽에서 세로드래그 감지, 볼륨
      						sumDistance += (int)Math.abs(distanceY);
      						// One move step over 30 px raises the volume by one. The shown number
      						// is the old level plus one, capped so at most 15 is displayed; for
      						// example old level 15 clamps to 14 and shows 15.
      						if(distanceY > 30){ // 세로드래그 볼륨 UP
      							int streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
      							am.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume + 1, 0);
      							try{streamVolume = (streamVolume < 15)?streamVolume:14;}
      							finally{setCenterText(streamVolume + 1, true);}
      						}else if(distanceY > 0 && sumDistance > 20){
      							int streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
      							am.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume + 1, 0);
      							try{streamVolume = (streamVolume < 15)?streamVolume:14;}
      							finally{setCenterText(streamVolume + 1, true);
								sumDistance = 0;} 
      						}
      						else if(distanceY < -30){ // 세로드래그 볼륨 Down
      							int streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
      							am.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume - 1, 0);
      							// Mirrors the raise. An old level of 0 clamps to 1, so the overlay
      							// shows 0 rather than -1.
      							try{streamVolume = (streamVolume > 0)?streamVolume:1;}
      							finally{setCenterText(streamVolume - 1, true);}
      						}else if(distanceY < 0 && sumDistance > 20){ 
      							int streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
      							am.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume - 1, 0);
      							try{streamVolume = (streamVolume > 0)?streamVolume:1;}
      							finally{setCenterText(streamVolume - 1, true);
								sumDistance = 0;
      							}
      						}
      						
      					}else{ // 화면의 왼쪽에서 세로드래그 감지, 밝기 업, 다운
      						// Each move step over 30 px changes brightness by 0.01 within the 0.01
      						// to 0.99 guards. The value is saved in mBrightness and applied
      						// through setAttributes. The overlay shows it times 100 truncated to
      						// an int, so 0.75 shows 75.
      						if(distanceY > 30){
      							if(mWindowParams.screenBrightness <= 0.99f){
      								mWindowParams.screenBrightness += 0.01f;
      								mBrightness = mWindowParams.screenBrightness;
      								getWindow().setAttributes(mWindowParams);
      								int brightnessVal = (int)(100*mWindowParams.screenBrightness);
      								setCenterText(brightnessVal, false);
      							}
      						}else if(distanceY < -30){
      							if(mWindowParams.screenBrightness >= 0.01f){
      								mWindowParams.screenBrightness -= 0.01f;
      								mBrightness = mWindowParams.screenBrightness;
      								getWindow().setAttributes(mWindowParams);								
      								int brightnessVal = (int)(100*mWindowParams.screenBrightness);
      								setCenterText(brightnessVal, false);
      							}
      						}
      					}
      				}
      				// Returning true consumes the move, so dispatchTouchEvent does not pass it on
      				// to child views.
      				return true;
      				}
      				return false;
      			}
        });
        
        
        Bundle bundle_extra = getIntent().getExtras();
        
        String jsonItem = "" ;
        // Without extras a toast is shown and finish() is called. finish() does not stop onCreate,
        // so the empty jsonItem still reaches the JSON parse below and lands in its JSONException
        // catch.
        if (bundle_extra == null) {
            jsonItem = "";
        } else {
            jsonItem = bundle_extra.getString("jsonItem");
        }
        if (bundle_extra != null) {
    		mszSubjCode = bundle_extra.getString("subjCode");
    	 	mnObjNo = bundle_extra.getInt("objectNo");
    	 	mnPageNo = bundle_extra.getInt("pageNo");

    	    // The returned array holds the total page count at index 0 and the current page number
    	    // at index 1, matching the two text views.
    	    int[] nData_page = getCurrentPageNo(mnObjNo, mnPageNo);

    	    mtvPageTotal.setText(""+nData_page[0]);
    	    mtvPageNow.setText(""+nData_page[1]);

        } else {
              Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
            finish();        
        }
        
        try{
            JSONObject jsonobj = new JSONObject(jsonItem);

            String tmpFile = jsonobj.getString("mainFile");
            // Source selection order: a CDN URL wins, then an absolute http(s) URL is used as given,
            // otherwise the file is joined to mszVodURL.
            if(isCdn_Type) {
            	mszMainFile = mszCdn_Movie_Url;
            } else if(tmpFile.contains("http://") || tmpFile.contains("https://")){
            	mszMainFile =  tmpFile;
            } else{    			
    			// When nChecked_App is 1 the phone variant is used, so "a/b.mp4" becomes
    			// "a/b_phone150k.mp4".
    			if(nChecked_App == 1){
    				tmpFile = tmpFile.replace(".mp4", "_phone150k.mp4");
    			}
    			String tmpUrl = mszVodURL;
    			if(mszVodURL.contains("rtsp://")){
    				tmpFile = tmpFile.replace(".mp4", ".smil");
    				tmpUrl = tmpUrl.replace("rtsp", "http").replace("mp4", "smil");
    				mszMainFile = tmpUrl + tmpFile+"/playlist.m3u8";
    			}else mszMainFile = mszVodURL + tmpFile;
            }
            String tmpFile2 = jsonobj.getString("subFile");
            // For nChecked_App 0 the object and page numbers are appended as query parameters. For
            // 1 a different base is used without them. Any other value leaves mszSubFile empty.
            if(nChecked_App == 0){
            	String str1 ="&p_oid=" +mnObjNo+"&p_page="+mnPageNo;
            	mszSubFile = mszQuizURL + mszRelativeURL + tmpFile2 + str1;
            } else if(nChecked_App == 1) {
            	mszSubFile = mszQuizURLSDS + mszRelativeURL + tmpFile2;
            }
                    	
        	Log.e("EduContView14", "[mszSubFile]==========================" + mszSubFile);
            
            mtvTitle = (TextView) findViewById(R.id.txtTitle);
            mtvIndiTitle = (TextView) findViewById(R.id.txtIndicatorTitle);
            mtvIndiObject = (TextView) findViewById(R.id.txtIndicatorObject);
                
	  		// The lesson list task is posted 500 ms later, except when nChecked_App is 1.
	  		if(nChecked_App != 1){
	  			Handler handler= new Handler(){
		            @Override
		            public void handleMessage(Message msg) { 
		            	new JsonAsyncTask_ObjectLessonList().execute();
		            };
		        };
				handler.sendEmptyMessageDelayed(0, 500); 	
	  		}
            
        } catch(JSONException e) {
            e.printStackTrace();
        }
    	
        mVideoView = (LorralioMediaView) findViewById(R.id.vvEduMovie);
        
        // init playerseekbar
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(sbChangeListener);

        int seekbar = getResources().getDimensionPixelOffset(R.dimen.seekbar);
        int seekbar2 = getResources().getDimensionPixelOffset(R.dimen.seekbar2);
        mSeekBar.setPadding(seekbar, 0, seekbar2, 0);
        
        // In seekbar-hold mode the bar stays locked until the page is already finished or the
        // video completes.
        if(mszSeekbarHold && !bIsFinishedPage) {
        	mSeekBar.setClickable(false);
        	mSeekBar.setEnabled(false);
        }
        
        // init player
        mVideoView.setOnPreparedListener(new OnPreparedListener() {	    			
			public void onPrepared(MediaPlayer mp) {
    			// Duration drives the seekbar range and both total-time labels. For example,
    			// 3,725,000 ms is 3725 s, which shows as "01:02:05".
    			mnVideoDur = mp.getDuration();
    			mSeekBar.setMax(mnVideoDur);
    			mSeekBar.setProgress(0);
    			
    			String sRunTime = doCnvtTimeString((mnVideoDur/1000));
    			mtvIndTimeTotal.setText(sRunTime);
    			mtvIndTimeRun.setText("00:00");
    			mtvTimeTotal.setText(" / " + sRunTime);
    			mtvTimeRun.setText("00:00");
    		}
    	});
        
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
    		public void onCompletion(MediaPlayer mp) {
    			// On completion the screen may turn off again. The replay image and the next
    			// button are shown, seeking is unlocked in hold mode, and the progress loop stops.
    			// The toolbar is pinned with doVisibeToolbarFix and its auto-hide is removed.
    			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    			playStatus = false;
    			checkFinish = true;
    			btnPlay.setBackground(getResources().getDrawable(R.drawable.replay));
    			btnRight.setVisibility(View.VISIBLE);
    			if(mszSeekbarHold) {
    				mSeekBar.setClickable(true);
    				mSeekBar.setEnabled(true);
    				bComplete_movie = true;
    			}
    			
    			bThread = false;
    			String completeTime = doCnvtTimeString((mnVideoDur/1000));
    			mtvIndTimeRun.setText(completeTime);
    			mtvTimeRun.setText(completeTime);    		
    			mSeekBar.setProgress(mnVideoDur);
    			
    			doVisibeToolbarFix();
    			aHandler.removeMessages(0);
    		}
    	});
        
        
        // 영상 스레드 관리 
        mProgressDialog = ProgressDialog.show(mMainContext, null, mszMsgBuffering, true, true);
        // The dialog is cancelable. mBufferingHandler dismisses it once playback is actually
        // running.
        isProgress = true;
        
        // Loading is delayed by one second, after which onFinish calls doLoadEduMovie on the main
        // thread.
        CountDownTimer tempcount = new CountDownTimer(1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				doLoadEduMovie();
			}
		};   // 1초 후  
		
		tempcount.start();

		// The notice is shown when the subject differs from the one stored on LorralioApplication,
		// or when the same subject is at a different step. Both values are then stored, so
		// returning to the same subject and step does not show it again.
		if(mszSubjCode.equals(LorralioApplication.cSubjCode) == false){
			Toast.makeText(getApplicationContext(), mszMessage10, Toast.LENGTH_SHORT).show();
			LorralioApplication.cSubjCode = mszSubjCode;
			LorralioApplication.cSubjObjCode = mnStepCurrent;
		} else {
			if(mnStepCurrent != LorralioApplication.cSubjObjCode){
				Toast.makeText(getApplicationContext(), mszMessage10, Toast.LENGTH_SHORT).show();
				LorralioApplication.cSubjObjCode = mnStepCurrent;
			} 
		}
        
    }
    
   
    /** 네트워크 연결 끊길 시 안내  */
    public void showNetworkError() {
    	// Pauses playback first. A non-cancelable dialog then offers only exitProcess, and nothing
    	// is shown while the activity is already finishing.
    	playToPause();
    	if(!isFinishing()) {
        new AlertDialog.Builder(EduContView14.this)
        .setIcon(R.drawable.alert_dialog_icon)
        .setTitle(mszTitle01)
        .setMessage(mszMessage09)
        .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	exitProcess();
            }
        })            
        .setCancelable(false)
        .show();	
    	}
    }
    
    
    public void doLoadEduMovie() {
        // 영상 스레드 관리 
    	mBufferingHandler.sendEmptyMessageDelayed(0, 200);
    	
    	String mszEduMovie = "";
        // For downloads the local name is mszSubject + "_" + mszLesson + "_" + the last URL
        // segment inside mszResDownFolder; for example "…/abc.mp4" becomes "S_L_abc.mp4". If that
        // file is missing, the URL is streamed and the name "dumy.mp4" lets the extension check
        // pass.
        if(mszMovieType.equals("download")) {

        	String fileNameOfMp4 = null;
        	String[] splitByUrSlash = null;
    		splitByUrSlash = mszMainFile.split("/");
    		fileNameOfMp4 = splitByUrSlash[splitByUrSlash.length-1];
    		
        	String prefixAddName = mszSubject+"_"+mszLesson+"_";
    		
    		String addPrefixFileName = prefixAddName+fileNameOfMp4;
    		
        	mszEduMovie =  ((LorralioApplication )getApplication()).mszResDownFolder + "/" + addPrefixFileName;
        	File tempMovieFile = new File(mszEduMovie);
        		
            if(tempMovieFile.exists() == false) {
            	
            	mszEduMovie =  mszMainFile;
            	fileNameOfMp4 = "dumy.mp4";
            	
            } 
           
            String movie = FileUtils.getFileExt(fileNameOfMp4.toLowerCase());
    		
                		
            // Only the local file name's extension is checked. Anything other than mp4 shows a
            // message and closes the screen.
            if("mp4".equals(movie)  ) {        			        		            	
            	viewEduPlanMovie(mszEduMovie);
        	} else {
        			Toast.makeText(mMainContext,"지원하지 않는 확장자입니다.",Toast.LENGTH_LONG).show();
        	     		finish(); 
        	}
            		

        } else if(mszMovieType.equals("streaming")) {               		
        	mszEduMovie = mszMainFile;
        	
            viewEduPlanMovie(mszEduMovie);          
        }             
    }
    
    private void viewEduPlanMovie(String mszEduMovie) {
        try {
    		// Resume rows are keyed by subject code, ":" and the URI, so the same video under
    		// another subject has its own position.
    		uri = Uri.parse(mszEduMovie); //String 형의 영상 URL을 uri화 시킨다.
    		mVideoView.setVideoURI(uri);
    	    mVideoView.requestFocus();
    	    
    	    if (Main.bCheck_Lorralio) {	// 이어보기 없이 처음부터 재생
    	    	mVideoView.start();
    	    } else {
    	    	if (replay.countEntry_for_movie_replay_url(mszSubjCode+":"+uri) == 0) {
    	    		mVideoView.start();
    	    	} else {
    	    		Cursor cursor_for_query = replay.getEntry_for_movie_replay_url(mszSubjCode+":"+uri); 
    	    		String movie_replay_time_num = cursor_for_query.getString(cursor_for_query.getColumnIndexOrThrow("movie_replay_time_num"));
    	    		String movie_replay_time_all = cursor_for_query.getString(cursor_for_query.getColumnIndexOrThrow("movie_replay_time_all"));
    	    		cursor_for_query.close();
    	    		int replay_time = 0;
    	    		replay_time = Integer.parseInt(movie_replay_time_num);
    	  		 
    	    		// A saved position at or past the saved total restarts from 0. For example,
    	    		// 120000 of 600000 seeks to 2:00.
    	    		if (replay_time >= Integer.parseInt(movie_replay_time_all)) {
    	    			replay_time = 0;
    	    			mVideoView.seekTo(replay_time);
    	    			mVideoView.start();
    	    		} else {
    	    			mVideoView.seekTo(replay_time);
    	    			mVideoView.start();
    	    		}	    	
    	    	}
    	    }
    	    
    	    // Starts the 200 ms progress loop. Any failure above shows mszMessage12 and closes the
    	    // screen.
    	    bThread = true;
        	mHandler.sendEmptyMessageDelayed(0, 200); 
    	    
		} catch (Exception e) {
            Toast.makeText(mMainContext, mszMessage12, Toast.LENGTH_LONG).show();
            finish();    
		}
        
        // 영상 스레드 관리 
    	m_bPageLoding = false;
    }
    
    public void onPlayClick(View view) {
    	if(mVideoView.isPlaying()) {
    		playToPause();
    	} else {
    		pauseToPlay();
    	}
    	// The next button is hidden again after any play or pause toggle.
    	btnRight.setVisibility(View.GONE);
	}
    
    /**
     * Seeks and restarts the progress loop, marks playback active, puts the play button back to
     * its first layer and schedules the toolbar auto-hide. It is used after a seekbar drag and in
     * onResume.
     */
    private void doSyncMovie(int nSyncTime) {
    	mVideoView.pause();
    	mVideoView.seekTo(nSyncTime);
    	mVideoView.start();
    	bThread = true;
    	playStatus = true;
    	mHandler.sendEmptyMessageDelayed(0, 200); 
    	td.resetTransition();
    	btnPlay.setBackground(td);
    	btnRight.setVisibility(View.GONE);
    	aHandler.sendEmptyMessageDelayed(0, 5000);
    }
    
    /**
     * Splits whole seconds into two-digit fields and adds hours only when nonzero, so 125 gives
     * "02:05" and 3725 gives "01:02:05".
     */
    private String doCnvtTimeString (int ntime) {
    	int h;
    	int m;
    	int s;
    	h = ntime / 3600;
    	ntime = ntime % 3600;
    	m = ntime / 60;
    	ntime = ntime % 60;
    	s = ntime ;
        
    	String szRunTime;
    	DecimalFormat formatter = new DecimalFormat("00");
    	if (h > 0) {
    		szRunTime = formatter.format(h)+":"+formatter.format(m)+":"+formatter.format(s);
    	} else {
    		szRunTime = formatter.format(m)+":"+formatter.format(s);
    	}
    	
    	return szRunTime;
    }
    

    public void onShowWidjet(View view) {
        showWidjet(view, rightMenu, top, arrow, bottom);
    }
    
    public void onHideWidjet(View view) {
    	hideWidjet(view, rightMenu, top, arrow, bottom);
    }

    public void btnIndicatorCloseClick(View view) {
    	
    	btnIndicatorCloseClick(); 
    }

    public void btnIndicatorOpenClick(View view) {
    	btnIndicatorOpenClick();
    }
    
    /**
     * Closes the right menu and then toggles between the hidden indicator state and the visible
     * toolbar.
     */
    public void doVisibilityUI() {
    	if(rightMenu.getVisibility() == View.VISIBLE) rightMenu.setVisibility(View.GONE);
    	if(top.getVisibility() == View.VISIBLE)
    		doVisibeIndicator();
    	else
    		doVisibeToolbar();
    }
    
    public void doVisibeIndicator() {
    	// The fade-out runs only for bars that are visible, so an already hidden bar is not
    	// animated again.
    	if(bottom.getVisibility() == View.VISIBLE) {
    	    Animation slide = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_out);
    	    bottom.startAnimation(slide);
    	}
    	bottom.setVisibility(View.GONE);
    	
    	if(top.getVisibility() == View.VISIBLE) {
    	    Animation slide = AnimationUtils.loadAnimation(this, R.anim.top_fade_out);
    	    top.startAnimation(slide);
    	}
    	top.setVisibility(View.GONE);
    	
        arrow.setVisibility(View.GONE);
    	rightMenu.setVisibility(View.GONE);
        frameLayout1.setBackgroundColor(Color.parseColor("#00000000"));	
    	
    }
    
    /**
     * Shows the bars with fade-in and a tinted background, then hides them again after 5 s through
     * aHandler.
     */
    public void doVisibeToolbar() {
    	Animation slide = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
	    top.startAnimation(slide);
        top.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.VISIBLE);
        
    	slide = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
	    bottom.startAnimation(slide);
        bottom.setVisibility(View.VISIBLE);

        frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));	

        aHandler.sendEmptyMessageDelayed(0, 5000);
    }
    
    /**
     * Same as doVisibeToolbar but with no auto-hide, so the bars stay up after completion.
     */
    public void doVisibeToolbarFix() {
    	Animation slide = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
	    top.startAnimation(slide);
        top.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.VISIBLE);
        
    	slide = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
	    bottom.startAnimation(slide);
        bottom.setVisibility(View.VISIBLE);

        frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));	
    }
    
    public void onLeftClick() {
            
        // getEduContPage returns [object, page] for the step -1. When it equals the current page
        // there is no previous page, and only preview mode reacts by closing the screen.
        int[] nData_page = getEduContPage( -1, mnObjNo, mnPageNo );

        int nData_objNo = nData_page[0];
        int nData_pageNo = nData_page[1];
              
        if( mnObjNo == nData_objNo && mnPageNo == nData_pageNo) {
          	if(bPreview_Play) {
          		String message = "";
          		if(b_kodLesson)
          			message = "학습을 종료합니다.";
          		else
          			message = "학습 미리보기를 종료합니다.";
          		
        		new AlertDialog.Builder(this)
        		.setIcon(R.drawable.alert_dialog_icon)
        		.setTitle(mszTitle01)
        		.setMessage(message)
        		.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int whichButton) {      				        				
						if(b_kodLesson) {
							b_kodLesson = false;
							b_kodMovieView_end = true;
						}
						bPreview_Play = false; // 미리보기 플레이 체크값 리셋 
						finish();
        			}
        		})
        		.show();
        	}
       } else if (b_eduNextStudyPoint) {
       		Log.e("EduContView14", "b_eduNextStudyPoint "+b_eduNextStudyPoint);
        } else {
        	// The time limit is reset to the full value when the page changes. This runs even
        	// outside the time-limited mode, so mszIsGoyongControlTime must always parse as an
        	// integer here.
        	mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
        	// Stops the time-limit and progress loops before navigating, so neither keeps ticking
        	// for the page being left.
        	goyongHandler = true;
       	 	bThread = false;
               goEduContView(nData_objNo, nData_pageNo);
        }
    }  
    
    public void onLeftClick(View view) {
    	
    	// Arrow entry points check getCanGotoPage and save the resume position before the online
    	// check, so the position is stored even when the network error is shown.
    	if(!getCanGotoPage())
    		return;
    	
    	close_replay();
    	mbToolbarShow = true;
    	if (!isOnline() ) {
            showNetworkError();
        } else {
        	onLeftClick();
        }
    }

    public void onRightClick() {
    	
        // In hold mode the next page is blocked with an information dialog until the video
        // completes or the page is already finished.
        if(mszSeekbarHold && !bComplete_movie && !bIsFinishedPage) {
            new AlertDialog.Builder(this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(mszTitle01)
            .setMessage(mszMessage23)
            .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                
                }
            })            
            .show();	
        } else {
        	// The +1 step gives the next page. Reaching the last page in preview mode ends the
        	// preview, and otherwise nothing happens.
        	int[] nData_page = getEduContPage( 1, mnObjNo, mnPageNo );

            int nData_objNo = nData_page[0];
            int nData_pageNo = nData_page[1];
                  
            if( mnObjNo == nData_objNo && mnPageNo == nData_pageNo) {
              	if(bPreview_Play) {
              		String message = "";
                      if(b_kodLesson)
                      	message = mszMessage14;
                      else
                        message = "학습 미리보기를 완료하였습니다.";
            		new AlertDialog.Builder(this)
            		.setIcon(R.drawable.alert_dialog_icon)
            		.setTitle(mszTitle01)
            		.setMessage(message)
            		.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int whichButton) {      				        				
    						if(b_kodLesson) {
    							b_kodLesson = false;
    							b_kodMovieView_end = true;
    						}
    						bPreview_Play = false; // 미리보기 플레이 체크값 리셋 
            				finish();
            			}
            		})
            		.show();
            	}
           } else {
           	 	mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
           	 	goyongHandler = true;
           	 	bThread = false;
                   goEduContView(nData_objNo, nData_pageNo);
            }
        }
    }

    public void onRightClick(View view) {
    	
    	if(!getCanGotoPage())
    		return;
    	
    	close_replay();
    	mbToolbarShow = true;
    	if (!isOnline() ) {
            showNetworkError();
        } else {
        	onRightClick();
        }

    }   
    
    // 영상 스레드 관리 
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// While playing, it copies the position into the seekbar, both run-time labels and
        	// mnMesc every 200 ms. It keeps polling while bThread is set even if paused, and stops
        	// once bThread is cleared.
        	if(mVideoView != null && bThread){
        	
        	if (mVideoView.isPlaying()) {
	            int nPos = mVideoView.getCurrentPosition();
	            mSeekBar.setProgress(nPos);
	            mnMesc = nPos;
	            String szRunTime = doCnvtTimeString((nPos / 1000));
	            mtvTimeRun.setText(szRunTime);
	            mtvIndTimeRun.setText(szRunTime);
	        }
        	
	        mHandler.sendEmptyMessageDelayed(0, 200); 
        		
        	}
      
        }
    };
    
    
    Handler mBufferingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Polls every 200 ms until playback is running, then dismisses the dialog once. It
        	// stops when bThread or isProgress is false.
        	if(mProgressDialog != null && mVideoView != null && bThread && isProgress)
        	{
        		if(mVideoView.isPlaying()) {
        			if(mProgressDialog != null) {
	        			mProgressDialog.dismiss();
	        			isProgress = false; 
        			}
        		}
				mBufferingHandler.sendEmptyMessageDelayed(0, 200);	
        	}
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
      // The gesture detector sees every touch first. Events it consumes, such as swipes and drag
      // controls, never reach child views.
      if(mGestureDetector.onTouchEvent(ev)) return true;
      return super.dispatchTouchEvent(ev);
    }
    
 // seekbar listener
    private OnSeekBarChangeListener sbChangeListener = new OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek is applied only when seeking is allowed. The thumb is always restored to
			// the icon's original size.
			if(!mszSeekbarHold || bComplete_movie || bIsFinishedPage) 
			{
				bChanged_Seekbar = false;
				int nSyncTime = seekBar.getProgress();
				doSyncMovie(nSyncTime);
			}
			
			
			Resources res = getResources();
			Bitmap thumb = ((BitmapDrawable) res.getDrawable(R.drawable.control_icon)).getBitmap();            
            Bitmap bitmap;
            bitmap  = Bitmap.createScaledBitmap(thumb, thumb.getWidth(), thumb.getHeight(), true);   
            Drawable d = new BitmapDrawable(res, bitmap);

            d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
            seekBar.setThumb(d);        
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Cancels the toolbar auto-hide during a drag and enlarges the thumb by 1.5, so a 40
			// px icon becomes 60 px.
			aHandler.removeMessages(0);
			if(!mszSeekbarHold || bComplete_movie || bIsFinishedPage) 
				bChanged_Seekbar = true;
			
			Resources res = getResources();
			Bitmap thumb = ((BitmapDrawable) res.getDrawable(R.drawable.control_icon)).getBitmap();            
            Bitmap bitmap;
            bitmap = Bitmap.createScaledBitmap(thumb, (int)(thumb.getWidth() * 1.5), (int)(thumb.getHeight() * 1.5), true);
            Drawable d = new BitmapDrawable(res, bitmap);
            
            d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
            seekBar.setThumb(d);
		}
		public void onProgressChanged(SeekBar seekBar, int nPos, boolean fromUser) {
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Stops all self-rescheduling loops and the time limit. goyongHandler also stops a timer
        // tick that is already in flight.
        bThread = false;
        isProgress = false;
        goyongHandler = true;
        mGoyongTimerHandler.removeMessages(0);
        if(networkHandler != null){
        	networkHandler.removeMessages(0);
        }
        
        if(mHandler != null){
        	mHandler.removeCallbacksAndMessages(null);
        }
        
        if(mBufferingHandler != null){ 
        	mBufferingHandler.removeCallbacksAndMessages(null);
        }
        
        if(mProgressDialog != null && mProgressDialog.isShowing()){
        	mProgressDialog.dismiss();
        }
        
    }
    
    @Override
	public void onPause() {
		// Saves the resume position whenever the screen leaves the foreground, then stops
		// observing brightness.
		close_replay();
    	
		getContentResolver().unregisterContentObserver(contentObserver);
		super.onPause();
	}
    
    @Override
    public void onResume() {
        super.onResume();
        // Brightness setting changes are observed only while the screen is in front. After a
        // pause, playback resumes at mnMesc, the last position the progress loop recorded.
        getContentResolver().registerContentObserver(
        		Settings.System.getUriFor("screen_brightness"),
   			false, contentObserver);
        
        if(mVideoView != null){
        	if(mnMesc > 0)
        		doSyncMovie(mnMesc); 
        }
    }
    
    
    public void btnShowPopupClick(View view) {
    	startActivity(new Intent(this, EduPopView4.class).putExtra("url", mszSubFile).putExtra("subjCode", mszSubjCode));
    }
   
    public void close_replay () {	    	
    	// Called from onPause and before every page change.
    	close_bool = false;
    	
    	int order = 0;
        
    	try {
    		replay.open();
    	} catch (Exception e) {
    		
    	}
    	
    	
    	// When Main.bCheck_Lorralio is set, no resume position is recorded, which matches
    	// viewEduPlanMovie always starting from the beginning.
    	if (!Main.bCheck_Lorralio && uri != null && mVideoView.getDuration() > 0) {
    		int movie_replay_restart_time = mVideoView.getCurrentPosition();        		
        	int movie_replay_time_all_num = mVideoView.getDuration();
        
        	// order is 1 once the position has reached the duration, otherwise 0.
        	if (movie_replay_restart_time >= movie_replay_time_all_num) {
        		order = 1;
        	} else {
        		order = 0;
        	}  
        	
        	// 과정 코드를 접두사로 붙여 URL별로 구분
			if(replay.countEntry_for_movie_replay_url(mszSubjCode+":"+uri) == 0){
	    		replay.insertEntry(mszSubjCode+":"+uri,
	    				""+movie_replay_time_all_num,
	    				""+movie_replay_restart_time,
	    				""+order
	    				); 
			}else{
	    		Cursor cursor_for_query = replay.getEntry_for_movie_replay_url(mszSubjCode+":"+uri);
	    		long nRePk = cursor_for_query.getLong(cursor_for_query.getColumnIndexOrThrow("id"));
	    		String sReTimeA = cursor_for_query.getString(cursor_for_query.getColumnIndexOrThrow("movie_replay_time_all"));
	    		String sReTimeN = cursor_for_query.getString(cursor_for_query.getColumnIndexOrThrow("movie_replay_time_num"));
	    		String sReComplete = cursor_for_query.getString(cursor_for_query.getColumnIndexOrThrow("movie_replay_complete"));
	    		cursor_for_query.close();
	        	// An existing row is updated only when the new position is later, so re-watching
	        	// an earlier part keeps the furthest point. Stored 300000 with current 200000
	        	// stays 300000.
	        	if (Integer.parseInt(sReTimeN) < movie_replay_restart_time) {
		    		replay.updateEntry(nRePk,
		    				mszSubjCode +":"+uri,
		    				""+movie_replay_time_all_num,
		    				""+movie_replay_restart_time,
		    				""+order
		    				);
	        	}
			}            
    	} 
    	// Closes the database again; the next close_replay reopens it.
    	replay.close();
    }

    public void onGuideSub(View view) {
    	onHideWidjet(view);
    	playToPause();
    	onGuide(view);
    }
    
    public void onDownloadSub(View view) {
    	onHideWidjet(view);
    	playToPause();
    	onDownload(view);
    }
    
    public void playToPause(){
    	playStatus = false;
    	// Also marks clickPause, so the next single tap does not toggle the toolbar.
    	clickPause = true;
    	td.startTransition(200);
		mVideoView.pause();
		bThread = false;
    }
    
    public void pauseToPlay(){
    	playStatus = true;
    	// After completion the button shows the replay image, so td is reinstalled and reset
    	// instead of reversed.
    	if (checkFinish) {
    		td.resetTransition();
    		btnPlay.setBackground(td);
    		checkFinish = false;
    	} else {
    		td.reverseTransition(200);
    	}

    	
		mVideoView.start();
    	bThread = true; 
    	mHandler.sendEmptyMessageDelayed(0, 200); 
    	aHandler.removeMessages(0);
		aHandler.sendEmptyMessageDelayed(0, 5000);
    }
    
    @Override
    public void onList(View view) {
    	playToPause();
    	super.onList(view);
    }
    
    @Override
    public void onQuestion(View view) {
    	playToPause();
    	super.onQuestion(view);
    }
    
    
    /**
     * 볼륨, 밝기 컨트롤시 나타나는 텍스트설정.
     */
    private void setCenterText(final int num, final boolean isVolUp){
    	// Resetting alpha to 1 immediately cancels any fade in progress. The overlay hides 700 ms
    	// after the last change.
    	mControllinfo.animate().alpha(1).setDuration(0);
    	mControllinfo.setVisibility(View.VISIBLE);
    	if(isVolUp){
    		mIVvolume.setVisibility(View.VISIBLE);
    		mIVbrightness.setVisibility(View.GONE);
    	}else{
    		mIVvolume.setVisibility(View.GONE);
    		mIVbrightness.setVisibility(View.VISIBLE);
    	}
		mTVcenter.setText(Integer.toString(num));
		centerHandle.removeMessages(0);
		centerHandle.sendEmptyMessageDelayed(0, 700);
    }
    
    
	private void inVisivleCenterView() {
	
		 // Fades to transparent over 500 ms but leaves the view VISIBLE. setCenterText brings it
		 // back by restoring alpha.
		 mControllinfo.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
		     @Override
		     public void onAnimationEnd(Animator animation) {
		         super.onAnimationEnd(animation);
		     }
		 });
	}
    
    /**
     * Both View-taking indicator handlers forward to these methods, which do nothing in this
     * class.
     */
    public void btnIndicatorCloseClick() {};
    public void btnIndicatorOpenClick() {};
    
    /** 학습 제한 시간 타이머 */
    Handler mGoyongTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick takes one second off the shared budget. While time is left, the loop
			// reschedules itself only while goyongHandler is false. Page changes and onDestroy set
			// it true, so the loop ends at its next tick. When the budget reaches zero, the limit
			// message is shown once.
			mLimitGoyongTime = mLimitGoyongTime - 1000;
			Log.e("EduContView14", "mGoyongTimerHandler is "+mLimitGoyongTime);
			// With a 120000 ms budget, the 120th tick brings it to 0, which is no longer greater
			// than 0, so the limit dialog is shown.
			if(mLimitGoyongTime > 0)
				if(!goyongHandler)
					mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
				else;
			else {
		        // The limit flag is set before the dialog, and confirming it moves to the next
		        // page through onRightClick.
		        mszIsGoyongLimit = true;
				new AlertDialog.Builder(EduContView14.this)
				.setTitle(mszTitle01)
				.setMessage(Html.fromHtml(mszIsGoyongControlMessage))
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onRightClick();
					}})
				.show();				
			}
		}        	
    };
}
