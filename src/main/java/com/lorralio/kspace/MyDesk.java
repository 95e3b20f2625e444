/*
 * Builds a two-tab "my desk" screen. Each tab's indicator is inflated from tab_indicator_text and
 * given a drawable named by its previewList entry plus a fixed label. Each tab's content is a
 * whole activity hosted through the local activity manager: tab 0 hosts MyDesk_Ing and tab 1 hosts
 * MyDesk_End.
 */
package com.lorralio.kspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDesk extends LorralioActivity {
	Context 		mMainContext;
	/**
	 * Reassigned on every loop pass, so after onCreate it holds the last tab's indicator.
	 */
	View			mIdcView;
	TabHost			mTabHost;
  	
  	 private   ArrayList<JSONObject> 	previewList = new ArrayList<JSONObject>();


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mMainContext = this;

        
        TextView titleText = (TextView) findViewById(R.id.top_title_TextView);
		titleText.setText(getViewTitle());
        
        
		
		   try
		   {
			 	previewList.add(new JSONObject("{indicator_text:\"수강중인과정\",indicator_icon:\"tab_mydesk_left\"}"));
			 	previewList.add(new JSONObject("{indicator_text:\"완료한과정\",indicator_icon:\"tab_mydesk_right\"}"));

				
		      mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		      // Setting up with the local activity manager is needed before adding tabs whose
		      // content is an Intent.
		      mTabHost.setup(this.getLocalActivityManager() );
		     


		      for (int i=0,size=previewList.size();i<size;i++)
		      {
		    	  
		    	final JSONObject preViewObject = previewList.get(i);
		    		
		    	mIdcView = LayoutInflater.from(MyDesk.this).inflate(R.layout.tab_indicator_text, null);
		    	
		    	// The first indicator's content is aligned right and the second left; for example,
		    	// i=0 gives Gravity.RIGHT.
		    	final int gravity=(i==0)?Gravity.RIGHT: Gravity.LEFT;
		    	((RelativeLayout)mIdcView.findViewById(R.id.tabLayout)).setGravity(gravity); 
		    	TextView tabImage = (TextView) mIdcView.findViewById(R.id.tabText);
		    	tabImage.setBackgroundResource(getResources().getIdentifier(preViewObject.getString("indicator_icon"), "drawable", getPackageName()));
		    	// The label is chosen by index rather than taken from the entry's indicator_text.
		    	final String tabtext= (i==0)?"수강중인 과정":"완료한 과정";
		    	((TextView) mIdcView.findViewById(R.id.tabText)).setText(tabtext);
		    	
		    	  // Index 0 opens the in-progress activity; any other index, here only 1, opens
		    	  // the finished one.
		    	  if(i==0){
		    		  
		    		  mTabHost.addTab(mTabHost.newTabSpec("tab_"+i).setIndicator(mIdcView).setContent(
					    	        new Intent(MyDesk.this, MyDesk_Ing.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		    		  
		    		  
		    	  }else{
		    		  mTabHost.addTab(mTabHost.newTabSpec("tab_"+i).setIndicator(mIdcView).setContent(
					    	        new Intent(MyDesk.this, MyDesk_End.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		    	  }

		     	 
		      }
		      
		   }
		   catch (JSONException e)
		   {
		      // A JSONException skips every tab not yet added.
		      e.printStackTrace();
		   }
       
    }
  
    
    
      
     
}
