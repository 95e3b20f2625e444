/*
 * Shows one lesson page as HTML in a WebView and lets the learner move to the previous or next
 * page with arrow buttons or horizontal swipes. onCreate reads the subject, object and page
 * numbers plus a JSON item from the intent extras, builds the main and help-window URLs from
 * inherited path settings, shortens the titles to fit the orientation, and then calls
 * doEduHtmlView to load the page under a progress dialog. Every touch passes through a gesture
 * detector first: a single tap toggles the toolbar or closes the right-hand widget menu, and a
 * fast horizontal fling turns the page. When mszIsGoyong is "Y" and mszStatus is "ING", a handler
 * loop counts a time limit down once per second, and when it runs out a dialog moves to the next
 * page. The navigation methods share mnObjNo and mnPageNo as the current position and
 * goyongHandler as the signal that stops the countdown.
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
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

/**
 * Fields such as mszRelativeURL, bPreview_Play and mszButtonConfirm are not declared here and come
 * from LorralioActivity.
 */
public class EduContView33 extends LorralioActivity {
	final String _TAG = "EduContView33";

	WebView mWebView;						// HTML 웹뷰
	/**
	 * Starts true because doEduHtmlView opens the dialog itself before the first load.
	 * onPageStarted reopens the dialog only when this is false.
	 */
	private boolean isProgress = true;		// 다이얼로그
	String mszMainFile = "";				// HTML 파일
	String mszSubFile = "";					// 학습도움창 URL
	ProgressDialog mProgressDialog;			// 프로그래스바
	String mszSubjCode = "";				// 과목코드
	Context mMainContext;					// 컨텍스트
	/**
	 * Current position, replaced by the intent extras. The navigation methods compare a computed
	 * target against these two fields to find out whether a move is possible.
	 */
	int mnObjNo = 1;
	int mnPageNo = 1;
	
	LinearLayout rightMenu;
	FrameLayout top;
	FrameLayout arrow;
	FrameLayout bottom;
	private TextView mArrow_Next_Text;
	private TextView mArrow_Previous_Text;
	LinearLayout contViewPage;
	
	ImageButton btnWidjet;
	ImageButton btnViewModeSwap;
	
	private TextView mtvPageTotal;
	private TextView mtvPageNow;
	
	public GestureDetector mGestureDetector;
	
	/**
	 * The remaining time in milliseconds. Because the field is static, its value is shared by
	 * every instance of this activity in the process. Each page turn resets it from
	 * mszIsGoyongControlTime minutes.
	 */
	static  int mLimitGoyongTime = 0;
	/**
	 * When true, the countdown handler stops rescheduling itself. It is set before switching pages
	 * and in onDestroy.
	 */
	boolean goyongHandler = false;
	
	/**
	 * Created together with the activity on the main thread, so Runnables posted to it run on the
	 * UI thread. The JavaScript bridge depends on this.
	 */
	private final Handler handler = new Handler();
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// Both routed buttons close the widget menu before running their action.
		switch(v.getId())
		{
		case R.id.btn_guide:
			onGuideSub(v);
			break;
		case R.id.btn_downloadMgr:
			onDownloadSub(v);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMainContext = this;
		// Screen capture is blocked only under this one package name. FLAG_SECURE keeps the window
		// out of screenshots and screen recordings.
		if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName())) {	// 화면 캡처 방지 (FLAG_SECURE)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		findViewById(R.id.btn_guide).setOnClickListener(this);
		findViewById(R.id.btn_downloadMgr).setOnClickListener(this);

		// The minute setting becomes milliseconds, so "30" gives 30*60*1000 = 1,800,000. The first
		// tick fires after 100 ms.
		if(mszIsGoyong.equals("Y") && mszStatus.equals("ING"))
		{
			Log.e(_TAG, "mszIsGoyong is " + mszIsGoyong);
			Log.e(_TAG, "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
			Log.e(_TAG, "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);
			mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
		}
		btnWidjet = (ImageButton) findViewById(R.id.btn_widjet);
		// ACTION_DOWN on the widget button sets touchExceptAreaFlag, so the tap handler below
		// ignores this touch. Returning false lets the button still receive its own click.
		btnWidjet.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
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
		
		contViewPage = (LinearLayout) findViewById(R.id.contViewPage);
		contViewPage.setVisibility(View.GONE);

		bottom = (FrameLayout) findViewById(R.id.bottom);
		bottom.setVisibility(View.GONE);
		((ImageButton)findViewById(R.id.btn_question)).setVisibility(View.GONE);// Question 버튼 안보이게 하기
		
		if(b_kodLesson)
		{
			View vWidjet = 	findViewById(R.id.btn_widjet);
			vWidjet.setVisibility(View.GONE);
		}
		
		// mbToolbarShow carries over the toolbar state that the navigation handlers recorded
		// before the move.
		if(mbToolbarShow)
		{
			doVisibeToolbar();
		}
		else
		{
			doVisibeIndicator();
		}

		mtvPageTotal = (TextView)findViewById(R.id.tvPageTotal);
		mtvPageNow = (TextView)findViewById(R.id.tvPageNow);
		
		// 웹뷰 설정
		mWebView = (WebView) findViewById(R.id.wvEduHTML);
		mtvTitle = (TextView)findViewById(R.id.txtTitle);
		mtvIndiTitle = (TextView)findViewById(R.id.txtIndicatorTitle);
		mtvIndiObject = (TextView)findViewById(R.id.txtIndicatorObject);
		
		mArrow_Previous_Text = (TextView) findViewById(R.id.arrowframe_preview_text);
		mArrow_Next_Text = (TextView) findViewById(R.id.arrowframe_next_text);
		mArrow_Previous_Text.setText(mszButtonPrevious);
		mArrow_Next_Text.setText(mszButtonNext);
		
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			 @Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
            // 우측 위젯 팝업 상태일 때는 우측 위젯 숨김과 버튼링크 클릭안되게 조치
				if(touchExceptAreaFlag){
					// A tap that began on the widget button changes nothing on screen. The flag is
					// cleared only when showRightMenu is set.
					if(showRightMenu)
						touchExceptAreaFlag = false;
				}else{
					if(rightMenu.getVisibility() == View.VISIBLE) 
					{
						onHideWidjet(null);
					}
					else
					{
						doVisibilityUI();
					}
				}
				return super.onSingleTapConfirmed(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return super.onDoubleTap(e);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only a mostly horizontal fling counts: the X speed must exceed mnSensorMaxX and
				// the Y speed must stay below mnSensorMaxY. A negative velocityX (finger moving
				// right to left) goes to the next page, and a positive one goes to the previous
				// page. Returning true consumes the event in dispatchTouchEvent.
				if (Math.abs(velocityX) > mnSensorMaxX && Math.abs(velocityY) < mnSensorMaxY) {
					// Records whether the toolbar is visible now so that the next page opens in
					// the same state.
					mbToolbarShow = top.getVisibility() == View.VISIBLE;
					mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
					if(!getCanGotoPage()){
						return true;
					}
					if (!isOnline()) {
						showNetworkError();
						return true;
					}
					if ((velocityX < 0)) {
						
						onRightClick();
					}
					else {
						
						onLeftClick();
					}
					return true;
				}
				return false;
			}
		});
		
		Bundle bundle = getIntent().getExtras();
		String jsonItem = "";
		// With no extras, jsonItem stays empty. The JSONObject parse below then throws
		// JSONException, which is caught, and both URLs stay empty.
		if(bundle == null) jsonItem = "";
		else jsonItem = bundle.getString("jsonItem");	

		
		if (bundle != null) {
			mszSubjCode = bundle.getString("subjCode");
			mnObjNo = bundle.getInt("objectNo");
			mnPageNo = bundle.getInt("pageNo");
			
			// Going by the views it fills, index 0 holds the total page count and index 1 holds
			// the current page.
			int[] arrPageNo = getCurrentPageNo(mnObjNo, mnPageNo);
			mtvPageTotal.setText( ""+arrPageNo[0]);
			mtvPageNow.setText(""+arrPageNo[1]);
		} else {
			Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			this.finish();
		}
		
		try {
			
			JSONObject json = new JSONObject(jsonItem);
			
			String entityName = json.getString("mainFile");
			
			if(mszMainFileType.equals("template"))
			{
				if(!mszRelativeURL.contains("http://"))
				{
					mszMainFile = mszTemplateURL + mszRelativeURL + entityName;
				}
				else
				{
					mszMainFile = mszTemplateURLSDS + mszRelativeURL + entityName;
				}
			}
            else if(mszRelativeURL.contains("mContents1")) // mContents1 경로는 서버 주소를 붙여 사용
            {
                if(bCheck_Cms)
				{
					mszMainFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + entityName;
				}
				else
				{
					mszMainFile = "http://" + LorralioApplication.host + mszRelativeURL + entityName;
				}
			}
			else
			{
				mszMainFile = mszRelativeURL + entityName;
			}
			
			// The help-window URL follows the same prefix rules, keyed on mszSubFileType.
			// btnShowPopupClick later hands it to EduPopView3.
			String sbType = json.getString("subFile");
			
			if(mszSubFileType.equals("template"))
			{
				if(!mszRelativeURL.contains("http://"))
				{
					mszSubFile = mszTemplateURL + mszRelativeURL + sbType;
				}
				else
				{
					mszSubFile = mszTemplateURLSDS + mszRelativeURL + sbType;
				}
				
			}
            else if(mszRelativeURL.contains("mContents1")) // mContents1 경로는 서버 주소를 붙여 사용
			{
                if(bCheck_Cms)
				{
					mszSubFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + sbType;
				}
				else
				{
					mszSubFile = "http://" + LorralioApplication.host + mszRelativeURL + sbType;
				}
			}
			else
			{
				mszSubFile = mszRelativeURL + sbType;
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The object name is looked up with index mnObjectCurrent - 1, so that counter is treated
		// as 1-based.
		mszObjectName = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectName", mnObjectCurrent - 1);
		mszTitle = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\lessonName", 0);
		
		// 페이지 리스트 조회
		if (nChecked_App != 1) {
			// The lesson list is fetched 500 ms later through a new Handler, and is skipped when
			// nChecked_App is 1.
			Handler handler = new Handler() {
				
				public void handleMessage(android.os.Message msg) {
					new JsonAsyncTask_ObjectLessonList().execute();
				};
			};
			handler.sendEmptyMessageDelayed(0, 500);
		}
		String szObjectName = "";
		// Landscape is detected as width greater than height. Titles are cut to 20 characters in
		// landscape and 6 in portrait, and object names to 8 and 4. For example, a 25-character
		// title in landscape becomes its first 20 characters plus "...".
		if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager()
				.getDefaultDisplay().getHeight()) {
			String szTitle = "";
			if (mszTitle.length() > 20) {
				szTitle = mszTitle.substring(0, 20) + "...";
			} else {
				szTitle = mszTitle;
			}
			mtvTitle.setText( szTitle);
			mtvIndiTitle.setText(szTitle);
			
			if (mszObjectName.length() > 8) {
				szObjectName = mszObjectName.substring(0, 8) + "...";
			} else {
				szObjectName = mszObjectName;
			}
			mtvIndiObject.setText(szObjectName);
		} else {
			String szTitle = "";
			if (mszTitle.length() > 6) {
				szTitle = mszTitle.substring(0, 6) + "...";
			} else {
				szTitle = mszTitle;
			}
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
			if (mszObjectName.length() > 4) {
				szObjectName = mszObjectName.substring(0, 4) + "...";
			} else {
				szObjectName = mszObjectName;
			}
			mtvIndiObject.setText(szObjectName);
		}
		doEduHtmlView();
	}
	
	// 가로세로모드 전환시 처리해야 할 것들을 구현한다. 
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// Only the titles are cut again here, with the same limits as onCreate. The object name
		// keeps its earlier length, and any other orientation value leaves everything unchanged.
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			String szTitle = "";
			if (mszTitle.length() > 6) {
				szTitle = mszTitle.substring(0, 6) + "...";
			} else {
				szTitle = mszTitle;
			}
			mtvTitle.setText( szTitle);
			mtvIndiTitle.setText(szTitle);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			String szTitle = "";
			if (mszTitle.length() > 20) {
				szTitle = mszTitle.substring(0, 20) + "...";
			} else {
				szTitle = mszTitle;
			}
			mtvTitle.setText( szTitle);
			mtvIndiTitle.setText(szTitle);
		}
	}
	
	public void doEduHtmlView() {
		try {

			// JavaScript and the "callStudyHtml" bridge are set up before loadUrl so the page can
			// call smsSend from its first scripts.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyHtml");
			mWebView.requestFocus();
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

			// HTML 로딩
			mWebView.loadUrl(mszMainFile);

			String dialogTitle = null;
			String dialogMsg = mszMsgLoading;
			// The dialog is indeterminate and cancelable. It matches the initial isProgress value
			// of true.
			mProgressDialog = ProgressDialog.show(EduContView33.this, dialogTitle, dialogMsg, true, true);

			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					// Page alerts appear as toasts. result.confirm() lets the page script continue
					// without waiting for a user response.
					Toast.makeText(mMainContext, message, Toast.LENGTH_LONG).show();
					result.confirm();
					return true;
				}
			});
			mWebView.setWebViewClient(new WebViewClient() {
				
				public boolean shouldOverrideUrlLoading(WebView view, final String url) {
					
					return super.shouldOverrideUrlLoading(view, url);
				};

				public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
					super.onPageStarted(view, url, null);
					// This reopens the dialog for later navigations inside the WebView. On the
					// first load the dialog is already open, so nothing happens.
					if (isProgress == false) {
						mProgressDialog.onStart();
						mProgressDialog.show();
						isProgress = true;
					}
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The dialog is dismissed only when it is showing. The inherited m_bPageLoding
					// flag is cleared at the same point.
					if (isProgress) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							isProgress = false;
							m_bPageLoding = false;
						}
					}
				}

				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Error path with the same dismissal steps, so a failed load does not leave
					// the dialog on screen.
					if (isProgress) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							isProgress = false;
							m_bPageLoding = false;
						}

					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onShowWidjet(View v)
	{
		super.showWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	public void onHideWidjet(View v)
	{
		super.hideWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	public void btnIndicatorCloseClick(View v)
	{
		btnIndicatorCloseClick();
	}
	
	public void btnIndicatorOpenClick(View v)
	{
		btnIndicatorOpenClick();
	}
	
	public void btnIndicatorCloseClick()
	{
		
	}
	
	public void btnIndicatorOpenClick()
	{
		
	}
	
	/**
	 * Closes the right-hand menu, then switches between indicator mode (all bars hidden) and
	 * toolbar mode.
	 */
	public void doVisibilityUI() {
		if (rightMenu.getVisibility() == View.VISIBLE) rightMenu.setVisibility(View.GONE);
		if (top.getVisibility() == View.VISIBLE) {
			doVisibeIndicator();
		} else {
			doVisibeToolbar();
		}
	}
	
	public void doVisibeIndicator() {
		top.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);
	}
	
	/**
	 * The right-hand menu is left alone here. Only onShowWidjet opens it.
	 */
	public void doVisibeToolbar() {
		top.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
	}	
	
	// 좌측 버튼 클릭 시
	public void onLeftClick() {
		int nObjectNo = mnObjNo;
		int nPageNo = mnPageNo;
		// Asks getEduContPage for the previous position (direction -1). It returns the object
		// number at index 0 and the page number at index 1.
		int[] arrPageNo = getEduContPage(-1, nObjectNo, nPageNo);
		
		nObjectNo = arrPageNo[0];
		nPageNo = arrPageNo[1];
		
		// An unchanged position means there is nowhere to move. In preview mode a dialog offers to
		// end the activity; otherwise the call does nothing.
		if (mnObjNo == nObjectNo && mnPageNo == nPageNo) {
			if (bPreview_Play) {
				String szPreviewMsg;
				if(b_kodLesson)
				{
					szPreviewMsg = "학습을 종료합니다.";
				}
				else
				{
					szPreviewMsg = "학습 미리보기를 종료합니다.";
				}
				new AlertDialog.Builder(EduContView33.this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01)
				.setMessage(szPreviewMsg).setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// For a KOD lesson, both KOD flags are updated before finish.
						if (b_kodLesson) {			// KOD 은 바로 종료
							b_kodLesson = false;
							b_kodMovieView_end = true;
						}
						bPreview_Play = false;
						finish();
					}
				}).show();
			} else {
				return;
			}
		} else {
			// Stops the countdown from rescheduling before switching to the new page.
			goyongHandler = true;
			goEduContView(nObjectNo, nPageNo);
		}
	}
	
	// 좌측 버튼 클릭 시
	public void onLeftClick(View v) {
		// 타이머를 설정 시간으로 초기화
		mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
		// The button variant resets the timer and checks getCanGotoPage. It also forces the
		// toolbar to be shown on the next page, and checks connectivity before moving.
		if(!getCanGotoPage()){
			return;
		}
		mbToolbarShow = true;
		if (!isOnline()) {
			showNetworkError();
			return;
		}
		
		onLeftClick();
	}
	
	// 우측 버튼 클릭 시
	public void onRightClick() {
		int nObjectNo = mnObjNo;
		int nPageNo = mnPageNo;
		// Same flow as onLeftClick, but direction 1 asks for the next position.
		int[] arrPageNo = getEduContPage(1, nObjectNo, nPageNo);
		
		nObjectNo = arrPageNo[0];
		nPageNo = arrPageNo[1];
		
		if (mnObjNo == nObjectNo && mnPageNo == nPageNo) {
			if (bPreview_Play) {
				String szPreviewMsg;
				if(b_kodLesson)
				{
					szPreviewMsg = mszMessage14;		
				}
				else
				{
					szPreviewMsg = "학습 미리보기를 완료하였습니다.";
				}
				new AlertDialog.Builder(EduContView33.this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01)
				.setMessage(szPreviewMsg).setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (b_kodLesson) {			// KOD 은 바로 종료
							b_kodLesson = false;
							b_kodMovieView_end = true;
						}
						bPreview_Play = false;
						finish();
					}
				}).show();
			} else {
				return;
			}
		} else {
			// While b_eduNextStudyPoint is set, every forward move stops here. Backward moves are
			// not checked against this flag.
			if (b_eduNextStudyPoint) {
				Log.e(_TAG,"b_eduNextStudyPoint " + b_eduNextStudyPoint);
				return;
			}
			goyongHandler = true;
			goEduContView(nObjectNo, nPageNo);
		}
	}
	
	// 우측 버튼 클릭 시
	public void onRightClick(View v) {
		// 타이머를 설정 시간으로 초기화
		mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime)*60*1000;
		
		if(!getCanGotoPage()){
			return;
		}
					
		mbToolbarShow = true;
		if (!isOnline()) {
			showNetworkError();
			return;
		}
		
		onRightClick();
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) 
    {
        // The gesture detector sees each touch first. A fling it consumes never reaches the views
        // below. Taps return the default result, so buttons and page links still receive them.
        if (mGestureDetector.onTouchEvent(ev))
            return true;
        else
            return super.dispatchTouchEvent(ev);
    }
	
	public void btnShowPopupClick(View v) {
		
		// Opens the help window with the sub-file URL and the subject code.
		Intent intent = new Intent(this, EduPopView3.class);
		intent.putExtra("url", mszSubFile);
		intent.putExtra("subjCode", mszSubjCode);
		startActivity(intent);
	}
	
	private class AndroidBridge 
	{
		/**
		 * Called by page JavaScript off the UI thread. The activity start is posted to handler so
		 * it runs on the UI thread, opening an SMS compose screen addressed with "sms:" plus the
		 * given code.
		 */
		@JavascriptInterface
		public void smsSend(final String smsCode)
		{
			handler.post(new Runnable() 
			{
				
				@Override
				public void run() 
				{
				
					   Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + smsCode));
					   startActivity(intent);				
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the flag stops any later tick from rescheduling.
		// removeCallbacksAndMessages(null) drops any ticks still queued.
		goyongHandler = true;
		mGoyongTimerHandler.removeCallbacksAndMessages(null);
	}
	/**
	 * Each tick subtracts 1000 ms. It schedules the next tick one second later while time remains
	 * and goyongHandler is false. Starting from 1,800,000, the 1800th tick reaches 0. At zero or
	 * below it sets mszIsGoyongLimit and shows the control message. Confirming that message calls
	 * onRightClick directly, without the getCanGotoPage or connectivity checks.
	 */
	Handler mGoyongTimerHandler = new Handler()
    {
    	@Override
		public void handleMessage(Message msg) 
    	{
    		mLimitGoyongTime -= 1000;
    		Log.e(_TAG, "mGoyongTimerHandler is " + mLimitGoyongTime);
    		
    		if(mLimitGoyongTime > 0)
    		{
    			if(!goyongHandler)
    				mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
    		}
    		else
    		{
    			mszIsGoyongLimit = true;	// 제한 시간이 되었음을 기록
				new AlertDialog.Builder(EduContView33.this).setTitle(mszTitle01)
				.setMessage(Html.fromHtml(mszIsGoyongControlMessage)).setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						onRightClick();
						return;
					}
				}).show();
    		}
		}
    };
    
    /**
     * Hides the widget menu, then delegates to the inherited guide action. onDownloadSub follows
     * the same pattern for downloads.
     */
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
    
	public void showNetworkError() {
			// The dialog is shown only when the activity is not finishing. It cannot be cancelled,
			// so the user must confirm, and confirming calls exitProcess.
			if(!isFinishing()){
			new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(mszTitle01)
					.setMessage(mszMessage09)
					.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitProcess();
						}
					}).setCancelable(false).show();
			}
	}
	
}
