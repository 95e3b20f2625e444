/*
 * Shows one lesson page as a sequence of JPG images in a MyViewFlipper, driven by a seek bar,
 * horizontal swipes and arrow buttons. onCreate reads the subject code, object/page numbers and a
 * JSON item from the intent extras, and builds the main and sub file locations from
 * mszRelativeURL. DoProgressResDown then fetches and unzips the main file, or lists the already
 * unzipped JPGs, off the main thread, and doViewImage hands them to the flipper. Moving past the
 * first or last image asks getEduContPage for the neighbouring object/page and opens it, or ends a
 * preview with a dialog. When the time-limit mode is active, mGoyongTimerHandler counts down a
 * per-page limit that every navigation resets; when it runs out it shows a message and moves on.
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

public class EduContView22 extends LorralioActivity {

	/**
	 * Remaining study time in milliseconds, counted down once a second by mGoyongTimerHandler;
	 * each navigation resets it to mszIsGoyongControlTime minutes times 60000, e.g. "5" gives
	 * 300000. It is static, so every instance of this activity shares it.
	 */
	static int mLimitGoyongTime;

	final String _TAG = "EduContView22";

	/**
	 * mszMainFile is the zip of page images that doLoadEduPlan downloads; mszSubFile is only
	 * passed on to the popup activity.
	 */
	String mszMainFile = "", mszSubFile = "";
	String mszSubjCode = "";
	int mnObjNo = 1;
	int mnPageNo = 1;
	/**
	 * Folder name under the edu plan folder that holds the unzipped images, built as
	 * subject_lesson_baseName.
	 */
	String mszEduPlanUnzip = "";

	/**
	 * Image file names relative to the unzip folder; null until the background load has run, which
	 * onConfigurationChanged checks before redrawing.
	 */
	private List<String> msaFileList;

	private TextView mtvPageTotal, mtvPageNow, mtvTimeTotal, mtvTimeRun;

	MyViewFlipper mFlipper;
	/**
	 * Image page counters are one-based while the seek bar progress is zero-based, so mnImgPageNow
	 * is always set to progress + 1.
	 */
	private int mnImgPageMax = 1;
	private int mnImgPageNow = 1;

	private SeekBar mSeekBar;
	private TextView mtvIndTimeTotal;
	private TextView mtvIndTimeRun;

	private TextView mArrow_Previous_Text, mArrow_Next_Text;

	Context mMainContext;

	boolean playStatus = true;
	/**
	 * Message 0, posted with a 5-second delay, collapses the toolbar to the indicator;
	 * removeMessages(0) cancels a pending collapse.
	 */
	public Handler aHandler;
	/**
	 * Set by goImgPrev/goImgNext so that the next single tap only restarts the 5-second collapse
	 * timer instead of toggling the toolbar.
	 */
	boolean pnStatus = false;

	// custom element
	FrameLayout top;
	FrameLayout arrow;

	FrameLayout bottom;
	FrameLayout frameLayout1;
	LinearLayout rightMenu;
	LinearLayout contViewPage;

	ImageButton btnViewModeSwap;
	ImageButton btnWidjet;

	/**
	 * True while the user drags the seek bar; onFling ignores swipes during that time.
	 */
	boolean bChanged_Seekbar = false;
	boolean bDoubleClick = false;
	/**
	 * When true, the countdown stops rescheduling itself; onDestroy sets it, and the arrow-button
	 * handlers clear it.
	 */
	boolean goyongHandler = false;
	public GestureDetector mGestureDetector;

	/**
	 * Keeps the page counters in step with the seek bar, enlarges the thumb while it is dragged,
	 * and shows progress info that hides again 2 seconds after release.
	 */
	private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener() {
	
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			bChanged_Seekbar = false;

			// The flipper jumps here because onProgressChanged does not move it for user drags,
			// e.g. releasing at progress 4 shows image 5.
			mnImgPageNow = seekBar.getProgress() + 1;
			mtvTimeRun.setText("" + mnImgPageNow);
			mtvIndTimeRun.setText("" + mnImgPageNow);
			mFlipper.setCurrentImageView(seekBar.getProgress());

			// hide the progress info after 2 seconds
			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
			// Removing any pending finish message first means repeated drags extend the 2-second
			// display instead of hiding it early.
			mSeekbarProgressHandler.removeMessages(SEEKBAR_FINISHED_MSG);
			mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_FINISHED_MSG,2000);


			Resources resources = getResources();
			Bitmap bm = ((BitmapDrawable) resources.getDrawable(R.drawable.control_icon)).getBitmap();

			// Scaling to the bitmap's own size restores the normal thumb after
			// onStartTrackingTouch enlarged it.
			bm = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);

			Drawable thumd = new BitmapDrawable(resources, bm);
			thumd.setBounds(0, 0, thumd.getIntrinsicWidth(), thumd.getIntrinsicHeight());

			seekBar.setThumb(thumd);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			// Cancels a pending toolbar collapse so the controls stay visible while dragging.
			aHandler.removeMessages(0);
			bChanged_Seekbar = true;
			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);

			Resources resources = getResources();
			Bitmap bm = ((BitmapDrawable) resources.getDrawable(R.drawable.control_icon)).getBitmap();

			// Enlarges the thumb by half during the drag, e.g. a 40x40 icon becomes 60x60.
			double big = 1.5;
			bm = Bitmap.createScaledBitmap(bm, (int) (big * ((double) bm.getWidth())), (int) (big * ((double) bm.getHeight())), true);

			Drawable thumd = new BitmapDrawable(resources, bm);
			thumd.setBounds(0, 0, thumd.getIntrinsicWidth(), thumd.getIntrinsicHeight());

			seekBar.setThumb(thumd);

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			mnImgPageNow = progress + 1;
			mtvTimeRun.setText("" + mnImgPageNow);
			mtvIndTimeRun.setText("" + mnImgPageNow);

			// Only programmatic changes (goImgPrev, goImgNext, restoring after rotation) move the
			// flipper per step; user drags move it once, in onStopTrackingTouch.
			if (!fromUser) {
				mFlipper.setCurrentImageView(progress);
			}

			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);

		}
	};

	// counts down the remaining study time and shows the limit message when it runs out
	Handler mGoyongTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message takes one second off the limit; the first one arrives 100 ms after
			// onCreate starts the timer.
			mLimitGoyongTime -= 1000;
			Log.e(_TAG, "mGoyongTimerHandler is " + mLimitGoyongTime);

			if (mLimitGoyongTime > 0) {
				if (!goyongHandler) {
					mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
				}
			} else {
				// The confirm button moves to the next object/page through onRightClick.
				mszIsGoyongLimit = true;
				new AlertDialog.Builder(EduContView22.this).setTitle(mszTitle01)
						.setMessage(Html.fromHtml(mszIsGoyongControlMessage))
						.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								onRightClick();
							}
						}).show();
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (msaFileList == null)
			return;
		int nCurrentImgPageNow = mSeekBar.getProgress();
		doViewImage();
		if (nCurrentImgPageNow > 0) {
			mFlipper.setCurrentImageView(nCurrentImgPageNow);
			mSeekBar.setProgress(nCurrentImgPageNow);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Dispatches the right-menu buttons registered in onCreate to helpers that close the menu
		// first.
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

		mMainContext = this;
		// For this one package name, FLAG_SECURE keeps the window out of screenshots and
		// non-secure displays.
		if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		findViewById(R.id.btn_guide).setOnClickListener(this);
		findViewById(R.id.btn_downloadMgr).setOnClickListener(this);

		// The countdown starts only in time-limit mode with status ING; Integer.parseInt throws on
		// a non-numeric control time, e.g. "10" becomes 600000 ms.
		if (mszIsGoyong.equals("Y") && mszStatus.equals("ING")) {
			Log.e(_TAG, "mszIsGoyong is "+mszIsGoyong);
			Log.e(_TAG, "mszIsGoyongControlTime is "+mszIsGoyongControlTime);
			Log.e(_TAG, "mszIsGoyongControlMessage is "+mszIsGoyongControlMessage);
			mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
		}

		btnWidjet = (ImageButton) findViewById(R.id.btn_widjet);
		btnWidjet.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Marks the next single tap as part of a widget-button touch so it does not
					// toggle the toolbar; returning false lets the button still handle the touch.
					touchExceptAreaFlag = true;
				} 
				
				return false;
			}
		});
		btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwap);
		btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);

		rightMenu = (LinearLayout) findViewById(R.id.rightMenu);
		top = (FrameLayout) findViewById(R.id.top);
		arrow = (FrameLayout) findViewById(R.id.arrow);

		bottom = (FrameLayout) findViewById(R.id.bottom);
		frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);
		contViewPage = (LinearLayout) findViewById(R.id.contViewPage);
		contViewPage.setVisibility(View.GONE);

		ImageButton btnQuestion = (ImageButton) findViewById(R.id.btn_question);
		btnQuestion.setVisibility(View.GONE);

		if (b_kodLesson == true) {
			btnWidjet.setVisibility(View.GONE);
		}

		
		aHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (playStatus == true) {
					doVisibeIndicator();
				}
			}
		};

		// Starts in the state recorded in mbToolbarShow, which onFling and the arrow handlers
		// update.
		if (mbToolbarShow) {
			doVisibeToolbar();
		} else {
			doVisibeIndicator();
		}

		mtvPageTotal = (TextView) findViewById(R.id.tvPageTotal);
		mtvPageNow = (TextView) findViewById(R.id.tvPageNow);
		mtvTimeTotal = (TextView) findViewById(R.id.totalTime);
		mtvTimeRun = (TextView) findViewById(R.id.currentTime);

		mtvIndTimeTotal = (TextView) findViewById(R.id.tvIndicatorTimeTotal);
		mtvIndTimeRun = (TextView) findViewById(R.id.tvIndicatorTimeRun);

		mArrow_Previous_Text = (TextView) findViewById(R.id.arrowframe_preview_text);
		mArrow_Next_Text = (TextView) findViewById(R.id.arrowframe_next_text);

		mArrow_Previous_Text.setText(mszButtonPrevious);
		mArrow_Next_Text.setText(mszButtonNext);

		mFlipper = (MyViewFlipper) findViewById(R.id.flipper);
		mFlipper.setFocusable(true);
		mFlipper.setFocusableInTouchMode(true);

		// Gives the flipper the display size as measured at creation.
		mFlipper.displayWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		mFlipper.displayHeight = this.getWindowManager().getDefaultDisplay().getHeight();

		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		mSeekBar.setOnSeekBarChangeListener(sbChangeListener);

		int seekbar = getResources().getDimensionPixelOffset(R.dimen.seekbar);
		int seekbar2 = getResources().getDimensionPixelOffset(R.dimen.seekbar2);
		
		mSeekBar.setPadding(seekbar, 0, seekbar2, 0);

		mGestureDetector = new GestureDetector(EduContView22.this, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {

				// Only a fast horizontal fling counts: horizontal speed above mnSensorMaxX and
				// vertical speed below mnSensorMaxY. A negative velocityX (finger moving right to
				// left) goes forward.
				final float absX = Math.abs(velocityX);
				final float absY = Math.abs(velocityY);

				if (absX > mnSensorMaxX && absY < mnSensorMaxY && !bChanged_Seekbar) {

					// Records whether the toolbar is showing, for onCreate to read as
					// mbToolbarShow.
					mbToolbarShow = (top.getVisibility() == View.VISIBLE ? true : false);

					if (velocityX < 0) {

						if (mnImgPageNow < mnImgPageMax) {
							
							goImgNext();
						} else if(mnImgPageNow == mnImgPageMax){
							// At the last image the fling leaves the page; the limit is reset
							// first, and the move is gated by getCanGotoPage and a connectivity
							// check.
							mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
							if (!getCanGotoPage()) return true;
							if (!isOnline()) showNetworkError();
							else onRightClick();
						}

					} else {

						if (mnImgPageNow > 1) {
							
							goImgPrev();
						} else if(mnImgPageNow == 1){
							mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
							if (!getCanGotoPage()) return true;
							if (!isOnline()) showNetworkError();
							else onLeftClick();
						}

					}

					// Returning true consumes the fling, so dispatchTouchEvent does not pass it on
					// to the views.
					return true;
				}
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Log.e("dagian", "onSingleTapConfirmed >>>>>>>> ");
				
				if(touchExceptAreaFlag){
					
					// The flag is cleared only when showRightMenu is set; otherwise it stays set
					// and absorbs later taps too.
					if(showRightMenu){
						touchExceptAreaFlag = false;
						aHandler.removeMessages(0);
					}
					
					
				}else{
					
					if (rightMenu.getVisibility() == View.VISIBLE) {
						onHideWidjet(null);
						// After the menu closes, the toolbar collapses again 5 seconds later.
						aHandler.sendEmptyMessageDelayed(0, 5000);
						
					} else {
						
						if (pnStatus == true) {
							pnStatus = false;

							aHandler.removeMessages(0);
							aHandler.sendEmptyMessageDelayed(0, 5000);

						} else {
							doVisibilityUI();
						}
					}
					
				}
				return super.onSingleTapConfirmed(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return super.onDoubleTap(e);
			}
		});

		Bundle extras = getIntent().getExtras();

		// Without extras, jsonItem is empty; new JSONObject("") throws, so the catch block
		// finishes the activity.
		String jsonItem = (extras == null) ? "" : extras.getString("jsonItem");

		int[] _i_nObjPage = {};
		if (extras != null) {
			mszSubjCode = extras.getString("subjCode");
			mnObjNo = extras.getInt("objectNo");
			mnPageNo = extras.getInt("pageNo");
			// Element 0 of the returned pair is shown as the total and element 1 as the current
			// page.
			_i_nObjPage = getCurrentPageNo(mnObjNo, mnPageNo);
			mtvPageTotal.setText("" + _i_nObjPage[0]);
			mtvPageNow.setText("" + _i_nObjPage[1]);
		} else {
			Toast toast = Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG);
			toast.show();
			finish();
		}

		try {
			JSONObject jobjItem = new JSONObject(jsonItem);

			String _szMainFile = jobjItem.getString("mainFile");
			String _szSubFile = jobjItem.getString("subFile");

			if (mszRelativeURL.contains("mContents1")) {

				if (bCheck_Cms) {

					mszMainFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + _szMainFile;
					mszSubFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + _szSubFile;

				} else {

					mszMainFile = "http://" + LorralioApplication.host + mszRelativeURL + _szMainFile;
					mszSubFile = "http://" + LorralioApplication.host + mszRelativeURL + _szSubFile;

				}

			} else {
				mszMainFile = mszRelativeURL + _szMainFile;
				mszSubFile = mszRelativeURL + _szSubFile;
			}

			mtvTitle = (TextView) findViewById(R.id.txtTitle);

			mtvIndiTitle = (TextView) findViewById(R.id.txtIndicatorTitle);
			mtvIndiObject = (TextView) findViewById(R.id.txtIndicatorObject);

			// Unless nChecked_App is 1, the object lesson list is requested 500 ms later through a
			// main-thread handler.
			if (nChecked_App != 1) {

				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						new JsonAsyncTask_ObjectLessonList().execute();
					}
				}.sendEmptyMessageDelayed(0, 500);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			finish();
			return;
		}

		// Reached only when the JSON item parsed, since the catch block returns.
		doProgressLoadEduPlan();
	}

	//aa.jpg 로 파일명이 되어있어야 한다.
	public void doLoadEduPlan() {

		// Derives the unzip folder name, e.g. main file ".../lesson3.zip" with subject S and
		// lesson L gives "lesson3" and "S_L_lesson3". Only the part before the first dot is kept.
		String[] paths = mszMainFile.split("/");
		String fileName = paths != null ? paths[paths.length - 1] : "";
		
		paths = fileName.split("\\.");
		fileName = paths != null ? paths[0] : "";

		mszEduPlanUnzip = paths != null ? mszSubject + "_" + mszLesson + "_" + fileName : "" ;

		String _plandir = mLorralioFolder + "/" + mEduPlanFolder;
		String _localdir = _plandir + "/" + mszEduPlanUnzip;
		File localdir = new File(_localdir);

		// Called from doInBackground, so it runs off the main thread and only fills msaFileList. A
		// missing folder triggers download and unzip; an existing one is just listed for .jpg
		// files.
		if (localdir.exists() == false) {

			paths = this.mszMainFile.split("/");
			fileName = paths[paths.length - 1];
			String zipName = mszSubject + "_" + mszLesson + "_" + fileName;

			String pathResZip = ((LorralioApplication) getApplication()).mszResDownFolder + "/" + zipName;

			// fileDownload returns the saved file name, which locates the zip to unpack into the
			// per-lesson folder.
			String mszFileName = FileUtils.fileDownload(mszMainFile, _plandir);
			msaFileList = FileUtils.unzipDownloadFile(mLorralioFolder + "/" + mEduPlanFolder + "/" + mszFileName, mLorralioFolder + "/" + mEduPlanFolder + "/"
					+ mszEduPlanUnzip, false);
		} else {
			msaFileList = FileUtils.getFileList(localdir, "jpg");
		}

	}

	/**
	 * PROGRESS measures the seek bar position; FINISHED hides the progress info text.
	 */
	final Handler mSeekbarProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEEKBAR_PROGRESS_MSG: {
				int _nSeekBarWidth = mSeekBar.getWidth();
				int padding = 70;
				_nSeekBarWidth = _nSeekBarWidth - padding;

				int imgw = 0;
				int _nSeekBarMax = mSeekBar.getMax();
				int _nSeekBarProgress = mSeekBar.getProgress();

				int[] location = new int[2];
				mSeekBar.getLocationInWindow(location);
				int locationx = location[0];
				// seek bar not laid out yet, try again shortly
				if (locationx <= 0) {
					mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_PROGRESS_MSG, 100);
					break;
				}

				if (_nSeekBarMax > 0) {
					imgw = _nSeekBarWidth * _nSeekBarProgress / _nSeekBarMax;
				}
				break;

			}

			case SEEKBAR_FINISHED_MSG: {

				TextView tv = (TextView) findViewById(R.id.tv_seekbar_progress_info);
				tv.setVisibility(View.GONE);
				break;
			}
			}
		}
	};

	/**
	 * These constant initialisers make both fields compile-time constants, which lets the handler
	 * use them as case labels.
	 */
	final int SEEKBAR_PROGRESS_MSG = 2223;
	final int SEEKBAR_FINISHED_MSG = 2224;

	/**
	 * Only a list whose first file ends in jpg (case-insensitive) is shown; anything else, or an
	 * empty or null list, shows a toast and finishes. The seek bar range is size - 1, e.g. 12
	 * images give progress 0 to 11 and a single image gives 0.
	 */
	private void doViewImage() {
		if (msaFileList != null && msaFileList.size() > 0) {
			String _szExt = FileUtils.getFileExt((msaFileList.get(0) != null ? msaFileList.get(0) : ".").toLowerCase());
			if ("jpg".equals(_szExt)) {
				viewEduPlanImage(msaFileList);
				mnImgPageMax = msaFileList != null ? msaFileList.size() : 0;
				mnImgPageNow = 1;

				mSeekBar.setMax(mnImgPageMax - 1);
				mSeekBar.setProgress(0);

				if (msaFileList.size() == 1) {
					mSeekBar.setMax(0);
					mSeekBar.setProgress(0);
				}

				mtvIndTimeTotal.setText("" + mnImgPageMax);
				mtvIndTimeRun.setText("" + mnImgPageNow);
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
	 * Routes touches on the three scroll views to the gesture detector so swipes work over the
	 * images. It then turns the file names into absolute paths, which the flipper shows through
	 * three reused ImageViews.
	 */
	private void viewEduPlanImage(List<String> fList) {

		ScrollView scobj = (ScrollView) findViewById(R.id.scroll_01);
		scobj.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

		scobj = ((ScrollView) findViewById(R.id.scroll_02));
		scobj.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

		scobj = ((ScrollView) findViewById(R.id.scroll_03));
		scobj.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

		ImageView[] ivContent = { (ImageView) findViewById(R.id.iv_flipper_01), (ImageView) findViewById(R.id.iv_flipper_02),
				(ImageView) findViewById(R.id.iv_flipper_03) };

		ArrayList<String> pathList = new ArrayList<String>();
		if (fList != null && fList.size() > 0) {
			String path = mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip;
			for (int i = 0; i < fList.size(); i++) {
				pathList.add(path + "/" + fList.get(i));
			}
			mnImgPageMax = pathList.size();
			mSeekBar.setMax(mnImgPageMax - 1);

			mFlipper.setImageData(pathList, ivContent);

		} else {
			Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}

	}

	/**
	 * Passes the panels to the base class, which shows or hides the right menu together with the
	 * toolbar parts.
	 */
	public void onShowWidjet(View view) {
		super.showWidjet(view, rightMenu, top, arrow, bottom);
	}

	public void onHideWidjet(View view) {
		super.hideWidjet(view, rightMenu, top, arrow, bottom);
	}

	/**
	 * 버튼 클릭 ( 인디케이터 닫기)
	 */
	public void btnIndicatorCloseClick(View v) {
		btnIndicatorCloseClick();
	}

	/**
	 * 버튼 클릭 ( 인디케이터 열기)
	 */
	public void btnIndicatorOpenClick(View v) {
		btnIndicatorOpenClick();
	}

	public void btnIndicatorCloseClick() {
	}

	public void btnIndicatorOpenClick() {
	}

	/**
	 * Closes the right menu, then collapses a visible toolbar or shows a hidden one; showing it
	 * also schedules its collapse.
	 */
	public void doVisibilityUI() {
		if (rightMenu.getVisibility() == View.VISIBLE) {
			rightMenu.setVisibility(View.GONE);
		}
		if (this.top.getVisibility() == View.VISIBLE) {
			doVisibeIndicator();
		} else {
			doVisibeToolbar();
		}
	}

	/**
	 * Fade-outs run only on panels that are currently visible, so hidden panels don't animate; the
	 * dimmed background is cleared.
	 */
	public void doVisibeIndicator() {

		if (this.bottom.getVisibility() == View.VISIBLE) {

			Animation bottomFadeOut = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_out);
			bottom.startAnimation(bottomFadeOut);

		}
		this.bottom.setVisibility(View.GONE);

		if (this.top.getVisibility() == View.VISIBLE) {

			Animation topFadeOut = AnimationUtils.loadAnimation(this, R.anim.top_fade_out);

			top.startAnimation(topFadeOut);

		}
		this.top.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);

		this.rightMenu.setVisibility(View.GONE);
		frameLayout1.setBackgroundColor(Color.parseColor("#00000000"));

	}

	/**
	 * Dims the content with an alpha of 0x26 (about 15 percent black) and schedules the collapse 5
	 * seconds later.
	 */
	public void doVisibeToolbar() {

		Animation topFadeIn = AnimationUtils.loadAnimation(this, R.anim.top_fade_in);
		top.startAnimation(topFadeIn);
		top.setVisibility(View.VISIBLE);

		arrow.setVisibility(View.VISIBLE);

		Animation bottomFadeIn = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
		bottom.startAnimation(bottomFadeIn);
		bottom.setVisibility(View.VISIBLE);
		frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));

		aHandler.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * getEduContPage(-1, ...) returns the previous object/page pair; getting back the current pair
	 * means there is none. In preview mode a dialog then ends the preview and finishes; otherwise
	 * the previous page opens.
	 */
	public void onLeftClick() {

		int _nPrevObjNo = 0;
		int _nPrevPage = 0;
		int[] _i_nObjPage = {};

		_i_nObjPage = getEduContPage(-1, mnObjNo, mnPageNo);
		_nPrevObjNo = _i_nObjPage[0];
		_nPrevPage = _i_nObjPage[1];

		if ((mnObjNo == _nPrevObjNo) && (mnPageNo == _nPrevPage)) {
			String _szMsg_Play = "";
			if (bPreview_Play == true) {
				if (b_kodLesson == true) {
					_szMsg_Play = "학습을 종료합니다.";
				} else {
					_szMsg_Play = "학습 미리보기를 종료합니다.";
				}

				new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(_szMsg_Play)
						.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (b_kodLesson == true) {
									b_kodLesson = false;
									b_kodMovieView_end = true;
								}
								bPreview_Play = false;
								finish();
							}
						}).show();

			}
		} else {
			goEduContView(_nPrevObjNo, _nPrevPage);
		}
	}

	/**
	 * Previous-arrow button: resets the limit, lets the countdown reschedule again, and is gated
	 * by getCanGotoPage and connectivity; it steps back an image, or at image 1 leaves the page.
	 */
	public void onLeftClick(View v) {
		
		mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
		goyongHandler = false;

		if(!getCanGotoPage())
			return;
		
		mbToolbarShow = true;

		if (!isOnline()) {
			showNetworkError();
			return;
		}

		if (mnImgPageNow > 1) {

			goImgPrev();

		}else if(mnImgPageNow == 1){//first page -> previous page
			onLeftClick();
		}

	}

	/**
	 * Same lookup as onLeftClick, one step forward; when b_eduNextStudyPoint is set it only logs
	 * and stays on the page.
	 */
	public void onRightClick() {

		int _nNextObjNo = 0;
		int _nNextPage = 0;
		int[] _i_nObjPage = {};

		_i_nObjPage = getEduContPage(1, mnObjNo, mnPageNo);
		_nNextObjNo = _i_nObjPage[0];
		_nNextPage = _i_nObjPage[1];

		if ((mnObjNo == _nNextObjNo) && (mnPageNo == _nNextPage)) {

			String _szMsg_Play = "";

			if (bPreview_Play == true) {

				if (b_kodLesson == true) {
					_szMsg_Play = mszMessage14;
				} else {
					_szMsg_Play = "학습 미리보기를 완료하였습니다.";
				}

				new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(_szMsg_Play)
						.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (b_kodLesson == true) {
									b_kodLesson = false;
									b_kodMovieView_end = true;
								}
								bPreview_Play = false;
								finish();
							}
						}).show();

			}

		} else {
			if (b_eduNextStudyPoint) {
				Log.e(_TAG, "b_eduNextStudyPoint " + b_eduNextStudyPoint);

			} else {
				goEduContView(_nNextObjNo, _nNextPage);
			}
		}

	}

	/**
	 * Next-arrow button, with the same gating as onLeftClick(View); at the last image it hands
	 * over to onRightClick().
	 */
	public void onRightClick(View v) {
		Log.e("dagian", "onRightClick(View v) >>>>>>>> ");
		
		mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
		goyongHandler = false;

		if(!getCanGotoPage())
			return;
		
		mbToolbarShow = true;

		if (!isOnline()) {
			showNetworkError();
			return;
		}

		if (mnImgPageNow < mnImgPageMax) {

			goImgNext();

		}else if(mnImgPageNow == mnImgPageMax){//end page -> next page
			onRightClick();
		}

	}

	@Override

	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (mGestureDetector.onTouchEvent(ev))

		{

			return true;

		}
		Log.e("dagian", "dispatchTouchEvent");
		return super.dispatchTouchEvent(ev);

	}

	/**
	 * Steps back one image, e.g. progress 3 moves the flipper to 2; setProgress then updates the
	 * counters to page 3 through the seek bar listener.
	 */
	public void goImgPrev() {

		pnStatus = true;

		int _nSeekBarProgress = mSeekBar.getProgress();
		if (_nSeekBarProgress > 0) {
			int _nCurImgPage = _nSeekBarProgress - 1;
			mFlipper.moveFlipper(true, _nCurImgPage);
			mSeekBar.setProgress(_nCurImgPage);
		}
	}

	public void goImgNext() {

		pnStatus = true;

		int _nSeekBarProgress = mSeekBar.getProgress();
		Log.e("dagian", "[goImgNext]==================" + _nSeekBarProgress);
		// Stops at the last index, mnImgPageMax - 1, so the flipper never moves past the final
		// image.
		if (_nSeekBarProgress < mnImgPageMax - 1) {
			int _nCurImgPage = _nSeekBarProgress + 1;
			mFlipper.moveFlipper(false, _nCurImgPage);
			mSeekBar.setProgress(_nCurImgPage);
		}
	}

	/**
	 * Opens the popup activity with the sub file location as its url extra.
	 */
	public void btnShowPopupClick(View v) {

		Intent intent = new Intent(EduContView22.this, EduPopView2.class);

		intent.putExtra("url", mszSubFile);
		startActivity(intent);

	}

	// downloadContent
	protected void doProgressLoadEduPlan() {
		DoProgressResDown pContent = new DoProgressResDown();
		pContent.execute();
	}

	/**
	 * Shows a cancelable loading dialog with an elapsed-seconds counter while doLoadEduPlan runs
	 * in the background, then displays the images.
	 */
	protected class DoProgressResDown extends AsyncTask<Void, Void, Void> {

		protected ProgressDialog progressDialog;
		protected int connectTime = 0;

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

			if (mFlipper != null)
				doViewImage();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (progressHandler != null) {
				progressHandler.removeCallbacksAndMessages(null);
				progressHandler = null;
			}
			m_bPageLoding = false;

		}

		/**
		 * Adds one second per tick to the dialog message, e.g. the third tick shows 3; it stops
		 * once onPostExecute has nulled the dialog.
		 */
		protected Handler progressHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (progressDialog == null) {
					connectTime = 0;
					return;
				}

				connectTime++;
				progressDialog.setMessage(mszMsgLoading + " (경과시간 : " + connectTime + " 초)");
				progressHandler.sendEmptyMessageDelayed(0, 1000);
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		goyongHandler = true;
		mGoyongTimerHandler.removeMessages(0);

		if (mFlipper != null) {
			if (MyViewFlipper.mBitmap != null) {
				MyViewFlipper.mBitmap.recycle();
				MyViewFlipper.mBitmap = null;
			}
			mFlipper.removeAllViews();
			mFlipper = null;
		}
	}

	/**
	 * Both helpers close the right menu before delegating to the base-class action.
	 */
	public void onGuideSub(View v) {
		onHideWidjet(v);
		onGuide(v);
	}

	public void onDownloadSub(View v) {
		onHideWidjet(v);
		onDownload(v);
	}

	
	/**
	 * Shows a non-cancelable dialog whose only button calls exitProcess; nothing is shown while
	 * the activity is finishing.
	 */
	public void showNetworkError() {

		if (!isFinishing()) {

			new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01).setMessage(mszMessage09)
					.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							exitProcess();
						}

					}).setCancelable(false).show();

		}
	}
	

}
