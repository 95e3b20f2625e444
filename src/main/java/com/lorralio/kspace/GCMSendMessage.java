/*
 * Activity whose back press shows a confirmation dialog instead of closing: the positive button
 * finishes the activity, and the negative one only dismisses the dialog so the user stays on this
 * screen.
 */
package com.lorralio.kspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GCMSendMessage extends Activity  {
	private static String API_KEY = "YOUR_GCM_API_KEY" ;
	private static String COLLAPSE_KEY = String.valueOf(Math.random()%100+1);
	private static String JSON;
	private static boolean DELAY_WHILE_IDLE = true ;
	private static int TIME_TO_LIVE = 3 ;
	private static int RETRY = 3 ;
	private List<String> registrationIds = new ArrayList<String>();
	private String registrationId = "YOUR_GCM_REGISTRATION_ID";

    @Override
    public void onCreate(Bundle savedInstanceState)  
    {  
        super.onCreate(savedInstanceState);  
   
    }  
    
    @Override
    public void onBackPressed() {
    	// Overriding back press without calling super means the activity closes only through the
    	// dialog's positive button.
    	AlertDialog.Builder ad = new AlertDialog.Builder(this) ;
    	
    	ad.setPositiveButton("\u022e\ufffd\ufffd", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// finish runs from the dialog callback, ending this activity just as a normal back
				// press would have.
				finish() ;
			}
		}) ;
    	
  	    ad.setNegativeButton("\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismissing leaves the activity open and unchanged.
				dialog.dismiss() ;
			}
		}) ;
  	    
  	    ad.setTitle("\ufffd\u02f8\ufffd") ;
  	    ad.setMessage("\ufffd\ufffd\ufffd\ufffd????") ;
  	    ad.create().show() ;
    }
    

    public void onClickButton(View v) 
    {
    	
    }
    
}
