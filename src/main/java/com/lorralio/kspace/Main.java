/*
 * Hosts the web home screen in a WebView and, at creation, either stays on it or forwards to
 * another screen, based on inherited login flags and a pending push URL. A loading dialog opens
 * with two delayed handler messages: a 10 s toast and a 30 s exit alert. onPageFinished, onStop
 * and onDestroy cancel both. Each in-page navigation is routed by URL substring to other
 * activities, the dialer, the browser or a local error page. A scanned QR string is parsed into a
 * preview request whose JSON answer leads to a manifest load and then to content playback. Page
 * script reaches native code through one AndroidBridge registered under two names, and most bridge
 * methods post their work to the main-thread handler.
 */
package com.lorralio.kspace;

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
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends LorralioActivity{
	/**
	 * Set to this activity at the start of onCreate, before any intent or dialog below uses it.
	 */
	Context mMainContext;
	final String _TAG = "Main";


	// ProgressDialog 관련
	public static WebView mWebView = null;
	/**
	 * Loading dialog created in onCreate. onPageStarted and showWebLoading show it again only when
	 * hidden; the first finished page with content, a load error, hideWebLoading and onDestroy
	 * dismiss it.
	 */
	ProgressDialog mProgressDialog;
	/**
	 * Message 0 shows the loading-delay toast; any other what value shows the exit alert. Both are
	 * removed once a page with content finishes loading.
	 */
	public Handler mHandler;
	private boolean mIsLogoToBg = false;

	// 버튼 처리 관련
	private boolean mIsFocusMenuButton = false;
	/**
	 * A single instance serves both JavaScript names registered in doStudyHomeView, so state
	 * behind either name is shared.
	 */
	private AndroidBridge androidBridge;

	/**
	 * Static, so later screens can read it; Result_parser sets it true only for a lorralioPreview
	 * code without server=cms.
	 */
	public static boolean bCheck_Lorralio = false;


	final ArrayList<JSONObject> mainList = new ArrayList<JSONObject>();

	/**
	 * Set true whenever the loading dialog is shown and false whenever it is dismissed, so it
	 * tracks the dialog's visibility.
	 */
	private boolean isProgress = true;

	/**
	 * Re-fetched from the "account" file before each read rather than cached once.
	 */
	SharedPreferences mPreferences = null;

	/**
	 * Created while the activity is constructed on the main thread, so Runnables that bridge
	 * methods post from the WebView's script thread run on the UI thread.
	 */
	private final Handler handler = new Handler();


	ProgressDialog progressDialog ;


	/**
	 * Decides what Back does: true leaves the activity, false steps back in WebView history. It is
	 * set true at creation and when main.jsp starts loading, and false on a search.jsp request.
	 */
	private boolean isMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(_TAG, "Main - On Create!!!");

		super.onCreate(savedInstanceState);
		mMainContext = this;

		// Forces the window to fill the screen in both directions.
		getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;

		Main.this.isMain = true;

		// Must run before any CookieSyncManager.getInstance() call, in onResume or the
		// WebViewClient, because getInstance throws IllegalStateException until an instance
		// exists.
		CookieSyncManager.createInstance(mMainContext);

		// Tablets are locked to landscape except one device model matched through Build.MODEL,
		// which gets portrait; phones are always portrait.
		if (isTablet()){
			if(android.os.Build.MODEL.contains("M2-801W")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Starts empty so the later equals("") checks hold when the intent has no extras.
		String qr_result = "";
		mPreferences = getSharedPreferences("account", MODE_PRIVATE);


		Bundle mb = getIntent().getExtras();
		mWebView = (WebView) findViewById(R.id.wvStudyHome);


		// Any extras bundle is treated as carrying a "qr" string, and Result_parser needs it
		// non-null. In the two branches that stay on this screen, the same string is parsed a
		// second time below.
		if( mb != null ){

			qr_result =  mb.getString("qr");
			Log.e(_TAG, "qr_result is " +qr_result );
			Result_parser(qr_result);

		}

		// Sets FLAG_SECURE for one build whose package name matches, which blocks screenshots and
		// display on non-secure screens.
		if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName()))
		{
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		}

		// 0: 로딩 지연 안내 Toast, 1: 로딩 실패 시 종료 안내 Alert
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 gives the toast, so any other message code falls to the exit
				// alert.
				if(msg.what == 0){
					Log.e(_TAG, "handleMessage what: "+msg.what);
					Toast.makeText(getApplicationContext(), R.string.loading_delay, Toast.LENGTH_LONG).show();
				} else {
					Log.e(_TAG, "handleMessage what: "+msg.what);
					showDleayAlert();
				}
			}
		};
		// Must exist before doStudyHomeView registers it with the WebView.
		androidBridge = new AndroidBridge();

		registGCM();

		// ProgressDialog 초기화
		mProgressDialog = ProgressDialog.show(mMainContext, null, mszMsgLoading, true, true);
		// The toast fires at 10 s and the exit alert (posted next) at 30 s. For example, a page
		// finishing at 8 s cancels both, while one finishing at 15 s leaves the toast already
		// shown but cancels the alert.
		mHandler.sendEmptyMessageDelayed(0, 10*1000);

		// 30초 지나도 결과가 없으면 타임아웃
		mHandler.sendEmptyMessageDelayed(1, 30*1000);

		// Three paths. Auto-login goes to StudyHome. Mms-login with an outlink type stays here
		// only for subject MAIN; other subjects switch to auto-login state and go to StudyHome.
		// Mms-login with any other type opens b_url in WebPageView. Everything else stays and
		// loads the home page.
		if(b_autoLogin) {
			Intent in = new Intent(mMainContext, StudyHome.class);
			in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
			startActivity(in);
			finish();
		}else if(b_mmsLogin){


			if(b_type.equals("outlink")){
				//outlink 반복패턴 태우기 
				if(s_subj.equals("MAIN")){
					doStudyHomeView();

					if( mb != null ){
						qr_result =  mb.getString("qr");
					}
					if(!qr_result.equals("")){
						Result_parser(qr_result);
					}
				}else{
					
					// The inherited flags are rewritten so StudyHome starts in the auto-login
					// state and this redirect is not repeated.
					b_autoLogin = true;
					b_mmsLogin = false;
					b_type ="";
					Intent in = new Intent(mMainContext, StudyHome.class);
					in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
					startActivity(in);
					finish();
				}
			}else{
				// Cleared first so a later launch does not repeat the WebPageView redirect.
				b_mmsLogin = false;
				Intent in = new Intent(mMainContext, WebPageView.class);
				in.putExtra("url", b_url);
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
				startActivity(in);
				finish();
			}

		}else {
			doStudyHomeView();

			if( mb != null ){
				qr_result =  mb.getString("qr");
			}
			if(!qr_result.equals("")){
				Result_parser(qr_result);
			}
		}

		// finish() above does not return from onCreate, so this check still runs after any branch.
		// A non-empty push URL forwards once more and is cleared so it is used only once.
		if(mszGcmShowUrl != null && !mszGcmShowUrl.equals("")) {
			// These ten study-home page names match the StudyHome list in
			// shouldOverrideUrlLoading; a page added to one list needs adding to the other.
			// Matches go to StudyHome with mszStudyHomeUrl set, and all others go to WebPageView.
			if(!mszGcmShowUrl.contains("zu_studyHome_stu_L.jsp") && !mszGcmShowUrl.contains("zu_studyHome_stu_R.jsp") && !mszGcmShowUrl.contains("zu_studyHomeView_R.jsp") && !mszGcmShowUrl.contains("zu_practice_L.jsp") && !mszGcmShowUrl.contains("zu_studyhome.jsp") && !mszGcmShowUrl.contains("zu_off_home_cal.jsp") && !mszGcmShowUrl.contains("zu_studyHome_hope_L.jsp") && !mszGcmShowUrl.contains("zu_studyOutsideLink.jsp") && !mszGcmShowUrl.contains("zu_studyHomeView_C.jsp")&& !mszGcmShowUrl.contains("zu_studyHome_prop_new_L.jsp")) {
				Intent in = new Intent(mMainContext, WebPageView.class);
				in.putExtra("url", mszGcmShowUrl);
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
				startActivity(in);
				mszGcmShowUrl = "";
				finish();
			} else {
				isProgress = true;
				LorralioActivity.mszStudyHomeUrl = mszGcmShowUrl;
				Intent in = new Intent(mMainContext, StudyHome.class);
				in.putExtra("url", mszGcmShowUrl);
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
				startActivity(in);
				mszGcmShowUrl = "";
				finish();
			}

		}
	}

	// 로딩이 끝나지 않고 시간이 초과되면 종료 안내 Alert 다이얼로그를 노출한다.
	void showDleayAlert()
	{
		// Not cancelable, so the only way out is the button, which finishes the activity. Once
		// message 1 has been delivered, a later page load does not remove this dialog.
		AlertDialog.Builder alertDialog = null;
		alertDialog = new AlertDialog.Builder(this);
		alertDialog.setIcon(R.drawable.alert_dialog_icon)
				.setCancelable(false)
				.setTitle(LorralioActivity.mszTitle01)
				.setMessage(R.string.loading_error)
				.setPositiveButton("종료", new  DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						finish();
					}
				})
				.show();
	}

	@Override
	protected void onDestroy() {
		Log.e(_TAG, "onDestroy ");
		// Pending messages are removed first so neither the toast nor the exit alert is delivered
		// to a destroyed activity.
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);

		super.onDestroy();

		// Open dialogs are dismissed so their windows do not outlive the activity.
		if(mProgressDialog != null ){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}

		GCMRegistrar.onDestroy(mMainContext);
		// The WebView field is static and shared; it is cleared only when it belongs to this
		// activity, so a view owned by another instance is kept.
		if (mWebView != null && mWebView.getContext() == this) {
			mWebView = null;
		}

	}

	@Override
	protected void onStart() {
		Log.e(_TAG, "onStart ");
		super.onStart();

	}

	@Override
	protected void onResume() {
		Log.e(_TAG, "onResume ");
		super.onResume();
		// Resumes cookie syncing; onPageFinished flushes with sync(), and the login redirect stops
		// it.
		CookieSyncManager.getInstance().startSync();

	}

	@Override
	protected void onStop() {
		// The timeouts are dropped when the activity stops and are not posted again on restart, so
		// a return from the background shows neither the toast nor the alert.
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		super.onStop();
	}

	// Back 버튼이 눌렸을 경우, 메인이 아니면 웹뷰에서 처리
	@Override
	public void onBackPressed() {
		// On the home page the default Back finishes the activity; on any page that cleared
		// isMain, Back walks the WebView history instead.
		if (this.isMain) {

			// 이전 App 태우기 
			super.onBackPressed();

		} else {
			mWebView.goBack();
		}

	}

	public void doStudyHomeView() {

		try {

			// Reloaded here because this method also runs from onCreate branches independently of
			// earlier reads.
			mPreferences = getSharedPreferences("account", MODE_PRIVATE);
			Bundle mb = getIntent().getExtras();
			String url;


			// With no extras noticeAlert is called, and its body is empty, so nothing is shown.
			if( mb != null ){
				String qr_result =  mb.getString("qr");

			}else{

				noticeAlert();
			}


			Log.i(_TAG, "mszReturnUrl "+mszReturnUrl);
			if(mszReturnUrl.equals("")){

				url = "http://" + LorralioApplication.host + "/main/mlearning/gate/mobileweb/main.jsp";
			}else{

				url = "http://" + LorralioApplication.host + mszReturnUrl;
			}




			WebSettings mws= mWebView.getSettings();
			// JavaScript must be on for the page's alerts, confirms and bridge calls to work.
			mws.setJavaScriptEnabled(true);
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);


			// The same bridge object is exposed under two names, so pages that call either name
			// reach the same methods.
			mWebView.addJavascriptInterface(androidBridge, "callStudyHome");
			mWebView.addJavascriptInterface(androidBridge, "callWebView");




			String packageInfo = "";
			String versionName = "";
			// If the package lookup fails, both values stay empty and the headers are sent with
			// empty strings.
			try {
				packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0).packageName.toString();
				versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch(Exception e) {}

			// These four headers go only with this first load; shouldInterceptRequest below adds
			// the same names to later requests.
			Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
			additionalHttpHeaders.put("x_os", "android");
			additionalHttpHeaders.put("x_os_ver", android.os.Build.VERSION.SDK);
			additionalHttpHeaders.put("x_package", packageInfo);
			additionalHttpHeaders.put("x_package_ver", versionName);

			mWebView.loadUrl(url, additionalHttpHeaders);



			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
										 String message, final JsResult result) {

					// Returning true tells the WebView the alert is handled here, and confirm()
					// releases the waiting script. When the WebView field is null, no dialog is
					// built.
					if (mWebView != null) {
						new AlertDialog.Builder(Main.this).setTitle(LorralioActivity.mszTitle01)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
																int which) {
												result.confirm();
											}
										}).setCancelable(false).create().show();
					}
					return true;
				}

				@Override
				public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result)
				{
					{

						// OK answers the script's confirm() with true through result.confirm(),
						// and Cancel answers false through result.cancel(); true is returned so
						// the default dialog is not shown.
						new AlertDialog.Builder(Main.this).setTitle(LorralioActivity.mszButtonConfirm)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
																int which) {
												result.confirm();
											}
										})
								.setNegativeButton(android.R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
																int which) {
												result.cancel();
											}
										})
								.create()
								.show();
					}
					return true;

				}

			});

			// Only video/mp4 downloads are handled, as an ACTION_VIEW intent to an external
			// player. If no app can play it, ActivityNotFoundException is swallowed, and every
			// other MIME type is ignored.
			mWebView.setDownloadListener(new DownloadListener(){

				@Override
				public void onDownloadStart(String url, String userAgent,
											String contentDisposition, String mimetype,
											long contentLength) {

					// mp4는 외부 플레이어로 재생
					if("video/mp4".equals(mimetype)){
						Intent launchIntent = new Intent(Intent.ACTION_VIEW);
						launchIntent.setDataAndType(Uri.parse(url), mimetype);

						try{
							startActivity(launchIntent);

						}catch(ActivityNotFoundException e){

						}
					}
				}

			});


			/**
			 * 익명 객체로 WebViewClient 생성
			 * URL loads are caught here: the app's own pages stay in this view, pages of other hosts open in the browser.
			 * 기타 웹뷰의 액션에 대응 가능하다.
			 */
			mWebView.setWebViewClient(new WebViewClient() {

				// The first matching branch wins, so order matters. Branches that do not return
				// fall through to the super call, whose default false lets the WebView load the
				// URL as well, even while another activity starts.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					/**
					 * url을 가지고 분기나 기타 처리를 한다.
					 */

					Log.e(_TAG,   "[shouldOverrideUrlLoading]=====================>>>>> " + url);

					// When offline, no routing happens at all and the else branch shows the local
					// error page.
					if(isOnline()) {


						Uri uri = Uri.parse(url);
						String scheme = uri.getScheme();


						// A login-page URL means the session is gone. Auto-login is turned off,
						// cookie sync stops, and the login activity starts with history cleared.
						// isBefore is 1 when the URL has logout=Y and 0 otherwise.
						if(url.contains("gate_login.jsp")) {

							// 로그인 되지 않음
							setNoAutoLogin();
							CookieSyncManager.getInstance().stopSync();
							Intent in_main = new Intent(getApplicationContext(), MainActivity.class);
							in_main.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
							if(url.contains("logout=Y")){
								in_main.putExtra("isBefore", 1);
							}else {
								in_main.putExtra("isBefore", 0);
							}
							startActivity(in_main);
							finish();

						} else if(url.contains("edu_notice_L.jsp") || url.contains("edu_notice_V.jsp") ||
								url.contains("cc_academy_L.jsp") ||
								url.contains("zu_course_L.jsp") ||
								url.contains("zu_vodBest_L.jsp") ||
								url.contains("knowledge_L01.jsp") ||
								url.contains("helpdesk.html") ||
								url.contains("http://m.elearn.example/") ||
								url.contains("gate_helpdesk.jsp") ||
								url.contains("/main/kodapp/user/category/index.jsp") ||
								url.contains("/main/kodapp/user/main/index.jsp") ||
								url.contains("/main/mobileapp/gate/mobileweb/praise_L.jsp") ||
								url.contains("/main/mobileapp/gate/mobileweb/photo/photo_gallery_L.jsp") ||
								url.contains("tedKoreaList.jsp")  ||
								url.contains("/main/mobileapp/gate/mobileweb/photo/photo_gallery_L.jsp") ||
								url.contains("langClubList.jsp") ||
								url.contains("oneMail_Intro.jsp") ||
								url.contains("oneMailWrite.jsp") ||
								url.contains("oneMailList.jsp") ||
								url.contains("tedKoreaView.jsp") ||
								url.contains("faqList.jsp") ||
								url.contains("studyGuide_myClass.jsp") ||
								url.contains("studyGuide_home.jsp") ||
								url.contains("studyGuide_info.jsp") ||
								url.contains("info_helpdesk.jsp") ||
								url.contains("info_personal.jsp") ||
								url.contains("info_member.jsp") ||
								url.contains("zu_course_R.jsp") ||
								url.contains("zu_searchCourse_L.jsp") ||
								url.contains("s_community_index.jsp") ||
								url.contains("zu_kodCateConts_V.jsp") ||
								url.contains("/main/kodapp/aia/category/index.jsp") ||
								url.contains("/main/kodapp/aia/category/zu_kodSearch_L.jsp") ||
								url.contains("s_individual_community.jsp") ||
								url.contains("dorco_credit_state.jsp") ||
								url.contains("photo_gallery_L.jsp") ||
								url.contains("dorco_education_system.jsp") ||
								url.contains("gate_idp.jsp") ||
								url.contains("/main/mlearning/gate/searchEngine/main.jsp") ||
								url.contains("/main/mlearning/search/know/know_list.jsp") ||
								url.contains("/main/mlearning/search/service/tedSearch.jsp") ||
								url.contains("/main/mlearning/search/service/slideSearch.jsp") ||
								url.contains("/main/mlearning/search/service/paperPro_L.jsp") ||
								url.contains("/main/mlearning/search/service/bookSummary_L.jsp") ||
								url.contains("/main/mlearning/searchEngine/main.jsp") ||
								url.contains("/main/mlearning/searchEngine/search.jsp") ||
								url.contains("/main/mlearning/gate/mobileweb/customize/") ||
								url.contains("/main/mlearning/gate/mobileweb/wme_bbs_L.jsp") ||
								url.contains("/main/mlearning/gate/mobileweb/wme_bbs_V.jsp") ||
								url.contains("wisepop_aia_eduinfo_L.jsp") ||
								url.contains("curriculum_L.jsp") ||
								url.contains("yearplan_L.jsp") ||
								url.contains("user_ability_L.jsp") ||
								url.contains("ability_resultList_L.jsp") ||
								url.contains("know_detail.jsp") ||
								url.contains("zu_kodCateConts_L.jsp")||
								url.contains("book_club_review_L.jsp")||
								url.contains("book_club_review_V.jsp")  ||
								url.contains("know_list_contents.jsp")  ||
								url.contains("k_learning_sso_4nb.jsp") ||
								url.contains("zu_course_contents_L.jsp")

						){

							// Matching pages open in WebPageView. This WebView is stopped and
							// freed and the static field nulled before finishing, so later code
							// here must expect a null field.
							Intent in = new Intent(mMainContext, WebPageView.class);
							in.putExtra("url", url);
							in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
							startActivity(in);
							mWebView.stopLoading();
							mWebView.clearView();
							mWebView.freeMemory();
							mWebView = null;
							finish();
						} else if(url.contains("zu_studyHome_stu_L.jsp")||
								url.contains("zu_studyHome_stu_R.jsp")||
								url.contains("zu_studyHomeView_R.jsp")||
								url.contains("zu_practice_L.jsp")||
								url.contains("zu_studyhome.jsp")||
								url.contains("zu_off_home_cal.jsp")||
								url.contains("zu_studyHome_hope_L.jsp")||
								url.contains("zu_studyOutsideLink.jsp")||
								url.contains("zu_studyHomeView_C.jsp") ||
								url.contains("zu_studyHome_prop_new_L.jsp")
								) {
							
							// StudyHome gets the URL both as an extra and through the static
							// mszStudyHomeUrl.
							isProgress = true;
							LorralioActivity.mszStudyHomeUrl = url;
							
							Intent in = new Intent(mMainContext, StudyHome.class);
							in.putExtra("url", url);
							in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
							startActivity(in);
							finish();
							
							
						} else if (url.contains("/main/appSessionCheck.crd")) {
							Log.i(_TAG, "shouldOverrideUrlLoading " + url);

						} else if (url.contains("/main/gateMobileAppLoginAuto.crd")) {
							Log.i(_TAG, "shouldOverrideUrlLoading " + url);
							return super.shouldOverrideUrlLoading(view, url);
						} else if (url.contains("http://www.elearn.example/main/portal/user/")) {
							Log.i(_TAG, "shouldOverrideUrlLoading " + url);
							return false;
						} else if(url.contains("mypage.jsp")) {
							Intent in = new Intent(mMainContext, WebPageSetupView.class);
							in.putExtra("url",url);
							in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
							startActivity(in);
							finish();
						} else if (TextUtils.equals(scheme, "tel")) {

							// For example, tel:0212345678 gives ACTION_DIAL with 0212345678, which
							// opens the dialer with the number filled in but does not place the
							// call.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + uri.getSchemeSpecificPart()));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							// 이 구문 처리안해주면 아래 구문으로 빠짐
							return true;
						} else if(url.contains("/main/mlearning/gate/searchEngine/search.jsp?")) {
							// Search-result pages clear isMain so Back steps through WebView
							// history instead of leaving; the load itself proceeds.
							Main.this.isMain = false;
						} else if (LorralioApplication.isForeignPage(url)) {
							// URLs that isForeignPage accepts go to an ACTION_VIEW intent, and
							// returning true keeps the WebView from loading them.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							return true;
						}
						return super.shouldOverrideUrlLoading(view, url);
					} else {
						/**
						 * 네트워크에 연결되어 있지 않으면 오류 페이지를 보여준다.
						 */

						mPreferences = getSharedPreferences("account", MODE_PRIVATE);
						// The language defaults to "ko". Only "ko" and "en" have error pages, so
						// any other value loads nothing, and true is still returned so the
						// original URL is not loaded.
						String value = mPreferences.getString("languageSetting", "ko");

						if(value.equals("ko")){
							mWebView.loadUrl("file:///android_asset/www/ko_network_error.html");

						}else if(value.equals("en")){
							mWebView.loadUrl("file:///android_asset/www/en_network_error.html");
						}

					}
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					/**
					 * 페이지가 시작할 때, ProgressDialog를 보여준다.
					 * 간단한 로그인의 경우에는 안보이거나 잠깐 보일 것이고,
					 * 포맷이 잡히지 않은 큰 화면의 경우에는 다소 보이는 시간이 길 것이다.
					 */

					super.onPageStarted(view, url, null);

					// The dialog is reshown only when hidden, and main.jsp restores isMain only in
					// that case. While the onCreate dialog is still up, the first home load leaves
					// isMain as it was.
					if (mProgressDialog != null){

						if(!mProgressDialog.isShowing()){
							Log.e(_TAG, "mProgressDialog onStart "+url);

							mProgressDialog.onStart();
							mProgressDialog.show();
							isProgress = true;

							if(url.contains("/main/mlearning/gate/mobileweb/main.jsp") ) {
								Main.this.isMain = true;
							}

						}

					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Content height 0 means nothing has rendered yet. The dialog and the pending
					// timeouts are kept until a finish with content arrives.
					int page = view.getContentHeight();

					if (mProgressDialog != null && mProgressDialog.isShowing() && page > 0) {
						Log.e(_TAG, "mProgressDialog dismiss "+url);

						mHandler.removeMessages(0);
						mHandler.removeMessages(1);
						CookieSyncManager.getInstance().sync();
						mProgressDialog.dismiss();
						isProgress = false;

						// A pending s_menu is forwarded once to the page's movePageForApp with the
						// subject, year, sequence and menu, then cleared so later page finishes do
						// not repeat it.
						if(s_menu != null && !s_menu.equals("")){
							Log.e(_TAG, "javascript:movePageForApp('"+s_subj+"' , '"+s_year+"' , '"+ s_subjseq + "' , '"+ s_menu +"' , '' )");
							mWebView.loadUrl("javascript:movePageForApp('"+s_subj+"' , '"+s_year+"' , '"+ s_subjseq + "' , '"+ s_menu +"' , '' )");
							s_menu = "";
						}


					}

					// One-shot flag, cleared before use so the inactivity page opens in
					// WebNewActivityPageView only after the next page finish.
					if(p_inactivity){
						p_inactivity = false;
						Intent in_new = new Intent(getApplicationContext(), WebNewActivityPageView.class);
						in_new.putExtra("url", "http://" + LorralioApplication.host + "/main/mlearning/gate/service/commonInactivityView.jsp");
						Log.e(_TAG, "new Activity Url is " + url);
						startActivity(in_new);

					}

				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
											String description, String failingUrl) {
					/**
					 * 네트워크가 원활하지 않거나 다른 이유로 인해서
					 * 웹페이지를 읽지 못했을 경우 처리한다.
					 */

					Log.e(_TAG, "[onReceivedError] URL : " + failingUrl);
					Log.e(_TAG, "[onReceivedError] " + errorCode + " : " + description);

					// The dialog is dismissed but the delayed messages are left pending, so the
					// toast and exit alert can still appear over the error page.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						Log.e(_TAG, "[onReceivedError] URL : " + failingUrl);
						mProgressDialog.dismiss();
						isProgress = false;
					}


					// Same language rule as the offline branch: "ko" by default, and only "ko" or
					// "en" load a local page.
					mPreferences = getSharedPreferences("account", MODE_PRIVATE);
					String value = mPreferences.getString("languageSetting", "ko");


					if(value.equals("ko")){
						mWebView.loadUrl("file:///android_asset/www/ko_network_error.html");
					}else if(value.equals("en")){
						mWebView.loadUrl("file:///android_asset/www/en_network_error.html");
					}


				}

				// Runs off the UI thread for each request. It puts the four header values into the
				// request's header map and then returns super's result, so the WebView fetches the
				// resource itself.
				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view,
																  WebResourceRequest request) {

					String packageInfo = "";
					String versionName = "";
					try {
						packageInfo = Main.this.getPackageManager().getPackageInfo(Main.this.getPackageName(), 0).packageName.toString();
						versionName = Main.this.getPackageManager().getPackageInfo(Main.this.getPackageName(), 0).versionName;
					} catch(Exception e) {}



					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						request.getRequestHeaders().put("x_os", "android");
						request.getRequestHeaders().put("x_os_ver", android.os.Build.VERSION.SDK);
						request.getRequestHeaders().put("x_package", packageInfo);
						request.getRequestHeaders().put("x_package_ver", versionName);
					}

					return super.shouldInterceptRequest(view, request);
				}

			});

		}catch (Exception e){

			// Any exception during setup is only printed. If it happens before loadUrl, no page
			// finishes, so the 30 s exit alert is what the user eventually sees.
			e.printStackTrace();
		}

	}

	//QR코드, 미리보기 분기후 goLessonStudy() 이동 
	void Result_parser(String qr_result)
	{
		boolean bChecked = false;
		boolean preview = false;
		boolean preview_Cms = false;
		int nIndex = 0;

		// lorralioPreview가 있고 Cms 이런게 없을 경우 --> Lorralio 서버.  bCheck_Lorralio true

		// sdsPreview 가 있을 경우  Sds 서버.  bCheck_Lorralio false
		// Cms 서버. bCheck_Lorralio false
		if(qr_result.contains("lorralioPreview")  && qr_result.contains("server=cms") == false){
			preview = true;
			bChecked = true;
		} else if(qr_result.contains("sdsPreview")) {
			preview = true;
			bChecked = false;
		} else if(qr_result.contains("lorralioPreview") && qr_result.contains("server=cms")){
			preview_Cms = true;
		}

		// With no '?', indexOf gives -1 and the substring below starts at 0, keeping the whole
		// string.
		nIndex = qr_result.indexOf("?");
		// Published as a static field so code after this screen can tell the cms case apart.
		LorralioActivity.bCheck_Cms = preview_Cms;





		// When no case matched, the alert is shown but the method still goes on to send the
		// request.
		if( bChecked == false && preview == false &&  preview_Cms ==false ){
			AlertDialog.Builder alertDialog = null;
			alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(LorralioActivity.mszTitle01)
					.setMessage("미리보기 QR코드가 아닙니다.")
					.setPositiveButton(LorralioActivity.mszButtonConfirm, null)
					.create()
					.show();
		}

		bCheck_Lorralio = bChecked;


		// Keeps only the query part, e.g. "scan?id=5&server=cms" becomes "id=5&server=cms".
		qr_result = qr_result.substring(nIndex+1, qr_result.length());

		Log.e( "Checked",qr_result  );

		goLessonStudy(qr_result);

	}

	//QR코드 , 미리보기 purl 세팅후  JsonASNC 실행 
	public void goLessonStudy(String purl)
	{
		// The request always goes to the main host. Whether the manifest is later read from the
		// cms host depends on server=cms appearing in this URL.
		mszLessonJsonUrl = "http://" + LorralioApplication.host + "/main/mPreviewPopup.crd?" + purl;
		// The task reads mszLessonJsonUrl when it runs, not when it is created, so a second call
		// before then changes its target.
		new JsonAsyncTask_LessonXML().execute();

	}

	private void noticeAlert() {
	}


	/**
	 * Fetches the preview JSON off the UI thread. On "OK" it copies the channel fields into
	 * inherited state, then loads the manifest into mHashMap through two chained background tasks
	 * and opens content if the map is non-empty. A null response offers a retry dialog.
	 */
	class JsonAsyncTask_LessonXML extends AsyncTask<Void, Void, JSONObject> {

		ProgressDialog  progressDialog = null;

		@Override
		protected JSONObject doInBackground(Void... unused) {
			// A null return is treated as a failed request and handled in onPostExecute.
			return ((LorralioApplication)getApplication()).executeHttpClient(mszLessonJsonUrl);
		}


		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			if(json != null){
				try {
					// A missing key throws JSONException, which is only printed, so no dialog
					// appears in that case.
					if (json.getString("result").equals("OK" ))
					{
						String mszSubj =  json.getJSONObject("channel").getString("subj").toString();
						String mszLesson =  json.getJSONObject("channel").getString("lesson").toString();
						String mszManifestXmlTemp = json.getJSONObject("channel").getString("manifestXML").toString();



						// An empty manifestXML is built from subject and lesson, e.g. subj "S1"
						// and lesson "3" give "/S1/docs/3/manifest.xml".
						if(mszManifestXmlTemp.equals("")) {

							mszManifestXML = "/"+ mszSubj + '/' + "docs/" + mszLesson + "/manifest.xml";

						} else {


							mszManifestXML = mszManifestXmlTemp;
						}

						mszRelativeURL =  json.getJSONObject("channel").getString("relativeURL").toString();
						mszVodURL 		= json.getJSONObject("channel").getString("vodURL").toString();
						mszSubject 		= json.getJSONObject("channel").getString("subj");
						LorralioActivity.mszLesson		= json.getJSONObject("channel").getString("lesson");
						mszMovieType	= json.getJSONObject("channel").getString("movieType");


						// 서버 구분 - Lorralio 서버인지 Cms 서버인지 접근 서버 구분
						String host = null;
						// The cms host is picked when the request URL carried server=cms;
						// otherwise the main host is used.
						if(mszLessonJsonUrl.contains("server=cms")){
                            host = "http://" + LorralioApplication.host_Cms + mszManifestXML;
						} else {                         // 기존 Lorralio 접근
                            host = "http://" + LorralioApplication.host + mszManifestXML;
						}


						final setXml2HashMap  mDic = new setXml2HashMap();
						// On HONEYCOMB and later, the default execute() runs tasks one at a time.
						// The thread pool lets this load run while the waiting task below blocks
						// on it.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							mDic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, host);
						} else {
							mDic.execute();
						}
						// Blocks off the UI thread on mDic.get() and stores the map. On failure
						// mHashMap keeps its previous value. Back on the UI thread, only a
						// non-empty map marks preview playback and calls goEduContView(1,1);
						// otherwise nothing is shown.
						new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... unused) {

						try {
							mHashMap = mDic.get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
						return null;
						}

						@Override
						protected void onPostExecute(Void unused) {
						if(mHashMap != null && mHashMap.size() > 0 ){
							LorralioActivity.bPreview_Play =  true;
							g_First_Study_View = false;
							goEduContView(1,1);
						}
						}
						}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					}else{

						// A non-OK result shows the server's own message text.
						new AlertDialog.Builder(Main.this)
								.setTitle(LorralioActivity.mszTitle01)
								.setMessage(json.getString("message"))
								.setPositiveButton(LorralioActivity.mszButtonConfirm, null)
								.show();
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.i(getLocalClassName(), "Result is null ~~~!!!!");
				// Confirm starts a fresh task on the same mszLessonJsonUrl; Cancel ends the flow.
				new AlertDialog.Builder(Main.this).setTitle(LorralioActivity.mszTitle01)
				.setMessage(LorralioActivity.mszMessage09)
				.setPositiveButton(LorralioActivity.mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new JsonAsyncTask_LessonXML().execute();
					}
				})
				.setNegativeButton(LorralioActivity.mszButtonCancel, null).show();
			}
		}

	}

	// 웹페이지에서 호출하는 JavaScript 인터페이스
	public class AndroidBridge {
		/**
		 * Bridge methods run on the WebView's script thread, so this one posts to the main-thread
		 * handler. Wi-Fi connected starts the player regardless of setting. Otherwise
		 * networkSetting "N" shows a notice, and "Y" (the default) starts the player; any other
		 * value does nothing. With no network at all, "Y" still starts the player.
		 */
		@JavascriptInterface
		public void goMovie(final String szMsec,final String szUrl,final String szCompleted,final String szTstep ){

			handler.post(new Runnable() {
				@Override
				public void run() {

					ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mobile = manager.getActiveNetworkInfo();

					mPreferences = getSharedPreferences("account", MODE_PRIVATE);
					String value = mPreferences.getString("networkSetting", "Y");


					//WIFI 구간 처리 
					if(mobile != null && mobile.getTypeName().equals("WIFI") && mobile.isConnected()){
						Intent in = new Intent(mMainContext,MovieViewUpdateMovieTime.class);  // 새로운 MovieView
						in.putExtra("msec", szMsec);
						in.putExtra("movieUrl", szUrl);
						in.putExtra("isCompleted", szCompleted);
						in.putExtra("tstep", szTstep);
						in.putExtra("type","WebPageView");
						startActivity(in);

					}else if(value.equals("N"))
					{
						new AlertDialog.Builder(Main.this)
								.setMessage("동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
								.setPositiveButton(LorralioActivity.mszButtonConfirm,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										})
								.show();
					}else if(value.equals("Y"))
					{
						Intent in = new Intent(mMainContext,MovieViewUpdateMovieTime.class);  // 새로운 MovieView
						in.putExtra("msec", szMsec);
						in.putExtra("movieUrl", szUrl);
						in.putExtra("isCompleted", szCompleted);
						in.putExtra("tstep", szTstep);
						in.putExtra("type","WebPageView");
						startActivity(in);
					}
				}
			});
		}
		
		// subj, historySeq 파라메터 포함
        @JavascriptInterface
        public void goMovie(final String szMsec,final String szUrl,final String szCompleted,final String szTstep, final String subj, final String historySeq){

                // Same rules as the four-argument goMovie, with subj and historySeq also passed to
                // the player.
                handler.post(new Runnable() {
                        @Override
                        public void run() {

                                ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo mobile = manager.getActiveNetworkInfo();

                                mPreferences = getSharedPreferences("account", MODE_PRIVATE);
                                String value = mPreferences.getString("networkSetting", "Y");


                                //WIFI 구간 처리
                                if(mobile != null && mobile.getTypeName().equals("WIFI") && mobile.isConnected()){
                                        Intent in = new Intent(mMainContext,MovieViewUpdateMovieTime.class);  // 새로운 MovieView
                                        in.putExtra("msec", szMsec);
                                        in.putExtra("movieUrl", szUrl);
                                        in.putExtra("isCompleted", szCompleted);
                                        in.putExtra("tstep", szTstep);
                                        in.putExtra("subj", subj);
                                        in.putExtra("historySeq", historySeq);
                                        in.putExtra("type","WebPageView");
                                        startActivity(in);

                                }else if(value.equals("N"))
                                {
                                        new AlertDialog.Builder(Main.this)
                                                        .setMessage("동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
                                                        .setPositiveButton(LorralioActivity.mszButtonConfirm,
                                                                        new DialogInterface.OnClickListener() {

                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                }
                                                                        })
                                                        .show();
                                }else if(value.equals("Y"))
                                {
                                        Intent in = new Intent(mMainContext,MovieViewUpdateMovieTime.class);  // 새로운 MovieView
                                        in.putExtra("msec", szMsec);
                                        in.putExtra("movieUrl", szUrl);
                                        in.putExtra("isCompleted", szCompleted);
                                        in.putExtra("tstep", szTstep);
                                        in.putExtra("subj", subj);
                                        in.putExtra("historySeq", historySeq);
                                        in.putExtra("type","WebPageView");
                                        startActivity(in);
                                }
                        }
                });
        }

        // playHold 파라메터 포함
        @JavascriptInterface
        public void goMovie(final String szMsec,final String szUrl,final String szCompleted,final String szTstep, final String subj, final String historySeq, final String playHold ){

            // Same rules as the six-argument goMovie, with playHold also passed to the player.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobile = manager.getActiveNetworkInfo();

                    mPreferences = getSharedPreferences("account", MODE_PRIVATE);
                    String value = mPreferences.getString("networkSetting", "Y");


                    //WIFI 구간 처리
                    if(mobile != null && mobile.getTypeName().equals("WIFI") && mobile.isConnected()){
                        Intent in = new Intent(mMainContext,MovieViewUpdateMovieTime.class);  // 새로운 MovieView
                        in.putExtra("msec", szMsec);
                        in.putExtra("movieUrl", szUrl);
                        in.putExtra("isCompleted", szCompleted);
                        in.putExtra("tstep", szTstep);
                        in.putExtra("subj", subj);
                        in.putExtra("historySeq", historySeq);
                        in.putExtra("playHold", playHold);
                        in.putExtra("type","WebPageView");
                        startActivity(in);

                    }else if(value.equals("N"))
                    {
                        new AlertDialog.Builder(Main.this)
                                .setMessage("동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
                                .setPositiveButton(LorralioActivity.mszButtonConfirm,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                .show();
                    }else if(value.equals("Y"))
                    {
                        Intent in = new Intent(mMainContext,MovieViewUpdateMovieTime.class);  // 새로운 MovieView
                        in.putExtra("msec", szMsec);
                        in.putExtra("movieUrl", szUrl);
                        in.putExtra("isCompleted", szCompleted);
                        in.putExtra("tstep", szTstep);
                        in.putExtra("subj", subj);
                        in.putExtra("historySeq", historySeq);
                        in.putExtra("playHold", playHold);
                        in.putExtra("type","WebPageView");
                        startActivity(in);
                    }
                }
            });
        }

		// web 링크
		@JavascriptInterface 
		public void call_phone(String phone_num)
		{
			// Called directly on the script thread. For example, "0212345678" becomes
			// tel:0212345678 in a DIAL intent.
			String phValue = "tel:" + phone_num;
			startActivity(new Intent("android.intent.action.DIAL", Uri.parse(phValue)));
		}

		//app은 다양한 package 설치 시 web에서 어떤 것으로 연결해야 할지 모르기 때문에 native에서 확인 후 처리
		@JavascriptInterface
		public void goCheckApp(String urlParam) {

			// The argument must hold three '!' separators, "p!c!u!k": package p, activity class c,
			// store URL u, code k. With fewer, indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException. k is everything after the third '!', so it may
			// itself contain '!'.
			List <ApplicationInfo> packages;
			PackageManager pm = getPackageManager();

			packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			
			int i = urlParam.indexOf("!");			
			final String packegName = urlParam.substring(0, i);
			urlParam = urlParam.substring(urlParam.indexOf("!")+1,urlParam.length());
			
			final String className = urlParam.substring(0,urlParam.indexOf("!"));
			urlParam = urlParam.substring(urlParam.indexOf("!")+1,urlParam.length());
			
			final String url = urlParam.substring(0,urlParam.indexOf("!"));
			
			final String code = urlParam.substring(urlParam.indexOf("!")+1,urlParam.length());
			
		  	Boolean installed = false;

	    	int appCount = packages.size();

	    	// A linear search over installed applications, matching package names exactly.
	    	for ( int ii = 0; ii < appCount ; ii++) {

	    		if(packegName.equals(packages.get(ii).packageName)) {
	    			installed = true;
	    			break;
	    		}

	    	}

	    	// Installed apps are started through an explicit component with the code as an extra.
	    	// Otherwise a toast shows and the URL opens through ACTION_VIEW.
	    	if(installed) {
				
	    		Intent intent = new Intent();
	    		intent.putExtra("code", code);
				intent.setClassName(packegName, className);
				startActivity(intent);
				
	    	}  else { // 해당 app 설치되지 않았을때 - native toast > 설치
				Toast.makeText(getApplicationContext() ,R.string.start_download_app, Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		}

		// 다양한 Activity 전체 팝업 기능 구현 형태 
		@JavascriptInterface
		public void newActivity(String returnURL) {
			if(returnURL.contains("http")) {
				Intent in_new = new Intent(getApplicationContext(), WebNewActivityPageView.class);
				in_new.putExtra("url", returnURL);
				Log.e(_TAG, "new Activity Url is " + returnURL);
				startActivity(in_new);
			}else {
				Intent in_new = new Intent(getApplicationContext(), WebNewActivityPageView.class);
				in_new.putExtra("url", "http://" + LorralioApplication.host + returnURL);
				Log.e(_TAG, "new Activity Url is " + returnURL);
				startActivity(in_new);
			}
		}

		// 학습정보 넘기기
		@JavascriptInterface
		public void goLesson(final String szSubject, final String szYear, final String szSubjSeq
                , final String szLesson, final String szMovieType, String szStatus, final String szLessonTotal ){
			// Copies the lesson values into static LorralioActivity fields, with null becoming "".
			// It then opens the lesson if the checkGuide preference is true, or GuideHome
			// otherwise.
			handler.post(new Runnable() {

				@Override
				public void run() {
					Log.i(getLocalClassName(), "[goLesson1]=====>>>>> "+ szSubject + ":" + szYear + ":" + szSubjSeq + ":"+ szLesson  + ":" + szMovieType + ":" + szStatus + ":" + szLessonTotal);

					LorralioActivity.mszSubject		= szSubject!=null?szSubject:"";
					LorralioActivity.mszYear			= szYear!=null?szYear:"";
					LorralioActivity.mszSubjSeq		= szSubjSeq!=null?szSubjSeq:"";
					LorralioActivity.mszLesson			= szLesson!=null?szLesson:"";
					LorralioActivity.mszMovieType		= szMovieType!=null?szMovieType:"";
					LorralioActivity.mszStatus			= szStatus!=null?szStatus:"";
					// Both counts must be decimal digits, e.g. total "12" and lesson "3" give 12
					// and 3. Other text throws NumberFormatException inside the posted Runnable.
					LorralioActivity.mnStepTotal		= szLessonTotal!=null?Integer.parseInt(szLessonTotal, 10):0;
					LorralioActivity.mnStepCurrent 	= szLesson!=null?Integer.parseInt(szLesson, 10):0;



					mPreferences = getSharedPreferences("account", MODE_PRIVATE);


					if(mPreferences.getBoolean("checkGuide", false) == true ) {

						g_First_Study_View = false;
						// This is the inherited no-argument goLessonStudy, not this class's
						// overload that takes a preview query.
						goLessonStudy();

					}else{

						Intent in = new Intent(mMainContext, GuideHome.class);
						in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
						startActivity(in);
					}	
				}
			});
		}
		
		@JavascriptInterface
		public void goLesson(final String szSubject, final String szYear, final String szSubjSeq
                , final String szLesson, final String szMovieType, String tmpstr, final String szStatus, final String szLessonTotal ){
			// tmpstr is ignored. When nChecked_App is 1, only the fields are stored, with no
			// launch and no mszMainStudy. Otherwise this follows the seven-argument form and also
			// sets mszMainStudy.
			handler.post(new Runnable() {

				@Override
				public void run() {
					
					if(nChecked_App == 1){
						
						LorralioActivity.mszSubject		= szSubject!=null?szSubject:"";
						LorralioActivity.mszYear			= szYear!=null?szYear:"";
						LorralioActivity.mszSubjSeq		= szSubjSeq!=null?szSubjSeq:"";
						LorralioActivity.mszLesson			= szLesson!=null?szLesson:"";
						LorralioActivity.mszMovieType		= szMovieType!=null?szMovieType:"";
						LorralioActivity.mszStatus			= szStatus!=null?szStatus:"";  //수강상태
						LorralioActivity.mnStepTotal		= szLessonTotal!=null?Integer.parseInt(szLessonTotal, 10):0;
						LorralioActivity.mnStepCurrent 	= szLesson!=null?Integer.parseInt(szLesson, 10):0;
						
					}else{
						
						Log.i(getLocalClassName(), "[goLesson2]=====>>>>> "+ szSubject + ":" + szYear + ":" + szSubjSeq + ":"+ szLesson  + ":" + szMovieType + ":" + szStatus + ":" + szLessonTotal);

						LorralioActivity.mszSubject		= szSubject!=null?szSubject:"";
						LorralioActivity.mszYear			= szYear!=null?szYear:"";
						LorralioActivity.mszSubjSeq		= szSubjSeq!=null?szSubjSeq:"";
						LorralioActivity.mszLesson			= szLesson!=null?szLesson:"";
						LorralioActivity.mszMovieType		= szMovieType!=null?szMovieType:"";
						LorralioActivity.mszStatus			= szStatus!=null?szStatus:"";
						LorralioActivity.mnStepTotal		= szLessonTotal!=null?Integer.parseInt(szLessonTotal, 10):0;
						LorralioActivity.mnStepCurrent 	= szLesson!=null?Integer.parseInt(szLesson, 10):0;



						mPreferences = getSharedPreferences("account", MODE_PRIVATE);
						LorralioActivity.mszMainStudy = true;

						if(mPreferences.getBoolean("checkGuide", false) == true ) {

							g_First_Study_View = false;
							goLessonStudy();

						}else{

							Intent in = new Intent(mMainContext, GuideHome.class);
							in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
							startActivity(in);
						}
					}	
				}

			});
		}


		@JavascriptInterface
		public void goLesson(final String szSubject, final String szYear, final String szSubjSeq
                , final String szLesson, final String szMovieType, String tmpstr, final String szStatus, final String szLessonTotal, final String szVirtualSubj ){


			// Like the eight-argument form but ignores nChecked_App. It always stores
			// mszVirtualSubj, sets mszMainStudy and launches the lesson or guide.
			handler.post(new Runnable() {

				@Override
				public void run() {
					Log.i(getLocalClassName(), "[goLesson3]=====>>>>> "+ szSubject + ":" + szYear + ":" + szSubjSeq + ":"+ szLesson  + ":" + szMovieType + ":" + szStatus + ":" + szLessonTotal + ":" + szVirtualSubj);

					LorralioActivity.mszSubject		= szSubject!=null?szSubject:"";
					LorralioActivity.mszYear			= szYear!=null?szYear:"";
					LorralioActivity.mszSubjSeq		= szSubjSeq!=null?szSubjSeq:"";
					LorralioActivity.mszLesson			= szLesson!=null?szLesson:"";
					LorralioActivity.mszMovieType		= szMovieType!=null?szMovieType:"";
					LorralioActivity.mszStatus			= szStatus!=null?szStatus:"";
					LorralioActivity.mszVirtualSubj	= szVirtualSubj!=null?szVirtualSubj:"";
					LorralioActivity.mnStepTotal		= szLessonTotal!=null?Integer.parseInt(szLessonTotal, 10):0;
					LorralioActivity.mnStepCurrent 	= szLesson!=null?Integer.parseInt(szLesson, 10):0;



					mPreferences = getSharedPreferences("account", MODE_PRIVATE);
					LorralioActivity.mszMainStudy = true;



					if(mPreferences.getBoolean("checkGuide", false) == true ) {
						g_First_Study_View = false;
						goLessonStudy();

					}else{


						Intent in = new Intent(mMainContext, GuideHome.class);
						in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
						startActivity(in);
					}	
				}
			});
		}

		// 맞춤강좌 ordering 파라메터 포함
		@JavascriptInterface
		public void goLesson(final String szSubject, final String szYear, final String szSubjSeq
                , final String szLesson, final String szMovieType, String tmpstr, final String szStatus, final String szLessonTotal, final String szVirtualSubj, final String ordering ){
			// Runs only when nChecked_App is not 1; when it is 1, nothing at all happens. A null
			// ordering becomes "01".
			handler.post(new Runnable() {

				@Override
				public void run() {


					if(nChecked_App != 1)
					{

						Log.i(getLocalClassName(), "[goLesson4]=====>>>>> "+ szSubject + ":" + szYear + ":" + szSubjSeq + ":"+ szLesson  + ":" + szMovieType + ":" + szStatus + ":" + szLessonTotal + ":" + szVirtualSubj + ":" + ordering);

						LorralioActivity.mszSubject		= szSubject!=null?szSubject:"";
						LorralioActivity.mszYear			= szYear!=null?szYear:"";
						LorralioActivity.mszSubjSeq		= szSubjSeq!=null?szSubjSeq:"";
						LorralioActivity.mszLesson			= szLesson!=null?szLesson:"";
						LorralioActivity.mszMovieType		= szMovieType!=null?szMovieType:"";
						LorralioActivity.mszStatus			= szStatus!=null?szStatus:"";
						LorralioActivity.mszVirtualSubj	= szVirtualSubj!=null?szVirtualSubj:"";
						LorralioActivity.mszOrdering		= ordering!=null?ordering:"01";
						LorralioActivity.mnStepTotal		= szLessonTotal!=null?Integer.parseInt(szLessonTotal, 10):0;
						LorralioActivity.mnStepCurrent 	= szLesson!=null?Integer.parseInt(szLesson, 10):0;



						mPreferences = getSharedPreferences("account", MODE_PRIVATE);
						LorralioActivity.mszMainStudy = true;



						if(mPreferences.getBoolean("checkGuide", false) == true ) {
							g_First_Study_View = false;
							goLessonStudy();

						}else{


							Intent in = new Intent(mMainContext, GuideHome.class);
							in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
							startActivity(in);
						}	

					}


				}
			});
		}
		
		
		@JavascriptInterface
		public void showWebLoading(){
			// Shows the dialog only when hidden, and posts no timeout messages. A dialog shown
			// this way stays until a page finishes with content, an error occurs or hideWebLoading
			// runs.
			handler.post(new Runnable() {

				@Override
				public void run() {
					Log.e(_TAG, "[WebPageView.AndroidBridge.callWebView. : showLoading]=====>>>>> ");

					if(mProgressDialog != null && !mProgressDialog.isShowing() ){

						mProgressDialog.onStart();
						mProgressDialog.show();
						isProgress = true;
					}

				}
			});

		}


		@JavascriptInterface
		public void hideWebLoading(){
			// Dismisses only a showing dialog and leaves any pending timeout messages in place.
			handler.post(new Runnable() {

				@Override
				public void run() {
					Log.e(_TAG, "[WebPageView.AndroidBridge.callWebView. : hideLoading]=====>>>>> ");
					
					if(mProgressDialog != null && mProgressDialog.isShowing() ){
						mProgressDialog.dismiss();
						isProgress = false;
					}
				}
			});

		}

		// 모바일 상호작용 학습 Case3번 수강 구분 안드로이드 앱 처리
		@JavascriptInterface
		public void goHome()
		{
			Log.i(_TAG, "[WebPageView.AndroidBridge.callStudyHomeView. : goHome]=====>>>>> ");
			// finish() only marks the activity to end, so the posted Runnable still runs. Online,
			// it starts the session-check task; offline, it calls finish() again.
			finish();

			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.i(_TAG, "[WebPageView.AndroidBridge.callStudyHomeView. : goHome]=====>>>>> ");
					if( isOnline() ) {
						Log.i(_TAG, "connect NetWork");
						new JsonAsyncTask_CheckSession().execute();

					} else {

						Log.i(_TAG, "Not connect NetWork ");
						finish();

					}

				}
			});
		}

		@JavascriptInterface
		public void goOutLink(String strUrl){

			// Called on the script thread. After handing off the URL, the WebView steps back one
			// page when it has history.
			startGoOutLink(strUrl);
			
			if(mWebView != null){
				if(mWebView.canGoBack()){
					mWebView.goBack(); 
				}
			}

		}

		@JavascriptInterface
		public void finishApp(){
			Log.e(_TAG, "Finish App!!!!");
			// Resets these two inherited fields to 0 before finishing.
			mnObjectCurrent = 0;
			b_frist = 0;

			finish();

		}

		// 모바일 상호작용 학습 Case2번 수강 구분 안드로이드 앱 처리
		@JavascriptInterface
		public void goCheckAppInstall(String urlParam) {

			// Expects two '!' separators, "p!s!u": package p, a URI s opened by ACTION_VIEW when p
			// is installed, and store URL u, which is all text after the second '!'. With fewer
			// separators, substring throws.
			List <ApplicationInfo> packages;
			PackageManager pm = getPackageManager();

			packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			
			int i = urlParam.indexOf("!");			
			final String packegName = urlParam.substring(0, i);
			urlParam = urlParam.substring(urlParam.indexOf("!")+1,urlParam.length());
			
			final String className = urlParam.substring(0,urlParam.indexOf("!"));
			urlParam = urlParam.substring(urlParam.indexOf("!")+1,urlParam.length());
			
			final String url = urlParam;
			
		  	Boolean installed = false;

	    	int appCount = packages.size();

	    	for ( int ii = 0; ii < appCount ; ii++) {

	    		if(packegName.equals(packages.get(ii).packageName)) {
	    			installed = true;
	    			break;
	    		}

	    	}

	    	if(installed) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(className));
				startActivity(intent);

	    	} else {
				Toast.makeText(getApplicationContext() ,R.string.start_download_app, Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void getContentDown(final String szRealName, final String szUrl) {
			// Posted to the UI thread because fileDownloadProcWeb is inherited activity code
			// called from a script thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.e(getLocalClassName(), "[callWebVIew : getContentDown]=====>>>>> " + szRealName + "\n" + szUrl);
					fileDownloadProcWeb(szRealName, szUrl);
				}
			});
		}


		@JavascriptInterface
		public void getContentUrlDown(final String szRealName, final String szUrl) {
			// Same handling as callHtml below: both pass the name and URL to getContentUrlLink on
			// the UI thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.e(getLocalClassName(), "[callWebVIew : getContentUrlDown]=====>>>>> " + szRealName + "\n" + szUrl);


					getContentUrlLink(szRealName,szUrl);
				}
			});
		}


		@JavascriptInterface
		public void callHtml(final String szRealName, final String szUrl)
		{
			// Identical to getContentUrlDown apart from the log tag.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.e(getLocalClassName(), "[callWebVIew : callHtml]=====>>>>> " + szRealName + "\n" + szUrl);

					getContentUrlLink(szRealName,szUrl);
				}
			});


		}

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the superclass; no request code is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}
