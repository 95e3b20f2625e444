package com.lorralio.kspace;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for the app's screens. It loads the layout named after the subclass and handles
 * back-key and menu navigation by class name. It also holds shared state and the dialog texts.
 */
public abstract class LorralioActivity extends ActivityGroup implements View.OnClickListener {

	final LorralioApplication application = (LorralioApplication)getApplication();
	private ProgressDialog mProgressDialog = null;
	private SharedPreferences mPreferences = null;
	private String mszMsg; //generic use
	final Handler mHandler = new Handler(); //generic use
	final String _TAG = "LorralioActivity";

	//강의실에서 넘어오는 객체별 데이터
	public String mszTitle = "";
	public String mszObjectName = "";
	public TextView mtvTitle;
	public TextView mtvIndiTitle;
	public TextView mtvIndiObject;
	
	public boolean showRightMenu = false;

	public boolean touchExceptAreaFlag = false;
	
	@Override
	public String getLocalClassName() {
	    final String PACKAGE = "com.lorralio.kspace";
	    // Strips this package plus the following dot, e.g. "com.lorralio.kspace.Main" gives "Main".
	    // Any name outside the package, or one like "com.lorralio.kspaceX.Foo", comes back whole. The
	    // back-key and menu handlers lowercase the result and compare it with fixed names, so
	    // renaming an activity changes its behaviour.
	    final String ACTIVITY_PATH  = super.getComponentName().getClassName();
	    int packageLen = PACKAGE.length();
	    if (!ACTIVITY_PATH.startsWith(PACKAGE) || ACTIVITY_PATH.length() <= packageLen
	            || ACTIVITY_PATH.charAt(packageLen) != '.') {
	        return ACTIVITY_PATH;
	    }
	    return ACTIVITY_PATH.substring(packageLen+1);
	}
  
	@Override
	public void onBackPressed() {
		String className = getLocalClassName().toLowerCase();
		
		Log.e(_TAG, "onBackPressed  className:  " + className);
		
		// Only the main screens ask before closing the app. Confirming resets the shared static
		// counters and restores the brightness before finish().
		if( className.equals("main") || className.equals("mainactivity") ) { //앱 종료 확인
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(mszTitle01)
			.setMessage(mszMessage16)
			.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mnObjectCurrent = 0;
					b_frist = 0;
					resetBrightness(); //밝기 복귀
					finish();
				}
			})
			.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.show();
		}
		else if(className.startsWith("guide")){ //가이드페이지에서 뒤로가기
			goLessonStudy();
		}
		else if (className.startsWith("educontview") || className.startsWith("ncg2mediaplayer")){ //강의페이지
			onHome(null);
		}
		else{
			finish();
		}
	}

	public void launch(View v){
		// The view's tag is the launch key, so the view must carry a non-null tag.
		launch(v.getTag().toString());
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cookie sync instance is created before any later CookieSyncManager.getInstance()
        // call, such as the one at logout.
        CookieSyncManager.createInstance(this);
        ((LorralioApplication)getApplication()).initializeNcgAgent();
        
        if ( android.os.Build.VERSION.SDK_INT >= 23 ) { //Marshmallow 이상
        	// This flag is static, so once it is set it stays true for every activity created
        	// later in the process.
        	needGetPermission = true;
        }
		m_bPageLoding = true; //다른 페이지에도 적용되어야 하므로 Static 변수로 설정
		edu10 = new EduContView10();
		edu12 = new EduContView10();
		edu13 = new EduContView10();
		edu14 = new EduContView10();
		main = new Main();
		
		// The system brightness (0 to 255) is read only while the static value is still 0, and is
		// scaled to 0..1: 128 gives about 0.502. If the setting is missing, 0.5 is used. A system
		// value of 0 leaves it at 0, so the next activity reads it again.
		if (mBrightness == 0) {
			// 단말의 밝기 조절 정보( 0 ~ 255 사이의 값을 갖음 )를 구해오기 위한 구문
	        try {
				mBrightness = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS) / 255f;
			} catch (Settings.SettingNotFoundException e) {
				mBrightness = 0.5f;
			}
		}
		
        /**
         * 클래스 이름을 읽어서, 클래스 이름에 따른 XML layout 을 불러준다.
         * 예를 들어, class 이름이 MainActivity 면 mainactivity xml layout을 불러온다.
         * 클래스는 반드시 LorralioActivity 를 상속받도록 한다.
         */
       try {
			String pkgName = getPackageName();
			// The layout is found by the lowercased simple class name, e.g. class StudyHome loads
			// layout "studyhome". getIdentifier returns 0 when no such layout exists, and then no
			// content view is set here.
			String clsName = getClass().getSimpleName().toLowerCase();
			int resId = getResources().getIdentifier(clsName, "layout", pkgName);
			if (resId > 0) {
				setContentView(resId);
			}	       
        } catch (Exception e){
        	e.printStackTrace();
        }
       
       // Lifts the StrictMode thread checks for this thread, so blocking work such as HTTP calls
       // made on the UI thread is not flagged.
       if ( Build.VERSION.SDK_INT > 9 ) {
	        StrictMode.ThreadPolicy ssp = new StrictMode.ThreadPolicy.Builder() 
	        .permitAll().build();
	        StrictMode.setThreadPolicy(ssp);
       }
		
		dm = this.getApplicationContext().getResources().getDisplayMetrics();
		
		// The display metrics are read again on every orientation event, so dm follows the current
		// rotation.
		mOrientationListener = new OrientationEventListener(getApplicationContext())
        { //화면 회전 시 화면 정보를 다시 읽는다.
            @Override
            public void onOrientationChanged(int orientation)
            {   
           		dm = LorralioActivity.this.getApplicationContext().getResources().getDisplayMetrics();                
            }
        };        
        
        if (mOrientationListener.canDetectOrientation() == true) {
        	mOrientationListener.enable();
        }
        
        contentObserver = new ContentObserver(new Handler()) {
				// This keeps the notice from stacking: a new change shows nothing until the open
				// dialog is confirmed. The dialog cannot be cancelled, so the flag is only cleared
				// by the button.
				boolean isAlertShowed = false;
	            @Override
	            public void onChange(boolean selfChange) {
	            	// The one-argument form forwards with a null uri, so both callback forms share
	            	// one path.
	            	this.onChange(selfChange, (Uri) null);
	            }
	            @Override
	            public void onChange(boolean selfChange, Uri uri) {
		        	if (!isAlertShowed) {
		                Log.i("ContentObserver", "ContentObserver alert");
		                isAlertShowed = true;
		                new AlertDialog.Builder(LorralioActivity.this)
		                    .setIcon(R.drawable.alert_dialog_icon)
		                    .setTitle(mszTitle01)
		                    .setMessage(mszMessage22)
		                    .setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                        	isAlertShowed = false;
		                        }
		                    })
		                    .setCancelable(false)
		                    .show();
		        	}
	            }
	        };
    }
    
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	   String className = getLocalClassName().toLowerCase();
	   
       switch (item.getItemId()) {
       	case R.id.menu_info:
       		// While an evaluation locks the study home, leaving first needs confirmation, because
       		// unfinished answers are not saved. Confirming clears the lock.
       		if(misLockPage && className.equals("studyhome"))
       		{
       			new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage("평가를 완료하지 않고 이동하실 경우 부분 저장되지 않으며, 다시 접속하시면 새로운 문항이 출제됩니다.\n그래도 이동하시겠습니까?")
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						LorralioActivity.misLockPage = false;
			  			finish();
					}
				})
				.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
       		}
       		else
       		{
            finish();
           	startActivity(new Intent(this, Main.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
       		}
            break;
        case R.id.menu_mydesk:
       		if(misLockPage && className.equals("studyhome"))
       		{
       			new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(mszTitle01)
				.setMessage("평가를 완료하지 않고 이동하실 경우 부분 저장되지 않으며, 다시 접속하시면 새로운 문항이 출제됩니다.\n그래도 이동하시겠습니까?")
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						LorralioActivity.misLockPage = false;
			  			finish();
			  			startActivity(new Intent(LorralioActivity.this, StudyHome.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				})
				.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
       		}
       		else if (!className.equals("main")){
       			finish();
       		}
       		startActivity(new Intent(this, StudyHome.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            break;
    	case R.id.menu_setting:
    		new AlertDialog.Builder(this)
			.setMessage("로그아웃 하시겠습니까?")
			.setCancelable(false)
			.setPositiveButton(mszButtonConfirm,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Logout turns off auto-login and stops cookie sync. From main it restarts
					// MainActivity with "isBefore" set to 1; from other screens it goes through
					// launch("goMain").
					setNoAutoLogin();
					CookieSyncManager.getInstance().stopSync();
					
					if(getLocalClassName().toLowerCase().equals("main")){
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("isBefore", 1);
						startActivity(intent);
						finish();
					}
					else{
						launch("goMain");
					}
				}
				})
			.setNegativeButton(mszButtonCancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
							})
			.show();
    		break;
       }
       return true;
   }
	
	DefaultHttpClient getHttpClient() {
		return ((LorralioApplication)getApplication()).getClient();
	}
	
	/**
	 * The list helpers expect a ListView with id android.R.id.list in the current layout. The
	 * gallery helpers expect R.id.gallery.
	 */
	protected ListView getListView() {
		return (ListView)findViewById(android.R.id.list);
	}
	
	protected void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}
	
	protected ListAdapter getListAdapter() {
		return getListView().getAdapter();
	}
	
	protected Gallery getGallery() {
		return (Gallery)findViewById(R.id.gallery);
	}
	
	protected void setGalleryAdapter(SpinnerAdapter adapter) {
		getGallery().setAdapter(adapter);
	}
	
	protected SpinnerAdapter getGalleryAdapter() {
		return getGallery().getAdapter();
	}

	/**
	 * These statics are shared by every activity in the process and keep their values across
	 * screens.
	 */
	public static int mnObjectCurrent = 0;
	
	public static boolean misLockPage = false;
	protected DisplayMetrics dm; //폰 화면의 크기 변수

	public static int b_frist = 0;
	
	SharedPreferences mPrefTitle;
	
	public static boolean needGetPermission = false;
	public static float mBrightness = 0f; //밝기 조절용(이전 나왔던 화면 밝기로 되돌리기 위함)
	OrientationEventListener mOrientationListener; //폰화면회전 체크용
	public static ContentObserver contentObserver;

	EduContView10 edu10;
	EduContView10 edu12;
	EduContView10 edu13;
	EduContView10 edu14;
	Main main;

    public static boolean misXmlLoadOk = true;

	public static String mszButtonConfirm = "확인";
	public static String mszButtonCancel = "취소";

	public static String mszTitle01 = "알림";
	public static String mszTitle02 = "연결실패";
	public static String mszTitle03 = "파일열기실패";

	public static String mszMessage01 = "버퍼링 중 입니다.";
	public static String mszMessage02 = "차시정보를 가져오고있습니다";
	public static String mszMessage03 = "차시를 학습하시겠습니까?";
	public static String mszMessage04 = "차시 학습이 완료되었습니다.";
	public static String mszMessage05 = "학습을 종료하겠습니까?";
	public static String mszMessage06 = "스트리밍 학습 시, 3G/LTE 에서는 데이터 용량이 차감되거나 소진된 데이터 만큼 별도의 요금이 부과될 수도 있습니다";
	public static String mszMessage07 = "로딩 중 입니다.";
	public static String mszMessage08 = "잠시만 기다려주세요";
	public static String mszMessage09 = "네트워크 상태를 확인 하시고 다시 실행해 주세요.";
	public static String mszMessage10 = "스트리밍 강의입니다";
	public static String mszMessage11 = "해당 파일의 확장자는 PC에서 다운로드 가능합니다.";
	public static String mszMessage12 = "동영상을 재생할 수 없습니다.";
	public static String mszMessage13 = "오디오를 재생할 수 없습니다.";
	public static String mszMessage14 = "학습을 완료하였습니다.";
	public static String mszMessage15 = "동영상을 재탐색합니다.";
	public static String mszMessage16 = "앱을 종료하겠습니까?";
	public static String mszMessage17 = "학습데이터 가져오기를 실패 하였습니다.";
	public static String mszMessage18 = "이전 차시가 없습니다.";
	public static String mszMessage19 = "동영상 재생을 원하시면 설정에서 3G/LTE네트워크 사용을 체크해주시기 바랍니다.";
	public static String mszMessage22 = "동영상 시청 시 화면 밝기 조정은 화면의 좌측 부분을 위/아래로 터치하여 조절하세요.";
	public static String mszMessage23 = "학습시간제어가 있는 과정입니다. 해당 페이지 모두 학습 후 다음(NEXT)버튼을 눌러주세요.";
	public static String mszMessage24 = "컨텐츠 다운로드가 완료되었습니다. 이전페이지로 되돌아가서 학습을 진행하세요.";
	public static String mszMessage25 = "삭제하시겠습니까?";
	public static String mszMessage26 = "전체를 삭제하시겠습니까?";
	public static String mszMessage27 = "다운로드 중인 파일이 있습니다. 다운로드 관리창을 닫으시면 다운로드 중인 파일은 자동 삭제됩니다.";
	public static String mszMessage28 = "취소하시겠습니까?";
	public static String mszMessage29 = "학습시작 및 강의 다운로드는 학습홈에서 가능합니다.";
	public static String mszMessage30 = "다운로드 관리";
	public static String mszMessage31 = "사용중인 저장공간";
	public static String mszMessage32 = "다운로드한 강의";
	public static String mszMessage33 = "수강중인 과정";
	public static String mszMessage34 = "완료한 과정";
	public static String mszMessage35 = "현재 네트워크 환경이  Wi-Fi 가 아닙니다. Wi-Fi 환경이 아닌 3G/LTE 상에 다운로드시 가입하신 요금제 따라 데이터 요금이 발생할 수 있습니다. 계속 진행 하시겠습니까?";

	public static String mszSendDeviceId = "";

	public static long m_lPageClickTime = 0;
	public static boolean m_bPageLoding = false;


	/**
	 * msg.arg1 is a list position. The adapter must be an ArrayAdapter whose items are
	 * JSONObjects. The item is marked with progressCheck "Y", the list is redrawn and the detail
	 * WebView is reloaded.
	 */
	Handler mProgressHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            try {
				((JSONObject)((ArrayAdapter<?>)getListAdapter()).getItem(msg.arg1)).put("progressCheck", "Y");
                ((ArrayAdapter<?>)getListAdapter()).notifyDataSetChanged();
			} catch (JSONException e) {
			    e.printStackTrace();
			}
            
            ((WebView)findViewById(R.id.mydeskdetail_WebView)).reload();
        }
    };
}
