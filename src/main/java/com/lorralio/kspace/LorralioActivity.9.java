package com.lorralio.kspace;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import com.lorralio.common.GetXmlParserMap;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the study screens in the group. All fields are static and shared across the process, so
 * every subclass and every check reads and writes the same state.
 */
public abstract class LorralioActivity extends ActivityGroup implements View.OnClickListener {
    /**
     * Parsed manifest map, read through GetXmlParserMap by backslash-separated key paths. Null or
     * empty means no page totals are available.
     */
    public static HashMap mHashMap;
    /**
     * 1-based. It is reduced by one before indexing manifest objects.
     */
    public static int nObjectNo = 0;  //현재 Object 번호
    public static int nPageNo = 0;    //현재 Object의 현재 Page 번호
    public static Boolean bProgress_Start = false; //ProgressDialog check
    public static Boolean bWant_Start_Study = false;    //학습하기 버튼을 눌렀는지 check

    public static String t_Content_type = "";  //학습 Content Type : ASC:OBC(진도체크)
    public static String t_Gubun = ""; //Object Gubun (CP OR 자체제작 파악용)
    public static String s_Page_no = ""; // object의 Page count

    public static boolean b_Last_Study = false;   //마지막 학습 Object 학습하기 종료 시점
    public static boolean mszMainStudy = false;  //학습하시 -> MainActivity로 왔을 때 Check
    public static String b_eduRecommendType = "";    //학습권장 시간 진도 인정 여부 (OK / ERROR)
    public static String b_eduRecommendTotal_time = ""; //학습권장 시간
    public static String b_eduRecommendStr_time = ""; //더 학습해야 할 시간
    public static boolean b_eduRecommend = false;   //학습권장 Check
    /**
     * Starts at 0. The ERROR popups appear only once this is positive.
     */
    public static int eduRecommendCnt = 0;   //학습권장 Check 횟수
    public static boolean chapterListClick = false;
    /**
     * Set when Next is pressed from a recommend or notice popup. Consumed, reset to false, by the
     * non-popup branches.
     */
    public static boolean b_eduNextStudyPoint = false;  //학습권장 or 안내 다음차시/Object 학습하기[Next] 버튼 클릭시 Check
    /**
     * "Y" from the progress check means the account is in use elsewhere and the app exits.
     */
    public static String mszIsMultiPleAccess = "";
    public static String mszIsMultiPleMessage = "";
    /**
     * "Y" means study is blocked for now and only this screen closes.
     */
    public static String mszIsLimitStudy = "";
    public static String mszIsLimitStudyMessage = "";
    /**
     * When set, the next progress result, null or not, logs out first and clears this flag.
     */
    public static boolean mszIsGoyongLimit = false;
    public static String mszButtonConfirm = "확인";
	public static String mszButtonCancel = "취소";
	public static String mszTitle01 = "알림";
    /**
     * When false, the manifest page total is skipped and np stays 0.
     */
    public static boolean misXmlLoadOk = true;
    /**
     * Cleared at the start of every progress result and by the recommend-time dialogs.
     */
    public static boolean m_bPageLoding = false;

	//1. 진도 체크 관련 함수
    class JsonAsyncTask_Progress_Lorralio_End extends AsyncTask<Void, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			// Runs on a worker thread, so nothing here may touch views or dialogs.
			return Kmobile_eclass_comp_edu_check();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Cleared before any branch runs, so every later test of m_bPageLoding in this method
			// sees false unless a dialog callback sets it again.
			m_bPageLoding = false;
            if(result != null)
            {
                try {
                    String bResult = result.getString("result");
                    if(bResult.equals("OK")){
                        String bDebug = "release";
                        // bDebug is fixed to "release", so this full-response log never prints.
                        // Change the literal to see the raw JSON.
                        if(bDebug.equals("debug")){  Log.e("LorralioActivity", "JsonAsyncTask_Progress_Lorralio_END " + result); }
                        Log.e("LorralioActivity", "JsonAsyncTask_Progress_Lorralio_End result is " + "mszIsGoyongLimit :: " + mszIsGoyongLimit);
                        // Checked before any other key is read, so on this path the
                        // multiple-access, limit and recommend fields keep their values from the
                        // previous check.
                        if(mszIsGoyongLimit){
                            Log.e("LorralioActivity", "JsonAsyncTask_Progress_Lorralio_End result is " + "logoutAndLoginPage :: ");
                            mszIsGoyongLimit = false;
                            logoutAndLoginPage();
                            return;
                        }
                        // getString throws JSONException when a key is missing. Control then goes
                        // to the catch below, which leaves or restarts study instead of showing
                        // any popup.
                        mszIsMultiPleAccess = result.getString("isMultiPleAccess");
                        mszIsMultiPleMessage = result.getString("isMultiPleMessage");
                        Log.e("LorralioActivity", "mszIsMultiPleAccess : " + mszIsMultiPleAccess);
                        Log.e("LorralioActivity", "mszIsMultiPleMessage : " + mszIsMultiPleMessage);
                        if(mszIsMultiPleAccess.equals("Y")){
                            new AlertDialog.Builder(LorralioActivity.this)
                                            .setTitle(mszTitle01)
                                            .setMessage(Html.fromHtml(mszIsMultiPleMessage))
                                            .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // Brightness is reset before System.exit(0), because
                                                    // exiting kills the process and nothing after it
                                                    // runs.
                                                    resetBrightness();
                                                    // Ends the whole process rather than one activity,
                                                    // so every activity in the group closes.
                                                    System.exit(0);
                                                }
                                            })
                                            .show();
                            return;
                        }
                        mszIsLimitStudy = result.getString("isLimitStudy");
                        mszIsLimitStudyMessage = result.getString("isLimitStudyMessage");
                        if(mszIsLimitStudy.equals("Y")){
                            new AlertDialog.Builder(LorralioActivity.this)
                                            .setTitle(mszTitle01)
                                            .setMessage(Html.fromHtml(mszIsLimitStudyMessage))
                                            .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                // Only this activity closes; the process and the
                                                // other screens stay up.
                                                LorralioActivity.this.finish();
                                                }
                                            })
                                            .show();                            
                            return;
                        }
                        b_eduRecommendType = result.getString("eduTime_result");	//학습권장 시간 진도 인정/미인정 체크
                        b_eduRecommendTotal_time = result.getString("eduTimeTotal");	//학습권장 시간
                        b_eduRecommendStr_time = result.getString("eduTimeStr");
                        //Object의 총 Page값
                        int np = 0;
                        // np stays 0 when the manifest did not load or the map is empty. The OBC
                        // branches then match only if s_Page_no is also 0.
                        if (misXmlLoadOk) {
                            if ((mHashMap != null) && (mHashMap.size()>0)) {
                                // Backslash-separated key path into the parsed manifest map. The
                                // Java literal holds single backslashes.
                                String xmlstr = "manifest\\objects\\object\\objectTotalPage";
                                // nObjectNo is 1-based and the manifest index is 0-based, so
                                // object 3 reads entry 2.
                                String spage= GetXmlParserMap.getXmlInfoKeyTextValue( mHashMap, xmlstr, nObjectNo - 1);
                                // spage must be a decimal integer. A NumberFormatException here is
                                // not a JSONException, so the catch below does not handle it.
                                np = Integer.parseInt(spage);
                            }
                        }
                        //CP class
                        if(t_Content_type.contains("OBC")){
                            Log.i("LorralioActivity",  "onPostExecute "+np+":"+nPageNo+":"+s_Page_no + " t_Gubun " + t_Gubun + " b_eduNextStudy ? " + b_eduNextStudyPoint);
                            //1. 인정여부 미인정 및 object의 마지막 page 일 때(popup)
                            if(b_eduRecommendType.equals("ERROR") && ((np == (Integer.valueOf(s_Page_no).intValue()))&&(nPageNo==1)) && (chapterListClick == false) && (eduRecommendCnt>0)){
                                Log.i("LorralioActivity",  "Mid !");
                                AlertDialog.Builder eduTimeDiag = new AlertDialog.Builder(LorralioActivity.this);
                                eduTimeDiag.setIcon(R.drawable.alert_dialog_icon);
                                eduTimeDiag.setTitle(mszTitle01);
                                eduTimeDiag.setMessage("본 차시 또는 Object는 권장학습 시간("+b_eduRecommendTotal_time+")을 만족하여야만 진도체크가 인정됩니다. "+b_eduRecommendStr_time+"를 더 학습하셔야합니다.");
                                eduTimeDiag.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
					                    m_bPageLoding = false;
                                        // Each dismissal counts as one more recommend check and
                                        // clears the page-loading flag for the next page load.
                                        eduRecommendCnt++;
                                    }
                                });
                                eduTimeDiag.show();
                            }else if(b_eduRecommendType.equals("ERROR") && ((np == (Integer.valueOf(s_Page_no).intValue()))&&(nPageNo==(Integer.valueOf(s_Page_no).intValue()))) && (chapterListClick == false) && (eduRecommendCnt>0) && b_eduNextStudyPoint){
                                Log.i("LorralioActivity",  "End !");
                                AlertDialog.Builder eduTimeDiag = new AlertDialog.Builder(LorralioActivity.this);
                                eduTimeDiag.setIcon(R.drawable.alert_dialog_icon);
                                eduTimeDiag.setTitle(mszTitle01);
                                eduTimeDiag.setMessage("본 차시 또는 Object는 권장학습 시간("+b_eduRecommendTotal_time+")을 만족하여야만 진도체크가 인정됩니다. "+b_eduRecommendStr_time+"를 더 학습하셔야합니다.");
                                eduTimeDiag.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
					                    m_bPageLoding = false;
                                       	eduRecommendCnt++;
                                    }
                                });
                                eduTimeDiag.show();
                            }else if(b_eduRecommendType.equals("OK") &&(np == (Integer.valueOf(s_Page_no).intValue()))&&(nPageNo == 1) && (chapterListClick == false)){
                                AlertDialog.Builder eduTimeCompOKDiag = new AlertDialog.Builder(LorralioActivity.this);
                                eduTimeCompOKDiag.setIcon(R.drawable.alert_dialog_icon);
                                eduTimeCompOKDiag.setTitle(mszTitle01);
                                eduTimeCompOKDiag.setMessage("본 차시 또는 Object는 권장학습 시간("+b_eduRecommendTotal_time+")을 만족하여야만 진도체크가 인정됩니다. "+b_eduRecommendStr_time+"를 더 학습하셔야합니다. 다음 차시(Object)로 이동하시겠습니까?");
                                eduTimeCompOKDiag.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        bProgress_Start = false;
                                        // The learner came from the Start Study button, so study
                                        // resumes at the stored object and page instead of
                                        // returning home.
                                        if(bWant_Start_Study)	//학습하기 버튼으로 왔다면..
                                        {
                                            goEduContView(nObjectNo, nPageNo);
                                            // Reset after navigating, so the next check does not
                                            // reopen the content view again.
                                            bWant_Start_Study = false;
                                        }else{
                                            Log.i(getLocalClassName(),  "onPostExecute ~ Exit EduContView * ");
                                            //상세 결과 화면에서 student_home이 아닌 main home으로 온다. 고로 강제 Refresh 하자 ...
                                            if(b_Last_Study == true){
                                                if(mszMainStudy){
                                                	// Cleared before leaving, so the next return to
                                                	// MainActivity is not treated as coming from study.
                                                	mszMainStudy = false;
                                                	startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                } else {
                                                	startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                }
                                            }else{
                                                if(mszMainStudy){
                                                    Log.i("LorralioActivity ", "mszMainStudy is " + mszMainStudy);
                                                    // finish() only schedules the close, so
                                                    // startActivity below still runs with this activity
                                                    // as its context.
                                                    LorralioActivity.this.finish();
                                                    mszMainStudy = false;
                                            		startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                } else {
                                                    new StudyHome().refresh_Page();
                                        			startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                }
                                            }
                                        }
                                    }
                                });
                                // An empty handler is enough. The builder dismisses the dialog on
                                // its own and no state changes.
                                eduTimeCompOKDiag.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                                eduTimeCompOKDiag.show();
                            }else if(b_eduRecommendType.equals("OK") &&(np == (Integer.valueOf(s_Page_no).intValue()))&&(nPageNo == (Integer.valueOf(s_Page_no).intValue())) &&(chapterListClick == false)) {
                                AlertDialog.Builder eduTimeCompOKDiag = new AlertDialog.Builder(LorralioActivity.this);
                                eduTimeCompOKDiag.setIcon(R.drawable.alert_dialog_icon);
                                eduTimeCompOKDiag.setTitle(mszTitle01);
                                eduTimeCompOKDiag.setMessage("본 차시 또는 Object는 권장학습 시간(" + b_eduRecommendTotal_time + ")을 만족하여야만 진도체크가 인정됩니다. " + b_eduRecommendStr_time + "를 더 학습하셔야합니다. 다음 차시(Object)로 이동하시겠습니까?");
                                eduTimeCompOKDiag.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        bProgress_Start = false;
                                        if (bWant_Start_Study)    //학습하기 버튼으로 왔다면..
                                        {
                                            goEduContView(nObjectNo, nPageNo);
                                            bWant_Start_Study = false;
                                        } else {
                                            Log.i(getLocalClassName(), "onPostExecute ~ Exit EduContView * ");
                                            //상세 결과 화면에서 student_home이 아닌 main home으로 온다. 고로 강제 Refresh 하자 ...
                                            if (b_Last_Study == true) {
                                                if (mszMainStudy) {
                                                	mszMainStudy = false;
                                                	startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                } else {
                                                	startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                }
                                            } else {
                                                if (mszMainStudy) {
                                                    Log.i("LorralioActivity ", "mszMainStudy is " + mszMainStudy);
                                                    LorralioActivity.this.finish();
                                                    mszMainStudy = false;
                                            		startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                } else {
                                                    new StudyHome().refresh_Page();
                                        			startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                                                }
                                            }
                                        }
                                    }
                                });
                                eduTimeCompOKDiag.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                                eduTimeCompOKDiag.show();
                            } else{
                                Log.i("LorralioActivity",  "else "+b_eduRecommendType);
                                Log.i("LorralioActivity",  "else "+t_Gubun);
                                Log.i("LorralioActivity",  "else "+np+":"+nPageNo);
                                Log.i("LorralioActivity",  "else b_eduRecommend "+ b_eduRecommend);
                                Log.i("LorralioActivity",  "chapterListClick  "+ chapterListClick);
                                Log.i("LorralioActivity",  "b_eduNextStudyPoint  "+b_eduNextStudyPoint);
                                Log.i("LorralioActivity",  "m_bPageLoding  "+m_bPageLoding);
                            	// Both flags must be set for this pass to count as a page reload.
                            	// Then only the flags are cleared, with no navigation and no
                            	// count.
                            	if (m_bPageLoding && b_eduNextStudyPoint) {	//page reLoading Complit
                            		b_eduNextStudyPoint = false;
    								m_bPageLoding = false;
                                    Log.i("LorralioActivity",  "b_eduNextStudyPoint  "+b_eduNextStudyPoint);
                                    Log.i("LorralioActivity",  "b_eduNextStudyPoint  "+b_eduNextStudyPoint);
                                }else{
                                    // Marks that the recommend check ran, clears the chapter-list
                                    // flag so later checks can show popups, and drops the progress
                                    // state before leaving or resuming.
                                    b_eduRecommend            = true;
                                    // Counting here is what arms the ERROR popups above: they need
                                    // eduRecommendCnt > 0, so the first ERROR check for an OBC
                                    // object lands in this branch and bumps the count from 0 to 1,
                                    // and only a later check can show the popup.
                                    eduRecommendCnt++;
                                    chapterListClick        = false;
                                    bProgress_Start = false;
                                    if(bWant_Start_Study)	//학습하기 버튼으로 왔다면..
                                    {
                                        goEduContView(nObjectNo, nPageNo);
                                        bWant_Start_Study = false;
                                    }else{
                                        Log.i(getLocalClassName(),  "onPostExecute ~ Exit EduContView * ");
                                        if(b_Last_Study == true){
                                            if(mszMainStudy){
                                                mszMainStudy = false;
                                                new MainActivity().endLesson();

                                            } else {
                                                new MainActivity().endLesson();
                                            }
                                            // On the last study only EduContView4 closes itself
                                            // here. Other subclasses stay open after endLesson().
                                            if(getLocalClassName().contains("EduContView4")) LorralioActivity.this.finish();
                                        } else {
                                            if(mszMainStudy){
                                                Log.i("LorralioActivity ", "mszMainStudy is " + mszMainStudy);
                                                LorralioActivity.this.finish();
                                                mszMainStudy = false;
                                                new MainActivity().endLesson();
                                            } else {
                                                new MainActivity().endLesson();
                                            	LorralioActivity.this.finish();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                        	//result is not null
                        	String szClassName = getLocalClassName();
                        	szClassName = szClassName.toLowerCase();
                        	// naPage[0] is the total page count and naPage[1] the current page, so
                        	// equal values mean the learner is on the last page.
                        	int[] naPage = getCurrentPageNo(nObjectNo, nPageNo);
                        	Log.e("LorralioActivity", "onPostExecute nObjectNo :: " + nObjectNo);
                        	Log.e("LorralioActivity", "onPostExecute nPageNo :: " + nPageNo);
                        	Log.e("LorralioActivity", "onPostExecute naPage 0 "+"TotalPage :: " + naPage[0]);
                        	Log.e("LorralioActivity", "onPostExecute naPage 1 "+"CurrentPage :: " + naPage[1]);
                        	//CMC light Object
                            //학습권장 미인정 && 현재 Page = 최종Page
                            if(b_eduRecommendType.equals("ERROR") && (naPage[0] == naPage[1]) &&(chapterListClick == false) && (eduRecommendCnt>0) &&  b_eduNextStudyPoint && (szClassName.equals("studyhome")==false)){
                                AlertDialog.Builder eduTimeDiag = new AlertDialog.Builder(LorralioActivity.this);
                                eduTimeDiag.setIcon(R.drawable.alert_dialog_icon);
                                eduTimeDiag.setTitle(mszTitle01);
                                eduTimeDiag.setMessage("본 차시 또는 Object는 권장학습 시간("+b_eduRecommendTotal_time+")을 만족하여야만 진도체크가 인정됩니다. "+b_eduRecommendStr_time+"를 더 학습하셔야합니다.");
                                eduTimeDiag.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
					                    m_bPageLoding = false;
                                        eduRecommendCnt++;
                                    }
                                });
                                eduTimeDiag.show();
                            }else if(b_eduRecommendType.equals("OK") &&(naPage[0] == naPage[1]) &&(chapterListClick == false)){
                                AlertDialog.Builder eduTimeCompOKDiag = new AlertDialog.Builder(LorralioActivity.this);
                                eduTimeCompOKDiag.setIcon(R.drawable.alert_dialog_icon);
                                eduTimeCompOKDiag.setTitle(mszTitle01);
                                eduTimeCompOKDiag.setMessage("본 차시 또는 Object는 권장학습 시간("+b_eduRecommendTotal_time+")을 만족하여야만 진도체크가 인정됩니다. "+b_eduRecommendStr_time+"를 더 학습하셔야합니다. 다음 차시(Object)로 이동하시겠습니까?");
                                eduTimeCompOKDiag.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        bProgress_Start = false;
                                        if(bWant_Start_Study)	//학습하기 버튼으로 왔다면..
                                        {
                                            goEduContView(nObjectNo, nPageNo);
                                            bWant_Start_Study = false;
                                        }else{
                                            Log.i(getLocalClassName(),  "onPostExecute ~ Exit EduContView * ");

                                            if(b_Last_Study == true){
                                                if(mszMainStudy){
                                                	mszMainStudy = false;
                                                    new MainActivity().endLesson();
                                                	LorralioActivity.this.finish();
                                                } else {
                                                    new MainActivity().endLesson();
                                                	LorralioActivity.this.finish();
                                                }
                                            }else{
                                                if(mszMainStudy){
                                                    Log.i("LorralioActivity ", "mszMainStudy is " + mszMainStudy);
                                                    mszMainStudy = false;
                                                    new MainActivity().endLesson();
                                            		LorralioActivity.this.finish();
                                                } else {
                                                    new MainActivity().endLesson();
                                                	LorralioActivity.this.finish();
                                                }
                                            }
                                        }
                                    }
                                });
                                eduTimeCompOKDiag.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                                eduTimeCompOKDiag.show();
                            }else{
                                Log.i("LorralioActivity",  "else "+b_eduRecommendType);
                                Log.i("LorralioActivity",  "else "+t_Gubun);
                                Log.i("LorralioActivity",  "else "+np+":"+nPageNo);
                                Log.i("LorralioActivity",  "else b_eduRecommend "+ b_eduRecommend);
                                Log.i("LorralioActivity",  "chapterListClick  "+ chapterListClick);
                                Log.i("LorralioActivity",  "b_eduNextStudyPoint  "+b_eduNextStudyPoint);
                                Log.i("LorralioActivity",  "m_bPageLoding  "+m_bPageLoding);
                                Log.i("LorralioActivity",  "b_Last_Study  "+b_Last_Study);
                                // Execution does not return after finish() here. The next-point
                                // checks below still run in the same pass.
                                if(b_Last_Study == true){
                                    if(mszMainStudy){
                                        mszMainStudy = false;
                                        new MainActivity().endLesson();
                                        LorralioActivity.this.finish();
                                    } else {
                                        new MainActivity().endLesson();
                                        LorralioActivity.this.finish();
                                    }
                                }
                            	if (m_bPageLoding && b_eduNextStudyPoint) {	//page reLoading Complit
                            		b_eduNextStudyPoint = false;
    								m_bPageLoding = false;
                                    Log.i("LorralioActivity",  "1. b_eduNextStudyPoint  "+b_eduNextStudyPoint);
                            	}else if (b_eduNextStudyPoint) {
                            		b_eduNextStudyPoint = false;
                                    Log.i("LorralioActivity",  "2. b_eduNextStudyPoint  "+b_eduNextStudyPoint);
                            	}else{
                                    // Same bookkeeping as the OBC fallback: one more check
                                    // counted, chapter-list flag cleared, then resume or leave.
                                    b_eduRecommend            = true;
                                    eduRecommendCnt++;
                                    chapterListClick        = false;
                                    bProgress_Start = false;
                                    if(bWant_Start_Study)	//학습하기 버튼으로 왔다면..
                                    {
                                        goEduContView(nObjectNo, nPageNo);
                                        bWant_Start_Study = false;
                                    }else{
                                        new MainActivity().endLesson();
                                        LorralioActivity.this.finish();
                                    }
                                }
                            }
                        }
                    } else {
                        // Any result other than "OK" ends the lesson, closes this screen and
                        // reopens MainActivity.
                        new MainActivity().endLesson();
                        LorralioActivity.this.finish();
                        mszMainStudy = false;
                        startActivity(new Intent(LorralioActivity.this, MainActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bProgress_Start = false;
	                if(bWant_Start_Study)	//학습하기 버튼으로 왔다면..
	                {
		                goEduContView(nObjectNo, nPageNo);
		                bWant_Start_Study = false;
	                }else{
		                new MainActivity().endLesson();
		                LorralioActivity.this.finish();
	                }
                }
            }else{
                Log.e("LorralioActivity", "result is NULL // mszIsGoyongLimit :: " + mszIsGoyongLimit);
            	// The Goyong limit takes precedence even when the server sent nothing, so a
            	// pending limit always forces logout.
            	if(mszIsGoyongLimit){
            		mszIsGoyongLimit = false;
		            logoutAndLoginPage();
                    return;
                }

                // No popup is possible without a reply. The learner goes straight back to the
                // content or out of the lesson.
                bProgress_Start = false;
                if ( bWant_Start_Study )	//학습하기 버튼으로 왔다면..
                {
                    goEduContView( nObjectNo, nPageNo );
                    bWant_Start_Study = false;
                }
                else {
                    new MainActivity().endLesson();
                    LorralioActivity.this.finish();
            	}
            }
        }
    }

}
