/*
 * Plays the video named by the "movieUrl" extra and keeps per-URL resume data through
 * Moviefile_replayl_DBAdapter, which is opened in onCreate. When playback starts, the stored row
 * decides whether it begins at zero or seeks to the saved position. On completion, or when the
 * back key is pressed, the position and a completion rate capped at 60 are inserted into that row
 * or merged with it. The database is then closed, playback stopped and the screen finished; on
 * completion this happens through a dialog whose button calls finish.
 */
package com.lorralio.kspace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorralio.kspace.moviefile_database.Moviefile_replayl_DBAdapter;

public class MovieView extends LorralioActivity {
	VideoView mVideoView;
	/**
	 * Holds the parsed URI as text and is the key for every database lookup, insert and update.
	 */
	String url_txt;
	Moviefile_replayl_DBAdapter detail;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detail = new Moviefile_replayl_DBAdapter(this);
		detail.open();
		Bundle bundle = this.getIntent().getExtras();
		// A missing bundle or extra falls through to the toast and finish below.
		String url = bundle == null ? "" : bundle.getString("movieUrl");
		if ("com.lordetor.kspace.mhme".equals(getPackageName())) { 
	    		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays; it
	    		// is set only for one specific package name.
	    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	if(url!= null && url.length() >0) {
		Log.e(getLocalClassName(),url);
	try{
		//uri 파싱
		final Uri videoUri = Uri.parse(url);
		url_txt = ""+videoUri;
		  mVideoView = (VideoView) findViewById(R.id.videoview);
			MediaController mc = new MediaController(this); 
			mc.setAnchorView(mVideoView);
			mVideoView.setMediaController(mc);
		
		mVideoView.setVideoURI(videoUri);
		mVideoView.requestFocus();

		// 처음 동영상을 시청하는 경우
		if (detail.countEntry_for_movie_replay_url(""+url_txt)== 0) {
			mVideoView.start();

		} else { // 전에 동영상을 시청하다가 나간 경우
			// 해당 db를 가져온다.
			Cursor mCursor = detail.getEntry_for_movie_replay_url(""+url_txt);
						
			// The stored values are text columns parsed back to integers; a non-numeric value
			// throws, and the catch below finishes the activity.
			int allTime = Integer.parseInt(mCursor.getString(mCursor.getColumnIndexOrThrow("movie_replay_time_all")));
			int timeNum = Integer.parseInt(mCursor.getString(mCursor.getColumnIndexOrThrow("movie_replay_time_num")));
			
			mCursor.close();
			
			// 다 시청한 경우 처음부터 다시
			if (timeNum == allTime) {
				mVideoView.start();

				// 중간에 멈춘경우 멈춘 시점에서 다시
			} else {
				// 이어서 재생해라
				mVideoView.seekTo(timeNum);
				mVideoView.start();

			}

		}
	
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {

				// 처음 시청하는 경우
				if (detail.countEntry_for_movie_replay_url(""+url_txt) == 0) {
					int duration = mVideoView.getDuration();
					int video_max_time = mVideoView.getDuration();
					// Both values come from getDuration, so for a nonzero length the rate works
					// out to 60 and the saved position is the full length.
					int video_completion_rate = (duration * 60) / video_max_time;
					if(video_completion_rate >60){
					      video_completion_rate =60;					
					}
					detail.insertEntry(url_txt, "" + video_max_time,"" + duration, "" + video_completion_rate);

				} else {

					Cursor mCursor = detail.getEntry_for_movie_replay_url(""+url_txt);
				
					long rowId = mCursor.getLong(mCursor.getColumnIndexOrThrow("id"));
					int video_del_completion_rate = Integer.parseInt(mCursor.getString(mCursor.getColumnIndexOrThrow("movie_replay_complete")));
					int time_updateNum = Integer.parseInt(mCursor.getString(mCursor.getColumnIndexOrThrow("movie_replay_time_num")));
				
					mCursor.close();

					int duration = mVideoView.getDuration();
					int video_max_time = mVideoView.getDuration();
					int video_completion_rate = (duration * 60) / video_max_time;

					// 이전에 시청한 부분이 현재 시청한 부분보다 작거나 같다면
					if (time_updateNum <= duration) {
						// The stored rate is kept when it is at least the new one, so the saved
						// rate never goes down.
						if (video_del_completion_rate >= video_completion_rate) {
							if(video_del_completion_rate >60){
								 video_del_completion_rate =60;					
							 }							
							detail.updateEntry(rowId, url_txt, "" + video_max_time,"" + duration, "" + video_del_completion_rate);

						} else {
							 if(video_completion_rate >60){
								 video_completion_rate =60;
							 }
							detail.updateEntry(rowId, url_txt, ""+ video_max_time, ""+ duration,""+ video_completion_rate);
							
						}

					}

					else {
						if (video_del_completion_rate >= video_completion_rate) {
							 if(video_del_completion_rate >60){
								 video_del_completion_rate =60;					
							 }								
							detail.updateEntry(rowId, url_txt, "" + video_max_time,"" + time_updateNum, "" + video_del_completion_rate);
					
						} else {
							 if(video_completion_rate >60){
								 video_completion_rate =60;
							 }
							detail.updateEntry(rowId, url_txt, ""+ video_max_time, ""+ time_updateNum,""+ video_completion_rate);
						}

					}

				}
				detail.close();
				// Playback is stopped and the view reference dropped before the completion dialog
				// appears.
				mVideoView.stopPlayback();
				mVideoView.invalidate();
				mVideoView = null;
				b_kodMovieView_end = true;

				doMSg();
							}
		});

	}catch(Exception e){
		e.printStackTrace();
		finish();
	}
	
	}else {
		
		Toast.makeText(MovieView.this,"재생할 동영상의 링크를 찾을 수 없습니다." ,Toast.LENGTH_SHORT).show();
		finish();
	}

	}
@Override
protected void onDestroy() {
	super.onDestroy();
	detail.close();
	
}
	public void doMSg() {
		new AlertDialog.Builder(MovieView.this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage("동영상 재생이 완료되었습니다.")

		.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}

		})
		.show();
	}
	public static long lastClickTime; 
	/**
	 * Returns true when called less than 500 ms after the previous call; calls at 1000 and 1300 ms
	 * return false and then true. Every call records its time, and the field is static, so the
	 * timing spans all instances.
	 */
	public static boolean isDoubleClick() { 
		long time = System.currentTimeMillis(); 
		long timeD = time - lastClickTime;
		if (timeD < 500) { 
		lastClickTime = time;
		return true; 
		} 
		lastClickTime = time;
		return false;
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
					
		switch (keyCode){
		case KeyEvent.KEYCODE_BACK: 
		{
			
			// A second back press within 500 ms returns immediately without saving anything.
			if (isDoubleClick()) {
				return false;
			}	
						// 사용자가 이전에 한번도 이 동영상을 시청한 경우가 없다면
		    int	count = detail.countEntry_for_movie_replay_url(""+url_txt);
			if (count == 0) {
				int time_num = mVideoView.getCurrentPosition();
				int video_max_time = mVideoView.getDuration();
				// The rate is the position scaled to 60 by integer division: stopping at 45000 ms
				// of 90000 ms gives 45000*60/90000 = 30.
				int  video_completion_rate = (time_num * 60) / video_max_time;
				if (video_completion_rate > 60) {
					video_completion_rate = 60;
				}
				// Above 55 the saved position is reset to 0, so the next start begins from the
				// top, while the rate is still stored.
				if(video_completion_rate >55){
					time_num = 0;
					detail.insertEntry(url_txt, "" + video_max_time, "" + time_num,"" + video_completion_rate);
				}else{
				detail.insertEntry(url_txt, "" + video_max_time, "" + time_num,"" + video_completion_rate);
				}
			}  else if (count > 0) {
			Cursor mCursor = detail.getEntry_for_movie_replay_url(""+url_txt);
			long rowId = mCursor.getLong(mCursor.getColumnIndexOrThrow("id"));		
			int video_del_completion_rate = Integer.parseInt(mCursor.getString(mCursor.getColumnIndexOrThrow("movie_replay_complete")));		
			int time_updateNum = Integer.parseInt(mCursor.getString(mCursor.getColumnIndexOrThrow("movie_replay_time_num")));	
			
				mCursor.close();				
				int time_num = mVideoView.getCurrentPosition();
				int video_max_time = mVideoView.getDuration(); 
				int video_completion_rate = (time_num * 60) / video_max_time;
				// The same forward-only rule as on completion applies: a position behind the
				// stored one keeps the stored position and the higher of the two rates.
				if(time_updateNum <= time_num){
					if (video_del_completion_rate >= video_completion_rate) {
						
						if (video_del_completion_rate > 60) {
							video_del_completion_rate = 60;
						}
						if(video_completion_rate >55){
							time_num = 0;
							detail.updateEntry(rowId, url_txt, "" + video_max_time,"" + time_num, "" + video_del_completion_rate);
						}else{
						detail.updateEntry(rowId, url_txt, "" + video_max_time,"" + time_num, "" + video_del_completion_rate);
						}
					} else {

						if (video_completion_rate > 60) {
							video_completion_rate = 60;
						}
						
						if(video_completion_rate >55){
							time_num = 0;
							detail.updateEntry(rowId, url_txt, "" + video_max_time,"" + time_num, "" + video_completion_rate);
						}else{
						detail.updateEntry(rowId, url_txt, ""+ video_max_time, ""+ time_num,""+ video_completion_rate);
						}
					}
					
				}else{
					if (video_del_completion_rate >= video_completion_rate) {
						 if(video_del_completion_rate >60){
							 video_del_completion_rate =60;					
						 }								
						detail.updateEntry(rowId, url_txt, "" + video_max_time,"" + time_updateNum, "" + video_del_completion_rate);
				
					} else {
						 if(video_completion_rate >60){
							 video_completion_rate =60;					
						 }
						detail.updateEntry(rowId, url_txt, ""+ video_max_time, ""+ time_updateNum,""+ video_completion_rate);
					}
					
				}
			
			} else {
				return false;
			}
			// After saving, resources are released and the activity finishes; returning false
			// leaves the key event unconsumed.
			detail.close();
			mVideoView.stopPlayback();
			mVideoView.invalidate();
			mVideoView = null;
			b_kodMovieView_end = true;
			MovieView.this.finish();
		   return false;
		}
		}	
		// Any key other than back is reported as unhandled.
		return false;
	}	
	
	}
