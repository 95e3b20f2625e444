/*
 * Shows one content page of a lesson as a sequence of JPG images that the user pages through by
 * swiping, by the arrow buttons or by dragging a seek bar. onCreate reads the subject code, object
 * and page numbers and a JSON item from the launching intent and builds the main and sub file
 * URLs. It then starts a background task that either lists the images in an already unpacked
 * folder or downloads and unzips the main file first. When that task ends, doViewImage hands the
 * image paths to the flipper and sizes the seek bar, whose 0-based progress records which image is
 * shown. Paging past the first or last image moves to the neighbouring content page through
 * getEduContPage and goEduContView, and a countdown started under the goyong flags shows a control
 * message when its time runs out.
 */
package com.lorralio.kspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many fields read here, such as mszRelativeURL, mszIsGoyong, touchExceptAreaFlag, mbToolbarShow
 * and the message strings, are inherited rather than declared in this class.
 */
public class EduContView23 extends LorralioActivity {
  final String _TAG = "EduContView23";
  /**
   * Set to this in onCreate; used for toasts and as the owner of the loading ProgressDialog.
   */
  Context mMainContext; // 현재 activity Context
  /**
   * top, arrow and bottom are the toolbar regions that doVisibeToolbar shows and doVisibeIndicator
   * hides together; frameLayout1 gets the dimming overlay colour.
   */
  FrameLayout top, arrow, bottom, frameLayout1;
  LinearLayout rightMenu;
  LinearLayout contViewPage;
  ImageButton btnWidjet, btnViewModeSwap;
  /**
   * URL or relative path of the file holding the page images, built in onCreate from
   * mszRelativeURL and the JSON mainFile value; doLoadEduPlan downloads it when no unpacked folder
   * exists yet.
   */
  String mszMainFile = "";
  /**
   * Built like mszMainFile from subFile, with template prefixes when mszSubFileType is "template";
   * passed to the popup activity.
   */
  String mszSubFile = "";
  String mszSubjCode = "";
  /**
   * Current content position; onLeftClick and onRightClick compare it with the neighbour returned
   * by getEduContPage to detect the first or last page.
   */
  int mnObjNo = 1;
  int mnPageNo = 1;
  /**
   * Image file names; stays null until the background load ends, and onConfigurationChanged uses
   * that null to skip redrawing.
   */
  private List<String> msaFileList;
  /**
   * Unpack folder name in the form subject_lesson_basename, set by doLoadEduPlan and reused by
   * viewEduPlanImage to build full image paths.
   */
  String mszEduPlanUnzip = "";
  // 이미지 이동 관련
  MyViewFlipper mFlipper;
  private SeekBar mSeekBar;
  private TextView mArrow_Previous_Text;
  private TextView mArrow_Next_Text;
  /**
   * Image count and 1-based current image; the seek bar progress runs 0..mnImgPageMax-1, so
   * mnImgPageNow is always progress + 1 once the listener has fired.
   */
  private int mnImgPageMax = 1;
  private int mnImgPageNow = 1;
  
  // 전자교탁 관련 변수
  public Handler aHandler;
  /**
   * aHandler hides the toolbar only while this is true.
   */
  boolean playStatus = true;
  /**
   * Set by goImgPrev and goImgNext so the next single tap restarts the five second hide timer
   * instead of toggling the toolbar.
   */
  boolean pnStatus = false;
  private TextView mtvPageTotal, mtvPageNow;
  private TextView mtvTimeTotal, mtvTimeRun, mtvIndTimeTotal, mtvIndTimeRun;
  
  public GestureDetector mGestureDetector;
  /**
   * True while the seek bar thumb is being dragged; onFling ignores swipes while it is set.
   */
  boolean bChanged_Seekbar = false;
  boolean bDoubleClick = false;
  /**
   * When true, the countdown handler stops rescheduling itself; onDestroy sets it and the arrow
   * button handlers clear it.
   */
  boolean goyongHandler = false;
  
  // 고용보험 제어 남은 시간(ms)
  static int mLimitGoyongTime = 0;
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    int nPos = mSeekBar.getProgress();
    // A null list means the background load has not finished, and doViewImage would finish the
    // activity on it.
    if (msaFileList == null) return;
    doViewImage();
    // Position 0 is already what doViewImage leaves, so nothing needs restoring.
    if (nPos <=0) return;
    mFlipper.setCurrentImageView( nPos );
    mSeekBar.setProgress( nPos );
  }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
  
  @Override
  public void onClick(View v) {
    // Routes the guide and download buttons, both of which close the widget menu first.
    switch(v.getId()) {
    case R.id.btn_guide:
      onGuideSub(v);
      break;
    case R.id.btn_downloadMgr:
      onDownloadSub(v);
      break;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mMainContext = this;
    
    // For this one package the window gets FLAG_SECURE, which keeps the content out of screenshots
    // and non-secure displays.
    if("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())) {
      //해당 액티비티에서는 보안이 필요함.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
    
    findViewById(R.id.btn_guide).setOnClickListener(this);
    findViewById(R.id.btn_downloadMgr).setOnClickListener(this);
    // 고용보험 제어
    if(mszIsGoyong.equals("Y") && mszStatus.equals("ING")) { // Y면 사용하는 값
      Log.e(_TAG, "mszIsGoyong is " + mszIsGoyong);
      Log.e(_TAG, "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
      Log.e(_TAG, "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);
      // Control time is given in minutes; "30" becomes 30 * 60 * 1000 = 1800000 ms.
      // Integer.parseInt throws on a non-numeric value.
      mLimitGoyongTime =  Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000; //분 -> 밀리초로 변경
      // First tick after 100 ms; each tick then reschedules itself every second.
      mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
    }
    
    btnWidjet = (ImageButton)findViewById(R.id.btn_widjet);
    // Marks that a touch started on the widget button so onSingleTapConfirmed does not treat it as
    // a tap on the page; returning false lets the button still handle the touch.
    btnWidjet.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN) {
          touchExceptAreaFlag = true;
        }
        return false;
      }
    });
    
    btnViewModeSwap = (ImageButton)findViewById(R.id.btnViewModeSwap);
    btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);
    
    rightMenu = (LinearLayout)findViewById(R.id.rightMenu);
    top = (FrameLayout)findViewById(R.id.top);
    arrow = (FrameLayout)findViewById(R.id.arrow);
    bottom = (FrameLayout)findViewById(R.id.bottom);
    
    frameLayout1 = (FrameLayout)findViewById(R.id.frameLayout1);
    
    contViewPage = (LinearLayout)findViewById(R.id.contViewPage);
    contViewPage.setVisibility(View.GONE);
    ((ImageButton)findViewById(R.id.btn_question)).setVisibility(View.GONE);
    
    // b_kodLesson 학습인 경우 위젯 버튼 제외
    if(b_kodLesson) {
      ((ImageButton)findViewById(R.id.btn_widjet)).setVisibility(View.GONE);
    }

    // Every message, sent as what 0 with a five second delay, hides the toolbar; removeMessages(0)
    // is how pending hides are cancelled.
    aHandler = new Handler() {
      public void handleMessage(Message msg) {
        if (playStatus)
          doVisibeIndicator();
        }
    };
    
    // Initial toolbar state comes from mbToolbarShow, which onFling and the arrow handlers update
    // before changing page.
    if(mbToolbarShow)
      doVisibeToolbar();
    else
      doVisibeIndicator();
    
    mtvPageTotal = (TextView)findViewById(R.id.tvPageTotal);
    mtvPageNow = (TextView)findViewById(R.id.tvPageNow);
    mtvTimeTotal = (TextView)findViewById(R.id.totalTime);
    mtvTimeRun = (TextView)findViewById(R.id.currentTime);
    mtvIndTimeTotal = (TextView)findViewById(R.id.tvIndicatorTimeTotal);
    mtvIndTimeRun = (TextView)findViewById(R.id.tvIndicatorTimeRun);
    
    mArrow_Previous_Text = (TextView)findViewById(R.id.arrowframe_preview_text);
    mArrow_Next_Text = (TextView)findViewById(R.id.arrowframe_next_text);
    mArrow_Previous_Text.setText(mszButtonPrevious);
    mArrow_Next_Text.setText(mszButtonNext);
    
    mFlipper = (MyViewFlipper)findViewById(R.id.flipper);
    mFlipper.setFocusable(true);
    mFlipper.setFocusableInTouchMode(true);
    
    // Screen size is given to the flipper before any image is loaded.
    mFlipper.displayWidth = getWindowManager().getDefaultDisplay().getWidth();
    mFlipper.displayHeight = getWindowManager().getDefaultDisplay().getHeight();
    
    mSeekBar = (SeekBar)findViewById(R.id.seekBar);
    mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
    // seekbar 좌우 여백 설정
    int padding_left = getResources().getDimensionPixelOffset(R.dimen.seekbar);
    int padding_right = getResources().getDimensionPixelOffset(R.dimen.seekbar2);
    mSeekBar.setPadding(padding_left, 0, padding_right, 0);
    
    // The detector receives every touch through dispatchTouchEvent and the three scroll views, so
    // swipes work over scrolled images too.
    mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()  {
      @Override
      public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
      }
      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts only when it is fast horizontally, slow vertically and no seek bar drag
        // is in progress.
        if(Math.abs(velocityX) > mnSensorMaxX
            && Math.abs(velocityY) < mnSensorMaxY
            && bChanged_Seekbar == false) {
          mbToolbarShow = top.getVisibility() == View.VISIBLE ? true : false;
          // Negative X velocity is a swipe to the left, which moves forward.
          if (velocityX < 0) { // left scroll
            
            if(mnImgPageNow < mnImgPageMax)
              goImgNext();
            else if(mnImgPageNow == mnImgPageMax) {
              // Before leaving for another content page the countdown is reset to its full length.
              mLimitGoyongTime =  Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
              // Returning true consumes the fling even when getCanGotoPage refuses the move.
              if(!getCanGotoPage()) return true;
              if(!isOnline()) showNetworkError();
              else onRightClick();
            }
          } else { // right scroll
            if(mnImgPageNow > 1)
              goImgPrev();
            else if(mnImgPageNow == 1) {
              mLimitGoyongTime =  Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
              if(!getCanGotoPage()) return true;
              if(!isOnline()) showNetworkError();
              else onLeftClick();
            }
          }
          return true;
        }
        return false;
      }
      
      // Four cases in order: a tap that began on the widget button cancels the pending hide when
      // the right menu is shown; a tap with the menu open closes it and schedules a hide; the
      // first tap after paging restarts the hide timer; otherwise the toolbar is toggled.
      public boolean onSingleTapConfirmed(MotionEvent event) {
        if(touchExceptAreaFlag) {
          if(showRightMenu) {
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
        } else doVisibilityUI();
        
        return super.onSingleTapConfirmed(event);
      }
    });
    
    Intent intent = getIntent();
    Bundle bundle = intent.getExtras();
  
    String szItem = "";
    // Without extras szItem stays empty and the activity is finished below.
    if (bundle != null)
      szItem = bundle.getString("jsonItem");
    
    if(bundle != null) {
      mszSubjCode = bundle.getString("subjCode");
      // Bundle.getInt returns 0 for a missing key.
      mnObjNo = bundle.getInt("objectNo");
      mnPageNo = bundle.getInt("pageNo");
      
      // 총페이지, 현재페이지 정보에 표시
      int[] nPageInfo = getCurrentPageNo(mnObjNo, mnPageNo);
      mtvPageTotal.setText(nPageInfo[0] + "");
      mtvPageNow.setText(nPageInfo[1] + "");
    } else {
      Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
      finish();
    }
    
    try {
      // A missing mainFile or subFile key throws JSONException, which finishes the activity.
      JSONObject jObj = new JSONObject(szItem);
      String szMainFile = jObj.getString("mainFile");
      if(mszRelativeURL.contains("mContents1")) { // 본문인 경우 절대경로에 http 포함
        if(bCheck_Cms) {//admin 문서 지원하는 경우
          mszMainFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + szMainFile;
        } else {
          mszMainFile = "http://" + LorralioApplication.host + mszRelativeURL + szMainFile;
        }
      } else
        mszMainFile = mszRelativeURL + szMainFile;
      String szSubFile = jObj.getString("subFile");
      // 목차에 따른 하단 상황에 따른 본문 수정
      if (mszSubFileType.equals("template")) {
        if(!mszRelativeURL.contains("http://"))
          mszSubFile = mszTemplateURL + mszRelativeURL + szSubFile;
        else
          mszSubFile = mszTemplateURLSDS + mszRelativeURL + szSubFile;
      } else if(mszRelativeURL.contains("mContents1")) { // 본문인 경우 절대경로에 http 포함
        if(bCheck_Cms) {//admin 문서 지원하는 경우
          mszSubFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + szSubFile;
        } else {
          mszSubFile = "http://" + LorralioApplication.host + mszRelativeURL + szSubFile;
        }
      } else
        mszSubFile = mszRelativeURL + szSubFile;
          
      // 차시 목록 구성
      mtvTitle = (TextView)findViewById(R.id.txtTitle);
      mtvIndiTitle = (TextView)findViewById(R.id.txtIndicatorTitle);
      mtvIndiObject = (TextView)findViewById(R.id.txtIndicatorObject);
      
      // This local aHandler hides the field of the same name; it starts the lesson list task after
      // 500 ms unless nChecked_App is 1.
      if(nChecked_App != 1) {
        Handler aHandler = new Handler() {
          public void handleMessage(Message msg) {
            // start async connection
            JsonAsyncTask_ObjectLessonList task = new JsonAsyncTask_ObjectLessonList();
            task.execute();
          }
        };
        aHandler.sendEmptyMessageDelayed(0, 500);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      finish();
      return;
    }
    
    // Starts the background load; the images appear only in its onPostExecute.
    doProgressLoadEduPlan();
  }
  
  /**
   * Runs on the background thread of DoProgressResDown and only fills msaFileList, leaving all
   * view work to doViewImage.
   */
  public void doLoadEduPlan() {
    String szMainFile = mszMainFile;

    // The last path segment is the file name, and the part before its first dot becomes the folder
    // suffix; for example ".../p01.zip" with subject "S" and lesson "3" gives "S_3_p01".
    String[] sarr = szMainFile.split("/");
    String szMainFileNm = "";
    szMainFileNm = sarr != null ? sarr[sarr.length-1] : szMainFileNm;
    
    sarr = szMainFileNm.split("\\.");
    mszEduPlanUnzip = sarr != null ? mszSubject + "_" + mszLesson + "_" + sarr[0] : "";

    String szDownDirPath = mLorralioFolder + "/" + mEduPlanFolder;
    String szEduPlanImageDirPath = szDownDirPath + "/" + mszEduPlanUnzip;
    
    File chkDirFile = new File(szEduPlanImageDirPath);
    // An existing unpacked folder is reused, and only its jpg files are listed, without any
    // download.
    if(chkDirFile.exists()) {
      msaFileList = com.lorralio.common.FileUtils.getFileList(chkDirFile, "jpg");
    } else {
      sarr = mszMainFile.split("/");
      szMainFileNm = "";
      szMainFileNm = sarr[sarr.length-1];
      
      // 임시적으로 현재는 파일 다운로드를 먼저 받고 처리 한다.
      String mszTempForder = mszSubject + "_" + mszLesson + "_" + szMainFileNm;
      mszTempForder = ((LorralioApplication)getApplication()).mszResDownFolder + "/" + mszTempForder;
      
      // The downloaded file name is joined with the same folder to locate the archive, which is
      // then unpacked into the mszEduPlanUnzip folder.
      String szDownLoadFile = com.lorralio.common.FileUtils.fileDownload(szMainFile, szDownDirPath);
      msaFileList = com.lorralio.common.FileUtils.unzipDownloadFile(mLorralioFolder + "/" + mEduPlanFolder + "/" + szDownLoadFile, mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip, false);
    }
    
  }
  
  /**
   * Checks the loaded list, fills the flipper and resets the seek bar and page counters; it
   * finishes the activity when there are no files or the first name is not a jpg.
   */
  private void doViewImage() {
    if(msaFileList == null || msaFileList.size() <= 0) {
      Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
      finish();
      return;
    }

    // 확장자 체크
    String szExt = msaFileList.get(0) != null ? msaFileList.get(0) : ".";
    szExt = com.lorralio.common.FileUtils.getFileExt(szExt.toLowerCase());
    if(!"jpg".equals(szExt)) {
      Toast.makeText(mMainContext, "지원하지 않는 확장자입니다.", Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    
    viewEduPlanImage(msaFileList);
    
    // seekBar 세팅
    mnImgPageMax = msaFileList != null ? msaFileList.size() : 0;
    mnImgPageNow = 1;
    mSeekBar.setMax(mnImgPageMax - 1);
    mSeekBar.setProgress(0);
    // seekBar 세팅 예외처리: 이미지 파일이 1장 일 때
    if(msaFileList.size() == 1) {
      mSeekBar.setOnSeekBarChangeListener(null);
      mSeekBar.setMax( 1 );
      mSeekBar.setProgress( 1 );
      mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
    }
    mtvIndTimeTotal.setText(mnImgPageMax + "");
    mtvIndTimeRun.setText(mnImgPageNow + "");
    mtvTimeTotal.setText(mnImgPageMax + "");
    mtvTimeRun.setText(mnImgPageNow + "");
  }
  
  /**
   * Routes touches on the three scroll views into the gesture detector, turns file names into full
   * paths under the unpack folder and hands the paths with the three image views to mFlipper.
   */
  private void viewEduPlanImage(List<String> listData) {

    ((ScrollView) findViewById(R.id.scroll_01)).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
      }
    });
    ((ScrollView)findViewById(R.id.scroll_02)).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
      }
    });
    ((ScrollView)findViewById(R.id.scroll_03)).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
      }
    });
  
    ImageView iv[] = new ImageView[]{(ImageView)findViewById(R.id.iv_flipper_01), (ImageView)findViewById(R.id.iv_flipper_02), (ImageView)findViewById(R.id.iv_flipper_03)};
    
    List<String> szaListImgPath = new ArrayList<String>();
    if (listData != null && listData.size() > 0) {
      String szImagePath = mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip;

      String szImg = "";
      for (int i = 0; i < listData.size(); i++) {
        szImg = listData.get(i);
        szaListImgPath.add(szImagePath + "/" + szImg);
      }
      
      // 이미지 개수에 따라 mSeekBar 세팅을 위한 mnImgPageMax 세팅
      mnImgPageMax = szaListImgPath.size();
      mSeekBar.setMax(mnImgPageMax - 1);
    } else {
      Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    
    mFlipper.setImageData(szaListImgPath, iv);
  }

///////////////////////////아래 btn은 widjet////////////////////////////////
  public void onShowWidjet(View view) {
    // Both widget handlers pass the same four views so the menu and toolbar regions change
    // together.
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
  
  public void btnIndicatorCloseClick(){}
  public void btnIndicatorOpenClick(){}
  /**
   * Closes the right menu if open, then toggles the toolbar by the visibility of top.
   */
  public void doVisibilityUI(){
    if(rightMenu.getVisibility() == View.VISIBLE) {
      rightMenu.setVisibility(View.GONE);
    }
    
    if(top.getVisibility() == View.VISIBLE) {
      doVisibeIndicator();
    } else {
      doVisibeToolbar();
    }
  }
  
  /**
   * Fade-out animations play only for regions still visible, then all regions go GONE and the
   * overlay becomes fully transparent.
   */
  public void doVisibeIndicator() {
    if(bottom.getVisibility() == View.VISIBLE) {
      Animation slideHorizontalOut = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_out);
      bottom.startAnimation(slideHorizontalOut);
    }
    bottom.setVisibility(View.GONE);
    
    if(top.getVisibility() == View.VISIBLE) {
      Animation slideHorizontalOut = AnimationUtils.loadAnimation(this, R.anim.top_fade_out);
      top.startAnimation(slideHorizontalOut);
    }
    top.setVisibility(View.GONE);
    arrow.setVisibility(View.GONE);
    
    rightMenu.setVisibility(View.GONE);
    
    // Alpha 00 means fully transparent.
    frameLayout1.setBackgroundColor(Color.parseColor("#00000000"));
  }

  /**
   * Shows the top, arrow and bottom regions with fade-in and dims the overlay with black at alpha
   * 0x26, about 15 percent.
   */
  public void doVisibeToolbar() {
    Animation slideHorizontalIn = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
    top.startAnimation(slideHorizontalIn);
    top.setVisibility(View.VISIBLE);
    arrow.setVisibility(View.VISIBLE);
      
    Animation slideHorizontalIn2 = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
    bottom.startAnimation(slideHorizontalIn2);
    bottom.setVisibility(View.VISIBLE);
    
    frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
    
    // Schedules the automatic hide through aHandler after five seconds.
    aHandler.sendEmptyMessageDelayed(0, 5000);
  }
  
  /**
   * getEduContPage(-1, ...) returns the previous object and page; when it equals the current one
   * this is the first page, and only preview mode reacts, with a dialog that ends the preview.
   */
  public void onLeftClick() {
    int[] nPageInfo = getEduContPage(-1, mnObjNo, mnPageNo);
    int nObjectNo = nPageInfo[0];
    int nPageNo = nPageInfo[1];
    
    if(mnObjNo == nObjectNo && mnPageNo == nPageNo) { // 현재 페이지와 이동할 페이지가 같은 경우
      if(bPreview_Play) {
        // 끝페이지 까지 학습 했을 경우 학습종료 시작
        String szMsg = "학습 미리보기를 종료합니다.";
        if(b_kodLesson) szMsg = "학습을 종료합니다.";
        new AlertDialog.Builder(EduContView23.this)
        .setIcon(R.drawable.alert_dialog_icon)
        .setTitle(mszTitle01)
        .setMessage(szMsg)
        .setPositiveButton(mszButtonConfirm,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              // The confirm button clears b_kodLesson and sets b_kodMovieView_end before
              // finishing.
              if(b_kodLesson) {
                b_kodLesson = false;
                b_kodMovieView_end = true;
              }
              bPreview_Play = false;
              finish();
            }
          })
          .show();
        // 끝페이지 까지 학습 했을 경우 학습종료 끝
      }
    } else {
      goEduContView(nObjectNo, nPageNo);
    }
  }

  /**
   * Arrow button handler: resets the countdown, lets it keep rescheduling, checks getCanGotoPage
   * and the network, then goes to the previous image or, on image 1, to the previous content page.
   */
  public void onLeftClick(View v) {
    mLimitGoyongTime =  Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
    goyongHandler = false;
    
    boolean canGoPage = getCanGotoPage();
    if(!canGoPage) return;
    
    mbToolbarShow = true;
    
    if(!isOnline()) showNetworkError();
    else if(mnImgPageNow > 1) goImgPrev();
    else if(mnImgPageNow == 1) onLeftClick();
  }

  /**
   * Mirror of onLeftClick with direction 1; at the last page preview mode shows a completion
   * dialog, and b_eduNextStudyPoint blocks the move with only a log line.
   */
  public void onRightClick() {
    int[] nPageInfo = getEduContPage(1, mnObjNo, mnPageNo);
    int nObjectNo = nPageInfo[0];
    int nPageNo = nPageInfo[1];

    if(mnObjNo == nObjectNo && mnPageNo == nPageNo) { // 현재 페이지와 이동할 페이지가 같은 경우
      if(bPreview_Play) {// 끝페이지 까지 학습 했을 경우 학습종료 시작
        String szMsg = "학습 미리보기를 완료하였습니다.";
        if(b_kodLesson) szMsg = mszMessage14;
        new AlertDialog.Builder(EduContView23.this)
        .setIcon(R.drawable.alert_dialog_icon)
        .setTitle(mszTitle01)
        .setMessage(szMsg)
        .setPositiveButton(mszButtonConfirm,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              if(b_kodLesson) {
                b_kodLesson = false;
                b_kodMovieView_end = true;
              }
              bPreview_Play = false;
              finish();
            }
          })
          .show();
        // 끝페이지 까지 학습 했을 경우 학습종료 끝
      }
    } else if(b_eduNextStudyPoint) {
      Log.e(_TAG,"b_eduNextStudyPoint " + b_eduNextStudyPoint);
      // 강제 다음 페이지 이동 제한인 경우 실행 안됨.
    } else
      goEduContView(nObjectNo, nPageNo);
  }

  /**
   * Same checks as onLeftClick(View), moving to the next image or, on the last image, to the next
   * content page.
   */
  public void onRightClick(View v) {
    mLimitGoyongTime =  Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
    goyongHandler = false;
    
    boolean canGoPage = getCanGotoPage();
    if(!canGoPage) return;
    
    mbToolbarShow = true;
    
    if(!isOnline()) showNetworkError();
    else if(mnImgPageNow < mnImgPageMax) goImgNext();
    else if(mnImgPageNow == mnImgPageMax) onRightClick();
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent e) {
    
    if(mGestureDetector.onTouchEvent(e)) {
      return true;
    }
    return super.dispatchTouchEvent(e);
  }
  
  /**
   * The seek bar progress is the source of position; setProgress also fires onProgressChanged with
   * fromUser false, which updates the page labels and calls setCurrentImageView.
   */
  public void goImgPrev() {    
    pnStatus = true;
    int nPos = mSeekBar.getProgress();

    // Progress 0 is the first image, so there is nothing before it.
    if(nPos <= 0) return;

    mFlipper.moveFlipper(true, nPos - 1);
    mSeekBar.setProgress(nPos - 1);
  }
  
  public void goImgNext() {
    pnStatus = true;
    int nPos = mSeekBar.getProgress();
    // With 12 images progress stops at 11.
    if(nPos >= mnImgPageMax - 1) return;

    mFlipper.moveFlipper(false, nPos + 1);
    mSeekBar.setProgress(nPos + 1);
  }

  
  /**
   * Opens EduPopView3 with the sub file URL and the subject code.
   */
  public void btnShowPopupClick(View view) {
    Intent intent = new Intent(this, EduPopView3.class);
    intent.putExtra("url", mszSubFile);
    intent.putExtra("subjCode", mszSubjCode);
    startActivity(intent);
  }

  // file download progressDialog
  protected void doProgressLoadEduPlan() {
    DoProgressResDown task = new DoProgressResDown();
    task.execute();
  }

  /**
   * Shows a loading dialog whose message counts elapsed seconds, runs doLoadEduPlan off the UI
   * thread, then shows the images and clears m_bPageLoding.
   */
  protected class DoProgressResDown extends AsyncTask<Void, Void, Void> {
    protected ProgressDialog progressDialog;
    protected int connectTime = 0;
    protected Handler progressHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // Once onPostExecute nulls the dialog the ticker stops rescheduling.
        if (progressDialog == null) {
          connectTime = 0;
          return;
        }
        connectTime++;
        // After three ticks the message ends in "(경과시간 : 3 초)".
        progressDialog.setMessage(mszMsgLoading + " (경과시간 : " + connectTime + " 초)");
        progressHandler.sendEmptyMessageDelayed(0, 1000);
      }
    };

    @Override
    protected void onPreExecute() {
      progressDialog = new ProgressDialog(mMainContext);
      // Cancelling the dialog only closes it; the task keeps running and onPostExecute still runs.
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

    @Override
    protected Void doInBackground(Void... params) {
      doLoadEduPlan();
      return null;
    }

    @Override
    protected void onPostExecute(Void params) {
      // mFlipper is null after onDestroy, so a load that ends after the activity is gone shows
      // nothing.
      if(mFlipper != null) doViewImage();
      if (progressDialog != null) {
        progressDialog.dismiss();
        progressDialog = null;
      }
      if (progressHandler != null) {
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler = null;
      }
      m_bPageLoding = false;
    }
  }
  // file download progressDialog 끝
  private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
      // Progress is 0-based and pages are 1-based, so progress 4 shows page 5.
      mnImgPageNow = progress+1;
      mtvTimeRun.setText(mnImgPageNow + "");
      mtvIndTimeRun.setText(mnImgPageNow + "");
      // User drags only update the labels; the flipper moves when the drag ends, while
      // programmatic changes from goImgPrev and goImgNext move it at once.
      if(!fromUser) {
        mFlipper.setCurrentImageView(progress);
      }
      
      // 현재 페이지를 progress 위에 표시하는 textview
      ((TextView)findViewById(R.id.tv_seekbar_progress_info)).setText(""
        + mnImgPageNow + " / " + mnImgPageMax);
      
      // seek bar textview 위치수정
      mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      // Cancels the pending toolbar hide so the toolbar stays while dragging.
      aHandler.removeMessages(0);
      
      bChanged_Seekbar = true;
      // Cancels a pending hide of the label left from an earlier drag.
      mSeekbarProgressHandler.removeMessages(SEEKBAR_FINISHED_MSG);
      ((TextView)findViewById(R.id.tv_seekbar_progress_info)).setVisibility(View.VISIBLE);
      
      mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
      
      Resources res = getResources();
      Bitmap bmpOrg =((BitmapDrawable)res.getDrawable(R.drawable.control_icon)).getBitmap();
      // The thumb is enlarged 1.5 times while dragging, for example 40 px to 60 px;
      // onStopTrackingTouch puts back a thumb at the original size.
      Bitmap resizeBmp = Bitmap.createScaledBitmap(bmpOrg, (int)(bmpOrg.getWidth() * 1.5), (int)(bmpOrg.getHeight() * 1.5), true);
      Drawable d = new BitmapDrawable(res, resizeBmp);
      d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
      seekBar.setThumb(d);
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      bChanged_Seekbar = false;
      
      int progress = seekBar.getProgress();
      mnImgPageNow = progress +1;
      mtvTimeRun.setText(mnImgPageNow + "");
      mtvIndTimeRun.setText(mnImgPageNow + "");
      mFlipper.setCurrentImageView(progress);
      
      // 현재 페이지를 progress 위에 표시하는 textview
      ((TextView)findViewById(R.id.tv_seekbar_progress_info)).setText(""
        + mnImgPageNow + " / " + mnImgPageMax);
      mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
      // textview 일정시간후 안보이게 처리
      mSeekbarProgressHandler.removeMessages(SEEKBAR_FINISHED_MSG);
      // The page label disappears two seconds after release.
      mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_FINISHED_MSG, 2000);
      
      Resources res = getResources();
      Bitmap bmpOrg =((BitmapDrawable)res.getDrawable(R.drawable.control_icon)).getBitmap();
      Bitmap resizeBmp = Bitmap.createScaledBitmap(bmpOrg, bmpOrg.getWidth(), bmpOrg.getHeight(), true);
      Drawable d = new BitmapDrawable(res, resizeBmp);
      d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
      seekBar.setThumb(d);
      
    }
  };
  
  final int SEEKBAR_PROGRESS_MSG = 2223;
  final int SEEKBAR_FINISHED_MSG = 2224;
  /**
   * SEEKBAR_PROGRESS_MSG places the page label above the thumb; SEEKBAR_FINISHED_MSG hides it.
   */
  final Handler mSeekbarProgressHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case SEEKBAR_PROGRESS_MSG:
        // With a 770 px wide bar, max 11 and progress 5, seekBar_width is 700 and progressMargin
        // is 5 * 700 / 11 = 318 by integer division.
        int seekBar_width = mSeekBar.getWidth() - 70;
        int max_prog_num = mSeekBar.getMax();
        int current_prog_num = mSeekBar.getProgress();
        int loc[] = new int[2];
        mSeekBar.getLocationInWindow(loc);
        // 아직 화면에 배치되지 않았으면 잠시 후 다시 시도
        if(loc[0] <= 0) {
          mSeekbarProgressHandler.sendEmptyMessageDelayed( SEEKBAR_PROGRESS_MSG, 100 );
          return;
        }
        
        int progressMargin = 0;
        // Guards against division by zero when the bar has no range.
        if(max_prog_num > 0) {
          progressMargin = (current_prog_num * seekBar_width) / max_prog_num;
        }
        
        TextView tv = (TextView) findViewById(R.id.tv_seekbar_progress_info);
        // The cast requires the label to sit in an AbsoluteLayout.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        lp.x = loc[0] + progressMargin + 38 - 47;
        lp.y = loc[1] - 46;
        tv.setLayoutParams(lp);
        break;
        
      case SEEKBAR_FINISHED_MSG:
        TextView tv2 = (TextView) findViewById(R.id.tv_seekbar_progress_info);
        tv2.setVisibility(View.GONE);
        break;
      default:
        break;
      }
    }
  };
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    goyongHandler = true;
    mGoyongTimerHandler.removeMessages(0);
    if(mFlipper != null) {
      if(MyViewFlipper.mBitmap != null) {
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

  public void showNetworkError() {
    // The dialog cannot be dismissed with back; its only button calls exitProcess, and nothing is
    // shown once the activity is finishing.
    if(!isFinishing()) {
      new AlertDialog.Builder(this)
      .setIcon(R.drawable.alert_dialog_icon)
      .setTitle(mszTitle01)
      .setMessage(mszMessage09)
      .setPositiveButton(mszButtonConfirm,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            exitProcess();
          }
      })
      .setCancelable(false)
      .show();
    }
  }
  
  /**
   * Each tick subtracts 1000 ms; with 60000 ms the first tick at 0.1 s leaves 59000, and the 60th
   * tick at about 59.1 s reaches 0 and shows the HTML message.
   */
  Handler mGoyongTimerHandler = new Handler(){
    public void handleMessage(Message msg) {
      mLimitGoyongTime = mLimitGoyongTime-1000;
      Log.e(_TAG, "mGoyongTimerHandler is " + mLimitGoyongTime);
      if(mLimitGoyongTime > 0) {
        // Rescheduling stops once goyongHandler is true, which ends the countdown.
        if(!goyongHandler) mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
      } else {
        // mszIsGoyongLimit marks that the time ran out; confirming the dialog calls onRightClick
        // to move on.
        mszIsGoyongLimit = true;
        new AlertDialog.Builder(EduContView23.this)
        .setTitle(mszTitle01)
        .setMessage(Html.fromHtml(mszIsGoyongControlMessage))
        .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            onRightClick();
          }})
          .show();
      }
    }
  };
  
}
