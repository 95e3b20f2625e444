/*
 * Plays one video from the "url" intent extra on a popup-style screen with a fading control bar, a
 * speed spinner, a seek bar and swipe gestures for volume and brightness. onCreate wires the views
 * and listeners, then a one-second CountDownTimer calls doLoadEduMovie, which hands the URI to
 * viewEduPlanMovie to start playback. Three self-rescheduling handlers share the bThread,
 * isProgress and playStatus flags: mHandler refreshes the seek bar and clock every 200 ms,
 * mBufferingHandler dismisses the buffering dialog once playback runs, and aHandler hides the
 * toolbar after a delay. Every touch passes through mGestureDetector first, so taps toggle the
 * toolbar and vertical drags adjust volume or brightness. onDestroy empties every handler queue so
 * none of the loops outlive the activity.
 */
package com.lorralio.kspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EduPopView1 extends LorralioActivity {

	Context mMainContext = null;
	
	final String _TAG = "EduPopView1";

	LorralioMediaView mVideoView;
	private LinearLayout mControllinfo;
	String mszSubFile = "";
	int mnVideoDur = 0;
	/**
	 * bThread gates the mHandler and mBufferingHandler loops; playStatus lets aHandler auto-hide
	 * the toolbar only while playing; clickPause makes the single tap that follows a pause click
	 * leave the toolbar unchanged.
	 */
	boolean bThread = false, playStatus = true, clickPause = false;
	ImageButton btnPlay;
	private SeekBar mSeekBar;
	private TextView mtvTimeTotal, mtvTimeRun, mTVcenter;
	/**
	 * Two-layer drawable behind btnPlay; startTransition and reverseTransition swap between its
	 * layers, and resetTransition returns it to the first layer.
	 */
	TransitionDrawable td;
	private boolean isProgress = false;
	/**
	 * Last playback position in milliseconds, written by mHandler on each refresh.
	 */
	private int mnMesc = 0;
	/**
	 * Set on completion, when btnPlay shows the replay drawable, so the next play click reinstalls
	 * td from its first layer instead of reversing it.
	 */
	boolean checkFinish = false;
	ProgressDialog mProgressDialog;
	private CountDownTimer mLoadTimer;
	private Spinner mbtnResolution, mbtnSpeedControll;
	FrameLayout bottom, arrow;
	private MediaController mMediaController;
	private MediaController.MediaPlayerControl mMediaPlayerControl;
	FrameLayout frameLayout1;
	private Handler centerHandle;
	private ImageView mIVvolume, mIVbrightness;
	private AudioManager am;

	/**
	 * Entry i must match label i of the speed spinner (sub2), because onItemSelected maps the
	 * spinner position through this list.
	 */
	private ArrayList<PlayerSettingValue.SpeedOption> speedOtions = new ArrayList<PlayerSettingValue.SpeedOption>();
	private ArrayList<PlayerSettingValue.ResolutionOption> resolOption = new ArrayList<PlayerSettingValue.ResolutionOption>();

	/**
	 * Running sum of |distanceY| for drags on the volume side; lets slow drags, whose single steps
	 * are 30 px or less, still change volume once more than 20 px have built up.
	 */
	private int sumDistance = 0; // 볼륨 및 밝기조절 대응
	private int mWidth;

	public GestureDetector mGestureDetector;

	/**
	 * Message 0 on aHandler is the auto-hide timer: each path that shows or uses the controls
	 * removes and reposts it, so the bar toggles 5 s (2 s after a dismissed spinner) after the
	 * last interaction, but only while playStatus is true.
	 */
	public Handler aHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMainContext = this;

		// For one specific application package, FLAG_SECURE is added so the window content can't
		// be captured in screenshots.
		if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())) {
			// 스크린샷 막기
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		btnPlay = (ImageButton) findViewById(R.id.btnPlay_popup);
		td = (TransitionDrawable) getResources().getDrawable(
				R.drawable.pause_play);
		td.setCrossFadeEnabled(true);
		btnPlay.setBackground(td);
		bottom = (FrameLayout) findViewById(R.id.bottom_popup);
		arrow = (FrameLayout) findViewById(R.id.arrow_popup);
		mtvTimeTotal = (TextView) findViewById(R.id.totalTime_popup);
		mtvTimeRun = (TextView) findViewById(R.id.currentTime_popup);

		frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);
		mVideoView = (LorralioMediaView) findViewById(R.id.vvEduMovie_popup);

		// 화면밝기
		mWindowParams = getWindow().getAttributes();
		// Starts this window at the inherited mBrightness level, which the left-side swipe later
		// updates.
		mWindowParams.screenBrightness = mBrightness;

		mIVvolume = (ImageView) findViewById(R.id.iv_volume_center);
		mIVbrightness = (ImageView) findViewById(R.id.iv_bright_center);
		mTVcenter = (TextView) findViewById(R.id.tv_center);
		mControllinfo = (LinearLayout) findViewById(R.id.video_center_item);

		// Fades out the volume/brightness overlay when its delayed message fires; setCenterText
		// reposts the message on every change, so the overlay stays while changes keep coming.
		centerHandle = new Handler() {
			public void handleMessage(Message msg) {
				inVisivleCenterView();
			}
		};

		// The media view itself serves as the MediaPlayerControl, so the MediaController drives it
		// directly.
		mMediaPlayerControl = mVideoView;

		mMediaController = new MediaController(this);
		mMediaController.setAnchorView(findViewById(R.id.llViewMain));
		mMediaController.setMediaPlayer(mMediaPlayerControl);
		mMediaController.setEnabled(true);

		mbtnResolution = (Spinner) findViewById(R.id.btn_res);
		// The resolution spinner stays hidden, though its adapter and listeners are still set up
		// below.
		mbtnResolution.setVisibility(View.GONE);

		mbtnSpeedControll = (Spinner) findViewById(R.id.btn_speed);
		
		speedOtions.add(PlayerSettingValue.SpeedOption.DOUBLESPEED);
		speedOtions.add(PlayerSettingValue.SpeedOption.HIGHSPEED);
		speedOtions.add(PlayerSettingValue.SpeedOption.MIDSPEED);
		speedOtions.add(PlayerSettingValue.SpeedOption.LOWSPEED);

		ArrayList<String> sub2 = new ArrayList<String>();
		sub2.add(PlayerSettingValue.SpeedOption.DOUBLESPEED.toSting());
		sub2.add(PlayerSettingValue.SpeedOption.HIGHSPEED.toSting());
		sub2.add(PlayerSettingValue.SpeedOption.MIDSPEED.toSting());
		sub2.add(PlayerSettingValue.SpeedOption.LOWSPEED.toSting());

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				R.layout.speed_menu, sub2);
		adapter2.setDropDownViewResource(R.layout.sprin_drop);
		mbtnSpeedControll.setAdapter(adapter2);

		mbtnSpeedControll
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int position, long id) {

						// The spinner position is mapped through speedOtions, so position 0 is
						// DOUBLESPEED and 3 is LOWSPEED; each case pauses, stores the chosen speed
						// value via ProperyUtil and restarts playback.
						switch (speedOtions.get(position)) {
						case LOWSPEED:
							mVideoView.pause();
							ProperyUtil.setPlayerSpeed(PlayerSettingValue.SpeedOption.LOWSPEED
									.getValue());
							mVideoView.start();

							break;

						case MIDSPEED:
							mVideoView.pause();
							ProperyUtil.setPlayerSpeed(PlayerSettingValue.SpeedOption.MIDSPEED
									.getValue());
							mVideoView.start();
							break;
						case HIGHSPEED:
							mVideoView.pause();
							ProperyUtil.setPlayerSpeed(PlayerSettingValue.SpeedOption.HIGHSPEED
									.getValue());
							mVideoView.start();
							break;
						case DOUBLESPEED:
							mVideoView.pause();
							ProperyUtil.setPlayerSpeed(PlayerSettingValue.SpeedOption.DOUBLESPEED
									.getValue());
							mVideoView.start();
							break;

						default:
							break;

						}
						
						// Choosing an item ends the spinner interaction: touchExceptAreaFlag is
						// cleared so the next tap is handled normally, and the 5 s hide timer
						// restarts.
						touchExceptAreaFlag = false;
						aHandler.removeMessages(0);
						aHandler.sendEmptyMessageDelayed(0, 5000);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						touchExceptAreaFlag = false;
						aHandler.removeMessages(0);
						aHandler.sendEmptyMessageDelayed(0, 2000);
					}
				});
		
		// 팝업화면일경우 터치시에도 바가 사라지지않도록
		mbtnSpeedControll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger-up the hide timer is cancelled and touchExceptAreaFlag set, so the bar
				// stays up while the drop-down is open and the tap after it is not treated as a
				// toolbar toggle; the event still goes to the spinner so it opens. Other actions
				// return false and get default handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					touchExceptAreaFlag = true;
					aHandler.removeMessages(0);
					return v.onTouchEvent(event);
				}

				else
					return false;
			}
		});
		
		// Position 3 is LOWSPEED in speedOtions.
		mbtnSpeedControll.setSelection(3);

		resolOption.add(PlayerSettingValue.ResolutionOption.LOWRESOLUTION);
		resolOption.add(PlayerSettingValue.ResolutionOption.MIDRESOLUTION);
		resolOption.add(PlayerSettingValue.ResolutionOption.HIGHRESOLUTION);

		ArrayList<String> sub = new ArrayList<String>();
		sub.add(PlayerSettingValue.ResolutionOption.LOWRESOLUTION.toSting());
		sub.add(PlayerSettingValue.ResolutionOption.MIDRESOLUTION.toSting());
		sub.add(PlayerSettingValue.ResolutionOption.HIGHRESOLUTION.toSting());

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.speed_menu, sub);
		adapter.setDropDownViewResource(R.layout.sprin_drop);
		mbtnResolution.setAdapter(adapter);
		mbtnResolution.setSelection(PlayerSettingValue.sDefaultResolutionPos);

		mbtnResolution
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int position, long id) {
						// The position is read before pausing so the seek returns to the same
						// point; every option takes the default branch, which just seeks back and
						// restarts. Playback is touched only once a URI has been set.
						int playtime = mVideoView.getCurrentPosition();
						if (mVideoView.getmUri() != null) {
							mVideoView.pause();
							mVideoView.requestFocus();
							switch (resolOption.get(position)) {
							default:
								mVideoView.seekTo(playtime);

								mVideoView.start();

								break;
							}
						}

						aHandler.removeMessages(0);
						aHandler.sendEmptyMessageDelayed(0, 5000);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

						aHandler.removeMessages(0);
						aHandler.sendEmptyMessageDelayed(0, 2000);
					}
				});

		// 팝업화면일경우 터치시에도 바가 사라지지않도록
		mbtnResolution.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Unlike the speed spinner, this only cancels the hide timer and leaves
					// touchExceptAreaFlag as it is.
					aHandler.removeMessages(0);
					return v.onTouchEvent(event);
				}

				else
					return false;
			}
		});

		mSeekBar = (SeekBar) findViewById(R.id.seekBar_popup);
		mSeekBar.setOnSeekBarChangeListener(sbChangeListener);

		aHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Skipping the toggle while paused or finished keeps the toolbar on screen in
				// those states.
				if (playStatus)
					doVisibeToolbarSub();
			}
		};

		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {

						// After a spinner touch, a tap only clears the flag and cancels the hide
						// timer when the right menu or speed spinner is showing; otherwise the
						// flag stays set and the tap does nothing.
						if (touchExceptAreaFlag) {

							if (showRightMenu || mbtnSpeedControll.isShown()) {
								touchExceptAreaFlag = false;
								aHandler.removeMessages(0);
							}

						} else {

							// With the speed spinner on screen, the tap cancels the timer and
							// toggles the bar; clickPause swallows exactly one tap after a pause
							// click; any other tap toggles the bar.
							if (mbtnSpeedControll.isShown()) {
								aHandler.removeMessages(0);
								doVisibeToolbarSub();
							} else if (clickPause) {
								clickPause = false;
							} else {

								doVisibeToolbarSub();

							}

						}

						return super.onSingleTapConfirmed(e);
					}

					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {

						// Drags do nothing while the control bar is visible; returning false then
						// lets normal dispatch continue.
						if (bottom.getVisibility() == View.VISIBLE) {

						} else {

							if (e2.getAction() == MotionEvent.ACTION_MOVE) {
								mWidth = mVideoView.getWidth();
								// Only mostly vertical drags count, since the horizontal step must
								// be under mnSensorMaxY; the right half of the view controls
								// volume, the left half brightness.
								if (Math.abs(distanceX) < mnSensorMaxY) {

									// 소리조절 기능
									if (mWidth / 2 < e2.getX()) {
										sumDistance = sumDistance
												+ (int) Math.abs(distanceY);

										// distanceY is positive when the finger moves up, so up
										// raises and down lowers the volume. Steps over 30 px
										// change it at once; smaller ones need sumDistance above
										// 20 and then reset it.
										if (distanceY > 30) {
											int currentAudio = am
													.getStreamVolume(AudioManager.STREAM_MUSIC);

											am.setStreamVolume(
													AudioManager.STREAM_MUSIC,
													currentAudio + 1, 0);
											// Only the shown number is clamped: a read level of 15
											// or more displays 15, while e.g. a level of 7
											// displays 8.
											currentAudio = currentAudio < 15 ? currentAudio
													: 14;
											setCenterText(currentAudio + 1,
													true);

										} else if (distanceY > 0
												&& sumDistance > 20) {
											int currentAudio = am
													.getStreamVolume(AudioManager.STREAM_MUSIC);

											am.setStreamVolume(
													AudioManager.STREAM_MUSIC,
													currentAudio + 1, 0);
											currentAudio = currentAudio < 15 ? currentAudio
													: 14;
											setCenterText(currentAudio + 1,
													true);
											sumDistance = 0;

										} else if (distanceY < -30) {
											int currentAudio = am
													.getStreamVolume(AudioManager.STREAM_MUSIC);
											am.setStreamVolume(
													AudioManager.STREAM_MUSIC,
													currentAudio - 1, 0);
											// Display floor: a read level of 0 displays 0 rather
											// than -1.
											currentAudio = currentAudio > 0 ? currentAudio
													: 1;
											setCenterText(currentAudio - 1,
													true);
										} else if (distanceY < 0
												&& sumDistance > 20) {
											int currentAudio = am
													.getStreamVolume(AudioManager.STREAM_MUSIC);
											am.setStreamVolume(
													AudioManager.STREAM_MUSIC,
													currentAudio - 1, 0);
											currentAudio = currentAudio > 0 ? currentAudio
													: 1;
											setCenterText(currentAudio - 1,
													true);
											sumDistance = 0;
										}
									}

									// 밝기조절 기능
									else {
										// Each drag step over 30 px moves brightness by 0.01,
										// guarded to stay near the 0 to 1 range; the overlay shows
										// it as a percentage, e.g. 0.42 shows 42. mBrightness
										// keeps the new level.
										if (distanceY > 30) {
											if (mWindowParams.screenBrightness <= 0.99f) {

												mWindowParams.screenBrightness += 0.01f;
												mBrightness = mWindowParams.screenBrightness;
												getWindow().setAttributes(
														mWindowParams);
												setCenterText(
														(int) (mWindowParams.screenBrightness * 100),
														false);
											}

										} else if (distanceY < -30) {

											if (mWindowParams.screenBrightness >= 0.01f) {

												mWindowParams.screenBrightness -= 0.01f;
												mBrightness = mWindowParams.screenBrightness;
												getWindow().setAttributes(
														mWindowParams);
												setCenterText(
														(int) (mWindowParams.screenBrightness * 100),
														false);
											}
										}

									}
								}

								// Consuming the move makes dispatchTouchEvent return here, so
								// child views don't also receive the drag.
								return true;
							}
						}
						return false;
					}

				});

		Bundle bundle = getIntent().getExtras();
		// Without extras the activity finishes, though onCreate still runs to its end.
		if (bundle != null) {
			mszSubFile = bundle.getString("url");
		} else {
			Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}

		mVideoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer arg0) {
						// The duration in ms becomes the seek bar's max, so progress and seekTo
						// share millisecond units; the total is shown after " / ".
						mnVideoDur = arg0.getDuration();
						mSeekBar.setMax(mnVideoDur);
						mSeekBar.setProgress(0);
						String tot = doCnvtTimeString(mnVideoDur / 1000);
						mtvTimeTotal.setText(" / " + tot);
						mtvTimeRun.setText("00:00");
					}
				});

		mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Playback is flagged stopped so the bar won't auto-hide, the position
						// goes back to 0, the progress loop stops and the bar is shown with the
						// replay drawable; checkFinish tells onPlayClick to restore td.
						playStatus = false;
						checkFinish = true;
						btnPlay.setBackground(getResources().getDrawable(
								R.drawable.replay));
						mVideoView.seekTo(0);
						mSeekBar.setProgress(0);
						bThread = false;
						arrow.setVisibility(View.VISIBLE);
						bottom.setVisibility(View.VISIBLE);
						frameLayout1.setBackgroundColor(Color
								.parseColor("#26000000"));

						aHandler.removeMessages(0);

					}
				});

		// Cancelable, indeterminate buffering dialog; isProgress keeps mBufferingHandler polling
		// until it is dismissed.
		mProgressDialog = ProgressDialog.show(mMainContext, null, mszMsgBuffering, true, true);
		isProgress = true;
		// 1초 뒤 동영상 로드
		mLoadTimer = new CountDownTimer(1000, 1000) {

			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Loading runs one second after onCreate; onDestroy cancels the timer if the
				// activity closes first.
				doLoadEduMovie();
			}
		}.start();

	}

	// 동영상 로드
	public void doLoadEduMovie() {
		// Queued before viewEduPlanMovie runs; that call sets bThread synchronously, so the first
		// buffering check 200 ms later finds it true.
		mBufferingHandler.sendEmptyMessageDelayed(0, 200);
		// The last URL path segment, joined with mszSubject and mszLesson, forms a file name under
		// the download folder; playback below still uses the URL itself.
		String[] szFile = mszSubFile.split("/");
		String szSubFile = szFile[szFile.length - 1];
		String szMovieFile = mszSubject + "_" + mszLesson + "_" + szSubFile;
		String videoFilePath = ((LorralioApplication) this.getApplication()).mszResDownFolder
				+ "/" + szMovieFile;
		String url = mszSubFile;

		String ext = FileUtils.getFileExt("dumy.mp4".toLowerCase());
		if ("mp4".equals(ext)) {
			viewEduPlanMovie(url);
		} else {
			Toast.makeText(mMainContext, "지원하지 않는 확장자입니다.", Toast.LENGTH_LONG).show();
			finish();
		}
	};

	// 동영상 재생
	private void viewEduPlanMovie(String movieFileName) {
		// Any exception while parsing or setting the URI shows mszMessage12 and closes the screen.
		// bThread must be true before mHandler's first message, or that loop returns at once.
		try {
			Uri filePath = Uri.parse(movieFileName);
			mVideoView.setVideoURI(filePath);
			mVideoView.requestFocus();
			mVideoView.start();
			bThread = true;
			mHandler.sendEmptyMessageDelayed(0, 200);
		} catch (Exception e) {
			Toast.makeText(mMainContext, mszMessage12, Toast.LENGTH_LONG).show();
			finish();
		}
	};

	public void onPlayClick(View v) {
		// Pausing sets clickPause so the next single tap is ignored, and stops the progress loop.
		// Resuming restores td (reset after completion, reversed otherwise), then restarts the
		// progress loop and the 5 s hide timer.
		if (mVideoView.isPlaying()) {
			playStatus = false;
			clickPause = true;
			td.startTransition(200);
			bThread = false;
			mVideoView.pause();

		} else {
			playStatus = true;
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
	}

	private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

		}

		// While the thumb is dragged, hiding is cancelled and the thumb is enlarged 1.5 times,
		// e.g. a 40×40 bitmap becomes 60×60.
		public void onStartTrackingTouch(SeekBar arg0) {
			// 실행 중인 핸들러 제거.
			aHandler.removeMessages(0);

			Resources res = EduPopView1.this.getResources();
			Bitmap bitmap = ((BitmapDrawable) (res
					.getDrawable(R.drawable.control_icon))).getBitmap();

			double scaledWidth = bitmap.getWidth() * 1.5;
			double scaledHeight = bitmap.getHeight() * 1.5;
			int width = (int) scaledWidth;
			int height = (int) scaledHeight;
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
					true);
			Drawable drawable = new BitmapDrawable(res, newBitmap);

			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			// 이를 이용해 이미지 변경...
			arg0.setThumb(drawable);
		}

		public void onStopTrackingTouch(SeekBar arg0) {
			// Progress is already in ms, so it seeks directly; the thumb is rebuilt at the
			// bitmap's own size to undo the enlargement.
			int tics = arg0.getProgress();
			doSyncMovie(tics);
			Resources res = EduPopView1.this.getResources();
			Bitmap bitmap = ((BitmapDrawable) (res
					.getDrawable(R.drawable.control_icon))).getBitmap();

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
					true);
			Drawable drawable = new BitmapDrawable(res, newBitmap);

			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			// 이를 이용해 이미지 변경...
			arg0.setThumb(drawable);
		}
	};

	private void doSyncMovie(int tics) {
		// Seeking always resumes playback, so td returns to its first layer and both playStatus
		// and bThread are set before the progress loop and hide timer restart.
		td.resetTransition();
		btnPlay.setBackground(td);
		mVideoView.pause();
		mVideoView.seekTo(tics);
		mVideoView.start();
		bThread = true;
		playStatus = true;
		mHandler.sendEmptyMessageDelayed(0, 200);

		aHandler.removeMessages(0);
		aHandler.sendEmptyMessageDelayed(0, 5000);

	};

	Handler mBufferingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Polls every 200 ms and ends when the dialog or view is gone, bThread is false or
			// isProgress is cleared; once playback runs the dialog is dismissed and isProgress
			// false stops the next poll.
			if (mProgressDialog == null || mVideoView == null || !bThread
					|| !isProgress)
				return;
			if (mVideoView.isPlaying()) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					isProgress = false;
				}
			}
			mBufferingHandler.sendEmptyMessageDelayed(0, 200);
		}
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Ends when bThread is false; while bThread is true but nothing is playing yet, it
			// keeps polling without updating.
			if (mVideoView == null || !bThread)
				return;
			if (mVideoView.isPlaying()) {

				int nCurrentPositon = mVideoView.getCurrentPosition();

				mSeekBar.setProgress(nCurrentPositon);

				// 백업용 Mesc
				mnMesc = nCurrentPositon;

				nCurrentPositon = nCurrentPositon / 1000;

				String cur = doCnvtTimeString(nCurrentPositon);

				mtvTimeRun.setText(cur);
			}
			mHandler.sendEmptyMessageDelayed(0, 200);

		}
	};

	/**
	 * Converts whole seconds to mm:ss, adding an hour field only when needed: 125 gives 02:05,
	 * 3725 gives 01:02:05.
	 */
	private String doCnvtTimeString(int tics) {

		int nHour = 0, nMin = 0, nSec = 0, totSec = tics;
		String tot;

		nHour = totSec / 3600;
		totSec = totSec % 3600;
		nMin = totSec / 60;
		nSec = totSec % 60;
		DecimalFormat formatter = new DecimalFormat("00");

		if (nHour > 0) {
			tot = formatter.format(nHour) + ":" + formatter.format(nMin) + ":"
					+ formatter.format(nSec);
		} else
			tot = formatter.format(nMin) + ":" + formatter.format(nSec);
		return tot;
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The gesture detector sees every event before any child view; events it consumes never
		// reach the views.
		if (mGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onPause() {
		// The brightness observer is registered only while the activity is in the foreground.
		getContentResolver().unregisterContentObserver(contentObserver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getContentResolver().registerContentObserver(
				Settings.System.getUriFor("screen_brightness"), false,
				contentObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Flags are cleared and every handler queue emptied so the polling, hide and overlay loops
		// stop after destroy.
		bThread = false;
		isProgress = false;
		if (mLoadTimer != null) {
			mLoadTimer.cancel();
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if(mBufferingHandler != null) {
			mBufferingHandler.removeCallbacksAndMessages(null);
		}
		if (aHandler != null) {
			aHandler.removeCallbacksAndMessages(null);
		}
		if (centerHandle != null) {
			centerHandle.removeCallbacksAndMessages(null);
		}

		m_bPageLoding = false;
	}

	// controller UI 보이기/숨기기 전환
	public void doVisibeToolbarSub() {

		// Hiding fades out the bar and clears the dimming overlay; showing fades it in, dims the
		// video and restarts the 5 s hide timer.
		if (bottom.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.bottom_fade_out);
			bottom.startAnimation(anim);
			bottom.setVisibility(View.GONE);
			arrow.setVisibility(View.GONE);
			frameLayout1
					.setBackgroundColor(Color.parseColor("#00000000"));

		} else {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.bottom_fade_in);

			bottom.startAnimation(anim);
			bottom.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.VISIBLE);
			frameLayout1
					.setBackgroundColor(Color.parseColor("#26000000"));
			aHandler.removeMessages(0);
			aHandler.sendEmptyMessageDelayed(0, 5000);
		}
	}

	public void btnCloseClick(View v) {
		finish();
	}

	// 볼륨 및 밝기 값 표시
	private void setCenterText(int intText, boolean boolean1) {
		// Alpha is reset because inVisivleCenterView fades to 0 without hiding the view; boolean1
		// picks the volume or brightness icon, and the overlay fades 700 ms after the last change.
		mControllinfo.animate().alpha(1f).setDuration(0);
		mControllinfo.setVisibility(View.VISIBLE);

		if (boolean1) {
			mIVvolume.setVisibility(View.VISIBLE);
			mIVbrightness.setVisibility(View.GONE);
		} else {
			mIVvolume.setVisibility(View.GONE);
			mIVbrightness.setVisibility(View.VISIBLE);
		}
		mTVcenter.setText(Integer.toString(intText));
		centerHandle.removeMessages(0);
		centerHandle.sendEmptyMessageDelayed(0, 700);
	}

	private void inVisivleCenterView() {
		// 500 ms fade; the view stays VISIBLE at alpha 0, which is why setCenterText restores
		// alpha first.
		mControllinfo.animate().alpha(0f).setDuration(500)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
					}
				});
	}
}
