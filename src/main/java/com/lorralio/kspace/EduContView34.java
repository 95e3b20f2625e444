/*
 * Shows one page of learning content in a WebView and lets the user move between pages by swiping
 * or by the arrow buttons. onCreate binds the views and reads the subject, object and page from
 * the intent extras. It builds the main page URL and a quiz sub-URL from a JSON item and inherited
 * settings, schedules lesson-progress loading, sets title text for the orientation and finally
 * loads the page. Every touch goes through dispatchTouchEvent to a gesture detector: horizontal
 * flings change page and single taps toggle the bars. An optional countdown, kept in the static
 * mLimitGoyongTime, ticks each second and at zero offers to move to the next page; changing page
 * sets goyongHandler, which stops the countdown from rescheduling.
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

public class EduContView34 extends LorralioActivity {
	final String _TAG = "EduContView34";

	private TextView mtvPageTotal;
	private TextView mtvPageNow;

	private TextView mArrow_Previous_Text;
	private TextView mArrow_Next_Text;

	WebView mWebView;	
	Context mMainContext;

	public GestureDetector mGestureDetector;

	// 위젯, 상단(문자 등...), 화살표, 하단(페이지 위치 정보) 바에 대한 변수
	LinearLayout rightMenu;
	FrameLayout top;
	FrameLayout arrow;
	LinearLayout contViewPage;
	FrameLayout bottom;
	ProgressDialog mProgressDialog;
	private boolean isProgress = true;
	
	// 고용노동부 : 멤버변수
	static int mLimitGoyongTime;
	/**
	 * Once true, the timer handler stops scheduling further ticks; it is set when leaving the page
	 * and in onDestroy.
	 */
	boolean goyongHandler;
	
	String mszMainFile = "";
	String mszSubFile = "";
	String mszSubjCode = "";
	int mnObjNo = 1;
	int mnPageNo = 1;
	
	ImageButton btnViewModeSwap;
	ImageButton btnWidjet;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		
		// FLAG_SECURE blocks screenshots and screen recording, applied only when the app runs
		// under this one package name.
		if ("com.lordetor.kspace.mhme".equals( mMainContext.getPackageName() )) {
			// 캡처 PREVENT
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		// 공통 버튼 처리
		findViewById(R.id.btn_guide).setOnClickListener(this);
		findViewById(R.id.btn_downloadMgr).setOnClickListener(this);
		
		// 고용노동부 : 제어시간 설정
		if (mszIsGoyong.equals("Y") && mszStatus.equals("ING")) {
			Log.e(_TAG, "mszIsGoyong is " + mszIsGoyong);
			Log.e(_TAG, "mszIsGoyongControlTime is " + mszIsGoyongControlTime);
			Log.e(_TAG, "mszIsGoyongControlMessage is " + mszIsGoyongControlMessage);
			// Converts minutes to milliseconds, e.g. "30" gives 30 * 60 * 1000 = 1,800,000; the
			// first tick fires after 100 ms.
			mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
			mGoyongTimerHandler.sendEmptyMessageDelayed(0, 100);
		}
		
		btnWidjet = (ImageButton)findViewById(R.id.btn_widjet);
		btnWidjet.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN falls through to the default branch, so the flag is set but false is
				// still returned and the button keeps receiving the event.
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Marks that the touch began on the widget button, so the next confirmed
						// single tap does not toggle the toolbars.
						touchExceptAreaFlag = true;
					default:
						return false;
				}
			}
		});
		btnViewModeSwap = (ImageButton)findViewById(R.id.btnViewModeSwap);
		btnViewModeSwap.setBackgroundResource(R.drawable.btn_html);
		
		// 풍선도움말
		rightMenu = (LinearLayout)findViewById(R.id.rightMenu);
		top = (FrameLayout)findViewById(R.id.top);
		arrow = (FrameLayout)findViewById(R.id.arrow);
		
		contViewPage = (LinearLayout)findViewById(R.id.contViewPage);
		contViewPage.setVisibility(android.view.View.GONE);
		
		bottom = (FrameLayout)findViewById(R.id.bottom);
		bottom.setVisibility(View.GONE);
		
		ImageButton btn_question = (ImageButton)findViewById(R.id.btn_question);
		btn_question.setVisibility(View.GONE);
		
		if (b_kodLesson) {
			btnWidjet = (ImageButton)findViewById(R.id.btn_widjet);
			btnWidjet.setVisibility(View.GONE);
		}		

		if (mbToolbarShow) {
			doVisibeToolbar();
		} else {
			doVisibeIndicator();			
		}
		
		mtvPageTotal =  (TextView) findViewById(R.id.tvPageTotal);
		mtvPageNow =  (TextView) findViewById(R.id.tvPageNow);
			
		mWebView = (WebView) findViewById(R.id.wvEduHTML);
		mtvTitle = (TextView) findViewById(R.id.txtTitle);
		mtvIndiTitle = (TextView) findViewById(R.id.txtIndicatorTitle);		
		mtvIndiObject = (TextView) findViewById(R.id.txtIndicatorObject);
		
		mArrow_Previous_Text = (TextView)findViewById(R.id.arrowframe_preview_text);
		mArrow_Next_Text = (TextView)findViewById(R.id.arrowframe_next_text);
		mArrow_Previous_Text.setText(mszButtonPrevious);
		mArrow_Next_Text.setText(mszButtonNext);

		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Counts as a page swipe only if horizontal speed exceeds mnSensorMaxX and
				// vertical speed stays under mnSensorMaxY; a negative velocityX (finger moving
				// left) goes to the next page, a positive one to the previous page.
				if((Math.abs(velocityX)) > mnSensorMaxX && (Math.abs(velocityY)) < mnSensorMaxY) {
					mbToolbarShow = top.getVisibility() == View.VISIBLE?true:false;

					// Resets the countdown on every swipe; mszIsGoyongControlTime must parse as an
					// integer even when the timer is off, or parseInt throws
					// NumberFormatException.
					mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000;
					if (getCanGotoPage() == false) {
						return true;
					}
					if(!isOnline()) {
						showNetworkError();
						return true;
					}

					if(velocityX < 0) {
						onRightClick();
					} else {
						onLeftClick();
					}
					return true;
				} 

				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A tap following a press on the widget button is swallowed; the flag is cleared
				// only while showRightMenu is set.
				if(touchExceptAreaFlag) {
					if(showRightMenu) {
						touchExceptAreaFlag = false;
					}
				} else {
					// If the right-hand menu is open the tap closes it; otherwise the tap toggles
					// the top, arrow and bottom bars.
					if(rightMenu.getVisibility() == View.VISIBLE) {					
						onHideWidjet(null);
					} else {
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
		
		// Get parent Bundle
		String jsonItem = "";
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			jsonItem = extras.getString("jsonItem");
		}
	
		if(extras != null) {
			mszSubjCode = extras.getString("subjCode");
			mnObjNo = extras.getInt("objectNo");
			mnPageNo = extras.getInt("pageNo");
			
			// 에듀컨텐츠 정보 표시
			int nPage[] = getCurrentPageNo(mnObjNo, mnPageNo);
			mtvPageTotal.setText(nPage[0]+"");
			mtvPageNow.setText(nPage[1]+"");
			
		} else {
			Toast.makeText(EduContView34.this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			// finish() does not end onCreate; the code below still runs with jsonItem empty, so
			// the JSONObject constructor throws and the catch block skips URL building.
			finish();
		} 
		
		// 에듀컨텐츠 url로 변환
		JSONObject json;
		try {
			json = new JSONObject(jsonItem);
			String szMainFile = json.getString("mainFile");
			
			if(mszMainFileType.equals("template")) {
				if(!mszRelativeURL.contains("http://")) {
					mszMainFile = mszTemplateURL + mszRelativeURL + szMainFile;
				} else {
					mszMainFile = mszTemplateURLSDS + mszRelativeURL + szMainFile;
				}
			} else {
				
				// contents 링크
				if (mszRelativeURL.contains("mContents1")) {
					if (bCheck_Cms == true) {
						mszMainFile = "http://"+LorralioApplication.host_Cms+mszRelativeURL+szMainFile;
					} else {
						mszMainFile = "http://"+LorralioApplication.host+mszRelativeURL+szMainFile;						
					}
				} else {				
					mszMainFile = mszRelativeURL + szMainFile;
				}
			}
			
			// Read only after mainFile succeeds; if either key is missing the JSONException leaves
			// mszSubFile at "".
			String szSubFile = json.getString("subFile");
			// With nChecked_App 0 the quiz URL carries the object and page, e.g. object 2, page 5
			// appends "&p_oid=2&p_page=5"; with 1 it has no parameters; any other value leaves
			// mszSubFile empty.
			if (nChecked_App == 0)	{
				szSubFile = mszQuizURL + mszRelativeURL + szSubFile + "&p_oid="+mnObjNo+"&p_page="+mnPageNo;
				mszSubFile = szSubFile;
			} else if(nChecked_App == 1){
				szSubFile = mszQuizURLSDS + mszRelativeURL + szSubFile ;
				mszSubFile = szSubFile;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The XML lookup index is zero-based, hence mnObjectCurrent-1.
		mszObjectName = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectName", mnObjectCurrent-1);
		mszTitle = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\lessonName", 0);

		if (nChecked_App != 1) {
			// The Handler is created on the main thread, so the progress task starts from there
			// 500 ms later.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					new JsonAsyncTask_ObjectLessonList().execute();  // 학습진도 처리
				}
			};
			handler.sendEmptyMessageDelayed(0, 500);
		}
		
		// 가로형
		if(getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight()) {
			String szTitle = mszTitle;
			if(szTitle.length() > 20) {
				szTitle = szTitle.substring(0, 20) + "...";
			}
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
			
			String szObjectName = mszObjectName;
			if(szObjectName.length() > 8) {
				szObjectName = szObjectName.substring(0, 8) + "...";
			}
			mtvIndiObject.setText(szObjectName);			
		} else {
			String szTitle = mszTitle;
			if(szTitle.length() > 6) {
				szTitle = szTitle.substring(0, 6) + "...";
			}					
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
			
			String szObjectName = mszObjectName;
			if(szObjectName.length() > 4) {
				szObjectName = szObjectName.substring(0, 4) + "...";
			}
			mtvIndiObject.setText(szObjectName);			
		}
		
		if (nChecked_App != 1) {
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					new JsonAsyncTask_ObjectLessonList().execute();  // 학습진도 처리
				}
			};
			handler.sendEmptyMessageDelayed(0, 500);
		}

		// 에듀컨텐츠 스타일뷰 로딩
		doEduHtmlView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the two title views are re-truncated here; the object name keeps the length chosen
		// in onCreate.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			String szTitle = mszTitle;
			if(szTitle.length() > 6) {
				szTitle = szTitle.substring(0, 6) + "...";
			}					
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			String szTitle = mszTitle;
			if(szTitle.length() > 20) {
				szTitle = szTitle.substring(0, 20) + "...";
			}
			mtvTitle.setText(szTitle);
			mtvIndiTitle.setText(szTitle);
		}
	}

	public void doEduHtmlView() {
		
		WebChromeClient mWebChromeClient = new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, final android.webkit.JsResult result) {
				// JavaScript alerts appear as toasts and are confirmed at once, so the page script
				// resumes without waiting for the user.
				Toast.makeText(mMainContext, message, Toast.LENGTH_LONG).show();
				result.confirm();
		        return true;
			};
		};
		
		try {
			WebSettings ws = mWebView.getSettings();
			ws.setJavaScriptEnabled(true);
			// Exposes AndroidBridge to page scripts under the name "callStudyHtml".
			mWebView.addJavascriptInterface(new AndroidBridge(), "callStudyHtml");
			mWebView.requestFocus();
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.loadUrl(mszMainFile);
			
			// Shown straight after loadUrl while isProgress is still true, so the first
			// onPageStarted does not show it again.
			mProgressDialog = ProgressDialog.show(EduContView34.this, null, mszMsgLoading, true, true);

			mWebView.setWebChromeClient(mWebChromeClient);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, null);
					// Later page loads re-show the dialog only after an earlier finish or error
					// has reset isProgress to false.
					if(isProgress == false) {
						mProgressDialog.onStart();
						mProgressDialog.show();
						isProgress = true;
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Dismisses the dialog once per load and clears the shared m_bPageLoding flag.
					if (isProgress == true) {
						if(mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							isProgress = false;
							LorralioActivity.m_bPageLoding = false;
						}						
					}					
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// A load error ends the progress state the same way a finished page does, so
					// the dialog never stays up after a failure.
					if (isProgress == true) {
						if(mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							isProgress = false;
							LorralioActivity.m_bPageLoding = false;
						}						
					}
				}
			});

		} catch(Exception e) {
        	e.printStackTrace();
        } 
	}	


	// 풍선도움말 표시
	public void onShowWidjet(View v) {
		showWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	public void onHideWidjet(View v) {
		hideWidjet(v, rightMenu, top, arrow, bottom);
	}
	
	// 인디케이터
	public void btnIndicatorCloseClick(View v) {
		btnIndicatorCloseClick();
	}

	public void btnIndicatorOpenClick(View v) {
		btnIndicatorOpenClick();
	}
	
	public void btnIndicatorCloseClick() {
	}

	public void btnIndicatorOpenClick() {
	}
	
	// 화면 보이기/감추기 전환
	public void doVisibilityUI() {
		// 풍선도움말 숨기기
		if(rightMenu.getVisibility() == View.VISIBLE) {
			rightMenu.setVisibility(View.GONE);		
		}

		if(top.getVisibility() == View.VISIBLE) {
			doVisibeIndicator();

		} else {
			doVisibeToolbar();
		}
	}
	

	// 화면 감추기
	public void doVisibeIndicator() {
		// Hides all four bars, including the right-hand menu, whereas doVisibeToolbar shows only
		// three and leaves the menu as it is.
		top.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);
	}	
	
	// 화면 보이기
	public void doVisibeToolbar() {
		top.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
	}
	
	public void onLeftClick() {
		// getEduContPage returns the target object in slot 0 and page in slot 1; getting the
		// current position back means there is no earlier page.
		int[] nPrevPage = getEduContPage(-1, mnObjNo, mnPageNo);
		int nObjNo = nPrevPage[0];
		int nPageNo = nPrevPage[1];
		
		if( (mnObjNo == nObjNo) && (mnPageNo == nPageNo) ) {
			
			// 학습 미리보기
			if (bPreview_Play) {
				String szMsg = "";
				if(b_kodLesson) {
					szMsg = "학습을 종료합니다.";
				} else {
					szMsg = "학습 미리보기를 종료합니다.";					
				}
				new AlertDialog.Builder(EduContView34.this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage(szMsg)
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(b_kodLesson) {
							b_kodLesson = false;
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
		
		// Stops the countdown from rescheduling before moving to the new page.
		goyongHandler = true;
		goEduContView(nObjNo, nPageNo);
	}	
	
	public void onLeftClick(View v) {
		
		// Unlike the swipe path, a button press keeps the toolbar flag on after moving.
		mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000; // 고용노동부 : 최대 제어시간 재설정(분을 -> Millisec)
		
		Boolean bCanMove;
		
		bCanMove = getCanGotoPage();		
		if (bCanMove == false) {
			return;
		}
		
        mbToolbarShow = true;
        
		if(!isOnline()) {
			showNetworkError();
		} else {
			onLeftClick();
		}
	}	
	
	public void onRightClick() {
		int[] nPrevPage = getEduContPage(1, mnObjNo, mnPageNo);
		int nObjNo = nPrevPage[0];
		int nPageNo = nPrevPage[1];
		
		if( (mnObjNo == nObjNo) && (mnPageNo == nPageNo) ) {
			
			// 학습 미리보기
			if (bPreview_Play) {
				String szMsg = "";
				if(b_kodLesson) {
					szMsg = mszMessage14;
				} else {
					szMsg = "학습 미리보기를 완료하였습니다.";					
				}
				new AlertDialog.Builder(EduContView34.this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage(szMsg)
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(b_kodLesson) {
							b_kodLesson = false;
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
		
		// While b_eduNextStudyPoint is set, moving forward is blocked and only logged.
		if (b_eduNextStudyPoint) {
			Log.e(_TAG, "b_eduNextStudyPoint " + b_eduNextStudyPoint);
		} else {
			goyongHandler = true;
			goEduContView(nObjNo, nPageNo);
		}
	}
	
	public void onRightClick(View v) {
		// 고용노동부 : 최대 제어시간 재설정(분을 -> Millisec)
		mLimitGoyongTime = Integer.parseInt(mszIsGoyongControlTime) * 60 * 1000; 
		
		Boolean bCanMove;
		
		bCanMove = getCanGotoPage();		
		if (bCanMove == false) {
			return;
		}
		
        mbToolbarShow = true;
        
		if(!isOnline()) {
			showNetworkError();
		} else {
			onRightClick();
		}
	}

  	@Override
  	public boolean dispatchTouchEvent(MotionEvent ev) {
  	    // The gesture detector sees every touch before child views such as the WebView; a fling it
  	    // consumes never reaches them.
  	    if (mGestureDetector.onTouchEvent(ev)) {
  	        return true;
  	    }

  	    return super.dispatchTouchEvent(ev);
  	}
  	
    public void btnShowPopupClick(View v) {
        Intent i = new Intent(EduContView34.this, EduPopView4.class);
        // Passes the quiz sub-URL built in onCreate, which may be empty when nChecked_App was
        // neither 0 nor 1.
        i.putExtra("url", mszSubFile);
        i.putExtra("subjCode", mszSubjCode);
        startActivity(i);
    }
    
	private class AndroidBridge {
		/**
		 * Built in doEduHtmlView on the main thread, so posts from the bridge run on the UI thread
		 * rather than the WebView's script thread.
		 */
		private android.os.Handler handler = new android.os.Handler();
		@JavascriptInterface
		public void smsSend(final String v) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + v));
					startActivity(i);
				}
			});
		}
	}
	
	// 고용노동부 : 최대 제어시간을 재는 핸들러(1초씩 감소)
    Handler mGoyongTimerHandler = new Handler() {
    	
		public void handleMessage(Message msg) {
			
			// Each tick takes one second off; e.g. 1,800,000 ms reaches zero after 1,800 ticks,
			// about thirty minutes.
			mLimitGoyongTime -= 1000; // 남은시간 차감
			
			Log.e(_TAG, "mGoyongTimerHandler is " + mLimitGoyongTime);
			
			if (mLimitGoyongTime > 0) {
				
				// 계속 진행 중
				
				if (!goyongHandler) {
					// Reschedules only while the page is still active; once goyongHandler is set
					// this is the last tick.
					mGoyongTimerHandler.sendEmptyMessageDelayed(0, 1000);
				}
				
			} else {
				// 시간 초과
				
				mszIsGoyongLimit = true;
				
				// At zero the limit flag is set and the dialog's confirm button advances with
				// onRightClick, which follows the same end-of-lesson and next-page rules.
				new AlertDialog.Builder(EduContView34.this)
				.setTitle(LorralioActivity.mszTitle01)
				.setMessage(Html.fromHtml(mszIsGoyongControlMessage))
				.setPositiveButton(LorralioActivity.mszButtonConfirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onRightClick();
					}
				}).show();
				
			}
		}
	};
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		goyongHandler = true;
		// Drops any pending tick so the timer cannot show a dialog after the activity is
		// destroyed.
		mGoyongTimerHandler.removeCallbacksAndMessages(null);
	}

	public void onGuideSub(View v) {
		onHideWidjet(v);
		onGuide(v);
	}
	
	public void onDownloadSub(View v) {
		onHideWidjet(v);
		onDownload(v);
	}
	
	public void showNetworkError() {
		// Skipped while the activity is finishing, since a dialog cannot be shown then.
		if(!isFinishing()) {
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(mszTitle01)
			.setMessage(mszMessage09)
			.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The dialog cannot be cancelled, so confirming and exiting is the only way
					// out.
					exitProcess();
				}
			})
			.setCancelable(false)
			.show();			
		}
	}	
}
