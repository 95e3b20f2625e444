package com.lorralio.kspace;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.lorralio.common.GetXmlParserMap;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields below are static, so their values are shared by every activity built on this class
 * and persist between screens.
 */
public abstract class LorralioActivity extends ActivityGroup implements View.OnClickListener
{

	public static HashMap mHashMap;

	public static String mszSubject = "";
	public static String mszYear = "";
	public static String mszSubjSeq = "";
	public static String mszLesson = "";
	public static int nChecked_App = 0;
	public static boolean bIsFinishedPage = false;
	public static String mszId = "";
	public static String mszGrcode = "";

	public static Boolean bProgress_Start = false;

	public static String t_SubjCode = "";
	public static String t_Year = "";
	public static String t_Content_type = "";
	public static String t_Subjseq = "";
	public static String t_Lesson = "";
	public static String t_Order = "";
	public static String t_Page_no = "";
	public static String t_Gubun = "";
	public static String t_currentPage = "";

	public static String b_eduRecommendType = "";
	public static String b_eduRecommendTotal_time = "";
	public static String b_eduRecommendStr_time = "";
	public static int eduRecommendCnt = 0;

	public static String mszIsMultiPleAccess = "";
	public static String mszIsMultiPleMessage = "";

	public static String mszIsLimitStudy = "";
	public static String mszIsLimitStudyMessage = "";
	public static String mszIsAudit = "";

	public static String mszButtonConfirm = "확인";
	public static String mszTitle01 = "알림";
	public static String mszMessage17 = "학습데이터 가져오기를 실패 하였습니다.";
	public static boolean misXmlLoadOk = true;

	public static boolean m_bPageLoding = false;
	private ProgressDialog mProgressDialog = null;
	
	class JsonAsyncTask_Progress_Lorralio_Start extends AsyncTask<Void, Void, JSONObject>
	{
		@Override
		protected void onPreExecute()
		{
			// This is set while the request is in flight. It is cleared in onPostExecute or in
			// onCancelled, so every exit path resets it.
			m_bPageLoding = true;
		}

		@Override
		protected JSONObject doInBackground(Void... unused)
		{
			nChecked_App = 1;
			// Values are concatenated without encoding, so each one must already be safe to use in
			// a query string. A value containing & or = would split into extra parameters.
			String szUrl = 
					"/main/mCheckProgress.crd?subj=" + t_SubjCode 
					+ "&year=" + t_Year
					+ "&subjseq=" + t_Subjseq 
					+ "&lesson=" + t_Lesson 
					+ "&order=" + t_Order 
					+ "&page=" + t_Page_no 
					+ "&contentType=" + t_Content_type
					+ "&gubun=" + t_Gubun 
					+ "&currentPage=" + t_currentPage 
					+ "&id=" + mszId 
					+ "&grcode=" + mszGrcode;

			if ("release".equals("debug")) {
    			Log.e(getLocalClassName(), "JsonAsyncTask_Progress_Lorralio_Start url is " + szUrl);
			}
			
			// This cast requires the running Application to be a LorralioApplication. A null return
			// is handled in onPostExecute.
			JSONObject onejson = ((LorralioApplication) getApplication()).executeHttpClient(szUrl);
			
			return onejson;
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
			m_bPageLoding = false;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			m_bPageLoding = false;
			
			if(result != null){	
				Log.e("LorralioActivity", "Result : " + result); 

				try {
					// getString throws when a key is missing. The catch below then takes the same
					// path as a failed request: bProgress_Start is false and real_GoEduCountView
					// still runs.
					if (result.getString("result").equals("OK")) // 성공일때
					{
						if ("release".equals("debug")) {
							Log.e("LorralioActivity", "JsonAsyncTask_Progress_Lorralio_START " + result);
						}
						
						mszIsMultiPleAccess = result.getString("isMultiPleAccess"); 
						mszIsMultiPleMessage = result.getString("isMultiPleMessage"); 
						
						Log.e("LorralioActivity", "mszIsMultiPleAccess : " + mszIsMultiPleAccess);
						Log.e("LorralioActivity", "mszIsMultiPleMessage : " + mszIsMultiPleMessage);
						
						
						// When multiple access is reported, only the dialog appears.
						// bProgress_Start is left unchanged, real_GoEduCountView is not called,
						// and confirming opens MainActivity.
						if(mszIsMultiPleAccess.equals("Y")) {
							new AlertDialog.Builder(LorralioActivity.this)
							.setTitle(mszTitle01).setMessage(Html.fromHtml(mszIsMultiPleMessage))
									.setPositiveButton(mszButtonConfirm,
													new DialogInterface.OnClickListener() 
													{
														public void onClick(DialogInterface dialog, int whichButton) {
																Intent intent = new Intent();
																intent.setClass(getApplicationContext(), MainActivity.class);
																LorralioActivity.this.startActivity(intent);
															}
														}).show();
						} else {
						
							mszIsLimitStudy = result.getString("isLimitStudy"); 
							mszIsLimitStudyMessage = result.getString("isLimitStudyMessage"); 
							
							Log.e("LorralioActivity", "1846 mszIsLimitStudy : " + mszIsLimitStudy);
							Log.e("LorralioActivity", "1847 mszIsLimitStudyMessage : " + mszIsLimitStudyMessage);						
							
							// When study is limited, the dialog just closes on confirm. Progress
							// is not started and real_GoEduCountView is not called.
							if (mszIsLimitStudy.equals("Y")) 
							{							
								new AlertDialog.Builder(LorralioActivity.this)
								.setTitle(mszTitle01).setMessage(Html.fromHtml(mszIsLimitStudyMessage))
								.setPositiveButton(mszButtonConfirm,
										new DialogInterface.OnClickListener() 
										{
											public void onClick(DialogInterface dialog, int whichButton) {

												}
											}).show();
								
							} else 
							{								
								// The recommended-time keys are read only for START_END. If any of
								// them is missing, the catch branch runs before the counter is
								// incremented.
								if(t_Gubun.equals("START_END")){
									b_eduRecommendType = result.getString("eduTime_result");
									b_eduRecommendTotal_time = result.getString("eduTimeTotal");
									b_eduRecommendStr_time = result.getString("eduTimeStr");
									eduRecommendCnt++;
								}

								// This is set before bProgress_Start, so a missing isFinishedPage
								// key goes to the catch branch and progress is not marked as
								// started.
								bIsFinishedPage = "Y".equals(result.getString("isFinishedPage"));
								bProgress_Start = true;
								real_GoEduCountView();
							}
							
						}
					}
					else{ 
						if ("release".equals("debug")) {
							Log.e("LorralioActivity", "JsonAsyncTask_Progress_Lorralio_START " + result);
						    Toast.makeText(getApplicationContext(), mszMessage17 + result, Toast.LENGTH_LONG);
						}
						
						bProgress_Start = false;
						real_GoEduCountView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bProgress_Start = false;
					real_GoEduCountView();
				}
			}else {
				bProgress_Start = false;
				real_GoEduCountView();
			}
		}
	}	
	
	/**
	 * This runs the lesson-progress request and then always chains
	 * JsonAsyncTask_Progress_Lorralio_Start, whatever it returns. The chained task does not run if
	 * this one is cancelled.
	 */
	class JsonAsyncTask_Progress_Lorralio_Start_before extends AsyncTask<Void, Void, JSONObject> 
	{
		ProgressDialog progressDialog = null;
		
		@Override
		protected void onPreExecute() 
		{
			m_bPageLoding = true;
		}
		
		@Override
		protected JSONObject doInBackground(Void... unused) 
		{
			nChecked_App = 1;
			String szUrl = 
					"/main/mLessonProgress.crd?subj=" + mszSubject
							+ "&year=" + mszYear
							+ "&subjseq=" + mszSubjSeq
							+ "&lesson=" + mszLesson
							+ "&isAudit=" + mszIsAudit
							+ "&id=" + mszId
							+ "&grcode=" + mszGrcode 
							+ "&appType=A";
							

			if ("release".equals("debug")) {
				Log.e("MainActivity ", " szUrl is " + szUrl);
			}
			
			JSONObject onejson = ((LorralioApplication) getApplication()).executeHttpClient(szUrl);
			
			return onejson;
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
			m_bPageLoding = false;
		}
		
		@Override
		protected void onPostExecute(JSONObject JsonData) {
			m_bPageLoding = false;
			
			Log.e("debugtag", "creduactivity result >>>>>>>>>>>>>> " + JsonData);
			new JsonAsyncTask_Progress_Lorralio_Start().execute();

		}
	}		


	//---------------------------------
	// XML 을 HashMap 으로 변경하는 것
	//---------------------------------
	class setXml2HashMap extends AsyncTask<String, Void, HashMap>
	{
		@Override
		protected HashMap doInBackground(String... params)
		{
			// Only the first argument is parsed, and it must not be null.
			HashMap map = GetXmlParserMap.getXmlParseMapInfo(params[0].toString());
			return map;
		}

		@Override
		protected void onPostExecute(HashMap result)
		{
			// 결과가 없으면 아무것도 하지 않음
			if (result != null)
			{
				// A null result changes nothing, so misXmlLoadOk and mHashMap keep their earlier
				// values. An empty map also leaves the previous mHashMap in place.
				if (null != result && result.size() > 0)
				{
					// 데이터를 정상적으로 가져왔습니다.
					misXmlLoadOk = true;
					// This replaces the shared map for every activity.
					mHashMap = result;
				}
				else
				{
					// 가져온 데이터가 없을때
					misXmlLoadOk = false;

					// 대화상자를 닫아 주고
					if (mProgressDialog != null && mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}

					// 데이터 가져오기를 실패하였습니다.
					Toast.makeText(getApplicationContext(), mszMessage17 + " 1735", Toast.LENGTH_SHORT).show();

					if (result != null)
					{
						result.size();
					}
				}
			}
		}

	}

}
