/*
 * Signs in an administrator from an external ACTION_VIEW link. onCreate reads five query
 * parameters and always starts the login task, which sends them in one HTTP GET through the
 * application's client. On an OK response with status 200, the handler copies the client's cookies
 * into the WebView cookie store and marks the session in inherited fields, with practice fixed at
 * "Y". It also saves account data, including BText, to the "account" preferences, and the finally
 * block then opens Startup when the return URL is non-empty. Each failure shows a toast and
 * returns to MainActivity with isBefore set to 1.
 */
package com.lorralio.kspace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class WebToCallViewAdmin extends LorralioActivity {
	final LorralioApplication application = (LorralioApplication) getApplication();
	
	ProgressDialog mProgressDialog;
	private boolean isProgress = false;
	public boolean bLogin = false;
	private SharedPreferences mPreferences = null;
	private int isBefore = 0;
	
	String app_name = "";
	String id = "";
	String login_type = "";
	String oldyn = "";
	String grcode = "";
	
    
    @Override public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	Intent intent = getIntent();
    	String action = intent.getAction();
		
		// Outside a VIEW intent all five fields keep their empty-string defaults; inside one, a
		// missing parameter becomes null.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			
			app_name = uri.getQueryParameter("app_name");
			id = uri.getQueryParameter("id");
			login_type = uri.getQueryParameter("login_type");
			oldyn = uri.getQueryParameter("oldyn");
			grcode = uri.getQueryParameter("grcode");
		}
		
		// The task starts with no check on id, unlike the learner entry point.
		new JsonAsyncTask_AutoLogin().execute();	
	}
    
    /**
     * Opens Startup with the stack above it cleared and closes this activity; it is called only
     * from the finally block after a successful login.
     */
    public void goStartup() {
        startActivity(new Intent(this, Startup.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
    
    class JsonAsyncTask_AutoLogin extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(WebToCallViewAdmin.this, null, "로그인 중 입니다.", true, true);
		}
				
		@Override
		protected JSONObject doInBackground(Void... arg0) {
			LorralioApplication application = (LorralioApplication) getApplication();
			HttpGet request = null;
			// Each parameter is escaped with Uri.encode, and two fixed values, type=A and
			// loginType=gate, are appended; the relative path leaves the host to
			// executeHttpClient.
			request = new HttpGet("/main/gateAdminAppLogin.crd?app_name="+Uri.encode(app_name)+"&id="+Uri.encode(id)+"&login_type="+Uri.encode(login_type)+"&oldyn="+Uri.encode(oldyn)+"&grcode="+Uri.encode(grcode)+"&type=A&loginType=gate");
			return application.executeHttpClient(request);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProgressDialog.dismiss();
		}

		@Override
        protected void onPostExecute(JSONObject result) {
            mProgressDialog.dismiss();

            if (result != null) {
                try {
                    // Both result "OK" and status 200 are required; a missing key throws
                    // JSONException and reaches the first catch.
                    if (result.getString("result").equals("OK") && result.getInt("status") == 200) {
                    	
            			// Hand the HTTP client's session cookies over to the WebView
            			CookieSyncManager.createInstance(WebToCallViewAdmin.this);
            			CookieManager cookieManager = CookieManager.getInstance();
            			// Existing WebView session cookies are removed, with a 500 ms pause, only
            			// when the HTTP client has cookies to put in their place.
            			if (!getHttpClient().getCookieStore().getCookies().isEmpty()) {        				
            				cookieManager.removeSessionCookie();
            				try {
            					Thread.sleep(500);
            				} catch (Exception after) {
            				}
            			}
            			for (Cookie c: getHttpClient().getCookieStore().getCookies() ) {        				
            				// Copies each client cookie as "name=value; domain=..." under its own
            				// domain so WebView pages share the login session.
            				CookieManager.getInstance().setCookie(c.getDomain(), c.getName()+"="+c.getValue()+"; domain="+c.getDomain());
            			}
            			CookieSyncManager.getInstance().sync();
            			
            			s_WebToCallView = true;
            			
            			mbLogin = true;
            			mszReturnUrl = result.getString("returnUrl");
            			// practice is always stored as "Y" on this path instead of being read from
            			// the response.
            			mszPractice = "Y";
            			mPreferences = getSharedPreferences("account", Context.MODE_PRIVATE);
            			String szId = result.getString("id");
            			String szMobileId = mPreferences.getString("mobileid", "");
            			String szGrcode = result.getString("grcode");
            			String szLogo = result.getString("loadlogo");
            			String szBg = result.getString("loadbg"); 
            			// BText must be present in the response; if it is absent, JSONException
            			// sends control to the first catch, which resets mbLogin.
            			String szBText = result.getString("BText"); 
            			
            	        mPreferences = getSharedPreferences("account", Context.MODE_PRIVATE);

            	        SharedPreferences.Editor preferencesEditor = mPreferences.edit();

            	        preferencesEditor.putBoolean("saved", true);
            	        preferencesEditor.putString("id", szId);
            	        preferencesEditor.putString("mobileid", szMobileId);
            	        preferencesEditor.putString("grcode", szGrcode);
            	        preferencesEditor.putString("loadlogo", szLogo);
            	        preferencesEditor.putString("loadbg", szBg);
						preferencesEditor.putString("BText", szBText);
            	        preferencesEditor.putString("mszType", mszType);
            	        preferencesEditor.putString("practice", mszPractice);
            	        // The synchronous commit stores the account entries before Startup is
            	        // launched from the finally block.
            	        preferencesEditor.commit();
            	        
                    } else {
                    	if(mProgressDialog != null) mProgressDialog.dismiss();
                    	isProgress = false;
                    	mbLogin = false;
						// With mbLogin false and an empty return URL, the finally block skips
						// goStartup.
						mszReturnUrl = "";
						
                    	Toast.makeText(WebToCallViewAdmin.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                    	setNoAutoLogin();

                    	Intent it = new Intent(getApplicationContext(), MainActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        it.putExtra("isBefore", 1);  
                        startActivity(it);
                        
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("TEST", "[JSONException]======\n" + e.getMessage());
                    mbLogin = false;
                    
                    Toast.makeText(WebToCallViewAdmin.this, "[Error -2] 로그인에 실패하였습니다.", Toast.LENGTH_LONG).show();
                    
                	Intent it = new Intent(getApplicationContext(), MainActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    it.putExtra("isBefore", 1);  
                    startActivity(it);
                    
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("TEST", "[Exception]======\n" + e.getMessage());
                    mbLogin = false;
                    
                    Toast.makeText(WebToCallViewAdmin.this, "[Error -3] 로그인에 실패하였습니다.", Toast.LENGTH_LONG).show();
                    
                	Intent it = new Intent(getApplicationContext(), MainActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    it.putExtra("isBefore", 1);  
                    startActivity(it);
                    
                    finish();
                } finally {
                	// Runs after the success path and after each catch; only a successful login
                	// with a non-empty returnUrl reaches Startup.
                	if(mbLogin == true && !mszReturnUrl.equals("")) goStartup();
                }
            } else {
                // A null response shows a generic failure toast before returning to MainActivity.
                Toast.makeText(WebToCallViewAdmin.this, "로그인에 실패하였습니다.", Toast.LENGTH_LONG).show();

                Intent it = new Intent(getApplicationContext(), MainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                it.putExtra("isBefore", 1);
                startActivity(it);

                finish();
            }
        }
	}
}
