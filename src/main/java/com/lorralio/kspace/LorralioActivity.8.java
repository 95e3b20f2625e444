package com.lorralio.kspace;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import com.lorralio.common.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Abstract base activity. The static fields hold the current user and lesson context and are
 * shared by every instance. The inner tasks read them when they build their request URLs.
 */
public abstract class LorralioActivity extends ActivityGroup implements View.OnClickListener {
	public static String mszSendDeviceId = "";
	public static boolean m_bPageLoding = false;
	public static String mszFileDownloadOpen;
	public static String mszSubject = "";
	public static String mszYear = "";
	public static String mszSubjSeq = "";
	public static String mszLesson = "";
	public static String mszLessonJsonUrl = "";
	public static int nObjectNo = 0;
	public static int nPageNo = 0;
	public static String mszId = "";
	public static String mszGrcode = "";
	public static String s_SubjCode = "";
	public static String s_Year = "";
	public static String s_Content_type = "";
	public static String s_Subjseq = "";
	public static String s_Lesson = "";
	public static String s_Order = "";
	public static String s_Page_no = "";
	public static String mszIsAudit = "";
	public static int nChecked_App = 0;
	public static String mszFileDownloadProgressUrl;
	public static String mszFileDownloadProgressName;

	class DownloadFilefromInternet extends AsyncTask<String, String, String>{
	    /**
	     * Read once when the task is constructed, so changing the static URL later does not affect
	     * a task already created. The file name, by contrast, is read when doInBackground runs.
	     */
	    String szFileUrl = mszFileDownloadProgressUrl;
	    public ProgressDialog dialog; 
	    
	    @Override
	      protected void onPreExecute() {
	      super.onPreExecute();
	         dialog = new ProgressDialog(LorralioActivity.this);
		     dialog.setMessage("Downloading...");
		     dialog.setIndeterminate(false);
		     dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		     dialog.setCanceledOnTouchOutside(false);
		     dialog.setProgress(0); 
		     dialog.setMax(100); 
		     dialog.show();
	    }  
	      
	    @Override
	    protected String doInBackground(String... arg) {
	    	try {
				URL url_;
				
				String szPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SamsungU/";
				String szFileName_org = mszFileDownloadProgressName;
				String szFileName = "";
				String szFileName_enc = "";
				try {
					szFileName_enc = new String(szFileName_org.getBytes(), "UTF-8");
					szFileName_enc = szFileName_enc.replace("+", "%20");
					szFileName = new String(szFileName_org.getBytes(), "UTF-8");
				}catch(UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String szFilePath = szPath+"/"+szFileName;
				Log.e("szSavePath", ">>>>>>>>>> "+szFilePath);
				File baseDir = new File(szPath).getCanonicalFile();
				File outFile = new File(szPath, szFileName_org).getCanonicalFile();
				// The name is resolved against the download folder and must land strictly inside
				// it. A name containing ".." that climbs out, or one that resolves to the folder
				// itself, throws here, so nothing is written and the open path is left unchanged.
				if (!outFile.getPath().startsWith(baseDir.getPath() + File.separator)) {
					throw new IOException("Invalid file name: " + szFileName_org);
				}
				// This is assigned only after the name has passed the containment check.
				mszFileDownloadOpen = szFilePath;
				String szEnc = szFileUrl.replace(szFileName_org, "");
				szEnc += szFileName_enc;
				Log.e("szEncUrl", ">>>>>>>>>> "+szEnc);
	
				url_ = new URL(szFileUrl);
				URLConnection conection = url_.openConnection();
				conection.connect(); 
				int lenghtOfFile = conection.getContentLength(); 

				InputStream input = new BufferedInputStream(url_.openStream(), 1024 * 10);
				OutputStream output = new FileOutputStream(outFile);

				byte data[] = new byte[1024];

				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// The product is computed in long so total * 100 does not overflow int for
					// large files. For example, 5120 of 20480 bytes gives 25.
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count); // writing data to file
				}
				// flushing output
				output.flush();
				// closing streams
				output.close();
				input.close();
			} catch (Exception e) {
				Log.e("Error: ", e.getMessage());
			}
	        return null;
	    }
	  
	    @Override
	    protected void onProgressUpdate(String... values) {
	    	// Each value is a whole-number percent produced in doInBackground, on the 0 to 100
	    	// scale set by setMax.
	    	dialog.setProgress(Integer.parseInt(values[0]));
	    }
	  
	    
	    @Override
	    protected void onPostExecute(String result) {
	        dialog.dismiss();
	        // The dialog is dismissed before the file is handed off, whether or not the download
	        // finished.
	        openFileApplication();
	    }
	}
	
	class JsonAsyncTask_CheckSession extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {	
			// This runs off the main thread. The JSON result, possibly null, is passed to
			// onCheckSession on the main thread.
			return ((LorralioApplication)getApplication()).executeHttpClient("/main/mSsoProcess.crd");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onCheckSession(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	
	class JsonAsyncTask_LessonXML extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog progressDialog = null;
		
		@Override
		protected JSONObject doInBackground(Void... params) {	
			// The shared static is set from the background thread, so every instance sees the
			// change.
			nChecked_App = 1;
			String szUrl = mszLessonJsonUrl;

			return ((LorralioApplication)getApplication()).executeHttpClient(szUrl);
		}
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onAlasys_Json(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
	
	
	class JsonAsyncTask_SecGlobalObjectLessonList extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog progressDialog = null;
		
		@Override
		protected void onPreExecute() {
			// This flag stays true while the request is in flight. onPostExecute and onCancelled
			// clear it.
			m_bPageLoding = true;
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			nChecked_App = 1;
			String szUrl = "/main/mLessonProgress.crd"+
					"?subj=" + mszSubject +
					"&year=" + mszYear +
					"&subjseq=" + mszSubjSeq +
					"&lesson=" + mszLesson +
					"&isAudit=" + mszIsAudit +
					"&id=" + mszId +
					"&grcode=" + mszGrcode +
					"&appType=A";

			if("release".equals("debug"))
		    	Log.e("MainActivity ", " szUrl is "+szUrl);
			
			return ((LorralioApplication)getApplication()).executeHttpClient(szUrl);		
		}


		@Override
		protected void onPostExecute(JSONObject result) {
			m_bPageLoding = false;		
		
			// The sync manager must be created before getInstance() is used below.
			CookieSyncManager.createInstance(LorralioActivity.this);

			CookieManager.getInstance();
			
			// The HTTP client's cookies are pushed into the WebView store and synced before
			// goLessonStudy, so the lesson page shares the client's session.
			List<Cookie> cookies = getHttpClient().getCookieStore().getCookies();

			// copy the HTTP client's session cookies into the WebView cookie store
			for (Cookie cookie : cookies) {
				CookieManager.getInstance().setCookie(cookie.getDomain(), cookie.getName()+"="+cookie.getValue()+"; domain="+cookie.getDomain());
			}
			CookieSyncManager.getInstance().sync();
			
	    	goLessonStudy();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			m_bPageLoding = false;
		}
		
	}
	
	
	class JsonAsyncTask_ObjectLessonList extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog progressDialog = null;
		
		@Override
		protected void onPreExecute() {
		    m_bPageLoding = true;
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			nChecked_App = 1;
			String szUrl = "/main/mLessonProgress.crd"+
					"?subj=" + mszSubject +
					"&year=" + mszYear +
					"&subjseq=" + mszSubjSeq +
					"&lesson=" + mszLesson +
					"&isAudit=" + mszIsAudit +
					"&id=" + mszId +
					"&grcode=" + mszGrcode +
					"&appType=A";

			return ((LorralioApplication)getApplication()).executeHttpClient(szUrl);		
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			 m_bPageLoding = false;
			 Log.e("dagian", "creduactivity result >>>>>>>>>>>>>> "+result);
			 onChapter_Json(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			m_bPageLoding = false;
		}
		
	}
	
	class JsonAsyncTask_Progress_Lorralio_End extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			m_bPageLoding = true;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			
			// Only the second element of the returned pair is sent, as currentPage.
			String szCurrentPage = "" + getCurrentPageNo(nObjectNo, nPageNo)[1];
			
			nChecked_App = 1;
			String szUrl = "/main/mCheckProgress.crd"+
					"?subj=" +s_SubjCode +
					"&year="+s_Year +
					"&subjseq="+s_Subjseq +
					"&lesson="+s_Lesson+
					"&order="+s_Order +
					"&page="+s_Page_no+
					"&currentPage="+szCurrentPage+
					"&contentType="+s_Content_type +
					"&gubun=SET_TIME" +
					"&id=" +	mszId +
					"&grcode="+ mszGrcode;
			
			if("release".equals("debug"))
		    	Log.e("LorralioActivity", "JsonAsyncTask_Progress_Lorralio_End "+szUrl);

			return ((LorralioApplication)getApplication()).executeHttpClient(szUrl);		
					
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			m_bPageLoding = false;
		}
	}
	
	class JsonAsyncTask_SetDeviceLog extends AsyncTask<Boolean, Void, JSONObject>{
		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {}

		@Override
		protected JSONObject doInBackground(Boolean... params) {
			// Spaces in the model and carrier names are replaced with underscores before they are
			// sent.
			String szModel = Build.MODEL.replace(" ", "_");
			String szCarr = "";
			String szPkgNm = "";
			String szVerNm = "";
			String szLoca = "";
			String szMacAddress = "";
			String szUuid = "";

			// Callers must pass at least one flag. Passing true adds the SIM operator name, and
			// passing false leaves the carrier empty.
			if(params[0]) {
				TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				szCarr = manager.getSimOperatorName().replace(" ", "_");
			}

			HttpPost httpPost = new HttpPost("/ksp/jsp/gb_mobile/common/gbAppLog.jsp");

			try{
				szPkgNm = getPackageManager().getPackageInfo(getPackageName(), 0).packageName.toString();
				szVerNm = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				
				WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				szMacAddress = wm.getConnectionInfo().getMacAddress();
				
				szUuid = Util.getAndroidID(LorralioActivity.this);
				
				Log.e("20170901 "," gubun1 :: "+szModel);
				Log.e("20170901 "," gubun2 :: "+android.os.Build.VERSION.SDK);
				Log.e("20170901 "," gubun3 :: "+szCarr);
				Log.e("20170901 "," gubun4 :: "+szLoca);
				Log.e("20170901 "," gubun6 :: "+szMacAddress);
				Log.e("20170901 "," gubun7 :: "+szPkgNm);
				Log.e("20170901 "," gubun8 :: "+szVerNm);
				Log.e("20170901 "," gubun9 :: "+szUuid);
				
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();  
				
				nameValuePair.add(new BasicNameValuePair("type", "A"));
				nameValuePair.add(new BasicNameValuePair("gubun1", szModel));
				nameValuePair.add(new BasicNameValuePair("gubun2", android.os.Build.VERSION.SDK));
				nameValuePair.add(new BasicNameValuePair("gubun3", szCarr));
				nameValuePair.add(new BasicNameValuePair("gubun5", szLoca));
				nameValuePair.add(new BasicNameValuePair("gubun6", szMacAddress));
				nameValuePair.add(new BasicNameValuePair("gubun7", szPkgNm));
				nameValuePair.add(new BasicNameValuePair("gubun8", szVerNm));
				nameValuePair.add(new BasicNameValuePair("gubun9", szUuid));
				nameValuePair.add(new BasicNameValuePair("gubun10", "")); 
				nameValuePair.add(new BasicNameValuePair("id", mszSendDeviceId));

				// Setting this to 2 right before the branch means the form is always encoded as
				// EUC_KR. The shared static also stays 2 for later tasks.
				nChecked_App = 2;
				String mszEncondingCharset = "";
				if(nChecked_App == 0)
					mszEncondingCharset = "UTF-8";
				else if(nChecked_App == 1)
					mszEncondingCharset = "EUC_KR";
				else if(nChecked_App == 2)
					mszEncondingCharset = "EUC_KR";
					
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, mszEncondingCharset));	
			}catch(Exception e) {
				e.printStackTrace();
			}

			return ((LorralioApplication)getApplication()).executeHttpClient(httpPost);
		}

		@Override
		protected void onPostExecute(JSONObject jsonResult) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
}
