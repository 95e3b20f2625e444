package com.lorralio.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

/**
 * File helpers of the lesson screens: downloads, unzip of slide archives, file lists, folders and
 * the upload of a recorded answer.
 */
public class FileUtils {

	private static final String TAG = "FileUtils";
	private static final String ERROR_DOWNLOAD = "[Error] 파일 다운로드가 실패하였습니다.";

	/** Names, relative to dir and sorted, of the files under dir with extension ext (no dot). */
	public static List<String> getFileList(File dir, String ext) {
		List<String> list = new ArrayList<String>();
		addFiles(dir, "", ext, list);
		Collections.sort(list);
		return list;
	}

	private static void addFiles(File dir, String prefix, String ext, List<String> list) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				addFiles(f, prefix + f.getName() + "/", ext, list);
			else if (ext.equals(getFileExt(f.getName().toLowerCase())))
				list.add(prefix + f.getName());
		}
	}

	/** Downloads url into the folder dirPath and returns the saved file's name (the URL's last segment). */
	public static String fileDownload(String url, String dirPath) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		try {
			download(url, new File(dirPath, name));
		} catch (IOException e) {
			Log.e(TAG, "fileDownload " + url + " : " + e);
		}
		return name;
	}

	/**
	 * Unzips zipPath into destDir and returns the names of the extracted files, relative to
	 * destDir and sorted. With replace false a file already in destDir is kept. On failure the
	 * folder is removed and the list is empty.
	 */
	public static List<String> unzipDownloadFile(String zipPath, String destDir, boolean replace) {
		List<String> list = new ArrayList<String>();
		File dest = new File(destDir);
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(dest, entry.getName());
				if (entry.isDirectory())
					continue;
				if (!out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator))
					continue;
				list.add(entry.getName());
				if (out.exists() && !replace)
					continue;
				out.getParentFile().mkdirs();
				copy(zin, new FileOutputStream(out));
			}
		} catch (IOException e) {
			Log.e(TAG, "unzipDownloadFile " + zipPath + " : " + e);
			deleteDir(dest);
			list.clear();
		} finally {
			if (zin != null)
				try { zin.close(); } catch (IOException e) {}
		}
		Collections.sort(list);
		return list;
	}

	/** Lower-cased text after the last dot, or "" when there is none. */
	public static String getFileExt(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	/** MIME type of the name's extension, or null when it is unknown. */
	public static String getMimeType(String name) {
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExt(name));
	}

	/** Downloads url to <external storage>/Lorralio/download/realName; a failure message starts with "[Error]". */
	public static String fileDownloadWeb(String realName, String url) {
		return downloadToLorralio(realName, url);
	}

	/** Same contract and folder as fileDownloadWeb. */
	public static String fileDownloadWebPaperPro(String realName, String url) {
		return downloadToLorralio(realName, url);
	}

	private static String downloadToLorralio(String realName, String url) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lorralio/download");
		try {
			download(url, new File(dir, realName));
		} catch (IOException e) {
			Log.e(TAG, "download " + url + " : " + e);
			return ERROR_DOWNLOAD;
		}
		return "파일 다운로드가 완료되었습니다.";
	}

	/** GETs url into file; a failed transfer leaves no file. */
	private static void download(String url, File file) throws IOException {
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			copy(conn.getInputStream(), new FileOutputStream(file));
		} catch (IOException e) {
			file.delete();
			throw e;
		} finally {
			conn.disconnect();
		}
	}

	/** Copies in to out and closes out (in stays open). */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			out.close();
		}
	}

	public static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				deleteDir(f);
		dir.delete();
	}

	public static void deleteDir(String path) {
		deleteDir(new File(path));
	}

	public static void makeDir(File dir) {
		dir.mkdirs();
	}

	/** Makes the resource download folder, <external storage>/Android/data/com.lordetor.secglobal/files. */
	public static void makeResDownFolder() {
		makeDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.lordetor.secglobal/files"));
	}

	/**
	 * Uploads a recorded answer as multipart/form-data while a progress dialog shows. Parameters:
	 * upload URL, file field name, file path, xCode (module name), startDate, endDate, name.
	 */
	public static class DoProgressFileUpload extends AsyncTask<String, Void, Boolean> {

		private final Activity mActivity;
		private ProgressDialog mDialog;

		public DoProgressFileUpload(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialog.show(mActivity, "", "전송중입니다...", true, false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				MultipartUtility multipart = new MultipartUtility(params[0], "UTF-8");
				multipart.addFormField("xCode", params[3]);
				multipart.addFormField("startDate", params[4]);
				multipart.addFormField("endDate", params[5]);
				multipart.addFormField("name", params[6]);
				multipart.addFilePart(params[1], new File(params[2]));
				multipart.finish();
				return true;
			} catch (IOException e) {
				Log.e(TAG, "DoProgressFileUpload " + params[0] + " : " + e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			Toast.makeText(mActivity, ok ? "전송이 완료되었습니다." : "전송에 실패하였습니다.", Toast.LENGTH_SHORT).show();
		}
	}
}
