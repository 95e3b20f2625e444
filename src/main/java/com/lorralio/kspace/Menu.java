/*
 * Shows a list built from the JSON in the intent extra "jsonItem". Its "list" array is copied into
 * reviewScreenList, and an inline adapter turns each object's icon, title and desc into a row.
 * Each row is also tagged with the entry's activity and jsonItem values joined by a colon.
 */
package com.lorralio.kspace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Menu extends LorralioActivity {

	ArrayList<JSONObject> reviewScreenList = new ArrayList<JSONObject>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			JSONObject menuData = new JSONObject(this.getIntent().getStringExtra("jsonItem"));

			// Every element of "list" must be an object; otherwise getJSONObject throws and no
			// adapter is set.
			for (int i = 0; i < menuData.getJSONArray("list").length(); i++) {
				reviewScreenList.add(menuData.getJSONArray("list").getJSONObject(i));
			}

			ArrayAdapter<JSONObject> adapter = new ArrayAdapter<JSONObject>(this, 0, reviewScreenList) {
				public View getView(int position, View convertView, ViewGroup parent) {
					View convert = convertView;
					if (convert == null) {
						// A row is inflated only when no recycled view is offered; recycled rows
						// are refilled below.
						convert = LayoutInflater.from(getContext()).inflate(R.layout.menu_item, parent, false);
					}
					try {
						ImageView imageView = (ImageView) convert.findViewById(R.id.icon_ImageView);
						imageView.setImageResource(getResources().getIdentifier(getItem(position).getString("icon"), "drawable", getPackageName()));

						TextView titleTextView = (TextView) convert.findViewById(R.id.title_TextView);
						titleTextView.setText(getItem(position).getString("title"));

						TextView descTextView = (TextView) convert.findViewById(R.id.desc_TextView);
						descTextView.setText(getItem(position).getString("desc"));

						// For example, activity "A" with jsonItem "B" gives the tag "A:B".
						convert.setTag(getItem(position).getString("activity") + ":" + getItem(position).getString("jsonItem"));
					} catch (JSONException e) {
						// A missing key leaves the rest of that row's fields unset, but the
						// background below is still applied.
						e.printStackTrace();
					}

					// Even positions get bg_list2 and odd positions get bg_list1, so the rows
					// alternate.
					convert.setBackgroundResource((position % 2 == 0 ? R.drawable.bg_list2 : R.drawable.bg_list1));

					return convert;
				}

			};

			setListAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
