/*
 * Plays the video for one lesson page and lets the user seek, change speed, adjust volume and
 * brightness by gesture, and move to the previous or next page. onCreate reads the subject code,
 * object and page numbers and a JSON item from the intent extras, builds the main and sub file
 * URLs, wires the views and gestures, and after a one-second timer calls doLoadEduMovie, which
 * picks a downloaded file or the streaming URL and hands it to viewEduPlanMovie. Several
 * self-reposting Handlers share the flags bThread, isProgress, playStatus and goyongHandler: one
 * polls playback every 200 ms, one waits for buffering to end, one checks the network every 10 s,
 * one auto-hides the toolbar and one counts down a viewing limit. Playback progress is saved
 * through the replay database adapter in close_replay, on pause and before page moves, and
 * restored in viewEduPlanMovie under the key subject code + ":" + URI.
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

import org.json.JSONException;
import org.json.JSONObject;

public class EduContView13 extends LorralioActivity {
    /**
     * Remaining viewing time in milliseconds for the countdown in mGoyongTimerHandler. It is
     * static, so it is shared by every instance of this activity, and it is refilled to the full
     * limit whenever a page change starts.
     */
    static int mLimitGoyongTime;

    final String _TAG = "EduContView13";

    Uri uri;
    String mszMainFile = "";
    String mszSubFile = "";
    final String mszKeyObject = "manifest\\objects\\object";
    final String mszKeyPage = "manifest\\objects\\object\\pages\\page";
    String mszSubjCode = "";
    /**
     * Current object and page numbers, overwritten from the extras; getEduContPage uses them to
     * find the neighbouring page and the navigation methods compare against them to detect the
     * first or last page.
     */
    int mnObjNo = 1;
    int mnPageNo = 1;
    /**
     * Video length in milliseconds, set in onPrepared; it becomes the seek bar maximum and the
     * time shown at completion.
     */
    int mnVideoDur = 0;
    /**
     * Gate for the polling loops: mHandler and mBufferingHandler re-post themselves only while
     * this is true, so setting it false ends a loop on its next tick.
     */
    boolean bThread = false;
    /**
     * True while the buffering dialog is up; mBufferingHandler stops re-posting once it dismisses
     * the dialog and clears this.
     */
    private boolean isProgress = false;
    /**
     * Last position in milliseconds seen by mHandler while playing; onResume seeks back to it when
     * it is above zero.
     */
    private int mnMesc = 0;

    /**
     * Cleared by close_replay; nothing in this class sets it back to true.
     */
    boolean close_bool = true; //재생완료/비정상종료여부

    /**
     * Every caller that schedules it first removes pending message 0, so only one hide is pending
     * at a time.
     */
    public Handler aHandler;//일정 시간 후 툴바를 숨기기 위한 핸들러
    public Handler networkHandler;

    ProgressDialog mProgressDialog;
    LorralioMediaView mVideoView;
    private SeekBar mSeekBar;

    private MediaController mMediaController;
    private MediaController.MediaPlayerControl mMediaPlayerControl;

    private Spinner mbtnResolution, mbtnSpeedControll;

    private TextView mtvPageNow, mtvPageTotal, mtvTimeRun, mtvTimeTotal, mtvIndTimeTotal, mtvIndTimeRun;
    private TextView mArrow_Previous_Text;
    private TextView mArrow_Next_Text;
    private int mWidth;
    private ImageView mIVbrightness, mIVvolume;
    private TextView mTVcenter;
    private LinearLayout mControllinfo;
    /**
     * aHandler hides the toolbar only while this is true, so a paused or finished video keeps its
     * controls visible.
     */
    boolean playStatus = true;
    /**
     * Set by playToPause and consumed by the next single tap, so that tap does not also toggle the
     * toolbar.
     */
    boolean clickPause = false;
    /**
     * True while the user drags an enabled seek bar; fling navigation is ignored during that time.
     */
    boolean bChanged_Seekbar = false;
    /**
     * bComplete_movie unlocks the seek bar and the next-page move once the video ends while
     * mszSeekbarHold is on.
     */
    boolean bDoubleClick = false;
    boolean bComplete_movie = false;
    /**
     * When true the viewing-limit countdown stops re-posting itself; page changes and onDestroy
     * set it.
     */
    boolean goyongHandler = false;
    /**
     * Set at completion, when btnPlay shows the replay drawable, so pauseToPlay restores the
     * transition drawable instead of reversing it.
     */
    boolean checkFinish = false;

    /**
     * Fades out the volume/brightness overlay 700 ms after the last change reported by
     * setCenterText.
     */
    private Handler centerHandle;
    private AudioManager am;

    public GestureDetector mGestureDetector;

    Context mMainContext;
    ImageButton btnPlay, btnRight, btnWidjet, btnViewModeSwap;
    LinearLayout rightMenu;
    FrameLayout top, arrow, bottom, frameLayout1;
    TransitionDrawable td;
    Moviefile_replayl_DBAdapter replay;
    Main main;

    /**
     * Kept in the same order as the strings given to each spinner adapter, because the selected
     * position indexes straight into these lists.
     */
    private ArrayList<SpeedOption> speedOtions = new ArrayList<SpeedOption>();
    private ArrayList<ResolutionOption> resolOption = new ArrayList<ResolutionOption>();

    /**
     * Running total of vertical scroll distance on the right half; slow scrolls change the volume
     * one step each time it passes 20.
     */
    private int sumDistance = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_guide: {
                onGuideSub(view);
                break;
            }
            case R.id.btn_downloadMgr: {
                onDownloadSub(view);
                break;
            }
        }
    }

    /**
     * Builds the whole screen in one pass: window flags, navigation buttons, handlers, time
     * labels, the media controller, both spinners, the gesture detector, the file URLs from the
     * extras, the seek bar and the player listeners, then shows the buffering dialog and schedules
     * doLoadEduMovie one second later. The final block decides whether to show the course-change
     * toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMainContext = this;

        // Keeps the display awake during playback; onCompletion clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 이 패키지에서는 화면 캡처/녹화 차단
        if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        findViewById(R.id.btn_guide).setOnClickListener(this);
        findViewById(R.id.btn_downloadMgr).setOnClickListener(this);

        // Opened here so viewEduPlanMovie can read a saved position; close_replay reopens and
        // closes it on every save.
        replay = new Moviefile_replayl_DBAdapter(this);
        replay.open();
        // The bCheck_Lorralio flag of this instance decides whether saved positions are read in
        // viewEduPlanMovie and written in close_replay.
        main = new Main();

        // The countdown runs only when mszIsGoyong is "Y" and mszStatus is "ING"; the limit is
        // given in minutes, so "30" becomes 30 * 60 * 1000 = 1,800,000 ms.
        if (mszIsGoyong.equals("Y") && mszStatus.equals("ING")) {
            Log.e(_TAG, "mszIsGoyong is " + mszIsGoyong);
            Log.e(_TAG, "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
            Log.e(_TAG, "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);
            // 수강 제한 시간 설정 (분 -> 밀리초)
            mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
            // The first tick comes after 100 ms, and each tick then subtracts 1000 ms.
            mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
        }

        btnWidjet = (ImageButton) findViewById(R.id.btn_widjet);
        // Returning false leaves the button's own click handling in place; the flag only tells the
        // next single tap not to toggle the toolbar.
        btnWidjet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchExceptAreaFlag = true;
                }
                return false;
            }
        });

        btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwap);
        btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);

        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnRight = (ImageButton) findViewById(R.id.btnRight);
        // Cross-fading drawable between the pause and play icons: playToPause runs it forward and
        // pauseToPlay reverses or resets it.
        td = (TransitionDrawable) getResources().getDrawable(R.drawable.pause_play);
        td.setCrossFadeEnabled(true);
        btnPlay.setBackground(td);
        btnRight.setImageResource(R.drawable.next_btn);
        rightMenu = (LinearLayout) findViewById(R.id.rightMenu);
        top = (FrameLayout) findViewById(R.id.top);
        arrow = (FrameLayout) findViewById(R.id.arrow);
        bottom = (FrameLayout) findViewById(R.id.bottom);
        frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);

        // 질문 버튼 숨김
        ((ImageButton) findViewById(R.id.btn_question)).setVisibility(View.GONE);

        // 화상영어 에서는 위젯 버튼 안보이도록
        if (b_kodLesson) {
            ((ImageButton) findViewById(R.id.btn_widjet)).setVisibility(View.GONE);
        }

        // Switching to indicator mode hides the toolbars; this happens only while playing, so
        // pausing keeps them on screen.
        aHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (playStatus) {
                    doVisibeIndicator();
                }
            }
        };

        // Checks connectivity every 10 s while online; the first failed check shows the error
        // dialog and stops the loop, because it does not re-post then.
        networkHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!isOnline()) {
                    showNetworkError();
                } else {
                    networkHandler.sendEmptyMessageDelayed(0, 10000);
                }
            }
        };
        networkHandler.sendEmptyMessageDelayed(0, 10000);

        // mbToolbarShow carries the toolbar state between pages; the page buttons set it true and
        // a fling copies the current visibility into it.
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
        mArrow_Previous_Text = (TextView) findViewById(R.id.arrowframe_preview_text);
        mArrow_Next_Text = (TextView) findViewById(R.id.arrowframe_next_text);

        mArrow_Previous_Text.setText(mszButtonPrevious);
        mArrow_Next_Text.setText(mszButtonNext);

        // The stored brightness is put into the window parameters here, but the window receives
        // them only when onScroll calls setAttributes.
        mWindowParams = getWindow().getAttributes();
        mWindowParams.screenBrightness = mBrightness;

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mIVvolume = (ImageView) findViewById(R.id.iv_volume_center);
        mIVbrightness = (ImageView) findViewById(R.id.iv_bright_center);
        mTVcenter = (TextView) findViewById(R.id.tv_center);
        mControllinfo = (LinearLayout) findViewById(R.id.video_center_item);
        // Fires 700 ms after the last setCenterText call and starts the overlay fade.
        centerHandle = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                inVisivleCenterView(); //보이지 않는 으로 만든다. Animation설정
            }
        };

        mVideoView = (LorralioMediaView) findViewById(R.id.vvEduMovie);
        mMediaPlayerControl = mVideoView;
        mMediaController = new MediaController(this);
        mMediaController.setAnchorView(findViewById(R.id.llViewMain));
        mMediaController.setMediaPlayer(mMediaPlayerControl);
        mMediaController.setEnabled(true);


        mbtnResolution = (Spinner) findViewById(R.id.btn_res);
        mbtnSpeedControll = (Spinner) findViewById(R.id.btn_speed);

        //INIT SPEED_ADAPTER
        speedOtions.add(SpeedOption.DOUBLESPEED);
        // Index order DOUBLE, HIGH, MID, LOW must match speed_list below, so spinner position 0
        // means DOUBLESPEED and position 3 means LOWSPEED.
        speedOtions.add(SpeedOption.HIGHSPEED);
        speedOtions.add(SpeedOption.MIDSPEED);
        speedOtions.add(SpeedOption.LOWSPEED);

        ArrayList<String> speed_list = new ArrayList<String>();
        speed_list.add(SpeedOption.DOUBLESPEED.toSting());
        speed_list.add(SpeedOption.HIGHSPEED.toSting());
        speed_list.add(SpeedOption.MIDSPEED.toSting());
        speed_list.add(SpeedOption.LOWSPEED.toSting());
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.speed_menu, speed_list);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.sprin_drop);
        mbtnSpeedControll.setAdapter(spinnerArrayAdapter);
        // Each speed change pauses the view, stores the new speed with ProperyUtil and starts
        // again, then clears the touch flag set on ACTION_UP and re-arms the 5 s toolbar hide.
        mbtnSpeedControll.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                switch (speedOtions.get(pos)) {
                    case LOWSPEED: {
                        mVideoView.pause();
                        ProperyUtil.setPlayerSpeed(SpeedOption.LOWSPEED.getValue());
                        mVideoView.start();
                        break;
                    }
                    case MIDSPEED: {
                        mVideoView.pause();
                        ProperyUtil.setPlayerSpeed(SpeedOption.MIDSPEED.getValue());
                        mVideoView.start();
                        break;
                    }
                    case HIGHSPEED: {
                        mVideoView.pause();
                        ProperyUtil.setPlayerSpeed(SpeedOption.HIGHSPEED.getValue());
                        mVideoView.start();
                        break;
                    }
                    case DOUBLESPEED: {
                        mVideoView.pause();
                        ProperyUtil.setPlayerSpeed(SpeedOption.DOUBLESPEED.getValue());
                        mVideoView.start();
                        break;
                    }
                    default:
                        break;
                }
                touchExceptAreaFlag = false;
                aHandler.removeMessages(0);
                aHandler.sendEmptyMessageDelayed(0, 5000);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the side menu is closed and the toolbar hides after only 2 s.
                onHideWidjet(null);
                touchExceptAreaFlag = false;
                aHandler.removeMessages(0);
                aHandler.sendEmptyMessageDelayed(0, 2000);
            }
        });
        // On ACTION_UP the tap is marked as handled by a control and the pending hide is cancelled
        // so the toolbar stays while the list is open; the event is forwarded so the spinner still
        // opens. Other actions return false.
        mbtnSpeedControll.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchExceptAreaFlag = true;
                    aHandler.removeMessages(0);
                    return v.onTouchEvent(event);
                }
                return false;
            }
        });
        // Position 3 is the fourth entry, LOWSPEED.
        mbtnSpeedControll.setSelection(3);

        //INIT RESOLUTION_ADAPTER
        resolOption.add(ResolutionOption.LOWRESOLUTION);
        // Order LOW, MID, HIGH must match resolution_list below, which the spinner position
        // indexes.
        resolOption.add(ResolutionOption.MIDRESOLUTION);
        resolOption.add(ResolutionOption.HIGHRESOLUTION);

        ArrayList<String> resolution_list = new ArrayList<String>();
        resolution_list.add(ResolutionOption.LOWRESOLUTION.toSting());
        resolution_list.add(ResolutionOption.MIDRESOLUTION.toSting());
        resolution_list.add(ResolutionOption.HIGHRESOLUTION.toSting());
        spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.speed_menu, resolution_list);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.sprin_drop);
        mbtnResolution.setAdapter(spinnerArrayAdapter);
        // The default position is set before the listener is attached.
        mbtnResolution.setSelection(PlayerSettingValue.sDefaultResolutionPos);
        mbtnResolution.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // The position is read before pausing; if a URI is loaded, every option takes the
                // default branch, so a change seeks back to this position and restarts.
                int mCurrentPosition = mVideoView.getCurrentPosition();
                if (mVideoView.getmUri() != null) {
                    mVideoView.pause();
                    mVideoView.requestFocus();
                    switch (resolOption.get(pos)) {
                        default: {
                            mVideoView.seekTo(mCurrentPosition);
                            mVideoView.start();
                            break;
                        }
                    }
                }
                touchExceptAreaFlag = false;
                aHandler.removeMessages(0);
                aHandler.sendEmptyMessageDelayed(0, 5000);
            }

            @Override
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
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchExceptAreaFlag = true;
                    aHandler.removeMessages(0);
                    return v.onTouchEvent(event);
                }
                return false;
            }
        });

        // Receives every touch first through dispatchTouchEvent, which drops the event for the
        // views when a callback here returns true.
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only when it is fast horizontally, slow vertically and not during
                // a seek-bar drag; for example velocityX -2000 is a leftward swipe and goes to the
                // next page.
                if (Math.abs(velocityX) > mnSensorMaxX && Math.abs(velocityY) < mnSensorMaxY && !bChanged_Seekbar) {
                    // Saves whether the toolbar is showing so the next page opens the same way.
                    mbToolbarShow = top.getVisibility() == View.VISIBLE ? true : false;
                    if (!getCanGotoPage()) {
                        return true;
                    }
                    if (!isOnline()) {
                        showNetworkError();
                        return true;
                    }
                    // Slide left
                    if (velocityX < 0) {
                        // A leftward swipe moves forward through onRightClick, which still
                        // enforces the completion rule; a rightward swipe moves back.
                        onRightClick();
                    } else {
                        // Slide right
                        onLeftClick();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap that followed a touch on the widget button or a spinner does not toggle
                // the UI; when the side menu is open the flag is cleared and the pending hide
                // cancelled.
                if (touchExceptAreaFlag) {
                    if (showRightMenu) {
                        touchExceptAreaFlag = false;
                        aHandler.removeMessages(0);
                    }
                    return super.onSingleTapConfirmed(e);
                }
                // Priority: an open side menu is closed first, a tap right after a pause is only
                // consumed, and otherwise the toolbar is toggled.
                if (rightMenu.getVisibility() == View.VISIBLE) {
                    onHideWidjet(null);
                    aHandler.removeMessages(0);
                    aHandler.sendEmptyMessageDelayed(0, 5000);
                } else if (clickPause) {
                    clickPause = false;
                } else {
                    doVisibilityUI();
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }


            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Gesture volume and brightness work only while the bottom bar is hidden and the
                // finger is moving.
                if (bottom.getVisibility() == View.VISIBLE || e2.getAction() != MotionEvent.ACTION_MOVE) {
                    return false;
                }

                // For onScroll the third and fourth parameters are the scroll distances since the
                // last event, despite their names; positive distanceY means the finger moved up.
                mWidth = mVideoView.getWidth();

                // Only mostly vertical scrolls are handled: the horizontal distance must stay
                // below mnSensorMaxY.
                if (Math.abs(velocityX) < mnSensorMaxY) {
                    // The right half changes volume and the left half brightness; on a 1080 px
                    // wide view, x above 540 is the right half.
                    if (mWidth / 2 < e2.getX()) {//Right Scroll
                        // A move over 30 px changes volume at once; slower moves add up, e.g.
                        // three 8 px moves give 8, 16, 24, and the third crosses 20, changes the
                        // volume and resets the total.
                        sumDistance += (int) Math.abs(velocityY);
                        if (velocityY > 30) {
                            int nCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, nCurrentVolume + 1, 0);
                            // The overlay shows the read volume plus one, capped so that a reading
                            // of 15 or more displays 15.
                            if (nCurrentVolume >= 15)
                                nCurrentVolume = 14;
                            setCenterText(nCurrentVolume + 1, true);
                        } else if (velocityY > 0 && sumDistance > 20) {
                            int nCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, nCurrentVolume + 1, 0);
                            if (nCurrentVolume >= 15)
                                nCurrentVolume = 14;
                            setCenterText(nCurrentVolume + 1, true);
                            sumDistance = 0;
                        } else if (velocityY < -30) {
                            int nCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, nCurrentVolume - 1, 0);
                            // The overlay shows the read volume minus one, never below 0.
                            if (nCurrentVolume <= 0)
                                nCurrentVolume = 1;
                            setCenterText(nCurrentVolume - 1, true);
                        } else if (velocityY < 0 && sumDistance > 20) {
                            int nCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, nCurrentVolume - 1, 0);
                            if (nCurrentVolume <= 0)
                                nCurrentVolume = 1;
                            setCenterText(nCurrentVolume - 1, true);
                            sumDistance = 0;
                        }
                    } else {
                        if (velocityY > 30) {
                            // Each fast upward move adds 0.01 until 0.99 is passed; the overlay
                            // shows it as a percentage, so 0.50 displays 50.
                            if (mWindowParams.screenBrightness <= 0.99f) {
                                mWindowParams.screenBrightness += 0.01f;
                                // Stored in mBrightness so the next page starts from the same
                                // value at the mWindowParams setup above.
                                mBrightness = mWindowParams.screenBrightness;
                                getWindow().setAttributes(mWindowParams);
                                setCenterText((int) (mWindowParams.screenBrightness * 100), false);
                            }
                        } else if (velocityY < -30) {
                            // Mirrors the upward step, lowering by 0.01 while the value is still
                            // at least 0.01.
                            if (mWindowParams.screenBrightness >= 0.01f) {
                                mWindowParams.screenBrightness -= 0.01f;
                                mBrightness = mWindowParams.screenBrightness;
                                getWindow().setAttributes(mWindowParams);
                                setCenterText((int) (mWindowParams.screenBrightness * 100), false);
                            }
                        }
                    }
                }
                // Returning true makes dispatchTouchEvent keep this move from the views below.
                return true;
            }

        });

        // jsonItem carries the file names; without extras the activity shows a toast and calls
        // finish, which does not stop the rest of onCreate from running.
        String _jsonItem = "";
        Bundle extras = getIntent().getExtras();

        // 강의 선택후 넘어온경우
        if (extras != null) {
            _jsonItem = extras.getString("jsonItem");
        }

        // 과정코드, 차시번호, 페이지번호 등은 공통
        if (extras != null) {
            mszSubjCode = extras.getString("subjCode");
            mnObjNo = extras.getInt("objectNo");
            mnPageNo = extras.getInt("pageNo");
            // nums[0] goes to the total label and nums[1] to the current page label.
            int[] nums = getCurrentPageNo(mnObjNo, mnPageNo);
            mtvPageTotal.setText(nums[0] + "");
            mtvPageNow.setText(nums[1] + "");
        } else { // 과정정보가 없는 경우
            Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
            this.finish();
        }

        try {
            JSONObject jsonData = new JSONObject(_jsonItem);
            String main = jsonData.getString("mainFile");

            // CDN mode always uses mszCdn_Movie_Url; otherwise an absolute mainFile is used as is
            // and a relative one is appended to mszVodURL, e.g. "lec/01.mp4" becomes mszVodURL +
            // "lec/01.mp4".
            if (isCdn_Type) {
                mszMainFile = mszCdn_Movie_Url;
            } else {
                if (main.contains("http://") || main.contains("https://")) {
                    mszMainFile = main;
                } else {
                    mszMainFile = mszVodURL + main;
                }
            }

            String sub = jsonData.getString("subFile");

            if (mszSubFileType.equals("template")) {
                if (!mszRelativeURL.contains("http://")) {
                    mszSubFile = mszTemplateURL + mszRelativeURL + sub;
                } else {
                    mszSubFile = mszTemplateURLSDS + mszRelativeURL + sub;
                }
            } else {
                if (mszRelativeURL.contains("mContents1")) {
                    if (bCheck_Cms) {
                        mszSubFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + sub;
                    } else {
                        mszSubFile = "http://" + LorralioApplication.host + mszRelativeURL + sub;
                    }
                } else {
                    mszSubFile = mszRelativeURL + sub;
                }
            }

            mtvTitle = (TextView) findViewById(R.id.txtTitle);
            mtvIndiTitle = (TextView) findViewById(R.id.txtIndicatorTitle);
            mtvIndiObject = (TextView) findViewById(R.id.txtIndicatorObject);

            // 차시 목록 조회
            if (nChecked_App != 1) {
                // This local Handler hides the aHandler field; it only posts the lesson-list task
                // once, 500 ms later.
                Handler aHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        new JsonAsyncTask_ObjectLessonList().execute();
                    }
                };
                aHandler.sendEmptyMessageDelayed(0, 500);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same view id as above, so the reference is unchanged.
        mVideoView = (LorralioMediaView) findViewById(R.id.vvEduMovie);
        //play controller
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(sbChangeListener);

        int nPadding1, nPadding2;
        nPadding1 = getResources().getDimensionPixelOffset(R.dimen.seekbar);
        nPadding2 = getResources().getDimensionPixelOffset(R.dimen.seekbar2);

        mSeekBar.setPadding(nPadding1, 0, nPadding2, 0);

        // 완료 전에는 SeekBar 사용 안함
        if (mszSeekbarHold && !bIsFinishedPage) {
            // onCompletion enables it again when mszSeekbarHold is set.
            mSeekBar.setClickable(false);
            mSeekBar.setEnabled(false);
        }

        // The duration in milliseconds becomes the seek bar range, and both total labels get its
        // text; e.g. 754000 ms is 754 s and shows "12:34".
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mnVideoDur = mp.getDuration();
                mSeekBar.setMax(mnVideoDur);
                mSeekBar.setProgress(0);

                String ymin = doCnvtTimeString(mnVideoDur / 1000);
                mtvIndTimeTotal.setText(ymin);
                mtvIndTimeRun.setText("00:00");
                mtvTimeTotal.setText(" / " + ymin);
                mtvTimeRun.setText("00:00");

            }
        });
        // At the end the screen may sleep, the poll loop stops, the button shows the replay icon,
        // the next arrow appears, the seek bar is unlocked, progress is pinned to the end and the
        // toolbar is shown without an auto-hide.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                playStatus = false;
                checkFinish = true;
                btnPlay.setBackground(getResources().getDrawable(R.drawable.replay));
                btnRight.setVisibility(View.VISIBLE);

                // 재생 완료 후 SeekBar 사용 가능
                if (mszSeekbarHold) {
                    mSeekBar.setClickable(true);
                    mSeekBar.setEnabled(true);

                    bComplete_movie = true;
                }

                bThread = false;
                String ymin = doCnvtTimeString(mnVideoDur / 1000);

                mtvIndTimeRun.setText(ymin);
                mtvTimeRun.setText(ymin);
                mSeekBar.setProgress(mnVideoDur);
                doVisibeToolbarFix();
                aHandler.removeMessages(0);
            }
        });
        // Indeterminate and cancelable; mBufferingHandler dismisses it once the video is actually
        // playing.
        mProgressDialog = ProgressDialog.show(mMainContext, null, mszMsgBuffering, true, true);
        isProgress = true;

        // Loading starts after one second; onTick does nothing.
        new CountDownTimer(1000, 1000) { // 밀리세컨 단위
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                doLoadEduMovie();
            }
        }.start();


        // 과정 또는 차시가 바뀌면 안내 메시지 표시
        if (!mszSubjCode.equals(LorralioApplication.cSubjCode)) {
            // The toast shows when the subject code differs from the one kept in
            // LorralioApplication, or when the subject matches but mnStepCurrent changed; both
            // values are then remembered there.
            Toast.makeText(getApplicationContext(), mszMessage10, Toast.LENGTH_SHORT).show();
            LorralioApplication.cSubjCode = mszSubjCode;
            LorralioApplication.cSubjObjCode = mnStepCurrent; // 기억
        } else {
            if (mnStepCurrent != LorralioApplication.cSubjObjCode) {
                Toast.makeText(getApplicationContext(), mszMessage10, Toast.LENGTH_SHORT).show();
                LorralioApplication.cSubjObjCode = mnStepCurrent;
            }
        }

    }

    /**
     * Playback is paused first; the dialog is skipped while finishing and cannot be dismissed
     * except through its button, which calls exitProcess.
     */
    public void showNetworkError() {
        playToPause();

        if (!isFinishing()) {
            new AlertDialog.Builder(this)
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

    /**
     * Starts the buffering watch, then loads one of two sources; any other mszMovieType value
     * loads nothing.
     */
    public void doLoadEduMovie() {
        mBufferingHandler.sendEmptyMessageDelayed(0, 200);

        String fileUrl = mszMainFile;

        // 기기 다운로드
        if (mszMovieType.equals("download")) {

            // 파일명 조회
            String[] tempStr = mszMainFile.split("/");
            // The local name is built as subject_lesson_remoteName, e.g. a main file ending in
            // "a01.mp4" with subject S1 and lesson 3 becomes "S1_3_a01.mp4" under
            // mszResDownFolder.
            int tempInt = tempStr.length;
            String fileName = tempStr[tempInt - 1];

            fileName = mszSubject + "_" + mszLesson + "_" + fileName;

            String fileFullPath = ((LorralioApplication) getApplication()).mszResDownFolder + "/" + fileName;
            File mediaFile = new File(fileFullPath);

            // 파일존재여부
            if (!mediaFile.exists()) {
                // With no local copy the remote URL is streamed, and the name is set to one ending
                // in ".mp4" so the extension check below passes.
                fileUrl = mszMainFile;
                fileName = "dumy.mp4";
            } else {
                fileUrl = fileFullPath;
            }

            // 파일 유효성 검사
            String ext = FileUtils.getFileExt(fileName.toLowerCase());

            if ("mp4".equals(ext)) {
                viewEduPlanMovie(fileUrl);
            } else {
                Toast.makeText(mMainContext, "지원하지 않는 확장자입니다.", Toast.LENGTH_LONG).show();
                this.finish();
            }
        }
        // 스트리밍
        else if (mszMovieType.equals("streaming")) {
            viewEduPlanMovie(fileUrl);
        }
    }

    /**
     * Loads the URI and starts it, resuming from a saved position unless main.bCheck_Lorralio is
     * set. The row key is subject code + ":" + URI; a saved position at or past the saved total
     * restarts from 0, so 120000 of 600000 seeks to 120000. Any exception shows mszMessage12 and
     * finishes; m_bPageLoding is cleared either way.
     */
    private void viewEduPlanMovie(String fileUrl) {
        try {
            uri = Uri.parse(fileUrl);
            mVideoView.setVideoURI(uri);
            mVideoView.requestFocus();
            int videoPosition = 0;
            if (!main.bCheck_Lorralio) {
                if (replay.countEntry_for_movie_replay_url(mszSubjCode + ":" + uri) == 0) {
                    mVideoView.start();
                } else {
                    Cursor videoCursor = replay.getEntry_for_movie_replay_url(mszSubjCode + ":" + uri);
                    String replay_time = videoCursor.getString(videoCursor.getColumnIndexOrThrow("movie_replay_time_num"));
                    String replay_time_all = videoCursor.getString(videoCursor.getColumnIndexOrThrow("movie_replay_time_all"));
                    videoCursor.close();
                    videoPosition = Integer.parseInt(replay_time);
                    if (videoPosition >= Integer.parseInt(replay_time_all)) {
                        mVideoView.seekTo(0);
                        mVideoView.start();
                    } else {
                        mVideoView.seekTo(videoPosition);
                        mVideoView.start();
                    }
                }
            } else {
                mVideoView.start();
            }
            // Playback has started, so the position poll is started 200 ms later.
            bThread = true;
            mHandler.sendEmptyMessageDelayed(0, 200);

        } catch (Exception e) {
            Toast.makeText(mMainContext, mszMessage12, Toast.LENGTH_LONG).show();
            this.finish();
        }
        m_bPageLoding = false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public void onPlayClick(View view) {
        // Toggles on the view's real playing state rather than playStatus, and always hides the
        // next-page arrow.
        if (mVideoView.isPlaying())
            playToPause();
        else
            pauseToPlay();
        btnRight.setVisibility(View.GONE);
    }

    ///////////////////////////////////////////////////////////////////////////
    OnSeekBarChangeListener sbChangeListener = new OnSeekBarChangeListener() {
        // Progress is written only by mHandler and onCompletion; seeking happens on release, not
        // here.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }


        // Cancels the toolbar hide and marks a drag only when seeking is allowed: when the hold is
        // off, the video has finished or the page is already finished. The thumb is drawn at 1.5
        // times its size, e.g. 40x40 becomes 60x60.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            aHandler.removeMessages(0);

            // 완료 전에는 SeekBar 사용 안함
            if (!mszSeekbarHold || bComplete_movie || bIsFinishedPage) {
                bChanged_Seekbar = true;
            }

            Resources res = getResources();
            Bitmap bmp = ((BitmapDrawable) res.getDrawable(R.drawable.control_icon)).getBitmap();

            Bitmap resize = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 1.5), (int) (bmp.getHeight() * 1.5), true); // 터치하고 있을 때 thumb 보여주기
            Drawable seekbar = new BitmapDrawable(res, resize);

            seekbar.setBounds(0, 0, seekbar.getIntrinsicWidth(), seekbar.getIntrinsicHeight());
            seekBar.setThumb(seekbar);
        }


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // 완료 전에는 SeekBar 사용 안함
            if (!mszSeekbarHold || bComplete_movie || bIsFinishedPage) {
                // The same rule as on touch start: only an allowed drag seeks, to the progress at
                // release, and clears the drag flag.
                bChanged_Seekbar = false;

                int newPosition = seekBar.getProgress();

                doSyncMovie(newPosition);
            }

            // The thumb goes back to its original bitmap size whether or not a seek happened.
            Resources res = getResources();
            Bitmap temp = ((BitmapDrawable) res.getDrawable(R.drawable.control_icon)).getBitmap();
            Bitmap bmp = Bitmap.createScaledBitmap(temp, temp.getWidth(), temp.getHeight(), true); // 복구
            Drawable seekbar = new BitmapDrawable(res, bmp);

            seekbar.setBounds(0, 0, seekbar.getIntrinsicWidth(), seekbar.getIntrinsicHeight());
            seekBar.setThumb(seekbar);
        }
    };

    /**
     * Seeks and always resumes playing, restarts the poll, resets the play icon, hides the next
     * arrow and re-arms the 5 s toolbar hide; used by the seek bar and onResume.
     */
    private void doSyncMovie(int newPosition) {
        mVideoView.pause();
        mVideoView.seekTo(newPosition);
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

    /**
     * Runs every 200 ms while bThread is true; it updates the seek bar and labels only while the
     * view is playing, but keeps polling while paused or buffering.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (mVideoView == null)
                return;

            if (bThread) {
                if (mVideoView.isPlaying()) {
                    int curTime = mVideoView.getCurrentPosition();
                    mSeekBar.setProgress(curTime);
                    mnMesc = curTime;
                    // Milliseconds to whole seconds for the labels, e.g. 65432 becomes 65 and
                    // displays "01:05".
                    curTime /= 1000;
                    String ymin = doCnvtTimeString(curTime);

                    mtvTimeRun.setText(ymin);
                    mtvIndTimeRun.setText(ymin);
                }
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        }
    };
    /**
     * Polls every 200 ms while playback is started and the dialog is still showing, and dismisses
     * it as soon as the view reports it is playing.
     */
    Handler mBufferingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (mProgressDialog == null || mVideoView == null)
                return;

            if (bThread && isProgress) {

                if (mVideoView.isPlaying()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        isProgress = false;
                    }
                }
                mBufferingHandler.sendEmptyMessageDelayed(0, 200);
            }
        }
    };
    /**
     * Each tick removes 1000 ms, so a 30-minute limit of 1,800,000 ms reaches zero after 1800
     * ticks. At zero it sets mszIsGoyongLimit and shows mszIsGoyongControlMessage as HTML;
     * confirming calls onRightClick. While time remains, it re-posts itself unless goyongHandler
     * has been set.
     */
    Handler mGoyongTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mLimitGoyongTime -= 1000;
            Log.e(_TAG, "mGoyongTimerHandler is " + mLimitGoyongTime);
            if (mLimitGoyongTime > 0) {
                if (!goyongHandler) {
                    mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else {
                // 수강 제한 시간 초과
                mszIsGoyongLimit = true;
                new AlertDialog.Builder(EduContView13.this).setTitle(mszTitle01)
                        .setMessage(Html.fromHtml(mszIsGoyongControlMessage))
                        .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                onRightClick();
                            }
                        }).show();
            }
        }
    };

    /**
     * Splits seconds into hours, minutes and seconds with two-digit fields; hours appear only when
     * above zero, so 3725 gives "01:02:05" and 754 gives "12:34".
     */
    private String doCnvtTimeString(int curTime) {
        int hour = curTime / 3600;
        int min = curTime % 3600;
        int min2 = min / 60;
        int sec = min % 60;

        DecimalFormat formatter = new DecimalFormat("00");
        String timeStr = "";

        if (hour > 0)
            timeStr = formatter.format(hour) + ":" + formatter.format(min2) + ":" + formatter.format(sec);
        else
            timeStr = formatter.format(min2) + ":" + formatter.format(sec);

        return timeStr;
    }

    /**
     * Both delegate to the inherited helpers with the side menu and the three overlay panels.
     */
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
     * The view callbacks above delegate here, and both methods are empty.
     */
    public void btnIndicatorCloseClick() {
    }

    public void btnIndicatorOpenClick() {
    }

    /**
     * Closes the side menu, then flips between toolbar and indicator mode based on whether the top
     * bar is visible.
     */
    public void doVisibilityUI() {
        if (rightMenu.getVisibility() == View.VISIBLE) {
            rightMenu.setVisibility(View.GONE);
        }
        if (top.getVisibility() == View.VISIBLE) {
            doVisibeIndicator();
        } else {
            doVisibeToolbar();
        }
    }

    /**
     * Fade-out animations run only for bars that were visible; all four panels are then hidden and
     * the dimming tint removed.
     */
    public void doVisibeIndicator() {
        if (bottom.getVisibility() == View.VISIBLE) {
            Animation bottom_out = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_out);
            bottom.startAnimation(bottom_out);
        }
        bottom.setVisibility(View.GONE);
        if (top.getVisibility() == View.VISIBLE) {
            Animation top_out = AnimationUtils.loadAnimation(this, R.anim.top_fade_out);
            top.startAnimation(top_out);
        }
        top.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);
        rightMenu.setVisibility(View.GONE);
        frameLayout1.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * Shows both bars with fade-in and a translucent dark tint, then schedules the hide 5 s later.
     */
    public void doVisibeToolbar() {
        Animation top_in = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
        top.startAnimation(top_in);
        top.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.VISIBLE);
        Animation bottom_in = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
        bottom.startAnimation(bottom_in);
        bottom.setVisibility(View.VISIBLE);
        frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
        aHandler.removeMessages(0);
        aHandler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Same as doVisibeToolbar but schedules no hide, so the controls stay after the video ends.
     */
    public void doVisibeToolbarFix() {
        Animation top_in = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
        top.startAnimation(top_in);
        top.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.VISIBLE);
        Animation bottom_in = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
        bottom.startAnimation(bottom_in);
        bottom.setVisibility(View.VISIBLE);
        frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
    }

    /**
     * getEduContPage(-1, ...) returns {object, page}; getting the current pair back means there is
     * no previous page, which only matters in preview mode, where a dialog finishes the activity
     * and clears the preview and lesson flags. Otherwise, unless b_eduNextStudyPoint is set, the
     * limit is refilled, the countdown and poll are stopped and the previous page is opened.
     */
    public void onLeftClick() {
        // 이전 페이지 조회 (첫 페이지면 현재 페이지가 그대로 반환됨)
        int[] nums = getEduContPage(-1, mnObjNo, mnPageNo);

        int tempObj = nums[0];
        int tempPge = nums[1];

        if (mnObjNo == tempObj && mnPageNo == tempPge) {
            // 미리보기 종료
            if (bPreview_Play) {
                String sMsg = "학습 미리보기를 종료합니다.";
				
				/* 화상영어의 경우 학습을 종료합니다.
				 */
                if (b_kodLesson) {
                    sMsg = "학습을 종료합니다.";
                }
                new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(sMsg)
                        .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (b_kodLesson) {
                                    // 화상영어 종료 처리
                                    b_kodLesson = false;
                                    b_kodMovieView_end = true;
                                }
                                bPreview_Play = false;
                                EduContView13.this.finish();
                            }
                        }).show();
            }
        } else {
            if (b_eduNextStudyPoint) {
                Log.e(_TAG, "b_eduNextStudyPoint " + b_eduNextStudyPoint);
            } else {
                // A page change refills the limit to its full value and stops the countdown loop.
                mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
                goyongHandler = true;
                bThread = false;
                goEduContView(tempObj, tempPge);
            }
        }
    }

    // Previous Button Click
    public void onLeftClick(View view) {
        // Entry for the previous button: respects getCanGotoPage, saves progress before leaving,
        // asks for the toolbar on the next page and checks the network first.
        if (!getCanGotoPage()) {
            return;
        }

        close_replay();

        mbToolbarShow = true;

        if (!isOnline()) {
            showNetworkError();
        } else {
            onLeftClick();
        }
    }

    /**
     * With the seek hold on, leaving before the video or page is finished only shows mszMessage23.
     * Otherwise getEduContPage(1, ...) finds the next page; the current pair back means the last
     * page, handled like the first page in onLeftClick. Fling and the limit dialog also call this.
     */
    public void onRightClick() {
        // 재생 완료 전에는 다음 페이지로 이동 불가
        if (mszSeekbarHold && !bComplete_movie && !bIsFinishedPage) {
            new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(mszMessage23)
                    .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
        } else {
            // 다음 페이지 조회 (마지막 페이지면 현재 페이지가 그대로 반환됨)
            int[] nums = getEduContPage(1, mnObjNo, mnPageNo);

            int tempObj = nums[0];
            int tempPge = nums[1];

            if (mnObjNo == tempObj && mnPageNo == tempPge) {
                if (bPreview_Play) {
                    String sMsg = "학습 미리보기를 완료하였습니다.";

					/* 화상영어 종료
					 */
                    if (b_kodLesson) {
                        sMsg = mszMessage14;
                    }

                    new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(sMsg)
                            .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (b_kodLesson) {
                                        b_kodLesson = false;
                                        b_kodMovieView_end = true;
                                    }
                                    bPreview_Play = false;
                                    EduContView13.this.finish();
                                }
                            }).show();
                }
            } else {
                mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
                goyongHandler = true;
                bThread = false;
                goEduContView(tempObj, tempPge);
            }
        }
    }

    /**
     * Entry for the next button with the same checks, save and toolbar rule as the previous
     * button.
     */
    public void onRightClick(View view) {
        if (!getCanGotoPage()) {
            return;
        }
        close_replay();

        mbToolbarShow = true;

        if (!isOnline()) {
            showNetworkError();
        } else {
            onRightClick();
        }
    }

    /**
     * The detector sees every event before the views; when it consumes one, such as a handled
     * scroll or fling, the views do not get it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * goyongHandler is set before removing the countdown message, so a tick already running does
     * not re-post; every loop and the dialog are then stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bThread = false;
        isProgress = false;
        goyongHandler = true;
        mGoyongTimerHandler.removeMessages(0);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBufferingHandler != null) {
            mBufferingHandler.removeCallbacksAndMessages(null);
        }
        if (networkHandler != null) {
            networkHandler.removeCallbacksAndMessages(null);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * Returning to the screen seeks to the last polled position and starts playing, even if the
     * user had paused before leaving.
     */
    @Override
    public void onResume() {
        super.onResume();
        getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness"), false, contentObserver);
        if (mVideoView != null && mnMesc > 0) {
            doSyncMovie(mnMesc);
        }
    }

    /**
     * Progress is saved before the brightness observer is removed and the activity pauses.
     */
    @Override
    public void onPause() {
        close_replay();

        getContentResolver().unregisterContentObserver(contentObserver);
        super.onPause();
    }


    /**
     * Opens the sub file URL and subject code in EduPopView3.
     */
    public void btnShowPopupClick(View view) {
        Intent intent = new Intent(this, EduPopView3.class);
        intent.putExtra("url", mszSubFile);
        intent.putExtra("subjCode", mszSubjCode);
        startActivity(intent);
    }

    //재생완료,비정상종료여부
    public void close_replay() {
        // Reopens the database, ignoring failures, and saves only when not in bCheck_Lorralio
        // mode, a URI is loaded and the duration is known. The finish flag is 1 when position
        // reaches duration. A new key is inserted; an existing row is updated only when the new
        // position is further, so 150000 never overwrites 200000. The database is closed at the
        // end.
        close_bool = false;
        try {
            replay.open();
        } catch (Exception localException) {
        }
        int finish = 0;
        if (!main.bCheck_Lorralio && uri != null && mVideoView.getDuration() > 0) {
            int progress_replay = mVideoView.getCurrentPosition();//현재시간
            int progress_total = mVideoView.getDuration();//동영상 총시간
            if (progress_replay >= progress_total) {
                finish = 1;
            }
            if (replay.countEntry_for_movie_replay_url(mszSubjCode + ":" + uri) == 0) {
                replay.insertEntry(mszSubjCode + ":" + uri, progress_total + "", progress_replay + "", finish + "");
            } else {
                 /*이미 동영상 리플레이가 존재하면*/
                Cursor videoCursor = replay.getEntry_for_movie_replay_url(mszSubjCode + ":" + uri);
                long id = videoCursor.getLong(videoCursor.getColumnIndexOrThrow("id"));
                String progress_total_old = videoCursor.getString(videoCursor.getColumnIndexOrThrow("movie_replay_time_all"));
                int progress_replay_old = Integer.parseInt(videoCursor.getString(videoCursor.getColumnIndexOrThrow("movie_replay_time_num")));
                String finish_old = videoCursor.getString(videoCursor.getColumnIndexOrThrow("movie_replay_complete"));
                videoCursor.close();

                if (progress_replay > progress_replay_old) {
                    replay.updateEntry(id, mszSubjCode + ":" + uri, progress_total + "", progress_replay + "", finish + "");
                }
            }
        }
        replay.close();
    }

    /**
     * Both close the side menu and pause before running the inherited action.
     */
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

    /**
     * Shows the play icon over 200 ms, pauses and sets bThread false, which ends the position
     * poll.
     */
    public void playToPause() {
        playStatus = false;
        clickPause = true;
        td.startTransition(200);
        mVideoView.pause();
        bThread = false;
    }

    /**
     * After completion btnPlay holds the replay drawable, so the transition drawable is reset and
     * reattached; otherwise the icon fades back. Playback, polling and the 5 s hide then restart.
     */
    public void pauseToPlay() {
        playStatus = true;
        if(checkFinish){
            td.resetTransition();
            btnPlay.setBackground(td);
            checkFinish = false;
        }else
            td.reverseTransition(200);
        mVideoView.start();
        bThread = true;
        mHandler.sendEmptyMessageDelayed(0, 200);
        aHandler.removeMessages(0);
        aHandler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Playback is paused before each inherited action runs.
     */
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
     * Shows the overlay with the value; true selects the volume icon and false the brightness
     * icon. Alpha is reset to 1 at once because an earlier fade may have left it at 0, and the
     * fade is rescheduled 700 ms later.
     */
    private void setCenterText(int mnCurrentVolume, boolean what){
        mControllinfo.animate().alpha(1.0f).setDuration(0);
        mControllinfo.setVisibility(View.VISIBLE);
        if(what){
            mIVvolume.setVisibility(View.VISIBLE);
            mIVbrightness.setVisibility(View.GONE);
        }else{
            mIVvolume.setVisibility(View.GONE);
            mIVbrightness.setVisibility(View.VISIBLE);
        }
        mTVcenter.setText(Integer.toString(mnCurrentVolume));
        centerHandle.removeMessages(0);
        centerHandle.sendEmptyMessageDelayed(0, 700);
    }

    /**
     * Fades to alpha 0 over 500 ms but keeps the view VISIBLE; setCenterText restores the alpha.
     */
    private void inVisivleCenterView(){
        mControllinfo.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });
    }
}
