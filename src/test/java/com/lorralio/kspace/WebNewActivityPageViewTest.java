package com.lorralio.kspace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebNewActivityPageViewTest {

	@Test
	public void showsThePageOfItsUrl() {
		String url = "http://" + LorralioApplication.host + "/main/mlearning/gate/service/commonInactivityView.jsp";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebNewActivityPageView.class).putExtra("url", url);
		WebNewActivityPageView page = Robolectric.buildActivity(WebNewActivityPageView.class, intent).setup().get();

		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
