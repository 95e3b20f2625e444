/*
 * Shows one study or counselling history entry. onCreate parses the JSON item passed in the
 * intent, then an AsyncTask fetches the full record by its key on a background thread while a
 * progress dialog is shown. When the response arrives it fills the title and question and, if a
 * reply exists, the reply panel; otherwise the reply panel is removed from the layout. JSON errors
 * at either stage are only printed, and the content panel is then left unrevealed.
 */
package com.lorralio.kspace;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class BulletinDetail extends LorralioActivity
{
	//========================================================================================
	// On Create
	//========================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		((TextView)findViewById(R.id.top_title_TextView)).setText(getViewTitle());
		
		String jsonItem = "";
		
		try
		{
			// The intent must carry a JSON string under "jsonItem" that has a "key" field; a
			// malformed string goes to the outer catch, and no request is made.
			jsonItem = getIntent().getStringExtra("jsonItem");
			final JSONObject jsonObject = new JSONObject(jsonItem);
			
			// The task's result is the parsed server response; it stays null when "key" cannot be
			// read.
			AsyncTask<Void, Void, JSONObject> runner = new AsyncTask<Void, Void, JSONObject>()
			{
				ProgressDialog progressDialog = null;

				@Override
				protected void onPreExecute()
				{
					progressDialog = ProgressDialog.show(BulletinDetail.this, null, "학습/상담 이력 조회중입니다...");
					// Cancelling closes only the dialog: no cancel listener is set, so the
					// background request keeps running and onPostExecute still fills the screen.
					progressDialog.setCancelable(true);
				}

				@Override
				protected JSONObject doInBackground(Void... params)
				{
					JSONObject jObject = null;
					try
					{
						// A missing "key" throws JSONException, caught below, so the task returns
						// null and onPostExecute only closes the dialog.
						String key = jsonObject.getString("key");
						LorralioApplication AappLorralioApplication =	(LorralioApplication)getApplication();
						// Only the path and query are built here, and the key goes in as is, so
						// key 123 gives /main/noticeView.crd?type=counsel&key=123.
						String url = "/main/noticeView.crd?type=counsel&key=" + key;
						jObject = AappLorralioApplication.executeHttpClient(url);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					return jObject;
				}

				@Override
				protected void onPostExecute(JSONObject jsonObject)
				{
					// Dismissed first, so the dialog closes on every outcome, including a null
					// response or a JSON error below.
					progressDialog.dismiss();
					if( jsonObject != null )
					{
						try
						{
							// "OK" fills the screen and "ERROR" shows a toast and stops; any other
							// value skips both and only reveals the content panel, while a missing
							// "result" throws and reveals nothing.
							if( jsonObject.getString("result").equals("OK") )
							{
								
								JSONObject jsonChannel =  jsonObject.getJSONObject("channel");

								JSONObject question = jsonChannel.getJSONObject("question");
								// Both objects are read up front, so a response without a "reply"
								// object throws here even when isReply is not "Y".
								JSONObject reply = jsonChannel.getJSONObject("reply");
								
								((TextView)findViewById(R.id.title_TextView)).setText(jsonChannel.getString("gubun") + " : " + jsonChannel.getString("subject"));
								
								((TextView)findViewById(R.id.questionDate_TextView)).setText(question.getString("date"));
								((TextView)findViewById(R.id.question_TextView)).setText(question.getString("content").replaceAll("\r", "").replaceAll("<br>", "").replaceAll("<BR>", ""));			
								
								// For "Y", the status reads complete (완료) and the reply panel
								// shows the date, name and content, stripped of carriage returns
								// and <br>/<BR> as the question is; any other value reads
								// incomplete (미완료).
								if("Y".equals(jsonChannel.getString("isReply")))
								{
									((TextView)findViewById(R.id.TextView05)).setText("완료");
									findViewById(R.id.RelativeLayout02).setVisibility(View.VISIBLE);		
									((TextView)findViewById(R.id.replyDate_TextView)).setText(reply.getString("date"));
									((TextView)findViewById(R.id.replier_TextView)).setText(reply.getString("name"));
									((TextView)findViewById(R.id.reply_TextView)).setText(reply.getString("content").replaceAll("\r", "").replaceAll("<br>", "").replaceAll("<BR>", ""));
								}
								else
								{
									((TextView)findViewById(R.id.TextView05)).setText("미완료");
									// GONE rather than INVISIBLE, so the hidden reply panel takes
									// up no space.
									findViewById(R.id.RelativeLayout02).setVisibility(View.GONE);
								}
							}
							else if( jsonObject.getString("result").equals("ERROR") )
							{
								Toast.makeText(BulletinDetail.this, "학습/상담 이력 조회에 실패하였습니다.", Toast.LENGTH_SHORT).show();
								// Returns before the content panel is made visible, so on ERROR
								// the panel keeps the visibility it was created with.
								return;
							}
							// The content panel is shown only after the response has been handled,
							// and invalidate requests a redraw.
							findViewById(R.id.RelativeLayout01).setVisibility(View.VISIBLE);		
							findViewById(R.id.RelativeLayout01).invalidate();
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			};
			// Runs once per onCreate call, with no parameters to match the Void type.
			runner.execute();
		}
		catch (JSONException e)
		{
			// Reached when jsonItem is not valid JSON; the task never starts, and the screen keeps
			// only its title.
			e.printStackTrace();
		}		
	}
	
}
