package com.lorralio.kspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Only reads the hard-coded preview string in onCreate; it sets bCheck_Lorralio and keeps nothing
 * else.
 */
public class QRreader extends Activity {

	 static boolean bCheck_Lorralio ;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String qr_result = "lorralioPreview?subj=A15361&lesson=01&movieType=streaming&isPreview=Y";
		Result_parser(qr_result);
	}
	
	
	void Result_parser(String qr_result)
	{
		int nFinded_Lorralio = qr_result.indexOf("lorralioPreview");
		int nFinded_SDS = qr_result.indexOf("sdsPreview");
		int nFinded_Lest = qr_result.indexOf("?");
		
		if(nFinded_Lorralio == -1 &&  nFinded_SDS == -1) {
		new AlertDialog.Builder(this)
		.setTitle("알림")
		.setMessage("미리보기 QR코드가 아닙니다.")
		.setPositiveButton("확인", null).create().show();
		
	}
		// bCheck_Lorralio is true whenever "lorralioPreview" occurs anywhere, so an "sdsPreview" code
		// leaves it false.
		if (nFinded_Lorralio != -1) {
			bCheck_Lorralio = true;
		} else {
			bCheck_Lorralio = false; 
		}
		
		// With no "?", indexOf gives -1 and substring(0) keeps the whole string.
		qr_result = qr_result.substring(nFinded_Lest +1, qr_result.length());
		
}
	
}
