package com.lorralio.kspace;

import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.common.FileUtils;
import com.google.android.gcm.GCMRegistrar;
import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base screen that shares study, preview and page state through static fields, so every subclass
 * reads and writes the same values.
 */
public abstract class LorralioActivity extends ActivityGroup implements View.OnClickListener {	
	
	public static String mszFileDownloadOpen;		// 다운로드 확인 후 파일 열기용	
	public static String mszFileDownloadProgressName;	// 다운로드 진행중에 해당 다운로드 파일의 이름 저장용
	
	public TextView mtvTitle;
	public String mszTitle;
	public TextView mtvIndiTitle;
	public TextView mtvIndiObject;
	public String mszObjectName;
	
	public static String mszSubject = "";
	public static String mszLesson = "";
	public static int mnStepCurrent = 0;
	public static int mnObjectCurrent = 0;
	
	public static boolean bPreview_Play = false;		// 미리보기
	public static int nChecked_App = 0;
	
	public static Boolean bProgress_Start = false;
	public static Boolean bWant_Start_Study = false;
		
	public static boolean b_onHomeInka = false;
	public static boolean b_onHome = false;
	
	public static boolean mszMainStudy = false;	
	public static boolean b_kodLesson = false;
	public static boolean chapterListClick = false;		// 챕터 리스트로 갔다가 다시 컨텐츠 페이지로 왔을 때 처리용

	public static boolean b_eduNextStudyPoint = false;
	
	public static String b_regist = "";
	public static String mszIsAudit = "";	// 감사 여부
		
	public static float mBrightness = 0;
	
	public static String mszButtonConfirm = "확인";
	
	public static String mszTitle01 = "알림";
	public static String mszMessage17 = "학습데이터 가져오기를 실패 하였습니다.";	
	
	public static HashMap mHashMap;
	
	// 페이지 전체를 통제하기 위한 시간 처리용
	public static long m_lPageClickTime = 0;
	public static boolean m_bPageLoding = false;
	
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Clears the selected subject before branching. Preview returns to the main screen, or only
	 * ends the kod lesson. Otherwise, without a progress run, this screen is closed. With a
	 * progress run, the progress check is left to handle it.
	 */
	public void onHomeSub() {
		
		LorralioApplication.cSubjCode = "";
		LorralioApplication.cSubjObjCode = 0;
		
		
		// The media player screen also closes the content view it was opened from.
		if(this.getLocalClassName().toLowerCase().startsWith("ncg2mediaplayer")) {
			((EduContView)EduContView.educontviewActivity).finish();
		}
		
		if(bPreview_Play) {

			bPreview_Play = false;
			b_onHomeInka = false;
			b_onHome = true;
			mszIsAudit = "";
			mnStepCurrent = 1;					
			
			if(mHashMap != null && (mHashMap.size() > 0)) {
				mHashMap.clear();
			}
			
			if(!b_kodLesson) {
				Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				b_kodLesson = false;
			}
			finish();
		}
		else if(!bProgress_Start) {
			Log.i("onHome", "bProgress_Start == false ");
			b_onHomeInka = false;
			b_onHome = true;
			mszIsAudit = "";
			mnStepCurrent = 1;
			
			if(mHashMap != null && (mHashMap.size() > 0)) {
				mHashMap.clear();
			}
			
			// The main study path finishes first and then restarts the main screen. The other path
			// ends the lesson on a new MainActivity instance.
			if(mszMainStudy) {				
				finish();
				mszMainStudy = false;
				startActivity(new Intent(this, MainActivity.class));
			}
			else {
				MainActivity main = new MainActivity();
				main.endLesson();
				
				finish();
			}
		}
		else {
			Log.i("onHome", "bProgress_Start == true");
			bWant_Start_Study = false;
			b_onHomeInka = false;
			b_onHome = true;
			mszIsAudit = "";
			b_eduNextStudyPoint = false;
			// progress check
			Go_Progress_Check(false);
		}
	}
	public void onList(View v) {
		
		if(!Check_Preview_Play())
			return;
			
		chapterListClick = true;
		startActivity(new Intent(getApplicationContext(), ChapterListPopup.class));
	}
	public void onQuestion(View v) {
		
		if(!Check_Preview_Play())
			return;
		
		startActivity(new Intent(getApplicationContext(), QuestionPopup.class));
	}
	public void onDownload(View v) {

		if(!Check_Preview_Play())
			return;
		
		startActivity(new Intent(getApplicationContext(), DownloadMgr.class));
	}
	
	public void onGuide(View v) {
		
		Intent intent = new Intent(getApplicationContext(), GuideHome.class);
		intent.putExtra("isWidjet", true);  
		startActivity(intent);
	}

	
	
	/**
	 * A dialog appears only in preview without a kod lesson. The method returns true outside
	 * preview, or in preview with a kod lesson.
	 */
	public boolean Check_Preview_Play() {
		
		if(bPreview_Play && !b_kodLesson) {
			new AlertDialog.Builder(this)		
               .setTitle(mszTitle01)
		       .setMessage("미리보기에서는 해당 기능을 제공하지 않습니다.")
		       .setPositiveButton(mszButtonConfirm, null)
		       .show();
		}
		
		if(bPreview_Play && b_kodLesson)
			return true;
		
		return !bPreview_Play;
	}
	
	
	/**
	 * touch의 x, y좌표와 tablet/phone 모델에 해당하는 적합한 영역의 x, y좌표를 비교하여
	 * 범위 내인지 아닌지 구한다.
	 */
	public boolean getIsTabArea(MotionEvent event) {
		
		boolean isTablet = isTabDevice();
		int minX = 100;
		int minY = 100;
		int maxX;
		int maxY;
		int maxXLandscape;
		int maxYLandscape;
		
		if (isTablet) {
			if (Build.MODEL.startsWith("SHW-M380")) {
				maxX = 700;
				maxY = 1090;
				maxXLandscape = 1180;
				maxYLandscape = 700;
			}
			else {
				maxX = 500;
				maxY = 834;
				maxXLandscape = 924;
				maxYLandscape = 500;
			}
		}
		else {
			maxX = 380;
			maxY = 610;
			maxXLandscape = 700;
			maxYLandscape = 380;
		}
		
		// 모델별 고정 터치 영역
		if (Build.MODEL.startsWith("SHV-E120")) {
			isTablet = true;
			maxX = 620;
			maxY = 1090;
			maxXLandscape = 1180;
			maxYLandscape = 620;
		}
		else if (Build.MODEL.startsWith("SHV-E160")) {
			isTablet = true;
			maxX = 700;
			maxY = 1090;
			maxXLandscape = 1180;
			maxYLandscape = 700;
		}
		
		// Phones get limits from the current display metrics instead of the fixed table. For
		// widthPixels 720 and heightPixels 1280 this gives maxX 1180, maxY 530, maxXLandscape 620
		// and maxYLandscape 1090. The model overrides above set isTablet, so they skip this step.
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		
		if ( !isTablet ) {
			maxX = (displayMetrics.heightPixels - minX);
			maxY = (displayMetrics.widthPixels - minY - 90);
			maxXLandscape = (displayMetrics.widthPixels - minX);
			maxYLandscape = (displayMetrics.heightPixels - minY - 90);
		}
		
		// 시스템 화면이 landscape 일 때,
		if ( getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight() ) {
			// All bounds are exclusive, and raw screen coordinates are used, so a touch exactly at
			// 100 is outside the area.
			if (event.getRawX() > minX && event.getRawX() < maxXLandscape && event.getRawY() > minY && event.getRawY() < maxYLandscape ) {
				return true;
			}
			else {
				return false;
			}
		}
		// 시스템 화면이 portrait 일 때,
		else {
			if ( event.getRawX() > minX && event.getRawX() < maxX && event.getRawY() > minY && event.getRawY() < maxY ) {
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	/**
	 * Navigation throttle shared by every screen, since both fields are static. A move is allowed
	 * only when more than 1500 ms have passed since the last allowed move and no page is loading.
	 * The timestamp is updated only on success, so a refused tap does not restart the wait: with
	 * the last allowed move at t=10000, a tap at 11400 is refused and one at 11600 is allowed.
	 */
	public boolean getCanGotoPage() {
		
		if( (System.currentTimeMillis() - m_lPageClickTime) > 1500 && !m_bPageLoding ) {
			
			Log.i("LorralioActivity", "getCanGotoPage true");
			m_lPageClickTime = System.currentTimeMillis();
			
			return true;
		}
		else {
			Log.i("LorralioActivity", "getCanGotoPage false");
			
			return false;
		}
	}
	
	
	/**
	 * Returns a new array with the current subject and lesson codes.
	 */
	public static String[] getStudyCode() {
		
		return new String[] { mszSubject, mszLesson };
	}
	
	/**
	 * A network that is still connecting counts as online.
	 */
	public boolean isOnline(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if(null != network) return network.isConnectedOrConnecting();
        return false;
    }
	
	
	public void setDeviceLog() {
		new JsonAsyncTask_SetDeviceLog().execute(true);
	}

	
	/**
	 * requestPermissions()을 호출하기 이전에 검사한다.
	 * 적당한 이유를 제시하고 해당 권한을 부여할 수 있다.
	 */
	@TargetApi(23)
	public boolean shouldShowPermissionText(String permission) {
		
		return shouldShowRequestPermissionRationale(permission);
	}
	
	
	/**
	 * Any parsed "result" value finishes this screen and opens the main screen. A null result does
	 * the same. If "result" is missing, the exception is swallowed and the screen stays.
	 */
	public void onCheckSession (JSONObject result) {
		
		// 무조건 메인 페이지로 이동
		Log.i("LorralioActivity", "ClassName is " + this.getLocalClassName().toLowerCase());
		
		if (result != null) {
			
			try {
				String s_result = result.getString("result");
				if (s_result.equals("OK")) {
					
						finish();
						
						startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				else {
						finish();
						startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				
			} catch (Exception e) {
			}
			
		}
		else {
			finish();
			startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}
	

	class JsonAsyncTask_LogOut extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... arg0) {
			
			HttpPost httpPost = new HttpPost("/main/appLogout.crd");
			
			try {
				
				ArrayList nameValuePairs = new ArrayList();

				// Forcing nChecked_App to 0 always selects UTF-8 here.
				nChecked_App = 0;
				String strEncType = (nChecked_App == 0) ? "UTF-8" : "EUC_KR";
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, strEncType));
				
		 	} catch (Exception e) {
			}
			
			return ((LorralioApplication)getApplication()).executeHttpClient(httpPost);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		/**
		 * The logout log request is chained whatever this response was, even null.
		 */
		protected void onPostExecute(JSONObject result) {
			
			Log.e("LorralioActivity", "onPostExecute ! Log Out ");
			
			new JsonAsyncTask_SetGoyongLogOutLog().execute();
		}

		@Override
		protected void onPreExecute() {
		}
	}	
	
		
	/**
	 * Fills the title and object indicator from the chapter JSON. Only an "OK" result is applied.
	 * A JSON error shows a dialog, and a null result shows a toast.
	 */
	public void onChapter_Json(JSONObject result)
	{

		if (result != null) {
			try {
				String s_result = result.getString("result");
				if (s_result.equals("OK")) {
					
					
					String szLesson = result.getJSONObject("channel").getString("lesson").toString();
					String szLessonName = result.getJSONObject("channel").getString("lessonName").toString();
					
					String szTitlePrint = "";
					
					Display display = getWindowManager().getDefaultDisplay(); 
					int width = display.getWidth();
                    int height = display.getHeight();				
					
					if(width > height) {		// landscape
						// The title is cut to 20 characters in landscape and 6 in portrait, plus
						// "...". For lesson "3" and name "Intro", "3-Intro" becomes "3-Intr..." in
						// portrait.
						szTitlePrint = (szLesson +"-"+ szLessonName).length() > 20 ? (szLesson +"-"+ szLessonName).substring(0, 20) +"..." : szLesson +"-"+ szLessonName;
					}
					else {						// portrait
						szTitlePrint = (szLesson +"-"+ szLessonName).length() > 6 ? (szLesson +"-"+ szLessonName).substring(0, 6) +"..." : szLesson +"-"+ szLessonName;
					}
					
					String szTitle = szLesson +"-"+ szLessonName;
					
					Spanned tvTitle = Html.fromHtml(szTitle);
					mtvTitle.setText(tvTitle);
					mszTitle = szTitle;
					
					mtvIndiTitle.setText(szTitle);

					String szChapter = String.valueOf(mnObjectCurrent);
					
					String szContentType = result.getJSONObject("channel").getString("contentType").toString();
					
					
					if(szContentType.equals("OBC")) {
						
						JSONArray itemList = result.getJSONObject("channel").getJSONArray("item");
						
						for(int i = 0; i < itemList.length(); i++) {
							
							// objectOrder is compared as text with mnObjectCurrent, so object 3
							// matches only the string "3". Every matching item overwrites the
							// indicator.
							if(szChapter.equals(itemList.getJSONObject(i).getString("objectOrder"))) {
								
								String szObjNamePrint = itemList.getJSONObject(i).getString("objectName");
								
								Spanned szObjName = Html.fromHtml(szObjNamePrint);
								
								if(width > height) {		// landscape
									
									szObjNamePrint = szObjNamePrint.length() > 8 ? szObjNamePrint.substring(0, 8) +"..." : szObjNamePrint;
								}
								else {						// portrait
									szObjNamePrint = szObjName.length() > 4 ? szObjNamePrint.substring(0, 4) +"..." : szObjNamePrint;
								}
								
								Log.e("LorralioActivity", "szObjNamePrint is "+ szObjNamePrint);
								Log.e("LorralioActivity", "szObjNamePrint is "+ Html.fromHtml(szObjNamePrint));
								
								Spanned tvObjName = Html.fromHtml(szObjNamePrint);
								
								mtvIndiObject.setText(tvObjName);
								mszObjectName = szObjNamePrint;
							}
						}
					}
					else {
						
						// Non-OBC content reuses the name kept from an earlier OBC response, so
						// mszObjectName must not be null here. It is cut to 8 characters in
						// landscape and 4 in portrait.
						String szName = mszObjectName.length() > 8 ? mszObjectName.substring(0, 8) +"..." : mszObjectName;
						
						if(width > height) {		// landscape
							szName = mszObjectName.length() > 8 ? mszObjectName.substring(0, 8) +"..." : mszObjectName;
						}
						else {						// portrait
							szName = mszObjectName.length() > 4 ? mszObjectName.substring(0, 4) +"..." : mszObjectName;
						}
						
						Spanned tvObjName = Html.fromHtml(szName);
						mtvIndiObject.setText(tvObjName);
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				
				new AlertDialog.Builder(this)		
						.setMessage(mszMessage17)
						.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,  int which) {
							} 
						  })   //닫기버튼이라 이벤트는 없다
						.show();
			}
			
		} 
		else {
			Toast.makeText(getApplicationContext(), mszMessage17 +" 5315", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	public void onRightClickDrm(int objectNo, int pageNo) {
		Log.i(getLocalClassName(),  "onRightClickDrm "+objectNo + "," + pageNo);
		Intent intent = new Intent(getApplicationContext(), EduContView00.class);
		intent.putExtra("objectNo", objectNo);
		intent.putExtra("pageNo", pageNo);
		intent.putExtra("click", "onRightClick");
		
		// Both page turns reopen the content view on top of a cleared stack and keep it out of
		// history. The click extra tells it the direction.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void onLeftClickDrm(int objectNo, int pageNo) {
		Intent intent = new Intent(getApplicationContext(), EduContView00.class);
		intent.putExtra("objectNo", objectNo);
		intent.putExtra("pageNo", pageNo);
		intent.putExtra("click", "onLeftClick");
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	
	/**
	 * A null or empty message is replaced with the default network notice. "재로그인" turns off auto
	 * login and returns to the main screen with isBefore=0.
	 */
	public void showMsg(String msg) {
		String errorStr = "";
		if (msg == null || msg.equals("")) {
			errorStr = "통신이 안정적이지 않습니다.\n잠시후 다시 시도하여주시기 바랍니다.";
		}else {
			errorStr = msg;
		}
		
		new AlertDialog.Builder(this)
		   .setMessage(errorStr)
		   .setPositiveButton("재로그인", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   setNoAutoLogin();
				   
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("isBefore",0);
					startActivity(intent);
				   
				   LorralioActivity.this.finish();
			   }
		   })
		   .setNegativeButton("종료", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   LorralioActivity.this.finish();
			   }
		   })
		   .show();
		   
	}

	/**
	 * Registers only when no id is stored yet. b_regist keeps the id read before registering, so
	 * it is empty on the first call.
	 */
	public void registGCM() {
		String regId = GCMRegistrar.getRegistrationId(this);

	    Log.e("MainActivity", "registGCM : "+regId);
	    if (regId.equals("")) {
	    	// 단말등록번호가 기존에 생성된 것이 없다.
	    	final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	    	GCMRegistrar.register(this, SENDER_ID);
	    } else {
	    	Log.e("MainActivity", "Already Registered : "+regId);
	    }
	    
	    b_regist = regId;
	    Log.e("MainActivity", " b_regist = "+b_regist);
	}
	
	public void startGoOutLink(String p_link) {
		
		String link = p_link;
		
		Log.e(getLocalClassName(), "start GoOutLInk "+link);
		
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link));
		startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
	}
	

	/**
	 * Integer division happens before the compare with 2.0F. A 1600 px short side at 320 dpi gives
	 * 5 and counts as a tablet, while 720 px at 320 dpi gives 2 and does not.
	 */
	public boolean isTablet() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.densityDpi > 2.0F;
	}
	
		
	/**
	 * Finishes every activity in this task's affinity before ending the process.
	 */
	public void exitProcess() {
		
		ActivityCompat.finishAffinity(this);
		System.runFinalizersOnExit(true); 
        System.exit(0);
	}
	
	public static String getMimeType(String url) {

		// The thread policy is relaxed so the network lookup can run on the calling thread. The
		// old policy is put back in finally, even when the connection fails.
		StrictMode.ThreadPolicy pOld = StrictMode.getThreadPolicy();
		StrictMode.ThreadPolicy p = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(p);

		String type = null;
		try {

			URL u = new URL(url);
			URLConnection uc = u.openConnection();
			// A 150 ms limit for connect and read keeps the caller from blocking for long. On
			// timeout the type comes from the file name, and it can still be null.
			uc.setConnectTimeout(150);
			uc.setReadTimeout(150);
			type = uc.getContentType();

		} catch (Exception e) {
		} finally {
			StrictMode.setThreadPolicy(pOld);
		}

		// 위에서 타입을 구하지 못한 경우 파일이름으로 mime타입을 구함
		if(type == null) {

			try {
				type = URLConnection.guessContentTypeFromName(url);
			} catch (Exception e) {
			}
		}

		return type;
	}	

	public void openFileApplication() { 
		
		File mFile = null; 

		String szFileNamePath = mszFileDownloadOpen; 

		// The extension is the lowercased text after the last dot, e.g. "/files/a.Report.PDF"
		// gives "pdf". This throws if mszFileDownloadOpen is null.
		String[] sSplit = szFileNamePath.toLowerCase().split("\\."); 

		String szExtension = sSplit[sSplit.length - 1]; 

		String szMimeType = FileUtils.getMimeType("dumy." + szExtension); 

		String szFileExtent = szExtension.substring(szExtension.lastIndexOf(".")+1, szExtension.length()); 

		Toast.makeText(getApplicationContext(), szFileNamePath + " 로 저장되었습니다.", Toast.LENGTH_LONG).show(); 

		mFile = new File(szFileNamePath); 

		// The viewer is started only when FileUtils knows a MIME type for the extension. Otherwise
		// only the toast is shown.
		if(szMimeType != null)  { 
		        Intent intent = new Intent(); 

		        Uri mUriTest = FileProvider.getUriForFile(this, "com.lordetor.secglobal.provider", mFile); 

		        intent.setAction(Intent.ACTION_VIEW); 
		        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
		        getApplicationContext().grantUriPermission("com.lordetor.secglobal", mUriTest, Intent.FLAG_GRANT_READ_URI_PERMISSION); 
		        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 

		        if(szFileExtent.equals("pdf") || szFileExtent.equals("PDF")) { 
		                intent.setDataAndType(mUriTest, "application/pdf"); 
		        } else if (szFileExtent.equals("doc") || szFileExtent.equals("docx")) { 
		                intent.setDataAndType(mUriTest, szMimeType); 
		        } else if (szFileExtent.equals("xls") || szFileExtent.equals("xlsx")) { 
		                intent.setDataAndType(mUriTest, szMimeType); 
		        } else if (szFileExtent.equals("ppt") || szFileExtent.equals("pptx")) { 
		                intent.setDataAndType(mUriTest, szMimeType); 
		        } else if (szFileExtent.equals("jpg") || szFileExtent.equals("png")) { 
		                intent.setDataAndType(mUriTest, szMimeType);

		        } else if (szFileExtent.equals("zip")) {
		        		intent.setDataAndType(mUriTest, szMimeType);
		        } else if (szFileExtent.equals("hwp")) {
		        		intent.setDataAndType(mUriTest, szMimeType);
		        } else{ 
		                intent.setDataAndType(mUriTest, "text/plain"); 
		        } 
		
		        // The in-progress download name is cleared before the viewer launches.
		        mszFileDownloadProgressName = "";
		        
		        startActivity(intent); 
		} 
	}

	
	public void logoutAndLoginPage() {
		new JsonAsyncTask_SetGoyongLogOutLog().execute();
	}	
	
	class JsonAsyncTask_SetGoyongLogOutLog extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... arg0) {
		
			String link = "http://" + LorralioApplication.host + "/main/mlearning/setGoyongLogoutLog.crd";
			
			Log.e("LorralioActivity", "JsonAsyncTask_SetGoyongLogOutLog doInBackGround !!  !! ** "+link);
			
			return ((LorralioApplication) getApplication()).executeHttpClient(link);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute(JSONObject result) {
		
			setGoyongLogoutLog_Json(result);
			
		}

		@Override
		protected void onPreExecute() {
		}
	}	

	
	/**
	 * Both server answers clear auto login and stop cookie sync. Only content and study-home
	 * screens are closed and replaced by the main screen with isBefore=1. A null result changes
	 * nothing but the log.
	 */
	public void setGoyongLogoutLog_Json(JSONObject result) {
		
		if (result != null) {
			try {
				
				String result_str001 = result.getString("result");
				
				if(result_str001.equals("OK"))
				{
					Log.e("LorralioActivity", "setGoyongLogoutLog_Json "+result);
					
					setNoAutoLogin();
					CookieSyncManager.getInstance().stopSync();
					
					String cClass = getLocalClassName().toLowerCase();
					Log.e("LorralioActivity", "className "+cClass);
					
					if (cClass.contains("educontview") || cClass.contains("studyhome")) {
						ActivityCompat.finishAffinity(this);
						
						Intent intent = new Intent(); 
						intent.setClass(getApplicationContext(), MainActivity.class); 
						intent.putExtra("isBefore",1);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent); 
					}
				}
				else
				{
					Log.e("LorralioActivity", "setGoyongLogoutLog_Json "+result_str001);
					Log.e("LorralioActivity", "setGoyongLogoutLog_Json "+result);
					
					setNoAutoLogin();
					CookieSyncManager.getInstance().stopSync();
					
					String cClass = getLocalClassName().toLowerCase();
					Log.e("LorralioActivity", "className "+cClass);
					
					if (cClass.contains("educontview") || cClass.contains("studyhome")) {
						ActivityCompat.finishAffinity(this);
						
						Intent intent = new Intent(); 
						intent.setClass(getApplicationContext(), MainActivity.class); 
						intent.putExtra("isBefore",1);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent); 
					}
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			Log.e("LorralioActivity", "setGoyongLogoutLog_Json result is NULL"+result);
		}	
	}
	
	public void resetBrightness() {
		
		mBrightness = 0;
	}
	
}
