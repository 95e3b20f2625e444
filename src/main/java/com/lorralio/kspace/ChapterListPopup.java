package com.lorralio.kspace;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorralio.common.GetXmlParserMap;
import java.util.ArrayList;

/**
 * The lesson's objects and pages, read from the manifest map (mHashMap) of the lesson being
 * studied, one row per page. Choosing a row moves there with goEduContView(objectNo, pageNo).
 * Opened by onList, which sets chapterListClick.
 */
public class ChapterListPopup extends LorralioActivity {

	/** {objectNo, pageNo} of each row, both 1-based */
	ArrayList<int[]>	mPageList = new ArrayList<int[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayList<String> rows = new ArrayList<String>();

		if (mHashMap != null && mHashMap.size() > 0) {
			((TextView) findViewById(R.id.top_title_TextView)).setText(GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\lessonName", 0));

			String szObjectTotalPage;
			for (int i = 0; (szObjectTotalPage = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectTotalPage", i)) != null; i++) {
				String szObjectName = GetXmlParserMap.getXmlInfoKeyTextValue(mHashMap, "manifest\\objects\\object\\objectName", i);
				int nObjectTotalPage = Integer.parseInt(szObjectTotalPage);

				for (int p = 1; p <= nObjectTotalPage; p++) {
					mPageList.add(new int[] { i + 1, p });
					rows.add(szObjectName + "  " + p + "/" + nObjectTotalPage);
				}
			}
		}

		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goEduContView(mPageList.get(position)[0], mPageList.get(position)[1]);
			}
		});
	}
}
