package com.lorralio.kspace;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryListMainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static String[] sImagePaths;

	/** The device's image index, as MediaStore serves it. */
	public static class ImageProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : sImagePaths)
				cursor.addRow(new Object[] { path });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void makeImages() throws Exception {
		sImagePaths = new String[] { image("a.jpg", 3), image("b.jpg", 4), image("c.jpg", 5) };
		Robolectric.setupContentProvider(ImageProvider.class, MediaStore.AUTHORITY);
	}

	@After
	public void clearFlag() {
		StudyHome.bGalleryHome = false;
	}

	private String image(String name, int size) throws Exception {
		File file = folder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file.getAbsolutePath();
	}

	private void pickFirstAndLast() {
		GalleryListMain gallery = Robolectric.buildActivity(GalleryListMain.class).setup().get();
		ListView list = gallery.findViewById(android.R.id.list);
		list.setItemChecked(0, true);
		list.setItemChecked(2, true);
		gallery.findViewById(R.id.galleryOk_Button).performClick();
	}

	@Test
	public void photosPickedForStudyHomeGoToStudyHome() {
		StudyHome.bGalleryHome = true;

		pickFirstAndLast();

		assertEquals(sImagePaths[0] + "@@" + sImagePaths[2], StudyHome.fileListImageFullPath);
		assertEquals("a.jpg##3@@c.jpg##5", StudyHome.fileList);
	}

	@Test
	public void photosPickedForWebPageViewGoToWebPageView() {
		StudyHome.bGalleryHome = false;

		pickFirstAndLast();

		assertEquals(sImagePaths[0] + "@@" + sImagePaths[2], WebPageView.fileListImageFullPath);
		assertEquals("a.jpg##3@@c.jpg##5", WebPageView.fileList);
	}
}
