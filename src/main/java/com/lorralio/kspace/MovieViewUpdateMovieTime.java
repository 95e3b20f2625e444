/*
 * Plays a lecture video from an intent URL with its own seek bar, play button, speed spinner and
 * swipe gestures for volume and brightness, and reports viewing progress to the calling screen and
 * to a server. onCreate copies the extras into static fields, wires views and listeners, and
 * starts the video, seeking to the saved second unless tstep is "100". It then starts two handler
 * loops: one refreshes the seek bar and clock every 200 ms, and one launches a background progress
 * upload every 30 seconds while playing. The upload task, the seek bar listener and the Back key
 * handler all read and update the shared statics szPlayTime and szPercent. On completion a dialog,
 * and on Back the key handler, sends the final values to a new WebPageView or StudyHome chosen by
 * szType and then finishes; onDestroy resets the progress statics and clears both loops.
 */
package com.lorralio.kspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.lorralio.common.LorralioMediaPlayer.playercontroll.PlayerSettingValue.SpeedOption;
import com.lorralio.common.ProperyUtil;
import com.lorralio.kspace.moviefile_database.Moviefile_replayl_DBAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieViewUpdateMovieTime extends LorralioActivity {
	
	/*************************/
	/********* DATA **********/
	/*************************/
	LorralioMediaView mVideoView;		// Video View 객체
	String url_txt;
	
	/**
	 * Milliseconds, as returned by MediaPlayer.getDuration in onPrepared; it becomes the seek bar
	 * maximum, so seek bar units are milliseconds too.
	 */
	int mnVideoDur = 0;		// 동영상 재생시간
	/**
	 * Last position in milliseconds, recorded by mHandler while playing; onResume seeks back to it
	 * when it is above zero.
	 */
	private int mnMesc = 0; // 동영상 재생 위치

	//데이터 세팅
	private static String szSubj = "";	// 과정코드[mySubj]
	private static String szTstep = "";			// tstep
	/**
	 * Furthest position reported so far, in seconds; it is sent as p_interval by the upload task
	 * and passed to updateMovieTime on Back.
	 */
	private static int szPlayTime = 0;			// 플레이 중지시간(초단위)
	/**
	 * Starting position in seconds, parsed from the "msec" extra; the Back handler uses it as a
	 * lower bound for the reported time.
	 */
	private static int szInterval = 0;			// 이전 재생 위치(초단위)
	private static int szPercent = 0;			// 진도(%)
	private static boolean szSeeMsg = false;	// 시청 분 알림 보여졌는지 여부
	private static String szIscompleted = "";	// 진도여부
	private static String szHistorySeq = "";	// 실행seq
	private static String szPlayHold = "";	// 동영상 진도관리, 실행Hold여부
	private static String szType = "WebPageView"; // 호출한 activity 구분을 위한 값
	
	private boolean isProgress=false;
	/**
	 * Set by the error listener; the completion listener reads it to report zeros and close the
	 * screen.
	 */
	private static boolean isError = false; // 동영상 에러메시지를 처리하기 위해
	
	/**
	 * Set on completion, so that Back reports the full duration and 100 percent instead of the
	 * tracked values; cleared again on Back and in onDestroy.
	 */
	private static boolean isCompletedMovie = false;
	
	
	final String _TAG = "MovieViewUpdateMovieTime";
	
	Moviefile_replayl_DBAdapter detail;
	

	/********************************/
	/********* EVENT HANDLE *********/
	/********************************/
	//	화면 초기 생성
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		 super.onCreate( savedInstanceState );
		 
		 
		 // Opened before any other setup and closed in onDestroy.
		 detail =new Moviefile_replayl_DBAdapter(this);
		 detail.open();
		 
		 Bundle extras = getIntent().getExtras();
			// An empty URL reaches the final else branch, which shows a toast and finishes.
			String movieUrl = extras == null ? "" : extras.getString("movieUrl");
			// For one application package only, the window is marked secure, which keeps its
			// content out of screenshots and non-secure displays.
			if("com.lordetor.kspace.mhme".equals(getPackageName()))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

			String msecond = extras == null ? "" : extras.getString("msec");
			
			szIscompleted = extras == null ? "" : extras.getString("isCompleted");
			szTstep = extras == null ? "" : extras.getString("tstep");
			szSubj = extras == null ? "" : extras.getString("subj");
			szHistorySeq = extras == null ? "" : extras.getString("historySeq");
			szPlayHold = extras == null ? "" : extras.getString("playHold");
			// Selects which screen class receives the progress report; any value other than
			// "WebPageView" or "StudyHome" means no report is sent.
			szType = extras == null ? "WebPageView" : extras.getString("type");
			
			// SET
			
			szInterval = "".equals(msecond) ? 0 : Integer.parseInt(msecond); // 초 단위
			szTstep = szTstep == null? "" : szTstep; //진도율
			szSubj = szSubj == null? "" : szSubj; // 과정코스
			szHistorySeq = szHistorySeq == null? "" : szHistorySeq; // 진도중 재생 요청한 경우 실행 seq
			szPlayHold = szPlayHold == null? "" : szPlayHold; // 진도관리 Hold 여부
			szType = szType == null? "WebPageView" : szType;


			mSeekBar = (SeekBar)findViewById(R.id.seekBar);
			mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
			
			
			btnPlay = (ImageButton)findViewById(R.id.btnPlay);
			// The button starts out showing the pause icon because playback begins immediately
			// below.
			btnPlay.setBackgroundResource(R.drawable.pause);
			rightMenu = (LinearLayout)findViewById(R.id.rightMenu);
			top = (FrameLayout)findViewById(R.id.top);
			arrow = (FrameLayout)findViewById(R.id.arrow);
			bottom = (FrameLayout)findViewById(R.id.bottom);
			mtvTimeTotal = (TextView)findViewById(R.id.totalTime);
			mtvTimeRun = (TextView)findViewById(R.id.currentTime);
			
			// The bottom bar starts visible; a single tap toggles it, and the swipe gestures act
			// only while it is hidden.
			bottom.setVisibility(View.VISIBLE);
			
			// The window params are kept in a field so that left-side swipes can step
			// screenBrightness and reapply it with setAttributes.
			mWindowParams = getWindow().getAttributes();
	        mWindowParams.screenBrightness = mBrightness;
	        
	        mIVvolume = (ImageView) findViewById(R.id.iv_volume_center);
            mIVbrightness = (ImageView) findViewById(R.id.iv_bright_center);
            mTVcenter = (TextView) findViewById(R.id.tv_center);
            mControllinfo = (LinearLayout) findViewById(R.id.video_center_item);
            
            // Runs 700 ms after the last setCenterText call and fades out the centre volume or
            // brightness overlay.
            centerHandle = new Handler() {
            	@Override
            	public void handleMessage(Message msg) {
            		inVisivleCenterView();
            	}
            };
			/*************************************************************************/
			mVideoView = (LorralioMediaView)findViewById(R.id.videoview);
			mMediaPlayerControl = mVideoView;
			mMediaController = new MediaController(this);
			mMediaController.setAnchorView(this.findViewById(R.id.llViewMain));
			// The custom video view itself serves as the MediaPlayerControl for the standard
			// MediaController.
			mMediaController.setMediaPlayer(mMediaPlayerControl);
			mMediaController.setEnabled(true);


			mbtnSpeedControll= (Spinner)findViewById(R.id.btn_speed);


			// The order must match the label list below, because onItemSelected looks up the
			// option by spinner position.
			speedOtions.add(SpeedOption.DOUBLESPEED);
			speedOtions.add(SpeedOption.HIGHSPEED);
			speedOtions.add(SpeedOption.MIDSPEED);
			speedOtions.add(SpeedOption.LOWSPEED);

			
			ArrayList<String> list =new ArrayList<String>();
			list.add(SpeedOption.DOUBLESPEED.toSting());
			list.add(SpeedOption.HIGHSPEED.toSting());
			list.add(SpeedOption.MIDSPEED.toSting());
			list.add(SpeedOption.LOWSPEED.toSting());
			
			
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.speed_menu,list);
			adapter.setDropDownViewResource(R.layout.sprin_drop);
			mbtnSpeedControll.setAdapter(adapter);
			
			 mbtnSpeedControll.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
					// The spinner position indexes speedOtions, so position 0 is DOUBLESPEED and 3
					// is LOWSPEED; in each case the player is paused, the stored speed is changed
					// and playback restarts.
					switch (speedOtions.get(position)) {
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
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});

			 
			 mbtnSpeedControll.setOnTouchListener(new View.OnTouchListener()
		        {
		            @Override
		            public boolean onTouch(View v, MotionEvent event)
		            {	
		            	 // On ACTION_UP the spinner's own onTouchEvent runs here and its result is
		            	 // returned; other actions return false and stay with the view's normal
		            	 // handling.
		            	 if(event.getAction()==MotionEvent.ACTION_UP){
		 	            	return v.onTouchEvent(event);      	
		 	            }else{
		 	            	return false;  
		 	            }

		            }
		        });

			 
			 // Index 3 makes LOWSPEED the initial speed.
			 mbtnSpeedControll.setSelection(3);
			 
			/*************************************************************************/
			am = (AudioManager)getSystemService(AUDIO_SERVICE);
			mGestureDetector = new GestureDetector(this,new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
				
					// A tap counts only inside getIsTabArea, so taps near the right edge or in the
					// top and bottom bands leave the bar as it is.
					if(getIsTabArea(e)){
						if(bottom.getVisibility()==View.VISIBLE)
							bottom.setVisibility(View.GONE);
						else
							bottom.setVisibility(View.VISIBLE);
					}
					return super.onSingleTapConfirmed(e);
				}
				
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					
					// Gestures are ignored while the bottom bar is shown, so dragging the seek bar
					// does not change the volume.
					if(bottom.getVisibility()!=View.VISIBLE){
						
					
	         	if(e2.getAction() == MotionEvent.ACTION_MOVE){
	         		mWidth = mVideoView.getWidth();
	             	// Only mostly vertical moves count: the horizontal step must stay below
	             	// mnSensorMaxY.
	             	if(Math.abs(distanceX)<mnSensorMaxY)
	             	{
	             	// The right half of the video width controls volume and the left half controls
	             	// brightness.
	             	if (mWidth/2 < e2.getX()){ // 화면의 우측 부분
	     				// GestureDetector reports distanceY as the previous y minus the current y,
	     				// so it is positive for an upward swipe. Small steps accumulate here; for
	     				// example, three moves of 8 px give 24, which is above 20, so the volume
	     				// rises by one and the sum resets.
	     				sumDistance += (int)Math.abs(distanceY);
	     				
	     				// A fast move of more than 30 px in one event changes the volume at once,
	     				// without waiting for the sum.
	     				if (distanceY > 30.0f){
	     					int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	     					am.setStreamVolume(AudioManager.STREAM_MUSIC, volume+1, 0);
	     					// This only limits the number shown: a reading of 15 or more displays
	     					// as 15.
	     					if(volume<15){
	     						volume=volume;
	     					}else{
	     						volume=14;
	     					}
	     					setCenterText(volume+1,true);
	     				} else if (distanceY > 0){
	     					if(sumDistance>20){
	     					int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	     					am.setStreamVolume(AudioManager.STREAM_MUSIC, volume+1, 0);
	     					if(volume<15){
	     						volume=volume;
	     					}else{
	     						volume=14;
	     					}
	     					setCenterText(volume+1,true);
	     					sumDistance = 0;
	     					}
	     				} else if (distanceY < -30.0f){
	     					int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	     					am.setStreamVolume(AudioManager.STREAM_MUSIC, volume-1, 0);
	     					// The shown value is floored in the same way, so a reading of 0
	     					// displays as 0.
	     					if(volume>0){
	     						volume=volume;
	     					}else{
	     						volume=1;
	     					}
	     					setCenterText(volume-1,true);
	     				} else if (distanceY < 0){
	     					if(sumDistance>20){
	     						int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		     					am.setStreamVolume(AudioManager.STREAM_MUSIC, volume-1, 0);
		     					if(volume>0){
		     						volume=volume;
		     					}else{
		     						volume=1;
		     					}
		     					setCenterText(volume-1,true);
	     						
	     					sumDistance = 0;
	     					}
	     				}
	     			}
	     			else{ // 화면의 좌측 부분
	     				if (distanceY > 30.0f)
	     				{
	     					// Back light Up
	     					if(mWindowParams.screenBrightness <= 0.99f){
	     					mWindowParams.screenBrightness += 0.01f;
			        		mBrightness = mWindowParams.screenBrightness;
			        		getWindow().setAttributes(mWindowParams);
	     					setCenterText((int)(mWindowParams.screenBrightness*100),false);
	     					}
	     				}
	     				else if (distanceY < -30.0f)
	     				{
	     					// Back light Down
	     					if (mWindowParams.screenBrightness >= 0.01f)
	     					{
	     						mWindowParams.screenBrightness -= 0.01f;
		        				mBrightness = mWindowParams.screenBrightness;
		        				getWindow().setAttributes(mWindowParams);
		        				setCenterText((int)(mWindowParams.screenBrightness*100),false);
	     					}		
	     				}
	     			}
	     		}
	             	}
	         	}
					// Every scroll is reported as consumed, so dispatchTouchEvent does not pass
					// those moves on to the views below.
					return true;
				}
			});
			/****************************************/
			if (movieUrl.length() > 0){
				try{
					Uri uri = Uri.parse(movieUrl);
					url_txt = ""+uri;
					mVideoView = (LorralioMediaView)findViewById(R.id.videoview);
					mVideoView.setVideoURI(uri);
					mVideoView.requestFocus();	
					
					// seekTo takes milliseconds, so the saved seconds are multiplied by 1000; "95"
					// becomes 95000.
					if( msecond.equals("") || szTstep.equals("100") ){
						mVideoView.start();	
					}	
					else{
						mVideoView.seekTo(Integer.parseInt(msecond)*1000);
						mVideoView.start();
					}
					mHandler.sendEmptyMessageDelayed(0, 200);	
					// The first progress upload happens 30 seconds after start, and later ones
					// follow on mMediaPlayerHandler's own 30-second schedule.
					mMediaPlayerHandler.sendEmptyMessageDelayed(0, 30000);	
					
				
					
				
					mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mnVideoDur = mp.getDuration();
							Log.e(_TAG, "[onPrepared getDuration]============ " + mnVideoDur + "\n");
						
							mSeekBar.setMax(mnVideoDur);
							mSeekBar.setProgress(0);
							
							// The duration is divided by 1000 to get seconds; 754000 ms shows as
							// "12:34".
							mtvTimeTotal.setText(doCnvtTimeString(mnVideoDur/1000));
							mtvTimeRun.setText("00:00");
							
							
							
						}
					});
					mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp)
						{
							btnPlay.setBackgroundResource(R.drawable.play);
							mtvTimeRun.setText(doCnvtTimeString(mnVideoDur/1000));
							mSeekBar.setProgress(mnVideoDur);
							
							// After a playback error, the calling screen is sent zeros and this
							// screen is closed.
							if( isError )
							{
								isError = false;

								// 동영상 재생이 불가능하므로 강제 완료처리
										
								if( szType.equals( "WebPageView" ) )
								{
									final WebPageView temp = new WebPageView();
									temp.updateMovieTime( 0, 0, 0 );
								}
								else if( szType.equals( "StudyHome" ) )
								{								
									final StudyHome temp = new StudyHome();
									temp.updateMovieTime( 0, 0, 0 );
								}
								
								finish();
							}
							
							// Completion counts as full progress, and the dialog then sends the
							// final report.
							szPercent = 100;
							isCompletedMovie = true;
							doMSg();
						}
		
					});
					mVideoView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							isError = true;
							
							return false;
						}
					});
					mHandler.sendEmptyMessageDelayed(0, 200);				
				}catch(Exception e) {
					e.printStackTrace();
					finish();
				}
			} else
			{
				Toast.makeText(this, "재생할 동영상의 링크를 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
				finish();
			}		 
	}
	
	//	화면 소멸
	@Override
		protected void onDestroy() {
			super.onDestroy();
			
			// These are reset so that a later instance does not inherit them; removing the queued
			// messages stops both loops from running after destruction.
			szPlayTime = 0; szPercent = 0; isCompletedMovie = false;
			mHandler.removeCallbacksAndMessages(null);
			mMediaPlayerHandler.removeCallbacksAndMessages(null);

			detail.close();
			
		}
	/**
	 * Returns true when the raw x lies between 0 and the screen width minus 100, and the raw y
	 * between 100 and the height minus 190, all exclusive. On a 1080x1920 screen that is x from 1
	 * to 979 and y from 101 to 1729.
	 */
	public boolean getIsTabArea(MotionEvent event)
	{
		 
		   DisplayMetrics dm = this.getResources().getDisplayMetrics();
		   
		   
		    int width = dm.widthPixels -100;
		    int height  = dm.heightPixels-190;
		    
		    if (event.getRawX() > 0 && event.getRawX() < width) 
		    	
		        if (event.getRawY() > 100  && event.getRawY() < height)
		            return true;
		    
		   return false;
	}
	//	메시지박스 창
	public void doMSg() {
    	// 진도 강제처리
    	szSeeMsg = true;
        // Confirming the dialog sends the full duration in seconds as both the time and the
        // length, with 100 percent, and then finishes. Integer division truncates, so 754500 ms
        // becomes 754.
        new AlertDialog.Builder( this )
        .setIcon( R.drawable.alert_dialog_icon )
        .setTitle( mszTitle01 )
        .setMessage( "동영상 재생이 완료되었습니다." )
        .setPositiveButton( mszButtonConfirm,
            new DialogInterface.OnClickListener()
             {
                 public void onClick(DialogInterface dialog, int whichButton)
                 {
                       int dur = mVideoView.getDuration();
                		if( szType.equals( "WebPageView" ) )
            			{
                			
                    		final WebPageView temp = new WebPageView();
                    		if( szHistorySeq.equals("") )
                    			temp.updateMovieTime( Math.round(dur/1000), Math.round(dur/1000), 100 );
                    		else
                    			temp.updateMovieTime( Math.round(dur/1000), Math.round(dur/1000), 100, szHistorySeq );
            			}
            			else if( szType.equals( "StudyHome" ) )
            			{
            				final StudyHome temp = new StudyHome();
            				temp.updateMovieTime( Math.round(dur/1000), Math.round(dur/1000), 100 );
            			}   

                       finish();
                 }
             }
        ).show();
		
	}

	//	메뉴중 Back 클릭시
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Works out the second and percent to report. For example, with szPlayTime 0, szInterval
		// 120, a position of 90000 ms and a duration of 600000: the first step gives 90 s and 15
		// percent, the interval check raises this to 120 s and 20 percent, and the last check
		// leaves it, so 120 s and 20 percent are reported.
		if(keyCode == KeyEvent.KEYCODE_BACK) 
		{
				int nowTime = mVideoView.getCurrentPosition();
				int dur = mVideoView.getDuration();
	
					// 현재 진도가 기준시간 보다 클 경우. 진도업데이트 후 종료
					if (szPlayTime == 0)
					{
						szPlayTime = Math.round(nowTime/1000);
						szPercent = ( int )(100 * ((double)nowTime / (double)dur));
					}
					if( szInterval > Math.round(nowTime/1000) )
					{
						szPlayTime = szInterval;
						szPercent = ( int )(100 * ((double)(szInterval*1000) / (double)dur));
					}	
					if( szPlayTime < Math.round(nowTime/1000) )
					{
						szPlayTime = Math.round(nowTime/1000);
						szPercent = ( int )(100 * ((double)nowTime / (double)dur));
					}
					// A completed video reports the full duration and 100 percent regardless of
					// the tracked values.
					if( isCompletedMovie )
					{
						if( szType.equals( "WebPageView" ) )
						{
							final WebPageView temp = new WebPageView();
							if( szHistorySeq.equals("") )
								temp.updateMovieTime( Math.round(dur/1000), Math.round(dur/1000), 100 );
							else
								temp.updateMovieTime( Math.round(dur/1000), Math.round(dur/1000), 100, szHistorySeq );
						}
						else if( szType.equals( "StudyHome" ) )
						{	
							final StudyHome temp = new StudyHome();
							temp.updateMovieTime( Math.round(dur/1000), Math.round(dur/1000), 100 );
						}
						
						isCompletedMovie = false;
						
					}
					else{
						if( szType.equals( "WebPageView" ) )
						{
							final WebPageView temp = new WebPageView();
							if( szHistorySeq == null )
								temp.updateMovieTime( szPlayTime, Math.round(dur/1000), szPercent, szHistorySeq );
							else if( szHistorySeq.equals("") )
								temp.updateMovieTime( szPlayTime, Math.round(dur/1000), szPercent );
							else
								temp.updateMovieTime( szPlayTime, Math.round(dur/1000), szPercent, szHistorySeq );
						}
						else if( szType.equals( "StudyHome" ) )
						{
							final StudyHome temp = new StudyHome();
							temp.updateMovieTime( szPlayTime, Math.round(dur/1000), szPercent );
						}
					}
					
				// Setting the view to null makes both handler loops return without rescheduling.
				mVideoView.stopPlayback();
				mVideoView.invalidate();
				mVideoView = null;
				
				b_kodMovieView_end = true;
				finish();
		}
		return false;
	}
	  

	//	시간계산 01:30:30 형태의 hh:mm:ss 형태로 변환
	private String doCnvtTimeString(int vpTime)
	{
		// Splits the seconds into hours, minutes and seconds; 3725 gives "01:02:05", and 95 gives
		// "01:35" because the hours field is dropped when it is zero.
		int nHor = vpTime / 3600;
		int nMin = (vpTime % 3600) / 60;
		int nSec = (vpTime % 3600) % 60;
		
		DecimalFormat df = new DecimalFormat("00");
	
		String szTime = "";
		if(nHor>0)	szTime = df.format(nHor) + ":" + df.format(nMin) + ":" + df.format(nSec);
		else		szTime = df.format(nMin) + ":" + df.format(nSec);
		
		return szTime;
	}
	
	
	// Seek Bar Control
	private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){}
		public void onStartTrackingTouch(SeekBar seekBar){}
		// When playHold is "Y" and the lecture is not completed, only backward seeks are carried
		// out. Before such a seek, the current position is stored as szPlayTime unless szPlayTime
		// is already further. For example, at 300000 ms of 600000, seeking to 120000 stores 300 s
		// and 50 percent. A forward drag is ignored, and the 200 ms loop moves the thumb back
		// while the video plays.
		public void onStopTrackingTouch(SeekBar seekBar)
		{	
			if( szPlayHold.equals("Y") )//진도율에 따라 진도가 나가야 할 경우
			{
				if( szIscompleted.equals("N") || szIscompleted.equals("") )//100%가 아닌경우
				{					
					int nowTime = mVideoView.getCurrentPosition();
					int goTime = seekBar.getProgress();
					int dur = mVideoView.getDuration();
					
					if( nowTime > goTime )
					{
						if( Math.round(nowTime/1000) >= szPlayTime )
						{
							szPlayTime = Math.round(nowTime/1000);
							szPercent = ( int )Math.round(100 * ((double)nowTime / (double)dur));
						}
						
						doSyncMovie( goTime );
					}
				}
				else
				{
					int goTime = seekBar.getProgress();
					doSyncMovie( goTime );	
				}
			}
			else
			{				
				int goTime = seekBar.getProgress();
				doSyncMovie( goTime );				
			}
			
		}
	};
	

	// flag
	private boolean isPlay=false;
	// Movie Control
	public void onPlayClick(View view){
		// Resuming restarts both the 200 ms refresh loop and the 30-second upload loop, which
		// ended when playback paused.
		if(mVideoView.isPlaying()){
			btnPlay.setBackgroundResource(R.drawable.play);
			mVideoView.pause();
		}else
		{		
			btnPlay.setBackgroundResource(R.drawable.pause);
			mVideoView.start();
			mHandler.sendEmptyMessageDelayed(0, 200);	
			mMediaPlayerHandler.sendEmptyMessageDelayed(0, 30000);	
		}
	}
	
	
	/**
	 * Seeks by pausing, seeking in milliseconds and starting again, and queues another seek bar
	 * refresh.
	 */
	private void doSyncMovie( int vpGoTime )
	{
		Log.e("MovieView ", "doSyncMovie "+vpGoTime);		
		btnPlay.setBackgroundResource(R.drawable.pause);
		mVideoView.pause();
		mVideoView.seekTo( vpGoTime );	
		mVideoView.start();	
		mHandler.sendEmptyMessageDelayed(0, 200);
	}
		    

	@Override
    public boolean dispatchTouchEvent( MotionEvent ev )
    {
		 // Every touch goes to the gesture detector first; only events it does not consume reach
		 // the normal dispatch.
		 if (mGestureDetector.onTouchEvent(ev)) {
			 return true;
			  }else{
				  return super.dispatchTouchEvent(ev); 
			  }
    }
	
	/**
	 * Refreshes every 200 ms: while playing it copies the position into the seek bar, mnMesc and
	 * the clock, and it keeps rescheduling while paused until mVideoView becomes null.
	 */
	Handler mHandler= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{	
			if( mVideoView == null )
				return;
			
			if (mVideoView.isPlaying())
			{
				int nowTime = mVideoView.getCurrentPosition();

				mSeekBar.setProgress(nowTime);	
				mnMesc = nowTime;
				
				int nPlaySec = nowTime/1000;			 
				String szTime = doCnvtTimeString(nPlaySec);
				mtvTimeRun.setText( szTime );
			}
			mHandler.sendEmptyMessageDelayed( 0, 200 );
		}
	};
	
	@Override
    public void onResume()
    {
		Log.e("MovieView ", "onResume "+mnMesc);		
        super.onResume();
        // Registered here and unregistered in onPause, so the observer is active only while the
        // screen is in the foreground.
        getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness"), false, contentObserver);
        
        // When the screen returns, it seeks back to the last position seen by mHandler.
        if( mVideoView != null &&mnMesc>0)
        {
        doSyncMovie( mnMesc );
        }
    }
	
	
	@Override
    public void onPause() {
        getContentResolver().unregisterContentObserver(contentObserver);
        super.onPause();
    }
	
	private MediaController mMediaController;

	private MediaController.MediaPlayerControl mMediaPlayerControl;

	private GestureDetector mGestureDetector;
	private int mWidth;


	private TextView mtvTimeTotal;
	private TextView mtvTimeRun;
	private SeekBar mSeekBar;

	ImageButton btnPlay;

	LinearLayout rightMenu;
	FrameLayout top;
	FrameLayout arrow;
	FrameLayout bottom;
	/**
	 * 볼륨 관련
	 */
	private AudioManager am;

	/**
	 * 중앙에 볼륨 + 화면 밝기 값 보여주기
	 */
	private ImageView mIVvolume;
	private ImageView mIVbrightness;
	private TextView mTVcenter;
	private LinearLayout mControllinfo;
	private Handler centerHandle;
	
	/**
	 * The overlay's alpha is reset to 1 immediately and any pending hide is cancelled, so repeated
	 * swipes keep it visible until 700 ms after the last one.
	 */
	private void setCenterText(int text,boolean isVolume){
		mControllinfo.animate().alpha(1.0f).setDuration(0);
		mControllinfo.setVisibility(View.VISIBLE);
		if(isVolume){
			mIVvolume.setVisibility(View.VISIBLE);
			mIVbrightness.setVisibility(View.GONE);
		}else{
			mIVvolume.setVisibility(View.GONE);
			mIVbrightness.setVisibility(View.VISIBLE);
		}
		mTVcenter.setText(Integer.toString(text));
		centerHandle.removeMessages(0);
		centerHandle.sendEmptyMessageDelayed(0, 700);	
		
	}
	
	/**
	 * Fades the overlay to alpha 0 over 500 ms; its visibility stays VISIBLE, and setCenterText
	 * restores the alpha.
	 */
	private void inVisivleCenterView(){
		mControllinfo.animate()
				 .alpha(0.0f)
				 .setDuration(500)
				 .setListener( new AnimatorListenerAdapter() 
				 {
			            public void onAnimationEnd(Animator ator)
			                { 
			            	super.onAnimationEnd(ator);
			            	
			                } 
			            } );
	}
	
	
	/**
	 * Posts the current position to the server, but only when it is not behind szPlayTime.
	 */
	class JsonAsyncTask_InsMovieProgress extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			
			
		}

		@Override
		protected JSONObject doInBackground(Void... str) {
			
			int nowTime = mVideoView.getCurrentPosition();
			int dur = mVideoView.getDuration();
			
			
			// For example, with szPlayTime 300 and a position of 250000 ms, 250 is less than 300,
			// so nothing is sent and the stored values stay the same.
			if(szPlayTime > Math.round(nowTime/1000))
					return null;
			
				szPlayTime = Math.round(nowTime/1000);
				// The percentage is truncated, so 299000 of 600000 ms gives 49.
				szPercent = ( int )(100 * ((double)nowTime / (double)dur));

			// The subject and history seq are URL-encoded; the percent and seconds are plain
			// integers.
			String url =  "http://" + LorralioApplication.host + "/main/kodapp/setKodLog.crd?p_subj="+ Uri.encode(szSubj) + 
					  "&p_historyseq=" + Uri.encode(szHistorySeq) + "&p_tstep=" + szPercent+"&p_interval="+szPlayTime;
				
			return ((LorralioApplication) getApplication()).executeHttpClient(url);

		}

		@Override
		protected void onCancelled() {
		
			super.onCancelled();
		}

		@Override	
		protected void onPostExecute(JSONObject result) {
			
			// A null result, as returned when the position was behind, is not parsed.
			if(result !=null){
				JSONObject json = result;
				
				try
				{
					if(json.getString("result").equals("OK")){
					}
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}	
			}

			
		}

}
	
	private ArrayList<SpeedOption> speedOtions = new ArrayList<SpeedOption>();
	private Spinner   mbtnSpeedControll; 
	
	/**
	 * Accumulates small vertical scroll distances for the volume steps; it resets to 0 after each
	 * step taken through the sum.
	 */
	private int  sumDistance =0;
	// 진도 저장을 위해 재생 중 30초마다 서버에 재생 위치 전송
	Handler mMediaPlayerHandler= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{	
			if( mVideoView == null ){
				
				return;
			}
						
			if (mVideoView.isPlaying()){
				JsonAsyncTask_InsMovieProgress  task = new JsonAsyncTask_InsMovieProgress();
				task.execute();
				mMediaPlayerHandler.sendEmptyMessageDelayed( 0, 1000*30 );
			}
		}
	};
	
}
