/*
 * Builds a horizontal image gallery from the JSON in the "jsonItem" extra and opens Preview for
 * the tapped image. onCreate parses the extra and copies each element of its "list" array into
 * previewList. That same list backs an ArrayAdapter whose getView loads each element's "image" URL
 * with Glide, and the click listener looks up previewList by position, so adapter positions and
 * list indices stay aligned. A JSON error stops setup where it happens and is only printed.
 */
package com.lorralio.kspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gallery of preview items from the "jsonItem" extra, a JSON object whose "list" array holds one
 * image per element (its "image" URL). An image opens Preview with that element as its "jsonItem".
 */
public class PreviewGallery extends LorralioActivity {

	/**
	 * Filled once in onCreate and then shared by the adapter, as its backing list, and by the
	 * click listener.
	 */
	ArrayList<JSONObject> previewList = new ArrayList<JSONObject>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.top_title_TextView)).setText(getViewTitle());

		try {
			JSONObject previewData = new JSONObject(getIntent().getStringExtra("jsonItem"));

			// The "list" array is fetched again on every pass; a missing array or a non-object
			// element throws here, so no adapter or click listener is set.
			for (int i = 0; i < previewData.getJSONArray("list").length(); i++) {
				previewList.add(previewData.getJSONArray("list").getJSONObject(i));
			}

			// Resource id 0 is never used because getView is overridden and builds its own
			// ImageView instead of inflating a layout.
			setGalleryAdapter(new ArrayAdapter<JSONObject>(this, 0, previewList) {
				public View getView(int position, View convertView, ViewGroup parent) {
					ImageView imageView = (ImageView) convertView;
					if (imageView == null) {
						imageView = new ImageView(getContext());
						// Wrap width with full parent height, together with adjustViewBounds,
						// sizes each image to the gallery's height while keeping its aspect ratio.
						imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
						imageView.setAdjustViewBounds(true);
					}
					try {
						// A recycled convertView gets the new position's image here; if "image" is
						// missing, the cell is returned without a new load.
						Glide.with(PreviewGallery.this).load(getItem(position).getString("image")).into(imageView);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return imageView;
				}
			});

			getGallery().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The element goes back out as a JSON string, which Preview parses to read its
					// "url".
					startActivity(new Intent(getApplicationContext(), Preview.class).putExtra("jsonItem", previewList.get(position).toString()));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
