/*
 * Shows a subject-by-subject list of lesson files that are downloaded or can be downloaded, and
 * the progress of the file currently downloading. JsonAsyncTask_ObjectList fetches the list, and
 * onDownLoadMgr_Json flattens it into header, lesson and footer rows in itemList. doListPrint
 * renders those rows and, for each lesson row it draws, records a DownloadParent view holder by
 * adapter position plus one DownloadData per file. The application object reports progress through
 * mCallback, which forwards to mDownloadHandler so the row views change on the main thread.
 * Deletions remove files from the download folder, redraw or refetch the list, and report to the
 * server through JsonAsyncTask_DownloadLog using the static d* fields.
 */
package com.lorralio.kspace;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.common.GetXmlParserMap;
import com.lorralio.common.MemoryStatus;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WrongViewCast")
public class DownloadMgr extends LorralioActivity {
	Context mMainContext;

	/**
	 * Parameters for the download log request. The delete button, the delete-all flow and the
	 * finished-download handler set them before starting JsonAsyncTask_DownloadLog, which reads
	 * them later in the background. dDelete marks that a delete-all has happened and its log is
	 * still to be sent after the next list load.
	 */
	public static String dSubj;
	public static String dLesson;
	public static String dGubun;
	public static String dYear;
	public static String dSubjseq;
	public static boolean dDelete = false;
	
	static ArrayList<Thread> threadList = new ArrayList<Thread>();
	
	String _TAG = "_TEST : DownloadMgr";

	/**
	 * Flat list of rows for the adapter. Each entry has a "type" of T (subject header), O (lesson)
	 * or F (footer), plus "subj". onDownLoadMgr_Json only appends, so every caller clears it
	 * before refetching; otherwise rows would appear twice.
	 */
	final ArrayList<JSONObject> itemList = new ArrayList<JSONObject>();
	HashMap<String, Integer> hm = new HashMap<String, Integer>();
	/**
	 * Filled from the intent extras "code", "lesson" and "status". mMainTab is sent as the status
	 * parameter of every list request and falls back to ING when the extra is absent.
	 */
	String mMainCode = "";
	String mMainLesson = "";
	String mMainTab = "";
	/**
	 * Subject code whose lesson rows are expanded, taken from the server's "openSubj". It is set
	 * to "close" when the user collapses the open subject. Because it holds a single value, at
	 * most one subject is expanded at a time.
	 */
	String openSubj;
	
	View vCurrentBottom;
	View vCompleteBottom;
	TextView tvCurrent;
	TextView tvComplete;	
	
	LinearLayout llDownloadFormRoot;
	TextView usedsize;
	TextView lecturesize;
	TextView downloadtotalsize;
	ProgressBar topProgressBar;
	
	/**
	 * Set true by the START_UI, FINISHED and CANCEL messages and false by PROGRESS and TERMINATED.
	 * While it is true, header taps, delete and delete-all show the loading toast instead of
	 * acting, and the pending delete-all log in onDownLoadMgr_Json is held back.
	 */
	private boolean bThread = false;
	ListView listView;
	
	/**
	 * When true and bThread is false, the next list request sends an empty lessons parameter and
	 * isMcms=N instead of mMainLesson and MCMS.
	 */
	boolean mDeleteCompletion = false;
	
    /**
     * The back key goes through the same stop-and-confirm path as the close button.
     */
    @Override  
    public void onBackPressed() {
    	btnCloseClick(null);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMainContext = this;
    	
		setContentView(R.layout.downloadmgr_new);

		vCurrentBottom = findViewById(R.id.vCurrentBottom);
		vCompleteBottom = findViewById(R.id.vCompleteBottom);
		tvCurrent = (TextView)findViewById(R.id.tvCurrent);
		tvComplete = (TextView)findViewById(R.id.tvComplete);
		
		Intent intent = getIntent();
		// With no intent, the tab stays ING and the main code and lesson stay empty strings. A
		// COMPLETE status switches the underline and text colours to the second tab before
		// anything loads.
		if(intent != null) {
			mMainCode = intent.getStringExtra("code");
			mMainLesson = intent.getStringExtra("lesson");		
			mMainTab = intent.getStringExtra("status");		
			if(mMainTab == null) {
				mMainTab = "ING";
			}
			
			if(mMainTab.equals("COMPLETE")) {
				vCurrentBottom.setVisibility(View.GONE);
				tvCurrent.setTextColor(Color.parseColor("#999999"));
				vCompleteBottom.setVisibility(View.VISIBLE);
				tvComplete.setTextColor(Color.parseColor("#333333"));
			}
		}	
		
		llDownloadFormRoot = (LinearLayout)findViewById(R.id.llDownloadFormRoot);
		usedsize = (TextView)findViewById(R.id.usedsize);
		lecturesize = (TextView)findViewById(R.id.lecturesize);
		downloadtotalsize = (TextView)findViewById(R.id.downloadtotalsize);		
		topProgressBar = (ProgressBar)findViewById(R.id.seekBar);
		topProgressBar.setProgress(0);
		// Returning true consumes every touch, so the storage bar cannot be dragged and only
		// reflects the values checkTotalSize sets.
		topProgressBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		listView = (ListView) findViewById(android.R.id.list);
	
		((TextView)findViewById(R.id.downloadTitle)).setText(mszMessage30);
		((TextView)findViewById(R.id.usedSpace)).setText(mszMessage31);
		((TextView)findViewById(R.id.downloadedSize)).setText(mszMessage32);
		tvCurrent.setText(mszMessage33);
		tvComplete.setText(mszMessage34);
		((TextView)findViewById(R.id.downloadGuide)).setText(mszMessage29);
		
		
		// Ignored while a list load is running (m_bPageLoding is set by the task). The list is
		// cleared because the new load appends to it.
		tvCurrent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!m_bPageLoding) {
					btnCurrentTabClick(arg0);
					mMainTab = "ING";
					itemList.clear();
					JsonAsyncTask_ObjectList mJAsyncTask_ObjectList = new JsonAsyncTask_ObjectList();
					
					// On Honeycomb and later, executeOnExecutor with THREAD_POOL_EXECUTOR lets
					// this task run alongside other AsyncTasks instead of queuing behind them.
					// Older versions use plain execute. The same pattern repeats for every task
					// start in this class.
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
						mJAsyncTask_ObjectList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
					} else {
						mJAsyncTask_ObjectList.execute();
					}
				}
			}
		});
		tvComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!m_bPageLoding) {
					btnCompletedTabClick(arg0);
					mMainTab = "COMPLETE";
					itemList.clear();
					JsonAsyncTask_ObjectList mJAsyncTask_ObjectList = new JsonAsyncTask_ObjectList();
					
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
						mJAsyncTask_ObjectList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
					} else {
						mJAsyncTask_ObjectList.execute();
					}
				}
			}
		});
		
		// The storage figures are filled in before the list arrives, so the top area is not empty
		// while loading.
		checkTotalSize();
		
		// With nChecked_App 0 the list is requested at once. Otherwise StudyHome's web view is
		// pointed at the mDownload.do page with bMake_DownloadMgr set, and the list task starts
		// 500 ms later. For nChecked_App 1, onDownLoadMgr_Json then reads
		// StudyHome.json_Result_DownloadMgr instead of the task's own result.
		if(nChecked_App == 0) {
	    	JsonAsyncTask_ObjectList mJAsyncTask_ObjectList = new JsonAsyncTask_ObjectList();
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
				mJAsyncTask_ObjectList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
			} else {
				mJAsyncTask_ObjectList.execute();
			}
		} else {
			LorralioApplication mContext = (LorralioApplication) getApplication();
			String loadUrl = "http://"+mContext.host_Sds+"/mDownload.do?subj=" + mMainCode + "&status=" + mMainTab + "&isDownload=Y&lessons=" + mMainLesson;
			StudyHome.bMake_DownloadMgr = true;
			StudyHome.mWebView.loadUrl(loadUrl);
			
			// Created on the main thread inside onCreate. Its only message is the delayed one
			// below, which starts the list task.
			Handler handler = new Handler(){
				public void handleMessage(Message msg) {
			    	JsonAsyncTask_ObjectList mJAsyncTask_ObjectList = new JsonAsyncTask_ObjectList();
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
						mJAsyncTask_ObjectList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
					} else {
						mJAsyncTask_ObjectList.execute();
					}
				}
			};
			handler.sendEmptyMessageDelayed(0, 500);
			// The shared web view is hidden only if it is currently visible; it stays loaded in
			// the background.
			if(StudyHome.mWebView.getVisibility() == View.VISIBLE) {
				StudyHome.mWebView.setVisibility(View.INVISIBLE);
			}
		}
 	}
	
	/**
	 * View holder for one lesson row. filenameList keeps the row's prefixed file names in server
	 * order, and a file's index there drives the "n" of the "n/total" counter. urlList keeps the
	 * matching download URLs. Instances live in mDownloadParent at the row's adapter position.
	 */
	class DownloadParent {
		String[] filenameList;
		JSONArray urlList;
		
		SeekBar progressBar;
		TextView currentCountText;
		TextView totalCountText;
		public TextView currentReceiveText;
		public TextView totalSizeText;
		public LinearLayout seekbarWrapper;
		public Button btnCancel;
		public Button btnDel;
		public Button btnStandby;
		public Button btnReDown;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Shows a cancelable loading dialog and raises m_bPageLoding before the request. Completion
	 * and cancellation both dismiss the dialog and clear the flag. Only completion passes the
	 * response to onDownLoadMgr_Json, which also accepts a null result.
	 */
	class JsonAsyncTask_ObjectList extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog progressDialog = null;
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(mMainContext, null, mszMsgLoading);
			progressDialog.setCancelable(true);		
			m_bPageLoding = true;
		}

		@Override
		protected JSONObject doInBackground(Void... p) {
			Log.e(_TAG, "mDeleteCompletion: " +  mDeleteCompletion+"  bThread: "+bThread);
			String url;
			// After a deletion that emptied a subject (mDeleteCompletion) and with no download
			// running, no lesson filter is sent and isMcms is N. Every other load filters by
			// mMainLesson and passes MCMS.
			if(mDeleteCompletion && !bThread) {
				url = "/main/mDownload.crd?subj=" + mMainCode + "&year=" + mszYear + "&subjseq=" + mszSubjSeq + "&id="+mszId+ "&status=" + mMainTab + "&isDownload=Y&lessons=&isDrm=Y&isMcms=N";
			} else {
				url = "/main/mDownload.crd?subj=" + mMainCode + "&year=" + mszYear + "&subjseq=" + mszSubjSeq + "&id="+mszId+ "&status=" + mMainTab + "&isDownload=Y&lessons=" + mMainLesson + "&isDrm=Y&isMcms="+MCMS;
			}
			return ((LorralioApplication)getApplication()).executeHttpClient(url);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			if(progressDialog != null)
				progressDialog.dismiss();
			m_bPageLoding = false;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			if(progressDialog != null)
				progressDialog.dismiss();
			m_bPageLoding = false;
			onDownLoadMgr_Json(result);
		}
	}
	
	/* 실제 Json Parser 처리 */
	public void onDownLoadMgr_Json(JSONObject json_DownloadMgr) {
		// Turns the list response into rows. For each subject it adds a T header, one O row per
		// lesson that has download URLs or local files, and an F footer, then draws the list once.
		// A response whose result is not "OK" leaves itemList unchanged and skips drawing, but the
		// pending delete-all log check at the end still runs for any non-null response. A
		// JSONException anywhere stops processing at that point.
		try {
			JSONArray jsonSubj = null;
			// In this mode the parameter is replaced by the response StudyHome stored when its web
			// view loaded the download page.
			if(nChecked_App == 1) {
				json_DownloadMgr = StudyHome.json_Result_DownloadMgr;
			}
			
            if(json_DownloadMgr != null) {
                if(json_DownloadMgr.getString("result").equals("OK")) {
                	jsonSubj = json_DownloadMgr.getJSONObject("channel").getJSONArray("item");
                	openSubj = json_DownloadMgr.getJSONObject("channel").getString("openSubj");
                	
                	// The manifest is parsed by setXml2HashMap, and get() waits for it before page
                	// info is read. If get() fails, mHashMap keeps its previous value. The page
                	// info for nObjectNo and nPageNo sets the main and sub file types used
                	// elsewhere in the activity.
                	if(nChecked_App == 1) {
                		String xmlUrl = json_DownloadMgr.getJSONObject("channel").getString("manifestURL");
                		json_DownloadMgr.getJSONObject("channel").getString("resourceURL");
                		
                		setXml2HashMap mJAsyncTask_xmlParse = new setXml2HashMap();
				        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
				        	mJAsyncTask_xmlParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, xmlUrl); 
				        } else {
				        	mJAsyncTask_xmlParse.execute();
				        }
				        
				        try {
			        		mHashMap = mJAsyncTask_xmlParse.get();
			        	} catch (InterruptedException e) {
			        		e.printStackTrace();
			        	} catch (ExecutionException e) {
			        		e.printStackTrace();
			        	}
				        
				        JSONObject json_Result = null; 
						json_Result = GetXmlParserMap.getPageInfo2JSon(mHashMap, "manifest\\objects\\object", nObjectNo, "manifest\\objects\\object\\pages\\page", nPageNo);
					
						mszMainFileType = json_Result.getString("mainType");
	            		mszSubFileType = json_Result.getString("subType");
	            		
	            		if(mszMainFileType.equals("movie")) {
	            		}
                	}
                	
                	for(int i=0;i<jsonSubj.length();i++){
                		JSONObject jParentObject = jsonSubj.getJSONObject(i);
                		JSONArray jsonLesson_1 = jParentObject.getJSONArray("lessonData");
                		String subj = jParentObject.getString("subj");
                		String subjName = jParentObject.getString("subjName");
                		 
                		// filecheck turns true when any lesson has a non-empty downloadFiles
                		// array. A lesson without that key throws inside the try and is simply
                		// passed over.
                		boolean filecheck = false;
                		for(int j=0; j<jsonLesson_1.length(); j++){
                			try{
                				JSONArray jsonDownloadFiles= jsonLesson_1.getJSONObject(j).getJSONArray("downloadFiles");

                				if(jsonDownloadFiles.length() > 0){
                					filecheck = true;
    								}
                			} catch(Exception e) {

                			}
                		}
                		
    					// A subject is listed if some file in the download folder starts with its
    					// code, or if the server offers files for it. Either condition is enough.
    					if(isExistFile(subj) == true || filecheck == true){
                		 
                			// The header row carries only type, subj and subjName. getView reads
                			// subjName back for the header title.
                			String subjItem = "{" + "\"type\": \"T\"," + "\"subj\" :" + "\"" + subj + "\","  + "\"subjName\" :" + "\"" + subjName + "\"" + "}";
    						JSONObject subjectItem = null;
    						subjectItem = new JSONObject(subjItem);
    						itemList.add(subjectItem);
    						
	    					for(int j=0; j<jsonLesson_1.length(); j++){
	    							String  lesson="";
									try {
										lesson = jsonLesson_1.getJSONObject(j).getString("lesson");
										JSONArray jsonDownloadFiles= jsonLesson_1.getJSONObject(j).getJSONArray("downloadFiles");
										
										// A lesson row is kept if a local file starts with
										// "subj_lesson_" or the lesson has URLs. The row is the
										// lesson JSON with its closing brace cut off and the type
										// and subj fields appended. For example,
										// {"lesson":"03","downloadFiles":[...]} becomes
										// {"lesson":"03","downloadFiles":[...],"type": "O","subj"
										// :"ABC"}. A lesson whose text cannot be rebuilt into JSON
										// is logged and left out.
										if(isExistFile(subj + "_" +lesson+"_") == true || jsonDownloadFiles.length() > 0){
											String contentItem = jsonLesson_1.getJSONObject(j).toString().substring(0, jsonLesson_1.getJSONObject(j).toString().length()-1) 
																		+ "," + "\"type\": \"O\"," + "\"subj\" :" + "\"" + subj + "\"" + "}";
											JSONObject obj = null;

											obj = new JSONObject(contentItem);
											itemList.add(obj);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
	    					}
	    					
							// The footer marks the end of a subject's rows and is drawn as an
							// empty layout.
							String footerItem = "{" + "\"type\": \"F\"," + "\"subj\" :" + "\"" + subj + "\"" + "}";
							JSONObject fObj = null;
							fObj = new JSONObject(footerItem);
							itemList.add(fObj);
	    					
                		}
                	}
                	
            		doListPrint(itemList);
                }
            
	            // Runs the delete log queued by delete-all. It sends gubun D with an empty lesson
	            // for dSubj, but only once no download is running. dDelete is cleared first, so a
	            // later load does not send it again.
	            if(dSubj != null && dDelete && !bThread) {
	            	
	            	dLesson = "";
	            	dGubun = "D";
			        dYear = mszYear;
			        dSubjseq = mszSubjSeq;
			        
			        dDelete = false;
			        JsonAsyncTask_DownloadLog mJAsyncTask_obj = new JsonAsyncTask_DownloadLog();
				    
				    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
				        mJAsyncTask_obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
				      } else {
				        mJAsyncTask_obj.execute();
				      }
	            }
            }
 			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * misStartDownload lets only one row per draw take the running layout for the file being
	 * downloaded. misRunningProgress gates PROGRESS messages: cancel, delete-all and a completed
	 * callback set it false, and a start callback sets it true.
	 */
	boolean misStartDownload = false;
	boolean misPrepairDownloadUI = false;
	boolean misRunningProgress = true;
	/**
	 * mDownloadParent is indexed by adapter position and may hold null gaps for positions that are
	 * not expanded lesson rows. mDownloadData holds one entry per prefixed file name and is looked
	 * up by getDownloadData whenever a callback arrives.
	 */
	final ArrayList<DownloadParent> mDownloadParent = new ArrayList<DownloadParent>();
	final ArrayList<DownloadData> mDownloadData = new ArrayList<DownloadData>();
	
	/**
	 * Rebuilds the adapter over cconlist, which every caller passes as itemList. Both lookup lists
	 * are emptied here and refilled as getView draws lesson rows, so callbacks arriving before a
	 * row is drawn find no DownloadData and are dropped. Registering mCallback here makes sure the
	 * application reports to this activity after every redraw.
	 */
	@SuppressLint("WrongViewCast")
	public void doListPrint(final ArrayList<JSONObject> cconlist){
		cconlist.size();
		mDownloadData.clear();
		mDownloadParent.clear();
		((LorralioApplication)getApplication()).registerCallback(mCallback); //Download Callback Set
		misStartDownload = false;
		
		setListAdapter(new ArrayAdapter<JSONObject>(this, 0, cconlist){
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A new layout is inflated on every call, and convertView is used only as the
				// return value for an unknown type or a row whose type or subj cannot be read.
				View vi = convertView;
				String type;
				String subj;
				String lesson = "";
				try {
					type = getItem(position).getString("type");
					subj = getItem(position).getString("subj");
					
					if (type.equals("T")) {
						vi = getLayoutInflater().inflate(R.layout.download_groupheader_new, null);
					} else if(type.equals("O")) {
						lesson = getItem(position).getString("lesson");
						vi = getLayoutInflater().inflate(R.layout.download_item_new, null);
					} else if (type.equals("F")) {
						vi = getLayoutInflater().inflate(R.layout.download_footer_new_empty, null);
					} else {
						return convertView;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return convertView;
				}
				
				// Footers return the empty layout whatever the open subject is.
				if (type.equals("F")) {
					if(openSubj.equals(subj)) {
					} else {
						if(openSubj.equals("close")) {
						} else {
						}
					}
					return vi;
				}

				/////////////
				/////////////	ITEM
				/////////////
			
				if (type.equals("O")) {
					// Files of this lesson are stored as "subj_lesson_" plus the last segment of
					// their URL. Deleting by that prefix therefore removes the whole lesson.
					final DownloadParent dParent = new DownloadParent();
					final String prefix = subj + "_" + lesson + "_";
					try {
						LinearLayout itemWrapper = (LinearLayout)vi.findViewById(R.id.downloaditemwrapper);
						LinearLayout itemWrapperParent = (LinearLayout)vi.findViewById(R.id.downloaditemwrapperParent);
						
						// Rows of any subject other than openSubj are hidden, and nothing below is
						// done for them. They get no DownloadParent and no DownloadData entries.
						if(openSubj.equals(subj)) {
							itemWrapper.setVisibility(View.VISIBLE);
							itemWrapperParent.setVisibility(View.VISIBLE);
						} else if(openSubj.equals("close")) {
							itemWrapper.setVisibility(View.GONE);
							itemWrapperParent.setVisibility(View.GONE);
						} else {
							itemWrapper.setVisibility(View.GONE);
							itemWrapperParent.setVisibility(View.GONE);
						}	
						
						if(openSubj.equals(subj)) {
							String lessonName = getItem(position).getString("lessonName");
							
							TextView title = (TextView)vi.findViewById(R.id.tvSubject);
							title.setText(Html.fromHtml(lesson+" "+lessonName));
							dParent.btnDel = (Button)vi.findViewById(R.id.btnDel_download);
							dParent.btnStandby = (Button)vi.findViewById(R.id.btnStandby_download);
							dParent.btnCancel = (Button)vi.findViewById(R.id.btnCancel_download);
							dParent.btnReDown = (Button)vi.findViewById(R.id.btnReDown);
							
							dParent.btnDel.setText(mszButtonDelete);
							dParent.btnStandby.setText(mszButtonWaiting);
							dParent.btnCancel.setText(mszButtonCancel);
							dParent.btnReDown.setText(mszButtonRedown);
							
							dParent.currentReceiveText = (TextView)vi.findViewById(R.id.currentPercent);
							dParent.seekbarWrapper = (LinearLayout)vi.findViewById(R.id.seekBarWrapper);
							dParent.seekbarWrapper.setVisibility(View.GONE);
							dParent.progressBar = (SeekBar)vi.findViewById(R.id.seekBarItem);
							dParent.progressBar.setOnTouchListener(new View.OnTouchListener() {
								
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									return true;
								}
							});
							dParent.currentCountText = (TextView) vi.findViewById(R.id.currentDownloadCount);
							dParent.totalCountText = (TextView) vi.findViewById(R.id.totalDownloadCount);

							try {
								JSONArray jsonDownloadFiles= getItem(position).getJSONArray("downloadFiles");
								String filename;
								dParent.totalSizeText = (TextView) vi.findViewById(R.id.totalSize);
								dParent.urlList = getItem(position).getJSONArray("downloadFiles");
								String[] fileNameList = new String[jsonDownloadFiles.length()];
								
								boolean hasProcessData = false;
								// The file name is the text after the last "/" of the URL. For
								// subj "ABC", lesson "03" and a URL ending in "/v1.mp4", the key
								// is "ABC_03_v1.mp4". Each file is also registered with the
								// application under that name, prefix and URL.
								for(int k=0;k<jsonDownloadFiles.length();k++) {
				   					String urls = jsonDownloadFiles.getString(k);
    	    	  	                URL url = new URL(urls);
    	    		                String strArray[] = url.toString().split("/");
    	    		                filename = strArray[strArray.length - 1];
    	    		                
    	    		                // An existing entry is reused so progress already recorded for
    	    		                // the file survives a redraw. Its groupIndex is updated
    	    		                // because the row's position can move after removals.
    	    		                DownloadData downloadData = getDownloadData(prefix + filename);
    	    		                if(downloadData == null) {
    	    		                	downloadData = new DownloadData();
    	    		                	downloadData.filename = prefix + filename;
    	    		                	downloadData.groupIndex = position;
    	    		                	downloadData.totalsize = ((LorralioApplication)getApplication()).mCurrentTotalSize/1024;
    	    		                	mDownloadData.add(downloadData);
    	    		                } else {
    	    		                	downloadData.filename = prefix + filename;
    	    		                	downloadData.groupIndex = position;
    	    		                	downloadData.totalsize = ((LorralioApplication)getApplication()).mCurrentTotalSize/1024;
    	    		                }
    	    		                fileNameList[k] = prefix + filename;
    	    		                ((LorralioApplication)getApplication()).addDownloadFileInfo(filename, prefix, urls);
    	    		                
    	    		                // Marks the row that holds the file the application is
    	    		                // downloading right now.
    	    		                if((prefix + filename).equals(((LorralioApplication)getApplication()).getCurrentFilename())) {
    	    		                	hasProcessData = true;    	
    	    		                }
								}
								
								dParent.filenameList = fileNameList;
								// getDownloadType rates the whole lesson. In this class, 4 shows
								// the standby button and starts the download thread, 3 shows
								// delete, 1 also starts the thread, and 2 shows delete only for
								// lessons outside the main lesson set.
								int downloadType = ((LorralioApplication)getApplication()).getDownloadType(fileNameList);
								if(!isMainLessonData(subj, lesson)) {
									dParent.btnStandby.setVisibility(View.GONE);
									dParent.btnCancel.setVisibility(View.GONE);
									dParent.btnReDown.setVisibility(View.GONE);
									dParent.btnDel.setVisibility(downloadType == 2 || downloadType == 3 ? View.VISIBLE : View.GONE);
									dParent.seekbarWrapper.setVisibility(View.GONE);
								}
								// Only the first row drawn with the active file since the last
								// doListPrint gets the running layout. It gets the cancel button,
								// the progress bar and the current sizes. For a current total of
								// 5,242,880, nTotalSize is 5120 and the label is "5M". For 307,200
								// it is 300, 300/1024 is 0, so the label is "300K".
								if(misStartDownload == false && hasProcessData) {
									misStartDownload = true;
									misRunningProgress = true;
									dParent.btnStandby.setVisibility(View.GONE);
									dParent.btnCancel.setVisibility(View.VISIBLE);
									dParent.btnReDown.setVisibility(View.GONE);
									dParent.btnDel.setVisibility(View.GONE);
									dParent.seekbarWrapper.setVisibility(View.VISIBLE);
									
									int nTotalSize = ((LorralioApplication)getApplication()).mCurrentTotalSize/1024;
									int nProgressSize = ((LorralioApplication)getApplication()).mCurrentProgressBar/1024;
									String downloadTotalSize = Integer.toString(nTotalSize/1024) +"M";
				                	if( (nTotalSize/1024) == 0 ) {
				                		downloadTotalSize = Integer.toString(nTotalSize) +"K";
				                	}
				                	int currentDownloadNum = 1;
				                	int num=0;
				                	// The counter is 1-based. With three files and the active one
				                	// second in the list, it shows "2" and "/3". If no name
				                	// matches, it stays at 1.
				                	for(int k=0;k<dParent.filenameList.length;k++) {
				                		if(dParent.filenameList[k].equals(((LorralioApplication)getApplication()).getCurrentFilename())) {
				                			num = k+1;
				                			currentDownloadNum = num;
				                		}
				                	}
									
									dParent.totalSizeText.setText(downloadTotalSize);
									dParent.progressBar.setMax(nTotalSize);
									dParent.progressBar.setProgress(nProgressSize);
									String currentDownloding = currentDownloadNum + "";
									String totalDownloadCount = "/"+dParent.filenameList.length;

									dParent.currentCountText.setText(currentDownloding);
									dParent.totalCountText.setText(totalDownloadCount);
								} else {
									dParent.btnStandby.setVisibility(downloadType == 4 ? View.VISIBLE : View.GONE);
									dParent.btnCancel.setVisibility(View.GONE);
									dParent.btnReDown.setVisibility(View.GONE);
									dParent.btnDel.setVisibility(downloadType == 3 ? View.VISIBLE : View.GONE);
									dParent.seekbarWrapper.setVisibility(View.GONE);
								}
								
								// The list is padded with nulls so set() can address this
								// position. At position 4 with size 2, nulls are added at 2, 3 and
								// 4, and then slot 4 is replaced.
								for(; mDownloadParent.size() <= position; ) {
									mDownloadParent.add(null);
								}
								mDownloadParent.set(position, dParent);

								final String subj1 = subj;
								dParent.btnCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										new AlertDialog.Builder(getContext())
								        .setMessage(mszMessage28)
								        .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								            @Override
								            public void onClick(DialogInterface dialog, int which) {
												// Counts rows sharing this row's subject before
												// anything is removed. A count of 3 means header,
												// this single lesson and footer, so cancelling it
												// leaves the subject empty.
												int subjCount = 0;
									            for(int j=0; j<cconlist.size(); j++){
									            	try {
									            		if(getItem(position).getString("subj").equals(cconlist.get(j).getString("subj"))) {
									            			subjCount++;
									            		}
									            	} catch (Exception e) {
													}
												}
									            
								            	// Deletes the lesson's partial files, marks the
								            	// prefix with state 2 in the application, silences
								            	// progress updates, lets the thread move to the next
								            	// file, then drops the row and redraws. When the
								            	// subject became empty, it is marked with state 1,
								            	// and the list is cleared and refetched in
								            	// delete-completion mode.
								            	delMovie(prefix);
								            	((LorralioApplication)getApplication()).updateDownloadInfo(prefix, 2);
								            	misRunningProgress = false;
								            	((LorralioApplication)getApplication()).startDownloadThread();
								            	itemList.remove(position);
								            	doListPrint(itemList);
												if(subjCount == 3) {
									            	((LorralioApplication)getApplication()).updateDownloadInfo(subj1, 1);
									            	itemList.clear();
									            	mDeleteCompletion = true;
									            	bThread = false;
									            	JsonAsyncTask_ObjectList mJAsyncTask_ObjectList = new JsonAsyncTask_ObjectList();
									            	
												    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
												    	mJAsyncTask_ObjectList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
												    } else {
												    	mJAsyncTask_ObjectList.execute();
												    }
												    
								                    checkTotalSize();
								            	}
								            }
								        })
								        .setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
								            @Override
								            public void onClick(DialogInterface dialog, int which) {}
								        })
								        .show();
				                    }
				               });
								
								dParent.btnDel.setOnClickListener(new View.OnClickListener() {
					                @Override
					                public void onClick(View v) {
					                    // Refused while a download is active (bThread true); a
					                    // loading toast is shown instead.
					                    if(!bThread) {
					                        new AlertDialog.Builder(getContext())
					                        .setMessage(mszMessage25)
					                        .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					                            @Override
					                            public void onClick(DialogInterface dialog, int which) {
					                            	// The prefix splits into subject and lesson for the
					                            	// log request: "ABC_03_" gives dSubj "ABC" and
					                            	// dLesson "03". The log task starts before the files
					                            	// are deleted.
					                            	String arrPrefix [] = prefix.split("_");
					                            	dSubj = arrPrefix[0];
					                            	dLesson = arrPrefix[1];
					                            	dGubun = "D";
					                            	dYear = mszYear;
					                            	dSubjseq = mszSubjSeq;
					                            	JsonAsyncTask_DownloadLog mJAsyncTask_obj = new JsonAsyncTask_DownloadLog();
												    
												    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
												        mJAsyncTask_obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
												    } else {
												    	mJAsyncTask_obj.execute();
												    }
												    
					                            	delMovie(prefix);
									            	 itemList.remove(position);
									            	doListPrint(itemList);
								                		checkTotalSize();
													
					                            	// If no file for the subject is left in the download
					                            	// folder, the subject is marked with state 1, and
					                            	// the list is cleared and refetched in
					                            	// delete-completion mode.
					                            	if(isExistFile(subj) == false) {
										            	((LorralioApplication)getApplication()).updateDownloadInfo(subj, 1);
										            	itemList.clear();
										            	mDeleteCompletion = true;
										            	JsonAsyncTask_ObjectList mJAsyncTask_ObjectList = new JsonAsyncTask_ObjectList();
										            	
													    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
													    	mJAsyncTask_ObjectList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
													    } else {
													    	mJAsyncTask_ObjectList.execute();
													    }
													    
									                    checkTotalSize();
								            		}
					                            }
					                        })
					                        .setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
					                            @Override
					                            public void onClick(DialogInterface dialog, int which) {
					                                dialog.dismiss();
					                            }
					                        })
					                        .show();
					                    } else {
					                    	Toast.makeText(getApplicationContext(), mszMsgLoading, Toast.LENGTH_LONG).show();
					                    }
					                }
					           	});
								
								// Runs each time this row is drawn, so a redraw can start the
								// download thread again for lessons rated 4 or 1.
								if(downloadType == 4 || downloadType == 1) {
					            	((LorralioApplication)getApplication()).startDownloadThread();
								}
							} catch (Exception e) { }
						}
					} catch ( JSONException e ) {
						e.printStackTrace();
					}
					return vi;
				}
					
				/////////////
				/////////////	HEADER
				/////////////

                try {
					LinearLayout groupHeaderWrapper = (LinearLayout)vi.findViewById(R.id.downGroupHeaderWrapper);
					ImageButton btnClose = (ImageButton)vi.findViewById(R.id.btnClose);
					// The open subject's header shows the close image, and a tap collapses every
					// subject. Other headers show the open image, and a tap expands that subject
					// alone, redraws and starts the download thread. Both taps wait while bThread
					// is true.
					if(openSubj.equals(subj)) {
						btnClose.setImageResource(R.drawable.down_close_btn);
						groupHeaderWrapper.setBackgroundResource(R.drawable.download_title_round_bottom);
						
						groupHeaderWrapper.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!bThread) {
									openSubj = "close";
									doListPrint(itemList);
								} else {
									Toast.makeText(getApplicationContext(), mszMsgLoading, Toast.LENGTH_LONG).show();
								}
							}
						});
					} else {
						btnClose.setImageResource(R.drawable.down_open_btn);
						groupHeaderWrapper.setBackgroundResource(R.drawable.download_title_round);
						
						final String genre = subj;
						groupHeaderWrapper.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(!bThread) {
									openSubj = genre;
									doListPrint(itemList);
									((LorralioApplication)getApplication()).startDownloadThread();
								} else {
									Toast.makeText(getApplicationContext(), mszMsgLoading, Toast.LENGTH_LONG).show();
								}
							}
						});
					}
					
					Button btnDeleteAll = (Button)vi.findViewById(R.id.btnDeleteAll);
					btnDeleteAll.setText(mszButtonDeleteAll);
					btnDeleteAll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Delete-all works on a whole subject. It deletes every file starting
							// with the subject code and queues the delete log through dSubj and
							// dDelete for the next list load. It sets the subject to state 1 and
							// the main code to state 2, then reloads.
							if(!bThread) {
								new AlertDialog.Builder(getContext())
								.setMessage(mszMessage26)
								.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                    	// loading dialog show.
				                    	misRunningProgress = false;
				                    	ProgressDialog progressDialog = null;
				                    	// The progress dialog is shown and dismissed inside this
				                    	// same click handler, so it only spans the synchronous
				                    	// part of the work.
				                    	progressDialog = ProgressDialog.show(DownloadMgr.this, null, "처리  중입니다...");
										delMovie(subj);
										
								    	dSubj = subj;
								    	dDelete = true;
								    	boolean isDelete = false;
										// Removes the subject's header and every row after it; i--
										// keeps the index on the element that shifted into place.
										// itemList is cleared right after, so the reload rebuilds
										// it completely.
										for(int i=0; i<itemList.size(); i++){
											try {
												String type = itemList.get(i).getString("type");
												String listSubj = itemList.get(i).getString("subj");
												if(type.equals("T")) {
													if(listSubj.equals(subj)) {
														itemList.remove(i--);
														isDelete = true;
														continue;
													}
												}

												if(isDelete) {
													itemList.remove(i--);
												}
											} catch (Exception e) {
											}
										}
								    	((LorralioApplication)getApplication()).updateDownloadInfo(subj, 1);
								    	
								    	((LorralioApplication)getApplication()).updateDownloadInfo(mMainCode, 2);
						            	itemList.clear();
								    	// For a subject other than the main one, the list reloads
								    	// normally and the empty list is redrawn at once. For the
								    	// main subject, or while a download is active, the reload
								    	// runs in delete-completion mode.
								    	if(!bThread && subj.equals(mMainCode) == false) {
							            	mDeleteCompletion = false;
							            	JsonAsyncTask_ObjectList mJAsyncTask_ObjectList = new JsonAsyncTask_ObjectList();
										    
										    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
										    	mJAsyncTask_ObjectList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
										    } else {
										    	mJAsyncTask_ObjectList.execute();
										    }
										    
							            	misStartDownload = false;
							            	misRunningProgress = true;
							            	mDeleteCompletion = false;
							            	doListPrint(itemList);
								    	} else {
							            	mDeleteCompletion = true;
							            	JsonAsyncTask_ObjectList mJAsyncTask_ObjectList = new JsonAsyncTask_ObjectList();
							            	
										    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
										    	mJAsyncTask_ObjectList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
										    } else {
										    	mJAsyncTask_ObjectList.execute();
										    }
								    	}
				                    	
						                checkTotalSize();
						                // loading dialog hide.
						                progressDialog.dismiss();
				                    }
				                	})
				                	.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
				                		@Override
				                		public void onClick(DialogInterface dialog, int id) {
				                			// 팝업창 or Dialog 닫기
				                			dialog.dismiss();
				                		}
				                	})
				                	.show();
			                } else {
			                	Toast.makeText(getApplicationContext(), mszMsgLoading, Toast.LENGTH_LONG).show();
			                }
        				}
	                });
                
					TextView txtLecture = (TextView)vi.findViewById(R.id.Lecture);
					
					String subjName = getItem(position).getString("subjName");
					txtLecture.setText(Html.fromHtml(subjName));

                }
                catch(JSONException e) {
                	e.printStackTrace();
                }
                
				return vi;
			};
		});
		
	}
	
    /**
     * Deletes every file in the download folder whose name starts with the given text. That text
     * is a subject code, a "subj_lesson_" prefix or a full file name. A missing folder means
     * nothing to delete, and errors on single files are ignored.
     */
    protected void delMovie(String subj) {
    	File root = new File( ((LorralioApplication)getApplication()).mszResDownFolder );
    	Log.e(_TAG, "root.exists():  " +  root.exists());
		if(root.exists() == false)
			return;
		
		int nFile_Length = root.listFiles().length;
		File[] mCurFileList = root.listFiles();		

		for(int i=0;i<nFile_Length;i++){
			String fileName = mCurFileList[i].getName().toString();
			
			try{	
				if (fileName.startsWith(subj)){
					if(mCurFileList[i].exists()){
						mCurFileList[i].delete();
					}
				}						
			}catch(Exception e){  }
		}
	}	

	/**
	 * True as soon as any name in the download folder starts with the given text. It is false when
	 * the folder does not exist.
	 */
	protected boolean isExistFile(String subj) {
    	File root = new File( ((LorralioApplication)getApplication()).mszResDownFolder );
		if(root.exists()){
			String[] strFileList = root.list();
			for (int i=0; i<strFileList.length; i++){
				if (strFileList[i].startsWith(subj)){
					return true; 
				}
			}
		}
		return false;
	}
	
	/**
	 * Fills the storage labels and the top bar in units of 1,000,000 bytes. With 32,000,000,000
	 * total and 12,000,000,000 available, totalSize is 32000 and used is 20000. If the value for
	 * the "files" folder is 1,048,576,000, filesDirSize is 1000. The bar then gets max 32000,
	 * progress 19000 for other data and secondary 20000 for everything used. Any exception leaves
	 * the previous values.
	 */
	private void checkTotalSize() {
		try {
			long totalExternalMemorySize = MemoryStatus.getTotalExternalMemorySize(); // long형으로 external 전체 용량 받기
			long totalSize = totalExternalMemorySize / 1000 / 1000; // long형으로 전체 용량 받기
			long availableSize = MemoryStatus.getAvailableExternalMemorySize(); //사용 가능 용량
			long used = totalSize - availableSize / 1000 / 1000; //사용 중 용량
        	
        	usedsize.setText(getReadableByte(totalExternalMemorySize - availableSize, true));
			
			long filesDirLong = MemoryStatus.getAvailableExternalFolderMemorySize("files"); // long형으로 파일 사용 용량 받기
			long filesDirSize = MemoryStatus.getAvailableExternalFolderMemorySize("files") / 1024 / 1024;

			lecturesize.setText(getReadableByte(filesDirLong, false));
			downloadtotalsize.setText(getReadableByte(totalExternalMemorySize, true));
			
        	topProgressBar.setMax((int)totalSize);
        	topProgressBar.setProgress((int)(used-filesDirSize));
        	topProgressBar.setSecondaryProgress((int)used);
		} catch(Exception e) {
			
		}
	}

	/**
	 * Any subject other than mMainCode returns false. For the main subject, the result comes from
	 * comparing lesson with the entries of the array built below.
	 */
	private boolean isMainLessonData(String subj, String lesson) {
		if(subj.equals(mMainCode)) {
		} else {
			return false;
		}
		
		String [] mainLessonArr;
		if(mMainLesson.indexOf(",") > 0) {
			mainLessonArr = new String[] {lesson};
		} else {
			mainLessonArr = lesson.split(",");
		}
		for(int i=0;i<mainLessonArr.length;i++) {
			if(mainLessonArr[i].equals(lesson)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * If a file is downloading, the user is asked to confirm. On confirm, the thread is stopped,
	 * the partial files of the lesson holding that file are deleted, and the activity finishes.
	 * With nothing downloading, it stops the thread and finishes at once. RESULT_OK is set
	 * whenever mMainCode is not the empty string, including when it is null.
	 */
	public void btnCloseClick(View view) {
		String CurrentFileName = ((LorralioApplication)getApplication()).mCurrentFilename;
		dLessonArray = "";
		
		if(CurrentFileName.length() > 0) {
            new AlertDialog.Builder(this)
            	.setMessage(mszMessage27)
            	.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            			try {
            				String currentFileName = ((LorralioApplication)getApplication()).mCurrentFilename;
            				((LorralioApplication)getApplication()).stopDownloadThread();
            				
            				// Only the lesson whose file list contains the file that was active
            				// when the dialog was confirmed is deleted. Finished lessons stay on
            				// disk.
            				for(int j=0;j<itemList.size();j++) {				
    							String typeStr = itemList.get(j).getString("type");
    							if(typeStr.equals("O")) {		
    								String prefix = itemList.get(j).getString("subj") + "_" + itemList.get(j).getString("lesson") + "_";
    								JSONArray jsonDownloadFiles= itemList.get(j).getJSONArray("downloadFiles");
    								boolean downloading = false;
    								for(int k=0;k<jsonDownloadFiles.length();k++) {
	    	    	  	                URL url = new URL(jsonDownloadFiles.getString(k));
	    	    		                String strArray[] = url.toString().split("/");
	    	    		                String filename = strArray[strArray.length - 1];
	    	    		                
	    	    		                if(currentFileName.equals(prefix + filename)) {
	    	    		                	downloading = true;
	    								}
    								}
    								if(downloading) {
    									delMovie(prefix);
    								}
    							}
    						}
            				
						} catch ( Exception e ) { }
                        
        				dialog.dismiss();

                    	if(!"".equals(mMainCode)) {
                    		setResult(RESULT_OK);
                    	}
                    	
                        finish();
                     }
            	 })
            	.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int id) {
            			// 팝업창 or Dialog 닫기
            			dialog.dismiss();
            		}
            	})
            	.show();
          } else {
            	((LorralioApplication)getApplication()).stopDownloadThread();
          
            if(!"".equals(mMainCode)) {
        		setResult(RESULT_OK);
        	}

            finish();
          }
	}
	
	/**
	 * Only switches the tab underline and text colours. The tab click listeners set mMainTab and
	 * reload.
	 */
	public void btnCurrentTabClick(View view) {
        vCurrentBottom.setVisibility(View.VISIBLE);
        tvCurrent.setTextColor(Color.parseColor("#333333"));
        vCompleteBottom.setVisibility(View.GONE);
        tvComplete.setTextColor(Color.parseColor("#999999"));
	}
	
	public void btnCompletedTabClick(View view) {
        vCurrentBottom.setVisibility(View.GONE);
        tvCurrent.setTextColor(Color.parseColor("#999999"));
        vCompleteBottom.setVisibility(View.VISIBLE);
        tvComplete.setTextColor(Color.parseColor("#333333"));
	}
	
	/**
	 * The application calls these methods, and each one forwards a message to mDownloadHandler.
	 * That handler was created with the activity on the main thread, so all view changes happen
	 * there. Calls for file names that are not in mDownloadData are ignored.
	 */
	private IDownloadCallback mCallback = new IDownloadCallback() {
		@Override
		public void finishedDownload(String filename, boolean completion) {
			DownloadData downloadData = getDownloadData(filename);
			if(downloadData == null)
				return;
			
			// On a completed callback, a delete message is posted and the files starting with that
			// file name are removed from the folder. Progress updates are switched off and the
			// thread is started again. Otherwise a FINISHED message updates the row.
			if(completion) {
				Message msgComplete = mDownloadHandler.obtainMessage(MSG_DOWNLOAD_DELETE, downloadData);
 				mDownloadHandler.sendMessage(msgComplete);
				
 				delMovie(filename);
 				
 				misRunningProgress = false;
 				((LorralioApplication)getApplication()).startDownloadThread();
			} else {
				Message msgFinished = mDownloadHandler.obtainMessage(MSG_DOWNLOAD_FINISHED, downloadData);
 				mDownloadHandler.sendMessage(msgFinished);
			}
		}
		@Override
		public void updateProgressbar(String filename, int progress, int totalSize) {
			DownloadData downloadData = getDownloadData(filename);
			if(downloadData == null)
				return;
			// Sizes are divided by 1024 before storing, matching the scale of the row's seek bar
			// max.
			downloadData.progress = progress / 1024;
			downloadData.totalsize = totalSize / 1024;
			
			Message msgProgress = mDownloadHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS, downloadData);
			mDownloadHandler.sendMessage(msgProgress);
		}
		@Override
		public void startDownload(String filename) {
			DownloadData downloadData = getDownloadData(filename);
			if(downloadData == null)
				return;
			
			misRunningProgress = true;
			Message msgDownStart = mDownloadHandler.obtainMessage(MSG_DOWNLOAD_START_UI, downloadData);
			mDownloadHandler.sendMessage(msgDownStart);
		}
		@Override
		public void finishedDownloadThread() {
			mDownloadHandler.sendEmptyMessage(MSG_DOWNLOAD_TERMINATED);
		}
		@Override
		public void updateFileTotalSize(String filename, int totalSize) {
			DownloadData downloadData = getDownloadData(filename);
			if(downloadData == null)
				return;
			downloadData.totalsize = totalSize / 1024;
			
			Message msgProgress = mDownloadHandler.obtainMessage(MSG_DOWNLOAD_FULLSIZE, downloadData);
			mDownloadHandler.sendMessage(msgProgress);
		}
	};
	
	/**
	 * The message codes 4 to 12 carried by mDownloadHandler messages. msg.obj is the file's
	 * DownloadData, except for TERMINATED, which has no object.
	 */
	final int MSG_DOWNLOAD_FINISHED = 4;
	final int MSG_DOWNLOAD_CANCEL = 5;
	final int MSG_DOWNLOAD_PROGRESS = 6;
	final int MSG_DOWNLOAD_START_UI = 7;
	final int MSG_DOWNLOAD_TERMINATED = 8;
	final int MSG_DOWNLOAD_FULLSIZE = 9;
	final int MSG_DOWNLOAD_INSERT = 10;
	final int MSG_DOWNLOAD_REDOWNLOAD = 11;
	final int MSG_DOWNLOAD_DELETE = 12;
	
	final Handler mDownloadHandler = new Handler() {
        public void handleMessage(Message msg){
            switch(msg.what) {
	            // Applies progress only while misRunningProgress is set and a slot exists for the
	            // row. Receiving progress also clears bThread.
	            case MSG_DOWNLOAD_PROGRESS:
	            	bThread = false;
	            	DownloadData downloadData = (DownloadData)msg.obj;
	            	if(misRunningProgress) {
			            if(mDownloadParent.size() > downloadData.groupIndex) {
			            	final DownloadParent downParent = mDownloadParent.get(downloadData.groupIndex);
			            	// Integer percentage of the stored values: progress 512 of totalsize
			            	// 2048 gives "25%".
			            	String percent = (long)(downloadData.progress * 100 / downloadData.totalsize)+"%";
			            	
			            	// A hidden progress wrapper means this is the first update the row
			            	// sees. The counter, size label, bar maximum and cancel layout are set
			            	// up once before the percentage is written.
			            	if(downParent.seekbarWrapper != null && downParent.seekbarWrapper.getVisibility() == View.GONE) {
				            	int currentDownloadNum = 0;
				            	for(int i=0;i<downParent.filenameList.length;i++) {
				            		if(downParent.filenameList[i].equals(downloadData.filename)) {
				            			currentDownloadNum = i;
				            		}
				            	}
				            	int downloadCount = currentDownloadNum + 1;
								String currentDownloding = downloadCount + "";
								String totalDownloadCount = "/"+downParent.filenameList.length;

								downParent.currentCountText.setText(currentDownloding);
								downParent.totalCountText.setText(totalDownloadCount);
								
			                	int nTotalSize = ((LorralioApplication)getApplication()).mCurrentTotalSize/1024;
			                	String downloadTotalSize = Integer.toString(nTotalSize/1024) +"M";
			                	if( (nTotalSize/1024) == 0 ) {
			                		downloadTotalSize = Integer.toString(nTotalSize) +"K";
			                	}

								downParent.totalSizeText.setText(downloadTotalSize);
			                	downParent.progressBar.setMax(nTotalSize);
					
			                	downParent.btnStandby.setVisibility(View.GONE);
			                	downParent.btnCancel.setVisibility(View.VISIBLE);
			                	downParent.btnReDown.setVisibility(View.GONE);
			                	downParent.btnDel.setVisibility(View.GONE);
			                	downParent.seekbarWrapper.setVisibility(View.VISIBLE);
			                }
					
							downParent.currentReceiveText.setText(percent);				
							downParent.progressBar.setProgress(downloadData.progress);
	            		}
	            	}
            		break;
            	// The size label is rounded to whole units of 1024: a totalsize of 5120 shows
            	// "5.0M", since Double.toString is applied to the rounded value. A totalsize below
            	// 1024, such as 300, shows "300KB".
            	case MSG_DOWNLOAD_FULLSIZE:
		            downloadData = (DownloadData)msg.obj;
		            if(mDownloadParent.size() <= 0) {
		            	return;
		            }
	            	
	                String downloadTotalSize = Double.toString(Math.round(downloadData.totalsize/1024.0))+"M";
	                if( (downloadData.totalsize/1024) == 0 ) {
	                	downloadTotalSize = downloadData.totalsize+"KB";
	                }
	            	DownloadParent downParent = mDownloadParent.get(downloadData.groupIndex);
    				downParent.totalSizeText.setText(downloadTotalSize);
            		downParent.progressBar.setMax(downloadData.totalsize);
            		break;
                // Uses the file's position in its lesson. The last file switches the row to the
                // finished layout and logs the lesson. Any other file advances the counter to the
                // next file. Either way the storage figures are refreshed and bThread is set true.
                case MSG_DOWNLOAD_FINISHED:
                	if(mDownloadParent.size() <= 0) {
		            	return;
		            }
                	downloadData = (DownloadData)msg.obj;
	            	downParent = mDownloadParent.get(downloadData.groupIndex);
	            	String[] fileNameList = downParent.filenameList;
	            	
	            	int nIndex = 0;
	            	for(int i=0;i<fileNameList.length;i++) {
	            		if(fileNameList[i].equals(downloadData.filename)) {
	            			nIndex = i;
	            		}
	            	}
	            	
		        	if(nIndex == fileNameList.length -1) {
			            downParent.btnDel.setVisibility(View.VISIBLE);
	                	downParent.btnCancel.setVisibility(View.GONE);
	                	downParent.btnReDown.setVisibility(View.GONE);
	                	downParent.btnStandby.setVisibility(View.GONE);
	                	downParent.seekbarWrapper.setVisibility(View.GONE);
	                	dYear = mszYear;
	                	dSubjseq = mszSubjSeq;
	                	for(int i=0;i<fileNameList.length;i++) {
		                    if(i == 0) {
		                    	String arrPrefix [] = fileNameList[i].split("_");
				            	dSubj = arrPrefix[0];
				            	dLesson = arrPrefix[1];
			            	}
	                	}
		            	dGubun = "I";
		            	JsonAsyncTask_DownloadLog mJAsyncTask_obj = new JsonAsyncTask_DownloadLog();
		            	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
		                    mJAsyncTask_obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
		                } else {
		                	mJAsyncTask_obj.execute();
		                }
		            	
		            	int groupIndex = downloadData.groupIndex;
		            	// The completion dialog appears only when this lesson's row holds the last
		            	// slot of mDownloadParent.
		            	if(mDownloadParent.size()-1 == groupIndex) {
					        new AlertDialog.Builder(DownloadMgr.this)
					        .setTitle(mszTitle01)
					        .setMessage(mszMessage24)
					        .setPositiveButton(mszButtonConfirm, null)
					        .create()
					        .show();
					    }
		            } else {
		            	// Index plus 2 turns the 0-based index of the finished file into the
		            	// 1-based number of the next one. Finishing file index 0 of 3 shows "2"
		            	// and "/3".
		            	nIndex = nIndex + 2;
		            	String currentDownloding = nIndex + "";
						String totalDownloadCount = "/"+fileNameList.length;

						downParent.currentCountText.setText(currentDownloding);
						downParent.totalCountText.setText(totalDownloadCount);
		            	
		            	downParent.btnDel.setVisibility(View.GONE);
	                	downParent.btnCancel.setVisibility(View.VISIBLE);
	                	downParent.btnReDown.setVisibility(View.GONE);
	                	downParent.btnStandby.setVisibility(View.GONE);
	                	downParent.seekbarWrapper.setVisibility(View.VISIBLE);
		            }
		            
		            // Any message to handler makes it rerun checkTotalSize, so the storage bar
		            // reflects the new file.
		            handler.sendMessage(handler.obtainMessage()); 
		            
		            bThread = true;
                    break;
                    
                // Puts the row into the finished layout with only delete shown, refreshes storage
                // and sets bThread true.
                case MSG_DOWNLOAD_CANCEL:
                	if(mDownloadParent.size() <= 0) {
		            	return;
		            }
                	
                	downloadData = (DownloadData)msg.obj;
                	downParent = mDownloadParent.get(downloadData.groupIndex);

			        	downParent.btnDel.setVisibility(View.VISIBLE);
	                	downParent.btnCancel.setVisibility(View.GONE);
	                	downParent.btnReDown.setVisibility(View.GONE);
	                	downParent.btnStandby.setVisibility(View.GONE);
	                	downParent.seekbarWrapper.setVisibility(View.GONE);
		           
			        handler.sendMessage(handler.obtainMessage()); 
                    bThread = true;
                	break;
                // The thread has ended. It is restarted only while the application still has
                // entries in mProcessDataIndex.
                case MSG_DOWNLOAD_TERMINATED:
                	bThread = false;
	            	if(((LorralioApplication)getApplication()).mProcessDataIndex.size() > 0) {
	            		((LorralioApplication)getApplication()).startDownloadThread();
	            	}
                	break;
                // Sets bThread before the size check, so delete and header taps are blocked even
                // when no row slot exists. The row switches to the running layout, and its counter
                // shows the file's 1-based position.
                case MSG_DOWNLOAD_START_UI:
                	bThread = true;
                	if(mDownloadParent.size() <= 0) {
		            	return;
		            }
                	
		            downloadData = (DownloadData)msg.obj;
	            	downParent = mDownloadParent.get(downloadData.groupIndex);
			        
			        downParent.btnDel.setVisibility(View.GONE);
                	downParent.btnCancel.setVisibility(View.VISIBLE);
                	downParent.btnReDown.setVisibility(View.GONE);
                	downParent.btnStandby.setVisibility(View.GONE);
                	downParent.seekbarWrapper.setVisibility(View.VISIBLE);

		            int currentDownloadNum = 0;
                	for(int i=0;i<downParent.filenameList.length;i++) {
                		if(downParent.filenameList[i].equals(downloadData.filename)) {
                			currentDownloadNum = i;
                		}
                	}
			        
			        downParent.currentCountText.setText((currentDownloadNum + 1)+"");
					downParent.totalCountText.setText("/"+downParent.filenameList.length);
                	break;
	           case MSG_DOWNLOAD_REDOWNLOAD:
	        	   if(((LorralioApplication)getApplication()).mProcessDataIndex.size() > 0) {
		            	((LorralioApplication)getApplication()).startDownloadThread();
		            } 
	        	   break;
            }
        }
    };
    
    /**
     * Linear search by exact prefixed file name. It returns the first match, or null when the row
     * for that file has not been drawn since the last doListPrint.
     */
    private DownloadData getDownloadData(String filename) {
    	DownloadData result = null;
    	for(int i=0;i<mDownloadData.size();i++) {
    		if(mDownloadData.get(i).filename.equals(filename)){
    			result = mDownloadData.get(i);
    			break;
    		}
    	}
    	return result;
    }
    
    /**
     * Per-file progress record. groupIndex is the adapter position of the file's lesson row and
     * the index into mDownloadParent. progress and totalsize hold byte counts from the callbacks
     * divided by 1024.
     */
    class DownloadData {
    	String filename;
    	int groupIndex;
    	int progress;
    	int totalsize;
    }

    /**
     * Sends the log request built from the static d* fields as they are when doInBackground runs.
     * The response is not used.
     */
    class JsonAsyncTask_DownloadLog extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(Void... p) {
        	JSONObject json_DownloadLog = null;
        	String url = "/main/setDownLog.crd?subj="+dSubj+"&dates="+dLesson+"&year="+dYear+"&subjseq="+dSubjseq+"&gubun="+dGubun+"&os=A";
        	
			json_DownloadLog = ((LorralioApplication) getApplication()).executeHttpClient(url);
        	return json_DownloadLog;
        }

        @Override
        protected void onCancelled() {

        } 

        @Override
        protected void onPostExecute(JSONObject result) {

        }
    }
    
    /**
     * On any connectivity change, if there is no active network or it is not a connected Wi-Fi
     * network, and b_mobileNetworkDownloadMgr is false, the download thread stops and the user is
     * asked. The "yes" button only closes the dialog and leaves the thread stopped. Cancel deletes
     * the partial lesson the same way the close button does and finishes the activity.
     */
    private BroadcastReceiver broadcast_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mActiveNetwork = mConnectivity.getActiveNetworkInfo();
			
			// no active network counts as not connected to Wi-Fi
			if (mActiveNetwork == null || !(mActiveNetwork.getTypeName().equals("WIFI") && mActiveNetwork.isConnected())) {
				if(!b_mobileNetworkDownloadMgr) {
					((LorralioApplication)getApplication()).stopDownloadThread();
					new AlertDialog.Builder(DownloadMgr.this)
					.setMessage(mszMessage35)
					.setPositiveButton("예", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {}
	                })
	                .setNegativeButton(mszButtonCancel , new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	try {
	                    		String currentFileName = ((LorralioApplication)getApplication()).mCurrentFilename;
	                    		((LorralioApplication)getApplication()).stopDownloadThread();
	                    		for(int j=0;j<itemList.size();j++) {				
	    							String typeStr = itemList.get(j).getString("type");
	    							if(typeStr.equals("O")) {		
	    								String prefix = itemList.get(j).getString("subj") + "_" + itemList.get(j).getString("lesson") + "_";
	    								JSONArray jsonDownloadFiles= itemList.get(j).getJSONArray("downloadFiles");
	    								boolean downloading = false;
	    								for(int k=0;k<jsonDownloadFiles.length();k++) {
		    	    	  	                URL url = new URL(jsonDownloadFiles.getString(k));
		    	    		                String strArray[] = url.toString().split("/");
		    	    		                String filename = strArray[strArray.length - 1];
		    	    		                
		    	    		                if(currentFileName.equals(prefix + filename)) {
		    	    		                	downloading = true;
		    								}
	    								}
	    								if(downloading) {
											Log.e(_TAG, "delMovie1");
	    									delMovie(prefix);
	    								}
	    							}
	    						}
							} catch ( Exception e ) { }
	                        
	                        dialog.dismiss();	  

	                      	finish();
	                     }
	                })
	                .show();
				}
			} 
		}
	};
	
	
	/**
	 * The callback is registered in onStart and onRestart and removed in onStop, so the
	 * application reports to this screen only while it is visible. doListPrint also registers it
	 * on every redraw.
	 */
	@Override
	protected void onStop() {
		((LorralioApplication)getApplication()).unregisterCallback();
		super.onStop();
	}

	/**
	 * Paired with the registerReceiver call in onResume, so the connectivity receiver is active
	 * only between resume and pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcast_receiver);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		((LorralioApplication)getApplication()).registerCallback(mCallback);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((LorralioApplication)getApplication()).registerCallback(mCallback);
	}

	/**
	 * Redraws the current rows, starts watching connectivity, and warns when less than 500 units
	 * of 1,000,000 bytes, i.e. 500,000,000 bytes, are available.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		doListPrint(itemList);
		registerReceiver (broadcast_receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		
		long ExternalMegaBytes = MemoryStatus.getAvailableExternalMemorySize()/1000/1000;
		if(ExternalMegaBytes < 500) {
			new AlertDialog.Builder(this)
        	.setMessage("저장공간이 부족하여 강의 데이터를 다운로드 받을 수 없습니다.\n\n" +
        			"충분한 저장공간을 확보하고 다시 시도하세요.")
        	.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			dialog.dismiss();
        		}
        	})
        	.show();
		} 
	}
	
	/**
	 * Any message sent here refreshes the storage figures on the main thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
	        checkTotalSize();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Formats a byte count with base 1000 when si is set, otherwise base 1024. Zero returns "0
	 * MB", and values below the base return plain bytes. Otherwise the exponent picks the prefix:
	 * 1536 with base 1024 gives exponent 1 and "1.5 KB", and 20,000,000,000 with base 1000 gives
	 * exponent 3 and "20.0 GB".
	 */
	private String getReadableByte(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes == 0) {
            return bytes + " MB";
        }
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = "" + ("KMGTPE").charAt(exp-1);
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
