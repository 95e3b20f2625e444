/*
 * Plays a lecture video from the intent's 'path' with android.media.MediaPlayer on a SurfaceView.
 * When EduContView_count is 12 it also shows a popup of lecture-plan images that follows the
 * video. onCreate reads the intent and builds the controls; onResume creates the player;
 * surfaceCreated calls prepareAsync; and onPrepared sizes the video, resumes from the position
 * saved in the replay database and starts a 500 ms Timer that moves the seek bar. Leaving by the
 * left or right button or by onDestroy saves the watched position through close_replay and
 * releases the player, the SDK agent's playback URLs and its temporary licenses. UI callbacks,
 * several Handlers and the Timer thread share flags such as mCompletion, bThread, playStatus and
 * bChanged_Seekbar.
 */
package com.lorralio.kspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.common.LorralioMediaPlayer.playercontroll.PlayerSettingValue;
import com.lorralio.common.FileUtils;
import com.lorralio.common.ProperyUtil;
import com.lorralio.kspace.moviefile_database.Moviefile_replayl_DBAdapter;
import com.privofen.ncg2.Ncg2SdkFactory;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Ncg2MediaPlayerActivity extends LorralioActivity {

	/**
	 * Created in doReplaySetting; the shown code reads the static Main.bCheck_Lorralio flag, not
	 * this instance.
	 */
	Main main;

	/**
	 * On a configuration change such as rotation, refits the video to the new display size when a
	 * player exists. For layout 12 it rebuilds the image popup and puts back the page the popup
	 * seek bar showed before.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (mMediaPlayer != null)
			setFullScreen(true);

		if (EduContView_count == 12) {
			// Read before doViewImage, because viewEduPlanImage may set the popup seek bar back to
			// mnImgPageNow - 1.
			int nProgress = mSeekBar_popup.getProgress();
			doViewImage();
			if (nProgress > 0) {
				mFlipper.setCurrentImageView(nProgress);
				mSeekBar_popup.setProgress(nProgress);
			}
		}
	}

	/**
	 * Saves position and duration in milliseconds unless playback has completed. The completion
	 * listener zeroes both, so onResume then does not resume playback.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (mMediaPlayer != null && !mCompletion) {
			mCurrentPosition = mMediaPlayer.getCurrentPosition();
			mDuration = mMediaPlayer.getDuration();
		}

		// A positive mCurrentPosition makes onResume restart playback and this timer. Stopping the
		// timer here keeps it from posting seek-bar updates while the activity is in the
		// background.
		stopPosTimer();

		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				Log.i("Ncg2MediaPlayer_TEST", "onPause Call " + mCurrentPosition
						+ " reset Call is Playing");
			} else {
				Log.i("Ncg2MediaPlayer_TEST", "onPause Call " + mCurrentPosition
						+ " reset Call is not Playing ");
			}
		}
	}

	/**
	 * Stops, resets, releases and nulls the player, so the next onResume builds a new one. The SDK
	 * cleanup below runs even when the player is already null. Callers run close_replay first,
	 * because it reads the position from the live player.
	 */
	private void media_player_release() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Drops the playback URLs registered with the SDK agent's local web server. The temporary
		// licenses are removed afterwards, so playing again needs a new setup.
		Ncg2SdkFactory.getNcgAgentInstance().getLocalWebServer().clearPlaybackUrls();
		DemoLibrary.getNcgAgent().removeAllTemporaryLicense();
	}

	/**
	 * Builds the player and its surface only when mMediaPlayer is null, which happens on first
	 * start or after media_player_release. Nothing plays here: the data source is set and prepared
	 * in mSurfaceHolderCallback.surfaceCreated once the new SurfaceView exists.
	 */
	@Override
	protected void onResume() {

		// media player start
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

			mPlayerArea = (FrameLayout) findViewById(R.id.frm_player_area);

			RelativeLayout relativeLayout = new RelativeLayout(this);
			relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			// Clears the player area so that a container left from an earlier player is not
			// stacked under the new one.
			mPlayerArea.removeAllViews();
			mPlayerArea.addView(relativeLayout, 0);

			mSurfaceView = new SurfaceView(this);
			relativeLayout.addView(mSurfaceView);

			mSurfaceHoder = mSurfaceView.getHolder();
			mSurfaceHoder.addCallback(mSurfaceHolderCallback);
			mSurfaceHoder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mSurfaceHoder.setKeepScreenOn(true);

			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

		b_chapterListPopup = false;
		m_bPageLoding = false;

		// A saved position of 0 or less after completion removes the surface callback, so a
		// re-created surface does not prepare the finished video again. A position of 0 without
		// completion leaves the callback in place, so surfaceCreated prepares normally. A positive
		// position, saved by onPause, resumes through pauseToPlay and restarts the position timer.
		if (mCurrentPosition == 0) {
			if (mCompletion)
				mSurfaceHoder.removeCallback(mSurfaceHolderCallback);
		} else if (mCurrentPosition > 0) {
			pauseToPlay();
			
			startPosTimer();
		} else if (mCurrentPosition < 0) {
			if (mCompletion)
				mSurfaceHoder.removeCallback(mSurfaceHolderCallback); 
		}

		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mMainContext = this;

		/**
		 * 고용노동부 6대 컨트롤 제한 : 학습 시간 타이머 시작
		 * */
		if (mszIsGoyong.equals("Y") && mszStatus.equals("ING")) {

			Log.e("LorralioActivity", "mszIsGoyong is " + mszIsGoyong);
			Log.e("LorralioActivity", "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
			Log.e("LorralioActivity", "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);
			// The control time is in minutes as a string: "30" gives 30*60*1000 = 1,800,000 ms.
			// The first tick runs 100 ms later, and each tick subtracts 1000 ms. A non-numeric
			// value makes parseInt throw from onCreate.
			mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
		}

		Log.e("LorralioActivity", "onCreate !! ");

		// Picks the layout by EduContView_count: 12, 21, 31 and 41 have their own layouts, and
		// every other value uses the default. Later code branches on 12 (image popup), 10 and 13,
		// so the views it looks up must exist in the chosen layout.
		if (EduContView_count == 12)
			setContentView(R.layout.educontview12_inka);
		else if (EduContView_count == 21)
			setContentView(R.layout.educontview21_inka);
		else if (EduContView_count == 31)
			setContentView(R.layout.educontview31_inka);
		else if (EduContView_count == 41)
			setContentView(R.layout.educontview41_inka);
		else
			setContentView(R.layout.educontview_inka);

		findViewById(R.id.btn_guide).setOnClickListener(this);
		Button btnDownloadMgr = (Button) findViewById(R.id.btn_downloadMgr);
		Button btnDownloadMgr_shadow = (Button) findViewById(R.id.btn_downloadMgr_shadow);


		btnDownloadMgr.setVisibility(View.VISIBLE);
		btnDownloadMgr_shadow.setVisibility(View.VISIBLE);
		btnDownloadMgr.setOnClickListener(this);




		Intent args = getIntent();
		mContentPath = args.getStringExtra("path");
		uri = Uri.parse(mContentPath);

		/* 화면 캡처 방지 */
		if("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		// Order matters: doUISetting finds mtvPageTotal and mtvPageNow, which getExtraParameter
		// then fills. doReplaySetting opens the database that onPrepared and close_replay use.
		doUISetting();
		doGestureSetting();

		getExtraParameter();
		doReplaySetting();

		// Loading dialog. mDrmBufferingHandler checks it once after 200 ms and closes it only if
		// onPrepared has already set bThread; otherwise onPrepared closes it itself.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading);
			mProgressDialog.setCancelable(true);
			isProgress = true;
		}

		/* 프로그래스 바 OFF */
		mDrmBufferingHandler.sendEmptyMessageDelayed(0, 200);

		// The path of 'Content:// URI' must be delivered.

		if (mContentPath == null || mContentPath.length() == 0)
			throw new RuntimeException("'path' param must be provided.");

		String userID = args.getStringExtra("userID");
		if (userID == null || userID.length() == 0)
			throw new RuntimeException("'userID' param must be provided.");

		mPlayerArea = (FrameLayout) findViewById(R.id.frm_player_area);

		// 과목 또는 차시가 바뀌었으면 알림 후 현재 값을 저장
		if (!mszSubjCode.equals(LorralioApplication.cSubjCode)) {
			// The toast appears only when the subject code or the step (mnStepCurrent) differs
			// from the static values kept in LorralioApplication. Storing the new values means
			// that reopening the same step shows no toast. mszSubjCode comes from
			// getExtraParameter, which ran above.
			Toast.makeText(getApplicationContext(), "다운로드한 강의입니다", Toast.LENGTH_SHORT).show();
			LorralioApplication.cSubjCode = mszSubjCode;
			LorralioApplication.cSubjObjCode = mnStepCurrent;

		} else {
			if (mnStepCurrent != LorralioApplication.cSubjObjCode) {
				Toast.makeText(getApplicationContext(), "다운로드한 강의입니다", Toast.LENGTH_SHORT).show();
				LorralioApplication.cSubjObjCode = mnStepCurrent;
			}
		}

	}

	/**
	 * 영상 비율을 유지한 채 주어진 영역에 맞도록 SurfaceView 크기를 조정한다.
	 * 
	 * @param vWidth 영역 너비
	 * @param vHeight 영역 높이
	 */
	private void setVideoLayout(int vWidth, int vHeight) {
		
		// Fits by changing a scale factor in 0.01 steps: it grows until width, then height, reach
		// the area, then shrinks until neither is larger than the area, so the aspect ratio stays
		// the same.
		int videoW = mMediaPlayer.getVideoWidth();
		int videoH = mMediaPlayer.getVideoHeight();
		
		// A zero width or height, as for audio-only content or an unknown video size, leaves the
		// layout untouched.
		if(videoW == 0.0 || videoH == 0.0)
			return;
		
		Log.d("Ncg2MediaPlayer_TEST", String.format("setVideoLayout videoW=%d videoH=%d", videoW,
				videoH));

		float aRatio = 1;
		 
		// Example, a 640x360 video in a 1280x800 area: the width loop stops near 2.00; the height
		// loop grows to about 2.23 (360*2.23 ≈ 802); the width shrink loop returns to about 2.00;
		// the height shrink loop does nothing. The result is close to 1280x720. Float steps are
		// inexact, so a pixel may be lost.
		while (((int) (videoW * aRatio) < vWidth)){
			aRatio += 0.01f;
		}
		
		
		
		while (((int) (videoH * aRatio) < vHeight)){
			aRatio += 0.01f;
		}
		
		
		
		while (((int) (videoW * aRatio) > vWidth)){
			aRatio -= 0.01f;
		}
		
		while (((int) (videoH * aRatio) > vHeight)){
			aRatio -= 0.01f;
		} 

		Log.d("Ncg2MediaPlayer_TEST", String.format("setVideoLayout AreaW=%d AreaH=%d", vWidth,
				vHeight));
		int w = (int) (videoW * aRatio);
		int h = (int) (videoH * aRatio);
		Log.d("Ncg2MediaPlayer_TEST", String.format("setVideoLayout AreaW=%d AreaH=%d", w, h));

		// The cast holds because the SurfaceView was added to a RelativeLayout without params,
		// which gives it RelativeLayout.LayoutParams. setFixedSize below makes the surface buffer
		// match the view size.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView
				.getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.width = w;
		lp.height = h;
		mSurfaceView.setLayoutParams(lp);
		mSurfaceView.setVisibility(View.VISIBLE);
		mSurfaceHoder.setFixedSize(w, h);
	}

	/**
	 * close_replay clears close_bool, so leaving through the left or right button, which already
	 * saved, does not save twice. Setting goyongHandler stops the limit timer from scheduling
	 * again, and removeMessages drops the tick already queued. close_replay must run before
	 * media_player_release, because it reads the position from the player.
	 */
	@Override
	protected void onDestroy() {
		if (close_bool)
			close_replay();

		
		goyongHandler = true;
		mGoyongTimerHandler.removeMessages(0);
		stopPosTimer();
		media_player_release();

		b_chapterListPopup = false; 
		if (mBufferingHandler != null)
			mBufferingHandler.removeCallbacksAndMessages(null);

		if (mDrmBufferingHandler != null) {
			mDrmBufferingHandler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// On layout 12, Back closes an open image popup and re-enables the play button instead of
		// leaving the activity.
		if (EduContView_count == 12) {
			if (popSubView.getVisibility() != View.VISIBLE) {
				super.onBackPressed();
			} else {
				popSubView.setVisibility(View.GONE);
				btnPlay.setEnabled(true);
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the guide and download-manager buttons are routed here; these are the two ids
		// registered with this listener in onCreate.
		switch (v.getId()) {
		case R.id.btn_guide:
			onGuideSub(v);
			break;
		case R.id.btn_downloadMgr:
			onDownloadSub(v);
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * <pre>
	 * [Detail]
	 *  GestureDetector가 추가된 현 상황에서 OnTouchEvent를 그대로 사용하면 GestureDetector가 OnTouch 이벤트를 
	 *  가로채므로 OnTouchEvent 함수는 호출 되지 않는다.
	 *  따라서 반드시 dispatchTouchEvent를 Override 시켜주여 한다.
	 *  
	 *  만일 Activity가 아닌 View에서 동작을 확인하고 싶다면 onInterceptTouchEvent을 사용하면 되겠다.
	 * <pre>
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports the event as handled, for example a qualifying fling or a
		// volume or brightness scroll, the event goes no further, so child views such as the seek
		// bar do not get it.
		if (mGestureDetector.onTouchEvent(ev)) {
			/* 뭔가 했음을 알려줌. */
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	/* 플레이어 컨트롤 숨김 카운트를 초기화 시킴. */
	public void resetControllHideCount() {
		// m_player_count is also set to 0 when mDoubleTapListener shows the header and footer.
		m_player_count = 0;
	}

	/**
	 * Cancels the Timer and the task and nulls both, so startPosTimer creates fresh ones. A
	 * cancelled java.util.Timer cannot schedule again, and a TimerTask cannot be scheduled twice.
	 */
	private void stopPosTimer() {
		if (mTimeCheckTimer != null) {
			mTimeCheckTimer.cancel();
		}
		mTimeCheckTimer = null;

		if (mTimeCheckTimerTask != null) {
			mTimeCheckTimerTask.cancel();
		}
		mTimeCheckTimerTask = null;
	}

	/**
	 * Calling stopPosTimer first makes both null checks true, so repeated calls from onPrepared,
	 * onSeekComplete and onResume replace the timer instead of stacking timers. The first run is
	 * after 10 ms, then every 500 ms.
	 */
	private void startPosTimer() {
		stopPosTimer();
		if (mTimeCheckTimer == null) {
			mTimeCheckTimer = new Timer();
		}

		if (mTimeCheckTimerTask == null) {
			mTimeCheckTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread. Only the position is read here; all view
					// updates go through runOnUiThread in updatePlayingTime.
					updatePlayingTime(mMediaPlayer.getCurrentPosition());
				}
			};
		}
		mTimeCheckTimer.schedule(mTimeCheckTimerTask, 10, 500);
	}

	/**
	 * The seek bar takes milliseconds because onPrepared sets its max to the duration in
	 * milliseconds. Each setProgress also calls mOnSeekBarChangeListener.onProgressChanged, which
	 * syncs the image page on layout 12.
	 */
	private void updatePlayingTime(final int currentMSec) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSeekBar.setProgress(currentMSec);

				try {
					TextView tv = (TextView) findViewById(R.id.currentTime);
					TextView tv_ind_time = (TextView) findViewById(R.id.tvIndicatorTimeRun);
					if (tv == null || mMediaPlayer == null)
						return;

					// Reads the position again instead of using currentMSec. Example: 3,725,000 ms
					// gives 3725 s, which is 1 h, 2 min and 5 s and shows as "01:02:05"; under an
					// hour the text is "MM:SS".
					int sec = mMediaPlayer.getCurrentPosition() / 1000;

					int hour = sec / 3600;
					int min = (sec - (hour * 3600)) / 60;
					int secondes = sec - (hour * 3600) - (min * 60);

					String text = String.format("%02d:%02d", min, secondes);
					if (hour > 0)
						text = String.format("%02d:%02d:%02d", hour, min, secondes);
					tv.setText(text);
					tv_ind_time.setText(text);
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		});
	}

	private String mStrMsg;

	/**
	 * Called by mBufferingUpdateListener with text such as "Buffering 40 %". The text is kept in
	 * mStrMsg, and the posted runnable changes no view.
	 */
	private void updateUserMessage(String strMsg) {
		mStrMsg = strMsg;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Called when toggling full-screen/normal-screen
	 * 
	 * @param bFullscreen true면 화면 크기에, false면 영상 크기에 맞춤
	 */
	private void setFullScreen(boolean bFullscreen) {

		// The area is the size of the default display. setVideoLayout runs for that area first,
		// then for the chosen target: the display again when bFullscreen is true, otherwise the
		// video's own size, which scales by about 1. mIsFullscreen is what onDoubleTap flips.
		int vWidth = mMediaPlayer.getVideoWidth();
		int vHeight = mMediaPlayer.getVideoHeight();

		int areaW = getWindowManager().getDefaultDisplay().getWidth();
		int areaH = getWindowManager().getDefaultDisplay().getHeight();

		Resources.getSystem().getConfiguration();

		mIsFullscreen = bFullscreen;

		setVideoLayout(areaW, areaH);

		if (bFullscreen) {

			setVideoLayout(areaW, areaH);
		} else {
			setVideoLayout(vWidth, vHeight);
		}
	}

	/**
	 * Closes any earlier adapter before opening a new one, because mediaPlayer_start calls this
	 * again when replaying.
	 */
	public void doReplaySetting() {

		if (replay != null)
			replay.close();
		replay = new Moviefile_replayl_DBAdapter(this);
		replay.open();

		main = new Main();
		// Layout 12 stores lecture-plan images on external storage. Without mounted storage it
		// only shows a toast; the return skips nothing, because this is the last step.
		if ((EduContView_count == 12)) {

			String state = Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD 카드가 반드시 필요합니다.", Toast.LENGTH_LONG).show();
				return;
			}
		}

	}

	ImageButton btnWidjet;
	ImageButton btnViewModeSwap;
	FrameLayout top;
	FrameLayout arrow;
	FrameLayout bottom;
	FrameLayout frameLayout1;

	/**
	 * Also run again by mediaPlayer_start, so listeners, aHandler and the play-button drawable are
	 * set up again for each rebuild. Layout 12 adds the popup seek bar and speed controls, layout
	 * 10 adds speed controls and hides the swap button, and layout 13 only styles the swap button.
	 */
	private void doUISetting() {
		btnWidjet = (ImageButton) findViewById(R.id.btn_widjet);

		// Returns false so the button still receives its click. The flag set on ACTION_DOWN tells
		// onSingleTapConfirmed that this tap belongs to an excluded area and must not toggle the
		// toolbar.
		btnWidjet.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchExceptAreaFlag = true; 
				}
				return false;
			}
		});

		if (EduContView_count == 12) {
			
			btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwap);
			btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);
			
			mSeekBar_popup = (SeekBar) findViewById(R.id.seekBar_popup);
			mSeekBar_popup.setOnSeekBarChangeListener(sbChangeListener_popup);
			
			addSpeedControllSetting();
		} else if (EduContView_count == 10) { 
			
			btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwap);
			btnViewModeSwap.setBackgroundResource(R.drawable.btn_mp4);
			
			btnViewModeSwap.setVisibility(View.GONE);
			addSpeedControllSetting();
			
		} else if (EduContView_count == 13) {
			btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwap);
			btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);
		}

		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		btnRight = (ImageButton) findViewById(R.id.btnRight);

		// playToPause fades this drawable forward over 200 ms, and pauseToPlay reverses it.
		// resetTransition puts back the first layer after a replay.
		td = (TransitionDrawable) getResources().getDrawable(R.drawable.pause_play);
		td.setCrossFadeEnabled(true);
		btnPlay.setBackground(td);
		btnRight.setImageResource(R.drawable.next_btn);

		rightMenu = (LinearLayout) findViewById(R.id.rightMenu);
		top = (FrameLayout) findViewById(R.id.top);
		arrow = (FrameLayout) findViewById(R.id.arrow);
		bottom = (FrameLayout) findViewById(R.id.bottom);
		frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);
		testPath = (FrameLayout) findViewById(R.id.testPath);

		ImageButton btnQuestion = (ImageButton) findViewById(R.id.btn_question);
		btnQuestion.setVisibility(View.GONE);

		// Any message hides the toolbar, but only while playing. Callers remove message 0 before
		// sending it again, so the 5-second countdown restarts with each interaction instead of
		// piling up.
		aHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (playStatus) {
					doVisibeIndicator();
				}
			}
		};

		// mbToolbarShow selects the start state: the full toolbar with its 5-second auto-hide, or
		// only the indicator.
		if (mbToolbarShow)
			doVisibeToolbar();
		else
			doVisibeIndicator();

		mtvPageTotal = (TextView) findViewById(R.id.tvPageTotal_new);
		mtvPageNow = (TextView) findViewById(R.id.tvPageNow_new);

		mtvTimeTotal = (TextView) findViewById(R.id.totalTime);
		mtvTimeRun = (TextView) findViewById(R.id.currentTime);

		mtvIndTimeTotal = (TextView) findViewById(R.id.tvIndicatorTimeTotal);
		mtvIndTimeRun = (TextView) findViewById(R.id.tvIndicatorTimeRun);

		if (EduContView_count == 12) {

			arrow_popup = (FrameLayout) findViewById(R.id.arrow_popup);
			bottom_popup = (FrameLayout) findViewById(R.id.bottom_popup);
			bottom.setVisibility(View.GONE);

			mtvTimeRun_popup = (TextView) findViewById(R.id.currentTime_popup);
			mtvTimeTotal_popup = (TextView) findViewById(R.id.totalTime_popup);

			popSubView = (FrameLayout) findViewById(R.id.popImgView);

			mFlipper = (MyViewFlipper) findViewById(R.id.flipper);
			mFlipper.setFocusable(true);
			mFlipper.setFocusableInTouchMode(true);
			mFlipper.displayWidth = getWindowManager().getDefaultDisplay().getWidth();
			mFlipper.displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		}

		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		/* 학습시간제어 */
		if (mszSeekbarHold && !bIsFinishedPage) {
			if (mbtnSpeedControll != null)
				mbtnSpeedControll.setVisibility(View.GONE);
			mSeekBar.setClickable(false);
			mSeekBar.setEnabled(false);
		}
	}

	public void onShowWidjet(View v) {
		showWidjet(v, rightMenu, top, arrow, bottom);
	}

	public void onHideWidjet(View v) {
		hideWidjet(v, rightMenu, top, arrow, bottom);
	}

	/**
	 * Always closes the right menu, then toggles between the full toolbar and the indicator based
	 * on whether the top bar is visible.
	 */
	public void doVisibilityUI() {

		if (rightMenu.getVisibility() == View.VISIBLE)
			rightMenu.setVisibility(View.GONE);

		if (top.getVisibility() == View.VISIBLE) {
			doVisibeIndicator();
		} else {
			doVisibeToolbar();
		}
	}

	/**
	 * Plays the fade-out only for bars that are visible, then hides them all and clears the dim
	 * background (#00000000 is fully transparent).
	 */
	public void doVisibeIndicator() {
		if (top.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_fade_out);
			top.startAnimation(animation);
		}
		top.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);

		if (bottom.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_out);
			bottom.startAnimation(animation);
		}
		bottom.setVisibility(View.GONE);
		frameLayout1.setBackgroundColor(Color.parseColor("#00000000"));
	}

	/**
	 * #26000000 is black with alpha 0x26, about 15 %, which dims the video behind the controls.
	 * The last two lines restart the 5-second auto-hide.
	 */
	public void doVisibeToolbar() {
		Animation animation = AnimationUtils.loadAnimation(Ncg2MediaPlayerActivity.this, R.anim.top_fade_in);
		top.startAnimation(animation);
		top.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);

		animation = AnimationUtils.loadAnimation(Ncg2MediaPlayerActivity.this, R.anim.bottom_fade_in);
		bottom.startAnimation(animation);
		bottom.setVisibility(View.VISIBLE);
		frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));

		aHandler.removeMessages(0);
		aHandler.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * Same as doVisibeToolbar without the auto-hide. The completion listener uses it so that the
	 * replay and next controls stay on screen.
	 */
	public void doVisibeToolbarFix() {
		Animation animation = AnimationUtils.loadAnimation(Ncg2MediaPlayerActivity.this, R.anim.top_fade_in);
		top.startAnimation(animation);
		top.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);

		animation = AnimationUtils.loadAnimation(Ncg2MediaPlayerActivity.this, R.anim.bottom_fade_in);
		bottom.startAnimation(animation);
		bottom.setVisibility(View.VISIBLE);
		frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
	}

	/**
	 * On layout 12 this opens the in-page image popup and disables the play button. bShow_Popup
	 * makes only the first opening start the background load; btnCloseClick clears it. On layout
	 * 13 it opens EduPopView3 with the lecture-plan URL instead.
	 */
	public void btnShowPopupClick(View v) {
		if (EduContView_count == 12) {
			btnPlay.setEnabled(false);
			popSubView.setVisibility(View.VISIBLE);

			if (!bShow_Popup) {
				bShow_Popup = true;

				doProgressLoadEduPlan();
			}
		} else if (EduContView_count == 13) {
			Intent intent = new Intent(this, EduPopView3.class);
			intent.putExtra("url", mszSubFile);
			intent.putExtra("subjCode", mszSubjCode);
			startActivity(intent);
		}
	}

	/**
	 * Clearing bShow_Popup makes the next opening run DoProgressResDown again; viewEduPlanImage
	 * then rebuilds only if the page changed.
	 */
	public void btnCloseClick(View v) {
		popSubView.setVisibility(View.GONE);
		btnPlay.setEnabled(true);
		bShow_Popup = false;
	}

	/**
	 * With the image popup open this turns to the previous image. Otherwise it leaves for the
	 * previous page once getCanGotoPage allows it: it resets the limit timer, saves progress,
	 * releases the player and finishes.
	 */
	public void onLeftClick(View v) {
		if (EduContView_count == 12 && popSubView.getVisibility() == View.VISIBLE) {
			goImgPrev();
		} else {
			boolean bCheck = getCanGotoPage();

			if (!bCheck)
				return;

			/**
			 * 고용노동부 6대 컨트롤 제한 : 시간
			 * */
			if(mszIsGoyongControlTime.length() == 0)
				mszIsGoyongControlTime = "1";

			// An empty control time counts as "1", which gives 60,000 ms. mLimitGoyongTime is
			// static, so this value is shared with any other instance of the activity.
			mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
			goyongHandler = true;

			close_replay();

			mbToolbarShow = true;
			b_onLeftClick = true;

			if (mTimeCheckTimerTask != null)
				mTimeCheckTimerTask.cancel();
			stopPosTimer();

			media_player_release();
			finish();
		}
	}

	/**
	 * Moving on is refused with a dialog while seek hold is on and the video has neither completed
	 * nor belongs to a finished page. The limit timer's dialog also calls this with a null view;
	 * if the image popup is open on layout 12, that call turns the image instead of leaving.
	 */
	public void onRightClick(View v) {
		if (EduContView_count == 12 && popSubView.getVisibility() == View.VISIBLE) {
			goImgNext();
		} else {
			boolean bCheck = getCanGotoPage();

			if (!bCheck)
				return;

			if (mszSeekbarHold && !mCompletion && !bIsFinishedPage) {
				new AlertDialog.Builder(Ncg2MediaPlayerActivity.this).setIcon(R.drawable.alert_dialog_icon).setTitle("알림")
						.setMessage("학습시간제어가 있는 과정입니다.\n해당 페이지 모두 학습 후 다음(NEXT)버튼을 눌러주세요.")
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
			} else {
				/**
				 * 고용노동부 6대 컨트롤 제한 : 시간
				 * */ 
				if(mszIsGoyongControlTime.length() == 0)
					mszIsGoyongControlTime = "1";
				
				mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
				goyongHandler = true;

				close_replay();

				mbToolbarShow = true;
				b_onRightClick = true;

				stopPosTimer();
				media_player_release();
				finish();
			}
		}
	}
	
	public void onHomeInka(View v) {
		Log.e("Ncg2MediaPlayer_TEST", "onHomeInka View v.");
		onHome(v);
	}
	

	/**
	 * Splits seconds into hours, minutes and seconds, each padded to two digits by
	 * DecimalFormat("00"). Example: 3725 gives "01:02:05", and 65 gives "01:05".
	 */
	private String doCnvtTimeString(int secs) {
		int hours = 0, mins = 0;

		hours = secs / 3600;
		secs = secs % 3600;
		mins = secs / 60;
		secs = secs % 60;

		DecimalFormat df = new DecimalFormat("00");

		String strTime = "";
		if (hours > 0) {
			strTime = df.format(hours) + ":" + df.format(mins) + ":" + df.format(secs);
		} else {
			strTime = df.format(mins) + ":" + df.format(secs);
		}

		return strTime;
	}

	/**
	 * After completion this rebuilds the player instead of restarting the old one: it shows the
	 * loading dialog, resets the player, drops the old surface callback and lets mediaPlayer_start
	 * create a new surface whose surfaceCreated prepares again. checkFinish, still true from
	 * completion, makes onPrepared start from mCurrentPosition (0) instead of the saved row.
	 * Otherwise it just toggles pause and play.
	 */
	public void onPlayClick(View v) {
		if (mCompletion) {
			/* 재생이 끝난 동영상은 플레이어를 다시 준비해 처음부터 재생 */ 
			mCompletion = false;
			mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading);
			mProgressDialog.setCancelable(true);
			bThread = false;
			isProgress = true;

			/* 프로그래스 바 OFF */
			mDrmBufferingHandler.sendEmptyMessageDelayed(0, 200);

			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mSurfaceView.refreshDrawableState();
			b_surfaceDestroyed = false;
			mSurfaceHoder.removeCallback(mSurfaceHolderCallback);
			// The completion listener already removed the surface views, so the new RelativeLayout
			// and SurfaceView become the player area's only content.
			mediaPlayer_start();
			
			td.resetTransition();
			btnPlay.setBackground(td);

			aHandler.sendEmptyMessageDelayed(0, 5000);
		} else {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					playToPause();
				} else {
					pauseToPlay();
				}

				resetControllHideCount();
				bThread = true;
			}
		}

		btnRight.setVisibility(View.GONE);
	}

	/**
	 * Saves watched progress into the replay table under the key "subjCode:mainFile", as the text
	 * of duration, position and a completed flag. When Main.bCheck_Lorralio is set, nothing is
	 * saved and the database is only reopened and closed.
	 */
	public void close_replay() {
		
		// Cleared first, so the close_replay call in onDestroy is skipped after the buttons have
		// already saved.
		close_bool = false;
		
		try {
			replay.open();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!Main.bCheck_Lorralio) {

			if (mMediaPlayer != null) {
				mCurrentPosition = mMediaPlayer.getCurrentPosition();
				mDuration = mMediaPlayer.getDuration();
			}
			int bCompletion = 0;

			// Marks the video complete when the position has reached the duration. Example: 600000
			// of 600000 ms gives 1, and 250000 of 600000 ms gives 0.
			if (mCurrentPosition >= mDuration) {
				bCompletion = 1;
			}

			// Check exist row
			int check = replay.countEntry_for_movie_replay_url(mszSubjCode + ":" + szMainFileTmp);
			

			// A new key is inserted as it is. An existing row is updated only when the new
			// position is larger than the stored one, so a rewatch never lowers saved progress.
			if (check == 0) {
				replay.insertEntry(mszSubjCode + ":" + szMainFileTmp, "" + mDuration, "" + mCurrentPosition, "" + bCompletion);
			} else {

				Cursor cursor = replay.getEntry_for_movie_replay_url(mszSubjCode + ":" + szMainFileTmp);
				long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));

				String movie_replay_time_all = cursor.getString(cursor.getColumnIndexOrThrow("movie_replay_time_all"));

				String movie_replay_time_num = cursor.getString(cursor.getColumnIndexOrThrow("movie_replay_time_num"));

				int movie_replay_time_num_int = Integer.parseInt(movie_replay_time_num);

				String movie_replay_complete = cursor.getString(cursor.getColumnIndexOrThrow("movie_replay_complete"));
				cursor.close();

				if (mCurrentPosition > movie_replay_time_num_int) {
					replay.updateEntry(id, mszSubjCode + ":" + szMainFileTmp, mDuration + "", mCurrentPosition + "", bCompletion + "");
				}
			}

			// Reads the row again and applies the same forward-only rule; the database is closed
			// at the end, and the next call reopens it at the top.
			Cursor cursor = replay.getEntry_for_movie_replay_url(mszSubjCode + ":" + szMainFileTmp);
			long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));

			String movie_replay_time_all = cursor.getString(cursor.getColumnIndexOrThrow("movie_replay_time_all"));

			String movie_replay_time_num = cursor.getString(cursor.getColumnIndexOrThrow("movie_replay_time_num"));

			int movie_replay_time_num_int = Integer.parseInt(movie_replay_time_num);

			String movie_replay_complete = cursor.getString(cursor.getColumnIndexOrThrow("movie_replay_complete"));
			cursor.close();

			if (mCurrentPosition > movie_replay_time_num_int) {

				replay.updateEntry(id, mszSubjCode + ":" + szMainFileTmp, "" + mDuration, "" + mCurrentPosition, bCompletion + "");

			}
		}
		replay.close();
	}

	/**
	 * doLoadEduPlan runs on the AsyncTask worker thread, and doViewImage runs on the UI thread
	 * afterwards.
	 */
	protected void doProgressLoadEduPlan() {
		new DoProgressResDown().execute();
	}

	// 교안 파일이 없으면 내려받아 압축을 풀고, 이미지(jpg) 목록을 읽음
	public void doLoadEduPlan() {
		// Example: a lecture-plan URL ending in "plan01.zip", with subject "S" and lesson "L",
		// gives the unzip folder "S_L_plan01" under mLorralioFolder/mEduPlanFolder. If that folder
		// exists, its jpg files are listed; otherwise the archive is downloaded and unzipped into
		// it. No views are touched, because this runs off the UI thread.
		String szFileUrl = mszSubFile;

		String[] aName = szFileUrl.split("/");
		String saveFileName = (aName != null) ? aName[aName.length - 1] : "";
		aName = saveFileName.split("\\.");
		mszEduPlanUnzip = (aName != null) ? mszSubject + "_" + mszLesson + "_" + aName[0] : "";

		String szDirPath = mLorralioFolder + "/" + mEduPlanFolder;
		String szUnzipFilePath = szDirPath + "/" + mszEduPlanUnzip;

		File file = new File(szUnzipFilePath);
		if (file.exists()) {
			msaFileList = FileUtils.getFileList(file, "jpg");
		} else {
			String[] aSaveFileName = szFileUrl.split("/");
			String szSaveFileName = aSaveFileName[aSaveFileName.length - 1];
			szSaveFileName = mszSubject + "_" + mszLesson + "_" + szSaveFileName;
			String szMultiFileName = ((LorralioApplication) getApplication()).mszResDownFolder + "/" + szSaveFileName;

			// The returned name is joined to the lecture-plan folder to get the archive's full
			// path. The last argument of the unzip call tells whether mszMovieType is anything
			// other than "download".
			String szDownFile = FileUtils.fileDownload(szFileUrl, szDirPath);

			szDownFile = mLorralioFolder + "/" + mEduPlanFolder + "/" + szDownFile;
			szUnzipFilePath = mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip;
			boolean bDownload = (!mszMovieType.equals("download"));
			msaFileList = FileUtils.unzipDownloadFile(szDownFile, szUnzipFilePath, bDownload);
		}
	}

	/**
	 * Only the first file's extension is checked. A list that is not jpg closes the activity with
	 * a toast, and an empty or null list skips straight to closing the loading dialog.
	 */
	private void doViewImage() {
		Log.i("Ncg2MediaPlayer_TEST", "doViewImage In");
		if (msaFileList != null && msaFileList.size() > 0) {
			// A null first entry becomes "." so that getFileExt still receives a string.
			String szFileNm = (msaFileList.get(0) != null) ? msaFileList.get(0) : ".";
			String szExt = FileUtils.getFileExt(szFileNm.toLowerCase());

			if ("jpg".equals(szExt)) {
				viewEduPlanImage(msaFileList);
			} else {
				Toast.makeText(mMainContext, "지원하지 않는 확장자입니다.", Toast.LENGTH_LONG).show();
				finish();
			}
		}

		if (mProgressDialog != null)
			mProgressDialog.dismiss();

		m_bPageLoding = false;
	}

	/**
	 * Rebuilds the flipper only when the page to show (mnImgPageNow - 1, zero-based) differs from
	 * Save_Current_Page. That field starts at 9999, so the first call always builds. An empty list
	 * closes the activity with a toast.
	 */
	private void viewEduPlanImage(List<String> images) {

		if (images != null && images.size() > 0) {

			// The three ImageViews are handed to the flipper together with every full image path.
			if (Save_Current_Page != mnImgPageNow - 1) {

				popSubView.setVisibility(View.VISIBLE);

				// Load ImageView
				ImageView[] pics = new ImageView[3];
				pics[0] = (ImageView) findViewById(R.id.iv_flipper_01);
				pics[1] = (ImageView) findViewById(R.id.iv_flipper_02);
				pics[2] = (ImageView) findViewById(R.id.iv_flipper_03);

				// Set ImageView URL
				ArrayList<String> bmURLs = new ArrayList<String>();
				String szImageDir = mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip;
				for (int i = 0; i < images.size(); i++) {
					bmURLs.add(szImageDir + "/" + images.get(i));
				}

				// Set Source
				mFlipper.setImageData(bmURLs, pics);

				// Set SeekBar_popup
				mnImgPageMax = bmURLs.size();

				// Load Image 
				mSeekBar_popup.setMax(mnImgPageMax - 1);
				// The popup seek bar is zero-based while the labels are one-based. Example: 12
				// images with mnImgPageNow 4 give max 11, progress 3, and the labels "12" and "4".
				// This setProgress also calls sbChangeListener_popup.
				mSeekBar_popup.setProgress(mnImgPageNow - 1);
				mFlipper.setCurrentImageView(mnImgPageNow - 1);
				
				mtvTimeTotal_popup.setText("" + mnImgPageMax);
				mtvTimeRun_popup.setText("" + (mnImgPageNow));
				
				Save_Current_Page = mnImgPageNow - 1;
			}

		} else {
			Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Start time in seconds, as text, for each lecture-plan page, in page order; built by
	 * setEduPlanSync.
	 */
	private ArrayList<String> mSyncItems;

	/**
	 * Collects the "start" value of each sync entry. An entry without "start" is only printed and
	 * left out, so the list can be shorter than the page count.
	 */
	private ArrayList<String> setEduPlanSync() {
		ArrayList<String> szList = new ArrayList<String>();

		for (int i = 0; i < mJsonSyncList.size(); i++) {
			JSONObject mJsonObject = mJsonSyncList.get(i);
			try {
				szList.add(mJsonObject.getString("start").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return szList;
	}

	/**
	 * Converts a zero-based page's start from seconds to milliseconds; "90" gives 90000. A page
	 * index outside the list throws IndexOutOfBoundsException, and a non-numeric start throws
	 * NumberFormatException.
	 */
	private int getEduPlanSync(ArrayList<String> syncList, int pageNo) {
		int nReturn = 0;

		nReturn = Integer.parseInt(syncList.get(pageNo)) * 1000;

		return nReturn;
	}

	/**
	 * While the video is live it pauses, seeks to syncTime and plays again, and sets bThread back
	 * to true. After completion it rebuilds the player as onPlayClick does; on that path playback
	 * starts from mCurrentPosition, which the completion listener set to 0, not from syncTime.
	 */
	private void doSyncMovie(int syncTime) {
		if (!mCompletion) {

			mMediaPlayer.pause();
			mMediaPlayer.seekTo(syncTime);
			mMediaPlayer.start();

			bThread = true;
			playStatus = true;
		} else {
			/* 재생이 끝난 동영상은 플레이어를 다시 준비해 처음부터 재생 */
			
			mCompletion = false;
			mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading);
			mProgressDialog.setCancelable(true);
			bThread = false;
			isProgress = true;

			/* 프로그래스 바 OFF */
			mDrmBufferingHandler.sendEmptyMessageDelayed(0, 200);

			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mSurfaceView.refreshDrawableState();
			b_surfaceDestroyed = false;
			mSurfaceHoder.removeCallback(mSurfaceHolderCallback);
			mediaPlayer_start();

		}
		
		td.resetTransition();
		btnPlay.setBackground(td);
		btnRight.setVisibility(View.GONE);

		aHandler.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * Finds the lecture-plan page whose start time the playback position has reached. It needs at
	 * least two sync entries and a player, and it does nothing after completion.
	 */
	private void doSyncImage() {
		
		if (mSyncItems == null || mSyncItems.size() <= 1 || mMediaPlayer == null)
			return;

		if (!mCompletion) {
			int currentTime = mMediaPlayer.getCurrentPosition();
			int goPage = mSyncItems.size() - 1;
			// The first entry whose start (in ms) is later than the position ends the search, and
			// the page before it is chosen. Example: starts "0", "30", "75" at 40000 ms stop at
			// index 2, so page index 1 (mnImgPageNow 2). A position past the last start keeps the
			// last page.
			for (int i = 0; i < mSyncItems.size(); i++) {

				int curTime = Integer.parseInt(mSyncItems.get(i));

				// A zero start after the first entry is read as 100000 s, so it does not end the
				// search early.
				if (curTime == 0 && i != 0) {

					curTime = 100000;
				}
				
				if ((curTime * 1000) > currentTime) {
					goPage = (i - 1);
					break;
				}

			}

			if (goPage < 0)
				goPage = 0;

			mnImgPageNow = goPage + 1;

			if (popSubView.getVisibility() == View.VISIBLE)
				mSeekBar_popup.setProgress(goPage);
		} else {
			Log.i(getLocalClassName(), "doSyncImage mCompletion " + mCompletion);
			Log.i(getLocalClassName(), "Not doSyncImage ");
		}  
	}

	/**
	 * bImgFlingChk makes the popup listener's next onProgressChanged seek the video to the page's
	 * start. mChangeProgress must be set before setProgress, because that listener reads it.
	 */
	public void goImgPrev() {
		bImgFlingChk = true;

		int currentProgress = mSeekBar_popup.getProgress();

		if (currentProgress > 0) {
			int moveProgress = currentProgress - 1;
			if (moveProgress != Save_Current_Page) {
				mChangeProgress = moveProgress;
				mFlipper.moveFlipper(true, mChangeProgress);
				mSeekBar_popup.setProgress(mChangeProgress);
				mnImgPageNow = mChangeProgress + 1;
				Save_Current_Page = mChangeProgress;
			}
		}
	}

	/**
	 * Stops at the last page, mnImgPageMax - 1. Otherwise it works like goImgPrev.
	 */
	public void goImgNext() {
		bImgFlingChk = true;

		int currentProgress = mSeekBar_popup.getProgress();

		if (currentProgress < mnImgPageMax - 1) {
			int moveProgress = currentProgress + 1;
			if (moveProgress != Save_Current_Page) {
				mChangeProgress = moveProgress;
				mFlipper.moveFlipper(false, mChangeProgress);
				mSeekBar_popup.setProgress(mChangeProgress);
				mnImgPageNow = mChangeProgress + 1;
				Save_Current_Page = mChangeProgress;
			}
		}
	}

	/**
	 * Shows or hides the popup's arrow and bottom bar together, based on the arrow's current
	 * visibility.
	 */
	public void doVisibeToolbarSub() {
		if (arrow_popup.getVisibility() == View.VISIBLE) {
			arrow_popup.setVisibility(View.GONE);
			bottom_popup.setVisibility(View.GONE);
		} else {
			arrow_popup.setVisibility(View.VISIBLE);
			bottom_popup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds for a replay: it runs the setup steps from onCreate again, releases the old player
	 * and builds a new player and surface. Playback begins only after the new surface's
	 * surfaceCreated has prepared it and onPrepared has run.
	 */
	private void mediaPlayer_start() {
		doUISetting();
		doGestureSetting();
		getExtraParameter();
		doReplaySetting();
		
		Intent args = getIntent();
		mContentPath = args.getStringExtra("path");
		uri = Uri.parse(mContentPath);

		// The path of 'Content:// URI' must be delivered.

		if (mContentPath == null || mContentPath.length() == 0)
			throw new RuntimeException("'path' param must be provided.");

		String userID = args.getStringExtra("userID");
		if (userID == null || userID.length() == 0)
			throw new RuntimeException("'userID' param must be provided.");

		Log.i("Ncg2MediaPlayer_TEST", "[onCreate] userID : " + userID);
		Log.i("Ncg2MediaPlayer_TEST", "[onCreate] path : " + mContentPath);

		// The old instance is released before being replaced, so the new MediaPlayer is the only
		// one left with listeners.
		if (mMediaPlayer != null)
			mMediaPlayer.release();

		mMediaPlayer = new MediaPlayer();

		mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

		RelativeLayout relativeLayout = new RelativeLayout(this);

		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// Index 0 places the video behind any other children of the player area.
		mPlayerArea.addView(relativeLayout, 0);

		mSurfaceView = new SurfaceView(this);
		relativeLayout.addView(mSurfaceView);

		mSurfaceHoder = mSurfaceView.getHolder();
		mSurfaceHoder.addCallback(mSurfaceHolderCallback);
		mSurfaceHoder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHoder.setKeepScreenOn(true);

		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

	}

	/**
	 * Each of these helpers hides the right menu and pauses before handing off to the base class's
	 * screen, so the video does not keep playing behind it.
	 */
	public void onGuideSub(View v) {
		onHideWidjet(v);
		playToPause();
		onGuide(v);
	}

	public void onDownloadSub(View v) {
		onHideWidjet(v);
		playToPause();
		onDownload(v);
	}

	/**
	 * playStatus false keeps aHandler from hiding the toolbar while paused. clickPause lets the
	 * next single tap pass through once instead of toggling the toolbar.
	 */
	public void playToPause() {
		mMediaPlayer.pause();
		playStatus = false;
		clickPause = true;
		td.startTransition(200);
	}

	/**
	 * Restarts the player only when onPrepared has run (b_surfaceDestroyed) or the video has not
	 * completed. Without a player it re-adds the surface callback so a new surface can prepare
	 * one.
	 */
	public void pauseToPlay() {
		if (mMediaPlayer != null) {
			if(b_surfaceDestroyed || !mCompletion)
			mMediaPlayer.start();
		} else {
			mSurfaceHoder.addCallback(mSurfaceHolderCallback);
		}

		playStatus = true;

		// After completion the play button shows the replay image set directly, so the transition
		// drawable is put back and reset instead of reversed.
		if(checkFinish){
			td.resetTransition();
			btnPlay.setBackground(td);

			checkFinish = false;
		}else{
			td.reverseTransition(200);	
		}
		
		

		aHandler.removeMessages(0);
		aHandler.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * Both overrides pause the video before the base class opens its list or question view.
	 */
	@Override
	public void onList(View v) {
		playToPause();
		super.onList(v);
	}

	@Override
	public void onQuestion(View v) {
		playToPause();
		super.onQuestion(v);
	}

	/**
	 * Flings turn pages of the image popup, single taps drive toolbar visibility, and vertical
	 * scrolls change volume or brightness. dispatchTouchEvent feeds every touch here first.
	 */
	private void doGestureSetting() {
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			// launched.
			// 1. down (finger pressing at the screen)
			// 2. flick(finger moving on the screen, largely)
			// 3. up (finger detached from the screen)
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				
				// Counts as a fling only when horizontal speed is above mnSensorMaxX and vertical
				// speed is below mnSensorMaxY. While a seek bar drag is active, bChanged_Seekbar
				// makes flings be ignored.
				if (Math.abs(velocityX) > LorralioActivity.mnSensorMaxX && Math.abs(velocityY) < LorralioActivity.mnSensorMaxY) {
					if (bChanged_Seekbar) {
						// Event from SeekbarProgressChanged()
						return false;
					}
					// Any qualifying fling is consumed by returning true, even when no page turns
					// because the popup is closed.
					mbToolbarShow = (top.getVisibility() == View.VISIBLE) ? true : false;

					// Scurrying Left
					if (velocityX < 0) {
						if ((EduContView_count == 12) && popSubView.getVisibility() == View.VISIBLE) {
							if (mnImgPageNow < mnImgPageMax) {
								goImgNext();
							}
						}
					}
					// Scroll Right
					else {
						if ((EduContView_count == 12) && popSubView.getVisibility() == View.VISIBLE) {
							if (mnImgPageNow > 1) {
								goImgPrev();
							}
						} 
					}

					return true;
				}

				return false;
			}

			// The checks run in order: with the popup open the tap toggles its bars; a tap in an
			// excluded area cancels auto-hide; an open right menu closes and auto-hide restarts; a
			// tap right after a pause only clears clickPause; anything else toggles the toolbar.
			public boolean onSingleTapConfirmed(MotionEvent e) { // Button Controll

				try {
				
					if (EduContView_count == 12) {
						if (popSubView.getVisibility() == View.VISIBLE) {
							/* 컨트롤 영역의 컨트롤바 Hide/Show 처리 */
							doVisibeToolbarSub();
						} else {
							/* 우측 메뉴 등 제외 영역을 터치한 경우 처리 */
							if (touchExceptAreaFlag) {
								// The flag is cleared only while the menu is shown, so otherwise
								// the next tap is treated as excluded too.
								if (showRightMenu) {
									touchExceptAreaFlag = false;
									aHandler.removeMessages(0);
								}
							} else if (rightMenu.getVisibility() == View.VISIBLE) {
								onHideWidjet(null);
								aHandler.removeMessages(0);
								aHandler.sendEmptyMessageDelayed(0, 5000);
							} else {
								if (clickPause) {
									clickPause = false;
									return super.onSingleTapConfirmed(e);
								} else {
									doVisibilityUI();
								}
							}
						} 
					} else {
						/* 우측 메뉴, 속도 선택 등 제외 영역을 터치한 경우 처리 */
						if (touchExceptAreaFlag) {
							if (showRightMenu || (mbtnSpeedControll != null && mbtnSpeedControll.isShown())) {
								touchExceptAreaFlag = false;
								aHandler.removeMessages(0);
							}
						} else if (rightMenu.getVisibility() == View.VISIBLE) {
							onHideWidjet(null);
							aHandler.removeMessages(0);
							aHandler.sendEmptyMessageDelayed(0, 5000);
						} else {
							if (clickPause) {
								clickPause = false;
								return super.onSingleTapConfirmed(e);
							} else {
								doVisibilityUI();
							}
						}
					}
				
				} catch (Exception ex) {
					ex.printStackTrace();
					
				}
				
				return super.onSingleTapConfirmed(e);
			}

			public boolean onDoubleTap(MotionEvent e) {
				return super.onDoubleTap(e);
			}

			// Works only while the bottom bar is hidden and the horizontal movement is below
			// mnSensorMaxY. The right half of the player changes volume and the left half changes
			// brightness. It returns true so that views do not also handle the move.
			public boolean onScroll(MotionEvent e1, MotionEvent event,  float distanceX,  float distanceY) {

				/* 좌측 세로 스크롤은 밝기, 우측 세로 스크롤은 볼륨 조절 */ 
				if (bottom.getVisibility() != View.VISIBLE) {
					int actType = event.getAction();
					if (actType == MotionEvent.ACTION_MOVE) {
						
						mWidth = mPlayerArea.getWidth();
						float bScroolValueX = Math.abs(distanceX);
						
						// Returns false until LorralioActivity.mWindowParams exists;
						// addSpeedControllSetting is where this class sets it.
						if (bScroolValueX < LorralioActivity.mnSensorMaxY) {
							if (mMediaPlayer == null) {
								return false;
							}

							if (LorralioActivity.mWindowParams == null) { 
								return false; 
							}
							
							if(mWidth / 2 < event.getX()) {
								// distanceY is the previous finger y minus the current one, so a
								// value above 30 means the finger moved up. Each such event adds
								// 0.01. Example: volume 0.50 becomes 0.51 and the overlay shows
								// "51".
								if(distanceY > 30){
									float Volume = getVolume();
									Volume += 0.01f;
									int newVolume = (int) (Volume * 100f); 
									setCenterText(newVolume, true);
									setVolume(Volume);
								}else if(distanceY < -30){
									float Volume = getVolume();
									Volume -= 0.01f;

									int newVolume = (int) (Volume * 100f); 
								
									setCenterText(newVolume, true);
									setVolume(Volume);
								}
								
							} else {
								if(distanceY > 30){
									// Brightness rises only from 0.99 or below and falls only from
									// 0.01 or above. The value is stored in mBrightness and
									// applied with setAttributes each time.
									if (LorralioActivity.mWindowParams.screenBrightness <= 0.99f){
										LorralioActivity.mWindowParams.screenBrightness += 0.01f;
										LorralioActivity.mBrightness = LorralioActivity.mWindowParams.screenBrightness;
										getWindow().setAttributes(LorralioActivity.mWindowParams);
										int newBr = (int) (LorralioActivity.mWindowParams.screenBrightness * 100f);
										setCenterText(newBr, false);
									}
								}else if(distanceY < -30){
									if (LorralioActivity.mWindowParams.screenBrightness >= 0.01f) {
										LorralioActivity.mWindowParams.screenBrightness -= 0.01f;
										LorralioActivity.mBrightness = LorralioActivity.mWindowParams.screenBrightness;
										getWindow().setAttributes(LorralioActivity.mWindowParams);
										int newBr = (int) (LorralioActivity.mWindowParams.screenBrightness * 100f);
										setCenterText(newBr, false);
									}
								}
						 
							} 
						}
						return true;
					}
				}

				return false;
			}

		});

	}

	/**
	 * Intent로 전달된 과목/오브젝트/페이지 정보와
	 * jsonItem(mainFile, subFile, syncTotalPage)을 읽어 재생 정보를 설정한다.
	 */
	private void getExtraParameter() {

		String szJsonItem;

		Bundle bundle = getIntent().getExtras();
		// Without extras the JSON text is "", which JSONObject rejects. The catch below then
		// leaves mszMainFile, mszSubFile and the sync list as they were.
		szJsonItem = (bundle == null) ? "" : bundle.getString("jsonItem");
		Log.e("Ncg2MediaPlayer_TEST", "jsonItem is " + szJsonItem);

		if (bundle != null) {
			mszSubjCode = bundle.getString("subjCode");

			mnObjNo = bundle.getInt("objectNo");
			mnPageNo = bundle.getInt("pageNo");
		}

		// Index 0 of the result goes to the total-pages label and index 1 to the current-page
		// label.
		int[] pageNo = getCurrentPageNo(mnObjNo, mnPageNo);
		mtvPageTotal.setText("" + pageNo[0]);
		mtvPageNow.setText("" + pageNo[1]);

		String szUrl = "";

		try {
			JSONObject mJsonObject = new JSONObject(szJsonItem);
			szUrl = mJsonObject.getString("mainFile");
			szMainFileTmp = szUrl;

			if (isCdn_Type) {
				mszMainFile = mszCdn_Movie_Url;
			} else {
				if (szUrl.contains("http://")) {
					mszMainFile = szUrl;
				} else {
					mszMainFile = mszVodURL + szUrl;
				}
			}

			szUrl = mJsonObject.getString("subFile");
			if (mszRelativeURL.contains("http://")) {
				mszSubFile = mszRelativeURL + szUrl;
			} else {
				if (bCheck_Cms) {
					mszSubFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + szUrl;
				} else {
					mszSubFile = "http://" + LorralioApplication.host + mszRelativeURL + szUrl;
				}
			}

			mtvTitle = (TextView) findViewById(R.id.txtTitle);
			mtvIndiTitle = (TextView) findViewById(R.id.txtIndicatorTitle);
			mtvIndiObject = (TextView) findViewById(R.id.txtIndicatorObject);

			// The lesson-list task is started 1500 ms later on this Handler, except when
			// nChecked_App is 1.
			if (nChecked_App != 1) {
				new Handler() {
					public void handleMessage(Message msg) {
						new JsonAsyncTask_ObjectLessonList().execute();
					}
				}.sendEmptyMessageDelayed(0, 1500);
			}

			// Sync data is loaded only when syncTotalPage is positive. A missing or non-numeric
			// syncTotalPage lands in the catch, after the file fields above have been set.
			int syncPageNo = Integer.parseInt(mJsonObject.getString("syncTotalPage"));
			if (syncPageNo > 0) {
				mJsonSyncList = getSyncList(mnObjNo, mnPageNo);
				mSyncItems = setEduPlanSync();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so the values persist across instances. With extras but no such key, Bundle.getInt
	 * returns 0 and replaces them.
	 */
	public static int mnObjNo = 1;
	public static int mnPageNo = 1;

	public Handler aHandler;

	private MediaPlayer mMediaPlayer;

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHoder;

	private FrameLayout mPlayerArea;

	private GestureDetector mGestureDetector;

	/**
	 * Both are in milliseconds. onPause and close_replay fill them and the completion listener
	 * zeroes them. mCurrentPosition decides onResume's branch and is onPrepared's seek target.
	 */
	private int mDuration;
	private int mCurrentPosition;

	private boolean mIsFullscreen;

	private Timer mTimeCheckTimer;
	private TimerTask mTimeCheckTimerTask;

	private String mContentPath;

	private int mWidth;

	private Spinner mbtnResolution;

	private LinearLayout mControllinfo;

	/**
	 * Opened by doReplaySetting and closed at the end of close_replay, which reopens it first each
	 * time.
	 */
	Moviefile_replayl_DBAdapter replay;

	final String mszContUriDir = "docs";

	String mszMainFile = "";
	String mszSubFile = "";

	/**
	 * Raw "mainFile" value from jsonItem, used in the replay table key.
	 */
	private String szMainFileTmp;

	Uri uri;

	private TextView mtvIndTimeTotal;
	private TextView mtvIndTimeRun;

	private TextView mtvPageTotal;
	private TextView mtvPageNow;

	ImageButton btnPlay;

	private SeekBar mSeekBar;

	private List<String> msaFileList;
	String mszEduPlanUnzip = "";

	private ArrayList<JSONObject> mJsonSyncList = null;

	float xStart = 0, xEnd = 0;

	int mnVideoDur = 0;
	 
	boolean bThread = false;
	String mszSubjCode = "";

	Context mMainContext;
	LinearLayout rightMenu;

	ImageButton btnRight;

	ViewGroup m_mplayerHeader;
	ViewGroup m_mplayerFooter;
	
	private TextView mTVcenter;
	private ImageView mIVvolume;
	private ImageView mIVbrightness;
	private TextView mtvTimeTotal;
	private TextView mtvTimeRun;

	/**
	 * True until close_replay runs, so onDestroy saves only when no button has saved already.
	 */
	boolean close_bool = true;

	FrameLayout popSubView;

	MyViewFlipper mFlipper;

	private int mnImgPageMax = 1;
	private int mnImgPageNow = 1;
 
	boolean bShow_Popup = false;

	private boolean bResume = false;

	TransitionDrawable td;
	FrameLayout testPath;

	FrameLayout bottom_popup;
	FrameLayout arrow_popup;
	TextView mtvTimeTotal_popup;
	TextView mtvTimeRun_popup; 
	private SeekBar mSeekBar_popup; 

	ProgressDialog mProgressDialog;
	/**
	 * Zero-based index of the image the popup shows; 9999 means nothing is shown yet, which forces
	 * the first build.
	 */
	int Save_Current_Page = 9999;
	/**
	 * Read by aHandler: the toolbar auto-hides only while this is true.
	 */
	boolean playStatus = true;
	/**
	 * Set by playToPause; the next single tap clears it and does nothing else.
	 */
	boolean clickPause = false;
	/**
	 * True from the start of a seek bar drag until onSeekComplete or the popup drag ends; while it
	 * is true, flings are ignored.
	 */
	boolean bChanged_Seekbar = false;

	/********************************************
	 * For Speed Control
	 ********************************************/
	private Spinner mbtnSpeedControll;

	/**
	 * The order must match the spinner's labels in addSpeedControllSetting, because onItemSelected
	 * looks up this list by position.
	 */
	private ArrayList<PlayerSettingValue.SpeedOption> speedOtions = new ArrayList<PlayerSettingValue.SpeedOption>();
	private ArrayList<PlayerSettingValue.ResolutionOption> resolOption = new ArrayList<PlayerSettingValue.ResolutionOption>();

	/**
	 * Shows the centre overlay with the volume or brightness icon and the number. Each call moves
	 * the 700 ms hide back, so the overlay stays while scrolling continues.
	 */
	private void setCenterText(int centerNum, boolean bVoiceChange) {

		if (mControllinfo != null) {
			mControllinfo.animate().alpha(1f).setDuration(0);
			mControllinfo.setVisibility(View.VISIBLE);
		}

		if (bVoiceChange) {

			if (mIVvolume != null)
				mIVvolume.setVisibility(View.VISIBLE);
			if (mIVbrightness != null)
				mIVbrightness.setVisibility(View.GONE);

		} else {
			if (mIVvolume != null)
				mIVvolume.setVisibility(View.GONE);
			if (mIVbrightness != null)
				mIVbrightness.setVisibility(View.VISIBLE);
		}

		if (mTVcenter != null)
			mTVcenter.setText(Integer.toString(centerNum));

		// centerHandle is created only in addSpeedControllSetting.
		centerHandle.removeMessages(0);
		centerHandle.sendEmptyMessageDelayed(0, 700);
	}

	private Handler centerHandle;

	/**
	 * Fades the overlay to alpha 0 over 500 ms but leaves it VISIBLE; setCenterText puts alpha
	 * back to 1 at once.
	 */
	private void inVisivleCenterView() {
		if (mControllinfo != null) {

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
	}

	/**
	 * Runs for layouts 10 and 12. It copies the stored brightness into the window params that
	 * onScroll changes, finds the centre overlay views, hides the resolution spinner and fills the
	 * speed spinner.
	 */
	public void addSpeedControllSetting() {

		// Brightness Setting
		this.mWindowParams = getWindow().getAttributes();
		this.mWindowParams.screenBrightness = this.mBrightness;

		// Volume,Brighness Layout Setting
		mIVvolume = (ImageView) findViewById(R.id.iv_volume_center);
		mIVbrightness = (ImageView) findViewById(R.id.iv_bright_center);
		mTVcenter = (TextView) findViewById(R.id.tv_center);
		mControllinfo = (LinearLayout) findViewById(R.id.video_center_item);

		// Create CenterText
		centerHandle = new Handler() {
			public void handleMessage(Message msg) {
				inVisivleCenterView();
			}
		};

		// Speed Setting
		mbtnResolution = (Spinner) findViewById(R.id.btn_res);
		mbtnResolution.setVisibility(View.GONE);

		mbtnSpeedControll = (Spinner) findViewById(R.id.btn_speed);

		
		int nAndroidVersion = android.os.Build.VERSION.SDK_INT;
		// Playback speed uses PlaybackParams, which needs API 23 (M). On older systems the spinner
		// is hidden and the options are not built.
		if (nAndroidVersion < Build.VERSION_CODES.M) {
			mbtnSpeedControll.setVisibility(View.GONE);
			return;
		}
		
		// The spinner's last setSelection(3) picks the fourth entry, LOWSPEED, as the default.
		speedOtions.add(PlayerSettingValue.SpeedOption.DOUBLESPEED);
		speedOtions.add(PlayerSettingValue.SpeedOption.HIGHSPEED); 
		speedOtions.add(PlayerSettingValue.SpeedOption.MIDSPEED);
		speedOtions.add(PlayerSettingValue.SpeedOption.LOWSPEED);

		List<String> list = new ArrayList<String>();
		list.add(PlayerSettingValue.SpeedOption.DOUBLESPEED.toSting());
		list.add(PlayerSettingValue.SpeedOption.HIGHSPEED.toSting());
		list.add(PlayerSettingValue.SpeedOption.MIDSPEED.toSting());
		list.add(PlayerSettingValue.SpeedOption.LOWSPEED.toSting());

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.speed_menu, list);

		adapter.setDropDownViewResource(R.layout.sprin_drop);

		mbtnSpeedControll.setAdapter(adapter);

		mbtnSpeedControll.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Maps the chosen position to its enum value and applies that speed. The
						// excluded-area flag is then cleared and the toolbar's 5-second auto-hide
						// restarts.
						switch (speedOtions.get(position)) {
						case LOWSPEED:
							setPlaybackSpeed(PlayerSettingValue.SpeedOption.LOWSPEED.getValue());
							break;
						case MIDSPEED:
							setPlaybackSpeed(PlayerSettingValue.SpeedOption.MIDSPEED.getValue());
							break;
						case HIGHSPEED:
							setPlaybackSpeed(PlayerSettingValue.SpeedOption.HIGHSPEED.getValue());
							break;
						case DOUBLESPEED:
							setPlaybackSpeed(PlayerSettingValue.SpeedOption.DOUBLESPEED.getValue());
							break;
						default:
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

		// On ACTION_UP it marks the tap as an excluded area, so the toolbar does not toggle, and
		// cancels auto-hide. It then passes the event to the spinner itself so the drop-down still
		// opens.
		mbtnSpeedControll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					touchExceptAreaFlag = true;
					aHandler.removeMessages(0);
					return v.onTouchEvent(event);
				}
				return false;
			}
		});
		
		// 기본 선택 속도
		mbtnSpeedControll.setSelection(3);

	}
	
	/**
	 * Only on API 23 and above, and only while a player exists, the current PlaybackParams are
	 * copied with the new speed.
	 */
	public void setPlaybackSpeed(float speed) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			
			if(mMediaPlayer != null){
				mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
			}
		}
	}
 
	/**
	 * Returns the player volume stored by ProperyUtil; setVolume writes it.
	 */
	public float getVolume() {
		// 저장된 플레이어 볼륨 값
		return ProperyUtil.getPlayerVolume(this);
	}

	/**
	 * Applies only values strictly between 0 and 1, and only while a player exists. Example: 0.99
	 * is stored and applied to both channels, while 1.0 or 0.0 is ignored, so scrolling stops just
	 * inside the range.
	 */
	public void setVolume(float n) {

		if(1 > n && 0 < n){
			if (mMediaPlayer != null) {
				ProperyUtil.setPlayerVolume(n);
				mMediaPlayer.setVolume(n, n);
			}
		}
	}
	
	/**
	 * 고용노동부 6대 컨트롤 제한
	 * 1초마다 남은 학습 시간을 줄이고, 시간이 다 되면 알림 후 다음 페이지로 이동
	 */
	static int mLimitGoyongTime = 0;
	/**
	 * When true, the limit timer stops scheduling its next tick; set by the left and right buttons
	 * and by onDestroy.
	 */
	boolean goyongHandler = false;
	/**
	 * Each tick subtracts 1000 ms. Example: from 60000 ms, with the first tick at 100 ms and then
	 * one per second, the value reaches 0 on the 60th tick, about 59.1 s after start, and the
	 * dialog appears. Its OK button calls onRightClick(null).
	 */
	Handler mGoyongTimerHandler = new Handler(){
		public void handleMessage(Message msg) {
			mLimitGoyongTime = mLimitGoyongTime - 1000;
			Log.e("LorralioActivity", "mGoyongTimerHandler is " + mLimitGoyongTime);
			
			if (mLimitGoyongTime > 0) {
				
				// With goyongHandler set, the countdown stops quietly and shows no dialog.
				if(!goyongHandler)
					mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
			} 
			else {
				mszIsGoyongLimit = true;
				new AlertDialog.Builder(Ncg2MediaPlayerActivity.this)
						.setTitle("알림")
						.setMessage(Html.fromHtml(mszIsGoyongControlMessage)) 
						.setPositiveButton("확인",new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	 
		                    	onRightClick(null);	                
		                    }
				        })
				        .show();        
			} 
		} 
	};
	
	
	/**
	 * Set true by onPrepared and false when a replay rebuild begins; pauseToPlay checks it before
	 * restarting.
	 */
	private boolean b_surfaceDestroyed = false;
	// MediaPlayer

	private boolean mCompletion = false;
	/**
	 * Set on completion. It makes onPrepared skip resuming from the saved row, and makes
	 * pauseToPlay put the transition drawable back on the play button.
	 */
	boolean checkFinish = false;
	/**
	 * Only forwards the buffering percentage to updateUserMessage.
	 */
	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			updateUserMessage("Buffering " + percent + " %");
		}
	};

	/**
	 * Ignored after an error has set b_inkaCrash.
	 */
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			
			if(b_inkaCrash)
				return;

			// Zeroing position and duration keeps onResume from resuming. Labels and seek bar are
			// moved to the full duration, and the replay image and next button show that the video
			// has finished.
			stopPosTimer();
			mCurrentPosition = 0;
			mDuration = 0;
			playStatus = false;
			checkFinish = true;
			btnPlay.setBackground(getResources().getDrawable(R.drawable.replay));
			btnRight.setVisibility(View.VISIBLE);
			
			int TimeMin =  mMediaPlayer.getDuration() / 1000;
			String duration_time = doCnvtTimeString(TimeMin);
			
			mtvIndTimeRun.setText(duration_time);
			mtvTimeRun.setText(duration_time);
			mSeekBar.setProgress(mMediaPlayer.getDuration());
			// Once the video has ended, seek hold no longer applies, so the seek bar is enabled
			// again.
			if (mszSeekbarHold) {
				mSeekBar.setClickable(true);
				mSeekBar.setEnabled(true);
			}
			mCompletion = true;
			
			// 화면 Surface 제거
			mPlayerArea.removeAllViews(); 
			mSurfaceHoder.removeCallback(mSurfaceHolderCallback);
			doVisibeToolbarFix();
		}
	};

	/**
	 * Runs the block at once, because the player's listeners arrive on the main thread where it
	 * was created. b_inkaCrash is therefore already set when MediaPlayer calls onCompletion after
	 * this returns false.
	 */
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(final MediaPlayer mp, final int what,
				final int extra) {

			runOnUiThread(new Runnable() {
				public void run() {
					
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					
					Log.e("Ncg2MediaPlayer_TEST", "onError Listener Call " + what);
					Log.e("Ncg2MediaPlayer_TEST", "onError Listener Call extra" + extra);

					// From now on surfaceCreated and the completion listener return early. A
					// negative error code also stops the timer and any playback.
					b_inkaCrash = true;
					
					if (what < 0) {
						stopPosTimer();

						if (mMediaPlayer.isPlaying())
							mMediaPlayer.stop();
					} 
				}
			});
			return false;
		}
	};

	/**
	 * Fits the video to its own size and then to the screen, sets the seek bar max to the duration
	 * in milliseconds, seeks to mCurrentPosition (0 unless onPause saved more), then starts
	 * playback and the position timer.
	 */
	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

		public void onPrepared(MediaPlayer mp) {

			int videoWidth = mMediaPlayer.getVideoWidth();
			int videoHeight = mMediaPlayer.getVideoHeight();

			setVideoLayout(videoWidth, videoHeight);

			setFullScreen(true);
			mMediaPlayer.setScreenOnWhilePlaying(true);

			mSeekBar.setMax(mMediaPlayer.getDuration());
			
			int TimeMin =  mMediaPlayer.getDuration() / 1000;
			String duration_time = doCnvtTimeString(TimeMin);
			mtvIndTimeTotal.setText(duration_time);
			mtvIndTimeRun.setText("00:00");
			mtvTimeTotal.setText(" / " + duration_time);
			mtvTimeRun.setText("00:00");
			
			mSeekBar.setProgress(mCurrentPosition);
			mSeekBar.setSecondaryProgress(0);
			mMediaPlayer.seekTo(mCurrentPosition);
			
			// Marks the player as prepared for pauseToPlay. bThread lets mDrmBufferingHandler
			// close the loading dialog and lets the main seek bar sync the image pages.
			b_surfaceDestroyed = true;
			
			bThread = true;
			isProgress = true;

			mProgressDialog.dismiss();
			// When Main.bCheck_Lorralio is set and this is not a replay, playback starts at once.
			// Otherwise a saved row decides: playback resumes at the stored position unless that
			// position has reached the stored total.
			if(Main.bCheck_Lorralio && !checkFinish){
			    mMediaPlayer.start();
			}else{
				if (replay.countEntry_for_movie_replay_url(mszSubjCode+":"+szMainFileTmp) != 0){
					if(!checkFinish){
			 		Cursor cursor = replay.getEntry_for_movie_replay_url(mszSubjCode+":"+szMainFileTmp);
					
					String replay_time_num_str = cursor.getString(cursor.getColumnIndexOrThrow("movie_replay_time_num"));
					String replay_time_all_str = cursor.getString(cursor.getColumnIndexOrThrow("movie_replay_time_all"));
					cursor.close();
					int replay_time_num = Integer.parseInt(replay_time_num_str); 
					int replay_time_all = Integer.parseInt(replay_time_all_str);
						// Example: stored "250000" of "600000" starts playback and seeks to
						// 250000. Stored "600000" of "600000" plays from mCurrentPosition.
						if(replay_time_num >= replay_time_all){
							// 끝까지 본 경우 처음부터 재생
							mMediaPlayer.start(); 
						}else{
							// 마지막으로 본 위치부터 재생
							mMediaPlayer.start(); 
							mMediaPlayer.seekTo(replay_time_num);
						}
					}else{
						mMediaPlayer.start(); 
					}
					
				}else{
					mMediaPlayer.start(); 
				}
			}
			startPosTimer();
		}
	};

	/**
	 * Restarts the position timer that the drag stopped, and clears bChanged_Seekbar so flings
	 * work again.
	 */
	private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Log.d("Ncg2MediaPlayer_TEST", "[mSeekCompleteListener] onSeekComplete()");
			startPosTimer();
			bChanged_Seekbar = false;
		}
	};

	/**
	 * Each new surface attaches itself as the display, sets mContentPath as the data source and
	 * starts prepareAsync, which leads to onPrepared. Failures are only printed.
	 */
	private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				if(b_inkaCrash)
					return;
				
				mSurfaceHoder = holder;
				mMediaPlayer.setDisplay(mSurfaceHoder);
				mMediaPlayer.setDataSource(mContentPath);
				mMediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		public void surfaceDestroyed(SurfaceHolder holder) {

		}
	};

	/**
	 * onProgressChanged fires for timer updates as well as user drags. On layout 12, while bThread
	 * is set, each change moves the image popup to the page for the current position.
	 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			resetControllHideCount();
			
			if (EduContView_count == 12 && mMediaPlayer != null && bThread) {
				doSyncImage();
			}
		}

		// The timer is stopped only when seeking is allowed. Under seek hold it keeps moving the
		// thumb during the drag.
		public void onStartTrackingTouch(SeekBar seekBar) {
			 
			if (!mszSeekbarHold || mCompletion || bIsFinishedPage) {
				stopPosTimer();
			}
			bChanged_Seekbar = true;
		}

		// Under seek hold on an unfinished page, only backward seeks to already-watched positions
		// are applied, and only while playing. Example: at 120000 ms, releasing at 90000 seeks,
		// while releasing at 150000 is ignored and the next timer tick moves the thumb back.
		// Otherwise it seeks to the released position whether playing or paused.
		public void onStopTrackingTouch(SeekBar seekBar) {
			bChanged_Seekbar = true;

			int nSeekPos = seekBar.getProgress();
			
			Log.i("Ncg2MediaPlayer_TEST", "mszSeekbarHold is " + mszSeekbarHold);
			if (mszSeekbarHold && !mCompletion && !bIsFinishedPage) {

				bChanged_Seekbar = false;
				if (mMediaPlayer.isPlaying() && !mCompletion) {
					/* 정지 상태가 아닐때에만, 이미 본 위치로만 seek 가능. */
					mCurrentPosition = mMediaPlayer.getCurrentPosition();
					Log.i("Ncg2MediaPlayer_TEST", "mCurrentPosition is " + mCurrentPosition);
					Log.i("Ncg2MediaPlayer_TEST", "nSeekPos is " + nSeekPos);
					// bChanged_Seekbar stays true until onSeekComplete clears it; a rejected seek
					// clears it at once.
					if (mCurrentPosition >= nSeekPos) {
						bChanged_Seekbar = true;

						stopPosTimer();
						
						mMediaPlayer.seekTo(nSeekPos);
						resetControllHideCount();

					} else {
						Log.i("Ncg2MediaPlayer_TEST", "mszSeekbarHold is " + mszSeekbarHold);
					}
				}

			} else {

				if (mMediaPlayer.isPlaying()) {
					stopPosTimer();
					mMediaPlayer.seekTo(nSeekPos);
					resetControllHideCount();
				} else {
					stopPosTimer();
					mMediaPlayer.seekTo(nSeekPos);
					resetControllHideCount();
				}

			}
		}
	};

	private int m_player_cnt_hide_count = 10;
	private int m_player_count = 0;

	/**
	 * Every callback declines the event, so a GestureDetector built with it handles nothing by
	 * itself.
	 */
	protected GestureDetector.OnGestureListener mNullListener = new GestureDetector.OnGestureListener() {
		public boolean onDown(MotionEvent event) { return false;	}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }

		public void onLongPress(MotionEvent event) { }

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }

		public void onShowPress(MotionEvent event) { }

		public boolean onSingleTapUp(MotionEvent event) { return false; }
	};

	/**
	 * A single tap on ACTION_DOWN toggles the header and footer together with FLAG_FULLSCREEN; a
	 * double tap switches between the display size and the video size.
	 */
	protected GestureDetector.OnDoubleTapListener mDoubleTapListener = new GestureDetector.OnDoubleTapListener() {

		public boolean onSingleTapConfirmed(MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if (m_mplayerHeader.getVisibility() == View.GONE) {
					m_player_count = 0;
					m_mplayerHeader.setVisibility(View.VISIBLE);
					m_mplayerFooter.setVisibility(View.VISIBLE); 
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} else {
					m_mplayerHeader.setVisibility(View.GONE);
					m_mplayerFooter.setVisibility(View.GONE);
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
			
			return true;
		}

		public boolean onDoubleTap(MotionEvent event) {
			setFullScreen(!mIsFullscreen);
			return true;
		}

		public boolean onDoubleTapEvent(MotionEvent event) {
			return false;
		}
	};

	/**
	 * Every 200 ms, while playing, it copies the position to the seek bar, mnMesc and the time
	 * labels. Once the player is null or bThread is false it returns before scheduling again, so
	 * the loop stops.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(mMediaPlayer == null || !bThread)
				return;

			if (mMediaPlayer.isPlaying()) {
				int currentPos = mMediaPlayer.getCurrentPosition();
				mSeekBar.setProgress(currentPos);
				
				mnMesc = currentPos;
				int currentSecs = currentPos / 1000;
				String duration_time = doCnvtTimeString(currentSecs);
				mtvTimeRun.setText(duration_time);
				mtvIndTimeRun.setText(duration_time);
			}

			mHandler.sendEmptyMessageDelayed(0, 200);
		}
	};

	/**
	 * Once started it schedules itself every 200 ms; onDestroy removes its messages.
	 */
	Handler mBufferingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			mBufferingHandler.sendEmptyMessageDelayed(0, 200); // 200 msec
		}
	};

	private boolean isProgress;
	private int mnMesc = 0;
	public int drmHandler = 0;
	
	/**
	 * One-shot check: it closes the loading dialog only when bThread shows the player is prepared,
	 * and otherwise leaves that to onPrepared.
	 */
	Handler mDrmBufferingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (mProgressDialog != null && isProgress) {
				// 재생 준비가 끝났으면 로딩 창을 닫음
				if (mProgressDialog != null && isProgress && bThread) {
					mProgressDialog.dismiss();
					isProgress = false;
				}
			}
		}
	};

	/**
	 * One-shot flag: the next onProgressChanged of the popup seek bar seeks the video to the
	 * page's start.
	 */
	public boolean bImgFlingChk = false;
	boolean misChangable = true;

	/**
	 * Number of open 6-second windows after a page jump. While it is above 0, progress changes not
	 * made by dragging are forced back to mChangeProgress, so timer-driven syncing cannot move the
	 * page back.
	 */
	int mChangeableCount = 0;

	/**
	 * True while the user drags the popup seek bar.
	 */
	boolean misTouchSeekBar = false;

	/**
	 * Zero-based page chosen by the last drag or page turn.
	 */
	int mChangeProgress;

	/**
	 * Image Sync info
	 */
	private SeekBar.OnSeekBarChangeListener sbChangeListener_popup = new SeekBar.OnSeekBarChangeListener() {
		

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			// Cancels toolbar auto-hide, marks the drag, shows the page bubble and enlarges the
			// thumb 1.5 times (e.g. 40x40 becomes 60x60) while dragging.
			aHandler.removeMessages(0);
			misTouchSeekBar = true;
			bChanged_Seekbar = true;

			/* 페이지바 위치 표시 */
			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);

			Resources res = getResources(); 
			Bitmap bMap = ((BitmapDrawable) res.getDrawable(R.drawable.control_icon)).getBitmap();
			Bitmap bMapScaled = Bitmap.createScaledBitmap(bMap,
					(int) (1.5 * bMap.getWidth()),
					(int) (1.5 * bMap.getHeight()), true); 
			Drawable d = new BitmapDrawable(res, bMapScaled);

			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			seekBar.setThumb(d);
		

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			// The flipper moves only when the drag ends. bImgFlingChk lets the next progress
			// change seek the video to that page.
			mChangeProgress = seekBar.getProgress();
			bImgFlingChk = true;
			misTouchSeekBar = false;
			bChanged_Seekbar = false;

			mFlipper.setCurrentImageView(mChangeProgress);

			if (mSyncItems != null && mSyncItems.size() > 0) {
				// Each jump opens a 6-second window; mTimerHandler closes it.
				mChangeableCount++;
				mTimerHandler.sendEmptyMessageDelayed(2222, 6000);
			}

			/* 페이지바 위치 표시 */
			
			TextView tv = (TextView) findViewById(R.id.tv_seekbar_progress_info);
			// The bubble shows e.g. "4 / 12" and hides 2 s after the last drag, because any
			// earlier hide message is removed first.
			tv.setText((mChangeProgress + 1) + " / " + mnImgPageMax);
			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
			mSeekbarProgressHandler.removeMessages(SEEKBAR_FINISHED_MSG);
			mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_FINISHED_MSG, 2000);
			
			
			Resources res = getResources(); 
			Bitmap bMap = ((BitmapDrawable) res.getDrawable(R.drawable.control_icon)).getBitmap();
			// Puts the thumb back at the image's original size.
			Bitmap bMapScaled = Bitmap.createScaledBitmap(bMap,
					bMap.getWidth(),
					bMap.getHeight(), true); 
			Drawable d = new BitmapDrawable(res, bMapScaled);

			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			seekBar.setThumb(d);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// A pending jump clears its flag, opens another 6-second window and seeks the video to
			// the page's start.
			if (bImgFlingChk && mSyncItems != null && mSyncItems.size() > 0) {
				bImgFlingChk = false;
				mChangeableCount++;

				int nSyncTime = getEduPlanSync(mSyncItems, mChangeProgress);
				// Cleared so the main seek bar stops syncing pages during the jump; doSyncMovie
				// sets it again on its non-completed path.
				bThread = false;
				doSyncMovie(nSyncTime);

				mnImgPageNow = mChangeProgress + 1;
				mtvTimeRun_popup.setText("" + mnImgPageNow);
				
				TextView tv = (TextView) findViewById(R.id.tv_seekbar_progress_info);
				tv.setText(mnImgPageNow + " / " + mnImgPageMax);
				mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);

				mTimerHandler.sendEmptyMessageDelayed(2222, 6000);
			}

			// With no window open, the page follows the bar. The flipper is moved here only for
			// changes made by code, because user drags move it in onStopTrackingTouch.
			if (mChangeableCount <= 0) {
				mChangeableCount = 0;
				mnImgPageNow = progress + 1;
				if(!fromUser)
					mFlipper.setCurrentImageView(seekBar.getProgress());
				
				mtvTimeRun_popup.setText("" + mnImgPageNow);
				
				TextView tv = (TextView) findViewById(R.id.tv_seekbar_progress_info);
				tv.setText(mnImgPageNow + " / " + mnImgPageMax);
				mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG); 
			} else {
				// Inside a window, progress is forced back to mChangeProgress. Setting the same
				// value again does not call this listener again.
				if (!misTouchSeekBar) {
					seekBar.setProgress(mChangeProgress);

					mnImgPageNow = mChangeProgress + 1;
					mtvTimeRun_popup.setText("" + mnImgPageNow);
					
					TextView tv = (TextView) findViewById(R.id.tv_seekbar_progress_info);
					tv.setText(mnImgPageNow + " / " + mnImgPageMax);
					mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG); 
				}
			}
		}
	};

	/**
	 * Each 2222 message closes one window. Example: two increments give a count of 2, which
	 * returns to 0 once both 6-second messages have arrived.
	 */
	final Handler mTimerHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2222) {
				mChangeableCount--;
			}
		}
	};

	// Popup Video Image set
	final int SEEKBAR_PROGRESS_MSG = 2223;
	final int SEEKBAR_FINISHED_MSG = 2224;
	/**
	 * Places the page bubble above the popup seek bar's thumb; FINISHED hides it.
	 */
	final Handler mSeekbarProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEEKBAR_PROGRESS_MSG: {
				int nMax = 0;
				int nProgress = 0;
				int nWidth = 0;
				// Example: a bar 770 px wide, max 11 and progress 4 gives nWidth 700 and nAddLeft
				// 700*4/11 = 254. With the bar at x=100, lp.x = 254 + 100 + 38 - 47 = 345, and y
				// sits 46 px above the bar.
				int nOffSet = 70;
				nWidth = mSeekBar_popup.getWidth() - nOffSet;
				
				nMax = mSeekBar_popup.getMax();
				nProgress = mSeekBar_popup.getProgress();
				// Create Top
				int[] nLocation = { -1, -1 };
				mSeekBar_popup.getLocationInWindow(nLocation);
				// 아직 배치되지 않았으면 잠시 후 다시 시도
				if(nLocation[0] <= 0){
					// An x location of 0 or less means the bar is not laid out yet, so the handler
					// tries again every 100 ms.
					mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_PROGRESS_MSG, 100);
					return;
				}
				
				int nAddLeft = 0;
				// With max 0, as for a single page, the bubble stays at the bar's start and no
				// division by zero occurs.
				if (nMax > 0)
					nAddLeft = nWidth * nProgress / nMax;
				TextView tv = (TextView) findViewById(R.id.tv_seekbar_progress_info);
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
				// The cast requires the bubble to sit in an AbsoluteLayout.
				lp.x = nAddLeft + nLocation[0] + 38 - 47;
				lp.y = nLocation[1] - 46;
				tv.setLayoutParams(lp);
				break;
			}
			case SEEKBAR_FINISHED_MSG:
				findViewById(R.id.tv_seekbar_progress_info).setVisibility(View.GONE);

				break;

			}

		}
	};

	/**
	 * Shows a dialog with an elapsed-seconds counter, runs doLoadEduPlan on the worker thread,
	 * then calls doViewImage and cleans up on the UI thread.
	 */
	protected class DoProgressResDown extends AsyncTask<Void, Void, Void> {
		protected ProgressDialog progressDialog;
		protected int connectTime = 0;

		// 1초마다 경과 시간을 로딩 문구에 표시
		protected Handler progressHandler = new Handler() {
			// The tick already queued still arrives after onPostExecute; it finds progressDialog
			// null, resets connectTime and stops.
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog == null) {
					connectTime = 0;
					return;
				}
				connectTime++;
				progressDialog.setMessage(mszMsgLoading + " (경과시간 : " + connectTime + " 초)");
				progressHandler.sendEmptyMessageDelayed(0, 1000);
			}
		};

		/**
		 * The first elapsed-second tick comes 1 s after the dialog appears.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Ncg2MediaPlayerActivity.this);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(mszMsgLoading);
			progressDialog.show();
			if (progressHandler != null)
				progressHandler.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			progressDialog.dismiss();
		}

		/**
		 * Runs off the UI thread, so doLoadEduPlan must not touch views.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			doLoadEduPlan();
			return null;
		}

		/**
		 * doViewImage fills the popup before this task's dialog closes. It also closes the
		 * activity's own loading dialog if one is open.
		 */
		@Override
		protected void onPostExecute(Void result) {
			doViewImage();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (progressHandler != null) {
				progressHandler.removeCallbacks(null);
				progressHandler = null;
			}
		}
	}
}
