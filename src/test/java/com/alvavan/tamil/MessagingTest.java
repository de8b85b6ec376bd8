/*
 * Drives the Firebase messaging service under Robolectric. A hand-built RemoteMessage goes
 * straight to onMessageReceived, and the test then reads what the shadow NotificationManager
 * recorded. A message with a notification body must post exactly one notification: its text is
 * that body and its content intent opens DailyImages. A message without a body posts none. A third
 * test uses the package manager to check that exactly one service in the app answers the messaging
 * event action, and that a new token is logged under the NEW_TOKEN tag.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @Test
    public void messageWithBodyPostsNotificationOpeningDailyImages() {
        Robolectric.setupService(MyMessageCloudService.class).onMessageReceived(message("New quotes for today"));
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New quotes for today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow of the PendingIntent keeps the Intent it was built from, so the target
        // activity can be read without firing it.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DailyImages.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void messageWithoutBodyPostsNothing() {
        Robolectric.setupService(MyMessageCloudService.class).onMessageReceived(message(null));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pushEventsReachOnlyTheNotifyingServiceWhichLogsNewTokens() {
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.alvavan.tamil"), 0);
        assertEquals(1, services.size());
        assertEquals(MyMessageCloudService.class.getName(), services.get(0).serviceInfo.name);
        Robolectric.setupService(MyMessageCloudService.class).onNewToken("token-123");
        assertEquals("token-123", ShadowLog.getLogsForTag("NEW_TOKEN").get(0).msg);
    }

    /**
     * Builds the message from a raw data bundle. The body goes under the key RemoteMessage reads
     * as its notification body, so passing null gives a message with no body at all.
     */
    private static RemoteMessage message(String body) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/all");
        bundle.putString("category", "3889");
        if (body != null) {
            bundle.putString("gcm.notification.body", body);
        }
        return new RemoteMessage(bundle);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }
}
