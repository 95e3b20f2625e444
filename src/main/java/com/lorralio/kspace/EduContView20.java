/*
 * Shows a lesson page as a series of JPG images in a flipper that reuses three image views, and
 * lets the user move through them with a seek bar, arrow buttons and horizontal swipes. At the
 * first or last image, those same controls move to the neighbouring lesson page instead. onCreate
 * reads the lesson JSON from the intent extras, builds the main-file URL or path, and starts a
 * background task. That task uses an already unpacked folder or downloads and unzips the archive
 * into msaFileList, and then doViewImage feeds the flipper and the seek bar. The seek-bar progress
 * is the shared zero-based image index, while mnImgPageNow and mnImgPageMax hold the one-based
 * page and the page count. Handlers hide the toolbar after five seconds, keep a floating page
 * label above the seek bar, and, while mszIsGoyong is "Y" and the status is "ING", count down a
 * time limit that ends in a dialog leading to the next page.
 */
package com.lorralio.kspace;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.common.FileUtils;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EduContView20 extends LorralioActivity {
    Context mMainContext;

    final String _TAG = "EduContView20";
    /**
     * Full URL or local path of the lesson's main and sub files, built in onCreate from the JSON
     * extras; doLoadEduPlan downloads from mszMainFile.
     */
    String mszMainFile = "", mszSubFile = "";
    String mszSubjCode = "";
    /**
     * Object and page numbers from the intent; they default to 1 and are passed to getEduContPage
     * to find the neighbouring lesson page.
     */
    int mnObjNo = 1, mnPageNo = 1;
    /**
     * Folder name, relative to the plan directory, that doLoadEduPlan derives as
     * subject_lesson_basename; viewEduPlanImage also uses it to build absolute image paths, so it
     * must be set first.
     */
    String mszEduPlanUnzip = "";
    /**
     * One-based current image and image count; the seek bar's progress is always kept at
     * mnImgPageNow - 1 when the listener fires.
     */
    private int mnImgPageMax = 1, mnImgPageNow = 1;

    /**
     * Built from inherited folder fields when the activity object is constructed, which is before
     * onCreate runs.
     */
    private final String mszEduPlanDir = mLorralioFolder + "/" + mEduPlanFolder;
    private final File mflEduPlanDir = new File(mszEduPlanDir);

    /**
     * Entries found or unpacked by doLoadEduPlan, which viewEduPlanImage appends to the unpacked
     * folder path; null until the background load finishes, and every listener checks for that.
     */
    private List<String> msaFileList;
    /**
     * pnStatus is set by goImgPrev and goImgNext so that the next single tap only restarts the
     * hide timer instead of toggling the toolbar.
     */
    boolean playStatus = true, pnStatus = false;
    /**
     * True while the user drags the seek bar; onFling ignores swipes during that time so a drag is
     * not also read as a page flip.
     */
    boolean bChanged_Seekbar = false;
    boolean bDoubleClick = false;

    private TextView mtvPageTotal, mtvPageNow, mtvTimeTotal, mtvTimeRun, mtvIndTimeTotal, mtvIndTimeRun;

    ImageButton btnWidjet;
    private TextView mArrow_Previous_Text, mArrow_Next_Text;

    FrameLayout top, arrow, bottom, frameLayout1;
    LinearLayout rightMenu;

    MyViewFlipper mFlipper;
    private SeekBar mSeekBar;
    /**
     * Keeps the page labels, the flipper and the floating progress label in step with the seek-bar
     * position.
     */
    private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A null list is ignored, and so is a one-image list: doViewImage sets max and
            // progress to 1 for a single image, which would otherwise show page "2 / 1".
            if (msaFileList == null) {
            } else if (msaFileList.size() > 1) {
                mnImgPageNow = progress + 1;
                mtvTimeRun.setText("" + mnImgPageNow);
                mtvIndTimeRun.setText("" + mnImgPageNow);

                // During a drag the flipper jumps only on release; programmatic changes from
                // goImgNext, goImgPrev and onConfigurationChanged move it here.
                if (!fromUser)
                    mFlipper.setCurrentImageView(progress);

                ((TextView) findViewById(R.id.tv_seekbar_progress_info)).setText("" + mnImgPageNow + " / " + mnImgPageMax);
                // Re-anchors the floating "n / max" label over the new thumb position.
                mSeekbarProgressHandler.sendEmptyMessage( SEEKBAR_PROGRESS_MSG );

            }
        }

        // A drag cancels the pending auto-hide, shows the floating label, and enlarges the thumb
        // so the user sees which control is active.
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 시간 지나면 자동으로 사라지는 이벤트를 unregister 한다
            aHandler.removeMessages(0);
            bChanged_Seekbar = true;

            //seekbar 가 touch 되는것 시작시 SeekBar 진행 다이얼로그를 표출하여 진행상황 보여줌
            mSeekbarProgressHandler.removeMessages(SEEKBAR_FINISHED_MSG);
            findViewById(R.id.tv_seekbar_progress_info).setVisibility(View.VISIBLE);
            mSeekbarProgressHandler.sendEmptyMessage( SEEKBAR_PROGRESS_MSG );


            Resources res = getResources();
            Bitmap bm = ( (BitmapDrawable) res.getDrawable( R.drawable.control_icon ) ).getBitmap();
            // The icon is scaled to 1.5 times its size with the result truncated to int; for
            // example, a 41-pixel icon becomes 61 pixels.
            Bitmap newbm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth() * 1.5), (int)(bm.getHeight() * 1.5), true);
            Drawable ddd;
            ddd = new BitmapDrawable(res, newbm);
            ddd.setBounds(0, 0, ddd.getIntrinsicWidth(), ddd.getIntrinsicHeight());
            seekBar.setThumb(ddd);
        }

        // On release, the final position becomes the current page and the flipper is moved there
        // directly.
        public void onStopTrackingTouch(SeekBar seekBar) {
            bChanged_Seekbar = false;
            mnImgPageNow = seekBar.getProgress() + 1;
            mtvTimeRun.setText("" + mnImgPageNow);
            mtvIndTimeRun.setText("" + mnImgPageNow);
            mFlipper.setCurrentImageView(seekBar.getProgress());
            ((TextView) findViewById(R.id.tv_seekbar_progress_info)).setText("" + mnImgPageNow + " / " + mnImgPageMax);

            //seekbar 가 touch 되는것이 종료되면 SeekBar 진행 다이얼로그를 2 초 후에 사라지게 함
            mSeekbarProgressHandler.sendEmptyMessage( SEEKBAR_PROGRESS_MSG );
            // Clearing any earlier hide request first keeps only one pending, so the label
            // disappears 2 seconds after the last release rather than after the first.
            mSeekbarProgressHandler.removeMessages(SEEKBAR_FINISHED_MSG);
            mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_FINISHED_MSG, 2000);

            // 시간 지나면 자동으로 사라지는 이벤트를 다시 register 한다
            aHandler.sendEmptyMessageDelayed(0, 5000);

            // Rebuilds the thumb at the icon's own size, undoing the enlargement made when the
            // drag started.
            Resources res = getResources();
            Bitmap bm = ( (BitmapDrawable) res.getDrawable( R.drawable.control_icon ) ).getBitmap();
            Bitmap newbm = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true );
            Drawable ddd;
            ddd = new BitmapDrawable(res, newbm);
            ddd.setBounds(0, 0, ddd.getIntrinsicWidth(), ddd.getIntrinsicHeight());
            seekBar.setThumb(ddd);
        }

    };

    /**
     * doViewImage resets the seek bar to 0 while it rebuilds the views for the new layout, so the
     * saved progress is restored afterwards; at progress 0 nothing needs restoring.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (msaFileList == null)
            return;
        int progress = mSeekBar.getProgress();
        doViewImage();
        if (progress > 0) {
            mFlipper.setCurrentImageView(progress);
            mSeekBar.setProgress(progress);
        }
    }

    public void btnIndicatorCloseClick(View v) {
        btnIndicatorCloseClick();
    }

    public void btnIndicatorOpenClick(View v) {
        btnIndicatorOpenClick();
    }

    // button Click 이벤트
    public void onClick(View view) {
        // Routes clicks from the guide and download buttons, which are registered with this
        // activity as listener in onCreate.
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
     * Auto-hide timer: message 0 posted with a delay hides the toolbar through doVisibeIndicator,
     * and removeMessages(0) cancels it.
     */
    public Handler aHandler;
    /**
     * Fed by dispatchTouchEvent and by the three scroll views' touch listeners; it turns swipes
     * into page moves and taps into UI toggles.
     */
    public GestureDetector mGestureDetector;
    LinearLayout contViewPage;
    ImageButton btnViewModeSwap;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainContext = this;

        // For one specific package name the window gets FLAG_SECURE, which keeps its content out
        // of screenshots and non-secure displays.
        if("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        findViewById(R.id.btn_guide).setOnClickListener(this);
        findViewById(R.id.btn_downloadMgr).setOnClickListener(this);

        // Asks for external-storage write permission when the inherited flag requires it; the
        // answer arrives through the listener, and denial has no handling here.
        if( needGetPermission ) {
            PermissionListener permissionlistener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    Toast.makeText(getApplication(), " onPermissionGranted ", 1);
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                }
            };

            TedPermission.Builder builder =
                    TedPermission.with(this)
                            .setPermissionListener(permissionlistener)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            builder.check();
        }

        // Makes sure the plan directory exists before the background task downloads and unzips
        // into it.
        if (!mflEduPlanDir.exists()) {
            Log.e(_TAG, "mflEduPlanDir Not Exist !");
            FileUtils.makeDir(mflEduPlanDir);
        }

        // 고용 과정 학습 중이면 제한 시간 타이머를 시작한다
        if( mszIsGoyong.equals("Y") && mszStatus.equals( "ING" ) ) {

            Log.e( _TAG ,   "mszIsGoyong is " + mszIsGoyong );
            Log.e( _TAG ,   "mszIsGoyongControlTime is " + mszIsGoyongControlTime );
            Log.e( _TAG ,   "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage );

            // The control time is given in minutes and converted to milliseconds; for example,
            // "30" gives 1,800,000 ms. A non-numeric value makes parseInt throw.
            mLimitGoyongTime    =   Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;

            // The first countdown tick runs after 100 ms, and each later tick removes 1000 ms.
            mGoyongTimerHandler.sendEmptyMessageDelayed( 0 , 100 );
        }

        // Widjet Buttons
        btnWidjet = (ImageButton) findViewById(R.id.btn_widjet);
        // Marks a press on the widget button so that onSingleTapConfirmed treats that tap
        // differently; returning false lets the button still receive its click.
        btnWidjet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    touchExceptAreaFlag = true;

                return false;
            }
        });

        /**
         * 내용보기 / HTML 변환을 위한 버튼 노출여부
         */
        btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwap);
        // The view-mode swap button gets its icon but stays hidden on this screen.
        btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);
        btnViewModeSwap.setVisibility(View.GONE);

        rightMenu = (LinearLayout) findViewById(R.id.rightMenu);

        // Frame|Linear Layout
        // top - indicator
        top = (FrameLayout) findViewById(R.id.top);
        // arrowFrame left, right
        arrow = (FrameLayout) findViewById(R.id.arrow);
        // bottom
        bottom = (FrameLayout) findViewById(R.id.bottom);
        // inclued content_view
        frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);
        contViewPage = (LinearLayout) findViewById(R.id.contViewPage);
        // The content-view page panel and the question button are not used by this image viewer,
        // so both are hidden.
        contViewPage.setVisibility(View.GONE);
        ( (ImageButton) findViewById(R.id.btn_question) ).setVisibility(View.GONE);

        if (b_kodLesson) {
            ( (ImageButton) findViewById(R.id.btn_widjet) ).setVisibility(View.GONE);
        }

        // Any message hides the toolbar while playStatus is true; it is created on the main
        // thread, so it runs there.
        aHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (playStatus)
                    doVisibeIndicator();
            }
        };

        // mbToolbarShow is a static flag that swipes and arrow presses set before opening another
        // lesson page, so the next instance starts with the toolbar in the same state.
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

        mFlipper = (MyViewFlipper) findViewById(R.id.flipper);
        // ViewFlipper 에 포커스가 가도록 한다.(Gesture 처리를 위해서)
        mFlipper.setFocusable(true);
        mFlipper.setFocusableInTouchMode(true);
        // The display size is read once at creation and handed to the flipper.
        mFlipper.displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        mFlipper.displayHeight = getWindowManager().getDefaultDisplay().getHeight();

        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(sbChangeListener);

        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // 민감도 조정
                if (Math.abs(velocityX) > LorralioActivity.mnSensorMaxX && Math.abs(velocityY) < LorralioActivity.mnSensorMaxY
                        && bChanged_Seekbar == false) {

                    // Records whether the toolbar is showing so that a following lesson page opens
                    // in the same state.
                    LorralioActivity.mbToolbarShow = (top.getVisibility() == View.VISIBLE) ? true : false;

                    // A negative velocityX means the finger moved left, which advances to the next
                    // image or, on the last image, to the next lesson page.
                    if (velocityX < 0) {
                        if (mnImgPageNow < mnImgPageMax) {
                            goImgNext();
                        } else if( mnImgPageNow == mnImgPageMax ) {
                            // At either end the time limit is reset to its full length before the
                            // page-change checks, the same as with the arrow buttons.
                            mLimitGoyongTime    =   Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
                            if (!getCanGotoPage()) return true;
                            if (!isOnline()) showNetworkError();
                            else onRightClick();
                        }

                    } else {
                        if (mnImgPageNow > 1) {
                            goImgPrev();
                        }  else if( mnImgPageNow == 1 ) {
                            mLimitGoyongTime    =   Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
                            if (!getCanGotoPage()) return true;
                            if (!isOnline()) showNetworkError();
                            else onLeftClick();
                        }
                    }

                    // Returns true so that dispatchTouchEvent consumes the swipe and children do
                    // not also react to it.
                    return true;
                }

                return false;
            }

            // Tap(== Click과 같다)
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.i( getLocalClassName() , "onSingleTapConfirmed"   ) ;

                if( touchExceptAreaFlag ) {
                    // The flag is cleared and the timer cancelled only when the right menu is
                    // enabled; otherwise the flag stays set for later taps.
                    if( showRightMenu ) { // 위젯버튼 표시?
                        touchExceptAreaFlag = false;
                        aHandler.removeMessages(0);
                    }
                } else if(rightMenu.getVisibility() == View.VISIBLE) {
                    onHideWidjet(null);
                    aHandler.sendEmptyMessageDelayed(0, 5000);
                } else if (pnStatus) {
                    pnStatus = false;
                    aHandler.removeMessages(0);
                    aHandler.sendEmptyMessageDelayed(0, 5000);
                } else {
                    doVisibilityUI();
                }

                return super.onSingleTapConfirmed(e);
            }

        });

        // 과정 정보를 intent를 통해 받는다
        Bundle bundle = this.getIntent().getExtras();
        // Stays empty when there are no extras.
        String getJson = "";

        // When there are no extras, finish() does not stop this method; getJson stays empty, the
        // JSON parse throws into the catch below, and that returns before loading starts.
        if (bundle != null) {
            getJson = bundle.getString("jsonItem");
            mszSubjCode = bundle.getString("subjCode");
            mnObjNo = bundle.getInt("objectNo");
            mnPageNo = bundle.getInt("pageNo");

            // Element 0 of the result fills the total-pages label and element 1 the current-page
            // label.
            int[] nArrPageNo = getCurrentPageNo(mnObjNo, mnPageNo);
            mtvPageTotal.setText("" + nArrPageNo[0]);
            mtvPageNow.setText("" + nArrPageNo[1]);

        } else {
            Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
            finish();
        }

        try {
            // getString throws JSONException if "mainFile" or "subFile" is missing, which sends
            // control to the catch below.
            JSONObject classji = new JSONObject(getJson);

            String szMainFile = classji.getString("mainFile");
            String szSubFile = classji.getString("subFile");

            if (mszRelativeURL.contains("mContents1")) {
                if (bCheck_Cms) {
                    mszMainFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + szMainFile;
                    mszSubFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + szSubFile;
                } else {
                    mszMainFile = "http://" + LorralioApplication.host + mszRelativeURL + szMainFile;
                    mszSubFile = "http://" + LorralioApplication.host + mszRelativeURL + szSubFile;
                }
            } else {
                mszMainFile = mszRelativeURL + szMainFile;
                mszSubFile = mszRelativeURL + szSubFile;
            }

            // Fills the inherited title views for this screen's layout.
            mtvTitle = (TextView) findViewById(R.id.txtTitle);
            mtvIndiTitle = (TextView)findViewById(R.id.txtIndicatorTitle);
            mtvIndiObject = (TextView) findViewById(R.id.txtIndicatorObject);

            // Unless nChecked_App is 1, the lesson-list task is started 500 ms later from the main
            // thread.
            if( nChecked_App != 1 ) {
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        new JsonAsyncTask_ObjectLessonList().execute();
                    }
                };
                handler.sendEmptyMessageDelayed(0, 500);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // The image download starts at once, without waiting for the delayed lesson-list task.
        doProgressLoadEduPlan();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 메인 파일을 로드합니다
    public void doLoadEduPlan() {
        // Runs on the background thread from DoProgressResDown.doInBackground, so it touches no
        // views. For example, a main file ".../plan_01.zip" with subject "S1" and lesson "L2"
        // gives the folder "S1_L2_plan_01". A name without a dot is used whole.
        String szMainFile = mszMainFile;

        Log.e( _TAG , "[mszMainFile]==============" + mszMainFile);

        String[] szMainFileName = null;
        szMainFileName = szMainFile.split("/");

        String szFileName = "";
        if (szMainFileName != null)
            szFileName = szMainFileName[szMainFileName.length - 1];

        String[] szReleaseFileName = null;
        szReleaseFileName = szFileName.split("\\.");

        mszEduPlanUnzip = "";
        if (szReleaseFileName != null)
            mszEduPlanUnzip = mszSubject + "_" + mszLesson + "_" + szReleaseFileName[0];
        Log.e( _TAG , "[mszEduPlanUnzip]==============" + mszEduPlanUnzip);

        String szFullPath = mLorralioFolder + "/" + mEduPlanFolder;
        szFullPath += "/" + mszEduPlanUnzip;
        Log.e( _TAG , "[szFullPath]==============" + szFullPath);

        File mflFullPath = new File(szFullPath);
        // An existing folder is reused without downloading; if it holds no jpg files, the list is
        // empty and doViewImage reports that the file was not found.
        if (mflFullPath != null && mflFullPath.exists() ) {
            msaFileList = FileUtils.getFileList(mflFullPath, "jpg");

        } else {

            // 표지 caching 경로 서치
            String[] szCachingFileName = null;
            szCachingFileName = szMainFile.split("/");
            String szCachingzFileName = "";
            if (szCachingFileName != null){
                String szSubject = mszSubject;
                String szLesson	= mszLesson;
                szCachingzFileName = szCachingFileName[szCachingFileName.length - 1];
                String mszCachingzFileName = szSubject + "_" + szLesson + "_" + szCachingzFileName;
                String sz_MediaDownFolder = ((LorralioApplication) getApplication()).mszResDownFolder;
                String caching_mflFullPath = sz_MediaDownFolder + "/" + mszCachingzFileName;
                File caching_flFullPath = new File( caching_mflFullPath );
                if( caching_flFullPath != null && !caching_flFullPath.exists() ) {
                    Log.e( _TAG , "[mflFullPath exists]==============" + "false " );
                }
            }
            // Downloads the archive into the plan directory, then unpacks it into the
            // subject_lesson_basename folder, which produces the list of images to show.
            String szZipFileName = FileUtils.fileDownload(szMainFile, mszEduPlanDir);
            String szZipPath = mLorralioFolder + "/" + mEduPlanFolder + "/" + szZipFileName;
            String szUnzipPath = mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip;
            Log.e( _TAG , "[szUnzipPath]==============" + szUnzipPath);
            msaFileList = FileUtils.unzipDownloadFile(szZipPath, szUnzipPath, false);
            Log.e( _TAG , "[msaFileList]==============" + msaFileList);
        }
    }

    /**
     * Runs on the main thread after loading. Only the first entry's extension is checked. For
     * example, ["p1.jpg","p2.jpg","p3.jpg"] gives a page count of 3, a seek-bar max of 2 and a
     * progress of 0, with labels "1" and "3".
     */
    private void doViewImage() {
        if (msaFileList != null && msaFileList.size() > 0) { // 추출된 파일이 있을때만

            // A null first entry is replaced by "." so that toLowerCase and getFileExt get a
            // non-null name.
            String szFileName = ( msaFileList.get(0) != null ) ? msaFileList.get(0) : ".";
            String szFileExt = FileUtils.getFileExt(szFileName.toLowerCase());

            if ("jpg".equals(szFileExt)) {  //jpg 확장자만
                viewEduPlanImage(msaFileList);

                mnImgPageMax = (msaFileList != null) ? msaFileList.size() : 0;
                mnImgPageNow = 1;

                mSeekBar.setMax(mnImgPageMax - 1);
                mSeekBar.setProgress(0);

                // A single image would give a max of 0, so the bar is set to max 1 and progress 1,
                // which puts the thumb at the end; the listener ignores one-image lists.
                if (msaFileList.size() == 1) {
                    mSeekBar.setMax(1);
                    mSeekBar.setProgress(1);
                }

                mtvIndTimeTotal.setText("" + mnImgPageMax);
                mtvIndTimeRun.setText("" + mnImgPageNow);
                mtvTimeTotal.setText("" + mnImgPageMax);
                mtvTimeRun.setText("" + mnImgPageNow);

            } else {
                Toast.makeText(mMainContext, "지원하지 않는 확장자입니다." , Toast.LENGTH_LONG).show() ;
                finish() ;
            }
        } else {

            Toast.makeText(mMainContext, "파일을 찾을 수 없습니다." , Toast.LENGTH_LONG).show() ;
            finish();

        }
    }

    /**
     * Routes touches on the three scroll views to the gesture detector, turns the entries into
     * absolute paths, and hands them to the flipper with its three reusable ImageViews.
     */
    private void viewEduPlanImage(List<String> saImgPath) {

        ((ScrollView) findViewById(R.id.scroll_01)).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

        // flipper에 사용되는 ImageView 중 하나를 터치하면 gesture를 사용하기 위해 추가
        ((ScrollView) findViewById(R.id.scroll_02)).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        // flipper에 사용되는 ImageView 중 하나를 터치하면 gesture를 사용하기 위해 추가
        ((ScrollView) findViewById(R.id.scroll_03)).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });


        // The flipper gets exactly three ImageViews no matter how many pages there are.
        ImageView[] iv = new ImageView[3];
        iv[0] = (ImageView) findViewById(R.id.iv_flipper_01);
        iv[1] = (ImageView) findViewById(R.id.iv_flipper_02);
        iv[2] = (ImageView) findViewById(R.id.iv_flipper_03);

        ArrayList<String> imagePathList = new ArrayList<String>();

        if (saImgPath != null && saImgPath.size() > 0) {

            String szFullPath = mLorralioFolder + "/" + mEduPlanFolder;
            szFullPath += "/" + mszEduPlanUnzip;

            for (int i = 0; i < saImgPath.size(); i++) {
                imagePathList.add(szFullPath + "/" + saImgPath.get(i));
            }

            // Sets the count and seek-bar max here as well, because doViewImage reads them only
            // after this call.
            mnImgPageMax = imagePathList.size();
            mSeekBar.setMax(mnImgPageMax - 1);

            mFlipper.setImageData(imagePathList, iv);

        } else {
            Toast.makeText(mMainContext, "파일을 찾을 수 없습니다." , Toast.LENGTH_LONG).show() ;
            finish();
        }

    }

    public void onShowWidjet(View v) {
        // Widjet 버튼들을 화면에 show 한다
        showWidjet(v, rightMenu, top, arrow, bottom);
    }

    public void onHideWidjet(View v) {
        hideWidjet(v , rightMenu , top , arrow , bottom) ;
    }

    /**
     * Toggles between the toolbar and the bare image view, closing the right menu first in either
     * case.
     */
    public void doVisibilityUI() {
        if( rightMenu.getVisibility() == View.VISIBLE ) {
            rightMenu.setVisibility( View.GONE );
        }

        if (top.getVisibility() == View.VISIBLE) {
            doVisibeIndicator();
        }
        else {
            doVisibeToolbar();
        }
    }

    /**
     * The fade-out plays only on views that are visible, so hidden panels do not flash; the
     * background overlay becomes fully transparent.
     */
    public void doVisibeIndicator() {
        if( bottom.getVisibility() == View.VISIBLE ) {
            Animation aniBottom = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_out);
            bottom.startAnimation(aniBottom);
        }
        bottom.setVisibility(View.GONE);

        if( top.getVisibility() == View.VISIBLE ) {
            Animation aniTop = AnimationUtils.loadAnimation(this, R.anim.top_fade_out);
            top.startAnimation(aniTop);
        }
        top.setVisibility(View.GONE);

        arrow.setVisibility(View.GONE);
        rightMenu.setVisibility(View.GONE);
        frameLayout1.setBackgroundColor(Color.parseColor("#00000000"));
    }

    // gone -> visible
    public void doVisibeToolbar() {
        Animation aniTop = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
        top.startAnimation(aniTop);
        top.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.VISIBLE);

        Animation aniBottom = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
        bottom.startAnimation(aniBottom);
        bottom.setVisibility(View.VISIBLE);

        frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));

        // 5초 후 자동으로 숨긴다
        aHandler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * getEduContPage returns {objectNo, pageNo} for one step back. When that equals the current
     * page, this is the first page: only preview mode asks to end, and otherwise nothing happens.
     */
    public void onLeftClick() {
        int[] arrNextPage = getEduContPage(-1, mnObjNo, mnPageNo);
        int nNextObjectNo = arrNextPage[0];
        int nNextPageNo = arrNextPage[1];

        if (mnObjNo == nNextObjectNo && mnPageNo == nNextPageNo) {
            if (bPreview_Play) {
                String szMessage = "학습 미리보기를 종료합니다.";
                if (b_kodLesson) {
                    szMessage = "학습을 종료합니다.";
                }
                // On confirm, preview mode is cleared and b_kodMovieView_end is set for the KOD
                // case before the activity finishes.
                new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(szMessage)
                        .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 확인 시 로직
                                if (b_kodLesson) {
                                    b_kodLesson = false;
                                    b_kodMovieView_end = true; // kod 방식 학습 종료시 처리를 위한 변수
                                }
                                bPreview_Play = false;
                                finish();
                            }
                        }).show();
            }
        } else {
            goEduContView(nNextObjectNo, nNextPageNo);
        }
    }

    /**
     * Handler for the left arrow button: it resets the limit, checks whether page changes are
     * allowed and whether the network is up, then steps back one image or one lesson page.
     */
    public void onLeftClick(View v) {

        // Each arrow press resets the employment-course limit to its full length, and
        // goyongHandler set to false keeps the countdown posting its ticks.
        mLimitGoyongTime    =   Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
        goyongHandler   =   false  ;


        if (!getCanGotoPage()) { //이전 페이지로 넘어갈수 없을때
            return;
        }

        // An arrow press always leaves the toolbar showing on the next lesson page.
        LorralioActivity.mbToolbarShow = true;
        boolean bNetowork_check = isOnline();
        if (!bNetowork_check) {
            showNetworkError();
        } else {
            if (mnImgPageNow > 1) {
                goImgPrev();
            } else if( mnImgPageNow == 1 ) {
                onLeftClick();
            }
        }
    }

    /**
     * Same as onLeftClick but one step forward. When b_eduNextStudyPoint is set it only logs and
     * does not navigate. It is also called when the time-limit dialog is confirmed.
     */
    public void onRightClick() {
        int[] arrNextPage = getEduContPage(1, mnObjNo, mnPageNo);
        int nNextObjectNo = arrNextPage[0];
        int nNextPageNo = arrNextPage[1];

        if (mnObjNo == nNextObjectNo && mnPageNo == nNextPageNo) {
            if (bPreview_Play) {
                // KOD lessons use mszMessage14 for the end message; plain previews use the fixed
                // completion text.
                String szMessage = b_kodLesson ? mszMessage14 : "학습 미리보기를 완료하였습니다.";
                new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(szMessage)
                        .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 확인 시 로직
                                if (b_kodLesson) {
                                    b_kodLesson = false;
                                    b_kodMovieView_end = true; // kod 방식 학습 종료시 처리를 위한 변수
                                }
                                bPreview_Play = false;
                                finish();
                            }
                        }).show();

            }
        }
        else if (b_eduNextStudyPoint) {

            Log.e(_TAG, "b_eduNextStudyPoint " + b_eduNextStudyPoint);

        } else {

            goEduContView(nNextObjectNo, nNextPageNo);
        }
    }

    /**
     * Handler for the right arrow button, mirroring onLeftClick(View) in the forward direction.
     */
    public void onRightClick(View v) {

        mLimitGoyongTime    =   Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
        goyongHandler   =   false  ;

        if (!getCanGotoPage()) { //다음 페이지로 넘어갈수 없을때
            return;
        }

        LorralioActivity.mbToolbarShow = true;
        boolean bNetowork_check = isOnline();
        if (!bNetowork_check) {
            showNetworkError();
        } else {
            if (mnImgPageNow < mnImgPageMax) {
                goImgNext();

            } else if( mnImgPageNow == mnImgPageMax ) {
                onRightClick();
            }
        }
    }

    /**
     * Every touch goes to the gesture detector first; consumed gestures such as accepted flings
     * never reach child views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Reads the index from the seek bar; for example, progress 2 becomes 1, the flipper animates
     * backwards, and setProgress(1) triggers the listener to show page "2". At progress 0 nothing
     * moves.
     */
    public void goImgPrev() {
        pnStatus = true;

        int progress = mSeekBar.getProgress();

        if (progress > 0) {
            progress--;
            mFlipper.moveFlipper(true, progress);
            mSeekBar.setProgress(progress);

        }
    }

    /**
     * Mirror of goImgPrev; on the last index, mnImgPageMax - 1, nothing moves.
     */
    public void goImgNext() {
        pnStatus = true;

        int progress = mSeekBar.getProgress();

        if (progress < mnImgPageMax - 1) {
            progress++;
            mFlipper.moveFlipper(false, progress);
            mSeekBar.setProgress(progress);
        }
    }

    // 기초 컨텐츠 로딩 Task
    protected class DoProgressResDown extends AsyncTask<Void, Void, Void> {
        protected ProgressDialog pdLoading;
        protected int nTime = 0;
        /**
         * Each tick adds one second to the message and schedules the next one; ticks stop when
         * pdLoading is null or when onPostExecute removes the handler's messages.
         */
        protected Handler pdHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (pdLoading == null) {
                    nTime = 0;
                    return;
                }

                nTime++;
                pdLoading.setMessage(mszMsgLoading + " (경과시간 : " + nTime + " 초)");
                pdHandle.sendEmptyMessageDelayed(0, 1000);
            }
        };

        @Override
        protected void onPreExecute() {
            // Preview mode shows no dialog, so the first tick finds pdLoading null and stops.
            if (!bPreview_Play) {
                pdLoading = new ProgressDialog(mMainContext);
                pdLoading.setCancelable(true);
                pdLoading.setMessage(mszMsgLoading);
                pdLoading.show();
            }

            if (pdHandle != null) {
                pdHandle.sendEmptyMessageDelayed(0, 1000);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (pdLoading != null)
                pdLoading.dismiss();

        }

        @Override
        protected Void doInBackground(Void... params) {
            doLoadEduPlan();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mFlipper != null)
                doViewImage();
            if (pdLoading != null) {
                pdLoading.dismiss();
                pdLoading = null;
            }

            // Removing the queued tick ends the ticking.
            if (pdHandle != null) {
                pdHandle.removeCallbacksAndMessages(null);
                pdHandle = null;
            }

            // Clears the inherited page-loading flag once the images are on screen.
            m_bPageLoding = false;

        }
    }

    protected void doProgressLoadEduPlan() {
        new DoProgressResDown().execute();
    }

    /**
     * +--------------------------------------------------------------- LifeCycle ---------------------------------------------------------------+
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Stops the countdown, recycles the flipper's static shared bitmap, and releases the flipper's
     * views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Setting this to true and removing message 0 together stop the time-limit ticks.
        goyongHandler   =   true  ;
        mGoyongTimerHandler.removeMessages(0);

        if (mFlipper != null) {
            if (MyViewFlipper.mBitmap != null) {
                MyViewFlipper.mBitmap.recycle();
                MyViewFlipper.mBitmap = null;
            }

            mFlipper.removeAllViews();
            mFlipper = null;
        }
    }

    public void onGuideSub(View v) {
        onHideWidjet(v);
        onGuide(v);
    }

    public void onDownloadSub(View v) {
        onHideWidjet(v);
        onDownload(v);
    }

    /**
     * Skipped while the activity is finishing; the dialog cannot be cancelled, and its confirm
     * button calls exitProcess.
     */
    public void showNetworkError() {
        // 네트워크 연결이 되지 않습니다.
        if( !isFinishing() ) {
            new AlertDialog.Builder( this ).setIcon( R.drawable.alert_dialog_icon ).setTitle( mszTitle01 ).setMessage(
                    mszMessage09 ).setPositiveButton( mszButtonConfirm, new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int whichButton ) {
                    // 확인 시 로직
                    exitProcess();
                }
            } )
                    .setCancelable( false ).show();
        }
    }

    /**
     * +--------------------------------------------------------------- Indicator ---------------------------------------------------------------+
     */

    public void btnIndicatorCloseClick() {
    }

    public void btnIndicatorOpenClick() {
    }

    //seekbar 가 touch 되는 것에 대한 handler - seekbar 의 진행상황을 작은 다이얼로그(?) 를 표출하여 진행상황 보여줌
    final int SEEKBAR_PROGRESS_MSG = 2223;
    final int SEEKBAR_FINISHED_MSG = 2224;
    /**
     * Positions the floating page label along the seek bar, retrying until the bar has been laid
     * out.
     */
    final Handler mSeekbarProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int nXPos = 0;
            int[] nSeekbarLoc = new int[2];

            switch ( msg.what ) {

                // 진행 정보 표시 위치를 seekbar 의 thumb 위치에 맞춘다
                case SEEKBAR_PROGRESS_MSG:

                    // Starts from the bar width less 70 and scales it by progress over max with
                    // integer math; for example, width 570, max 9 and progress 3 give 500 * 3 / 9
                    // = 166.
                    nXPos 		=	mSeekBar.getWidth() - 70 ;
                    int nMax	=	mSeekBar.getMax();
                    int nPos	=	mSeekBar.getProgress();

                    mSeekBar.getLocationInWindow( nSeekbarLoc );

                    // 아직 배치되지 않았으면 잠시 후 다시 시도한다
                    if(nSeekbarLoc[0] <= 0) {

                        mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_PROGRESS_MSG, 100);

                        return ;
                    }

                    // A max of 0 would divide by zero, so the label is placed at the bar's start
                    // instead.
                    if(nMax > 0) {
                        nXPos	=	nXPos * nPos / nMax  ;
                    } else {
                        nXPos	=	0 ;
                    }

                    TextView tv = (TextView)findViewById(R.id.tv_seekbar_progress_info);
                    AbsoluteLayout.LayoutParams SeekBarParams = ( (AbsoluteLayout.LayoutParams)tv.getLayoutParams() );
                    // Adds the bar's window position and a fixed offset of 38 - 47 = -9 pixels to
                    // x, and lifts the label 46 pixels above the bar.
                    SeekBarParams.x	= 	nXPos + nSeekbarLoc[0] + 38 - 47 ;
                    SeekBarParams.y	=	nSeekbarLoc[1] - 46 ;

                    tv.setLayoutParams( SeekBarParams );

                    break;

                // Hides the label; onStopTrackingTouch posts this 2 seconds after release.
                case SEEKBAR_FINISHED_MSG:
                    TextView tv_1 = (TextView)findViewById(R.id.tv_seekbar_progress_info);
                    tv_1.setVisibility( View.GONE );
                    break;

                default:
                    break;
            }

        }
    };

    // 고용 과정 학습 제한 시간 타이머 - 1초마다 남은 시간을 줄이고, 시간이 다 되면 안내 후 다음으로 이동한다
    Handler mGoyongTimerHandler = new Handler() {
        // Each tick subtracts 1000 ms; for example, 1,800,000 ms reaches 0 after 1800 ticks. At
        // that point it sets mszIsGoyongLimit and shows the control message as HTML, and
        // confirming moves on through onRightClick.
        @Override
        public void handleMessage(Message msg) {

            mLimitGoyongTime -= 1000 ;

            Log.e( _TAG , "mGoyongTimerHandler is " + mLimitGoyongTime );

            if ( mLimitGoyongTime  > 0 ) {

                // The countdown continues only while goyongHandler is false; onDestroy sets it
                // to true.
                if( !goyongHandler )
                    mGoyongTimerHandler.sendEmptyMessageDelayed( 0 , 1000 );

            } else {
                mszIsGoyongLimit    =   true  ;
                new AlertDialog.Builder(EduContView20.this)
                        .setTitle( mszTitle01 )
                        .setMessage( Html.fromHtml(mszIsGoyongControlMessage) )
                        .setPositiveButton( mszButtonConfirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onRightClick();
                            }
                        }
                        ).show();
            }
        }
    };

    /**
     * While this is false the countdown reposts itself; onDestroy sets it to true.
     */
    boolean goyongHandler   =   false  ;
    /**
     * Static, so the value is shared by every instance of this activity; onCreate, the arrow
     * buttons and swipes at either end reset it to the full limit.
     */
    static int mLimitGoyongTime ;

}
