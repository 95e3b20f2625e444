/*
 * Hosts a WebView for study-home pages and lets those pages drive native features through
 * JavaScript bridges: lesson launch, downloads, photo capture and upload, and voice recording and
 * playback. The WebViewClient sends each URL to an external app, another activity, a download or
 * the view itself. It also keeps static page flags that onResume, refresh_Page and the back key
 * read. Bridge calls post their work to handler, and tasks and static Handlers return results to
 * the page as javascript: URLs on the static mWebView. For hidden fetches, a flag such as
 * bMake_StudyList makes onPageFinished pass the page body to showHTML, which parses it and goes
 * back.
 */
package com.lorralio.kspace;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.common.FileUtils;
import com.lorralio.common.MultipartUtility;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many names used below without a declaration, such as mszStatus, mszSubject, dLessonArray,
 * nChecked_App and b_autoLogin, are inherited from LorralioActivity or its ancestors, so their
 * starting values are set outside this class.
 */
public class StudyHome extends LorralioActivity {
	
	/**
	 * True while mProgressDialog counts as showing. It starts true because doStudyHomeView shows
	 * the dialog for the first load. onPageFinished, onReceivedError and hideWebLoading set it
	 * false, and onPageStarted and showWebLoading reshow the dialog only when it is false, so it
	 * is never shown twice. onResume skips the download check while it is true.
	 */
	private boolean isProgress = true;
	private int mnTimerCount = 0;		// 타이머 동작시간
	public static LinearLayout llLessonUi;
	ProgressDialog mProgressDialog;
	
	Context mMainContext;
	/**
	 * Static so that static helpers (setStartButton, setFileList, afterSave, updateMovieTime) and
	 * the static Handlers can call page JavaScript without an activity reference; each helper
	 * checks for null first and does nothing when no view is bound.
	 */
	public static WebView mWebView;
	
	// 미디어 레코더
    private MediaRecorder mRecorder;
    
    FrameLayout flBottomL;
    FrameLayout flBottomP;
    /**
     * The recording bar that the bridge methods show and hide. Only flBottomP is ever assigned to
     * it here (in onCreate and nextQuiz), so flBottomL stays hidden.
     */
    FrameLayout bottom;			// 보관용 현재 프레임 레이아웃 객체;
    
    ImageButton btnRecord;
    ImageButton btnPlay;
    ImageButton btnStop;
    ImageButton btnSend;
    ImageButton btnViewModeSwap;
    
    private TextView mtvTimeTotal; // 전체 시간
    private TextView mtvTimeRun; // 진행 시간
    private SeekBar mSeekBar;      // SeekBar
    
	/**
	 * Set by the bridge's setStartButton from the page. The subject code and the comma-separated
	 * lesson codes go into the download-check query, and onResume reruns that check only when the
	 * subject code is non-empty.
	 */
	public String mszCodeSubject = "";		// 과목 코드
	public String mszCodeLessons = "";		// 차시 코드
	SharedPreferences mPreferences = null;
	
	/**
	 * Set when a request with code 1000 returns RESULT_OK. From then on, onResume returns right
	 * after super.onResume and skips cookie sync, image cleanup, the download check and the page
	 * refresh, because nothing here clears it again.
	 */
	private boolean comebackGuide = false;
	
	boolean recording = false;
    boolean isStop = false;
    
    /**
     * Recorder states held in RECODING_STATE. procRecord takes the current state as its mode, so
     * passing STATE_IDLE_REC starts a recording and STATE_RECORDING stops it.
     */
    final int STATE_IDLE_REC = 0;
    final int STATE_RECORDING = 1;
    int RECODING_STATE = STATE_IDLE_REC;
    
    /**
     * Player states held in PLAYING_STATE and also used as modes for procAudio. onPlayClick steps
     * from STOP to ING, from ING to PAUSE and from PAUSE back to ING.
     */
    final int STATE_PLAY_STOP = 0;
    final int STATE_PLAY_ING = 1;
    final int STATE_PLAY_PAUSE = 2;
    int PLAYING_STATE = STATE_PLAY_STOP;
    
    /**
     * Listening mode set by the bridge: listenQuestion sets 0, listenAnswer 1 and
     * listenMyRecording 2. When playback stops, procAudio compares it with STATE_RECORDING (1) and
     * STATE_PLAY_PAUSE (2). So after an answer or the user's own recording the record button is
     * enabled again, while after a question it stays disabled.
     */
    int STATE_USER_INTERFACE = STATE_PLAY_STOP;
    
    // 미디어 플레이어
    private MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Seconds of the current recording, advanced once a second by mHandlerRec and shown in
     * mtvTimeTotal; the handler resets it to 0 on its first tick after recording stops.
     */
    int mnRecTime = 0;
    /**
     * True once a recording has been stopped normally, so a playable file exists. procRecord
     * clears it when a new recording starts, and listenMyRecording plays nothing while it is
     * false.
     */
    boolean mbIsRec = false;
    String mszTotalTime = "00:00";
    /**
     * Built from the inherited mLorralioFolder when the activity is constructed. The whole
     * directory is deleted in onDestroy, onBackPressed and historyBack, so recordings do not
     * outlive the question page.
     */
    private final String mszVoiceDir = mLorralioFolder + "/tmpVoice";
    private final File mflVoiceDir = new File(mszVoiceDir);
    /**
     * Holds this starting name until initRecorder replaces it with the per-user, per-lesson .mp4
     * name; onPlayClick looks for a file under this name to decide whether a recording exists.
     */
    private String mszVoiceFileName = "1.3gp";
    /**
     * Duration in milliseconds of the prepared audio. It is used as the seek bar maximum, so seek
     * bar progress equals the playback position in milliseconds.
     */
    int mnAudioDur = 100;
    int mnAudioDurNow = 0;
    /**
     * Gate for the 200 ms position polling in mHandler: the loop ends on the first tick after this
     * turns false, and procAudio(STATE_PLAY_ING) sets it true and starts a new loop.
     */
    private boolean bThread = true;
    /**
     * True when the recording bar was opened for answering; onRecordClick ignores taps while it is
     * false, and onCloseRecUI clears it when hiding the bar.
     */
    private boolean mbRecordUI = false;
    /**
     * True between MediaRecorder.start and stop. Teardown calls stop and release only when it is
     * set, since stop on a recorder that never started throws IllegalStateException. onCloseRecUI
     * keeps the bar visible while it is set.
     */
    boolean misRecoderPlay = false;
    /**
     * Audio address of the current question. When it is non-empty, onPlayClick plays it instead of
     * the recorded file; nextQuiz and listenMyRecording clear it.
     */
    private String b_questioin_url = "";		// 문제음성 경로
    /**
     * Created with the activity on the main thread. JavascriptInterface methods are called on a
     * WebView background thread, so bridge methods post Runnables here before touching views or
     * the shared fields that UI code reads.
     */
    private final Handler handler = new Handler();
    
    CountDownTimer mTimer;
    
	/**
	 * Arguments of the last submitData call, held statically until uploadImage copies them into
	 * the upload task's parameter array. The short submitData overload updates only w_url,
	 * w_fileList and w_img_count and leaves the rest as an earlier call set them.
	 */
	public static String w_url;
	public static String w_fileList;
	public static String w_title;
	public static String w_content;
	public static String w_tabseq;
	public static String w_seq;
	public static String w_phoseq;
	public static String w_level;
	public static String w_upper;
	public static String w_img_count;
	public static String w_process;
	/**
	 * n_w_fileList and w_result are filled by the upload task when the server answers OK, then
	 * read by mWebViewAfterSaveHandler, which passes them to the page's afterSave.
	 */
	public static String n_w_fileList;
	public static String w_result;
	
	/**
	 * Dialog for the download-list check, kept apart from mProgressDialog, which tracks page
	 * loads.
	 */
	ProgressDialog progressDialog;

	/**
	 * Camera result in the form encodedName##byteCount. It is pushed to the page by
	 * mWebViewSetFileListHandler and sent as the fileList form field of the upload.
	 */
	public static String fileList;
	/**
	 * Local path or paths of the images to upload. The upload task splits this on @@ and attaches
	 * each non-empty entry as a file part; the camera result stores a single path.
	 */
	public static String fileListImageFullPath;
	/**
	 * Read by mWebViewInterFaceHandler together with fileResult and passed unchanged to the page's
	 * getPhotoGalleryReturn.
	 */
	public static String fileSave;
	public static String fileNm;
	public static String fileSize;
	public static String fileResult;
	
	/**
	 * Download parameters stored by setDownLoad, which always sets dGubun to I.
	 */
	public static String dSubj;
	public static String dGubun;
	public static String dYear;
	public static String dSubjseq;
	public static String dLesson;
	public static String sLesson;
	
	/**
	 * Page-kind flags recomputed from the URL in onPageStarted and onPageFinished and read by
	 * onKeyDown and refresh_Page. onDestroy clears several of them so that a new instance does not
	 * start with a stale page kind.
	 */
	public static boolean bStudyHomeList = false;
	public static boolean bStudyHomeDetail = false;
	public static boolean bStudyHomeCompleteList = false;
	public static boolean bNotRefresh = false;
	public static boolean bExamHome = false;
	public static boolean bGalleryHome = false;
	/**
	 * Pending hidden-fetch markers, along with bMake_Question, bMake_DownloadMgr, bProgress_SDS
	 * and bGoLesson_Start. While one is set and the finished page is not on the host,
	 * onPageFinished hands the page body to showHTML instead of showing it, and showHTML clears
	 * the marker it handled.
	 */
	public static boolean bMake_StudyList = false;
	public static boolean bMake_Question = false;
	public static boolean bMake_DownloadMgr = false;
	public static boolean bProgress_SDS = false;
	
	public static boolean bPractice = false;
	
	/**
	 * Address loaded by mWebViewHandlerSDS; it must be set before that handler receives a message.
	 */
	public static String bCheckProgressUrl = "";
	
	public static boolean bGoLesson_Start = false;
	
	/**
	 * Parsed JSON bodies stored by showHTML after the study-list and download-manager fetches.
	 */
	public static JSONObject json_Result_StudyList;
	public static JSONObject json_Result_DownloadMgr;
	
	/**
	 * Column 0 of the camera-result query is read as the image's file path.
	 */
	private static final String[] IMAGE_PROJECTION = 
	{
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.DATA,
	};
	
	/**
	 * The message contents are ignored; the values come from the static gallery fields, which must
	 * be set before a message is sent.
	 */
	static final Handler mWebViewInterFaceHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
		   getPhotoGalleryReturn(fileResult, StudyHome.fileSave, StudyHome.fileNm, StudyHome.fileSize);
		}     
	};
	
	/**
	 * Sent with a 500 ms delay from the camera result, so the page receives the new fileList
	 * through its setFileList function.
	 */
	static final Handler mWebViewSetFileListHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Log.e("StudyHome", "mWebViewSetFileListHandler - setFileLIst "+StudyHome.fileList);
			setFileList(StudyHome.fileList);
		}     
	};
	
	/**
	 * Sent from the upload task's background thread, so the afterSave JavaScript call runs on this
	 * handler's thread rather than on the worker.
	 */
	static final Handler mWebViewAfterSaveHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
	      afterSave(w_result, n_w_fileList);
		}     
	};

	/**
	 * Loads bCheckProgressUrl into the view. While a lesson-start fetch is pending, the view is
	 * hidden so the raw response page is not seen; a later onPageFinished with no pending fetch
	 * makes it visible again.
	 */
	final Handler mWebViewHandlerSDS = new Handler()
	{
		public void handleMessage(Message msg)
		{
			mWebView.loadUrl(bCheckProgressUrl);
			if(bGoLesson_Start)
			{
				if(mWebView.getVisibility()==View.VISIBLE)
				{
					mWebView.setVisibility(View.INVISIBLE);
				}
			}
		}     
	};	
	 /**
	  * Resets the static page flags first so that a later StudyHome instance does not inherit
	  * them. It then releases the timer, both progress dialogs, the player and any running
	  * recorder, and finally deletes the temporary voice directory.
	  */
	 @Override
	 public void onDestroy() {
	 	bStudyHomeList = false;
	 	bStudyHomeDetail = false;
	 	bStudyHomeCompleteList = false;
	 	bPractice = false;
	 	bExamHome = false;
	  super.onDestroy();
	  if ( mTimer != null)
	   {
	    mTimer.cancel();
	    mTimer = null;
	   }
	  if ( mProgressDialog != null )
	    {
	    mProgressDialog.dismiss();
	    mProgressDialog = null;
	    }
	  if ( progressDialog != null )
	    {
	    progressDialog.dismiss();
	    progressDialog = null;
	    }
	  
		// 쓰레드, OnDestroy 때 꼭 종료 
	    bThread = false;
	    
		// 미디어 플레이어
	    
	    if ( mPlayer != null )
	    {
	    	// Marks the player stopped before release. After release the MediaPlayer cannot be
	    	// used, and it is not recreated here because the activity is ending.
	    	PLAYING_STATE = STATE_PLAY_STOP;
	        if ( mPlayer.isPlaying() )
	        {
	            mPlayer.stop();
	        }
	        mPlayer.release();
	    }
	    
	    if ( mRecorder != null )
	    {
	        RECODING_STATE = STATE_IDLE_REC;
	    	
	        // stop is valid only on a started recorder, so the recorder is stopped and released
	        // only while a recording is running.
	        if ( misRecoderPlay )
	        {
	            misRecoderPlay = false;
	            mRecorder.stop();
	            mRecorder.release();
	        }
	    }
	    
		// 녹음 관련된 내용들 다시 초기화 시켜주기
        if ( mflVoiceDir.exists() )
            com.lorralio.common.FileUtils.deleteDir( mflVoiceDir );
        
	}
	 
	 /**
	  * Order matters. After a return from the guide screen nothing runs. Otherwise cookie sync
	  * resumes, old plan images are deleted, and download state is rechecked when a subject is
	  * known and no page is loading. Then exactly one of three things runs: the exam or survey
	  * launch, the movie-return flag reset, or refresh_Page. Last, a reload is issued when the
	  * current page is not on the host.
	  */
	 @Override
	  public void onResume()
	 {
		 super.onResume();
		 if(comebackGuide == true){
			 return;
		 }
		 Log.i("StudyHome", "StudyHome onResume ");
		 CookieSyncManager.getInstance().startSync();
		 //스터디 홈 들어올 때 이전 이미지 삭제
		 doDeleteOldImage();
		 if (!mszCodeSubject.equals("") && isProgress == false)
	     {
	         JsonAsyncTask_CheckDownloadList task = new JsonAsyncTask_CheckDownloadList();
	         // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
	         // executor, so the thread pool is requested to let this check run alongside other
	         // tasks.
	         if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	         {
	             task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	         }
	         else{
	             task.execute();
	         }
	     }
		 
		 // One-shot flag, cleared before use so that the exam or survey page is requested only
		 // once after the last lesson. b_ExamValue Y calls the page's goExam; any other value
		 // calls goSurvey.
		 if(b_Last_Study == true)
	     {
			 b_Last_Study = false;
	    	 
	    	 // 마지막 학습 후 시험 또는 설문 페이지 호출 (웹에서 처리)
	    	 if( b_ExamValue.equals("Y") ){
	    		 goExam_Page();
	    	 }
	    	 else{
	    		 goSurvey_Page();
	    	 }
    	 }	 
		 else if(mszKwonList)
		 {
			 mszKwonList = false;
    	 }	 
    	 else
    	 {
    		 refresh_Page();
    	 }
		 
		
		 // nChecked_App is 1 when the last page started outside the host; such pages are reloaded
		 // on every resume that gets this far.
		 if(nChecked_App == 1)
		 {
			mWebView.reload();
		 }
	}
	 
	 @Override
	  public void onStop()
	  {
	   super.onStop();
	   // Pairs with startSync in onResume, so cookies sync only while the screen is in the
	   // foreground.
	   CookieSyncManager.getInstance().stopSync();
	  }
	 

	 /**
	  * Locks orientation, may block screenshots, binds the recording-bar controls from the
	  * portrait layout, hides both bars and then loads the study-home page. The cookie sync
	  * manager is created here because onResume, which always follows, calls
	  * CookieSyncManager.getInstance.
	  */
	 @Override
	 public void onCreate(Bundle savedInstanceState)
	  {
	   super.onCreate(savedInstanceState);
	   
	   mMainContext = this;
	   
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		// 회전 방지
		if (isTablet())
		{
			// Tablets are fixed to landscape, except one device model that is fixed to portrait
			// like phones.
			if (Build.MODEL.contains("M2-801W"))
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} 
			else
			{
			    // 가로방향 고정
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		else
		{
		    // 세로방향 고정
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// 캡쳐 방지
		if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName()))
		{
		    // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is
		    // applied only when the running package has this exact name.
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		FileUtils.makeResDownFolder();
    	
		flBottomL = (FrameLayout)findViewById(R.id.bottom_L);
		flBottomP = (FrameLayout)findViewById(R.id.bottom_P);
		// 레이아웃이 두개, 같은 버튼 객체 구분을 위해 복수로 선언
		
		btnRecord = (ImageButton)findViewById(R.id.btnRecordP);
        // Starting bar state: record enabled, play and stop disabled with their inactive images,
        // and seeking disabled until something is recorded or loaded.
        btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
        btnRecord.setEnabled(true);

        btnPlay   = (ImageButton)findViewById(R.id.btnPlayP);
        btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
        btnPlay.setEnabled(false);

        btnStop   = (ImageButton)findViewById(R.id.btnStopP);
        btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
        btnStop.setEnabled(false);
        
        mtvTimeTotal = (TextView)findViewById(R.id.totalTimeP);
        mtvTimeRun = (TextView)findViewById(R.id.currentTimeP);
        mSeekBar = (SeekBar)findViewById(R.id.seekBarP);
        mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
        mSeekBar.setEnabled(false);
        
        // Both bars start hidden. mbRecordUI is still false at this point, so the check below
        // leaves the bar hidden until a bridge call opens it.
        flBottomL.setVisibility(View.GONE);
        flBottomP.setVisibility(View.GONE);
        bottom = flBottomP;			// 보관용 현재 프레임 레이아웃 객체;		
        if(mbRecordUI)
        {
        	bottom.setVisibility(View.VISIBLE);
        }
        
        btnViewModeSwap = (ImageButton)findViewById(R.id.btnViewModeSwapP);
        btnViewModeSwap.setVisibility(View.GONE);
        
        bCheck_Cms = false;
		// CookieSyncManager.getInstance throws IllegalStateException unless createInstance has
		// run, so this must stay ahead of onResume and the page callbacks that sync cookies.
		CookieSyncManager.createInstance(mMainContext);
		
		llLessonUi = (LinearLayout) findViewById(R.id.llLessonUi);
		llLessonUi.setBackgroundColor(getResources().getColor(android.R.color.white));
		mWebView = (WebView) findViewById(R.id.wvStudyHome);
		// Resets the inherited step counter and the comma list of fully downloaded lessons, so
		// lesson codes from an earlier visit do not make goLesson treat a lesson as downloaded.
		mnStepCurrent = 1;
		dLessonArray = "";
		doStudyHomeView();
	  }
	 /**
	  * Loads a question-send address with bMake_Question set and the view hidden. When that page
	  * finishes outside the host, onPageFinished passes its body to showHTML, which completes the
	  * question send and steps back.
	  */
	 public void Make_Question_Url(String value)
	 {
		 bMake_Question = true;
		 mWebView.loadUrl(value);
		 if(mWebView.getVisibility()==View.VISIBLE)
    	 {
			 mWebView.setVisibility(View.INVISIBLE);
    	 }
	 }
	// 스터디홈 보기
	  @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void doStudyHomeView()
	  {
	   // Uses the inherited mszStudyHomeUrl when it is set. Otherwise it uses the host's default
	   // study-home list page, with the app name from resources as a query parameter.
	   String url = mszStudyHomeUrl;
	   
	   if (url == null || url.equals("")) // mszStudyHomeUrl 이 없으면 기본 스터디홈 주소 사용
	   {
	      url = "http://"+LorralioApplication.host+"/main/mlearning/myhome/studyhome/zu_studyHome_stu_L.jsp?app_name=" + getString(R.string.studyhome_app_name);
	   }
	   
	   mWebView.getSettings().setJavaScriptEnabled(true);
	   mWebView.setWebViewClient(new WebViewClient());
	   mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	   // The same bridge methods are exposed under two names, callStudyHome and callWebView, each
	   // backed by its own AndroidBridge instance; HTMLOUT receives page bodies for showHTML.
	   mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyHome");
	   mWebView.addJavascriptInterface(new AndroidBridge(), "callWebView");
	   mWebView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT);
	   
	   mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	   mWebView.addJavascriptInterface(new MyJavaScriptExtention(), "HTMLOUT");
	   // false clears only the in-memory cache and keeps cached files on disk.
	   mWebView.clearCache(false);
	   mWebView.loadUrl(url);
	   // isProgress already starts true, so this first dialog is dismissed by the first
	   // onPageFinished or onReceivedError.
	   mProgressDialog = ProgressDialog.show(mMainContext, null, mszMsgLoading, true, true);
	   mWebView.setWebChromeClient(new WebChromeClient() {
	   // Replaces the page's alert with a native dialog that back presses and outside taps cannot
	   // dismiss. The only way out confirms the JsResult, so the page script continues. Returning
	   // true tells the WebView the alert is handled.
	   @Override
	   public boolean onJsAlert(WebView view, String url, String message, final JsResult result) 
	   {
	      new AlertDialog.Builder(StudyHome.this)
		      .setTitle(mszTitle01)
		      .setMessage(message)
		      .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) 
		            {
		            result.confirm();
		            }
		      })
		      .setCancelable(false)
		      .create()
		      .show();
	      return true;
	      }
	   // Maps the page's confirm to OK and Cancel buttons that confirm or cancel the JsResult, so
	   // the script's confirm() returns true or false to match.
	   @Override
	   public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
	   	new AlertDialog.Builder(StudyHome.this).setTitle(mszButtonConfirm).setMessage(message)
	             .setPositiveButton(android.R.string.ok  , new AlertDialog.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int which) 
	                 {
	   		result.confirm();
	                 }
	             })
	             .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int which) 
	                 {
	                 result.cancel();
	             }
	            } )
	             .create().show();
	   	return true;
	   }
	   });
	   
	  mWebView.setWebViewClient( new WebViewClient()
	   {
	   // The tests run in order and the first match wins. Most use contains, so a marker anywhere
	   // in the address counts; for example, a URL with .pdf in its query string is treated as a
	   // PDF. Returning true stops the WebView from loading the URL. The zip branch, the
	   // update-address branch and a failed intent launch return false, so the WebView loads those
	   // too.
	   @Override
	   public boolean shouldOverrideUrlLoading(WebView view, String url) {
	   	Log.e("StudyHome","[shouldOverrideUrlLoading] >>>>> "+url);
		// endsWith means that an address with a query string after the extension, such as
		// a.mp3?x=1, does not reach the audio player and falls through to the later tests.
		if ( url.endsWith(".mp3") || url.endsWith(".caf")  )
		{
		    // 음악
		    Intent i = new Intent( Intent.ACTION_VIEW );
		    i.setDataAndType( Uri.parse(url), "audio/*" );
		    startActivity( i );
		    return true;
		}
		if ( url.endsWith( ".mp4" ) || url.endsWith( ".3gp" ))
		{
		    // 동영상
		    Intent i = new Intent( Intent.ACTION_VIEW );
		    i.setDataAndType( Uri.parse(url), "video/*" );
		    startActivity( i );
		    return true;
		}
		// The portal main page is replaced by the native Main activity, and this screen is closed.
		if (url.contains("mobileweb/main.jsp")) {
		    Intent intent = new Intent(mMainContext, Main.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
		            | Intent.FLAG_ACTIVITY_SINGLE_TOP
		            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
		    finish();
		    return true;
		}
		else if (url.contains(".apk")) {
		    installApk(url);
		    return true;
		} else if (url.contains(".zip") || url.contains(".ZIP")) {
		    mszFileDownloadProgressName = Uri.parse(url).getLastPathSegment();
		    doProgressDownloadExecute(url);
		    return false;
		} else if (url.contains(".pdf") || url.contains(".PDF")) {
		    fileDownload(url);
		    return true;
		} else if (url.contains("tel:")) {
		    // tel:0101 becomes dial:0101 for the inherited launch helper.
		    launch("dial:" + url.replace("tel:", ""));
		    return true;
		} else if (url.contains("market://detail")) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		    return true;
		} else if (url.contains("gate_login.jsp")) {
		    // Reaching the login page means the session is gone. Auto-login is turned off, cookie
		    // sync stops, and MainActivity opens with isBefore 1 when the address carries
		    // logout=Y, otherwise with 0.
		    setNoAutoLogin();
		    CookieSyncManager.getInstance().stopSync();
		    Intent intent = new Intent(mMainContext, MainActivity.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
		            | Intent.FLAG_ACTIVITY_SINGLE_TOP
		            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    
		    if(url.contains("logout=Y"))
		    {
		    	intent.putExtra("isBefore", 1);
		    }
		    else
		    {
		    	intent.putExtra("isBefore", 0);
		    }
		    startActivity(intent);
		    finish();
		    return true;
		} else if (url.contains("mypage.jsp")) {
		    Intent intent = new Intent(mMainContext, WebPageSetupView.class);
		    intent.putExtra("url", url);
		    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    startActivity(intent);
		    finish();
		    return true;
		} else if (url.contains("intent://mv?")) {
		    String newUrl = url.replace("intent", "eduviewer");
		    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
		    try {
		        startActivity(intent);
		        return true;
		    } catch (ActivityNotFoundException e) {
		        Log.e("StudyHome", "Exception is " + e.toString());
		        return false;
		    }
		} else if ( url.contains( "https://mupdate.saeha.com/update/com.saeha.MultiviewMobile.InTouch/2/downloadNewestVersion.do" ))
		{
		    // One fixed update-download address is opened externally through installApk, and false
		    // still lets the WebView load it as well.
		    installApk( url );
		    return false;
		}   
		else if (url.contains("/main/mlearning/search/know/know_list.jsp")
		        || url.contains("edu_notice_L.jsp") 
		        || url.contains("/main/mlearning/search/service/slideSearch.jsp") 
		        || url.contains("/main/mlearning/search/know/know_list_contents.jsp")
		        || url.contains("/main/mlearning/search/service/paperPro_L.jsp")) 
		{
		    // These search, notice and paper pages open in WebPageView with the address as the url
		    // extra, and this screen is finished.
		    Intent extIntent = new Intent(mMainContext, WebPageView.class);
		    extIntent.putExtra("url", url);
		    extIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    startActivity(extIntent);
		    finish();
		    return true;
		}
		// Addresses that the application classes as foreign open in an external app; anything else
		// falls through to the default handling.
		if (LorralioApplication.isForeignPage(url)) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		    return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	   }
		// Classifies each new page: nChecked_App is 0 for the host and 1 otherwise, and the
		// page-kind flags are recomputed. A host detail page is recognised by zu_studyHomeView_R
		// and an external one by cmd=indexBody. It also reshows the loading dialog when the dialog
		// is not already counted as showing.
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("StudyHome","[onPageStarted]========================>>>>> "+url);
			super.onPageStarted(view, url, null);
			if (url.contains(LorralioApplication.host)) {
				nChecked_App = 0;
			} else {
				nChecked_App = 1;
			}
			Log.e("StudyHome","[nChecked_App]========================>>>>> "+nChecked_App);
			bStudyHomeList = url.contains("zu_studyHome_stu_L");
			bStudyHomeDetail = url.contains(nChecked_App == 0? "zu_studyHomeView_R" : "cmd=indexBody");
			bExamHome = url.contains("/exam/after_do.jsp");
			bNotRefresh = url.contains("zu_surveyView.jsp") || url.contains("zu_studyHome_Evaluation.jsp");
			// Same main-page redirect as in shouldOverrideUrlLoading. It is repeated here because
			// loads started with loadUrl do not pass through that callback.
			if (url.contains("mobileweb/main.jsp")) {
			    Intent intent = new Intent(mMainContext, Main.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
			            | Intent.FLAG_ACTIVITY_SINGLE_TOP
			            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
			    finish();
			}
			if (mProgressDialog != null && !isProgress) {
			    mProgressDialog.onStart();
			    mProgressDialog.show();
			    isProgress = true;
			    // On a host page with one fixed address, the top study-home button is made visible
			    // when the dialog is reshown.
			    if (nChecked_App == 0 && url.contains("http://mobi.e-campus.co.kr/mainactivity.do")) {
			        ((ImageButton) findViewById(R.id.top_StudyHome_ImageBtn)).setVisibility(View.VISIBLE);
				}
			}
	   }
	 // Runs its body only when a load was counted as in progress, so extra finish calls for the
	 // same load are ignored. Host detection here also accepts two named domains. Flags are then
	 // recomputed, the dialog is dismissed and cookies are synced before deciding whether the page
	 // is a hidden fetch result.
	 @Override
	 public void onPageFinished(WebView view, String url) {
	 	super.onPageFinished(view, url);
		view.getContentHeight();
		if (mProgressDialog != null && isProgress)
		{
			Log.e("StudyHome","[onPageFinished]========================>>>>> "+url);
		if(url.contains("www.lorralio.com") || url.contains("dev.lorralio.com") || url.contains(LorralioApplication.host)){
			nChecked_App=0;
		}
		else{
			nChecked_App=1;
		}
		bStudyHomeList = url.contains("zu_studyHome_stu_L");
		bStudyHomeDetail = url.contains(nChecked_App == 0? "zu_studyHomeView_R" : "cmd=indexBody");
		bExamHome = url.contains("/exam/after_do.jsp");
		bNotRefresh = url.contains("zu_surveyView.jsp") || url.contains("zu_studyHome_Evaluation.jsp");
		// Gallery and Q&A pages set bGalleryHome, so the next refresh_Page after returning from
		// the picker leaves the page alone.
		if(url.contains("zu_action_photogallery_I.jsp") || url.contains("zu_qnaInsertView.jsp"))
		{
			bGalleryHome = true;
		}
		mProgressDialog.dismiss();
		isProgress = false;
		CookieSyncManager.getInstance().sync();
		
		// 외부 페이지의 결과 HTML을 앱으로 전달
		if(nChecked_App == 1)
		{
			// For an external page with a pending fetch marker, the same script reads the body's
			// innerHTML and passes it to HTMLOUT.showHTML. The early return keeps the view hidden
			// and skips the auto-login step until showHTML has handled the result and stepped
			// back.
			if(bMake_StudyList)
			{
				mWebView.loadUrl( "javascript:window.HTMLOUT.showHTML(document.getElementsByTagName('body')[0].innerHTML);" );
				return;
			}
			else if(bGoLesson_Start)
			{
				mWebView.loadUrl("javascript:window.HTMLOUT.showHTML(document.getElementsByTagName('body')[0].innerHTML);");
				return;
			}
			else if(bMake_Question)
			{
				mWebView.loadUrl("javascript:window.HTMLOUT.showHTML(document.getElementsByTagName('body')[0].innerHTML);");
				return;
			}
			else if(bMake_DownloadMgr)
			{
				mWebView.loadUrl("javascript:window.HTMLOUT.showHTML(document.getElementsByTagName('body')[0].innerHTML);");
				return;
			}
			else if(bProgress_SDS)
			{
				mWebView.loadUrl("javascript:window.HTMLOUT.showHTML(document.getElementsByTagName('body')[0].innerHTML);");
				return;
			}
		}
		
		
			// A normal page makes the view visible again after a hidden fetch.
			if(mWebView.getVisibility()==View.INVISIBLE)
			{
				mWebView.setVisibility(View.VISIBLE);
			}
			// One-shot deep link after auto-login: the page's goStudyHomeforApp is called with the
			// stored course values unless the subject is STUDY, and the flag is cleared either
			// way.
			if (b_autoLogin) {
			    Log.e("StudyHome", "s_studyHomeR 나의 강의실 상세 화면 호출 ");
				Log.e("StudyHome", "javascript:goStudyHomeforApp('" + s_subj
						+ " , " + s_year + " , " + s_subjseq + " , "
						+ s_gubunno + " , " + s_gubun + " , "
						+ s_subno + " , " + s_massubj + " , " + s_menu
						+ " ')");
				if(!s_subj.equals("STUDY"))
				{
					mWebView.loadUrl("javascript:goStudyHomeforApp('" + s_subj
							+ "' , '" + s_year + "' , '" + s_subjseq + "' , '"
							+ s_gubunno + "' , '" + s_gubun + "' , '"
							+ s_subno + "' , '" + s_massubj + " ')");
				}
				b_autoLogin = false;
			}
		}
		CookieSyncManager.getInstance().sync();
	 	}
	 // Dismisses the loading dialog on a failed load and clears isProgress, so the next
	 // onPageStarted can show it again.
	 @Override
	 	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	 	if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
			isProgress = false;
		}
		Log.i("StudyHome","errorCode "+errorCode+" : description "+description+" , failingUrl "+failingUrl);
		}
	 	});
	}
	 /**
	  * Called for a lesson whose download files all exist locally. The page switches that lesson's
	  * button, and the code is appended to dLessonArray, which goLesson checks before playing
	  * downloaded content. Starting from an empty list, codes 3 then 5 give 3,5. A repeated code
	  * is appended again, which does not change the membership test. Any exception is ignored.
	  */
	 public static void setStartButton(String value)
	 {
		 try
	     {
			 if(mWebView != null)
		     {
				 mWebView.loadUrl("javascript:setStartButton('"+value+"')");
				 
	    	    if(dLessonArray.equals(""))
	    	    {
	    	    	dLessonArray = value;
	    	    }
	    	    else
	    	    {
	    	    	dLessonArray += ","+value;
	    	    }
		     }
	     }
		 catch(Exception e) {
		 }
	 }	 
	 /**
	  * Marks a lesson that has some, but not all, of its files present.
	  */
	 public static void setDownloadingButton(String value)
	 {
		 try
	     {
			 if(mWebView != null)
		     {
				 mWebView.loadUrl("javascript:setDownloadingButton('"+value+"')");
		     }
	     }
		 catch(Exception e) {
		 }
	 }
	 /**
	  * Marks a lesson that has none of its files present.
	  */
	 public static void setCancelButton(String value)
	 {
		 try
	     {
			 if(mWebView != null)
		     {
				 mWebView.loadUrl("javascript:setCancelButton('"+value+"')");
		     }
	     }
		 catch (Exception e) {
		 }
	 }
	 
	 /**
	  * Removes the folder mEduPlanFolder under mLorralioFolder; onResume calls this on each resume
	  * that is not a return from the guide.
	  */
	 public void doDeleteOldImage()
	 {
		 FileUtils.deleteDir(mLorralioFolder + "/" + mEduPlanFolder);
	 }
	 
	 /**
	  * The back key is always consumed here, and the checks run in order. A locked page, or an
	  * exam main or result page, asks the page to go home. A study-home view page asks the page to
	  * step back in its own history. The list opens Main, a detail page goes back or restarts
	  * StudyHome, and an exam-finish page restarts StudyHome. Anything else goes back or opens
	  * Main.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
		 if (keyCode == KeyEvent.KEYCODE_BACK)
		 {
			 if (misLockPage)
			 {
				 misLockPage = false;
				 mWebView.loadUrl("javascript:clickMoveHome()");
				 return true;
			 }
			 if (mWebView.getUrl().contains("/main/mlearning/myhome_new/exam/main.jsp"))
			 {
				 mWebView.loadUrl("javascript:clickMoveHome()");
				 return true;
			 }
			 if (mWebView.getUrl().contains("/main/mlearning/myhome_new/exam/result.jsp"))
			 {
				 mWebView.loadUrl("javascript:clickMoveHome()");
				 return true;
			 }
			 // Pages under this study-home view path use the page's own history function instead
			 // of WebView history.
			 if (mWebView.getUrl().contains("/main/mlearning/myhome_new/studyhome/zu_studyHomeView"))
			 {
				 mWebView.loadUrl("javascript:studyHistoryBack()");
				 return true;
			 }
			 if (bStudyHomeList)
			 {
				 finish();
				 startActivity(new Intent(this, Main.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			 }
			 else if (bStudyHomeDetail)
			 {
				 if (mWebView.canGoBack())
				 {
					 mWebView.goBack();
				 }
				 else
				 {
					 finish();
					 // Finishing and starting StudyHome again makes a new instance load the
					 // study-home page from the start.
					 startActivity(new Intent(this, StudyHome.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				 }
			 }
			 else if (mWebView.getUrl().contains("/exam/after_do.jsp"))
			 {
				 finish();
				 startActivity(new Intent(this, StudyHome.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			 }
			 else if (mWebView.canGoBack())
			 {
				 mWebView.goBack();
			 }
			 else
			 {
				 finish();
				 startActivity(new Intent(this, Main.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			 }
			 return true;
		 }
		 return super.onKeyDown(keyCode, event);
	 }
	 
	 /**
	  * Decides what returning to this screen does to the page. A detail page reloads through its
	  * refreshPage script, and a list is left as it is. The gallery and no-refresh flags are each
	  * consumed once without navigating. Any other page steps back when history allows and the
	  * page is not locked.
	  */
	 public void refresh_Page()
	 {
		 if (mWebView != null)
		 {
			 if (bStudyHomeDetail)
			 {
				 Log.i("StudyHome", "bStudyHomeDetail javascript:refreshPage() ");
				 mWebView.loadUrl("javascript:refreshPage()");
			 }
			 else if (bStudyHomeList)
			 {
				 Log.i("StudyHome", "bStudyHomeList ");
			 }
			 else if (bGalleryHome)
			 {
				 Log.i("StudyHome", "bGalleryHome ");
				 bGalleryHome = false;
			 }
			 else if (bNotRefresh)
			 {
				 Log.i("StudyHome", "bNotRefresh ");
				 bNotRefresh = false;
			 }
			 else if (mWebView.canGoBack() && !misLockPage)
			 {
				 Log.i("StudyHome", "mWebView goBack ");
				 mWebView.goBack();
			 }
		 }
		 else
		 {
			 Log.i("StudyHome", "mWebView is null ");
			 if (!bPreview_Play)
			 {
				 finish();
			 }
			 finish();
		 }
	 }
	 
	 /**
	  * Needs the current page to define goSurvey; onResume calls this after the last lesson when
	  * no exam is due.
	  */
	 public void goSurvey_Page()
	 {
		 if (mWebView != null)
		 {
			 Log.i("StudyHome", " goSurvey_Page mWebView is not null " + mWebView.getOriginalUrl() + " Visibility? " + mWebView.getVisibility());
			 mWebView.loadUrl("javascript:goSurvey()");
		 }
		 else
		 {
			 Log.i("StudyHome", "mWebView is null ");
		 }
	 }
	 
	 /**
	  * Needs the current page to define goExam; onResume calls this after the last lesson when
	  * b_ExamValue is Y.
	  */
	 public void goExam_Page()
	 {
		 if (mWebView != null)
		 {
			 Log.i("StudyHome", " goExam_Page mWebView is not null " + mWebView.getOriginalUrl() + " Visibility? " + mWebView.getVisibility());
			 mWebView.loadUrl("javascript:goExam()");
		 }
		 else
		 {
			 Log.i("StudyHome", "mWebView is null ");
		 }
	 }
	 
	 /**
	  * When the page can step back and is not locked, it navigates back and tears down the
	  * question audio. Polling stops, and the player is released and replaced because a released
	  * MediaPlayer cannot be reused. A running recorder is stopped, and the voice directory is
	  * deleted.
	  */
	 @Override
	 public void onBackPressed()
	 {
		 if (mWebView.canGoBack() && !misLockPage)
		 {
			 mWebView.goBack();
			 bThread = false;
			 if ( mPlayer != null )
			 {
				 PLAYING_STATE = STATE_PLAY_STOP;
				 if ( mPlayer.isPlaying() )
				 {
					 mPlayer.stop();
				 }
				 mPlayer.release();
				 mPlayer = new MediaPlayer();
			 }
			 if ( mRecorder != null )
			 {
				 RECODING_STATE = STATE_IDLE_REC;
				 if ( misRecoderPlay )
				 {
					 misRecoderPlay = false;
					 mRecorder.stop();
					 mRecorder.release();
				 }
			 }
			 if ( mflVoiceDir.exists() )
				 FileUtils.deleteDir( mflVoiceDir );
		 }
	 }
	 
	 /**
	  * Stores the course values statically and in the inherited year and sequence fields, then
	  * opens DownloadMgr with request code 2. On Wi-Fi it opens directly with
	  * b_mobileNetworkDownloadMgr false. On any other network the user must confirm first, and the
	  * flag is set true. With no active network it returns without a message.
	  */
	 public void setDownLoad(String dSubj, String sLesson, String dYear, String dSubjseq)
	 {
		 String[] lessons = sLesson.split(",");
		 StudyHome.dSubj = dSubj;
		 dGubun = "I";
		 StudyHome.dYear = dYear;
		 mszYear = dYear;
		 StudyHome.dSubjseq = dSubjseq;
		 mszSubjSeq = dSubjseq;
		 StudyHome.sLesson = sLesson;
		 if (!StudyHome.dYear.equals("") && !StudyHome.dSubjseq.equals("") && !StudyHome.sLesson.equals(""))
		 {
			 for (int i = 0; i < lessons.length; i++)
			 {
				 dLesson = lessons[i];
			 }
		 }
		 ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		 NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		 if (networkInfo == null) return;
		 String netState = networkInfo.getTypeName() + " " + networkInfo.isConnected();
		 if (networkInfo.getTypeName().equals("WIFI") && networkInfo.isConnected())
		 {
			 b_mobileNetworkDownloadMgr = false;
			 Intent intent = new Intent(getApplicationContext(), DownloadMgr.class);
			 intent.putExtra("code", StudyHome.dSubj);
			 intent.putExtra("lesson", StudyHome.sLesson);
			 intent.putExtra("status", mszStatus);
			 startActivityForResult(intent, 2);
		 }
		 else
		 {
			 new AlertDialog.Builder(this)
			 .setMessage("\ud604\uc7ac \ub124\ud2b8\uc6cc\ud06c \ud658\uacbd\uc774  Wi-Fi \uac00 \uc544\ub2d9\ub2c8\ub2e4.\n Wi-Fi \ud658\uacbd\uc774 \uc544\ub2cc 3G/LTE \uc0c1\uc5d0 \ub2e4\uc6b4\ub85c\ub4dc\uc2dc \uac00\uc785\ud558\uc2e0 \uc694\uae08\uc81c \ub530\ub77c \ub370\uc774\ud130 \uc694\uae08\uc774 \ubc1c\uc0dd\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4. \n \uacc4\uc18d \uc9c4\ud589 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c ?")
			 .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 b_mobileNetworkDownloadMgr = true;
					 Intent intent = new Intent(getApplicationContext(), DownloadMgr.class);
					 intent.putExtra("code", StudyHome.dSubj);
					 intent.putExtra("lesson", StudyHome.sLesson);
					 intent.putExtra("status", mszStatus);
					 startActivityForResult(intent, 2);
				 }
			 })
			 .setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
				 // Cancel leaves the download manager unopened.
				 public void onClick(DialogInterface dialog, int which) {
				 }
			 }).show();
		 }
	 }
	 
	 /**
	     * 공통 WebView 클래스
	     */
	 private class AndroidBridge {
	 @JavascriptInterface
	  public void goCheckApp(final String str)
	  {
		 // 설치앱 리스트 호출
	     final PackageManager pm = getPackageManager();
	     List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		   
		   
	    String str_Package;   // Package
	    String str_Activity;  // Activtiy
	    String str_DownloadURL;   // 다운로드 링크
	    String str_Code;		//codeSubject
	    String str_qq;		//차시코드
	    String str_Rest;
		//!를 기준으로 Package Activity DownURL Code qq 를 추출 한다
	    int idx = str.indexOf("!");
	    str_Package = str.substring(0, idx);
	    str_Rest = str.substring(str.indexOf("!")+1, str.length());
	    str_Activity = str_Rest.substring(0, str_Rest.indexOf("!"));
	    str_Rest = str_Rest.substring(str_Rest.indexOf("!")+1, str_Rest.length());
	    str_DownloadURL = str_Rest.substring(0, str_Rest.indexOf("!"));
	    str_Rest = str_Rest.substring(str_Rest.indexOf("!")+1, str_Rest.length());
	    try
	    {
	    	str_Code = str_Rest.substring(0, str_Rest.indexOf("!"));
	    	str_qq = str_Rest.substring(str_Rest.indexOf("!")+1, str_Rest.length());
	    }
	    catch (Exception e) {
	    	str_Code = str_Rest;
	    	str_qq = null;
		}
		
		Log.e("Result_str","str_DownloadURL : "+str_DownloadURL);
		Log.e("Result_str","str_Package : "+str_Package);
		Log.e("Result_str","str_Activity : "+str_Activity);
		Log.e("Result_str","str_Code : "+str_Code);
		Log.e("Result_str","str_qq : "+str_qq);
	    Boolean bCheck_App = false;
	   	
		// Linear scan of installed packages by exact package name; the first match ends the
		// search.
		for(int i=0, isize = packages.size() ; i<isize; i++)
		{
		 	ApplicationInfo app = packages.get(i);
		 	if(str_Package.equals(app.packageName))
		    {
		 		bCheck_App = true;
		 		break;
		    }
		}
		if(bCheck_App)
		{
		 // 설치 되어있다면 해당 액티비티 실행
		 	Intent i = new Intent();
		 	i.putExtra("code", str_Code);
		 	// An empty qq after the fourth separator is not sent, the same as a missing one.
		 	if(str_qq != null)
		 	{
		 		if(str_qq.length() > 0)
				{
					i.putExtra("qq", str_qq);
				}
		 	}
				i.setClassName(str_Package, str_Activity);
				startActivity(i);
			}
		 // 설치되어 있지 않음 다운로드 액티비티 실행
			else
			{
				Toast.makeText(getApplicationContext(), R.string.start_download_app,Toast.LENGTH_LONG).show();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(str_DownloadURL));
				startActivity(i);
			}
	  }
	 
	 /**
	  * Takes seven parts separated by six exclamation marks: package, activity, download URL,
	  * mobile ID, subject code, start date and end date. All parts are required, and the end date
	  * takes everything after the sixth separator. An installed app receives the last four as
	  * extras; otherwise the download URL is opened.
	  */
	 @JavascriptInterface
	 public void goCheckPubApp(final String str)
	 {
		 // 설치앱 리스트 호출
		 final PackageManager pm = getPackageManager();
		 List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		 
		 String str_Package     ; // Package
		 String str_Activity    ; // Activtiy
		 String str_DownloadURL ; // 다운로드 링크
		 String mobileID      ; // mobileID
		 String mobileSubjcode; // mobileSubjcode
		 String mobileStDate  ; // moblieStDate
		 String mobileEdDate  ; // mobileEdDate
		 String str_Rest;
		 
		 //!를 기준으로 Package Activity DownURL mobileID mobileSubjcode mobileStDate mobileEdDate 를 추출 한다
		 int idx = str.indexOf("!");
		 str_Package = str.substring(0, idx);
		 str_Rest = str.substring(str.indexOf("!")+1, str.length());
		 str_Activity = str_Rest.substring(0, str_Rest.indexOf("!"));
		 str_Rest = str_Rest.substring(str_Rest.indexOf("!")+1, str_Rest.length());
		 str_DownloadURL = str_Rest.substring(0, str_Rest.indexOf("!"));
		 str_Rest = str_Rest.substring(str_Rest.indexOf("!")+1, str_Rest.length());
		 mobileID = str_Rest.substring(0, str_Rest.indexOf("!"));
		 str_Rest = str_Rest.substring(str_Rest.indexOf("!")+1, str_Rest.length());
		 mobileSubjcode = str_Rest.substring(0, str_Rest.indexOf("!"));
		 str_Rest = str_Rest.substring(str_Rest.indexOf("!")+1, str_Rest.length());
		 mobileStDate = str_Rest.substring(0, str_Rest.indexOf("!"));
		 mobileEdDate = str_Rest.substring(str_Rest.indexOf("!")+1, str_Rest.length());
		 Boolean bCheck_App = false;
		 for(int i=0, isize = packages.size() ; i<isize; i++) {
			 ApplicationInfo app = packages.get(i);
			 if(str_Package.equals(app.packageName)) {
				 bCheck_App = true;
				 break;
			 }
		 }
		 if(bCheck_App){
			 // 설치 되어있다면 해당 액티비티 실행
			 Intent i = new Intent();
			 i.putExtra("mobileID", mobileID);
			 i.putExtra("mobileSubjcode", mobileSubjcode);
			 i.putExtra("mobileStDate", mobileStDate);
			 i.putExtra("mobileEdDate", mobileEdDate);
			 i.setClassName(str_Package, str_Activity); 
			 startActivity(i);
		 }else{
			 // 설치되어 있지 않음 다운로드 액티비티 실행
			 Toast.makeText(getApplicationContext(), R.string.start_download_app,Toast.LENGTH_LONG).show();
			 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(str_DownloadURL));
			 startActivity(i);
		 }
	 }
	 
	 @JavascriptInterface
	 public void goCheckAppInstall(final String str)
	 {
		 // 설치앱 리스트 호출
		 final PackageManager pm = getPackageManager();
		 List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		 
		 String str_Package; // Package
		 String str_Url ; // mrketUrl
		 String str_DownloadURL ; // 다운로드 링크
		 String str_Rest;
		 
		 //!를 기준으로 Package Url DownURL 을 추출 한다
		 int idx = str.indexOf("!");
		 str_Package = str.substring(0, idx);
		 str_Rest = str.substring(str.indexOf("!")+1, str.length());
		 str_Url = str_Rest.substring(0, str_Rest.indexOf("!"));
		 str_DownloadURL = str_Rest.substring(str_Rest.indexOf("!")+1, str_Rest.length());
		 Boolean bCheck_App = false;
		 for(int i=0, isize = packages.size() ; i<isize; i++) {
			 ApplicationInfo app = packages.get(i);
			 if(str_Package.equals(app.packageName)) {
				 bCheck_App = true; 
				 break;
			 }
		 } 
		 if(bCheck_App){
			 // 설치 되어있다면 Url 실행
			 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(str_Url));
			 startActivity(i);  
		 }else{
			 // 설치되어 있지 않음 다운로드 액티비티 실행
			 Toast.makeText(getApplicationContext(), R.string.start_download_app,Toast.LENGTH_LONG).show();
			 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(str_DownloadURL));
			 startActivity(i);
		 }
	 }
	 
	  // 다운로드 버튼 셋팅
	 @JavascriptInterface
	  public void setStartButton(final String szCode, final String szLessons, final String status)
	  {
	   // Bridge overload, separate from the static setStartButton that calls the page. The page
	   // reports its subject, lessons and status, and the download check then runs from the main
	   // thread with these values.
	   handler.post(new Runnable() {
	    
	    public void run()
	    {    
	    	mszCodeSubject = szCode;
			mszCodeLessons = szLessons;
			mszStatus = status;
	
			if (!mszCodeSubject.equals(""))
	        {
				JsonAsyncTask_CheckDownloadList task = new JsonAsyncTask_CheckDownloadList();
		        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		        {
		            task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
		        }
		        else{
		            task.execute();
		        }
	        }
	    }
	   });
	  }
	 
	 @JavascriptInterface
	  public void setStartButton(final String szCode, final String szLessons)
	  {
	   // Same as the three-argument form, with the status fixed to ING.
	   handler.post(new Runnable() {
	    
	    public void run()
	    {    
	    	mszCodeSubject = szCode;
			mszCodeLessons = szLessons;
			mszStatus = "ING";
	
			if (!mszCodeSubject.equals(""))
	        {
				JsonAsyncTask_CheckDownloadList task = new JsonAsyncTask_CheckDownloadList();
		        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		        {
		            task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
		        }
		        else{
		            task.execute();
		        }
	        }
	    }
	   });
	  }
	 
	 @JavascriptInterface
	 public void callAlbum(final String uploadUrl, final String p_path)
	 {
		 // Stores the upload address in the inherited b_web_galleryList before opening the album.
		 b_web_galleryList = uploadUrl;
			handler.post(new Runnable()
			{
				public void run()
				{
					doAlbumView();
				}
			});
			
	 }
		
	@JavascriptInterface
	 public void callAlbum(final String uploadUrl)
	 {
			// Unlike the two-argument form, this leaves b_web_galleryList as it was.
			handler.post(new Runnable()
			{
				public void run()
				{
					doAlbumView();
				}
			});
			
	 }
	@JavascriptInterface
	 public void callCamera(final String uploadUrl)
	 {
		 Log.e(getLocalClassName(), "callCamera uploadUrl is "+uploadUrl);
		 // The camera result later appends the encoded image name to this value; an upload address
		 // ending in f= plus IMG_1.jpg becomes an address ending in f=IMG_1.jpg.
		 b_web_galleryList = uploadUrl;
		handler.post(new Runnable()
		{
			public void run()
			{
				doCameraView();
			}
		});
		
	 }
	 
	 @JavascriptInterface
	 public void submitData(final String url,
			 	final String fileList,
			 	final String p_title, 
				final String p_content,
				final String p_tabseq,
				final String p_seq,
				final String p_phoseq,
				final String	p_level,
				final String p_upper,
				final String p_img_count,
				final String p_process)
	 {
		 // Stores every argument in the static w_ fields on the main thread and then starts the
		 // upload, which reads them from there.
		 handler.post(new Runnable()
			{
				public void run()
				{
					Log.e(getLocalClassName(), "1.url :" + url);
					Log.e(getLocalClassName(), "2.fileList :" + fileList);
					Log.e(getLocalClassName(), "3.p_title :" + p_title);
					Log.e(getLocalClassName(), "4.p_content :" + p_content);
					Log.e(getLocalClassName(), "5.p_tabseq :" + p_tabseq);
					Log.e(getLocalClassName(), "6.p_seq :" + p_seq);
					Log.e(getLocalClassName(), "7.p_phoseq :" + p_phoseq);
					Log.e(getLocalClassName(), "8.p_level :" + p_level);
					Log.e(getLocalClassName(), "9.p_upper :" + p_upper);
					Log.e(getLocalClassName(), "10.p_img_count :" + p_img_count);
					Log.e(getLocalClassName(), "11.p_process :" + p_process);

					w_url = url;
					w_fileList = fileList;
					w_title = p_title;
					w_content = p_content;
					w_tabseq = p_tabseq;
					w_seq = p_seq;
					w_phoseq = p_phoseq;
					w_level = p_level;
					w_upper = p_upper;
					w_img_count = p_img_count;
					w_process = p_process;
					uploadImage();
				}
		 });
	 }
	 
	 @JavascriptInterface
	 public void submitData(final String url, final String fileList, final String p_img_count)
	 {
		 // Only the url, file list and image count are replaced. Title, content and the other w_
		 // fields keep the values from the previous submit, or null if there was none.
		 handler.post(new Runnable()
			{
				public void run()
				{
					Log.e(getLocalClassName(), "1.url :" + url);
					Log.e(getLocalClassName(), "2.fileList :" + fileList);
					Log.e(getLocalClassName(), "10.p_img_count :" + p_img_count);

					w_url = url;
					w_fileList = fileList;
					w_img_count = p_img_count;
					uploadImage();
				}
		 });
	 }
	 
	 @JavascriptInterface
	 public void goLesson(final String szSubject, final String szLesson)
	 {
		// Sets the subject and lesson, clears the first-view flag and starts the inherited
		// goKodLessonStudy flow.
		handler.post(new Runnable()
		{
			public void run()
			{
				Log.e(getLocalClassName(), "[KOD goLesson]=====>>>>> " + szSubject + ":" + szLesson);
				mszSubject = (szSubject != null) ? szSubject : "";
				mszLesson = (szLesson != null) ? szLesson : "";
	    	   g_First_Study_View = false;
		    	   
	    	   goKodLessonStudy();
		}
		});
	 }
	 
	 @JavascriptInterface
	 public void goHome()
	    {
	      handler.post(new Runnable()
	        { 
	         public void run()
	         {
	             Log.i("StudyHome","[WebPageView.AndroidBridge.callStudyHomeView. : goHome]=====>>>>> ");
	             // When a connection exists, a session-check task runs on the thread pool;
	             // offline, the request is only logged.
	             if(isOnline())
	             {
	                 Log.i("StudyHome","connect NetWork");
	                 
	                 JsonAsyncTask_CheckSession task_checkSession = new JsonAsyncTask_CheckSession();
	                 
	                 if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	                 {
	                     task_checkSession.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);
	                 }
	                 else 
	                 {
	                	 task_checkSession.execute();
	                 }
	             }
	             else
	             {
	                 Log.i("StudyHome","Not connect NetWork ");
	             }
	         }
	        });
		}
	  
	 @JavascriptInterface
	 	public void showWebLoading(){
	 		// Shown only if the dialog is not already counted as showing, so repeated page calls
	 		// cannot stack dialogs.
	 		handler.post(new Runnable(){
	 			public void run(){
	 				if(mProgressDialog != null && isProgress == false){
	 					mProgressDialog.onStart();
	 					mProgressDialog.show();
	 					isProgress = true;
	 				}
	 			}
	 		});
	 	}
	
	 @JavascriptInterface
	 public void hideWebLoading(){
	 	// Dismissed only when the dialog is counted as showing.
	 	handler.post(new Runnable(){
	 		public void run(){
	 			if(mProgressDialog != null && isProgress == true){
	 				mProgressDialog.dismiss();
	 				isProgress = false;
	 			}
	 		}
	 	});
	 	}
	 
	 @JavascriptInterface
	 public void goLesson(final String szSubject
			 , final String szYear
			 , final String szSubjSeq
			 , final String szLesson
			 , final String szMovieType
			 , final String szStatus
			 , final String szLessonTotal)
	   {
	     // Copies the lesson values, turning null into empty text. The total and the lesson are
	     // parsed as base-10 integers, so a lesson of 03 gives step 3 and null gives 0.
	     // Non-numeric text throws NumberFormatException inside this Runnable, which is not caught
	     // here.
	     handler.post(new Runnable()
	     { 
	    	 public void run()
	    	 { 
	    		 Log.i(getLocalClassName(),"[goLesson1]=====>>>>> "
						+szSubject + ":"+szYear+":"+szSubjSeq+":"+szLesson
						+":"+szMovieType+":"+szStatus+":"+szLessonTotal);
						mszSubject = (szSubject != null) ? szSubject : "";
						mszYear = (szYear != null) ? szYear : "";
						mszSubjSeq = (szSubjSeq != null) ? szSubjSeq : "";
						mszLesson = (szLesson != null) ? szLesson : "";
						mszMovieType = (szMovieType != null) ? szMovieType : "";
						mszStatus = (szStatus != null) ? szStatus : "";
						mnStepTotal = (szLessonTotal != null) ? 
								Integer.parseInt(szLessonTotal, 10) : 0;
						mnStepCurrent = (szLesson != null) ? 
								Integer.parseInt(szLesson, 10) : 0;
						// The lesson starts only after the guide has been seen. When checkGuide is
						// true it calls goLessonStudy; otherwise GuideHome opens and this call
						// starts no lesson.
						mPreferences = getSharedPreferences("account", MODE_PRIVATE);
						if(mPreferences.getBoolean("checkGuide", false))
						{
							g_First_Study_View = false;
							goLessonStudy();
						}
						else
						{
							Intent intent = new Intent(mMainContext, GuideHome.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
	    	 }
	   	});
	 }
    @JavascriptInterface
    public void goLesson(final String szSubject
    	, final String szYear
    	, final String szSubjSeq
    	, final String szLesson
    	, final String szMovieType
    	, final String ignore
    	, final String szStatus
    	, final String szLessonTotal)
	{
		// The sixth argument is accepted but ignored; beyond the seven-argument flow, this form
		// clears mszMainStudy.
		handler.post(new Runnable()
		{ 
			public void run()
			{ 
				Log.i(getLocalClassName(),"[goLesson2]=====>>>>> "
						+szSubject + ":"+szYear+":"+szSubjSeq+":"+szLesson
						+":"+szMovieType+":"+szStatus+":"+szLessonTotal);
						mszSubject = (szSubject != null) ? szSubject : "";
						mszYear = (szYear != null) ? szYear : "";
						mszSubjSeq = (szSubjSeq != null) ? szSubjSeq : "";
						mszLesson = (szLesson != null) ? szLesson : "";
						mszMovieType = (szMovieType != null) ? szMovieType : "";
						mszStatus = (szStatus != null) ? szStatus : "";
						mnStepTotal = (szLessonTotal != null) ? 
								Integer.parseInt(szLessonTotal, 10) : 0;
						mnStepCurrent = (szLesson != null) ? 
								Integer.parseInt(szLesson, 10) : 0;
						mPreferences = getSharedPreferences("account", MODE_PRIVATE);
						mszMainStudy = false;
						if(mPreferences.getBoolean("checkGuide", false))
						{
							g_First_Study_View = false;
							goLessonStudy();
						}
						else
						{
							Intent intent = new Intent(mMainContext, GuideHome.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
	   		}
	   	});
	}
    @JavascriptInterface
    public void goLesson(final String szSubject
    	, final String szYear
    	, final String szSubjSeq
    	, final String szLesson
    	, final String szMovieType
    	, final String ignore
    	, final String szStatus
    	, final String szLessonTotal
    	, final String szVirtualSubj)
	{
		// Adds the virtual subject code, empty when null, to the eight-argument flow.
		handler.post(new Runnable()
		{ 
			public void run()
			{ 
				Log.i(getLocalClassName(),"[goLesson3]=====>>>>> "
						+szSubject + ":"+szYear+":"+szSubjSeq+":"+szLesson
						+":"+szMovieType+":"+szStatus+":"+szLessonTotal+":"+szVirtualSubj);

						mszSubject = (szSubject != null) ? szSubject : "";
						mszYear = (szYear != null) ? szYear : "";
						mszSubjSeq = (szSubjSeq != null) ? szSubjSeq : "";
						mszLesson = (szLesson != null) ? szLesson : "";
						mszMovieType = (szMovieType != null) ? szMovieType : "";
						mszStatus = (szStatus != null) ? szStatus : "";
						mszVirtualSubj = (szVirtualSubj != null) ? szVirtualSubj : "";
						mnStepTotal = (szLessonTotal != null) ? 
								Integer.parseInt(szLessonTotal, 10) : 0;
						mnStepCurrent = (szLesson != null) ? 
								Integer.parseInt(szLesson, 10) : 0;
						mPreferences = getSharedPreferences("account", MODE_PRIVATE);
						mszMainStudy = false;
						if(mPreferences.getBoolean("checkGuide", false))
						{
							g_First_Study_View = false;
							goLessonStudy();
						}
						else
						{
							Intent intent = new Intent(mMainContext, GuideHome.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
	   		}
	   	});
	}
    @JavascriptInterface
    public void goLesson(final String szSubject
    	, final String szYear
    	, final String szSubjSeq
    	, final String szLesson
    	, final String szMovieType
    	, final String ignore
    	, final String szStatus
    	, final String szLessonTotal
    	, final String szVirtualSubj
    	, final String ordering)
	{
		// Downloaded lessons play only when the lesson code is in dLessonArray, compared as exact
		// text: with 3,5 the lesson 5 passes but 05 does not. Streaming first needs an active
		// network. Wi-Fi starts at once; otherwise the networkSetting preference (default Y)
		// decides. N shows a message, Y starts, and any other value does nothing.
		handler.post(new Runnable()
		{ 
			public void run()
			{ 
				Log.e(getLocalClassName(),"[goLesson4]=====>>>>> "
						+szSubject + ":" + szYear + ":" + szSubjSeq + ":" + szLesson
						+ ":" + szMovieType + ":" + szStatus + ":" + szLessonTotal
						+ ":" + szVirtualSubj + ":" + ordering);

						mszSubject = (szSubject != null) ? szSubject : "";
						mszYear = (szYear != null) ? szYear : "";
						mszSubjSeq = (szSubjSeq != null) ? szSubjSeq : "";
						mszLesson = (szLesson != null) ? szLesson : "";
						mszMovieType = (szMovieType != null) ? szMovieType : "";
						mszStatus = (szStatus != null) ? szStatus : "";
						mszVirtualSubj = (szVirtualSubj != null) ? szVirtualSubj : "";
						// A missing ordering defaults to 01.
						mszOrdering = (ordering != null) ? ordering : "01";
						mnStepTotal = (szLessonTotal != null) ? 
								Integer.parseInt(szLessonTotal, 10) : 0;
						mnStepCurrent = (szLesson != null) ? 
								Integer.parseInt(szLesson, 10) : 0;

						if(mszMovieType.equals("download"))
	   	    			{
	   	    				dLessonArray = (dLessonArray != null) ? dLessonArray : "";
	   	    				String[] temp = dLessonArray.split(",");
	   	    				boolean Same = false;
	   	    				for(int i = 0; i<temp.length; i++)
	   	    				{
	   	    					if(mszLesson.equals(temp[i]))
	   	    					{
	   	    						Same = true;
	   	    					}
	   	    				}
	   	    				if(Same)
	   	    				{
	   	    					mPreferences = getSharedPreferences("account", MODE_PRIVATE);
	   	    					mszMainStudy = false;
								if(mPreferences.getBoolean("checkGuide", false))
								{
									g_First_Study_View = false;
									goLessonStudy();
								}
								else
								{
									Intent intent = new Intent(mMainContext, GuideHome.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
											| Intent.FLAG_ACTIVITY_SINGLE_TOP
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
	   	    				}
	   	    				else
	   	    				{
	   	    					// The alert names the lesson, and no lesson starts.
	   	    					new AlertDialog.Builder(StudyHome.this)
	   	    					.setMessage(mszLesson + "차시 다운로드를 진행하신 후 다시 시도하여 주시기 바랍니다.")
	   	    					.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
	   							public void onClick(DialogInterface arg0, int arg1) {
	   							}
	   						}).show();
	   	    				}
	   	    			}
	   	    			else
	   	    			{
	   	    				ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	   	    			    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
	   	    			    // With no active network at all, the call ends without a message.
	   	    			    if (networkInfo == null) return;
	   	    			    mPreferences = getSharedPreferences("account", MODE_PRIVATE);
	   	    			    String networkSettingState = mPreferences.getString("networkSetting", "Y");
	   	    				// This branch checks only the type name, not isConnected, unlike
	   	    				// setDownLoad and goMovie.
	   	    				if(networkInfo.getTypeName().equals("WIFI"))
	   	    				{
	   	    					mPreferences = getSharedPreferences("account", MODE_PRIVATE);
	   	    					mszMainStudy = false;
								if(mPreferences.getBoolean("checkGuide", false))
								{
									g_First_Study_View = false;
									goLessonStudy();
								}
								else
								{
									Intent intent = new Intent(mMainContext, GuideHome.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
											| Intent.FLAG_ACTIVITY_SINGLE_TOP
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
	   	    				}
	   	    				else
	   	    				{
	   	    					if(networkSettingState.equals("N"))
	   	    					{
	   	    						new AlertDialog.Builder(StudyHome.this)
		   	    					.setMessage("동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
		   	    					.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
		   							public void onClick(DialogInterface arg0, int arg1) {
		   							}
		   	    					}).show();
	   	    						}
	   	    						else if(networkSettingState.equals("Y"))
	   	    						{
					   	    				mPreferences = getSharedPreferences("account", MODE_PRIVATE);
					   	    				mszMainStudy = false;
											if(mPreferences.getBoolean("checkGuide", false))
											{
												g_First_Study_View = false;
												goLessonStudy();
											}
											else
											{
												Intent intent = new Intent(mMainContext, GuideHome.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
														| Intent.FLAG_ACTIVITY_SINGLE_TOP
														| Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
											}
	   	    						}
	   	    					
	   	    				}
	   	    			}
	   		}
	   	});
	}
    @JavascriptInterface
    public void goLesson(final String szSubject
            , final String szYear
            , final String szSubjSeq
            , final String szLesson
            , final String szMovieType
            , final String ignore
            , final String szStatus
            , final String szLessonTotal
            , final String szVirtualSubj
            , final String ordering
            , final String page)
    {
        // Page defaults to 01, and the audit flag is cleared. Unlike the ten-argument form,
        // streaming lessons start here without any network check.
        handler.post(new Runnable()
        {
            public void run()
            {
                Log.e(getLocalClassName(),"[goLesson5]=====>>>>> "
                        +szSubject + ":" + szYear + ":" + szSubjSeq + ":" + szLesson
                        + ":" + szMovieType + ":" + szStatus + ":" + szLessonTotal
                        + ":" + szVirtualSubj + ":" + ordering + ":page " + page);

                mszSubject = (szSubject != null) ? szSubject : "";
                mszYear = (szYear != null) ? szYear : "";
                mszSubjSeq = (szSubjSeq != null) ? szSubjSeq : "";
                mszLesson = (szLesson != null) ? szLesson : "";
                mszMovieType = (szMovieType != null) ? szMovieType : "";
                mszStatus = (szStatus != null) ? szStatus : "";
                mszVirtualSubj = (szVirtualSubj != null) ? szVirtualSubj : "";
                mszOrdering = (ordering != null) ? ordering : "01";
                mszPage = (page != null) ? page : "01";
                mnStepTotal = (szLessonTotal != null) ?
                        Integer.parseInt(szLessonTotal, 10) : 0;
                mnStepCurrent = (szLesson != null) ?
                        Integer.parseInt(szLesson, 10) : 0;

                mszIsAudit = "";

                if(mszMovieType.equals("download"))
                {
                    dLessonArray = (dLessonArray != null) ? dLessonArray : "";
                    String[] temp = dLessonArray.split(",");
                    boolean Same = false;
                    for(int i = 0; i<temp.length; i++)
                    {
                        if(mszLesson.equals(temp[i]))
                        {
                            Same = true;
                        }
                    }
                    if(Same)
                    {
                        mPreferences = getSharedPreferences("account", MODE_PRIVATE);
                        mszMainStudy = false;
                        if(mPreferences.getBoolean("checkGuide", false))
                        {
                            g_First_Study_View = false;
                            goLessonStudy();
                        }
                        else
                        {
                            Intent intent = new Intent(mMainContext, GuideHome.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        new AlertDialog.Builder(StudyHome.this)
                                .setMessage(mszLesson + "차시 다운로드를 진행하신 후 다시 시도하여 주시기 바랍니다.")
                                .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                }).show();
                    }
                }
                else
                {
                    mPreferences = getSharedPreferences("account", MODE_PRIVATE);
                    mszMainStudy = false;
                    if(mPreferences.getBoolean("checkGuide", false))
                    {
                        g_First_Study_View = false;
                        goLessonStudy();
                    }
                    else
                    {
                        Intent intent = new Intent(mMainContext, GuideHome.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });
    }
    @JavascriptInterface
    public void goLesson(final String szSubject
            , final String szYear
            , final String szSubjSeq
            , final String szLesson
            , final String szMovieType
            , final String ignore
            , final String szStatus
            , final String szLessonTotal
            , final String szVirtualSubj
            , final String ordering
            , final String page
            , final String szAudit)
    {
        // Here the total is tested for empty text rather than null, so it must not be null. Empty
        // gives 0, while calling equals on null would throw. The audit value is stored, empty when
        // null.
        handler.post(new Runnable()
        {
            public void run()
            {
                Log.e(getLocalClassName(),"[goLesson4]=====>>>>> "
                        +szSubject + ":" + szYear + ":" + szSubjSeq + ":" + szLesson
                        + ":" + szMovieType + ":" + szStatus + ":" + szLessonTotal
                        + ":" + szVirtualSubj + ":" + ordering + ":" + page + ":" + szAudit);

                mszSubject = (szSubject != null) ? szSubject : "";
                mszYear = (szYear != null) ? szYear : "";
                mszSubjSeq = (szSubjSeq != null) ? szSubjSeq : "";
                mszLesson = (szLesson != null) ? szLesson : "";
                mszMovieType = (szMovieType != null) ? szMovieType : "";
                mszStatus = (szStatus != null) ? szStatus : "";
                mszVirtualSubj = (szVirtualSubj != null) ? szVirtualSubj : "";
                mszOrdering = (ordering != null) ? ordering : "01";
                mszPage = (page != null) ? page : "01";
                Log.e("StudyHome", "szLessonTotal is "+szLessonTotal);
                Log.e("StudyHome", "szLesson is "+szLesson);
                mnStepTotal = (!szLessonTotal.equals("")) ? Integer.parseInt(szLessonTotal, 10) : 0;
                mnStepCurrent = (szLesson != null) ? Integer.parseInt(szLesson, 10) : 0;
                mszIsAudit = (szAudit != null) ? szAudit : "";

                if(mszMovieType.equals("download"))
                {
                    dLessonArray = (dLessonArray != null) ? dLessonArray : "";
                    String[] temp = dLessonArray.split(",");
                    boolean Same = false;
                    for(int i = 0; i<temp.length; i++)
                    {
                        if(mszLesson.equals(temp[i]))
                        {
                            Same = true;
                        }
                    }
                    if(Same)
                    {
                        mPreferences = getSharedPreferences("account", MODE_PRIVATE);
                        mszMainStudy = false;
                        if(mPreferences.getBoolean("checkGuide", false))
                        {
                            g_First_Study_View = false;
                            goLessonStudy();
                        }
                        else
                        {
                            Intent intent = new Intent(mMainContext, GuideHome.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        new AlertDialog.Builder(StudyHome.this)
                                .setMessage(mszLesson + "차시 다운로드를 진행하신 후 다시 시도하여 주시기 바랍니다.")
                                .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                }).show();
                    }
                }
                else
                {
                    mPreferences = getSharedPreferences("account", MODE_PRIVATE);
                    mszMainStudy = false;
                    if(mPreferences.getBoolean("checkGuide", false))
                    {
                        g_First_Study_View = false;
                        goLessonStudy();
                    }
                    else
                    {
                        Intent intent = new Intent(mMainContext, GuideHome.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }

            }
	 });
	}
	
	 @JavascriptInterface
	 public void goDownloadStart(final String szCode, final String szLessons, final String year, final String subjseq)
	 {
		 // setDownLoad shows dialogs and starts activities, so it is posted to the main thread.
		 handler.post(new Runnable()
		    {
		     public void run()
		     {
		    	setDownLoad(szCode, szLessons, year, subjseq);
		     }
		   });

	 }
	 
	 @JavascriptInterface
	 public void goDownloadStart(final String szCode, final String szLessons, final String year, final String subjseq, final String status)
	 {
		 // mszStatus is set first because setDownLoad passes it to DownloadMgr as the status
		 // extra.
		 handler.post(new Runnable()
		    {
		     public void run()
		     {
		    	mszStatus = status;
		    	setDownLoad(szCode, szLessons, year, subjseq);
		     }
		   });

	 }

	 @JavascriptInterface
	 public void getIsLockPage(final boolean isLock)
	 {
		 // misLockPage is read by onKeyDown, refresh_Page and onBackPressed; while it is true,
		 // back asks the page to go home instead of stepping back.
		 handler.post(new Runnable()
		    {
		     public void run()
		     {
		    	 misLockPage = isLock;
		     }
		   });
	 }

	 @JavascriptInterface
	 public void getContentDown(final String szRealName, final String szUrl)
     {
         // Hands the display name and address to the inherited fileDownloadProcWeb on the main
         // thread.
         handler.post(new Runnable()
         {
          public void run()
          {
     	  Log.e(getLocalClassName(),"[callStudyHome : getContentDown]=====>>>>> " + szRealName+"\n"+szUrl);
      	  fileDownloadProcWeb(szRealName, szUrl);
          }
        });
     }
	 
	 @JavascriptInterface
		public void getContentUrlDown(final String szRealName, final String szUrl)
	     {
	         // Same as getContentDown, but through the inherited fileDownloadProcWebServlet.
	         handler.post(new Runnable()
	         {
	          public void run()
	          {
	      	  fileDownloadProcWebServlet(szRealName, szUrl);
	          }
	        });
		     
	     }
	 
	 @JavascriptInterface
		public void multiOff(final String msg)
	 {
		 // Shows a notice with the page's message; confirming it closes this screen.
		 handler.post(new Runnable()
         {
          public void run()
          {
        	  new AlertDialog.Builder(StudyHome.this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle("공지사항")
				.setMessage(msg)
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();	
          }
        });
		}
		
	 @JavascriptInterface
	 public void historyBack()
	 {
      // Same teardown as onBackPressed, but it ignores misLockPage and runs only when the WebView
      // can go back.
      handler.post(new Runnable()
        { 
         public void run()
         {
             if (mWebView.canGoBack())
             {
                 mWebView.goBack();
                 // 쓰레드, OnDestroy 때 꼭 종료 
                bThread = false;
                
             // 미디어 플레이어
                if ( mPlayer != null )
                {
                    PLAYING_STATE = STATE_PLAY_STOP;
                    if ( mPlayer.isPlaying() )
                    {
                        mPlayer.stop();
                    }
                    mPlayer.release();
                    mPlayer = new MediaPlayer();
                }
                
                if ( mRecorder != null )
                {
                    RECODING_STATE = STATE_IDLE_REC;
                    
                    if ( misRecoderPlay )
                    {
                        misRecoderPlay = false;
                        mRecorder.stop();
                        mRecorder.release();
                    }
                }
                
                // 녹음 관련된 내용들 다시 초기화 시켜주기
                if ( mflVoiceDir.exists() )
                    com.lorralio.common.FileUtils.deleteDir( mflVoiceDir );
                                 
             }
         }
        });
		}
	 
	 @JavascriptInterface
	 public void nextQuiz()
	 {
      // Resets the bar for the next question. It clears the times and the question address and
      // stops a running recording the way procRecord does, but without notifying the page. It then
      // stops playback, looks up the portrait-layout controls again and hides the bar with
      // mbRecordUI false.
      handler.post(new Runnable()
        { 
       public void run()
       {
       mtvTimeTotal.setText("00:00"); // 전체 시간
       mtvTimeRun.setText("00:00"); // 진행 시간
       b_questioin_url = ""; // 문제음성 경로 초기화
       
       if( RECODING_STATE == STATE_RECORDING )
       {
        mbIsRec = true;
           RECODING_STATE = STATE_IDLE_REC;
           mRecorder.stop();
           mRecorder.release();
           misRecoderPlay = false;
           mSeekBar.setEnabled(true);
           // 레이아웃이 두개, 같은 버튼 객체 구분을 위해 복수로 선언
           btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
           btnRecord.setEnabled(true);
           btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
           btnPlay.setEnabled(true);
           btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
           btnStop.setEnabled(false);
       }
       // 녹음바 UI 및 관련 컨트롤 초기화
       procAudio(STATE_PLAY_STOP);
       
       // 녹음바 가리고
       bottom = flBottomP; //레이아웃이 두개, 같은버튼 객체 구분을 위해 복수로 선언
       // The controls are looked up again from the portrait layout, so these fields point at the
       // same views as after onCreate.
       btnRecord = (ImageButton)findViewById(R.id.btnRecordP);
       btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
       btnRecord.setEnabled(true);

       btnPlay   = (ImageButton)findViewById(R.id.btnPlayP);
       btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
       btnPlay.setEnabled(false);

       btnStop   = (ImageButton)findViewById(R.id.btnStopP);
       btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
       btnStop.setEnabled(false);
       
       mtvTimeTotal = (TextView)findViewById(R.id.totalTimeP);
       mtvTimeRun = (TextView)findViewById(R.id.currentTimeP);
       mSeekBar = (SeekBar)findViewById(R.id.seekBarP);
       mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
       mSeekBar.setEnabled(false);      
   
       bottom.setVisibility(View.GONE); // 답안 보내기 UI 가리기
       mbRecordUI = false;
       }
        });
		}
	 @JavascriptInterface
	 public void recordAnswer()
	 {
      // Opens the bar for answering: mbRecordUI true lets onRecordClick act, and the record button
      // returns to its enabled image with the total time reset.
      handler.post(new Runnable()
        { 
       public void run()
       {
        bottom.setVisibility(View.VISIBLE); // 녹음 UI 보여주고
       
        mbRecordUI = true;
           btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
           btnRecord.setEnabled(true);
           mszTotalTime = "00:00";
        // 저장버튼 가리기
        if( btnSend != null ){
         btnSend.setVisibility(View.INVISIBLE);
        }
       }
        });
	 }
	 @JavascriptInterface
	 public void correctRecordAnswer(final String szStartDate, final String szEndDate, final String szName)
	 {
      // Stores the upload window and name in inherited fields and keeps the bar in answer mode.
      // When a send button exists, play and send are disabled and send is shown.
      handler.post(new Runnable()
        { 
           public void run()
           {
               mszQuizUploadStartDate = szStartDate;
               mszQuizUploadEndDate = szEndDate;
               mszQuizUploadName = szName;
               mbRecordUI = true;
               if( btnSend != null )
               {
                   btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
                    btnPlay.setEnabled(false); 
                   btnSend.setBackgroundResource(R.drawable.btn_recordingsend_out);
                   btnSend.setEnabled(false);
                   btnSend.setVisibility(View.VISIBLE);
               }
           }
        });
	 }
	 @JavascriptInterface
	 public void listenMyRecording()
	 {
      // Mode 2 enables recording again when playback ends. The user's own recording plays only
      // when nothing is playing and a recording was completed. The question address is cleared
      // first, so onPlayClick picks the recorded file.
      handler.post(new Runnable()
        { 
       public void run()
       {
        // 녹음이 되었을 경우 녹음 재생 하기
        STATE_USER_INTERFACE = STATE_PLAY_PAUSE;
        mbRecordUI = true;
        if( btnSend != null )
         btnSend.setVisibility(View.INVISIBLE);  // 저장버튼 가리기
        if(mPlayer != null)
        {
            if( !mPlayer.isPlaying() ) // 재생 중이 아니고 녹음이 정상처리 되었을 경우만 재생
            {
                if( mbIsRec )
                {
                    b_questioin_url = "";
                    onPlayClick();
                }
            }
        }
        }
        });
	 }
	 
	// 문제 듣기
		@JavascriptInterface
		public void listenQuestion(final String szFileName)
		{
	      // Mode 0 keeps the record button disabled after playback. An empty file name does
	      // nothing. Otherwise the bar opens outside answer mode, the address is kept as the
	      // question audio and playback starts through onPlayListen.
	      handler.post(new Runnable()
	        { 
	       public void run()
	       {
	    	   STATE_USER_INTERFACE = 0;
	           if( btnSend != null )
	            	btnSend.setVisibility(View.INVISIBLE); 
		     if(szFileName.length() > 0)
		     {
		      bottom.setVisibility(View.VISIBLE); // 녹음 UI 보여주고
		      btnRecord.setVisibility(View.VISIBLE);
		      mbRecordUI = false;
		      b_questioin_url = szFileName;
		      onPlayListen(b_questioin_url);
		     }
	       }
	        });
		}
		
	// 문제 듣기 (녹음 버튼 없음)
		@JavascriptInterface
		public void listenQuestion(final String szFileName, final String recorder)
		{
	      // Same as the one-argument form, except the record button is removed from the bar.
	      handler.post(new Runnable()
	        { 
	       public void run()
	       {
	    	   STATE_USER_INTERFACE = 0;
	           if( btnSend != null )
	            	btnSend.setVisibility(View.INVISIBLE); 
		     if(szFileName.length() > 0)
		     {
		      bottom.setVisibility(View.VISIBLE); // 녹음 UI 보여주고
		      btnRecord.setVisibility(View.GONE);
		      mbRecordUI = false;
		      b_questioin_url = szFileName;
		      onPlayListen(b_questioin_url);
		     }
	       }
	        });
		}
	 
	// 정답 듣기
	 @JavascriptInterface
	 public void listenAnswer(final String szFileName)
	 {
      // Mode 1 enables recording again after playback, and the bar opens in answer mode;
      // b_questioin_url is left unchanged.
      handler.post(new Runnable()
        { 
       public void run()
       {
    	   STATE_USER_INTERFACE = 1;
           if( btnSend != null )
            	btnSend.setVisibility(View.INVISIBLE); 
	     if(szFileName.length() > 0)
	     {
	      bottom.setVisibility(View.VISIBLE); // 녹음 UI 보여주고
	   
	      mbRecordUI = true;
	      
	      onPlayListen(szFileName);
	     }
       }
        });
	 }
	 @JavascriptInterface
	 public void callAlbum()
	 {
		// Opens the album without changing b_web_galleryList.
		handler.post(new Runnable()
		{
			public void run()
			{
				doAlbumView();
			}
		});
	 }
	 @JavascriptInterface
	 public void callCamera()
	 {
		// Opens the camera without setting an upload address, so the camera result appends to
		// whatever b_web_galleryList already holds.
		handler.post(new Runnable()
		{
			public void run()
			{
				doCameraView();
			}
		});
	 }
	 @JavascriptInterface
	    public void goOutLink( String url )
	    {
		 // Opens the address in whatever app handles it; unlike most bridge methods, it is not
		 // posted to handler.
		 Log.i("StudyHome", "goOutLink ~ " + url);
		 Intent outLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        startActivity(outLink);
	    }
	 @JavascriptInterface
	 public void newActivity(String url)
	 {
		Intent intent = new Intent(StudyHome.this, WebNewActivityPageView.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    if(url.startsWith("http://") || url.startsWith("https://"))
	    {
	    	intent.putExtra("url", url);
	    }
	    else
	    {
	    	intent.putExtra("url", "http://"+LorralioApplication.host+url);
	    }
	    Log.e("StudyHome","new Activity Url is "+url);
	    startActivity(intent);
	 }
	 @JavascriptInterface
	 public void goMovie(final String szMsec, final String szUrl, final String szCompleted, final String szTstep)
	 {
		 // Opens MovieViewUpdateMovieTime with the position, address, completion flag and step. It
		 // follows the same network rules as streaming lessons, but Wi-Fi must also be connected.
		 // mszKwonList is set so that onResume does not refresh the page on return.
		 handler.post(new Runnable()
			{
				public void run()
				{
				       ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				     NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				     if (networkInfo == null) return;
				     mPreferences = getSharedPreferences("account", MODE_PRIVATE);
				     String networkSettingState = mPreferences.getString("networkSetting", "Y");
				     if(networkInfo.getTypeName().equals("WIFI") && networkInfo.isConnected())
				     {
				    	 mszKwonList = true;
						 Intent intent = new Intent(mMainContext, MovieViewUpdateMovieTime.class);
						 intent.putExtra("msec", szMsec);
						 intent.putExtra("movieUrl", szUrl);
						 intent.putExtra("isCompleted", szCompleted);
						 intent.putExtra("tstep", szTstep);
						 intent.putExtra("type", "StudyHome");
						 startActivity( intent );
				     }
				     else
				     {
				    	 if(networkSettingState.equals("N"))
		     				{
		     					new AlertDialog.Builder(StudyHome.this)
		    					.setMessage("동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
		    					.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
		    					}).show();
		     				}
		     				else if(networkSettingState.equals("Y"))
		     				{
		     					mszKwonList = true;
		     					Intent intent = new Intent(mMainContext, MovieViewUpdateMovieTime.class);
						    	intent.putExtra("msec", szMsec);
						    	intent.putExtra("movieUrl", szUrl);
						    	intent.putExtra("isCompleted", szCompleted);
						    	intent.putExtra("tstep", szTstep);
						    	intent.putExtra("type", "StudyHome");
								startActivity( intent );
		     				}
				     }
				        
				}
			});
	 }
	 @JavascriptInterface
	 public void goMovie(final String szMsec, final String szUrl, final String szCompleted, final String szTstep, final String subj, final String historySeq)
	 {
		 // Same as the four-argument form, with subject and history sequence added to the extras.
		 handler.post(new Runnable()
			{
				public void run()
				{
				       ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				     NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				     if (networkInfo == null) return;
				     mPreferences = getSharedPreferences("account", MODE_PRIVATE);
				     String networkSettingState = mPreferences.getString("networkSetting", "Y");
				     if(networkInfo.getTypeName().equals("WIFI") && networkInfo.isConnected())
				     {
				    	 mszKwonList = true;
						 Intent intent = new Intent(mMainContext, MovieViewUpdateMovieTime.class);
						 intent.putExtra("msec", szMsec);
						 intent.putExtra("movieUrl", szUrl);
						 intent.putExtra("isCompleted", szCompleted);
						 intent.putExtra("tstep", szTstep);
						 intent.putExtra("subj", subj);
						 intent.putExtra("historySeq", historySeq);
						 intent.putExtra("type", "StudyHome");
						 startActivity( intent );
				     }
				     else
				     {
				    	 if(networkSettingState.equals("N"))
		     				{
		     					new AlertDialog.Builder(StudyHome.this)
		    					.setMessage("동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
		    					.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
		    					}).show();
		     				}
		     				else if(networkSettingState.equals("Y"))
		     				{
		     					mszKwonList = true;
		     					Intent intent = new Intent(mMainContext, MovieViewUpdateMovieTime.class);
						    	intent.putExtra("msec", szMsec);
						    	intent.putExtra("movieUrl", szUrl);
						    	intent.putExtra("isCompleted", szCompleted);
						    	intent.putExtra("tstep", szTstep);
						    	intent.putExtra("subj", subj);
						    	intent.putExtra("historySeq", historySeq);
						    	intent.putExtra("type", "StudyHome");
								startActivity( intent );
		     				}
				     }
				        
				}
			});
	 }
	 @JavascriptInterface
	 public void finishApp()
	 {
		 // Resets inherited counters before finishing; it runs directly on the bridge thread.
		 Log.e("StudyHome","Finish App!!!!");
		 mnObjectCurrent = 0;
		 b_frist = 0;
		 finish();
	 }
	   }// end of aid class

	public void doAlbumView()
	{
		// bGalleryHome makes the next refresh_Page leave the page alone when the album screen
		// returns.
		bGalleryHome = true;
		startActivity(new Intent(mMainContext, GalleryListMain.class));
	}
	
    public void doCameraView()
    {
    	// Request code 0 with no output URI, so onActivityResult finds the new photo by querying
    	// the media store rather than reading the result intent.
    	bGalleryHome = true;
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 0);
    }
	 
	/**
	 * Acts only on RESULT_OK. Code 1000 marks a return from the guide, 0 handles the camera, 1
	 * decodes a picked image into the result extras, and other codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPreferences = getSharedPreferences("account", MODE_PRIVATE);
		Bundle bd =getIntent().getExtras(); 
		String c_grcode = mPreferences.getString("grcode", "");
		CookieSyncManager.getInstance().sync();
		
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 1000:
                {
                    comebackGuide = true;
                	break;
                }  
                case 0: {
                	Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                	String url = uri.toString();
                	Uri thumb_uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
                	// Rows are sorted by _ID, so moveToLast selects the most recently added image,
                	// which is taken as the photo just captured.
                	Cursor mImageCursor = getContentResolver().query(uri, IMAGE_PROJECTION, null, null, MediaStore.Images.ImageColumns._ID);

					final int image_column_index = 0; 
					String imageUrl = "";
					if(mImageCursor != null && mImageCursor.moveToLast()) {
						imageUrl = mImageCursor.getString(image_column_index);
						mImageCursor.close();
					}else
					{
						if (mImageCursor != null) mImageCursor.close();
						// With no cursor or no rows, nothing is reported to the page.
						break;
					}
					
					File file = new File(imageUrl);
					long nltotalSize = file.length();
			
					String szSaveFileName = "";
					szSaveFileName = imageUrl;
					
					// The file name is the text after the last slash, so /DCIM/Camera/IMG_1.jpg
					// gives IMG_1.jpg.
					String[]list = szSaveFileName.split("/");
					
					szSaveFileName = list[list.length-1];
					Log.e("StudyHome", "nltotalSize is "+nltotalSize);
					Log.e("StudyHome", "PICK_FROM_ALBUM szSaveFileName is "+szSaveFileName);
					Log.e("StudyHome", "PICK_FROM_ALBUM imageUrl is "+imageUrl);
					String fileName = "";
					try {
						// URL-encoded, so spaces become + and non-ASCII bytes become %XX; if
						// encoding fails, the name stays empty.
						fileName = URLEncoder.encode(szSaveFileName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// A 2048-byte IMG_1.jpg gives IMG_1.jpg##2048; the full path is kept
					// separately for the upload.
					fileList = fileName + "##" + nltotalSize;
					fileListImageFullPath = imageUrl;
					b_web_galleryList += fileName;
					Log.e(getLocalClassName(), "b_web_galleryList is "+b_web_galleryList);
					// Delayed by 500 ms and routed through the static handler that calls
					// setFileList on the page.
					mWebViewSetFileListHandler.sendEmptyMessageDelayed(0, 500);
					data.putExtra("imageUrl", imageUrl);
					
					setResult(resultCode, data);
                	break;
                }
                case 1: {
                    // Reads the file path from the DATA column of the picked item, decodes it into
                    // a Bitmap, and returns the path and the bitmap to the caller through
                    // setResult.
                    Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                    if (cursor.moveToNext()) {
                        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        Bitmap poto = BitmapFactory.decodeFile(filePath);
                        data.putExtra("data", poto);
                        File file = new File(filePath);
						
						long nltotalSize = file.length();
						Log.e("StudyHome", "nltotalSize is "+nltotalSize);
                        Log.e("StudyHome", "PICK_FROM_ALBUM mszStudyImageUploadUrl is "+mszStudyImageUploadUrl);
                        Log.e("StudyHome", "PICK_FROM_ALBUM mszImageUploadObj is "+mszImageUploadObj);
                        Log.e("StudyHome", "PICK_FROM_ALBUM imageUrl is "+filePath);
                        
						data.putExtra("imageUrl", filePath);
						
						setResult(resultCode, data);
                    }
                    cursor.close();
                	break;
                }
                default: break;
            }
        }
    }
	 
	 /**
	  * Packs the stored submit values into a fixed 12-slot array, in the order doInBackground
	  * reads them.
	  */
	 public void uploadImage()
	 {
		 DoProgressImageMutiFileUpload task = new DoProgressImageMutiFileUpload(StudyHome.this);
		 String[] params = new String[12];
		 params[0] = mszStudyImageUploadUrl;
		 params[1] = w_url;
		 params[2] = w_fileList;
		 params[3] = w_title;
		 params[4] = w_content;
		 params[5] = w_tabseq;
		 params[6] = w_seq;
		 params[7] = w_phoseq;
		 params[8] = w_level;
		 params[9] = w_upper;
		 params[10] = w_img_count;
		 params[11] = w_process;
		task.execute(params);
	 }
	
	/**
	 * Sends one multipart request with the form fields and the image files while a progress dialog
	 * is shown. On an OK JSON answer it stores the new file list and result statically and asks
	 * the page's afterSave to run after 500 ms. Any other answer, or an exception, is only logged.
	 */
	public static class DoProgressImageMutiFileUpload extends AsyncTask<String, Integer, Long>
	{
		private static DoProgressImageMutiFileUpload sInstance;
		protected ProgressDialog progressDialog;
		Context context;
		public DoProgressImageMutiFileUpload(){
			sInstance = this;
		}
		/**
		 * The Context is needed because onPreExecute builds the ProgressDialog from it; the
		 * no-argument constructor leaves it null.
		 */
		public DoProgressImageMutiFileUpload(Context context){
			sInstance = this;
			this.context = context;
		}
		@Override
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(true);
			progressDialog.setMessage("업로드 중 입니다.");
			progressDialog.show();
        }
		@Override
		protected void onCancelled() {
			super.onCancelled();
			progressDialog.dismiss();
		}
		@Override
		protected void onPostExecute(Long result) {
			progressDialog.dismiss();
		}
 		@Override
		protected Long doInBackground(String... params)
		{
 			JSONObject json = null;
			long nltotalSize = 0;

			String szMszImageUploadUrl = params[0];
			String url = params[1];
			String fileList = params[2];
			String p_title = params[3];
			String p_content = params[4];
			String p_tabseq = params[5];
			String p_seq = params[6];
			String p_phoseq = params[7];
			String p_level = params[8];
			String p_upper = params[9];
			String p_img_count = params[10];
			String p_process = params[11];
			try
			 {
				Log.e("WebPageView", "0.szMszImageUploadUrl :" + szMszImageUploadUrl);
				Log.e("WebPageView", "1.url :" + url);
				Log.e("WebPageView", "2.fileList :" + fileList);
				Log.e("WebPageView", "3.p_title :" + p_title);
				Log.e("WebPageView", "4.p_content :" + p_content);
				Log.e("WebPageView", "5.p_tabseq :" + p_tabseq);
				Log.e("WebPageView", "6.p_seq :" + p_seq);
				Log.e("WebPageView", "7.p_phoseq :" + p_phoseq);
				Log.e("WebPageView", "8.p_level :" + p_level);
				Log.e("WebPageView", "9.p_upper :" + p_upper);
				Log.e("WebPageView", "10.p_img_count :" + p_img_count);
				Log.e("WebPageView", "11.p_process :" + p_process+":");
				Log.e("WebPageView", "mszImageUploadUrl :" + LorralioActivity.mszStudyImageUploadUrl);
			
				// Posts to the inherited image upload address rather than to params[0];
				// uploadImage fills params[0] from that same field.
				MultipartUtility multipart = new MultipartUtility(LorralioActivity.mszStudyImageUploadUrl, "UTF-8");
		        
		        multipart.addFormField("url", url);
		        // The fileList field comes from StudyHome.fileList, the camera result, rather than
		        // from the w_fileList sent by the page.
		        multipart.addFormField("fileList", StudyHome.fileList);
		        multipart.addFormField("p_title", p_title);
		        multipart.addFormField("p_content", p_content);
		        multipart.addFormField("p_tabseq",p_tabseq);
		        multipart.addFormField("p_seq",p_seq);
		        multipart.addFormField("p_phoseq",p_phoseq);
		        multipart.addFormField("p_level",p_level);
		        multipart.addFormField("p_upper",p_upper);
		        multipart.addFormField("p_img_count",p_img_count);
		        multipart.addFormField("p_process",p_process);
		        
		        // Entries are split on @@ and empty ones skipped, but the index still counts them:
		        // a@@@@b attaches a as fileUpload0 and b as fileUpload2. The return value ends up
		        // as the size of the last attached file.
		        String[] fileListArray = fileListImageFullPath != null ? fileListImageFullPath.split("@@") : new String[0];
		        for(int i = 0; i<fileListArray.length; i++)
		        {
		            Log.e("WebPageVIew", "setListResult "+fileListArray[i]);
		            if(fileListArray[i].isEmpty() == false)
		            {
		            	File file = new File(fileListArray[i]);
		            	nltotalSize = file.length();
		            	multipart.addFilePart("fileUpload"+(i), file);
		            }
		        }		        
				List<String> response = multipart.finish();
		        String strData = "";
		        // The last non-empty response line is taken as the JSON answer, so only that line
		        // is parsed.
		        for (int i=0; i < response.size(); i++)
		        {
		            if(response.get(i).isEmpty() == false)
		            {
		                strData = response.get(i).toString();
		            }
		        }
				json = new JSONObject(strData);
				// Only an OK result triggers afterSave; otherwise the page receives no call.
				if (json.getString("result").equals("OK"))
				{
					n_w_fileList = json.getString("filelist");
					w_result =  "OK";
					mWebViewAfterSaveHandler.sendEmptyMessageDelayed(0,  500);
				}
			}
			catch (Exception e) {
                Log.e("WebPageView", "[DoProgressImageMutiFileUpload.Error] " + e.toString());
                e.printStackTrace();
            }
			return nltotalSize;
			}
	}
	
	
	 /**
	  * Values are placed inside single quotes in the script, so they must not contain quotes or
	  * backslashes if the call is to stay valid; the same holds for setFileList and afterSave.
	  */
	 public static void getPhotoGalleryReturn(String fileResult,String fileSave,String fileNm,String fileSize)
	 {
		 if(mWebView != null)
	     {
			mWebView.loadUrl("javascript:getPhotoGalleryReturn('"+fileResult+"','"+fileSave+"','"+fileNm+"','"+fileSize+"')");
		 }
	 }
	 
	 /**
	  * Pushes the camera file list to the page's setFileList.
	  */
	 public static void setFileList(String fileList)
	 {
		 if(mWebView != null)
	     {
			mWebView.loadUrl("javascript:setFileList('"+fileList+"')");
		 }
	 }
	 
	 /**
	  * Tells the page the upload result and the server's new file list.
	  */
	 public static void afterSave(String w_result, String n_w_fileList)
	 {
		 if(mWebView != null)
		 {
			mWebView.loadUrl("javascript:afterSave('"+w_result+"' , '"+n_w_fileList+"')");
		 }
	 }
	 
	 protected void doProgressDownloadExecute(String url)
	 {
		 // Delegates to the inherited fileDownloadProgress.
		 fileDownloadProgress(url);
	 }
  
  /**
   * Registered as HTMLOUT; it receives the body HTML that onPageFinished extracts from hidden
   * fetch pages.
   */
  public final class MyJavaScriptExtention {
   MyJavaScriptExtention() {
   }

   @JavascriptInterface
   public void showHTML(final String html) 
    {
     // 로딩이 전부 완료된 이후에 WebView에서 HTML을 받아왔을 때 동작하는 부분
     handler.post(new Runnable() {
      public void run() {
       try
       {
        // An empty body only steps back.
        if( html.length() == 0 )
        {
         mWebView.goBack();
            return;
        }
           // Each branch runs only when its flag is the sole pending marker. It clears that flag
           // and steps back to the page before the fetch. If JSON parsing fails, the exception is
           // printed and the flag stays set, so a later external page finish is intercepted again.
           if( bProgress_SDS && !bGoLesson_Start && !bMake_StudyList && !bMake_Question && !bMake_DownloadMgr)
           {
            real_GoEduCountView();
            bProgress_SDS = false;
            mWebView.goBack();
           }
 
        if( bGoLesson_Start && !bMake_StudyList && !bProgress_SDS && !bMake_Question && !bMake_DownloadMgr)
           {
            // The body must be raw JSON text; it is parsed and handed to the inherited
            // onAlasys_Json before the marker is cleared.
            JSONObject data = new JSONObject(html);
            onAlasys_Json(data);
            bGoLesson_Start = false;
            mWebView.goBack();
           }
        
        if( bMake_StudyList && !bGoLesson_Start && !bProgress_SDS && !bMake_Question && !bMake_DownloadMgr)
           {
            JSONObject data = new JSONObject(html);
            mWebView.goBack();
            json_Result_StudyList = data;
            bMake_StudyList = false;
           }
        
        if( bMake_Question && !bMake_StudyList && !bProgress_SDS && !bGoLesson_Start && !bMake_DownloadMgr)
           {
        	new QuestionPopup().Finished_Question_Send();
        	bMake_Question = false;
            mWebView.goBack();
           }
        if( bMake_DownloadMgr && !bMake_Question && !bMake_StudyList && !bProgress_SDS && !bGoLesson_Start)
        {
         JSONObject data = new JSONObject(html);
         mWebView.goBack();
         json_Result_DownloadMgr = data;
         bMake_DownloadMgr = false;

        }
       }
       catch(Exception e)
       {
        e.printStackTrace();
       }
      }
     });
    }
  }
  
  /**
   * 다운로드 목록 확인
   */
  class JsonAsyncTask_CheckDownloadList extends AsyncTask< Void, Void, JSONObject >
  {
     /**
      * Shows a non-cancelable dialog in the activity's progressDialog field and sets the inherited
      * loading flag, which onPostExecute or onCancelled clears.
      */
     @Override
     protected void onPreExecute()
     {
     	m_bPageLoding = true;
        progressDialog = ProgressDialog.show(StudyHome.this, null,
              LorralioActivity.mszMsgLoading, true, false);
     }

     @Override
     protected JSONObject doInBackground(Void... params)
     {
    	 // Builds a relative query from the subject, status, lesson list and inherited MCMS value.
    	 // The application object runs it, and a null result means onPostExecute does nothing.
    	 String szUrl = "/main/mDownload.crd?subj=" 
    	    		+mszCodeSubject+"&status="+mszStatus+"&isDownload=Y"+"&lessons="+mszCodeLessons+"&isDrm=Y&isMcms="+MCMS;
    	 JSONObject data = ((LorralioApplication) getApplication()).
    			 executeHttpClient( szUrl );
         return data;
     }
     @Override
     protected void onCancelled() {
     	super.onCancelled();
       if (progressDialog.isShowing()) {
         progressDialog.dismiss();
       }
       m_bPageLoding = false;
     }
     /**
      * Expects result OK, with channel.item[].lessonData[] entries that each hold a lesson code
      * and downloadFiles URLs. For each lesson it counts the files present in the download folder.
      * If all are present it calls setStartButton, if none setCancelButton, and if some
      * setDownloadingButton. Lessons without files are left untouched.
      */
     @Override
     protected void onPostExecute(JSONObject data)
     {
        if (progressDialog.isShowing())
        {
           progressDialog.dismiss();
        }
        m_bPageLoding = false;
        if (data != null)
        {
           try
           {
              String szResult =  data.getString("result");
              if (szResult.equals("OK"))
              {
                 JSONObject channel = data.getJSONObject("channel");
                 JSONArray item = channel.getJSONArray("item");
                 int nlen = item.length();
                 if(nlen > 0)
                 {
                     for(int index = 0; index < nlen;  index++)
                     {
                         JSONArray lessonData = item.getJSONObject(index).getJSONArray("lessonData");
                         for(int i = 0; i<lessonData.length(); i++)
                         {
                             // Errors in one lesson are swallowed, so the remaining lessons are
                             // still checked.
                             try
                             {
                                 String lesson = lessonData.getJSONObject(i).getString("lesson");
                                 String szFolderMask = mszCodeSubject+"_"+lesson+"_";
                                 JSONArray downloadFiles = lessonData.getJSONObject(i).getJSONArray("downloadFiles");
                                 if(downloadFiles.length() > 0)
                                 {
                                	 int downloadcheck = 0;
                                     for(int j = 0; j< downloadFiles.length(); j++)
                                     {
                                         String url = downloadFiles.getString(j);
                                         URL mUrl = new URL(url);
                                         String[] list = mUrl.toString().split("/");
                                         String szSaveFileName = list[list.length-1];
                                         String mFileDest = ((LorralioApplication) getApplication()).mszResDownFolder + "/"+szFolderMask+szSaveFileName;
                                         File _mFileDest = new File(mFileDest);
                                         if(_mFileDest.exists()){
                                         	downloadcheck += 1;
                                         }
                                         
                                         
                                     }
                                     // For example, three files with two present counts as
                                     // downloading.
                                     if(downloadcheck > 0 && downloadcheck == downloadFiles.length())
            	                     {
                                    	 setStartButton(lesson);
            	                     }
            	                     else if(downloadcheck == 0)
            	                     {
            	                    	 setCancelButton(lesson);
            	                     }
            	                     else
            	                     {
            	                    	 setDownloadingButton(lesson);
            	                     }
                                 }
                             }
                             catch(Exception e){}
                         }

                         
                     }
                 }

              }
           } catch (JSONException e)
           {
              e.printStackTrace();
           }
        }
     }
  }
  
	private SeekBar.OnSeekBarChangeListener sbChangeListener =
        new SeekBar.OnSeekBarChangeListener() {
            // Seeks only when the finger lifts. Progress is used as milliseconds, since the
            // maximum is the audio duration.
            public void onStopTrackingTouch( SeekBar seekBar ) {
                    mnAudioDurNow = seekBar.getProgress();
                    doSyncVoice( mnAudioDurNow );
            }

            public void onStartTrackingTouch( SeekBar seekBar ) {}

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
    };           
	// 대기 상태이면 녹음 시작, 녹음 중이면 녹음 정지
    private void procRecord( int nMode ) {
        // Called with the current RECODING_STATE: idle starts a recording and recording stops it.
        // If initRecorder could not prepare, mRecorder is null and nothing changes. Starting also
        // begins the one-second timer and sets the buttons so that only stop is active.
        if ( nMode == STATE_IDLE_REC ) {
            initRecorder();
            if ( mRecorder == null ) return;
            mRecorder.start();
            misRecoderPlay = true;
            mHandlerRec.sendEmptyMessageDelayed(0, 1000);
            RECODING_STATE = STATE_RECORDING;
            
            mSeekBar.setEnabled(false);
            mbIsRec = false;
            // 레이아웃이 두개, 같은 버튼 객체 구분을 위해 복수로 선언
            btnRecord.setBackgroundResource(R.drawable.btn_recording_start);
            btnRecord.setEnabled(false);
            btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_out);
            btnPlay.setEnabled(false);
            btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
            btnStop.setEnabled(true);
            
            mtvTimeTotal.setText("00:00");
            mtvTimeRun.setText("00:00");
        } else if ( nMode == STATE_RECORDING ) { // STOP
            // Stopping marks a usable recording and enables seeking and play. It also calls the
            // page's activeMyRecordingBtnAndAnswerBtn so the page can enable its own buttons.
            mbIsRec = true;
            RECODING_STATE = STATE_IDLE_REC;
            mRecorder.stop();
            mRecorder.release();
            misRecoderPlay = false;
            mSeekBar.setEnabled(true);
            // 레이아웃이 두개, 같은 버튼 객체 구분을 위해 복수로 선언
            btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
            btnRecord.setEnabled(true);
            
            btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
            btnPlay.setEnabled(true);
            btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
            btnStop.setEnabled(false);
            
            mWebView.loadUrl("javascript:activeMyRecordingBtnAndAnswerBtn()");
            
        }
    }
    private void procAudio( int nMode ) {
        // STOP resets the position and time, ends polling and stops a playing player; the record
        // button comes back only in answer or own-recording mode.
        if ( nMode == STATE_PLAY_STOP ) {
            bThread = false;
            mSeekBar.setProgress( 0 );
            if(mPlayer.isPlaying())
            {
            	mPlayer.stop();
            }
            mtvTimeRun.setText( "00:00" );
            PLAYING_STATE = STATE_PLAY_STOP;
            
            btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
            btnStop.setBackgroundResource(R.drawable.btn_recordingstop_out);
            btnStop.setEnabled(false);
            
            // 녹음모드인가? 듣기 모드인가?
            if ( STATE_USER_INTERFACE == STATE_RECORDING || STATE_USER_INTERFACE == STATE_PLAY_PAUSE ) {
                // 레이아웃이 두개, 같은 버튼 객체 구분을 위해 복수로 선언
                btnRecord.setBackgroundResource(R.drawable.btn_recording_stop);
                btnRecord.setEnabled(true);
            } else {
                // 레이아웃이 두개, 같은 버튼 객체 구분을 위해 복수로 선언
                btnRecord.setBackgroundResource(R.drawable.btn_recording_over);
                btnRecord.setEnabled(false);
            }
            
            // 레이아웃이 두개, 같은 버튼 객체 구분을 위해 복수로 선언
            btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
            btnPlay.setEnabled(true);
        } else if ( nMode == STATE_PLAY_ING ) {
            // ING restarts polling 200 ms later and starts the player; after a pause, this resumes
            // from the paused position.
            bThread = true;
            mHandler.sendEmptyMessageDelayed(0, 200);
            PLAYING_STATE = STATE_PLAY_ING;
            
            // 일시정지 후 재생일 경우 처리
            mPlayer.start();
            
            // 레이아웃이 두개, 같은 버튼 객체 구분을 위해 복수로 선언
            btnPlay.setBackgroundResource(R.drawable.btn_recordingpause_over);
            btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
            btnStop.setEnabled(true);
            btnRecord.setBackgroundResource(R.drawable.btn_recording_over);
            btnRecord.setEnabled(false);
        } else if ( nMode == STATE_PLAY_PAUSE ) {
            // PAUSE stops polling but keeps stop enabled, so the user can still reset.
            bThread = false;
            mPlayer.pause();
            PLAYING_STATE = STATE_PLAY_PAUSE;
            
            // 레이아웃이 두개, 같은 버튼 객체 구분을 위해 복수로 선언
            btnPlay.setBackgroundResource(R.drawable.btn_recordingplay_over);
            btnStop.setBackgroundResource(R.drawable.btn_recordingstop_over);
            btnStop.setEnabled(true);
            btnRecord.setBackgroundResource(R.drawable.btn_recording_over);
            btnRecord.setEnabled(false);
            
        }
    }
    
    // 녹음 시간 표시 (1초 간격)
    Handler mHandlerRec = new Handler() { 
        // Ticks once a second while recording and reschedules itself. The first tick after
        // recording ends resets the counter and stops the chain. After 65 ticks the total shows
        // 01:05.
        public void handleMessage( Message msg ) {
            if ( mRecorder == null || RECODING_STATE != STATE_RECORDING)
            {
                mnRecTime = 0;
                return;
            }
            if ( RECODING_STATE == STATE_RECORDING )
            {
                mnRecTime++;
                String cntTime =  doCnvtTimeString( mnRecTime );
                mtvTimeTotal.setText( cntTime );
            }

            mHandlerRec.sendEmptyMessageDelayed(0, 1000);
        }
    };   
    
    // 재생 위치 표시 (0.2초 간격)
    Handler mHandler = new Handler() { 
        public void handleMessage( Message msg ) {
            // Polls every 200 ms while bThread is true. A position of 83400 ms moves the seek bar
            // to 83400 and shows 83 s as 01:23.
            if ( mPlayer == null || !bThread )
            	return;
            
            if ( mPlayer.isPlaying() ) {
                mnAudioDurNow = mPlayer.getCurrentPosition();
                mSeekBar.setProgress( mnAudioDurNow );
                int nSec = mnAudioDurNow / 1000;
                String cntTime =  doCnvtTimeString( nSec );
                mtvTimeRun.setText( cntTime );
            }
            
            mHandler.sendEmptyMessageDelayed( 0, 200 );
        }
    };    
    private void doSyncVoice(int nMsec) {
        // Ignored when stopped. Otherwise the player pauses, seeks and resumes through procAudio,
        // so seeking while paused also resumes playback.
        if ( mPlayer != null && PLAYING_STATE != STATE_PLAY_STOP ) {
            mPlayer.pause();
            mPlayer.seekTo( nMsec );
            procAudio( STATE_PLAY_ING );
        }
    }
    /**
     * The output name joins subject, year, sequence, login ID and lesson, for example
     * S1_Y1_2_u_03.mp4, so each user and lesson gets its own file. Audio comes from the microphone
     * into an MPEG-4 container with AMR narrowband encoding. A failed prepare releases the
     * recorder and leaves mRecorder null, which procRecord checks.
     */
    private void initRecorder() {
    	String szUserID = getLoginID();
        mszVoiceFileName = mszSubject +"_"+mszYear+"_"+mszSubjSeq+"_"+szUserID+"_"+mszLesson+".mp4";
        File flRecVoice = new File( mszVoiceDir + "/" + mszVoiceFileName );
        if ( !mflVoiceDir.exists() )
        {
            com.lorralio.common.FileUtils.makeDir( mflVoiceDir );
        }
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile( flRecVoice.getAbsolutePath() );
        
        try {
            mRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        }
    }   
    
    /**
     * Turns whole seconds into mm:ss, or into hh:mm:ss from one hour up. So 59 gives 00:59, and
     * 3725 is 1 h, 2 min and 5 s, shown as 01:02:05.
     */
    private String doCnvtTimeString( int nDurSec ) {
        int nHour    = nDurSec / 3600;
        int nRemain  = nDurSec % 3600;
        int nMinute  = nRemain / 60;
        int nSec     = nRemain % 60;
        DecimalFormat dcqm = new DecimalFormat( "00" );
        if ( nHour > 0 )
        {
            return dcqm.format( nHour ) + ":" + dcqm.format( nMinute ) + ":" + dcqm.format( nSec );
        }
        return dcqm.format( nMinute ) + ":" + dcqm.format( nSec );
    }    
    /**
     * Only starts recording, and only when the bar is in answer mode; stopping goes through
     * onStopClick. When the inherited needGetPermission is set, RECORD_AUDIO is requested through
     * TedPermission first. A denial calls the page's activeMyRecordingBtnAndAnswerBtn so its
     * buttons are usable again.
     */
    public void onRecordClick(View v) {
    	if(mbRecordUI == false)
    	{
    		return;
    	}
    	
    	if(RECODING_STATE == STATE_IDLE_REC)
    	{
    		// 녹음 권한 획득
    		if (needGetPermission)
        	{
    			PermissionListener permissionlistener = new PermissionListener() {
    				@Override
    				public void onPermissionGranted() {
    					// Passes RECODING_STATE as it stands when the grant arrives.
    					procRecord( RECODING_STATE );
    				}
        
    				@Override
    				public void onPermissionDenied(ArrayList<String> deniedPermissions) {
    				    mWebView.loadUrl("javascript:activeMyRecordingBtnAndAnswerBtn()");
    				}
    			};
        
    			TedPermission.Builder builder = TedPermission.with(StudyHome.this);
    			builder.setPermissionListener(permissionlistener);
    			builder.setPermissions(Manifest.permission.RECORD_AUDIO);
    			builder.check();
        	}
        	else
        	{
        		procRecord( RECODING_STATE );
        	}
    	}
    	
    }
    
    public void onPlayClick(View v) {
    	// Layout onClick entry point; it delegates to the form without a View, which bridge calls
    	// also use.
    	onPlayClick();
    }

    /**
     * Toggles playback. When stopped, it prepares and plays the question audio if one is set,
     * otherwise the recorded file. When paused it resumes, and while playing it pauses. With
     * neither a recorded file nor a question address, a toast asks the user to record first.
     */
    public void onPlayClick() {
        String szPath;
        if ( PLAYING_STATE == STATE_PLAY_STOP ) {
            szPath = mszVoiceDir + "/" + mszVoiceFileName;
            File flRecVoice = new File( szPath );
            // 녹음하지 않은 상태에서 재생을 누르면 안내 후 리턴
            if(!flRecVoice.exists()&b_questioin_url.equals("")){
                Toast.makeText(mMainContext, "먼저 녹음을 하신 후 진행하여 주십시오.", Toast.LENGTH_SHORT).show();
            }else{
             if(b_questioin_url.equals(""))
             {
                 szPath = mszVoiceDir + "/" + mszVoiceFileName;
             }
             else
             {
                 szPath = b_questioin_url;
             }
             
             try{
                 
                 mPlayer.reset();
                 
             // If setDataSource fails with IllegalStateException, the player is reset and the call
             // is tried once more.
             try{
                 mPlayer.setDataSource( szPath );
             } catch(IllegalStateException e){
             	mPlayer.reset();
             	mPlayer.setDataSource( szPath );
             }
             // prepare is synchronous, so a remote question address blocks until the player is
             // ready.
             mPlayer.prepare();
             mnAudioDur = mPlayer.getDuration(); 
             mSeekBar.setProgress(0);
             mSeekBar.setMax( mnAudioDur );
             
             // A 125900 ms clip becomes 125 s, shown as 02:05.
             mszTotalTime = doCnvtTimeString( mnAudioDur/1000 );
             mtvTimeTotal.setText( mszTotalTime );
             mtvTimeRun.setText( "00:00" );
            
             // When playback ends, the bar returns to the stopped state and the stored position is
             // cleared.
             mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                 public void onCompletion(MediaPlayer mp){
                     procAudio(STATE_PLAY_STOP);
                     mnAudioDurNow = 0;
                 }
             });
            
             procAudio( STATE_PLAY_ING );
             
                 } catch ( IllegalStateException e ) {
                     e.printStackTrace();
                 } catch ( IllegalArgumentException e ) {
                     e.printStackTrace();
                 } catch ( Exception e ) {
                     
                 }
         }
            
        } else if ( PLAYING_STATE == STATE_PLAY_PAUSE ) {
            procAudio( STATE_PLAY_ING );
        }
        else {
            procAudio( STATE_PLAY_PAUSE );
        }
    }
    /**
     * Stops any current playback, then prepares and starts the given address directly. If that
     * fails, the player is reset and exceptionAudio retries with the HTTP client's cookies sent as
     * request headers.
     */
    public void onPlayListen(String szPath) {
    	
    	if(PLAYING_STATE!=STATE_PLAY_STOP){
         procAudio(STATE_PLAY_STOP);
        }
        
             try{
                 
                 mPlayer.reset();
                 
             try{

                 mPlayer.setDataSource( szPath );
                 
                 mPlayer.prepare();
                 mnAudioDur = mPlayer.getDuration();
                 mSeekBar.setMax( mnAudioDur );
                 
                 mszTotalTime = doCnvtTimeString( mnAudioDur/1000 );
                 mtvTimeTotal.setText( mszTotalTime );
                 mtvTimeRun.setText( "00:00" );
            
                 mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                     public void onCompletion(MediaPlayer mp){
                         procAudio(STATE_PLAY_STOP);
                         mnAudioDurNow = 0;
                     }
                 });
            
                 procAudio( STATE_PLAY_ING );
             
             } catch(Exception e){ 
                 Log.e("StudyHome", "Exception  " + e.toString());
                 mPlayer.reset();
                 exceptionAudio(Uri.parse( szPath ));
            } 
            
             
                 } catch ( IllegalStateException e ) {
                     e.printStackTrace();
                 } catch ( IllegalArgumentException e ) {
                     e.printStackTrace();
                 } catch ( Exception e ) {
                     
                 }
    }
    
    public void onStopClick(View v) {
        // Recording has priority: stop ends a recording first, and otherwise stops playback.
        if (RECODING_STATE == STATE_RECORDING)
        {
            procRecord( RECODING_STATE );
        } else if (PLAYING_STATE!= STATE_PLAY_STOP)
        {
            procAudio( STATE_PLAY_STOP );
        }        
    }
    
    public void onCloseRecUI(){
        // The bar stays open while a recording is running.
        if(misRecoderPlay == false)
        {
            bottom.setVisibility(View.GONE); // 녹음 UI 가리기
            mbRecordUI = false;
        }
    }
    public void onCloseClickL(View v) {
    	onCloseRecUI();
    }
	
	public void onCloseClickP(View v) 
	{
		onCloseRecUI();
	}
    @Override
    protected void onPause() {
    	super.onPause();
	}
    
	private void installApk(String szOutUrl)
    {
		// Shows a toast and opens the address in an external app, which handles the download and
		// install.
		Toast.makeText(getApplicationContext(), R.string.start_download_app, Toast.LENGTH_LONG).show();
		Intent _outLink = new Intent(Intent.ACTION_VIEW, Uri.parse(szOutUrl));
        startActivity(_outLink);
    }
    
    /**
     * Retries remote playback with the login session. Each cookie from the inherited HTTP client
     * is copied into the WebView cookie store and into a header map keyed by cookie name, and the
     * player is opened with those headers.
     */
    public void exceptionAudio(Uri uriPath) { 
        if(PLAYING_STATE!=STATE_PLAY_STOP){
            procAudio(STATE_PLAY_STOP);
        } 
        try {
            /* 문제 음성 파일 출력 */
            mPlayer.reset();
            // 세션 쿠키를 헤더로 넣어 재생
           try { 
            	Map<String, String> mHeaders = new HashMap<String, String>();
                String session_id = "";
            	getHttpClient().getCookieStore().getCookies().isEmpty();
        			List<Cookie> cookies = getHttpClient().getCookieStore().getCookies();
        			for (Cookie cookie : cookies) {
        			    CookieManager.getInstance().setCookie(cookie.getDomain(),
        			            cookie.getName() + "=" + cookie.getValue()
        			                    + "; domain=" + cookie.getDomain());
        			}     
        	        if(!getHttpClient().getCookieStore().getCookies().isEmpty()){
        	            for(int i = 0; i < getHttpClient().getCookieStore().getCookies().size(); i++){
        	                session_id += getHttpClient().getCookieStore().getCookies().get(i).getName() + "=" + getHttpClient().getCookieStore().getCookies().get(i).getValue();
        	                mHeaders.put(getHttpClient().getCookieStore().getCookies().get(i).getName(), getHttpClient().getCookieStore().getCookies().get(i).getValue());
        	            }
        	        }
                Log.e("StudyHome", "Hearders "+mHeaders.keySet());
            	mPlayer.setDataSource( mMainContext , uriPath, mHeaders); 
            
            mPlayer.prepare();
            mPlayer.start();
            mnAudioDur = mPlayer.getDuration();
            mSeekBar.setMax( mnAudioDur );
            
            mszTotalTime = doCnvtTimeString( mnAudioDur/1000 );
            mtvTimeTotal.setText( mszTotalTime );
            mtvTimeRun.setText( "00:00" );
           
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp){
                    procAudio(STATE_PLAY_STOP);
                    mnAudioDurNow = 0;
                }
            });
           
            // Returning false from onError leaves the error unhandled, so the player then calls
            // the completion listener and the bar returns to the stopped state.
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
    			
    			@Override
    			public boolean onError(MediaPlayer mp, int what, int extra) {
    				Log.e("StudyHome", "exceptionAudio mPlayer.setOnErrorListener ");
    				Log.e("StudyHome", "exceptionAudio mPlayer.setOnErrorListener what : " + what);
    				Log.e("StudyHome", "exceptionAudio mPlayer.setOnErrorListener extra : " + extra);
    				
    				return false;
    			}
            });
           
            // Starts polling and sets the playing buttons; the player was already started above.
            procAudio( STATE_PLAY_ING );

            } catch(Exception e){ 
                Log.e("StudyHome", "3412 [onPlayClick : Exception]=======================" + e.toString());
            } 
            
        } catch ( Exception ef ) {
        	mPlayer.reset();
            Log.e("StudyHome", "3444 :: " + ef.toString());
        }
    }
    
    // 동영상 웹페이지에서 시간 연동
	public static void updateMovieTime(int msec, int tstep, double quartile)
	{
		// Forwards the movie position, step and quartile to the page's updateMovieTime. Numbers
		// are written with Java's default formatting, so 0.25 appears as 0.25. Errors are ignored.
		try
		{
			if(mWebView != null)
			{
				mWebView.loadUrl("javascript:updateMovieTime("+msec+", "+tstep+", "+quartile+")");
			}
			else
			{
				Log.e("StudyHome", "WebPageView is null");
			}
		}
		catch(Exception e)
		{
			
		}
	}
}
