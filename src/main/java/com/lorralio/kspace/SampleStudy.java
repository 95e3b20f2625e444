/*
 * Takes a scanned preview code from the "qr" intent extra, classifies it as a lorralio, sds or cms
 * preview, and forwards its query part to the preview endpoint on LorralioApplication.host. The
 * JSON reply fills the inherited lesson fields and yields a manifest path. A second task loads
 * that manifest into mHashMap through setXml2HashMap, and a third waits for it off the UI thread
 * before opening the lesson with goEduContView(1, 1). Unrecognised codes show an alert that closes
 * the activity, and a null reply offers to retry the same request.
 */
package com.lorralio.kspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleStudy extends LorralioActivity  {

	final String _TAG= "SampleStudy";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    Log.e(_TAG, "onCreate");
		super.onCreate(savedInstanceState);
	
		Bundle extras = getIntent().getExtras();
		String qr_result = "";
		
		// Without extras nothing is parsed and no request starts.
		if (extras != null){
			qr_result = extras.getString("qr");
			Log.e(_TAG, "qr_result is "+ qr_result);
			Result_parser(qr_result);
		}
	
	}
	
	
	void Result_parser(String qr_result)
	{
		// If there is no "?", indexOf gives -1, so the substring below starts at 0 and forwards
		// the whole string.
		int nFinded_Lest = qr_result.indexOf("?");
		
		boolean bCheck_Sds = false;
		boolean bCheck_Lorralio = false;
		// bCheck_Cms is an inherited field, not a local, so it keeps its value after parsing.
		// Because of the test order, a "lorralioPreview" code carrying "server=cms" counts as cms
		// only if it does not also contain "sdsPreview".
		bCheck_Cms = false;

		// Preview codes served from the CMS host carry "server=cms"
		if(qr_result.contains("lorralioPreview") && !qr_result.contains("server=cms")) {
			bCheck_Lorralio = true;
		} else if (qr_result.contains("sdsPreview")) { 
			bCheck_Sds = true;
		} else if(qr_result.contains("lorralioPreview") && qr_result.contains("server=cms")) {
			bCheck_Cms = true;
		} else {
			bCheck_Sds = false;
			bCheck_Lorralio = false; 
		}
		
		if(bCheck_Lorralio == false && bCheck_Sds == false && bCheck_Cms == false) {
		new AlertDialog.Builder(this).setTitle(mszTitle01)
		.setMessage("미리보기 QR코드가 아닙니다.")
		.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create().show();
		
	} else {
	        
		// Only the lorralio flag is published to Main; an sds or cms code sets
		// Main.bCheck_Lorralio to false.
		Main.bCheck_Lorralio = bCheck_Lorralio;
		
		// Forwards everything after the first "?": "lorralioPreview?subj=A1&lesson=01" gives
		// "subj=A1&lesson=01".
		String result = qr_result.substring(nFinded_Lest +1, qr_result.length());
		Log.e("Checked", result);
		goLessonStudy(result);
		}
	}
	
	
	public void goLessonStudy(String query_param) {
		
		String result = query_param;
		
		
		
		// The query part is appended unchanged, so "server=cms" survives into mszLessonJsonUrl,
		// which onPostExecute tests to choose host_Cms for the manifest.
		mszLessonJsonUrl = "http://" + LorralioApplication.host + "/main/mPreviewPopup.crd?" + result;
		new JsonAsyncTask_LessonXML().execute();
		
	}	
	
	
    private class JsonAsyncTask_LessonXML extends AsyncTask<Void, Void, JSONObject> {

		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(Void... params) {

			// mszLessonJsonUrl is read on the worker thread, so it must be set before execute, as
			// goLessonStudy does.
			return ((LorralioApplication) getApplication()).executeHttpClient(mszLessonJsonUrl);

		}
		
		@Override
		protected void onCancelled() {
		    super.onCancelled();
		
		}

		@Override
		protected void onPostExecute(JSONObject resultJson) {
			
			if(resultJson != null) {
				
				Log.e(getLocalClassName(), "[result]>>>>> " + resultJson.toString());
				try {
				    if(resultJson.getString("result").equals("OK")) {
						
						String szSubj = resultJson.getJSONObject("channel").getString("subj");
						String szLesson_Json = resultJson.getJSONObject("channel").getString("lesson");
						String szManifestXML = resultJson.getJSONObject("channel").getString("manifestXML");
						
						// An empty manifestXML falls back to a path built from subj and lesson;
						// subj "A1" and lesson "01" give "/A1/docs/01/manifest.xml".
						if (szManifestXML.equals("")) {
							szManifestXML = "/" + szSubj + "/docs/" + szLesson_Json + "/manifest.xml";
						}
						
						mszManifestXML = szManifestXML;
						mszRelativeURL = resultJson.getJSONObject("channel").getString("relativeURL");
						
						mszVodURL = resultJson.getJSONObject("channel").getString("vodURL");
						mszSubject = resultJson.getJSONObject("channel").getString("subj");
						mszLesson = resultJson.getJSONObject("channel").getString("lesson");
						mszMovieType = resultJson.getJSONObject("channel").getString("movieType");
						
						String szManifestXMLUrl = "";
						
				        if (mszLessonJsonUrl.contains("server=cms")) {
				            szManifestXMLUrl = "http://" + LorralioApplication.host_Cms + mszManifestXML;
				        } else {
				            szManifestXMLUrl = "http://" + LorralioApplication.host + mszManifestXML;
				        }


						final setXml2HashMap myMap = new setXml2HashMap();
						// get() waits on a worker thread until the manifest task finishes.
						myMap.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, szManifestXMLUrl);
						new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... unused) {

						try {
						mHashMap = myMap.get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
						return null;
						}

						@Override
						protected void onPostExecute(Void unused) {
						
						// Only a non-empty map opens the lesson, flagged as a preview and not a
						// first view, and then closes this screen; an empty or failed load leaves
						// the activity open with no message.
						if (mHashMap != null && mHashMap.size() > 0) {
							bPreview_Play = true;
							g_First_Study_View = false;
							goEduContView(1, 1);
							
							finish();
						}
						}
						}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				    	
				    } else {
						// A non-OK result shows the server's "message" and leaves the activity
						// open.
						new AlertDialog.Builder(SampleStudy.this).setTitle(mszTitle01)
						.setMessage(resultJson.getString("message"))
						.setPositiveButton(mszButtonConfirm, null).show();
					}

				} catch (JSONException e) {
					// A missing key in the reply ends here with only a stack trace, and the screen
					// stays as it is.
					e.printStackTrace();
				}
			}else{
				Log.i(getLocalClassName(),"Result is null ~~~!!!!");
				// A null result asks whether to start the same request again.
				new AlertDialog.Builder(SampleStudy.this).setTitle(mszTitle01)
				.setMessage(mszMessage09)
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new JsonAsyncTask_LessonXML().execute();
					}
				})
				.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			}
		}
	}
}
