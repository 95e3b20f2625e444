package com.lorralio.kspace;

import android.content.Context;

import com.privofen.ncg2.Ncg2Agent;
import com.privofen.ncg2.Ncg2SdkFactory;

/**
 * The app's single access point to the Ncg2 DRM agent: initializes it for the application with the
 * listener that starts the player, and releases it when the application ends.
 */
public class Ncg2SdkWrapper {

	private static Ncg2SdkWrapper mInstance = new Ncg2SdkWrapper();

	private Ncg2Agent mNcgAgent = Ncg2SdkFactory.getNcgAgentInstance();

	public static Ncg2SdkWrapper getInstance() {
		return mInstance;
	}

	public Ncg2Agent getNcgAgent() {
		return mNcgAgent;
	}

	/**
	 * The listener is the app's side that starts the player; the stand-in agent makes no calls
	 * back to it, so the app calls it directly (mNcg2SdkListener).
	 */
	public void init(Context context, Ncg2SdkWrapperListenerImpl listener) {
		mNcgAgent.init(context);
	}

	public void release() {
		mNcgAgent.release();
	}
}
