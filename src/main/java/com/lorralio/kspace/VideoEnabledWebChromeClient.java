package com.lorralio.kspace;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a WebView's full-screen video: the page's video view is put into videoLayout while the rest
 * of the screen (nonVideoLayout) is hidden, and the screen is told through ToggledFullscreenCallback.
 * loadingView is shown while the video buffers.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View nonVideoLayout;
	private ViewGroup videoLayout;
	private View loadingView;
	private VideoEnabledWebView webView;

	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
		this.nonVideoLayout = nonVideoLayout;
		this.videoLayout = videoLayout;
		this.loadingView = loadingView;
		this.webView = webView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// 이미 전체화면이면 새 화면은 바로 닫는다
		if (videoView != null) {
			callback.onCustomViewHidden();
			return;
		}
		videoView = view;
		videoViewCallback = callback;

		nonVideoLayout.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);

		if (toggledFullscreenCallback != null)
			toggledFullscreenCallback.toggledFullscreen(true);
	}

	@Override
	public void onHideCustomView() {
		if (videoView == null)
			return;

		videoLayout.setVisibility(View.INVISIBLE);
		videoLayout.removeView(videoView);
		nonVideoLayout.setVisibility(View.VISIBLE);

		videoViewCallback.onCustomViewHidden();
		videoView = null;
		videoViewCallback = null;
		webView.requestFocus();

		if (toggledFullscreenCallback != null)
			toggledFullscreenCallback.toggledFullscreen(false);
	}

	@Override
	public View getVideoLoadingProgressView() {
		return loadingView;
	}
}
