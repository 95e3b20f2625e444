/*
 * Tests notifications posted by the two GCM intent services and the Firebase messaging service,
 * and where a notification's tap leads. gcm() builds a RECEIVE intent whose extras are
 * URL-encoded, and the tests expect the decoded title and text on the notification. Images are
 * downloaded from LmsServer, so setUp installs a content handler factory that makes
 * URLConnection.getContent return an image's input stream. Taps are followed by building
 * MainActivity with the saved intent and checking mszGcmShowUrl and the screen opened after
 * startup.
 */
package com.lorralio.kspace;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.firebase.LordetorFirebaseMessagingServvice;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.List;

import lms.LmsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message posts a notification whose tap opens its URL; push registration. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

	/**
	 * URL is the decoded form of gcm()'s action_url, and the tests expect it as showUrl.
	 */
	static final String URL = "http://www.learnsite.example/main/notice.jsp?key=1";
	static final String IMAGE = "http://www.learnsite.example/images/push.png";

	Application app;

	@Before
	public void setUp() throws Exception {
		JobRun.begin();
		app = RuntimeEnvironment.getApplication();
		// The factory can be set only once per JVM; a later attempt throws an Error, which is
		// caught so that every test method can run setUp.
		try {	// as on Android, URLConnection.getContent() gives an image's stream (the desktop JDK an AWT image)
			// Non-image types get null, so their default handling is kept.
			URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	/** A message of the GCM service as it reaches the device: URL-encoded UTF-8 values. */
	static Intent gcm(String action) {
		// setPackage makes the broadcast explicit to this app.
		return new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("title", "%EA%B3%B5%EC%A7%80+%EC%95%88%EB%82%B4").putExtra("msg", "%EC%83%88+%EA%B0%95%EC%9D%98")
				.putExtra("ticker", "t").putExtra("imageUrl", IMAGE)
				.putExtra("action_url", "http%3A%2F%2Fwww.learnsite.example%2Fmain%2Fnotice.jsp%3Fkey%3D1");
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void gcmPushShowsNotificationWhoseTapOpensItsUrl() throws Exception {
		// The ordered broadcast reaches the app's receiver, which starts the GCM service; idling
		// lets that happen before the started service is read.
		app.sendOrderedBroadcast(gcm("com.google.android.c2dm.intent.RECEIVE"), null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent delivered = shadowOf(app).getNextStartedService();
		// Robolectric only creates the service here, so onHandleIntent is called directly with the
		// delivered intent.
		Robolectric.buildService(com.lordetor.secglobal.GCMIntentService.class, delivered).create().get().onHandleIntent(delivered);

		Notification notification = notifications().get(0);
		assertEquals("공지 안내", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("새 강의", notification.extras.getString(Notification.EXTRA_TEXT));
		// The picture's 16 px width comes from the downloaded image, and the image request must
		// have been recorded.
		assertEquals(16, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
		assertFalse(LmsServer.requests("/images/push.png").isEmpty());

		// Permissions, SIM and a saved account let the tap go through the auto-login path.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("LMS Tel");
		app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("saved", true).putString("mobileid", "MKIM01").putString("grcode", "G01").commit();
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		Robolectric.buildActivity(MainActivity.class, tap).setup();
		// The tap's URL is kept in mszGcmShowUrl until after startup, and then a WebPageView opens
		// it.
		assertEquals(URL, LorralioActivity.mszGcmShowUrl);
		LoginJobTest.startup();
		Intent opened = JobRun.next();
		assertEquals(WebPageView.class.getName(), opened.getComponent().getClassName());
		assertEquals(URL, opened.getStringExtra("url"));
	}

	@Test
	public void gcmPushWithoutTickerStillPostsItsNotification() {
		Intent push = gcm("com.google.android.c2dm.intent.RECEIVE");
		// Without a ticker the notification must still be posted with its showUrl.
		push.removeExtra("ticker");
		Robolectric.buildService(com.lordetor.secglobal.GCMIntentService.class, push).create().get().onHandleIntent(push);

		assertEquals(URL, shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("showUrl"));
	}

	@Test
	public void kspaceGcmServicePostsTheSameNotification() {
		Intent push = gcm("com.google.android.c2dm.intent.RECEIVE");
		Robolectric.buildService(GCMIntentService.class, push).create().get().onHandleIntent(push);

		Notification notification = notifications().get(0);
		assertEquals("공지 안내", notification.extras.getString(Notification.EXTRA_TITLE));
		assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
		assertEquals(URL, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("showUrl"));
	}

	@Test
	public void firebaseMessageShowsPictureAndItsTapOpensItsUrl() {
		RemoteMessage message = new RemoteMessage.Builder("app").addData("title", "%EA%B3%B5%EC%A7%80").addData("msg", "%EC%83%88+%EA%B0%95%EC%9D%98")
				.addData("path", URL).addData("images", IMAGE).build();
		Robolectric.buildService(LordetorFirebaseMessagingServvice.class).create().get().onMessageReceived(message);

		Notification notification = notifications().get(0);
		assertEquals("공지", notification.extras.getString(Notification.EXTRA_TITLE_BIG));
		assertEquals("새 강의", notification.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
		assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		Robolectric.buildActivity(MainActivity.class, tap).setup();
		assertEquals(URL, LorralioActivity.mszGcmShowUrl);

		// gcm.n.e=1 marks a notification payload; its gcm.n.title and gcm.n.body become the plain
		// title and text of notification 0.
		RemoteMessage notice = new RemoteMessage.Builder("app").addData("gcm.n.e", "1").addData("gcm.n.title", "공지").addData("gcm.n.body", "새 강의").build();
		Robolectric.buildService(LordetorFirebaseMessagingServvice.class).create().get().onMessageReceived(notice);	// a notification payload
		notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("공지", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("새 강의", notification.extras.getString(Notification.EXTRA_TEXT));

		// An empty images value still posts a notification under id 0, replacing the previous one,
		// so its tap carries URL + "2".
		RemoteMessage text = new RemoteMessage.Builder("app").addData("title", "2").addData("msg", "2").addData("path", URL + "2").addData("images", "").build();
		Robolectric.buildService(LordetorFirebaseMessagingServvice.class).create().get().onMessageReceived(text);	// the second text message
		notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals(URL + "2", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("showUrl"));
	}
}
