/*
 * Hosts a landscape WebView that loads the http URL passed in the intent and exposes Java objects
 * to the page's JavaScript. Two names map to a bridge whose SuccessCaptCha call opens
 * goEduContView with mszOrdering and mszPage, and a third maps to an AudioInterface built with
 * this activity. A progress dialog follows page loads through the isProgress flag, JavaScript
 * alerts become toasts, and network-type load errors swap in a bundled setup page. A MediaPlayer
 * with logging listeners is created here and released in onDestroy, and the back key is ignored.
 */
package com.lorralio.kspace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class CaptchaWebView extends LorralioActivity {

	/**
	 * True while the dialog is showing. It starts true because the dialog opens right after the
	 * first loadUrl, and the page callbacks flip it so that show and dismiss each happen once per
	 * load.
	 */
	private boolean isProgress = true;
	/**
	 * Shared across instances; onDestroy clears it only when its context is this activity, so a
	 * view set by a newer instance stays in place.
	 */
	public static WebView mWebView;

	ProgressDialog mProgressDialog;
	MediaPlayer mPlayer;
	Context mMainContext;
	
	final String _TAG = "CaptchaWebView";
	
	SharedPreferences mPreferences = null;

	/**
	 * Created on the main thread with the activity, so bridge calls, which arrive from JavaScript
	 * off the UI thread, can post their work back to it.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainContext = this;
	    // Created unconditionally, so the player and its listeners exist even when no page is
	    // loaded.
	    mPlayer  = new MediaPlayer();
	    
	    // 화면 가로모드로 설정
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		final Bundle extras = this.getIntent().getExtras();
		final String url = extras == null ? "" : extras.getString("url");

		// Only strings starting with "http", which includes https, set up the WebView; anything
		// else skips it entirely, but the media listeners below are still attached.
		if (url.length() > 0 && url.startsWith("http")) {
			try {
				mWebView = (WebView) findViewById(R.id.viewWebSetupPage);
				// The same bridge class is registered under two names as two instances, so the
				// page can call SuccessCaptCha through either name.
				mWebView.addJavascriptInterface(new AndroidBridge(), "callWebView");
				mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyHome");
				mWebView.addJavascriptInterface(new AudioInterface(this), "captchaAudio");
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.requestFocus();
				mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
				mWebView.loadUrl(url);
				// Opened with no title, as indeterminate and cancelable, which matches isProgress
				// starting true.
				mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading, true, true);
				mWebView.setWebChromeClient(new WebChromeClient() {
					// Shows the alert text as a long toast and confirms right away; returning true
					// means no native dialog appears, and confirm() lets the page's alert()
					// return.
					public boolean onJsAlert(WebView view, String url,
							String message, final JsResult result) {
						
						Toast.makeText(CaptchaWebView.this, 
			        			message,
			        			Toast.LENGTH_LONG).show();
						result.confirm();
						return true;
					}
				});
				mWebView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Defers to the default, which keeps navigation inside this WebView.
						return super.shouldOverrideUrlLoading(view, url);
					}

					@Override
					public void onPageStarted(WebView view, String url,Bitmap favicon) {
						super.onPageStarted(view, url, favicon);

						if (mProgressDialog != null) {
							// Reopens the same dialog for each later navigation, such as a link or
							// redirect after the first page has finished.
							if (!CaptchaWebView.this.isProgress) {
								mProgressDialog.onStart();
								mProgressDialog.show();
								CaptchaWebView.this.isProgress = true;
							}
						}
					}

					@Override
					public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
						// Returning null lets the WebView fetch every resource itself.
						return null;
					}

					@Override
					public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
						// Returning false lets the WebView handle every key event itself.
						return false;
					}
					
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);

						if (mProgressDialog != null) {
							// The flag limits dismiss to one call per shown dialog, even if
							// onPageFinished fires several times.
							if (CaptchaWebView.this.isProgress) {
								mProgressDialog.dismiss();
								CaptchaWebView.this.isProgress = false;
							}
						}
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
						// call asset html file
						switch (errorCode) {
						case WebViewClient.ERROR_CONNECT:
							// 서버로 연결 실패
						case WebViewClient.ERROR_HOST_LOOKUP:
							// 서버 또는 프록시 호스트 이름 조회 실패
						case WebViewClient.ERROR_REDIRECT_LOOP:
							// 너무 많은 리디렉션
						case WebViewClient.ERROR_TIMEOUT:
							// 연결 시간 초과
						case WebViewClient.ERROR_TOO_MANY_REQUESTS:
							// 페이지 로드중 너무 많은 요청 발생
							mWebView.loadUrl("file:///android_asset/www/html/front/setup.html");
							break;
						}
					}
				});

			} catch (Exception e) {
				// Setup errors are only printed; the activity stays open with whatever had been
				// configured before the throw.
				e.printStackTrace();
			}
		}
	    
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.e(_TAG, "[onPrepared getDuration]============ " + mp.getDuration() + "\n");
				
			}
		});
		
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e( "onCompletion", "onCompletion");
				
			}
		});

	    // The listeners only log. onError returns false, so per MediaPlayer's contract the
	    // completion listener is then called as well.
	    mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	    	
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(_TAG, "mPlayer.setOnErrorListener " );
				Log.e(_TAG, "mPlayer.setOnErrorListener what : " + what);
				Log.e(_TAG, "mPlayer.setOnErrorListener extra : " + extra);
				return false;
			}
			
		});
	    
	}
		

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released and nulled so that the player's native resources are freed with the activity.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mWebView != null && mWebView.getContext() == this) {
			mWebView = null;
		}
	}

	private class AndroidBridge {
		@JavascriptInterface
		public void SuccessCaptCha() {
			// Posted to the main-thread handler because the JavaScript call arrives off the UI
			// thread; parseInt needs whole numbers, so "3" works but "3a" throws
			// NumberFormatException.
			handler.post(new Runnable() {
				public void run() {
					goEduContView(Integer.parseInt(mszOrdering), Integer.parseInt(mszPage));
					
				}
			});
		}
	}
	
	
	/**
	 * Consumes the back key without calling super, so back neither finishes the activity nor moves
	 * back in the WebView's history.
	 */
	@Override
	public void onBackPressed() {
		// 아무작업을 하지 않습니다..
	}
	
}
