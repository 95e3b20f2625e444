/*
 * Shows one lesson page as a series of JPG images that the user moves through with swipes, arrow
 * buttons and a seek bar. onCreate reads the page identity and a JSON item from the intent extras
 * and builds the main-file and sub-file URLs. It then starts a background task that reuses an
 * already unzipped folder or downloads and unzips the archive, and onPostExecute hands the image
 * paths to the flipper. The zero-based seek bar progress drives the one-based mnImgPageNow, and
 * moving past the first or last image goes to the neighbouring lesson page through getEduContPage
 * and goEduContView. A delayed message hides the toolbar after five seconds, and when mszIsGoyong
 * is "Y" and mszStatus is "ING", a one-second countdown shows a control message once the time runs
 * out.
 */
package com.lorralio.kspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.common.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EduContView21 extends LorralioActivity {
	final String  _TAG = "EduContView21";
	
	Context 		mMainContext;
	
	LinearLayout 	rightMenu, contViewPage;
	FrameLayout 	top, arrow, bottom, frameLayout1;
	ImageButton 	btnWidjet, btnViewModeSwap;
	String 			mszMainFile = "";
	String 			mszSubFile = "";
	String			mszSubjCode = "";
	/**
	 * mnObjNo and mnPageNo identify the current lesson page; getEduContPage takes them with a -1
	 * or +1 direction to find the neighbouring page.
	 */
	int 			mnObjNo = 1;
	int 			mnPageNo = 1;
	/**
	 * Unzip folder name made of subject, lesson and main-file base name. doLoadEduPlan sets it on
	 * the background thread, and viewEduPlanImage reads it to build absolute image paths, so it
	 * must be set before doViewImage runs.
	 */
	String 			mszEduPlanUnzip = "";
	private TextView	mtvPageTotal;
	private TextView	mtvPageNow;
	private TextView	mtvTimeTotal;
	private TextView	mtvTimeRun;
	private TextView	mtvIndTimeTotal;
	private TextView	mtvIndTimeRun;
	private TextView  mArrow_Previous_Text;
	private TextView  mArrow_Next_Text;
	boolean 		playStatus = true;
	/**
	 * goImgPrev and goImgNext set this to true; the next confirmed single tap clears it and
	 * restarts the five-second hide timer instead of toggling the toolbar.
	 */
	boolean 		pnStatus =false;
	
	/**
	 * One-based image count and position; the seek bar holds the same position minus one.
	 */
	private int 		mnImgPageMax = 1;
	private int 		mnImgPageNow = 1;
	public 	Handler 	aHandler;
	MyViewFlipper 	mFlipper;
	private SeekBar 	mSeekBar;
	/**
	 * True while the seek bar thumb is being dragged; onFling ignores flings during that time.
	 */
	boolean 		bChanged_Seekbar = false;
	boolean 		bDoubleClick = false;
	
	public GestureDetector mGestureDetector;
	
	private List<String>	msaFileList;

	/**
	 * While false, the countdown handler re-posts its tick every second; onDestroy sets it to
	 * true, and the arrow handlers set it back to false.
	 */
	boolean goyongHandler = false;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Nothing to rebuild while the content is still loading; onPostExecute shows it.
		if (msaFileList == null) return;
		
		// doViewImage resets progress to 0 and rebuilds the flipper, so the position is saved
		// first and restored afterwards. For example, on image 4 the progress is 3; after the
		// rebuild the flipper shows index 3 and setProgress(3) sets mnImgPageNow back to 4 through
		// the listener.
		int nProgrssBar = mSeekBar.getProgress();
		
		doViewImage();
		
		if(nProgrssBar > 0) {
			mFlipper.setCurrentImageView(nProgrssBar);
			mSeekBar.setProgress(nProgrssBar);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_downloadMgr:
				onDownloadSub(v);
				break;
			case R.id.btn_guide:
				onGuideSub(v);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainContext 	= this;
		
		// FLAG_SECURE blocks screenshots and display on non-secure screens, but only when the app
		// runs under this one package name.
		if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName()))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		
		findViewById(R.id.btn_guide).setOnClickListener(this);
		findViewById(R.id.btn_downloadMgr).setOnClickListener(this);
		
		if(mszIsGoyong.equals("Y") && mszStatus.equals("ING")) {
			Log.e(_TAG,"mszIsGoyong is "+mszIsGoyong);
			Log.e(_TAG,"mszIsGoyongControlTime is "+mszIsGoyongControlTime);
			Log.e(_TAG,"mszIsGoyongControlMessage is "+ mszIsGoyongControlMessage);
			// Converts the control time from minutes to milliseconds: "30" gives 1,800,000 ms. The
			// first tick comes after 100 ms and each tick subtracts 1000. parseInt throws if the
			// value is not a number.
			mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
		}
		
		btnWidjet 		= (ImageButton) findViewById(R.id.btn_widjet);
		btnWidjet.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// Marks that the touch started on the widget button, so onSingleTapConfirmed
					// treats the following tap as a menu tap and not as a tap on the page.
					touchExceptAreaFlag = true;
				}
				return false;			}
		});
		
		btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwap);
		btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);
		
		rightMenu 		= (LinearLayout) 	findViewById(R.id.rightMenu);
		top 			= (FrameLayout)		findViewById(R.id.top);
		arrow 			= (FrameLayout) 	findViewById(R.id.arrow);
		bottom 			= (FrameLayout) 	findViewById(R.id.bottom);
		frameLayout1 		= (FrameLayout) 	findViewById(R.id.frameLayout1);
		contViewPage	= (LinearLayout)	findViewById(R.id.contViewPage);
		contViewPage.setVisibility(View.GONE);
		
		((ImageButton) findViewById(R.id.btn_question)).setVisibility(View.GONE);
		
		if(b_kodLesson) {
			((ImageButton) findViewById(R.id.btn_widjet)).setVisibility(View.GONE);
		}
		
		// Message 0, posted with a five-second delay, hides the toolbar and arrows;
		// removeMessages(0) cancels a pending hide.
		aHandler = new Handler() {
			@Override
			public void handleMessage(Message arg0) {
				
				if(playStatus){
					doVisibeIndicator();
				}
			}
		};
		
		if(mbToolbarShow){
			doVisibeToolbar();	
		} else {
			doVisibeIndicator();
		}
		
		mtvPageTotal	= (TextView) findViewById(R.id.tvPageTotal);
		mtvPageNow		= (TextView) findViewById(R.id.tvPageNow);
		mtvTimeTotal	= (TextView) findViewById(R.id.totalTime);
		mtvTimeRun		= (TextView) findViewById(R.id.currentTime);
		mtvIndTimeTotal	= (TextView) findViewById(R.id.tvIndicatorTimeTotal);
		mtvIndTimeRun	= (TextView) findViewById(R.id.tvIndicatorTimeRun);
		mArrow_Previous_Text = (TextView) findViewById(R.id.arrowframe_preview_text);
		mArrow_Next_Text = (TextView) findViewById(R.id.arrowframe_next_text);
		
		mArrow_Previous_Text.setText(mszButtonPrevious);
		mArrow_Next_Text.setText(mszButtonNext);
		

		mFlipper = (MyViewFlipper) findViewById(R.id.flipper);
		mFlipper.setFocusable(true);
		mFlipper.setFocusableInTouchMode(true);
		
		android.view.Display display = getWindowManager().getDefaultDisplay();
		// The flipper gets the display size before any image data is set on it.
		mFlipper.displayWidth = display.getWidth();
		mFlipper.displayHeight = display.getHeight();
		
		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
		
		//Seek바 크기 조정, 기기마다 크기가 달라서 resource로 dimens.xml에서 정의한 값으로 처리
		int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.seekbar);
		int paddingRight = getResources().getDimensionPixelOffset(R.dimen.seekbar2);
		mSeekBar.setPadding(paddingLeft, 0, paddingRight, 0);
		
		//제스쳐 디텍터
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
 
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling counts only when it is fast horizontally, slow vertically and no seek
				// bar drag is active. A negative velocityX means the finger moved left, which goes
				// to the next image.
				if (Math.abs(velocityX) > mnSensorMaxX && Math.abs(velocityY) < mnSensorMaxY && !bChanged_Seekbar ) {
					mbToolbarShow = top.getVisibility() == View.VISIBLE ? true : false; 
					if(velocityX < 0) {//right
						
							if(mnImgPageNow < mnImgPageMax) {
								goImgNext();
							} else if (mnImgPageNow == mnImgPageMax) {
								// On the last image, a swipe restarts the allowed time and, if
								// getCanGotoPage allows it and the device is online, moves to the
								// next lesson page. Returning true consumes the fling in every
								// branch.
								mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
								if (!getCanGotoPage()) return true;
								if (!isOnline()) showNetworkError();
								else onRightClick();
							}		
							return true;

					}
					else {//left
						
						if (mnImgPageNow > 1) {
							goImgPrev();
						} else if (mnImgPageNow == 1) {
							mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
							if (!getCanGotoPage()) return true;
							if (!isOnline()) showNetworkError();
							else onLeftClick();
						}
						return true;
					}
				}
				return false;
			}
		
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Checks run in order: a tap right after touching the widget button, an open right
				// menu, a pending arrow or swipe move, and otherwise a toolbar toggle.
				if(touchExceptAreaFlag){
					if(showRightMenu) {
						touchExceptAreaFlag = false;
						aHandler.removeMessages(0);
					}
				} else if(rightMenu.getVisibility() == View.VISIBLE) {
					onHideWidjet(null);
					aHandler.sendEmptyMessageDelayed(0, 5000);
				} else if (pnStatus) {
					pnStatus = false;
					aHandler.removeMessages(0);
					aHandler.sendEmptyMessageDelayed(0, 5000);
				} else {
					doVisibilityUI();
				}
				return super.onSingleTapConfirmed(e);
			}

			public boolean onDoubleTap(MotionEvent e) {
				return super.onDoubleTap(e);
			}
		});
		
		
		String	szJsonItem  = "";
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			szJsonItem  = extras.getString("jsonItem");
		}
		
		
		if (extras != null) {
			mszSubjCode = extras.getString("subjCode");
			mnObjNo		= extras.getInt("objectNo");
			mnPageNo	= extras.getInt("pageNo");
			
			// Element 0 is shown as the page total and element 1 as the current page number.
			int[] contPageInfo	= getCurrentPageNo(mnObjNo, mnPageNo);
			
			mtvPageTotal.setText("" + contPageInfo[0]);
			mtvPageNow.setText("" + contPageInfo[1]);
		} 
		else {
			Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}
		
		try {
			JSONObject contItem = new JSONObject(szJsonItem);
			String szFile = contItem.getString("mainFile");
			
			// Only relative URLs containing "mContents1" get an http scheme and host prefix,
			// chosen between the CMS host and the default host by bCheck_Cms; any other relative
			// URL is used as the main file path unchanged.
			if (mszRelativeURL.contains("mContents1")) {
				if (bCheck_Cms) {
					mszMainFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + szFile;
				} else {
					mszMainFile = "http://" + LorralioApplication.host + mszRelativeURL + szFile;
				}	
			} else {		
				mszMainFile 	= mszRelativeURL + szFile;
			}
			String mszSubFile_org = contItem.getString("subFile");
			// The sub file comes from the CDN movie URL when isCdn_Type is set. Otherwise an
			// absolute http or https value is kept as is, and anything else is appended to
			// mszVodURL.
			if (isCdn_Type) {
				mszSubFile = mszCdn_Movie_Url;
			} else {
				if(mszSubFile_org.contains("http://") || mszSubFile_org.contains("https://")) {
					mszSubFile = mszSubFile_org;
				} else {
					mszSubFile		= mszVodURL + mszSubFile_org;
				}
			}
			
			mtvTitle = (TextView) findViewById(R.id.txtTitle);
			mtvIndiTitle = (TextView) findViewById(R.id.txtIndicatorTitle);
			mtvIndiObject = (TextView) findViewById(R.id.txtIndicatorObject);
			
			if (nChecked_App != 1) {
				// The lesson list task starts 500 ms later from the main thread, and is skipped
				// when nChecked_App is 1.
				Handler dbtHandlerHtml = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						new JsonAsyncTask_ObjectLessonList().execute();

					}
				};
				dbtHandlerHtml.sendEmptyMessageDelayed(0, 500);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
			return;
		}


		// A missing "mainFile" or "subFile" key throws JSONException, which finishes the activity
		// before this loading step runs.
		doProgressLoadEduPlan();
	}
	
	
	/**
	 * Runs on the DoProgressResDown worker thread. With main file ".../plan01.zip", subject "S"
	 * and lesson "3", the folder is "S_3_plan01". If that folder exists, its jpg files are listed;
	 * otherwise the archive is downloaded into the resource folder and unzipped into it. The third
	 * unzip argument is true unless mszMovieType is "download".
	 */
	public void doLoadEduPlan() {
			String szFName = mszMainFile; 
			String[] arrPath = szFName.split("/");
			String szFileName = arrPath != null ? arrPath[arrPath.length-1] : "";
			
			String[] arrName = szFileName.split("\\."); 
			mszEduPlanUnzip = arrName != null ? mszSubject + "_" + mszLesson + "_" + arrName[0] :"";
			String myResFolder = mLorralioFolder + "/" + mEduPlanFolder;
			String myUnzipFolder = myResFolder + "/" + mszEduPlanUnzip;
			File myUnzipDir = new File(myUnzipFolder);
			if(myUnzipDir.exists()) {
				msaFileList = FileUtils.getFileList(myUnzipDir, "jpg");
			} else {	
				szFName = mszMainFile; 
				arrPath = szFName.split("/");
				szFileName = arrPath[arrPath.length - 1];
				szFileName = mszSubject + "_" + mszLesson + "_" + szFileName;
				String myDownFile = ((LorralioApplication)getApplication()).mszResDownFolder + "/" + szFileName;
				
				String szFName2 = FileUtils.fileDownload(mszMainFile, myResFolder);
				msaFileList = FileUtils.unzipDownloadFile(mLorralioFolder+"/"+mEduPlanFolder+"/"+szFName2,
						mLorralioFolder+"/"+mEduPlanFolder+"/"+mszEduPlanUnzip,
						!mszMovieType.equals("download")?true:false);
			}
	}
	
	private void doViewImage() {
		// Only the extension of the first listed file decides whether the list is shown; the
		// activity finishes when the list is empty or that extension is not jpg. With five files
		// the seek bar range is 0 to 4.
		if(msaFileList != null && msaFileList.size() > 0) {
			String ext = FileUtils.getFileExt(msaFileList.get(0)!=null ? msaFileList.get(0).toLowerCase():".");
			if ("jpg".equals(ext)) {
				viewEduPlanImage(msaFileList);
				mnImgPageMax = msaFileList != null ? msaFileList.size() : 0;
				mnImgPageNow = 1;
				mSeekBar.setMax(mnImgPageMax-1);
				mSeekBar.setProgress(0);
				
				//image 컨텐츠가 한 장뿐인 경우(max=1) 예외처리
				if(msaFileList.size() == 1){
					mSeekBar.setMax(1);
					mSeekBar.setProgress(0);
				}

				
				mtvIndTimeTotal.setText("" + mnImgPageMax);
				mtvIndTimeRun.setText(""	+ mnImgPageNow);
				mtvTimeTotal.setText("" + mnImgPageMax);
				mtvTimeRun.setText("" + mnImgPageNow);
			} else {
				Toast.makeText(mMainContext, "지원하지 않는 확장자입니다.", Toast.LENGTH_LONG).show();
				finish();
			}	
		} else {
			Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}	
	}
	
	/**
	 * All three scroll views pass their touches to the gesture detector, so swipes still flip
	 * images inside scrolled content. The flipper then receives the full list of absolute paths
	 * together with the three image views.
	 */
	private void viewEduPlanImage(List<String> fileList) {
		((ScrollView)findViewById(R.id.scroll_01)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
	
		((ScrollView)findViewById(R.id.scroll_02)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
	
		((ScrollView)findViewById(R.id.scroll_03)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		ImageView[] flipImages = new ImageView[3];
		flipImages[0] = (ImageView)findViewById(R.id.iv_flipper_01);
		flipImages[1] = (ImageView)findViewById(R.id.iv_flipper_02);
		flipImages[2] = (ImageView)findViewById(R.id.iv_flipper_03);

		List<String> imageList = new ArrayList<String>();
	
		String searchPath = mLorralioFolder+"/"+mEduPlanFolder+"/"+mszEduPlanUnzip;
		if(fileList != null && fileList.size() > 0) {
			for (int i = 0; i < fileList.size(); i++) {
					imageList.add(searchPath + "/" + fileList.get(i));
			}
			mnImgPageMax = imageList.size();
			mSeekBar.setMax(mnImgPageMax-1);

			mFlipper.setImageData(imageList, flipImages);
		} else {
			Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}	
	}
	
	/**
	 * Starting a drag cancels the toolbar hide, shows the floating page label and enlarges the
	 * thumb by 1.5 (a 40 px icon becomes 60 px). Stopping shows the chosen image, restores the
	 * thumb size, hides the label after 2 s and the toolbar after 5 s.
	 */
	private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			aHandler.removeMessages(0);
			bChanged_Seekbar = true;
			mSeekbarProgressHandler.removeMessages(SEEKBAR_FINISHED_MSG);
			findViewById(R.id.tv_seekbar_progress_info).setVisibility(View.VISIBLE);
			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
			
			//seekbar compat
			Resources res = getResources();
			Bitmap stop_bmp = ((BitmapDrawable) res.getDrawable(R.drawable.control_icon)).getBitmap();
			Bitmap resize=Bitmap.createScaledBitmap(stop_bmp, (int)(stop_bmp.getWidth()*1.5), (int)(stop_bmp.getHeight()*1.5), true);
			Drawable seekBar_progU = new BitmapDrawable(res, resize);
			seekBar_progU.setBounds(0, 0, seekBar_progU.getIntrinsicWidth(),
					seekBar_progU.getIntrinsicHeight());
			seekBar.setThumb(seekBar_progU);
		}
	
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			bChanged_Seekbar = false;
			mnImgPageNow = seekBar.getProgress() + 1;
			mtvTimeRun.setText("" + mnImgPageNow);
			mtvIndTimeRun.setText("" + mnImgPageNow);
			mFlipper.setCurrentImageView(seekBar.getProgress());
			
			((TextView)findViewById(R.id.tv_seekbar_progress_info)).setText(mnImgPageNow+" / "+mnImgPageMax);
			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
			mSeekbarProgressHandler.removeMessages(SEEKBAR_FINISHED_MSG);
			mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_FINISHED_MSG, 2000);
			
			aHandler.sendEmptyMessageDelayed(0, 5000);
					
			//seekbar compat
			Resources res = getResources();
			Bitmap thumb_org = ((BitmapDrawable) res.getDrawable(R.drawable.control_icon)).getBitmap();
			Bitmap thumb = Bitmap.createScaledBitmap(thumb_org, thumb_org.getWidth(), thumb_org.getHeight(), true);
			Drawable seekBar_progU = new BitmapDrawable(res, thumb);
			seekBar_progU.setBounds(0, 0, seekBar_progU.getIntrinsicWidth(),
					seekBar_progU.getIntrinsicHeight());
			seekBar.setThumb(seekBar_progU);
		}
	
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			mnImgPageNow = progress + 1;
			mtvTimeRun.setText("" + mnImgPageNow);
			mtvIndTimeRun.setText("" + mnImgPageNow);
			
			// During a user drag the flipper moves only once, in onStopTrackingTouch. Changes made
			// through setProgress (fromUser false) move it here.
			if(!fromUser) mFlipper.setCurrentImageView(progress);
			((TextView)findViewById(R.id.tv_seekbar_progress_info)).setText(mnImgPageNow+" / "+mnImgPageMax);
			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
		}
	};
	
	public void onShowWidjet(View v) {
		showWidjet(v,rightMenu,top,arrow,bottom);
	} 
	
	public void onHideWidjet(View v) {
		hideWidjet(v,rightMenu,top,arrow,bottom);
	}
	public void btnIndicatorCloseClick(View v) {
		btnIndicatorCloseClick();
	}
	
	public void btnIndicatorOpenClick(View v) {
		btnIndicatorOpenClick();
	}
	
	public void btnIndicatorCloseClick(){
		
	}

	public void btnIndicatorOpenClick(){
		
	}
	
	public void doVisibilityUI() {
		// Toggles between the full toolbar and the indicator-only view, based on whether the top
		// bar is visible.
		if(rightMenu.getVisibility()== View.VISIBLE){
			rightMenu.setVisibility(View.GONE);
		}
		if(top.getVisibility() == View.VISIBLE){
			doVisibeIndicator();
		} else {
			doVisibeToolbar();
		}
	}
	
	public void doVisibeIndicator(){
		//top, bottom
		if (bottom.getVisibility() == View.VISIBLE) {
			Animation aniBotFadeOut = AnimationUtils.loadAnimation(this,R.anim.bottom_fade_out);
			bottom.startAnimation(aniBotFadeOut);
		}
		bottom.setVisibility(View.GONE);
		
		if (top.getVisibility() == View.VISIBLE) {
			Animation aniTopFadeOut = AnimationUtils.loadAnimation(this,R.anim.top_fade_out);
			top.startAnimation(aniTopFadeOut);
		}
		top.setVisibility(View.GONE);
		
		arrow.setVisibility(View.GONE);
		
		
		rightMenu.setVisibility(View.GONE);
		// Removes the dimming overlay; doVisibeToolbar sets it to black with alpha 0x26, about 15
		// percent.
		frameLayout1.setBackgroundColor(Color.parseColor("#00000000"));
	}
		
	public void doVisibeToolbar(){
		Animation aniTopFadeIn = AnimationUtils.loadAnimation(this,R.anim.top_fade_in);
		top.startAnimation(aniTopFadeIn);
		top.setVisibility(View.VISIBLE);
		
		arrow.setVisibility(View.VISIBLE);
			
		Animation aniBotFadeIn = AnimationUtils.loadAnimation(this,R.anim.bottom_fade_in);
		bottom.startAnimation(aniBotFadeIn);
		bottom.setVisibility(View.VISIBLE);
		frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
		// Each time the toolbar is shown, a hide is scheduled five seconds later.
		aHandler.sendEmptyMessageDelayed(0, 5000);
	}

	
	/**
	 * An unchanged object and page pair from getEduContPage means there is no earlier page. In
	 * preview mode a dialog then ends the preview, and also the b_kodLesson lesson, on confirm;
	 * outside preview nothing happens.
	 */
	public void onLeftClick() {
		int[]  contPageInfo = getEduContPage(-1, mnObjNo, mnPageNo); 
		int nObjNo 	= contPageInfo[0];
		int nPageNo = contPageInfo[1];
		
		if ((mnObjNo == nObjNo) && (mnPageNo == nPageNo)) {
			if (bPreview_Play) {
				String szMessage = b_kodLesson?"학습을 종료합니다.":"학습 미리보기를 종료합니다.";
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage(szMessage)
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {					    
					    if (b_kodLesson) {
					    	b_kodLesson	= false;
					    	b_kodMovieView_end = true;
					    }
					    
					    bPreview_Play = false;
					    finish();
					}
				})
				.show();
			}
			return;
		}
					
		goEduContView(nObjNo, nPageNo);
	}

	/**
	 * Arrow button handler: it restarts the allowed time, moves one image back, and only moves to
	 * the previous lesson page from the first image.
	 */
	public void onLeftClick(View v) {
		// A manual arrow press restarts the allowed time from the control value.
		mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
		goyongHandler = false;
		if (!getCanGotoPage()) return;
		mbToolbarShow = true;
		if(!isOnline()){
			showNetworkError();
		}else{
			if (mnImgPageNow > 1) {
				goImgPrev();
			} else if (mnImgPageNow == 1) {
				onLeftClick();
			}
		}
	}
	
	public void onRightClick() {
		int[]  contPageInfo = getEduContPage(1, mnObjNo, mnPageNo); 
		int nObjNo 	= contPageInfo[0];
		int nPageNo = contPageInfo[1];
		
		if ((mnObjNo == nObjNo) && (mnPageNo == nPageNo)) {
			if (bPreview_Play) {
				String szMessage = b_kodLesson?mszMessage14:"학습 미리보기를 완료하였습니다.";
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage(szMessage)
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {					    
					    if (b_kodLesson) {
					    	b_kodLesson	= false;
					    	b_kodMovieView_end = true;
					    }
					    
					    bPreview_Play = false;
					    finish();
					}
				})
				.show();
			}
			return;
		}
		
		// Even when a next page exists, b_eduNextStudyPoint blocks moving forward.
		if (b_eduNextStudyPoint) {
			Log.e(_TAG,"b_eduNextStudyPoint "+b_eduNextStudyPoint);
			return;
		}
					
		goEduContView(nObjNo, nPageNo);
	}

	public void onRightClick(View v) {
		mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
		goyongHandler = false;
		if (!getCanGotoPage()) return;
		mbToolbarShow = true;
		if(!isOnline()){
			showNetworkError();	
		}else{
			if (mnImgPageNow < mnImgPageMax) {
				goImgNext();
			} else if (mnImgPageNow == mnImgPageMax) {
				onRightClick();
			}
		}
	}

	/**
	 * Every touch goes to the gesture detector first, and a consumed fling skips normal dispatch
	 * to child views.
	 */
	public boolean dispatchTouchEvent(MotionEvent e) {

		if (mGestureDetector.onTouchEvent(e))
			return true;

		return super.dispatchTouchEvent(e);
	}

	/**
	 * Image 이전이동
	 */
	public void goImgPrev() {
		pnStatus = true;
		// The seek bar progress is the source of the current index. setProgress then updates the
		// page counters and label through onProgressChanged.
		int i = mSeekBar.getProgress();
		
		if(i > 0) {
			mFlipper.moveFlipper(true,--i);
			mSeekBar.setProgress(i);
		}
	}

	/**
	 * Image 다음이동
	 */
	public void goImgNext() {
		pnStatus = true;
		int i = mSeekBar.getProgress();
		
		if(i < mnImgPageMax-1) {
			mFlipper.moveFlipper(false,++i);
			mSeekBar.setProgress(i);
		}
	}
	
	public void btnShowPopupClick(View view) {
		Intent nIntent = new Intent(this, EduPopView1.class);
		nIntent.putExtra("url", mszSubFile);
		startActivity(nIntent);
	}
	
	
	/**
	 * The what codes for mSeekbarProgressHandler: move the floating page label, or hide it.
	 */
	final int SEEKBAR_PROGRESS_MSG = 2223;		//seekbar progress
	final int SEEKBAR_FINISHED_MSG = 2224;		//seekbar progress 표시 숨김
	final Handler mSeekbarProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SEEKBAR_PROGRESS_MSG :
					// Places the label over the thumb. For example, width 570 gives infoWidth 500;
					// with max 4 and progress 2 the offset is 250, and with a left edge of 100 the
					// label x is 250 + 100 + 35 + 3 - 47 = 341.
					int seekWidth = mSeekBar.getWidth();
					int infoWidth = seekWidth - 70;//tv_seekbar_progress_info의 길이
					int seekMax = mSeekBar.getMax();
					int seekProg = mSeekBar.getProgress();
					
					int[] location = new int[2];
					mSeekBar.getLocationInWindow(location);
					// A left edge at or before 0 means the bar has not been laid out yet, so the
					// update retries every 100 ms.
					if(location[0]<= 0) {
						mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_PROGRESS_MSG, 100);
						return;
					}
					int infoMarginLeft = 0;
					if(seekMax > 0)
						infoMarginLeft =  + infoWidth * seekProg / seekMax;
					
					TextView tv = ((TextView)findViewById(R.id.tv_seekbar_progress_info));
					AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
					lp.x = infoMarginLeft + location[0] + 35 + 3 - 47;
					lp.y = location[1] - 46;
					tv.setLayoutParams(lp);
					break;
				case SEEKBAR_FINISHED_MSG :
					((TextView)findViewById(R.id.tv_seekbar_progress_info)).setVisibility(View.GONE);
					break;
					}
				}
			};


	protected void doProgressLoadEduPlan() {
		DoProgressResDown doProgressResDown = new DoProgressResDown();
		doProgressResDown.execute();
	}

	/**
	 * Shows a cancelable loading dialog whose message counts the elapsed seconds, one tick per
	 * second, while doLoadEduPlan runs in the background.
	 */
	protected class DoProgressResDown extends AsyncTask<Void, Void, Void> {
		protected ProgressDialog progressDialog;
		protected int connectTime = 0;
		protected Handler progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A tick that finds the dialog cleared resets the counter and stops re-posting.
				if (progressDialog == null) {
					connectTime = 0;
					return;
				}
				connectTime++;
				progressDialog.setMessage(mszMsgLoading + " (경과시간 : " + connectTime
						+ " 초)");
				progressHandler.sendEmptyMessageDelayed(0, 1000);
			}
		};

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(mMainContext);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(mszMsgLoading);
			progressDialog.show();

			if (progressHandler != null) {
				progressHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			progressDialog.dismiss();
		}

		@Override
		protected Void doInBackground(Void... params) {
			doLoadEduPlan();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// mFlipper is null after onDestroy, so a load that finishes late does not touch the
			// views.
			if (mFlipper != null) doViewImage();
			if (progressDialog != null) {				
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (progressHandler != null) {
				progressHandler.removeCallbacksAndMessages(null);
				progressHandler = null;
			}

			// Clears the page-loading flag only after the images and the dialog have been handled.
			m_bPageLoding = false;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The flag and the removal of the queued tick together stop the countdown; the flipper
		// bitmap is recycled and the flipper reference cleared.
		goyongHandler = true;
		mGoyongTimerHandler.removeMessages(0);
		if(mFlipper != null){
			if(mFlipper.mBitmap != null){
				mFlipper.mBitmap.recycle();
				mFlipper.mBitmap = null;
			}
			mFlipper.removeAllViews();
			mFlipper = null;
		}
	}
	
	/**
	 * Remaining allowed time in milliseconds. It is static, so every instance of this activity
	 * shares it.
	 */
	static int mLimitGoyongTime;
	
	Handler mGoyongTimerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mLimitGoyongTime = mLimitGoyongTime - 1000;
			Log.e(_TAG, "mGoyongTimerHandler is "+mLimitGoyongTime);

			
			// The countdown re-posts itself only while goyongHandler is false. Destroying the
			// activity sets the flag and removes the queued tick.
			if(mLimitGoyongTime > 0) {
				if(!goyongHandler)
				mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				// When the time is used up, the limit flag is set and no further tick is posted;
				// confirming the control message calls onRightClick to move to the next page.
				mszIsGoyongLimit = true;
				new AlertDialog.Builder(EduContView21.this)
		        .setTitle(mszTitle01)
		        .setMessage(Html.fromHtml(mszIsGoyongControlMessage))
		        .setPositiveButton(mszButtonConfirm,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					onRightClick();
				}
		    }).show();
			}
		};
	};
		
	
	//더보기
	public void onGuideSub(View v){
		onHideWidjet(v);
		onGuide(v);
	}
	//학습자료
	public void onDownloadSub(View v){
		onHideWidjet(v);
		onDownload(v);
	}
	public void showNetworkError(){
		
		// Skipped while the activity is finishing. The dialog cannot be cancelled, and its button
		// calls exitProcess.
		if (!isFinishing()) {
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(mszTitle01)
			.setMessage(mszMessage09)
			.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
					EduContView21.this.exitProcess();
			    }
			})
			.setCancelable(false)
			.show();
		}
	}	
	
}
