/*
 * Shows one lesson page made of JPG images taken from a zip archive. Page identity and file
 * locations come from the launching intent's extras and its JSON item. A background task downloads
 * and unzips the archive, or reuses the unpacked folder if it already exists, then hands the image
 * paths to a MyViewFlipper. The seekbar's zero-based progress is the shared position: the seekbar,
 * flings and the previous/next buttons all move it, and mnImgPageNow mirrors it one-based.
 * Stepping past the first or last image moves to the neighbouring page through getEduContPage and
 * goEduContView, or ends a preview with a dialog; aHandler hides the toolbars five seconds after
 * they appear.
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

public class EduContView24 extends LorralioActivity {
	final String _TAG = "EduContView24";
	
	/**
	 * Full URL of the zipped image archive, built in onCreate from mszRelativeURL and the JSON
	 * "mainFile" value.
	 */
	String mszMainFile = "";
	String mszSubFile = "";
	String mszSubjCode = "";
	/**
	 * Object and page identifiers from the extras; getEduContPage uses them to find the
	 * neighbouring pages.
	 */
	int mnObjNo = 1;
	int mnPageNo = 1;
	
	/**
	 * Image file names relative to the unzip folder, since viewEduPlanImage prefixes that folder
	 * to each. Stays null until the background load finishes, which onConfigurationChanged checks.
	 */
	private List<String> msaFileList;
	MyViewFlipper mFlipper;
	
	private TextView mtvIndTimeTotal;
	private TextView mtvIndTimeRun;
	
	private TextView mtvPageTotal;
	private TextView mtvPageNow;
	private TextView mtvTimeTotal;
	private TextView mtvTimeRun;

	/**
	 * Unzip folder name, subject_lesson_archiveBaseName, set by doLoadEduPlan.
	 */
	String mszEduPlanUnzip = "";
	
	private SeekBar mSeekBar;
	/**
	 * Image count, and the one-based current image, which is always kept at seekbar progress + 1.
	 */
	private int mnImgPageMax = 1;
	private int mnImgPageNow = 1;
	
	private TextView mArrow_Previous_Text;
	private TextView mArrow_Next_Text;

	Context mMainContext;
	
	boolean playStatus = true;
	public Handler aHandler;
	/**
	 * Set by goImgPrev/goImgNext so that the next single tap only restarts the hide timer instead
	 * of toggling the toolbar.
	 */
	boolean pnStatus = false;

	/**
	 * True while the seekbar thumb is being dragged; onFling ignores flings meanwhile.
	 */
	boolean bChanged_Seekbar = false;
	boolean bDoubleClick = false;
	
	/**
	 * Set true in onDestroy to stop the countdown from rescheduling; the page buttons set it back
	 * to false.
	 */
	boolean goyongHandler = false;
	
	FrameLayout bottom;	
	ImageButton btnWidjet;
	ImageButton btnViewModeSwap;
	LinearLayout rightMenu;
	FrameLayout top;
	FrameLayout arrow;
	FrameLayout frameLayout1;
	LinearLayout contViewPage;
	
	public GestureDetector mGestureDetector ;
	
	final int SEEKBAR_PROGRESS_MSG = 2223;
	final int SEEKBAR_FINISHED_MSG = 2224;
	
	/**
	 * Remaining study time in milliseconds; being static, one value is shared by every instance of
	 * this activity.
	 */
	static int mLimitGoyongTime;
	
	/**
	 * doViewImage rebuilds the views and resets to image 1, so the progress is saved first and
	 * restored. Example: on image 4 (progress 3), the rebuild returns to progress 0, then
	 * setCurrentImageView(3) and setProgress(3) restore it. Nothing happens before the image list
	 * has loaded.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(msaFileList == null) {
			return;
		}
		int currProcess = mSeekBar.getProgress();
		
		doViewImage();
		
		if(currProcess > 0) {
			mFlipper.setCurrentImageView(currProcess);			
			mSeekBar.setProgress(currProcess);
		}		
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.btn_downloadMgr) {
			onDownloadSub(view);
		}
		else if(id == R.id.btn_guide) {
			onGuideSub(view);
		}
	}
	
	@Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mMainContext = this;
    // For one specific package name, FLAG_SECURE blocks screenshots and screen recording of this
    // window.
    if("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())){
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
    
    findViewById(R.id.btn_guide).setOnClickListener(this);
    findViewById(R.id.btn_downloadMgr).setOnClickListener(this);
    
    // The countdown runs only when both flags match. A value of "30" gives 30 * 60 * 1000 =
    // 1,800,000 ms; the first tick comes 100 ms later.
    if(mszIsGoyong.equals("Y") && mszStatus.equals("ING")){
    	Log.e(_TAG, "mszIsGoyong is " + mszIsGoyong);
    	Log.e(_TAG, "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
    	Log.e(_TAG, "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);
      // control time is given in minutes
      mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
    	mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
    }
    
    btnWidjet = (ImageButton)findViewById(R.id.btn_widjet);
    // Marks that the touch began on the widget button so the following single tap is not treated
    // as a toolbar toggle. Returning false lets the button's own click still run.
    btnWidjet.setOnTouchListener(new View.OnTouchListener() {
	   @Override
	   public boolean onTouch(View v, MotionEvent event) {
	   	if(event.getAction() == MotionEvent.ACTION_DOWN ){
	       touchExceptAreaFlag = true;
	   	 }
	     return false;
	   }
    }
    );
    btnViewModeSwap = (ImageButton) findViewById(R.id.btnViewModeSwap);
    btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);
    rightMenu = (LinearLayout)findViewById(R.id.rightMenu);
    
    top = (FrameLayout)findViewById(R.id.top);
    arrow = (FrameLayout)findViewById(R.id.arrow);
    bottom = (FrameLayout)findViewById(R.id.bottom);
    
    frameLayout1 = (FrameLayout)findViewById(R.id.frameLayout1);
    contViewPage = (LinearLayout)findViewById(R.id.contViewPage);
    contViewPage.setVisibility(View.GONE);
    
    ImageButton btn_Q = (ImageButton)findViewById(R.id.btn_question);
    btn_Q.setVisibility(View.GONE);
    
    if(b_kodLesson) {
	    ImageButton btn = (ImageButton)findViewById(R.id.btn_widjet);
	    btn.setVisibility(View.GONE);
    }
	    
    // hides the toolbar after a delay
    aHandler = new Handler() {
       // Every message posted to aHandler lands here whatever its what value, and hides the
       // toolbar only while playStatus is true.
       public void handleMessage(Message msg) {
       		 if(playStatus) {
       			 		doVisibeIndicator();
       		 }
        }
    };
      
    // aHandler must exist before this call, because doVisibeToolbar schedules the auto-hide on it.
    if(mbToolbarShow) {
    	doVisibeToolbar();
  	} else {
  		doVisibeIndicator();
  	}    
    
    mtvPageTotal = (TextView)findViewById(R.id.tvPageTotal);
    mtvPageNow = (TextView)findViewById(R.id.tvPageNow);
		
    mtvTimeTotal = (TextView)findViewById(R.id.totalTime);
    mtvTimeRun = (TextView)findViewById(R.id.currentTime);
    
    mtvIndTimeTotal = (TextView)findViewById(R.id.tvIndicatorTimeTotal);
    mtvIndTimeRun = (TextView)findViewById(R.id.tvIndicatorTimeRun);
    
		
    mArrow_Previous_Text = (TextView)findViewById(R.id.arrowframe_preview_text);
    mArrow_Next_Text = (TextView)findViewById(R.id.arrowframe_next_text);
    mArrow_Previous_Text.setText(mszButtonPrevious);
    mArrow_Next_Text.setText(mszButtonNext);

    mFlipper = (MyViewFlipper)findViewById(R.id.flipper);
    mFlipper.setFocusable(true);    
    mFlipper.setFocusableInTouchMode(true);
    mFlipper.displayWidth = getWindowManager().getDefaultDisplay().getWidth();
    mFlipper.displayHeight = getWindowManager().getDefaultDisplay().getHeight();

    mSeekBar = (SeekBar)findViewById(R.id.seekBar);  
    mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
    
    int ProgressLeftPadding = getResources().getDimensionPixelOffset(R.dimen.seekbar);
    int ProgressRightPadding = getResources().getDimensionPixelOffset(R.dimen.seekbar2);
    
    mSeekBar.setPadding(ProgressLeftPadding, 0, ProgressRightPadding, 0);
    
    mGestureDetector=new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
    	@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			
			// A fling turns the page only when it is fast horizontally, slow vertically and no
			// seekbar drag is in progress. A negative velocityX (swipe left) goes forward, a
			// positive one goes back.
			if(Math.abs(velocityX) > mnSensorMaxX && Math.abs(velocityY) < mnSensorMaxY && !bChanged_Seekbar) {
				mbToolbarShow = ((View.VISIBLE == top.getVisibility()) ? true : false);
				if(0 > velocityX) {
					if(mnImgPageNow < mnImgPageMax) {
						goImgNext();			
					}
					else if(mnImgPageNow == mnImgPageMax){
						// At the last image the countdown is reset before the page check, as the
						// buttons do, but goyongHandler is left as it is. Offline shows the error
						// dialog; otherwise onRightClick opens the next page.
						mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
						if(getCanGotoPage() == false) return true;
						if(!isOnline()) showNetworkError();
						else onRightClick();
					}
				}
				else {
					if(mnImgPageNow > 1) {
						goImgPrev();
					}
					else if(mnImgPageNow == 1){
						// Mirror of the forward case: at the first image, the previous page is
						// requested through onLeftClick.
						mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
						if(getCanGotoPage() == false) return true;
						if(!isOnline()) showNetworkError();
						else onLeftClick();
					} 
				}
					
				return true;
			}
			
			return false;
		}
    	
    	@Override
    	public boolean onSingleTapConfirmed(MotionEvent e){
    		// A tap that started on the widget button keeps the menu open by cancelling the
    		// pending hide, but only when showRightMenu is set. An open right menu is closed with
    		// a fresh 5 s hide, a tap just after an image move only restarts the 5 s hide, and any
    		// other tap toggles the toolbar.
    		if(touchExceptAreaFlag) {
    			if(showRightMenu) {
    				touchExceptAreaFlag = false;
        			aHandler.removeMessages(0);	
    			}
    		}else if(rightMenu.getVisibility()==View.VISIBLE) { 
    		  onHideWidjet(null);
    		  aHandler.sendEmptyMessageDelayed(0, 5000);
    		}else{
           if(pnStatus){
            pnStatus = false;
            aHandler.removeMessages(0);
            aHandler.sendEmptyMessageDelayed(0, 5000);
           }else{
        	   doVisibilityUI();			
           }
    		}
    		
    		return super.onSingleTapConfirmed(e);		
    	}
    	
    	@Override
    	public boolean onDoubleTap(MotionEvent e) {
    		return super.onDoubleTap(e);
    	}
    	
    });
    
    
					// Without extras, finish() only requests closing; this method keeps running
					// into the JSON parsing below.
					Bundle extras = getIntent().getExtras();
					String jsonItem = "";
					if (extras != null ){
						jsonItem =	extras.getString("jsonItem");
					}

		      if(extras != null) {
						mszSubjCode = extras.getString("subjCode");
		      	mnObjNo = extras.getInt("objectNo");
		      	mnPageNo = extras.getInt("pageNo");
			    	// Element 0 is shown as the page total and element 1 as the current page.
			    	int[] nPageNoFullPage = getCurrentPageNo(mnObjNo, mnPageNo);
			    	
			    	mtvPageTotal.setText("" + nPageNoFullPage[0]);
			    	mtvPageNow.setText("" + nPageNoFullPage[1]);
		      }
		      else {
		      	Toast.makeText(EduContView24.this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
		      	EduContView24.this.finish();
		      }
					
		      try {
		      	  JSONObject jsonObj = new JSONObject (jsonItem);
		  	      String szUrl = jsonObj.getString("mainFile");

		  	      if(!mszRelativeURL.contains("http://")) {
			  			if(bCheck_Cms) {
			  				mszMainFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + szUrl;
			  			}
			  			else
			  				mszMainFile = "http://" + LorralioApplication.host + mszRelativeURL + szUrl;
		      	}
			  		else {
			  			mszMainFile = mszRelativeURL + szUrl;
			  		}
					      
		  	      szUrl = jsonObj.getString("subFile");      
		  	      
		  	    	// For nChecked_App 0 the object and page are appended as query parameters,
		  	    	// e.g. object 3, page 2 gives "&p_oid=3&p_page=2". Value 1 uses mszQuizURLSDS
		  	    	// without them, and any other value leaves mszSubFile empty.
		  	    	if(nChecked_App == 0) {
			    		String szPKs = "&p_oid=" + mnObjNo + "&p_page=" + mnPageNo;
			    		mszSubFile = mszQuizURL + mszRelativeURL + szUrl + szPKs;		    				    		
			    	}
			    	else if(nChecked_App == 1) {
			    		mszSubFile = mszQuizURLSDS + mszRelativeURL + szUrl;
			    	}
		      	
		      	mtvTitle = (TextView)findViewById(R.id.txtTitle);
		      	mtvIndiTitle = (TextView)findViewById(R.id.txtIndicatorTitle);
		      	mtvIndiObject = (TextView)findViewById(R.id.txtIndicatorObject);		      	

		      	// Except when nChecked_App is 1, the lesson list task starts 500 ms later through
		      	// a one-shot handler.
		      	if(nChecked_App != 1) {
			      	Handler lessonHandler = new Handler() {
		          public void handleMessage(Message msg) {
		      			new JsonAsyncTask_ObjectLessonList().execute();		      		
		            	  }
		            };
	
		            lessonHandler.sendEmptyMessageDelayed(0, 500);
		      	}		      	 
		      } catch (JSONException e) {
		          e.printStackTrace();
		          finish();
		          return;
		      }
		      		      
		    	// Reached only after a successful parse, since the catch block returns before
		    	// starting the download.
		    	doProgressLoadEduPlan();
    }
    
    
    // counts down the allowed study time once per second
    Handler mGoyongTimerHandler = new Handler() {
      // When the time reaches zero or below, mszIsGoyongLimit is set and a dialog appears whose
      // confirm button opens the next page. From 1,800,000 ms this takes 1800 ticks. After the
      // dialog no further tick is posted.
      public void handleMessage(Message msg) {
    	mLimitGoyongTime -= 1000;
    	Log.e(_TAG, "mGoyongTimerHandler is " + mLimitGoyongTime);
    	if(mLimitGoyongTime > 0) {
    		// goyongHandler is set by onDestroy. Once set, the countdown stops rescheduling
    		// itself.
    		if(!goyongHandler){
    			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);	
    		}	
    	}else{
    		EduContView24.mszIsGoyongLimit = true;
    		new AlertDialog.Builder(EduContView24.this)
	      .setTitle(EduContView24.mszTitle01)
	      .setMessage(Html.fromHtml(EduContView24.mszIsGoyongControlMessage))
	      .setPositiveButton(EduContView24.mszButtonConfirm, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	onRightClick();
	        }
	      })
				.show();
    	}
    	}
   	};
  
    /**
     * Runs on the background thread of DoProgressResDown. The folder name is built from the last
     * URL segment up to its first dot: subject "S", lesson "L" and "plan.v2.zip" give "S_L_plan".
     * An existing folder is listed for jpg files with no network use; otherwise the archive is
     * downloaded and unzipped into that folder.
     */
    public void doLoadEduPlan() {

    	String szUrl = mszMainFile;
    	String[] tmpList = szUrl.split("/");
    	String szFileName = "";
    	
    	if(tmpList != null) {
    		szFileName = tmpList[tmpList.length-1];
    	}
    	
    	String[] fileExtList = szFileName.split("\\.");
    	if(fileExtList != null) {
    		mszEduPlanUnzip = mszSubject + "_" + mszLesson + "_" + fileExtList[0];
    	}

    	String szEduPlanDown = mLorralioFolder +"/" + mEduPlanFolder;
    	
    	
        String szUnZipPath = szEduPlanDown +"/" + mszEduPlanUnzip;
        File fUnZipPath = new File(szUnZipPath);
        
        if(fUnZipPath.exists() ) {
        	
        	
        	msaFileList = FileUtils.getFileList(fUnZipPath, "jpg");
        }
        else {
        	String szDownFullPath =  mszMainFile;            	

        	tmpList = mszMainFile.split("/");
    		szFileName = tmpList[tmpList.length-1];
    		
    		String szLessonFile = mszSubject + "_" + mszLesson +"_" + szFileName;    		
    		
				String szDownSave = "";
				
		    LorralioApplication resDown = (LorralioApplication)getApplication();
    		String szDownFile = resDown.mszResDownFolder + "/" + szLessonFile;  
				// The returned name is joined to the same folder below to form the unzip source
				// path.
				szDownSave = FileUtils.fileDownload(szDownFullPath, szEduPlanDown);
				
				String src = mLorralioFolder +"/" + mEduPlanFolder + "/" + szDownSave;
				String des = mLorralioFolder +"/" + mEduPlanFolder + "/" + mszEduPlanUnzip;
				
				msaFileList = FileUtils.unzipDownloadFile(src, des, false);
        }    
	}
    
    /**
     * Only the first entry's extension, lowercased, decides the format of the whole list, and only
     * "jpg" is shown. An empty or unsupported list shows a toast and finishes. Example: 5 images
     * give a seekbar max of 4, where progress 0 is page 1.
     */
    private void doViewImage() {
    	if(msaFileList != null && msaFileList.size() > 0) {
      	String szExt = "";
      	
      	if(msaFileList != null)
      		szExt = FileUtils.getFileExt((msaFileList.get(0) != null ? msaFileList.get(0) : ".").toLowerCase());

      	if("jpg".equals(szExt)) {
      		viewEduPlanImage(msaFileList);  
      		
      		mnImgPageMax = msaFileList != null ? msaFileList.size() : 0;
      		mnImgPageNow = 1;
      		
      		mSeekBar.setMax(mnImgPageMax-1);
      		// If progress was not already 0, this fires onProgressChanged with fromUser false,
      		// which moves the flipper back to image 0.
      		mSeekBar.setProgress(0);
      		
    		// For one image, max and progress are both set to 1 so the thumb sits at the end. The
    		// listener is detached meanwhile so that onProgressChanged does not turn progress 1
    		// into page 2 and move the flipper.
    		if(msaFileList.size() == 1) {
    			mSeekBar.setOnSeekBarChangeListener(null);
    			mSeekBar.setMax(1);
    			mSeekBar.setProgress(1);
    			mSeekBar.setOnSeekBarChangeListener(sbChangeListener);
    			
    		}
    		
    		mtvIndTimeTotal.setText("" + mnImgPageMax);
			  mtvIndTimeRun.setText("" + mnImgPageNow);
			  
			  mtvTimeTotal.setText("" + mnImgPageMax);
			  mtvTimeRun.setText("" + mnImgPageNow);
    		
      	}
      	else {
      		Toast.makeText(mMainContext, "지원하지 않는 확장자입니다.", Toast.LENGTH_LONG).show();
            finish();
      	}
    	}
    	else {
    		Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
        finish();
    	}    	
	}
    
    /**
     * Touches on each of the three scroll views go to the gesture detector, so flings still work
     * over scrollable images. Every file name is turned into a full path under the unzip folder
     * and passed, with the three ImageViews, to the flipper.
     */
    private void viewEduPlanImage(List<String> aFileList) {
  	     
    	ScrollView sv01 = (ScrollView)findViewById(R.id.scroll_01);
    	sv01.setOnTouchListener(new View.OnTouchListener() {			
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			return mGestureDetector.onTouchEvent(event);
    		}     		
    	});     
    	
    	ScrollView sv02 = (ScrollView)findViewById(R.id.scroll_02);
    	sv02.setOnTouchListener(new View.OnTouchListener() {			
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			return mGestureDetector.onTouchEvent(event);
    		}     		
    	});   
    	
    	ScrollView sv03 = (ScrollView)findViewById(R.id.scroll_03);
    	sv03.setOnTouchListener(new View.OnTouchListener() {			
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			return mGestureDetector.onTouchEvent(event);
    		}     		
    	});  
    	
    	
      ImageView imgView1 = (ImageView) findViewById(R.id.iv_flipper_01);
      ImageView imgView2 = (ImageView) findViewById(R.id.iv_flipper_02);
      ImageView imgView3 = (ImageView) findViewById(R.id.iv_flipper_03);
      
      ImageView[] imgViewList = { imgView1, imgView2, imgView3 };
      
    	List<String> aImgList = new ArrayList<String>();   	
    	
    	if(aFileList != null && aFileList.size() > 0) {
    		String szEduPlanFull = mLorralioFolder +"/" + mEduPlanFolder + "/" + mszEduPlanUnzip;

	    	for(int i=0; i<aFileList.size(); i++) {
					aImgList.add(szEduPlanFull + "/" + aFileList.get(i));
				}
	    	
	    	mnImgPageMax = aImgList.size();
	    	mSeekBar.setMax(mnImgPageMax -1);
	    	
	    	mFlipper.setImageData(aImgList, imgViewList);
    	}
    	else {
    		Toast.makeText(mMainContext, "파일을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
        finish();
    	}    	 
    }

	private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			aHandler.removeMessages(0);
			
			bChanged_Seekbar = true;
						
			mSeekbarProgressHandler.removeMessages(SEEKBAR_FINISHED_MSG);
			((TextView)findViewById(R.id.tv_seekbar_progress_info)).setVisibility(View.VISIBLE);
			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
			
			// enlarge the thumb while dragging
			Resources res = getResources();
			Bitmap bitmap = ((BitmapDrawable)res.getDrawable(R.drawable.control_icon)).getBitmap();

			int scaledWidth = (int)(bitmap.getWidth() * 1.5);
			int scaledHeight = (int)(bitmap.getHeight() * 1.5);
			Bitmap bScaledBitmap= Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			Drawable thumb =new BitmapDrawable(res, bScaledBitmap);
			thumb.setBounds(0,0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
			
			seekBar.setThumb(thumb);
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			bChanged_Seekbar = false;
			
			mnImgPageNow = seekBar.getProgress() + 1;
			mtvTimeRun.setText("" + mnImgPageNow);
			mtvIndTimeRun.setText("" + mnImgPageNow);
			
			mFlipper.setCurrentImageView(seekBar.getProgress());			

			((TextView)findViewById(R.id.tv_seekbar_progress_info)).setText(mnImgPageNow + " / " + mnImgPageMax);

			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
			mSeekbarProgressHandler.removeMessages(SEEKBAR_FINISHED_MSG);
			mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_FINISHED_MSG, 2000);
			
			
			// restore the thumb to its normal size
			Resources res = getResources();
			Bitmap bitmap = ((BitmapDrawable)res.getDrawable(R.drawable.control_icon)).getBitmap();
			
			Bitmap bScaledBitmap= Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
			Drawable thumb =new BitmapDrawable(res, bScaledBitmap);
			thumb.setBounds(0,0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
			seekBar.setThumb(thumb);
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			mnImgPageNow = progress + 1;
			mtvTimeRun.setText("" + mnImgPageNow);
			mtvIndTimeRun.setText("" + mnImgPageNow);
			
			if(!fromUser) {
				mFlipper.setCurrentImageView(progress);
			}

			((TextView)findViewById(R.id.tv_seekbar_progress_info)).setText(mnImgPageNow + " / " + mnImgPageMax);

			mSeekbarProgressHandler.sendEmptyMessage(SEEKBAR_PROGRESS_MSG);
			
			
		}
	};
	
	final Handler mSeekbarProgressHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEEKBAR_PROGRESS_MSG:												
				// moves the page label above the seekbar thumb
				int nSeekMaxWidth = mSeekBar.getWidth() - 70;
				int nTargetMax = mSeekBar.getMax();
				int nTargetCurr = mSeekBar.getProgress();
				int[] iLocation = new int[2];
				
				mSeekBar.getLocationInWindow(iLocation);
				
				// not laid out yet, try again shortly
				if(iLocation[0] <= 0) {
					mSeekbarProgressHandler.sendEmptyMessageDelayed(SEEKBAR_PROGRESS_MSG, 100);
					return;
				}
				
				// Scales progress to the track width, multiplying before the integer division.
				// Example: width 570 leaves 500, so with max 4 and progress 2 the offset is 2 *
				// 500 / 4 = 250. A max of 0 gives 0 instead of dividing by zero.
				int currTime = nTargetMax > 0 ? nTargetCurr * nSeekMaxWidth / nTargetMax : 0;
				
				TextView SeekBarPrgressTextView = (TextView)findViewById(R.id.tv_seekbar_progress_info);
				AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)SeekBarPrgressTextView.getLayoutParams();
				
				params.x = currTime + iLocation[0] + 38 - 47;
				params.y = iLocation[1] - 46;
				
				SeekBarPrgressTextView.setLayoutParams(params);
				
				
				break;
			// Posted 2 s after a drag ends; onStartTrackingTouch removes it if a new drag starts
			// first.
			case SEEKBAR_FINISHED_MSG:
				TextView tv = (TextView)findViewById(R.id.tv_seekbar_progress_info);
				tv.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Passes the four panels found in onCreate to the inherited showWidjet; onHideWidjet does the
	 * same for hideWidjet.
	 */
	public void onShowWidjet(View view){
		showWidjet(view, rightMenu, top, arrow, bottom);
	}
 
	public void onHideWidjet(View view){
		hideWidjet(view, rightMenu, top, arrow, bottom);   
	}
	
	public void btnIndicatorCloseClick(View view){
		btnIndicatorCloseClick();
	}

	public void btnIndicatorOpenClick(View view){
		btnIndicatorOpenClick();
	}
	
	/**
	 * Always closes the right menu, then hides the toolbar if the top bar is visible and shows it
	 * otherwise.
	 */
	public void doVisibilityUI(){
		
		if(rightMenu.getVisibility()==View.VISIBLE) { 
			rightMenu.setVisibility(View.GONE);
		}
		if(top.getVisibility()==View.VISIBLE) {
			doVisibeIndicator();
		} else {
			doVisibeToolbar();	
		}
	}
	
	/**
	 * Fade-out animations run only on panels that are visible, so hidden ones do not flash. The
	 * background goes back to fully transparent.
	 */
	public void doVisibeIndicator(){
		if(bottom.getVisibility() == View.VISIBLE) {
			Animation hiddenAction_bottom = AnimationUtils.loadAnimation(this,R.anim.bottom_fade_out);
			bottom.startAnimation(hiddenAction_bottom);
		}
		
		
		bottom.setVisibility(View.GONE);
		
		if(top.getVisibility() == View.VISIBLE) {			
			Animation hiddenAction = AnimationUtils.loadAnimation(this,R.anim.top_fade_out);
			top.startAnimation(hiddenAction);
		}
		
		
		top.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
		frameLayout1.setBackgroundColor(Color.parseColor("#00000000"));
	}
	
	/**
	 * Earlier pending hide messages are not removed here, so an older scheduled hide may fire
	 * before this new 5 s one.
	 */
	public void doVisibeToolbar(){
    Animation showActionTop = AnimationUtils.loadAnimation(this,R.anim.top_fade_in);
  	top.startAnimation(showActionTop);
  	top.setVisibility(View.VISIBLE);
  	arrow.setVisibility(View.VISIBLE);
  	Animation showActionBottom = AnimationUtils.loadAnimation(this,R.anim.bottom_fade_in);
		bottom.startAnimation(showActionBottom);
		bottom.setVisibility(View.VISIBLE);
		
		frameLayout1.setBackgroundColor(Color.parseColor("#26000000"));
  	
		aHandler.sendEmptyMessageDelayed(0, 5000);	
	}
	
	public void btnIndicatorCloseClick(){

	}

	public void btnIndicatorOpenClick(){

	}
	/**
	 * getEduContPage returns {object, page}. If it differs from the current one, that page opens;
	 * if it is the same there is no previous page, and only a preview shows a dialog whose confirm
	 * clears the preview flags and finishes.
	 */
	public void onLeftClick() {
		int[] nPrePageNoFullPage = getEduContPage(-1, mnObjNo, mnPageNo);

		if(mnObjNo != nPrePageNoFullPage[0] || mnPageNo != nPrePageNoFullPage[1]) {

			goEduContView(nPrePageNoFullPage[0], nPrePageNoFullPage[1]);		
			
		}
		else {
			if(bPreview_Play) {
				String szMessage19 = b_kodLesson ? "학습을 종료합니다." : "학습 미리보기를 종료합니다.";
				
				new AlertDialog.Builder(EduContView24.this)
        .setIcon(R.drawable.alert_dialog_icon)
        .setTitle(mszTitle01)
        .setMessage(szMessage19)
        .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          	if(b_kodLesson){
      				b_kodLesson = false;
      				b_kodMovieView_end = true;
          	}
          	bPreview_Play = false;
          	EduContView24.this.finish();          	
          }
        })
				.show();
			}
		}
	}
	
	public void onLeftClick(View view){
		
		mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
		goyongHandler = false;
		
		// When paging is not allowed, nothing else happens, but the countdown has already been
		// reset above.
		if(getCanGotoPage() == false) {
			return;
		}
		
		mbToolbarShow = true;

		if(!isOnline()){
			showNetworkError();
		}
		else {
			// Inside a page this moves back one image; at the first image it asks for the previous
			// page.
			if(mnImgPageNow > 1) {
				goImgPrev();			
			}
			else if(mnImgPageNow == 1) {
				onLeftClick();
			}
		}
	}
	
	/**
	 * With b_eduNextStudyPoint set, a next page is only logged and not opened. At the last page, a
	 * preview shows a completion dialog that clears the flags and finishes.
	 */
	public void onRightClick(){
		int[] nNextPageNoFullPage = getEduContPage(1, mnObjNo, mnPageNo);

		if(mnObjNo != nNextPageNoFullPage[0] || mnPageNo != nNextPageNoFullPage[1]) {

			if(b_eduNextStudyPoint) {
				Log.e(_TAG, "b_eduNextStudyPoint " + b_eduNextStudyPoint);
			}
			else {
				goEduContView(nNextPageNoFullPage[0], nNextPageNoFullPage[1]);		
			}
			
		}
		else {
			if(bPreview_Play) {
				String szMessage14 = b_kodLesson ? mszMessage14 : "학습 미리보기를 완료하였습니다.";
				
				new AlertDialog.Builder(EduContView24.this)
        .setIcon(R.drawable.alert_dialog_icon)
        .setTitle(mszTitle01)
        .setMessage(szMessage14)
        .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          	if(b_kodLesson){
      				b_kodLesson = false;
      				b_kodMovieView_end = true;
          	}
          	bPreview_Play = false;
          	EduContView24.this.finish();          	
          }
        })
				.show();
			}
		}
	}
	
	public void onRightClick(View view){

		// Same rule as the previous-page button: the counter is reset, and the value must parse
		// as an integer.
		mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
		goyongHandler = false;
		
		if(getCanGotoPage() == false) {
			return;
		}	

		mbToolbarShow = true;

		if(!isOnline()){
			showNetworkError();
		}
		else {
			// Inside a page this moves forward one image; at the last image it asks for the next
			// page.
			if(mnImgPageNow < mnImgPageMax) {
				goImgNext();	
			}
			else if(mnImgPageNow == mnImgPageMax) {
				onRightClick();
			}
		}
	}

	/**
	 * The gesture detector sees every touch first. Flings it consumes stop here, while taps fall
	 * through because onSingleTapConfirmed returns the default result.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGestureDetector.onTouchEvent(ev))
    {
      return true;
    }
    else{
      return super.dispatchTouchEvent(ev);
    }
	}
	
	/**
	 * The seekbar progress is the position. setProgress triggers onProgressChanged, which updates
	 * the counters. At progress 0 nothing moves, though pnStatus is still set.
	 */
	public void goImgPrev() {
		pnStatus = true;
		
		int nCurr = mSeekBar.getProgress();
		
		if(nCurr > 0) {
			mFlipper.moveFlipper(true, nCurr -1);
			mSeekBar.setProgress(nCurr - 1);
		}
	}
	
	/**
	 * Example with 5 images: progress 3 moves to 4; at progress 4 nothing moves.
	 */
	public void goImgNext() {
		pnStatus= true;
		int nCurr = mSeekBar.getProgress();

		if(nCurr < mnImgPageMax-1) {
			int nTarget = nCurr + 1;
			mFlipper.moveFlipper(false, nTarget);			
			mSeekBar.setProgress(nTarget);
		}
	}
	
	
	/**
	 * Opens EduPopView4 with the sub-file URL built in onCreate and the subject code.
	 */
	public void btnShowPopupClick(View view){
		Intent popup = new Intent(this,EduPopView4.class);		
		popup.putExtra("url", mszSubFile);
		popup.putExtra("subjCode", mszSubjCode);
		startActivity(popup);
		
	}
	
  /**
   * Shows a loading dialog with elapsed seconds while doLoadEduPlan runs off the UI thread, then
   * shows the images. The task is created from onCreate on the main thread, so its handler posts
   * to the main looper.
   */
  protected class DoProgressResDown extends AsyncTask<Void, Void, Void>{
  	protected ProgressDialog progressDialog;
  	
  	protected int connectTime = 0;
  	// updates the elapsed seconds shown in the loading dialog
  	protected Handler progressHandler = new Handler() {
          public void handleMessage(Message msg) {
          	
          	// A tick that finds the dialog cleared ends the one-second tick loop.
          	if(progressDialog == null) {
          		connectTime = 0;
          		return;
          	}  			
          		
          	// connectTime counts ticks, so after three ticks the dialog message carries 3.
          	connectTime++;
          	progressDialog.setMessage(mszMsgLoading + " (경과시간 : " + connectTime + " 초)");
          	progressHandler.sendEmptyMessageDelayed(0, 1000);
          		
         }
  	};
  	
		@Override
		protected void onPreExecute() {
    	progressDialog = new ProgressDialog(mMainContext);
    	progressDialog.setCancelable(true);
    	progressDialog.setMessage(mszMsgLoading);
			progressDialog.show();
			
    	if(progressHandler != null)
    		progressHandler.sendEmptyMessageDelayed(0, 1000);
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
			// mFlipper is null after onDestroy, so a load that ends after destruction skips the
			// display.
			if(mFlipper != null) {
				doViewImage();
			}
			
      if(progressDialog != null) {
      	progressDialog.dismiss();
      	progressDialog = null;
      }
    		
      // Removing pending ticks and dropping the handler stops the elapsed-time loop for good.
      if(progressHandler != null) {
      	progressHandler.removeCallbacksAndMessages(null);
      	progressHandler = null;
      }
        			
      m_bPageLoding = false;
		}
		
	}
	
	protected void doProgressLoadEduPlan() {
    new DoProgressResDown().execute();
	}
	
	/**
	 * Stops the countdown and recycles the bitmap held in the static MyViewFlipper.mBitmap field,
	 * which outlives this instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		goyongHandler = true;
		mGoyongTimerHandler.removeMessages(0);
		
		if(mFlipper != null) {
			if(MyViewFlipper.mBitmap != null) {
		    MyViewFlipper.mBitmap.recycle();
		    MyViewFlipper.mBitmap = null;
			}
			
			mFlipper.removeAllViews();
			mFlipper = null;
		}
	}
  
	/**
	 * Both helpers close the widget panels before running the inherited action.
	 */
	public void onGuideSub(View view){
  	onHideWidjet(view);
  	onGuide(view);
	}
	
	public void onDownloadSub(View view){
		onHideWidjet(view);
		onDownload(view);     
	}
	/**
	 * The dialog is skipped while the activity is finishing, since its window can no longer show
	 * one. It cannot be cancelled, so the only way out is its confirm button, which calls
	 * exitProcess.
	 */
	public void showNetworkError() {	
		if(!isFinishing())
		new AlertDialog.Builder(EduContView24.this)
     .setIcon(R.drawable.alert_dialog_icon)
     .setTitle(mszTitle01)
     .setMessage(mszMessage09)
     .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
     	public void onClick(DialogInterface dialog, int whichButton) {
     		exitProcess();
     	}
     })
     .setCancelable(false)
     .show();	
	}

}
