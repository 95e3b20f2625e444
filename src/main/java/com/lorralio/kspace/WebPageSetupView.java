/*
 * Hosts the settings web page in a WebView and connects it to native code. onCreate fixes the
 * screen orientation. Only for an "http" URL that isForeignPage rejects, it enables JavaScript,
 * exposes an AndroidBridge under two names, loads the page behind a progress dialog, and installs
 * two clients: a chrome client that turns JS alert and confirm into native dialogs, and a view
 * client that routes navigations to other activities, the dialer or outside apps. Each time a page
 * whose URL contains "mypage.jsp" finishes loading, pageSetting sends the stored push and network
 * settings and the app version into the page's JavaScript. The bridge writes those settings back
 * to the "account" SharedPreferences.
 */
package com.lorralio.kspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/////////////////////////////////////////////////////////////////////////
//
// [W] <웹뷰 통합 설정창>
//
/////////////////////////////////////////////////////////////////////////
public class WebPageSetupView extends LorralioActivity 
{
	
	//-- Context 선언.
	Context mMainContext; 
	
	//-- TAG 선언.
	final String _TAG = "WebPageSetupView";
	
	/**
	 * Assigned in the bridge callbacks and in pageSetting, each time from the private "account"
	 * preferences file.
	 */
	SharedPreferences mPreferences = null;
	
	// WebView에 대한 선언을 한다.
	public static WebView mWebView;  

	
	/**
	 * Starts true because the dialog is shown right after loadUrl. onPageStarted reshows the
	 * dialog only when this is false, and onPageFinished dismisses it only when it is true, so
	 * show and dismiss alternate and never stack.
	 */
	private boolean isProgress = true;
	ProgressDialog  mProgressDialog;

	
 // 핸들러 참조
 	private final Handler handler = new Handler();
 	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mMainContext = this;
			
		// isTablet is inherited. Tablets get landscape except when Build.MODEL contains the one
		// model string checked here, which gets portrait like phones.
		if (isTablet())
		{
			if (Build.MODEL.contains("M2-801W")) {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        } else {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        }
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	    
	    // 전달 받은 Url
	    Bundle extras = getIntent().getExtras();
	    // Missing extras give "", which fails the length check below, so no WebView setup runs.
	    String szCallUrl = extras == null ? "" : extras.getString("url");
	    
	    
/** WebKit View 설정 Start******************************************************************************/
        //URL이 들어왔을 경우만...
        if(szCallUrl.length() > 0 && szCallUrl.startsWith("http") && !LorralioApplication.isForeignPage(szCallUrl)){
        	try{
        		// Everything from here on sits in one try; any exception stops the rest of the
        		// setup and is only printed.
        		mWebView = (WebView) findViewById(R.id.viewWebSetupPage);
        		
            	//-- App Link 브릿지. 
                mWebView.addJavascriptInterface(new AndroidBridge(), "callWebView");
               
                //-- Study Home 에서 App Link 브릿지.
                mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyHome");
                
                WebSettings wSet = mWebView.getSettings();
                wSet.setJavaScriptEnabled(true);
                mWebView.requestFocus();
                
                //-- Web View 스크롤 여부
                mWebView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY); 
        		
        		//-- Html Read.
                mWebView.loadUrl(szCallUrl);
        		
				//-- show Loading ProgressBar...
        		mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading, true, true);
				
        		// Web에서 Alert창 대신 네이티브에서의 AlertDialog창을 오픈하도록 WebChromeClient를 설정한다.
        		mWebView.setWebChromeClient(new WebChromeClient() {
        		
        		    // Returning true tells the WebView the alert is handled here. The page's
        		    // script waits until result.confirm() runs, and because the dialog is not
        		    // cancelable, the OK button is the only way to close it.
        		    @Override
        		    public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            		                    	    	
            		    	new AlertDialog.Builder(WebPageSetupView.this)
            		        	.setTitle(mszTitle01)
            		            .setMessage(message)
            		            .setPositiveButton(android.R.string.ok,
            		                new AlertDialog.OnClickListener() {
            		                    public void onClick(DialogInterface dialog, int which) {
            		                        result.confirm();
            		                    }
            		                })
            		            .setCancelable(false)
            		            .create()
            		            .show();
            		            
            		        return true;
        		    }
        		    
        		    // OK maps to result.confirm(), so the page's confirm() returns true; Cancel
        		    // maps to result.cancel(), so it returns false.
        		    @Override
        		    public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
        		   
        		    	new AlertDialog.Builder(WebPageSetupView.this)
        		        	.setTitle(mszButtonConfirm)
        		            .setMessage(message)
        		            .setPositiveButton(android.R.string.ok,
        		                new AlertDialog.OnClickListener() {
        		                    public void onClick(DialogInterface dialog, int which) {
        		                        result.confirm();
        		                    }
        		                })
        		            .setNegativeButton(android.R.string.cancel, 
        		            		new DialogInterface.OnClickListener() {
        		                public void onClick(DialogInterface dialog, int which) {
        		                    result.cancel();
        		                }
        		            })
            		       .create()
            		       .show();
        		    	
        		    	 return true;
        		    }
        		    
        		});
        		
        		
        		
        		mWebView.setWebViewClient(new WebViewClient()
				{
					@Override
		            public boolean shouldOverrideUrlLoading(WebView view, String url){
						
								    					    	
						// For a URL such as "tel:0101234", the scheme is "tel", which the dial
						// branch below checks.
						Uri uri = Uri.parse(url);
						String scheme = uri.getScheme(); // 전화번호면 tel
						
						// Intent 호출 로컬변수 선언
						Intent intent;
						
						
						// The branches are tested in order and the first match wins; a URL
						// containing both "gate_login.jsp" and "mypage.jsp" takes this login
						// branch.
						if(url.contains("gate_login.jsp")){
							// setNoAutoLogin is inherited. The branch then stops cookie sync,
							// relaunches MainActivity with the activities above it cleared, and
							// finishes this screen.
							setNoAutoLogin();
							//쿠키 동기화 중지
							CookieSyncManager.getInstance().stopSync();
							intent = new Intent(getApplicationContext(), MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// The extra is 1 when the URL carries "logout=Y" and 0 otherwise.
							if(url.contains("logout=Y")){
								intent.putExtra("isBefore", 1); // 로그아웃 유무값
							}else{
								intent.putExtra("isBefore", 0); // 로그아웃 유무값
							}
										
							startActivity(intent);
							
							finish();
							
						}
						else if(url.contains("edu_notice_L.jsp") || url.contains("edu_notice_V.jsp") || url.contains("cc_academy_L.jsp") 
								|| url.contains("zu_course_L.jsp") || url.contains("zu_vodBest_L.jsp") || url.contains("knowledge_L01.jsp") 
								|| url.contains("helpdesk.html") || url.contains("http://m.lorralio.com/") || url.contains("gate_helpdesk.jsp") 
								|| url.contains("/main/kodapp/user/category/index.jsp")
								|| url.contains("/main/kodapp/user/main/index.jsp")
								|| url.contains("/main/mobileapp/gate/mobileweb/praise_L.jsp")
								|| url.contains("/main/mobileapp/gate/mobileweb/photo/photo_gallery_L.jsp")
								|| url.contains("tedKoreaList.jsp")
								|| url.contains("/main/mobileapp/gate/mobileweb/photo/photo_gallery_L.jsp")
								|| url.contains("langClubList.jsp")
								|| url.contains("oneMail_Intro.jsp")
								|| url.contains("oneMailWrite.jsp")
								|| url.contains("oneMailList.jsp")
								|| url.contains("tedKoreaView.jsp")
								|| url.contains("faqList.jsp")
								|| url.contains("studyGuide_myClass.jsp")
								|| url.contains("studyGuide_home.jsp")
								|| url.contains("studyGuide_info.jsp")
								|| url.contains("info_helpdesk.jsp")
								|| url.contains("info_personal.jsp")
								|| url.contains("info_member.jsp")
								|| url.contains("zu_course_R.jsp") // 코스 둘러보기
								|| url.contains("zu_searchCourse_L.jsp") // 코스 검색
								) {
							// A URL containing any of the listed page names opens in WebPageView,
							// and this screen finishes. This branch, like the login and study-home
							// branches, has no return of its own, so control reaches the final
							// return of super's result.
							intent = new Intent(mMainContext, WebPageView.class);
				        	intent.putExtra("url", url);
				        	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
		
							finish();
					    	
					    } 
						else if (url.contains("zu_studyHome_stu_L.jsp")
								|| url.contains("zu_studyHome_stu_R.jsp")
								|| url.contains("zu_studyHomeView_R.jsp")
								|| url.contains("zu_practice_L.jsp")
								|| url.contains("zu_studyhome.jsp")
								|| url.contains("zu_off_home_cal.jsp")) 
					    {
							// Study-home URLs are also stored in the inherited mszStudyHomeUrl
							// before StudyHome is opened with the same URL.
							isProgress = true;
							//전역 변수 토큰 적용
							mszStudyHomeUrl = url;
								
				            	intent = new Intent(mMainContext, StudyHome.class);
				            	intent.putExtra("url", url);
				            	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);

								finish();
				        	
				        } 	
				        else if(url.contains("/main/appSessionCheck.crd")) {
				        	// Only logged; control then continues to the final return of super's
				        	// result.
				        	Log.i(_TAG, "shouldOverrideUrlLoading " + url);
						}
				        else if(url.contains("/main/gateMobileAppLoginAuto.crd")) {
				        	Log.i(_TAG, "shouldOverrideUrlLoading " + url);
				        	return super.shouldOverrideUrlLoading(view, url);
				        	
				        }
				        else if(url.contains("http://www.lorralio.com/main/lorralio/user/")) {
				        	Log.i(_TAG, "shouldOverrideUrlLoading " + url);
				        	// Returning false lets this WebView load the page itself.
				        	return false;
				        }
						else if(url.contains("mypage.jsp")) {
				        	// The settings page itself stays in this WebView, so onPageFinished
				        	// can run pageSetting on it.
				        	return false;
				        }
						//전화걸기
						else if(TextUtils.equals(scheme, "tel")){	
							// The number is rebuilt from the scheme-specific part; ACTION_DIAL
							// opens the dialer with the number filled in and does not place the
							// call.
							intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + uri.getSchemeSpecificPart()));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							return true;
						}
						else if(LorralioApplication.isForeignPage(url)){
							// Foreign URLs are handed to whatever app handles ACTION_VIEW;
							// returning true keeps this WebView from loading them.
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
							return true;
						}
						return super.shouldOverrideUrlLoading(view, url);
					}
					
					
					@Override
			        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			            super.onPageStarted(view, url, favicon);
			            
			            // The dialog is reshown only for "mypage.jsp" loads after an earlier
			            // dismissal has set isProgress to false.
			            if(url.contains("mypage.jsp")) {
			            	if( mProgressDialog != null && !isProgress)
							{
								mProgressDialog.onStart();
								mProgressDialog.show();
								isProgress = true;
							}

			            }
			        }
					
					 @Override
					 public void onPageFinished(WebView view, String url) {
				      
						 super.onPageFinished(view, url);  
				          
				         
				         if(url.contains("mypage.jsp"))
				         {
				         		if( mProgressDialog != null && isProgress )
					         	{
					         			mProgressDialog.dismiss();
					         			isProgress = false;
					         	}  	
					         	// Runs on every finished "mypage.jsp" load, whether or not the
					         	// dialog was showing, so the page always receives the current
					         	// settings.
					         	pageSetting();
				        	
				         }
					 }
					 
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
					{
						super.onReceivedError(view, errorCode, description, failingUrl);
						
						// 접속 관련 오류일 때 로컬 설정 페이지를 표시한다.
						switch (errorCode) 
								{
								// The listed connection-level errors replace the page with the
								// bundled setup.html from the app's assets; any other error code
								// is left alone here.
								case WebViewClient.ERROR_TOO_MANY_REQUESTS :
								case WebViewClient.ERROR_CONNECT : 
								case WebViewClient.ERROR_HOST_LOOKUP :
								case WebViewClient.ERROR_REDIRECT_LOOP :
								case WebViewClient.ERROR_TIMEOUT :
									mWebView.loadUrl("file:///android_asset/www/html/front/setup.html");
									break;
								default:
									break;
								}
					}
		    	});
        	}
        	catch(Exception e){e.printStackTrace();}
       }
	}

	
    @Override
    protected void onResume()
    {
         super.onResume();
    }
    
    @Override
    protected void onPause()
    {
         super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
         // Dismisses a dialog that is still showing so it does not stay attached to a destroyed
         // activity.
         if (mProgressDialog != null && mProgressDialog.isShowing()) {
        	 mProgressDialog.dismiss();
         }
         // Clears the static reference only if it still points at this layout's WebView.
         if (mWebView != null && mWebView == findViewById(R.id.viewWebSetupPage)) {
        	 mWebView = null;
         }
         super.onDestroy();
    }
	
    // Back 버튼시.
    @Override
    public void onBackPressed() 
    {
    	//-- history가 있을 경우 back한다.
    	if(mWebView != null && mWebView.canGoBack())
    	{
        	// b_loginpage is an inherited flag; it is only logged here and is used below when
        	// there is no history.
        	Log.e(_TAG, "onBackPressed canGoBack " + b_loginpage);
        	mWebView.goBack();
    	}else{
    		Log.e(_TAG, "onBackPressed !canGoBack " + b_loginpage);
    	
    		//-- history가 없을 경우 다른 화면으로 이동한다.           	
	        	if(b_loginpage){
	        		// The flag is reset before leaving. MainActivity is opened when the flag was
	        		// set, Main otherwise, and this screen finishes in both cases.
	        		b_loginpage = false;
	 			    finish();
	 			    startActivity( new Intent( this, MainActivity.class ).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	        	}else{

	    			startActivity( new Intent( this, Main.class ).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	    			finish();

	        	}
    		}
    }
    
    
    private class AndroidBridge 
    {
    	//-- 각각의 Web에서 App Link used
        
        @JavascriptInterface
        public void goHome() {
        	
        	// Bridge methods are called off the UI thread, so the work is posted to handler, which
        	// the activity created when it was constructed.
        	handler.post(new Runnable() {
                public void run() {
        	
        	// isOnline is inherited. When online, a session check task starts and this screen
        	// stays open; when offline, the screen simply finishes.
        	if(isOnline()){
      			// connect to something
      			Log.i(_TAG, "connect NetWork");
      			new JsonAsyncTask_CheckSession().execute();
      		}else{
      		   // Not connect to something
      			Log.i(_TAG, "Not connect NetWork " );
      			finish();
      		}
          
	        	}
	        });
        }
        
        
        @JavascriptInterface
        public void pushAlramCheck(final String gubun , final String msg) {
        	
        	handler.post(new Runnable() {
        		// Starts as "", so if decoding throws, the dialog shows an empty message.
        		String encMsgUtf = "";
                public void run() {
				Log.e(getLocalClassName(), "[pushAlramCheck]==========> " + gubun);
				Log.e(getLocalClassName(), "[pushAlramCheck]==========> " + msg);
				
				try {
					// The message arrives URL-encoded; for example "a+b%21" decodes to "a b!".
					encMsgUtf = URLDecoder.decode(msg, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				new AlertDialog.Builder(WebPageSetupView.this)
		            .setIcon(R.drawable.alert_dialog_icon)
		            .setMessage(encMsgUtf)
		            .setPositiveButton(mszButtonConfirm,
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	// The value is saved under "gcmSetting" only when the user presses
		                    	// the button, and then sent back to the page through
		                    	// pushAlramCheck_result.
		                    	mPreferences = getSharedPreferences("account", MODE_PRIVATE);
		        				SharedPreferences.Editor editor = mPreferences.edit();
		        				editor.putString("gcmSetting", gubun);
		        				
		        				editor.commit();	       
                               	
		                    	//-- 푸쉬 설정 결과를 Web에 전달
		                    	pushAlramCheck_result(gubun);
                        
		                    }
		                })
		            .show();
				
				}
            });
        }
		
        @JavascriptInterface
        public void mobileNetWorkCheck(final String gubun , final String msg) {
        	// Same flow as pushAlramCheck, except that it stores "networkSetting" and sends no
        	// result back to the page.
        	handler.post(new Runnable() {
        		String encMsgUtf = "";
        		public void run() {
					try {
						encMsgUtf = URLDecoder.decode(msg, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					new AlertDialog.Builder(WebPageSetupView.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setMessage(encMsgUtf)
					.setPositiveButton(mszButtonConfirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									mPreferences = getSharedPreferences("account", MODE_PRIVATE);
									SharedPreferences.Editor editor = mPreferences.edit();
									
									editor.putString("networkSetting", gubun);
									
									editor.commit();               		
									
									
								}
							})
							.show();
					
				}
			});
		}
        

        // 외부 링크
        @JavascriptInterface
        public void goOutLink(String url) {
        	// startGoOutLink is inherited; this bridge call only forwards the URL to it.
        	startGoOutLink(url);
        }

		// info 형식 : 패키지키!실행URL!다운로드URL
		@JavascriptInterface
		public void goCheckAppInstall(String info) {
			// Unlike the other bridge calls, this one runs directly on the calling thread, without
			// posting to handler.
			PackageManager pm = null;
			List<ApplicationInfo> installed = null; 
			
			Boolean isInstal = false;
			int size;
			 
			 pm = getPackageManager(); 
			 installed = pm.getInstalledApplications(PackageManager.GET_META_DATA); 
			 
			 
			 // The string is split at its first two '!' marks: "a!b!c" gives pKey "a", pUrl "b"
			 // and pStrUrl "c", and any later '!' stays inside pStrUrl. With fewer than two '!',
			 // indexOf returns -1 and substring throws.
			 int keyIndex = info.indexOf("!");
			 String pKey = info.substring(0 , keyIndex);
			 String temp = info.substring(info.indexOf("!") + 1 , info.length());
			 String pUrl = temp.substring(0,temp.indexOf("!"));
			 String pStrUrl = temp.substring(temp.indexOf("!") + 1 , temp.length());
			 
		
			 isInstal = false;
			 size = installed.size();
			 // A linear scan of every installed package for an exact package-name match; it stops
			 // at the first hit.
			 for(int i=0; i < size; i++) { 
				 ApplicationInfo temp2 = installed.get(i);
				 if (pKey.equals(temp2.packageName)) {
					 isInstal = true;
					 break; 
				 }
			 }
		
			 // An installed app is opened through pUrl. Otherwise a toast is shown and pStrUrl is
			 // opened, both through ACTION_VIEW.
			 if (isInstal) {
				 Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(pUrl));
				 startActivity(intent);	

			 } else {
				 Toast.makeText(getApplicationContext(), R.string.start_download_app, Toast.LENGTH_LONG).show();
				 
				 // APP 다운로드 링크로 이동
				 Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(pStrUrl));
				 startActivity(intent);
			 }
		}
    }

	public void pushAlramCheck_result(final String result){
		handler.post(new Runnable() {
			public void run() 
			{
				if(mWebView != null){
					// The result is placed inside single quotes followed by a space; "Y" becomes
					// the call pushAlramCheck_result('Y ').
					mWebView.loadUrl("javascript:pushAlramCheck_result('"+ result +" ')");
				}
			}
		});
	}
	
	//-- 기기 정보 및 수신상태 설정 처리
	public void pageSetting(){
		handler.post(new Runnable() {
			public void run() 
			{
				// Unset settings default to "Y". If the package lookup fails, the version stays
				// "".
				mPreferences = getSharedPreferences("account", MODE_PRIVATE);
				final String gcmSetting = mPreferences.getString("gcmSetting", "Y");
				final String networkSetting = mPreferences.getString("networkSetting", "Y");
				String versionSetting = "";
				
				try {
					versionSetting = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				Log.e(getLocalClassName(), "gcmSetting is " + gcmSetting);
				Log.e(getLocalClassName(), "networkSetting is " + networkSetting);
				Log.e(getLocalClassName(), "version is " + versionSetting);
				Log.e(getLocalClassName(), "version is " + versionSetting);
				
				
				if(mWebView != null){
					Log.e(getLocalClassName(), "javascript Call : pageSetting Start ");
					// Builds a call such as pageSetting('Y' , 'N' , '<versionName> '), where the
					// third value keeps a trailing space inside its quotes.
					mWebView.loadUrl("javascript:pageSetting('"+ gcmSetting +"' , '"+ networkSetting + "' , '" + versionSetting + " ')");
					Log.e(getLocalClassName(), "javascript Call : pageSetting End ");
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; no request codes are handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
