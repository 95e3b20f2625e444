/*
 * Builds the list request's query from every key of the "jsonItem" extra, fetches it off the UI
 * thread and lists each row's subject. noticeList keeps the rows in the same order as the adapter,
 * so a tap at a position opens that row's JSON.
 */
package com.lorralio.kspace;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice or counsel-history list. The "jsonItem" extra (e.g. {groupid:"G1",type:"notice"}) gives
 * the query of /main/noticeList.crd, whose channel.item[] are the rows. A row with "key" is a
 * counsel record and opens BulletinDetail; any other row is a notice ("type", "seq") and opens
 * BulletinDetail_Web. Either gets the row as its "jsonItem".
 */
public class NoticeList extends LorralioActivity
{
	ArrayList<JSONObject> noticeList = new ArrayList<JSONObject>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.top_title_TextView)).setText(getViewTitle());

		try
		{
			final JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("jsonItem"));

			AsyncTask<Void, Void, JSONObject> runner = new AsyncTask<Void, Void, JSONObject>()
			{
				ProgressDialog progressDialog = null;

				@Override
				protected void onPreExecute()
				{
					progressDialog = ProgressDialog.show(NoticeList.this, null, mszMsgLoading);
					progressDialog.setCancelable(true);
				}

				@Override
				protected JSONObject doInBackground(Void... params)
				{
					String url = "/main/noticeList.crd";
					// Keys go out in the JSONObject's iteration order: the first gets ?, the rest
					// &, and each value is URI-encoded; e.g. {type:"notice"} gives
					// /main/noticeList.crd?type=notice.
					String separator = "?";
					try
					{
						for (Iterator<String> keys = jsonObject.keys(); keys.hasNext();)
						{
							String key = keys.next();
							url += separator + key + "=" + Uri.encode(jsonObject.getString(key));
							separator = "&";
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					// A null result leaves the list empty with no message.
					return ((LorralioApplication) getApplication()).executeHttpClient(url);
				}

				@Override
				protected void onPostExecute(JSONObject result)
				{
					progressDialog.dismiss();
					if (result != null)
					{
						try
						{
							// A missing channel or item, or a row without subject, stops the loop
							// at that point, and no adapter is set because the adapter is built
							// only after the loop.
							JSONArray itemList = result.getJSONObject("channel").getJSONArray("item");
							ArrayList<String> rows = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++)
							{
								noticeList.add(itemList.getJSONObject(i));
								rows.add(itemList.getJSONObject(i).getString("subject"));
							}
							setListAdapter(new ArrayAdapter<String>(NoticeList.this, android.R.layout.simple_list_item_1, rows));
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			};
			runner.execute();
		}
		catch (JSONException e)
		{
			// Invalid jsonItem JSON skips the request, so the screen stays empty.
			e.printStackTrace();
		}

		// The listener is set at once, before the rows arrive; clicks can only come once the
		// adapter exists, and each noticeList index matches its list position.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				JSONObject item = noticeList.get(position);
				Intent intent = new Intent(getApplicationContext(), item.has("key") ? BulletinDetail.class : BulletinDetail_Web.class);
				intent.putExtra("jsonItem", item.toString());
				startActivity(intent);
			}
		});
	}
}
