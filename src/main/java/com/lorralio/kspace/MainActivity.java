/*
 * Runs the app's main screen: a single WebView that signs the user in, shows the learning site and
 * hands page requests over to native features. Startup runs onCreate, then checkPermission, then
 * copySECContents, then login. When stored account data allows, login tries
 * JsonAsyncTask_AutoLogin, which copies the HTTP client's cookies into the WebView and moves to
 * Startup. Otherwise, or when that attempt fails, doWebLogin loads the web login page. The page
 * calls back through AndroidBridge, which is exposed as both "Android" and "callStudyHome";
 * web2app dispatches on a JSON "code" field. Download state flows the other way:
 * JsonAsyncTask_CheckDownloadList compares the server's file lists with files on disk and pushes
 * button states into the page through javascript: URLs on the static mWebView.
 */
package com.lorralio.kspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lorralio.common.FileUtils;
import com.lorralio.common.RealPathUtil;
import com.lorralio.common.Util;
import com.google.android.gcm.GCMRegistrar;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "unused" })
public class MainActivity extends LorralioActivity {
	final String _TAG = "MainActivity";

    // Set to this activity in onCreate and used as the Context for dialogs, toasts, cookie syncing
    // and intents created inside the async tasks and anonymous listeners.
    Context mMainContext;
	// Shared by JsonAsyncTask_CheckDownloadList and doWebLogin; onPageFinished, the task callbacks
	// and onStop dismiss it. doWebLogin checks isShowing so that it never stacks a second loading
	// dialog.
	ProgressDialog mProgressDialog;
	// Starts as null, and onStop checks for null before dismissing it.
	ProgressDialog mProgressDialogSEC = null;
	// Created by the auto-login task's onPreExecute and dismissed from onPostExecute, onCancelled
	// and onStop. Every use checks it for null first.
	ProgressDialog mLoginDialog = null;
	// Set true when doWebLogin opens its loading dialog and reset to false when the auto-login
	// server answers with anything other than OK/200.
	private boolean isProgress = false;

	// Static so that the static setStartButton, setCancelButton and setDownloadingButton can reach
	// the page without an activity reference. onDestroy clears it only when the view still belongs
	// to this instance.
	public static WebView mWebView;
	public boolean bLogin = false;

	// Taken from the launching intent's "isBefore" extra, or 0 when the intent has no extras. A
	// nonzero value makes login advance b_frist, so the web login is not treated as the first one.
	private int isBefore=0;

	// Created only when no push registration id is stored yet, so it can be null. onPause checks
	// for null before unregistering.
	private BroadcastReceiver broadcastReceiver;
	// Points at the private "account" preferences file. Most methods fetch it again right before
	// reading or writing, so they never depend on an earlier assignment.
	private SharedPreferences mPreferences = null;

	String ecampusParam = "";
	String ecampusParamCode = "";

	// The animated loading image stays visible over the hidden WebView until the gate servlet page
	// finishes loading in onPageFinished.
	private ImageView mainLoadingImageView;
	// A small spinner for ordinary page loads. The WebViewClient looks it up again on each event,
	// and it stays hidden for the gate and index pages.
	private ProgressBar webViewProgressBar;
	// Holds the launching intent's "showUrl" extra; onCreate copies it into mszGcmShowUrl, or an
	// empty string when the extra is absent.
	String gcmShowUrl = "";
	String regId = "";

	// Fallback result for getResultUri when the picker returns no data, parsed as a Uri.
	private String mCameraPhotoPath;
	// The single-Uri upload callback used below Lollipop. onActivityResult answers it once and
	// then clears it.
	private ValueCallback<Uri> mUploadMessage;
	// For Android Lollipop(API 21) or Higher.
	private ValueCallback<Uri[]> mFilePathCallback;

	// A separately constructed application object; the code below reaches the real one through
	// getApplication() instead.
	LorralioApplication lorralioApplication = new LorralioApplication();
	// Created with the activity on the main thread. Bridge methods post work here because WebView
	// JavaScript interface calls arrive on a background thread, and dialogs and view changes need
	// the UI thread.
	private final Handler handler = new Handler();

	// Receives a push token through an intent extra, stores it as "registrationId" in the account
	// preferences and then continues startup. A broadcast without a "token" extra is ignored.
	BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String token = intent.getStringExtra("token");
			if (token != null) {
				Log.e(_TAG, " onReceive token received");
				mPreferences = getSharedPreferences("account", MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = mPreferences.edit();
				prefEditor.putString("registrationId", token);
				prefEditor.commit();
				webViewProgressBar.setVisibility(View.INVISIBLE);
				// Hides the spinner and resumes the startup chain, so a token arriving this way
				// leads to the folder cleanup and login.
				copySECContents();
			}
		}
	};

	// Mirrors the "isFirst" flag from the separate "isFirst" preferences file while checking
	// permissions. The logout branch resets it to false and sends it in the logout URL.
	private boolean isFirst;
	// Selects which mobile id the auto-login stores: the server's returned "mobileid" when true,
	// or the locally held mszAuthCode when false.
	private boolean isSECApp;
	final LorralioApplication application = (LorralioApplication) getApplication();

	// Subject code and comma-separated lesson list received from the page's setStartButton bridge
	// call. Both are sent to the server by JsonAsyncTask_CheckDownloadList.
	public String mszCodeSubject = "";	// 강의코드
	public String mszCodeLessons = "";	// 차시


	// Download entry point used by link interception and the bridge's getContentDown. It hands the
	// URL to the inherited fileDownloadProgress.
	protected void doProgressDownloadExecute(String strUrl) {
		fileDownloadProgress(strUrl);
	}

	// Asks the server which files each lesson of the current subject needs, then counts how many
	// of them already exist under the application's download folder. If every file exists, the
	// lesson gets a start button and joins downloadLessons. If none exist, it gets a cancel
	// button. Any other count gives it a downloading button. For example, three listed files with
	// three on disk gives start, zero on disk gives cancel, and one on disk gives downloading.
	class JsonAsyncTask_CheckDownloadList extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request. The dialog is created non-cancelable, so
			// only the task's own callbacks close it.
			m_bPageLoding = true;
			mProgressDialog = ProgressDialog.show(MainActivity.this, null, mszMsgLoading, true, false);
		}

		@Override
		protected JSONObject doInBackground(Void... unused) {
			JSONObject result = null;

			// Relative request path built from the subject, year, sequence, user id, status and
			// lesson list last stored on the activity. It is handed to the application's
			// executeHttpClient.
			String strUrl = "/main/mDownload.crd?subj=" + mszCodeSubject
								+ "&year=" + mszYear
								+ "&subjseq=" + mszSubjSeq
								+ "&id=" + mszId
								+ "&status=" + mszStatus
								+ "&isDownload=Y"
								+ "&lessons=" + mszCodeLessons
								+ "&isDrm=Y"
								+ "&isMcms=" + MCMS;
			result = ((LorralioApplication) getApplication()).executeHttpClient(strUrl);
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
			m_bPageLoding = false;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {

			// The dialog is dismissed before parsing, so it closes even when the JSON turns out to
			// be unusable.
			if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
			m_bPageLoding = false;

			if (jsonObject != null) {
				try {
					// getString throws JSONException when "result" is missing. The outer catch
					// below only prints it, so no buttons change.
					if (jsonObject.getString("result").equals("OK")) {

						// Expected shape: channel.item[] holds objects with a lessonData[] array.
						// Each entry carries a "lesson" and a "downloadFiles" list of URLs.
						JSONArray jsonArray = jsonObject.getJSONObject("channel").getJSONArray("item");

						if(jsonArray.length()>0) {
							// downloadLessons is rebuilt only when the item array is non-empty; an
							// empty array leaves the previous list in place.
							downloadLessons = "";
							for(int i=0; i<jsonArray.length(); i++) {
								JSONObject job = jsonArray.getJSONObject(i);
								JSONArray lessonDataArray = job.getJSONArray("lessonData");

								for(int k=0; k<lessonDataArray.length(); k++) {
                                    // This try covers one lesson entry, so a malformed entry or
                                    // bad URL skips only that lesson, silently, and the loop moves
                                    // on to the next.
                                    try{
										JSONObject job2 = lessonDataArray.getJSONObject(k);
										String lesson = job2.getString("lesson");

										// Files are saved with the subject and lesson as a prefix.
										// Subject "C01" with lesson "3" gives "C01_3_".
										String szPreFix = mszCodeSubject + "_" + lesson + "_";
										int count = 0;
										JSONArray downloadFiles = job2.getJSONArray("downloadFiles");
										// A lesson whose downloadFiles list is empty receives no
										// button call at all.
										if(downloadFiles.length() > 0) {
											for(int j=0; j<downloadFiles.length(); j++) {
												String url = downloadFiles.getString(j);
												URL resUrl = new URL(url);
												String tempStr = resUrl.toString();
												String[] searchFileTmp = tempStr.split("/");
												// The file name is whatever follows the last slash
												// of the URL text. ".../res/a.mp4" gives "a.mp4",
												// which is checked as the download folder plus
												// "/C01_3_a.mp4".
												String szFileName = searchFileTmp[searchFileTmp.length - 1];

												String szDownPath = ((LorralioApplication) getApplication()).mszResDownFolder + "/" + szPreFix + szFileName;
												File file = new File(szDownPath);

												if(file.exists()) {
													count++;
												}
											}

											if(count > 0 && count == downloadFiles.length()) {
												setStartButton(lesson);
												// Builds a comma list without a leading comma.
												// Lessons 2 and then 5 give "2", then "2,5".
												downloadLessons = "".equals(downloadLessons)? lesson : downloadLessons + "," + lesson;
											} else if(count == 0) {
												setCancelButton(lesson);
											} else {
												setDownloadingButton(lesson);
											}
										}
                                    } catch (Exception e) {
                                    }
								}

							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Tries a silent login by posting the stored mobile id with the SDK level, device id and
	// package name. On an OK result with status 200, it moves the HTTP client's cookies into the
	// WebView, saves the returned account fields and opens Startup. On a null response or a
	// refusal, it falls back to doWebLogin.
	class JsonAsyncTask_AutoLogin extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			// This login dialog is cancelable by the user, unlike the download-list dialog.
			mLoginDialog = ProgressDialog.show(mMainContext, null, "로그인 중 입니다.", true, true);
		}

		@Override
		protected JSONObject doInBackground(Void... unused) {
			JSONObject result = null;
			String szMobileid = mPreferences.getString("mobileid", "");
			mPreferences.getString("id","");
			mPreferences.getString("grcode","");

			// The legacy string form of the API level. It is sent as the "version" form field.
			String sdk = Build.VERSION.SDK ;

			// The stored mobile id becomes the shared auth code before the request. The success
			// path saves it back when isSECApp is false.
			LorralioActivity.mszAuthCode = szMobileid;
			try {
				String szPackage = getPackageManager().getPackageInfo(getPackageName(), 0).packageName.toString();
				String szUdid = "";
				szUdid = Util.getAndroidID(MainActivity.this);
				String strUrl = "http://" + LorralioApplication.host + "/main/mlearning/gateMobileAppLoginAuto.crd";
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("mobileid", szMobileid));
				nameValuePair.add(new BasicNameValuePair("version", sdk));
				nameValuePair.add(new BasicNameValuePair("type", "android"));
				nameValuePair.add(new BasicNameValuePair("p_udid", szUdid));
				nameValuePair.add(new BasicNameValuePair("p_package", szPackage));
				nameValuePair.add(new BasicNameValuePair("app_name", getString(R.string.studyhome_app_name)));
				HttpPost mHttpPost = new HttpPost(strUrl);
				mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
				// Any failure while building or sending the request is logged and leaves result
				// null, which sends onPostExecute to the web-login fallback.
				result = ((LorralioApplication)getApplication()).executeHttpClient(mHttpPost);
			} catch (Exception e) {
				Log.e(_TAG, "auto login request failed", e);
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// 오류발생시에도 무조건 종료하도록 한다.
			if(mLoginDialog != null && mLoginDialog.isShowing())
				mLoginDialog.dismiss();
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			if(mLoginDialog != null && mLoginDialog.isShowing())
				mLoginDialog.dismiss();

			if (jsonObject != null) {
				 Log.e("MainActivity","JsonAsyncTask_AutoLogin result " + jsonObject.optString("result"));
				try {
					// Success requires both result "OK" and an integer status of 200. A missing
					// key throws and lands in the Error -2 catch.
					if (jsonObject.getString("result").equals("OK") && jsonObject.getInt("status") == 200) {
						CookieSyncManager.createInstance(mMainContext);
						CookieManager cookieManager = CookieManager.getInstance();

						// Existing WebView session cookies are cleared only when the HTTP client
						// has cookies to replace them with. The 500 ms pause runs on the UI thread
						// before the new cookies are written.
						if (!getHttpClient().getCookieStore().getCookies().isEmpty()) {
							cookieManager.removeSessionCookie();
							try { Thread.sleep(500); } catch (Exception e) { }
						}

						for (Cookie cookie : getHttpClient().getCookieStore().getCookies()) {
							// Each client cookie is written as "name=value; domain=…", keyed by
							// its own domain, so the WebView sends the authenticated session with
							// page requests to that domain.
							CookieManager.getInstance().setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain());
						}
						// Flushes the cookie changes to storage so that the next page load uses
						// them.
						CookieSyncManager.getInstance().sync();

						// mbLogin together with a non-empty return URL is what the finally block
						// checks before moving on to Startup.
						mbLogin = true;
						// Every later getString can throw. If "returnUrl" is read but "practice"
						// is missing, the Error -2 toast appears, yet mbLogin is already true, so
						// finally still calls goStartup.
						LorralioActivity.mszReturnUrl = jsonObject.getString("returnUrl");

						LorralioActivity.mszPractice = jsonObject.getString("practice");		//실습여부

						mPreferences = getSharedPreferences("account", MODE_PRIVATE);
						String id		= jsonObject.getString("id");
						String grcode	= jsonObject.getString("grcode");
						String loadlogo	= jsonObject.getString("loadlogo");
						String loadbg	= jsonObject.getString("loadbg");
						String mobileid = jsonObject.getString("mobileid");
						String szIntroUrl = jsonObject.getString("introUrl");
						Log.e(getLocalClassName(), "szIntroUrl is " + szIntroUrl);

						Log.e(getLocalClassName(), "szIntroUrl is " + szIntroUrl);
						mPreferences = getSharedPreferences("account", MODE_PRIVATE);
						SharedPreferences.Editor prefEditor = mPreferences.edit();
						// Setting "saved" to true, together with a stored id and grcode, makes
						// login choose this auto-login path on the next start.
						prefEditor.putBoolean("saved", true);
						prefEditor.putString("id", id);
						prefEditor.putString("grcode", grcode);
						prefEditor.putString("loadlogo", loadlogo);
						prefEditor.putString("loadbg", loadbg);
						prefEditor.putString("mszType", LorralioActivity.mszType);

						// Picks the mobile id to keep for the next auto-login. This value is what
						// the next request posts as "mobileid".
						if( isSECApp ){
							prefEditor.putString("mobileid", mobileid);
						}else{
							prefEditor.putString("mobileid", LorralioActivity.mszAuthCode);
						}
						prefEditor.putString("practice", LorralioActivity.mszPractice);
						prefEditor.putString("introUrl", szIntroUrl);
						prefEditor.commit();
					} else {
						// Refused by the server: the login state and return URL are cleared so the
						// finally block does not move to Startup.
						if(mLoginDialog != null && mLoginDialog.isShowing())
							mLoginDialog.dismiss();

						isProgress = false;
						mbLogin = false;
						LorralioActivity.mszReturnUrl = "";

						// The server's "message" is shown as-is. If it is missing, the
						// JSONException path shows Error -2 instead and doWebLogin is not reached.
						Toast toast = Toast.makeText(mMainContext, jsonObject.getString("message"), Toast.LENGTH_SHORT);
						toast.show();

						doWebLogin();
					}
				}catch (JSONException e) {
					e.printStackTrace();
					Toast toast = Toast.makeText(mMainContext,"[Error -2] 로그인에 실패하였습니다.", Toast.LENGTH_LONG);
					toast.show();
				}catch (Exception e) {
					e.printStackTrace();
					Toast toast = Toast.makeText(mMainContext,"[Error -3] 로그인에 실패하였습니다.", Toast.LENGTH_LONG);
					toast.show();
				}finally{
					// Runs after success and after either exception. Startup opens only when the
					// login flag is set and a return URL was read.
					if (mbLogin && !LorralioActivity.mszReturnUrl.equals("")) {
						goStartup();
					}
				}
			} else {
				// A null result means the request threw or returned nothing. The user is sent
				// straight to the web login page.
				Log.e(_TAG,"MainActivity Activity GateMobileAppLoginAuto.crd !! result null ");
				if(mLoginDialog != null && mLoginDialog.isShowing())
					mLoginDialog.dismiss();

				doWebLogin();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMainContext = this;

		mWebView = (WebView) findViewById(R.id.wvStudyHome);
		dLessonArray = "";
		// A push notification can launch this screen with a target URL. It is kept in
		// mszGcmShowUrl for later use, or an empty string when there is none.
		gcmShowUrl = getIntent().getStringExtra("showUrl");

		if(gcmShowUrl != null) {
			mszGcmShowUrl = gcmShowUrl;
		} else {
			mszGcmShowUrl = "";
		}

		webViewProgressBar = (ProgressBar)findViewById(R.id.webViewLoading);
		webViewProgressBar.setVisibility(View.INVISIBLE);
		mainLoadingImageView = (ImageView)findViewById(R.id.mainLoadingImage);
		mainLoadingImageView.setVisibility(View.VISIBLE);
		// The WebView stays hidden behind the animated loading image until the gate page finishes;
		// onPageFinished swaps them.
		mWebView.setVisibility(View.INVISIBLE);
		GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(mainLoadingImageView);
		Glide.with(this).load(R.drawable.load_gif_test).into(imageViewTarget);

		mPreferences = getSharedPreferences("account", MODE_PRIVATE);
		// An empty registration id decides whether push registration has to start before
		// permissions are checked.
		String registrationId	= mPreferences.getString("registrationId","");
		mPreferences.getString("networkSetting","Y");
		String languageSetting	= "";

		// Language setting
		if(String.valueOf(Locale.getDefault()).contains("ko")) { // KOREAN
			// The locale text, such as "ko_KR", picks the default, but a stored "languageSetting"
			// wins. When the locale contains neither "ko" nor "en", the value stays empty and none
			// of the language branches below apply.
			languageSetting = mPreferences.getString("languageSetting","ko");
		} else if(String.valueOf(Locale.getDefault()).contains("en")) { // ENGLISH
			languageSetting = mPreferences.getString("languageSetting","en");
		}

		// Offline start: the WebView is configured with both bridge names and shows the bundled
		// error page for the language. Permissions and login are not attempted in this case.
		if (!isOnline()) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSaveFormData(false);
			mWebView.getSettings().setTextZoom(100);
			mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.addJavascriptInterface(new AndroidBridge(), "Android");
			// The same bridge class is registered under two names, because pages may call either
			// "Android" or "callStudyHome".
			mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyHome");

			webViewProgressBar = (ProgressBar)findViewById(R.id.webViewLoading);
			webViewProgressBar.setVisibility(View.INVISIBLE);
			if (languageSetting.equals("ko")) {
				mWebView.loadUrl("file:///android_asset/www/ko_network_error.html");
			} else if (languageSetting.equals("en")) {
				mWebView.loadUrl("file:///android_asset/www/en_network_error.html");
			}

			mainLoadingImageView.setVisibility(View.INVISIBLE);
			mWebView.setVisibility(View.VISIBLE);
		} else {
			// Language setting
			if(languageSetting.equals("ko")) { // KOREAN
				mszButtonConfirm = mPreferences.getString("mszKoButtonConfirm", "확인");
				mszButtonCancel = mPreferences.getString("mszKoButtonCancel", "취소");
				mszButtonClose = mPreferences.getString("mszKoButtonClose", "닫기");
				mszButtonDelete = mPreferences.getString("mszKoButtonDelete", "삭제");
				mszButtonDeleteAll = mPreferences.getString("mszKoButtonDeleteAll", "전체 삭제");
				mszButtonWaiting = mPreferences.getString("mszKoButtonWaiting", "대기");
				mszButtonRedown = mPreferences.getString("mszKoButtonRedown", "재다운");
				mszTitle01 = mPreferences.getString("mszKoTitle01", "알림");
				mszTitle02 = mPreferences.getString("mszKoTitle02", "연결실패");
				mszTitle03 = mPreferences.getString("mszKoTitle03", "파일열기실패");
				mszMsgBuffering = mPreferences.getString("mszKoMessage01", "버퍼링 중 입니다.");
				mszMessage02 = mPreferences.getString("mszKoMessage02", "차시정보를 가져오고있습니다");
				mszMessage03 = mPreferences.getString("mszKoMessage03", "{0}차시를 학습하시겠습니까?");
				mszMessage04 = mPreferences.getString("mszKoMessage04", "{0}차시 학습이 완료되었습니다.");
				mszMessage05 = mPreferences.getString("mszKoMessage05", "학습을 종료하겠습니까?");
				mszMessage06 = mPreferences.getString("mszKoMessage06", "Wifi 상태가 아닌 경우, 3G/LTE 에서는 데이터 용량이 차감되거나 소진된 데이터 만큼 별도의 요금이 부과될 수도 있습니다");
				mszMsgLoading = mPreferences.getString("mszKoMessage07", "로딩 중 입니다.");
				mszMessage08 = mPreferences.getString("mszKoMessage08", "잠시만 기다려주세요");
				mszMessage09 = mPreferences.getString("mszKoMessage09", "네트워크 상태를 확인 하시고 다시 실행해 주세요.");
				mszMessage10 = mPreferences.getString("mszKoMessage10", "스트리밍 강의입니다");
				mszMessage11 = mPreferences.getString("mszKoMessage11", "해당 파일의 확장자는 PC에서 다운로드 가능합니다.");
				mszMessage12 = mPreferences.getString("mszKoMessage12", "동영상을 재생할 수 없습니다.");
				mszMessage13 = mPreferences.getString("mszKoMessage13", "오디오를 재생할 수 없습니다.");
				mszMessage14 = mPreferences.getString("mszKoMessage14", "학습을 완료하였습니다.");
				mszMessage15 = mPreferences.getString("mszKoMessage15", "동영상을 재탐색합니다.");
				mszMessage16 = mPreferences.getString("mszKoMessage16", "앱을 종료하겠습니까?");
				mszMessage17 = mPreferences.getString("mszKoMessage17", "학습데이터 가져오기를 실패 하였습니다.");
				mszMessage18 = mPreferences.getString("mszKoMessage18", "이전 차시가 없습니다.");
				mszMessage19 = mPreferences.getString("mszKoMessage19", "동영상 재생을 원하시면 설정에서 3G/LTE네트워크 사용을 체크해주시기 바랍니다.");
				mszMessage22 = mPreferences.getString("mszKoMessage22", "동영상 시청 시 화면 밝기 조정은 화면의 좌측 부분을 위/아래로 터치하여 조절하세요.");
				mszMessage23 = mPreferences.getString("mszKoMessage23", "학습시간제어가 있는 과정입니다. 해당 페이지 모두 학습 후 다음(NEXT)버튼을 눌러주세요.");
				mszMessage24 = mPreferences.getString("mszKoMessage24", "컨텐츠 다운로드가 완료되었습니다. 이전페이지로 되돌아가서 학습을 진행하세요.");
				mszMessage25 = mPreferences.getString("mszKoMessage25", "삭제하시겠습니까?");
				mszMessage26 = mPreferences.getString("mszKoMessage26", "전체를 삭제하시겠습니까?");
				mszMessage27 = mPreferences.getString("mszKoMessage27", "다운로드 중인 파일이 있습니다.\n다운로드 관리창을 닫으시면 다운로드 중인 파일은 자동 삭제됩니다.");
				mszMessage28 = mPreferences.getString("mszKoMessage28", "취소하시겠습니까?");
				mszMessage29 = mPreferences.getString("mszKoMessage29", "학습시작 및 강의 다운로드는 학습홈에서 가능합니다.");
				mszMessage30 = mPreferences.getString("mszKoMessage30", "다운로드 관리");
				mszMessage31 = mPreferences.getString("mszKoMessage31", "사용중인 저장공간");
				mszMessage32 = mPreferences.getString("mszKoMessage32", "다운로드한 강의");
				mszMessage33 = mPreferences.getString("mszKoMessage33", "수강중인 과정");
				mszMessage34 = mPreferences.getString("mszKoMessage34", "완료한 과정");
				mszMessage35 = mPreferences.getString("mszKoMessage35", "현재 네트워크 환경이  Wi-Fi 가 아닙니다. Wi-Fi 환경이 아닌 3G/LTE 상에 다운로드시 가입하신 요금제 따라 데이터 요금이 발생할 수 있습니다. 계속 진행 하시겠습니까?");

				// The settings button label and the permission-denied text are fixed per language
				// and are not read from preferences.
				mszButtonSetting = "설정";
				mszPermissionDenied = "이용에 필수인 기능에 대한 접근권한을 획득하지 못하여 앱을 종료합니다.\n앱을 이용하시려면 필수접근권한 승인을 부탁드립니다.";
			} else if(languageSetting.equals("en")) { // ENGLISH
				mszButtonConfirm = mPreferences.getString("mszEnButtonConfirm", "Confirm");
				mszButtonCancel = mPreferences.getString("mszEnButtonCancel", "Cancel");
				mszButtonClose = mPreferences.getString("mszEnButtonClose", "Close");
				mszButtonDelete = mPreferences.getString("mszEnButtonDelete", "Delete");
				mszButtonDeleteAll = mPreferences.getString("mszEnButtonDeleteAll", "Delete All");
				mszButtonWaiting = mPreferences.getString("mszEnButtonWaiting", "Standby");
				mszButtonRedown = mPreferences.getString("mszEnButtonRedown", "Re-download");
				mszTitle01 = mPreferences.getString("mszEnTitle01", "Notice");
				mszTitle02 = mPreferences.getString("mszEnTitle02", "Connection failed");
				mszTitle03 = mPreferences.getString("mszEnTitle03", "Failed to open file");
				mszMsgBuffering = mPreferences.getString("mszEnMessage01", "Buffering");
				mszMessage02 = mPreferences.getString("mszEnMessage02", "We are importing information.");
				mszMessage03 = mPreferences.getString("mszEnMessage03", "Subjseq {0}, Do you want to study?");
				mszMessage04 = mPreferences.getString("mszEnMessage04", "Subjseq {0}, Learning is complete.");
				mszMessage05 = mPreferences.getString("mszEnMessage05", "Do you want to end the study?");
				mszMessage06 = mPreferences.getString("mszEnMessage06", "Network data is exhausted during learning and A fee will be charged.");
				mszMsgLoading = mPreferences.getString("mszEnMessage07", "Loading now.");
				mszMessage08 = mPreferences.getString("mszEnMessage08", "Please wait a moment.");
				mszMessage09 = mPreferences.getString("mszEnMessage09", "Please check the network status.");
				mszMessage10 = mPreferences.getString("mszEnMessage10", "Studying streaming.");
				mszMessage11 = mPreferences.getString("mszEnMessage11", "Contents for PC.");
				mszMessage12 = mPreferences.getString("mszEnMessage12", "Can not play back the movie.");
				mszMessage13 = mPreferences.getString("mszEnMessage13", "Audio can not be played.");
				mszMessage14 = mPreferences.getString("mszEnMessage14", "Completed learning");
				mszMessage15 = mPreferences.getString("mszEnMessage15", "Retrieving video");
				mszMessage16 = mPreferences.getString("mszEnMessage16", "Do you want to quit the app?");
				mszMessage17 = mPreferences.getString("mszEnMessage17", "Failed to load learning data.");
				mszMessage18 = mPreferences.getString("mszEnMessage18", "No previous data.");
				mszMessage19 = mPreferences.getString("mszEnMessage19", "If you want to learn, please activate the 3G/LTE switch.");
				mszMessage22 = mPreferences.getString("mszEnMessage22", "To adjust the screen brightness when viewing a movie, slide the left part of the screen up/down to adjust it.");
				mszMessage23 = mPreferences.getString("mszEnMessage23", "You can move it after viewing this page.");
				mszMessage24 = mPreferences.getString("mszEnMessage24", "Content download completed. Go back to the previous page and proceed with your learning.");
				mszMessage25 = mPreferences.getString("mszEnMessage25", "Do you delete content?");
				mszMessage26 = mPreferences.getString("mszEnMessage26", "Do you delete all contents?");
				mszMessage27 = mPreferences.getString("mszEnMessage27", "There is a file being downloaded. When closing the download management window, the file being downloaded is automatically deleted.");
				mszMessage28 = mPreferences.getString("mszEnMessage28", "Do you cancel downloading?");
				mszMessage29 = mPreferences.getString("mszEnMessage29", "You can download courses only from the learning home");
				mszMessage30 = mPreferences.getString("mszEnMessage30", "Managing Downloaded Files");
				mszMessage31 = mPreferences.getString("mszEnMessage31", "Available");
				mszMessage32 = mPreferences.getString("mszEnMessage32", "Downloaded");
				mszMessage33 = mPreferences.getString("mszEnMessage33", "Courses in Progress");
				mszMessage34 = mPreferences.getString("mszEnMessage34", "Courses Completed");
				mszMessage35 = mPreferences.getString("mszEnMessage35", "Your current network is not Wi-Fi. Data charges may be incurred depending on your subscription plan when downloading on 3G/LTE, not in Wi-Fi. Do you want to continue?");

				mszButtonSetting = "Setting";
				mszPermissionDenied = "Exit the app because you have failed to gain access to the features that are essential for your use. Please approve required access rights to use the app.";
			}

			// With a stored push id, startup goes straight to permissions. Otherwise it registers
			// with GCM first, and checkPermission still runs immediately afterward without waiting
			// for the id.
			if(!registrationId.equals("")) {
				checkPermission();
			} else {
				// GCM Start
				broadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context arg0, Intent intent) {
						String action = intent.getAction();
						if(action != null) {
							Log.e(_TAG, "action => " + action);
							if(action.equals("ACTION_GCM_REGISTRATION")) {
								String regId = intent.getExtras().getString("registrationId");

								MainActivity.this.regId = regId;
								mPreferences = getSharedPreferences("account", MODE_PRIVATE);
								SharedPreferences.Editor prefEditor2 = mPreferences.edit();
								prefEditor2.putString("registrationId", MainActivity.this.regId);
								prefEditor2.commit();
							}
						}
					}
				};
				// Registered here and again in every onResume, and unregistered in every onPause.
				registerReceiver(broadcastReceiver, new IntentFilter("ACTION_GCM_REGISTRATION"));

				// Validates device and manifest support before asking GCM for a registration id.
				GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

				checkPermission();
			}
		}
	}

	// When needGetPermission is set, permissions are requested through TedPermission and the
	// result arrives asynchronously in the listener. Both a grant and a denial limited to optional
	// permissions continue to copySECContents. Without that flag, it continues at once.
	private void checkPermission() {
		if(LorralioActivity.needGetPermission) {
			PermissionListener permissionlistener = new PermissionListener() {
				@Override
				public void onPermissionGranted() {
					copySECContents();
				}

				@Override
				public void onPermissionDenied(ArrayList<String> deniedPermissions) {
					// Only storage and phone-state denials are fatal. Denying just audio or camera
					// still continues startup.
					if (deniedPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE") ||
							deniedPermissions.contains("android.permission.READ_PHONE_STATE")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setMessage(LorralioActivity.mszPermissionDenied).setCancelable(false).setNegativeButton(mszButtonClose,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Closing the app with no transition animation.
										finish();
										overridePendingTransition(0, 0);
									}
								}
						).setPositiveButton(mszButtonSetting,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										try {
											// Opens this app's system detail page so the user can
											// grant permissions, falling back to the general app
											// list when no activity handles it. The activity
											// finishes in both cases.
											Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
													.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
											startActivity(intent);
											finish();
										} catch (ActivityNotFoundException e) {
											Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
											startActivity(intent);
											finish();
										}
									}
								}
						);
						builder.show();
					} else {
						copySECContents();
					}
				}
			};

			TedPermission.Builder tedpermission =  TedPermission.with(MainActivity.this);
			tedpermission.setPermissionListener(permissionlistener);


			// A separate "isFirst" preferences file records whether permissions were ever
			// requested. The first run asks for four permissions, and later runs ask only for
			// storage and phone state.
			SharedPreferences prf = getSharedPreferences("isFirst", MODE_PRIVATE);

			isFirst = prf.getBoolean("isFirst",false);
			if(!isFirst) {
				SharedPreferences.Editor prefEditor = prf.edit();
				prefEditor.putBoolean("isFirst",true);
				prefEditor.commit();
				tedpermission.setPermissions(
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
						android.Manifest.permission.READ_PHONE_STATE,
						android.Manifest.permission.RECORD_AUDIO,
						android.Manifest.permission.CAMERA);
			} else {
				// Checks storage first and only checks phone state when that call returns false.
				if(!shouldShowPermissionText(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					shouldShowPermissionText(android.Manifest.permission.READ_PHONE_STATE);
				}
				tedpermission.setPermissions(
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
						android.Manifest.permission.READ_PHONE_STATE);
			}
			// The listener above receives the outcome later, not during this call.
			tedpermission.check();
		} else {
			copySECContents();
		}
	}

	// Deletes the mEduPlanFolder directory under mLorralioFolder and then logs in, so every
	// startup that reaches this point begins with that folder removed.
	private void copySECContents() {
		FileUtils.deleteDir(mLorralioFolder + "/" + mEduPlanFolder);
		login();
	}


	// Locks the orientation: landscape for tablets, except one named model kept in portrait, and
	// portrait for phones. It then picks auto-login or web login when online.
	private void login()
	{
		if (isTablet()) {
			if (Build.MODEL.contains("M2-801W")) { // this tablet model stays in portrait
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (!isOnline()) {
			// Offline at login time: the WebView is configured, but no page is loaded here.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSaveFormData(false);
        	mWebView.getSettings().setTextZoom(100);
        	mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        	mWebView.addJavascriptInterface(new AndroidBridge(), "Android");
		} else {

			mPreferences = getSharedPreferences("account", MODE_PRIVATE);

			Bundle extras = getIntent().getExtras();
			// Read again here because login can run after the permission callback, long after
			// onCreate.
			isBefore = (extras == null) ? 0 : extras.getInt("isBefore");

			String mobileid = mPreferences.getString("mobileid", "");
			mPreferences.getString("id","");
			String	grcode	= mPreferences.getString("grcode","");
			boolean saved	= mPreferences.getBoolean("saved", false);



			// Auto-login needs a stored mobile id, a stored grcode and the saved flag. A stored
			// mobile id with an empty grcode goes to the web login instead.
			if(!mobileid.equals("") && !grcode.equals("") && saved) {
				// Advancing b_frist here means a later fallback to doWebLogin sends isFirst=false
				// and leaves the auto-check flag empty.
				b_frist++;
				new JsonAsyncTask_AutoLogin().execute();
			} else {
				if(isBefore != 0) {
					b_frist++;
				}

				doWebLogin();
			}
		}
	}

    // Loads the site's index page with the device id, first-login flag, app version, optional tid
    // and language as query parameters. It then configures the WebView, shows a loading dialog and
    // installs the chrome and page clients that handle dialogs, file picking, link routing and
    // errors.
    public void doWebLogin() {
		try {
			boolean isFirstLogin;

			// Only the first call in a run has b_frist at 0. It sets the auto-check flag to "Y",
			// sends isFirst=true and advances b_frist, so a second call sends false with an empty
			// flag.
			if (b_frist == 0) {
				mszIsAutoCheck = "Y";
				b_frist++;
				isFirstLogin = true;
			} else {
				mszIsAutoCheck = "";
				isFirstLogin = false;
			}

			mPreferences = getSharedPreferences("account", MODE_PRIVATE);

			Bundle extras = getIntent().getExtras();
			isBefore = (extras == null) ? 0 : extras.getInt("isBefore");

			String deviceId;
			// From Android O on, the device id sent is the Android ID; on older versions it is the
			// stored push registration id.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				deviceId = Util.getAndroidID(MainActivity.this);
			}else{
				deviceId = mPreferences.getString("registrationId","");
			}

			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			String szAutoLogin = mPreferences.getString("autoLogin", "");
			String szTid = mPreferences.getString("tid", "");

			String languageSetting	= mPreferences.getString("languageSetting","ko");

			// The saved tid is sent only when "autoLogin" is "Y". For example, autoLogin "N" with
			// a stored tid "abc" gives an empty tid= parameter.
			if(!szAutoLogin.equals("Y")) {
				szTid = "";
			}

			String szUrl 			= "http://"+ LorralioApplication.global_host + "/ksp/jsp/gb_mobile/gbIndex.jsp?deviceId="+deviceId+"&os=a&isFirst="+isFirstLogin+"&version="+version+"&tid="+szTid+"&lang="+languageSetting;

			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSaveFormData(false);
			mWebView.getSettings().setSupportMultipleWindows(false);
			mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.addJavascriptInterface(new AndroidBridge(), "Android");
			mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyHome");

			mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			mWebView.getSettings().setTextZoom(100);
			// false clears only the in-memory cache and keeps disk files. Clearing history and
			// form data ensures the back button cannot return to pages from an earlier session.
			mWebView.clearCache(false);
			mWebView.clearHistory();
			mWebView.clearFormData();
			mWebView.loadUrl(szUrl);

			// The dialog appears only when none is showing. onPageFinished dismisses it for
			// whatever page finishes first.
			if(mProgressDialog == null || !mProgressDialog.isShowing())
			{
				mProgressDialog = ProgressDialog.show(mMainContext, null, mszMsgLoading, true, true);
				isProgress = true;
			}

			// Replaces JavaScript alert and confirm with native dialogs, closes the activity when
			// the page closes its window, and routes file inputs to an image picker.
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
					new AlertDialog.Builder(MainActivity.this)
							.setTitle(R.string.webview_jsalert_text)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok,
									new AlertDialog.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which) {
											result.confirm();
										}
									})
							.setCancelable(false)
							.create()
							.show();
					return true;
				}
				@Override
				public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
					// OK confirms and Cancel cancels the pending JsResult, so the page's confirm()
					// returns true or false accordingly.
					new AlertDialog.Builder(MainActivity.this).setTitle(mszButtonConfirm).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					}).create().show();
					return true;
				}


				@Override
				public void onCloseWindow(WebView window) {
					super.onCloseWindow(window);
                    finish();
				}

				@Override
				public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
					WebSettings webSettings = view.getSettings();
					webSettings.setDomStorageEnabled(true);
					webSettings.setJavaScriptEnabled(true);
					webSettings.setSaveFormData(false);
					webSettings.setAllowFileAccess(true);
					webSettings.setAllowContentAccess(true);


					view.setWebChromeClient(this);
					WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
					transport.setWebView(view);
					resultMsg.sendToTarget();
					return false;
				}

				// For Android API >= 21 (5.0 OS)
				public boolean onShowFileChooser(
						WebView webView, ValueCallback<Uri[]> filePathCallback,
						WebChromeClient.FileChooserParams fileChooserParams) {
					String TAG = "WebViewActivity A>5";
					System.out.println(TAG +", OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");
					// Callback 초기화 (중요!)
					if (mFilePathCallback != null) {
						// Ends an earlier unanswered chooser request with null before storing the
						// new callback. onActivityResult later answers whichever callback is
						// stored.
						mFilePathCallback.onReceiveValue(null);
					}
					mFilePathCallback = filePathCallback;

					imageChooser();
					// Returning true tells the WebView that the app will deliver a result through
					// the callback.
					return true;
				}

				// Opens an image picker; the result arrives in onActivityResult with request code 1
				private void imageChooser() {
					Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
					contentSelectionIntent.setType("image/*");

					// The chooser is built but the plain content intent is started
					Intent intentChooser = new Intent(Intent.ACTION_CHOOSER);
					intentChooser.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
					intentChooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

					// Request code 1 routes the picked image back through onActivityResult to the
					// stored callback.
					startActivityForResult(contentSelectionIntent, 1);
				}
			});

			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if(isOnline()) {
                        //tel 띄우기
                        Uri messageUri = Uri.parse(url);
                        if( TextUtils.equals(messageUri.getScheme(), "tel")){
                            //전화번호 처리.
                            Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + messageUri.getSchemeSpecificPart()));
                            telIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(telIntent);
                            return true;
                        }

						// This is a substring test anywhere in the URL, including the query.
						// "view.jsp?f=a.pdf" is downloaded too, and ".PDF" is the only upper-case
						// extension matched.
						if(url.contains(".pdf") || url.contains(".PDF") ||
								url.contains(".doc") || url.contains(".docx") ||
								url.contains(".xls") || url.contains(".xlsx") ||
								url.contains(".ppt") || url.contains(".pptx") ||
                                url.contains(".txt") ||
                                url.contains(".jpg") || url.contains(".gif")  ||
                                url.contains(".bmp") || url.contains(".png") ||
								url.contains(".zip") ||
								url.contains(".hwp")) {
	                        // The last path segment becomes the name shown in the download
	                        // progress.
	                        mszFileDownloadProgressName = Uri.parse(url).getLastPathSegment();
	                        doProgressDownloadExecute(url);
	                        return true;
						}
					} else {
						mPreferences = getSharedPreferences("account", MODE_PRIVATE);
						String languageSetting	= mPreferences.getString("languageSetting","ko");

						if(languageSetting.equals("ko")) { // KOREAN
		                	mWebView.loadUrl("file:///android_asset/www/ko_network_error.html");
						} else if(languageSetting.equals("en")) { // ENGLISH
		                	mWebView.loadUrl("file:///android_asset/www/en_network_error.html");
						}

	                    return true;
					}
					// isForeignPage is decided by the application class. Matching URLs go to an
					// external viewer instead of this WebView.
					if (LorralioApplication.isForeignPage(url)) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					}
					return super.shouldOverrideUrlLoading(view, url);
				}

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, null);
					// The gate servlet and index pages get no spinner, because the loading image
					// or loading dialog already covers them.
					if (url.contains("gb.mobile.intro.controller.GbGateConstServlet")
							|| url.contains("gbIndex.jsp")) {
					} else {
						webViewProgressBar = (ProgressBar) findViewById(R.id.webViewLoading);
						webViewProgressBar.setVisibility(View.VISIBLE);
					}
                }

				@Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

                    // The gate servlet finishing is the moment the WebView becomes visible and the
                    // loading image is hidden. Other pages only hide the spinner.
                    if(url.contains("gb.mobile.intro.controller.GbGateConstServlet")) {
						mWebView.setVisibility(View.VISIBLE);
						if(mainLoadingImageView.getVisibility() == View.VISIBLE) {
							mainLoadingImageView.setVisibility(View.INVISIBLE);
						}
					} else {
						webViewProgressBar = (ProgressBar)findViewById(R.id.webViewLoading);
						webViewProgressBar.setVisibility(View.INVISIBLE);
					}

                }

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					webViewProgressBar = (ProgressBar)findViewById(R.id.webViewLoading);
					webViewProgressBar.setVisibility(View.INVISIBLE);
					mPreferences = getSharedPreferences("account", MODE_PRIVATE);
					String languageSetting	= mPreferences.getString("languageSetting","ko");

					if(languageSetting.equals("ko")) { // KOREAN
						mWebView.loadUrl("file:///android_asset/www/ko_network_error.html");
					} else if(languageSetting.equals("en")) { // ENGLISH
						mWebView.loadUrl("file:///android_asset/www/en_network_error.html");
					}
				}
			});

		} catch (Exception e) {
			// A failure in this block, such as getPackageInfo throwing, stops the rest of the
			// setup, and the exception is only printed.
			e.printStackTrace();
		}
	}


	// Tells the page that a lesson is fully downloaded and appends it to the static dLessonArray.
	// Starting from "", lesson "3" then lesson "5" gives "3,5". Nothing happens when no WebView
	// exists.
	public static void setStartButton(String dLessonArray) {
        try {
            if(mWebView != null) {
                mWebView.loadUrl("javascript:setStartButton('" + dLessonArray + "')");
				if(MainActivity.dLessonArray.equals("")) {
					 MainActivity.dLessonArray = dLessonArray;
				} else {
					MainActivity.dLessonArray += "," + dLessonArray;
				}
            }
        } catch (Exception e) {
        }
    }

	// Asks the page to show the cancel-state button for a lesson that has no files on disk.
	public static void setCancelButton(String dLesson) {
        try {
            if(mWebView != null) {
                mWebView.loadUrl("javascript:setCancelButton('" + dLesson + "')");
            }
        } catch (Exception e) {
        }
    }

	// Asks the page to show the in-progress button for a lesson with only part of its files on
	// disk.
	public static void setDownloadingButton(String dLesson) {
        try {
            if (mWebView != null) {
                mWebView.loadUrl("javascript:setDownloadingButton('" + dLesson + "')");
            }
        } catch (Exception e) {
        }
    }

	// Comma list of lessons whose files are all on disk, rebuilt by the download-list task.
	// goDownloadStart uses it to skip lessons already downloaded.
	public static String downloadLessons = "";

	public String dSubj;
	public String dGubun;
	public String dYear;
	public String dSubjseq;
	public String dLesson;
	public String sLesson;

	// Stores the download request on the activity, then opens DownloadMgr with request code 2. On
	// Wi-Fi it opens at once. On any other connection it opens only after the user confirms the
	// mobile-data warning. With no active network it returns silently.
	public void setDownLoad(String szSubjectParam, String szLessonParam, String szYearParam, String szSubjSeqParam) {

		String szLessions[] = szLessonParam.split(",");

		dSubj		= szSubjectParam;
		dGubun		= "I";
		dYear		= szYearParam;
		dSubjseq	= szSubjSeqParam;
		mszSubjSeq	= szSubjSeqParam;
		sLesson		= szLessonParam;

		if(!dYear.equals("") && !dSubjseq.equals("") && !sLesson.equals("")) {
			// Leaves dLesson at the last entry of the list, so "1,2,3" gives "3". It only runs
			// when year, sequence and lesson list are all non-empty.
			for(int i=0;i<szLessions.length;i++){
				dLesson = szLessions[i];
			}
		}

		NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (activeNetwork == null) return;
		String szNetworkName = "";
		szNetworkName = activeNetwork.getTypeName() + " " + activeNetwork.isConnected();

		Intent activity = null;
		// Wi-Fi is detected by the network type name "WIFI" while connected.
		if (activeNetwork.getTypeName().equals("WIFI") && activeNetwork.isConnected()) {
			b_mobileNetworkDownloadMgr = false;
			activity = new Intent(getApplicationContext(), DownloadMgr.class);
			activity.putExtra("code", dSubj);
			activity.putExtra("lesson", sLesson);
			activity.putExtra("status", mszStatus);
			// Request code 2 makes onActivityResult re-run the download-list check, so the page's
			// buttons reflect what DownloadMgr saved.
			startActivityForResult(activity, 2);
		} else {
			new AlertDialog.Builder(this).setMessage("현재 네트워크 환경이  Wi-Fi 가 아닙니다.\n Wi-Fi 환경이 아닌 3G/LTE 상에 다운로드시 가입하신 요금제 따라 데이터 요금이 발생할 수 있습니다. \n 계속 진행 하시겠습니까 ?").setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Records that the user accepted downloading over mobile data before
					// DownloadMgr starts.
					b_mobileNetworkDownloadMgr = true;
					Intent activity = new Intent(getApplicationContext(), DownloadMgr.class);
					activity.putExtra("code", dSubj);
					activity.putExtra("lesson", sLesson);
					activity.putExtra("status", mszStatus);
					startActivityForResult(activity, 2);
				}
			}).setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
				}
			}).show();
		}
	}

	public void goStartup() {
		// Sends the device log, then opens Startup. NO_HISTORY keeps it off the back stack, and
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance. This activity finishes.
		setDeviceLog();
		startActivity(new Intent(this, Startup.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
		finish();
	}

	// ------------------------------------------------------------------------------------------
	// ### Javascript Interface
	// ------------------------------------------------------------------------------------------
	private class AndroidBridge
	{
		/**
		 * Sets the progress display name and starts the download directly from the JavaScript
		 * call.
		 */
		@android.webkit.JavascriptInterface public void getContentDown(final String szFileDownloadProgressNameParam, final String szFileDownloadResUrlParam)
		{
			LorralioActivity.mszFileDownloadProgressName = szFileDownloadProgressNameParam;

			doProgressDownloadExecute(szFileDownloadResUrlParam);
		}

		@JavascriptInterface public void finishApp() {
			finish();
		}

		/**
		 * Drops lessons that are already fully downloaded before opening the download manager.
		 * Surrounding both lists with commas keeps the test exact, so "1" does not match inside
		 * "11". downloadLessons "1,3" with request "1,2,3,4" passes "2,4" on.
		 */
		@android.webkit.JavascriptInterface public void goDownloadStart(final String szCode, final String szLessons, final String year, final String subjseq, final String status, final String uid) {
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
                    Log.e("dltrace", szCode + "/" + szLessons + "/" + year + "/" + subjseq + "/" + uid);
					mszStatus = status;
					String szArr[] = szLessons.split(",");
					String szTmp = "";
					for(int i=0; i<szArr.length; i++) {
						if(!("," + downloadLessons + ",").contains("," + szArr[i] + ",")) {
							if("".equals(szTmp)) {
								szTmp = szArr[i];
							} else {
								szTmp += "," + szArr[i];
							}
						}
					}
					// When every lesson is filtered out, an empty lesson list is passed and
					// setDownLoad still opens DownloadMgr.
					setDownLoad(szCode, szTmp, year, subjseq);
				}
			});

		}

		/**
		 * Stores the subject, lessons, status, year, sequence and user id sent by the page. When
		 * the subject is non-empty, it runs the download-list check that sets each lesson's
		 * button.
		 */
		@JavascriptInterface public void setStartButton(final String szCode, final String szLessons, final String status, final String year, final String subjseq, final String uid) {
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Log.e("dltrace", "[setStartButton1]=====>>>>> " + szCode + " " + szLessons + " " + status + " " + year + " " + subjseq + " " + uid);
					mszCodeSubject = szCode;
					mszCodeLessons = szLessons;
					mszStatus = status;
					mszYear = year;
					mszSubjSeq = subjseq;
					mszId = uid;
					if(!mszCodeSubject.equals("")) {
						JsonAsyncTask_CheckDownloadList jsonAsyncTask_CheckDownloadList = new JsonAsyncTask_CheckDownloadList();
						// On HONEYCOMB and later, the thread pool lets this check run alongside
						// other AsyncTasks instead of queuing behind them.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							jsonAsyncTask_CheckDownloadList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							jsonAsyncTask_CheckDownloadList.execute();
						}
					}
				}
			});
		}

		/**
		 * Decodes the URL-encoded JSON text from the page and branches on its "code". If decoding
		 * fails, job stays null, reading "code" throws, the exception is printed, code remains ""
		 * and no branch runs. When offline, the bundled error page is loaded instead.
		 */
		@JavascriptInterface public void web2app(final String strJsonObject) {
			JSONObject job = null;
			String code = "";

			mPreferences = getSharedPreferences("account", MODE_PRIVATE);

			mPreferences.getString("networkSetting", "Y");

			if(isOnline()) {
				try {
					String msg = URLDecoder.decode(strJsonObject, "utf-8");
					job = new JSONObject(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					code 	= job.getString("code");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// setLang carries the new language in "val" and full Korean and English string
				// tables under msg.EN and msg.KO. The tables are applied and saved so onCreate can
				// use them on the next start.
				if (code.equals("setLang")) {
					String szVal = "";

					try {
						szVal 	= job.getString("val");
						job.getString("msg");
						job.getString("version");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// All reads share one try, so a missing key stops at that point. Fields before
					// it take the new text, and later ones keep their previous values.
					try {
						mszEnButtonConfirm	= job.getJSONObject("msg").getJSONObject("EN").getString("button.confirm").toString();
						mszEnButtonCancel	= job.getJSONObject("msg").getJSONObject("EN").getString("button.cancel").toString();
						mszEnButtonClose	= job.getJSONObject("msg").getJSONObject("EN").getString("button.close").toString();
						mszEnButtonDelete	= job.getJSONObject("msg").getJSONObject("EN").getString("button.delete").toString();
						mszEnButtonDeleteAll = job.getJSONObject("msg").getJSONObject("EN").getString("button.deleteAll").toString();
						mszEnButtonWaiting	= job.getJSONObject("msg").getJSONObject("EN").getString("button.waiting").toString();
						mszEnButtonRedown	= job.getJSONObject("msg").getJSONObject("EN").getString("button.redown").toString();
						mszEnButtonPrevious	= job.getJSONObject("msg").getJSONObject("EN").getString("button.previous").toString();
						mszEnButtonNext		= job.getJSONObject("msg").getJSONObject("EN").getString("button.next").toString();
						mszEnTitle01		= job.getJSONObject("msg").getJSONObject("EN").getString("title.01").toString();
						mszEnTitle02		= job.getJSONObject("msg").getJSONObject("EN").getString("title.02").toString();
						mszEnTitle03		= job.getJSONObject("msg").getJSONObject("EN").getString("title.03").toString();
						mszEnMessage01		= job.getJSONObject("msg").getJSONObject("EN").getString("message.01").toString();
						mszEnMessage02		= job.getJSONObject("msg").getJSONObject("EN").getString("message.02").toString();
						mszEnMessage03		= job.getJSONObject("msg").getJSONObject("EN").getString("message.03").toString();
						mszEnMessage04		= job.getJSONObject("msg").getJSONObject("EN").getString("message.04").toString();
						mszEnMessage05		= job.getJSONObject("msg").getJSONObject("EN").getString("message.05").toString();
						mszEnMessage06		= job.getJSONObject("msg").getJSONObject("EN").getString("message.06").toString();
						mszEnMessage07		= job.getJSONObject("msg").getJSONObject("EN").getString("message.07").toString();
						mszEnMessage08		= job.getJSONObject("msg").getJSONObject("EN").getString("message.08").toString();
						mszEnMessage09		= job.getJSONObject("msg").getJSONObject("EN").getString("message.09").toString();
						mszEnMessage10		= job.getJSONObject("msg").getJSONObject("EN").getString("message.10").toString();
						mszEnMessage11		= job.getJSONObject("msg").getJSONObject("EN").getString("message.11").toString();
						mszEnMessage12		= job.getJSONObject("msg").getJSONObject("EN").getString("message.12").toString();
						mszEnMessage13		= job.getJSONObject("msg").getJSONObject("EN").getString("message.13").toString();
						mszEnMessage14		= job.getJSONObject("msg").getJSONObject("EN").getString("message.14").toString();
						mszEnMessage15		= job.getJSONObject("msg").getJSONObject("EN").getString("message.15").toString();
						mszEnMessage16		= job.getJSONObject("msg").getJSONObject("EN").getString("message.16").toString();
						mszEnMessage17		= job.getJSONObject("msg").getJSONObject("EN").getString("message.17").toString();
						mszEnMessage18		= job.getJSONObject("msg").getJSONObject("EN").getString("message.18").toString();
						mszEnMessage19		= job.getJSONObject("msg").getJSONObject("EN").getString("message.19").toString();
						mszEnMessage22		= job.getJSONObject("msg").getJSONObject("EN").getString("message.22").toString();
						mszEnMessage23		= job.getJSONObject("msg").getJSONObject("EN").getString("message.23").toString();
						mszEnMessage24		= job.getJSONObject("msg").getJSONObject("EN").getString("message.24").toString();
						mszEnMessage25		= job.getJSONObject("msg").getJSONObject("EN").getString("message.25").toString();
						mszEnMessage26		= job.getJSONObject("msg").getJSONObject("EN").getString("message.26").toString();
						mszEnMessage27		= job.getJSONObject("msg").getJSONObject("EN").getString("message.27").toString();
						mszEnMessage28		= job.getJSONObject("msg").getJSONObject("EN").getString("message.28").toString();
						mszEnMessage29		= job.getJSONObject("msg").getJSONObject("EN").getString("message.29").toString();
						mszEnMessage30		= job.getJSONObject("msg").getJSONObject("EN").getString("message.30").toString();
						mszEnMessage31		= job.getJSONObject("msg").getJSONObject("EN").getString("message.31").toString();
						mszEnMessage32		= job.getJSONObject("msg").getJSONObject("EN").getString("message.32").toString();
						mszEnMessage33		= job.getJSONObject("msg").getJSONObject("EN").getString("message.33").toString();
						mszEnMessage34		= job.getJSONObject("msg").getJSONObject("EN").getString("message.34").toString();
						mszEnMessage35		= job.getJSONObject("msg").getJSONObject("EN").getString("message.35").toString();

						mszKoButtonConfirm		= job.getJSONObject("msg").getJSONObject("KO").getString("button.confirm").toString();
						mszKoButtonCancel		= job.getJSONObject("msg").getJSONObject("KO").getString("button.cancel").toString();
						mszKoButtonClose		= job.getJSONObject("msg").getJSONObject("KO").getString("button.close").toString();
						mszKoButtonDelete		= job.getJSONObject("msg").getJSONObject("KO").getString("button.delete").toString();
						mszKoButtonDeleteAll	= job.getJSONObject("msg").getJSONObject("KO").getString("button.deleteAll").toString();
						mszKoButtonWaiting		= job.getJSONObject("msg").getJSONObject("KO").getString("button.waiting").toString();
						mszKoButtonRedown		= job.getJSONObject("msg").getJSONObject("KO").getString("button.redown").toString();
						mszKoButtonPrevious		= job.getJSONObject("msg").getJSONObject("KO").getString("button.previous").toString();
						mszKoButtonNext			= job.getJSONObject("msg").getJSONObject("KO").getString("button.next").toString();
						mszKoTitle01			= job.getJSONObject("msg").getJSONObject("KO").getString("title.01").toString();
						mszKoTitle02			= job.getJSONObject("msg").getJSONObject("KO").getString("title.02").toString();
						mszKoTitle03			= job.getJSONObject("msg").getJSONObject("KO").getString("title.03").toString();
						mszKoMessage01			= job.getJSONObject("msg").getJSONObject("KO").getString("message.01").toString();
						mszKoMessage02			= job.getJSONObject("msg").getJSONObject("KO").getString("message.02").toString();
						mszKoMessage03			= job.getJSONObject("msg").getJSONObject("KO").getString("message.03").toString();
						mszKoMessage04			= job.getJSONObject("msg").getJSONObject("KO").getString("message.04").toString();
						mszKoMessage05			= job.getJSONObject("msg").getJSONObject("KO").getString("message.05").toString();
						mszKoMessage06			= job.getJSONObject("msg").getJSONObject("KO").getString("message.06").toString();
						mszKoMessage07			= job.getJSONObject("msg").getJSONObject("KO").getString("message.07").toString();
						mszKoMessage08			= job.getJSONObject("msg").getJSONObject("KO").getString("message.08").toString();
						mszKoMessage09			= job.getJSONObject("msg").getJSONObject("KO").getString("message.09").toString();
						mszKoMessage10			= job.getJSONObject("msg").getJSONObject("KO").getString("message.10").toString();
						mszKoMessage11			= job.getJSONObject("msg").getJSONObject("KO").getString("message.11").toString();
						mszKoMessage12			= job.getJSONObject("msg").getJSONObject("KO").getString("message.12").toString();
						mszKoMessage13			= job.getJSONObject("msg").getJSONObject("KO").getString("message.13").toString();
						mszKoMessage14			= job.getJSONObject("msg").getJSONObject("KO").getString("message.14").toString();
						mszKoMessage15			= job.getJSONObject("msg").getJSONObject("KO").getString("message.15").toString();
						mszKoMessage16			= job.getJSONObject("msg").getJSONObject("KO").getString("message.16").toString();
						mszKoMessage17			= job.getJSONObject("msg").getJSONObject("KO").getString("message.17").toString();
						mszKoMessage18			= job.getJSONObject("msg").getJSONObject("KO").getString("message.18").toString();
						mszKoMessage19			= job.getJSONObject("msg").getJSONObject("KO").getString("message.19").toString();
						mszKoMessage22			= job.getJSONObject("msg").getJSONObject("KO").getString("message.22").toString();
						mszKoMessage23			= job.getJSONObject("msg").getJSONObject("KO").getString("message.23").toString();
						mszKoMessage24			= job.getJSONObject("msg").getJSONObject("KO").getString("message.24").toString();
						mszKoMessage25			= job.getJSONObject("msg").getJSONObject("KO").getString("message.25").toString();
						mszKoMessage26			= job.getJSONObject("msg").getJSONObject("KO").getString("message.26").toString();
						mszKoMessage27			= job.getJSONObject("msg").getJSONObject("KO").getString("message.27").toString();
						mszKoMessage28			= job.getJSONObject("msg").getJSONObject("KO").getString("message.28").toString();
						mszKoMessage29			= job.getJSONObject("msg").getJSONObject("KO").getString("message.29").toString();
						mszKoMessage30			= job.getJSONObject("msg").getJSONObject("KO").getString("message.30").toString();
						mszKoMessage31			= job.getJSONObject("msg").getJSONObject("KO").getString("message.31").toString();
						mszKoMessage32			= job.getJSONObject("msg").getJSONObject("KO").getString("message.32").toString();
						mszKoMessage33			= job.getJSONObject("msg").getJSONObject("KO").getString("message.33").toString();
						mszKoMessage34			= job.getJSONObject("msg").getJSONObject("KO").getString("message.34").toString();
						mszKoMessage35			= job.getJSONObject("msg").getJSONObject("KO").getString("message.35").toString();

					} catch (Exception e) {
						e.printStackTrace();
					}

					Resources resources			= getResources();
					AssetManager assetManager	= resources.getAssets();
					DisplayMetrics metrics		= resources.getDisplayMetrics();

					Configuration configuration	= new Configuration(resources.getConfiguration());

					// "en" or "ko" switches the active UI strings and the configuration locale.
					// Any other val leaves the active strings unchanged, but the value is still
					// saved as languageSetting.
					if(szVal.equals("en")) {
						configuration.locale = Locale.US;

						mszButtonConfirm	= mszEnButtonConfirm;
						mszButtonCancel		= mszEnButtonCancel;
						mszButtonClose		= mszEnButtonClose;
						mszButtonDelete		= mszEnButtonDelete;
						mszButtonDeleteAll	= mszEnButtonDeleteAll;
						mszButtonWaiting	= mszEnButtonWaiting;
						mszButtonRedown		= mszEnButtonRedown;
						mszButtonPrevious	= mszEnButtonPrevious;
						mszButtonNext		= mszEnButtonNext;
						mszTitle01			= mszEnTitle01;
						mszTitle02			= mszEnTitle02;
						mszTitle03			= mszEnTitle03;
						mszMsgBuffering		= mszEnMessage01;
						mszMessage02		= mszEnMessage02;
						mszMessage03		= mszEnMessage03;
						mszMessage04		= mszEnMessage04;
						mszMessage05		= mszEnMessage05;
						mszMessage06		= mszEnMessage06;
						mszMsgLoading		= mszEnMessage07;
						mszMessage08		= mszEnMessage08;
						mszMessage09		= mszEnMessage09;
						mszMessage10		= mszEnMessage10;
						mszMessage11		= mszEnMessage11;
						mszMessage12		= mszEnMessage12;
						mszMessage13		= mszEnMessage13;
						mszMessage14		= mszEnMessage14;
						mszMessage15		= mszEnMessage15;
						mszMessage16		= mszEnMessage16;
						mszMessage17		= mszEnMessage17;
						mszMessage18		= mszEnMessage18;
						mszMessage19		= mszEnMessage19;
						mszMessage22		= mszEnMessage22;
						mszMessage23		= mszEnMessage23;
						mszMessage24		= mszEnMessage24;
						mszMessage25		= mszEnMessage25;
						mszMessage26		= mszEnMessage26;
						mszMessage27		= mszEnMessage27;
						mszMessage28		= mszEnMessage28;
						mszMessage29		= mszEnMessage29;
						mszMessage30		= mszEnMessage30;
						mszMessage31		= mszEnMessage31;
						mszMessage32		= mszEnMessage32;
						mszMessage33		= mszEnMessage33;
						mszMessage34		= mszEnMessage34;
						mszMessage35		= mszEnMessage35;
					} else if(szVal.equals("ko")) {
						configuration.locale = Locale.KOREA;

						mszButtonConfirm	= mszKoButtonConfirm;
						mszButtonCancel		= mszKoButtonCancel;
						mszButtonClose		= mszKoButtonClose;
						mszButtonDelete		= mszKoButtonDelete;
						mszButtonDeleteAll	= mszKoButtonDeleteAll;
						mszButtonWaiting	= mszKoButtonWaiting;
						mszButtonRedown		= mszKoButtonRedown;
						mszButtonPrevious	= mszKoButtonPrevious;
						mszButtonNext		= mszKoButtonNext;
						mszTitle01			= mszKoTitle01;
						mszTitle02			= mszKoTitle02;
						mszTitle03			= mszKoTitle03;
						mszMsgBuffering		= mszKoMessage01;
						mszMessage02		= mszKoMessage02;
						mszMessage03		= mszKoMessage03;
						mszMessage04		= mszKoMessage04;
						mszMessage05		= mszKoMessage05;
						mszMessage06		= mszKoMessage06;
						mszMsgLoading		= mszKoMessage07;
						mszMessage08		= mszKoMessage08;
						mszMessage09		= mszKoMessage09;
						mszMessage10		= mszKoMessage10;
						mszMessage11		= mszKoMessage11;
						mszMessage12		= mszKoMessage12;
						mszMessage13		= mszKoMessage13;
						mszMessage14		= mszKoMessage14;
						mszMessage15		= mszKoMessage15;
						mszMessage16		= mszKoMessage16;
						mszMessage17		= mszKoMessage17;
						mszMessage18		= mszKoMessage18;
						mszMessage19		= mszKoMessage19;
						mszMessage22		= mszKoMessage22;
						mszMessage23		= mszKoMessage23;
						mszMessage24		= mszKoMessage24;
						mszMessage25		= mszKoMessage25;
						mszMessage26		= mszKoMessage26;
						mszMessage27		= mszKoMessage27;
						mszMessage28		= mszKoMessage28;
						mszMessage29		= mszKoMessage29;
						mszMessage30		= mszKoMessage30;
						mszMessage31		= mszKoMessage31;
						mszMessage32		= mszKoMessage32;
						mszMessage33		= mszKoMessage33;
						mszMessage34		= mszKoMessage34;
						mszMessage35		= mszKoMessage35;
					}

					// Both language tables are saved together with the chosen language, so
					// onCreate can restore them without the page.
					mPreferences = getSharedPreferences("account", MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = mPreferences.edit();
					prefEditor.putString("languageSetting", szVal);
					prefEditor.putString("mszKoButtonConfirm", mszKoButtonConfirm);
					prefEditor.putString("mszKoButtonCancel", mszKoButtonCancel);
					prefEditor.putString("mszKoButtonClose", mszKoButtonClose);
					prefEditor.putString("mszKoButtonDelete", mszKoButtonDelete);
					prefEditor.putString("mszKoButtonDeleteAll", mszKoButtonDeleteAll);
					prefEditor.putString("mszKoButtonWaiting", mszKoButtonWaiting);
					prefEditor.putString("mszKoButtonRedown", mszKoButtonRedown);
					prefEditor.putString("mszKoButtonPrevious", mszKoButtonPrevious);
					prefEditor.putString("mszKoButtonNext", mszKoButtonNext);
					prefEditor.putString("mszKoTitle01", mszKoTitle01);
					prefEditor.putString("mszKoTitle02", mszKoTitle02);
					prefEditor.putString("mszKoTitle03", mszKoTitle03);
					prefEditor.putString("mszKoMessage01", mszKoMessage01);
					prefEditor.putString("mszKoMessage02", mszKoMessage02);
					prefEditor.putString("mszKoMessage03", mszKoMessage03);
					prefEditor.putString("mszKoMessage04", mszKoMessage04);
					prefEditor.putString("mszKoMessage05", mszKoMessage05);
					prefEditor.putString("mszKoMessage06", mszKoMessage06);
					prefEditor.putString("mszKoMessage07", mszKoMessage07);
					prefEditor.putString("mszKoMessage08", mszKoMessage08);
					prefEditor.putString("mszKoMessage09", mszKoMessage09);
					prefEditor.putString("mszKoMessage10", mszKoMessage10);
					prefEditor.putString("mszKoMessage11", mszKoMessage11);
					prefEditor.putString("mszKoMessage12", mszKoMessage12);
					prefEditor.putString("mszKoMessage13", mszKoMessage13);
					prefEditor.putString("mszKoMessage14", mszKoMessage14);
					prefEditor.putString("mszKoMessage15", mszKoMessage15);
					prefEditor.putString("mszKoMessage16", mszKoMessage16);
					prefEditor.putString("mszKoMessage17", mszKoMessage17);
					prefEditor.putString("mszKoMessage18", mszKoMessage18);
					prefEditor.putString("mszKoMessage19", mszKoMessage19);
					prefEditor.putString("mszKoMessage22", mszKoMessage22);
					prefEditor.putString("mszKoMessage23", mszKoMessage23);
					prefEditor.putString("mszKoMessage24", mszKoMessage24);
					prefEditor.putString("mszKoMessage25", mszKoMessage25);
					prefEditor.putString("mszKoMessage26", mszKoMessage26);
					prefEditor.putString("mszKoMessage27", mszKoMessage27);
					prefEditor.putString("mszKoMessage28", mszKoMessage28);
					prefEditor.putString("mszKoMessage29", mszKoMessage29);
					prefEditor.putString("mszKoMessage30", mszKoMessage30);
					prefEditor.putString("mszKoMessage31", mszKoMessage31);
					prefEditor.putString("mszKoMessage32", mszKoMessage32);
					prefEditor.putString("mszKoMessage33", mszKoMessage33);
					prefEditor.putString("mszKoMessage34", mszKoMessage34);
					prefEditor.putString("mszKoMessage35", mszKoMessage35);
					prefEditor.putString("mszEnButtonConfirm", mszEnButtonConfirm);
					prefEditor.putString("mszEnButtonCancel", mszEnButtonCancel);
					prefEditor.putString("mszEnButtonClose", mszEnButtonClose);
					prefEditor.putString("mszEnButtonDelete", mszEnButtonDelete);
					prefEditor.putString("mszEnButtonDeleteAll", mszEnButtonDeleteAll);
					prefEditor.putString("mszEnButtonWaiting", mszEnButtonWaiting);
					prefEditor.putString("mszEnButtonRedown", mszEnButtonRedown);
					prefEditor.putString("mszEnButtonPrevious", mszEnButtonPrevious);
					prefEditor.putString("mszEnButtonNext", mszEnButtonNext);
					prefEditor.putString("mszEnTitle01", mszEnTitle01);
					prefEditor.putString("mszEnTitle02", mszEnTitle02);
					prefEditor.putString("mszEnTitle03", mszEnTitle03);
					prefEditor.putString("mszEnMessage01", mszEnMessage01);
					prefEditor.putString("mszEnMessage02", mszEnMessage02);
					prefEditor.putString("mszEnMessage03", mszEnMessage03);
					prefEditor.putString("mszEnMessage04", mszEnMessage04);
					prefEditor.putString("mszEnMessage05", mszEnMessage05);
					prefEditor.putString("mszEnMessage06", mszEnMessage06);
					prefEditor.putString("mszEnMessage07", mszEnMessage07);
					prefEditor.putString("mszEnMessage08", mszEnMessage08);
					prefEditor.putString("mszEnMessage09", mszEnMessage09);
					prefEditor.putString("mszEnMessage10", mszEnMessage10);
					prefEditor.putString("mszEnMessage11", mszEnMessage11);
					prefEditor.putString("mszEnMessage12", mszEnMessage12);
					prefEditor.putString("mszEnMessage13", mszEnMessage13);
					prefEditor.putString("mszEnMessage14", mszEnMessage14);
					prefEditor.putString("mszEnMessage15", mszEnMessage15);
					prefEditor.putString("mszEnMessage16", mszEnMessage16);
					prefEditor.putString("mszEnMessage17", mszEnMessage17);
					prefEditor.putString("mszEnMessage18", mszEnMessage18);
					prefEditor.putString("mszEnMessage19", mszEnMessage19);
					prefEditor.putString("mszEnMessage22", mszEnMessage22);
					prefEditor.putString("mszEnMessage23", mszEnMessage23);
					prefEditor.putString("mszEnMessage24", mszEnMessage24);
					prefEditor.putString("mszEnMessage25", mszEnMessage25);
					prefEditor.putString("mszEnMessage26", mszEnMessage26);
					prefEditor.putString("mszEnMessage27", mszEnMessage27);
					prefEditor.putString("mszEnMessage28", mszEnMessage28);
					prefEditor.putString("mszEnMessage29", mszEnMessage29);
					prefEditor.putString("mszEnMessage30", mszEnMessage30);
					prefEditor.putString("mszEnMessage31", mszEnMessage31);
					prefEditor.putString("mszEnMessage32", mszEnMessage32);
					prefEditor.putString("mszEnMessage33", mszEnMessage33);
					prefEditor.putString("mszEnMessage34", mszEnMessage34);
					prefEditor.putString("mszEnMessage35", mszEnMessage35);
					prefEditor.commit();

					Resources rs = new Resources(assetManager, metrics, configuration);
				} else if(code.equals("goOutLink")) {
					String szUrl = "";
					String szEmbed;
					try {
						szUrl = job.getString("url");
						szEmbed = job.getString("embed");
					} catch (Exception e) {
						e.printStackTrace();
						szEmbed = "false";
					}
					photoViewAttacher(szUrl, szEmbed);

				} else if(code.equals("goStudyLink")) {
					String szUrl = "";

					try {
						szUrl = job.getString("url");

					} catch (Exception e) {
						e.printStackTrace();
					}

					// A separate local holds the URL, so the confirm listener captures a variable
					// that is never reassigned.
					String goSutidyLinkUrl = szUrl;

					mPreferences = getSharedPreferences("account", MODE_PRIVATE);
					String szSetting = mPreferences.getString("networkSetting", "Y");
					NetworkInfo activeNetwork = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

					if (activeNetwork != null && activeNetwork.getTypeName().equals("WIFI") && activeNetwork.isConnected()) {
						startGoOutLink(szUrl);
					} else {
						if(szSetting.equals("N")) {
							new AlertDialog.Builder(MainActivity.this).setMessage(mszMessage19).setPositiveButton(mszButtonConfirm,new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {}
							}).show();
							return;
						} else if(szSetting.equals("Y")) {
							new AlertDialog.Builder(MainActivity.this).setMessage(mszMessage06).setNegativeButton(mszButtonCancel,new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {}
							}).setPositiveButton(mszButtonConfirm,new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startGoOutLink(goSutidyLinkUrl);
								}
							}).show();
						}
					}
				// 강의 공통
				} else if (code.equals("goLesson")) {

					// Runs on the UI thread and parses the JSON again because dialogs and the
					// Handler below need that thread.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							JSONObject job = null;

							try {
								String msg = URLDecoder.decode(strJsonObject, "utf-8");
								job = new JSONObject(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}

							String status 		= "";
							String movieType 	= "";
							String playerType 	= "";
							String subj 		= "";
							String year 		= "";
							String subjseq 		= "";
							String lesson 		= "";
							String lessonTotal 	= "";
							String ordering 	= "";
							String page 		= "";
							String id 			= "";
							String grcode 		= "";

							// One try covers every field, so a missing key leaves that field and
							// all later ones at their empty starting values.
							try {
								status 			= job.getString("status");
								movieType 		= job.getString("movieType");
								playerType 		= job.getString("playerType");
								subj 			= job.getString("subj");
								year 			= job.getString("year");
								subjseq 		= job.getString("subjseq");
								lesson 			= job.getString("lesson");
								lessonTotal 	= job.getString("lessonTotal");
								ordering 	    = job.getString("ordering");
								page 		    = job.getString("page");
								id 				= job.getString("id");
								grcode 			= job.getString("grcode");
							} catch (Exception e) {
								e.printStackTrace();
							}

							mPreferences = getSharedPreferences("account", MODE_PRIVATE);
							String szNetworkSetting = mPreferences.getString("networkSetting", "Y");
							NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

							Log.e(_TAG, "szFMovieType : " + movieType);

							// && binds before ||, so the check reads (Wi-Fi connected) ||
							// movieType is "download". Downloaded lessons start on any connection.
							if (activeNetwork != null && activeNetwork.getTypeName().equals("WIFI") && activeNetwork.isConnected() || movieType.equals("download")) {
								mszSubject = (subj == null) ? "" : subj;
								mszYear = (year == null) ? "" : year;
								mszSubjSeq = (subjseq == null) ? "" : subjseq;
								mszLesson = (lesson == null) ? "" : lesson;
								mszMovieType = (movieType == null) ? "" : movieType;
								mszStatus = (status == null) ? "" : status;
								// The "01" fallbacks apply only to null. A key absent from the
								// JSON leaves the empty string set above.
								mszOrdering = (ordering == null) ? "01" : ordering;
								mszPage = (page == null) ? "01" : page;

								// lessonTotal and lesson must hold decimal integers. "07" parses
								// to 7.
								mnStepTotal = (lessonTotal == null) ? 0 : Integer.parseInt(lessonTotal, 10);
								mnStepCurrent = (lesson == null) ? 0 : Integer.parseInt(lesson, 10);

								mszId = (id == null) ? "" : id;
								mszGrcode = (grcode == null) ? "" : grcode;

								mszIsAudit = "";

								LorralioActivity.mszMainStudy = false;
								LorralioActivity.g_First_Study_View = false;

								// The lesson list task starts only when nChecked_App is not 1. It
								// is delayed by 500 ms through a Handler created on this UI
								// thread.
								if (nChecked_App != 1) {
									Handler handle = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											try {
												new JsonAsyncTask_SecGlobalObjectLessonList().execute();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									};
									handle.sendEmptyMessageDelayed(0, 500);
								}
							} else {
								if(szNetworkSetting.equals("N")) {
									new AlertDialog.Builder(MainActivity.this).setMessage(mszMessage19).setPositiveButton(mszButtonConfirm,new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {}
									}).show();
									return;
								} else if(szNetworkSetting.equals("Y")) {
									// Final copies let the confirm listener apply the same values
									// later, after the user accepts mobile data.
									final String szFSubject = subj;
									final String szFYear = year;
									final String szFSubjSeq = subjseq;
									final String szFLesson = lesson;
									final String szFMovieType = movieType;
									final String szFStatus = status;
									final String szFOrdering = ordering;
									final String szFPage = page;
									final String szFLessonTotal = lessonTotal;
									final String szFId = id;
									final String szFGrcode = grcode;
									new AlertDialog.Builder(MainActivity.this).setMessage(mszMessage06).setNegativeButton(mszButtonCancel,new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {}
									}).setPositiveButton(mszButtonConfirm,new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if ( BuildConfig.BUILD_TYPE.equals("debug") ){
											}

											mszSubject		= (szFSubject == null) ? "" : szFSubject;
											mszYear			= (szFYear == null) ? "" : szFYear;
											mszSubjSeq 		= (szFSubjSeq == null) ? "" : szFSubjSeq;
											mszLesson 		= (szFLesson == null) ? "" : szFLesson;
											mszMovieType 	= (szFMovieType == null) ? "" : szFMovieType;
											mszStatus 		= (szFStatus == null) ? "" : szFStatus;
											mszOrdering 	= (szFOrdering == null) ? "01" : szFOrdering;
											mszPage 		= (szFPage == null) ? "01" : szFPage;

											mnStepTotal 	= (szFLessonTotal == null) ? 0 : Integer.parseInt(szFLessonTotal, 10);
											mnStepCurrent 	= (szFLesson == null) ? 0 : Integer.parseInt(szFLesson, 10);

											mszId = (szFId == null) ? "" : szFId;
											mszGrcode = (szFGrcode == null) ? "" : szFGrcode;

											mszIsAudit = "";

											LorralioActivity.mszMainStudy = false;
											LorralioActivity.g_First_Study_View = false;

											if(nChecked_App != 1) {
												Handler handle = new Handler() {
													@Override
													public void handleMessage(Message msg) {
														try {
															new JsonAsyncTask_SecGlobalObjectLessonList().execute();
														} catch (Exception e) {
															// If starting the task throws here, the user sees
															// the learning-data failure message.
															new AlertDialog.Builder(MainActivity.this)
															.setMessage(mszMessage17)
															.setPositiveButton(mszButtonConfirm,new DialogInterface.OnClickListener(){
																@Override
																public void onClick(DialogInterface dialog, int which) {}
															}).show();
															e.printStackTrace();
														}
													}
												};
												handle.sendEmptyMessageDelayed(0, 500);
											}
										}
									}).show();
								}
							}
						}
					});
				} else if (code.equals("setBadgeCount")) {
					// The badge count must be an integer string; it is applied to the launcher
					// icon through ShortcutBadger.
					String szBadgeCount = "";
					try {
						szBadgeCount 	= job.getString("val");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(_TAG, " web2app Exception " + e.toString());
					}
					if (BuildConfig.BUILD_TYPE.equals("debug")) {
					}
					int CurBadgeCount = Integer.parseInt(szBadgeCount);
					ShortcutBadger.applyCount(mMainContext, CurBadgeCount);
				} else if (code.equals("setPageSetting")) {
					try {
						String msg = URLDecoder.decode(strJsonObject, "utf-8");
						Log.e(_TAG, " web2app setPageSetting received");
						job = new JSONObject(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

					String szRecPushMsg = "";
					String szAlertNotice = "";
					String szAllow3GLTE = "";
					String szAutoLogin = "";
					String szVersion = "";
					String szTid = "";
					String szReturnURL = "";
					try {
						szRecPushMsg 	= job.getString("recPushMsg");
						szAlertNotice 	= job.getString("alertNotice");
						szAllow3GLTE 	= job.getString("allow3GLTE");
						szAutoLogin	 	= job.getString("autoLogin");
						szVersion		= job.getString("version");
						szTid			= job.getString("tid");
						szReturnURL		= job.getString("returnURL");
					} catch (Exception e) {
						e.printStackTrace();
					}
					mPreferences = getSharedPreferences("account", MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = mPreferences.edit();
					prefEditor.putString("recPushMsg", szRecPushMsg);
					// The alert setting is stored under "szAlertNotice", a different key from the
					// JSON's "alertNotice".
					prefEditor.putString("szAlertNotice", szAlertNotice);
					prefEditor.putString("networkSetting", szAllow3GLTE);
					prefEditor.putString("autoLogin", szAutoLogin);
					prefEditor.putString("version", szVersion);
					prefEditor.putString("tid", szTid);
					prefEditor.commit();

					if(!szReturnURL.equals("")) {
		            	final String szUrl = "http://" + LorralioApplication.global_host + szReturnURL;
		            	mWebView.post(new Runnable()
		    			{
		    				@Override
		    				public void run()
		    				{
		    					mWebView.loadUrl(szUrl);
		    				}
		    			});
					}

				} else if (code.equals("logout")) {
					// The url path must already contain a query string, because the device id,
					// isFirst and version are appended with "&".
					String szUrl = "";

					try {
						szUrl = job.getString("url");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(_TAG, " web2app Exception " + e.toString());
					}

					isFirst = false;

					mPreferences = getSharedPreferences("account", MODE_PRIVATE);
					String registrationId = mPreferences.getString("registrationId", "");
					String version = null;

					try {
						version = getPackageManager().getPackageInfo(
								getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					final String szUrl2 = "http://" + LorralioApplication.global_host + szUrl
								 	      + "&deviceId=" + registrationId + "&os=a&isFirst=" + isFirst
								 	      + "&version=" + version;

					mPreferences = getSharedPreferences("account", MODE_PRIVATE);
		          	SharedPreferences.Editor prefEditor = mPreferences.edit();
		          	// Clearing tid means the next doWebLogin sends an empty tid, even when
		          	// autoLogin is still "Y".
		          	prefEditor.putString("tid", "");
		          	prefEditor.commit();

					mWebView.post(new Runnable()
					{
						@Override
						public void run()
						{
							mWebView.loadUrl(szUrl2);
						}
					});
				} else if (code.equals("movePage")) {
					// The page gives a path; it is loaded relative to global_host through
					// mWebView.post, because bridge calls arrive off the UI thread.
					String szUrl = "";

					try {
						szUrl = job.getString("url");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(_TAG, " web2app Exception " + e.toString());
					}


					final String szUrl2 = "http://" + LorralioApplication.global_host + szUrl;

					mWebView.post(new Runnable()
					{
						@Override
						public void run()
						{
							mWebView.loadUrl(szUrl2);
						}
					});
				} else if (code.equals("goMovie")) {
					// The movie player opens only on Wi-Fi or after the user accepts mobile data.
					// Wi-Fi is checked again inside each posted runnable because the connection
					// may change before it runs. Every path launches MovieViewStudyLink with the
					// same extras: start at "0" ms, step "0", not completed.
					String szUrl = "";
					try {
						szUrl = job.getString("url");
						job.getString("title");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(_TAG, " web2app Exception " + e.toString());
					}

					mPreferences = getSharedPreferences("account", MODE_PRIVATE);
					String szSetting = mPreferences.getString("networkSetting", "Y");
					NetworkInfo activeNetwork = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

					if (activeNetwork != null && activeNetwork.getTypeName().equals("WIFI") && activeNetwork.isConnected()) {
						final String goSutidyLinkUrl = szUrl;
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								NetworkInfo activeNetwork = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
								mPreferences = getSharedPreferences("account", MODE_PRIVATE);
								String szSetting = mPreferences.getString("networkSetting", "Y");

								if (activeNetwork != null && activeNetwork.getTypeName().equals("WIFI") && activeNetwork.isConnected()) {
									Intent intent = new Intent(mMainContext, MovieViewStudyLink.class);
									intent.putExtra("msec", "0");
									intent.putExtra("movieUrl", goSutidyLinkUrl);
									intent.putExtra("isCompleted", "N");
									intent.putExtra("tstep", "0");
									intent.putExtra("type", "MainActivity");
									startActivity(intent);

								} else {
									if (szSetting.equals("N")) {
										new AlertDialog.Builder(MainActivity.this).setMessage(mszMessage19).setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}).show();
										return;
									} else if (szSetting.equals("Y")) {
										new AlertDialog.Builder(MainActivity.this).setMessage(mszMessage06).setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}).setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(mMainContext, MovieViewStudyLink.class);
												intent.putExtra("msec", "0");
												intent.putExtra("movieUrl", goSutidyLinkUrl);
												intent.putExtra("isCompleted", "N");
												intent.putExtra("tstep", "0");
												intent.putExtra("type", "MainActivity");
												startActivity(intent);
											}
										}).show();
									}
								}
							}
						});
					} else {
						// Off Wi-Fi, "N" only informs the user and "Y" asks first. After the user
						// agrees, the network is checked once more and may prompt again.
						if (szSetting.equals("N")) {
							new AlertDialog.Builder(MainActivity.this).setMessage(mszMessage19).setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
							return;
						} else if (szSetting.equals("Y")) {
							final String goSutidyLinkUrl = szUrl;
							new AlertDialog.Builder(MainActivity.this).setMessage(mszMessage06).setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									final String szUrl = goSutidyLinkUrl;


									handler.post(new Runnable()
									{
										@Override
										public void run()
										{
											NetworkInfo activeNetwork = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

											mPreferences = getSharedPreferences("account", MODE_PRIVATE);
											String szSetting = mPreferences.getString("networkSetting", "Y");

											if (activeNetwork != null && activeNetwork.getTypeName().equals("WIFI") && activeNetwork.isConnected()) {
												Intent intent = new Intent(mMainContext, MovieViewStudyLink.class);
												intent.putExtra("msec", "0");
												intent.putExtra("movieUrl", szUrl);
												intent.putExtra("isCompleted", "N");
												intent.putExtra("tstep", "0");
												intent.putExtra("type", "MainActivity");
												startActivity(intent);
											} else {
												if (szSetting.equals("N")) {
													new AlertDialog.Builder(MainActivity.this).setMessage(mszMessage19).setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
														}
													}).show();
												} else if (szSetting.equals("Y")) {
													new AlertDialog.Builder(MainActivity.this).setMessage(mszMessage06).setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
														}
													}).setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															Intent intent = new Intent(mMainContext, MovieViewStudyLink.class);
															intent.putExtra("msec", "0");
															intent.putExtra("movieUrl", szUrl);
															intent.putExtra("isCompleted", "N");
															intent.putExtra("tstep", "0");
															intent.putExtra("type", "MainActivity");
															startActivity(intent);
														}
													}).show();
												}
											}
										}
									});
								}
							}).show();
						}
					}
				} else if (code.equals("goAppDownload")) {
					// A "true" force opens the given URL, or the app's own store page when the URL
					// is empty, then closes this screen. "false" opens the URL and closes. Any
					// other value does nothing.
					String szUrl = "";
					String szForce = "";
					try {
						szUrl = job.getString("url");
						szForce = job.getString("force");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(_TAG, " web2app Exception " + e.toString());
					}
					if(szForce.equals("true")) {
						if(szUrl == null || szUrl.equals("") ) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
						} else {
							startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(szUrl)));
						}
						finish();
					} else if(szForce.equals("false")) {
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(szUrl)));
						finish();
					}

				} else if (code.equals("sendDeviceLog")) {
					String szId = "";
					try {
						szId = job.getString("id");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(_TAG, " web2app Exception " + e.toString());
					}
					// The id sent by the page is stored for setDeviceLog, which is called right
					// away.
					mszSendDeviceId = szId;
					setDeviceLog();
				}

			} else {
				mWebView.post(new Runnable()
				{
					@Override
					public void run()
					{
						mPreferences = getSharedPreferences("account", MODE_PRIVATE);
						String languageSetting	= mPreferences.getString("languageSetting","ko");

						if(languageSetting.equals("ko")) { // KOREAN
							mWebView.loadUrl("file:///android_asset/www/ko_network_error.html");
						} else if(languageSetting.equals("en")) { // ENGLISH
							mWebView.loadUrl("file:///android_asset/www/en_network_error.html");
						}
					}
				});
			}
		}
	}

	@Override
    public void onBackPressed() {
    	if( mWebView != null )
    	{
    		Log.i(getLocalClassName(), "[onBackPressed : className]=====>>>>> " + mWebView.getUrl());
			String szUrl = mWebView.getUrl();

			if(szUrl != null &&
					(szUrl.contains("gb.mobile.intro.controller.GbGateConstServlet")
							|| szUrl.contains("/ksp/jsp/gb_mobile/main/gbMain.jsp")
					)) {
				new AlertDialog.Builder(MainActivity.this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(mszMessage16).setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CookieManager.getInstance().removeSessionCookie();
						mnObjectCurrent = 0;
						// Resetting b_frist makes the next doWebLogin in this process count as a
						// first login again.
						b_frist = 0;
						FileUtils.deleteDir(mLorralioFolder + "/" + mEduPlanFolder);
						finish();
					}
				}).setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			} else {
				if(mWebView.canGoBack())
				{
					mWebView.goBack();
				}
				else
				{
					String szClassName = getLocalClassName().toLowerCase();

					Log.i(getLocalClassName(), "[onBackPressed : className]=====>>>>> " + szClassName + " : misLockPage = " + misLockPage);
					new AlertDialog.Builder(MainActivity.this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(mszMessage16).setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CookieManager.getInstance().removeSessionCookie();
							mnObjectCurrent = 0;
							b_frist = 0;
							finish();
						}
					}).setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}
			}
    	}
    }

    @Override
    public void onResume() {
    	Log.i(_TAG, "onResume ");
    	CookieSyncManager.getInstance().startSync();
    	super.onResume();
    	registerReceiver(broadcastReceiver, new IntentFilter("ACTION_GCM_REGISTRATION"));
    }

    @Override
	public void onStop()
	{
		// Stops cookie syncing and dismisses all three dialogs, so none stays attached to a window
		// that is leaving the screen.
		CookieSyncManager.getInstance().stopSync();

	    if(mProgressDialog != null && mProgressDialog.isShowing())
    	{
    		mProgressDialog.dismiss();
    	}

	    if(mProgressDialogSEC != null && mProgressDialogSEC.isShowing())
    	{
    		mProgressDialogSEC.dismiss();
    	}

	    if(mLoginDialog != null && mLoginDialog.isShowing())
    	{
    		mLoginDialog.dismiss();
    	}

		super.onStop();
	}

	@Override
    protected void onDestroy()
    {
        Log.e(_TAG, "onDestroy ! removeSessionCookie ");
        if(GCMRegistrar.isRegistered(mMainContext)) GCMRegistrar.onDestroy(mMainContext);

    	CookieManager.getInstance().removeSessionCookie();

    	super.onDestroy();
    	if (mWebView != null && mWebView.getContext() == this) {
    		mWebView = null;
    	}
    }

	@Override
	public void onPause()
	{
		super.onPause();

		// Pairs with the registration in onResume; the null check covers starts where a push id
		// was already stored.
		if(broadcastReceiver != null)
			unregisterReceiver(this.broadcastReceiver);
	}

  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		  if (requestCode == 1 && resultCode == RESULT_OK) {
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				  // With no stored callback, there is no request to answer, so the result goes to
				  // the superclass.
				  if (mFilePathCallback == null) {
					  super.onActivityResult(requestCode, resultCode, intent);
					  return;
				  }
				  Uri[] results = new Uri[]{getResultUri(intent)};
				  mFilePathCallback.onReceiveValue(results);
				  mFilePathCallback = null;
			  } else {
				  if (mUploadMessage == null) {
					  super.onActivityResult(requestCode, resultCode, intent);
					  return;
				  }
				  Uri result = getResultUri(intent);
				  Log.d(getClass().getName(), "openFileChooser : " + result);
				  mUploadMessage.onReceiveValue(result);
				  mUploadMessage = null;
			  }
		  } else if (requestCode == 2) {

			  JsonAsyncTask_CheckDownloadList jsonAsyncTask_CheckDownloadList = new JsonAsyncTask_CheckDownloadList();
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				  jsonAsyncTask_CheckDownloadList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			  } else {
				  jsonAsyncTask_CheckDownloadList.execute();
			  }
		  } else {
			  if (mFilePathCallback != null) {
				  mFilePathCallback.onReceiveValue(null);
			  }
			  if (mUploadMessage != null) {
				  mUploadMessage.onReceiveValue(null);
			  }
			  mFilePathCallback = null;
			  mUploadMessage = null;

			  super.onActivityResult(requestCode, resultCode, intent);
		  }
	}

  	private Uri getResultUri(Intent data) {
  		// Without data, returns the camera path if one is set, or null. With data, it returns the
  		// raw data string on Lollipop and later, or a "file:" URI built from RealPathUtil's
  		// resolved path on older systems.
  		Uri result = null;
  		if (data == null || TextUtils.isEmpty(data.getDataString())) {
  			// If there is not data, then we may have taken a photo
  			if (mCameraPhotoPath != null) {
  				result = Uri.parse(mCameraPhotoPath);
  			}
  		} else {
  			String filePath = "";
  			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
  				//getting file path for Android 5.0+
  				filePath = data.getDataString();
  			} else {
  				filePath = "file:" + RealPathUtil.getRealPath(MainActivity.this, data.getData());
  			}
  			result = Uri.parse(filePath);
  		}
  		return result;
  	}


	// Calls the page's endLesson() function, and does nothing while no WebView exists.
	public void endLesson() {
		if(mWebView != null) {
			Log.e(_TAG, " EndLEsson Call ");
			mWebView.loadUrl("javascript:endLesson()");
		}
	}

}
