/*
 * Plays a video whose URL arrives in the intent extras and records how far the learner got.
 * onCreate copies the extras into static progress fields, sets up the seek bar, speed spinner and
 * gesture detector, and starts playback, resuming at a saved second unless the stored progress is
 * 100. Two handlers run beside playback: one refreshes the seek bar and elapsed-time label every
 * 200 ms, the other starts an upload task every 30 s that sends the furthest second and its
 * percentage to the server. Progress also goes to updateMovieTime on a WebPageView or StudyHome
 * instance, chosen by the type extra, on the back key, on confirming the completion dialog, or as
 * zeros after a playback error. szPlayTime and szPercent hold the furthest second and percent and
 * are shared by the back key, the seek-bar listener and the upload task.
 */
package com.lorralio.kspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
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
import com.lorralio.common.LorralioMediaPlayer.playercontroll.PlayerSettingValue;
import com.lorralio.common.ProperyUtil;
import com.lorralio.kspace.moviefile_database.Moviefile_replayl_DBAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieViewStudyLink extends LorralioActivity {


    // 학습이력을 위한 전역 변수설정
    private static String szSubj = "";
    /**
     * Together with szPlayHold, decides in the seek-bar listener whether a seek is limited; "N"
     * and "" both count as not completed.
     */
    private static String szIscompleted = "";
    /**
     * Only compared with "100" in onCreate: at 100 the saved position is ignored and playback
     * starts from the beginning.
     */
    private static String szTstep = "";
    /**
     * Saved position in seconds, parsed from the msec extra. The back-key handler reports it
     * instead of the current position when it is larger.
     */
    private static int szInterval = 0;
    /**
     * Held in seconds, not milliseconds. The upload task and seek-bar listener raise it when the
     * position passes it, and onDestroy resets it to 0.
     */
    private static int szPlayTime = 0; //진도율체크를 위한 변수
    /**
     * Whole percent of the duration that matches szPlayTime; normal completion sets it to 100.
     */
    private static int szPercent = 0; //진도율체크를 위한 변수
    /**
     * Empty when no history record was passed, in which case the WebPageView calls use the
     * overload without it.
     */
    private static String szHistorySeq = "";
    /**
     * When "Y" and the lesson is not completed, the seek-bar listener applies only backward seeks.
     */
    private static String szPlayHold = "";
    /**
     * Selects whose updateMovieTime receives progress; any value other than "WebPageView" or
     * "StudyHome" reports nothing.
     */
    private static String szType = "WebPageView";
    private static boolean szSeeMsg = false;
    /**
     * Set by the error listener so that the following completion callback reports zeros and closes
     * the screen instead of showing the dialog.
     */
    private static boolean isError = false;
    /**
     * Opened in onCreate and closed in onDestroy.
     */
    Moviefile_replayl_DBAdapter detail;


    /**
     * Used by the right-half scroll gesture to step the music stream volume by one.
     */
    private AudioManager am;

    private MediaController mMediaController;
    private MediaController.MediaPlayerControl mMediaPlayerControl;
    /**
     * Refreshed from the video view on every scroll so the half-screen split follows the current
     * width.
     */
    private int mWidth;
    private GestureDetector mGestureDetector;

    // layout control instance
    LorralioMediaView mVideoView;

    FrameLayout top;
    /**
     * A tap inside the tap area toggles this bar, and the volume and brightness gestures work only
     * while it is hidden.
     */
    FrameLayout bottom;
    FrameLayout arrow;

    LinearLayout rightMenu;
    ImageButton btnPlay;
    /**
     * Duration in ms, taken in onPrepared. It is 0 until then and becomes the seek bar maximum.
     */
    int mnVideoDur = 0;
    /**
     * Last position in ms that the ticker saw while playing; onResume seeks back to it when it is
     * above 0.
     */
    private int mnMesc = 0;
    private boolean isProgress = false;
    final String _TAG = "MovieViewStudyLink";
    /**
     * Set on normal completion so a later back key reports the full duration and 100 percent.
     */
    private static boolean isCompletedMovie = false;

    private boolean isPlay = false;
    private SeekBar mSeekBar;
    private TextView mtvTimeRun;
    private TextView mtvTimeTotal;

    String url_txt;
    private LinearLayout mControllinfo;
    private ImageView mIVvolume;
    private ImageView mIVbrightness;
    private TextView mTVcenter;

    private Spinner mbtnSpeedControll;
    /**
     * Kept in the same order as the spinner labels, so a spinner index maps straight to a speed
     * option.
     */
    private ArrayList<PlayerSettingValue.SpeedOption> speedOtions = new ArrayList<>();
    /**
     * Vertical scroll pixels summed on the volume side. Small moves step the volume only once this
     * passes 20, after which it restarts at 0.
     */
    private int sumDistance = 0;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        detail = new Moviefile_replayl_DBAdapter(this);
        detail.open();

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // 인텐트로 부터 재생 정보를 얻어온다.
        Bundle extras = getIntent().getExtras();
        // An empty value skips playback setup, shows a toast and closes the screen at the end of
        // onCreate.
        String filePath = extras == null ? "" : extras.getString("movieUrl");
        // 해당 패키지의 앱에 한하여 화면 보안 플래그를 적용한다.
        if ("com.lordetor.kspace.mhme".equals(getPackageName())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Despite the key name this is whole seconds; it is multiplied by 1000 before seeking.
        String szMesc = extras == null ? "" : extras.getString("msec");
        // 학습이력 정보
        szIscompleted = extras == null ? "" : extras.getString("isCompleted");
        szTstep = extras == null ? "" : extras.getString("tstep");
        szSubj = extras == null ? "" : extras.getString("subj");
        szHistorySeq = extras == null ? "" : extras.getString("historySeq");
        szPlayHold = extras == null ? "" : extras.getString("playHold");
        szType = extras == null ? "WebPageView" : extras.getString("type");

        // String으로 넘어온 시간을 정수타입으로 변환
        szMesc = szMesc == null ? "" : szMesc;
        // A non-numeric msec value makes parseInt throw here.
        szInterval = szMesc.equals("") ? 0 : Integer.parseInt(szMesc);
        szTstep = szTstep == null ? "" : szTstep;
        szSubj = szSubj == null ? "" : szSubj;
        szHistorySeq = szHistorySeq == null ? "" : szHistorySeq;
        szPlayHold = szPlayHold == null ? "" : szPlayHold;
        szType = szType == null ? "WebPageView" : szType;

        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(sbChangeListener);

        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        // Playback starts on its own, so the button starts out showing the pause icon.
        btnPlay.setBackgroundResource(R.drawable.pause);

        rightMenu = (LinearLayout) findViewById(R.id.rightMenu);
        top = (FrameLayout) findViewById(R.id.top);
        arrow = (FrameLayout) findViewById(R.id.arrow);
        bottom = (FrameLayout) findViewById(R.id.bottom);
        mtvTimeTotal = (TextView) findViewById(R.id.totalTime);
        mtvTimeRun = (TextView) findViewById(R.id.currentTime);

        top.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);

        // Starts the window brightness from the system setting, scaled from 0-255 to 0.0-1.0; for
        // example 51 becomes 0.2. If the setting cannot be read, the exception is logged and the
        // value is left as it was.
        mWindowParams = getWindow().getAttributes();
        try {
            int nLightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            mWindowParams.screenBrightness = (float) nLightness / 255.0f;
        }catch(Exception e){
            Log.d(_TAG, e.toString());
        }


        mIVvolume = (ImageView)findViewById(R.id.iv_volume_center);
        mIVbrightness = (ImageView) findViewById(R.id.iv_bright_center);
        mTVcenter = (TextView) findViewById(R.id.tv_center);
        mControllinfo = (LinearLayout) findViewById(R.id.video_center_item);

        // Hides the volume/brightness overlay when the delayed message posted by setCenterText
        // arrives.
        centerHandle = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                 inVisivleCenterView();
            }
        };

        mVideoView = (LorralioMediaView) findViewById(R.id.videoview);
        // The video view is itself the player control that the media controller drives.
        this.mMediaPlayerControl = mVideoView;
        mMediaController = new MediaController(this);
        mMediaController.setAnchorView(findViewById(R.id.llViewMain));
        mMediaController.setMediaPlayer(mMediaPlayerControl);
        mMediaController.setEnabled(true);

        mbtnSpeedControll = (Spinner) findViewById(R.id.btn_speed);
        // This order must match the label list below, because the selection listener indexes
        // speedOtions with the spinner position.
        speedOtions.add(PlayerSettingValue.SpeedOption.DOUBLESPEED);
        speedOtions.add(PlayerSettingValue.SpeedOption.HIGHSPEED);
        speedOtions.add(PlayerSettingValue.SpeedOption.MIDSPEED);
        speedOtions.add(PlayerSettingValue.SpeedOption.LOWSPEED);
        ArrayList<String> spinerArraylist = new ArrayList<>();
        spinerArraylist.add(PlayerSettingValue.SpeedOption.DOUBLESPEED.toSting());
        spinerArraylist.add(PlayerSettingValue.SpeedOption.HIGHSPEED.toSting());
        spinerArraylist.add(PlayerSettingValue.SpeedOption.MIDSPEED.toSting());
        spinerArraylist.add(PlayerSettingValue.SpeedOption.LOWSPEED.toSting());


        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.speed_menu, spinerArraylist);
        adapter.setDropDownViewResource(R.layout.sprin_drop);
        mbtnSpeedControll.setAdapter(adapter);
        mbtnSpeedControll.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i , long l) {
                // Each case pauses, stores the chosen speed value through ProperyUtil, then starts
                // playback again.
                switch(speedOtions.get(i))
                {
                    case LOWSPEED:
                    {
                        mVideoView.pause();
                        ProperyUtil.setPlayerSpeed(PlayerSettingValue.SpeedOption.LOWSPEED.getValue());
                        mVideoView.start();
                        break;
                    }
                    case MIDSPEED:
                    {
                        mVideoView.pause();
                        ProperyUtil.setPlayerSpeed(PlayerSettingValue.SpeedOption.MIDSPEED.getValue());
                        mVideoView.start();
                        break;
                    }
                    case HIGHSPEED:
                    {
                        mVideoView.pause();
                        ProperyUtil.setPlayerSpeed(PlayerSettingValue.SpeedOption.HIGHSPEED.getValue());
                        mVideoView.start();
                        break;
                    }
                    case DOUBLESPEED:
                    {
                        mVideoView.pause();
                        ProperyUtil.setPlayerSpeed(PlayerSettingValue.SpeedOption.DOUBLESPEED.getValue());
                        mVideoView.start();
                        break;
                    }
                }
                // Clears any pending upload message before posting one, so the 30-second upload
                // timer restarts from this selection.
                mMediaPlayerHandler.removeMessages(0);
                mMediaPlayerHandler.sendEmptyMessageDelayed(0, 30000);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // On ACTION_UP the spinner's own onTouchEvent is called directly and its result returned;
        // for other actions the listener returns false and normal touch handling continues.
        mbtnSpeedControll.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction())
                {
                    case MotionEvent.ACTION_UP:
                    {
                        return view.onTouchEvent(motionEvent);
                    }
                }
                return false;
            }
        });

        // Index 3 maps to LOWSPEED in speedOtions.
        mbtnSpeedControll.setSelection(3);


       // Fed every touch from dispatchTouchEvent before the views see it.
       mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps inside the margins from getIsTabArea toggle the bottom bar; taps near the
                // edges leave it as it is.
                if(getIsTabArea(e)){
                    if(bottom.getVisibility() == View.VISIBLE) {
                        bottom.setVisibility(View.GONE);
                    }else
                        {
                        bottom.setVisibility(View.VISIBLE);
                    }
                }

                return super.onSingleTapConfirmed(e);
            }


            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Volume and brightness change only while the bottom bar is hidden.
                if (bottom.getVisibility() != View.VISIBLE
                        && e2.getAction() == MotionEvent.ACTION_MOVE) {

                    mWidth = mVideoView.getWidth();
                    // Events with more horizontal movement than mnSensorMaxY are ignored, so
                    // sideways drags change nothing.
                    if ((Math.abs(distanceX)) < mnSensorMaxY) {
                        // The right half of the view controls volume and the left half brightness.
                        if ((mWidth / 2) < e2.getX()) {
                            // distanceY is the previous y minus the current y, so a positive value
                            // means the finger moved up and raises the level. A move over 30 px
                            // steps once at once; smaller moves step only after sumDistance passes
                            // 20.
                            sumDistance += (int) Math.abs(distanceY);
                            if (distanceY > 30) {
                                int nVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                                am.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume + 1, 0);
                                // The shown value is the new level capped at 15 for display;
                                // nVolume 3 shows 4, and nVolume 15 shows 15, not 16.
                                setCenterText(1 + (nVolume <15  ? nVolume : 14), true);

                            } else if (distanceY > 0 && sumDistance > 20) {
                                int nVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                                am.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume + 1, 0);
                                setCenterText(1 + (nVolume <15 ?  nVolume: 14), true);
                                sumDistance = 0;
                            } else if (distanceY < -30) {
                                int nVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                                am.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume - 1, 0);
                                // The shown value is the new level floored at 0; nVolume 5 shows 4
                                // and nVolume 0 shows 0.
                                setCenterText((nVolume > 0 ? nVolume : 1) - 1, true);
                            } else if (distanceY < 0 && sumDistance > 20) {
                                int nVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                                am.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume - 1, 0);
                                setCenterText((nVolume > 0 ? nVolume : 1)- 1, true);
                                sumDistance = 0;
                            }
                        } else {
                            if (distanceY > 30) {
                                // Each fast upward move adds 0.01 until the value passes 0.99. The
                                // overlay shows it as a whole percent.
                                if (mWindowParams.screenBrightness <= 0.99f) {
                                    mBrightness = mWindowParams.screenBrightness;
                                    mWindowParams.screenBrightness += 0.01f;
                                    getWindow().setAttributes(mWindowParams);
                                    setCenterText((int)(mWindowParams.screenBrightness * 100), false);
                                }
                            } else if (distanceY < -30) {
                                // Below 0.01 there is no further decrease; returning true still
                                // consumes the event.
                                if (mWindowParams.screenBrightness < 0.01f)
                                    return true;
                                mBrightness = mWindowParams.screenBrightness;
                                mWindowParams.screenBrightness -= 0.01f;
                                getWindow().setAttributes(mWindowParams);
                                setCenterText((int)(mWindowParams.screenBrightness*100), false);
                            }
                        }
                    }
                }
                return true;
            }
        });

        if (filePath.length() > 0) {
            try{
            // 외부에서 파라미터를 전달받았을 경우
                Uri path = Uri.parse(filePath);
                url_txt = "" + path;

                mVideoView = (LorralioMediaView) findViewById(R.id.videoview);
                mVideoView.setVideoURI(path);
                mVideoView.requestFocus();

                if (!szMesc.equals("")) {

                    /*
                     * 동영상의 진행률이 100%일 경우에는 처음 위치부터 재생한다.
                     */
                    if (!szTstep.equals("100")) {
                        // The msec extra is in seconds, so 95 seeks to 95000 ms.
                        mVideoView.seekTo(Integer.parseInt(szMesc) * 1000);
                        mVideoView.start();
                    } else {
                        mVideoView.start();

                    }

                } else {
                    mVideoView.start();
                }

                // Starts the 200 ms ticker and the first 30 s upload timer.
                mHandler.sendEmptyMessageDelayed(0, 200);
                mMediaPlayerHandler.sendEmptyMessageDelayed(0, 30000);

                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        // Duration is only known once the media is prepared. It sets the seek bar
                        // range in ms and the total-time label in seconds.
                        mnVideoDur = mediaPlayer.getDuration();
                        Log.e(_TAG, "[onPrepared getDuration]============ " + mnVideoDur + "\n");
                        mSeekBar.setMax(mnVideoDur);
                        mSeekBar.setProgress(0);
                        String szTotalTime = doCnvtTimeString(mnVideoDur / 1000);
                        mtvTimeTotal.setText(szTotalTime);
                        mtvTimeRun.setText("00:00");

                    }
                });

                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                        btnPlay.setBackgroundResource(R.drawable.play);
                        String szDurTime = doCnvtTimeString(mnVideoDur / 1000);
                        mtvTimeRun.setText(szDurTime);
                        mSeekBar.setProgress(mnVideoDur);

                        // After a playback error the completion callback reports 0 seconds and 0
                        // percent and closes the screen without the dialog.
                        if (isError) {
                            isError = false;
                            if (szType.equals("WebPageView")) {
                                WebPageView webPageView = new WebPageView();
                                webPageView.updateMovieTime(0, 0, 0);
                            } else if (szType.equals("StudyHome")) {
                                StudyHome studyHome = new StudyHome();
                                studyHome.updateMovieTime(0, 0, 0);
                            }
                            finish();
                            return;
                        }
                        // A normal end marks 100 percent and shows the dialog, which reports and
                        // closes the screen only once confirmed.
                        szPercent = 100;
                        isCompletedMovie = true;
                        doMSg();
                    }

                });

                mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false lets the media player go on to call the completion
                        // listener, where isError is handled.
                        isError = true;
                        return false;
                    }
                });

                mHandler.sendEmptyMessageDelayed(0, 200);
            }catch(Exception e){
                e.printStackTrace();
                // Any failure while setting up playback closes the screen.
                finish();
            }
        } else {
            Toast.makeText(this, "재생할 동영상의 링크를 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Progress fields are static, so they would carry into the next session. Only these two and
     * the completion flag are reset here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        szPlayTime = 0;
        szPercent = 0;
        isCompletedMovie = false;
        // Dropping pending messages stops both handler chains from touching views after the screen
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        mMediaPlayerHandler.removeCallbacksAndMessages(null);
        detail.close();
    }

    /**
     * Accepts taps whose raw x lies between 0 and the screen width minus 100 and whose raw y lies
     * between 100 and the height minus 190. On a 1080x1920 display that means x in (0, 980) and y
     * in (100, 1730).
     */
    @Override
    public boolean getIsTabArea(MotionEvent e) {
        boolean isTabArea = false;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 위치 조정
        int x = (dm.widthPixels) - 100;
        int y = (dm.heightPixels) - 190;

        if ((e.getRawX() > 0) && (e.getRawX() < x)) {
            if ((e.getRawY() > 100) && (e.getRawY() < y)) {
                isTabArea = true;
            }
        }
        return isTabArea;
    }


    /**
     * 진행률 100% 달성하였음을 확인시켜주고 확인버튼을 눌러야만 화면 종료할 수 있도록 조치
     */
    public void doMSg() {

        szSeeMsg = true;

        // The confirm action reads the duration at click time and reports the full duration with
        // 100 percent before finishing.
        new AlertDialog.Builder(MovieViewStudyLink.this)
                .setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage("동영상 재생이 완료되었습니다.")
                .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int durationMsec = mVideoView.getDuration();
                        if (szType.equals("WebPageView")) {
                            WebPageView webPageView = new WebPageView();
                            if (szHistorySeq.equals("")) {
                                // Math.round receives an already truncated int division, so 125900
                                // ms reports 125 seconds.
                                webPageView.updateMovieTime(Math.round(durationMsec / 1000), Math.round(durationMsec / 1000), 100);
                            } else {
                                webPageView.updateMovieTime(Math.round(durationMsec / 1000), Math.round(durationMsec / 1000), 100, szHistorySeq);
                            }
                        } else if (szType.equals("StudyHome")) {
                            StudyHome studyHome = new StudyHome();
                            studyHome.updateMovieTime(Math.round(durationMsec / 1000), Math.round(durationMsec / 1000), 100);
                        }
                        finish();
                    }
                }).show();
    }

    /**
     * On the back key, works out the furthest second and percent, reports them to the screen named
     * by szType, stops playback and finishes; every key returns false.
     */
    @Override
    public boolean onKeyDown(int _nKeyCode, KeyEvent msg) {
        if (_nKeyCode == KeyEvent.KEYCODE_BACK) {
            int nowMsec = mVideoView.getCurrentPosition(); // pos
            int durationMsec = mVideoView.getDuration();

            // On first use szPlayTime is still 0, so it is seeded from the current position.
            if (szPlayTime == 0) {
                szPlayTime = Math.round(nowMsec / 1000);
                szPercent = (int) (nowMsec / (double)durationMsec * 100);
            }

            // The saved start position wins when it is ahead of the current one. For example,
            // saved 300 s and now at 120 s of a 600000 ms video gives 300 s and 50 percent.
            if (szInterval > Math.round(nowMsec / 1000)) {
                szPlayTime = szInterval;
                szPercent = (int) (((double) szInterval * 1000 / durationMsec) * 100);
            }
            // A current position beyond the recorded second replaces it, with the percent
            // truncated.
            if (szPlayTime < Math.round(nowMsec / 1000)) {
                szPlayTime = Math.round(nowMsec / 1000);
                szPercent = (int) (nowMsec / (double)durationMsec * 100);
            }

            // After normal completion the full duration and 100 percent are reported, whatever the
            // position now is.
            if (isCompletedMovie) {
                if (szType.equals("WebPageView")) {
                    WebPageView webPageView = new WebPageView();
                    if (szHistorySeq.equals(""))
                        webPageView.updateMovieTime(Math.round(durationMsec / 1000), Math.round(durationMsec / 1000), 100);
                    else
                        webPageView.updateMovieTime(Math.round(durationMsec / 1000), Math.round(durationMsec / 1000), 100, szHistorySeq);
                } else if (szType.equals("StudyHome")) {
                    StudyHome studyHome = new StudyHome();
                    studyHome.updateMovieTime(Math.round(durationMsec / 1000), Math.round(durationMsec / 1000), 100);
                }
                isCompletedMovie = false;
            } else {
                if (szType.equals("WebPageView")) {
                    WebPageView webPageView = new WebPageView();
                    if (szHistorySeq == null)
                        webPageView.updateMovieTime(szPlayTime, Math.round(durationMsec / 1000), szPercent, szHistorySeq);
                    else if (szHistorySeq.equals(""))
                        webPageView.updateMovieTime(szPlayTime, Math.round(durationMsec / 1000), szPercent);
                    else
                        webPageView.updateMovieTime(szPlayTime, Math.round(durationMsec / 1000), szPercent, szHistorySeq);
                } else if (szType.equals("StudyHome")) {
                    StudyHome studyHome = new StudyHome();
                    studyHome.updateMovieTime(szPlayTime, Math.round(durationMsec / 1000), szPercent);
                }
            }

            // Playback is stopped and the reference cleared before finishing, which also ends both
            // handler chains at their null check.
            mVideoView.stopPlayback();
            mVideoView.invalidate();
            mVideoView = null;

            b_kodMovieView_end = true;

            finish();

        }
        return false;
    }

    private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

         // Only the release of the thumb triggers a seek; dragging itself changes nothing.
         @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            if (szPlayHold.equals("Y")) {
                if (szIscompleted.equals("N") || szIscompleted.equals("")) {
                    int nowMsec = mVideoView.getCurrentPosition(); // pos
                    int tmpmsec = seekBar.getProgress();
                    int durationMsec = mVideoView.getDuration();
                    if (nowMsec > tmpmsec) {
                        // 현재 동영상 재생 위치가 시크바의 재생위치보다 더 클경우
                        // 학습 인터벌을 업데이트한다-

                        if ((Math.round(nowMsec / 1000)) >= szPlayTime) {
                            szPlayTime = Math.round(nowMsec / 1000);
                            // Rounded to the nearest percent here, so 299500 of 600000 ms gives
                            // 50, where the other paths truncate to 49.
                            szPercent = (int) Math.round(((double)nowMsec / durationMsec * 100));
                        }
                        doSyncMovie(tmpmsec);
                    }
                } else {
                    int tmpmsec = seekBar.getProgress();
                    doSyncMovie(tmpmsec);
                }
            } else {
                int tmpmsec = seekBar.getProgress();
                doSyncMovie(tmpmsec);
            }
        }
    };


    /**
     * Formats whole seconds as MM:SS, or as HH:MM:SS from one hour on; 125 gives 02:05 and 3725
     * gives 01:02:05.
     */
    private String doCnvtTimeString(int _nSecond) {
        String szRet = "";
        int aniTime = _nSecond;
        int nH = aniTime / 3600;
        aniTime = aniTime % 3600;
        int nM = aniTime / 60;
        int nS = aniTime % 60;

        DecimalFormat df = new DecimalFormat("00");
        if (nH > 0) {
            szRet = df.format(nH) + ":" + df.format(nM) + ":" + df.format(nS);
        } else {
            szRet = df.format(nM) + ":" + df.format(nS);
        }

        return szRet;
    }


    /**
     * This ticker reposts itself every 200 ms even while paused. It only stops once mVideoView is
     * null or the screen is destroyed. Each extra sendEmptyMessageDelayed(0, 200) elsewhere starts another self-reposting
     * chain.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 플레이어 객체 체크
            if(mVideoView == null) {
                return;
            }

            // 현재 미디어 플레이어가 실행이중인 경우에만
            if (mVideoView.isPlaying()) {

                // 인터페이스 컨트롤에 공통적으로 사용되는 미디어 컨트롤 설정
                // 최 우선 동영상 재생률 출력
                int nMesc = mVideoView.getCurrentPosition(); // pos
                // seekBar 및 text 초기화
                mSeekBar.setProgress(nMesc);
                // Saved so that onResume can seek back here when the screen returns.
                mnMesc = nMesc;

                int nSecond = (nMesc / 1000);
                String szTime = doCnvtTimeString(nSecond);
                mtvTimeRun.setText(szTime);
            }

            mHandler.sendEmptyMessageDelayed(0, 200);
        }
    }; // end handle

    // 재생 중에는 30초마다 서버로 진도 정보를 전송한다.
    Handler mMediaPlayerHandler = new Handler() {
        // Whether a request is actually sent is decided in the upload task, so a tick may send
        // nothing.
        @Override
        public void handleMessage(Message msg) {
            // 플레이어 객체 체크
            if(mVideoView == null) {
                return;
            }
            // 현재 미디어 플레이어가 실행이중인 경우에만
            if (mVideoView.isPlaying()) {
                (new JsonAsyncTask_InsMovieProgress()).execute();
                // This reposts only while playing. Once paused the chain ends, and a later
                // start of playback begins a new one.
                mMediaPlayerHandler.sendEmptyMessageDelayed(0, 30000);
            }//if
        }//handleMessage
    }; // end handle


    /**
     * Toggles play and pause. Resuming posts a new ticker and upload message; pausing posts
     * nothing, so the upload chain ends at its next check.
     */
    public void onPlayClick(View v) {
        if (mVideoView.isPlaying()) {
            btnPlay.setBackgroundResource(R.drawable.play);
            mVideoView.pause();
        } else {
            btnPlay.setBackgroundResource(R.drawable.pause);
            mVideoView.start();
            mHandler.sendEmptyMessageDelayed(0, 200);
            mMediaPlayerHandler.sendEmptyMessageDelayed(0, 30000);
        }
    }



    /**
     * Seeks to the given position in ms despite the parameter name, resumes with the pause icon,
     * and clears and reposts the upload timer so the next upload comes 30 s after the seek.
     */
    private void doSyncMovie(int _nType) {

        Log.e("MovieView ", "doSyncMovie " + _nType);

            btnPlay.setBackgroundResource(R.drawable.pause);
            mVideoView.pause();
        mVideoView.seekTo(_nType);
        mVideoView.start();
        mHandler.sendEmptyMessageDelayed(0, 200);
        mMediaPlayerHandler.removeMessages(0);
        mMediaPlayerHandler.sendEmptyMessageDelayed(0, 30000);
    }

    /**
     * Sends the furthest position to the server. onPreExecute runs on the main thread and builds
     * the URL only when the current position has reached szPlayTime; otherwise add_Url stays null
     * and doInBackground returns null without a request.
     */
    class JsonAsyncTask_InsMovieProgress extends AsyncTask <Void, Void, JSONObject > {

        private String add_Url = null;

        @Override
        protected void onPreExecute() {
            int nowMsec = mVideoView.getCurrentPosition();
            int durationMsec = mVideoView.getDuration();

            // A position behind the recorded furthest second is not sent, so seeking back never
            // lowers the progress sent to the server.
            if (szPlayTime > Math.round(nowMsec / 1000)) return;

            szPlayTime = Math.round(nowMsec / 1000);
            // Truncated percent; 150000 ms of a 600000 ms video gives 25.
            szPercent = (int) (nowMsec / (double)durationMsec * 100);

            // Subject and history number are URL-encoded; p_tstep carries the percent and
            // p_interval the seconds.
            add_Url = "http://" + LorralioApplication.host + "/main/kodapp/setKodLog.crd?p_subj=" + Uri.encode(szSubj) + "&p_historyseq="
                    + Uri.encode(szHistorySeq) + "&p_tstep=" + szPercent + "&p_interval=" + szPlayTime;
        }

        protected JSONObject doInBackground(Void... unused) {
            JSONObject retObj = null;
            if (add_Url == null) return retObj;

            // 진도 정보를 서버로 전송한다.
            LorralioApplication lorralioApp = (LorralioApplication) getApplication();
            retObj = lorralioApp.executeHttpClient(add_Url);

            return retObj;
        }

        /**
         * A null result is skipped; a reply without a result string only prints the stack trace.
         */
        protected void onPostExecute(JSONObject result) {
            String resultStr = "";
            if (result != null) {
                try {
                    resultStr = result.getString("result");

                    if (resultStr.equals("OK")) {

                    }//if
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        protected void onCancelled() {
            super.onCancelled();
        }

    }
    /**
     * Every touch goes to the gesture detector first. Scrolls are consumed because onScroll always
     * returns true, while taps return false and reach the views as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ( mGestureDetector.onTouchEvent( ev ) ) {
            return true;
        }
        return super.dispatchTouchEvent( ev );
    }

    /**
     * Registers the brightness observer, paired with the unregister in onPause. On the first
     * resume after onCreate mnMesc is still 0, so no seek happens; later resumes seek to the last
     * seen position and restart playback.
     */
    @Override
    public void onResume() {
        Log.e("MovieView ", "onResume " + mnMesc);
        super.onResume();
        getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness"),false, contentObserver);
        if( mVideoView != null  )
        if (mnMesc > 0) {
            doSyncMovie(mnMesc);
        }
    }

    @Override
    public void onPause() {
        getContentResolver().unregisterContentObserver(contentObserver);
        super.onPause();
    }
    private Handler centerHandle;
    /**
     * Shows the overlay at full opacity at once, with the volume or brightness icon and the
     * number. Hiding is scheduled 700 ms later, and each call cancels the earlier hide, so the
     * overlay stays up while a gesture goes on.
     */
    private void setCenterText(int nValue, boolean bVolumn)
    {
        mControllinfo.animate().alpha(1.0f).setDuration(0);
        mControllinfo.setVisibility(View.VISIBLE);

        if(bVolumn)
        {
            mIVvolume.setVisibility(View.VISIBLE);
            mIVbrightness.setVisibility(View.GONE);
        }
        else
        {
            mIVvolume.setVisibility(View.GONE);
            mIVbrightness.setVisibility(View.VISIBLE);
        }

        mTVcenter.setText(Integer.toString(nValue));

        centerHandle.removeMessages(0);
        centerHandle.sendEmptyMessageDelayed(0, 700);
    }

    /**
     * Fades the overlay to transparent over 500 ms; it stays VISIBLE, and setCenterText restores
     * full opacity at once.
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
