package com.lorralio.kspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Image pager of the slide screens. Its three children (iv_flipper_01..03, each in a ScrollView)
 * are reused for every page: page n is shown in view n % 3, and only the shown page is decoded.
 */
public class MyViewFlipper extends ViewFlipper {

	// 마지막으로 읽은 이미지. 화면들이 onDestroy 에서 recycle 한다.
	public static Bitmap mBitmap;

	public int displayWidth;
	public int displayHeight;

	private List<String> mImagePaths = new ArrayList<String>();
	private ImageView[] mImageViews;
	private int mCurrentIndex = -1;

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the page files (full paths, in page order) and the three ImageViews, and shows the
	 * first page: the callers' seek bars start at 0 and report no change for it.
	 */
	public void setImageData(List<String> paths, ImageView[] views) {
		mImagePaths = paths;
		mImageViews = views;
		mCurrentIndex = -1;
		setCurrentImageView(0);
	}

	/**
	 * Shows page index (0-based) without animation. Showing the page already shown does nothing,
	 * so the seek bar update that follows moveFlipper keeps the slide.
	 */
	public void setCurrentImageView(int index) {
		if (index == mCurrentIndex || !loadImage(index))
			return;
		setInAnimation(null);
		setOutAnimation(null);
		showView(index);
	}

	/**
	 * Slides to page index (0-based): from the left when toPrevious, else from the right.
	 */
	public void moveFlipper(boolean toPrevious, int index) {
		if (index == mCurrentIndex || !loadImage(index))
			return;
		setInAnimation(slide(toPrevious ? -1f : 1f, 0f));
		setOutAnimation(slide(0f, toPrevious ? 1f : -1f));
		showView(index);
	}

	private boolean loadImage(int index) {
		if (mImageViews == null || index < 0 || index >= mImagePaths.size())
			return false;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mImagePaths.get(index), options);
		// 화면보다 큰 이미지는 줄여서 읽는다
		int sample = 1;
		while (displayWidth > 0 && displayHeight > 0
				&& (options.outWidth / (sample * 2) >= displayWidth || options.outHeight / (sample * 2) >= displayHeight)) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(mImagePaths.get(index), options);
		if (bitmap == null)
			return false;

		mBitmap = bitmap;
		mImageViews[index % mImageViews.length].setImageBitmap(bitmap);
		mCurrentIndex = index;
		return true;
	}

	private void showView(int index) {
		View view = mImageViews[index % mImageViews.length];
		// The ImageView may sit inside a ScrollView; the flipper switches its own child.
		ViewParent parent = view.getParent();
		while (parent != null && parent != this) {
			view = (View) parent;
			parent = view.getParent();
		}
		if (parent == this)
			setDisplayedChild(indexOfChild(view));
	}

	private Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(300);
		return animation;
	}
}
