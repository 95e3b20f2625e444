package com.lorralio.kspace;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One preview item: the "url" of the "jsonItem" extra shown in a WebView. Opened by the launch key
 * "preview:<json>" and by the rows of PreviewList and PreviewGallery.
 */
public class Preview extends LorralioActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.top_title_TextView)).setText(getViewTitle());

		try {
			JSONObject previewData = new JSONObject(getIntent().getStringExtra("jsonItem"));

			WebView webview = (WebView) findViewById(R.id.webview);
			webview.getSettings().setSupportZoom(false);
			webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
			webview.setWebViewClient(new WebViewClient());
			webview.loadUrl(previewData.getString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
