/*
 * Holds one Ncg2Agent, obtained from Ncg2SdkFactory when the class loads and shared by every
 * caller, along with a fixed tag, a user id and a helper that takes the last segment of a file
 * path.
 */
package com.lorralio.kspace;

import com.privofen.ncg2.Ncg2Agent;
import com.privofen.ncg2.Ncg2SdkFactory;

import java.util.ArrayList;

public class DemoLibrary {
	public static String TAG = "NCG2SdkSample";

	static Ncg2Agent g_ncgAgent = Ncg2SdkFactory.getNcgAgentInstance();
	static String mUserID = "ncg_sample";

	private static DownloadNotifyHelper mDownloadNotifier = new DownloadNotifyHelper();

	public static final Ncg2Agent getNcgAgent()
	{
		return g_ncgAgent;
	}

	public static final String getFilenameFromFilePath( String apszFilePath )
	{
		// Backslashes become slashes so that both separators split, e.g. "a\\b/c.mp4" gives
		// "c.mp4"; a null path throws here.
		apszFilePath = apszFilePath.replace('\\', '/');
		String[] sSplit = apszFilePath.split("/");
		if (sSplit == null)
			return null;

		// String.split drops trailing empty strings, so "dir/" yields "dir", and "/" yields an
		// empty array, which makes this branch return "/" itself.
		if (sSplit.length < 1)
			return apszFilePath;

		int nSize = sSplit.length;
		return sSplit[nSize - 1];
	}

	static class DownloadNotifyHelper {
		ArrayList<Object> mDownloadCompleteEvent = new ArrayList<Object>();
	}
}
