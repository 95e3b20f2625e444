/*
 * Shows one lesson page in a WebView and lets the learner move between pages with horizontal
 * flings or the arrow buttons. onCreate reads the object and page numbers and a JSON item from the
 * intent, builds the main and sub file URLs from inherited URL fields, fills in the title bar and
 * page counter, and then doEduHtmlView loads the page. Each move asks getEduContPage for the
 * target position and hands it to goEduContView. When mszIsGoyong is "Y" and mszStatus is "ING",
 * mGoyongTimerHandler counts mLimitGoyongTime down once a second. Every navigation resets that
 * count, and goyongHandler stops the countdown from rescheduling itself.
 */
package com.lorralio.kspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.common.GetXmlParserMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EduContView32 extends LorralioActivity
{
	/**
	 * Tag for the Log.e calls made by the countdown and next-step checks.
	 */
	final String _TAG = "EduContView32"; 
	
	Context mMainContext;
	WebView mWebView;
	ProgressDialog mProgressDialog;
	/**
	 * Starts true because doEduHtmlView shows the progress dialog before the first page starts, so
	 * onPageStarted does not show it a second time.
	 */
	private boolean isProgress = true;
	LinearLayout rightMenu;
	public GestureDetector mGestureDetector; 
	
	FrameLayout top;
	FrameLayout bottom;
	FrameLayout arrow;
	
	ImageButton btnWidjet;
	ImageButton btnViewModeSwap;
	
	String mszMainFile = "";
	String mszSubFile = "";
	String mszSubjCode = "";
	
	int mnObjNo = 1;
	int mnPageNo = 1;
	
	LinearLayout contViewPage;
	private TextView mtvPageTotal;
	private TextView mtvPageNow;
	
	private TextView mArrow_Previous_Text;
	private TextView mArrow_Next_Text;
	
	
	/**
	 * Once true, the countdown handler stops scheduling further ticks; it is set before leaving
	 * this page and in onDestroy.
	 */
	boolean goyongHandler = false;
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
    }
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_guide :
				onGuideSub(v);
				break;
			case R.id.btn_downloadMgr :
				onDownloadSub(v);
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mMainContext = this;
		
		// Blocks screenshots and screen recording, but only when the app runs under this one
		// package name.
		if("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		

		findViewById(R.id.btn_guide).setOnClickListener(this);
		findViewById(R.id.btn_downloadMgr).setOnClickListener(this);
		
		// The countdown runs only when both flags match. For example, a control time of "5" gives
		// 5 × 60 × 1000 = 300000 ms, and the first tick comes after 100 ms.
		if( mszIsGoyong.equals("Y") &&  mszStatus.equals("ING") )
		{
			Log.e(_TAG , "mszIsGoyong is " + mszIsGoyong);
			Log.e(_TAG , "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
			Log.e(_TAG , "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);
			
			mLimitGoyongTime = 1000*60*Integer.parseInt(mszIsGoyongControlTime);
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
		}
		
		
		btnWidjet = (ImageButton)findViewById(R.id.btn_widjet);
		// Pressing the widget button sets touchExceptAreaFlag, so the single tap that follows is
		// not taken as a request to toggle the toolbar. Returning false lets the button still
		// handle its click.
		btnWidjet.setOnTouchListener(new View.OnTouchListener()
		{   
			@Override
			public boolean onTouch( View view, MotionEvent event )
			{
				if( event.getAction() == MotionEvent.ACTION_DOWN )
					touchExceptAreaFlag = true;
				return false;
			}
		});
		
		btnViewModeSwap = (ImageButton)findViewById(R.id.btnViewModeSwap);
		btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);
		
		rightMenu = (LinearLayout) findViewById(R.id.rightMenu);
		
		top = (FrameLayout) findViewById(R.id.top);
		
		arrow = (FrameLayout) findViewById(R.id.arrow);
		
		contViewPage = (LinearLayout)findViewById(R.id.contViewPage);
		contViewPage.setVisibility(View.GONE);
		
		bottom = (FrameLayout) findViewById(R.id.bottom);
		bottom.setVisibility(View.GONE);

		ImageButton btn_question = (ImageButton)findViewById(R.id.btn_question);
		btn_question.setVisibility(View.GONE);
		
		// 독취 컨텐츠는 위젯을 막는다.
		if (b_kodLesson) (findViewById(R.id.btn_widjet)).setVisibility(View.GONE);
		
		// Restores whichever state the toolbar was last in: the full toolbar or only the
		// indicator.
		if (mbToolbarShow)
			doVisibeToolbar();
		else
			doVisibeIndicator();
		
		mtvPageTotal = (TextView)findViewById(R.id.tvPageTotal);
		mtvPageNow = (TextView)findViewById(R.id.tvPageNow);
		
		mWebView = (WebView)findViewById(R.id.wvEduHTML);
	    
		mtvTitle = (TextView)findViewById(R.id.txtTitle);
		mtvIndiTitle = (TextView)findViewById(R.id.txtIndicatorTitle);
		mtvIndiObject = (TextView)findViewById(R.id.txtIndicatorObject);
		mArrow_Previous_Text = (TextView)findViewById(R.id.arrowframe_preview_text);
		mArrow_Next_Text = (TextView)findViewById(R.id.arrowframe_next_text);
		
		
		mArrow_Previous_Text.setText(mszButtonPrevious);
		mArrow_Next_Text.setText(mszButtonNext);
		
		// ----------------------------------------------------------------------------
		// Gesture detection
		// ----------------------------------------------------------------------------
		mGestureDetector = new GestureDetector( this, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
			{
				// A fling counts as a page turn only when its horizontal speed is above
				// mnSensorMaxX and its vertical speed is below mnSensorMaxY. A negative velocityX,
				// a swipe toward the left, goes to the next page.
				float distance = Math.abs( velocityX );
				if( distance > mnSensorMaxX && Math.abs( velocityY ) < mnSensorMaxY ) {
					mbToolbarShow = (top.getVisibility() == View.VISIBLE);

					// Every page turn resets the time limit to the full control time before the
					// move is checked.
					mLimitGoyongTime = 1000*60*Integer.parseInt(mszIsGoyongControlTime);
					if(!getCanGotoPage()) return true;
					if (!isOnline()) {
						showNetworkError();
						return true;
					}

					if( velocityX < 0 ) onRightClick();
					else
						onLeftClick();

					return true;
				}
				return false;
			}
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				
				// A tap that began on the widget button is swallowed. Otherwise the tap closes an
				// open right menu, or switches between the toolbar and the indicator.
				if(touchExceptAreaFlag){
					if(showRightMenu){
						touchExceptAreaFlag = false;
					}
				}else{
					if(rightMenu.getVisibility() == View.VISIBLE){
						onHideWidjet(null);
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
		
		
		Bundle extras = getIntent().getExtras();
		// With no extras this falls back to an empty string, which JSONObject rejects, so the
		// catch below leaves both file paths empty.
		String szJsonItem = (extras == null) ? "" : extras.getString("jsonItem");
		
		if( extras != null ) {
			mszSubjCode = extras.getString("subjCode");
			mnObjNo = extras.getInt("objectNo");
			mnPageNo = extras.getInt("pageNo");
			// Element 0 of the result is the total page count and element 1 is the current page
			// number, both shown in the page counter.
			int[] nArrTotalAndCurrentPage = getCurrentPageNo(mnObjNo, mnPageNo);
			mtvPageTotal.setText(""+nArrTotalAndCurrentPage[0]);
			mtvPageNow.setText(""+nArrTotalAndCurrentPage[1]);
			
		} else {
			Toast.makeText(EduContView32.this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			// finish() only schedules the close; the rest of onCreate still runs.
			finish();
		}
		
		try {
			JSONObject jObject = new JSONObject(szJsonItem);
			String szFileName = jObject.getString("mainFile");
			if (mszMainFileType.equals("template")) {
				if(!mszRelativeURL.contains("http://"))
					mszMainFile = mszTemplateURL + mszRelativeURL + szFileName;
				else{
					mszMainFile = mszTemplateURLSDS + mszRelativeURL + szFileName;
				}
			} else {
				
				if (mszRelativeURL.contains("mContents1")) {
					if (bCheck_Cms)
						mszMainFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + szFileName;		// Cms 정보
					else
						mszMainFile = "http://" + LorralioApplication.host + mszRelativeURL + szFileName;
				} else {
					mszMainFile = mszRelativeURL + szFileName;
				}
			}
			
			szFileName = jObject.getString("subFile");
			if (mszRelativeURL.contains("mContents1")) {
				if (bCheck_Cms)			
					mszSubFile = "http://" +  LorralioApplication.host_Cms + mszRelativeURL + szFileName;
				else
					mszSubFile = "http://" + LorralioApplication.host + mszRelativeURL + szFileName;
			} else {
				mszSubFile = mszRelativeURL + szFileName;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The XML map index is zero-based, hence mnObjectCurrent-1.
		mszObjectName = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectName", mnObjectCurrent-1);
		mszTitle = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\lessonName", 0);
		
		// The object lesson list is fetched by an async task 500 ms after onCreate, unless
		// nChecked_App is 1.
		if (nChecked_App != 1) {
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					new JsonAsyncTask_ObjectLessonList().execute();
				}
			};
			
			handler.sendEmptyMessageDelayed(0, 500);
		}
		
		// 디바이스에 따라 출력을 다르게 한다.(회전에 따라서 다시 변경된다.)
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();  // deprecated
		display = getWindowManager().getDefaultDisplay(); 
		int height = display.getHeight();  // deprecated
		
		// A landscape screen allows 20 title characters and 8 object-name characters; portrait
		// allows 6 and 4. For example, a 25-character title in landscape shows its first 20
		// characters followed by "...".
		if (width > height) {
			String szTitle = mszTitle;
			if(mszTitle.length() > 20) szTitle = mszTitle.substring(0, 20) + "...";
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
			
			String szObjectName = mszObjectName;
			if(mszObjectName.length() > 8) szObjectName = mszObjectName.substring(0, 8) + "...";
			mtvIndiObject.setText(szObjectName);
			
		} else {
			String szTitle = mszTitle;
			if(mszTitle.length() > 6) szTitle = mszTitle.substring(0, 6) + "...";
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
			
			String szObjectName = mszObjectName;
			if(mszObjectName.length() > 4) szObjectName = mszObjectName.substring(0, 4) + "...";
			mtvIndiObject.setText(szObjectName);
		}
		
		doEduHtmlView();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 디바이스 회전에 따라서 상단 타이틀 출력 설정을 해준다.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			String szTitle = mszTitle;
			if(mszTitle.length() > 6) szTitle = mszTitle.substring(0, 6) + "...";
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
		} else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			String szTitle = mszTitle;
			if(mszTitle.length() > 20) szTitle = mszTitle.substring(0, 20) + "...";
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
		}
	}
	
	public void doEduHtmlView(){
		try {
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// Page scripts reach AndroidBridge under the name "callStudyHtml"; this works only
			// because JavaScript is enabled on the line above.
			mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyHtml");
			mWebView.requestFocus();
			mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			
			mWebView.loadUrl(mszMainFile);
			
			// The dialog is cancelable, so the user can dismiss it before the page finishes
			// loading.
			mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading, true, true);
			
			mWebView.setWebChromeClient(new WebChromeClient(){
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) 
				{
					// Page alert() calls appear as a long toast. Confirming the result at once
					// lets the script continue without a dialog.
					Toast.makeText(mMainContext, message, Toast.LENGTH_LONG).show();
					result.confirm();
					return true;
				}
			});
			
			mWebView.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					return super.shouldOverrideUrlLoading(view, url);
				}
					
				@Override
			    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			        
					super.onPageStarted(view, url, null);
					// Shows the progress dialog again for later page loads inside the same
					// WebView, once an earlier load has finished and cleared isProgress.
					if (!isProgress) {
						mProgressDialog.onStart();
						mProgressDialog.show();
						isProgress = true;
					} 
			    }
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The flags are cleared only if the dialog is still showing. A dialog the user
					// has already cancelled leaves isProgress and m_bPageLoding unchanged.
					if (isProgress) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							isProgress = false;
							m_bPageLoding = false;
						}
					} 
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// A load error ends the progress state in the same way as a finished page, so
					// the dialog does not stay up.
					if (isProgress) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							isProgress = false;
							m_bPageLoding = false;
						}
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Its methods are called from page JavaScript on a WebView thread, not the main thread, so
	 * work is posted to the main-thread handler before an activity is started.
	 */
	private class AndroidBridge {
		@JavascriptInterface
		public void smsSend(final String smsCode){
		    handler.post(new Runnable(){
				@Override
				public void run() {
					// Opens the messaging app with the address the page passed in; nothing is sent
					// without the user.
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"+smsCode));
					startActivity(intent);
				}
		    });
		}
	}

	private final Handler handler = new Handler();
	
	public void onShowWidjet(View v) {
		showWidjet(v, rightMenu, top, arrow, bottom);
	}

	public void onHideWidjet(View v) {
		hideWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	public void onLeftClick() {
		// When getEduContPage returns the current object and page unchanged, the code treats that
		// as the start of the lesson.
		int[] nArrParam =  getEduContPage(-1, mnObjNo, mnPageNo);
		int nParamObjectNo = nArrParam[0];
		int nParamPageNo = nArrParam[1];
		
		if( mnObjNo == nParamObjectNo && mnPageNo == nParamPageNo  )
		{
			// At the edge, the learner is offered a way out only in preview play, with a different
			// message for the b_kodLesson case; in any other mode the move does nothing.
			if( bPreview_Play ) {
				
				String szMessage;
				
				if (b_kodLesson) {
					szMessage = "학습을 종료합니다.";
				} else {
					szMessage = "학습 미리보기를 종료합니다.";
				}
				
				new AlertDialog.Builder(EduContView32.this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage( szMessage )
				.setPositiveButton(mszButtonConfirm , new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int whichButton )
					{
						// Ending a b_kodLesson lesson clears that flag and sets b_kodMovieView_end
						// before the activity closes.
						if (b_kodLesson) {
							b_kodLesson = false;
							b_kodMovieView_end = true;
						}
						
						bPreview_Play = false;
						EduContView32.this.finish();
					}
				}).show();
			}
		}
		else
		{
			// Stops this page's countdown before goEduContView opens the target page.
			goyongHandler = true;
			goEduContView(nParamObjectNo, nParamPageNo);
		}
	}
	
	public void onLeftClick(View v)
	{
		// The button path does the same checks as a fling. It also forces the toolbar to be shown
		// on the next page, where a fling keeps whatever the toolbar's current visibility is.
		mLimitGoyongTime = 1000*60*Integer.parseInt(mszIsGoyongControlTime);
		
		if(!getCanGotoPage()){
			return;
		}
		
		mbToolbarShow = true;
		// 이전 페이지로 이동하기 전에 네트워크 연결을 확인한다.
		if (!isOnline()) 
			showNetworkError();
		else
			onLeftClick();
	}
	
	
	public void onRightClick() {
		int[] nArrParam =  getEduContPage(1, mnObjNo, mnPageNo);
		int nParamObjectNo = nArrParam[0];
		int nParamPageNo = nArrParam[1];
		
		// Same edge check as onLeftClick, in the forward direction; the preview-complete message
		// uses mszMessage14 for b_kodLesson lessons.
		if( mnObjNo == nParamObjectNo && mnPageNo == nParamPageNo  )
		{
			if( bPreview_Play ) {
				String szMessage;
				
				if (b_kodLesson) {
					szMessage = mszMessage14;
				} else {
					szMessage = "학습 미리보기를 완료하였습니다.";
				}
				
				new AlertDialog.Builder(EduContView32.this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage( szMessage )
				.setPositiveButton(mszButtonConfirm , new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int whichButton )
					{
						if (b_kodLesson) {
							b_kodLesson = false;
							b_kodMovieView_end = true;
						}
						
						bPreview_Play = false;
						EduContView32.this.finish();
					}
				}).show();
			}
		}
		else
		{
			// While b_eduNextStudyPoint is set, forward moves are only logged and the page does
			// not change.
			if( b_eduNextStudyPoint ){
				Log.e(_TAG , "b_eduNextStudyPoint " + b_eduNextStudyPoint);
			}
			else {
				goyongHandler = true;
				goEduContView(nParamObjectNo, nParamPageNo);
			}
		}
	}
	
	public void onRightClick(View v)
	{
		mLimitGoyongTime = 1000*60*Integer.parseInt(mszIsGoyongControlTime);
		
		if(!getCanGotoPage()){
			return;
		}
		
		mbToolbarShow = true;
		// 다음 페이지로 이동하기 전에 네트워크 연결을 확인한다.
		if (!isOnline())
			showNetworkError();
		else
			onRightClick();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// The gesture detector sees every touch before the WebView does. A fling it consumes never
		// reaches the page, while other touches pass through.
		if (mGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void btnIndicatorCloseClick(View v) {
		btnIndicatorCloseClick();
	}

	public void btnIndicatorOpenClick(View v) {
		btnIndicatorOpenClick();
	}
	
	/**
	 * Both indicator handlers are empty, so the button callbacks above have no effect on this
	 * screen.
	 */
	public void btnIndicatorCloseClick() { }
	public void btnIndicatorOpenClick() { }

	public void btnShowPopupClick(View v)
	{
		Intent intent = new Intent(this , EduPopView2.class);
		// The sub file URL built in onCreate opens in a separate popup activity.
		intent.putExtra("url", mszSubFile);
		startActivity(intent);
	}
	
	public void doVisibilityUI() {
		// Any open right menu is closed before the toolbar and indicator are switched.
		if( rightMenu.getVisibility() == View.VISIBLE ) rightMenu.setVisibility(View.GONE);
		if( top.getVisibility() == View.VISIBLE ) doVisibeIndicator();
		else
			doVisibeToolbar();
	}
	
	public void doVisibeIndicator() {
		top.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);
	}
	
	public void doVisibeToolbar() {
		top.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Blocks further rescheduling and drops any tick already queued, so no dialog is built for
		// a destroyed activity.
		goyongHandler = true;
		mGoyongTimerHandler.removeMessages(0);
	}
	
	
	public void onGuideSub(View v)
	{
		onHideWidjet(v);
		onGuide(v);
	}
	
	public void onDownloadSub(View v)
	{
		onHideWidjet(v);
		onDownload(v);
	}
	
	/**
	 * Static, so the remaining time is one value shared by every instance of this class.
	 */
	static int mLimitGoyongTime = 0;
	Handler mGoyongTimerHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each tick takes away 1000 ms and schedules the next tick only while time remains and
			// goyongHandler is false. At 0 or below it sets mszIsGoyongLimit and shows the HTML
			// control message, whose confirm button moves forward with onRightClick.
			mLimitGoyongTime = mLimitGoyongTime - 1000;
			
			Log.e(_TAG , "mGoyongTimerHandler is " + mLimitGoyongTime);
			
			if( mLimitGoyongTime > 0 )
			{
				if(!goyongHandler) mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
			}
			else
			{
				mszIsGoyongLimit = true;
				new AlertDialog.Builder(EduContView32.this)
				.setTitle(mszTitle01)
				.setMessage( Html.fromHtml( mszIsGoyongControlMessage ))
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						onRightClick();
					}
				}).show();
			}
		}
	};
	

	public void showNetworkError() {
		// No dialog is built while the activity is finishing. The dialog cannot be cancelled, so
		// its button is the only exit, and it calls exitProcess.
		if( !isFinishing() )
			new AlertDialog.Builder(EduContView32.this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage( mszMessage09 )
				.setPositiveButton(mszButtonConfirm , new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int whichButton )
					{
						exitProcess();
					}
				}).setCancelable( false ).show();
	}
}
