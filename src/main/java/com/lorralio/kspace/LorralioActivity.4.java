package com.lorralio.kspace;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorralio.common.FileUtils;
import com.lorralio.common.GetXmlParserMap;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the learning screens. Course, lesson, page and progress state is kept in
 * static fields, so every subclass and every open instance reads and writes the same values.
 * Subclasses supply onClick.
 */
public abstract class LorralioActivity extends ActivityGroup implements View.OnClickListener{

	public static HashMap mHashMap = null;
	public static String 	mszSubject="";
	public static String 	mszYear="";
	public static String 	mszSubjSeq="";
	public static String 	mszLesson="";	
	public static String 	mszMovieType = "";
	public static String 	mszCheck_Progress = "";
	public static Boolean isCdn_Type = false;
	public static String mszCdn_Movie_Url = null;
	
	public static int 		mnObjectCurrent=0;
	public static String 	mszVodURL = "";    
	public static String 	mszContentType = "";
	public static String 	mszMsgLoading 	= "로딩 중 입니다.\n잠시만 기다려주세요"; 
	public static String 	mszMessage12 		= "동영상을 재생할 수 없습니다.";
	
	public static String  mszMainFileType="",mszSubFileType="";
	
	private ProgressDialog mProgressDialog = null;
	final Handler mHandler = new Handler();
	private String mszMsg;

	/* 동영상 Preview 재생 여부 */
	public static boolean 	bPreview_Play = false;
	
	public static int nChecked_App=0;
	public static String mszPractice = "";
	public static String mszOrdering = "01";
	/*현재 학습 중인 objectNo와 pageNo정보*/
	public static int 	nObjectNo = 0;		
	public static int 	nPageNo = 0;
	
	static int 	EduContView_count=0;
	public static Boolean bProgress_Start = false;
	
	public static Boolean bWant_Start_Study = false;
	public static String t_SubjCode = "";
	public static String t_Year = "";
	public static String t_Content_type = "";
	public static String t_Subjseq = "";
	public static String t_Lesson = "";
	public static String t_Order = "";
	public static String t_Page_no = "";
	public static String t_Gubun = "";				//진도
	public static String t_currentPage = "";
	
	public static String s_SubjCode = "";
	public static String s_Year = "";
	public static String s_Content_type = "";
	public static String s_Subjseq = "";
	public static String s_Lesson = "";
	public static String s_Order = "";
	public static String s_Page_no = "";
	public static String s_Gubun = "";				//진도
	
	public static Boolean g_First_Study_View=false;
	
	public static boolean b_inka = false;
	
	SharedPreferences mPrefTitle;
	
	/**
	 * 
	 * @param szRealName  	파일명
	 * @param szFileUrl 	파일 다운로드 URL
	 */
	public void fileDownloadProcWebServlet(final String szRealName, final String szFileUrl){
		mProgressDialog = ProgressDialog.show(LorralioActivity.this, "",mszMsgLoading,true,true);

		final Runnable showProgressMsg = new Runnable(){

			public void run() {
				// mszMsg is written by the worker thread before this runs. Only a message starting
				// with "[Error]" counts as failure, and anything else means the file was saved.
				if(mszMsg.startsWith("[Error]")){
					Toast toast = Toast.makeText(getApplicationContext(), mszMsg, Toast.LENGTH_LONG); 
					toast.show();
				}else{
					String szAbsoluteDirPathFile = ""; 
					
					szAbsoluteDirPathFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lorralio/download/"+szRealName;
					
					/*다운로드한 파일 open*/
					final File fViewFile = new File(szAbsoluteDirPathFile);
					
					// The extension is whatever follows the last dot, lowercased.
					// "Week1.Notes.PDF" gives "pdf". A name with no dot gives the whole name.
					String [] arrFileName = szRealName.toLowerCase().split("\\.");
					String szFileExt = arrFileName[arrFileName.length -1];
					
					// The lookup is given a dummy name so that only the extension decides the
					// type.
					String szMimeType = FileUtils.getMimeType("dumy."+szFileExt);
					// szFileExt contains no dot after the split, so lastIndexOf returns -1 and the
					// value stays the same.
					String szContExt  = szFileExt.substring(szFileExt.lastIndexOf(".")+1,szFileExt.length());
					
					Log.e("fileDownloadProcWeb","[szMimeType]================== " + szMimeType);
					Log.e("fileDownloadProcWeb","[szContExt]================== " + szContExt);
					Log.e("fileDownloadProcWeb","[Uri.fromFile(fViewFile)]================== " + Uri.fromFile(fViewFile));
					
					if(szMimeType != null){
						Intent viewFileIntent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(fViewFile));
						viewFileIntent.setDataAndType(Uri.fromFile(fViewFile), szMimeType);
						viewFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						// These types replace the one from FileUtils. The old and OpenXML
						// extensions share one type per family.
						if(szContExt.equals("pdf")){
							viewFileIntent.setDataAndType(Uri.fromFile(fViewFile), "application/pdf");
						} else if (szContExt.equals("doc") || szContExt.equals("docx")) {
							viewFileIntent.setDataAndType(Uri.fromFile(fViewFile), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
						} else if (szContExt.equals("xls") || szContExt.equals("xlsx")) {
							viewFileIntent.setDataAndType(Uri.fromFile(fViewFile), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
						} else if (szContExt.equals("ppt") || szContExt.equals("pptx")) {
							viewFileIntent.setDataAndType(Uri.fromFile(fViewFile), "application/vnd.openxmlformats-officedocument.presentationml.presentation");
						}						
						
						// When no app can open the type, the user is told to download it on a PC.
						try{
							
							startActivity(viewFileIntent);
							
						}catch(Exception act_e){
							mszMsg = "해당 파일의 확장자는 PC에서 다운로드 가능합니다.";
							Toast toast = Toast.makeText(getApplicationContext(), mszMsg, Toast.LENGTH_LONG); 
							toast.show();
						}
					}else{
						Toast toast = Toast.makeText(getApplicationContext(), "파일 열기 실패\n파일 형식을 알 수 없습니다.", Toast.LENGTH_LONG); 
						toast.show();
					}
				}
			}
		};

		// The download runs off the calling thread. The result is posted through mHandler, so the
		// toast and startActivity run on the thread that created the Handler.
		new Thread(new Runnable(){
			public void run() {
				mszMsg = FileUtils.fileDownloadWebPaperPro(szRealName,szFileUrl);
				mProgressDialog.dismiss();
				mHandler.post(showProgressMsg);
			}
		}).start();
	}
	
	// 파일 다운로드시 cdn url 가져오기..
	public void getContentUrlLink(String szRealName,String szFilePath) {
		BufferedReader br = null;
				
		StringBuilder sb = new StringBuilder();
		
		try {
			URL url = new URL(szFilePath);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			
			if(conn != null) {
				// Only the connect phase has a timeout. Reading can block without limit, and the
				// whole request runs on the calling thread.
				conn.setConnectTimeout(10000);
				conn.setUseCaches(false);

				Log.e(getLocalClassName(), "[getContentUrlLink ] conn.getResponseCode() " + conn.getResponseCode());
				// A non-2xx response makes getInputStream throw IOException. The body then stays
				// empty.
				conn.getResponseCode();
				
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				br.close();
				conn.disconnect();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The response body, with its lines joined without separators, is used as the download
		// URL. After any failure this is an empty string.
		mszCdn_Movie_Url = sb.toString();
		getMimeType(mszCdn_Movie_Url);
		fileDownloadProcWebServlet(szRealName, mszCdn_Movie_Url);
	}
	
	public void setViewTitle(String sztitle){
		mPrefTitle = getSharedPreferences("title", MODE_PRIVATE);
		SharedPreferences.Editor mLoginEditor  = mPrefTitle.edit();
		mLoginEditor.putString("title", sztitle);
		mLoginEditor.commit();
	}

	public String getViewTitle(){
		mPrefTitle = getSharedPreferences("title", MODE_PRIVATE);
		// Returns "" until setViewTitle has been called.
		return mPrefTitle.getString("title", "");
	}

	/*자동로그인정보 삭제 */
	public void setNoAutoLogin(){
		// The account entries are overwritten with empty values rather than removed, so readers
		// get "" or false instead of their own defaults.
		SharedPreferences.Editor mLoginEditor = getSharedPreferences("account",MODE_PRIVATE).edit();
		mLoginEditor.putBoolean("saved", false);
		mLoginEditor.putString("authCode", "");

		mLoginEditor.putString("id", "");
		mLoginEditor.putString("grcode", "");

		mLoginEditor.putString("loadlogo", "");
		mLoginEditor.putString("loadbg", "");
		mLoginEditor.putString("BText", "");
		mLoginEditor.putString("mszType", "");
		mLoginEditor.putString("mobileid", "");
		mLoginEditor.putString("practice", "");
		mLoginEditor.putBoolean("3gAlert",false);
		mLoginEditor.commit();
		
		
	}
	
	public String getLoginID(){
		return getSharedPreferences("account", MODE_PRIVATE).getString("id", "");
	}
	
	/**
	 * Only the listed model prefixes count as tablets.
	 */
	public boolean isTabDevice(){
		if(Build.MODEL.startsWith("SHW-M180")|| Build.MODEL.startsWith("SHW-M380")
				|| Build.MODEL.startsWith("SHW-M480")){
			return true;
		}else{
			return false;
		}
	}

	/*해당 학습 컨텐츠의 타입*/
	public int getContViewType(String szMainFileType, String szSubFileType){
		int nRet = 0;
		if( szMainFileType.equals("movie") && szSubFileType.equals("")){ 
			nRet = 10;
		}else if( szMainFileType.equals("movie") && szSubFileType.equals("movie")){ 
			nRet = 11;
		}else if( szMainFileType.equals("movie") && szSubFileType.equals("zipImage")){ 
			nRet = 12;
		}else if( szMainFileType.equals("movie") && (szSubFileType.equals("template") || szSubFileType.equals("html") )){ 
			nRet = 13;
		}else if( szMainFileType.equals("movie") && szSubFileType.equals("quiz")){ 
			nRet = 14;
		}else if( szMainFileType.equals("movie") && szSubFileType.equals("audio")){ 
			nRet = 15;
		}else if( szMainFileType.equals("zipImage") && szSubFileType.equals("")){ 
			nRet = 20;
		}else if( szMainFileType.equals("zipImage") && szSubFileType.equals("movie")){ 
			nRet = 21;
		}else if( szMainFileType.equals("zipImage") && szSubFileType.equals("zipImage")){ 
			nRet = 22;
		}else if( szMainFileType.equals("zipImage") && (szSubFileType.equals("template") || szSubFileType.equals("html"))){ 
			nRet = 23;
		}else if( szMainFileType.equals("zipImage") && szSubFileType.equals("quiz")){ 
			nRet = 24;
		}else if( szMainFileType.equals("zipImage") && szSubFileType.equals("audio")){  
			nRet = 25;
		}else if( (szMainFileType.equals("template") || szMainFileType.equals("html")) && szSubFileType.equals("")){ 
			nRet = 30;
		}else if( (szMainFileType.equals("template") || szMainFileType.equals("html")) && szSubFileType.equals("movie")){ 
			nRet = 31;
		}else if( (szMainFileType.equals("template") || szMainFileType.equals("html")) && szSubFileType.equals("zipImage")){ 
			nRet = 32;
		}else if( (szMainFileType.equals("template") || szMainFileType.equals("html")) && (szSubFileType.equals("template") || szSubFileType.equals("html"))){ 
			nRet = 33;
		}else if( (szMainFileType.equals("template") || szMainFileType.equals("html")) && szSubFileType.equals("quiz")){ 
			nRet = 34;
		}else if( (szMainFileType.equals("template") || szMainFileType.equals("html")) && szSubFileType.equals("audio")){ 
			nRet = 35;
		}else if( szMainFileType.equals("quiz") && szSubFileType.equals("")){ 
			nRet = 40;
		}else if( szMainFileType.equals("quiz") && szSubFileType.equals("movie")){ 
			nRet = 41;
		}else if( szMainFileType.equals("quiz") && szSubFileType.equals("zipImage")){ 
			nRet = 42;
		}else if( szMainFileType.equals("quiz")&& (szSubFileType.equals("template") || szSubFileType.equals("html") )){ 
			nRet = 43;
		}else if( szMainFileType.equals("quiz") && szSubFileType.equals("quiz")){ 
			nRet = 44;
		}else if( szMainFileType.equals("quiz") && szSubFileType.equals("audio")){ 
			nRet = 45;
		}else if( szMainFileType.equals("audio") && szSubFileType.equals("zipImage")){ 
			nRet = 50;
		}else if( szMainFileType.equals("audio") && szSubFileType.equals("html")){ 
			nRet = 51;
		}
		return nRet;
	}
	
	public void goEduContView(int objectNo, int pageNo){
		nObjectNo = objectNo;	
		nPageNo = pageNo;		
		mszOrdering = "01";
				
		if(!bPreview_Play) {
		    // Progress is tracked only outside preview, when mszCheck_Progress contains "Y" and
		    // mszPractice is not "Y". If progress is already running, the end request goes first.
		    // Otherwise a start request is sent.
		    if(mszCheck_Progress.contains("Y") && !mszPractice.equals("Y")){
		    	if(bProgress_Start){
		    		//진도 시작 후 실제 학습 데이터 view 요청
		    		bWant_Start_Study = true;
		    		
		    		Go_Progress_Check(false);
		    	}else{
		    		Go_Progress_Check(true);
		    	}
		    }else {
		    	real_GoEduCountView();
		    }
		}else {
		    real_GoEduCountView();
		}
	}	
		
	public void Go_Progress_Check(Boolean bStart){
		if(bStart){
			// Objects are numbered from 1 but the lookup index starts at 0, hence nObjectNo - 1.
			// parseInt throws if the value is missing or not numeric.
			int szObjTotalPage = Integer.parseInt(GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectTotalPage", nObjectNo - 1));
			t_SubjCode 		= mszSubject;
			t_Content_type 	= mszContentType;
			t_Year 			= mszYear;
			t_Subjseq 		= mszSubjSeq;
			t_Lesson 		= mszLesson;
			t_Order 		= nObjectNo +"";
			t_Page_no 		= nPageNo +"";
			t_Gubun = "";
			// For OBC content the marker comes from the page within the object. With 1 page in
			// total the result is START_END. Page 1 of 5 gives START, page 3 of 5 gives SET_LDATE,
			// and page 5 of 5, or any page beyond the total, gives END.
			if(t_Content_type.contains("OBC")){
				//오픈북은 최종 마지막 페이지
				if(szObjTotalPage == 1){
					t_Gubun 		= "START_END";
				}else if(szObjTotalPage > nPageNo && nPageNo == 1){
					t_Gubun 		= "START";
				}else if(szObjTotalPage > nPageNo && nPageNo != 1){
					t_Gubun 		= "SET_LDATE";	
				}else{
					t_Gubun			="END";
				}
				t_currentPage	= nPageNo +"";
			}else{
				//무한은 object 마지막 페이지
				int[] nObjPageNo = getCurrentPageNo(nObjectNo,nPageNo);
				if(nObjPageNo[0] == 1){
					t_Gubun 		= "START_END";
				}else if(nObjPageNo[0] > 1 && nObjPageNo[1] == 1){
					t_Gubun 		= "START";
				}else if(nObjPageNo[0] > 1 && nObjPageNo[1] == nObjPageNo[0]){
					t_Gubun			="END";
				}else{
					t_Gubun 		= "SET_LDATE";
				}
				t_currentPage	= nObjPageNo[1] +"";
			}
			// The s_ fields are assigned only here, after every t_ field has its final value and
			// before the start task runs.
			s_SubjCode 		= t_SubjCode.substring(0, t_SubjCode.length());
			s_Year 			= t_Year.substring(0, t_Year.length());
			s_Content_type 	= t_Content_type.substring(0, t_Content_type.length());
			s_Subjseq 		= t_Subjseq.substring(0, t_Subjseq.length());					
			s_Lesson 		= t_Lesson.substring(0, t_Lesson.length());
			s_Order 		= t_Order.substring(0, t_Order.length());
			s_Page_no 		= t_Page_no.substring(0, t_Page_no.length());
			s_Gubun = t_Gubun.substring(0, t_Gubun.length());
			JsonAsyncTask_Progress_Lorralio_Start_before task = new JsonAsyncTask_Progress_Lorralio_Start_before();
			task.execute();
			
		}else{

			JsonAsyncTask_Progress_Lorralio_End task = new JsonAsyncTask_Progress_Lorralio_End();
			task.execute();
		}
		
	}

	public void real_GoEduCountView(){
		Intent intent=null;
		// mHashMap must be non-null. An empty map opens nothing.
		if(mHashMap.size() > 0){
			try{
				GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\subjCode", 0);
				
				JSONObject jsonItem = GetXmlParserMap.getPageInfo2JSon(mHashMap, "manifest\\objects\\object", nObjectNo, "manifest\\objects\\object\\pages\\page", nPageNo);
				
				/*해당 item의 정보 획득*/ 
				mszMainFileType = jsonItem.getString("mainType");
				mszSubFileType = jsonItem.getString("subType");
				/* 정보가 없으면 첫 object의 첫 페이지로 */
				if(mszMainFileType.equals("")){
					nObjectNo = 1;
					nPageNo = 1;
					jsonItem = GetXmlParserMap.getPageInfo2JSon(mHashMap, "manifest\\objects\\object", nObjectNo, "manifest\\objects\\object\\pages\\page", nPageNo);
					mszMainFileType = jsonItem.getString("mainType");
					mszSubFileType = jsonItem.getString("subType");
				}

				String szCdnFile = "";
				String mainFile = jsonItem.getString("mainFile");
				String subFile = jsonItem.getString("subFile");
				
				// A "cdn" type is shown as a movie so that getContViewType can map it. If both
				// types are "cdn", subFile wins because it is assigned second.
				if(!mszMainFileType.equals("cdn") && !mszSubFileType.equals("cdn")){
					isCdn_Type = false;
				}else{
					if(mszMainFileType.equals("cdn")){
						mszMainFileType = "movie";
						szCdnFile = mainFile;
					}
					if(mszSubFileType.equals("cdn")){
						mszSubFileType = "movie";
						szCdnFile = subFile;
					}
					isCdn_Type = true;
				}
				if(isCdn_Type){
    			/* 외부 주소 동영상의 실제 url 조회 */
    			        String szMainUrl = "";
    			        if(!szCdnFile.contains("http://")){
        					szMainUrl =  mszVodURL + szCdnFile;
        				}else{
        					szMainUrl = szCdnFile;
    					}
        				
        				StringBuilder sb = new StringBuilder();
        				URL url;
        				try {
        					
        					
        					url = new URL(szMainUrl);
        					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        					if(conn != null) {
        						conn.setConnectTimeout(10000);
        						conn.setUseCaches(false);

        						// Forces the request. A failure shows mszMessage12 and leaves
        						// mszCdn_Movie_Url empty, and the screen is still opened.
        						conn.getResponseCode();
        						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        						
        						String line;
        						while ((line = br.readLine()) != null) {
        							sb.append(line);
        						}
        						br.close();
        						conn.disconnect();
        					}

        				} catch (MalformedURLException e) {
        					Toast.makeText(LorralioActivity.this, mszMessage12, Toast.LENGTH_SHORT).show();
        					e.printStackTrace();
        				} catch (IOException e) {
        					Toast.makeText(LorralioActivity.this, mszMessage12, Toast.LENGTH_SHORT).show();
        					e.printStackTrace();
        				}
        				
        				mszCdn_Movie_Url = sb.toString();
        			
    	    	}
				
				String szMainFileName = new JSONObject(jsonItem.toString()).getString("mainFile");
				// The local name is subject_lesson_mainFile. For example, "ABC", "02" and "m1.mp4"
				// give "ABC_02_m1.mp4".
				String szFileName = mszSubject +"_"+mszLesson+"_"+ szMainFileName;
				// 파일 경로 + 파일명
				String szFullPath = ((LorralioApplication) getApplication()).mszResDownFolder
						+ "/" + szFileName;
				
				Log.i("real_GoEduCountView", "szFullPath : " + szFullPath);			
				
				boolean bCheckFile = new File(szFullPath).exists();
				int nContViewType = getContViewType(mszMainFileType, mszSubFileType); 
				// The static mszMovieType is rewritten to "streaming", so only this call ignores a
				// downloaded file. Later calls use bCheckFile as found on disk.
				if(mszMovieType != null && mszMovieType.equals("only_streaming")){
					mszMovieType = "streaming";
					bCheckFile = false;
				}
				
				// Reset on every call. It is set to true only where EduContView is chosen.
				b_inka = false;		/* 컨텐츠 인카 여부 판별값 */
				
				switch(nContViewType){
				 case 10: 		// 동영상
					EduContView_count = 10;
					// The shared EduContView player is used for a non-CDN download when
					// nChecked_App is 0, or whenever the file is already on disk.
					if((nChecked_App == 0 && !isCdn_Type && mszMovieType.equals("download"))
							|| (bCheckFile)){
						b_inka = true;
						intent = new Intent(getApplicationContext(),EduContView.class);
					}else{
						intent = new Intent(getApplicationContext(),EduContView10.class);
					}
					break;
				case 12:{		/* 동영상/이미지 */
					EduContView_count = 12;
					if((nChecked_App == 0 && !isCdn_Type && mszMovieType.equals("download"))
							|| (bCheckFile)){
	    				b_inka = true;
	    				intent = new Intent(getApplicationContext(),EduContView.class);
	    			}else{
	    				intent = new Intent(getApplicationContext(),EduContView12.class);
	    			}
	    			break;
				}
				case 13:{ /*동영상/인터렉션 - html */
					EduContView_count = 13;
					if((nChecked_App == 0 && !isCdn_Type && mszMovieType.equals("download"))
							|| (bCheckFile)){
	    				b_inka = true;
	    				intent = new Intent(getApplicationContext(),EduContView.class);
	    			}else{
	    				intent = new Intent(getApplicationContext(),EduContView13.class);
	    			}
	    			break;
				}
				case 14: /* 동영상/객관식 퀴즈테스트*/
					EduContView_count = 14;
					intent = new Intent(getApplicationContext(),EduContView14.class);
					break;
				// Cases without a movie leave EduContView_count at its previous value.
				case 20:
					intent = new Intent(getApplicationContext(),EduContView20.class);
					break;
				case 21: {	/* 이미지/동영상 */ 
					EduContView_count = 21;
					if((nChecked_App == 0 && !isCdn_Type && mszMovieType.equals("download"))
							|| (bCheckFile)){
	    				b_inka = true;
	    				intent = new Intent(getApplicationContext(),EduContView.class);
					}else{
	    				intent = new Intent(getApplicationContext(),EduContView21.class);
	    			}
	    			break;
				}
				case 22:// 이미지/이미지
					intent = new Intent(getApplicationContext(),EduContView22.class);
					break;
				case 23: /*이미지/html*/ 
					intent = new Intent(getApplicationContext(),EduContView23.class);
					break;
				case 24: // 이미지/객관식퀴즈 테스트
					intent = new Intent(getApplicationContext(),EduContView24.class);
					break;
				// EduContView25 serves both 25 and 50, told apart by Image_Audio being true or
				// false.
				case 25: {/*tts - image및 audio 모두 존재 음원*/
					intent = new Intent(getApplicationContext(),EduContView25.class);
					intent.putExtra("Image_Audio", true);
					break;
				}
				case 30: // 그외 html/정보 
					intent = new Intent(getApplicationContext(),EduContView30.class);
					break;
				case 31: {/*그외 html /동영상 */
					EduContView_count = 31;
					if((nChecked_App == 0 && !isCdn_Type && mszMovieType.equals("download"))
							|| (bCheckFile)){
						intent = new Intent(getApplicationContext(),EduContView.class);
						b_inka = true;
					}else{
	    				intent = new Intent(getApplicationContext(),EduContView31.class);
	    			}
	    			break;
				}
				case 32: // html/image
					intent = new Intent(getApplicationContext(),EduContView32.class);
					break;
				case 33: // html-html Content
					intent = new Intent(getApplicationContext(),EduContView33.class);
					break;
				case 34: // 그외 html-quiz 
					intent = new Intent(getApplicationContext(),EduContView34.class);
					break;
				case 35: // 그외 html-audio
					intent = new Intent(getApplicationContext(),EduContView35.class);
					break;
				case 40: // 객관식퀴즈 정보 진입
					intent = new Intent(getApplicationContext(),EduContView40.class);
					break;
				case 41: {/*퀴즈/동영상*/
					EduContView_count = 41;
					if((nChecked_App == 0 && !isCdn_Type && mszMovieType.equals("download"))
							|| (bCheckFile)){
						b_inka = true;
						intent = new Intent(getApplicationContext(),EduContView.class);
					}else{
	    				intent = new Intent(getApplicationContext(),EduContView41.class);
	    			}
	    			break;
				}
				case 42: // 퀴즈/그림
					intent = new Intent(getApplicationContext(),EduContView42.class);
					break;
				case 43: /* 객관식/Html */
					intent = new Intent(getApplicationContext(),EduContView43.class);
					break;
				case 50: /*음성/이미지*/
					intent = new Intent(getApplicationContext(),EduContView25.class);
					intent.putExtra("Image_Audio", false);
					break;
				case 51: /*음성/Html - tts */
					intent = new Intent(getApplicationContext(),EduContView35.class);
					// EduContView35 serves both 35 and 51. Only 51 sets Html_Audio.
					intent.putExtra("Html_Audio", false);
					break;
				}
				
				Log.i(getLocalClassName(), "mszMovieType " + mszMovieType);

				mnObjectCurrent = nObjectNo;	/*객체 id 번호*/ 

				intent.putExtra("jsonItem", jsonItem.toString());
				intent.putExtra("subjCode", mszSubject);
				intent.putExtra("objectNo", nObjectNo);
				intent.putExtra("pageNo", nPageNo);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// The first study view keeps the calling screen open. After that the caller is
				// finished, unless the protected player was chosen, nChecked_App is set, or a
				// preview is playing.
				if (g_First_Study_View 
					&& nChecked_App == 0 
					&& !b_inka
					&& !bPreview_Play) {
					finish();
				}
				
				// A content screen that opens the next page always finishes itself, so content
				// screens do not pile up.
				if (getLocalClassName().toLowerCase().contains("educontview")) {
					finish();
				}
				
				g_First_Study_View = true;
				
				startActivity(intent);

			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
}
