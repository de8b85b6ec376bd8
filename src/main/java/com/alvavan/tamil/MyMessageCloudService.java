package com.alvavan.tamil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyMessageCloudService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyMessageCloudService", "From: " + remoteMessage.g());

        // The data payload is only logged. A notification is posted only when h() is non-null.
        if (remoteMessage.f().size() > 0) {
            Log.d("MyMessageCloudService", "Message data payload: " + remoteMessage.f());
        }

        if (remoteMessage.h() != null) {
            Log.d("MyMessageCloudService", "Message Notification Body: " + remoteMessage.h().a());

            showNotification(remoteMessage.h().a());
        }
    }

    public void showNotification(String message){
        NotificationManager notificationManger= (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        long when=System.currentTimeMillis();

        Intent intent=new Intent(getApplicationContext(), DailyImages.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code falls between 0 and 99. With flags 0, two messages that draw the same
        // code share one PendingIntent.
        int randomNo= (int) (Math.random()*100);
        PendingIntent pendingIntent=PendingIntent.getActivity(this,randomNo,intent,0);
        int currentApiVersion;
        currentApiVersion= Build.VERSION.SDK_INT;
        NotificationCompat.Builder builder=new NotificationCompat.Builder(this);
        builder.e(R.drawable.ic_launcher);
        NotificationCompat.BigTextStyle bigTextStyle=new NotificationCompat.BigTextStyle();
        bigTextStyle.a(message);
        builder.setStyle(bigTextStyle);
        builder.a((CharSequence)message);
        builder.a(true);
        builder.d(NotificationCompat.PRIORITY_HIGH);
        builder.b(23);

        builder.a(pendingIntent);
        Notification notification=builder.a();
        // The current time, truncated to int, is the id, so each message gets its own notification
        // instead of replacing the last one.
        notificationManger.notify((int)when,notification);

    }
}
