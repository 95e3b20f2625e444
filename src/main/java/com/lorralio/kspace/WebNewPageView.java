/*
 * Shows one image, downloaded from the URL passed in the "szImageUrl" extra, in an image view that
 * supports pinch zoom, with a close button. onCreate fetches the bitmap on the calling thread
 * through getBitmapFromURL and puts it on the view. It then attaches PhotoViewAttacher to the view
 * for zooming. The close button and the Back key both just finish the activity.
 */
package com.lorralio.kspace;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorralio.common.PhotoViewAttacher;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/////////////////////////////////////////////////////////////////////////
//
// [W] <웹뷰 photoview 창>
//
/////////////////////////////////////////////////////////////////////////
public class WebNewPageView extends LorralioActivity 
{
	PhotoViewAttacher  mAttacher;
    ImageView mImageView;
    
    private boolean isProgress = true;
    
	//-- Context 선언.
	Context mMainContext; 
	
	//-- TAG 선언.
	final String _TAG = "WebNewPageView";
	
	SharedPreferences mPreferences = null;
    
	//기타 개체 참조
	Button mPhotoCloseButton;
    
 // 핸들러 참조
 	private final Handler handler = new Handler();
 	
  
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mMainContext = this;
	    
	    // 전달 받은 이미지 URL 
		Bundle extras = getIntent().getExtras();
		// With no extras the URL is "", which new URL rejects with a MalformedURLException;
		// getBitmapFromURL catches that as an IOException and returns null, so the view gets no
		// bitmap.
		String szImageUrl = extras == null ? "" : extras.getString("szImageUrl");
	    
		
		
		mImageView = (ImageView) findViewById(R.id.iv_photo);
		// The download and decode run on the thread that calls onCreate, so the screen does not
		// finish creating until the fetch succeeds or fails.
		Bitmap bm  = getBitmapFromURL(szImageUrl);
		mImageView.setImageBitmap(bm);
	    
		
		// 확대/축소 처리
        mAttacher = new PhotoViewAttacher(mImageView);
        // The attacher is created after setImageBitmap, so the downloaded bitmap is already on the
        // view when update() runs.
        mAttacher.update();
	   
        
		
		//-- 닫기 버튼. 
        mPhotoCloseButton = (Button) findViewById(R.id.photoCloseButton);
	    mPhotoCloseButton.setOnClickListener(click_control);
	    // The label comes from mszButtonClose, a field inherited from LorralioActivity.
	    mPhotoCloseButton.setText(mszButtonClose);
	    
		
	}
	
	
	
	
	/** 화면을 클릭 했을 경우. **********************************************************/
	View.OnClickListener click_control = new View.OnClickListener() 
	{
		public void onClick(View v) 
        {
			try
			{	
				// Only the close button's id leads to finish(); a click from any other view does
				// nothing.
				if (v.getId() == R.id.photoCloseButton) {
					finish();
		        }
				
			}
			catch (Exception e){ e.printStackTrace(); }
        }
    };


	
    @Override
    protected void onResume()
    {
         super.onResume();
    }
    
    @Override
    protected void onPause()
    {
         super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
         super.onDestroy();
    }
	
	
    
    // 이미지 url -> Bitmap 객체로 변경. 
    public Bitmap getBitmapFromURL(String src) 
    {
        // Declared outside the try so the finally block can disconnect even when connect() or
        // getInputStream() throws.
        HttpURLConnection connection = null;
    	
    	try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // The return value is computed before finally disconnects. decodeStream gives null for
            // data it cannot decode, so callers get null both on I/O failure and on an unreadable
            // image.
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    
    
    // Back 버튼시.
    @Override
    public void onBackPressed() 
    {
    	// super.onBackPressed() is not called; Back only finishes this screen.
    	finish();
    }
}
