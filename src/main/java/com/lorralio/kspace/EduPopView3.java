/*
 * Loads the page named by the "url" extra in a JavaScript-enabled WebView and shows a loading
 * dialog while each page loads. Alerts from the page become toasts, and load errors dismiss the
 * dialog and show the error text.
 */
package com.lorralio.kspace;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Html popup of the pages whose sub content is an html or template page (EduContView13, 23, 33,
 * 43 and the DRM player): the page at "url" in a WebView, with a close button.
 */
public class EduPopView3 extends LorralioActivity {
	WebView mWebView;
	ProgressDialog mProgressDialog;
	String mszSubFile = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mszSubFile = bundle.getString("url");
		} else {
			Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		mWebView = (WebView) findViewById(R.id.wvEduHTML);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Toast.makeText(EduPopView3.this, message, Toast.LENGTH_LONG).show();
				// confirm() lets the page's script go on; returning true stops the WebView from
				// showing its own alert dialog.
				result.confirm();
				return true;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// mProgressDialog is created just before loadUrl, so it exists when the first
				// callback runs; later navigations show the same dialog again.
				if (!mProgressDialog.isShowing())
					mProgressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				Toast.makeText(EduPopView3.this, mszMessage17 + " " + description, Toast.LENGTH_LONG).show();
			}
		});

		mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading, true, true);
		mWebView.loadUrl(mszSubFile);
	}

	public void btnCloseClick(View v) {
		finish();
	}

	@Override
	public void onDestroy() {
		// A dialog still showing when the activity goes would leak its window, so it is dismissed
		// first.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		super.onDestroy();
		m_bPageLoding = false;
	}
}
