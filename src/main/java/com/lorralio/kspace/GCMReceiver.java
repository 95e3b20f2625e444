/*
 * Broadcast receiver that forwards each incoming GCM intent to the app's GCMIntentService, whose
 * class name is built from the package name, holding a shared partial wake lock while it starts
 * the service. On Android O and later, non-registration intents start it as a foreground service;
 * registration intents and older versions use startService.
 */
package com.lorralio.kspace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

public class GCMReceiver extends BroadcastReceiver {
	
	/**
	 * Created once under the class lock and shared by all receiver instances.
	 */
	private static PowerManager.WakeLock sWakeLock;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("GCMReceiver", "onReceive: " + intent.getAction());
		
		String className = getGCMIntentServiceClassName(context);
		Log.v("GCMReceiver", "GCM IntentService class: " + className);

		// Acquire wakelock
		synchronized (GCMReceiver.class) {
			if (sWakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GCM_LIB");
			}
		}

		Log.v("GCMReceiver", "Acquiring wakelock");
		sWakeLock.acquire();

		// Hand the intent over to the GCM intent service
		intent.setClassName(context, className);

		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				&& (!intent.getAction().contains("REGISTRATION"))) {

			context.startForegroundService(intent);

		} else {
			context.startService(intent);
		}
		// Released as soon as the start call returns, so the lock covers only the hand-off, not
		// the service's own work.
		sWakeLock.release();

		// Reports RESULT_OK as the ordered broadcast's result, with no data or extras.
		setResult(Activity.RESULT_OK, null, null);
	}

	/**
	 * Gets the class name of the intent service that will handle GCM messages.
	 */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
