package com.lorralio.kspace;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Photo album for an upload (JS callAlbum of StudyHome and WebPageView). The photos checked are
 * handed back to the page that opened it: their full paths, joined by "@@", become
 * fileListImageFullPath (the files that submitData uploads) and the page gets
 * setFileList('name##size@@…'). StudyHome marks its own call with bGalleryHome; any other call
 * comes from WebPageView.
 */
public class GalleryListMain extends LorralioActivity {

	private static final String[] IMAGE_PROJECTION = { MediaStore.Images.Media.DATA };

	ArrayList<String> mImagePathList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayList<String> rows = new ArrayList<String>();
		Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (imageCursor != null) {
			while (imageCursor.moveToNext()) {
				String imageUrl = imageCursor.getString(0);
				mImagePathList.add(imageUrl);
				rows.add(imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
			}
			imageCursor.close();
		}

		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		Button okButton = (Button) findViewById(R.id.galleryOk_Button);
		okButton.setText(mszButtonConfirm);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setImageList();
				finish();
			}
		});
	}

	/** 선택한 사진을 호출한 페이지로 전달 */
	void setImageList() {
		String szSetList = "";
		SparseBooleanArray checked = getListView().getCheckedItemPositions();
		for (int i = 0; i < mImagePathList.size(); i++) {
			if (checked.get(i)) {
				szSetList += (szSetList.length() > 0 ? "@@" : "") + mImagePathList.get(i);
			}
		}

		if (szSetList.length() == 0)
			return;

		if (StudyHome.bGalleryHome) {
			String szFileList = "";
			for (String imageUrl : szSetList.split("@@")) {
				String szSaveFileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				try {
					szSaveFileName = URLEncoder.encode(szSaveFileName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				szFileList += (szFileList.length() > 0 ? "@@" : "") + szSaveFileName + "##" + new File(imageUrl).length();
			}
			StudyHome.fileList = szFileList;
			StudyHome.fileListImageFullPath = szSetList;
			StudyHome.mWebViewSetFileListHandler.sendEmptyMessageDelayed(0, 500);
		}
		else {
			WebPageView.webPageViewImageSetList(szSetList);
		}
	}
}
