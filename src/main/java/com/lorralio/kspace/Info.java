/*
 * Builds a tabbed information screen whose tabs are chosen by the running activity's local class
 * name, with one tab per entry in reviewScreenList. Each entry is a small JSON object holding an
 * icon drawable name and a URL. onCreate fills the list first, then the loop turns each entry into
 * a tab indicator and a WebView that loads the URL. Entries with http addresses also show a
 * "connecting" progress dialog until that page finishes loading.
 */
package com.lorralio.kspace;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Info extends LorralioActivity {

	/**
	 * Filled once in onCreate; its order sets both the tab order and the view index each tab uses.
	 */
	ArrayList<JSONObject> reviewScreenList = new ArrayList<JSONObject>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView titleText = (TextView) findViewById(R.id.top_title_TextView);
		titleText.setText(getViewTitle());

		try {

			// A class name that matches none of the four branches leaves the list empty, so the
			// tab host gets no tabs.
			if (getLocalClassName().equals("OPIcInfo")) {
				// org.json accepts the unquoted keys used in these literals.
				reviewScreenList.add(new JSONObject("{indicator_text:\"OPIc 소개\",indicator_icon:\"icon_m_opic_int\",url:\"file:///android_asset/opic_introduce.html\"}"));
				reviewScreenList.add(new JSONObject("{indicator_text:\"시험응시안내\",indicator_icon:\"icon_m_opic_inf\",url:\"file:///android_asset/opic_information.html\"}"));
				reviewScreenList.add(new JSONObject("{indicator_text:\"OPIc 활용기업\",indicator_icon:\"icon_m_opic_com\",url:\"file:///android_asset/opic_compnay.html\"}"));
			} else if (getLocalClassName().equals("OPIcTeleInfo")) {
				reviewScreenList.add(new JSONObject("{indicator_text:\"전화영어 소개\",indicator_icon:\"icon_m_opic_tel_inf\",url:\"file:///android_asset/opic_tel_introduce.html\"}"));
				reviewScreenList.add(new JSONObject("{indicator_text:\"전화영어 프로그램\",indicator_icon:\"icon_m_opic_tel_pro\",url:\"file:///android_asset/opic_tel_program.html\"}"));
			} else if (getLocalClassName().equals("FnAFPKInfo")) {
				reviewScreenList.add(new JSONObject("{indicator_text:\"AFPK 소개\",indicator_icon:\"icon_m_fn_afpk_int\",url:\"file:///android_asset/afpk_introduce.html\"}"));
				// The schedule tabs load a page from LorralioApplication.host, so unlike the
				// bundled asset pages they need a network connection.
				reviewScreenList.add(new JSONObject("{indicator_text:\"시험일정안내\",indicator_icon:\"icon_m_fn_afpk_inf\",url:\"http://" + LorralioApplication.host
						+ "/main/fnScheduleView.crd?type=afpk\"}"));
			} else if (getLocalClassName().equals("FnCFPInfo")) {
				reviewScreenList.add(new JSONObject("{indicator_text:\"CFP 소개\",indicator_icon:\"icon_m_fn_cfp_int\",url:\"file:///android_asset/cfp_introduce.html\"}"));
				reviewScreenList.add(new JSONObject("{indicator_text:\"시험일정안내\",indicator_icon:\"icon_m_fn_cfp_inf\",url:\"http://" + LorralioApplication.host
						+ "/main/fnScheduleView.crd?type=cfp\"}"));
			}
			final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);

			tabHost.setup(this.getLocalActivityManager());

			for (int i = 0, size = reviewScreenList.size(); i < size; i++) {
				final JSONObject reviewScreenObject = reviewScreenList.get(i);
				// Tab i uses the layout view named "view" + i, so the third entry uses view2. The
				// layout must therefore hold at least as many such WebViews as there are entries;
				// getIdentifier returns 0 when the id does not exist.
				final int webViewId = getResources().getIdentifier("view" + i, "id", getPackageName());

				final View tabIndicatorView = LayoutInflater.from(Info.this).inflate(R.layout.tab_indicator, null);

				tabIndicatorView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_indicator_bg_blue));
				final ImageView tabText = (ImageView) tabIndicatorView.findViewById(R.id.icon_ImageView);
				// The icon is looked up by its drawable name at run time.
				tabText.setImageResource(getResources().getIdentifier(reviewScreenObject.getString("indicator_icon"), "drawable", getPackageName()));

				tabHost.addTab(tabHost.newTabSpec("tab_" + i).setIndicator(tabIndicatorView).setContent(webViewId));

				final WebView wv = (WebView) findViewById(webViewId);
				wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				wv.getSettings().setSupportZoom(false);
				wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				wv.loadUrl(reviewScreenObject.getString("url"));

				// Only remote pages get the dialog and the client that dismisses it; local asset
				// pages load without either.
				if (reviewScreenObject.getString("url").startsWith("http")) {
					final ProgressDialog myPd_ring = ProgressDialog.show(Info.this, "", "연결중입니다.");

					wv.setWebViewClient(new WebViewClient() {
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							myPd_ring.dismiss();
						}
					});
				}
			}

		} catch (JSONException e) {
			// A malformed entry or a missing key stops the loop here, so no tab after it is added.
			e.printStackTrace();
		}
	}

}
