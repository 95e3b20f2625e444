/*
 * Turns incoming Firebase Cloud Messaging payloads into status bar notifications that open
 * MainActivity when tapped. onMessageReceived copies the title, message, link and image values
 * into instance fields and lets a notification payload override the two text fields. It then picks
 * one of two builders depending on whether the image value is an http or https address. Both
 * builders read the shared fields rather than parameters, so the fields must be filled before
 * either is called.
 */
package com.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorralio.kspace.MainActivity;
import com.lorralio.kspace.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class LordetorFirebaseMessagingServvice extends FirebaseMessagingService {
    /*FCM(Firebase Cloud Messaging)
     * 런처 액티비티에서 실행시켜 송신한 푸시메시지를 수신받는다.(서비스 클래스)
     */
    private String images="";
    private String path = "null";
    private String notifiBody = ""; 	//제목 노티에 노출될 변수
    private String notifiTitle = "";	//컨텐츠 text변수

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        if(remoteMessage.getData().size()>0){
            Log.d("FirebaseMsgService","DATA: " + remoteMessage.getData());
            // The data key "title" goes into notifiBody and "msg" goes into notifiTitle. The
            // senders below rely on this crossed mapping when choosing which field is shown as the
            // title.
            notifiBody = remoteMessage.getData().get("title");;
            notifiTitle = remoteMessage.getData().get("msg");
            try {	//utf-8인코딩이 필요há여
                // A missing key gives null, which makes URLDecoder throw, and the catch swallows
                // it. Because the calls run in order, a failure on the first one also skips
                // decoding the second. For example "a%20b+c" decodes to "a b c".
                notifiBody = URLDecoder.decode(notifiBody, "utf-8");
                notifiTitle = URLDecoder.decode(notifiTitle, "utf-8");
            } catch (Exception e){
                e.printStackTrace();
            }

            path = remoteMessage.getData().get("path");
            images = remoteMessage.getData().get("images");
        }
        Log.d("FirebaseMsgService", "From:(Categroy): "+ remoteMessage.getFrom());

        // A notification payload wins over the data payload for both text fields, but path and
        // images still come from the data payload.
        if(remoteMessage.getNotification() != null){
            notifiBody = remoteMessage.getNotification().getTitle();
            notifiTitle = remoteMessage.getNotification().getBody();
            Log.d("FirebaseMsgService", "≈ Notification Body: " + notifiTitle + "Title: " + notifiBody);
        }

        // Only an absolute web address leads to the picture notification. Null, empty or any other
        // value falls back to the text-only one.
        if(images != null && (images.startsWith("http://") || images.startsWith("https://"))){
            this.sendNotification1();	//이미지 노티 처리
        }else{
            this.sendNotification2();	//이미지없는 노티처리
        }
    }

    private void sendNotification1() {  //이미지 형태의 컨텐츠 노티함수
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("name", "FirebaseMessagingIntent");//intent값으로 mainActivity에 name의 값을 전달.
        // The link is forwarded only when it is an http or https address, so other values never
        // reach MainActivity.
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            intent.putExtra("showUrl", path);  //intent값으로 mainActivity에 showUrl값을 전달
        }
        // A time-based request code gives each picture notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's showUrl.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        URL url = null;
        HttpURLConnection conn = null;
        // Any failure while connecting, reading or building lands in the catch below, and then no
        // notification is shown for this message at all.
        try {
            // The image is downloaded on the calling thread. onMessageReceived runs off the main
            // thread, so this blocking call does not stall the UI.
            url = new URL(images);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();

            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);

            NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setBigContentTitle(notifiBody).setSummaryText(notifiTitle);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(largeIcon) //큰 아이콘을 부착하는 메서드
                    .setStyle(pictureStyle)
                    .setContentTitle(notifiTitle)
                    .setContentText("밑으로 드래그해주세요")
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri) //노티 발생시 사운드
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The id is the current time reduced modulo Integer.MAX_VALUE, giving a value from 0
            // to 2147483646. Each picture message therefore normally gets its own entry.
            notificationManager.notify((int)(System.currentTimeMillis()%Integer.MAX_VALUE), notificationBuilder.build() );

        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Builds a text-only notification expanded with BigTextStyle. The "title" value is the
     * heading, and the "msg" value is both the collapsed and the expanded body.
     */
    private void sendNotification2() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //클리어 탑 플래그 -> 밑의 intent들은 제외하고 상위 액티비티들은 다 지운다.
        intent.putExtra("name", "FirebaseMessagingIntent");
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) { //path값이 http프로토콜이 달려 있으면
            intent.putExtra("showUrl", path);
        }
        // Request code 0 with FLAG_ONE_SHOT means the tap intent fires once; FLAG_UPDATE_CURRENT gives it
        // the newest message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);//노티 클릭시 실행될 PendingIntent
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher); //런처 아이콘을 비트맵변수로 선언시켜 notification에 부착

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(largeIcon) //큰 아이콘을 부착하는 메서드
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notifiTitle))
                .setContentTitle(notifiBody)
                .setContentText(notifiTitle)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true) //클릭할 시 사라지게설정
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed id of 0 means each new text-only message replaces the previous one in the status
        // bar.
        notificationManager.notify(0, notificationBuilder.build() );    //noti생성
    }
}
