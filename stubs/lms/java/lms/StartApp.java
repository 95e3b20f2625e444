/*
 * The start command (README): brings up the LMS stand-in, starts the launcher activity that the
 * manifest declares under Robolectric, as a user opening the app and allowing its permissions (on a
 * device with an Android id), and prints what the screen shows; with native graphics it also writes
 * target/screenshots/start.png.
 * Run alone: mvn test -Dtest=StartApp (its name keeps it out of the ordinary test run).
 */
package lms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		LmsServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(asked);
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("== " + activity.getClass().getName() + " (permissions allowed: " + Arrays.toString(asked) + ")");
		View root = activity.getWindow().getDecorView().getRootView();
		print(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			print(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("LMS stand-in requests: " + LmsServer.requests.size());
		for (LmsServer.Request r : LmsServer.requests) System.out.println("  " + r.method + " " + r.host + r.path + " " + r.params);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screenshots/start.png");
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
		LmsServer.stop();
	}

	static void print(View v) {
		if (v instanceof WebView) {
			System.out.println("web view" + (v.isShown() ? "" : " (hidden until the page has loaded)")
					+ " loaded: " + shadowOf((WebView) v).getLastLoadedUrl());
		}
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
