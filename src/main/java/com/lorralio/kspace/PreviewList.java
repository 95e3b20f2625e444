package com.lorralio.kspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of preview items from the "jsonItem" extra, a JSON object whose "list" array holds one row
 * per element (shown by its "title"). A row opens Preview with that element as its "jsonItem".
 */
public class PreviewList extends LorralioActivity {

	ArrayList<JSONObject> previewList = new ArrayList<JSONObject>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.top_title_TextView)).setText(getViewTitle());

		try {
			JSONObject previewData = new JSONObject(getIntent().getStringExtra("jsonItem"));

			ArrayList<String> rows = new ArrayList<String>();
			for (int i = 0; i < previewData.getJSONArray("list").length(); i++) {
				previewList.add(previewData.getJSONArray("list").getJSONObject(i));
				rows.add(previewList.get(i).getString("title"));
			}

			setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startActivity(new Intent(getApplicationContext(), Preview.class).putExtra("jsonItem", previewList.get(position).toString()));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
