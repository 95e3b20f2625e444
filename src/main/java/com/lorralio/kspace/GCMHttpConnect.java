/*
 * Runs one HTTP request on its own thread: run hands mString to download, which opens it as a POST
 * with a ten-second connect timeout and, on a 200 response, reads the body line by line as UTF-8,
 * then run posts a message with what 0 to mHandler. mHandler must be set before the thread starts,
 * while a null or bad mString only ends in a logged exception.
 */
package com.lorralio.kspace;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GCMHttpConnect extends Thread {
	
	
	public interface Request {
		
	}
	
	private String mString ;
	Handler mHandler ;
	
	public void run() {
		
		
		// download catches its own exceptions, so the message below is sent whether or not the
		// request succeeded.
		download(mString) ;
		
		
		Message msg = new Message() ;
		msg.what = 0 ;
		
		mHandler.sendMessage(msg) ;
	}
	
	
	public void download(String url) {
    	
    	HttpURLConnection urlConnection = null;
    	String strResult = "";
    	BufferedReader br = null;
    	try{
    		//Connect
    		urlConnection = (HttpURLConnection)new URL(url).openConnection();
    		urlConnection.setDefaultUseCaches(false) ;
    		urlConnection.setDoInput(true) ;
    		urlConnection.setDoOutput(false) ;
    		urlConnection.setRequestMethod("POST") ;
    		
			if(urlConnection != null){
				urlConnection.setConnectTimeout(10000);
				urlConnection.setUseCaches(false);
				if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){

					//Stream
		    		br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8")) ;
		    		
		    		//Read
		    		String line = null;
		    		while((line = br.readLine()) != null){
		    			// Lines are joined with no separator, since readLine strips the line
		    			// endings.
		    			strResult += line;
		    		}
		    		br.close();
				}
				
				urlConnection.disconnect();
				urlConnection = null;
			}
    	}catch(Exception e){
    		// String.valueOf turns a null exception message into the text null for the log call.
    		Log.w("HTTP", String.valueOf(e.getMessage())) ;
    	}finally{
    		// Closes the reader and connection when an exception skipped the normal close; nulling
    		// urlConnection on success keeps it from being disconnected twice.
    		if(br != null){
    			try{
    				br.close();
    			}catch(Exception e){
    			}
    		}
    		if(urlConnection != null){
    			urlConnection.disconnect();
    		}
    	}
    }
	
	
	
	
	
	
}
