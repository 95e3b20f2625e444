/*
 * Plays one lesson video page in a full-screen activity that overlays a toolbar, a seek bar, speed
 * and resolution spinners, and swipe gestures for volume and brightness. onCreate wires the views
 * and handlers, builds the movie URL from the "jsonItem" extra, shows a buffering dialog and about
 * one second later calls doLoadEduMovie, which hands a local file or a stream to viewEduPlanMovie.
 * Several Handler loops share the bThread and isProgress flags: mHandler refreshes position every
 * 200 ms, mBufferingHandler dismisses the dialog, aHandler auto-hides the toolbar and
 * networkHandler polls connectivity. Resume positions are read from and written to a replay
 * database keyed by subject code and URI; close_replay writes them before page changes and in
 * onPause.
 */
package com.lorralio.kspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.lorralio.common.FileUtils;
import com.lorralio.common.ProperyUtil;
import com.lorralio.kspace.moviefile_database.Moviefile_replayl_DBAdapter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EduContView10 extends LorralioActivity {
	final String _TAG = "EduContView10"; // LogCat Tag 명

	Context mMainContext;
	LorralioMediaView mVideoView;
	private MediaController mMediaController;
	private MediaController.MediaPlayerControl mMediaPlayerControl;
	ImageButton btnPlay;
	ImageButton btnRight;
	ImageButton btnWidjet;
	LinearLayout rightMenu;
	FrameLayout frameLayout1;
	FrameLayout top, arrow, bottom;

	ProgressDialog mProgressDialog;

	final String mszContUriDir = "docs";
	String mszMainFile = "";
	String mszSubFile = "";
	
	final String mszKeyObject = "manifest\\objects\\object";
	final String mszKeyPage = "manifest\\objects\\object\\pages\\page";
	
	String mszSubjCode = "";		// 정보수신용 변수
	/**
	 * Object and page numbers of the shown page; they come from the intent extras and are passed
	 * to getEduContPage to find the neighbouring page.
	 */
	int mnObjNo = 1;
	int mnPageNo = 1;
	/**
	 * Movie length in milliseconds, set in onPrepared; the seek bar max and the completion labels
	 * both use it.
	 */
	int mnVideoDur = 0;

	/**
	 * Gates the mHandler and mBufferingHandler loops: while false, a pending message returns
	 * without rescheduling, so the loop stops until something posts a new message.
	 */
	boolean bThread = false;

	ImageButton btnViewModeSwap;

	public Handler aHandler;
	public Handler networkHandler;

	private Spinner mbtnResolution;
	private Spinner mbtnSpeedControll;
	private ArrayList<PlayerSettingValue.SpeedOption> speedOtions = new ArrayList<PlayerSettingValue.SpeedOption>();
	// 리스트에 해당하는 해상도의 값을 가지고 있음
	private ArrayList<PlayerSettingValue.ResolutionOption> resolOption = new ArrayList<PlayerSettingValue.ResolutionOption>();

	/**
	 * True from the moment the buffering dialog is shown until playback is first seen running;
	 * mBufferingHandler stops polling once it turns false.
	 */
	private boolean isProgress = false;
	/**
	 * Last position in milliseconds seen by the mHandler poll; onResume seeks back to it when it
	 * is above zero.
	 */
	private int mnMesc = 0;
	boolean close_bool = true;
	/**
	 * Cleared on pause and completion; aHandler hides the toolbar only while this is true, so the
	 * bars stay up while playback is stopped.
	 */
	boolean playStatus = true;
	/**
	 * Set by playToPause so that the next confirmed single tap is swallowed instead of toggling
	 * the toolbar.
	 */
	boolean clickPause = false;
	
	private SeekBar mSeekBar;
	
	// for Vol control
	private AudioManager am;
	/**
	 * Fed every touch from dispatchTouchEvent; it drives the tap, fling and vertical-swipe
	 * handling set up in onCreate.
	 */
	private GestureDetector mGestureDetector;//detect swipe... 
	private int mWidth;
		
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// When playback is stopped or the view is gone, the loop ends here; pauseToPlay,
			// doSyncMovie and viewEduPlanMovie restart it by posting a new message.
			if (mVideoView == null || bThread == false)
				return;
			if (mVideoView.isPlaying() == true) {
				int nCurrentTime = mVideoView.getCurrentPosition();
				mSeekBar.setProgress(nCurrentTime);
				// 재개용 밀리초 위치 보관
				mnMesc = nCurrentTime;
				// Labels show whole seconds, e.g. a position of 125400 ms becomes 125 s and is
				// shown as "02:05".
				nCurrentTime /= 1000;
				String szRunTime = doCnvtTimeString(nCurrentTime);
				mtvTimeRun.setText(szRunTime);
				mtvIndTimeRun.setText(szRunTime);
			}

			// Keeps polling every 200 ms even while the video is buffering or paused, as long as
			// bThread stays true.
			mHandler.sendEmptyMessageDelayed(0, 200);
		}
	};
	/**
	 * True while the user is dragging the seek bar; the fling handler ignores swipes during that
	 * time.
	 */
	boolean bChanged_Seekbar = false;
	boolean bComplete_movie = false;

	/**
	 * Running total of vertical scroll distance on the volume side; small moves add up here until
	 * they pass 20 pixels and trigger one volume step.
	 */
	private int sumDistance = 0;
	private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			// While seeking is held (mszSeekbarHold) and neither the movie nor the page is
			// finished, releasing the bar does not seek; the bar is also disabled in onCreate in
			// that case.
			if(mszSeekbarHold && !bComplete_movie && !bIsFinishedPage){
				Log.i(_TAG, "mszSeekbarHold " + mszSeekbarHold);
			}else{
				bChanged_Seekbar = false;
				int nProgress = arg0.getProgress();
				doSyncMovie(nProgress);
			}
			
			Resources res = getResources();
			// Restores the thumb to the drawable's own size after the 1.5x enlargement applied
			// when the drag started.
			Bitmap thumb = ((BitmapDrawable) res
					.getDrawable(R.drawable.control_icon)).getBitmap();
			Bitmap icon = Bitmap.createScaledBitmap(thumb, thumb.getWidth(),
					thumb.getHeight(), true);
			Drawable transDrawable = new BitmapDrawable(res, icon);
			transDrawable.setBounds(0, 0, transDrawable.getIntrinsicWidth(),
					transDrawable.getIntrinsicHeight());
			arg0.setThumb(transDrawable);
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			// Cancels the pending toolbar auto-hide so the bars stay visible while the user drags.
			aHandler.removeMessages(0);
			if(mszSeekbarHold && !bComplete_movie && !bIsFinishedPage){
				Log.i(_TAG, "mszSeekbarHold " + mszSeekbarHold);
			}else{
				bChanged_Seekbar = true;
			}
			
			Resources res = getResources();
			
			Bitmap thumb = ((BitmapDrawable) res
					.getDrawable(R.drawable.control_icon)).getBitmap();
			// Enlarges the thumb by half during a drag, e.g. a 40x40 pixel icon becomes 60x60.
			Bitmap icon = Bitmap.createScaledBitmap(thumb,
					(int) (thumb.getWidth() * 1.5),
					(int) (thumb.getHeight() * 1.5), true);
			Drawable transDrawable = new BitmapDrawable(res, icon);
			transDrawable.setBounds(0, 0, transDrawable.getIntrinsicWidth(),
					transDrawable.getIntrinsicHeight());
			arg0.setThumb(transDrawable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean arg2) {
		}
	};

	Handler mBufferingHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Once isProgress is false the loop ends, so it runs only until the first time
			// playback is seen running.
			if (mProgressDialog == null || mVideoView == null || bThread == false || isProgress == false)
				return;
			if (mVideoView.isPlaying() == true) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					isProgress = false;
				}
			}
			// Posts again even after dismissing; the next pass then returns early because
			// isProgress is now false.
			mBufferingHandler.sendEmptyMessageDelayed(0, 200);
		}
	};

	private TextView mtvPageTotal;
	private TextView mtvPageNow;
	private TextView mtvTimeTotal;
	private TextView mtvTimeRun;
	private TextView mtvIndTimeTotal;
	private TextView mtvIndTimeRun;
	private TextView mArrow_Previous_Text;
	private TextView mArrow_Next_Text;
	private ImageView mIVvolume;
	private ImageView mIVbrightness;
	private TextView mTVcenter;
	private LinearLayout mControllinfo;
	private Handler centerHandle;
	
	TransitionDrawable td;

	// 학습시간관리
	static int mLimitGoyongTime ;
	Handler mGoyongTimerHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// One tick per second: a limit of "30" minutes starts at 1,800,000 ms and runs out
			// after about 1800 ticks.
			mLimitGoyongTime -= 1000;
			if(mLimitGoyongTime > 0){
				// goyongHandler set to true stops the countdown; page navigation and onDestroy set
				// it.
				if (!goyongHandler) {
					mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}else{
				// On expiry the user is logged out asynchronously, the limit flag is set, and the
				// dialog's confirm button runs onRightClick.
				new JsonAsyncTask_LogOut().execute();
				mszIsGoyongLimit = true;
				new AlertDialog.Builder(EduContView10.this)
				.setTitle(mszTitle01)
				.setMessage(Html.fromHtml(mszIsGoyongControlMessage))
				.setPositiveButton(mszButtonConfirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								onRightClick();
							}
						}).show();
			}
		}
	};
	
	/**
	 * When true, the study-time countdown stops rescheduling itself.
	 */
	boolean goyongHandler = false;
	
	// 학습시간관리
	
	Main main;
	
	/**
	 * Set on completion so pauseToPlay resets the play/pause drawable instead of reversing it,
	 * since completion replaced the button background with the replay icon.
	 */
	boolean checkFinish = false;
	
	Uri uri;
	Moviefile_replayl_DBAdapter replay;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_downloadMgr) {
			onDownloadSub(v);
		} else if (id == R.id.btn_guide) {
			onGuideSub(v);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainContext = this;
		
 		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//화면 켜져 있음 적용
		
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Screen capture is blocked only when the app runs under this one package name.
		if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		findViewById(R.id.btn_guide).setOnClickListener(this);
		findViewById(R.id.btn_downloadMgr).setOnClickListener(this);
		
		// The adapter is opened here; close_replay reopens it and closes it again each time it
		// runs.
		replay = new Moviefile_replayl_DBAdapter(this);
		replay.open();
		
		main = new Main();
		
		//////////////////////////학습시간 관리//////////////////////////////
		if (mszIsGoyong.equals("Y") && mszStatus.equals("ING")) {
				Log.e("EduContView10", "mszIsGoyong is " + mszIsGoyong);
				Log.e("EduContView10", "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
				Log.e("EduContView10", "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);
				// The control time is given in minutes, e.g. "20" gives 20 * 60 * 1000 = 1,200,000
				// ms; a non-numeric value makes parseInt throw here.
				mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
				Log.e("EduContView10", "mLimitGoyongTime is " + mLimitGoyongTime);

			// The first tick comes after 100 ms, and each later one comes 1000 ms after the
			// previous.
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
		}
		//////////////////////////학습시간 관리//////////////////////////////

		btnWidjet = (ImageButton) findViewById(R.id.btn_widjet);
		btnWidjet.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					// Marks that the touch started on the widget button, so the gesture detector's
					// single-tap handler does not also toggle the toolbar.
					touchExceptAreaFlag = true;
				}
				return false;
			}
		});

		btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwap);
		btnViewModeSwap.setBackgroundResource(R.drawable.btn_mp4);
		btnViewModeSwap.setVisibility(View.GONE);
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		btnRight = (ImageButton) findViewById(R.id.btnRight);
		
		// Two-state drawable for the play button: startTransition shows the paused state,
		// reverseTransition or resetTransition returns to the playing state.
		td = (TransitionDrawable) getResources().getDrawable(R.drawable.pause_play);
		td.setCrossFadeEnabled(true);
		btnPlay.setBackground(td);
		btnRight.setImageResource(R.drawable.next_btn);

		rightMenu = (LinearLayout) findViewById(R.id.rightMenu);
		top = (FrameLayout) findViewById(R.id.top);
		arrow = (FrameLayout) findViewById(R.id.arrow);
		bottom = (FrameLayout) findViewById(R.id.bottom);
		frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);

		// 문제, 보조재료 숨김처리
		((ImageButton) findViewById(R.id.btn_question)).setVisibility(View.GONE);
		if (b_kodLesson) {
			((ImageButton) findViewById(R.id.btn_widjet))
					.setVisibility(View.GONE);
		}

		aHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if(playStatus){
					// Hides the toolbar only while playback is running; posted with a delay after
					// user interaction.
					doVisibeIndicator();
				}
			}
		};

		networkHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Checks connectivity every 10 seconds; the first offline check shows the blocking
				// error dialog and stops the loop.
				if (isOnline() == false) {
					showNetworkError();
				} else {
					networkHandler.sendEmptyMessageDelayed(0, 10000);
				}
			}
		};
		networkHandler.sendEmptyMessageDelayed(0, 10000);
		if (mbToolbarShow) {
			doVisibeToolbar();
		} else {
			doVisibeIndicator();
		}

		mtvPageTotal = (TextView) findViewById(R.id.tvPageTotal_new);
		mtvPageNow = (TextView) findViewById(R.id.tvPageNow_new);
		mtvTimeTotal = (TextView) findViewById(R.id.totalTime);
		mtvTimeRun = (TextView) findViewById(R.id.currentTime);

		mtvIndTimeTotal = (TextView) findViewById(R.id.tvIndicatorTimeTotal);
		mtvIndTimeRun = (TextView) findViewById(R.id.tvIndicatorTimeRun);

		// 버튼명칭변경
		mArrow_Previous_Text = (TextView) findViewById(R.id.arrowframe_preview_text);
		mArrow_Next_Text = (TextView) findViewById(R.id.arrowframe_next_text);
		mArrow_Previous_Text.setText(mszButtonPrevious);
		mArrow_Next_Text.setText(mszButtonNext);
		
		mWindowParams = getWindow().getAttributes(); 
		mWindowParams.screenBrightness = mBrightness;

		mIVvolume		= (ImageView)findViewById(R.id.iv_volume_center);
		mIVbrightness	= (ImageView)findViewById(R.id.iv_bright_center);
		mTVcenter		= (TextView) findViewById(R.id.tv_center);

		mControllinfo = (LinearLayout) findViewById(R.id.video_center_item);

		// Fires 700 ms after the last setCenterText call to fade out the volume/brightness
		// indicator.
		centerHandle = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				inVisivleCenterView();
			}
		};
		
		mVideoView = (LorralioMediaView) findViewById(R.id.vvEduMovie);
		mMediaPlayerControl = mVideoView;
		mMediaController = new MediaController(this);
		mMediaController.setAnchorView(findViewById(R.id.llViewMain));
		mMediaController.setMediaPlayer(mMediaPlayerControl);
		mMediaController.setEnabled(true);

		// 해상도, 속도 설정
		mbtnResolution = (Spinner) findViewById(R.id.btn_res);
		mbtnSpeedControll = (Spinner) findViewById(R.id.btn_speed);

		speedOtions.add(PlayerSettingValue.SpeedOption.DOUBLESPEED);
		speedOtions.add(PlayerSettingValue.SpeedOption.HIGHSPEED);
		speedOtions.add(PlayerSettingValue.SpeedOption.MIDSPEED);
		speedOtions.add(PlayerSettingValue.SpeedOption.LOWSPEED);

		ArrayList<String> list = new ArrayList<String>();
		list.add(PlayerSettingValue.SpeedOption.DOUBLESPEED.toSting());
		list.add(PlayerSettingValue.SpeedOption.HIGHSPEED.toSting());
		list.add(PlayerSettingValue.SpeedOption.MIDSPEED.toSting());
		list.add(PlayerSettingValue.SpeedOption.LOWSPEED.toSting());
		ArrayAdapter<String> speedList = new ArrayAdapter<String>(this,R.layout.speed_menu, list);
		speedList.setDropDownViewResource(R.layout.sprin_drop);
		mbtnSpeedControll.setAdapter(speedList);
		mbtnSpeedControll.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes speedOtions, which is filled in the same order as the label
				// list, so label and option stay paired.
				switch (speedOtions.get(position)) {
					case LOWSPEED:
						// Each speed change pauses, stores the new speed through ProperyUtil and
						// starts again.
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
					default:
						break;
				}
				touchExceptAreaFlag = false;
				aHandler.removeMessages(0);
				// After a choice, the toolbar hides 5 seconds later; when nothing is selected it
				// hides after 2 seconds.
				aHandler.sendEmptyMessageDelayed(0, 5000);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				onHideWidjet(null);
				touchExceptAreaFlag = false;
				aHandler.removeMessages(0);
				aHandler.sendEmptyMessageDelayed(0, 2000);
			}
		});
		mbtnSpeedControll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Only ACTION_UP is taken over: it flags the touch as on a control, cancels
				// auto-hide and forwards the event so the spinner opens; other actions return
				// false and are handled normally.
				if (action == MotionEvent.ACTION_UP) {
					touchExceptAreaFlag = true;
					aHandler.removeMessages(0);
					return v.onTouchEvent(event);
				}
				return false;
			}
		});

		// Index 3 is LOWSPEED, the fourth entry added above.
		mbtnSpeedControll.setSelection(3);

		
		// The order must match resolutionNames, because the position indexes into resolOption.
		resolOption.add(PlayerSettingValue.ResolutionOption.LOWRESOLUTION);
		resolOption.add(PlayerSettingValue.ResolutionOption.MIDRESOLUTION);
		resolOption.add(PlayerSettingValue.ResolutionOption.HIGHRESOLUTION);
		
		ArrayList<String> resolutionNames = new ArrayList<String>();
		resolutionNames.add(PlayerSettingValue.ResolutionOption.LOWRESOLUTION.toSting());
		resolutionNames.add(PlayerSettingValue.ResolutionOption.MIDRESOLUTION.toSting());
		resolutionNames.add(PlayerSettingValue.ResolutionOption.HIGHRESOLUTION.toSting());
		ArrayAdapter<String> resList = new ArrayAdapter<String>(this,R.layout.speed_menu, resolutionNames);
		resList.setDropDownViewResource(R.layout.sprin_drop);
		mbtnResolution.setAdapter(resList);
		mbtnResolution.setSelection(PlayerSettingValue.sDefaultResolutionPos);
		mbtnResolution.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Every option goes to the default branch, which seeks back to the position read
				// here and starts again.
				int cTime = mVideoView.getCurrentPosition();
				// With no URI set yet nothing is paused or restarted; only the auto-hide timer is
				// rescheduled.
				if (mVideoView.getmUri() != null)
				{
					mVideoView.pause();
					mVideoView.requestFocus();
					
					switch (resolOption.get(position)) {
					default:
						mVideoView.seekTo(cTime);
						mVideoView.start();
						break;
					}
				}
				
				touchExceptAreaFlag = false;
				aHandler.removeMessages(0);
				aHandler.sendEmptyMessageDelayed(0, 5000);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				onHideWidjet(null);
				touchExceptAreaFlag = false;
				aHandler.removeMessages(0);
				aHandler.sendEmptyMessageDelayed(0, 2000);
			}
		});
		mbtnResolution.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					touchExceptAreaFlag = true;
					aHandler.removeMessages(0);
					return v.onTouchEvent(event);
				}
				return false;
			}
		});
		
		// 진도바
		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
		// Seeking stays disabled until the page is finished; onCompletion re-enables the bar.
		if(mszSeekbarHold && !bIsFinishedPage){
			mSeekBar.setClickable(false);
			mSeekBar.setEnabled(false);
		}
		mGestureDetector = new GestureDetector(EduContView10.this, new GestureDetector.
                SimpleOnGestureListener(){
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 좌우 스와이프: 툴바 표시 상태만 기록
				if(Math.abs(velocityX) > mnSensorMaxX && Math.abs(velocityY) < mnSensorMaxY && bChanged_Seekbar == false)
				{
					mbToolbarShow = top.getVisibility() == View.VISIBLE;
					return true;
				}
				return false;
			}
			@Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
				// A tap that started on a control is consumed; the flag is cleared only if the
				// right menu or speed spinner is showing.
				if(touchExceptAreaFlag)
				{
					if(showRightMenu || mbtnSpeedControll.isShown())
					{
						touchExceptAreaFlag = false;
						aHandler.removeMessages(0);
					}
				}
				else if(rightMenu.getVisibility()==View.VISIBLE)
				{
					onHideWidjet(null);
					aHandler.removeMessages(0);
					aHandler.sendEmptyMessageDelayed(0, 5000); // 업데이트 5초
				}
				else if(clickPause){
					clickPause = false;
				}
				else{
					doVisibilityUI(); //show or hide top & bottom
				}
				return super.onSingleTapConfirmed(e);
            }
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return super.onDoubleTap(e);
			}
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			    	// Vertical swipes act only while the bottom bar is hidden; when it is visible
			    	// this returns false so the controls get the scroll.
			    	if(bottom.getVisibility()!=View.VISIBLE && e2.getAction() == MotionEvent.ACTION_MOVE){// vertical side swipe...
			    			mWidth = mVideoView.getWidth();
				    			// Moves with too much horizontal travel are ignored but still
				    			// consumed by the return true below.
				    			if(Math.abs(distanceX)<mnSensorMaxY){
				    				// The right half of the video view controls volume and the
				    				// left half controls brightness.
				    				if (mWidth/2 < e2.getX()){
				    	    			sumDistance = sumDistance + (int) Math.abs(distanceY);
				    					// GestureDetector reports distanceY as previous minus
				    					// current, so a positive value means the finger moved up
				    					// and the volume rises.
				    					if(distanceY > 30)
				    		            {
				    		                  int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				    		                  am.setStreamVolume(AudioManager.STREAM_MUSIC, vol + 1, 0);  // or AudioManager.FLAG_SHOW_UI
				    		                  // Caps the displayed value: at volume 15 the label
				    		                  // shows 15 rather than 16.
				    		                  vol = vol < 15 ? vol : 14;
				    		                  setCenterText(vol + 1, true);
				    					}
				    					else if(distanceY > 0 && sumDistance > 20){
				    		                  int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				    		                  am.setStreamVolume(AudioManager.STREAM_MUSIC, vol + 1, 0);  // or AudioManager.FLAG_SHOW_UI
				    		                  vol = vol < 15 ? vol : 14;
				    		                  setCenterText(vol + 1, true);
				    		                  sumDistance = 0;
				    					}
				    		            else if(distanceY < (-30)){
				    		            	int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				    		                am.setStreamVolume(AudioManager.STREAM_MUSIC, vol - 1, 0);  // or AudioManager.FLAG_SHOW_UI
				    		                // Keeps the label from going negative: at volume 0 it
				    		                // shows 0 instead of -1.
				    		                vol = vol > 0 ? vol : 1;
				    		                setCenterText(vol - 1, true);
				    		            }
				    		            else if(distanceY < 0 && sumDistance > 20){
				    		            	int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				    		                am.setStreamVolume(AudioManager.STREAM_MUSIC, vol - 1, 0);  // or AudioManager.FLAG_SHOW_UI
				    		                vol = vol > 0 ? vol : 1;
				    		                setCenterText(vol - 1, true);
				    		                sumDistance = 0;
				    		            }
				    				}
				    				else
				    				{
				    		        	if(distanceY > 30)  
				    		            {
				    		                  float brightness = mWindowParams.screenBrightness;
				    		                  // Brightness moves in steps of 0.01 and is only
				    		                  // raised while at most 0.99, so it does not pass
				    		                  // about 1.0; the label shows it as a truncated
				    		                  // percentage, e.g. 0.50 shows 50.
				    		                  if(brightness <= 0.99f)
				    		                  {
				    		                	  brightness += 0.01f;
						    		                  mWindowParams.screenBrightness = brightness;
						    		                  // The new value is also stored in mBrightness, which
						    		                  // onCreate applies to the window attributes.
						    		                  mBrightness = mWindowParams.screenBrightness;
						    		                  getWindow().setAttributes(mWindowParams);
						    		                  setCenterText((int)(mWindowParams.screenBrightness * 100), false);
				    		                  }
				    		            }
				    		            else if(distanceY < (-30)){
				    		                  float brightness = mWindowParams.screenBrightness;
				    		                  if(brightness >= 0.01f)
				    		                  {
				    		                	  brightness -= 0.01f;
						    		                  mWindowParams.screenBrightness = brightness;
						    		                  mBrightness = mWindowParams.screenBrightness;
						    		                  getWindow().setAttributes(mWindowParams);	
						    		                  setCenterText((int)(mWindowParams.screenBrightness * 100), false);
				    		                  }
				    		            }
				    				}
				    			}
	    			return true;
			    	}
			    	else
			    		return false;
			}
		});
		
		Bundle bundle = getIntent().getExtras();
		String jsonItem = "";
		
		// Without extras the activity shows a toast and calls finish(), but the rest of onCreate
		// still runs; the empty jsonItem then makes the JSONObject constructor throw, and the
		// catch below handles it.
		if(bundle==null) jsonItem = "";
		else jsonItem = bundle.getString("jsonItem");
		
		if(bundle!=null){
			mszSubjCode = bundle.getString("subjCode");
			mnObjNo = bundle.getInt("objectNo");
			mnPageNo = bundle.getInt("pageNo");
			
			// Index 0 of the returned array is shown as the page total and index 1 as the current
			// page.
			int[]	nTotalObjs = getCurrentPageNo(mnObjNo, mnPageNo);
			mtvPageTotal.setText(nTotalObjs[0] + "");
			mtvPageNow.setText(nTotalObjs[1] + "");
		}
		else {
			Toast.makeText(EduContView10.this, "과정정보가 없습니다.",Toast.LENGTH_LONG).show();
			finish();
		}
		
		JSONObject job = null;
		String mainFile = "";
		try {
			job = new JSONObject(jsonItem);
			mainFile = job.getString("mainFile");
			
			// Source priority: the CDN URL when isCdn_Type is set, then an absolute http or https
			// mainFile, then a path joined to mszVodURL.
			if(isCdn_Type){
				mszMainFile = mszCdn_Movie_Url;
			}
			else if(mainFile.contains("http://") || mainFile.contains("https://"))
			{
				mszMainFile = mainFile;
			}else {
				if (nChecked_App == 1){
					// Low-bandwidth variant: "a/b.mp4" becomes mszVodURL + "a/b_phone150k.mp4".
					String movie_location = mainFile.replace(".mp4", "_phone150k.mp4");
					mszMainFile = EduContView10.mszVodURL + movie_location;
				}else{
					String domain = EduContView10.mszVodURL;
					if(EduContView10.mszVodURL.contains("rtsp://")){
						String playlist = mainFile.replace(".mp4", ".smil");
						mszMainFile = domain.replace("rtsp", "http").replace("mp4", "smil") + playlist + "/playlist.m3u8";
					}
					else{
						mszMainFile = domain + mainFile;
					}
				}
			}
			Log.e("EduContView10", "[mszMainFile]==========================" + mszMainFile);
			
			mtvTitle = (TextView) findViewById(R.id.txtTitle);
			
			mtvIndiTitle = (TextView) findViewById(R.id.txtIndicatorTitle);
			mtvIndiObject = (TextView) findViewById(R.id.txtIndicatorObject);
			if (nChecked_App != 1){
				Handler retryHandle = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						new JsonAsyncTask_ObjectLessonList().execute();
						
					}
				};
				// The lesson list is fetched 500 ms later, only when nChecked_App is not 1.
				retryHandle.sendEmptyMessageDelayed(0,500);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				// The seek bar counts in milliseconds, so its max is the duration and mHandler can
				// set the progress directly to the position.
				mnVideoDur = arg0.getDuration();
				mSeekBar.setMax(mnVideoDur);
				mSeekBar.setProgress(0);
				
				String szTotalTime = doCnvtTimeString(mnVideoDur / 1000);
				mtvIndTimeTotal.setText(szTotalTime);
				mtvIndTimeRun.setText("00:00");
				mtvTimeTotal.setText(" / " + szTotalTime);
				mtvTimeRun.setText("00:00");
			}

		});
		
		mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Stops keeping the screen on once the movie ends; onCreate set this flag.
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						playStatus = false;
						checkFinish = true;
						btnPlay.setBackground(getResources().getDrawable(R.drawable.replay));
						btnRight.setVisibility(View.VISIBLE);
						// Ends the mHandler poll; the labels and bar are then set to the full
						// duration by hand below.
						bThread = false;
						if(mszSeekbarHold){ //if FileSeek-only if completed movie file
							mSeekBar.setClickable(true);
							mSeekBar.setEnabled(true);
							bComplete_movie = true;
						}

						String szCurrTime = doCnvtTimeString(mnVideoDur / 1000);
						mtvIndTimeRun.setText(szCurrTime);
						mtvTimeRun.setText(szCurrTime);
						mSeekBar.setProgress(mnVideoDur);
						
						// Shows the toolbar without scheduling an auto-hide, and the pending hide
						// is removed next, so the bars stay up at the end.
						doVisibeToolbarFix();
						aHandler.removeMessages(0);
						
					}
				});
		
		mProgressDialog = ProgressDialog.show(mMainContext, null,
				mszMsgBuffering, true, true);
		isProgress = true;
		
		// The movie is loaded about one second after the buffering dialog appears.
		new CountDownTimer(1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				doLoadEduMovie();
			}
		}.start();
		
		// Shows the toast only when the subject or step differs from the last one kept in
		// LorralioApplication.
		if(!mszSubjCode.equals(LorralioApplication.cSubjCode))
		{
			Toast.makeText(getApplicationContext(), mszMessage10, Toast.LENGTH_SHORT).show();
			LorralioApplication.cSubjCode = mszSubjCode;
			LorralioApplication.cSubjObjCode = mnStepCurrent;
		}
		else
		{
			if(mnStepCurrent != LorralioApplication.cSubjObjCode)
			{
				Toast.makeText(getApplicationContext(), mszMessage10, Toast.LENGTH_SHORT).show();
				LorralioApplication.cSubjObjCode = mnStepCurrent;
			}
		}
	}
	
	private void setCenterText(int data, boolean isVolume)
	{
		// Restores full opacity at once, because inVisivleCenterView leaves the view visible at
		// alpha 0.
		mControllinfo.animate().alpha(1.0f).setDuration(0);
		mControllinfo.setVisibility(View.VISIBLE);
		if(isVolume)
		{
			mIVvolume.setVisibility(View.VISIBLE);
			mIVbrightness.setVisibility(View.GONE);
		}
		else
		{
			mIVvolume.setVisibility(View.GONE);
			mIVbrightness.setVisibility(View.VISIBLE);
		}
		mTVcenter.setText(Integer.toString(data));
		// Repeated calls push the hide back, so the indicator stays while the swipe continues and
		// fades 700 ms after the last step.
		centerHandle.removeMessages(0);
		centerHandle.sendEmptyMessageDelayed(0, 700);
	}
	
	private void inVisivleCenterView()
	{
		// Fades the indicator to alpha 0 over 500 ms; visibility is not changed.
		mControllinfo.animate()
		.alpha(0f)
		.setDuration(500)
		.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
	}
	
	public void showNetworkError()
	{
		// Pauses first so playback does not continue behind the dialog.
		playToPause();
		if (isFinishing() == false) {
			// The dialog cannot be cancelled; its only button calls exitProcess. It is skipped if
			// the activity is already finishing.
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(mszTitle01)
					.setMessage(mszMessage09)
					.setPositiveButton(mszButtonConfirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									exitProcess();
								}
							}).setCancelable(false).show();
		}
	}
	
	public void doLoadEduMovie() {
		// Starts the loop that dismisses the buffering dialog once playback is running.
		mBufferingHandler.sendEmptyMessageDelayed(0, 200);

		String szMvFile = mszMainFile;
		
		if (mszMovieType.equals("download")) {
			String[] szFoldRaw = mszMainFile.split("/");
			String fileName = szFoldRaw[szFoldRaw.length -1];
			// Downloaded files are stored as subject_lesson_name, e.g. ".../abc.mp4" for subject S
			// and lesson L is looked for as mszResDownFolder + "/S_L_abc.mp4".
			String encMetaData = mszSubject + "_" + mszLesson + "_" + fileName;
			String SaveFilePath =  ((LorralioApplication)getApplication()).mszResDownFolder + "/" +  encMetaData;
			File fileCheck = null;
			fileCheck = new File(SaveFilePath);
			if (fileCheck.exists() == false){
				// With no local copy it falls back to the remote URL, and the name is set to
				// "dumy.mp4" so the extension check below passes.
				SaveFilePath = mszMainFile;
				fileName = "dumy.mp4";
			}
			
			if ("mp4".equals(FileUtils.getFileExt(fileName.toLowerCase()))) {
				viewEduPlanMovie(SaveFilePath);
			} else {
				Toast.makeText(mMainContext, "지원하지 않는 확장자입니다.", Toast.LENGTH_LONG).show();
				finish();
			}
		} else if (mszMovieType.equals("streaming")) {
			// Any other movie type loads nothing, so the buffering dialog keeps showing.
			viewEduPlanMovie(szMvFile);
		}
	}
	
	private void viewEduPlanMovie(String mediaFilePath) {
		Log.e(_TAG, mediaFilePath + " Movie play.");
		try {
			uri =  Uri.parse(mediaFilePath);
			mVideoView.setVideoURI(uri);
			mVideoView.requestFocus();
			
			// Resume rules: with bCheck_Lorralio, playback always starts from the beginning.
			// Otherwise a saved row decides. If the stored position is at or past the stored
			// duration, playback restarts at 0; else it seeks there, e.g. num 120000 and all
			// 600000 resume at 2:00. Both values are stored as strings and parsed here, so any
			// exception lands in the catch below.
			if(main.bCheck_Lorralio){
				mVideoView.start();
			}else{
				if(replay.countEntry_for_movie_replay_url(mszSubjCode + ":" + uri) == 0){
					mVideoView.start();
				}else{
					Cursor cursor_d = replay.getEntry_for_movie_replay_url(mszSubjCode + ":" + uri);
					String movie_replay_time_num = cursor_d.getString(cursor_d.getColumnIndexOrThrow("movie_replay_time_num"));
					String movie_replay_time_all = cursor_d.getString(cursor_d.getColumnIndexOrThrow("movie_replay_time_all"));
					cursor_d.close();
					
					int duration = Integer.parseInt(movie_replay_time_num);
					if(duration >= Integer.parseInt(movie_replay_time_all)){
						mVideoView.seekTo(0);
						mVideoView.start();
					}else{
						mVideoView.seekTo(duration);
						mVideoView.start();
					}
				}
			}
			// The position poll starts only after the video has been told to start; on an
			// exception bThread stays false and the poll never starts.
			bThread = true;

			mHandler.sendEmptyMessageDelayed(0, 200);

		} catch (Exception localException) {
			bThread = false;

			Toast.makeText(mMainContext, mszMessage12, Toast.LENGTH_LONG)
					.show();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		// Runs on both success and failure.
		m_bPageLoding = false;
	}
	
	// Play <-> Pause
	public void onPlayClick(View v)
	{
		if (mVideoView.isPlaying())
			playToPause();
		else
			pauseToPlay();
		// The next button is hidden on any play or pause; onCompletion shows it again.
		btnRight.setVisibility(View.GONE);
	}
	
	/**
	 * Pauses, seeks and starts again, then restarts the position poll; used when the seek bar is
	 * released and when onResume returns to mnMesc.
	 */
	private void doSyncMovie(int nProgress) {
		mVideoView.pause();
		mVideoView.seekTo(nProgress);
		mVideoView.start();
		bThread = true;
		playStatus = true;
		mHandler.sendEmptyMessageDelayed(0, 200);
		
		// Puts the play button back in its playing state, because it may have shown the paused or
		// replay state.
		td.resetTransition();
		btnPlay.setBackground(td);
		btnRight.setVisibility(View.GONE);
		
		aHandler.removeMessages(0);
		aHandler.sendEmptyMessageDelayed(0, 5000);
	}
	
	/**
	 * Formats seconds as mm:ss, or hh:mm:ss once an hour is reached, e.g. 3725 gives 1 h, 2 min, 5
	 * s and is shown as "01:02:05", while 125 is shown as "02:05".
	 */
	private String doCnvtTimeString(int nTimeSec) {
		int nHour, nMin, nSec;
		String szRetTime = "";

		nHour = nTimeSec / 3600;

		nTimeSec = nTimeSec % 3600;
		nMin = nTimeSec / 60;

		nSec = nTimeSec % 60;

		DecimalFormat numFormat = new DecimalFormat("00");

		if (nHour > 0) {
			szRetTime = numFormat.format(nHour) + ":" + numFormat.format(nMin)
					+ ":" + numFormat.format(nSec);
		} else {
			szRetTime = numFormat.format(nMin) + ":" + numFormat.format(nSec);
		}

		return szRetTime;
	}

	public void onShowWidjet(View v) {
		super.showWidjet(v, rightMenu, top, arrow, bottom);
	}

	public void onHideWidjet(View v) {
		super.hideWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	public void btnIndicatorCloseClick(View view) {
		btnIndicatorCloseClick();
	}

	public void btnIndicatorOpenClick(View view) {
		btnIndicatorOpenClick();
	}
	
	public void doVisibilityUI()
	{
		// Toggles between the full toolbar and the bare video, closing the right menu on the way.
		if(rightMenu.getVisibility() == View.VISIBLE){
			rightMenu.setVisibility(View.GONE);
		}
		if (top.getVisibility() == View.VISIBLE) {
			doVisibeIndicator();
		} else {
			doVisibeToolbar();
		}
	}
	
	public void doVisibeIndicator() {
		// Bars are faded out only if they were visible, so hiding an already hidden bar plays no
		// animation.
		if (bottom.getVisibility() == View.VISIBLE) {
			Animation bottomFadeOut = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_out);
			bottom.startAnimation(bottomFadeOut);
		}
		bottom.setVisibility(View.GONE);

		if (top.getVisibility() == View.VISIBLE) {
			Animation topFadeOut = AnimationUtils.loadAnimation(this, R.anim.top_fade_out);
			top.startAnimation(topFadeOut);
		}
		top.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);

		rightMenu.setVisibility(View.GONE);
		// Clears the dim overlay that doVisibeToolbar applies.
		frameLayout1.setBackgroundColor(Color.parseColor("#00000000"));
	}

	public void doVisibeToolbar() {
		Animation topFadeIn = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
		top.startAnimation(topFadeIn);
		top.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);

		Animation bottomFadeIn = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
		bottom.startAnimation(bottomFadeIn);
		bottom.setVisibility(View.VISIBLE);

		// Dims the video slightly behind the bars.
		frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));

		// Hides the toolbar again after 5 seconds unless another interaction reschedules it.
		aHandler.removeMessages(0);
		aHandler.sendEmptyMessageDelayed(0, 5000);
	}
	
	/**
	 * Same as doVisibeToolbar but with no auto-hide; used at movie completion so the bars stay up.
	 */
	public void doVisibeToolbarFix() {
		Animation topFadeIn = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
		top.startAnimation(topFadeIn);
		top.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);

		Animation bottomFadeIn = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
		bottom.startAnimation(bottomFadeIn);
		bottom.setVisibility(View.VISIBLE);

		frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
	}
	
	public void onLeftClick() {
		// getEduContPage returns the target page as [objectNo, pageNo]; getting the current page
		// back means there is no earlier page.
		int[] nEns = getEduContPage(-1, mnObjNo, mnPageNo);
		int nNextObjNo	= nEns[0];
		int nNextPageNo	= nEns[1];

		if (mnObjNo == nNextObjNo && mnPageNo == nNextPageNo) {
			// At the first page only preview mode reacts, with a dialog that ends the activity;
			// otherwise the click does nothing.
			if (bPreview_Play) {
				String centerTxt = "";
				if (b_kodLesson) {
					centerTxt = "학습을 종료합니다.";
				} else {
					centerTxt = "학습 미리보기를 종료합니다.";
				}
				
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(mszTitle01)
						.setMessage(centerTxt)
						.setPositiveButton(mszButtonConfirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (b_kodLesson) {
											b_kodLesson = false;
											b_kodMovieView_end = true;
										}
										bPreview_Play = false; // 미리보기상태값 초기화
										finish();
									}
								}).show();
			}
		} else {
			// 1. 학습시간가져오기
			if (mszIsGoyongControlTime.length() > 0) {
				// A page change restores the full study time, e.g. "20" becomes 1,200,000 ms.
				mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
			}
			goyongHandler = true;
			bThread = false;
			goEduContView(nNextObjNo, nNextPageNo);
		}
	}
	
	/**
	 * A page change resets the study-time limit to the full value and stops the countdown. The
	 * resume position is saved before any navigation.
	 */
	public void onLeftClick(View v) {
		// 이동불가능시 메시지 처리
		if(!getCanGotoPage()) return;
		
		// Saves the resume position before leaving the page, even when the network check below
		// then fails.
		close_replay();
		
		mbToolbarShow = true;
		if (isOnline() == false) {
			showNetworkError();
		} else {
			onLeftClick();
		}
	}
	
	public void onRightClick() {
		// Moving forward is refused with a message while seeking is held and neither the movie nor
		// the page is finished.
		if(mszSeekbarHold && !bComplete_movie && !bIsFinishedPage){
			new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(mszMessage23)
			.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			}).show();
		}else{
				int[] nEns = getEduContPage(1, mnObjNo, mnPageNo);
				int nNextObjNo = nEns[0];
				int nNextPageNo = nEns[1];

				// Getting the current page back means this is the last page; only preview mode
				// reacts, with a completion dialog.
				if (mnObjNo == nNextObjNo && mnPageNo == nNextPageNo) {
					if (bPreview_Play) {
						new AlertDialog.Builder(this)
								.setIcon(R.drawable.alert_dialog_icon)
								.setTitle(mszTitle01)
								.setMessage("학습 미리보기를 완료하였습니다.")
								.setPositiveButton(mszButtonConfirm,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												bPreview_Play = false; // 미리보기상태값 초기화
												finish();
											}
										}).show();
					}
				} else {
					// When b_eduNextStudyPoint is set, forward navigation is blocked and only
					// logged.
					if(b_eduNextStudyPoint){
						Log.e(_TAG, "b_eduNextStudyPoint " + b_eduNextStudyPoint);
					}else{
						// 1. 학습시간가져오기
						if (mszIsGoyongControlTime.length() > 0) {
							mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
						}
						goyongHandler = true;
						bThread = false;
						goEduContView(nNextObjNo, nNextPageNo);
					}
				}
			}
	}
	
	public void onRightClick(View v) {
		if(!getCanGotoPage()) return;
		
		close_replay();
		mbToolbarShow = true;
		if (isOnline() == false) {
			showNetworkError();
		} else {
			onRightClick();
		}
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Every touch goes through the gesture detector first; events it consumes, such as
		// vertical swipes on the hidden-toolbar video, never reach the child views.
		if (mGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		else
			return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bThread = false;
		isProgress = false;
		// Stops the study-time countdown before its pending tick is removed.
		goyongHandler = true; // Handler 종료
		mGoyongTimerHandler.removeMessages(0);
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		if (mBufferingHandler != null)
			mBufferingHandler.removeCallbacksAndMessages(null);
		if (networkHandler != null)
			networkHandler.removeCallbacksAndMessages(null);
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Listens for changes to the system brightness setting while the activity is in the
		// foreground; onPause removes the listener.
		getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), 
				false, contentObserver);
		// Returning to the activity seeks to the last polled position and starts playback, even if
		// it was paused before leaving.
		if(mVideoView != null && mnMesc>0)
			doSyncMovie(mnMesc);
	}
	
	@Override
	public void onPause() {
		// Saves the resume position before the activity leaves the foreground.
		close_replay();
		getContentResolver().unregisterContentObserver(contentObserver);
		super.onPause();
	}

	/**
	 * Saves the resume position for this subject and URI, keyed as subject code + ":" + uri. A new
	 * row is inserted when none exists. An existing row is updated only when the current position
	 * is past the stored one, so this method only moves the saved position forward. complete
	 * becomes 1 when the position has reached the duration. Errors from reopening the adapter are
	 * ignored. Nothing is written while main.bCheck_Lorralio is true or before the movie is loaded.
	 */
	public void close_replay(){
		// close_bool is only ever cleared here.
		close_bool = false;
		
		try{	
		replay.open();
		}catch(Exception e){}
		if(!main.bCheck_Lorralio && uri != null && mVideoView.getDuration() > 0)
		{
			int current_time = mVideoView.getCurrentPosition();
			int duration_time = mVideoView.getDuration();
			int complete = 0;
			// Marks the movie complete when the position has reached the duration, e.g. 600000 of
			// 600000 ms.
			if(current_time >= duration_time){
				complete = 1;
			}
			Log.e("dagian", current_time + "=CurrentPosition:Duration_time=" + duration_time);
			if(replay.countEntry_for_movie_replay_url(mszSubjCode + ":" + uri) == 0){
				replay.insertEntry(mszSubjCode + ":" + uri, duration_time+"", current_time+"", complete+"");
			}else{
				Cursor cursor_d = replay.getEntry_for_movie_replay_url(mszSubjCode + ":" + uri);
				long rowId = cursor_d.getLong(cursor_d.getColumnIndexOrThrow("id"));
				String movie_replay_url = cursor_d.getString(cursor_d.getColumnIndexOrThrow("movie_replay_time_all"));
				int movie_replay_time_num = Integer.parseInt(cursor_d.getString(cursor_d.getColumnIndexOrThrow("movie_replay_time_num")));
				String movie_replay_complete = cursor_d.getString(cursor_d.getColumnIndexOrThrow("movie_replay_complete"));
				cursor_d.close();
				// Only a later position replaces the stored row, so going back in the video does
				// not lower the saved resume point.
				if(current_time > movie_replay_time_num){
					replay.updateEntry(rowId, mszSubjCode + ":" + uri, duration_time+"", current_time+"", complete+"");
				}
			}
		}
		replay.close();
	}
	
	/**
	 * Each of these closes the side menu and pauses before opening the guide or downloads.
	 */
	public void onGuideSub(View v)
	{ onHideWidjet(v); playToPause(); onGuide(v);}
	
	public void onDownloadSub(View v)
	{ onHideWidjet(v); playToPause(); onDownload(v);}

	
	/**
	 * Playback is paused before the list or question screen opens.
	 */
	@Override
	public void onList(View v)
	{ playToPause(); super.onList(v);}
	
	@Override
	public void onQuestion(View v)
	{ playToPause(); super.onQuestion(v);}
	
	public void btnIndicatorCloseClick() {
	}
	
	public void btnIndicatorOpenClick() {

	}
	
	/**
	 * Pausing also stops the position poll and switches the play button to its paused state over
	 * 200 ms.
	 */
	public void playToPause(){
		playStatus = false;
		clickPause = true;
		td.startTransition(200);
		mVideoView.pause();
		bThread = false;
		
	}
	public void pauseToPlay(){
		playStatus = true;
		// After completion the button shows the replay icon, so the transition drawable is put
		// back and reset instead of reversed.
		if(checkFinish){
		td.resetTransition();
		btnPlay.setBackground(td);
		checkFinish = false;
		}
		else{
		td.reverseTransition(200);
		}
		mVideoView.start();
		bThread = true;
		// Restarts the position poll and schedules the toolbar to hide after 5 seconds.
		mHandler.sendEmptyMessageDelayed(0, 200);
		
		aHandler.removeMessages(0);
		aHandler.sendEmptyMessageDelayed(0, 5000);
	}
	
}
