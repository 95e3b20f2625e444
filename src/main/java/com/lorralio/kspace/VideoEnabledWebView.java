package com.lorralio.kspace;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of WebPageView whose HTML5 videos can go full screen. The full-screen switch itself is
 * done by VideoEnabledWebChromeClient, which is given this view.
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
