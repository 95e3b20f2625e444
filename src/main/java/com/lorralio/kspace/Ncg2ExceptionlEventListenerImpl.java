package com.lorralio.kspace;

import android.content.Context;
import android.util.Log;

import com.privofen.ncg2.Ncg2ExceptionalEventListener;

/**
 * Receives the exceptional events of the Ncg2 agent (such as a screen recorder found) and writes
 * them to the log, tagged with the app's package. The API key is for the SDK's report service,
 * which is not part of the stand-in, so nothing reads it.
 */
public class Ncg2ExceptionlEventListenerImpl implements Ncg2ExceptionalEventListener {
	final String _TAG = "Ncg2ExceptionlEvent";

	private static Ncg2ExceptionlEventListenerImpl mInstance = new Ncg2ExceptionlEventListenerImpl();

	private String mPackageName = "";

	public static Ncg2ExceptionlEventListenerImpl getInstance() {
		return mInstance;
	}

	public void setApiKey(String apiKey) {
	}

	public void initialize(Context context) {
		mPackageName = context.getPackageName();
	}

	@Override
	public void logException(Exception e) {
		Log.e(_TAG, "[" + mPackageName + "] " + e.getMessage(), e);
	}
}
