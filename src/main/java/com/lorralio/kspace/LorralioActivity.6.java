package com.lorralio.kspace;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.lorralio.common.GetXmlParserMap;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LorralioActivity extends ActivityGroup implements View.OnClickListener{
	public static String mszSubject = "";
	public static String mszYear = "";
	public static String mszSubjSeq = "";
	public static String mszLesson = "";
	public static String mszMovieType = "";
	public static String mszStatus = "ING";
	public static String mszCheck_Progress = "";
	public static String mszLessonJsonUrl = "";
	public static String mszManifestXML = "";
	public static String mszRelativeURL = "";
	public static String mszVodURL = "";
	public static String mszContentType = "";
	public static boolean bPreview_Play = false;
	public static int nChecked_App = 0;
	public static String mszVirtualSubj = "";
	public static String mszOrdering = "01";
	public static String mszPage = "01";
	
	public static boolean mszSeekbarHold = false;
	public static String mszId = "";
	public static String mszGrcode = "";
	public static boolean b_kodLesson = false;
	// 평가응시 체크...
	public static String b_ExamValue = "";
	
	public static String mszStudyPageSync = "";
	public static String mszVideoTimeSync = "";
	public static String mszAutoPage = "";
	public static String mszCaptcha = "";
	public static String mszCaptchaUrl = "http://www.elearn.example/main/mobileapp/myhome/captcha/zu_captcha.jsp";
	
	public static String goCheckLesson = "";
	public static String goCheckLessonMsg = "";
	public static String mszIsMultiPleAccess = "";
	public static String mszIsMultiPleMessage = "";
	public static String mszIsChasiBlockDate = "";
    public static String mszIsChasiBlockDateMessage = "";
    public static String mszIsAudit = "";
    public static String mszIsGoyong = "";
    public static String mszIsGoyongControlTime = "";
    public static String mszIsGoyongControlMessage = "";
    
	public static String mszButtonConfirm 	= "확인";
	public static String mszButtonCancel 	= "취소";
	public static String mszTitle01 	= "알림";
	
	public static String mszMessage05 	= "학습을 종료하겠습니까?";
	public static String mszMessage17 	= "학습데이터 가져오기를 실패 하였습니다.";
	public static boolean misXmlLoadOk = true;
	
	public static HashMap mHashMap;
	public static String dLessonArray;		//다운로드 목록 파람을 받기위한 STATIC..

	public boolean showRightMenu;

/* ************** STUDY PAGE 작업 *************** */
	
	public ArrayList<JSONObject> getSyncList(int objectNo, int pageNo){
		return GetXmlParserMap.getSyncInfo2JSonList(mHashMap,"manifest\\objects\\object",objectNo,
				"manifest\\objects\\object\\pages\\page", pageNo);
	}
	
	//인증 과정 및 LESSON 가져오기
	public void openRequestStep(int lessonNo) {
		mszLesson = new DecimalFormat("00").format(lessonNo);
		
		//다운로드 목록과 비교하기 위해서,,
		if(mszMovieType.equals("download")){
			dLessonArray = dLessonArray != null ? dLessonArray : "" ;
			String dStrlist[] = dLessonArray.split(",");
			
			boolean bOtherLesson = false;
			for(int idx = 0;idx < dStrlist.length; idx++){
				if(mszLesson.equals(dStrlist[idx])){
					bOtherLesson = true;
				}
			}
			if(!bOtherLesson){
				new AlertDialog.Builder(this)
				.setMessage(mszLesson+"차시 다운로드를 진행하신 후 다시 시도하여 주시기 바랍니다.")
				.setPositiveButton(mszButtonConfirm, 
						new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface di, int arg1) {
						StudyHome sh = new StudyHome();
						sh.refresh_Page();
						
						LorralioActivity.this.finish();
					}	    			
				})
				.show();
				return;
			}
			else{
				goLessonStudy();
				return;
			}
		}
		else{
			goLessonStudy();
			return;
		}
	}

	public void goLessonStudy(){
		b_kodLesson = false;
			
			if(nChecked_App == 0){
				if(mszOrdering.equals("")){ mszOrdering = "01";}
				mszLessonJsonUrl = "/main/mStudyPopup.crd?subj="+mszSubject+"&year="+mszYear+"&subjseq="+mszSubjSeq+"&lesson="+mszLesson+"&movieType="+mszMovieType+"&order="+mszOrdering+"&id="+mszId + "&grcode=" +mszGrcode;
				if(mszVirtualSubj.equals("Y")){
					mszLessonJsonUrl+="&isPreview=Y";
				}
				if(mszIsAudit.equals("Y")) mszLessonJsonUrl += "&isAudit=Y";
				else mszIsAudit ="";
				
			}
			
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			manager.getActiveNetworkInfo();
	
			new JsonAsyncTask_LessonXML().execute();		
	}
	
	public void goKodLessonStudy() {
		b_kodLesson = true;
		bPreview_Play = true;
		mszMovieType = "streaming";

			mszLessonJsonUrl = "/main/mMiniPopup.crd?subj="+mszSubject+"&lesson="+mszLesson;
			
			Log.i(getLocalClassName(),"[KOD mszJsonUrl]==========> " + mszLessonJsonUrl);
			new JsonAsyncTask_LessonXML().execute();
	}

	/*===================================================================*/
	/*===========================JSONPARSE==============================*/
	/*===================================================================*/
	class JsonAsyncTask_LessonXML extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog progressDialog = null; 
		@Override  
		protected void onPreExecute() {  
		}  
		
		@Override  
        protected JSONObject doInBackground(Void... arg) {            
                nChecked_App = 1;
                LorralioApplication httpClient = (LorralioApplication)getApplication();  
                // 학습 인증 관련 정보를 가져온다.
                return httpClient.executeHttpClient(mszLessonJsonUrl);  
           
        }  
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override  
        protected void onPostExecute(JSONObject result) {  
                onAlasys_Json(result);
        }  	
	}
	
	public void onAlasys_Json(JSONObject result) {
		int nCheck = 0;
		
    	Log.i("LorralioActivity", "result : "+result);
    	
    	Log.i("LorralioActivity", "mszOrdering :" + mszOrdering + ":");
    	
    	if(mszOrdering.equals("")){
    		mszOrdering = "01";
    	}
    	
    	if (result == null) {
    		AlertDialog alert = new AlertDialog.Builder(this).
    		setMessage(mszMessage17)
    		.setPositiveButton(mszButtonConfirm, 
    				new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface di, int arg1) {
    			}	    			
    		})
    		.show();
    		for (; nCheck <= 2;) break;
    	} else {
    		try {
    			if (result.getString("result").equals("OK")) {
    				
    				String szSubject = result.getJSONObject("channel").getString("subj").toString();
    				String szLesson = result.getJSONObject("channel").getString("lesson").toString();
    				String szManifestXML = result.getJSONObject("channel").getString("manifestXML").toString();
    				if(nChecked_App == 0){
	    				mszCheck_Progress = result.getJSONObject("channel").getString("isProgressCheck");
	    				mszSeekbarHold = result.getJSONObject("channel").getString("isSeekBarHold").equals("Y") ? true : false;
	    				mszStudyPageSync = result.getJSONObject("channel").getString("isStudyPageSync");
	    				mszVideoTimeSync = result.getJSONObject("channel").getString("isVideoTimeSync");
	    				mszAutoPage = result.getJSONObject("channel").getString("isAutoPage");
	    				mszCaptcha = result.getJSONObject("channel").getString("isCaptcha");
	    				goCheckLesson = result.getJSONObject("channel").getString("goCheckLesson");
	    				goCheckLessonMsg = result.getJSONObject("channel").getString("goCheckLessonMsg");
	    				
						mszIsChasiBlockDate = result.getJSONObject("channel").getString("isChasiBlockDate");
						mszIsChasiBlockDateMessage = result.getJSONObject("channel").getString("isChasiBlockDateMessage");
						
	    				try{
	                        		mszIsGoyong = result.getJSONObject("channel").getString("isGoyong");
							mszIsGoyongControlTime = result.getJSONObject("channel").getString("isGoyongControlTime");
							mszIsGoyongControlMessage = result.getJSONObject("channel").getString("isGoyongControlMessage");
	               	 	}catch(org.json.JSONException e){
	                	    e.printStackTrace();
	                    	Log.e("LorralioActivity", "JSONException_Failed.." + e.toString());
	                	}
    				}

    				Log.e("LorralioActivity", "mszManifestXML.." + mszManifestXML);
    				
    				mszManifestXML = (szManifestXML.equals("")) ? 
        					"/" + szSubject + "/docs/" + szLesson + 
        					"/manifest.xml" : szManifestXML;
        			mszRelativeURL = result.getJSONObject("channel").getString("relativeURL").toString();
        			mszVodURL = result.getJSONObject("channel").getString("vodURL").toString();
        			mszContentType = result.getJSONObject("channel").getString("contentType").toString();
        			
    				Log.e("LorralioActivity", "mszManifestXML.." + mszManifestXML);
    				
    				if(nChecked_App ==0){
    					b_ExamValue = result.getJSONObject("channel").getString("isExam").toString();
    					mszIsMultiPleAccess = result.getJSONObject("channel").getString("isMultiPleAccess");
    					mszIsMultiPleMessage = result.getJSONObject("channel").getString("isMultiPleMessage");
    					if(mszContentType.equals("OBC")){
    						JSONArray result1 = result.getJSONObject("channel").getJSONArray("ObjectData");
	    					int isProgressCoun = 0;
	    					
	    					for (int i = 0; i < result1.length(); i++) {
	    						JSONObject temp = null;
	    						temp = result1.getJSONObject(i);
	    						String oid = "";
	    						oid = temp.getString("objectID");
	    						
	    						String progressYn = "";
	    						progressYn = temp.getString("isProgress");
	    						
	    						String ordering = "";
	    						ordering = temp.getString("objectOrder");
	    						
	    						Log.i("LorralioActivity", "4080 channel ObjectData get oid "  + oid);
	    						Log.i("LorralioActivity", "channel ObjectData get progressYn " + progressYn);
	    						Log.i("LorralioActivity", "channel ObjectData get ordering " + ordering);
	    						
	    						if(progressYn.equals("Y")) isProgressCoun++;
	    					}
	    					
	    					// 전체가 다 progress 값이 Y면 seekbar 고정을 해제한다.
	    					if(isProgressCoun == result1.length() && mszSeekbarHold){
	    						mszSeekbarHold = false;
	    					}
    					}else{
    						JSONArray result1 = result.getJSONObject("channel").getJSONArray("ObjectData");
	    					int isProgressCoun = 0;
	    					
	    					for (int i = 0; i < result1.length(); i++) {
	    						JSONObject temp = null;
	    						temp = result1.getJSONObject(i);
	    						String oid = "";
	    						oid = temp.getString("objectID");
	    						
	    						String progressYn = "";
	    						progressYn = temp.getString("isProgress");
	    						
	    						String ordering = "";
	    						ordering = temp.getString("objectOrder");
	    						
	    						Log.i("LorralioActivity", "4107 channel ObjectData get oid "  + oid);
	    						Log.i("LorralioActivity", "channel ObjectData get progressYn " + progressYn);
	    						Log.i("LorralioActivity", "channel ObjectData get ordering " + ordering);
	    						
	    						if(progressYn.equals("Y")) isProgressCoun++ ;
	    					}
	    					Log.i("LorralioActivity", "Check Point 4120 ");
	    					// 전체가 다 progress 값이 Y면 seekbar 고정을 해제한다.
	    					try{
		    					if(isProgressCoun == result1.length() && mszSeekbarHold){
		    						mszSeekbarHold = false;
		    					}
	    					}catch(Exception e){
	    						e.printStackTrace();
	    						Log.i("LorralioActivity", "Exception " + e.toString());
	    					}
	    					
    					}
    				
    				}
    				
    				
    				String szManifestURL = mszManifestXML;
    				
    				//===========================================================================================
    				//XML DATA READY - AND A STUDY HOME PASS
    				//중요한 부분임.(학습정보 인증 부분의 1차 로직임)
    				//===========================================================================================
    				Log.i(getLocalClassName(), "[szManifestXML]>>>>> nChecked_App " + nChecked_App + " mszIsAudit " + mszIsAudit );
    				if(nChecked_App ==0 && !mszIsAudit.equals("Y")) szManifestXML = "http://www.elearn.example" + szManifestURL;
    				else szManifestXML = szManifestURL;
    				Log.i(getLocalClassName(), " Check Point [szManifestXML]>>>>> "+ szManifestXML);
    				
    				if(nChecked_App ==0 && mszIsChasiBlockDate.equals("Y")){
    					new AlertDialog.Builder(this)
  	    				.setTitle(mszTitle01)
  	    				.setMessage(Html.fromHtml(mszIsChasiBlockDateMessage))
  	    				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
  	    					@Override
  	    					public void onClick(DialogInterface di, int arg1) {
  	    						if(getLocalClassName().toLowerCase().contains("educontview")){
  	    							onHome(null);
  	    						}
  	    					}	    			
  	    				})
  	    				.show();
    					return;
    				}else{
    					setXml2HashMap lesaxAX = new setXml2HashMap();
    					if(Build.VERSION.SDK_INT >= 11){
							lesaxAX.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, szManifestXML);
						}else{
							lesaxAX.execute();
						}
    					
    					try{ 
    						mHashMap = lesaxAX.get();
    					}catch(InterruptedException e){
    						e.printStackTrace();
    						Log.i(getLocalClassName(), "Check Point [InterruptedException]>>>>> " + e.toString() );
    						Toast.makeText(this, mszMessage17, Toast.LENGTH_SHORT).show();
    					}catch(ExecutionException ee){
    						Log.i(getLocalClassName(), "Check Point [ExecutionException]>>>>> " + ee.toString() );
    						Toast.makeText(this, mszMessage17, Toast.LENGTH_SHORT).show();
    					}
    					Log.i(getLocalClassName(), "Check Point 4268 mHashMap.size() " + mHashMap.size() );
    					//mHashMap 을 제대로 받아왔다면,,
    	    			if(misXmlLoadOk && mHashMap != null && mHashMap.size() >0){
	    	    			//*** 다중접속 플래그 체크하여 다중접속 상태가 아니면
	    	    			if(nChecked_App == 0){
	    	    				mszIsMultiPleAccess = result.getJSONObject("channel").getString("isMultiPleAccess");
	    	        			mszIsMultiPleMessage = result.getJSONObject("channel").getString("isMultiPleMessage");
	    	        			
	    	        			Log.e("LorralioActivity", "mszIsMultiPleAccess : " + mszIsMultiPleAccess);
		    	        		Log.e("LorralioActivity", "mszIsMultiPleMessage : " + mszIsMultiPleMessage);
		    	        		
	    	        			if(mszIsMultiPleAccess.equals("Y")){	    	        				
	    	        				new AlertDialog.Builder(this)
	    	        				.setTitle(mszTitle01)
	    		    				.setMessage(Html.fromHtml(mszIsMultiPleMessage))
	    		    				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
	    		    					@Override
	    		    					public void onClick(DialogInterface di, int arg1) {
	    		    				    	startActivity(new Intent (getApplicationContext(), MainActivity.class)
	    		    					    .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent. FLAG_ACTIVITY_CLEAR_TOP| Intent. FLAG_ACTIVITY_SINGLE_TOP));
	    		    					}	    			
	    		    				})
	    		    				.show();
	    	        			} else {
	    	        				
	    	        				boolean isOnedayLimitControl 	= result.getJSONObject("channel").getBoolean("isOnedayLimitControl");
	    	        				String  isCheckFirstStudy   		 	= result.getJSONObject("channel").getString("isCheckFirstStudy");
	    	        				if(isOnedayLimitControl)
	    	        				{
	    	        					String message = result.getString("message").toString();
	    	        					new AlertDialog.Builder(this)
	        		    				.setTitle(mszTitle01)
	    	        					.setMessage(Html.fromHtml(message))
	        		    				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
	        		    					@Override
	        		    					public void onClick(DialogInterface di, int arg1) 
	        		    					{
	        		    						// 차시 강제이동 체크..
	        		    				    	if (goCheckLesson.equals("Y") && mszStatus.equals("ING")) {        		    				    		
	        		    				    		new AlertDialog.Builder(LorralioActivity.this)
	        			    		    				.setTitle(mszTitle01)
	        			    		    				.setMessage(Html.fromHtml(goCheckLessonMsg))
	        			    		    				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
	        			    		    					@Override
	        			    		    					public void onClick(DialogInterface di, int arg1) {
	     	        		    							if(getLocalClassName().toLowerCase().contains("educontview")){
	     	        		    								onHome(null);
	     	        		    							}		    	        			    					
	        			    		    					}	    			
	        			    		    				})
	        			    		    				.show();
	        		    				    	}else{
	        		    								goEduContView(1,1);
	        		    				    	}
	        		    					}	    			
	        		    				})
	        		    				.show();
	    	        				
	    	        				}else{
	    	        				
			    	        			if(mszPage==null)
		    	        				{
		    	        					mszPage = "01";
		    	        				}
		    	        				if(mszPage.equals("")||mszPage.equals("null")||mszPage.equals("0")){
		    	        					mszPage = "01";
		    	        				}
	    	        				
	    		    					if (goCheckLesson.equals("Y") && mszStatus.equals("ING")) {        		    				    		
	        		    				    		new AlertDialog.Builder(this)
	        			    		    				.setTitle(mszTitle01)
	        			    		    				.setMessage(Html.fromHtml(goCheckLessonMsg))
	        			    		    				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
	        			    		    					@Override
	        			    		    					public void onClick(DialogInterface di, int arg1) {
	        			    		    						if(getLocalClassName().toLowerCase().contains("educontview")){
	        			    		    							onHome(null);
	        			    		    						}	    	        			    					
	        			    		    					}	    			
	        			    		    				})
	        			    		    				.show();
	        		    				    	}
	    		    					else if(mszCaptcha.equals("Y")) {
		    		    					Log.i(getLocalClassName(), "getLocalClassName() is " + getLocalClassName());
		    		    					getLocalClassName().toLowerCase();
		    		    					mszCaptchaUrl = mszCaptchaUrl + "?subj=" + mszSubject + "&subjseq=" + mszSubjSeq + "&year=" + mszYear + "&lesson=" + mszLesson;
		    		    					Intent intent = new Intent(this, CaptchaWebView.class);
		    		    					intent.putExtra("url", mszCaptchaUrl);
		    		    					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent. FLAG_ACTIVITY_CLEAR_TOP| Intent. FLAG_ACTIVITY_SINGLE_TOP);
		    		    					startActivity(intent);
	    		    					}
	    		    					else if (goCheckLesson.equals("Y") && mszStatus.equals("ING")) {        		    				    		
	        		    				    		new AlertDialog.Builder(this)
	        			    		    				.setTitle(mszTitle01)
	        			    		    				.setMessage(Html.fromHtml(goCheckLessonMsg))
	        			    		    				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
	        			    		    					@Override
	        			    		    					public void onClick(DialogInterface di, int arg1) {
	        			    		    						if(getLocalClassName().toLowerCase().contains("educontview")){
	        			    		    							onHome(null);
	        			    		    						}	    	        			    					
	        			    		    					}	    			
	        			    		    				})
	        			    		    				.show();
	        		    				    	}else{
	        		    				    	goEduContView(Integer.parseInt(mszOrdering), Integer.parseInt(mszPage));
	        		    				    	}
	    		    					
	    	        				}
	    	        			}
	    	        		}
	    	        		else
	    	        		{
	    	        			Log.i("LorralioActivity", "goEduContView 2" + mszOrdering);
	    	        			Log.i("LorralioActivity", "goEduContView 2" + Integer.parseInt(mszOrdering));
	    	        			goEduContView(Integer.parseInt(mszOrdering), 1);
	    	        		}
    	    			}else{
    	    				Log.i("LorralioActivity", " Check Point 4506 Result is null ~~~!!!!");
    	    				Toast.makeText(this, mszMessage17, Toast.LENGTH_SHORT).show();
    	    			}
    				}
    			}else{
    				Log.i("LorralioActivity", " 4436 Result is null ~~~!!!!");
	    		}
    		} catch (JSONException jsone) {
    			jsone.printStackTrace();
    			Toast.makeText(this, mszMessage17, Toast.LENGTH_SHORT).show();
    		} catch (Exception e) {
    			e.printStackTrace();
    			Toast.makeText(this, mszMessage17, Toast.LENGTH_SHORT).show();
    		}
    	}
    }

/* ***** Right Menu 작업 ******* */    

	public void showWidjet(View v, LinearLayout widjet, FrameLayout Coverlayout1,
			FrameLayout Coverlayout2, FrameLayout Coverlayout3) {
		showRightMenu = true;			
		
		widjet.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.widget_fade_in);
		widjet.startAnimation(animation);
	}

	public void hideWidjet(View v, LinearLayout widjet, FrameLayout Coverlayout1,
			FrameLayout Coverlayout2, FrameLayout Coverlayout3) {
		showRightMenu = false;			
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.widget_fade_out);
		widjet.startAnimation(animation);
		widjet.setVisibility(View.GONE);
	}	    

/* ******* home 작업 ******* */    
	public void onHome(View v) {
		//학습 페이지: 나가기 버튼 클릭시 화면 밝기 복원할 필요 없음.
		if(getLocalClassName().toLowerCase().equals("movieviewstudylink")) {
			new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01)
		    .setMessage(mszMessage05)
		    .setPositiveButton(mszButtonConfirm, 
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface di, int arg1) {	
						finish();
				}
	    			
		})
		.setNegativeButton(mszButtonCancel, 
		new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {
		      }
		})
	    .show();
		}else{
		new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01)
	    .setMessage(mszMessage05)
	    .setPositiveButton(mszButtonConfirm, 
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface di, int arg1) {
				resetBrightness();
				onHomeSub();
			}	    			
	})
	.setNegativeButton(mszButtonCancel, 
	new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int whichButton) {
	      }
	})
    .show();
		}
	}
}
