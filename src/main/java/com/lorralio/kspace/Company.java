package com.lorralio.kspace;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Company (group) screen for the "groupid" extra (launch key "company:<groupid>"). Its notice
 * button carries the launch key "notice:<groupid>", which the base launch(View) opens as the
 * group's NoticeList.
 */
public class Company extends LorralioActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.top_title_TextView)).setText(getViewTitle());

		String groupid = getIntent().getStringExtra("groupid");
		findViewById(R.id.notice_Button).setTag("notice:" + groupid);
	}
}
