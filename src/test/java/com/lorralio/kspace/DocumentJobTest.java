/*
 * Checks that documents linked from the app's web screens are downloaded to external storage and
 * handed to a viewer. Each test builds an activity under Robolectric and starts a download in one
 * of three ways: a page's JavaScript bridge, a WebViewClient URL override, or StudyHome.launch. It
 * then waits through JobRun for the ACTION_VIEW intent and compares the saved file byte for byte
 * with guide.pdf. The folder and the URI form depend on the screen and on the static
 * LorralioActivity.mszFileDownloadProgressName, which is shared between activities. For that
 * reason the third test sets it explicitly before each phase.
 */
package com.lorralio.kspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Documents: downloaded from the stand-in into SamsungU, Lorralio and Lorralio/download, then opened. */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobTest {

	/**
	 * DOC is the document every test downloads; PAGE is what WebPageView loads. Both are built on
	 * LorralioApplication.host.
	 */
	static final String DOC = "http://" + LorralioApplication.host + "/docs/guide.pdf";
	static final String PAGE = "http://" + LorralioApplication.host + "/main/mlearning/search/service/paperPro_L.jsp";
	Application app;
	byte[] guide;

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		app = RuntimeEnvironment.getApplication();
		// Every saved copy is compared with these bytes, read from the working directory.
		guide = Files.readAllBytes(Paths.get("stubs/lms/data/docs/guide.pdf"));
		// The device's storage, with the permissions the app asks for at start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Returns the JavaScript interface the WebView registered under name, or null while none is
	 * registered; the third test polls on this.
	 */
	static Object bridge(Activity a, int webView, String name) {
		return shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface(name);
	}

	/** The viewer the app starts for a downloaded document, with the bytes it was given. */
	Intent opened(Activity a, String folder) throws Exception {
		// The download finishes off the test thread, so this waits until an activity start is
		// queued. peek leaves that start in the queue, and get then consumes it, so each call
		// checks the next start.
		JobRun.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The viewer may only be started once the file exists under folder with exactly the
		// guide's bytes.
		assertArrayEquals(guide, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), folder + "/guide.pdf").toPath()));
		return view;
	}

	@Test
	public void pageDocumentsAreSavedAndOpened() throws Exception {
		WebPageView page = Robolectric.buildActivity(WebPageView.class, new Intent(app, WebPageView.class).putExtra("url", PAGE)).setup().get();
		Object bridge = bridge(page, R.id.webView, "callWebView");

		// JobRun.call invokes the named bridge method with the file name and the URL.
		JobRun.call(bridge, "getContentDown", "guide.pdf", DOC);
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Lorralio/download/guide.pdf")), opened(page, "Lorralio/download").getData());

		// The first copy is deleted so the second call has to write the file again rather than
		// find the earlier one.
		new File(Environment.getExternalStorageDirectory(), "Lorralio/download/guide.pdf").delete();
		JobRun.call(bridge, "getContentUrlDown", "guide.pdf", "http://" + LorralioApplication.host + "/doclink/guide.pdf");
		opened(page, "Lorralio/download");
	}

	@Test
	public void studyHomePdfLinkIsSavedInLorralio() throws Exception {
		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		WebView web = home.findViewById(R.id.wvStudyHome);

		// True means the WebView does not load the PDF itself and the app downloads it instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DOC));
		opened(home, "Lorralio");

		new File(Environment.getExternalStorageDirectory(), "Lorralio/guide.pdf").delete();
		// The "doc:" launch key leads to the same download into the Lorralio folder.
		home.launch("doc:" + DOC);
		opened(home, "Lorralio");
		// Waits until the latest dialog is no longer showing before the test ends.
		JobRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void portalDocumentOpensThroughTheFileProvider() throws Exception {
		// The static field is cleared so the portal path starts with no remembered name.
		LorralioActivity.mszFileDownloadProgressName = null;	// a fresh start
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity's "Android" bridge is not there right after setup, so the test polls until
		// it is registered.
		JobRun.until(() -> bridge(main, R.id.wvStudyHome, "Android") != null);
		WebView web = main.findViewById(R.id.wvStudyHome);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DOC));
		opened(main, "SamsungU");

		JobRun.call(bridge(main, R.id.wvStudyHome, "Android"), "getContentDown", "guide.pdf", DOC);
		Intent view = opened(main, "SamsungU");
		// Here the viewer gets a content URI from the app's FileProvider, whereas WebPageView's
		// bridge in the first test hands over a file URI.
		assertEquals("content://com.lordetor.secglobal.provider/samsungu/guide.pdf", view.getData().toString());

		// With a leftover name set, WebPageView's URL override saves into the same folder as the
		// portal instead of Lorralio/download.
		LorralioActivity.mszFileDownloadProgressName = "notes.txt";	// a name left from an earlier download
		WebPageView page = Robolectric.buildActivity(WebPageView.class, new Intent(app, WebPageView.class).putExtra("url", PAGE)).setup().get();
		web = page.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DOC));
		opened(page, "SamsungU");

		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		web = home.findViewById(R.id.wvStudyHome);
		// A .zip content link also goes through the download path and opens via the same provider;
		// the override's return value is not checked here.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://" + LorralioApplication.host + "/mContents1/S1/01/p2_1.zip");
		JobRun.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("content://com.lordetor.secglobal.provider/samsungu/p2_1.zip", shadowOf(home).getNextStartedActivity().getData().toString());
	}
}
