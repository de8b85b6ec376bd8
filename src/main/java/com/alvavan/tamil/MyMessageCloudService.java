/*
 * Handles incoming Firebase Cloud Messaging messages. It logs the sender and any data payload, and
 * when the message has a notification part, it posts a local notification with that body, which
 * opens DailyImages when tapped.
 */
package com.alvavan.tamil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

public class MyMessageCloudService extends CloudMessage {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyMessageCloudService", "From: " + remoteMessage.getFrom());

        // The data payload is only logged. A notification is posted only when getNotification() is non-null.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyMessageCloudService", "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("MyMessageCloudService", "Message Notification Body: " + remoteMessage.getNotification().getBody());

            showNotification(remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Builds a high-priority, auto-cancelling notification whose expanded form shows the whole
     * message.
     */
    public void showNotification(String message){
        NotificationManager notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        long when=System.currentTimeMillis();

        Intent intent=new Intent(getApplicationContext(), DailyImages.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing DailyImages instance forward instead of
        // stacking a new one; NEW_TASK lets it start from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Math.random()*100 truncated to int gives a request code from 0 to 99.
        int requestCode= (int) (Math.random()*100);
        PendingIntent pendingIntent=PendingIntent.getActivity(this,requestCode,intent,0);
        int currentApiVersion;
        currentApiVersion= Build.VERSION.SDK_INT;
        NotificationCompat.Builder builder=new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher);
        NotificationCompat.BigTextStyle bigTextStyle=new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setNumber(23);

        builder.setContentIntent(pendingIntent);
        Notification notification=builder.build();
        // The id is the posting time in milliseconds cast to int, so each message normally gets
        // its own notification instead of replacing the previous one.
        notificationManager.notify((int)when,notification);

    }
}
