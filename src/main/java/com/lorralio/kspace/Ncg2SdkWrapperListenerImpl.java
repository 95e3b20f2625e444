package com.lorralio.kspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.FileNotFoundException;

/**
 * The app's side of the Ncg2 SDK wrapper: starts the DRM player activity given at construction
 * (Ncg2MediaPlayerActivity), or MovieViewUpdateMovieTimeNcg2 for a movie that a page asked for
 * (EduContViewMcms), for a content path, from the activity that is current.
 */
public class Ncg2SdkWrapperListenerImpl {
	final String _TAG = "Ncg2SdkWrapperListener";

	private Context mContext;
	private Class<?> mPlayerActivityClass;
	private Activity mCurrentActivity;

	public Ncg2SdkWrapperListenerImpl(Context context, Class<?> playerActivityClass) {
		mContext = context;
		mPlayerActivityClass = playerActivityClass;
	}

	public void setCurrentActivity(Activity activity) {
		mCurrentActivity = activity;
	}

	/**
	 * The player needs "path" and "userID"; the page it belongs to comes from Global, where the
	 * calling screen put it. The flag is not used by the player.
	 */
	public void startPlayerActivity(String path, boolean flag) {
		Log.i(_TAG, "startPlayerActivity " + path);
		Global global = Global.getInstance();

		// A downloaded file is handed to the player through the agent's local web server, which
		// the player clears when it releases; a stream URL is played as given.
		String szPlayPath = path;
		try {
			szPlayPath = Ncg2SdkWrapper.getInstance().getNcgAgent().getLocalWebServer().addLocalFilePathForPlayback(path);
		} catch (FileNotFoundException e) {
			Log.i(_TAG, "not a local file, streaming " + path);
		}

		// A movie that a page asked for (type: the page to report its watch time to) plays in the
		// player that reports it; a lesson page plays in the player given at construction.
		Intent intent = new Intent(mContext, global.type.length() > 0 ? MovieViewUpdateMovieTimeNcg2.class : mPlayerActivityClass);
		intent.putExtra("path", szPlayPath);
		intent.putExtra("userID", DemoLibrary.mUserID);
		intent.putExtra("jsonItem", global.mItem);
		intent.putExtra("subjCode", global.mSubjCode);
		intent.putExtra("objectNo", global.mObjectNo);
		intent.putExtra("pageNo", global.mPageNo);
		intent.putExtra("msec", global.msec);
		intent.putExtra("isCompleted", global.isCompleted);
		intent.putExtra("tstep", global.tstep);
		intent.putExtra("subj", global.subj);
		intent.putExtra("historySeq", global.historySeq);
		intent.putExtra("playHold", global.playHold);
		intent.putExtra("type", global.type);

		if (mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
			mCurrentActivity.startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
