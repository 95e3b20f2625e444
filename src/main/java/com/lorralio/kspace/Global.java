package com.lorralio.kspace;

/**
 * Shared state handed from the screen that asks for DRM playback to the player it starts.
 * startPlayerActivity(path, ...) carries only the path, so the page and movie values travel here
 * and Ncg2SdkWrapperListenerImpl copies them into the player's intent.
 */
public class Global {

	private static Global mInstance = new Global();

	public static Global getInstance() {
		return mInstance;
	}

	// 재생할 파일 경로
	public String mNcgFilePath = "";

	// 학습 페이지 정보 (jsonItem, subjCode, objectNo, pageNo)
	public String mItem = "";
	public String mSubjCode = "";
	public int mObjectNo = 1;
	public int mPageNo = 1;

	// 동영상 진도 정보 (msec, isCompleted, tstep, subj, historySeq, playHold, type)
	public String msec = "";
	public String isCompleted = "";
	public String tstep = "";
	public String subj = "";
	public String historySeq = "";
	public String playHold = "";
	public String type = "";

	public boolean mIsActivityPaused = false;

	/**
	 * Clears the values of the last request once the player has been started with them.
	 * mIsActivityPaused is kept.
	 */
	public void reset() {
		mNcgFilePath = "";
		mItem = "";
		mSubjCode = "";
		mObjectNo = 1;
		mPageNo = 1;
		msec = "";
		isCompleted = "";
		tstep = "";
		subj = "";
		historySeq = "";
		playHold = "";
		type = "";
	}
}
