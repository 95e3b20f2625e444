/*
 * Hosts a JavaScript-enabled web page in this activity and connects it to native features: movie
 * playback, lesson preview, download management, camera and gallery picks, and multipart image
 * upload. Page scripts call the AndroidBridge methods. Most of these move onto the main thread
 * through a Handler and then start activities, async tasks or dialogs. Results go back to the page
 * as javascript: URLs loaded into the shared static WebView. The static mWebView, the w_ and file*
 * strings and several base-class flags are shared between bridge calls, background tasks and
 * static helpers, so a value written by one call is read later by another. onCreate must run
 * first, because it checks the URL, opens the replay database and installs the bridge and clients
 * that every other path uses.
 */
package com.lorralio.kspace;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lorralio.common.MultipartUtility;
import com.lorralio.kspace.moviefile_database.Moviefile_replayl_DBAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the app's base activity, which supplies the message strings, study flags and helpers
 * used below, such as launch, isOnline, fileDownloadProgress and the lesson and session tasks.
 */
public class WebPageView extends LorralioActivity {
	  /**
	   * Pushes the static fileResult, fileSave, fileNm and fileSize into the page's
	   * getPhotoGalleryReturn function. The message content is ignored, so any message sent here
	   * replays the current field values. Created without a Looper argument, it is bound to the
	   * thread that first loads the class.
	   */
	  static final Handler mWebViewInterFaceHandler = new Handler() {
		  public void handleMessage(Message msg) {
			  // The fields are read when the message is handled, not when it is sent.
			  getPhotoGalleryReturn(fileResult, fileSave, fileNm, fileSize);
		    }
		  };
	  /**
	   * Delivers the static fileList to the page's setFileList. Callers set fileList first and
	   * then send a delayed empty message, so the value delivered is whatever fileList holds when
	   * the message fires.
	   */
	  static final Handler mWebViewSetFileListHandler = new Handler() {
		  public void handleMessage(Message msg) {
		      Log.e("mWebViewSetFileListHandler ","setFileLIst " + fileList);
			  setFileList(fileList);
		    }
		  };
	 /**
	  * Loading dialog used only by JsonAsyncTask_CheckDownloadList. It is separate from
	  * mProgressDialog, which covers page loads.
	  */
	 ProgressDialog progressDialog;
	  /**
	   * Runs afterSave on the page once the upload task has stored w_result and n_w_fileList. The
	   * task sends here from its background thread, so the WebView is touched on this handler's
	   * thread rather than the worker's.
	   */
	  static final Handler mWebViewAfterSaveHandler = new Handler() {
		  public void handleMessage(Message msg) {
		      afterSave(w_result, n_w_fileList);
		    }
		  };
		/**
		 * Set to this activity in onCreate and used as the Context for intents built inside bridge
		 * callbacks and the download task.
		 */
		Context mMainContext;
		/**
		 * Page-loading spinner. It is shown in onCreate, onPageStarted or by showLoading, and
		 * hidden by onPageFinished, onReceivedError, hideLoading and onDestroy.
		 */
		ProgressDialog mProgressDialog;
		/**
		 * Records whether mProgressDialog was last shown (true) or dismissed (false).
		 */
		private boolean isProgress = true;
		final String _TAG = "WebViewPage";

		SharedPreferences mPreferences = null;
		/**
		 * Gates the 30-second progress-report loop in mMediaPlayerHandler. It is set when playback
		 * starts and cleared in onResume when the user comes back.
		 */
		private boolean isPlay = false;
		/**
		 * Set by goDownloadStart so that onResume reloads the page once, after the download
		 * manager screen closes.
		 */
		private boolean isDownloadMCMS = false;
		/**
		 * Created while the activity is constructed, so posted runnables run on the main thread.
		 * JavaScript bridge methods are called on a WebView background thread and use this handler
		 * to reach the UI.
		 */
		private final Handler handler = new Handler();

		/**
		 * Static so the static helpers and the upload task can inject JavaScript without an
		 * activity reference. onDestroy clears it only when it still belongs to the instance being
		 * destroyed.
		 */
		private static VideoEnabledWebView mWebView;
		private VideoEnabledWebChromeClient webChromeClient;
		/**
		 * Local replay table holding each movie URL's total and watched time. It is opened in
		 * onCreate and closed in onDestroy.
		 */
		static Moviefile_replayl_DBAdapter dbMovie;
		/**
		 * Both entries name the image file path column; only column 0 is read.
		 */
		private static final String[] IMAGE_PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATA};

		/**
		 * One-based page number sent by the page. With 20 movies per page it offsets the row index
		 * passed to showProgress.
		 */
		public static int mnVodPageIndex;
		/**
		 * Movie index last chosen in the page through goDetail.
		 */
		public static int mnSelectedMovieIndex;
		/**
		 * Movie URLs from drawProgress, split on '!'. They are kept so that redrawProgress can
		 * repaint without new input.
		 */
		public static String[] msaMovieFiles;
		/**
		 * Subject code for the download check. It is sent in the request and used as the prefix of
		 * local file names.
		 */
		public static String mszCodeSubject = "";
		/**
		 * Query parameters for the periodic progress report. Each is set to an empty string when
		 * the page passes null.
		 */
		public static String mszGroupid = "";
		public static String mszGubun = "";
		public static String mszNo = "";
		// w_ -> web interface
		public static String fileList,fileResult,fileSave,fileNm,fileSize,n_w_fileList,w_result;
		/**
		 * Full local paths of the files to upload, joined by '@@'. They are split again when file
		 * parts are built.
		 */
		public static String fileListImageFullPath;
		/**
		 * Last values handed over by submitData. uploadImage passes them to the upload task in
		 * this order.
		 */
		public static String w_url,w_fileList,w_title,w_content,w_tabseq,w_seq,w_phoseq,w_level,w_upper,w_img_count,w_process;

		/**
		 * While isPlay is true, each message starts one progress report and schedules the next
		 * message 30 seconds later. Once isPlay is false, the chain stops at its next tick.
		 * onDestroy drops any pending message.
		 */
		Handler mMediaPlayerHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Checked on every tick, so clearing isPlay in onResume is enough to end the loop.
				if (!isPlay)
					return;

				JsonAsyncTask_InsMovieProgress jMovieProgress = new JsonAsyncTask_InsMovieProgress();
				jMovieProgress.execute();
				mMediaPlayerHandler.sendEmptyMessageDelayed(0, 30000);
			};
		};

		private class AndroidBridge {
			@JavascriptInterface
			public void drawProgress(final String szPageIndex, final String szFileNames) {
				handler.post(new Runnable() {
					public void run() {
						mnVodPageIndex = Integer.parseInt(szPageIndex);

						msaMovieFiles = szFileNames.split("!");
						redrawProgress();
					}
				});
			}

			@JavascriptInterface
			public void redrawProgress() {
				handler.post(new Runnable() {
					public void run() {
						// A null or empty list draws nothing. URLs without a replay record are
						// skipped inside getMovieProgress.
						if (msaMovieFiles != null && msaMovieFiles.length > 0) {
							for (int i=0;i<msaMovieFiles.length;i++) {
								int nIndex = ((mnVodPageIndex - 1) * 20) + (i + 1);
								getMovieProgress(nIndex, msaMovieFiles[i]);
							}
						}
					}
				});
			}

			@JavascriptInterface
			public void goDetail(final String szIndex) {
				handler.post(new Runnable() {
					public void run() {
						mnSelectedMovieIndex = Integer.parseInt(szIndex);
					}
				});
			}

			@JavascriptInterface
			public void insMovieProgress(final String szGroupId, final String szGubun, final String szNo) {
				handler.post(new Runnable() {
					public void run() {

						Log.e("_TEST","[WebPageView.AndroidBridge.callWebView. : insMovieProgress]=====>>>>> "+ szGroupId + ":" + szGubun + ":" + szNo);
						// Null parameters become empty strings, so the report URL never contains
						// the text 'null'.
						mszGroupid = szGroupId != null ? szGroupId : "";
						mszGubun = szGubun != null ? szGubun : "";
						mszNo = szNo != null ? szNo : "";

				        isPlay = true;
				        mMediaPlayerHandler.sendEmptyMessageDelayed(0, 30000);
					}
				});
			}

			@JavascriptInterface
			public void showLoading() {
				handler.post(new Runnable() {
					public void run() {
						if (mProgressDialog != null && !mProgressDialog.isShowing()) {
							mProgressDialog.onStart();
							mProgressDialog.show();
							isProgress = true;	
						}
					}
				});
			}

			@JavascriptInterface
			public void hideLoading() {
				handler.post(new Runnable() {
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
								isProgress = false;
						}
					}
				});
			}

			@JavascriptInterface
			public void multiOff(final String msg) {
				handler.post(new Runnable() {
					public void run() {
						new AlertDialog.Builder(WebPageView.this).setIcon(R.drawable.alert_dialog_icon).setTitle("공지사항").setMessage(msg)
								.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										finish();
									}
								}// positive button listener
										).show();
					}
				});
			}

			@JavascriptInterface
			public void historyBack() {
				handler.post(new Runnable() {
					public void run() {
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						} else {
							onBackPressed();
						}
					}
				});
			}

			@JavascriptInterface
			public void goHome() {
				handler.post(new Runnable() {
					public void run() {
						// isOnline is answered by the base class at the moment the runnable runs.
						boolean isconnect = isOnline();
						if (isconnect) {
							Log.i("WebViewPage", "connect NetWork");
							JsonAsyncTask_CheckSession jSession = new JsonAsyncTask_CheckSession();
							jSession.execute();
						} else {
							Log.i("WebViewPage", "Not connect NetWork ");
							finish();
						}
					}
				});
			}

			@JavascriptInterface
			public void goLesson(final String szSubject, final String szLesson) {
				handler.post(new Runnable() {
					public void run() {
						mszSubject = szSubject != null ? szSubject : "";
						;
						mszLesson = szLesson != null ? szLesson : "";
						;

						g_First_Study_View = false;

						goKodLessonStudy();
					}
				});
			}

			@JavascriptInterface
			public void callAlbum(String b_galleryList, final String uploadUrl) {
				b_web_galleryList = b_galleryList;
				handler.post(new Runnable() {
					public void run() {
						doAlbumView();
					}
				});
			}

			@JavascriptInterface
			public void callAlbum(final String uploadUrl) {
				Log.e(getLocalClassName(), "b_galleryList is "+ b_galleryList);
				Log.e(getLocalClassName(), "callAlbum uploadUrl is "+ uploadUrl);
				handler.post(new Runnable() {
					public void run() {
						doAlbumView();
					}
				});
			}

			@JavascriptInterface
			public void callCamera(String b_galleryList) {
				Log.e(getLocalClassName(), "callCamera uploadUrl is "+ b_galleryList);
				b_web_galleryList = b_galleryList;
				handler.post(new Runnable() {
					public void run() {
						doCameraView();
					}
				});
			}

			@JavascriptInterface
			public void goMovie(final String szMsec, final String szUrl,
							final String szCompleted,final String szTstep) {
				handler.post(new Runnable() {
					public void run() {

						ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo mobile = manager.getActiveNetworkInfo();
						// networkSetting is read fresh on each call, so a change in settings
						// applies to the next movie.
						mPreferences = getSharedPreferences("account",
								Context.MODE_PRIVATE);
						String networkState = mPreferences.getString(
								"networkSetting", "Y");
						if (mobile != null && mobile.getTypeName().equals("WIFI")
								&& mobile.isConnected()) {
							Intent intent = new Intent(mMainContext,
									MovieViewUpdateMovieTime.class);
							intent.putExtra("msec", szMsec);
							intent.putExtra("movieUrl", szUrl);
							intent.putExtra("isCompleted", szCompleted);
							intent.putExtra("tstep", szTstep);
							intent.putExtra("type", "WebPageView");

							startActivity(intent);
						} else {
							if (networkState.equals("N")) {
								new AlertDialog.Builder(WebPageView.this)
										.setMessage(
												"동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
										.setPositiveButton(mszButtonConfirm,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							} else if (networkState.equals("Y")) {
								Intent intent = new Intent(mMainContext,
										MovieViewUpdateMovieTime.class);
								intent.putExtra("msec", szMsec);
								intent.putExtra("movieUrl", szUrl);
								intent.putExtra("isCompleted", szCompleted);
								intent.putExtra("tstep", szTstep);
								intent.putExtra("type", "WebPageView");

								startActivity(intent);
							}
						}
					}
				});
			}

			@JavascriptInterface
			public void goMovie(final String szMsec, final String szUrl,
								final String szCompleted,final String szTstep, final String subj, final String historySeq) {
				handler.post(new Runnable() {
					public void run() {

						ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo mobile = manager.getActiveNetworkInfo();
						mPreferences = getSharedPreferences("account",
								Context.MODE_PRIVATE);
						String networkState = mPreferences.getString(
								"networkSetting", "Y");
						if (mobile != null && mobile.getTypeName().equals("WIFI")
								&& mobile.isConnected()) {
							Intent intent = new Intent(mMainContext,
									MovieViewUpdateMovieTime.class);
							intent.putExtra("msec", szMsec);
							intent.putExtra("movieUrl", szUrl);
							intent.putExtra("isCompleted", szCompleted);
							intent.putExtra("tstep", szTstep);
							intent.putExtra("subj", subj);
							intent.putExtra("historySeq", historySeq);
							intent.putExtra("type", "WebPageView");

							startActivity(intent);
						} else {
							if (networkState.equals("N")) {
								new AlertDialog.Builder(WebPageView.this)
										.setMessage(
												"동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
										.setPositiveButton(mszButtonConfirm,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							} else if (networkState.equals("Y")) {

								Intent intent = new Intent(mMainContext,
										MovieViewUpdateMovieTime.class);
								intent.putExtra("msec", szMsec);
								intent.putExtra("movieUrl", szUrl);
								intent.putExtra("isCompleted", szCompleted);
								intent.putExtra("tstep", szTstep);
								intent.putExtra("subj", subj);
								intent.putExtra("historySeq", historySeq);
								intent.putExtra("type", "WebPageView");

								startActivity(intent);
							}
						}
					}
				});
			}

			@JavascriptInterface
			public void goMovie(final String szMsec, final String szUrl,
								final String szCompleted,final String szTstep, final String subj, final String historySeq, final String playHold) {
				handler.post(new Runnable() {
					public void run() {
						Log.e(getLocalClassName(), "[goMovie web interface call 7 ]=====>>>>> "
								+ szMsec
								+ ":"
								+ szUrl
								+ ":"
								+ szCompleted
								+ ":"
								+ szTstep
								+ ":"
								+   subj
								+ ":"
								+ 	historySeq
								+ ":"
								+   playHold
								);

						ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo mobile = manager.getActiveNetworkInfo();
						mPreferences = getSharedPreferences("account",
								Context.MODE_PRIVATE);
						String networkState = mPreferences.getString(
								"networkSetting", "Y");
						if (mobile != null && mobile.getTypeName().equals("WIFI")
								&& mobile.isConnected()) {
							Intent intent = new Intent(mMainContext,
									MovieViewUpdateMovieTime.class);
							intent.putExtra("msec", szMsec);
							intent.putExtra("movieUrl", szUrl);
							intent.putExtra("isCompleted", szCompleted);
							intent.putExtra("tstep", szTstep);
							intent.putExtra("subj", subj);
							intent.putExtra("historySeq", historySeq);
							intent.putExtra("playHold", playHold);
							intent.putExtra("type", "WebPageView");

							startActivity(intent);
						} else {
							if (networkState.equals("N")) {
								new AlertDialog.Builder(WebPageView.this)
										.setMessage(
												"동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
										.setPositiveButton(mszButtonConfirm,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							} else if (networkState.equals("Y")) {

								Intent intent = new Intent(mMainContext,
										MovieViewUpdateMovieTime.class);
								intent.putExtra("msec", szMsec);
								intent.putExtra("movieUrl", szUrl);
								intent.putExtra("isCompleted", szCompleted);
								intent.putExtra("tstep", szTstep);
								intent.putExtra("subj", subj);
								intent.putExtra("historySeq", historySeq);
								intent.putExtra("playHold", playHold);
								intent.putExtra("type", "WebPageView");

								startActivity(intent);
							}
						}
					}
				});
			}

			@JavascriptInterface
			public void goMovie(final String szMsec, final String szUrl,
								final String szCompleted,final String szTstep, final String subj, final String historySeq, final String playHold,final String szMovieType) {
				handler.post(new Runnable() {
					public void run() {
						Log.e(getLocalClassName(), "[goMovie web interface call 8 ]=====>>>>> "
								+ szMsec
								+ ":"
								+ szUrl
								+ ":"
								+ szCompleted
								+ ":"
								+ szTstep
								+ ":"
								+   subj
								+ ":"
								+ 	historySeq
								+ ":"
								+   playHold
								+ ":"
								+	szMovieType
								);

						Intent intent = new Intent(mMainContext,
								EduContViewMcms.class);
						intent.putExtra("msec", szMsec);
						intent.putExtra("movieUrl", szUrl);
						intent.putExtra("isCompleted", szCompleted);
						intent.putExtra("tstep", szTstep);
						intent.putExtra("subj", subj);
						intent.putExtra("historySeq", historySeq);
						intent.putExtra("playHold", playHold);
						intent.putExtra("movieType",szMovieType);
						intent.putExtra("type", "WebPageView");

						startActivity(intent);

					}
				});
			}

			@JavascriptInterface
			public void submitData(final String url,final String fileList,final String p_title,final String p_content,final String p_tabseq,final String p_seq,final String p_phoseq,final String p_level,final String p_upper,final String p_img_count,final String p_process){
				handler.post(new Runnable() {
					public void run() {
						Log.e(getLocalClassName(), "1.url :" + url );
						Log.e(getLocalClassName(), "2.fileList :" + fileList );
						Log.e(getLocalClassName(), "3.p_title :" + p_title );
						Log.e(getLocalClassName(), "4.p_content :" + p_content );
						Log.e(getLocalClassName(), "5.p_tabseq :" + p_tabseq );
						Log.e(getLocalClassName(), "6.p_seq :" + p_seq );
						Log.e(getLocalClassName(), "7.p_phoseq :" + p_phoseq );
						Log.e(getLocalClassName(), "8.p_level :" + p_level );
						Log.e(getLocalClassName(), "9.p_upper :" + p_upper );
						Log.e(getLocalClassName(), "10.p_img_count :" + p_img_count );
						Log.e(getLocalClassName(), "11.p_process :" + p_process );

						w_url = url;
						w_fileList = fileList;
						w_title = p_title;	
						w_content = p_content;
						w_tabseq = p_tabseq;
						w_seq = p_seq;
						w_phoseq = p_phoseq;
						w_level = p_level;
						w_upper = p_upper;
						w_img_count = p_img_count;
						w_process = p_process;

						uploadImage();
					}
				});
			}

			@JavascriptInterface
			public void submitData(final String url,final String fileList,final String p_img_count){
				handler.post(new Runnable() {
					public void run() {
						Log.e(getLocalClassName(), "1.url :" + url );
						Log.e(getLocalClassName(), "2.fileList :" + fileList );
						Log.e(getLocalClassName(), "10.p_img_count :" + p_img_count );

						w_url = url;
						w_fileList = fileList;
						w_img_count = p_img_count;

						uploadImage();
					}
				});
			}

			@JavascriptInterface
			public void goSampleStudy(final String subj,final String lesson) {
				handler.post(new Runnable() {
					public void run() {
						mszSubject = subj != null ? subj : "";
						mszLesson = lesson != null ? lesson : "";

						ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo mobile = manager.getActiveNetworkInfo();
						mPreferences = getSharedPreferences("account",
								Context.MODE_PRIVATE);
						String networkState = mPreferences.getString(
								"networkSetting", "Y");
						if (mobile != null && mobile.getTypeName().equals("WIFI")
								&& mobile.isConnected()) {
							b_kodLesson = true;
							bPreview_Play = true;
							mszMovieType = "streaming";
							mszLessonJsonUrl="/main/mPreviewPopup.crd?subj="+ subj +"&lesson="+lesson;

							Log.e(getLocalClassName(),	"[PreView mszJsonUrl]==========> "+ mszLessonJsonUrl);
							Log.e(getLocalClassName(),	"[PreView b_kodLesson]==========> "+ b_kodLesson);
							Log.e(getLocalClassName(),	"[PreView bPreview_Play]==========> "+ bPreview_Play);

							JsonAsyncTask_LessonXML task = new JsonAsyncTask_LessonXML();
							task.execute();

						} else {
							if (networkState.equals("N")) {
								new AlertDialog.Builder(WebPageView.this)
										.setMessage(
												"동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
										.setPositiveButton(mszButtonConfirm,	new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							} else if (networkState.equals("Y")) {

								b_kodLesson = true;
								bPreview_Play = true;
								mszMovieType = "streaming";
								mszLessonJsonUrl="/main/mPreviewPopup.crd?subj="+ subj +"&lesson="+lesson;

								Log.e(getLocalClassName(),	"[PreView mszJsonUrl]==========> "+ mszLessonJsonUrl);
								Log.e(getLocalClassName(),	"[PreView b_kodLesson]==========> "+ b_kodLesson);
								Log.e(getLocalClassName(),	"[PreView bPreview_Play]==========> "+ bPreview_Play);

								JsonAsyncTask_LessonXML task = new JsonAsyncTask_LessonXML();
								task.execute();

							}
						}
					}
				});
			}

			@JavascriptInterface
			public void imageViewer(String imageUrl) {
			     photoViewAttacher(imageUrl);
			}

			@JavascriptInterface
			public void goOutLink(final String url) {
				startGoOutLink(url);
			}

			@JavascriptInterface
			public void getContentDown(final String szRealName, final String szUrl) {
				handler.post(new Runnable() {
					public void run() {
						Log.e(getLocalClassName(), "[callWebVIew : getContentUrlLink getContentDown]=====>>>>> "+ szRealName + "\n" + szUrl);
						fileDownloadProcWeb(szRealName, szUrl);
					}
				});
			}

			@JavascriptInterface
			public void getContentUrlDown(final String szRealName, final String szUrl) {
				handler.post(new Runnable() {
					public void run() {
						Log.e(getLocalClassName(), "[callWebVIew : getContentUrlDown]=====>>>>> "+ szRealName + "\n" + szUrl);
						getContentUrlLink(szRealName, szUrl);
					}
				});
			}

			@JavascriptInterface
			public void callHtml(final String szRealName, final String szUrl) {
				handler.post(new Runnable() {
					public void run() {
						Log.e(getLocalClassName(), "[callWebVIew : getContentUrlDown]=====>>>>> "+ szRealName + "\n" + szUrl);
						getContentUrlLink(szRealName, szUrl);
					}
				});
			}

			@JavascriptInterface
			public void newActivity(final String url) {

				Intent intent = new Intent(mMainContext,
						WebNewActivityPageView.class);
				if(url.startsWith("http://") || url.startsWith("https://")) {
			       intent.putExtra("url", url);
				} else {
			       intent.putExtra("url", "http://" + LorralioApplication.host  + url);
				}
			    startActivity(intent);
			}

			@JavascriptInterface
			public void finishApp() {
				Log.e(_TAG, "Finish App!!!!");
				mnObjectCurrent = 0; 
		        b_frist = 0;
				finish();
			}

			@JavascriptInterface
			public void setDownLoadConfirm(final String szCode) {
				handler.post(new Runnable() {
					public void run() {
						mszCodeSubject = szCode;
						JsonAsyncTask_CheckDownloadList jDown = new JsonAsyncTask_CheckDownloadList();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							jDown.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							jDown.execute();
						}
					}
				});
			}

			@JavascriptInterface
			public void goDownloadStart(final String szCode, final String szLessons, final String year, final String subjseq, String extra1, String extra2) {
				isDownloadMCMS = true;
				handler.post(new Runnable() {
					public void run() {
						setDownLoad(szCode, szLessons, year, subjseq);
					}
				});
			}

			@JavascriptInterface
			public void goCheckAppInstall(final String appInfo) {

				List<ApplicationInfo> packages;
				PackageManager pm;
				pm = getPackageManager();
				packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

				int len1 = appInfo.indexOf("!");
				String szcpackage = appInfo.substring(0, len1);

				String szReplacepackage = appInfo.substring(appInfo.indexOf("!") + 1,appInfo.length());
				int len2 = szReplacepackage.indexOf("!");
				String szIntentUrl = szReplacepackage.substring(0, len2);
				// The download part is everything after the second '!', so it may itself contain
				// '!'.
				String szDownloadUrl = szReplacepackage.substring(szReplacepackage.indexOf("!") + 1, szReplacepackage.length());
				Boolean bCheck = false;

				// Scans all installed packages and stops at the first exact name match.
				for (int i = 0, size = packages.size(); i < size; i++) {
					if (szcpackage.equals(packages.get(i).packageName)) {
						bCheck = true;
						break;
					}
				}

				if (bCheck) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(szIntentUrl));
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.start_download_app, Toast.LENGTH_LONG).show();

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(szDownloadUrl));
					startActivity(intent);
				}
			}

			@JavascriptInterface
			public void delDownloadContent(final String p_subj) {
				File localfile = new File(((LorralioApplication) getApplication()).mszResDownFolder);

				Log.e(_TAG, "p_subj:  " + p_subj);

				if (!localfile.exists()) {
					return;
				}

				int PList = localfile.listFiles().length;
				File[] matchingFiles = localfile.listFiles();
				boolean shown = false;
				for (int i = 0; i < PList; i++) {
					final String szFileName = matchingFiles[i].getName().toString();
					try {

						// A plain prefix test, so the subject code must be given exactly as it
						// starts the file names.
						if (szFileName.startsWith(p_subj)) {
							if (matchingFiles[i].exists()) {
								if (matchingFiles[i].delete() && !shown) {
									shown = true;
									new AlertDialog.Builder(WebPageView.this)
									.setTitle(mszTitle01)
									.setMessage("정상적으로 삭제되었습니다.\n")
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(	DialogInterface dialog,
																int which) {

											mWebView.post(new Runnable() {
												public void run() {
													mWebView.loadUrl("javascript:window.location.reload(true)");
												}
											});
										}
									}).setCancelable(false)
									.create().show();
								}
							}
						}
					} catch (Exception e) {
					}
				}
			}

		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			mMainContext = this;

			// Tablets run in landscape, except one specific model that is held in portrait. Phones
			// always run in portrait.
			if (isTablet()) {
				if (Build.MODEL.contains("M2-801W")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// Under one specific package name the window is marked secure, which keeps its content
			// out of screenshots and screen recordings.
			if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}

			// The database opens before the URL check, so it is open even when the activity closes
			// on a bad URL; onDestroy closes it in either case.
			dbMovie = new Moviefile_replayl_DBAdapter(this);
			dbMovie.open();

			Bundle extras = getIntent().getExtras();
			String szTitle = "";
			if (extras != null)
				szTitle = extras.getString("title");

			String szUrl = "";
			if (extras == null) {
				szUrl = "";
			} else {
				szUrl = extras.getString("url");
			}

		    Log.e(_TAG, "szUrl is "+ szUrl);
			// Anything that does not start with 'http' is refused (https passes this test). A
			// dialog reports the failure, its button closes the activity, and setup stops here.
			if (szUrl == null || szUrl.length() <= 0 || !szUrl.startsWith("http")) {
				new AlertDialog.Builder(WebPageView.this)
				.setMessage("URL을 불러오는데 실패하였습니다.")
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(	DialogInterface dialog,	int which) {
						finish();
					}
				}).show();
				return;
			}

			try {
				// The static view is replaced by this instance's view, so the static helpers now
				// talk to the newest page.
				mWebView = (VideoEnabledWebView) findViewById(R.id.webView);
				mWebView.getSettings().setBuiltInZoomControls(true); // make
																		// zoom
																		// controls
				mWebView.getSettings().setSupportZoom(true);
				// JavaScript must be on for the bridge and for every javascript: call made by the
				// helpers.
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.requestFocus();

				// Two names for the same bridge, so pages written for either name work.
				mWebView.addJavascriptInterface(new AndroidBridge(), "callWebView");
				mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyHome");

				mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				mWebView.loadUrl(szUrl);

				// Skipped when the activity is already finishing, because a dialog cannot attach
				// to it then.
				if (!isFinishing())
					mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading, true, true);

				View nonVideoLayout = findViewById(R.id.nonVideoLayout);
				ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
				View loadingView = getLayoutInflater().inflate(
						R.layout.view_loading_video, null);

				// Extends the video-capable chrome client. Progress reports are ignored, and
				// JavaScript alert and confirm are turned into native dialogs.
				webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, mWebView) {
					@Override
					public void onProgressChanged(WebView view, int progress) {
					}

					@Override
					public boolean onJsAlert(WebView view, String url,
							String message, final JsResult result) {
						new AlertDialog.Builder(WebPageView.this)
								.setTitle(mszTitle01)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												result.confirm();
											}
										}).setCancelable(false).create()
								.show();
						return true;
					}

					@Override
					public boolean onJsConfirm(WebView view, String url,
							String message, final JsResult result) {
						new AlertDialog.Builder(WebPageView.this).setTitle(mszButtonConfirm).setMessage(message)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
										result.confirm();
									}
								}).setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												result.cancel();
											}
										}).create().show();
						return true;
					}
				};

				// Entering fullscreen video hides the status bar, keeps the screen on and dims the
				// system buttons on API 14 and later. Leaving fullscreen undoes each of these.
				webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
							@Override
							public void toggledFullscreen(boolean fullscreen) {
								if (fullscreen) {
									WindowManager.LayoutParams attrs = getWindow().getAttributes();
									attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
									attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
									getWindow().setAttributes(attrs);
									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
										getWindow().getDecorView().setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_LOW_PROFILE);
									}
								} else {
									WindowManager.LayoutParams attrs = getWindow().getAttributes();
									attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
									attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
									getWindow().setAttributes(attrs);
									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
										getWindow().getDecorView().setSystemUiVisibility(
										View.SYSTEM_UI_FLAG_VISIBLE);
									}
								}
							}
						});
				mWebView.setWebChromeClient(webChromeClient);

				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,String mszStudyHomeUrl) {
						Log.e("WebView", "[shouldOverrideUrlLoading]>>>>> "+ mszStudyHomeUrl);
						Uri uri = Uri.parse(mszStudyHomeUrl);
						String scheme = uri.getScheme();

						// The login gate means the session ended. Auto-login is turned off, cookie
						// sync stops, and MainActivity opens with isBefore 1 when the URL contains
						// logout=Y and 0 otherwise.
						if (mszStudyHomeUrl.contains("gate_login.jsp")) {
						
							setNoAutoLogin();
							
							CookieSyncManager.getInstance().stopSync();
							
							Intent intent = new Intent(mMainContext, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

							// The flag lets MainActivity tell an explicit logout from any other
							// return to the login gate.
							if (mszStudyHomeUrl.contains("logout=Y")) {
								intent.putExtra("isBefore", 0x01);
							} else {
								intent.putExtra("isBefore", 0x00);
							}

							startActivity(intent);
							finish();
							return true;
						} else { 

							// Direct movie files open in MovieView under the same Wi-Fi and
							// networkSetting rule as goMovie. Returning true keeps the WebView
							// from loading them itself.
							if (mszStudyHomeUrl.endsWith(".mp4") || mszStudyHomeUrl.endsWith(".3gp") || mszStudyHomeUrl.endsWith(".MP4")) {
								ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
								NetworkInfo mobile = manager.getActiveNetworkInfo();
								mPreferences = getSharedPreferences("account",	Context.MODE_PRIVATE);
								String networkState = mPreferences.getString("networkSetting", "Y");
								if (mobile != null && mobile.getTypeName().equals("WIFI") && mobile.isConnected()) {
									isPlay = true;

									Intent intent = new Intent(mMainContext, MovieView.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("movieUrl", mszStudyHomeUrl);
									startActivity(intent);
								} else {
									if (networkState.equals("N")) {
										new AlertDialog.Builder(WebPageView.this)
												.setMessage("동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
												.setPositiveButton(mszButtonConfirm,new DialogInterface.OnClickListener() {
													@Override
													public void onClick(	DialogInterface dialog,	int which) {
													}
												}).show();
									} else if (networkState.equals("Y")) {
										isPlay = true;

										Intent intent = new Intent(mMainContext, MovieView.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("movieUrl", mszStudyHomeUrl);
										startActivity(intent);
									}
								}

								return true;
							} else if (mszStudyHomeUrl.contains("/mlearning/gate/mobileweb/main.jsp")) {
								Intent intent = new Intent(mMainContext, Main.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
								return true;
							} else if (mszStudyHomeUrl.contains(".pdf") || mszStudyHomeUrl.contains(".PDF")
									|| mszStudyHomeUrl.contains(".doc")
									|| mszStudyHomeUrl.contains(".docx")
									|| mszStudyHomeUrl.contains(".xls")
									|| mszStudyHomeUrl.contains(".xlsx")
									|| mszStudyHomeUrl.contains(".ppt")
									|| mszStudyHomeUrl.contains(".pptx")
									|| mszStudyHomeUrl.contains(".txt")
									|| mszStudyHomeUrl.contains(".jpg")
									|| mszStudyHomeUrl.contains(".gif")
									|| mszStudyHomeUrl.contains(".bmp")
									|| mszStudyHomeUrl.contains(".png")
									|| mszStudyHomeUrl.contains(".zip")
									|| mszStudyHomeUrl.contains(".hwp")
									) {
								mszFileDownloadProgressName = Uri.parse(mszStudyHomeUrl).getLastPathSegment();
								doProgressDownloadExecute(mszStudyHomeUrl);
								return true;
							} else if (TextUtils.equals(scheme, "tel")) {
								Intent i = new Intent("android.intent.action.DIAL",	Uri.parse("tel:" + uri.getSchemeSpecificPart()));
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);

								return true;
							} else if (mszStudyHomeUrl.contains("mp4")) {  
								Log.e(getLocalClassName(), "shouldOverrideUrlLoading url matches mp4 "  + mszStudyHomeUrl);
								ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
								NetworkInfo mobile = manager.getActiveNetworkInfo();
								mPreferences = getSharedPreferences("account", Context.MODE_PRIVATE);
								String networkState = mPreferences.getString("networkSetting", "Y");
								if (mobile != null && mobile.getTypeName().equals("WIFI")	&& mobile.isConnected()) {
									isPlay = true;

									Intent intent = new Intent(mMainContext, MovieView.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("movieUrl", mszStudyHomeUrl);
									startActivity(intent);
								} else {
									if (networkState.equals("N")) {
										new AlertDialog.Builder(WebPageView.this).setMessage("동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
												.setPositiveButton(mszButtonConfirm,new DialogInterface.OnClickListener() {
													@Override
													public void onClick(	DialogInterface dialog,	int which) {
														}
												}).show();
									} else if (networkState.equals("Y")) {
										isPlay = true;
										Intent intent = new Intent(mMainContext,MovieView.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("movieUrl", mszStudyHomeUrl);
										startActivity(intent);
									}
								}

								return true;
							} else if (mszStudyHomeUrl.contains("mypage.jsp")) {
								Intent intent = new Intent(	mMainContext,WebPageSetupView.class);
								intent.putExtra("url", mszStudyHomeUrl);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);

								finish();

								return true;
							} else if (mszStudyHomeUrl.contains("zu_studyHome_stu_L.jsp")
									|| mszStudyHomeUrl.contains("zu_studyHome_stu_R.jsp")
									|| mszStudyHomeUrl.contains("zu_studyHomeView_R.jsp")
									|| mszStudyHomeUrl.contains("zu_practice_L.jsp")
									|| mszStudyHomeUrl.contains("zu_studyhome.jsp")
									|| mszStudyHomeUrl.contains("zu_off_home_cal.jsp")
									|| mszStudyHomeUrl.contains("zu_studyHome_hope_L.jsp")
									|| mszStudyHomeUrl.contains("zu_studyOutsideLink.jsp")
									|| mszStudyHomeUrl.contains("zu_studyHomeView_C.jsp")
								) {
								isProgress = true;

								LorralioActivity.mszStudyHomeUrl = mszStudyHomeUrl;

								Intent intent = new Intent(mMainContext,StudyHome.class);
								intent.putExtra("url", mszStudyHomeUrl);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
								finish();
								return true;
							} else if (LorralioApplication.isForeignPage(mszStudyHomeUrl)) {
								startActivity(new Intent(Intent.ACTION_VIEW, uri));
								return true;
							} else {
								// The default implementation returns false, so the WebView loads
								// the URL itself.
								return super.shouldOverrideUrlLoading(view,	mszStudyHomeUrl);
							}
						}
					}
					// Shows the loading dialog when a page starts. For URLs ending in '.mp4' it
					// also launches the movie under the Wi-Fi and networkSetting rule. If no
					// activity handles the movie intent, the exception is ignored.
					public void onPageStarted(WebView view, String url,	Bitmap favicon) {
						super.onPageStarted(view, url, null);

						// Checked for showing first, so a dialog opened by showLoading is not
						// shown a second time.
						if (mProgressDialog != null) {
							if (!mProgressDialog.isShowing()) {
								Log.e("WebViewPage",	"[onPageStarted]========================>>>>> " + url);
								mProgressDialog.onStart();
								mProgressDialog.show();
								isProgress = true;
							}
						}

						Log.e("_TEST","[WebPageView.onPageStarted]===== "+ url);
			
						if (url.endsWith(".mp4")) {
							try {
							Log.e("_TEST","[WebPageView.launch movie]===== "+ url);
							ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
							NetworkInfo mobile = manager.getActiveNetworkInfo();
							mPreferences = getSharedPreferences("account",	Context.MODE_PRIVATE);
							String networkState = mPreferences.getString(
									"networkSetting", "Y");
							if (mobile != null && mobile.getTypeName().equals("WIFI")
									&& mobile.isConnected()) {

								launch("movie:" + url);
							} else {
								if (networkState.equals("N")) {
									new AlertDialog.Builder(WebPageView.this)
											.setMessage("동영상 재생을 원하시면 LTE/3G데이터 네트워크 사용을 체크해주시기 바랍니다.")
											.setPositiveButton(mszButtonConfirm,new DialogInterface.OnClickListener() {
														@Override
														public void onClick(	DialogInterface dialog,	int which) {
														}
													}).show();
								} else if (networkState.equals("Y")) {
									launch("movie:" + url);
								}
							}
						} catch (ActivityNotFoundException e) {
		            } 
				   }

				}

					// Hides the loading dialog shown by onPageStarted or onCreate.
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);

						Log.e("_TEST","[WebPageView.onPageFinished]===== "+ url);
						if (mProgressDialog != null)
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
								isProgress = false;
							}
		              }

					// Replaces the failed page with a bundled error page, in Korean or English
					// according to languageSetting (default 'ko'). Any other language value leaves
					// the WebView as it is.
					public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
						if (mProgressDialog != null)
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
								isProgress = false;
							}

						Log.i(_TAG, "errorCode " + errorCode + " : description "
								+ description + " , failingUrl " + failingUrl);
						mPreferences = getSharedPreferences("account",
								Context.MODE_PRIVATE);
						String language_state = mPreferences.getString(
								"languageSetting", "ko");
						if (language_state.equals("ko")) {
							mWebView.loadUrl("file:///android_asset/www/ko_network_error.html");
						} else if (language_state.equals("en")) {
							mWebView.loadUrl("file:///android_asset/www/en_network_error.html");
						}
					 }
				});
	 		} catch (Exception e) {
				e.printStackTrace();
			}
	
		  	       
	    }

		/**
		 * Runs each time the user comes back to this screen. Clearing isPlay ends the report loop.
		 * b_kodMovieView_end makes the page run endLesson once, and isDownloadMCMS makes it reload
		 * once. Each flag is reset before its action, so the action runs only one time.
		 */
		protected void onResume() {
			Log.e("WebViewPage", "WebPageView ~ onResume Call ~ !! ");

			isPlay = false;

			if (mWebView != null) {
				// Set elsewhere when the movie screen ends, so the page learns that the lesson
				// ended.
				if (b_kodMovieView_end) {
					b_kodMovieView_end = false;
					mWebView.loadUrl("javascript:endLesson()"); 
				} 
				 
			}

			if (isDownloadMCMS) {
				isDownloadMCMS = false;
				mWebView.loadUrl("javascript:window.location.reload(true)");
			}

			super.onResume();
		}

		@Override
		protected void onPause() {
			Log.e("WebViewPage", "WebPageView ~ onPause Call ~ !! ");

			super.onPause();
		}

		@Override
		protected void onDestroy() {
			Log.e("WebViewPage", "WebPageView ~ onDestroy Call ~ !! ");
			// Pending progress reports are dropped first, so no report task starts after the
			// activity is gone.
			mMediaPlayerHandler.removeCallbacksAndMessages(null);
			
			if (mProgressDialog != null)
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					isProgress = false;
				}
			super.onDestroy();
			// close db
			dbMovie.close();
			// A newer instance may already have set the static view, so it is cleared only when it
			// still belongs to this instance.
			if (mWebView != null && mWebView.getContext() == this) {
				mWebView = null;
			}
		}

		// Progress Bar
		public static void getMovieProgress(int nIndex, String szUrl) {
			// Reads total and watched time for the URL from the replay table, where they are
			// stored as numeric strings, and sends them to the page. URLs without a record draw
			// nothing. A non-numeric value makes parseInt throw NumberFormatException.
			if (dbMovie.countEntry_for_movie_replay_url(szUrl) != 0) {
				Cursor cursor = dbMovie.getEntry_for_movie_replay_url(szUrl);
				int nAll = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("movie_replay_time_all")));
				int nNum = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("movie_replay_time_num")));
				cursor.close();

				callShowProgress(nIndex, nAll, nNum);
			}
		}

		/**
		 * For row 42, total 600 and watched 150, the page runs showProgress(42, 600, 150).
		 * Exceptions are swallowed, so a failed call for one row does not stop the remaining rows.
		 */
		public static void callShowProgress(int nIndex, int nAll,	int nNum) {
			try {
				if (mWebView != null) {
					Log.e("_TEST", "javascript:showProgress("+ nIndex+ ", "+ nAll+ ", "+ nNum + ")");
					mWebView.loadUrl("javascript:showProgress(" + nIndex + ", "+ nAll + ", " + nNum	+ ")");
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Each value is wrapped in single quotes as a JavaScript string literal.
		 */
		public static void getPhotoGalleryReturn(String fileResult, String fileSave, String fileNm, String fileSize) {
			if (mWebView != null) {
				mWebView.loadUrl("javascript:getPhotoGalleryReturn('" + fileResult + "','" + fileSave + "','" + fileNm + "','" + fileSize + "')");
			}
		}

		/**
		 * Passes the 'name##size' list to the page's setFileList as a quoted string.
		 */
		public static void setFileList(String fileList) {
			if (mWebView != null) {
			Log.e("webPageView ", "mWebView.loadUrl");

		     mWebView.loadUrl("javascript:setFileList('" + fileList +"')");
			}
		}

		/**
		 * Passes the upload result and the server's file list to the page's afterSave.
		 */
		public static void afterSave(String w_result,String n_w_fileList) {
			if (mWebView != null) {
			 mWebView.loadUrl("javascript:afterSave('"+w_result+"' , '"+ n_w_fileList+"')");
			}
		}




	   /**
	    * Back first walks the web history. On the first page it returns to MainActivity when the
	    * login-page flag is set, clearing that flag, and to Main otherwise. In both cases this
	    * activity finishes.
	    */
	   @Override
	   public void onBackPressed() {
		         if (mWebView != null && mWebView.canGoBack() == true) {
		            Log.e("WebViewPage", "onBackPressed canGoBack " + b_loginpage);
		            mWebView.goBack();
		        }else {
			            Log.e("WebViewPage", "onBackPressed !canGoBack " + b_loginpage);
			            if (b_loginpage) {
				            b_loginpage = false;		        
							finish();
						Intent intent = new Intent(this, MainActivity.class).setFlags(  Intent.FLAG_ACTIVITY_SINGLE_TOP); 
						startActivity(intent);
		            } else {
		    			Intent intent = new Intent(this, Main.class).setFlags(  Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		    			startActivity(intent);
		    			finish();
		            }
		            
		       }
	    }

		/**
		 * Sends playback position, length and aspect ratio to the page's updateMovieTime. With no
		 * live WebView it only logs.
		 */
		public static void updateMovieTime(int msec, int totalTime, double aspectRatio) {
			try {
				if (mWebView != null) {
					mWebView.loadUrl("javascript:updateMovieTime(" + msec	+ ", "+ totalTime+ ", "+ aspectRatio+ ")");
				} else
					Log.e("WebPageView ", "WebPageView is null");
			} catch (Exception e) {
			}
		}

		/**
		 * isCompleted is inserted without quotes, so the page gets it as a JavaScript expression
		 * such as true or 1, not as a string.
		 */
		public static void updateMovieTime(int msec, int totalTime, double aspectRatio, String isCompleted) {
			try {
				if (mWebView != null) {
					 Log.e("WebPageView ", "updateMovieTIME 4 " );
		 	        Log.e("WebPageView ", "javascript:updateMovieTime(" + msec + ", "+ totalTime	+ ", "	+ aspectRatio + "," + isCompleted + ")" );
					mWebView.loadUrl("javascript:updateMovieTime(" + msec + ", "+ totalTime	+ ", "+ aspectRatio	+ ", "	+ isCompleted + ")");
				} else
					  Log.e("WebPageView ", "WebPageView is null");
			} catch (Exception e) {
			}
		}

		// camera control
		public void doCameraView() {
			// Request code 0 sends the result to the camera case of onActivityResult.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(intent, 0);
		}

		// album control
		public void doAlbumView() {
			// album view
			Intent intent = new Intent(mMainContext,GalleryListMain.class);
			// Started without asking for a result, so onActivityResult is not reached from here.
			// The gallery screen returns its picks through webPageViewImageSetList.
			startActivity(intent);
		}

		/**
		 * Handles camera (0) and album (1) results. Cookies are synced before the result code is
		 * checked. Any result other than RESULT_OK returns at once.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			mPreferences = getSharedPreferences("account",Context.MODE_PRIVATE);
		    			
			Bundle bundle = getIntent().getExtras();
			String szGr_code = mPreferences.getString("grcode", "");

			String szGs_Url = "";
			String szSaveFileName = "";
		    long nltotalSize = 0;
			CookieSyncManager.getInstance().sync();


			if (resultCode != RESULT_OK) {
				return;
			}

			switch (requestCode) {
			case 0: { // camera

				// The newest image in external storage is taken as the captured photo: rows are
				// sorted by _ID and the cursor moves to the last one.
				Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

				String strPhotoUri = photoUri.toString();
				Uri thumbnailUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
				Cursor imageCursor = getContentResolver().query(photoUri,IMAGE_PROJECTION,null,null,MediaStore.Images.ImageColumns._ID);

				// move last ,and check data
				if(imageCursor != null && imageCursor.moveToLast() ) { 

				    // get first data field(IMAGE_PROJECTION[0])
				    String imageUrl=imageCursor.getString(0);
				    imageCursor.close();
				    // close cursor

				    File file = new File(imageUrl);
				    nltotalSize = file.length();

				    String filename = imageUrl;
				    // Takes the text after the last '/' as the file name, so
				    // '/sdcard/DCIM/IMG_1.jpg' gives 'IMG_1.jpg', then URL-encodes it. If encoding
				    // fails, the name is empty.
				    String[] fn = filename.split("/");
				    String strFileName=fn[fn.length-1];
				    szSaveFileName = strFileName;	
				    Log.e(_TAG, "nltotalSize is "+ nltotalSize);
				    Log.e(_TAG, "PICK_FROM_ALBUM szSaveFileName is "+ szSaveFileName);
				    Log.e(_TAG, "PICK_FROM_ALBUM imageUrl is "+ imageUrl);

				    try {
						szSaveFileName = URLEncoder.encode(szSaveFileName, "UTF-8");
					} catch (UnsupportedEncodingException e1) { 
						e1.printStackTrace();
						szSaveFileName = "";
					}
					
					// For a 204800-byte file this builds the one-entry list 'IMG_1.jpg##204800'
					// and sends it to the page after 500 ms. The full path becomes the only file
					// to upload.
					fileList = szSaveFileName +"##"+nltotalSize;
					fileListImageFullPath=imageUrl;
					// Appends only the encoded name, with no separator, to the gallery list set by
					// callCamera.
					b_web_galleryList += szSaveFileName;
			        Log.e(getLocalClassName(), "b_web_galleryList is "+ b_web_galleryList);

			        mWebViewSetFileListHandler.sendEmptyMessageDelayed(0, 500);
				    data.putExtra("imageUrl", imageUrl);
					setResult(resultCode, data);
		        } else if (imageCursor != null) {
		        	imageCursor.close();
		        }
			  break;
				}
			case 1: { // album
				// Album result: reads the file path from the picked row, decodes it to a bitmap,
				// and returns both path and bitmap to the caller through setResult.
				Uri imageUri = data.getData();
				Cursor cursor = getContentResolver().query(imageUri, null,null, null,null);

				if (cursor.moveToNext()) {
					String imageUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
					data.putExtra("data", bitmap);

				    File file = new File(imageUrl);
				    nltotalSize = file.length();
				    Log.e(_TAG, "nltotalSize is "+ nltotalSize);
			        Log.e(_TAG, "PICK_FROM_ALBUM mszImageUploadUrl is "+ mszImageUploadUrl);
			        Log.e(_TAG, "PICK_FROM_ALBUM mszImageUploadObj is "+ mszImageUploadObj);
			        Log.e(_TAG, "PICK_FROM_ALBUM imageUrl is "+ imageUrl);
					data.putExtra("imageUrl", imageUrl);
					setResult(resultCode, data);
				}
				cursor.close();
			  break;
				}
			}
		}

		/**
		 * The parameter order must match the indexes read in doInBackground: index 0 is the upload
		 * URL, and 1 to 11 are the w_ fields.
		 */
		public void uploadImage() {
			new DoProgressImageMutiFileUpload(this).execute(mszImageUploadUrl, w_url, w_fileList, w_title,
					w_content, w_tabseq, w_seq, w_phoseq, w_level, w_upper,
					w_img_count, w_process);
		}

      // HttpFileUpload part
		public static class DoProgressImageMutiFileUpload extends AsyncTask<String, Integer, Long> {
			/**
			 * Upload progress dialog. It opens in onPreExecute and closes in onCancelled or
			 * onPostExecute.
			 */
			protected ProgressDialog progressDialog;
			Context context;

			/**
			 * Keeps the context for the dialog and the result toast. The no-argument constructor
			 * leaves it null.
			 */
			public DoProgressImageMutiFileUpload(Context context) {
				sInstance = this;
				this.context = context;
			}

			@Override
			protected void onPreExecute() {

				progressDialog = new ProgressDialog(this.context);
				progressDialog.setCancelable(true);
				progressDialog.setMessage("업로드 중 입니다.");
				progressDialog.show();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				progressDialog.dismiss();
			}

			/**
			 * The most recently constructed task; each constructor overwrites it.
			 */
			private static DoProgressImageMutiFileUpload sInstance;

			public DoProgressImageMutiFileUpload() {
				sInstance = this;
			}

			/**
			 * Runs off the main thread. It posts every form field, plus each file listed in
			 * fileListImageFullPath, as one multipart request, then reads the server's JSON. When
			 * result is 'OK' it stores the returned file list and schedules afterSave on the page
			 * 500 ms later.
			 */
			protected Long doInBackground(String... params) {
				String szMszImageUploadUrl = params[0];
				String url = params[1];
				String fileList = params[2];
				String p_title = params[3];
				String p_content = params[4];
				String p_tabseq = params[5];
				String p_seq = params[6];
				String p_phoseq = params[7];
				String p_level = params[8];
				String p_upper = params[9];
				String p_img_count = params[10];
				String p_process = params[11];

				long totalSize = 0;
				boolean uploaded = false;
				try {
					Log.e("WebPageView", "0.szMszImageUploadUrl :" + szMszImageUploadUrl);
					Log.e("WebPageView", "1.url :" + url);
					Log.e("WebPageView", "2.fileList :" + fileList);
					Log.e("WebPageView", "3.p_title :" + p_title);
					Log.e("WebPageView", "4.p_content :" + p_content);
					Log.e("WebPageView", "5.p_tabseq :" + p_tabseq);
					Log.e("WebPageView", "6.p_seq :" + p_seq);
					Log.e("WebPageView", "7.p_phoseq :" + p_phoseq);
					Log.e("WebPageView", "8.p_level :" + p_level);
					Log.e("WebPageView", "9.p_upper :" + p_upper);
					Log.e("WebPageView", "10.p_img_count :" + p_img_count);
					Log.e("WebPageView", "11.p_process :" + p_process + ":");

		 		    Log.e("WebPageView", "mszImageUploadUrl :"	+ mszImageUploadUrl);

		       		// Rebuilds the upload address from the app host and the page's path,
		       		// overwriting the shared mszImageUploadUrl, so params[0] only reaches the log.
		       		mszImageUploadUrl = "http://" + LorralioApplication.host +  url;
		 		    Log.e("WebPageView ", "mszImageUploadUrl is "+ mszImageUploadUrl);

					MultipartUtility multipart = new MultipartUtility(mszImageUploadUrl, "UTF-8");

					multipart.addFormField("url", url);
					// The fileList field comes from the static WebPageView.fileList built by the
					// pick handlers, not from params[2].
					multipart.addFormField("fileList", WebPageView.fileList);
					multipart.addFormField("p_title", p_title);
					multipart.addFormField("p_content", p_content);
					multipart.addFormField("p_tabseq", p_tabseq);
					multipart.addFormField("p_seq", p_seq);
					multipart.addFormField("p_phoseq", p_phoseq);
					multipart.addFormField("p_level", p_level);
					multipart.addFormField("p_upper", p_upper);
					multipart.addFormField("p_img_count", p_img_count);
					multipart.addFormField("p_process", p_process);

					// 전달할 파일들을 받아서
					String[] strArray = fileListImageFullPath != null ? fileListImageFullPath.split("@@") : new String[0];
					File SeleFile;
					int intArraySize = strArray.length;
					for (int i = 0; i < intArraySize; i++) {

						Log.e("WebPageVIew", "setListResult " + strArray[i]);
						if (!strArray[i].isEmpty()) {

							SeleFile = new File(strArray[i]);
							// totalSize keeps only the last file's length and is used only to mark
							// success.
							totalSize = SeleFile.length();

							multipart.addFilePart("fileUpload"+ i, SeleFile);
						}
					}
					// Multipart request 로 전송한 후, 서버로부터 리턴 수신
					List<String> response = multipart.finish();

				  // JSON Parsing..
					String result = "";

					// The last non-empty response line is taken as the JSON body. An empty
					// response leaves result empty, so new JSONObject throws and the upload counts
					// as failed.
					for(int j=0; j < response.size(); j++)
					{
						if (!response.get(j).isEmpty() ) {
							result = response.get(j).toString();
						}
					}

					JSONObject json = null;
					json = new JSONObject(result);
					// Any other result value leaves uploaded false and does not call afterSave.
					if (json.getString("result").equals("OK")) {
						n_w_fileList = json.getString("filelist");
						w_result = "OK";
						uploaded = true;
					    mWebViewAfterSaveHandler.sendEmptyMessageDelayed(0, 500);		  
					}

				} catch (Exception e) {
					
					Log.e("WebPageView","[DoProgressImageMutiFileUpload.Error] " + e.toString());
									
					e.printStackTrace();
				}
				// Success returns at least 1, so a zero-length file still counts as uploaded;
				// failure returns 0.
				return uploaded ? Math.max(totalSize, 1) : 0;
			}

			protected void onProgressUpdate(Integer... progress) {
				// Caps the displayed percentage at 100.
				int value = progress[0] <= 100 ? progress[0] : 100;
				progressDialog.setMessage("업로드 중 입니다. ( " + value + "% )");
			}

			protected void onPostExecute(Long result) {
				// The toast reports success for any positive value and failure for 0.
				if (result > 0) {
					Log.e("_TEST", "[HttpFileUpload]================= 성공");
					Toast.makeText(context, "업로드가 완료되었습니다.", Toast.LENGTH_LONG).show();
				} else {
					Log.e("_TEST", "[HttpFileUpload]================= 실패");

					Toast.makeText(context, "업로드가 실패하였습니다.", Toast.LENGTH_LONG).show();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}

		 /**
		  * Takes '@@'-separated full paths from the gallery screen and builds fileList as
		  * URL-encoded 'name##size' entries joined by '@@'. It also stores the raw paths for
		  * upload. With '/p/x.jpg' of 100 bytes and '/p/y.png' of 200 bytes, the first entry
		  * resets fileList to 'x.jpg##100@@' and the last adds 'y.png##200' with no trailing
		  * separator. Zero-length or missing files add nothing.
		  */
		 public static void webPageViewImageSetList(String strSetList) {
		  if(!strSetList.isEmpty()) {
			  String szListFileUrl = "";
			  String szSaveFileName = "";
			  long nltotalSize=0;
			  String[] strArray = strSetList.split("@@");
			  int intArraySize = strArray.length;
			  for (int i=0;i<intArraySize;i++) {
			    nltotalSize = 0;
			    File file = new File(strArray[i]);
			    nltotalSize = file.length();

			    String filename = strArray[i];
			    String[] fn = filename.split("/");
			    szSaveFileName = fn[fn.length-1];
			    Log.e("WebPageVIew", "setListResult is  " +i+" :: "+ strArray[i]);
			    try {
					szSaveFileName = URLEncoder.encode(szSaveFileName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					szSaveFileName = "";
				}

				if (nltotalSize > 0 && i == 0){
					Log.i("WebPageVIew", "fileList case 1 ");

					fileList = szSaveFileName + "##" + nltotalSize +"@@";
				} else if (nltotalSize > 0 && (i > 0 && i < intArraySize) && (i+1 != intArraySize)){
					fileList += szSaveFileName + "##" + nltotalSize +"@@";
					Log.i("WebPageVIew", "fileList case 2");

				}else if (nltotalSize > 0 && (i > 0 && i < intArraySize) && (i+1 == intArraySize)){
					fileList += szSaveFileName + "##" + nltotalSize;
					Log.i("WebPageVIew", "fileList case 3");

				} else {  }

				Log.i("WebPageVIew", "fileList is " + fileList);
			  }

		  fileListImageFullPath = strSetList;

		 }
		// Sends setFileList after 500 ms even for empty input, so the page receives the current
		// list either way.
		mWebViewSetFileListHandler.sendEmptyMessageDelayed(0, 500);		  

	  }

     /**
      * Needs an active network; with none, a toast shows and nothing starts. On Wi-Fi, DownloadMgr
      * opens with the mobile-network flag false. On any other network the user must first confirm
      * possible data charges, and confirming sets the flag true. Cancel does nothing.
      */
     public void setDownLoad(final String szGrcode,final String szLesson, final String year,final String subjseq) {
           		mszYear = year;
           		mszSubjSeq = subjseq;

           		// Year and subject sequence are stored before the network check, so they are set
           		// even when nothing starts.
           		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
           		NetworkInfo mobile = manager.getActiveNetworkInfo();
           		if (mobile == null) {
           			Toast.makeText(getApplicationContext(), mszMessage09, Toast.LENGTH_LONG).show();
           			return;
           		}
           		String Result =mobile.getTypeName()+" "+mobile.isConnected()+"";
            	// Wi-Fi counts only when connected; a Wi-Fi entry that is not connected takes the
            	// confirmation path.
            	if (mobile.getTypeName().equals("WIFI") && mobile.isConnected()) {
            		b_mobileNetworkDownloadMgr = false;
        			Intent intent = new Intent(getApplicationContext(),	DownloadMgr.class);
        			intent.putExtra("code", szGrcode);
        			intent.putExtra("lesson", szLesson);
        			intent.putExtra("status", mszStatus);
        			startActivity(intent);
            	} else {
            		 new AlertDialog.Builder(this)
            		 .setMessage("현재 네트워크 환경이  Wi-Fi 가 아닙니다.\n Wi-Fi 환경이 아닌 3G/LTE 상에 다운로드시 가입하신 요금제 따라 데이터 요금이 발생할 수 있습니다. \n 계속 진행 하시겠습니까 ?")
            		 .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
            			 public void onClick(DialogInterface dialog, int whichButton) {
            				 
            		              b_mobileNetworkDownloadMgr = true;
	                  			  Intent intent = new Intent(getApplicationContext(),	DownloadMgr.class);
	                  			  intent.putExtra("code", szGrcode);
	                  			  intent.putExtra("lesson", szLesson);
	                  			  intent.putExtra("status", mszStatus);
	                  			  startActivity(intent);
	            			 
            			  }// positive button listener
            		 })
            		 .setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
	            			 public void onClick(DialogInterface dialog, int whichButton) {
	   
	             			}// Negative button listener
            		 	   }).show();         
            	}

        }

		 /**
		  * Tells the page whether to play from downloaded files ('D') or by streaming ('S'). The
		  * download check sends one of these for each lesson.
		  */
		 public static void setPlaymode(final String p_rom) {

			try {
				if (mWebView != null) {
					mWebView.loadUrl("javascript:setPlaymode('" + p_rom + "')");
					Log.e("WebPageView", "[setPlaymode]=====>>>>> "+ p_rom);
				}
			} catch (Exception e) {
			}

	 	}

	 	 // File Download
	 	 // Network Download proc
	 	 protected void doProgressDownloadExecute(final String szUrl) {
	 	  fileDownloadProgress(szUrl);
	 	 }

	 	/**
	 	 * Reports the current groupid, gubun and no to the server. mMediaPlayerHandler runs it
	 	 * every 30 seconds, and the response is only logged.
	 	 */
	 	class JsonAsyncTask_InsMovieProgress extends
		AsyncTask<Void, Void, JSONObject> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject json = null;
			// Built from the static fields set by insMovieProgress, read when the task runs.
			String url = "http://" + LorralioApplication.host
					+ "/main/gateCompanysubjinsProgress.crd?groupid="
					+ mszGroupid + "&gubun=" + mszGubun + "&no=" + mszNo;

			json = ((LorralioApplication) getApplication())
					.executeHttpClient(url);

			return json;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			// 1. check response
			if (json != null) {
				Log.i("WebPageView ", "  result is  " + json.toString());

				// 2. request success
				try {


					if (json.getString("result").equals("OK")) {
					} else {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}// json


	 /**
	  * Checks which files of a subject are already on the device and sets the page's play mode for
	  * each lesson.
	  */
	 class JsonAsyncTask_CheckDownloadList extends
		AsyncTask<Void, Void, JSONObject> {
		String szDownloadType = "";

		@Override
		protected void onPreExecute() {
			// Shows a non-cancelable dialog in the activity's progressDialog field and marks a
			// page load in progress until the task ends or is cancelled.
			m_bPageLoding = true;
			progressDialog = ProgressDialog.show(mMainContext, null,
					mszMsgLoading, true, false);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject json = null;

			// The request asks for lesson 01 with DRM, together with the subject, status and MCMS
			// flag.
			szDownloadType = "&isDownload=Y&lessons=01&isDrm=Y";

			String url = "/main/mDownload.crd?subj=" + mszCodeSubject
					+ "&status=" + mszStatus + szDownloadType + "&isMcms="
					+ MCMS;

			Log.i("WebViewPage", "[URL] ==================> " + url);

			// Runs through the application's shared HTTP helper; a null result skips all parsing.
			json = ((LorralioApplication) getApplication()).executeHttpClient(url);

			return json;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			// Close Progress Dialog.
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			m_bPageLoding = false;
		}

		/**
		 * Closes the dialog and clears the loading flag before parsing, so both reset even when
		 * the response is null or malformed.
		 */
		@Override
		protected void onPostExecute(JSONObject json) {
			// /Close Progress Dialog.
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			m_bPageLoding = false;

			// 1. check response
			if (json != null) {
				Log.e(getLocalClassName(), "[result]>>>>> " + json.toString());

				try {
					if (json.getString("result").equals("OK")) {
						JSONObject channel = json.getJSONObject("channel");
						// Response shape: channel.item[], each item with lessonData[], and each
						// lesson with a lesson code and a downloadFiles URL array.
						JSONArray objArray = channel.getJSONArray("item");
						// /2. body
						if (objArray.length() > 0) {

							for (int i = 0; i < objArray.length(); i++) {
								JSONObject obj = objArray.getJSONObject(i);
								JSONArray objIn = obj.getJSONArray("lessonData");

								Log.e("WebViewPage",
										"[JsonAsyncTask_CheckDownloadList]======>>>>> "
												+ "objArray.length : "
												+ objIn.length());

								for (int j = 0; j < objIn.length(); j++) {
									// Errors in one lesson are swallowed so the next lesson is
									// still checked.
									try {
										String szLesson = objIn.getJSONObject(j)
												.getString("lesson");
										String szPriFix = mszCodeSubject + "_"
												+ szLesson + "_";
										JSONArray objPriFix = objIn.getJSONObject(
												j).getJSONArray("downloadFiles");

										if (objPriFix.length() > 0) {
											Log.e("WebViewPage",
													"[JsonAsyncTask_CheckDownloadList 1]======>>>>> szPriFix : "
															+ szPriFix
															+ " arrDownload.length : "
															+ objPriFix.length());

											int nFile = 0;
											for (int k = 0; k < objPriFix
													.length(); k++) {

												String szFilePath = objPriFix.getString(k);

												URL url = new URL(szFilePath);
												String strURL = url.toString();
												// The local name is subject_lesson_ plus the URL's
												// last segment. Subject 'C1', lesson '02' and
												// '.../v.mp4' map to mszResDownFolder +
												// '/C1_02_v.mp4'. new URL throws on a malformed
												// entry, which skips the rest of that lesson.
												String[] arrStrURL = strURL.split("/");
												String szFileName = arrStrURL[arrStrURL.length - 1];
												szFilePath = ((LorralioApplication) getApplication()).mszResDownFolder
														+ "/"
														+ szPriFix
														+ szFileName;

												Log.e("WebViewPage",
														"[JsonAsyncTask_CheckDownloadList]====== szFilePath  : "
																+ szFilePath);

												// Only existence is checked, not size or
												// completeness.
												if (new File(szFilePath).exists()) {
													nFile++;
												}
											}

											Log.e("WebViewPage",
													"[JsonAsyncTask_CheckDownloadList 2]======>>>>> "
															+ szPriFix
															+ ":"
															+ objPriFix
																	.length()
															+ ":" + nFile);

											// A lesson plays locally only when every listed file
											// is present: 3 of 3 gives 'D', while 2 of 3 or 0 of 3
											// gives 'S'. Lessons with no download files leave the
											// mode unchanged.
											if ((nFile > 0) && (nFile == objPriFix.length())) {
												setPlaymode("D");
											} else {
												if (nFile == 0) { 
													setPlaymode("S");
												} else {
													setPlaymode("S");
												}
											}
										}
									} catch (Exception e) {
									}
								}
							}
						}
					} else {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}// json

}
