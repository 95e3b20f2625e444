/*
 * Sends GET requests through one shared DefaultHttpClient to a host picked by
 * LorralioActivity.nChecked_App, retrying while the JSON reply lacks result "OK", and runs a
 * one-thread download queue. addDownloadFileInfo appends entries to mData and queues their
 * positions in mProcessDataIndex; startDownloadThread then starts DownloadThread, which takes the
 * head position, streams its URL into a temp file, renames the file to the entry's name and
 * reports each step to the registered IDownloadCallback. Volatile flags link the UI calls to the
 * thread: misThreadCancel and misUpdatePostData break off the current transfer,
 * misUpdateDownloadData makes the thread pause while the list is edited, and misThreadFinished
 * tells startDownloadThread that the earlier thread has ended. onCreate builds the Ncg2 listeners,
 * which setCurrentActivity and initializeNcgAgent rely on.
 */
package com.lorralio.kspace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.lorralio.common.MemoryStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LorralioApplication extends MultiDexApplication {
	private String _TAG = "LorralioApplication";

	DefaultHttpClient client = new DefaultHttpClient();

	/**
	 * The static host strings are set when the class loads, before these instance fields, so each
	 * HttpHost gets its value although the strings are declared below.
	 */
	HttpHost target_Lorralio = new HttpHost(host);
	HttpHost target_Sds = new HttpHost(studyapi_host);
	HttpHost target_Cms = new HttpHost(host_Cms);
	HttpHost target_Ksp = new HttpHost(global_host);

	static String 	host = "www.learnsite.example";
	static String 	studyapi_host = "www.learnsite.example";
	static String   host_Sds = "mobile.partnersite.example";
	static String   host_Cms = "cms.learnsite.example";

	static String 	global_host = "global.learnsite.example"; // GLOBAL
	static String   api_host = "global.learnsite.example";   // GLOBAL

	/**
	 * Whether an http address lies on a host other than the app's own and the portal's that its web
	 * screens open. The web screens hand such a page to the browser, so that it never reaches their
	 * JavaScript bridges.
	 */
	static boolean isForeignPage(String url) {
		return url.startsWith("http") && !Arrays.asList(host, global_host, host_Cms, host_Sds,
				"www.elearn.example", "m.elearn.example", "www.lorralio.com", "m.lorralio.com").contains(Uri.parse(url).getHost());
	}

	static int		cSubjObjCode = 0;
	static String 	cSubjCode = "";
	ProgressDialog progressDialog = null;

	///========================================
	String packageDir = "com.lordetor.secglobal";				// 패키지명
	/**
	 * Fixed when the instance is built; every download and the temp file go in this folder.
	 */
	String mszResDownFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+
			"/Android/data/" + packageDir + "/files";

	int nBufferSize = 512; // Read ucontent length =512

	// 다운로드상태정보
	class DownloadData {
		String filename = "";
		String url = "";
		String prefix = "";
		boolean isExist;
		int type;
	}

	/**
	 * Entries are only marked, never removed one by one, so the positions queued in
	 * mProcessDataIndex stay valid; the head of that queue is the file currently being fetched.
	 */
	final List<DownloadData> mData = Collections.synchronizedList(new ArrayList<DownloadData>());
	final List<Integer> mProcessDataIndex = Collections.synchronizedList(new ArrayList<Integer>());
	IDownloadCallback mCallback = null;
	int mCurrentTotalSize = 0;
	int mCurrentProgressBar = 0;
	int mTotalInsertCount = 0;
	volatile boolean misThreadRun = false;
	volatile boolean misThreadCancel = false;
	volatile boolean misThreadFinished = true;
	volatile boolean misUpdatePostData = false;
	volatile boolean misUpdateDownloadData = false;
	String mCurrentFilename = "";
	private volatile DownloadThread mDownloadThread = null;

	Ncg2SdkWrapperListenerImpl mNcg2SdkListener;

	public DefaultHttpClient getClient(){
		return this.client;
	}

	/**
	 * Records the URL in LorralioActivity before sending, so the last requested address stays
	 * readable after the call.
	 */
	public JSONObject executeHttpClient(final String url) {
		LorralioActivity.mszLastHttpClientUrl = url;
		return executeHttpClient(new HttpGet(url));
	}

	/**
	 * Retries, at most three tries, only when a reply arrives but is not JSON or its result is not
	 * "OK"; BasicResponseHandler throws ClientProtocolException subclasses for non-2xx statuses,
	 * which, like IOException, end the loop at once with null.
	 */
	public JSONObject executeHttpClient(final HttpRequest request) {
		int retryCount = 0;
		String getStr = null;

		while(retryCount < 3) {
			try {
				JSONObject jObj = null;
				// Selector 2 sends to target_Ksp, 0 to target_Lorralio, and any other value to
				// target_Sds.
				if (LorralioActivity.nChecked_App == 2)
				{
					getStr = this.client.execute(target_Ksp, request, new BasicResponseHandler());
				}
				else
					getStr = this.client.execute(LorralioActivity.nChecked_App==0?target_Lorralio:target_Sds, request, new BasicResponseHandler());

				// After one send goes through, the selector is reset to 0, so retries and later
				// calls go to target_Lorralio unless it is set again.
				if (LorralioActivity.nChecked_App != 0) LorralioActivity.nChecked_App = 0;

				if(getStr != null) {
					try {
						jObj = new JSONObject(getStr);

						if("OK".equals(jObj.getString("result"))) {
						    return jObj;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				retryCount++;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		return null;
	}

	@Override
	public void onCreate() {
		// The listener must exist before setCurrentActivity or initializeNcgAgent is called, or
		// those calls throw.
		Ncg2ExceptionlEventListenerImpl.getInstance().setApiKey("YOUR_API_KEY");
		Ncg2ExceptionlEventListenerImpl.getInstance().initialize(this);
		mNcg2SdkListener = new Ncg2SdkWrapperListenerImpl(this, Ncg2MediaPlayerActivity.class);

		super.onCreate();

		// 변수 초기화
		this.misThreadRun = false;
		this.misThreadCancel = false;
		this.misThreadFinished = true;
		this.misUpdatePostData = false;
		this.misUpdateDownloadData = false;
		this.mCurrentFilename = "";
		mCallback = null;
		this.mData.clear();
	}

	@Override
	public void onTerminate() {
		Ncg2SdkWrapper.getInstance().release();
		// 변수 초기화
		this.misThreadRun = false;
		this.misThreadCancel = false;
		this.misThreadFinished = true;
		this.misUpdatePostData = false;
		this.misUpdateDownloadData = false;
		this.mCurrentFilename = "";
		this.mData.clear();
		super.onTerminate();
	}


	public void setCurrentActivity(Activity pCurrentActivity){
		mNcg2SdkListener.setCurrentActivity(pCurrentActivity);
	}

	/////////////////////////////////////////
	// 다운로드스레드 시작
	public synchronized void startDownloadThread() {
		// misThreadRun is set before the wait, so a second call returns at once; the wait polls
		// every 100 ms until the previous thread, or stopDownloadThread, sets misThreadFinished.
		if (this.misThreadRun == true) return;

		this.misThreadCancel = false;
		this.misThreadRun = true;

		try {
			while (this.misThreadFinished != true) {
				Thread.sleep(100);
			}
			DownloadThread dt = new DownloadThread();
			mDownloadThread = dt;
			dt.start();
		} catch (Exception e) {}
	}

	// 다운로드스레드 종료
	public void stopDownloadThread() {
		try {
			// Emptying the queue ends the thread's loop and misThreadCancel breaks its read loop;
			// join is skipped on the download thread itself, such as from a callback, because
			// joining itself would block forever.
			this.mData.clear();
			this.mProcessDataIndex.clear();
			this.misThreadCancel = true;
			this.misUpdatePostData = false;
			this.misThreadFinished = true;
			DownloadThread dt = mDownloadThread;
			if (dt != null && dt != Thread.currentThread()) dt.join();
		} catch (Exception e) {}
	}

	// 다운로드 파일정보 추가
	public void addDownloadFileInfo(String filename, String prefix, String url) {
		// Raising this flag makes the thread sleep 100 ms before reading the queue. The key is
		// prefix plus name, e.g. "A_1_" and "x.mp4" give "A_1_x.mp4", so a repeated key is
		// ignored, and a file already on disk is queued with isExist true and skipped by the
		// thread.
		this.misUpdateDownloadData = true;
		DownloadData data = this.getDownloadData(prefix + filename);
		if (data == null) {
			data = new DownloadData();
			data.filename = prefix + filename;
			data.prefix = prefix;
			data.url = url;
			data.isExist = (new File(this.mszResDownFolder + "/" + prefix + filename)).exists();
			data.type = 4;
			this.mData.add( data );
			this.mProcessDataIndex.add( this.mData.size() - 1 );
		}
		this.misUpdateDownloadData = false;
	}

	// 콜백 등록
	public void registerCallback(IDownloadCallback callback) {
		this.mCallback = callback;
	}

	// 콜백 해제
	public void unregisterCallback() {
		this.mCallback = null;
	}

	// 현재 다운로드 중인 파일명 얻기
	public String getCurrentFilename() {
		return this.mCurrentFilename;
	}

    // 다운로드데이터값 얻기
    public DownloadData getDownloadData(String filename) {
        // Linear scan over mData; returns null when no entry has that exact name.
        for (int i = 0; i < mData.size(); i++) {
            if (this.mData.get(i).filename.equals(filename)) {
                return this.mData.get(i);
            }
        }
        return null;
    }

	// 폴더단위(이러닝 교과목) 다운로드 데이터 설정
	// nType - 0 : 대기, 1 : 중지, 2 : 삭제
	public void updateDownloadInfo(String filename, int nType) {
		this.misUpdateDownloadData = true;
		switch (nType) {
		case 0 :
		    break;
		case 1 :
		case 2 :
			// Types 1 and 2 act alike: every entry whose name starts with the given folder is
			// renamed "remove", so later lookups miss it while its slot in mData stays. If the
			// removed position was the head, misUpdatePostData makes the thread drop the partial
			// file without renaming it.
			this.misThreadCancel = true;
			this.misUpdatePostData = false;

			for (int i = 0; i < this.mData.size(); i++) {
				if (this.mData.get(i).filename.startsWith(filename)) {
					this.mData.get(i).type = 3; // 모두 에러처리또는 삭제처리하자
					this.mData.get(i).isExist = false;
					this.mData.get(i).filename = "remove";
					for (int ii = 0; ii < this.mProcessDataIndex.size(); ii++) {
						if (i == this.mProcessDataIndex.get(ii)) {
							this.mProcessDataIndex.remove(ii);
							if (ii == 0) this.misUpdatePostData = true;
							break;
						}
					}
				}
			}
		    break;
		}
		// The current name is taken again from whatever is now at the head.
		if (this.mProcessDataIndex.size() > 0) {
			this.mCurrentFilename = this.mData.get(this.mProcessDataIndex.get(0)).filename;
		} else {
			this.mCurrentFilename = "";
		}
		this.misUpdateDownloadData = false;
	}

	// 주어진 폴더단위(이러닝 교과목)에 대한 전체상태값
	// return - 3 : 완료, 4 : 받는 중
	public int getDownloadType(String[] filelist) {
		// Every name must be in mData, or getDownloadData returns null and this throws. Returns 4
		// only when every entry has type 4 and not all exist; e.g. two entries of type 4, one on
		// disk, give 1 and 2, so 4. Anything else gives 3.
		int nCompleteCnt = 0;
		int nDownloadCnt = 0;
		int i = 0;
		for (i = 0; i < filelist.length; i++) {
			DownloadData data = this.getDownloadData(filelist[i]);
			if (data.isExist) nCompleteCnt++;
			if (data.type == 4) nDownloadCnt++;
		}

		if (nCompleteCnt == filelist.length) return 3;
		if (nDownloadCnt == filelist.length) return 4;

		return 3;
	}

	class DownloadThread extends Thread {
        public void run() {
        	misThreadRun = true;
            misThreadFinished = false;

			while (mProcessDataIndex.size() > 0) {
                mCurrentFilename = "";
                // Waits once, briefly, if a caller is editing the list.
                if (misUpdateDownloadData) {
                    try { Thread.sleep(100); } catch (Exception e) {}
                }

                if (mProcessDataIndex.size() <= 0) break;
                DownloadData data = mData.get(mProcessDataIndex.get(0));
                // Files already on disk leave the queue with no callbacks.
                if (data.isExist) {
                    mProcessDataIndex.remove(0);
                    continue;
                }
                try {
                    // An empty prefix makes substring throw, and the catch below then drops that
                    // entry.
                    data.prefix.substring(0, data.prefix.length() - 1).split("_");
                    // Flags are reset per file so that a cancel aimed at the previous file does
                    // not stop this one.
                    misThreadCancel = false;
                    misUpdatePostData = false;
                    mCurrentFilename = data.filename;
                    if (mCallback != null) mCallback.startDownload(data.filename);

                    File file = new File(mszResDownFolder);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // 임시 다운로드 파일을 새로 만든다.
                    file = new File(mszResDownFolder + "/" + "temp_download");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();

                    URL url = new URL(data.url);
                    URLConnection conn = url.openConnection();
                    conn.connect();

                    // An unknown length of -1, or zero, takes the else branch: nothing is written
                    // and the entry leaves the queue after finishedDownload.
                    mCurrentTotalSize = conn.getContentLength();
                    if (mCallback != null) mCallback.updateFileTotalSize(data.filename, mCurrentTotalSize);
                    if (mCurrentTotalSize > 0) {
                        InputStream in = conn.getInputStream();
                        OutputStream out = null;
                        try {
                            out = new FileOutputStream(mszResDownFolder + "/" + "temp_download");
                            byte[] buf = new byte[nBufferSize];
                            int nCurrentSize = 0;
                            int nReturn = 0;

                            while ((nReturn = in.read(buf)) != -1) {
                                if (misThreadCancel) break;

                                nCurrentSize += nReturn;
                                out.write(buf, 0, nReturn);
                                mCurrentProgressBar = nCurrentSize;

                                if (misThreadCancel) break;
                                if (mCallback != null) mCallback.updateProgressbar(data.filename, nCurrentSize, mCurrentTotalSize);
                                // Set when updateDownloadInfo removes the head, so the partial
                                // file is abandoned.
                                if (misUpdatePostData) {
                                    break;
                                }
                            }
                            out.flush();
                        } finally {
                            try {
                                if (out != null) out.close();
                            } finally {
                                in.close();
                            }
                        }

                        // The file is renamed only after the stream was read to its end without
                        // interruption.
                        if (!misThreadCancel && !misUpdatePostData) {
                            File newfile = new File(mszResDownFolder + "/" + data.filename);
                            if (newfile.exists()) {
                                newfile.delete();
                            }
                            file.renameTo(newfile);
                            data.isExist = true;
                        }

                        // 외부 저장소 여유 공간이 500MB 미만이면 중단
                        long nTotalSize = MemoryStatus.getAvailableExternalMemorySize() / 1000L / 1000L;
                        if (nTotalSize < 500) {
                            break;
                        }
                    } else {
                        Log.i("_TEST", "[DownloadThread] ============= mCurrentTotalSize : " + mCurrentTotalSize);
                        Log.i("_TEST", "[DownloadThread] ============= 다운로드 파일을 찾을 수 없습니다.");
                    }
                    if (mCallback != null) mCallback.finishedDownload(data.filename, misThreadCancel);
                    // When misUpdatePostData is set, updateDownloadInfo has already removed the
                    // head, so it is not removed again; a stopDownloadThread call, seen through
                    // misThreadFinished, ends the loop.
                    if (!misUpdatePostData) {
                        misUpdatePostData = false;
                        mCurrentFilename = "";
                        if (!misThreadFinished) {
                            if (mProcessDataIndex.size() > 0) {
                                mProcessDataIndex.remove(0);
                            }
                        } else {
                            break;
                        }
                    }
                } catch (Exception e) {
                    misThreadCancel = true;
                    // The head is removed only if it is still this entry, since another thread may
                    // have changed the queue.
                    if (mProcessDataIndex.size() > 0 && mData.get(mProcessDataIndex.get(0)) == data) {
                        mProcessDataIndex.remove(0);
                    }
                }
            }
            misThreadRun = false;
            mProcessDataIndex.clear();
            misThreadCancel = false;
            if (mCallback != null) mCallback.finishedDownloadThread();

            // Set last, so a startDownloadThread call waiting for it starts its thread only after
            // this cleanup.
            misThreadFinished = true;
        }
    }


	/**
	 * Needs onCreate to have run first, since it passes mNcg2SdkListener to Ncg2SdkWrapper.init.
	 */
	public void initializeNcgAgent(){
		Ncg2SdkWrapper.getInstance().getNcgAgent().setExceptionalEventListener(Ncg2ExceptionlEventListenerImpl.getInstance());
		Ncg2SdkWrapper.getInstance().init(this, mNcg2SdkListener);
	}
}
