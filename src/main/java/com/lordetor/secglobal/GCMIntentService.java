/*
 * Receives messages through the GCM client library and shows them as notifications that open
 * MainActivity. onMessage reads the extras of a RECEIVE intent, URL-decodes the text and link
 * fields, and hands them to sendNotification. sendNotification optionally downloads an image and
 * builds a picture-style or text-style notification. onRegistered passes a new registration id on
 * as a broadcast, and the remaining callbacks only log.
 */
package com.lordetor.secglobal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorralio.kspace.GCMHttpConnect;
import com.lorralio.kspace.MainActivity;
import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    private GCMHttpConnect gcmHttpConnect = null;
    private GCMHttpConnect.Request request = new GCMHttpConnect.Request(){
    };

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Only the RECEIVE action produces a notification. Other actions fall through to the
        // extras dump below.
        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {

            String title = "";
            String msg = "";

            String stitle = intent.getStringExtra("title");
            String smsg = intent.getStringExtra("msg");
            String sticker = intent.getStringExtra("ticker");
            String simageUrl = intent.getStringExtra("imageUrl");
            String saction_url = intent.getStringExtra("action_url");
            String saction_type = intent.getStringExtra("action_type");
            String sgrcode = intent.getStringExtra("grcode");
            Log.e("GCM", "title is "+stitle);
            Log.e("GCM", "msg is "+smsg);
            Log.e("GCM", "ticker is "+sticker);
            Log.e("GCM", "imageUrl is "+simageUrl);
            Log.e("GCM", "action_url is "+saction_url);
            Log.e("GCM", "action_type is "+saction_type);
            Log.e("GCM", "grcode  is "+sgrcode);

            // showUrl starts as the raw action_url, so a decoding failure still leaves the
            // undecoded link to pass on.
            String showUrl = saction_url;

            try {
                // Decoding runs in order, so if one call throws, the later ones are skipped and
                // title or msg keeps its empty start value. Plus signs and percent escapes become
                // text, for example "a%20b+c" becomes "a b c". The decoded ticker is only logged.
                title = URLDecoder.decode(stitle,  "UTF-8");
                msg = URLDecoder.decode(smsg,  "UTF-8");
                String ticker2 = sticker == null ? null : URLDecoder.decode(sticker,  "UTF-8");
                if (saction_url != null) showUrl = URLDecoder.decode(saction_url,  "UTF-8");
                Log.e("GCM", "URLDecoder UTF-8 title2 is "+title);
                Log.e("GCM", "URLDecoder UTF-8 msg2 is "+msg);
                Log.e("GCM", "URLDecoder UTF-8 ticker2 is "+ticker2);
                Log.e("GCM", "URLDecoder UTF-8 showUrl is "+showUrl);

            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }

            sendNotification(context,title,msg,simageUrl,showUrl);
        }

        // Every extra is logged for any action, after the notification has been posted.
        Bundle b = intent.getExtras();
        for (String key : b.keySet()) {
            Log.e("GCM", "onMessage. " + key + " : " + b.get(key).toString());
        }
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.w("GCM", "onError!! " + errorId);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // 등록 ID를 브로드캐스트로 전달
        if(registrationId != null && !registrationId.equals("")){
            Log.e("MainActivity", "com lordetor secglobal onRegistered!! " + registrationId);

            // The broadcast names no target component, so any receiver registered for the
            // ACTION_GCM_REGISTRATION action gets it.
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("ACTION_GCM_REGISTRATION");
            broadcastIntent.putExtra("registrationId",registrationId);
            context.sendBroadcast(broadcastIntent);
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.w("GCM", "onUnregistered!! " + registrationId);
    }

    private void sendNotification(Context context, String title, String msg, String imageUrl, String showUrl) {
        try {
            Notification notification;
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra("showUrl",showUrl);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A time-based request code keeps each message's PendingIntent separate. This way
            // FLAG_UPDATE_CURRENT does not change the showUrl of a notification already on screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int)System.currentTimeMillis(), notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Load the image if a URL is given
            Bitmap bmp = null;
            // The download blocks the calling thread. An IOException leaves bmp null and the
            // message still appears as text, while other errors reach the outer catch and nothing
            // is posted.
            if( imageUrl != null && imageUrl.length() > 0 ) {
                try (InputStream in = (InputStream) new URL(imageUrl).getContent()) {
                    bmp = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


            // From Android O a notification must name a channel, so one is created first. Creating
            // a channel whose id already exists does not add a second one.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                String chName = "notichannel";

                NotificationChannel notificationChannel = new NotificationChannel(chName, chName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannel.getId())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setLargeIcon(bm)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MAX);
                // Build the notification
                if (bmp != null) {
                    // With an image, the expanded view shows the picture with title and message as
                    // its caption. Without one, it shows the full message text with a fixed
                    // summary line.
                    notification =
                            new NotificationCompat.BigPictureStyle(builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)))
                                    .bigPicture(bmp)
                                    .setBigContentTitle(title)
                                    .setSummaryText(msg)
                                    .build();
                } else {
                    notification =
                            new NotificationCompat.BigTextStyle(builder).bigText(msg).setBigContentTitle(title)
                                    .setSummaryText("더 보기")
                                    .build();
                }

                // The service is put in the foreground with this notification under id 1. The same
                // notification is then also posted under a time-based id from 0 to 2147483646,
                // giving each message its own entry.
                startForeground(1, notification);
                notificationManager.notify((int)(System.currentTimeMillis()%Integer.MAX_VALUE), notification);
            }
            else{
                // Before Android O no channel is needed and the service is not put in the
                // foreground. Otherwise the notification is built the same way.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setLargeIcon(bm)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MAX);
                // Build the notification
                if (bmp != null) {
                    notification =
                            new NotificationCompat.BigPictureStyle(builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)))
                                    .bigPicture(bmp)
                                    .setBigContentTitle(title)
                                    .setSummaryText(msg)
                                    .build();
                } else {
                    notification =
                            new NotificationCompat.BigTextStyle(builder).bigText(msg).setBigContentTitle(title)
                                    .setSummaryText("더 보기")
                                    .build();
                }

                notificationManager.notify((int)(System.currentTimeMillis()%Integer.MAX_VALUE), notification);
            }
        } catch (Exception e) {
            // Any failure here is only logged, so a message that fails to build shows nothing.
            Log.e("GcmListener", "Exception is " + e.toString());
        }
    }
}
