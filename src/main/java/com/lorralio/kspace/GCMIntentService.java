/*
 * Handles GCM callbacks delivered to this intent service. On the receive action, onMessage reads
 * the title, msg, imageUrl and action_url extras, URL-decodes the text values and hands them to
 * sendNotification, then logs every extra. sendNotification builds a notification that opens
 * MainActivity with action_url as the showUrl extra, using a big-picture layout when imageUrl
 * downloads into a bitmap and a big-text layout otherwise. Registration, unregistration and errors
 * are only logged.
 */
package com.lorralio.kspace;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;

public class GCMIntentService extends GCMBaseIntentService
{
	private GCMHttpConnect httpConnect = null ;
	private GCMHttpConnect.Request httpRequest = new GCMHttpConnect.Request() {} ;
	
	public GCMIntentService() 
	{
		// Passes the sender ID to the GCM base class; it matches the one GCMMain registers with.
		super("YOUR_GCM_SENDER_ID");
	}


	@Override
	protected void onMessage(Context context, Intent intent) {

		if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")){
			String imageUrl = intent.getStringExtra("imageUrl") ;
			String title = intent.getStringExtra("title") ;
			String msg = intent.getStringExtra("msg") ;
			String ticker = intent.getStringExtra("ticker") ;
			String action_url = intent.getStringExtra("action_url") ;
			
			// Values that fail to decode stay empty; action_url keeps its raw value
			String decodedTitle = "" ;
			String decodedMsg = "" ;
			try {
				// The decodes run in order, so a failure leaves every later value undecoded: a
				// missing msg extra throws after the title is decoded, giving a decoded title with
				// an empty message and a raw action_url.
				decodedTitle = URLDecoder.decode(title, "utf-8") ;
				decodedMsg = URLDecoder.decode(msg, "utf-8") ;
				if (ticker != null) URLDecoder.decode(ticker, "utf-8") ;
				action_url = URLDecoder.decode(action_url, "utf-8") ;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			
			// imageUrl is used as received, without URL decoding.
			sendNotification(decodedTitle, decodedMsg, imageUrl, action_url) ;
		}//END IF
		
		
		Bundle extras = intent.getExtras();
		Set<String> extraKey = extras.keySet() ;
		Iterator<String> iter = extraKey.iterator() ;
		while(iter.hasNext()){
			String key = iter.next() ;
			// Runs for every intent reaching onMessage, not only the receive action, and logs at
			// error level.
			Log.e("GCM", "onMessage. " + key + " : " + extras.get(key).toString()) ;
		}
		
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.w("GCM","onError!! " + errorId);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		// Only a non-null, non-empty ID is logged.
		if(regId != null && !regId.equals("")){
			Log.e("MainActivity"," kspace onRegistered!! " + regId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.w("GCM","onUnregistered!! " + regId);
	}
	
	
	private void sendNotification(String title, String msg, String imageUrl, String action_url) {
        try {
            Bitmap bm = null;

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("showUrl", action_url) ;
            // CLEAR_TOP removes any activities above an existing MainActivity in the task, so the
            // tapped notification does not stack more screens.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A time-based request code gives each notification its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's showUrl; the long
            // time is narrowed to int.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, (int) System.currentTimeMillis()/* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification = null ;

            // A null or empty imageUrl skips the download, and a failed download leaves bm null;
            // both fall back to the text layout below.
            if ((imageUrl != null) && (imageUrl.length() > 0)){
                // 큰화면
                try {
                    URL Url = new URL(imageUrl);
                    InputStream in = (InputStream) Url.getContent();
                    try {
                        // decodeStream returns null for data it cannot decode, which also selects
                        // the text layout.
                        bm = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bm = null;
                }
            }

            Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

            if (bm != null) {
                notification = new NotificationCompat.BigPictureStyle(
                        new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setLargeIcon(largeIconBitmap)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MAX)
                )
                        .bigPicture(bm)
                        .setBigContentTitle(title)
                        .setSummaryText(msg)
                        .build() ;
            }else{
                notification = new NotificationCompat.BigTextStyle(
                        new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.mipmap.ic_launcher)
                                .setTicker(title)
                                .setContentTitle(title)
                                .setContentText(msg)
                                .setAutoCancel(true)
                                .setLargeIcon(largeIconBitmap)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent)
                                .setPriority(Notification.PRIORITY_MAX)
                )
                        .bigText(msg)
                        .setBigContentTitle(title)
                        .setSummaryText("더 보기")
                        .build() ;
            }
            // The time modulo Integer.MAX_VALUE fits in an int, so each notification gets its own
            // ID and does not replace earlier ones; for example 1700000000123 ms gives ID
            // 1340435346.
            notificationManager.notify((int)(System.currentTimeMillis() % Integer.MAX_VALUE), notification);
        }
        catch  (Exception e) {
            // Any failure while building or posting the notification is logged and the
            // notification is dropped.
            Log.e("GcmListener", "Exception is " + e.toString());
        }
    }
}
