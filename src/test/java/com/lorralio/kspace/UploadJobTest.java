/*
 * Drives photo posts end to end under Robolectric. A page's JavaScript bridge opens the album or
 * the camera, and the picked files come back to the page as a setFileList call. submitData then
 * uploads them to the fake LMS server, whose answer reaches the page as an afterSave call. setUp
 * fills a temporary folder with three zero-filled images of 3, 4 and 5 bytes and registers
 * ImageProvider under the MediaStore authority, so the album lists exactly those paths in that
 * order. File lists travel as name##size entries joined by @@, for example 'a.jpg##3@@c.jpg##5'
 * for the first and last image.
 */
package com.lorralio.kspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import lms.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/** Photo posts: the album (GalleryListMain) or the camera, then submitData's multipart upload and afterSave. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

	/**
	 * Each test gets a fresh directory, so image paths differ between tests and must be read from
	 * sImagePaths, not written out.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Static because Robolectric creates ImageProvider itself; setUp must fill it before the app
	 * queries images.
	 */
	static String[] sImagePaths;

	/** The device's image index, as MediaStore serves it. */
	public static class ImageProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the URI, projection, selection and sort order and returns one DATA row per entry
		 * of sImagePaths, in order, so list position 0 is a.jpg and position 2 is c.jpg.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : sImagePaths)
				cursor.addRow(new Object[] { path });
			return cursor;
		}
		/**
		 * The other operations do nothing: no MIME type, no inserted row, zero rows deleted or
		 * updated.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		// The sizes 3, 4 and 5 become the ##3, ##4 and ##5 suffixes in the file lists, because
		// image writes exactly that many zero bytes.
		sImagePaths = new String[] { image("a.jpg", 3), image("b.jpg", 4), image("c.jpg", 5) };
		// Registering under MediaStore.AUTHORITY sends the app's image queries to ImageProvider
		// instead of the platform store.
		Robolectric.setupContentProvider(ImageProvider.class, MediaStore.AUTHORITY);
	}

	@After
	public void clearFlag() {
		// Static fields outlive a single test, so the flag is put back after each one.
		StudyHome.bGalleryHome = false;
	}

	/**
	 * Only the length matters, because the app reports it as the ##size part; the content is all
	 * zeros.
	 */
	private String image(String name, int size) throws Exception {
		File file = folder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file.getAbsolutePath();
	}

	/**
	 * Returns the object the activity registered on that WebView under name, the one the page's
	 * JavaScript calls; tests invoke its methods through JobRun.call.
	 */
	static Object bridge(Activity a, int webView, String name) {
		return shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface(name);
	}

	/** Picks the first and last photo in the album that the page opened. */
	static void pickFirstAndLast(Activity page) {
		JobRun.until(() -> shadowOf(page).peekNextStartedActivity() != null);
		// Building GalleryListMain from the exact intent the page started gives the album the
		// extras the page sent.
		GalleryListMain gallery = Robolectric.buildActivity(GalleryListMain.class, shadowOf(page).getNextStartedActivity()).setup().get();
		ListView list = gallery.findViewById(android.R.id.list);
		// Checking rows 0 and 2 picks a.jpg and c.jpg and skips b.jpg.
		list.setItemChecked(0, true);
		list.setItemChecked(2, true);
		gallery.findViewById(R.id.galleryOk_Button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static String lastJs(Activity page, int webView) {
		// The app answers the page by loading javascript: URLs, so the last loaded URL is its
		// latest call into the page.
		return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
	}

	/** Waits for the upload's answer; the app hands it to the page 500 ms later. */
	static void afterSave(Activity page, int webView) {
		// Each poll advances the main looper by 100 ms, which covers the 500 ms delay, until the
		// latest call is afterSave.
		JobRun.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return lastJs(page, webView).startsWith("javascript:afterSave");
		});
	}

	@Test
	public void studyHomePostsPhotosFromTheAlbum() throws Exception {
		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		Object bridge = bridge(home, R.id.wvStudyHome, "callStudyHome");
		JobRun.call(bridge, "callAlbum");
		pickFirstAndLast(home);
		assertEquals("javascript:setFileList('a.jpg##3@@c.jpg##5')", lastJs(home, R.id.wvStudyHome));

		// The file list goes back exactly as setFileList returned it. The other strings are the
		// post's form fields, ending with the process type insert.
		JobRun.call(bridge, "submitData", "/qna", "a.jpg##3@@c.jpg##5", "제목", "내용", "1", "2", "3", "1", "0", "2", "insert");
		afterSave(home, R.id.wvStudyHome);
		// The answer prefixes each file with a 1-based index, so a.jpg becomes 1_a.jpg and c.jpg
		// becomes 2_c.jpg, with the sizes unchanged.
		assertEquals("javascript:afterSave('OK' , '1_a.jpg##3@@2_c.jpg##5')", lastJs(home, R.id.wvStudyHome));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());	// the upload's progress dialog
		// submitData was given /qna, yet the request lands on the full QnA JSP path, with the
		// original file list as a form field.
		LmsServer.Request post = LmsServer.requests("/main/mlearning/myhome/qna/zu_qna_P.jsp").get(0);
		assertEquals("제목 a.jpg##3@@c.jpg##5 insert", post.params.get("p_title") + " " + post.params.get("fileList") + " " + post.params.get("p_process"));
		// The upload stored under the renamed 2_c.jpg holds all 5 bytes of c.jpg.
		assertEquals(5, LmsServer.uploads.get("2_c.jpg").length);
	}

	@Test
	public void pagePostsAPhotoFromTheCamera() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageView.class)
				.putExtra("url", "http://" + LorralioApplication.host + "/main/mobileapp/gate/mobileweb/photo/photo_gallery_L.jsp");
		WebPageView page = Robolectric.buildActivity(WebPageView.class, intent).setup().get();
		Object bridge = bridge(page, R.id.webView, "callWebView");
		// The field is static, so picks from another test could still be in it.
		WebPageView.fileListImageFullPath = null;	// no photo picked yet, as in a fresh process
		// Even an empty file list posts and yields afterSave with an empty list.
		JobRun.call(bridge, "submitData", "/main/mlearning/myhome/qna/zu_qna_P.jsp", "", "제목", "내용", "1", "2", "3", "1", "0", "0", "insert");
		afterSave(page, R.id.webView);
		assertEquals("javascript:afterSave('OK' , '')", lastJs(page, R.id.webView));

		JobRun.call(bridge, "callCamera", "");
		JobRun.until(() -> shadowOf(page).peekNextStartedActivity() != null);
		// The camera intent is answered with RESULT_OK and an empty intent. The expected list
		// names c.jpg##5, the last row ImageProvider returns.
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("javascript:setFileList('c.jpg##5')", lastJs(page, R.id.webView));

		// The photo upload passes only the path, the file list and one more field.
		JobRun.call(bridge, "submitData", "/main/mobileapp/gate/mobileweb/photo/photo_gallery_upload.jsp", "c.jpg##5", "1");
		afterSave(page, R.id.webView);
		assertEquals("javascript:afterSave('OK' , '1_c.jpg##5')", lastJs(page, R.id.webView));
	}

	@Test
	public void albumPhotosPickedForAPageGoToThatPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageView.class)
				.putExtra("url", "http://" + LorralioApplication.host + "/main/mobileapp/gate/mobileweb/photo/photo_gallery_L.jsp");
		WebPageView page = Robolectric.buildActivity(WebPageView.class, intent).setup().get();
		JobRun.call(bridge(page, R.id.webView, "callWebView"), "callAlbum", "");
		pickFirstAndLast(page);

		// The full paths of the picks are kept, joined by @@, while the page sees only names and
		// sizes.
		assertEquals(sImagePaths[0] + "@@" + sImagePaths[2], WebPageView.fileListImageFullPath);
		assertEquals("javascript:setFileList('a.jpg##3@@c.jpg##5')", lastJs(page, R.id.webView));
	}
}
