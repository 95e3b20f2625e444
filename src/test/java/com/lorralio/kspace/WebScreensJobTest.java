/*
 * Robolectric tests that build the app's screens, drive them by clicks, JavaScript bridge calls
 * and WebViewClient URL checks, and then assert on the Intent each screen starts or on the URL its
 * WebView last loaded. Most tests chain screens: each next activity is built from the Intent the
 * previous one started, as popped by started(). Each Intent pop consumes that Intent, so the order
 * of pops must match the order of launches. route() and toBrowser() check the URL decisions of the
 * four WebView screens. setUp calls JobRun.begin and keeps the application in app, which the tests
 * then use for Intents, strings and the package manager.
 */
package com.lorralio.kspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;
import org.robolectric.shadows.ShadowToast;

/**
 * Screens around the portal: Menu rows, Info tabs, notices and records, Company,
 * Preview, other apps and links, the image viewer and the URL routing of Main,
 * StudyHome and WebPageView.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensJobTest {

	/**
	 * Expected URLs are built from the app's own host, so the assertions use whatever host
	 * LorralioApplication names.
	 */
	static final String HOST = "http://" + LorralioApplication.host;
	Application app;

	@Before
	public void setUp() throws Exception {
		// Called ahead of each test, before the application is fetched.
		JobRun.begin();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns the object the activity registered on that WebView under the given JavaScript
	 * interface name; the tests call its methods by name through JobRun.call.
	 */
	static Object bridge(Activity a, int webView, String name) {
		return shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface(name);
	}

	/**
	 * JobRun.until is given the condition that a launch has been recorded; getNextStartedActivity
	 * then removes that Intent from the queue, so a second call returns the next launch, not the
	 * same one.
	 */
	static Intent started(Activity a) {
		JobRun.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static String startedClass(Activity a) {
		return started(a).getComponent().getClassName();
	}

	/** The rows of a list screen, drawn once its adapter holds them. */
	static ListView rows(Activity a, int count) {
		// android.R.id.list is the id that list screens give their ListView.
		ListView list = a.findViewById(android.R.id.list);
		// The count must match exactly; fewer rows, or more, keep the condition false.
		JobRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		// The list is measured and laid out by hand at 480 by 2000 px so that its rows exist as
		// child views for getChildAt and performClick.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	static String lastUrl(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	Company company() {
		// Every Company screen here gets the group id "G01"; setup() runs the activity through
		// create, start and resume.
		return Robolectric.buildActivity(Company.class, new Intent(app, Company.class).putExtra("groupid", "G01")).setup().get();
	}

	@Test
	public void menuRowsLaunchTheirScreens() {
		Company host = company();
		// Four menu rows, each naming the screen to open (activity) and what that screen is given
		// (jsonItem); the two 'info' rows are expected to open different screens, chosen by their
		// jsonItem.
		host.launch("menu:{list:["
				+ "{icon:'icon_m_fn_afpk_int',title:'AFPK',desc:'',activity:'info',jsonItem:'FnAFPKInfo'},"
				+ "{icon:'',title:'우리 회사',desc:'',activity:'company',jsonItem:'G01'},"
				+ "{icon:'',title:'미리보기',desc:'',activity:'previewList',jsonItem:\"{list:[{title:'1',url:'" + HOST + "/p.jsp'}]}\"},"
				+ "{icon:'',title:'나의 강의실',desc:'',activity:'info',jsonItem:'MyDesk'}]}");
		Menu menu = Robolectric.buildActivity(Menu.class, started(host)).setup().get();
		ListView list = rows(menu, 4);

		// The class each row is expected to open, in row order: FnAFPKInfo for row 0, StudyHome
		// for row 3.
		String[] screens = { "com.lorralio.kspace.FnAFPKInfo", Company.class.getName(), PreviewList.class.getName(), StudyHome.class.getName() };
		for (int i = 0; i < screens.length; i++) {
			// Each click's Intent is consumed by startedClass before the next click, so row i is
			// compared only with its own launch.
			list.getChildAt(i).performClick();
			assertEquals(screens[i], startedClass(menu));
		}
	}

	@Test
	public void infoTabsShowTheirPages() {
		company().launch("info:FnAFPKInfo");
		// The Intent is read from the application's shadow, not from the Company screen's.
		Info info = Robolectric.buildActivity(Info.class, shadowOf(app).getNextStartedActivity()).setup().get();

		// Tab "tab_1" must show view1. The asserts below expect view0 to hold a bundled asset page
		// and view1 the schedule page from the server.
		assertEquals(R.id.view1, ((ShadowTabSpec) Shadow.extract(shadowOf((TabHost) info.findViewById(android.R.id.tabhost)).getSpecByTag("tab_1"))).getContentViewId());
		assertEquals("file:///android_asset/afpk_introduce.html", lastUrl(info, R.id.view0));
		assertEquals(HOST + "/main/fnScheduleView.crd?type=afpk", lastUrl(info, R.id.view1));
	}

	@Test
	public void companyNoticesAndCounselRecordsOpen() {
		Company company = company();
		company.findViewById(R.id.notice_Button).performClick();
		NoticeList notices = Robolectric.buildActivity(NoticeList.class, started(company)).setup().get();
		// Clicking the second row (position 1) is expected to open the notice with seq=2.
		rows(notices, 2).performItemClick(null, 1, 1);
		BulletinDetail_Web notice = Robolectric.buildActivity(BulletinDetail_Web.class, started(notices)).setup().get();
		assertEquals(HOST + "/main/eduNoticeView.crd?type=notice&seq=2", lastUrl(notice, R.id.webview));

		// A counsel bulletin for user "kim" opens the same list screen, expected with one record.
		company.launch("bulletin:{type:'counsel',id:'kim'}");
		NoticeList records = Robolectric.buildActivity(NoticeList.class, started(company)).setup().get();
		rows(records, 1).performItemClick(null, 0, 0);
		BulletinDetail record = Robolectric.buildActivity(BulletinDetail.class, started(records)).setup().get();
		// The detail title is empty until the record arrives, so the test waits for text before
		// comparing it.
		JobRun.until(() -> ((TextView) record.findViewById(R.id.title_TextView)).getText().length() > 0);
		assertEquals("수강상담 : 수료 기준 문의", ((TextView) record.findViewById(R.id.title_TextView)).getText().toString());
		assertEquals("진도율 80% 이상이면 수료입니다.", ((TextView) record.findViewById(R.id.reply_TextView)).getText().toString());
	}

	@Test
	public void previewItemsOpenTheirPage() {
		Company host = company();
		// A gallery with one item; its image URL is shown, and its url is what Preview must load.
		host.launch("previewGallery:{list:[{image:'" + HOST + "/images/push.png',url:'" + HOST + "/p2.jsp'}]}");
		PreviewGallery gallery = Robolectric.buildActivity(PreviewGallery.class, started(host)).setup().get();
		gallery.getGallery().performItemClick(null, 0, 0);
		Preview preview = Robolectric.buildActivity(Preview.class, started(gallery)).setup().get();
		assertEquals(HOST + "/p2.jsp", lastUrl(preview, R.id.webview));
	}

	@Test
	public void otherAppsAndLinksOpen() throws Exception {
		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		Object bridge = bridge(home, R.id.wvStudyHome, "callStudyHome");
		// Four fields split by '!': package, activity class, store URL and a code that is passed
		// on as the "code" extra.
		String app = "com.example.viewer!com.example.viewer.Player!market://details?id=com.example.viewer!S1";

		// With the package not installed, the bridge must open the store URL and show the download
		// toast.
		JobRun.call(bridge, "goCheckApp", app);
		assertEquals("market://details?id=com.example.viewer", started(home).getDataString());
		assertEquals(this.app.getString(R.string.start_download_app), ShadowToast.getTextOfLatestToast());

		PackageInfo viewer = new PackageInfo();
		viewer.packageName = "com.example.viewer";
		viewer.applicationInfo = new android.content.pm.ApplicationInfo();
		viewer.applicationInfo.packageName = "com.example.viewer";
		// Registering the package with the shadow PackageManager makes it count as installed for
		// the second call.
		shadowOf(this.app.getPackageManager()).installPackage(viewer);
		JobRun.call(bridge, "goCheckApp", app);
		Intent open = started(home);
		// Once installed, the named activity is started directly and carries the code; the text
		// "com.example.viewer.Player S1" joins both values in one compare.
		assertEquals("com.example.viewer.Player S1", open.getComponent().getClassName() + " " + open.getStringExtra("code"));

		// An outside link is expected to be started with the link as its data.
		JobRun.call(bridge, "goOutLink", HOST + "/out.jsp");
		assertEquals(HOST + "/out.jsp", started(home).getDataString());
	}

	@Test
	public void pageImageOpensZoomable() throws Exception {
		WebPageView page = Robolectric.buildActivity(WebPageView.class, new Intent(app, WebPageView.class).putExtra("url", HOST + "/main/mobileapp/gate/mobileweb/praise_L.jsp")).setup().get();
		// The bridge's imageViewer call is expected to open WebNewPageView for the image URL.
		JobRun.call(bridge(page, R.id.webView, "callWebView"), "imageViewer", HOST + "/images/push.png");
		WebNewPageView viewer = Robolectric.buildActivity(WebNewPageView.class, started(page)).setup().get();

		ImageView photo = viewer.findViewById(R.id.iv_photo);
		// The decoded image must be 16 px wide, and MATRIX scaling is what lets the view be
		// zoomed.
		assertEquals(16, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
	}

	@Test
	public void pageUrlsAreRoutedToTheirScreens() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		WebView mainWeb = main.findViewById(R.id.wvStudyHome);
		// newActivity gets a path without the host, and the started page must load it under HOST.
		JobRun.call(bridge(main, R.id.wvStudyHome, "callWebView"), "newActivity", "/main/mlearning/gate/service/commonInactivityView.jsp");
		Intent popup = started(main);
		WebNewActivityPageView page = Robolectric.buildActivity(WebNewActivityPageView.class, popup).setup().get();
		assertEquals(HOST + "/main/mlearning/gate/service/commonInactivityView.jsp", lastUrl(page, R.id.webview));
		route(main, mainWeb, HOST + "/main/mlearning/myhome/studyhome/zu_studyHome_stu_L.jsp", StudyHome.class);
		route(main, mainWeb, HOST + "/main/mlearning/mypage.jsp", WebPageSetupView.class);
		// After logout, route leaves the MainActivity Intent queued, so the next line can read its
		// "isBefore" extra, expected to be 1.
		route(main, mainWeb, HOST + "/main/gate_login.jsp?logout=Y", MainActivity.class);
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("isBefore", 0));
		route(main, mainWeb, HOST + "/main/edu_notice_L.jsp", WebPageView.class);

		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		WebView homeWeb = home.findViewById(R.id.wvStudyHome);
		// Each URL that StudyHome loads is sorted the same way: list pages go to WebPageView, the
		// mobile main page to Main.
		route(home, homeWeb, HOST + "/main/mlearning/search/know/know_list.jsp", WebPageView.class);
		route(home, homeWeb, HOST + "/main/mlearning/gate/mobileweb/main.jsp", Main.class);

		WebPageView view = Robolectric.buildActivity(WebPageView.class, new Intent(app, WebPageView.class).putExtra("url", HOST + "/main/edu_notice_L.jsp")).setup().get();
		WebView viewWeb = view.findViewById(R.id.webView);
		route(view, viewWeb, HOST + "/main/mlearning/myhome/studyhome/zu_studyHomeView_R.jsp", StudyHome.class);
		route(view, viewWeb, HOST + "/main/mlearning/gate/mobileweb/main.jsp", Main.class);
	}

	@Test
	public void foreignPagesOpenInTheBrowserNotInTheBridgedViews() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		toBrowser(main, main.findViewById(R.id.wvStudyHome));
		StudyHome home = Robolectric.buildActivity(StudyHome.class).setup().get();
		toBrowser(home, home.findViewById(R.id.wvStudyHome));
		WebPageView view = Robolectric.buildActivity(WebPageView.class, new Intent(app, WebPageView.class).putExtra("url", HOST + "/main/edu_notice_L.jsp")).setup().get();
		toBrowser(view, view.findViewById(R.id.webView));
		WebPageSetupView setup = Robolectric.buildActivity(WebPageSetupView.class, new Intent(app, WebPageSetupView.class).putExtra("url", HOST + "/main/mlearning/mypage.jsp")).setup().get();
		toBrowser(setup, setup.findViewById(R.id.viewWebSetupPage));

		// A setup page started on a foreign URL must load nothing, so its WebView has no last URL.
		setup = Robolectric.buildActivity(WebPageSetupView.class, new Intent(app, WebPageSetupView.class).putExtra("url", FOREIGN)).setup().get();
		assertNull(lastUrl(setup, R.id.viewWebSetupPage));
	}

	static final String FOREIGN = "http://www.example.com/page.html";

	/** A link to the app's own host stays in the view; one to another site goes to the browser. */
	static void toBrowser(Activity a, WebView web) {
		// Launches queued by earlier screens are cleared so that the Intent read below can only be
		// the browser launch.
		shadowOf(a.getApplication()).clearNextStartedActivities();
		// false keeps an own-host page in the view; true means the client handled the foreign URL
		// itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HOST + "/main/page.jsp"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FOREIGN));
		Intent browser = shadowOf(a).getNextStartedActivity();
		// Action and data are joined into one string so that a single compare checks both.
		assertEquals(Intent.ACTION_VIEW + " " + FOREIGN, browser.getAction() + " " + browser.getDataString());
	}

	static void route(Activity a, WebView web, String url, Class<?> screen) {
		// The return value is not checked here, only the screen that the URL starts.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		// The URL is the failure message, so a failed route names the page that went wrong.
		assertEquals(url, screen.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
		// A MainActivity launch is left queued for the caller to inspect; any other launch is
		// popped, so the next route peeks at its own launch.
		if (screen != MainActivity.class) shadowOf(a).getNextStartedActivity();
	}
}
