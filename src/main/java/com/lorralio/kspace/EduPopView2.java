/*
 * Downloads the image zip named by the "url" extra, or reuses its folder if it was unzipped
 * before, on a background task, then shows its jpg pages in the flipper. The seek bar position is
 * the current page index: flings, the arrow buttons and dragging all move it, and its listener
 * keeps the flipper and the page counter in step. The views are filled only in onPostExecute, and
 * only while the activity is not finishing.
 */
package com.lorralio.kspace;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.common.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image popup of the pages whose sub content is a zip of jpg slides (EduContView22, 32, 42). The zip
 * at "url" is downloaded and unzipped into the Plan folder (or the folder already unzipped is reused)
 * and its images are paged with the flipper, the seek bar, flings and the arrows.
 */
public class EduPopView2 extends LorralioActivity {
	String mszSubFile = "";
	String mszEduPlanUnzip = "";
	private List<String> msaFileList;
	/**
	 * Page count; progress runs from 0 to mnImgPageMax - 1, and the counter shows index + 1.
	 */
	int mnImgPageMax = 0;

	MyViewFlipper mFlipper;
	private SeekBar mSeekBar_popup;
	private TextView mtvTimeTotal_popup, mtvTimeRun_popup;
	public GestureDetector mGestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFlipper = (MyViewFlipper) findViewById(R.id.flipper);
		mFlipper.displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		mFlipper.displayHeight = getWindowManager().getDefaultDisplay().getHeight();

		mtvTimeTotal_popup = (TextView) findViewById(R.id.totalTime_popup);
		mtvTimeRun_popup = (TextView) findViewById(R.id.currentTime_popup);

		mSeekBar_popup = (SeekBar) findViewById(R.id.seekBar_popup);
		mSeekBar_popup.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This also fires for setProgress from code, so after goImgNext or goImgPrev the
				// flipper is asked for the page it already shows and keeps the slide.
				mFlipper.setCurrentImageView(progress);
				mtvTimeRun_popup.setText("" + (progress + 1));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only a fast, mostly horizontal fling counts: a leftward swipe (negative
				// velocityX) goes to the next image and a rightward one to the previous.
				if (Math.abs(velocityX) > mnSensorMaxX && Math.abs(velocityY) < mnSensorMaxY) {
					if (velocityX < 0)
						goImgNext();
					else
						goImgPrev();
					return true;
				}
				return false;
			}
		});

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mszSubFile = bundle.getString("url");
		} else {
			Toast.makeText(this, "과정정보가 없습니다.", Toast.LENGTH_LONG).show();
			finish();
			// Without extras the return keeps the download task from starting.
			return;
		}

		new DoProgressResDown().execute();
	}

	// 이미지 zip 다운로드 (이미 풀어둔 폴더가 있으면 그대로 사용)
	public void doLoadEduPlan() {
		// The folder name joins subject, lesson and the zip name without its extension; e.g.
		// .../plan1.zip in subject S and lesson L gives S_L_plan1, so each lesson's zip is
		// unpacked once and reused.
		String[] paths = mszSubFile.split("/");
		String fileName = paths[paths.length - 1];
		mszEduPlanUnzip = mszSubject + "_" + mszLesson + "_" + fileName.split("\\.")[0];

		String szPlanDir = mLorralioFolder + "/" + mEduPlanFolder;
		File localdir = new File(szPlanDir + "/" + mszEduPlanUnzip);
		if (localdir.exists()) {
			msaFileList = FileUtils.getFileList(localdir, "jpg");
		} else {
			// Both the download and the unzip run on the task's background thread; the names they
			// list are later joined to the unzip folder.
			String szFileName = FileUtils.fileDownload(mszSubFile, szPlanDir);
			msaFileList = FileUtils.unzipDownloadFile(szPlanDir + "/" + szFileName,
					szPlanDir + "/" + mszEduPlanUnzip, !mszMovieType.equals("download"));
		}
	}

	private void doViewImage() {
		if (msaFileList == null || msaFileList.size() == 0) {
			Toast.makeText(this, "파일을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Only the first file's extension is checked; a null first entry is tested as "." so that
		// getFileExt still gets a string.
		if (!"jpg".equals(FileUtils.getFileExt((msaFileList.get(0) != null ? msaFileList.get(0) : ".").toLowerCase()))) {
			Toast.makeText(this, "지원하지 않는 확장자입니다.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		ImageView[] iv = { (ImageView) findViewById(R.id.iv_flipper_01),
				(ImageView) findViewById(R.id.iv_flipper_02),
				(ImageView) findViewById(R.id.iv_flipper_03) };

		String szFolder = mLorralioFolder + "/" + mEduPlanFolder + "/" + mszEduPlanUnzip;
		ArrayList<String> alFileName = new ArrayList<String>();
		for (int i = 0; i < msaFileList.size(); i++) {
			alFileName.add(szFolder + "/" + msaFileList.get(i));
		}

		mnImgPageMax = alFileName.size();
		mFlipper.setImageData(alFileName, iv);
		// A max of count - 1 makes progress equal the 0-based page index; e.g. 5 images give max 4
		// and progress 0 to 4.
		mSeekBar_popup.setMax(mnImgPageMax - 1);
		mSeekBar_popup.setProgress(0);
		mtvTimeTotal_popup.setText("" + mnImgPageMax);
		mtvTimeRun_popup.setText("1");
	}

	public void goImgPrev() {
		int nProgress = mSeekBar_popup.getProgress();
		// Stops at the first page; the flipper slides in from the left before the seek bar
		// follows.
		if (nProgress > 0) {
			mFlipper.moveFlipper(true, nProgress - 1);
			mSeekBar_popup.setProgress(nProgress - 1);
		}
	}

	public void goImgNext() {
		int nProgress = mSeekBar_popup.getProgress();
		if (nProgress < mnImgPageMax - 1) {
			mFlipper.moveFlipper(false, nProgress + 1);
			mSeekBar_popup.setProgress(nProgress + 1);
		}
	}

	public void onLeftClick(View v) {
		goImgPrev();
	}

	public void onRightClick(View v) {
		goImgNext();
	}

	public void btnCloseClick(View v) {
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every touch first, so a fling is consumed before the flipper's
		// children get it.
		if (mGestureDetector.onTouchEvent(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFlipper != null) {
			// The last decoded bitmap is static in MyViewFlipper, so it is recycled and cleared
			// here.
			if (MyViewFlipper.mBitmap != null) {
				MyViewFlipper.mBitmap.recycle();
				MyViewFlipper.mBitmap = null;
			}
			mFlipper.removeAllViews();
			mFlipper = null;
		}
		m_bPageLoding = false;
	}

	// 기초 컨텐츠 로딩 Task
	protected class DoProgressResDown extends AsyncTask<Void, Void, Void> {
		protected ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(EduPopView2.this, null, mszMsgLoading, true, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			doLoadEduPlan();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// The user may have closed the popup during the download; the views are not touched
			// then.
			if (!isFinishing())
				doViewImage();
		}
	}
}
