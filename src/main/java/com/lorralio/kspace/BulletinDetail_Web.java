/*
 * Shows one notice page in a WebView. The "type" and "seq" fields of the intent's JSON item are
 * placed into a server URL, and a cancelable progress dialog stays up until the WebView reports
 * that the page has finished. With no item, an alert offers a button that closes the activity.
 */
package com.lorralio.kspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class BulletinDetail_Web extends LorralioActivity
{
	@Override
	public void onCreate(Bundle icicle)
	{

		super.onCreate(icicle);

		((TextView) findViewById(R.id.top_title_TextView)).setText(getViewTitle());

		Bundle extras = getIntent().getExtras();
		String jsonItem = extras == null ? "" : extras.getString("jsonItem");

		// The alert does not stop execution: the try block still runs, parsing "" throws
		// JSONException, and that exception is caught below.
		if (jsonItem.equals(""))
		{
			new AlertDialog.Builder(this).setMessage("게시물이 없습니다.")
					.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							finish();
						}
					}).show();
		}
		try
		{
			JSONObject noticeJobj = new JSONObject(jsonItem);
			String type = noticeJobj.getString("type");
			String seq = noticeJobj.getString("seq");

			WebView webview = (WebView) findViewById(R.id.webview);
			
			// Zoom is fixed: the default density is FAR, and zoom support is turned off.
			webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

			webview.getSettings().setSupportZoom(false);
			webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
			webview.loadUrl("http://" + LorralioApplication.host + "/main/eduNoticeView.crd?type=" + type
					+ "&seq=" + seq);

			// loadUrl returns before the page loads, so the client set just below still receives
			// onPageFinished and dismisses this dialog.
			final ProgressDialog progressDialog = ProgressDialog.show(BulletinDetail_Web.this, "",
					"연결중입니다.");
			progressDialog.setCancelable(true);

			webview.setWebViewClient(new WebViewClient()
			{
				// Runs after every finished load in this WebView, so it calls dismiss again for
				// any later page as well.
				public void onPageFinished(WebView view, String url)
				{
					super.onPageFinished(view, url);
					progressDialog.dismiss();
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
