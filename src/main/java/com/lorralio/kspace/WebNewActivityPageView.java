/*
 * Shows the page named by the "url" extra in a JavaScript-enabled WebView and answers the page's
 * alert() calls with a native dialog. Back walks the WebView's history before it closes the
 * screen. With no extras at all, the URL loaded is the empty string.
 */
package com.lorralio.kspace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/////////////////////////////////////////////////////////////////////////
//
// [W] <다양한 Activity 전체 팝업> : extra "url" 의 페이지를 새 화면에 보여준다.
//
/////////////////////////////////////////////////////////////////////////
public class WebNewActivityPageView extends LorralioActivity
{
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// When extras exist but hold no "url" key, getString gives null rather than the empty
		// string.
		String szUrl = extras == null ? "" : extras.getString("url");

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setWebViewClient(new WebViewClient());
		// onJsAlert returns true, so the WebView shows no dialog of its own. The page's script
		// stays blocked until result.confirm() runs from the button. Because setCancelable(false)
		// rules out dismissing the dialog any other way, confirm is always reached.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(WebNewActivityPageView.this)
						.setTitle(mszTitle01)
						.setMessage(message)
						.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setCancelable(false).show();
				return true;
			}
		});
		mWebView.loadUrl(szUrl);
	}

	// Back 버튼시 : 페이지 이력이 있으면 이전 페이지, 없으면 닫기.
	@Override
	public void onBackPressed()
	{
		if (mWebView.canGoBack())
			mWebView.goBack();
		else
			finish();
	}
}
