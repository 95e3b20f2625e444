/*
 * Collects a question title and body, asks the user to confirm, then sends it. When nChecked_App
 * is 0 it posts through the JsonAsyncTask_ObjectList form request; otherwise doSendQnA_SDS builds
 * a GET URL and hands it to StudyHome. onCreate picks a layout and wires both text fields to
 * doCheckContent, which enables the confirm button once both are filled. btnConfirmClick validates
 * the input and asks before doSendQnA runs. doSendQnA stores the text in str_Title and str_Content
 * and opens the static progressDialog, which the task's result handlers or Finished_Question_Send
 * later dismiss.
 */
package com.lorralio.kspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.lorralio.common.GetXmlParserMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPopup extends LorralioActivity   {
	final String _TAG= "QuestionPopup";
	private final String URI_ENCODE = "UTF-8";
	
	Context mMainContext;

	EditText txtTitle;
	EditText txtContent;
	
	ImageButton btnConfirm;
	
	String str_Title;
	String str_Content;	
	
	/**
	 * Static, so the dialog opened in doSendQnA stays reachable from the task callbacks and
	 * Finished_Question_Send; each new send replaces the previous reference.
	 */
	public static ProgressDialog progressDialog;
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainContext = this;
		
		m_bPageLoding = false;
		
		// When nChecked_App is 0, every branch loads questionpopup_new whatever the device; any
		// other value picks the tablet or phone variant of the sds layout, and doSendQnA_SDS later
		// looks up btn_All and btn_Self in it.
		if(nChecked_App ==0) {
		
			if (!isTabDevice()) {
				setContentView(R.layout.questionpopup_new);
				
				DisplayMetrics metrics = getResources().getDisplayMetrics();
			} else {
				
				if(Build.MODEL.startsWith("SHW-M380") || Build.MODEL.startsWith("SHW-M480") ) {
					setContentView(R.layout.questionpopup_new);
				} else  {
					setContentView(R.layout.questionpopup_new);
				}
			}
		} else {
			
			if (isTabDevice()) {
				setContentView(R.layout.questionpopup_sds_tab);
			} else {
				setContentView(R.layout.questionpopup_sds);
			}
			
		}
		
		btnConfirm = (ImageButton)findViewById(R.id.btnConfirm);
		
		txtTitle = (EditText)findViewById(R.id.txtTitle);
		txtContent = (EditText)findViewById(R.id.txtContent);
		
		if (mHashMap != null&& mHashMap.size() > 0) {			
			
			GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectName", mnObjectCurrent-1);
		}
		
		// Both watchers call doCheckContent after every edit, so the confirm button reacts as soon
		// as either field changes.
		txtContent.addTextChangedListener(new TextWatcher() {
			
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        	doCheckContent();
	        }
	 
	        @Override
	        public void beforeTextChanged(CharSequence s, int start,int count, int after) {
	        	
	        }
	 
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,int count) {
	            
	        }
	    });
		
		txtTitle.addTextChangedListener(new TextWatcher() {
			
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        	doCheckContent();
	        }
	 
	        @Override
	        public void beforeTextChanged(CharSequence s, int start,int count, int after) {
	        	
	        }
	 
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,int count) {
	            
	        }
	    });
		
	}

	@Override
	public void onResume () {
		super.onResume();
		// Re-checks on resume so that text already in the fields when the screen returns can
		// enable the button.
		doCheckContent();
	}
	
	/**
	 * Enables btnConfirm only when both trimmed texts are non-empty; a title of "  " trims to ""
	 * and leaves the button as it was, since this method only ever enables it.
	 */
	public void doCheckContent() {

		String szContents = txtContent.getText().toString().trim();
		String szTitle = txtTitle.getText().toString().trim();
		
		if(szContents.equals("") || szContents.length() <= 0 || szTitle.equals("") || szTitle.length() <= 0) {
		}
		else {
			btnConfirm.setEnabled(true);
		}
	}
	
	public void btnCloseClick(View v) {
		finish();
	}

	/**
	 * Asks before discarding: the positive button finishes the activity, and the negative one only
	 * closes the dialog.
	 */
	public void btnCancelClick(View v) {
		
		
  AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
  
		alert_confirm.setTitle(mszTitle01)
		.setMessage("질문 작성을 취소하시겠습니까?")
		.setPositiveButton("예", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 'YES'
						finish();
					}
				}).setNegativeButton("아니오",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 'No'
						return;
					}
				});
		AlertDialog alert = alert_confirm.show();
	}
	
	/**
	 * Checks the title first, then the contents, and each failure shows an alert and returns; only
	 * when both pass does a final confirmation call doSendQnA with the trimmed values, captured as
	 * finals for the listener.
	 */
	public void btnConfirmClick(View v) {
		
		final String szTitle = txtTitle.getText().toString().trim();
		final String szContents = txtContent.getText().toString().trim();
		
		if(szTitle == null || szTitle.equals("")) {
			
			new AlertDialog.Builder(this).setTitle(mszTitle01)
				.setMessage("제목을 입력해 주세요.")
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			
			return;
			
		}
		
		if(szContents == null || szContents.equals("")) {
			
			new AlertDialog.Builder(this).setTitle(mszTitle01)
				.setMessage("내용을 입력해 주세요.")
				.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			
			return;
			
			
		}
		
		
		new AlertDialog.Builder(this).setTitle(mszTitle01)
				.setMessage("질문을 업로드하시겠습니까?")
		.setPositiveButton(mszButtonConfirm, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 'YES'
						doSendQnA(szTitle, szContents);
					}
				}).setNegativeButton("아니오",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// 'No'
								return;
							}
						}).show();
	}
	
	/**
	 * Clears only the title field; the text change then reaches doCheckContent through the
	 * watcher.
	 */
	public void btnClearClick(View v) {
		txtTitle.setText("");
	}
	
	/**
	 * The text is kept in fields because the async task and doSendQnA_SDS read str_Title and
	 * str_Content rather than parameters. The dialog is cancelable, so the user can close it while
	 * the request keeps running.
	 */
	public void doSendQnA(String szTitle, String szContents)
	{
		
		this.str_Title = szTitle;
		this.str_Content = szContents;
		
		progressDialog = ProgressDialog.show(this, "", "저장 중 입니다.");
		progressDialog.setCancelable(true);
		
		
		if(nChecked_App ==0) {
		new JsonAsyncTask_ObjectList().execute();
		} else {
			doSendQnA_SDS();
		}
	}
	
	
	/**
	 * Sets notice_scope to "01" when btn_All is checked and "02" when btn_Self is; if both were
	 * checked btn_Self wins, and with neither it stays "" and is sent empty.
	 */
	public void doSendQnA_SDS()
	{
		
		final RadioButton btn_All = (RadioButton)findViewById(R.id.btn_All);
		final RadioButton btn_Self = (RadioButton)findViewById(R.id.btn_Self);
		String notice_scope = "";

		
		if(btn_All.isChecked() == true) {
			notice_scope = "01";
		}
		if(btn_Self.isChecked() == true) {
			notice_scope = "02";
		}
		
		
		
		String qna_title = "";
		String qna_contents = "";
		
		
		
		// Encodes the title and contents as EUC-KR for the query string, unlike the UTF-8 form
		// body on the other path. If the charset is rejected on the first call, both stay "" and
		// the URL is still built.
		try {
			qna_title = URLEncoder.encode(str_Title,"euc-kr");
			qna_contents = URLEncoder.encode(str_Content,"euc-kr");
	 } catch (UnsupportedEncodingException e) {
	  e.printStackTrace();
	 }
		
		//SDS 
		final String URL = "http://m.lms-portal.example/study/courseQna.do?cmd=insertApp"+
							"&mode=insert&contents_type=002&reply_depth=1&writer_gubun=2"+
							"&notice_scope="+notice_scope+
							"&qna_title="+qna_title+
							"&qna_contents="+qna_contents;
		
		
		
		new StudyHome().Make_Question_Url(URL);		
	}
	
	
	
	
 /**
  * Closes the popup together with the static progress dialog opened by doSendQnA.
  */
 public void Finished_Question_Send() {
	 
	 finish();
	 progressDialog.dismiss();
	 
	 
 }
	
	
	

	 
	 
	 /**
	  * Sends the inherited course keys (subject, year, sequence, lesson) plus the stored title and
	  * contents as a UTF-8 form through the application's executeHttpClient; the JSON reply, which
	  * may be null, goes to onPostExecute on the UI thread.
	  */
	 class JsonAsyncTask_ObjectList extends AsyncTask<Void, Void, JSONObject>{

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected JSONObject doInBackground(Void... params) {
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
				nameValuePairs.add(new BasicNameValuePair("p_subj",mszSubject));
				nameValuePairs.add(new BasicNameValuePair("p_year",mszYear));
				nameValuePairs.add(new BasicNameValuePair("p_subjseq",mszSubjSeq));
				nameValuePairs.add(new BasicNameValuePair("p_dates", mszLesson));
				nameValuePairs.add(new BasicNameValuePair("p_f_open", "Y"));
				nameValuePairs.add(new BasicNameValuePair("p_title", str_Title));
				nameValuePairs.add(new BasicNameValuePair("p_contents", str_Content));
				nameValuePairs.add(new BasicNameValuePair("p_process", "insert"));
				
				
				HttpPost httppost = new HttpPost("/main/mobileapp/myhome/qna/zu_qnaAjax.jsp");

				UrlEncodedFormEntity ent= null;
				try
				{
					ent = new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8);
				
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				httppost.setEntity(ent);		// POST방식
				
				 return ((LorralioApplication) getApplication()).executeHttpClient(httppost);
			}
			
			@Override
			protected void onCancelled() {
			    super.onCancelled();
			
			}

			@Override
			protected void onPostExecute(JSONObject resultJson) {
				// An "OK" result shows a success alert whose button dismisses the progress dialog
				// and finishes. Any other result dismisses and finishes silently. A missing
				// "result" key throws JSONException, which dismisses and calls real_GoEduCountView
				// without finishing. A null reply shows an error alert that dismisses and
				// finishes.
				if(resultJson != null) {
					try  {
					    if(resultJson.getString("result").equals("OK")) {
					    	
							new AlertDialog.Builder(mMainContext).setTitle(mszTitle01)
							.setMessage("질문이 등록되었습니다.")
							.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									progressDialog.dismiss();
									finish();
								}
							}).show();
					    	    


					    }else {
					    	  progressDialog.dismiss();
					    	  finish();
					    }
					} catch (JSONException e) {
						progressDialog.dismiss();
						e.printStackTrace();
						real_GoEduCountView();
					}
				} else {
					
					new AlertDialog.Builder(mMainContext).setTitle(mszTitle01)
					.setMessage("등록하는 중에 오류가 발생하였습니다. 잠시 후 다시 시도해주세요.")
					.setPositiveButton(mszButtonConfirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.dismiss();
							finish();
						}
					}).show();
					
				}
			}
	 }

}
