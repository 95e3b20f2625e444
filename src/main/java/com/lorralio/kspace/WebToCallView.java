/*
 * Turns an external ACTION_VIEW link into a signed-in session. onCreate copies the link's query
 * parameters into fields, then either starts an auto-login request keyed on the id parameter or
 * goes back to MainActivity. The background task sends one HTTP GET through the application's
 * client. Its UI-thread handler copies the client's cookies into the WebView cookie store, puts
 * the course parameters and target URL into inherited fields, and saves account data to the
 * "account" preferences. Startup opens when login succeeded with a non-empty return URL; failures
 * and a missing id go to MainActivity.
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

public class WebToCallView extends LorralioActivity {
	final LorralioApplication application = (LorralioApplication) getApplication();
	
	ProgressDialog mProgressDialog;
	private boolean isProgress = false;
	public boolean bLogin = false;
	private SharedPreferences mPreferences = null;
	private int isBefore = 0;
	
	String id = "";
	String pwd = "";
	String grcode = "";
	String year = "";
	String subj = "";
	String subjseq = "";
	String gubunno = "";
	String gubun = "";
	String subno = "";
	String massubj = "";
	String menu = "";
	
	String p_type = "";
	String p_subj = "";
	String p_url = "";
	String p_distcode = "";
	String p_appName = "";
	String p_id = "";
	String p_pwd = "";
	
    
    @Override public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	Intent intent = getIntent();
    	String action = intent.getAction();
		
		// Only a VIEW intent supplies parameters, and Uri.getQueryParameter returns null for any
		// key the link lacks, so any of these fields may become null here.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			
			id = uri.getQueryParameter("id");
			grcode = uri.getQueryParameter("grcode");
			year = uri.getQueryParameter("year");
			subj = uri.getQueryParameter("subj");
			subjseq = uri.getQueryParameter("subjseq");
			gubunno = uri.getQueryParameter("gubunno");
			gubun = uri.getQueryParameter("gubun");
			subno = uri.getQueryParameter("subno");
			massubj = uri.getQueryParameter("massubj");
			menu = uri.getQueryParameter("menu");
			p_type = uri.getQueryParameter("p_type");
			p_subj = uri.getQueryParameter("p_subj");
			p_url = uri.getQueryParameter("p_url");
			p_distcode = uri.getQueryParameter("p_distcode");
			p_appName = uri.getQueryParameter("p_appName");
			p_id = uri.getQueryParameter("p_id");
			p_pwd = uri.getQueryParameter("p_pwd");
		}
		
		// If the intent was not ACTION_VIEW, id keeps its initial empty string, which is non-null,
		// so the login request is still sent with an empty mobileid.
		if(id != null) {
			new JsonAsyncTask_AutoLogin().execute();		
		} else {
			// Without an id, auto-login is turned off and cookie sync is stopped before handing
			// over to MainActivity; NO_HISTORY plus finish keep this screen off the back stack.
			setNoAutoLogin();
			
			CookieSyncManager.getInstance().stopSync();
		    
			Intent it = new Intent(getApplicationContext(), MainActivity.class);
	        it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        startActivity(it);
	        
			finish();
		}
	}
    
    /**
     * Records device information through setDeviceLog, then opens Startup with the stack above it
     * cleared and closes this activity; it is called only from the task's finally block after a
     * successful login.
     */
    public void goStartup() {
    	setDeviceLog();
        startActivity(new Intent(this, Startup.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
    
    class JsonAsyncTask_AutoLogin extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			// Shows an indeterminate, cancelable dialog that stays up until onPostExecute or
			// onCancelled dismisses it.
			mProgressDialog = ProgressDialog.show(WebToCallView.this, null, "로그인 중 입니다.", true, true);
		}
				
		@Override
		protected JSONObject doInBackground(Void... arg0) {
			LorralioApplication application = (LorralioApplication) getApplication();
			HttpGet request = null;
			// The path is relative, so executeHttpClient supplies the host; Uri.encode escapes the
			// id so characters such as & or spaces cannot split the query.
			request = new HttpGet("/main/mlearning/gateMobileAppLoginAuto.crd?mobileid="+Uri.encode(id));
			// A null return here sends onPostExecute to its final else branch.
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
                	Log.e("WebToCallView", "result is " + result);
                    // Success needs both result "OK" and status 200; a missing key throws
                    // JSONException and lands in the first catch.
                    if (result.getString("result").equals("OK") && result.getInt("status") == 200) {
                    	
            			// Hand the HTTP client's session cookies over to the WebView
            			CookieSyncManager.createInstance(WebToCallView.this);
            			CookieManager cookieManager = CookieManager.getInstance();
            			// WebView session cookies are cleared only when the HTTP client holds
            			// cookies to replace them, followed by a 500 ms pause before the new ones
            			// are written.
            			if (!getHttpClient().getCookieStore().getCookies().isEmpty()) {        				
            				cookieManager.removeSessionCookie();
            				try {
            					Thread.sleep(500);
            				} catch (Exception after) {
            				}
            			}
            			for (Cookie c: getHttpClient().getCookieStore().getCookies() ) {        				
            				// Each cookie is set under its own domain as "name=value; domain=..."
            				// so the WebView sends the same session as the HTTP client; the sync
            				// call below flushes them.
            				CookieManager.getInstance().setCookie(c.getDomain(), c.getName()+"="+c.getValue()+"; domain="+c.getDomain());
            			}
            			CookieSyncManager.getInstance().sync();
            			
            			s_WebToCallView = true;
            			
            			// Copies the link's course parameters into inherited fields for later
            			// screens to read.
            			s_subj =subj;
            			s_year = year;
            			s_subjseq = subjseq;
            			s_gubunno = gubunno;
            			s_gubun = gubun;
            			s_subno = subno;
            			s_massubj = massubj;
            			s_menu = menu;
            			
            			// Both branches build the same URL, e.g. p_url "/page?a=1", p_subj "S1",
            			// p_distcode "D", p_appName "A" gives
            			// "/page?a=1&p_subj=S1&p_distcode=D&p_appName=A"; p_url is expected to
            			// already carry a query since "&" is appended.
            			if(b_mmsLogin) {
            				b_url = p_url+"&p_subj="+p_subj+"&p_distcode="+p_distcode+"&p_appName="+p_appName;
                		} else {
							b_url = p_url+"&p_subj="+p_subj+"&p_distcode="+p_distcode+"&p_appName="+p_appName;							
							// b_autoLogin is only ever set to true here: subj "C01" with no menu
							// sets it, while subj "MAIN" or any non-empty menu leaves its previous
							// value.
							if(s_subj != null && !s_subj.equals("MAIN") && (s_menu == null || s_menu.equals("")))
								b_autoLogin = true;
                		}
            			Log.e("WebToCallView", "b_url " + b_url);
            			
            			// The finally block calls goStartup only when mbLogin is true and
            			// mszReturnUrl is non-empty.
            			mbLogin = true;
            			mszReturnUrl = result.getString("returnUrl");
            			mszPractice = result.getString("practice");
            			mPreferences = getSharedPreferences("account", Context.MODE_PRIVATE);
            			String szId = result.getString("id");
            			// The stored mobileid is read and written back unchanged, so it survives
            			// the rewrite of the account entries.
            			String szMobileId = mPreferences.getString("mobileid", "");
            			String szGrcode = result.getString("grcode");
            			String szLogo = result.getString("loadlogo");
            			String szBg = result.getString("loadbg");   
            			
            	        mPreferences = getSharedPreferences("account", Context.MODE_PRIVATE);

            	        SharedPreferences.Editor preferencesEditor = mPreferences.edit();

            	        preferencesEditor.putBoolean("saved", true);
            	        preferencesEditor.putString("id", szId);
            	        preferencesEditor.putString("mobileid", szMobileId);
            	        preferencesEditor.putString("grcode", szGrcode);
            	        preferencesEditor.putString("loadlogo", szLogo);
            	        preferencesEditor.putString("loadbg", szBg);
            	        preferencesEditor.putString("mszType", mszType);
            	        preferencesEditor.putString("practice", mszPractice);
            	        // commit writes synchronously, so the values are stored before goStartup
            	        // starts the next screen.
            	        preferencesEditor.commit();
            	        
                    } else {
                    	if(mProgressDialog != null) mProgressDialog.dismiss();
                    	isProgress = false;
                    	mbLogin = false;
						// Clearing the return URL and mbLogin keeps the finally block from also
						// starting Startup.
						mszReturnUrl = "";
						
                    	Toast.makeText(WebToCallView.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                    	setNoAutoLogin();

                    	Intent it = new Intent(getApplicationContext(), MainActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // isBefore=1 is passed to MainActivity on every failure path here, but not
                        // on the no-id path in onCreate.
                        it.putExtra("isBefore", 1);  
                        startActivity(it);
                        
                        finish();
                    }
                } catch (JSONException e) {
                    // A JSON error after mbLogin was set true, e.g. a missing "practice" key,
                    // resets it here so finally does not call goStartup.
                    mbLogin = false;
                    e.printStackTrace();
                    Log.i("TEST", "[JSONException]======\n" + e.getMessage());
                    
                    Toast.makeText(WebToCallView.this, "[Error -2] 로그인에 실패하였습니다.", Toast.LENGTH_LONG).show();
                    
                	Intent it = new Intent(getApplicationContext(), MainActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    it.putExtra("isBefore", 1);  
                    startActivity(it);
                    
                    finish();
                } catch (Exception e) {
                    mbLogin = false;
                    e.printStackTrace();
                    Log.i("TEST", "[Exception]======\n" + e.getMessage());
                    
                    Toast.makeText(WebToCallView.this, "[Error -3] 로그인에 실패하였습니다.", Toast.LENGTH_LONG).show();
                    
                	Intent it = new Intent(getApplicationContext(), MainActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    it.putExtra("isBefore", 1);  
                    startActivity(it);
                    
                    finish();
                } finally {
                	// Runs after every branch above, catches included; e.g. mbLogin true with
                	// returnUrl "/home" starts Startup, while any catch leaves mbLogin false and
                	// skips it.
                	if(mbLogin == true && !mszReturnUrl.equals("")) goStartup();
                }
            } else {
            	
            	// A null response shows no toast, only the return to MainActivity.
            	Intent it = new Intent(getApplicationContext(), MainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                it.putExtra("isBefore", 1);  
                startActivity(it);
                
                finish();
            }
        }
	}
}
