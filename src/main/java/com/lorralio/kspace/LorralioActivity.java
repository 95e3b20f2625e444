/*
 * Forms the base activity group for the study app's screens. Subclasses get a layout matched to
 * their class name, navigation through command strings and option menus, helpers to download and
 * open files, and the lesson flow. A lesson starts in goLessonStudy; onAlasys_Json stores the
 * response in the shared static fields, loads the manifest XML into mHashMap and calls
 * goEduContView. With progress tracking on, goEduContView chains
 * JsonAsyncTask_Progress_Lorralio_Start_before and JsonAsyncTask_Progress_Lorralio_Start before
 * real_GoEduCountView opens the content screen that getContViewType selects. Page moves go through
 * getEduContPage and getCurrentPageNo. Leaving goes through onHome and
 * JsonAsyncTask_Progress_Lorralio_End, whose handler either continues or ends the lesson.
 */
package com.lorralio.kspace;

import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gcm.GCMRegistrar;
import com.lorralio.common.FileUtils;
import com.lorralio.common.GetXmlParserMap;
import com.lorralio.common.Util;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared static state, configuration URLs, flags and localized message strings used across the activity group.
 */
/**
 * Base for the study screens in the group. Its static fields are shared across the process, so
 * every subclass and every check reads and writes the same state.
 */
/**
 * Its static fields are shared by every activity built on this class
 * and persist between screens.
 */
public abstract class LorralioActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Created anew in each onCreate, so it holds the observer built by the most recently created
	 * screen. Its onChange shows the brightness hint dialog (mszMessage22) on that screen.
	 */
	static public ContentObserver contentObserver;
	public static WindowManager.LayoutParams mWindowParams = null;

	static public HashMap<String, HashMap<String, HashMap>> mArrHashMap = new HashMap<String, HashMap<String, HashMap>>();

	/**
	 * Parsed manifest of the current lesson, read through GetXmlParserMap key paths such as
	 * manifest\objects\object\objectTotalPage. Object lookups are zero-based, so object number n
	 * is read at index n - 1. onHomeSub clears it when study ends. getEduContPage reloads it
	 * synchronously when it is null or empty.
	 */
	public static HashMap mHashMap = null;
	static final GetXmlParserMap mxmlParserMap = new GetXmlParserMap();
	public static boolean mbIndicatorShow = false;
	public static boolean mbToolbarShow	  = true;
	/**
	 * Together with mszYear, mszSubjSeq and mszLesson, identifies the lesson being studied.
	 * goLessonStudy puts these values into the lesson request, and Go_Progress_Check copies them
	 * into the t_ fields.
	 */
	public static String mszSubject = "";
	public static String mszYear = "";
	public static String mszSubjSeq = "";
	public static String mszLesson = "";
	public static String mszMovieType = "";
	/**
	 * Course status compared with "ING". At the last page of the last lesson, getEduContPage
	 * offers the exam or completion dialogs only for ING; any other value gets the plain
	 * completion message. The forced lesson-order checks in onAlasys_Json also require ING.
	 */
	public static String mszStatus = "ING";
	public static String mszCheck_Progress = "";		// 마지막 학습 화면으로 back 할 경우 완료한 페이지 까지의 page no
	public static Boolean isCdn_Type = false;		// cdn 경로 사용여부
	/**
	 * Holds the response body of the last CDN lookup, with every returned line joined and no
	 * separators. real_GoEduCountView and getContentUrlLink write it.
	 */
	public static String mszCdn_Movie_Url = null;
	/** 콘텐츠 Progress 진행 단위 */
	public static int mnStepTotal = 0;
	/**
	 * Current lesson number, compared with mnStepTotal in getEduContPage to decide whether a
	 * previous or next lesson exists. The lesson-change dialogs update it and pass the new value
	 * to openRequestStep.
	 */
	public static int mnStepCurrent = 0;
	/**
	 * Object number of the content screen last launched by real_GoEduCountView. onChapter_Json
	 * compares its text form with objectOrder to find the object name. The exit dialog in
	 * onBackPressed resets it to 0.
	 */
	public static int mnObjectCurrent = 0;

	/**
	 * Relative request path that JsonAsyncTask_LessonXML sends. goLessonStudy rebuilds it only
	 * while nChecked_App is 0, and goKodLessonStudy replaces it with the mini-popup path.
	 */
	public static String mszLessonJsonUrl = "";
	public static String mszManifestXML = ""; // 컨텐트의 메니패스트
	public static String dLessonArray ; //다운로드 목록 파람을 받기위한 STATIC..

	/** kocw */
	public static String mszRelativeURL = ""; // KOCW URL 용
	public static String mszVodURL = ""; // KOCW URL 용
	public static String mszContentType = ""; // KOCW 로직 용

	/**
	 * Built from LorralioApplication.host when this class is initialized. A host change made after
	 * that point does not reach this URL or the other host-based URLs below.
	 */
	public static String mszTemplateURL = "http://"+LorralioApplication.host+"/main/mobileapp/myhome/quiz/zu_templateView.jsp?p_mainfile="; // URL

	public static String mszQuizURL = "http://"+LorralioApplication.host+"/main/mobileapp/myhome/quiz/zu_quizView.jsp?p_mainfile="; // URL

	/**
	 * Uses a fixed host rather than LorralioApplication.host, so changing the application host leaves
	 * this URL, the one below and the captcha and upload URLs unchanged.
	 */
	public static String mszTemplateURLSDS = "http://mobi.training-partner.example/credQuiz.do?cmd=quizInfoTemplate&p_mainfile="; // URL

 	public static String mszQuizURLSDS = "http://mobi.training-partner.example/credQuiz.do?cmd=quizInfo&p_mainfile="; // URL

	public static String mszQuizUploadUrl= "http://203.0.113.10/fileup_server.jsp"; // QNA
	public static String mszQuizUploadObj= "attach_file"; // QNA
	public static String mszQuizUploadStartDate = ""; // QNA
	public static String mszQuizUploadEndDate = ""; // QNA
	public static String mszQuizUploadName= ""; // QNA

	public static String mszImageUploadUrl= "http://"+LorralioApplication.host+"/main/mobileapp/gate/mobileweb/photo/photo_gallery_upload.jsp"; // 내 앨범
	public static String mszStudyImageUploadUrl= "http://"+LorralioApplication.host+"/main/mlearning/myhome/qna/zu_qna_P.jsp"; // 학습 Qna
	public static String mszImageUploadObj= "attach_file"; // 내 앨범
	public static String mszImageUploadStartDate = ""; // 내 앨범
	public static String mszImageUploadEndDate = ""; // 내 앨범
	public static String mszImageUploadName= ""; // 내 앨범

	public static int mnSensorMaxX = 550;
	public static int mnSensorMaxY = 150;
	public static int mnWebWait = 12;

	/** 로컬 디렉토리 및 파일 경로 */
	static final String mLorralioFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lorralio";
	static String mEduPlanFolder = "Plan";

	public static String mszJsonItem_StudyHome = "";

	/**
	 * Text of the progress dialogs shown by fileDownloadProc, fileDownloadProcWeb and
	 * fileDownloadProcWebServlet while their worker threads run.
	 */
	public static String mszMsgLoading 		= "로딩 중 입니다.\n잠시만 기다려주세요";
	public static String mszMsgBuffering 	= "버퍼링 중 입니다.";
	public static String mszMsgDrmBuffering = "DRM 플레이어 버퍼링 중 입니다.";
	public static String mszMsgDrmReConnect = "재접속 중입니다.";
	public static String mszMsgDrmNetWork 	= "네트워크 환경이 불안정합니다. 다시 접속해주세요.";
	public static String mszMsgConnectServer= "서버에 연결 중 입니다.";

	public static boolean misLessonChange = false;
	public static boolean misLockPage = false;
	public static String mszMainFileType = "";
	public static String mszSubFileType = "";
	/* 동영상 Preview 재생 여부 */
	public static boolean bPreview_Play = false; //미리보기
	public static boolean bOnHome_click = false;
	public static boolean b_onRightClick = false;
	public static boolean b_onLeftClick = false;
	/**
	 * Process-wide mode flag that many branches read. A value of 0 selects UTF-8 form encoding,
	 * the fixed host prefix on manifest paths and the extra channel fields in onAlasys_Json. Any
	 * other value selects EUC_KR and uses stored addresses as they are. Several background tasks
	 * set it to 1, and JsonAsyncTask_SetDeviceLog sets it to 2, before their requests, so its
	 * value depends on which task ran last.
	 */
	public static int nChecked_App = 0;
	public static boolean bCheck_Cms = false;
	public static boolean mbLogin = false;
	public static String mszReturnUrl = "";
	public static String mszPractice = "";
	public static String mszStudyHomeUrl = "";

	public static String mszAuthCode = "";
	public static String mszLoginType = "";
	public static String mszType = "";
	public static String mszIsAutoCheck = "";
	public static String mszVirtualSubj = "";
	/**
	 * Object order as text. onAlasys_Json parses it with Integer.parseInt to pick the starting
	 * object and resets it to "01" when empty. goEduContView resets it to "01" on every call.
	 */
	public static String mszOrdering 		= "01";
	/**
	 * Starting page as text. onAlasys_Json maps null, "", "null" and "0" to "01" before parsing
	 * it, so parseInt sees a number for those inputs.
	 */
	public static String	mszPage 		= "01";
	public static boolean	mszSeekbarHold 		= false;
	public static boolean bIsFinishedPage = false;



	/*현재 학습 중인 objectNo와 pageNo정보*/
	public static int nObjectNo = 0; //현재 Object 번호
	/**
	 * With nObjectNo just above, names the page being studied. Both are 1-based, and goEduContView
	 * sets them before any progress request or page lookup reads them.
	 */
	public static int nPageNo = 0; //현재 Object의 현재 Page 번호

	public static String mszId = "";
	public static String mszGrcode = "";

	/**
	 * Records the getContViewType code only for the movie-based cases 10, 12, 13, 14, 21, 31 and
	 * 41; the other cases leave the earlier value in place.
	 */
	static int EduContView_count=0;
	/**
	 * True once JsonAsyncTask_Progress_Lorralio_Start received OK and passed its access and limit
	 * checks. While it is true, goEduContView and the exit paths send the end-progress request
	 * instead of starting a new one. Several handlers reset it to false before moving on.
	 */
	public static Boolean bProgress_Start=false; //ProgressDialog check
	/**
	 * Set when the user asks to open a page while progress is running. The end-progress handlers
	 * then reopen that page through goEduContView instead of leaving, and clear the flag.
	 */
	public static Boolean bWant_Start_Study=false; //학습하기 버튼을 눌렀는지 check

	/** 학습화면 복귀변수들 */
	public static String t_SubjCode="";
	public static String t_Year="";
	public static String t_Content_type=""; //학습 Content Type : ASC:OBC(진도체크)
	public static String t_Subjseq="";
	public static String t_Lesson="";
	public static String t_Order="";
	public static String t_Page_no="";
	/**
	 * Go_Progress_Check sets it to START, START_END, SET_LDATE or END, and the start request sends
	 * it as gubun.
	 */
	public static String t_Gubun=""; //진도; Object Gubun (CP OR 자체제작 파악용)
	/**
	 * Sent as currentPage in the start request. For OBC content it is the page within the object;
	 * otherwise it is the page's position within the whole lesson from getCurrentPageNo.
	 */
	public static String t_currentPage="";


	/** 과목상세화면 변수 */
	public static String s_SubjCode="";
	/**
	 * The s_ fields are copies of the t_ fields taken in Go_Progress_Check. The end-progress
	 * request and the recommended-time checks in getEduContPage read these copies, not the t_
	 * fields.
	 */
	public static String s_Year="";
	public static String s_Content_type="";
	public static String s_Subjseq="";
	public static String s_Lesson="";
	public static String s_Order="";
	public static String s_Page_no=""; //object의 Page count
	public static String s_Gubun=""; //진도

	/**
	 * False until real_GoEduCountView launches its first content screen. After that, a streaming,
	 * non-preview launch with nChecked_App 0 finishes the launching screen.
	 */
	public static Boolean g_First_Study_View=false;

	/**
	 * The end-progress handler uses it to choose between returning to MainActivity and only ending
	 * the lesson.
	 */
	public static boolean b_Last_Study=false; //마지막 학습 Object 학습하기 종료 시점
	public static boolean b_Frist_Study=false;
	public static boolean b_eduContView=false;

	public static boolean b_download=false;
	public static boolean b_onHomeInka=false;
	public static boolean b_onHome=false;
	public static boolean b_chapterListPopup=false;
	public static boolean b_inkaCrash=false;
	public static boolean b_mobileNetworkDownloadMgr = false;
	public static int b_frist=0;
	public static boolean mszMainStudy = false; //학습하시 -> MainActivity로 왔을 때 Check
	public static boolean b_loginpage = false;
	public static boolean b_inka = false;
	public static boolean b_kodLesson = false;
	public static boolean b_kodMovieView_end = false;
	public static String b_eduRecommendType = ""; //학습권장 시간 진도 인정 여부 (OK / ERROR)
	public static String b_eduRecommendTotal_time = ""; //학습권장 시간
	public static String b_eduRecommendStr_time = ""; //더 학습해야 할 시간
	public static boolean b_eduRecommend = false; //학습권장 Check
	/**
	 * The ERROR warnings in JsonAsyncTask_Progress_Lorralio_End appear only once this count is
	 * above 0, so the first check after a start does not show them.
	 */
	public static int eduRecommendCnt=0; //학습권장 Check 횟수
	// 평가응시 체크...
	public static String b_ExamValue = "";

	public static boolean chapterListClick = false; //챕터 리스트로 갔다가 다시 컨텐츠 페이지로 왔을 때 처리용
	public static boolean b_eduNextStudyPoint = false; //학습권장 or 안내 다음차시/Object 학습하기[Next] 버튼 클릭시 Check

	public static boolean b_autoLogin = false;
	public static String s_subj = "";
	public static String s_year = "";
	public static String s_subjseq = "";
	public static String s_gubunno = "";
	public static String s_gubun = "";
	public static String s_subno = "";
	public static String s_massubj = "";
	public static String s_menu = "";

	public static boolean s_WebToCallView =false;
	public static boolean b_mmsLogin = false;
	public static String b_url = "";
	public static String b_type = "";
	public static String b_galleryList = "";
	public static String b_web_galleryList = "";
	public static String b_regist = "";
	public static String mszStudyPageSync = "";
	public static String mszVideoTimeSync = "";
	public static String mszAutoPage = "";
	public static String mszCaptcha = "";
	public static String mszIsOpenEduContView = "";
	public static String mszVideoTime = "";
	public static String mszVideoMaxTime = "";
	public static String mszCompleted = "";
	public static String mszCaptchaUrl = "http://www.elearn.example/main/mobileapp/myhome/captcha/zu_captcha.jsp";
	// 학습 순서 체크 변수
	public static String goCheckLesson = "";
	public static String goCheckLessonMsg = "";


	/** 비활성 시간 상태 */
	public static boolean p_inactivity=false;
	/** 권역사회학습목록 Refresh 여부 */
	public static boolean mszKwonList=false;

	/** 로그인 변수 */
	public static String s_id="";
	public static String s_pwd="";

    /**
     * 동시 접속 변수들 (동시 접속 여부 / 동시 접속 메세지 / 마지막에 실행한 주소)
     */
    public static String mszIsMultiPleAccess="";
	public static String mszIsMultiPleMessage="";
    public static String mszLastHttpClientUrl = "";

	public static String mszIsLimitStudy = "";
	public static String mszIsLimitStudyMessage = "";

	public static String mszIsChasiBlockDate = "";
	public static String mszIsChasiBlockDateMessage = "";

	public static String mszIsAudit = ""; //감사 여부

	public static String mszGcmShowUrl = "";

	public static String mszIsGoyong = "";
	public static String mszIsGoyongControlTime = "";
	public static String mszIsGoyongControlMessage = "";
	/**
	 * When true, both the OK and the null paths of the end-progress handler clear it and log out
	 * through logoutAndLoginPage instead of handling the result.
	 */
	public static boolean mszIsGoyongLimit = false;
	public static boolean b_Mcms_Study = false;

	public static boolean needGetPermission = false;
	/**
	 * Window brightness as a fraction of 1. onCreate reads it from the system setting, whose range
	 * is 0 to 255 divided by 255, only while this value is 0. resetBrightness puts it back to 0,
	 * so the next onCreate reads the setting again.
	 */
	public static float mBrightness = 0; //밝기 조절용(이전 나왔던 화면 밝기로 되돌리기 위함)

	public static char MCMS = 'N';



	/** 영어 버튼 텍스트 */
    public static String mszEnButtonConfirm		= "Confirm";
    public static String mszEnButtonCancel		= "Cancel";
    public static String mszEnButtonClose		= "Close";
    public static String mszEnButtonDelete		= "Delete";
    public static String mszEnButtonDeleteAll	= "Delete All";
    public static String mszEnButtonWaiting		= "Waiting";
    public static String mszEnButtonRedown		= "Re-download";
    public static String mszEnButtonPrevious		= "Previous";
    public static String mszEnButtonNext			= "Next";
    /** 영어 타이틀 텍스트 */
    public static String mszEnTitle01			= "Notice";
    public static String mszEnTitle02			= "Connection failed";
    public static String mszEnTitle03			= "Failed to open file";
    /** 영어 메시지  텍스트*/
    public static String mszEnMessage01			= "Buffering";
    public static String mszEnMessage02			= "We are importing information.";
    /**
     * The {0} placeholder marks where a lesson number goes. getEduContPage splits mszMessage03 and
     * mszMessage04 on it, so copying a template such as this one into those fields gives the split
     * two parts, the text before and after the number.
     */
    public static String mszEnMessage03			= "Subjseq {0}, Do you want to study?";
    public static String mszEnMessage04			= "Subjseq {0}, Learning is complete.";
    public static String mszEnMessage05			= "Do you want to end the study?";
    public static String mszEnMessage06			= "During streaming learning, a lot of data might be consumed if it is not on WiFi.";
    public static String mszEnMessage07			= "Loading now.";
    public static String mszEnMessage08			= "Please wait a moment.";
    public static String mszEnMessage09			= "Please check the network status.";
    public static String mszEnMessage10			= "Studying streaming.";
    public static String mszEnMessage11			= "Contents for PC.";
    public static String mszEnMessage12			= "Can not play back the movie.";
    public static String mszEnMessage13			= "Audio can not be played.";
    public static String mszEnMessage14			= "Completed learning";
    public static String mszEnMessage15			= "Retrieving video";
    public static String mszEnMessage16			= "Do you want to quit the app?";
    public static String mszEnMessage17			= "Failed to load learning data.";
	public static String mszEnMessage18			= "No previous data.";
	public static String mszEnMessage19			= "If you want to learn, please activate the 3G/LTE switch.";
	public static String mszEnMessage22			= "To adjust the screen brightness when viewing a movie, slide the left part of the screen up/down to adjust it.";
    public static String mszEnMessage23          = "You can move it after viewing this page.";

    // 콘텐츠 다운로드
	public static String mszEnMessage24			= "Content download completed. Go back to the previous page and proceed with your learning.";
    public static String mszEnMessage25			= "Do you delete content?";
	public static String mszEnMessage26			= "Do you delete all contents?";
	public static String mszEnMessage27			= "There is a file being downloaded. When closing the download management window, the file being downloaded is automatically deleted.";
	public static String mszEnMessage28			= "Do you cancel downloading?";
	public static String mszEnMessage29			= "You can download courses only from the learning home";
	public static String mszEnMessage30			= "Managing Downloaded Files";
	public static String mszEnMessage31			= "Available";
	public static String mszEnMessage32			= "Downloaded";
	public static String mszEnMessage33			= "Courses in Progress";
	public static String mszEnMessage34			= "Courses Completed";
	public static String mszEnMessage35			= "Your current network is not Wi-Fi. Data charges may be incurred depending on your subscription plan when downloading on 3G/LTE, not in Wi-Fi. Do you want to continue?";


    /** 한국어 버튼 텍스트*/
    public static String mszKoButtonConfirm		= "확인";
    public static String mszKoButtonCancel		= "취소";
    public static String mszKoButtonClose		= "닫기";
    public static String mszKoButtonDelete		= "삭제";
    public static String mszKoButtonDeleteAll	= "전체 삭제";
    public static String mszKoButtonWaiting		= "대기";
    public static String mszKoButtonRedown		= "재다운";
    public static String mszKoButtonPrevious		= "이전";
    public static String mszKoButtonNext			= "다음";
    /** 한국어 타이틀  텍스트*/
    public static String mszKoTitle01			= "알림";
    public static String mszKoTitle02			= "연결실패";
    public static String mszKoTitle03			= "파일열기실패";
    /** 한국어 메시지 텍스트*/
    public static String mszKoMessage01			= "버퍼링 중 입니다.";
    public static String mszKoMessage02			= "차시정보를 가져오고있습니다";
    /**
     * With this template copied into mszMessage03, the split in getEduContPage yields an empty
     * first part and the rest of the sentence. The Korean branch uses only that second part after
     * the number.
     */
    public static String mszKoMessage03			= "{0}차시를 학습하시겠습니까?";
    public static String mszKoMessage04			= "{0}차시 학습이 완료되었습니다.";
    public static String mszKoMessage05			= "학습을 종료하겠습니까?";
    public static String mszKoMessage06			= "스트리밍 학습 시, 3G/LTE 에서는 데이터 용량이 차감되거나 소진된 데이터 만큼 별도의 요금이 부과될 수도 있습니다";
    public static String mszKoMessage07			= "로딩 중 입니다.";
    public static String mszKoMessage08			= "잠시만 기다려주세요";
    public static String mszKoMessage09			= "네트워크 상태를 확인 하시고 다시 실행해 주세요.";
    public static String mszKoMessage10			= "스트리밍 강의입니다";
    public static String mszKoMessage11			= "해당 파일의 확장자는 PC에서 다운로드 가능합니다.";
    public static String mszKoMessage12			= "동영상을 재생할 수 없습니다.";
    public static String mszKoMessage13			= "오디오를 재생할 수 없습니다.";
    public static String mszKoMessage14			= "학습을 완료하였습니다.";
    public static String mszKoMessage15			= "동영상을 재탐색합니다.";
    public static String mszKoMessage16			= "앱을 종료하겠습니까?";
    public static String mszKoMessage17			= "학습데이터 가져오기를 실패 하였습니다.";
	public static String mszKoMessage18			= "이전 차시가 없습니다.";
	public static String mszKoMessage19			= "동영상 재생을 원하시면 설정에서 3G/LTE네트워크 사용을 체크해주시기 바랍니다.";
	public static String mszKoMessage22			= "동영상 시청 시 화면 밝기 조정은 화면의 좌측 부분을 위/아래로 터치하여 조절하세요.";
    public static String mszKoMessage23          = "학습시간제어가 있는 과정입니다. 해당 페이지 모두 학습 후 다음(NEXT)버튼을 눌러주세요.";
    // 콘텐츠 다운로드
	public static String mszKoMessage24			= "컨텐츠 다운로드가 완료되었습니다. 이전페이지로 되돌아가서 학습을 진행하세요.";
	public static String mszKoMessage25			= "삭제하시겠습니까?";
	public static String mszKoMessage26			= "전체를 삭제하시겠습니까?";
	public static String mszKoMessage27			= "다운로드 중인 파일이 있습니다.\n다운로드 관리창을 닫으시면 다운로드 중인 파일은 자동 삭제됩니다.";
	public static String mszKoMessage28			= "취소하시겠습니까?";
	public static String mszKoMessage29			= "학습시작 및 강의 다운로드는 학습홈에서 가능합니다.";
	public static String mszKoMessage30			= "다운로드 관리";
	public static String mszKoMessage31			= "사용중인 저장공간";
	public static String mszKoMessage32			= "다운로드한 강의";
	public static String mszKoMessage33			= "수강중인 과정";
	public static String mszKoMessage34			= "완료한 과정";
	public static String mszKoMessage35			= "현재 네트워크 환경이  Wi-Fi 가 아닙니다. Wi-Fi 환경이 아닌 3G/LTE 상에 다운로드시 가입하신 요금제 따라 데이터 요금이 발생할 수 있습니다. 계속 진행 하시겠습니까?";


	/** 버튼 텍스트 최적화 처리 */
	public static String mszButtonConfirm		= mszKoButtonConfirm;
	/**
	 * These labels start as the Korean texts. The dialogs in this class read the mszButton fields,
	 * not the En or Ko tables directly.
	 */
	public static String mszButtonCancel			= mszKoButtonCancel;
	public static String mszButtonClose			= mszKoButtonClose;
	public static String mszButtonDelete			= mszKoButtonDelete;
	public static String mszButtonDeleteAll		= mszKoButtonDeleteAll;
	public static String mszButtonWaiting		= mszKoButtonWaiting;
	public static String mszButtonRedown			= mszKoButtonRedown;
	public static String mszButtonSetting		= "설정";
	public static String mszPermissionDenied = "이용에 필수인 기능에 대한 접근권한을 획득하지 못하여 앱을 종료합니다.\n앱을 이용하시려면 필수접근권한 승인을 부탁드립니다.";
	public static String mszButtonPrevious		= mszKoButtonPrevious;
	public static String mszButtonNext			= mszKoButtonNext;


	final LorralioApplication application = (LorralioApplication)getApplication();
	/**
	 * A single dialog slot shared by the download helpers and setXml2HashMap. A second download
	 * started before the first ends replaces the reference, and each worker thread dismisses
	 * whichever dialog the field holds when it finishes.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Holds the "account" preferences when getEduContPage reads languageSetting. The default is
	 * "ko", and only "en" and "ko" get a lesson-change dialog.
	 */
	private SharedPreferences mPreferences = null;
	 /**
	  * 처리 결과 메시지
	  */
	private String mszMsg; //generic use
	/**
	 * Created on the thread that builds the activity, normally the main thread. Runnables posted
	 * from the download threads therefore run there and may update views and show toasts.
	 */
	final Handler mHandler = new Handler(); //generic use
	final String _TAG = "LorralioActivity";

	//강의실에서 넘어오는 객체별 데이터
	public String mszTitle = "";
	/**
	 * Shortened object name last set by onChapter_Json. For non-OBC content it is shortened again
	 * from this stored value.
	 */
	public String mszObjectName = "";
	/**
	 * These views are not looked up in this class. A subclass must assign mtvTitle, mtvIndiTitle
	 * and mtvIndiObject before onChapter_Json writes into them.
	 */
	public TextView mtvTitle;
	public TextView mtvIndiTitle;
	public TextView mtvIndiObject;
	
	/**
	 * Tracks whether the right-hand widget menu is open; showWidjet sets it and hideWidjet clears
	 * it.
	 */
	public boolean showRightMenu = false;

	public boolean touchExceptAreaFlag = false;
	
	/**
	 * getComponentName gives the running subclass, so each screen gets its own name here. That
	 * name drives the screen checks in the back, menu, home and logout handlers.
	 */
	@Override
	public String getLocalClassName() {
	    final String PACKAGE = "com.lorralio.kspace";
	    // Strips this package plus the following dot, e.g. "com.lorralio.kspace.Main" gives "Main".
	    // Any name outside the package, or one like "com.lorralio.kspaceX.Foo", comes back whole. The
	    // back-key and menu handlers lowercase the result and compare it with fixed names, so
	    // renaming an activity changes its behaviour.
	    final String ACTIVITY_PATH  = super.getComponentName().getClassName();
	    int packageLen = PACKAGE.length();
	    if (!ACTIVITY_PATH.startsWith(PACKAGE) || ACTIVITY_PATH.length() <= packageLen
	            || ACTIVITY_PATH.charAt(packageLen) != '.') {
	        return ACTIVITY_PATH;
	    }
	    return ACTIVITY_PATH.substring(packageLen+1);
	}
  
	/**
	 * Routes Back by screen name. Main and MainActivity ask before finishing, guide screens return
	 * to lesson study, and content and player screens take the exit flow in onHome. Every other
	 * screen simply finishes.
	 */
	@Override
	public void onBackPressed() {
		String className = getLocalClassName().toLowerCase();
		
		Log.e(_TAG, "onBackPressed  className:  " + className);
		
		if( className.equals("main") || className.equals("mainactivity") ) { //앱 종료 확인
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(mszTitle01)
			.setMessage(mszMessage16)
			.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
				// Resets the object counter and b_frist so the next start begins fresh. It also
				// clears mBrightness so the next onCreate reads the system brightness again.
				public void onClick(DialogInterface dialog, int whichButton) {
					mnObjectCurrent = 0;
					b_frist = 0;
					resetBrightness(); //밝기 복귀
					finish();
				}
			})
			.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.show();
		}
		else if(className.startsWith("guide")){ //가이드페이지에서 뒤로가기
			// goLessonStudy rebuilds the lesson request from the shared subject and lesson fields,
			// so those fields must still hold the lesson the guide was opened for.
			goLessonStudy();
		}
		else if (className.startsWith("educontview") || className.startsWith("ncg2mediaplayer")){ //강의페이지
			onHome(null);
		}
		else{
			finish();
		}
	}

	/**
	 * Uses the view's tag text as the command for launch(String), so every view wired to this
	 * method needs a tag.
	 */
	public void launch(View v){
		launch(v.getTag().toString());
	}

    /**
     * Sets up what every screen relies on: cookie syncing, the DRM agent through the application,
     * the page-loading lock and the brightness value. It also loads a layout named after the
     * class, relaxes the thread policy, keeps display metrics current on rotation and creates the
     * brightness-hint observer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance must exist before CookieSyncManager.getInstance is called, which the logout
        // paths do when they stop syncing.
        CookieSyncManager.createInstance(this);
        ((LorralioApplication)getApplication()).initializeNcgAgent();
        
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) { //Marshmallow 이상
        	needGetPermission = true;
        }
		// Each new screen starts locked for page moves, and getCanGotoPage refuses them until a
		// task's onPostExecute or onCancelled sets the flag back to false.
		m_bPageLoding = true; //다른 페이지에도 적용되어야 하므로 Static 변수로 설정
		// All four are plain EduContView10 objects made with new, not started by the system. The
		// No buttons in getEduContPage only set their close_bool flags.
		edu10 = new EduContView10();
		edu12 = new EduContView10();
		edu13 = new EduContView10();
		edu14 = new EduContView10();
		main = new Main();
		
		// Reads the setting only while mBrightness is 0. For example, a setting of 128 gives about
		// 0.50, and a missing setting falls back to 0.5.
		if (mBrightness == 0) {
			// 단말의 밝기 조절 정보( 0 ~ 255 사이의 값을 갖음 )를 구해오기 위한 구문
	        try {
				mBrightness = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS) / 255f;
			} catch (Settings.SettingNotFoundException e) {
				mBrightness = 0.5f;
			}
		}
		
        /**
         * 클래스 이름을 읽어서, 클래스 이름에 따른 XML layout 을 불러준다.
         * 예를 들어, class 이름이 MainActivity 면 mainactivity xml layout을 불러온다.
         * 클래스는 반드시 LorralioActivity 를 상속받도록 한다.
         */
       try {
			String pkgName = getPackageName();
			String clsName = getClass().getSimpleName().toLowerCase();
			// The class name is lowercased, so StudyHome looks for a layout named studyhome.
			// getIdentifier returns 0 when no such layout exists, and then the screen gets no
			// content view here.
			int resId = getResources().getIdentifier(clsName, "layout", pkgName);
			if (resId > 0) {
				setContentView(resId);
			}	       
        } catch (Exception e){
        	e.printStackTrace();
        }
       
       // With every check permitted on this thread, network calls made on the UI thread do not
       // trip the policy. Examples are the CDN lookup in real_GoEduCountView and the blocking
       // AsyncTask.get calls. The policy belongs to the thread, so it stays in force for screens
       // created later.
       if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD ) {
	        StrictMode.ThreadPolicy ssp = new StrictMode.ThreadPolicy.Builder() 
	        .permitAll().build();
	        StrictMode.setThreadPolicy(ssp);
       }
		
		dm = this.getApplicationContext().getResources().getDisplayMetrics();
		
		// Refreshes dm from the application resources on every reported angle change, which the
		// sensor sends many times while the device turns.
		mOrientationListener = new OrientationEventListener(getApplicationContext())
        { //화면 회전 시 화면 정보를 다시 읽는다.
            @Override
            public void onOrientationChanged(int orientation)
            {   
           		dm = LorralioActivity.this.getApplicationContext().getResources().getDisplayMetrics();                
            }
        };        
        
        // Without an orientation sensor the listener stays disabled, and dm keeps the value read
        // in onCreate.
        if (mOrientationListener.canDetectOrientation() == true) {
        	mOrientationListener.enable();
        }
        
        // isAlertShowed allows only one hint dialog at a time. Further changes are ignored until
        // the user confirms, because the dialog cannot be cancelled.
        contentObserver = new ContentObserver(new Handler()) {
				boolean isAlertShowed = false;
	            @Override
	            public void onChange(boolean selfChange) {
	            	// Forwarding the one-argument callback to the two-argument one makes both
	            	// callbacks share the same guard.
	            	this.onChange(selfChange, null);
	            }
	            @Override
	            public void onChange(boolean selfChange, Uri uri) {
		        	if (!isAlertShowed) {
		                Log.i("ContentObserver", "ContentObserver alert");
		                isAlertShowed = true;
		                new AlertDialog.Builder(LorralioActivity.this)
		                    .setIcon(R.drawable.alert_dialog_icon)
		                    .setTitle(mszTitle01)
		                    .setMessage(mszMessage22)
		                    .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                        	isAlertShowed = false;
		                        }
		                    })
		                    .setCancelable(false)
		                    .show();
		        	}
	            }
	        };
    }
    
	@Override
	protected void onDestroy() {
		// Stops sensor callbacks, since the listener refers to this screen through
		// LorralioActivity.this.
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		super.onDestroy();
	}

	/**
	 * Inflates R.menu.options, whose three items onMenuItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.options, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * While misLockPage is set on StudyHome, the info and mydesk items ask for confirmation first
	 * and clear misLockPage on yes. Every item returns true, so the menu event ends here.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	   String className = getLocalClassName().toLowerCase();
	   
       switch (item.getItemId()) {
       	case R.id.menu_info:
       		if(misLockPage && className.equals("studyhome"))
       		{
       			new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage("평가를 완료하지 않고 이동하실 경우 부분 저장되지 않으며, 다시 접속하시면 새로운 문항이 출제됩니다.\n그래도 이동하시겠습니까?")
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						LorralioActivity.misLockPage = false;
			  			finish();
					}
				})
				.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
       		}
       		else
       		{
            // Main is started without history and on top of a cleared stack, after this screen has
            // already finished.
            finish();
           	startActivity(new Intent(this, Main.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
       		}
            break;
        case R.id.menu_mydesk:
       		if(misLockPage && className.equals("studyhome"))
       		{
       			new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage("평가를 완료하지 않고 이동하실 경우 부분 저장되지 않으며, 다시 접속하시면 새로운 문항이 출제됩니다.\n그래도 이동하시겠습니까?")
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						LorralioActivity.misLockPage = false;
			  			finish();
			  			startActivity(new Intent(LorralioActivity.this, StudyHome.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				})
				.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
       		}
       		else
       		{
       			// Main stays alive when it opens StudyHome itself; any other screen finishes
       			// first.
       			if (!className.equals("main")) finish();
       			startActivity(new Intent(this, StudyHome.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
       		}
            break;
    	case R.id.menu_setting:
    		// Logs out: it wipes the saved account data and stops cookie syncing. From Main it
    		// opens MainActivity with isBefore 1 and finishes; from any other screen it goes
    		// through launch("goMain").
    		new AlertDialog.Builder(this)
			.setMessage("로그아웃 하시겠습니까?")
			.setCancelable(false)
			.setPositiveButton(mszButtonConfirm,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					setNoAutoLogin();
					CookieSyncManager.getInstance().stopSync();
					
					if(getLocalClassName().toLowerCase().equals("main")){
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("isBefore", 1);
						startActivity(intent);
						finish();
					}
					else{
						launch("goMain");
					}
				}
				})
			.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
							})
			.show();
    		break;
       }
       return true;
   }
	
	/**
	 * Returns the application's shared client. Cookies gathered by any request are in its store,
	 * which JsonAsyncTask_SecGlobalObjectLessonList copies into the WebView cookie manager.
	 */
	DefaultHttpClient getHttpClient() {
		return ((LorralioApplication)getApplication()).getClient();
	}
	
	/**
	 * These helpers look up the view by its fixed id on every call. The layout must contain
	 * android.R.id.list or R.id.gallery for the setters and getters to find an adapter.
	 */
	protected ListView getListView() {
		return (ListView)findViewById(android.R.id.list);
	}
	
	protected void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}
	
	protected ListAdapter getListAdapter() {
		return getListView().getAdapter();
	}
	
	protected Gallery getGallery() {
		return (Gallery)findViewById(R.id.gallery);
	}
	
	protected void setGalleryAdapter(SpinnerAdapter adapter) {
		getGallery().setAdapter(adapter);
	}
	
	protected SpinnerAdapter getGalleryAdapter() {
		return getGallery().getAdapter();
	}

	
	protected DisplayMetrics dm; //폰 화면의 크기 변수

	
	SharedPreferences mPrefTitle;
	
	OrientationEventListener mOrientationListener; //폰화면회전 체크용

	EduContView10 edu10;
	EduContView10 edu12;
	EduContView10 edu13;
	EduContView10 edu14;
	Main main;

    /**
     * Result of the last manifest load. The end-progress handler reads the object total from
     * mHashMap only when this is true.
     */
    public static boolean misXmlLoadOk = true;


	/**
	 * These default to Korean text. The dialogs read mszTitle01 to 03 and mszMessage01 to 35, not
	 * the En or Ko tables.
	 */
	public static String mszTitle01 = "알림";
	public static String mszTitle02 = "연결실패";
	public static String mszTitle03 = "파일열기실패";

	public static String mszMessage01 = "버퍼링 중 입니다.";
	public static String mszMessage02 = "차시정보를 가져오고있습니다";
	/**
	 * As initialised, it has no {0} placeholder, so the splits in getEduContPage fall back to
	 * plain concatenation until a template replaces it.
	 */
	public static String mszMessage03 = "차시를 학습하시겠습니까?";
	public static String mszMessage04 = "차시 학습이 완료되었습니다.";
	public static String mszMessage05 = "학습을 종료하겠습니까?";
	public static String mszMessage06 = "스트리밍 학습 시, 3G/LTE 에서는 데이터 용량이 차감되거나 소진된 데이터 만큼 별도의 요금이 부과될 수도 있습니다";
	public static String mszMessage07 = "로딩 중 입니다.";
	public static String mszMessage08 = "잠시만 기다려주세요";
	public static String mszMessage09 = "네트워크 상태를 확인 하시고 다시 실행해 주세요.";
	public static String mszMessage10 = "스트리밍 강의입니다";
	public static String mszMessage11 = "해당 파일의 확장자는 PC에서 다운로드 가능합니다.";
	public static String mszMessage12 = "동영상을 재생할 수 없습니다.";
	public static String mszMessage13 = "오디오를 재생할 수 없습니다.";
	public static String mszMessage14 = "학습을 완료하였습니다.";
	public static String mszMessage15 = "동영상을 재탐색합니다.";
	public static String mszMessage16 = "앱을 종료하겠습니까?";
	public static String mszMessage17 = "학습데이터 가져오기를 실패 하였습니다.";
	public static String mszMessage18 = "이전 차시가 없습니다.";
	public static String mszMessage19 = "동영상 재생을 원하시면 설정에서 3G/LTE네트워크 사용을 체크해주시기 바랍니다.";
	public static String mszMessage22 = "동영상 시청 시 화면 밝기 조정은 화면의 좌측 부분을 위/아래로 터치하여 조절하세요.";
	public static String mszMessage23 = "학습시간제어가 있는 과정입니다. 해당 페이지 모두 학습 후 다음(NEXT)버튼을 눌러주세요.";
	public static String mszMessage24 = "컨텐츠 다운로드가 완료되었습니다. 이전페이지로 되돌아가서 학습을 진행하세요.";
	public static String mszMessage25 = "삭제하시겠습니까?";
	public static String mszMessage26 = "전체를 삭제하시겠습니까?";
	public static String mszMessage27 = "다운로드 중인 파일이 있습니다. 다운로드 관리창을 닫으시면 다운로드 중인 파일은 자동 삭제됩니다.";
	public static String mszMessage28 = "취소하시겠습니까?";
	public static String mszMessage29 = "학습시작 및 강의 다운로드는 학습홈에서 가능합니다.";
	public static String mszMessage30 = "다운로드 관리";
	public static String mszMessage31 = "사용중인 저장공간";
	public static String mszMessage32 = "다운로드한 강의";
	public static String mszMessage33 = "수강중인 과정";
	public static String mszMessage34 = "완료한 과정";
	public static String mszMessage35 = "현재 네트워크 환경이  Wi-Fi 가 아닙니다. Wi-Fi 환경이 아닌 3G/LTE 상에 다운로드시 가입하신 요금제 따라 데이터 요금이 발생할 수 있습니다. 계속 진행 하시겠습니까?";

	/**
	 * Sent as the id field by JsonAsyncTask_SetDeviceLog.
	 */
	public static String mszSendDeviceId = "";

	// 페이지 전체를 통제하기 위한 시간 처리용
	public static long m_lPageClickTime = 0;
	/**
	 * Each progress and lesson-list task sets it before its request and clears it in onPostExecute
	 * or onCancelled. getCanGotoPage refuses moves while it is true. The end handler treats true
	 * together with b_eduNextStudyPoint as a reload in progress.
	 */
	public static boolean m_bPageLoding = false;


	/**
	 * Runs on the thread that created the activity. arg1 is the list position of the course row:
	 * the row's JSON gets progressCheck Y, the list redraws and the detail WebView reloads. The
	 * screen must hold both the list and R.id.mydeskdetail_WebView.
	 */
	Handler mProgressHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            try {
				((JSONObject)((ArrayAdapter<?>)getListAdapter()).getItem(msg.arg1)).put("progressCheck", "Y");
                ((ArrayAdapter<?>)getListAdapter()).notifyDataSetChanged();
			} catch (JSONException e) {
			    e.printStackTrace();
			}
            
            ((WebView)findViewById(R.id.mydeskdetail_WebView)).reload();
        }
    };



	
	/**
	 * Dispatches a command of the form name:argument. split with limit 2 keeps any further colons
	 * inside the argument, so a movie address with its own colons stays whole. goMain and
	 * goStudyHome are the only names that do not read args[1], so they are the only ones that work
	 * without a colon. Unknown names do nothing.
	 */
	void launch(String string) {
		final String[] args = string.split(":", 2);

		if ("menu".equals(args[0])) {
			startActivity(new Intent(getApplicationContext(), Menu.class).putExtra("jsonItem", args[1]));
		}

		else if ("previewList".equals(args[0])) {
			startActivity(new Intent(getApplicationContext(), PreviewList.class).putExtra("jsonItem", args[1]));
		}

		else if ("previewGallery".equals(args[0])) {
			startActivity(new Intent(getApplicationContext(), PreviewGallery.class).putExtra("jsonItem", args[1]));
		}

		else if ("preview".equals(args[0])) {
			startActivity(new Intent(getApplicationContext(), Preview.class).putExtra("jsonItem", args[1]));
		}

		else if ("noticeList".equals(args[0])) {
			startActivity(new Intent(getApplicationContext(), NoticeList.class).putExtra("jsonItem", args[1]));
		}

		else if ("goMain".equals(args[0])) {
			// During a locked assessment on StudyHome, confirming opens Main without history.
			// Otherwise goMain opens MainActivity, so the two paths land on different screens.
			if(misLockPage && getLocalClassName().toLowerCase().equals("studyhome"))
			{
				new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage("평가를 완료하지 않고 이동하실 경우 부분 저장되지 않으며, 다시 접속하시면 새로운 문항이 출제됩니다.\n그래도 이동하시겠습니까?")
						.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int whichButton) {
						startActivity(new Intent(getApplicationContext(), Main.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
						misLockPage = false;
					}
				}).setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int whichButton) {
					}
				}).show();
			}
			else
			{
				startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		}

		else if ("info".equals(args[0])) {
			// Builds the target from this package plus the argument, so info:Company resolves to
			// com.lorralio.kspace.Company. MyDesk is redirected to StudyHome. A name with no
			// matching activity shows the not-ready dialog instead of throwing.
			Intent intent = new Intent().setClassName(getApplicationContext(), LorralioActivity.class.getPackage().getName() + "." + args[1]);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			if ("MyDesk".equals(args[1])) intent = new Intent(getApplicationContext(), StudyHome.class);

			if (getPackageManager().resolveActivity(intent, 0) != null) startActivity(intent);
			else {
				new AlertDialog.Builder(this).setMessage("준비 중 입니다.").setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int whichButton) {
					}
				}).show();
			}
		}

		else if ("dial".equals(args[0])) {
			// Opens the dialer with the number filled in; ACTION_DIAL does not place the call, so
			// it needs no call permission.
			startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + args[1])));
		}

		else if ("bulletin".equals(args[0])) {
			// Stores the title in the "title" preferences, where getViewTitle reads it, before the
			// list opens.
			setViewTitle("학습/상담이력");
			startActivity(new Intent(getApplicationContext(), NoticeList.class).putExtra("jsonItem", args[1]));
		}

		else if ("doc".equals(args[0])) {
			fileDownloadProc(args[1]);
		}

		else if ("movie".equals(args[0])) {
			// rtsp addresses go to any app that handles ACTION_VIEW, and http or https addresses
			// go to MovieView. Anything else gets the unsupported-format dialog.
			if (args[1].startsWith("rtsp")) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(args[1])).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
			else if (args[1].startsWith("http")) {
				final Intent intent = new Intent(getApplicationContext(), MovieView.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("movieUrl", args[1]);
				startActivity(intent);
			} else {
				new AlertDialog.Builder(this).setMessage("지원하지 않는 영상 포맷입니다.").setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int whichButton) {
					}
				}).show();
			}
		}

		else if ("link".equals(args[0])) {
			// The argument must have exactly two colons, as scheme:rest:title. It splits into
			// three parts: the first two are rejoined with a colon as the URL and the third
			// becomes the title. A further colon in the address would move the title to a later
			// part.
			String[] sSubArgs = args[1].split(":");
			Intent intent = new Intent(getApplicationContext(), WebPageView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("url", sSubArgs[0] + ":" + sSubArgs[1]);
			intent.putExtra("title", sSubArgs[2]);
			startActivity(intent);
		}

		else if ("mydeskdetail".equals(args[0])) {
			// Keeps the item in mszJsonItem_StudyHome as well as in the extra, so it stays
			// available in the shared field after this intent is handled.
			Main.bCheck_Lorralio = false;
			mszJsonItem_StudyHome = args[1];
			startActivity(new Intent(getApplicationContext(), StudyHome.class).putExtra("jsonItem", mszJsonItem_StudyHome).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}

		else if ("company".equals(args[0])) {
			startActivity(new Intent(getApplicationContext(), Company.class).putExtra("groupid", args[1]));
		}
		
		//진행률(진도율 계산)
		else if ("progressCheck".equals(args[0])) {
			// The argument has the form subj-year-subjseq-lesson-position,nextCommand. For
			// S1-Y-1-03-4,goMain, the first part splits into five fields with list position 4. The
			// command after the comma runs whatever the request returns, even after an exception.
			String[] subargs = args[1].split(",");
			
			final String[] subjArgs = subargs[0].split("-", 5);
			try {
				final ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("subj", subjArgs[0]));
				nameValuePairs.add(new BasicNameValuePair("year", subjArgs[1]));
				nameValuePairs.add(new BasicNameValuePair("subjseq", subjArgs[2]));
				nameValuePairs.add(new BasicNameValuePair("lesson", subjArgs[3]));

				final HttpPost httpPost = new HttpPost("/main/gateCheckProgress.crd");
				
				// Form encoding follows nChecked_App: 0 gives UTF-8 and any other value gives
				// EUC_KR.
				String charset = "UTF-8";
				if ( nChecked_App== 0 ) charset = "UTF-8";
				else charset = "EUC_KR";
				
				
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, charset));

				// On an OK result, a message delayed by 500 ms asks mProgressHandler to mark the
				// row at the given position. A missing or non-numeric position throws, and the
				// catch below skips the mark.
				if ("OK".equals(((LorralioApplication) getApplication()).executeHttpClient(httpPost).getString("result"))) {
					Message message = mProgressHandler.obtainMessage();
					message.what = 0;
					message.arg1 = Integer.parseInt(subjArgs[4]);
					mProgressHandler.sendMessageDelayed(message, 500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			launch(subargs[1]);
		}


		else if ("goStudyHome".equals(args[0]))
		{
			((ImageButton) (findViewById(R.id.top_StudyHome_ImageBtn))).setVisibility(View.GONE);
			// The line above hides the header button, so R.id.top_StudyHome_ImageBtn must be in
			// the current layout. Resetting nChecked_App to 0 makes the next lesson request use
			// UTF-8 and the host-prefixed manifest path.
			nChecked_App = 0;
			startActivity(new Intent(this, StudyHome.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}

		else if ("notice".equals(args[0]))
			startActivity(new Intent(getApplicationContext(), NoticeList.class).putExtra("jsonItem", "{groupid:\"" + args[1] + "\",type:\"notice\"}"));
	}

	/**
	 * Chooses the viewer by the text after the last dot, using contains. For example, x.jpeg
	 * matches jpg and goes to WebNewPageView, and other names go to WebNewActivityPageView. A URL
	 * with no dot tests the whole URL.
	 */
	public void photoViewAttacher(String url) {

		try 
		{
			String szFileExp = url.substring(url.lastIndexOf(".")+1);
			if(szFileExp.toLowerCase().contains("jpg") || szFileExp.toLowerCase().contains("png") || szFileExp.toLowerCase().contains("gif"))
			{
				Intent intent = new Intent(this, WebNewPageView.class);
				intent.putExtra("szImageUrl", url);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, WebNewActivityPageView.class);
				intent.putExtra("url", url);

				startActivity(intent);
			}
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * flag "false" hands the URL to an external viewer without history. "true" makes the same
	 * choice as the one-argument version, and any other flag does nothing.
	 */
	public void photoViewAttacher(String url, String flag) {
		try 
		{
			if ( flag.equals("false") )
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
			}
			else if ( flag.equals("true") )
			{
				String szFileExp = url.substring(url.lastIndexOf(".")+1);
				if(szFileExp.toLowerCase().contains("jpg") || szFileExp.toLowerCase().contains("png") || szFileExp.toLowerCase().contains("gif"))
				{
					Intent intent = new Intent(this, WebNewPageView.class);
					intent.putExtra("szImageUrl", url);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(this, WebNewActivityPageView.class);
					intent.putExtra("url", url);

					startActivity(intent);
				}
			}
				
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 파일 다운로드 및 Intent 로 View 확인 요청 
	 * @param szFileUrl 다운로드할 파일 URL
	 */
	public void fileDownloadProc(final String szFileUrl) {
		// The dialog can be cancelled, but cancelling it leaves the worker thread running. The
		// toast afterwards shows mszMsg as fileDownload left it.
		mProgressDialog = ProgressDialog.show(this, "", mszMsgLoading, true, true);
		final Runnable runnable = new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), mszMsg, Toast.LENGTH_LONG).show();
			}
		};

		new Thread(new Runnable() {
			public void run() {
				// fileDownload creates Toasts on this worker thread, which needs a Looper on the
				// thread for those calls to succeed.
				Looper.prepare();
				fileDownload(szFileUrl);
				// The dialog is dismissed from the worker, and the toast runnable is then posted
				// to mHandler, so it runs on the main thread after the download.
				mProgressDialog.dismiss();
				mHandler.post(runnable);
			}
		}).start();
	}


	

	/**
	 * Saves the file named by the last URL segment into the Lorralio folder on external storage,
	 * then tries to open it with a viewer picked by extension. After a viewer opens it asks the
	 * media scanner to index the file. Outcomes go into mszMsg for the caller's toast, and
	 * download errors set a fixed failure text instead of throwing.
	 */
	public void fileDownload(String szFileUrl) {
		try
		{
			String szExternalStatus = Environment.getExternalStorageState();
			if(!szExternalStatus.equals(Environment.MEDIA_MOUNTED))
			{
				Toast.makeText(this, "SD 카드가 반드시 필요합니다.", Toast.LENGTH_LONG).show();
				return;
			}
			
			String	szFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lorralio",
					szEncodingfileName="", szSaveFileName="", fileName="", szUrlFullPath="";
					
			//SD 카드에 해당 디렉토리가 있는지 확인
			File fpOutFile = new File(szFilePath);
			// mkdir creates only this one directory, not any missing parents.
			if( fpOutFile.exists() == false ) {	// 디렉토리가 없다면...
				if( !fpOutFile.mkdir() ) {		// 디렉토리 생성
					Toast.makeText(this, "파일을 저장할 폴더를 생성할 수 없습니다.\n"+szFilePath, Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			if ( szFileUrl.length() > 0 )
			{
				// For a URL ending in my%20notes.pdf, the name is my%20notes.pdf. Decoding gives
				// my notes.pdf, URLEncoder gives my+notes.pdf, and the replace below turns it into
				// my%20notes.pdf for the request.
				String[] tempArr = szFileUrl.split("/");
				fileName = tempArr[tempArr.length-1];
				try 
				{
					szEncodingfileName = URLEncoder.encode(Uri.decode(fileName), "UTF-8");
					szEncodingfileName = szEncodingfileName.replace("+", "%20");
					// Decodes the name's default-charset bytes as UTF-8. Only the success message
					// uses this value; the file on disk is created under fileName.
					szSaveFileName = new String(fileName.getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
					
				szUrlFullPath = szFilePath + "/" + szSaveFileName;
				szFileUrl = szFileUrl.replace(tempArr[tempArr.length-1], "") + szEncodingfileName;
				
				InputStream in = null;
				FileOutputStream out = null;
				// The 100-byte buffer is flushed after each chunk, so the copy proceeds in many
				// small writes.
				byte[] buf = new byte[100];
				
				try {
					URL url = new URL(szFileUrl);
					
					in = url.openStream();
					
					File file = new File(szFilePath, fileName);
					out = new FileOutputStream(file);
					
					int count = 0;
					while((count = in.read(buf)) != -1) 
					{
						out.write(buf, 0, count);
						out.flush();
					}
					mszMsg = szUrlFullPath+"\n"+"파일저장 완료";
					
					//MIME Type 확인 
					String[]	szFileNameTmp = null;

					// Takes the part after the last dot, lowercased, so Report.PDF gives pdf. The
					// lastIndexOf step on that part finds no dot and keeps it whole. A made-up
					// name with that extension is what FileUtils.getMimeType receives.
					szFileNameTmp = fileName.toLowerCase().split("\\.");

					String 	szMimeType = FileUtils.getMimeType("dumy."+szFileNameTmp[szFileNameTmp.length-1]),
							szFileExp = szFileNameTmp[szFileNameTmp.length-1].substring(szFileNameTmp[szFileNameTmp.length-1].lastIndexOf(".")+1, szFileNameTmp[szFileNameTmp.length-1].length());
					
					Toast.makeText(getApplicationContext(), "/Lorralio/"+fileName+" 로 저장되었습니다.", Toast.LENGTH_LONG).show();
					
					// Nothing is opened when no MIME type is known. Otherwise pdf and the Office
					// extensions get fixed types, jpg, png and zip keep the looked-up type, and
					// every other extension is sent as text/plain.
					if(szMimeType != null)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if(szFileExp.equals("pdf") || szFileExp.equals("PDF"))
							intent.setDataAndType(Uri.fromFile(file), "application/pdf");
						else if(szFileExp.equals("doc") || szFileExp.equals("docx"))
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
						else if(szFileExp.equals("xls") || szFileExp.equals("xlsx"))
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
						else if(szFileExp.equals("ppt") || szFileExp.equals("pptx"))
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.presentationml.presentation");
						else if(szFileExp.equals("jpg") || szFileExp.equals("png"))
							intent.setDataAndType(Uri.fromFile(file), szMimeType);
						else if(szFileExp.equals("zip"))
							intent.setDataAndType(Uri.fromFile(file), szMimeType);
						else
							intent.setDataAndType(Uri.fromFile(file), "text/plain");
							
						try
						{
							// startActivity throws when no app handles the type, so the scan
							// request goes out only after a viewer opened. Above API 17 one file
							// is scanned; older versions announce the whole storage root as
							// mounted. The catch replaces mszMsg with the list of viewable types.
							startActivity(intent);
							
							//미디어 스캔 요청
							if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 ) 
							{
								Uri uri = Uri.fromFile(file);
								Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
							    sendBroadcast(scanFileIntent);
							} 
							else 
							{   
								Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
								Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
								sendBroadcast(scanFileIntent);
							}
						} 
						catch ( Exception e ) {
							mszMsg = "이 파일의 확장자는 ["+szMimeType+"] 입니다. 확인 가능한 파일은 pdf, doc, docx, xls, xlsx, ppt, pptx, txt, jpg, gif, bmp, png 입니다.";
						}
					}
					
				} catch( MalformedURLException e1 ) {
					// URL errors, read and write errors and failures to close all leave this fixed
					// failure text. A close failure overwrites the success text set earlier.
					mszMsg = "파일 다운로드가 실패하였습니다.";
				} catch( IOException e2 ) {
					mszMsg = "파일 다운로드가 실패하였습니다.";
				} finally {
					try {
						if(in != null) in.close();
						if(out != null) out.close();
					} catch( IOException e ) { 
						mszMsg = "파일 다운로드가 실패하였습니다.";
					}
				}
			}
		} catch (Throwable thrown) {
			throw thrown;
		}
	}

	/**
	 * Stores the URL in the static field that DownloadFilefromInternet reads when constructed, so
	 * it is set here before execute. The save name comes from mszFileDownloadProgressName, which
	 * the caller must set first. The target directory is created under the external storage root
	 * when missing.
	 */
	public void fileDownloadProgress(String szFileDownloadProgressUrl)
	{
		mszFileDownloadProgressUrl = szFileDownloadProgressUrl;
		File file = new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath()), "SamsungU");
		if (!file.exists() && !file.mkdir()) { // 다운로드받을 디렉토리가 없을경우 생성
			Toast.makeText(this, "파일을 저장할 폴더를 생성할 수 없습니다.\n", Toast.LENGTH_SHORT).show();
			return;
		}

		new DownloadFilefromInternet().execute();
	}
	

	
	/**
	 * 웹에서 호출용 파일 다운로드 및 뷰어
	 * @param szRealName 파일명
	 * @param szFileUrl 파일경로+이름
	 */
	public void fileDownloadProcWeb(final String szRealName, final String szFileUrl) {
		// Downloads through FileUtils.fileDownloadWeb on a worker thread, then opens
		// Lorralio/download/szRealName on the main thread. A result that starts with [Error] is
		// shown as a toast, and nothing is opened.
		mProgressDialog = ProgressDialog.show(this, "", mszMsgLoading, true, true);
		
		final Runnable runnable = new Runnable() {
			public void run() {
				if ( mszMsg.startsWith("[Error]") )
				{
					Toast.makeText(getApplicationContext(), mszMsg, Toast.LENGTH_LONG).show();
				}
				else
				{
					String szFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Lorralio/download/"+szRealName;
					
					File fpOutFile = new File(szFilePath);
					
					//MIME Type 확인
					String[]	szFileNameTmp = null;

					szFileNameTmp = szRealName.toLowerCase().split("\\.");

					String 	szMimeType = FileUtils.getMimeType("dumy."+szFileNameTmp[szFileNameTmp.length-1]),
							szFileExp = szFileNameTmp[szFileNameTmp.length-1].substring(szFileNameTmp[szFileNameTmp.length-1].lastIndexOf(".")+1, szFileNameTmp[szFileNameTmp.length-1].length());
					
					Log.i("fileDownloadProcWeb", "[szMimeType]================== "+szMimeType);
					if(szMimeType != null)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(fpOutFile));
						// The looked-up type is set first and replaced only for pdf and the Office
						// extensions; any other known type keeps it.
						intent.setDataAndType(Uri.fromFile(fpOutFile), szMimeType);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						if(szFileExp.equals("pdf"))
							intent.setDataAndType(Uri.fromFile(fpOutFile), "application/pdf");
						else if(szFileExp.equals("doc") || szFileExp.equals("docx"))
							intent.setDataAndType(Uri.fromFile(fpOutFile), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
						else if(szFileExp.equals("xls") || szFileExp.equals("xlsx"))
							intent.setDataAndType(Uri.fromFile(fpOutFile), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
						else if(szFileExp.equals("ppt") || szFileExp.equals("pptx"))
							intent.setDataAndType(Uri.fromFile(fpOutFile), "application/vnd.openxmlformats-officedocument.presentationml.presentation");

						try {
							startActivity(intent);
						} catch (Exception e) {
							mszMsg = "해당 파일의 확장자는 PC에서 다운로드 가능합니다.";
							Toast.makeText(getApplicationContext(), mszMsg, Toast.LENGTH_LONG).show();
						}
					}
					else
						Toast.makeText(getApplicationContext(), "파일 열기 실패\n파일 형식을 알 수 없습니다.", Toast.LENGTH_LONG).show();
				}
			}
		};

		new Thread(new Runnable() {
			public void run() {
				File downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Lorralio/download");
				// The name must resolve inside the download folder. Names such as ../x.pdf, and
				// empty or null names, produce the error text without any request.
				if ( isInsideFolder(downloadDir, szRealName) )
					mszMsg = FileUtils.fileDownloadWeb(szRealName, szFileUrl);
				else
					mszMsg = "[Error] 파일 다운로드가 실패하였습니다.";
				mProgressDialog.dismiss();
				mHandler.post(runnable);
			}
		}).start();
	}
	


	
	/**
	 * Canonical paths resolve . and .. before the comparison. With base /sdcard/Lorralio/download,
	 * a.pdf and sub/a.pdf pass, while ../a.pdf becomes /sdcard/Lorralio/a.pdf and fails. Appending
	 * the separator keeps a sibling such as download2/a.pdf out, and the name "." resolves to the
	 * base itself and fails too.
	 */
	private static boolean isInsideFolder(File base, String name) {
		if (name == null || name.length() == 0) return false;
		try {
			String basePath = base.getCanonicalPath();
			String path = new File(base, name).getCanonicalPath();
			return path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	



	
	
	

	
	
	
	
	
	
	
	
	/**
	 * 
	 * @param szRealName  	파일명
	 * @param szFileUrl 	파일 다운로드 URL
	 */
	public void fileDownloadProcWebServlet(final String szRealName, final String szFileUrl){
		// Follows the same open-after-download flow as fileDownloadProcWeb, but the download goes
		// through FileUtils.fileDownloadWebPaperPro.
		mProgressDialog = ProgressDialog.show(LorralioActivity.this, "",mszMsgLoading,true,true);

		final Runnable showProgressMsg = new Runnable(){

			public void run() {
				if(mszMsg.startsWith("[Error]")){
					Toast toast = Toast.makeText(getApplicationContext(), mszMsg, Toast.LENGTH_LONG); 
					toast.show();
				}else{
					String szAbsoluteDirPathFile = ""; 
					
					szAbsoluteDirPathFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lorralio/download/"+szRealName;
					
					/*다운로드한 파일 open*/
					final File fViewFile = new File(szAbsoluteDirPathFile);
					
					String [] arrFileName = szRealName.toLowerCase().split("\\.");
					// The part after the last dot, lowercased; for example, Notes.V2.DOCX gives
					// docx.
					String szFileExt = arrFileName[arrFileName.length -1];
					
					String szMimeType = FileUtils.getMimeType("dumy."+szFileExt);
					String szContExt  = szFileExt.substring(szFileExt.lastIndexOf(".")+1,szFileExt.length());
					
					Log.e("fileDownloadProcWeb","[szMimeType]================== " + szMimeType);
					Log.e("fileDownloadProcWeb","[szContExt]================== " + szContExt);
					Log.e("fileDownloadProcWeb","[Uri.fromFile(fViewFile)]================== " + Uri.fromFile(fViewFile));
					
					if(szMimeType != null){
						Intent viewFileIntent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(fViewFile));
						viewFileIntent.setDataAndType(Uri.fromFile(fViewFile), szMimeType);
						viewFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						if(szContExt.equals("pdf")){
							viewFileIntent.setDataAndType(Uri.fromFile(fViewFile), "application/pdf");
						} else if (szContExt.equals("doc") || szContExt.equals("docx")) {
							viewFileIntent.setDataAndType(Uri.fromFile(fViewFile), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
						} else if (szContExt.equals("xls") || szContExt.equals("xlsx")) {
							viewFileIntent.setDataAndType(Uri.fromFile(fViewFile), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
						} else if (szContExt.equals("ppt") || szContExt.equals("pptx")) {
							viewFileIntent.setDataAndType(Uri.fromFile(fViewFile), "application/vnd.openxmlformats-officedocument.presentationml.presentation");
						}						
						
						try{
							
							startActivity(viewFileIntent);
							
						}catch(Exception act_e){
							mszMsg = "해당 파일의 확장자는 PC에서 다운로드 가능합니다.";
							Toast toast = Toast.makeText(getApplicationContext(), mszMsg, Toast.LENGTH_LONG); 
							toast.show();
						}
					}else{
						Toast toast = Toast.makeText(getApplicationContext(), "파일 열기 실패\n파일 형식을 알 수 없습니다.", Toast.LENGTH_LONG); 
						toast.show();
					}
				}
			}
		};

		new Thread(new Runnable(){
			public void run() {
				mszMsg = FileUtils.fileDownloadWebPaperPro(szRealName,szFileUrl);
				mProgressDialog.dismiss();
				mHandler.post(showProgressMsg);
			}
		}).start();
	}
	
	// 파일 다운로드시 cdn url 가져오기..
	public void getContentUrlLink(String szRealName,String szFilePath) {
		BufferedReader br = null;
		HttpURLConnection conn = null;
				
		StringBuilder sb = new StringBuilder();
		
		try {
			URL url = new URL(szFilePath);
			conn = (HttpURLConnection)url.openConnection();
			
			if(conn != null) {
				conn.setConnectTimeout(10000);
				conn.setUseCaches(false);

				// getResponseCode sends the request, and the second call returns the stored code.
				// A status of 400 or above makes getInputStream throw, which lands in the
				// IOException catch below.
				Log.e(getLocalClassName(), "[getContentUrlLink ] conn.getResponseCode() " + conn.getResponseCode());
				conn.getResponseCode();
				
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				
				// readLine drops line breaks, so a multi-line body becomes one string.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				br.close();
				conn.disconnect();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) conn.disconnect();
		}
		
		mszCdn_Movie_Url = sb.toString();
		getMimeType(mszCdn_Movie_Url);
		fileDownloadProcWebServlet(szRealName, mszCdn_Movie_Url);
	}
	
	/**
	 * commit writes synchronously, so getViewTitle called right after returns the new value.
	 */
	public void setViewTitle(String sztitle){
		mPrefTitle = getSharedPreferences("title", MODE_PRIVATE);
		SharedPreferences.Editor mLoginEditor  = mPrefTitle.edit();
		mLoginEditor.putString("title", sztitle);
		mLoginEditor.commit();
	}

	public String getViewTitle(){
		mPrefTitle = getSharedPreferences("title", MODE_PRIVATE);
		return mPrefTitle.getString("title", "");
	}

	/*자동로그인정보 삭제 */
	public void setNoAutoLogin(){
		// Blanks the saved account keys and sets the saved-login and 3G-alert flags to false in
		// the "account" preferences. Keys not named here, such as languageSetting, keep their
		// values.
		SharedPreferences.Editor mLoginEditor = getSharedPreferences("account",MODE_PRIVATE).edit();
		mLoginEditor.putBoolean("saved", false);
		mLoginEditor.putString("authCode", "");

		mLoginEditor.putString("id", "");
		mLoginEditor.putString("grcode", "");

		mLoginEditor.putString("loadlogo", "");
		mLoginEditor.putString("loadbg", "");
		mLoginEditor.putString("BText", "");
		mLoginEditor.putString("mszType", "");
		mLoginEditor.putString("mobileid", "");
		mLoginEditor.putString("practice", "");
		mLoginEditor.putBoolean("3gAlert",false);
		mLoginEditor.commit();
		
		
	}
	
	/**
	 * Returns "" before any login was saved and after setNoAutoLogin.
	 */
	public String getLoginID(){
		return getSharedPreferences("account", MODE_PRIVATE).getString("id", "");
	}
	
	/**
	 * Compares the device model with three fixed prefixes, and any other device counts as a phone
	 * here whatever its size. isTablet decides from screen size instead.
	 */
	public boolean isTabDevice(){
		if(Build.MODEL.startsWith("SHW-M180")|| Build.MODEL.startsWith("SHW-M380")
				|| Build.MODEL.startsWith("SHW-M480")){
			return true;
		}else{
			return false;
		}
	}

	/*해당 학습 컨텐츠의 타입*/
	public int getContViewType(String szMainFileType, String szSubFileType){
		// Encodes the main type in the tens digit (movie 1, zipImage 2, template or html 3, quiz
		// 4, audio 5) and the sub type in the units (none 0, movie 1, zipImage 2, template or html
		// 3, quiz 4, audio 5). Movie with quiz gives 14, and html with "" gives 30. Audio is
		// paired only with zipImage (50) or html (51), and any unlisted pair returns 0.
		int nRet = 0;
		if( szMainFileType.equals("movie") && szSubFileType.equals("")){ 
			nRet = 10;
		}else if( szMainFileType.equals("movie") && szSubFileType.equals("movie")){ 
			nRet = 11;
		}else if( szMainFileType.equals("movie") && szSubFileType.equals("zipImage")){ 
			nRet = 12;
		}else if( szMainFileType.equals("movie") && (szSubFileType.equals("template") || szSubFileType.equals("html") )){ 
			nRet = 13;
		}else if( szMainFileType.equals("movie") && szSubFileType.equals("quiz")){ 
			nRet = 14;
		}else if( szMainFileType.equals("movie") && szSubFileType.equals("audio")){ 
			nRet = 15;
		}else if( szMainFileType.equals("zipImage") && szSubFileType.equals("")){ 
			nRet = 20;
		}else if( szMainFileType.equals("zipImage") && szSubFileType.equals("movie")){ 
			nRet = 21;
		}else if( szMainFileType.equals("zipImage") && szSubFileType.equals("zipImage")){ 
			nRet = 22;
		}else if( szMainFileType.equals("zipImage") && (szSubFileType.equals("template") || szSubFileType.equals("html"))){ 
			nRet = 23;
		}else if( szMainFileType.equals("zipImage") && szSubFileType.equals("quiz")){ 
			nRet = 24;
		}else if( szMainFileType.equals("zipImage") && szSubFileType.equals("audio")){  
			nRet = 25;
		}else if( (szMainFileType.equals("template") || szMainFileType.equals("html")) && szSubFileType.equals("")){ 
			nRet = 30;
		}else if( (szMainFileType.equals("template") || szMainFileType.equals("html")) && szSubFileType.equals("movie")){ 
			nRet = 31;
		}else if( (szMainFileType.equals("template") || szMainFileType.equals("html")) && szSubFileType.equals("zipImage")){ 
			nRet = 32;
		}else if( (szMainFileType.equals("template") || szMainFileType.equals("html")) && (szSubFileType.equals("template") || szSubFileType.equals("html"))){ 
			nRet = 33;
		}else if( (szMainFileType.equals("template") || szMainFileType.equals("html")) && szSubFileType.equals("quiz")){ 
			nRet = 34;
		}else if( (szMainFileType.equals("template") || szMainFileType.equals("html")) && szSubFileType.equals("audio")){ 
			nRet = 35;
		}else if( szMainFileType.equals("quiz") && szSubFileType.equals("")){ 
			nRet = 40;
		}else if( szMainFileType.equals("quiz") && szSubFileType.equals("movie")){ 
			nRet = 41;
		}else if( szMainFileType.equals("quiz") && szSubFileType.equals("zipImage")){ 
			nRet = 42;
		}else if( szMainFileType.equals("quiz")&& (szSubFileType.equals("template") || szSubFileType.equals("html") )){ 
			nRet = 43;
		}else if( szMainFileType.equals("quiz") && szSubFileType.equals("quiz")){ 
			nRet = 44;
		}else if( szMainFileType.equals("quiz") && szSubFileType.equals("audio")){ 
			nRet = 45;
		}else if( szMainFileType.equals("audio") && szSubFileType.equals("zipImage")){ 
			nRet = 50;
		}else if( szMainFileType.equals("audio") && szSubFileType.equals("html")){ 
			nRet = 51;
		}
		return nRet;
	}
	
	/**
	 * Records the target object and page. Preview, or a course without progress check
	 * (mszCheck_Progress lacking Y, or practice), opens the page at once. With progress running,
	 * it sends the end request and reopens the page through bWant_Start_Study. Otherwise it starts
	 * progress, and the page opens after the server answers.
	 */
	public void goEduContView(int objectNo, int pageNo){
		nObjectNo = objectNo;	
		nPageNo = pageNo;		
		mszOrdering = "01";
				
		if(!bPreview_Play) {
		    if(mszCheck_Progress.contains("Y") && !mszPractice.equals("Y")){
		    	if(bProgress_Start){
		    		//진도 시작 후 실제 학습 데이터 view 요청
		    		bWant_Start_Study = true;
		    		
		    		Go_Progress_Check(false);
		    	}else{
		    		Go_Progress_Check(true);
		    	}
		    }else {
		    	real_GoEduCountView();
		    }
		}else {
		    real_GoEduCountView();
		}
	}	
		
	/**
	 * With true, it snapshots the position into the t_ fields with a gubun code, copies them to
	 * the s_ fields and starts the two-step start request. With false, it sends only the end
	 * request. The object total is read at index nObjectNo - 1, so mHashMap must be loaded and
	 * hold a number there.
	 */
	public void Go_Progress_Check(Boolean bStart){
		if(bStart){
			int szObjTotalPage = Integer.parseInt(GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectTotalPage", nObjectNo - 1));
			t_SubjCode 		= mszSubject;
			t_Content_type 	= mszContentType;
			t_Year 			= mszYear;
			t_Subjseq 		= mszSubjSeq;
			t_Lesson 		= mszLesson;
			t_Order 		= nObjectNo +"";
			t_Page_no 		= nPageNo +"";
			t_Gubun = "";
			// For a 5-page object, page 1 gives START, pages 2 to 4 give SET_LDATE and page 5
			// gives END, while a 1-page object gives START_END. A page beyond the total also falls
			// through to END.
			if(t_Content_type.contains("OBC")){
				//오픈북은 최종 마지막 페이지
				if(szObjTotalPage == 1){
					t_Gubun 		= "START_END";
				}else if(szObjTotalPage > nPageNo && nPageNo == 1){
					t_Gubun 		= "START";
				}else if(szObjTotalPage > nPageNo && nPageNo != 1){
					t_Gubun 		= "SET_LDATE";	
				}else{
					t_Gubun			="END";
				}
				t_currentPage	= nPageNo +"";
			}else{
				//무한은 object 마지막 페이지
				int[] nObjPageNo = getCurrentPageNo(nObjectNo,nPageNo);
				// Here the counts are lesson-wide: [0] is the lesson's total pages and [1] the
				// page's position in the lesson. For a 9-page lesson, position 1 gives START, 9
				// gives END and 4 gives SET_LDATE, and a 1-page lesson gives START_END.
				if(nObjPageNo[0] == 1){
					t_Gubun 		= "START_END";
				}else if(nObjPageNo[0] > 1 && nObjPageNo[1] == 1){
					t_Gubun 		= "START";
				}else if(nObjPageNo[0] > 1 && nObjPageNo[1] == nObjPageNo[0]){
					t_Gubun			="END";
				}else{
					t_Gubun 		= "SET_LDATE";
				}
				t_currentPage	= nObjPageNo[1] +"";
			}
			// substring(0, length) copies the whole value, so each s_ field ends up equal to its
			// t_ field.
			s_SubjCode 		= t_SubjCode.substring(0, t_SubjCode.length());
			s_Year 			= t_Year.substring(0, t_Year.length());
			s_Content_type 	= t_Content_type.substring(0, t_Content_type.length());
			s_Subjseq 		= t_Subjseq.substring(0, t_Subjseq.length());					
			s_Lesson 		= t_Lesson.substring(0, t_Lesson.length());
			s_Order 		= t_Order.substring(0, t_Order.length());
			s_Page_no 		= t_Page_no.substring(0, t_Page_no.length());
			s_Gubun = t_Gubun.substring(0, t_Gubun.length());
			JsonAsyncTask_Progress_Lorralio_Start_before task = new JsonAsyncTask_Progress_Lorralio_Start_before();
			task.execute();
			
		}else{

			JsonAsyncTask_Progress_Lorralio_End task = new JsonAsyncTask_Progress_Lorralio_End();
			task.execute();
		}
		
	}

	/**
	 * Opens the screen for the current object and page. It reads the page entry from the manifest,
	 * resolves CDN entries to a movie address, and picks the activity by getContViewType and by
	 * whether the movie plays from a download. It does nothing while mHashMap is empty, and
	 * mHashMap must not be null when it is called.
	 */
	public void real_GoEduCountView(){
		Intent intent=null;
		if(mHashMap.size() > 0){
			try{
				GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\subjCode", 0);
				
				JSONObject jsonItem = GetXmlParserMap.getPageInfo2JSon(mHashMap, "manifest\\objects\\object", nObjectNo, "manifest\\objects\\object\\pages\\page", nPageNo);
				
				/*해당 item의 정보 획득*/ 
				mszMainFileType = jsonItem.getString("mainType");
				mszSubFileType = jsonItem.getString("subType");
				/* 정보가 없으면 첫 object의 첫 페이지로 */
				if(mszMainFileType.equals("")){
					// An empty main type means the requested page has no entry in the manifest, so
					// the view falls back to object 1, page 1.
					nObjectNo = 1;
					nPageNo = 1;
					jsonItem = GetXmlParserMap.getPageInfo2JSon(mHashMap, "manifest\\objects\\object", nObjectNo, "manifest\\objects\\object\\pages\\page", nPageNo);
					mszMainFileType = jsonItem.getString("mainType");
					mszSubFileType = jsonItem.getString("subType");
				}

				String szCdnFile = "";
				String mainFile = jsonItem.getString("mainFile");
				String subFile = jsonItem.getString("subFile");
				
				// A cdn type stands for a movie, so it is rewritten to movie before the type code
				// is computed, and the file is fetched through the CDN. When both main and sub are
				// cdn, the sub file wins because it is assigned last.
				if(!mszMainFileType.equals("cdn") && !mszSubFileType.equals("cdn")){
					isCdn_Type = false;
				}else{
					if(mszMainFileType.equals("cdn")){
						mszMainFileType = "movie";
						szCdnFile = mainFile;
					}
					if(mszSubFileType.equals("cdn")){
						mszSubFileType = "movie";
						szCdnFile = subFile;
					}
					isCdn_Type = true;
				}
				if(isCdn_Type){
    			/* 외부 주소 동영상의 실제 url 조회 */
    			        String szMainUrl = "";
    			        // Relative CDN names get mszVodURL in front; full http or https addresses
    			        // are used unchanged.
    			        if(!szCdnFile.contains("http://") && !szCdnFile.contains("https://")){
        					szMainUrl =  mszVodURL + szCdnFile;
        				}else{
        					szMainUrl = szCdnFile;
    					}
        				
        				StringBuilder sb = new StringBuilder();
        				URL url;
        				HttpURLConnection conn = null;
        				BufferedReader br = null;
        				try {
        					
        					
        					// Runs on the calling thread, normally the UI thread, which the thread
        					// policy from onCreate permits. The 10-second timeout covers only the
        					// connect step.
        					url = new URL(szMainUrl);
        					conn = (HttpURLConnection)url.openConnection();
        					if(conn != null) {
        						conn.setConnectTimeout(10000);
        						conn.setUseCaches(false);

        						conn.getResponseCode();
        						br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        						
        						String line;
        						while ((line = br.readLine()) != null) {
        							sb.append(line);
        						}
        						br.close();
        						conn.disconnect();
        					}

        				} catch (MalformedURLException e) {
        					Toast.makeText(LorralioActivity.this, mszMessage12, Toast.LENGTH_SHORT).show();
        					e.printStackTrace();
        				} catch (IOException e) {
        					Toast.makeText(LorralioActivity.this, mszMessage12, Toast.LENGTH_SHORT).show();
        					e.printStackTrace();
        				} finally {
        					if (br != null) {
        						try {
        							br.close();
        						} catch (IOException e) {
        						}
        					}
        					if (conn != null) conn.disconnect();
        				}
        				
        				// On failure the toast has been shown and the address is empty, and the
        				// screen is still launched below.
        				mszCdn_Movie_Url = sb.toString();
        			
    	    	}
				
				String szMainFileName = new JSONObject(jsonItem.toString()).getString("mainFile");
				// Downloaded files are stored as subject_lesson_mainFile in the application's
				// resource download folder, for example S1_03_intro.mp4.
				String szFileName = mszSubject +"_"+mszLesson+"_"+ szMainFileName;
				// 파일 경로 + 파일명
				String szFullPath = ((LorralioApplication) getApplication()).mszResDownFolder
						+ "/" + szFileName;
				
				Log.i("real_GoEduCountView", "szFullPath : " + szFullPath);			
				
				boolean bCheckFile = new File(szFullPath).exists();
				int nContViewType = getContViewType(mszMainFileType, mszSubFileType); 
				// only_streaming is rewritten to streaming, which changes the shared field for
				// later calls, and any local copy is ignored for this launch.
				if(mszMovieType != null && mszMovieType.equals("only_streaming")){
					mszMovieType = "streaming";
					bCheckFile = false;
				}
				
				b_inka = false;		/* 컨텐츠 인카 여부 판별값 */
				
				switch(nContViewType){
				 case 10: 		// 동영상
					EduContView_count = 10;
					// The DRM player EduContView is chosen when the course is in download mode
					// with nChecked_App 0 and no CDN, or when the file already exists locally.
					// b_inka records that choice; otherwise the streaming screen for this type
					// opens.
					if((nChecked_App == 0 && !isCdn_Type && mszMovieType.equals("download"))
							|| (bCheckFile)){
						b_inka = true;
						intent = new Intent(getApplicationContext(),EduContView.class);
					}else{
						intent = new Intent(getApplicationContext(),EduContView10.class);
					}
					break;
				case 12:{		/* 동영상/이미지 */
					EduContView_count = 12;
					if((nChecked_App == 0 && !isCdn_Type && mszMovieType.equals("download"))
							|| (bCheckFile)){
	    				b_inka = true;
	    				intent = new Intent(getApplicationContext(),EduContView.class);
	    			}else{
	    				intent = new Intent(getApplicationContext(),EduContView12.class);
	    			}
	    			break;
				}
				case 13:{ /*동영상/인터렉션 - html */
					EduContView_count = 13;
					if((nChecked_App == 0 && !isCdn_Type && mszMovieType.equals("download"))
							|| (bCheckFile)){
	    				b_inka = true;
	    				intent = new Intent(getApplicationContext(),EduContView.class);
	    			}else{
	    				intent = new Intent(getApplicationContext(),EduContView13.class);
	    			}
	    			break;
				}
				case 14: /* 동영상/객관식 퀴즈테스트*/
					EduContView_count = 14;
					intent = new Intent(getApplicationContext(),EduContView14.class);
					break;
				case 20:
					intent = new Intent(getApplicationContext(),EduContView20.class);
					break;
				case 21: {	/* 이미지/동영상 */ 
					EduContView_count = 21;
					if((nChecked_App == 0 && !isCdn_Type && mszMovieType.equals("download"))
							|| (bCheckFile)){
	    				b_inka = true;
	    				intent = new Intent(getApplicationContext(),EduContView.class);
					}else{
	    				intent = new Intent(getApplicationContext(),EduContView21.class);
	    			}
	    			break;
				}
				case 22:// 이미지/이미지
					intent = new Intent(getApplicationContext(),EduContView22.class);
					break;
				case 23: /*이미지/html*/ 
					intent = new Intent(getApplicationContext(),EduContView23.class);
					break;
				case 24: // 이미지/객관식퀴즈 테스트
					intent = new Intent(getApplicationContext(),EduContView24.class);
					break;
				case 25: {/*tts - image및 audio 모두 존재 음원*/
					intent = new Intent(getApplicationContext(),EduContView25.class);
					// Image_Audio true marks that images accompany the audio; case 50 sends false
					// to the same screen.
					intent.putExtra("Image_Audio", true);
					break;
				}
				case 30: // 그외 html/정보 
					intent = new Intent(getApplicationContext(),EduContView30.class);
					break;
				case 31: {/*그외 html /동영상 */
					EduContView_count = 31;
					if((nChecked_App == 0 && !isCdn_Type && mszMovieType.equals("download"))
							|| (bCheckFile)){
						intent = new Intent(getApplicationContext(),EduContView.class);
						b_inka = true;
					}else{
	    				intent = new Intent(getApplicationContext(),EduContView31.class);
	    			}
	    			break;
				}
				case 32: // html/image
					intent = new Intent(getApplicationContext(),EduContView32.class);
					break;
				case 33: // html-html Content
					intent = new Intent(getApplicationContext(),EduContView33.class);
					break;
				case 34: // 그외 html-quiz 
					intent = new Intent(getApplicationContext(),EduContView34.class);
					break;
				case 35: // 그외 html-audio
					intent = new Intent(getApplicationContext(),EduContView35.class);
					break;
				case 40: // 객관식퀴즈 정보 진입
					intent = new Intent(getApplicationContext(),EduContView40.class);
					break;
				case 41: {/*퀴즈/동영상*/
					EduContView_count = 41;
					if((nChecked_App == 0 && !isCdn_Type && mszMovieType.equals("download"))
							|| (bCheckFile)){
						b_inka = true;
						intent = new Intent(getApplicationContext(),EduContView.class);
					}else{
	    				intent = new Intent(getApplicationContext(),EduContView41.class);
	    			}
	    			break;
				}
				case 42: // 퀴즈/그림
					intent = new Intent(getApplicationContext(),EduContView42.class);
					break;
				case 43: /* 객관식/Html */
					intent = new Intent(getApplicationContext(),EduContView43.class);
					break;
				case 50: /*음성/이미지*/
					intent = new Intent(getApplicationContext(),EduContView25.class);
					intent.putExtra("Image_Audio", false);
					break;
				case 51: /*음성/Html - tts */
					intent = new Intent(getApplicationContext(),EduContView35.class);
					intent.putExtra("Html_Audio", false);
					break;
				}
				
				Log.i(getLocalClassName(), "mszMovieType " + mszMovieType);

				// Updated only after a screen was chosen; onChapter_Json uses it to look up the
				// object name.
				mnObjectCurrent = nObjectNo;	/*객체 id 번호*/ 

				intent.putExtra("jsonItem", jsonItem.toString());
				intent.putExtra("subjCode", mszSubject);
				intent.putExtra("objectNo", nObjectNo);
				intent.putExtra("pageNo", nPageNo);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// After the first launch, a streaming non-preview screen with nChecked_App 0
				// finishes the launcher. A content screen that launches the next one finishes
				// itself as well, so content screens do not pile up.
				if (g_First_Study_View 
					&& nChecked_App == 0 
					&& !b_inka
					&& !bPreview_Play) {
					finish();
				}
				
				if (getLocalClassName().toLowerCase().contains("educontview")) {
					finish();
				}
				
				g_First_Study_View = true;
				
				startActivity(intent);

			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	
	
	
	
	
	
	/**
	 * Returns the {object, page} to move to: nMoveValue -1 moves back, 1 moves forward and
	 * anything else stays. At the lesson edges it shows a dialog instead and returns either the
	 * current position or the initial {1, 1}. Those dialogs act later, so the caller receives only
	 * that placeholder position.
	 */
	public int[] getEduContPage(int nMoveValue, int nObjectNo, int nPageNo) {	/*현재 차시 명령을 파악한다. */
		
		int nMovePage[] = {1, 1};
		
		Log.i("getEduContPage", "nMoveValue " + nMoveValue + " nObjectNo " + nObjectNo + " nPageNo"+nPageNo);
		// 현재 페이지에 대한 차시 정보를 가지고 있는지 여부를 판단한다.
		if (mHashMap == null || mHashMap.size() == 0) {	
			String szManifestXMLString = "";
			// A missing manifest is reloaded. With nChecked_App 0 the fixed host is prefixed;
			// other values use mszManifestXML as a full address. get() blocks the caller until
			// parsing ends.
			if (nChecked_App == 0) {
				szManifestXMLString = "http://www.learning.example" + mszManifestXML;
				
			} else if (nChecked_App == 1) {
				szManifestXMLString = mszManifestXML;
			} else { 		
				szManifestXMLString = mszManifestXML;
			}
	    	setXml2HashMap setXml = new setXml2HashMap();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// On API 11 and above, the parser runs on the thread pool with the address as its
				// parameter.
				setXml.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {szManifestXMLString} );
			} else {
				setXml.execute();
			}
			try {
				// 동기 방식
				mHashMap = setXml.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		
		int nStepPage = 0;
		int nObjectPage = 0;
		// [0] is the lesson's total pages and [1] the page's position in the lesson, so when they
		// are equal the page is the last one of the lesson.
		int[] hash_count = getCurrentPageNo(nObjectNo, nPageNo);
		
		nStepPage = hash_count[0];
		nObjectPage = hash_count[1];
		
		int nObjectTotalPage = 0;
		boolean ispage = false;
		String szObjectTotalPage = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectTotalPage", nObjectNo - 1);
		if (szObjectTotalPage != null) {
			if (Pattern.matches("^[0-9]*$", szObjectTotalPage)) {
				nObjectTotalPage = Integer.parseInt(szObjectTotalPage); 
				ispage = false;
			} else {
				Log.e("PATTERN", "Not Number : " + szObjectTotalPage);
				ispage = true;
			}
		}
		
		if (szObjectTotalPage != null  && ispage == false) {

			if (nMoveValue == -1) {
				// nObjectPage is the lesson-wide position, so 1 means the first page of the
				// lesson, and moving back from it means changing lesson.
				if (nObjectPage == 1) {
					nMovePage[0] = nObjectNo;
					nMovePage[1] = nPageNo;
					// Lesson 1 has no previous lesson, and preview skips this prompt; both fall to
					// the no-previous-data dialog path below.
					if (mnStepCurrent > 1 && !bPreview_Play) {
						final int nStepNext = mnStepCurrent - 1;

						mPreferences = this.getSharedPreferences("account", Context.MODE_PRIVATE);
						String languageSetting = mPreferences.getString("languageSetting", "ko");
						
						if (languageSetting.equals("en")) {
							
							String msg_temp = "";
							
							try {
								// Uses the text before {0}. With "Subjseq {0}, Do you want to
								// study?" and nStepNext 2, the message is "2 Subjseq ". With no
								// placeholder, the split keeps the whole message as element 0.
								String[] szResult= mszMessage03.split("\\{0\\}");
								msg_temp = nStepNext + " " + szResult[0];
							} catch (Exception e) {
								e.printStackTrace();
								msg_temp = nStepNext + mszMessage03;
							}
						
							new AlertDialog.Builder(LorralioActivity.this)
				        	.setTitle(mszTitle01)
				        	.setMessage(msg_temp)
				        	.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
											if (b_eduContView) {
												
												b_chapterListPopup = true;
											}
											// misLessonChange marks that a new lesson is being
											// opened, and openRequestStep checks downloads and
											// loads it. b_chapterListPopup is raised only when the
											// request came from a content view.
											misLessonChange = true;
											mnStepCurrent = nStepNext;
											openRequestStep(mnStepCurrent);
								}
							})
							.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
								
							public void onClick(DialogInterface dialog, int which) {
										Log.i(getLocalClassName(), "onClick no");
										if (getLocalClassName().equals("EduContView") || getLocalClassName().equals("EduContView00")) {
											Log.i(getLocalClassName(), "Click No EduContView Finish Call ");
											finish();
										}
										
										// Only the flags on the four plain instances made in
										// onCreate are set here.
										edu10.close_bool  = true;
										edu12.close_bool  = true;
										edu13.close_bool  = true;
										edu14.close_bool  = true;
									}
							})
		            		.show();
						} else if (languageSetting.equals("ko")) {
							
							String msg_temp = "";
							
							try {
								// Uses the text after {0}. With no placeholder, split returns one
								// element, index 1 throws, and the catch builds the number, a
								// space and the whole message.
								String[] szResult= mszMessage03.split("\\{0\\}");
								msg_temp = nStepNext + " " + szResult[1];
							} catch (Exception e) {
								e.printStackTrace();
								msg_temp = nStepNext + " " + mszMessage03;
							}
						
							new AlertDialog.Builder(LorralioActivity.this)
				        	.setTitle(mszTitle01)
				        	.setMessage(msg_temp)
				        	.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
											if (b_eduContView) {
												
												b_chapterListPopup = true;
											}
											misLessonChange = true;
											mnStepCurrent = nStepNext;
											openRequestStep(mnStepCurrent);
								}
							})
							.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
								
							public void onClick(DialogInterface dialog, int which) {
										Log.i(getLocalClassName(), "onClick no");
										if (getLocalClassName().equals("EduContView") || getLocalClassName().equals("EduContView00")) {
											Log.i(getLocalClassName(), "Click No EduContView Finish Call ");
											finish();
										}
										
										edu10.close_bool  = true;
										edu12.close_bool  = true;
										edu13.close_bool  = true;
										edu14.close_bool  = true;
									}
							})
		            		.show();
						}
					} else {
						
						if (!bPreview_Play) {
							new AlertDialog.Builder(LorralioActivity.this)
		    	        	.setIcon(R.drawable.alert_dialog_icon)
		            		.setTitle(mszTitle01)
		            		.setMessage(mszMessage18)
		            		.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
										// Without a running progress check, the lesson ends
										// through a new MainActivity object. With one, the end
										// request is sent with b_Frist_Study set.
										if (!bProgress_Start) {
											Log.i("getEduContPage", "bProgress_Start " + bProgress_Start);
											b_Frist_Study = true;
											if(mszMainStudy) {
												mszMainStudy = false;
												MainActivity MA = new MainActivity();
												MA.endLesson();
											} else {
												MainActivity MA = new MainActivity();
												MA.endLesson();
											}
										} else {
											Log.i("getEduContPage", "bProgress_Start " + bProgress_Start);
											bWant_Start_Study = false;
											b_Frist_Study = true;
											Go_Progress_Check(false);										
										}
										bPreview_Play = false;
										mszIsAudit = "";
									}
								})
								.show();
						}
					}
				} else {
					if (nPageNo == 1) {
						// Moving back from page 1 of an object goes to the last page of the
						// previous object, whose total is read at index nObjectNo - 2. From object
						// 3, page 1, with object 2 holding 6 pages, the result is {2, 6}.
						String szNextTotalPage = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectTotalPage", nObjectNo-1-1);
						int nPreObjectNo = nObjectNo - 1;
						int nNextTotalPage = Integer.parseInt(szNextTotalPage);
						nMovePage[0] = nPreObjectNo;
						nMovePage[1] = nNextTotalPage;
					} else {
						nMovePage[0] = nObjectNo;
						nMovePage[1] = nPageNo - 1;
					}					
				}
			} else if (nMoveValue == 1) {
				
				// Forward from the lesson's last page. Another lesson exists when mnStepCurrent is
				// below mnStepTotal, and preview skips this prompt.
				if (nObjectPage == nStepPage) {
					
					if (mnStepCurrent < mnStepTotal && !bPreview_Play) {
						Log.i("getEduContPage", nObjectTotalPage + ":" + nPageNo + ":" + s_Page_no +" t_Gubun "+t_Gubun+" and " + b_eduNextStudyPoint);
						// With a recommended-time result pending and the stored page count equal
						// to this object's total, the end request is sent again instead of a
						// dialog. b_eduNextStudyPoint tells its handler that Next was pressed.
						// s_Page_no must hold a number for Integer.valueOf.
						if(b_eduRecommendType.equals("ERROR") && nObjectTotalPage == Integer.valueOf(s_Page_no) && !chapterListClick) {
							Log.i("getEduContPage", "b_eduRecommendType b_eduNextStudyPoint " + b_eduRecommendType);
							b_eduNextStudyPoint = true;
							JsonAsyncTask_Progress_Lorralio_End consoleTask = new JsonAsyncTask_Progress_Lorralio_End();
							consoleTask.execute(); 
							return nMovePage;
						}
						else if(b_eduRecommendType.equals("OK") && nObjectTotalPage == Integer.valueOf(s_Page_no) && !chapterListClick) {
							Log.i("getEduContPage", "b_eduRecommendType b_eduNextStudyPoint " + b_eduRecommendType);
							b_eduNextStudyPoint = true;
							
							JsonAsyncTask_Progress_Lorralio_End consoleTask = new JsonAsyncTask_Progress_Lorralio_End();
							consoleTask.execute(); 
							return nMovePage;
						}
						Log.i("getEduContPage", "b_eduRecommendType else " );
						b_eduNextStudyPoint = false;
						nMovePage[0] = nObjectNo;
						nMovePage[1] = nPageNo;
						
						final int nStepNext = mnStepCurrent + 1;				

						mPreferences = this.getSharedPreferences("account", Context.MODE_PRIVATE);
						String languageSetting = mPreferences.getString("languageSetting", "ko");
						
						if (languageSetting.equals("en")) {
							
							String msg_temp = "";
							
							try {
								String[] szResult1 = mszMessage04.split("\\{0\\}");
								String[] szResult2 = mszMessage03.split("\\{0\\}");
								// With both templates holding {0} and mnStepCurrent 3, this gives
								// "Subjseq 3, Learning is complete." and, on the next line,
								// "Subjseq 4, Do you want to study?". Without placeholders, the
								// catch joins numbers and whole messages.
								msg_temp = szResult1[0] + mnStepCurrent + szResult1[1] + "\n" + szResult2[0] + nStepNext + szResult2[1];
							} catch (Exception e) {
								e.printStackTrace();
								msg_temp = mnStepCurrent + " " + mszMessage04 + "\n" + nStepNext + " " + mszMessage03;
							}
				        	new AlertDialog.Builder(LorralioActivity.this)
				        	.setTitle(mszTitle01)
				        	.setMessage(msg_temp)
				        	.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
											misLessonChange = true;
											mnStepCurrent = nStepNext;
											openRequestStep(mnStepCurrent);
										}
									})
									
							.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() { 
								
							public void onClick(DialogInterface dialog, int which) {
										Log.i(getLocalClassName(), "onClick no");
										if (getLocalClassName().equals("EduContView") || getLocalClassName().equals("EduContView00")) {
											Log.i(getLocalClassName(), "Click No EduContView Finish Call ");
											finish();
										}
										
										edu10.close_bool  = true;
										edu12.close_bool  = true;
										edu13.close_bool  = true;
										edu14.close_bool  = true;
									}
								}).show();
						} else if (languageSetting.equals("ko")) {
							
							String msg_temp = "";
							
							try {
								
								String[] szResult1 = mszMessage04.split("\\{0\\}");
								String[] szResult2 = mszMessage03.split("\\{0\\}");
								// Uses only the parts after {0}, since the Korean templates begin
								// with it. Without a placeholder, index 1 throws and the catch
								// concatenates number and message directly.
								msg_temp = mnStepCurrent + szResult1[1] + "\n" + nStepNext + szResult2[1];
							} catch (Exception e) {
								e.printStackTrace();
								msg_temp = mnStepCurrent + mszMessage04 + "\n" + nStepNext	+ mszMessage03;
							}
				        	new AlertDialog.Builder(LorralioActivity.this)
				        	.setTitle(mszTitle01)
				        	.setMessage(msg_temp)
				        	.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
											misLessonChange = true;
											mnStepCurrent = nStepNext;
											openRequestStep(mnStepCurrent);
										}
									})
									
							.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() { 
								
							public void onClick(DialogInterface dialog, int which) {
										Log.i(getLocalClassName(), "onClick no");
										if (getLocalClassName().equals("EduContView") || getLocalClassName().equals("EduContView00")) {
											Log.i(getLocalClassName(), "Click No EduContView Finish Call ");
											finish();
										}
										
										edu10.close_bool  = true;
										edu12.close_bool  = true;
										edu13.close_bool  = true;
										edu14.close_bool  = true;
									}
								}).show();
						}
			    	} else {
			    		
			    		// Last lesson: an ING course outside preview gets the exam or completion
			    		// dialogs, and any other status gets only the completion message.
			    		if (mszStatus.equals("ING") && !bPreview_Play) {
							Log.i("getEduContPage", nObjectTotalPage + ":" + nPageNo + ":" + s_Page_no +" t_Gubun "+t_Gubun+" and " + b_eduNextStudyPoint + b_eduRecommendType);
							if(b_eduRecommendType.equals("ERROR") && nObjectTotalPage == Integer.valueOf(s_Page_no) && !chapterListClick) {
								Log.i("getEduContPage", "b_eduRecommendType b_eduNextStudyPoint " + b_eduRecommendType);
								b_eduNextStudyPoint = true;
								
								JsonAsyncTask_Progress_Lorralio_End consoleTask = new JsonAsyncTask_Progress_Lorralio_End();
								consoleTask.execute(); 
								return nMovePage;
							}
							else if(b_eduRecommendType.equals("OK") && nObjectTotalPage == Integer.valueOf(s_Page_no) && !chapterListClick) {
								Log.i("getEduContPage", "b_eduRecommendType b_eduNextStudyPoint " + b_eduRecommendType);
								b_eduNextStudyPoint = true;
								
								JsonAsyncTask_Progress_Lorralio_End consoleTask = new JsonAsyncTask_Progress_Lorralio_End();
								consoleTask.execute(); 
								return nMovePage;
							}
							b_eduNextStudyPoint = true;

							// b_ExamValue Y comes from the lesson response. It offers a move to
							// the final assessment through a plain StudyHome object, or ending
							// study.
							if (b_ExamValue.equals("Y")) {
								
								AlertDialog.Builder builder_exam = new AlertDialog.Builder(this);
								builder_exam.setIcon(R.drawable.alert_dialog_icon)
										.setTitle(mszTitle01)
										.setMessage("최종평가가 존재합니다. \n평가를 보시고 진행해주시기 바랍니다.")
											.setPositiveButton("평가로 이동", new DialogInterface.OnClickListener() {
												 public void onClick(DialogInterface dialog, int which) {
												 
													if (!bProgress_Start) {
														
														if (b_eduContView) {
															
															b_chapterListPopup = true;
															StudyHome sh = new StudyHome();
															sh.goExam_Page();
															finish();															
														} else {
														
															StudyHome sh = new StudyHome();
															sh.goExam_Page();
															finish();
														}
													} else {
														bWant_Start_Study = false;
														b_Last_Study = true;
														Go_Progress_Check(false);	
													}
													bPreview_Play = false;
												 }
											}).setNegativeButton("학습종료", new DialogInterface.OnClickListener() {
												 public void onClick(DialogInterface dialog, int which) {
												 
													if (!bProgress_Start) {
														
														if (b_eduContView) {
															
															b_chapterListPopup = true;
															finish();															
														} else {
														
															finish();
														}
													} else {
														
														bWant_Start_Study = false;
														Go_Progress_Check(false);	
													}
													bPreview_Play = false;
												}
											}).show();
							} else {
							
								new AlertDialog.Builder(LorralioActivity.this)
					        	.setIcon(R.drawable.alert_dialog_icon)
					        	.setTitle(mszTitle01)
					        	.setMessage(mszMessage14)
					        	.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
											if (!bProgress_Start) {
												
												if (b_eduContView) {
													
													b_chapterListPopup = true;
													finish();
													
													Log.e("getEduContPage" ,"b_eduContView 완료후 survey 호출 " + b_eduContView);
												} else {
													
													Log.e("getEduContPage" ,"b_eduContView 완료후 survey 호출 " + b_eduContView);
													finish();
												}
												b_Last_Study = true;
											} else {
												
												bWant_Start_Study = false;
												b_Last_Study = true;
												Go_Progress_Check(false);	
											}
											bPreview_Play = false;
											mszIsAudit = "";
									}
								})
								.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) 
									{
										if (!bProgress_Start) {
											
											if (b_eduContView) {
												
												b_chapterListPopup = true;
												finish();
											} else {
											
												finish();
											}	
										} else {
											
											bWant_Start_Study = false;
											Go_Progress_Check(false);										
										}
										bPreview_Play = false;
										mszIsAudit = "";
									}
								})
								.show();
							}
						} else {
							
							AlertDialog.Builder builderError = new AlertDialog.Builder(LorralioActivity.this);
							builderError.setIcon(R.drawable.alert_dialog_icon)
								.setTitle(mszTitle01)
								.setMessage(mszMessage14)
								.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (!bProgress_Start) {
											
											if (b_eduContView) {
												
												b_chapterListPopup = true;
												finish();	
											} else {
											
												finish();
											}
										} else {
											
											bWant_Start_Study = false;
											Go_Progress_Check(false);										
										}
										bPreview_Play = false;
									}
								}).show();
						}
					}
				} else {
					// Forward inside the lesson: past an object's last page, go to page 1 of the
					// next object; otherwise go to the next page. Object 2 at page 6 of 6 gives
					// {3, 1}, and page 4 gives {2, 5}.
					if (nPageNo == nObjectTotalPage) {
						nMovePage[0] = nObjectNo + 1;
						nMovePage[1] = 1;
					} else {
						nMovePage[0] = nObjectNo;
						nMovePage[1] = nPageNo + 1;	
					}
				}
			} else {
				// Any other move value returns the current position unchanged.
				nMovePage[0] = nObjectNo;
				nMovePage[1] = nPageNo;
			}
			
		} else {
			// A missing or non-numeric object total shows the load-failure message, and confirming
			// closes the screen.
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(LorralioActivity.this);
			errorDialog.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage(mszMessage17)
				.setCancelable(false)
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 프로그램 종료
						finish();
					}
				}).show();
		}
		return nMovePage;
	}

	/**
	 * Returns {lesson total pages, position of objectPage in the whole lesson}. It sums
	 * objectTotalPage over objects 0 to objectNo-1, then subtracts the pages after objectPage in
	 * the last object. With objects of 3, 4 and 2 pages, objectNo 2 and page 3: cuPage is 7, and 7
	 * - (4 - 3) = 6. A null or empty manifest gives {0, 0}, and every total read must be numeric.
	 */
	public int[] getCurrentPageNo(int objectNo, int objectPage) {
		
		int[] hash_count = {0, 0};
		Log.i(this.getLocalClassName(), "getCurrentPageNo [in]===============================" + objectNo + ":" + objectPage);
		if (mHashMap != null) {
			Log.i(this.getLocalClassName(), "mHashMap.size() ===============================" + mHashMap.size());
			if (mHashMap.size() > 0) {
				
				int nObjectTotalPage = 0; 
				String szStepListInfoXML = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\lessonTotalPage", 0);
				int stepPage = Integer.parseInt(szStepListInfoXML);
				int cuPage = 0;
				for (int i=0; i<objectNo; i++) {
					
					String szObjectTotalPage = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectTotalPage", i);
					cuPage += Integer.parseInt(szObjectTotalPage); 
					if (i == objectNo - 1) {
						
						nObjectTotalPage = Integer.parseInt(szObjectTotalPage); 
					}
				}
				// 차시 계산
				hash_count[0] = stepPage;
				hash_count[1] = cuPage - (nObjectTotalPage - objectPage);
			}
		}
		return hash_count;
	}
	
	
	
	
    
	
	


/* ************** STUDY PAGE 작업 *************** */
	
	public ArrayList<JSONObject> getSyncList(int objectNo, int pageNo){
		return GetXmlParserMap.getSyncInfo2JSonList(mHashMap,"manifest\\objects\\object",objectNo,
				"manifest\\objects\\object\\pages\\page", pageNo);
	}
	
	//인증 과정 및 LESSON 가져오기
	public void openRequestStep(int lessonNo) {
		// Formats the number with at least two digits: 3 gives 03, 12 gives 12 and 123 gives 123.
		// In download mode the lesson must appear in the comma list dLessonArray, so 01,03 allows
		// 03 but not 02. A missing lesson shows a dialog that refreshes a plain StudyHome object
		// and finishes this screen.
		mszLesson = new DecimalFormat("00").format(lessonNo);
		
		//다운로드 목록과 비교하기 위해서,,
		if(mszMovieType.equals("download")){
			// A null list is treated as "", which splits into one empty entry, so no lesson
			// matches.
			dLessonArray = dLessonArray != null ? dLessonArray : "" ;
			String dStrlist[] = dLessonArray.split(",");
			
			boolean bOtherLesson = false;
			for(int idx = 0;idx < dStrlist.length; idx++){
				if(mszLesson.equals(dStrlist[idx])){
					bOtherLesson = true;
				}
			}
			if(!bOtherLesson){
				new AlertDialog.Builder(this)
				.setMessage(mszLesson+"차시 다운로드를 진행하신 후 다시 시도하여 주시기 바랍니다.")
				.setPositiveButton(mszButtonConfirm, 
						new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface di, int arg1) {
						StudyHome sh = new StudyHome();
						sh.refresh_Page();
						
						LorralioActivity.this.finish();
					}	    			
				})
				.show();
				return;
			}
			else{
				goLessonStudy();
				return;
			}
		}
		else{
			goLessonStudy();
			return;
		}
	}

	/**
	 * Starts the lesson request. The URL is rebuilt only while nChecked_App is 0, so other modes
	 * resend the last mszLessonJsonUrl. mszIsAudit other than Y is cleared to "" here.
	 */
	public void goLessonStudy(){
		b_kodLesson = false;
			
			if(nChecked_App == 0){
				if(mszOrdering.equals("")){ mszOrdering = "01";}
				// An empty mszOrdering is forced to 01 before it fills the order parameter.
				mszLessonJsonUrl = "/main/mStudyPopup.crd?subj="+mszSubject+"&year="+mszYear+"&subjseq="+mszSubjSeq+"&lesson="+mszLesson+"&movieType="+mszMovieType+"&order="+mszOrdering+"&id="+mszId + "&grcode=" +mszGrcode;
				if(mszVirtualSubj.equals("Y")){
					mszLessonJsonUrl+="&isPreview=Y";
				}
				if(mszIsAudit.equals("Y")) mszLessonJsonUrl += "&isAudit=Y";
				else mszIsAudit ="";
				
			}
			
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			manager.getActiveNetworkInfo();
	
			new JsonAsyncTask_LessonXML().execute();		
	}
	
	/**
	 * Switches to the mini-popup request for short lessons. It sets the KOD and preview flags and
	 * forces streaming, which real_GoEduCountView and Check_Preview_Play later read.
	 */
	public void goKodLessonStudy() {
		b_kodLesson = true;
		bPreview_Play = true;
		mszMovieType = "streaming";

			mszLessonJsonUrl = "/main/mMiniPopup.crd?subj="+mszSubject+"&lesson="+mszLesson;
			
			Log.i(getLocalClassName(),"[KOD mszJsonUrl]==========> " + mszLessonJsonUrl);
			new JsonAsyncTask_LessonXML().execute();
	}

	/*===================================================================*/
	/*===========================JSONPARSE==============================*/
	/*===================================================================*/
	class JsonAsyncTask_LessonXML extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog progressDialog = null; 
		@Override  
		protected void onPreExecute() {  
		}  
		
		/**
		 * Sets nChecked_App to 1 before the request, so onAlasys_Json sees 1 unless another task
		 * changes the flag in between.
		 */
		@Override  
        protected JSONObject doInBackground(Void... arg) {            
                nChecked_App = 1;
                LorralioApplication httpClient = (LorralioApplication)getApplication();  
                // 학습 인증 관련 정보를 가져온다.
                return httpClient.executeHttpClient(mszLessonJsonUrl);  
           
        }  
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override  
        protected void onPostExecute(JSONObject result) {  
                // Runs on the main thread, so onAlasys_Json can show dialogs and start activities.
                onAlasys_Json(result);
        }  	
	}
	
	/**
	 * Handles the lesson response. It stores channel settings in the shared fields, builds the
	 * manifest address and loads the manifest synchronously. It then checks, in order, a blocked
	 * lesson date, multiple access, the daily limit, forced lesson order and captcha, and finally
	 * opens the start page with goEduContView. A null result shows the load-failure dialog, and
	 * parse errors show the failure toast.
	 */
	public void onAlasys_Json(JSONObject result) {
		int nCheck = 0;
		
    	Log.i("LorralioActivity", "result : "+result);
    	
    	Log.i("LorralioActivity", "mszOrdering :" + mszOrdering + ":");
    	
    	if(mszOrdering.equals("")){
    		mszOrdering = "01";
    	}
    	
    	if (result == null) {
    		AlertDialog alert = new AlertDialog.Builder(this).
    		setMessage(mszMessage17)
    		.setPositiveButton(mszButtonConfirm, 
    				new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface di, int arg1) {
    			}	    			
    		})
    		.show();
    		for (; nCheck <= 2;) break;
    	} else {
    		try {
    			// A result other than OK is only logged, and the user sees nothing.
    			if (result.getString("result").equals("OK")) {
    				
    				String szSubject = result.getJSONObject("channel").getString("subj").toString();
    				String szLesson = result.getJSONObject("channel").getString("lesson").toString();
    				String szManifestXML = result.getJSONObject("channel").getString("manifestXML").toString();
    				if(nChecked_App == 0){
	    				// These keys are read only with nChecked_App 0. A missing key throws
	    				// JSONException, caught at the end of this method, except the three
	    				// isGoyong keys, which have their own catch.
	    				mszCheck_Progress = result.getJSONObject("channel").getString("isProgressCheck");
	    				mszSeekbarHold = result.getJSONObject("channel").getString("isSeekBarHold").equals("Y") ? true : false;
	    				mszStudyPageSync = result.getJSONObject("channel").getString("isStudyPageSync");
	    				mszVideoTimeSync = result.getJSONObject("channel").getString("isVideoTimeSync");
	    				mszAutoPage = result.getJSONObject("channel").getString("isAutoPage");
	    				mszCaptcha = result.getJSONObject("channel").getString("isCaptcha");
	    				goCheckLesson = result.getJSONObject("channel").getString("goCheckLesson");
	    				goCheckLessonMsg = result.getJSONObject("channel").getString("goCheckLessonMsg");
	    				
						mszIsChasiBlockDate = result.getJSONObject("channel").getString("isChasiBlockDate");
						mszIsChasiBlockDateMessage = result.getJSONObject("channel").getString("isChasiBlockDateMessage");
						
	    				try{
	                        		mszIsGoyong = result.getJSONObject("channel").getString("isGoyong");
							mszIsGoyongControlTime = result.getJSONObject("channel").getString("isGoyongControlTime");
							mszIsGoyongControlMessage = result.getJSONObject("channel").getString("isGoyongControlMessage");
	               	 	}catch(org.json.JSONException e){
	                	    e.printStackTrace();
	                    	Log.e("LorralioActivity", "JSONException_Failed.." + e.toString());
	                	}
    				}

    				Log.e("LorralioActivity", "mszManifestXML.." + mszManifestXML);
    				
    				// An empty manifestXML falls back to /subj/docs/lesson/manifest.xml, for
    				// example /S1/docs/03/manifest.xml.
    				mszManifestXML = (szManifestXML.equals("")) ? 
        					"/" + szSubject + "/docs/" + szLesson + 
        					"/manifest.xml" : szManifestXML;
        			mszRelativeURL = result.getJSONObject("channel").getString("relativeURL").toString();
        			mszVodURL = result.getJSONObject("channel").getString("vodURL").toString();
        			mszContentType = result.getJSONObject("channel").getString("contentType").toString();
        			
    				Log.e("LorralioActivity", "mszManifestXML.." + mszManifestXML);
    				
    				if(nChecked_App ==0){
    					b_ExamValue = result.getJSONObject("channel").getString("isExam").toString();
    					mszIsMultiPleAccess = result.getJSONObject("channel").getString("isMultiPleAccess");
    					mszIsMultiPleMessage = result.getJSONObject("channel").getString("isMultiPleMessage");
    					// Both branches count objects with isProgress Y, and when every object has
    					// it (4 of 4, say) the seek-bar hold is lifted. An empty ObjectData array
    					// also releases it, because 0 equals 0.
    					if(mszContentType.equals("OBC")){
    						JSONArray result1 = result.getJSONObject("channel").getJSONArray("ObjectData");
	    					int isProgressCoun = 0;
	    					
	    					for (int i = 0; i < result1.length(); i++) {
	    						JSONObject temp = null;
	    						temp = result1.getJSONObject(i);
	    						String oid = "";
	    						oid = temp.getString("objectID");
	    						
	    						String progressYn = "";
	    						progressYn = temp.getString("isProgress");
	    						
	    						String ordering = "";
	    						ordering = temp.getString("objectOrder");
	    						
	    						Log.i("LorralioActivity", "4080 channel ObjectData get oid "  + oid);
	    						Log.i("LorralioActivity", "channel ObjectData get progressYn " + progressYn);
	    						Log.i("LorralioActivity", "channel ObjectData get ordering " + ordering);
	    						
	    						if(progressYn.equals("Y")) isProgressCoun++;
	    					}
	    					
	    					// 전체가 다 progress 값이 Y면 seekbar 고정을 해제한다.
	    					if(isProgressCoun == result1.length() && mszSeekbarHold){
	    						mszSeekbarHold = false;
	    					}
    					}else{
    						JSONArray result1 = result.getJSONObject("channel").getJSONArray("ObjectData");
	    					int isProgressCoun = 0;
	    					
	    					for (int i = 0; i < result1.length(); i++) {
	    						JSONObject temp = null;
	    						temp = result1.getJSONObject(i);
	    						String oid = "";
	    						oid = temp.getString("objectID");
	    						
	    						String progressYn = "";
	    						progressYn = temp.getString("isProgress");
	    						
	    						String ordering = "";
	    						ordering = temp.getString("objectOrder");
	    						
	    						Log.i("LorralioActivity", "4107 channel ObjectData get oid "  + oid);
	    						Log.i("LorralioActivity", "channel ObjectData get progressYn " + progressYn);
	    						Log.i("LorralioActivity", "channel ObjectData get ordering " + ordering);
	    						
	    						if(progressYn.equals("Y")) isProgressCoun++ ;
	    					}
	    					Log.i("LorralioActivity", "Check Point 4120 ");
	    					// 전체가 다 progress 값이 Y면 seekbar 고정을 해제한다.
	    					try{
		    					if(isProgressCoun == result1.length() && mszSeekbarHold){
		    						mszSeekbarHold = false;
		    					}
	    					}catch(Exception e){
	    						e.printStackTrace();
	    						Log.i("LorralioActivity", "Exception " + e.toString());
	    					}
	    					
    					}
    				
    				}
    				
    				
    				String szManifestURL = mszManifestXML;
    				
    				//===========================================================================================
    				//XML DATA READY - AND A STUDY HOME PASS
    				//중요한 부분임.(학습정보 인증 부분의 1차 로직임)
    				//===========================================================================================
    				Log.i(getLocalClassName(), "[szManifestXML]>>>>> nChecked_App " + nChecked_App + " mszIsAudit " + mszIsAudit );
    				// With nChecked_App 0 and no audit, the fixed host is prefixed; otherwise the
    				// stored value is used as the full address.
    				if(nChecked_App ==0 && !mszIsAudit.equals("Y")) szManifestXML = "http://www.elearn.example" + szManifestURL;
    				else szManifestXML = szManifestURL;
    				Log.i(getLocalClassName(), " Check Point [szManifestXML]>>>>> "+ szManifestXML);
    				
    				// A blocked lesson date stops here after the message, and a content view then
    				// goes through onHome.
    				if(nChecked_App ==0 && mszIsChasiBlockDate.equals("Y")){
    					new AlertDialog.Builder(this)
  	    				.setTitle(mszTitle01)
  	    				.setMessage(Html.fromHtml(mszIsChasiBlockDateMessage))
  	    				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
  	    					@Override
  	    					public void onClick(DialogInterface di, int arg1) {
  	    						if(getLocalClassName().toLowerCase().contains("educontview")){
  	    							onHome(null);
  	    						}
  	    					}	    			
  	    				})
  	    				.show();
    					return;
    				}else{
    					setXml2HashMap lesaxAX = new setXml2HashMap();
    					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							lesaxAX.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, szManifestXML);
						}else{
							lesaxAX.execute();
						}
    					
    					try{ 
    						// get() waits for the fetch and parse while the UI thread is blocked.
    						// misXmlLoadOk is recomputed from the result. On an exception,
    						// mHashMap keeps its previous value.
    						mHashMap = lesaxAX.get();
    						misXmlLoadOk = mHashMap != null && mHashMap.size() > 0;
    					}catch(InterruptedException e){
    						e.printStackTrace();
    						Log.i(getLocalClassName(), "Check Point [InterruptedException]>>>>> " + e.toString() );
    						Toast.makeText(this, mszMessage17, Toast.LENGTH_SHORT).show();
    					}catch(ExecutionException ee){
    						Log.i(getLocalClassName(), "Check Point [ExecutionException]>>>>> " + ee.toString() );
    						Toast.makeText(this, mszMessage17, Toast.LENGTH_SHORT).show();
    					}
    					Log.i(getLocalClassName(), "Check Point 4268 mHashMap.size() " + mHashMap.size() );
    					//mHashMap 을 제대로 받아왔다면,,
    	    			if(misXmlLoadOk && mHashMap != null && mHashMap.size() >0){
	    	    			//*** 다중접속 플래그 체크하여 다중접속 상태가 아니면
	    	    			if(nChecked_App == 0){
	    	    				// Multiple access Y shows the server message and returns to
	    	    				// MainActivity on confirm without opening the lesson.
	    	    				mszIsMultiPleAccess = result.getJSONObject("channel").getString("isMultiPleAccess");
	    	        			mszIsMultiPleMessage = result.getJSONObject("channel").getString("isMultiPleMessage");
	    	        			
	    	        			Log.e("LorralioActivity", "mszIsMultiPleAccess : " + mszIsMultiPleAccess);
		    	        		Log.e("LorralioActivity", "mszIsMultiPleMessage : " + mszIsMultiPleMessage);
		    	        		
	    	        			if(mszIsMultiPleAccess.equals("Y")){	    	        				
	    	        				new AlertDialog.Builder(this)
	    	        				.setTitle(mszTitle01)
	    		    				.setMessage(Html.fromHtml(mszIsMultiPleMessage))
	    		    				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
	    		    					@Override
	    		    					public void onClick(DialogInterface di, int arg1) {
	    		    				    	startActivity(new Intent (getApplicationContext(), MainActivity.class)
	    		    					    .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent. FLAG_ACTIVITY_CLEAR_TOP| Intent. FLAG_ACTIVITY_SINGLE_TOP));
	    		    					}	    			
	    		    				})
	    		    				.show();
	    	        			} else {
	    	        				
	    	        				// The daily-limit message comes first. After confirming, the
	    	        				// forced lesson-order message appears, or the lesson opens at
	    	        				// object 1, page 1.
	    	        				boolean isOnedayLimitControl 	= result.getJSONObject("channel").getBoolean("isOnedayLimitControl");
	    	        				String  isCheckFirstStudy   		 	= result.getJSONObject("channel").getString("isCheckFirstStudy");
	    	        				if(isOnedayLimitControl)
	    	        				{
	    	        					String message = result.getString("message").toString();
	    	        					new AlertDialog.Builder(this)
	        		    				.setTitle(mszTitle01)
	    	        					.setMessage(Html.fromHtml(message))
	        		    				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
	        		    					@Override
	        		    					public void onClick(DialogInterface di, int arg1) 
	        		    					{
	        		    						// 차시 강제이동 체크..
	        		    				    	if (goCheckLesson.equals("Y") && mszStatus.equals("ING")) {        		    				    		
	        		    				    		new AlertDialog.Builder(LorralioActivity.this)
	        			    		    				.setTitle(mszTitle01)
	        			    		    				.setMessage(Html.fromHtml(goCheckLessonMsg))
	        			    		    				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
	        			    		    					@Override
	        			    		    					public void onClick(DialogInterface di, int arg1) {
	     	        		    							if(getLocalClassName().toLowerCase().contains("educontview")){
	     	        		    								onHome(null);
	     	        		    							}		    	        			    					
	        			    		    					}	    			
	        			    		    				})
	        			    		    				.show();
	        		    				    	}else{
	        		    								goEduContView(1,1);
	        		    				    	}
	        		    					}	    			
	        		    				})
	        		    				.show();
	    	        				
	    	        				}else{
	    	        				
			    	        			if(mszPage==null)
		    	        				{
		    	        					mszPage = "01";
		    	        				}
		    	        				if(mszPage.equals("")||mszPage.equals("null")||mszPage.equals("0")){
		    	        					mszPage = "01";
		    	        				}
	    	        				
	    		    					// Order of checks here: forced lesson order, then captcha,
	    		    					// then opening the page named by mszOrdering and mszPage.
	    		    					if (goCheckLesson.equals("Y") && mszStatus.equals("ING")) {        		    				    		
	        		    				    		new AlertDialog.Builder(this)
	        			    		    				.setTitle(mszTitle01)
	        			    		    				.setMessage(Html.fromHtml(goCheckLessonMsg))
	        			    		    				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
	        			    		    					@Override
	        			    		    					public void onClick(DialogInterface di, int arg1) {
	        			    		    						if(getLocalClassName().toLowerCase().contains("educontview")){
	        			    		    							onHome(null);
	        			    		    						}	    	        			    					
	        			    		    					}	    			
	        			    		    				})
	        			    		    				.show();
	        		    				    	}
	    		    					else if(mszCaptcha.equals("Y")) {
		    		    					Log.i(getLocalClassName(), "getLocalClassName() is " + getLocalClassName());
		    		    					getLocalClassName().toLowerCase();
		    		    					// The captcha page receives subject, round, year and
		    		    					// lesson in its query and opens without history.
		    		    					String szCaptchaUrl = mszCaptchaUrl + "?subj=" + mszSubject + "&subjseq=" + mszSubjSeq + "&year=" + mszYear + "&lesson=" + mszLesson;
		    		    					Intent intent = new Intent(this, CaptchaWebView.class);
		    		    					intent.putExtra("url", szCaptchaUrl);
		    		    					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent. FLAG_ACTIVITY_CLEAR_TOP| Intent. FLAG_ACTIVITY_SINGLE_TOP);
		    		    					startActivity(intent);
	    		    					}
	    		    					else if (goCheckLesson.equals("Y") && mszStatus.equals("ING")) {        		    				    		
	        		    				    		new AlertDialog.Builder(this)
	        			    		    				.setTitle(mszTitle01)
	        			    		    				.setMessage(Html.fromHtml(goCheckLessonMsg))
	        			    		    				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
	        			    		    					@Override
	        			    		    					public void onClick(DialogInterface di, int arg1) {
	        			    		    						if(getLocalClassName().toLowerCase().contains("educontview")){
	        			    		    							onHome(null);
	        			    		    						}	    	        			    					
	        			    		    					}	    			
	        			    		    				})
	        			    		    				.show();
	        		    				    	}else{
	        		    				    	goEduContView(Integer.parseInt(mszOrdering), Integer.parseInt(mszPage));
	        		    				    	}
	    		    					
	    	        				}
	    	        			}
	    	        		}
	    	        		else
	    	        		{
	    	        			Log.i("LorralioActivity", "goEduContView 2" + mszOrdering);
	    	        			Log.i("LorralioActivity", "goEduContView 2" + Integer.parseInt(mszOrdering));
	    	        			// With nChecked_App other than 0, the lesson opens at page 1 of
	    	        			// the stored order.
	    	        			goEduContView(Integer.parseInt(mszOrdering), 1);
	    	        		}
    	    			}else{
    	    				Log.i("LorralioActivity", " Check Point 4506 Result is null ~~~!!!!");
    	    				Toast.makeText(this, mszMessage17, Toast.LENGTH_SHORT).show();
    	    			}
    				}
    			}else{
    				Log.i("LorralioActivity", " 4436 Result is null ~~~!!!!");
	    		}
    		} catch (JSONException jsone) {
    			jsone.printStackTrace();
    			Toast.makeText(this, mszMessage17, Toast.LENGTH_SHORT).show();
    		} catch (Exception e) {
    			e.printStackTrace();
    			Toast.makeText(this, mszMessage17, Toast.LENGTH_SHORT).show();
    		}
    	}
    }

/* ***** Right Menu 작업 ******* */    

	public void showWidjet(View v, LinearLayout widjet, FrameLayout Coverlayout1,
			FrameLayout Coverlayout2, FrameLayout Coverlayout3) {
		// The widget is made visible before the fade-in starts, so the animation can be seen.
		showRightMenu = true;			
		
		widjet.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.widget_fade_in);
		widjet.startAnimation(animation);
	}

	public void hideWidjet(View v, LinearLayout widjet, FrameLayout Coverlayout1,
			FrameLayout Coverlayout2, FrameLayout Coverlayout3) {
		// Clears the flag, starts the fade-out and sets the widget to GONE in the same step.
		showRightMenu = false;			
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.widget_fade_out);
		widjet.startAnimation(animation);
		widjet.setVisibility(View.GONE);
	}	    

/* ******* home 작업 ******* */    
	public void onHome(View v) {
		//학습 페이지: 나가기 버튼 클릭시 화면 밝기 복원할 필요 없음.
		if(getLocalClassName().toLowerCase().equals("movieviewstudylink")) {
			// Asks before leaving study. The movieviewstudylink screen only finishes on yes; every
			// other screen resets brightness and runs onHomeSub.
			new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01)
		    .setMessage(mszMessage05)
		    .setPositiveButton(mszButtonConfirm, 
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface di, int arg1) {	
						finish();
				}
	    			
		})
		.setNegativeButton(mszButtonCancel, 
		new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {
		      }
		})
	    .show();
		}else{
		new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01)
	    .setMessage(mszMessage05)
	    .setPositiveButton(mszButtonConfirm, 
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface di, int arg1) {
				resetBrightness();
				onHomeSub();
			}	    			
	})
	.setNegativeButton(mszButtonCancel, 
	new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int whichButton) {
	      }
	})
    .show();
		}
	}
	
	public static String mszFileDownloadOpen;		// 다운로드 확인 후 파일 열기용	
	public static String mszFileDownloadProgressName;	// 다운로드 진행중에 해당 다운로드 파일의 이름 저장용
	
	
	
	
		
	

	
		
	
	
	
	
	
	
	/**
	 * Empty; it satisfies View.OnClickListener and does nothing unless a subclass overrides it.
	 */
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Leaves study in one of three ways. Preview clears its state and the manifest, and returns to
	 * MainActivity unless it was a KOD lesson. Without running progress, it clears the manifest
	 * and ends the lesson. With running progress, it sends only the end request, whose handler
	 * decides the next screen.
	 */
	public void onHomeSub() {
		
		LorralioApplication.cSubjCode = "";
		LorralioApplication.cSubjObjCode = 0;
		
		
		// The player screen also closes the screen stored in EduContView.educontviewActivity,
		// which must be an EduContView.
		if(this.getLocalClassName().toLowerCase().startsWith("ncg2mediaplayer")) {
			((EduContView)EduContView.educontviewActivity).finish();
		}
		
		if(bPreview_Play) {

			bPreview_Play = false;
			b_onHomeInka = false;
			b_onHome = true;
			mszIsAudit = "";
			mnStepCurrent = 1;					
			
			if(mHashMap != null && (mHashMap.size() > 0)) {
				mHashMap.clear();
			}
			
			if(!b_kodLesson) {
				Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				b_kodLesson = false;
			}
			finish();
		}
		else if(!bProgress_Start) {
			Log.i("onHome", "bProgress_Start == false ");
			b_onHomeInka = false;
			b_onHome = true;
			mszIsAudit = "";
			mnStepCurrent = 1;
			
			if(mHashMap != null && (mHashMap.size() > 0)) {
				mHashMap.clear();
			}
			
			if(mszMainStudy) {				
				finish();
				mszMainStudy = false;
				startActivity(new Intent(this, MainActivity.class));
			}
			else {
				MainActivity main = new MainActivity();
				main.endLesson();
				
				finish();
			}
		}
		else {
			Log.i("onHome", "bProgress_Start == true");
			bWant_Start_Study = false;
			b_onHomeInka = false;
			b_onHome = true;
			mszIsAudit = "";
			b_eduNextStudyPoint = false;
			// progress check
			Go_Progress_Check(false);
		}
	}
	public void onList(View v) {
		
		if(!Check_Preview_Play())
			return;
			
		// chapterListClick keeps the recommended-time checks in getEduContPage and the end handler
		// from acting after the user returns from the chapter list.
		chapterListClick = true;
		startActivity(new Intent(getApplicationContext(), ChapterListPopup.class));
	}
	/**
	 * Preview without KOD refuses this popup, as it does for the list and download popups.
	 */
	public void onQuestion(View v) {
		
		if(!Check_Preview_Play())
			return;
		
		startActivity(new Intent(getApplicationContext(), QuestionPopup.class));
	}
	/**
	 * Opens the download manager only outside plain preview.
	 */
	public void onDownload(View v) {

		if(!Check_Preview_Play())
			return;
		
		startActivity(new Intent(getApplicationContext(), DownloadMgr.class));
	}
	
	/**
	 * isWidjet tells GuideHome it was opened from the widget menu.
	 */
	public void onGuide(View v) {
		
		Intent intent = new Intent(getApplicationContext(), GuideHome.class);
		intent.putExtra("isWidjet", true);  
		startActivity(intent);
	}

	
	
	/**
	 * True outside preview and in KOD preview. Plain preview shows a notice and returns false; for
	 * example, bPreview_Play true with b_kodLesson false gives the dialog and false.
	 */
	public boolean Check_Preview_Play() {
		
		if(bPreview_Play && !b_kodLesson) {
			new AlertDialog.Builder(this)		
               .setTitle(mszTitle01)
		       .setMessage("미리보기에서는 해당 기능을 제공하지 않습니다.")
		       .setPositiveButton(mszButtonConfirm, null)
		       .show();
		}
		
		if(bPreview_Play && b_kodLesson)
			return true;
		
		return !bPreview_Play;
	}
	
	
	/**
	 * touch의 x, y좌표와 tablet/phone 모델에 해당하는 적합한 영역의 x, y좌표를 비교하여
	 * 범위 내인지 아닌지 구한다.
	 */
	public boolean getIsTabArea(MotionEvent event) {
		
		// A touch counts when it lies strictly inside the rectangle from (minX, minY) to the max
		// values for the current orientation, using raw screen coordinates. Tablets use the fixed
		// table, and two further model prefixes get their own values and count as tablets.
		boolean isTablet = isTabDevice();
		int minX = 100;
		int minY = 100;
		int maxX;
		int maxY;
		int maxXLandscape;
		int maxYLandscape;
		
		if (isTablet) {
			if (Build.MODEL.startsWith("SHW-M380")) {
				maxX = 700;
				maxY = 1090;
				maxXLandscape = 1180;
				maxYLandscape = 700;
			}
			else {
				maxX = 500;
				maxY = 834;
				maxXLandscape = 924;
				maxYLandscape = 500;
			}
		}
		else {
			maxX = 380;
			maxY = 610;
			maxXLandscape = 700;
			maxYLandscape = 380;
		}
		
		// 모델별 고정 터치 영역
		if (Build.MODEL.startsWith("SHV-E120")) {
			isTablet = true;
			maxX = 620;
			maxY = 1090;
			maxXLandscape = 1180;
			maxYLandscape = 620;
		}
		else if (Build.MODEL.startsWith("SHV-E160")) {
			isTablet = true;
			maxX = 700;
			maxY = 1090;
			maxXLandscape = 1180;
			maxYLandscape = 700;
		}
		
		// Phones get limits from the current display metrics instead of the fixed table. For
		// widthPixels 720 and heightPixels 1280 this gives maxX 620, maxY 1090, maxXLandscape 620
		// and maxYLandscape 1090. The model overrides above set isTablet, so they skip this step.
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		
		if ( !isTablet ) {
			maxX = (displayMetrics.widthPixels - minX);
			maxY = (displayMetrics.heightPixels - minY - 90);
			maxXLandscape = (displayMetrics.widthPixels - minX);
			maxYLandscape = (displayMetrics.heightPixels - minY - 90);
		}
		
		// 시스템 화면이 landscape 일 때,
		if ( getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight() ) {
			// Landscape is taken from the display's current width and height, so 1280 x 720 is
			// landscape. A touch exactly on a border is outside.
			if (event.getRawX() > minX && event.getRawX() < maxXLandscape && event.getRawY() > minY && event.getRawY() < maxYLandscape ) {
				return true;
			}
			else {
				return false;
			}
		}
		// 시스템 화면이 portrait 일 때,
		else {
			if ( event.getRawX() > minX && event.getRawX() < maxX && event.getRawY() > minY && event.getRawY() < maxY ) {
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	/**
	 * Allows a page move at most once per 1.5 seconds and not while m_bPageLoding is set, and only
	 * a success updates the timestamp. A tap 1200 ms after the last accepted one is refused; a tap
	 * at 1600 ms is accepted and starts a new window.
	 */
	public boolean getCanGotoPage() {
		
		if( (System.currentTimeMillis() - m_lPageClickTime) > 1500 && !m_bPageLoding ) {
			
			Log.i("LorralioActivity", "getCanGotoPage true");
			m_lPageClickTime = System.currentTimeMillis();
			
			return true;
		}
		else {
			Log.i("LorralioActivity", "getCanGotoPage false");
			
			return false;
		}
	}
	
	
	/**
	 * Returns the current subject code and lesson number as a two-element array.
	 */
	public static String[] getStudyCode() {
		
		return new String[] { mszSubject, mszLesson };
	}
	
	/**
	 * A network that is still connecting counts as online; no active network counts as offline.
	 */
	public boolean isOnline(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if(null != network) return network.isConnectedOrConnecting();
        return false;
    }
	
	
	/**
	 * Passing true makes the task include the SIM operator name.
	 */
	public void setDeviceLog() {
		new JsonAsyncTask_SetDeviceLog().execute(true);
	}

	
	/**
	 * requestPermissions()을 호출하기 이전에 검사한다.
	 * 적당한 이유를 제시하고 해당 권한을 부여할 수 있다.
	 */
	@TargetApi(23)
	public boolean shouldShowPermissionText(String permission) {
		
		// shouldShowRequestPermissionRationale exists from API 23, as the annotation marks, so
		// callers must check the version first.
		return shouldShowRequestPermissionRationale(permission);
	}
	
	
	/**
	 * OK, other results and null all finish this screen and reopen MainActivity without history. A
	 * response without a result key throws inside the try and is swallowed, leaving the screen
	 * open.
	 */
	public void onCheckSession (JSONObject result) {
		
		// 무조건 메인 페이지로 이동
		Log.i("LorralioActivity", "ClassName is " + this.getLocalClassName().toLowerCase());
		
		if (result != null) {
			
			try {
				String s_result = result.getString("result");
				if (s_result.equals("OK")) {
					
						finish();
						
						startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				else {
						finish();
						startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				
			} catch (Exception e) {
			}
			
		}
		else {
			finish();
			startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}
	

	/**
	 * Posts an empty form to the logout path, then starts the logging task that clears the saved
	 * account, whatever the response was.
	 */
	class JsonAsyncTask_LogOut extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... arg0) {
			
			HttpPost httpPost = new HttpPost("/main/appLogout.crd");
			
			try {
				
				ArrayList nameValuePairs = new ArrayList();

				nChecked_App = 0;
				// nChecked_App is set to 0 just above, so UTF-8 is chosen here and the shared flag
				// stays 0 afterwards.
				String strEncType = (nChecked_App == 0) ? "UTF-8" : "EUC_KR";
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, strEncType));
				
		 	} catch (Exception e) {
			}
			
			return ((LorralioApplication)getApplication()).executeHttpClient(httpPost);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		protected void onPostExecute(JSONObject result) {
			
			Log.e("LorralioActivity", "onPostExecute ! Log Out ");
			
			new JsonAsyncTask_SetGoyongLogOutLog().execute();
		}

		@Override
		protected void onPreExecute() {
		}
	}	
	
		
	/**
	 * Fills the title views from the lesson-list response. The full lesson-name text goes into
	 * both title views. For OBC content, the object whose objectOrder matches mnObjectCurrent has
	 * its name cut to 8 characters in landscape or 4 in portrait, plus "..."; for example,
	 * Introduction becomes Intr... in portrait.
	 */
	public void onChapter_Json(JSONObject result)
	{

		if (result != null) {
			try {
				String s_result = result.getString("result");
				if (s_result.equals("OK")) {
					
					
					String szLesson = result.getJSONObject("channel").getString("lesson").toString();
					String szLessonName = result.getJSONObject("channel").getString("lessonName").toString();
					
					String szTitlePrint = "";
					
					Display display = getWindowManager().getDefaultDisplay(); 
					int width = display.getWidth();
                    int height = display.getHeight();				
					
					if(width > height) {		// landscape
						szTitlePrint = (szLesson +"-"+ szLessonName).length() > 20 ? (szLesson +"-"+ szLessonName).substring(0, 20) +"..." : szLesson +"-"+ szLessonName;
					}
					else {						// portrait
						szTitlePrint = (szLesson +"-"+ szLessonName).length() > 6 ? (szLesson +"-"+ szLessonName).substring(0, 6) +"..." : szLesson +"-"+ szLessonName;
					}
					
					String szTitle = szLesson +"-"+ szLessonName;
					
					Spanned tvTitle = Html.fromHtml(szTitle);
					mtvTitle.setText(tvTitle);
					mszTitle = szTitle;
					
					mtvIndiTitle.setText(szTitle);

					String szChapter = String.valueOf(mnObjectCurrent);
					
					String szContentType = result.getJSONObject("channel").getString("contentType").toString();
					
					
					if(szContentType.equals("OBC")) {
						
						JSONArray itemList = result.getJSONObject("channel").getJSONArray("item");
						
						for(int i = 0; i < itemList.length(); i++) {
							
							if(szChapter.equals(itemList.getJSONObject(i).getString("objectOrder"))) {
								
								String szObjNamePrint = itemList.getJSONObject(i).getString("objectName");
								
								Spanned szObjName = Html.fromHtml(szObjNamePrint);
								
								if(width > height) {		// landscape
									
									szObjNamePrint = szObjNamePrint.length() > 8 ? szObjNamePrint.substring(0, 8) +"..." : szObjNamePrint;
								}
								else {						// portrait
									szObjNamePrint = szObjName.length() > 4 ? szObjNamePrint.substring(0, 4) +"..." : szObjNamePrint;
								}
								
								Log.e("LorralioActivity", "szObjNamePrint is "+ szObjNamePrint);
								Log.e("LorralioActivity", "szObjNamePrint is "+ Html.fromHtml(szObjNamePrint));
								
								Spanned tvObjName = Html.fromHtml(szObjNamePrint);
								
								mtvIndiObject.setText(tvObjName);
								mszObjectName = szObjNamePrint;
							}
						}
					}
					else {
						
						// Non-OBC content reuses the stored mszObjectName, and the orientation
						// branch below replaces this first value.
						String szName = mszObjectName.length() > 8 ? mszObjectName.substring(0, 8) +"..." : mszObjectName;
						
						if(width > height) {		// landscape
							szName = mszObjectName.length() > 8 ? mszObjectName.substring(0, 8) +"..." : mszObjectName;
						}
						else {						// portrait
							szName = mszObjectName.length() > 4 ? mszObjectName.substring(0, 4) +"..." : mszObjectName;
						}
						
						Spanned tvObjName = Html.fromHtml(szName);
						mtvIndiObject.setText(tvObjName);
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				
				new AlertDialog.Builder(this)		
						.setMessage(mszMessage17)
						.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,  int which) {
							} 
						  })   //닫기버튼이라 이벤트는 없다
						.show();
			}
			
		} 
		else {
			Toast.makeText(getApplicationContext(), mszMessage17 +" 5315", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Reopens EduContView00 at the given page, and the click extra records the direction; the
	 * flags clear what lies above it and keep no history.
	 */
	public void onRightClickDrm(int objectNo, int pageNo) {
		Log.i(getLocalClassName(),  "onRightClickDrm "+objectNo + "," + pageNo);
		Intent intent = new Intent(getApplicationContext(), EduContView00.class);
		intent.putExtra("objectNo", objectNo);
		intent.putExtra("pageNo", pageNo);
		intent.putExtra("click", "onRightClick");
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Same as onRightClickDrm, with click set to onLeftClick.
	 */
	public void onLeftClickDrm(int objectNo, int pageNo) {
		Intent intent = new Intent(getApplicationContext(), EduContView00.class);
		intent.putExtra("objectNo", objectNo);
		intent.putExtra("pageNo", pageNo);
		intent.putExtra("click", "onLeftClick");
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	
	/**
	 * A null or empty message becomes a generic connection notice. Re-login wipes the saved login
	 * and returns to MainActivity with isBefore 0; the other button only finishes.
	 */
	public void showMsg(String msg) {
		String errorStr = "";
		if (msg == null || msg.equals("")) {
			errorStr = "통신이 안정적이지 않습니다.\n잠시후 다시 시도하여주시기 바랍니다.";
		}else {
			errorStr = msg;
		}
		
		new AlertDialog.Builder(this)
		   .setMessage(errorStr)
		   .setPositiveButton("재로그인", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   setNoAutoLogin();
				   
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("isBefore",0);
					startActivity(intent);
				   
				   LorralioActivity.this.finish();
			   }
		   })
		   .setNegativeButton("종료", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   LorralioActivity.this.finish();
			   }
		   })
		   .show();
		   
	}

	/**
	 * Reads the stored registration id, and an empty id starts registration, which finishes
	 * asynchronously. So b_regist holds "" after a first call and the id only after a later one.
	 */
	public void registGCM() {
		String regId = GCMRegistrar.getRegistrationId(this);

	    Log.e("MainActivity", "registGCM : "+regId);
	    if (regId.equals("")) {
	    	// 단말등록번호가 기존에 생성된 것이 없다.
	    	final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	    	GCMRegistrar.register(this, SENDER_ID);
	    } else {
	    	Log.e("MainActivity", "Already Registered : "+regId);
	    }
	    
	    b_regist = regId;
	    Log.e("MainActivity", " b_regist = "+b_regist);
	}
	
	/**
	 * Opens the link in an external app without history; a link that no app handles makes
	 * startActivity throw.
	 */
	public void startGoOutLink(String p_link) {
		
		String link = p_link;
		
		Log.e(getLocalClassName(), "start GoOutLInk "+link);
		
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link));
		startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
	}
	

	/**
	 * Divides the shorter side in pixels by densityDpi using integer division before comparing.
	 * 1600 / 320 = 5 counts as a tablet, while 1200 / 480 gives 2 once the fraction is dropped and
	 * does not.
	 */
	public boolean isTablet() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.densityDpi > 2.0F;
	}
	
		
	/**
	 * Finishes every activity of this task's affinity, runs pending finalizers and ends the
	 * process, so all static state is lost.
	 */
	public void exitProcess() {
		
		ActivityCompat.finishAffinity(this);
		System.runFinalization(); 
        System.exit(0);
	}
	
	/**
	 * Asks the server for the content type with 150 ms connect and read timeouts. StrictMode is
	 * relaxed only for this call, and the finally block restores the previous policy. If that
	 * yields nothing, the type is guessed from the name, so a path ending in .png gives image/png;
	 * an unknown extension returns null.
	 */
	public static String getMimeType(String url) {

		StrictMode.ThreadPolicy pOld = StrictMode.getThreadPolicy();
		StrictMode.ThreadPolicy p = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(p);

		String type = null;
		try {

			URL u = new URL(url);
			URLConnection uc = u.openConnection();
			uc.setConnectTimeout(150);
			uc.setReadTimeout(150);
			// getContentType makes the connection and returns the header value, or null when the
			// header is absent.
			type = uc.getContentType();

		} catch (Exception e) {
		} finally {
			StrictMode.setThreadPolicy(pOld);
		}

		// 위에서 타입을 구하지 못한 경우 파일이름으로 mime타입을 구함
		if(type == null) {

			try {
				type = URLConnection.guessContentTypeFromName(url);
			} catch (Exception e) {
			}
		}

		return type;
	}	

	/**
	 * Opens the file whose path DownloadFilefromInternet stored in mszFileDownloadOpen and shares
	 * it through FileProvider with read permission. pdf gets a fixed type, other listed extensions
	 * keep the looked-up type, and the rest are sent as text/plain. Nothing opens when no MIME
	 * type is known.
	 */
	public void openFileApplication() { 
		
		File mFile = null; 

		String szFileNamePath = mszFileDownloadOpen; 

		String[] sSplit = szFileNamePath.toLowerCase().split("\\."); 

		String szExtension = sSplit[sSplit.length - 1]; 

		String szMimeType = FileUtils.getMimeType("dumy." + szExtension); 

		String szFileExtent = szExtension.substring(szExtension.lastIndexOf(".")+1, szExtension.length()); 

		Toast.makeText(getApplicationContext(), szFileNamePath + " 로 저장되었습니다.", Toast.LENGTH_LONG).show(); 

		mFile = new File(szFileNamePath); 

		if(szMimeType != null)  { 
		        Intent intent = new Intent(); 

		        // The authority must match the FileProvider declared for this app, and the file
		        // must lie in a path that provider exposes, or getUriForFile throws.
		        Uri mUriTest = FileProvider.getUriForFile(this, "com.lordetor.secglobal.provider", mFile); 

		        intent.setAction(Intent.ACTION_VIEW); 
		        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
		        getApplicationContext().grantUriPermission("com.lordetor.secglobal", mUriTest, Intent.FLAG_GRANT_READ_URI_PERMISSION); 
		        // setFlags replaces all flags, leaving only the read grant that addFlags set just
		        // before.
		        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 

		        if(szFileExtent.equals("pdf") || szFileExtent.equals("PDF")) { 
		                intent.setDataAndType(mUriTest, "application/pdf"); 
		        } else if (szFileExtent.equals("doc") || szFileExtent.equals("docx")) { 
		                intent.setDataAndType(mUriTest, szMimeType); 
		        } else if (szFileExtent.equals("xls") || szFileExtent.equals("xlsx")) { 
		                intent.setDataAndType(mUriTest, szMimeType); 
		        } else if (szFileExtent.equals("ppt") || szFileExtent.equals("pptx")) { 
		                intent.setDataAndType(mUriTest, szMimeType); 
		        } else if (szFileExtent.equals("jpg") || szFileExtent.equals("png")) { 
		                intent.setDataAndType(mUriTest, szMimeType);

		        } else if (szFileExtent.equals("zip")) {
		        		intent.setDataAndType(mUriTest, szMimeType);
		        } else if (szFileExtent.equals("hwp")) {
		        		intent.setDataAndType(mUriTest, szMimeType);
		        } else{ 
		                intent.setDataAndType(mUriTest, "text/plain"); 
		        } 
		
		        mszFileDownloadProgressName = "";
		        
		        startActivity(intent); 
		} 
	}

	
	/**
	 * Starts the logout-log request, whose result handler clears the saved login and returns to
	 * MainActivity.
	 */
	public void logoutAndLoginPage() {
		new JsonAsyncTask_SetGoyongLogOutLog().execute();
	}	
	
	/**
	 * Calls the logout-log path on the application host. onPostExecute runs on the main thread and
	 * hands the result to setGoyongLogoutLog_Json.
	 */
	class JsonAsyncTask_SetGoyongLogOutLog extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... arg0) {
		
			String link = "http://" + LorralioApplication.host + "/main/mlearning/setGoyongLogoutLog.crd";
			
			Log.e("LorralioActivity", "JsonAsyncTask_SetGoyongLogOutLog doInBackGround !!  !! ** "+link);
			
			return ((LorralioApplication) getApplication()).executeHttpClient(link);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute(JSONObject result) {
		
			setGoyongLogoutLog_Json(result);
			
		}

		@Override
		protected void onPreExecute() {
		}
	}	

	
	/**
	 * OK and other results are handled the same way: clear the saved login and stop cookie sync.
	 * From a content or study home screen, it also closes every screen of the task and reopens
	 * MainActivity with isBefore 1. A null result is only logged, and the login data stays.
	 */
	public void setGoyongLogoutLog_Json(JSONObject result) {
		
		if (result != null) {
			try {
				
				String result_str001 = result.getString("result");
				
				if(result_str001.equals("OK"))
				{
					Log.e("LorralioActivity", "setGoyongLogoutLog_Json "+result);
					
					setNoAutoLogin();
					CookieSyncManager.getInstance().stopSync();
					
					String cClass = getLocalClassName().toLowerCase();
					Log.e("LorralioActivity", "className "+cClass);
					
					if (cClass.contains("educontview") || cClass.contains("studyhome")) {
						ActivityCompat.finishAffinity(this);
						
						Intent intent = new Intent(); 
						intent.setClass(getApplicationContext(), MainActivity.class); 
						intent.putExtra("isBefore",1);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent); 
					}
				}
				else
				{
					Log.e("LorralioActivity", "setGoyongLogoutLog_Json "+result_str001);
					Log.e("LorralioActivity", "setGoyongLogoutLog_Json "+result);
					
					setNoAutoLogin();
					CookieSyncManager.getInstance().stopSync();
					
					String cClass = getLocalClassName().toLowerCase();
					Log.e("LorralioActivity", "className "+cClass);
					
					if (cClass.contains("educontview") || cClass.contains("studyhome")) {
						ActivityCompat.finishAffinity(this);
						
						Intent intent = new Intent(); 
						intent.setClass(getApplicationContext(), MainActivity.class); 
						intent.putExtra("isBefore",1);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent); 
					}
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			Log.e("LorralioActivity", "setGoyongLogoutLog_Json result is NULL"+result);
		}	
	}
	
	/**
	 * Setting 0 makes the next onCreate read the system brightness again.
	 */
	public void resetBrightness() {
		
		mBrightness = 0;
	}
	
	/**
	 * Read when a DownloadFilefromInternet object is constructed, so it must be set before the
	 * task is created.
	 */
	public static String mszFileDownloadProgressUrl;

	class DownloadFilefromInternet extends AsyncTask<String, String, String>{
	    /**
	     * Captured at construction; changing the static field later does not affect a download
	     * already created.
	     */
	    String szFileUrl = mszFileDownloadProgressUrl;
	    public ProgressDialog dialog; 
	    
	    @Override
	      protected void onPreExecute() {
	      super.onPreExecute();
	         // A horizontal bar from 0 to 100, fed in percent by publishProgress.
	         dialog = new ProgressDialog(LorralioActivity.this);
		     dialog.setMessage("Downloading...");
		     dialog.setIndeterminate(false);
		     dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		     dialog.setCanceledOnTouchOutside(false);
		     dialog.setProgress(0); 
		     dialog.setMax(100); 
		     dialog.show();
	    }  
	      
	    @Override
	    protected String doInBackground(String... arg) {
	    	InputStream input = null;
	    	OutputStream output = null;
	    	try {
				URL url_;
				
				String szPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SamsungU/";
				String szFileName_org = mszFileDownloadProgressName;
				String szFileName = "";
				String szFileName_enc = "";
				try {
					szFileName_enc = new String(szFileName_org.getBytes(), "UTF-8");
					szFileName_enc = szFileName_enc.replace("+", "%20");
					szFileName = new String(szFileName_org.getBytes(), "UTF-8");
				}catch(UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String szFilePath = szPath+"/"+szFileName;
				Log.e("szSavePath", ">>>>>>>>>> "+szFilePath);
				// The save name must resolve inside the download directory. A name such as
				// ../x.pdf throws IOException, which the catch below turns into a null result.
				File baseDir = new File(szPath).getCanonicalFile();
				File outFile = new File(szPath, szFileName_org).getCanonicalFile();
				if (!outFile.getPath().startsWith(baseDir.getPath() + File.separator)) {
					throw new IOException("Invalid file name: " + szFileName_org);
				}
				// Set before the transfer, so the path is recorded even if it later fails.
				// openFileApplication is called only when the task returns a path.
				mszFileDownloadOpen = szFilePath;
				String szEnc = szFileUrl.replace(szFileName_org, "");
				szEnc += szFileName_enc;
				Log.e("szEncUrl", ">>>>>>>>>> "+szEnc);
	
				url_ = new URL(szFileUrl);
				URLConnection conection = url_.openConnection();
				conection.connect(); 
				int lenghtOfFile = conection.getContentLength(); 

				// openStream opens a second connection; the one above supplied only the length.
				input = new BufferedInputStream(url_.openStream(), 1024 * 10);
				output = new FileOutputStream(outFile);

				byte data[] = new byte[1024];

				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// Percent of the declared length: 512000 of 1024000 bytes gives 50. The
					// multiplication happens in long, so large files do not overflow before the
					// division. A declared length of 0 makes the division throw, which ends the
					// task with null.
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count); // writing data to file
				}
				// flushing output
				output.flush();
				// closing streams
				output.close();
				input.close();
				return szFilePath;
			} catch (Exception e) {
				Log.e("Error: ", String.valueOf(e.getMessage()));
			} finally {
				try {
					if (output != null) output.close();
				} catch (IOException e) {
				}
				try {
					if (input != null) input.close();
				} catch (IOException e) {
				}
			}
	        return null;
	    }
	  
	    @Override
	    protected void onProgressUpdate(String... values) {
	    	// Runs on the main thread, so updating the dialog here is allowed.
	    	dialog.setProgress(Integer.parseInt(values[0]));
	    }
	  
	    
	    @Override
	    protected void onPostExecute(String result) {
	        dialog.dismiss();
	        // The dialog is dismissed first, and the file is handed off only when the download
	        // finished.
	        if (result != null) {
	        	openFileApplication();
	        }
	    }
	}
	
	/**
	 * Requests the single sign-on path and hands the answer to onCheckSession.
	 */
	class JsonAsyncTask_CheckSession extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {	
			return ((LorralioApplication)getApplication()).executeHttpClient("/main/mSsoProcess.crd");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onCheckSession(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	
	
	
	class JsonAsyncTask_SecGlobalObjectLessonList extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog progressDialog = null;
		
		@Override
		protected void onPreExecute() {
			// Blocks page moves in getCanGotoPage until the response arrives or the task is
			// cancelled.
			m_bPageLoding = true;
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			nChecked_App = 1;
			String szUrl = "/main/mLessonProgress.crd"+
					"?subj=" + mszSubject +
					"&year=" + mszYear +
					"&subjseq=" + mszSubjSeq +
					"&lesson=" + mszLesson +
					"&isAudit=" + mszIsAudit +
					"&id=" + mszId +
					"&grcode=" + mszGrcode +
					"&appType=A";

			if("release".equals("debug"))
		    	Log.e("MainActivity ", " szUrl is "+szUrl);
			
			return ((LorralioApplication)getApplication()).executeHttpClient(szUrl);		
		}


		@Override
		protected void onPostExecute(JSONObject result) {
			m_bPageLoding = false;		
		
			// Copies the shared HTTP client's session cookies into the WebView cookie manager and
			// syncs them, so web pages opened next carry the same session. It then loads the
			// lesson with goLessonStudy whatever the response was.
			CookieSyncManager.createInstance(LorralioActivity.this);

			CookieManager.getInstance();
			
			List<Cookie> cookies = getHttpClient().getCookieStore().getCookies();

			// copy the HTTP client's session cookies into the WebView cookie store
			for (Cookie cookie : cookies) {
				// Each cookie is written as name=value with its domain and keyed by the domain;
				// path, expiry and secure attributes are not carried over.
				CookieManager.getInstance().setCookie(cookie.getDomain(), cookie.getName()+"="+cookie.getValue()+"; domain="+cookie.getDomain());
			}
			CookieSyncManager.getInstance().sync();
			
	    	goLessonStudy();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			m_bPageLoding = false;
		}
		
	}
	
	
	/**
	 * Sends the same request as the variant above, but the response goes to onChapter_Json to fill
	 * the title views.
	 */
	class JsonAsyncTask_ObjectLessonList extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog progressDialog = null;
		
		@Override
		protected void onPreExecute() {
		    m_bPageLoding = true;
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			nChecked_App = 1;
			String szUrl = "/main/mLessonProgress.crd"+
					"?subj=" + mszSubject +
					"&year=" + mszYear +
					"&subjseq=" + mszSubjSeq +
					"&lesson=" + mszLesson +
					"&isAudit=" + mszIsAudit +
					"&id=" + mszId +
					"&grcode=" + mszGrcode +
					"&appType=A";

			return ((LorralioApplication)getApplication()).executeHttpClient(szUrl);		
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			 m_bPageLoding = false;
			 Log.e("dagian", "creduactivity result >>>>>>>>>>>>>> "+result);
			 onChapter_Json(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			m_bPageLoding = false;
		}
		
	}
	
	
	/**
	 * Posts device details to the app log path: model with spaces replaced by underscores, API
	 * level, optional SIM operator, Wi-Fi MAC, package name, version name, Android ID and
	 * mszSendDeviceId. The response is ignored.
	 */
	class JsonAsyncTask_SetDeviceLog extends AsyncTask<Boolean, Void, JSONObject>{
		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {}

		@Override
		protected JSONObject doInBackground(Boolean... params) {
			String szModel = Build.MODEL.replace(" ", "_");
			String szCarr = "";
			String szPkgNm = "";
			String szVerNm = "";
			String szLoca = "";
			String szMacAddress = "";
			String szUuid = "";

			if(params[0]) {
				TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				szCarr = manager.getSimOperatorName().replace(" ", "_");
			}

			HttpPost httpPost = new HttpPost("/ksp/jsp/gb_mobile/common/gbAppLog.jsp");

			try{
				szPkgNm = getPackageManager().getPackageInfo(getPackageName(), 0).packageName.toString();
				szVerNm = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				
				WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				szMacAddress = wm.getConnectionInfo().getMacAddress();
				
				szUuid = Util.getAndroidID(LorralioActivity.this);
				
				Log.e("20170901 "," gubun1 :: "+szModel);
				Log.e("20170901 "," gubun2 :: "+android.os.Build.VERSION.SDK);
				Log.e("20170901 "," gubun3 :: "+szCarr);
				Log.e("20170901 "," gubun4 :: "+szLoca);
				Log.e("20170901 "," gubun6 :: "+szMacAddress);
				Log.e("20170901 "," gubun7 :: "+szPkgNm);
				Log.e("20170901 "," gubun8 :: "+szVerNm);
				Log.e("20170901 "," gubun9 :: "+szUuid);
				
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();  
				
				nameValuePair.add(new BasicNameValuePair("type", "A"));
				nameValuePair.add(new BasicNameValuePair("gubun1", szModel));
				nameValuePair.add(new BasicNameValuePair("gubun2", android.os.Build.VERSION.SDK));
				nameValuePair.add(new BasicNameValuePair("gubun3", szCarr));
				nameValuePair.add(new BasicNameValuePair("gubun5", szLoca));
				nameValuePair.add(new BasicNameValuePair("gubun6", szMacAddress));
				nameValuePair.add(new BasicNameValuePair("gubun7", szPkgNm));
				nameValuePair.add(new BasicNameValuePair("gubun8", szVerNm));
				nameValuePair.add(new BasicNameValuePair("gubun9", szUuid));
				nameValuePair.add(new BasicNameValuePair("gubun10", "")); 
				nameValuePair.add(new BasicNameValuePair("id", mszSendDeviceId));

				// Setting 2 just before makes the encoding EUC_KR and leaves the shared flag at 2
				// afterwards.
				nChecked_App = 2;
				String mszEncondingCharset = "";
				if(nChecked_App == 0)
					mszEncondingCharset = "UTF-8";
				else if(nChecked_App == 1)
					mszEncondingCharset = "EUC_KR";
				else if(nChecked_App == 2)
					mszEncondingCharset = "EUC_KR";
					
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, mszEncondingCharset));	
			}catch(Exception e) {
				e.printStackTrace();
			}

			return ((LorralioApplication)getApplication()).executeHttpClient(httpPost);
		}

		@Override
		protected void onPostExecute(JSONObject jsonResult) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	



	//1. 진도 체크 관련 함수
    class JsonAsyncTask_Progress_Lorralio_End extends AsyncTask<Void, Void, JSONObject>{

		/**
		 * Blocks page moves while the end-progress request runs.
		 */
		@Override
		protected void onPreExecute() {
			m_bPageLoding = true;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			
			// getCurrentPageNo runs here on the background thread and reads the shared manifest
			// map; [1] is the page's position in the whole lesson.
			String szCurrentPage = "" + getCurrentPageNo(nObjectNo, nPageNo)[1];
			
			nChecked_App = 1;
			String szUrl = "/main/mCheckProgress.crd"+
					"?subj=" +s_SubjCode +
					"&year="+s_Year +
					"&subjseq="+s_Subjseq +
					"&lesson="+s_Lesson+
					"&order="+s_Order +
					"&page="+s_Page_no+
					"&currentPage="+szCurrentPage+
					"&contentType="+s_Content_type +
					"&gubun=SET_TIME" +
					"&id=" +	mszId +
					"&grcode="+ mszGrcode;
			
			if("release".equals("debug"))
		    	Log.e("LorralioActivity", "JsonAsyncTask_Progress_Lorralio_End "+szUrl);

			return ((LorralioApplication)getApplication()).executeHttpClient(szUrl);		
					
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			m_bPageLoding = false;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Decides the next step after ending progress. It checks, in order, a pending logout,
			// multiple access (which exits the process), a study limit and then the
			// recommended-time results. OBC content compares the object total with s_Page_no and
			// the current page; other content compares the lesson total with the page position.
			m_bPageLoding = false;
            if(result != null)
            {
                try {
                    String bResult = result.getString("result");
                    if(bResult.equals("OK")){
                        String bDebug = "release";
                        if(bDebug.equals("debug")){  Log.e("LorralioActivity", "JsonAsyncTask_Progress_Lorralio_END " + result); }
                        Log.e("LorralioActivity", "JsonAsyncTask_Progress_Lorralio_End result is " + "mszIsGoyongLimit :: " + mszIsGoyongLimit);
                        if(mszIsGoyongLimit){
                            Log.e("LorralioActivity", "JsonAsyncTask_Progress_Lorralio_End result is " + "logoutAndLoginPage :: ");
                            mszIsGoyongLimit = false;
                            logoutAndLoginPage();
                            return;
                        }
                        mszIsMultiPleAccess = result.getString("isMultiPleAccess");
                        mszIsMultiPleMessage = result.getString("isMultiPleMessage");
                        Log.e("LorralioActivity", "mszIsMultiPleAccess : " + mszIsMultiPleAccess);
                        Log.e("LorralioActivity", "mszIsMultiPleMessage : " + mszIsMultiPleMessage);
                        // Confirming the multiple-access message ends the whole process with
                        // System.exit.
                        if(mszIsMultiPleAccess.equals("Y")){
                            new AlertDialog.Builder(LorralioActivity.this)
                                            .setTitle(mszTitle01)
                                            .setMessage(Html.fromHtml(mszIsMultiPleMessage))
                                            .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    resetBrightness();
                                                    System.exit(0);
                                                }
                                            })
                                            .show();
                            return;
                        }
                        mszIsLimitStudy = result.getString("isLimitStudy");
                        mszIsLimitStudyMessage = result.getString("isLimitStudyMessage");
                        if(mszIsLimitStudy.equals("Y")){
                            new AlertDialog.Builder(LorralioActivity.this)
                                            .setTitle(mszTitle01)
                                            .setMessage(Html.fromHtml(mszIsLimitStudyMessage))
                                            .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                LorralioActivity.this.finish();
                                                }
                                            })
                                            .show();                            
                            return;
                        }
                        b_eduRecommendType = result.getString("eduTime_result");	//학습권장 시간 진도 인정/미인정 체크
                        b_eduRecommendTotal_time = result.getString("eduTimeTotal");	//학습권장 시간
                        b_eduRecommendStr_time = result.getString("eduTimeStr");
                        //Object의 총 Page값
                        int np = 0;
                        // np is the current object's total pages from the manifest, or 0 when the
                        // manifest failed to load or is empty.
                        if (misXmlLoadOk) {
                            if ((mHashMap != null) && (mHashMap.size()>0)) {
                                String xmlstr = "manifest\\objects\\object\\objectTotalPage";
                                String spage= GetXmlParserMap.getXmlInfoKeyTextValue( mHashMap, xmlstr, nObjectNo - 1);
                                np = Integer.parseInt(spage);
                            }
                        }
                        //CP class
                        if(t_Content_type.contains("OBC")){
                            // ERROR with the object total equal to s_Page_no warns at once on page
                            // 1, and on the last page only after Next was pressed. Both need
                            // eduRecommendCnt above 0 and no chapter-list return.
                            Log.i("LorralioActivity",  "onPostExecute "+np+":"+nPageNo+":"+s_Page_no + " t_Gubun " + t_Gubun + " b_eduNextStudy ? " + b_eduNextStudyPoint);
                            //1. 인정여부 미인정 및 object의 마지막 page 일 때(popup)
                            if(b_eduRecommendType.equals("ERROR") && ((np == (Integer.valueOf(s_Page_no).intValue()))&&(nPageNo==1)) && (chapterListClick == false) && (eduRecommendCnt>0)){
                                Log.i("LorralioActivity",  "Mid !");
                                AlertDialog.Builder eduTimeDiag = new AlertDialog.Builder(LorralioActivity.this);
                                eduTimeDiag.setIcon(R.drawable.alert_dialog_icon);
                                eduTimeDiag.setTitle(mszTitle01);
                                eduTimeDiag.setMessage("본 차시 또는 Object는 권장학습 시간("+b_eduRecommendTotal_time+")을 만족하여야만 진도체크가 인정됩니다. "+b_eduRecommendStr_time+"를 더 학습하셔야합니다.");
                                eduTimeDiag.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
					                    m_bPageLoding = false;
                                        eduRecommendCnt++;
                                    }
                                });
                                eduTimeDiag.show();
                            }else if(b_eduRecommendType.equals("ERROR") && ((np == (Integer.valueOf(s_Page_no).intValue()))&&(nPageNo==(Integer.valueOf(s_Page_no).intValue()))) && (chapterListClick == false) && (eduRecommendCnt>0) && b_eduNextStudyPoint){
                                Log.i("LorralioActivity",  "End !");
                                AlertDialog.Builder eduTimeDiag = new AlertDialog.Builder(LorralioActivity.this);
                                eduTimeDiag.setIcon(R.drawable.alert_dialog_icon);
                                eduTimeDiag.setTitle(mszTitle01);
                                eduTimeDiag.setMessage("본 차시 또는 Object는 권장학습 시간("+b_eduRecommendTotal_time+")을 만족하여야만 진도체크가 인정됩니다. "+b_eduRecommendStr_time+"를 더 학습하셔야합니다.");
                                eduTimeDiag.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
					                    m_bPageLoding = false;
                                       	eduRecommendCnt++;
                                    }
                                });
                                eduTimeDiag.show();
                            }else if(b_eduRecommendType.equals("OK") &&(np == (Integer.valueOf(s_Page_no).intValue()))&&(nPageNo == 1) && (chapterListClick == false)){
                                // OK at page 1, or at the last page below, offers to move on. Yes
                                // clears bProgress_Start and either opens the requested page or
                                // returns to MainActivity.
                                AlertDialog.Builder eduTimeCompOKDiag = new AlertDialog.Builder(LorralioActivity.this);
                                eduTimeCompOKDiag.setIcon(R.drawable.alert_dialog_icon);
                                eduTimeCompOKDiag.setTitle(mszTitle01);
                                eduTimeCompOKDiag.setMessage("본 차시 또는 Object는 권장학습 시간("+b_eduRecommendTotal_time+")을 만족하여야만 진도체크가 인정됩니다. "+b_eduRecommendStr_time+"를 더 학습하셔야합니다. 다음 차시(Object)로 이동하시겠습니까?");
                                eduTimeCompOKDiag.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        bProgress_Start = false;
                                        if(bWant_Start_Study)	//학습하기 버튼으로 왔다면..
                                        {
                                            goEduContView(nObjectNo, nPageNo);
                                            bWant_Start_Study = false;
                                        }else{
                                            Log.i(getLocalClassName(),  "onPostExecute ~ Exit EduContView * ");
                                            //상세 결과 화면에서 student_home이 아닌 main home으로 온다. 고로 강제 Refresh 하자 ...
                                            if(b_Last_Study == true){
                                                if(mszMainStudy){
                                                	mszMainStudy = false;
                                                	startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                } else {
                                                	startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                }
                                            }else{
                                                if(mszMainStudy){
                                                    Log.i("LorralioActivity ", "mszMainStudy is " + mszMainStudy);
                                                    LorralioActivity.this.finish();
                                                    mszMainStudy = false;
                                            		startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                } else {
                                                    new StudyHome().refresh_Page();
                                        			startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                }
                                            }
                                        }
                                    }
                                });
                                eduTimeCompOKDiag.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                                eduTimeCompOKDiag.show();
                            }else if(b_eduRecommendType.equals("OK") &&(np == (Integer.valueOf(s_Page_no).intValue()))&&(nPageNo == (Integer.valueOf(s_Page_no).intValue())) &&(chapterListClick == false)) {
                                AlertDialog.Builder eduTimeCompOKDiag = new AlertDialog.Builder(LorralioActivity.this);
                                eduTimeCompOKDiag.setIcon(R.drawable.alert_dialog_icon);
                                eduTimeCompOKDiag.setTitle(mszTitle01);
                                eduTimeCompOKDiag.setMessage("본 차시 또는 Object는 권장학습 시간(" + b_eduRecommendTotal_time + ")을 만족하여야만 진도체크가 인정됩니다. " + b_eduRecommendStr_time + "를 더 학습하셔야합니다. 다음 차시(Object)로 이동하시겠습니까?");
                                eduTimeCompOKDiag.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        bProgress_Start = false;
                                        if (bWant_Start_Study)    //학습하기 버튼으로 왔다면..
                                        {
                                            goEduContView(nObjectNo, nPageNo);
                                            bWant_Start_Study = false;
                                        } else {
                                            Log.i(getLocalClassName(), "onPostExecute ~ Exit EduContView * ");
                                            //상세 결과 화면에서 student_home이 아닌 main home으로 온다. 고로 강제 Refresh 하자 ...
                                            if (b_Last_Study == true) {
                                                if (mszMainStudy) {
                                                	mszMainStudy = false;
                                                	startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                } else {
                                                	startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                }
                                            } else {
                                                if (mszMainStudy) {
                                                    Log.i("LorralioActivity ", "mszMainStudy is " + mszMainStudy);
                                                    LorralioActivity.this.finish();
                                                    mszMainStudy = false;
                                            		startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                } else {
                                                    new StudyHome().refresh_Page();
                                        			startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                }
                                            }
                                        }
                                    }
                                });
                                eduTimeCompOKDiag.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                                eduTimeCompOKDiag.show();
                            } else{
                                Log.i("LorralioActivity",  "else "+b_eduRecommendType);
                                Log.i("LorralioActivity",  "else "+t_Gubun);
                                Log.i("LorralioActivity",  "else "+np+":"+nPageNo);
                                Log.i("LorralioActivity",  "else b_eduRecommend "+ b_eduRecommend);
                                Log.i("LorralioActivity",  "chapterListClick  "+ chapterListClick);
                                Log.i("LorralioActivity",  "b_eduNextStudyPoint  "+b_eduNextStudyPoint);
                                Log.i("LorralioActivity",  "m_bPageLoding  "+m_bPageLoding);
                            	// When a Next-triggered check finishes while pages are reloading,
                            	// both flags are cleared and the screen stays as it is.
                            	if (m_bPageLoding && b_eduNextStudyPoint) {	//page reLoading Complit
                            		b_eduNextStudyPoint = false;
    								m_bPageLoding = false;
                                    Log.i("LorralioActivity",  "b_eduNextStudyPoint  "+b_eduNextStudyPoint);
                                    Log.i("LorralioActivity",  "b_eduNextStudyPoint  "+b_eduNextStudyPoint);
                                }else{
                                    // Otherwise the check counts as done: the counter rises,
                                    // chapter-list state resets and the lesson either continues at
                                    // the requested page or ends.
                                    b_eduRecommend            = true;
                                    eduRecommendCnt++;
                                    chapterListClick        = false;
                                    bProgress_Start = false;
                                    if(bWant_Start_Study)	//학습하기 버튼으로 왔다면..
                                    {
                                        goEduContView(nObjectNo, nPageNo);
                                        bWant_Start_Study = false;
                                    }else{
                                        Log.i(getLocalClassName(),  "onPostExecute ~ Exit EduContView * ");
                                        if(b_Last_Study == true){
                                            if(mszMainStudy){
                                                mszMainStudy = false;
                                                new MainActivity().endLesson();

                                            } else {
                                                new MainActivity().endLesson();
                                            }
                                            if(getLocalClassName().contains("EduContView4")) LorralioActivity.this.finish();
                                        } else {
                                            if(mszMainStudy){
                                                Log.i("LorralioActivity ", "mszMainStudy is " + mszMainStudy);
                                                LorralioActivity.this.finish();
                                                mszMainStudy = false;
                                                new MainActivity().endLesson();
                                            } else {
                                                new MainActivity().endLesson();
                                            	LorralioActivity.this.finish();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                        	//result is not null
                        	String szClassName = getLocalClassName();
                        	szClassName = szClassName.toLowerCase();
                        	// Non-OBC uses lesson-wide numbers: naPage[0] is the lesson total and
                        	// naPage[1] the current position, so equality means the last page of
                        	// the lesson.
                        	int[] naPage = getCurrentPageNo(nObjectNo, nPageNo);
                        	Log.e("LorralioActivity", "onPostExecute nObjectNo :: " + nObjectNo);
                        	Log.e("LorralioActivity", "onPostExecute nPageNo :: " + nPageNo);
                        	Log.e("LorralioActivity", "onPostExecute naPage 0 "+"TotalPage :: " + naPage[0]);
                        	Log.e("LorralioActivity", "onPostExecute naPage 1 "+"CurrentPage :: " + naPage[1]);
                        	//CMC light Object
                            //학습권장 미인정 && 현재 Page = 최종Page
                            if(b_eduRecommendType.equals("ERROR") && (naPage[0] == naPage[1]) &&(chapterListClick == false) && (eduRecommendCnt>0) &&  b_eduNextStudyPoint && (szClassName.equals("studyhome")==false)){
                                // This ERROR warning is not shown on the study home screen and
                                // needs Next to have been pressed.
                                AlertDialog.Builder eduTimeDiag = new AlertDialog.Builder(LorralioActivity.this);
                                eduTimeDiag.setIcon(R.drawable.alert_dialog_icon);
                                eduTimeDiag.setTitle(mszTitle01);
                                eduTimeDiag.setMessage("본 차시 또는 Object는 권장학습 시간("+b_eduRecommendTotal_time+")을 만족하여야만 진도체크가 인정됩니다. "+b_eduRecommendStr_time+"를 더 학습하셔야합니다.");
                                eduTimeDiag.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
					                    m_bPageLoding = false;
                                        eduRecommendCnt++;
                                    }
                                });
                                eduTimeDiag.show();
                            }else if(b_eduRecommendType.equals("OK") &&(naPage[0] == naPage[1]) &&(chapterListClick == false)){
                                AlertDialog.Builder eduTimeCompOKDiag = new AlertDialog.Builder(LorralioActivity.this);
                                eduTimeCompOKDiag.setIcon(R.drawable.alert_dialog_icon);
                                eduTimeCompOKDiag.setTitle(mszTitle01);
                                eduTimeCompOKDiag.setMessage("본 차시 또는 Object는 권장학습 시간("+b_eduRecommendTotal_time+")을 만족하여야만 진도체크가 인정됩니다. "+b_eduRecommendStr_time+"를 더 학습하셔야합니다. 다음 차시(Object)로 이동하시겠습니까?");
                                eduTimeCompOKDiag.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        bProgress_Start = false;
                                        if(bWant_Start_Study)	//학습하기 버튼으로 왔다면..
                                        {
                                            goEduContView(nObjectNo, nPageNo);
                                            bWant_Start_Study = false;
                                        }else{
                                            Log.i(getLocalClassName(),  "onPostExecute ~ Exit EduContView * ");

                                            if(b_Last_Study == true){
                                                if(mszMainStudy){
                                                	mszMainStudy = false;
                                                    new MainActivity().endLesson();
                                                	LorralioActivity.this.finish();
                                                } else {
                                                    new MainActivity().endLesson();
                                                	LorralioActivity.this.finish();
                                                }
                                            }else{
                                                if(mszMainStudy){
                                                    Log.i("LorralioActivity ", "mszMainStudy is " + mszMainStudy);
                                                    mszMainStudy = false;
                                                    new MainActivity().endLesson();
                                            		LorralioActivity.this.finish();
                                                } else {
                                                    new MainActivity().endLesson();
                                                	LorralioActivity.this.finish();
                                                }
                                            }
                                        }
                                    }
                                });
                                eduTimeCompOKDiag.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                                eduTimeCompOKDiag.show();
                            }else{
                                Log.i("LorralioActivity",  "else "+b_eduRecommendType);
                                Log.i("LorralioActivity",  "else "+t_Gubun);
                                Log.i("LorralioActivity",  "else "+np+":"+nPageNo);
                                Log.i("LorralioActivity",  "else b_eduRecommend "+ b_eduRecommend);
                                Log.i("LorralioActivity",  "chapterListClick  "+ chapterListClick);
                                Log.i("LorralioActivity",  "b_eduNextStudyPoint  "+b_eduNextStudyPoint);
                                Log.i("LorralioActivity",  "m_bPageLoding  "+m_bPageLoding);
                                Log.i("LorralioActivity",  "b_Last_Study  "+b_Last_Study);
                                // Leaving from the final page ends the lesson before the
                                // Next-point checks below, which then only adjust flags or
                                // continue.
                                if(b_Last_Study == true){
                                    if(mszMainStudy){
                                        mszMainStudy = false;
                                        new MainActivity().endLesson();
                                        LorralioActivity.this.finish();
                                    } else {
                                        new MainActivity().endLesson();
                                        LorralioActivity.this.finish();
                                    }
                                }
                            	if (m_bPageLoding && b_eduNextStudyPoint) {	//page reLoading Complit
                            		b_eduNextStudyPoint = false;
    								m_bPageLoding = false;
                                    Log.i("LorralioActivity",  "1. b_eduNextStudyPoint  "+b_eduNextStudyPoint);
                            	}else if (b_eduNextStudyPoint) {
                            		b_eduNextStudyPoint = false;
                                    Log.i("LorralioActivity",  "2. b_eduNextStudyPoint  "+b_eduNextStudyPoint);
                            	}else{
                                    b_eduRecommend            = true;
                                    eduRecommendCnt++;
                                    chapterListClick        = false;
                                    bProgress_Start = false;
                                    if(bWant_Start_Study)	//학습하기 버튼으로 왔다면..
                                    {
                                        goEduContView(nObjectNo, nPageNo);
                                        bWant_Start_Study = false;
                                    }else{
                                        new MainActivity().endLesson();
                                        LorralioActivity.this.finish();
                                    }
                                }
                            }
                        }
                    } else {
                        // A result other than OK ends the lesson and returns to MainActivity.
                        new MainActivity().endLesson();
                        LorralioActivity.this.finish();
                        mszMainStudy = false;
                        startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bProgress_Start = false;
	                if(bWant_Start_Study)	//학습하기 버튼으로 왔다면..
	                {
		                goEduContView(nObjectNo, nPageNo);
		                bWant_Start_Study = false;
	                }else{
		                new MainActivity().endLesson();
		                LorralioActivity.this.finish();
	                }
                }
            }else{
                // With a null result a pending logout still runs first; otherwise it reopens the
                // requested page or ends the lesson.
                Log.e("LorralioActivity", "result is NULL // mszIsGoyongLimit :: " + mszIsGoyongLimit);
            	if(mszIsGoyongLimit){
            		mszIsGoyongLimit = false;
		            logoutAndLoginPage();
                    return;
                }

                bProgress_Start = false;
                if ( bWant_Start_Study )	//학습하기 버튼으로 왔다면..
                {
                    goEduContView( nObjectNo, nPageNo );
                    bWant_Start_Study = false;
                }
                else {
                    new MainActivity().endLesson();
                    LorralioActivity.this.finish();
            	}
            }
        }
    }










	
	/**
	 * Second step of the start request: sends the t_ snapshot with its gubun and current page. An
	 * OK answer that passes the multiple-access and study-limit checks sets bProgress_Start and
	 * opens the page. A non-OK answer, an exception or a null result opens the page without
	 * progress tracking.
	 */
	class JsonAsyncTask_Progress_Lorralio_Start extends AsyncTask<Void, Void, JSONObject>
	{
		@Override
		protected void onPreExecute()
		{
			m_bPageLoding = true;
		}

		@Override
		protected JSONObject doInBackground(Void... unused)
		{
			nChecked_App = 1;
			String szUrl = 
					"/main/mCheckProgress.crd?subj=" + t_SubjCode 
					+ "&year=" + t_Year
					+ "&subjseq=" + t_Subjseq 
					+ "&lesson=" + t_Lesson 
					+ "&order=" + t_Order 
					+ "&page=" + t_Page_no 
					+ "&contentType=" + t_Content_type
					+ "&gubun=" + t_Gubun 
					+ "&currentPage=" + t_currentPage 
					+ "&id=" + mszId 
					+ "&grcode=" + mszGrcode;

			if ("release".equals("debug")) {
    			Log.e(getLocalClassName(), "JsonAsyncTask_Progress_Lorralio_Start url is " + szUrl);
			}
			
			// This cast requires the running Application to be a LorralioApplication. A null return
			// is handled in onPostExecute.
			return ((LorralioApplication) getApplication()).executeHttpClient(szUrl);
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
			m_bPageLoding = false;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			m_bPageLoding = false;
			
			if(result != null){	
				Log.e("LorralioActivity", "Result : " + result); 

				try {
					if (result.getString("result").equals("OK")) // 성공일때
					{
						if ("release".equals("debug")) {
							Log.e("LorralioActivity", "JsonAsyncTask_Progress_Lorralio_START " + result);
						}
						
						mszIsMultiPleAccess = result.getString("isMultiPleAccess"); 
						mszIsMultiPleMessage = result.getString("isMultiPleMessage"); 
						
						Log.e("LorralioActivity", "mszIsMultiPleAccess : " + mszIsMultiPleAccess);
						Log.e("LorralioActivity", "mszIsMultiPleMessage : " + mszIsMultiPleMessage);
						
						
						if(mszIsMultiPleAccess.equals("Y")) {
							new AlertDialog.Builder(LorralioActivity.this)
							.setTitle(mszTitle01).setMessage(Html.fromHtml(mszIsMultiPleMessage))
									.setPositiveButton(mszButtonConfirm,
													new DialogInterface.OnClickListener() 
													{
														public void onClick(DialogInterface dialog, int whichButton) {
																Intent intent = new Intent();
																intent.setClass(getApplicationContext(), MainActivity.class);
																LorralioActivity.this.startActivity(intent);
															}
														}).show();
						} else {
						
							mszIsLimitStudy = result.getString("isLimitStudy"); 
							mszIsLimitStudyMessage = result.getString("isLimitStudyMessage"); 
							
							Log.e("LorralioActivity", "1846 mszIsLimitStudy : " + mszIsLimitStudy);
							Log.e("LorralioActivity", "1847 mszIsLimitStudyMessage : " + mszIsLimitStudyMessage);						
							
							if (mszIsLimitStudy.equals("Y")) 
							{							
								new AlertDialog.Builder(LorralioActivity.this)
								.setTitle(mszTitle01).setMessage(Html.fromHtml(mszIsLimitStudyMessage))
								.setPositiveButton(mszButtonConfirm,
										new DialogInterface.OnClickListener() 
										{
											public void onClick(DialogInterface dialog, int whichButton) {

												}
											}).show();
								
							} else 
							{								
								// Recommended-time values are taken only for a one-page start
								// (START_END), and the counter rises so that later checks may
								// warn.
								if(t_Gubun.equals("START_END")){
									b_eduRecommendType = result.getString("eduTime_result");
									b_eduRecommendTotal_time = result.getString("eduTimeTotal");
									b_eduRecommendStr_time = result.getString("eduTimeStr");
									eduRecommendCnt++;
								}

								// isFinishedPage Y records that the server counts this page as
								// already completed.
								bIsFinishedPage = "Y".equals(result.getString("isFinishedPage"));
								bProgress_Start = true;
								real_GoEduCountView();
							}
							
						}
					}
					else{ 
						if ("release".equals("debug")) {
							Log.e("LorralioActivity", "JsonAsyncTask_Progress_Lorralio_START " + result);
						    Toast.makeText(getApplicationContext(), mszMessage17 + result, Toast.LENGTH_LONG);
						}
						
						bProgress_Start = false;
						real_GoEduCountView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bProgress_Start = false;
					real_GoEduCountView();
				}
			}else {
				bProgress_Start = false;
				real_GoEduCountView();
			}
		}
	}	
	
	/**
	 * This runs the lesson-progress request and then always chains
	 * JsonAsyncTask_Progress_Lorralio_Start, whatever it returns. The chained task does not run if
	 * this one is cancelled.
	 */
	class JsonAsyncTask_Progress_Lorralio_Start_before extends AsyncTask<Void, Void, JSONObject> 
	{
		ProgressDialog progressDialog = null;
		
		@Override
		protected void onPreExecute() 
		{
			m_bPageLoding = true;
		}
		
		@Override
		protected JSONObject doInBackground(Void... unused) 
		{
			nChecked_App = 1;
			// Requests the lesson progress list for the current lesson; the answer is only logged
			// before the next step starts.
			String szUrl = 
					"/main/mLessonProgress.crd?subj=" + mszSubject
							+ "&year=" + mszYear
							+ "&subjseq=" + mszSubjSeq
							+ "&lesson=" + mszLesson
							+ "&isAudit=" + mszIsAudit
							+ "&id=" + mszId
							+ "&grcode=" + mszGrcode 
							+ "&appType=A";
							

			if ("release".equals("debug")) {
				Log.e("MainActivity ", " szUrl is " + szUrl);
			}
			
			return ((LorralioApplication) getApplication()).executeHttpClient(szUrl);
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
			m_bPageLoding = false;
		}
		
		@Override
		protected void onPostExecute(JSONObject JsonData) {
			m_bPageLoding = false;
			
			Log.e("debugtag", "creduactivity result >>>>>>>>>>>>>> " + JsonData);
			new JsonAsyncTask_Progress_Lorralio_Start().execute();

		}
	}		


	//---------------------------------
	// XML 을 HashMap 으로 변경하는 것
	//---------------------------------
	class setXml2HashMap extends AsyncTask<String, Void, HashMap>
	{
		/**
		 * Parses the manifest at the given address into the nested map that GetXmlParserMap key
		 * paths read. Callers also call get() on the task and assign the map themselves.
		 */
		@Override
		protected HashMap doInBackground(String... params)
		{
			return GetXmlParserMap.getXmlParseMapInfo(params[0].toString());
		}

		@Override
		protected void onPostExecute(HashMap result)
		{
			// 결과가 없으면 아무것도 하지 않음
			if (result != null)
			{
				// A null result does nothing. An empty map marks the load as failed, closes the
				// shared progress dialog if it is showing and shows the failure toast. A non-empty
				// map replaces mHashMap again after the caller's own assignment from get().
				if (null != result && result.size() > 0)
				{
					// 데이터를 정상적으로 가져왔습니다.
					misXmlLoadOk = true;
					mHashMap = result;
				}
				else
				{
					// 가져온 데이터가 없을때
					misXmlLoadOk = false;

					// 대화상자를 닫아 주고
					if (mProgressDialog != null && mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}

					// 데이터 가져오기를 실패하였습니다.
					Toast.makeText(getApplicationContext(), mszMessage17 + " 1735", Toast.LENGTH_SHORT).show();

					if (result != null)
					{
						result.size();
					}
				}
			}
		}

	}

}
