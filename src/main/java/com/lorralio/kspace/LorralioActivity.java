package com.lorralio.kspace;

import android.app.ActivityGroup;
import android.database.ContentObserver;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import com.lorralio.common.GetXmlParserMap;
import java.util.HashMap;

/**
 * Shared static state, configuration URLs, flags and localized message strings used across the activity group.
 */
public abstract class LorralioActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Every field here is static, so one value is shared by all instances and subclasses for the
	 * life of the process. A value set on one screen is still there on the next, and only a
	 * process restart brings back these initial values.
	 */
	static public ContentObserver contentObserver;
	/**
	 * Null until some code assigns it.
	 */
	public static WindowManager.LayoutParams mWindowParams = null;

	/**
	 * Maps are nested three levels, and the innermost type is a raw HashMap, so reading from it
	 * needs a cast. HashMap is not synchronized, so access from more than one thread must be
	 * coordinated by callers.
	 */
	static public HashMap<String, HashMap<String, HashMap>> mArrHashMap = new HashMap<String, HashMap<String, HashMap>>();

	/**
	 * Null until assigned; code that reads it must handle null.
	 */
	public static HashMap mHashMap = null;
	/**
	 * One parser instance is created for the class and shared by every subclass.
	 */
	static final GetXmlParserMap mxmlParserMap = new GetXmlParserMap();
	public static boolean mbIndicatorShow = false;
	public static boolean mbToolbarShow	  = true;
	public static String mszSubject = "";
	public static String mszYear = "";
	public static String mszSubjSeq = "";
	public static String mszLesson = "";
	public static String mszMovieType = "";
	/**
	 * Starts as "ING" rather than empty, so code that checks for an empty status does not see an
	 * empty value here at first.
	 */
	public static String mszStatus = "ING";
	public static String mszCheck_Progress = "";		// 마지막 학습 화면으로 back 할 경우 완료한 페이지 까지의 page no
	/**
	 * This is a Boolean wrapper, not a primitive. If it is ever set to null, using it directly in
	 * a condition throws NullPointerException. The same applies to bProgress_Start,
	 * bWant_Start_Study and g_First_Study_View.
	 */
	public static Boolean isCdn_Type = false;		// cdn 경로 사용여부
	/**
	 * Starts as null, unlike most string fields here, which start as "". Test for null before
	 * using it.
	 */
	public static String mszCdn_Movie_Url = null;
	/** 콘텐츠 Progress 진행 단위 */
	public static int mnStepTotal = 0;
	public static int mnStepCurrent = 0;
	public static int mnObjectCurrent = 0;

	public static String mszLessonJsonUrl = "";
	public static String mszManifestXML = ""; // 컨텐트의 메니패스트
	/**
	 * Has no initializer, so it is null until assigned.
	 */
	public static String dLessonArray ;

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
	/**
	 * Holds only a folder name, with no path separators.
	 */
	static String mEduPlanFolder = "Plan";

	public static String mszJsonItem_StudyHome = "";

	/**
	 * The "\n" splits the message into two lines where it is shown.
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
	public static boolean bPreview_Play = false;
	public static boolean bOnHome_click = false;
	public static boolean b_onRightClick = false;
	public static boolean b_onLeftClick = false;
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
	 * Kept as a two-digit string so the leading zero survives. For example, parsing "01" to an int
	 * gives 1, and converting back gives "1", not "01".
	 */
	public static String mszOrdering 		= "01";
	/**
	 * Same two-digit string form as mszOrdering.
	 */
	public static String	mszPage 		= "01";
	/**
	 * Holds a boolean despite the string-style prefix; the same applies to mszMainStudy and
	 * mszIsGoyongLimit.
	 */
	public static boolean	mszSeekbarHold 		= false;
	public static boolean bIsFinishedPage = false;



	public static int nObjectNo = 0;
	public static int nPageNo = 0;

	public static String mszId = "";
	public static String mszGrcode = "";

	static int EduContView_count=0;
	public static Boolean bProgress_Start=false;
	public static Boolean bWant_Start_Study=false;

	/** 학습화면 복귀변수들 */
	public static String t_SubjCode="";
	public static String t_Year="";
	public static String t_Content_type="";
	public static String t_Subjseq="";
	public static String t_Lesson="";
	public static String t_Order="";
	public static String t_Page_no="";
	public static String t_Gubun="";
	public static String t_currentPage="";


	/** 과목상세화면 변수 */
	public static String s_SubjCode="";
	public static String s_Year="";
	public static String s_Content_type="";
	public static String s_Subjseq="";
	public static String s_Lesson="";
	public static String s_Order="";
	public static String s_Page_no="";
	public static String s_Gubun="";

	public static Boolean g_First_Study_View=false;

	public static boolean b_Last_Study=false;
	public static boolean b_Frist_Study=false;
	public static boolean b_eduContView=false;

	public static boolean b_download=false;
	public static boolean b_onHomeInka=false;
	public static boolean b_onHome=false;
	public static boolean b_chapterListPopup=false;
	public static boolean b_inkaCrash=false;
	public static boolean b_mobileNetworkDownloadMgr = false;
	/**
	 * Holds an int, not a boolean, despite its prefix.
	 */
	public static int b_frist=0;
	public static boolean mszMainStudy = false;
	public static boolean b_loginpage = false;
	public static boolean b_inka = false;
	public static boolean b_kodLesson = false;
	public static boolean b_kodMovieView_end = false;
	public static String b_eduRecommendType = "";
	public static String b_eduRecommendTotal_time = "";
	public static String b_eduRecommendStr_time = "";
	public static boolean b_eduRecommend = false;
	public static int eduRecommendCnt=0;
	public static String b_ExamValue = "";

	public static boolean chapterListClick = false;
	public static boolean b_eduNextStudyPoint = false;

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
	public static String mszCaptchaUrl = "http://www.elearn-vendor.example/main/mobileapp/myhome/captcha/zu_captcha.jsp";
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

	public static String mszIsAudit = "";

	public static String mszGcmShowUrl = "";

	public static String mszIsGoyong = "";
	public static String mszIsGoyongControlTime = "";
	public static String mszIsGoyongControlMessage = "";
	public static boolean mszIsGoyongLimit = false;
	public static boolean b_Mcms_Study = false;

	public static boolean needGetPermission = false;
	public static float mBrightness = 0;

	/**
	 * A char, so compare it with a char literal such as 'N', not with a String.
	 */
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
     * {0} marks where the number is inserted. Keep the placeholder in both the English and Korean
     * versions.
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
	/**
	 * English and Korean messages pair by number, and both sets skip 20 and 21. Keep the numbers
	 * aligned when adding a message.
	 */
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
     * Pairs with mszEnMessage03; keep the same {0} placeholder.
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
	public static String mszButtonCancel			= mszKoButtonCancel;
	public static String mszButtonClose			= mszKoButtonClose;
	public static String mszButtonDelete			= mszKoButtonDelete;
	public static String mszButtonDeleteAll		= mszKoButtonDeleteAll;
	public static String mszButtonWaiting		= mszKoButtonWaiting;
	public static String mszButtonRedown			= mszKoButtonRedown;
	/**
	 * Set here directly, with no language pair above to copy from.
	 */
	public static String mszButtonSetting		= "설정";
	public static String mszPermissionDenied = "이용에 필수인 기능에 대한 접근권한을 획득하지 못하여 앱을 종료합니다.\n앱을 이용하시려면 필수접근권한 승인을 부탁드립니다.";
	public static String mszButtonPrevious		= mszKoButtonPrevious;
	public static String mszButtonNext			= mszKoButtonNext;

}
