/*
 * Shows one HTML lesson page in a WebView and lets the learner step to the previous or next object
 * and page by arrow buttons or horizontal flings. onCreate reads the subject, object and page
 * numbers and a JSON item from the intent, builds the main page URL and the popup media URL, sets
 * the titles, then calls doEduHtmlView to load the page behind a progress dialog. Every touch
 * first passes through a gesture detector: flings navigate, and single taps toggle between the
 * full toolbar and the bare indicator. When the inherited time-limit flag is "Y" and the status is
 * "ING", a one-second countdown handler runs, and at zero it shows a message whose confirm button
 * moves forward.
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

public class EduContView31 extends LorralioActivity
{
	final String _TAG = "EduContView31";

	String mszSubjCode = "";

	/**
	 * Object and page numbers of the page on screen; they start at 1 and are replaced by the
	 * intent extras, which give 0 for a missing key.
	 */
	int mnObjNo = 1;
	int mnPageNo = 1;

	String mszMainFile = "";
	String mszSubFile = "";

	WebView mWebView;

	FrameLayout top, arrow;
	FrameLayout bottom;
	
	LinearLayout contViewPage;
	
	ImageButton btnWidjet;
	ImageButton btnViewModeSwap;
	LinearLayout rightMenu;
	
	ProgressDialog mProgressDialog;
	/**
	 * Starts true because doEduHtmlView shows the progress dialog right after loadUrl, so the
	 * first onPageStarted does not show it a second time.
	 */
	private boolean isProgress = true;

	private TextView mtvPageTotal;
	private TextView mtvPageNow;
	
	private TextView mArrow_Previous_Text;
	private TextView mArrow_Next_Text;
	
	public GestureDetector mGestureDetector;

	/**
	 * Once true, the countdown handler stops rescheduling itself; it is set just before moving to
	 * another page and in onDestroy.
	 */
	boolean goyongHandler = false;

	/**
	 * Time left on the countdown in milliseconds. It is static, so every instance shares the
	 * value, and each manual navigation resets it to the full limit.
	 */
	static int mLimitGoyongTime;

	Context mMainContext;

	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mMainContext = this;

		// For one specific package name only, FLAG_SECURE stops the window content from appearing
		// in screenshots or on non-secure displays.
		if ("com.lordetor.kspace.mhme".equals(mMainContext.getPackageName()))
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		findViewById(R.id.btn_guide).setOnClickListener(this);
		findViewById(R.id.btn_downloadMgr).setOnClickListener(this);
		
		// The countdown starts only when both inherited flags match; its first tick comes after
		// 100 ms and each later tick after 1000 ms.
		if (mszIsGoyong.equals("Y") && mszStatus.equals("ING"))
		{
			Log.e(_TAG, "mszIsGoyong is " + mszIsGoyong);
			Log.e(_TAG, "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
			Log.e(_TAG, "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);

			// The control time is in minutes, for example "5" gives 5 × 60 × 1000 = 300000 ms. A
			// non-numeric value makes parseInt throw.
			mLimitGoyongTime = ((Integer.parseInt(mszIsGoyongControlTime)) * 60 * 1000);
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
		}

		btnWidjet = (ImageButton) findViewById(R.id.btn_widjet);
		// Touching the widget button records that the tap landed outside the page, so the gesture
		// detector's single-tap handler does not toggle the toolbar. Returning false still lets
		// the button receive its click.
		btnWidjet.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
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
		
		ImageButton btnMemo = (ImageButton) findViewById(R.id.btn_question);
		btnMemo.setVisibility(View.GONE);

		if(b_kodLesson)
		{
			ImageButton btnWidjet = (ImageButton) findViewById(R.id.btn_widjet);
			btnWidjet.setVisibility(View.GONE);
		}
		
		// The inherited mbToolbarShow keeps the toolbar state the same across page changes; the
		// fling and arrow handlers set it before navigating.
		if (mbToolbarShow)
		{
			doVisibeToolbar();
		}
		else
		{
			doVisibeIndicator();
		}
		
		mtvPageTotal = (TextView) findViewById(R.id.tvPageTotal);
		mtvPageNow = (TextView) findViewById(R.id.tvPageNow);

		mWebView = (WebView) findViewById(R.id.wvEduHTML);
		
		mtvTitle = (TextView) findViewById(R.id.txtTitle);
		//indicator title
		mtvIndiTitle = (TextView) findViewById(R.id.txtIndicatorTitle);
		//indicator 객체명
		mtvIndiObject = (TextView) findViewById(R.id.txtIndicatorObject);
		
		mArrow_Previous_Text = (TextView) findViewById(R.id.arrowframe_preview_text);
		mArrow_Next_Text = (TextView) findViewById(R.id.arrowframe_next_text);
		
		mArrow_Previous_Text.setText(mszButtonPrevious);
		mArrow_Next_Text.setText(mszButtonNext);

		// Flings change the page; a single tap closes the right menu if it is open and otherwise
		// swaps between toolbar and indicator.
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
		{
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// A fling counts only if it is fast horizontally and slow vertically, so vertical
				// scrolling in the WebView does not turn the page.
				if (Math.abs(velocityX) > mnSensorMaxX && Math.abs(velocityY) < mnSensorMaxY)
				{
					mbToolbarShow = (top.getVisibility() == View.VISIBLE ? true : false);

					mLimitGoyongTime = ((Integer.parseInt(mszIsGoyongControlTime)) * 60 * 1000);
					if (!getCanGotoPage())
						return true;
					if (!isOnline())
					{
						showNetworkError();
						return true;
					}

					// Negative X velocity is a right-to-left swipe, which moves to the next page;
					// a positive one moves to the previous page.
					if (velocityX < 0)
					{
						onRightClick();
					}
					else
					{
						onLeftClick();
					}
					return true;
				}
				return false;
			}
			
			// The flag set by the widget button is cleared here only while showRightMenu is true;
			// otherwise it stays set and the tap does nothing.
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				if (touchExceptAreaFlag)
				{
					if (showRightMenu)
					{
						touchExceptAreaFlag = false;
					}
				}
				else
				{
					if (rightMenu.getVisibility() == View.VISIBLE)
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

			
			public boolean onDoubleTap(MotionEvent arg0)
			{
				return super.onDoubleTap(arg0);
			}
		});
		
		//getExtra data
		//////////////////////////////////////////////////////////////////////////////////////////
		String jsonItem = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			jsonItem = extras.getString("jsonItem");
		}

		if (extras != null)
		{
			mszSubjCode = extras.getString("subjCode");
			mnObjNo = extras.getInt("objectNo");
			mnPageNo = extras.getInt("pageNo");
			
			// Element 0 is shown as the total page count and element 1 as the current page number.
			int[] totalpage_nowpage = getCurrentPageNo(mnObjNo, mnPageNo);
			
			mtvPageTotal.setText(totalpage_nowpage[0] + "");
			mtvPageNow.setText(totalpage_nowpage[1] + "");
		}
		else
		{
			Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}

		try
		{
			// If the JSON cannot be parsed or lacks a key, the exception is only logged and
			// whichever of mszMainFile and mszSubFile was not yet set stays "".
			JSONObject responseObject = new JSONObject(jsonItem);

			String mainFile;

			mainFile = responseObject.getString("mainFile");
			if(mszMainFileType.equals("template"))
			{
				if(mszRelativeURL.contains("http://"))
				{
					mszMainFile = mszTemplateURLSDS + mszRelativeURL + mainFile;
				}
				else
				{
					mszMainFile = mszTemplateURL + mszRelativeURL + mainFile;
				}
			}
			else 
			{
				if(mszRelativeURL.contains("mContents1"))
				{
					if(bCheck_Cms) 
					{
						mszMainFile = "http://" + LorralioApplication.host_Cms + mszRelativeURL + mainFile;
					}
					else
					{
						mszMainFile = "http://" + LorralioApplication.host + mszRelativeURL + mainFile;
					}
				}
				else
				{
					mszMainFile = mszRelativeURL + mainFile;
				}
			}

			// With a CDN the popup URL is the fixed CDN movie URL. Otherwise an absolute subFile
			// is used unchanged and a relative one is appended to mszVodURL.
			String subFile = responseObject.getString("subFile");
			if(isCdn_Type) 
			{
				mszSubFile = mszCdn_Movie_Url;
			}
			else
			{
				if(subFile.contains("http://") || subFile.contains("https://"))
				{
					mszSubFile = subFile;
				}
				else
				{
					mszSubFile = mszVodURL + subFile;
				}
			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		mszObjectName = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectName", mnObjectCurrent - 1);
		mszTitle = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\lessonName", 0);

		// The object/lesson list task runs 500 ms later on the main looper, unless nChecked_App is
		// 1.
		if(nChecked_App != 1)
		{
			// load the object list after a short delay
			new Handler()
			{
				public void handleMessage(Message msg)
				{
					new JsonAsyncTask_ObjectLessonList().execute();
				};
			}.sendEmptyMessageDelayed(0, 500);
		}

		//타이틀 지정
		if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight()) // landscape
		{
			// Titles are cut to fit the screen width. In landscape, a 25-character title shows its
			// first 20 characters plus "...", and the object name is cut after 8 characters; in
			// portrait the limits are 6 and 4.
			String szTitle = mszTitle;
			if(szTitle.length() > 20)
				szTitle = szTitle.substring(0, 20) + "...";
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
			
			String szObj = mszObjectName;
			if(szObj.length() > 8)
				szObj = szObj.substring(0, 8) + "...";
			mtvIndiObject.setText(szObj);
		}
		else
		{
			String szTitle = mszTitle;
			if(szTitle.length() > 6)
				szTitle = szTitle.substring(0, 6) + "...";
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
			
			String szObj = mszObjectName;
			if(szObj.length() > 4)
				szObj = szObj.substring(0, 4) + "...";
			mtvIndiObject.setText(szObj);
		}

		doEduHtmlView();
	}

	@Override
	public void onBackPressed()
	{
		
		super.onBackPressed();
	}

	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.btn_guide:
			onGuideSub(v);
			break;

		case R.id.btn_downloadMgr:
			onDownloadSub(v);
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Only the two title views are reshortened on rotation; the object label keeps the length
		// chosen in onCreate.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
			String szTitle = mszTitle;
			if(szTitle.length() > 6)
				szTitle = szTitle.substring(0, 6) + "...";
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			String szTitle = mszTitle;
			if(szTitle.length() > 20)
				szTitle = szTitle.substring(0, 20) + "...";
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
		}		
	}

	public void doEduHtmlView()
	{
		try
		{
			// JavaScript is enabled so the page can call AndroidBridge under the name
			// "callStudyHtml".
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyHtml");
			mWebView.requestFocus();
			mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

			mWebView.loadUrl(mszMainFile);

			// The dialog is indeterminate and cancelable, and it is shown once here for the first
			// load.
			mProgressDialog = ProgressDialog.show(this, null, mszMsgLoading, true, true);

			mWebView.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result)
				{

					Toast.makeText(mMainContext, message, Toast.LENGTH_LONG).show();
					result.confirm();

					return true;
				}
			});

			mWebView.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
					super.onPageStarted(view, url, null);

					// A later navigation inside the WebView shows the dialog again only if an
					// earlier finish or error has dismissed it.
					if (isProgress != true)
					{
						mProgressDialog.onStart();
						mProgressDialog.show();
						isProgress = true;
					}
				}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					super.onPageFinished(view, url);

					// Finishing or failing both dismiss the dialog and clear the inherited
					// m_bPageLoding flag, so the dialog is shown again on the next page start.
					if (isProgress == true)
					{
						if (mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
							isProgress = false;
							m_bPageLoding = false;
						}
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
					if (isProgress == true)
					{
						if (mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
							isProgress = false;
							m_bPageLoding = false;
						}
					}
				}
			});
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onShowWidjet(View v)
	{
		showWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	public void onHideWidjet(View v)
	{
		hideWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	public void onLeftClick()
	{
		// getEduContPage(-1, …) gives the previous object and page. If it returns the current
		// pair, the code treats this as the first page.
		int[] nextObj_Page = getEduContPage(-1, mnObjNo, mnPageNo);
		
		int nextObjNo = nextObj_Page[0];
		int nextPageNo = nextObj_Page[1];

		// At the edge nothing moves. In preview mode a dialog explains this, and its confirm
		// button clears the preview flags and finishes the activity.
		if (mnObjNo == nextObjNo && mnPageNo == nextPageNo)
		{
			if(bPreview_Play)
			{
				String szMessage = "학습 미리보기를 종료합니다.";
				if(b_kodLesson)
				{
					szMessage = "학습을 종료합니다.";
				}
				
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage(szMessage)
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if(b_kodLesson)
						{
							b_kodLesson = false;
							b_kodMovieView_end = true;
						}
						
						bPreview_Play = false;
						
						finish();
					}
				}).show();
			}
		}
		else
		{
			// The timer is stopped before goEduContView so this activity's countdown does not keep
			// ticking alongside the next page.
			goyongHandler = true;
			goEduContView(nextObjNo, nextPageNo);
		}
	}

	public void onLeftClick(View target)
	{
		// Button navigation resets the countdown to the full limit, checks the inherited
		// getCanGotoPage gate, and requires a network connection before moving.
		mLimitGoyongTime = ((Integer.parseInt(mszIsGoyongControlTime)) * 60 * 1000);

		if (!getCanGotoPage())
			return;

		mbToolbarShow = true;

		if (!this.isOnline())
		{
			showNetworkError();
		}
		else
		{
			onLeftClick();
		}
	}

	public void onRightClick()
	{
		int[] nextObj_Page = getEduContPage(+1, mnObjNo, mnPageNo);

		int nextObjNo = nextObj_Page[0];
		int nextPageNo = nextObj_Page[1];

		if (mnObjNo == nextObjNo && mnPageNo == nextPageNo)
		{
			if(bPreview_Play)
			{
				String szMessage = "학습 미리보기를 완료하였습니다.";
				if(b_kodLesson)
				{
					szMessage = mszMessage14;
				}
				
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage(szMessage)
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if(b_kodLesson)
						{
							b_kodLesson = false;
							b_kodMovieView_end = true;
						}
						
						bPreview_Play = false;
						
						finish();
					}
				}).show();
			}
		}
		else
		{
			// When b_eduNextStudyPoint is set, the forward move is only logged and the page stays
			// as it is.
			if(b_eduNextStudyPoint)
			{
				Log.e(_TAG, "b_eduNextStudyPoint " +  b_eduNextStudyPoint);
			}
			else
			{
				goyongHandler = true;
				//객체, 페이지 번호 파리미터로 넘기도록 함.
				goEduContView(nextObjNo, nextPageNo);
			}
		}

	}

	public void onRightClick(View target)
	{
		mLimitGoyongTime = ((Integer.parseInt(mszIsGoyongControlTime)) * 60 * 1000);

		if (!getCanGotoPage())
			return;

		mbToolbarShow = true;

		if (!this.isOnline())
		{
			showNetworkError();
		}
		else
		{
			onRightClick();
		}
	}

	/**
	 * The gesture detector sees each event before the WebView and other children, and a consumed
	 * fling is not passed on to them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		if (mGestureDetector.onTouchEvent(ev)) 
		{
	    	return true;
	    }
	    return super.dispatchTouchEvent(ev);
	}

	public void btnShowPopupClick(View v)
	{
		Intent intent = new Intent(this, EduPopView1.class);

		intent.putExtra("url", mszSubFile);
		startActivity(intent);
	}

	/**
	 * Each tick takes 1000 ms off the remaining time, including the first tick after 100 ms. So
	 * 300000 ms reaches zero on the 300th tick, about 299.1 s after start.
	 */
	Handler mGoyongTimerHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			mLimitGoyongTime = mLimitGoyongTime -1000;
			Log.e(_TAG, "mGoyongTimerHandler is " + mLimitGoyongTime);

			// While time remains, the handler reschedules itself only until goyongHandler is set.
			if (mLimitGoyongTime > 0)
			{
				if (!goyongHandler)
				{
					mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
			else
			{
				// At zero the limit flag is set and a message is shown as HTML. Its confirm button
				// calls onRightClick directly, skipping the reset, gate and network checks of the
				// button handler.
				mszIsGoyongLimit = true;

				new AlertDialog.Builder(EduContView31.this).setTitle(mszTitle01)
				.setMessage(Html.fromHtml(mszIsGoyongControlMessage))
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						onRightClick();
					}
				}).show();
			}
		};
	};

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Setting the flag and clearing the queue keep any pending tick from firing or showing a
		// dialog after the activity is destroyed.
		goyongHandler = true;
		mGoyongTimerHandler.removeCallbacksAndMessages(null);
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
	
	public void showNetworkError()
	{
		if(!isFinishing())
		{
			// The dialog cannot be cancelled, so the only way out is confirm, which calls
			// exitProcess. Nothing is shown if the activity is already finishing.
			AlertDialog dlgAlert = new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(mszTitle01)
			.setMessage(mszMessage09)
			.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					exitProcess();
				}
			}).setCancelable(false).show();
		}
	}
	
	/**
	 * Methods that page JavaScript can call; WebView runs them off the main thread.
	 */
	private class AndroidBridge
	{
		@JavascriptInterface
		public void smsSend(final String smsCode)
		{
			// The SMS intent is posted to the main-thread handler, with smsCode placed after
			// "sms:" as the recipient.
			handler.post(new Runnable()
			{
				public void run()
				{
					startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + smsCode)));
				}
			});
		}
	}
	
	public void btnIndicatorOpenClick(){
		
	}
	
	public void btnIndicatorCloseClick(){
		
	}
	
	public void btnIndicatorOpenClick(View v)
	{
		btnIndicatorOpenClick();
	}
	
	public void btnIndicatorCloseClick(View v)
	{
		btnIndicatorCloseClick();
	}
	
	/**
	 * The right menu is closed first; then a visible top bar switches to the indicator, and a
	 * hidden one brings back the toolbar.
	 */
	public void doVisibilityUI()
	{
		if (rightMenu.getVisibility() == View.VISIBLE)
		{
			rightMenu.setVisibility(View.GONE);
		}

		if(top.getVisibility() == View.VISIBLE)
		{
			doVisibeIndicator();
		}
		else
		{
			doVisibeToolbar();
		}
	}
	
	public void doVisibeIndicator()
	{
		top.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);

		rightMenu.setVisibility(View.GONE);
		
		bottom.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike the indicator view, this leaves the right menu's visibility unchanged.
	 */
	public void doVisibeToolbar()
	{
		top.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);

		bottom.setVisibility(View.VISIBLE);
	}

}
