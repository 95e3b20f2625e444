/*
 * Plays the video named by the 'path' extra in a SurfaceView and reports viewing progress to
 * WebPageView or StudyHome through updateMovieTime and to a server. onResume builds the
 * MediaPlayer and a SurfaceView, surfaceCreated sets the data source and prepares asynchronously,
 * and onPrepared sizes the view, seeks, starts playback and the 200 ms UI poll, the 500 ms
 * position timer and the 30 s progress upload. Progress is kept in static fields (szPlayTime in
 * seconds, szPercent) that the seek bar, Back key, upload task and completion dialog update and
 * onDestroy clears; a local table keyed by subject code and path keeps the furthest position for
 * replay. In mode 12 a popup shows lesson-plan JPEG pages loaded in the background, and per-page
 * second marks link page changes to seeks and playback time to pages. onPause stops the player, so
 * onResume rebuilds it through mediaPlayer_start and onPrepared resumes from the saved position.
 */
package com.lorralio.kspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.common.FileUtils;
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

/**
 * Extends LorralioActivity, from which it inherits EduContView_count (the mode value),
 * mszSeekbarHold, b_inkaCrash, the loading and dialog strings and the navigation flags it sets
 * before finishing.
 */
public class MovieViewUpdateMovieTimeNcg2 extends LorralioActivity {

	/**
	 * Single player instance that all listeners read instead of their mp argument;
	 * media_player_release nulls it and mediaPlayer_start replaces it.
	 */
	private MediaPlayer mMediaPlayer = null;

    /**
     * Parsed from the path extra; close_replay uses it in the replay row key.
     */
    Uri uri;
    private String mContentPath;
    /**
     * Position in ms that onPause saves unless the video finished, and that the completion
     * listener zeroes; onPrepared seeks to it, so a value above 0 means resume, and close_replay
     * stores it.
     */
    private int mCurrentPosition;
    /**
     * Duration in ms saved with mCurrentPosition; close_replay compares the two to set the
     * completed flag.
     */
    private int mDuration;
    private String mStrMsg;

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHoder;
	private FrameLayout mPlayerArea;

	ProgressDialog mProgressDialog;

	private Timer mTimeCheckTimer;
	private TimerTask mTimeCheckTimerTask;

	private boolean mIsFullscreen;
	private TextView mtvTimeTotal;
	private TextView mtvTimeRun;

	ViewGroup m_mplayerHeader;
	ViewGroup m_mplayerFooter;
	private GestureDetector mGestureDetector;

	final String mszContUriDir = "docs";
	String mszMainFile = "";
	String mszSubFile = "";
	/**
	 * Name of the folder the page archive is unzipped into; doLoadEduPlan sets it and
	 * viewEduPlanImage builds full image paths from it.
	 */
	String mszEduPlanUnzip = "";
	/**
	 * File names of the popup pages, relative to the unzip folder.
	 */
	private List<String> msaFileList;

	private ArrayList<JSONObject> mJsonSyncList = null;

	ImageButton btnPlay;

	float xStart;
	float xEnd;

	int mnVideoDur = 0;
	/**
	 * Gate for the 200 ms poll in mHandler and for page sync from the main seek bar; false while a
	 * rebuild is preparing, true from onPrepared, a play toggle or a sync seek.
	 */
	boolean bThread = false;

	String mszSubjCode = "";

	/**
	 * Page count and current page, both 1-based; mSeekBar_popup uses the 0-based index, so page 3
	 * is progress 2.
	 */
	private int mnImgPageMax = 1;
	private int mnImgPageNow = 1;

	/**
	 * True while mProgressDialog should be showing; mDrmBufferingHandler dismisses the dialog only
	 * when this and bThread are both true.
	 */
	private boolean isProgress = false;
	public static int mnObjNo = 1;
	public static int mnPageNo = 1;
	PowerManager.WakeLock wakeLock = null;
	PowerManager powerManager = null;
	private int mnMesc = 0;

	Context mMainContext;

 /**
  * Cleared by close_replay, so onDestroy does not write the replay row again after a left or right
  * click already did.
  */
 boolean close_bool = true;


	LinearLayout rightMenu;
	FrameLayout top;
	FrameLayout arrow;
	FrameLayout bottom;

	FrameLayout popSubView;

	FrameLayout arrow_popup;
	FrameLayout bottom_popup;

	FrameLayout indicator;
	FrameLayout indicatorClosed;

	boolean bShow_Popup = false;

	/**
	 * Replay-position database adapter; doReplaySetting reopens it on every setup and close_replay
	 * closes it.
	 */
	Moviefile_replayl_DBAdapter replay;
	/**
	 * Main instance whose bCheck_Lorralio decides whether onPrepared starts playback and whether
	 * close_replay writes anything.
	 */
	Main main;

	private boolean bResume = false;
	
	/**
	 * The sentinel 9999 matches no real 0-based page, so the first viewEduPlanImage call always
	 * builds the flipper; after that it holds the page index last shown.
	 */
	int Save_Current_Page = 9999;
	
	/**
	 * True while the user drags either seek bar; the fling detector ignores flings while it is set
	 * so a drag is not read as a page swipe, and onSeekComplete clears it.
	 */
	boolean bChanged_Seekbar = false;
	
	/**
	 * Static progress state filled from the intent extras in getExtraParameter. Static fields
	 * outlive an activity instance, which is why onDestroy resets szPlayTime, szPercent and
	 * isCompletedMovie.
	 */
	private static String szIscompleted = "";
	private static int szPlayTime = 0;
	private static boolean isCompletedMovie = false;
	private static boolean isError = false;
	private static String szType = "WebPageView";
	private static String szHistorySeq = "";
	private static String szTstep = "";
	private static boolean szSeeMsg = false;
	private static String szSubj = "";
	private static int szPercent = 0;
	/**
	 * Start offset in seconds from the msec extra; onKeyDown uses it as the reported time when the
	 * current position is earlier.
	 */
	private static int szInterval = 0;
	private static String szPlayHold = "";
	/**
	 * Per-page sync marks in whole seconds, one string per page starting at page index 0;
	 * doSyncImage and getEduPlanSync read them.
	 */
	private ArrayList<String> mSyncItems;
	/**
	 * b_surfaceDestroyed is set true in onPrepared and false whenever the player is reset for a
	 * rebuild; mCompletion is true from the completion listener until a replay or sync seek
	 * rebuilds the player.
	 */
	private boolean b_surfaceDestroyed = false,mCompletion = false;

	MyViewFlipper mFlipper;
	/**
	 * 0-based popup page chosen last by a drag or swipe; the popup listener holds the seek bar on
	 * it while a sync move is recent.
	 */
	int mChangeProgress;
	

	
	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        	// percent is how much of the stream has buffered; it only reaches mStrMsg.
        	updateUserMessage("Buffering " + percent + " %");
        }
    };
    
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        // Does nothing once the error listener has set b_inkaCrash. Otherwise it zeroes the saved
        // position, shows the full duration, marks the video 100 % complete and opens the
        // completion dialog.
        public void onCompletion(MediaPlayer mp) {
        	
        	if(!b_inkaCrash){
        		stopPosTimer();
        		
                // Zeroed so onResume takes its mCurrentPosition == 0 branch and does not rebuild a
                // finished video, and close_replay then sees 0 >= 0 and writes completed = 1.
                mCurrentPosition = 0;
                mDuration = 0;
                
                btnPlay.setBackgroundResource(R.drawable.play);
                
                // Whole seconds for the label: 600000 ms gives 600, shown as 10:00.
                int duration = mMediaPlayer.getDuration()/1000;
                String durationtime = doCnvtTimeString(duration);
                mtvTimeRun.setText(durationtime);
                // The seek bar max is the duration in ms, so this puts the thumb at the end.
                mSeekBar.setProgress(mMediaPlayer.getDuration());
                
            	if(mszSeekbarHold){//시크바 사용제한일경유..
            			mSeekBar.setClickable(true);
            			mSeekBar.setEnabled(true);
            	}
                
            	
            	if(isError){
            		isError = false;
            		if(szType.equals("WebPageView")){
            			WebPageView  webpage = new WebPageView();
            			webpage.updateMovieTime(0,0,0);
            		}else if(szType.equals("StudyHome")){
		            	StudyHome studyhome = new StudyHome();
		            	studyhome.updateMovieTime(0,0,0);
            		}
                	finish();
            	}
                    
            	// onKeyDown reads isCompletedMovie: with it set, Back reports the full duration
            	// and 100 instead of szPlayTime and szPercent.
            	szPercent = 100;
            	isCompletedMovie = true;
            	
            	doMSg();
            	
            	// The wake lock taken in onPlayClick is dropped now that nothing is playing.
            	if(wakeLock != null){
					wakeLock.release();
					wakeLock = null;
				}
            	
                // Removing the views destroys the SurfaceView, and dropping the callback keeps a
                // later surfaceCreated from preparing the finished video again; a replay goes
                // through onPlayClick or doSyncMovie, which rebuild both.
                mCompletion = true;
            	mPlayerArea.removeAllViews();
            	mSurfaceHoder.removeCallback(mSurfaceHolderCallback);
        	}
        }
    };   

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, final int what, int extra) {
			// The player was created on the UI thread, so its callbacks arrive there and
			// runOnUiThread runs this Runnable at once; b_inkaCrash is therefore set before return
			// false makes MediaPlayer call the completion listener, which then skips all its work.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mProgressDialog != null){
						mProgressDialog.dismiss();
					}

					Log.e("Ncg2MediaPlayer_TEST", "onError Listener Call "+what );
					
						b_inkaCrash = true;
    						// Negative what codes also stop the position timer and playback; for
    						// other codes only b_inkaCrash changes, which still blocks later
    						// surface preparation and completion handling.
    						if(what < 0){
    							   stopPosTimer();
    						        if(mMediaPlayer.isPlaying()){
    								   mMediaPlayer.stop();
    							   }
    							
    			               }
	                   }
				});
            return false;
        }
    };
   
    
    
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // This first setVideoLayout call fits the view to the video's own size, a ratio near
            // 1.0; setFullScreen then refits it to the screen.
            int videoWidth = mMediaPlayer.getVideoWidth();
            int videoHeight = mMediaPlayer.getVideoHeight();
            setVideoLayout(videoWidth, videoHeight);
            
            setFullScreen(true);
            mMediaPlayer.setScreenOnWhilePlaying(true);


            // The seek bar works in milliseconds, so its max is the full duration and every
            // setProgress call passes a player position directly.
            mSeekBar.setMax(mMediaPlayer.getDuration());
            int duration = mMediaPlayer.getDuration()/1000;
            String durationtime = doCnvtTimeString(duration);
            
            mtvTimeTotal.setText(durationtime);
            mtvTimeRun.setText("00:00");
            
            mSeekBar.setProgress(mCurrentPosition);
            mSeekBar.setSecondaryProgress(0);
            // Seeks to the saved resume point, 0 on a first start.
            mMediaPlayer.seekTo(mCurrentPosition);
 
            
            // Marks the player as prepared and lets mHandler's poll and the main seek bar's page
            // sync run.
            b_surfaceDestroyed = true;
            bThread = true;
            isProgress = true;
            mProgressDialog.dismiss();
            
            
         Log.e("LorralioActivity", "main.bCheck_Lorralio "+main.bCheck_Lorralio );        
         // Playback, the 200 ms UI poll and the 30 s progress upload start here only when
         // main.bCheck_Lorralio is false. Otherwise the player stays prepared and paused until
         // onPlayClick.
         if(!main.bCheck_Lorralio)
         {
        	 String msec = "";
        	 Bundle extras = getIntent().getExtras();
        	 msec = extras == null ? "" : extras.getString("msec");
 		    // msec is a start offset in seconds, e.g. "30" seeks to 30000 ms. An empty value, or a
 		    // tstep of "100", or a resume position keeps the earlier seekTo(mCurrentPosition).
 		    if(msec == null || msec.equals("")||szTstep.equals("100")||mCurrentPosition > 0){
 		    	mMediaPlayer.start();
 		    }else{
 		    	mMediaPlayer.seekTo(Integer.parseInt(msec) * 1000);
 		    	mMediaPlayer.start();
 		    }
            // These two loops are started only here: mHandler re-posts every 200 ms while bThread
            // holds, and mMediaPlayerHandler every 30 s while playing.
            mHandler.sendEmptyMessageDelayed(0, 200);
            mMediaPlayerHandler.sendEmptyMessageDelayed(0,  30000);
         }
           
            
            // Runs even when playback is held back, so the time label follows a later start from
            // onPlayClick.
            startPosTimer();
        }
    };
    
    /**
     * Every seek stops the position timer first, so it is restarted once the player reports the
     * new position, and the drag flag is cleared to allow flings again.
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
     * SurfaceView에 Callback 선언
     */
    private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback()
    {
        // Only surfaceCreated does work: it binds the new surface and starts asynchronous
        // preparation, which ends in onPrepared.
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
        }

        public void surfaceDestroyed(SurfaceHolder holder)
        {
        }

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			
	        try
	        {
	        	// After b_inkaCrash is set no new preparation starts. A failing setDataSource or
	        	// prepareAsync is only printed, so onPrepared does not run and the loading dialog
	        	// stays up unless cancelled.
	        	if(!b_inkaCrash)
	        	{
		            mSurfaceHoder = holder;
		            mMediaPlayer.setDisplay(mSurfaceHoder);
		            mMediaPlayer.setDataSource(mContentPath);
		            mMediaPlayer.prepareAsync();
	        	}
 
	        }
	        catch (IllegalArgumentException e)
	        {
	            e.printStackTrace();
	        }
	        catch (IllegalStateException e)
	        {
	            e.printStackTrace();
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();
	        }
		}
    };
    
    
	/**
	 * Main playback seek bar, in milliseconds.
	 */
	private SeekBar mSeekBar;
	
    /**
     * SeekBar 터치 처리
     */
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        
		  // Fires for user drags and for the setProgress calls from mHandler and the position
		  // timer, so in mode 12 the popup page follows playback; before onPrepared sets bThread
		  // it returns without syncing.
		  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		  {
              
              resetControllHideCount();
              
              if(EduContView_count == 12){
            	  if(mMediaPlayer != null){
            		  if(!bThread)
            		  {
            			  return;
            		  }else{
            			  doSyncImage();
            		  }
            	  }
              }
        }

		public void onStartTrackingTouch(SeekBar seekBar) {
			// With seeking held and the video unfinished the position timer keeps running, so the
			// thumb keeps being moved back to the playing position while the user drags.
			if(!mszSeekbarHold || mCompletion){
				stopPosTimer();
			}
			bChanged_Seekbar = true;
		}
        
		public void onStopTrackingTouch(SeekBar seekBar) {
				
				bChanged_Seekbar = true;
				int nSeekPos = seekBar.getProgress();
				Log.i("Ncg2MediaPlayer_TEST", "mszSeekbarHold is "+mszSeekbarHold);
				
				// Under mszSeekbarHold only backward seeks are accepted: playing at 60000 ms, a
				// drop at 45000 seeks and a drop at 90000 is ignored.
				if(mszSeekbarHold && !mCompletion){
					
					if(mMediaPlayer.isPlaying()&& !mCompletion)
					{
						mCurrentPosition = mMediaPlayer.getCurrentPosition(); 
						Log.i("Ncg2MediaPlayer_TEST", "mCurrentPosition is "+mCurrentPosition);
						Log.i("Ncg2MediaPlayer_TEST", "nSeekPos is "+nSeekPos);
						
						
						if(mCurrentPosition >= nSeekPos){	
							stopPosTimer();
							mMediaPlayer.seekTo(nSeekPos);			            
				            resetControllHideCount();
				        
						}else{
							Log.i("Ncg2MediaPlayer_TEST", "mszSeekbarHold is "+mszSeekbarHold);
						}
						
					}
					
					
				}else{	
					// Without the hold any drop seeks, but only while the player is running.
					if(mMediaPlayer.isPlaying()){
							stopPosTimer();
			            	mMediaPlayer.seekTo(nSeekPos);			            
			            	resetControllHideCount();
						}
				}
					// With playHold Y and the lesson not completed, szPlayTime is raised to the
					// reported position before the seek when that position is past the drop point.
					// Example: 120500 ms of 600000 ms with a drop at 60000 gives szPlayTime 120
					// unless it is already higher, szPercent round(20.08) = 20, then doSyncMovie
					// seeks to 60000.
					if(szPlayHold.equals("Y"))
					{
						if(szIscompleted.equals("N")||szIscompleted.equals("")){
		                   
		                int currentime = mMediaPlayer.getCurrentPosition();
		                int step = seekBar.getProgress();
		                int allTime = mMediaPlayer.getDuration();
		                
		                if(currentime > step)
		                {
		                	float sec = (float) (currentime/1000);
		                	if(Math.round(sec) >= szPlayTime)
		                	{
		                	szPlayTime =  Math.round(sec);
		                    szPercent = (int) Math.round((double)currentime/(double)allTime*100.0d);
		                	}
		                	doSyncMovie(step);
		                }
						}
			
					}else{
						
						// doSyncMovie seeks with pause, seekTo and start, or rebuilds the player
						// when the video has ended; under the hold it runs only for a backward
						// drop on a playing player.
						int step = seekBar.getProgress();
						if(!mszSeekbarHold || mCompletion || (mMediaPlayer.isPlaying() && mCurrentPosition >= step)){
							doSyncMovie(step);
						}
					}
		}
	};

	public MovieViewUpdateMovieTimeNcg2() {
	}

	/*
	 * 업데이트 정보 표시 함수
	 */
	private void updatePlayingTime(final int currentMSec) {
		// Called from the Timer thread every 500 ms, so all view work is posted to the UI thread.
		// The label uses a fresh getCurrentPosition: 3725000 ms is 3725 s, 1 h 2 min 5 s, shown as
		// 01:02:05, while 125000 ms shows 02:05.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mSeekBar.setProgress(currentMSec);
				// Any Throwable is caught and printed, so a failed tick leaves the labels as they
				// were.
				try {
					// 시작..
					TextView tv = (TextView) findViewById(R.id.currentTime);
					if (tv != null) {
						int nTime = mMediaPlayer.getCurrentPosition()
								/ 1000;
						int nHour = nTime / (60 * 60);
						nTime -= nHour * (60 * 60);
						int nMin = nTime / 60;
						nTime -= nMin * 60;
						int nSec = nTime;
						String strTime = String.format("%02d:%02d", nMin, nSec);
						strTime = (nHour > 0) ? String.format("%02d:%02d:%02d",
								nHour, nMin, nSec) : strTime;
						tv.setText(strTime);
					}
					// 끝..
					tv = (TextView) findViewById(R.id.totalTime);
					if (tv != null) {
						int nTime = mMediaPlayer.getDuration() / 1000 - mMediaPlayer
								.getCurrentPosition() / 1000;
						int nHour = nTime / (60 * 60);
						nTime -= nHour * (60 * 60);
						int nMin = nTime / 60;
						nTime -= nMin * 60;
						int nSec = nTime;
						String.format("%02d:%02d:%02d", nHour, nMin, nSec);
					}
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}
		});
	}
	
	private void updateUserMessage(final String msg) {
        mStrMsg = msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run(){
            }
        });
    }


	@Override
	protected void onPause() {
		super.onPause();
		
		// The position is saved before stopping because a stopped MediaPlayer must be reset and
		// prepared again; onResume sees mCurrentPosition > 0, rebuilds, and onPrepared seeks back
		// here. After completion the saved values stay 0.
		if(mMediaPlayer != null){	
			if(!mCompletion){
				mCurrentPosition =  mMediaPlayer.getCurrentPosition();
				mDuration = mMediaPlayer.getDuration();
			}
		}

		stopPosTimer();
        if(mMediaPlayer!=  null){
		       if(mMediaPlayer.isPlaying()){
				   mMediaPlayer.stop();
				   Log.i("Ncg2MediaPlayer_TEST", "onPause Call "+mCurrentPosition + " reset Call is Playing");
			   }else{
				   Log.i("Ncg2MediaPlayer_TEST", "onPause Call "+mCurrentPosition + " reset Call is not Playing ");
			   }
        }

	}
	/**
	 * Tears down in the order stop, reset, release and nulls the field; the agent calls then clear
	 * the local web server's playback URLs and all temporary licenses. It can run twice, before
	 * finish() and again from onDestroy, and the null check makes the second pass skip the player.
	 */
	private void media_player_release(){
		if(mMediaPlayer != null){
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer=  null;
	 }
		
      Ncg2SdkFactory.getNcgAgentInstance().getLocalWebServer().clearPlaybackUrls();
 	  DemoLibrary.getNcgAgent().removeAllTemporaryLicense();	
		
		
	}

	/**
	 * 동영상을 재생 준비하고 실제 재생시작은 mPreparedListener OnPreparedListener 리스너 객체의
	 * onPrepared 메소드가 호출될 때함 준비된 동영상을 시작하고 SurfaceView를 보이게 함
	 */
	@Override
	protected void onResume() {
		
		// Null on the first resume after onCreate: the listeners are attached and a new
		// SurfaceView is added, and preparation waits for its surfaceCreated.
		if(mMediaPlayer == null){
			
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
	        mMediaPlayer.setOnCompletionListener(mCompletionListener);
	        mMediaPlayer.setOnErrorListener(mErrorListener);
	        mMediaPlayer.setOnPreparedListener(mPreparedListener);
	        mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		
			/**
	         * 동영상을 보여줄 SurfaceView 생성 및 설정
	         */
	        mPlayerArea = (FrameLayout)findViewById(R.id.frm_player_area);
	        RelativeLayout relativeLayout = new RelativeLayout(this);
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
	        
	        relativeLayout.setLayoutParams(params);
	        
	        mPlayerArea.removeAllViews();
	        mPlayerArea.addView(relativeLayout,0);
	        
	        mSurfaceView = new SurfaceView(this);
	        relativeLayout.addView(mSurfaceView);
	        mSurfaceHoder = mSurfaceView.getHolder(); //미디어 플레이어가 관리하는 서피스 리퀘스트 스파이스 홀더
	        mSurfaceHoder.addCallback(mSurfaceHolderCallback);
	        mSurfaceHoder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        mSurfaceHoder.setKeepScreenOn(true);
	        
	        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		
		
		// When b_chapterListPopup is set, the player is released and the activity finishes instead
		// of resuming; both flags are then cleared.
		if(b_chapterListPopup){
			
			if(b_chapterListPopup){
				Log.e("Ncg2MediaPlayer_TEST", "b_chapterListPopup "+b_chapterListPopup);
				bOnHome_click = true;
				stopPosTimer();
				media_player_release();
				finish();
			}
			b_chapterListPopup = false;
			b_onHomeInka = false;

			
			mSurfaceHoder.removeCallback(mSurfaceHolderCallback);
		}else{
			

			// Position 0 is either a first start, whose preparation is already pending on the new
			// surface, or a finished video, whose callback is removed so the surface cannot
			// prepare it again.
			if(mCurrentPosition == 0){
				if(mCompletion){
					mSurfaceHoder.removeCallback(mSurfaceHolderCallback);
				}
				
			}else if(mCurrentPosition > 0){
				
				mProgressDialog = ProgressDialog.show(MovieViewUpdateMovieTimeNcg2.this, null, mszMsgLoading);
				mProgressDialog.setCancelable(true);
				
				bThread = false;
				isProgress = true;
				mDrmBufferingHandler.sendEmptyMessageDelayed(0, 200);
				
				if(mMediaPlayer.isPlaying()){				
					mMediaPlayer.stop();
				}
				
				mMediaPlayer.reset();
				b_surfaceDestroyed = false;
				Log.i("Ncg2MediaPlayer_TEST", "mSurfaceHolderCallback  removeCallback");
				mSurfaceHoder.removeCallback(mSurfaceHolderCallback);
				mediaPlayer_start();
				
				
				
			}else if(mCurrentPosition < 0){
				if(mCompletion){
					mSurfaceHoder.removeCallback(mSurfaceHolderCallback);
				}
			}
		
			
			
		}
		
		super.onResume();

	}

	/**
	 * SurfaceView의 중앙에 동영상을 보여줄 수 있도록 크기 설정
	 */
	private void setVideoLayout(int contentWidth, int contentHeight)
	{
        int videoW = mMediaPlayer.getVideoWidth();
        int videoH = mMediaPlayer.getVideoHeight();

        // Sizes of 0 come from audio-only or not-yet-known video; without this return the first
        // growth loop would not end, since 0 times any ratio stays below the area width.
        if(videoW == 0 || videoH == 0){
        	return;
        }
        
        Log.d("Ncg2MediaPlayer_TEST", String.format("setVideoLayout videoW=%d videoH=%d",videoW,videoH));

        // Finds the scale in 0.01 steps: grow until the video is at least as wide and as tall as
        // the area, then shrink until it fits both, keeping the aspect ratio. Example: 640x360
        // into 1280x800 grows to about 2.23 for the height, shrinks back to about 2.0, roughly
        // 1280x720.
        int Hole_Width = 0;
        int Hole_Height = 0;
        
        float FitRatio = 1.0f;
        
        while((int)(videoW*FitRatio) < contentWidth ){
        	FitRatio += 0.01f;
        }
        
        while((int)(videoH*FitRatio) < contentHeight ){
        	FitRatio += 0.01f;
        }
        
        while((int)(videoW*FitRatio) > contentWidth ){
        	FitRatio -= 0.01f;
        }
        
        while((int)(videoH*FitRatio) > contentHeight ){
        	FitRatio -= 0.01f;
        }
		
		Log.d("Ncg2MediaPlayer_TEST", String.format("setVideoLayout AreaW=%d AreaH=%d",contentWidth,contentHeight));
        Hole_Width = (int) (videoW * FitRatio);
        Hole_Height = (int) (videoH * FitRatio );

		Log.d("Ncg2MediaPlayer_TEST", String.format("setVideoLayout AreaW=%d AreaH=%d",Hole_Width,Hole_Height));
		
		// CENTER_IN_PARENT inside the full-size RelativeLayout centres the scaled surface, leaving
		// bars on the side that does not fill; setFixedSize makes the surface buffer match the
		// view.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mSurfaceView.getLayoutParams(); 
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		lp.width = Hole_Width; 
		lp.height = Hole_Height; 
		mSurfaceView.setLayoutParams(lp);
		mSurfaceView.setVisibility(View.VISIBLE);
		mSurfaceHoder.setFixedSize(Hole_Width, Hole_Height);

		
	}
	
	/**
	 * UI poll every 200 ms: moves the seek bar and elapsed label while playing and keeps
	 * re-posting while paused. It stops once the player is null or bThread is false, until
	 * onPrepared posts it again. Example: 65432 ms becomes 65 s, shown as 01:05.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {


			if (mMediaPlayer == null || !bThread)
				return;

			if (mMediaPlayer.isPlaying()) {

				int progress = mMediaPlayer.getCurrentPosition();
				mSeekBar.setProgress(progress);
				
				mnMesc = progress;
				float sec = (float) (progress / 1000);
				String durationtime = doCnvtTimeString((int) sec);
				mtvTimeRun.setText(durationtime);

			}

			mHandler.sendEmptyMessageDelayed(0, 200);
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The no-title feature must be requested before setContentView, or the window rejects it.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.movieviewupdatemovietimencg2);
    	mMainContext = this;
    	
		// Views are bound here, before any player callback touches mSeekBar, btnPlay or the
		// labels; onResume builds the player afterwards.
		doReplaySetting();
		doUISetting();
		doGestureSetting();
		getExtraParameter();
		
    	// The loading dialog stays up until onPrepared dismisses it.
    	if (mProgressDialog ==  null)
		{
    		
    		mProgressDialog = ProgressDialog.show(MovieViewUpdateMovieTimeNcg2.this, null, mszMsgLoading);
    		mProgressDialog.setCancelable(true);
    		
    		isProgress = true;
		}
    	mDrmBufferingHandler.sendEmptyMessageDelayed(0, 200);
        
        Intent intent = getIntent();
        
        // path and userID are required; a missing or empty value throws before onResume builds the
        // player. userID is only checked here.
        mContentPath = intent.getStringExtra("path");
        uri =  Uri.parse(mContentPath);
        
  	  
        if (mContentPath == null || mContentPath.length() == 0)
        {
            throw new RuntimeException("'path' param must be provided.");
        }
        
        String userID = intent.getStringExtra("userID");
        if (userID == null || userID.length() == 0)
        {
            throw new RuntimeException("'userID' param must be provided.");
        }
               

        mPlayerArea = (FrameLayout)findViewById(R.id.frm_player_area);

    }
    
    
    /**
     * Refits the surface: the screen-size fit always runs, then the fullscreen flag chooses the
     * screen or the video's own size as the final area.
     */
    private void setFullScreen(boolean fullscreen){
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        
         int ScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
         int ScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

        Resources.getSystem().getConfiguration();
        
        mIsFullscreen = fullscreen;
        setVideoLayout(ScreenWidth, ScreenHeight);
        
         if(mIsFullscreen) {
         setVideoLayout(ScreenWidth, ScreenHeight);
         } else {
         setVideoLayout(videoWidth, videoHeight);
         }
         }
    
    
    
    
	/**
	 * onDestroy() 현재 Activity가 파괴되기 전에 호출
	 */
	@Override
	protected void onDestroy() {
		// close_replay runs here only if a left or right click has not already written the replay
		// row; the timer, wake lock, player and handlers are then cleaned up, and the static
		// progress values cleared so the next launch starts at 0.
		if(close_bool){
			close_replay();
		}
		
		
		stopPosTimer();
		if(wakeLock != null){
			wakeLock.release();
			wakeLock = null;
		}
		
		media_player_release();
		b_chapterListPopup = false;
		if(mBufferingHandler != null){
			mBufferingHandler.removeCallbacksAndMessages(null);
		}
		
		if(mDrmBufferingHandler != null){
			mDrmBufferingHandler.removeCallbacksAndMessages(null);
		}
		

		szPlayTime = 0;
		szPercent = 0;
		isCompletedMovie = false;
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(int KeyCode, KeyEvent event)
    {   
		if(KeyCode == KeyEvent.KEYCODE_BACK){
			
			// Back reports progress before closing: szPlayTime and szPercent are seeded from the
			// current position if nothing was reported, set to the msec offset if that lies ahead,
			// then raised to the current position if that is further. Example: 90000 ms of 360000
			// ms with msec 120 gives 120 and 33.
			int currentTime = mMediaPlayer.getCurrentPosition();
            int dura = mMediaPlayer.getDuration();
            if(szPlayTime ==0){
          	  // Integer division truncates first, so 90999 ms counts as 90 s and Math.round has
          	  // nothing left to round.
          	  szPlayTime =Math.round(currentTime/1000); 
          	  szPercent = (int) ((double)currentTime/(double)dura*100.0d);
            }

           if(szInterval >Math.round(currentTime/1000)){
           	   
               	szPlayTime= szInterval;
              	szPercent= (int) ((double)szInterval*1000.0d/(double)dura*100.0d);
            } 
              
           if( szPlayTime < Math.round(currentTime/1000)){
               szPlayTime =Math.round(currentTime/1000); 
               szPercent = (int) ((double)currentTime/(double)dura*100.0d);
               }      
           
           
           // After completion the full duration and 100 are sent instead; without a historySeq the
           // three-argument updateMovieTime is used.
           if(isCompletedMovie){
            	 if(szType.equals("WebPageView")){//진행률에 대한 값 처리.
            		WebPageView  webpage = new WebPageView();
            		if(szHistorySeq.equals("")){
            			webpage.updateMovieTime(Math.round(dura/1000),Math.round(dura/1000),100);
            		}else{
            			webpage.updateMovieTime(Math.round(dura/1000),Math.round(dura/1000),100,szHistorySeq);
            		}
            	 	
             	 }else if(szType.equals("StudyHome")){
             		 StudyHome  studyHome = new StudyHome();
             		 studyHome.updateMovieTime(Math.round(dura/1000),Math.round(dura/1000),100);
             	 }
            	isCompletedMovie = false;
             }else{
            	 if(szType.equals("WebPageView")){
             		 WebPageView  webpage = new WebPageView();
             		 if(szHistorySeq.equals("")){
             		 	webpage.updateMovieTime(szPlayTime,Math.round(dura/1000),szPercent);
             		 }else{
             		 	webpage.updateMovieTime(szPlayTime,Math.round(dura/1000),szPercent,szHistorySeq);
	            	 	}

             	 }else if(szType.equals("StudyHome")){
             		 StudyHome  studyHome = new StudyHome();
             		 studyHome.updateMovieTime(szPlayTime,Math.round(dura/1000),szPercent);
             	 }
         }
           
            b_kodMovieView_end = true;
            Log.e("Ncg2MediaPlayer_TEST", "b_Mcms_Study View v.");
   	     b_Mcms_Study = true;
			stopPosTimer();
			media_player_release();
			finish();
			
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the detector reports an event handled, it is not dispatched to the views.
        if ( mGestureDetector.onTouchEvent(event) ) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
    
    private int m_player_cnt_hide_count = 10;
    private int m_player_count = 0;
    
    /**
     * Restarts the control-hide counter; seeks and play toggles call it.
     */
    public void resetControllHideCount() {
        m_player_count = 0;
    }
    
    /**
     * SurfaceView 전체 영역에 대한 터치 이벤트 처리용 리스너
     * 현재 필요 없어 이벤트는 모두 비움(empty) 처리 함
     */
    protected GestureDetector.OnGestureListener mNullListener =
        new GestureDetector.OnGestureListener()
    {
        
        public boolean onDown(MotionEvent e)
        {
            return false;
        }
        
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX
                              , float velocityY)
        {
            return false;
        }
 
        public void onLongPress(MotionEvent e)
        {
        }
 
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX
                              , float distanceY)
        {
            return false;
        }
 
        public void onShowPress(MotionEvent e)
        {
        }
 
        public boolean onSingleTapUp(MotionEvent e)
        {
            return false;
        }
    };

    protected GestureDetector.OnDoubleTapListener mDoubleTapListener =
        new GestureDetector.OnDoubleTapListener()
    {   
        // Double tap flips mIsFullscreen through setFullScreen.
        public boolean onDoubleTap(MotionEvent e)
        {
            setFullScreen(!mIsFullscreen);
            return true;
        }
 
        public boolean onDoubleTapEvent(MotionEvent e)
        {
            return false;
        }
 
        // Toggles header and footer together with FLAG_FULLSCREEN, so the status bar shows exactly
        // when the controls do; the counter restarts when they appear.
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            if(e.getAction() == MotionEvent.ACTION_DOWN)
            {
                if(m_mplayerHeader.getVisibility() == View.GONE)
                {
                    m_player_count = 0;
                    m_mplayerHeader.setVisibility(View.VISIBLE);
                	m_mplayerFooter.setVisibility(View.VISIBLE);
                	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                else
                {
                	m_mplayerHeader.setVisibility(View.GONE);
                	m_mplayerFooter.setVisibility(View.GONE);
                	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            return true;
        }
    };
    
    

    Handler mBufferingHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            mBufferingHandler.sendEmptyMessageDelayed(0, 200);
        }
    };
    
    /**
     * A cancelled Timer cannot schedule again and a TimerTask can be scheduled only once, so
     * stopPosTimer drops both and fresh ones are made here. The task runs after 10 ms and then
     * every 500 ms on the Timer's own thread.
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
                	// Runs on the Timer thread; updatePlayingTime posts the view work.
                	updatePlayingTime(mMediaPlayer.getCurrentPosition());
                }
            };
        }

        mTimeCheckTimer.schedule(mTimeCheckTimerTask, 10, 500);
    }


    private void stopPosTimer() {
    	
        // With no timer running this only clears the fields.
        if (mTimeCheckTimer != null) {
            mTimeCheckTimer.cancel();
        }
        
        mTimeCheckTimer = null;
        mTimeCheckTimerTask = null;
    }   

	public void doReplaySetting() {
		// Any earlier adapter is closed first, because mediaPlayer_start runs this again on every
		// rebuild.
		if (replay != null) replay.close();
		replay = new Moviefile_replayl_DBAdapter(this); // 데이터베이스 accessor 객체
														// 생성 insert read update
														// delete 설정
		replay.open();

		main = new Main();

		// In mode 12 missing external storage only shows a toast; setup goes on.
		if (EduContView_count == 12) {
			String extState = Environment.getExternalStorageState();
			if (!extState.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD 카드가 반드시 필요합니다.", Toast.LENGTH_LONG).show();
				return;
			}

		}
	}
    
	private SeekBar mSeekBar_popup; 
	TextView mtvTimeRun_popup,mtvTimeTotal_popup;
	
	
	private void doUISetting() {
		mSeekBar = (SeekBar) findViewById(R.id.seekBar); // 시크바생성 및 체인지 리스너 생성
		mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		
		
		btnPlay = (ImageButton) findViewById(R.id.btnPlay); // 플레이버튼
		// Runs again on each rebuild, which resets the play button to the pause image.
		btnPlay.setBackgroundResource(R.drawable.pause);

		rightMenu = (LinearLayout)findViewById(R.id.rightMenu);
		
		top = (FrameLayout)findViewById(R.id.top);
		arrow=  (FrameLayout)findViewById(R.id.arrow);	  	
		bottom = (FrameLayout)findViewById(R.id.bottom);

		popSubView = (FrameLayout)findViewById(R.id.popImgView);
		arrow_popup = (FrameLayout)findViewById(R.id.arrow_popup);
		bottom_popup = (FrameLayout)findViewById(R.id.bottom_popup);
		mtvTimeRun_popup = (TextView)findViewById(R.id.currentTime_popup);
		mtvTimeTotal_popup = (TextView)findViewById(R.id.totalTime_popup);
		mFlipper = (MyViewFlipper)findViewById(R.id.flipper);
		mSeekBar_popup = (SeekBar)findViewById(R.id.seekBar_popup);
		mSeekBar_popup.setOnSeekBarChangeListener(sbChangeListener_popup);
		
		mtvTimeTotal = (TextView) findViewById(R.id.totalTime); // 토탈 타임 텍스트뷰 id
																// 받아오기

		mtvTimeRun = (TextView) findViewById(R.id.currentTime); // 러닝 타임 텍스트뷰 id
																// 받아오기

		
		
		bottom.setVisibility(View.VISIBLE);
		
		// Kept for onPlayClick, which creates the wake lock from it.
		powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		
	
	}
	
	private void doGestureSetting() {
		/* 제스쳐(플링 동작감지) */
		mGestureDetector = new GestureDetector(MovieViewUpdateMovieTimeNcg2.this,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) { // 플링 같은 경우
																// 이 메소드를 불러온다(제스쳐 감지
																// 조정)

						// 최대 x,y 값에 따라서 조절, 이미지 Fling 과 SeekBar 의 꼬임 조절
						if (java.lang.Math.abs(velocityX) > mnSensorMaxX
								&& java.lang.Math.abs(velocityY) < mnSensorMaxY && !bChanged_Seekbar) {
							mbToolbarShow = top.getVisibility() == View.VISIBLE;
							// 방향이 오른쪽 -> 왼쪽이라면?!
							if (velocityX < 0) {
								if (EduContView_count == 12) {
									if (popSubView.getVisibility() == View.VISIBLE) {
										if (mnImgPageNow < mnImgPageMax) {
											goImgNext();	
											
									      }
									}
								} 
							}
							// 방향이 왼쪽 -> 오른쪽이라면?!
							else {
								if (EduContView_count == 12) {
									if (popSubView.getVisibility() == View.VISIBLE) {
										if (mnImgPageNow > 1) {
											goImgPrev();
											
										}
									}
								}
								
							}

							return true;
						}

						return false;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// In mode 12 a tap toggles the popup's arrow and bottom bars while the
						// popup is open, otherwise swaps toolbar and indicator; in other modes it
						// toggles the bottom bar. Exceptions are caught and ignored.
						try {
							if(EduContView_count==12){
								if (popSubView.getVisibility() == View.VISIBLE) {
									doVisibeToolbarSub();
								}else{
									doVisibilityUI();
								}
							}else{
								if(bottom.getVisibility() == View.VISIBLE){
									bottom.setVisibility(View.INVISIBLE);
								}else{
									
									bottom.setVisibility(View.VISIBLE);
								}
							}
							

						} catch (Exception e1) {
						}
						
						
						return super.onSingleTapConfirmed(e);
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// A double tap inside the area getIsTabArea accepts hides the bottom bar.
						if(getIsTabArea(e)){
							bottom.setVisibility(View.GONE);
						}
						return super.onDoubleTap(e);
					}

					
				});
	}
	
 

	/**
	 * msec must hold a whole number of seconds, or be missing or empty for no offset;
	 * Integer.parseInt throws for a non-numeric value. When extras exist, a missing key yields null rather than these defaults.
	 */
	private void getExtraParameter() {
		/* 이전화면에서 값 받아올 경우 */
		Bundle extras = getIntent().getExtras();
		if (extras != null) extras.getString("movieUrl");
		String msec = extras != null ? extras.getString("msec") : "";
		
		szIscompleted = (extras == null) ? "": extras.getString("isCompleted");
		szTstep = (extras == null) ? "": extras.getString("tstep");
		szSubj = (extras == null) ? "": extras.getString("subj");
		szHistorySeq = (extras == null) ? "": extras.getString("historySeq");
		szPlayHold = (extras == null) ? "": extras.getString("playHold");
		szType = (extras == null) ? "WebPageView" : extras.getString("type");
		
		// msec as seconds: "45" gives 45, absent gives 0.
		szInterval = (msec == null || msec.equals("")) ? 0 : Integer.parseInt(msec);
	}
	
	
	
	public void onShowWidjet(View v) { // 동영상 왼쪽화살표 풀스크린 메뉴
		showWidjet(v, rightMenu, top, arrow, bottom);
	}

	public void onHideWidjet(View v) { // 동영상 왼쪽 닫기버튼 메뉴
		hideWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	public void btnIndicatorCloseClick() {
		indicator.setVisibility(View.GONE);
		indicatorClosed.setVisibility(View.VISIBLE);
		// mbIndicatorShow records which of the two indicators doVisibeIndicator brings back.
		mbIndicatorShow = false;
	}
	
	public void btnIndicatorCloseClick(View v) {
		btnIndicatorCloseClick();
	}

	public void btnIndicatorOpenClick() {
		indicator.setVisibility(View.VISIBLE);
		indicatorClosed.setVisibility(View.GONE);
		mbIndicatorShow = true;
	}

	public void btnIndicatorOpenClick(View v) {
		btnIndicatorOpenClick();
	}
	
	
	
	public void doVisibilityUI()
	{
		// Hides the right menu, then swaps states: with the top bar showing, the bars hide and the
		// indicator shows; otherwise the bars return and the indicator hides.
		if(rightMenu.getVisibility() == View.VISIBLE) rightMenu.setVisibility(View.GONE);
		
		
		if (top.getVisibility() == View.VISIBLE)	doVisibeIndicator();
		else doVisibeToolbar();
	}
	
	public void doVisibeIndicator() {
		
		if (mbIndicatorShow)
			indicator.setVisibility(View.VISIBLE);
		else
			indicatorClosed.setVisibility(View.VISIBLE);

	
		bottom.setVisibility(View.GONE);
		top.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);
		
		rightMenu.setVisibility(View.GONE);

	}
	
	public void doVisibeToolbar() {// 상하좌우버튼 보이게하기
		if (mbIndicatorShow)
			indicator.setVisibility(View.GONE);
		else
			indicatorClosed.setVisibility(View.GONE);

		

		top.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
	}
	
    public void btnShowPopupClick(View v) {
    	    	
		// Mode 12 opens the page popup in place and disables play while it is up; pages load on
		// the first open and again after each btnCloseClick clears bShow_Popup. Mode 13 opens
		// EduPopView3 with mszSubFile and mszSubjCode instead.
		if (EduContView_count == 12) {

			btnPlay.setEnabled(false);
			popSubView.setVisibility(View.VISIBLE);
			if (bShow_Popup == false) {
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
	
    public void btnCloseClick(View v) {
    	
		popSubView.setVisibility(View.GONE);
		btnPlay.setEnabled(true);
		bShow_Popup = false;
	}
    
    /**
     * bImgFlingChk marks that the next popup progress change came from a swipe or drag end and
     * should seek the video; mChangeableCount counts sync moves in the last 6 seconds.
     */
    public boolean bImgFlingChk = false;
    boolean misChangable = true;
    int mChangeableCount = 0;
    /**
     * True during a popup drag, so the hold in onProgressChanged does not pull the bar against the
     * finger.
     */
    boolean misTouchSeekBar = false;

    /**
     * 교안 팝업 SeekBar 처리
     */
	private SeekBar.OnSeekBarChangeListener sbChangeListener_popup = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			misTouchSeekBar = true;
			bChanged_Seekbar = true;
			((TextView) findViewById(R.id.tv_seekbar_progress_info)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_seekbar_progress_info)).setText(mnImgPageNow + " / " + mnImgPageMax);
			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The dropped 0-based page is shown and, when sync marks exist, a 6 s hold starts. The
			// floating label hides 2 s after the last drop, since earlier hide messages are
			// removed first.
			mChangeProgress = seekBar.getProgress();
			bImgFlingChk = true;
			misTouchSeekBar = false;
			bChanged_Seekbar = false;
			mFlipper.setCurrentImageView(mChangeProgress);
			if (mSyncItems != null && mSyncItems.size() > 0) {
				mChangeableCount++;
				mTimerHandler.sendEmptyMessageDelayed(2222, 6000);
			}
			((TextView) findViewById(R.id.tv_seekbar_progress_info)).setText((mChangeProgress + 1) + " / " + mnImgPageMax);
			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
			mSeekbarProgressHandler.removeMessages(SEEKBAR_FINISHED_MSG);
			mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_FINISHED_MSG, 2000);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Consumes the swipe flag once: the video jumps to the page's mark, e.g. index 3 with
			// marks [0,30,75,120] seeks to 120000 ms, and another 6 s hold starts. bThread is
			// cleared before doSyncMovie, which sets it again once the seek is issued.
			if (bImgFlingChk && mSyncItems != null && mSyncItems.size() > 0) {
				bImgFlingChk = false;
				mChangeableCount++;
				int nSync = getEduPlanSync(mSyncItems, mChangeProgress);
				bThread = false;
				doSyncMovie(nSync);
				mnImgPageNow = mChangeProgress + 1;
				mtvTimeRun_popup.setText("" + mnImgPageNow);
				((TextView) findViewById(R.id.tv_seekbar_progress_info)).setText(mnImgPageNow + " / " + mnImgPageMax);
				mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
				mTimerHandler.sendEmptyMessageDelayed(2222, 6000);
			}

			// With no recent sync move the bar follows whatever set it: progress 4 shows page 5,
			// and a change not made by the user, such as from doSyncImage, also turns the flipper.
			// While a hold is active and the user is not dragging, the bar is put back on
			// mChangeProgress.
			if (mChangeableCount <= 0) {
				mChangeableCount = 0;
				mnImgPageNow = progress + 1;
				if (!fromUser) {
					mFlipper.setCurrentImageView(seekBar.getProgress());
				}
				mtvTimeRun_popup.setText("" + mnImgPageNow);
				((TextView) findViewById(R.id.tv_seekbar_progress_info)).setText(mnImgPageNow + " / " + mnImgPageMax);
				mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
			} else if (!misTouchSeekBar) {
				// 동기화 이동 중에는 사용자가 선택한 위치를 유지
				seekBar.setProgress(mChangeProgress);
				mnImgPageNow = mChangeProgress + 1;
				mtvTimeRun_popup.setText("" + mnImgPageNow);
				((TextView) findViewById(R.id.tv_seekbar_progress_info)).setText(mnImgPageNow + " / " + mnImgPageMax);
				mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
			}
		}
	};

	final Handler mTimerHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each 2222 message ends one 6-second hold started by the popup listener.
			if (msg.what == 2222) {
				mChangeableCount--;
			}
		}
	};

	final int SEEKBAR_PROGRESS_MSG = 2223;
	final int SEEKBAR_FINISHED_MSG = 2224;

	final Handler mSeekbarProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEEKBAR_PROGRESS_MSG: {
				// Places the floating label over the thumb: x = left + progress * (width - 70) /
				// max - 9. Example: width 670, max 9, progress 3, left 100 gives offset 200 and x
				// 291; y sits 46 px above the bar. Until the bar has a positive x in the window,
				// it retries every 100 ms.
				int nWidth = mSeekBar_popup.getWidth() - 70;
				int nMax = mSeekBar_popup.getMax();
				int nProgress = mSeekBar_popup.getProgress();
				int[] location = new int[2];
				mSeekBar_popup.getLocationInWindow(location);
				if (location[0] <= 0) {
					// 시크바가 아직 배치되지 않았으면 잠시 후 다시 시도
					mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_PROGRESS_MSG, 100);
					return;
				}
				int nOffset = nMax > 0 ? nProgress * nWidth / nMax : 0;
				TextView tv = (TextView) findViewById(R.id.tv_seekbar_progress_info);
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
				lp.x = nOffset + location[0] + 38 - 47;
				lp.y = location[1] - 46;
				tv.setLayoutParams(lp);
				break;
			}
			case SEEKBAR_FINISHED_MSG:
				((TextView) findViewById(R.id.tv_seekbar_progress_info)).setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
    
    public void onLeftClick(View v) { // 좌측 메뉴버튼
		// With the popup open in mode 12 this turns the page back; otherwise, if getCanGotoPage
		// allows, the replay row is written, b_onLeftClick is set and the activity closes.
		if (EduContView_count == 12 && popSubView.getVisibility() == View.VISIBLE) {
			goImgPrev();
		} else {
			if (getCanGotoPage() == false)
				return;
			close_replay();
			mbToolbarShow = true;
			b_onLeftClick = true;
			stopPosTimer();
			media_player_release();
			finish();
		}
	}
    
    public void onRightClick(View v) { // 우측 메뉴버튼
		// Same as onLeftClick but forward; under mszSeekbarHold the user cannot move on before the
		// video ends and only sees a dialog whose button does nothing else.
		if (EduContView_count == 12 && popSubView.getVisibility() == View.VISIBLE) {
			goImgNext();
		} else {
			if (getCanGotoPage() == false)
				return;

			if(mszSeekbarHold && !mCompletion){
					new AlertDialog.Builder(MovieViewUpdateMovieTimeNcg2.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(mszTitle01)
					.setMessage(mszMessage23)
					.setPositiveButton(mszButtonConfirm,
					new DialogInterface.OnClickListener() {
					public void onClick(
								DialogInterface arg0,
								int arg1) {
										
							}
						}).show();
			}else{
			
				close_replay();
				mbToolbarShow = true;
				b_onRightClick = true;
				stopPosTimer();
				media_player_release();
				Log.e(getLocalClassName(), "onRightClick ");
				finish();
				
			}
		}
		
	}

    public void onHomeInka(View v) {
    	
		// Finishes without close_replay, so close_bool is still true and onDestroy writes the
		// replay row with the position onPause saved.
		Log.e("Ncg2MediaPlayer_TEST", "onHomeInka View v.");
		bOnHome_click = true;
		stopPosTimer();
		media_player_release();
		finish();
	}
	
    private String doCnvtTimeString (int time){
    	 // Formats whole seconds as MM:SS, or HH:MM:SS from one hour: 125 gives 02:05 and 3725
    	 // gives 01:02:05.
    	 int hour = time/3600;
    	 int oper = time % 3600;
         int min = oper/60;
         int sec = oper%60;
         
         DecimalFormat df = new DecimalFormat("00");
         String timeStr = "";
         
         if(hour > 0){
        	 timeStr = df.format(hour) + ":" + df.format(min) + ":" + df.format(sec);
         }else{
        	 timeStr = df.format(min) + ":" + df.format(sec);	 
         }
         return timeStr;
    }
    
	public void onPlayClick(View v) {
		// After completion a press replays from the start by rebuilding the player and surface,
		// since mCurrentPosition is 0. Otherwise it toggles pause and play, holding a
		// bright-screen wake lock only while playing, and sets bThread.
		if (mCompletion) {
			
			mCompletion = false;
			
			mProgressDialog = ProgressDialog.show(MovieViewUpdateMovieTimeNcg2.this, null, mszMsgLoading);
			mProgressDialog.setCancelable(true);
			
			bThread = false;
			isProgress = true;
			mDrmBufferingHandler.sendEmptyMessageDelayed(0, 200);
			
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mSurfaceView.refreshDrawableState();
			
			b_surfaceDestroyed = false;
			mSurfaceHoder.removeCallback(mSurfaceHolderCallback);
			mediaPlayer_start();
			
		}else{

			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					if(wakeLock !=null) {
						wakeLock.release();
						wakeLock = null;
						
					}
					mMediaPlayer.pause();
					btnPlay.setBackgroundResource(R.drawable.play);
				} else {
					if(wakeLock == null) {
						// ON_AFTER_RELEASE keeps the screen lit briefly after release; the lock is
						// released on pause, completion and destroy.
						wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "My Tag");
						wakeLock.acquire();
						
					}
					if(mMediaPlayer != null) {
						
						if(b_surfaceDestroyed||!mCompletion){
							mMediaPlayer.start();
						}
						
					}else{
						mSurfaceHoder.addCallback(mSurfaceHolderCallback);
					}

					btnPlay.setBackgroundResource(R.drawable.pause);
				}

				resetControllHideCount();
				bThread = true;
			}
		}

		
	}

    
    /**
     * Writes the furthest position under the key mszSubjCode + ":" + uri unless
     * main.bCheck_Lorralio is set. A row is inserted when none exists; an existing row is updated
     * only when the new position exceeds its stored movie_replay_time_num, so the stored position
     * does not move backward.
     */
    public void close_replay() {
		close_bool = false;
		try {
			replay.open();

		} catch (Exception ex) {

		}
		// 복습 DB에 재생정보 업데이트

		if (!main.bCheck_Lorralio) {
			int completed = 0;
			int nCurrentTime = mCurrentPosition; // 현재 동영상 재생 시간
			int nVideoDur = mDuration; // 동영상 최대 재생 시간

			// completed is 1 once the position reaches the duration, which also holds for 0 >= 0
			// after the completion listener zeroed both.
			if (nCurrentTime >= nVideoDur) {
				completed = 1;
			}

			if (uri != null && !uri.toString().equals("")) {
				if (replay.countEntry_for_movie_replay_url((mszSubjCode + ":"
						+ uri)) == 0) {

					replay.insertEntry(mszSubjCode + ":" + uri,
							nVideoDur + "", "" + nCurrentTime, "" + completed);
				} else {
					Cursor cr = replay
							.getEntry_for_movie_replay_url((mszSubjCode + ":"
									+ uri));
					long _id = cr.getLong(cr
							.getColumnIndexOrThrow("id"));
					String movie_replay_time_all = cr
							.getString(cr
									.getColumnIndexOrThrow("movie_replay_time_all"));
					// Positions are stored as strings, so the stored value is parsed back to
					// compare with nCurrentTime.
					int movie_replay_time_num = Integer.parseInt(cr
							.getString(cr
									.getColumnIndexOrThrow("movie_replay_time_num")));
					String movie_replay_complete = cr
							.getString(cr
									.getColumnIndexOrThrow("movie_replay_complete"));
					cr.close();
					if (nCurrentTime > movie_replay_time_num) {
						replay.updateEntry(_id, mszSubjCode + ":" + uri,
								nVideoDur + "", "" + nCurrentTime, ""
										+ completed);
					}

				}
				Cursor cr = replay.getEntry_for_movie_replay_url((mszSubjCode
						+ ":" + uri));
				long _id = cr.getLong(cr
						.getColumnIndexOrThrow("id"));
				String movie_replay_time_all = cr
						.getString(cr
								.getColumnIndexOrThrow("movie_replay_time_all"));
				int movie_replay_time_num = Integer.parseInt(cr
						.getString(cr
								.getColumnIndexOrThrow("movie_replay_time_num")));
				String movie_replay_complete = cr
						.getString(cr
								.getColumnIndexOrThrow("movie_replay_complete"));
				cr.close();
				if (nCurrentTime > movie_replay_time_num) {
					replay.updateEntry(_id, mszSubjCode + ":" + uri, nVideoDur
							+ "", "" + nCurrentTime, "" + completed);
				}

			}
		}

		
		replay.close();
	}
    
	
	protected void doProgressLoadEduPlan()
	{
		// The page set is fetched off the UI thread: DoProgressResDown runs doLoadEduPlan in the
		// background and doViewImage on the UI thread when done.
		DoProgressResDown resDown = new DoProgressResDown();
		resDown.execute();			
	}
	
    public void doLoadEduPlan()
	{
		// Runs on a background thread. The folder name joins subject, lesson and the base file
		// name: mszSubFile ending in "plan.zip" gives mszSubject_mszLesson_plan under
		// mLorralioFolder/mEduPlanFolder.
		String saPathTemp[] = mszSubFile.split("/");
		String szFileName = "";
		if(saPathTemp != null) szFileName = saPathTemp[saPathTemp.length-1];  //jpg, gif, png, bmp 확장자 파일
		String szFileTemp[] = szFileName.split("\\.");
		mszEduPlanUnzip = "";
		if(szFileTemp!= null) mszEduPlanUnzip = mszSubject + "_" + mszLesson + "_" + szFileTemp[0];
		
		String szFilePath = mLorralioFolder + "/" + mEduPlanFolder;
		String szFileUnzip = szFilePath + "/" + mszEduPlanUnzip;
	
		File fileCheck = new File(szFileUnzip);
		// An existing folder is listed for jpg files; otherwise the archive is downloaded into the
		// plan folder and unzipped, and the unzip result becomes the page list.
		if(fileCheck.exists())
		{
			msaFileList = FileUtils.getFileList(fileCheck, "jpg");
		}
		else
		{
			saPathTemp = mszSubFile.split("/");
			szFileName = saPathTemp[saPathTemp.length-1];  //jpg, gif, png, bmp 확장자 파일
			szFileUnzip = mszSubject + "_" + mszLesson + "_" + szFileName;
			String szTempUnzip = ((LorralioApplication)getApplication()).mszResDownFolder + "/" + szFileUnzip;
			
			String szDownFile = FileUtils.fileDownload(mszSubFile, szFilePath);
			msaFileList = FileUtils.unzipDownloadFile(mLorralioFolder + "/" + mEduPlanFolder + "/" + szDownFile, mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip, !mszMovieType.equals("download"));		
		}
    }
    
    private void doViewImage()
	{
    	Log.i("Ncg2MediaPlayer_TEST", "doViewImage In");
		// Only the first file's lowercased extension is checked; anything but jpg shows a toast
		// and closes the activity. The dialog is dismissed and m_bPageLoding cleared in every
		// case.
		if(msaFileList != null && msaFileList.size() > 0)
		{
			String szFileName = (msaFileList.get(0) != null)  ? msaFileList.get(0) : "." ;
			szFileName = szFileName.toLowerCase();
			String szExt = FileUtils.getFileExt(szFileName);
			if("jpg".equals(szExt))
			{
				viewEduPlanImage(msaFileList);
			}
			else
			{
				Toast.makeText(mMainContext, "지원하지 않는 확장자입니다.", Toast.LENGTH_LONG).show();
				finish();
			}
		}
		if(mProgressDialog != null) mProgressDialog.dismiss();
		m_bPageLoding = false;
	}
 
    
    private void viewEduPlanImage(List<String> images)
	{

		if (images != null && images.size() > 0) {

			
			// The flipper is rebuilt only when the current page differs from Save_Current_Page.
			if(Save_Current_Page !=mnImgPageNow-1)
			{
				popSubView.setVisibility(View.VISIBLE);
				
				ImageView[] imgView = 
					{
						(ImageView) findViewById(R.id.iv_flipper_01),
						(ImageView) findViewById(R.id.iv_flipper_02),
						(ImageView) findViewById(R.id.iv_flipper_03) 
					};
		        
					// All pages get full paths while only three ImageViews are handed to the
					// flipper; with 12 pages the popup bar gets max 11 and page 1 is progress 0.
					ArrayList<String> imgs = new ArrayList<String>();
			        for (int i = 0; i < images.size(); i++) 
			        {
			        	
			        	imgs.add(mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip + "/" + images.get(i));
			        }
					
					mFlipper.setImageData(imgs, imgView);
			        
					mnImgPageMax = imgs.size();
			        
			        mSeekBar_popup.setMax(mnImgPageMax-1);
			        mSeekBar_popup.setProgress(mnImgPageNow-1);
					mFlipper.setCurrentImageView(mnImgPageNow-1);
					
					mtvTimeTotal_popup.setText(""+mnImgPageMax);
					mtvTimeRun_popup.setText(""+mnImgPageNow);
					
					Save_Current_Page = mnImgPageNow-1;
			}
			
			
		} else {
			Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}
	}
    
    private int getEduPlanSync( ArrayList<String> szSyncTime, int length)
	{
		// Maps a 0-based page index to its mark in ms: "30" gives 30000. The entry must be numeric
		// and the index inside the list, or parseInt or get throws.
		int nSync = Integer.parseInt(szSyncTime.get(length));
		return nSync*1000;
	}
    
    private void doSyncMovie(int nSync)
	{
		// Seeks to nSync ms and resumes playback. A finished video has had its surface removed, so
		// instead the player and surface are rebuilt under the loading dialog, and onPrepared
		// starts from mCurrentPosition rather than nSync.
		btnPlay.setBackgroundResource(R.drawable.pause);
		
		if(!mCompletion){
			mMediaPlayer.pause();
			mMediaPlayer.seekTo(nSync);
			mMediaPlayer.start();
			bThread = true;
		}else{
			
			mCompletion = false;
			mProgressDialog = ProgressDialog.show(MovieViewUpdateMovieTimeNcg2.this, null, mszMsgLoading);
			mProgressDialog.setCancelable(true);
			bThread = false;
			isProgress = true;
			mDrmBufferingHandler.sendEmptyMessageDelayed(0, 200);
			
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mSurfaceView.refreshDrawableState();
			b_surfaceDestroyed = false;
			mSurfaceHoder.removeCallback(mSurfaceHolderCallback);
			mediaPlayer_start();
		}
	}
	
	private void doSyncImage(){
		
		// Picks the page of the last mark not after the current time, marks in seconds. Example:
		// marks [0,30,75] at 40000 ms stop at index 2 since 75000 > 40000, giving index 1, page 2.
		// A 0 after index 0 reads as 100000 s; if no mark is later, the index stays 0. Needs two
		// or more marks.
		if(mSyncItems != null && mSyncItems.size() > 1){
			if(mMediaPlayer != null ){
				if(!mCompletion){		
					
					int nPageSync = 0;
					int curTime = mMediaPlayer.getCurrentPosition();
					
					for(int i=0;i<mSyncItems.size();i++)
					{
						int nSync = Integer.parseInt(mSyncItems.get(i));
						
						if(nSync == 0 && i != 0)	nSync = (int) (100000);
											
						
						if(nSync*1000 > curTime)
						{
							nPageSync = i - 1;
							break;
						}
					}
					if(nPageSync < 0)	nPageSync = 0;
				
					mnImgPageNow = nPageSync+1;
					
					if(popSubView.getVisibility() == View.VISIBLE) mSeekBar_popup.setProgress(nPageSync);
					
				}else{
					Log.i(getLocalClassName(), "doSyncImage mCompletion "+mCompletion);
					Log.i(getLocalClassName(), "Not doSyncImage ");
				}
			}
		}
	}

	public void goImgPrev() {
		// Steps back one page and sets bImgFlingChk so the resulting progress change seeks the
		// video to that page's mark; nothing moves at index 0 or when the target equals
		// Save_Current_Page.
		bImgFlingChk = true;
		int nProgress = mSeekBar_popup.getProgress();
		if (nProgress > 0) {
			nProgress--;
			if (nProgress != Save_Current_Page) {
				mChangeProgress = nProgress;
				mFlipper.moveFlipper(true, nProgress);
				mSeekBar_popup.setProgress(nProgress);
				mnImgPageNow = nProgress + 1;
				Save_Current_Page = nProgress;
			}
		}
	}

	public void goImgNext() {
		// Mirror of goImgPrev, bounded by the last index mnImgPageMax - 1.
		bImgFlingChk = true;
		int nProgress = mSeekBar_popup.getProgress();
		if (nProgress < mnImgPageMax - 1) {
			int nNext = nProgress + 1;
			if (nNext != Save_Current_Page) {
				mChangeProgress = nNext;
				mFlipper.moveFlipper(false, nNext);
				mSeekBar_popup.setProgress(nNext);
				mnImgPageNow = nNext + 1;
				Save_Current_Page = nNext;
			}
		}
	}
	  
	public void doVisibeToolbarSub() {
		// Toggles the popup's arrow and bottom bars together, keyed on the arrow bar's state.
		if (arrow_popup.getVisibility() == View.VISIBLE) {
			arrow_popup.setVisibility(View.GONE);
			bottom_popup.setVisibility(View.GONE);
		} else {
			arrow_popup.setVisibility(View.VISIBLE);
			bottom_popup.setVisibility(View.VISIBLE);
		}
	}
	
    protected class DoProgressResDown extends AsyncTask<Void, Void, Void>
    {
    	protected ProgressDialog progressDialog;
    	protected int connectTime = 0;
    	@Override
    	protected void onPreExecute()
    	{
    		// Shows its own cancelable dialog while the pages load; the first elapsed-seconds tick
    		// follows one second later.
    		progressDialog = new ProgressDialog(MovieViewUpdateMovieTimeNcg2.this);
    		progressDialog.setCancelable(true);
    		progressDialog.setMessage(mszMsgLoading);
    		progressDialog.show();
    		
    		if(progressHandler != null) progressHandler.sendEmptyMessageDelayed(0, 1000);
    	}
    	
    	@Override
    	protected void onCancelled() { 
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
    		
    		if(progressDialog != null){
    			progressDialog.dismiss();
    			progressDialog = null;
    		}
    		// Nulling progressHandler leaves any queued tick to find progressDialog null, reset
    		// connectTime and stop.
    		if(progressHandler != null){
    			progressHandler.removeCallbacks(null);
    			progressHandler = null;
    		}

    	}
    	
    	protected Handler progressHandler =  new Handler()
    	{
    		@Override
    		public void handleMessage(Message message) 
    		{
    			if(progressDialog == null)
    			{
    				connectTime = 0;
    				return;
    			}
    			connectTime++;
    			progressDialog.setMessage(mszMsgLoading + " (경과시간 : " + connectTime + " 초)");
    			progressHandler.sendEmptyMessageDelayed(0, 1000);				
    		}
    	};
    }
	private void mediaPlayer_start() {
		// Reruns the onCreate setup and checks path and userID again, then releases the old
		// player, creates one with the same listeners and swaps in a new SurfaceView. It does not
		// prepare: that starts in surfaceCreated of the new surface, and onPrepared seeks to
		// mCurrentPosition.
		doReplaySetting();
		doUISetting();
		doGestureSetting();
		getExtraParameter();
        
        Intent intent = getIntent();
        
        mContentPath = intent.getStringExtra("path");
        uri =  Uri.parse(mContentPath);
        
  	  
        if (mContentPath == null || mContentPath.length() == 0)
        {
            throw new RuntimeException("'path' param must be provided.");
        }
        
        String userID = intent.getStringExtra("userID");
        if (userID == null || userID.length() == 0)
        {
            throw new RuntimeException("'userID' param must be provided.");
        }
        
        Log.i("Ncg2MediaPlayer_TEST", "[onCreate] userID : "+ userID);
        Log.i("Ncg2MediaPlayer_TEST", "[onCreate] path : "+ mContentPath);
        if (mMediaPlayer != null) mMediaPlayer.release();
        
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
	        mMediaPlayer.setOnCompletionListener(mCompletionListener);
	        mMediaPlayer.setOnErrorListener(mErrorListener);
	        mMediaPlayer.setOnPreparedListener(mPreparedListener);
	        mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
	        mPlayerArea.removeAllViews();
	        /**
	         * 동영상을 보여줄 SurfaceView 생성 및 설정
	         */
	        

	        RelativeLayout relativeLayout = new RelativeLayout(this);
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);	        
	        relativeLayout.setLayoutParams(params);
	        
		
	        mPlayerArea.addView(relativeLayout,0);
	        
		
	        mSurfaceView = new SurfaceView(this);
	        relativeLayout.addView(mSurfaceView);
	        mSurfaceHoder = mSurfaceView.getHolder(); //미디어 플레이어가 관리하는 서피스 리퀘스트 스파이스 홀더
	        mSurfaceHoder.addCallback(mSurfaceHolderCallback);
	        mSurfaceHoder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        mSurfaceHoder.setKeepScreenOn(true);
	        
	        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
	}
	

	public void doMSg() {
	    szSeeMsg = true;
		// Confirming reports the full duration in whole seconds with 100 percent (a 600000 ms
		// video sends 600, 600, 100), then releases the player and finishes.
		new AlertDialog.Builder(MovieViewUpdateMovieTimeNcg2.this)
				.setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01)
				.setMessage("동영상 재생이 완료되었습니다.")
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
	                	  public void onClick(DialogInterface arg0, int arg1){
	                        	int cur = mMediaPlayer.getDuration();
	        	            	  if(szType.equals("WebPageView")){
	        	            		 WebPageView  webpage = new WebPageView();
	        	            		 if(szHistorySeq.equals("")){
	        	            		 	webpage.updateMovieTime(Math.round(cur/1000),Math.round(cur/1000),100);
	        	            		 }else{
	        	            			 webpage.updateMovieTime(Math.round(cur/1000),Math.round(cur/1000),100,szHistorySeq);
	        		            	 }
	        	             	 }else if(szType.equals("StudyHome")){
	        	             		 StudyHome  studyHome = new StudyHome();
	        	             		 studyHome.updateMovieTime(Math.round(cur/1000),Math.round(cur/1000),100);
	        	             	 } 
	        	            	Log.e("Ncg2MediaPlayer_TEST", "b_Mcms_Study View v.");
	        	    		    b_Mcms_Study = true;
	        	    		    stopPosTimer();
	        	    		    media_player_release();
	        	    		    finish();
	                      }
	    }).show();
		
	}
	
	
	 /** 재생 진도 서버 전송 Task **/
	class JsonAsyncTask_InsMovieProgress extends AsyncTask<Void, Void, JSONObject> {
	
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread, where the player is queried. It returns early with mszUrl
			// null when szPlayTime is already past the current second; otherwise it raises
			// szPlayTime and szPercent and builds the request with subj and historySeq
			// URL-encoded.
			int nCurrentTime = mMediaPlayer.getCurrentPosition();
			int nVideoDur = mMediaPlayer.getDuration();
			if( szPlayTime >Math.round(nCurrentTime/1000)){
				return;
			}
			szPlayTime = Math.round(nCurrentTime/1000);
			szPercent = (int) ((double)nCurrentTime/(double)nVideoDur*100.0d);
			mszUrl = "http://" + LorralioApplication.host + "/main/kodapp/setKodLog.crd?p_subj="+Uri.encode(szSubj)+"&p_historyseq="+Uri.encode(szHistorySeq)+"&p_tstep="+szPercent+"&p_interval="+szPlayTime;
		}

		private String mszUrl = null;
	
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	
		/**
		 * Sends the request built on the UI thread in onPreExecute, which only moves forward: nothing is sent if the last reported
		 * second is past the current one. Example: 90000 ms of 360000 ms sends p_interval=90 and
		 * p_tstep=25.
		 */
		protected JSONObject doInBackground(Void... params) {

			
			if (mszUrl == null) {
				return null;
			}
				
			String url = mszUrl;
			Log.e("LorralioActivity", "Url :: "+url);
			
			// executeHttpClient runs on the worker thread; its result goes straight to
			// onPostExecute.
			return ((LorralioApplication)getApplication()).executeHttpClient(url);
		}
	
		protected void onPostExecute(JSONObject result) {

			// A reply without a result key throws JSONException, which is printed; an OK reply
			// needs no action.
			if (result != null) {

				try {

					String success = result.getString("result");

					if (success.equals("OK")) {

					}

				} catch (JSONException e) {

					e.printStackTrace();

				}

			} 

			
		}
	}
	
    Handler mMediaPlayerHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Upload loop: while playing, every 30 s a task starts on the thread-pool executor
			// from Honeycomb on, so it does not queue behind other AsyncTasks such as the page
			// download. A tick that finds the player null or paused ends the loop until onPrepared
			// posts it again.
			if(mMediaPlayer == null){
			 return;
								
			}else if(mMediaPlayer.isPlaying()){
				
				JsonAsyncTask_InsMovieProgress task = new JsonAsyncTask_InsMovieProgress();
	                  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	                	  task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                  }
	                  else{
	                	  task.execute();
	                  }
	                  
	              mMediaPlayerHandler.sendEmptyMessageDelayed(0,  30000);
			}
		}
    };
    
    public int drmHandler = 0;
    Handler mDrmBufferingHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {   
        	 // One-shot check 200 ms after a loading dialog appears: it dismisses the dialog only
        	 // if bThread is already true and does not re-post, so otherwise onPrepared does the
        	 // dismissing.
        	 if(mProgressDialog == null){
 				return;
 				}else if(isProgress){
        	
	        	if(mProgressDialog != null && isProgress && bThread)
				{
					mProgressDialog.dismiss();
				    isProgress = false;
				}
        }
        }
    };
    
}
