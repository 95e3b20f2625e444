/*
 * Activity that on creation registers the device with GCM when no registration ID is stored yet,
 * and otherwise logs the stored ID, before calling setInit. The new ID is not returned here; it is
 * delivered later to GCMIntentService.onRegistered.
 */
package com.lorralio.kspace;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;

public class GCMMain extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //GCM 서비스 연결
        String regId = GCMRegistrar.getRegistrationId(GCMMain.this);
        if (regId.equals("")) {
            GCMRegistrar.register(GCMMain.this, "YOUR_GCM_SENDER_ID"); // 발급받은 프로젝트 번호
        }else{
            Log.e("GCM", "Already Registered : " + regId);
        }
        
        setInit() ;
        
        
    }
    
    public void setInit(){
    	
    }

    @Override
    public void onClick(View v) {
    	
    }
}
