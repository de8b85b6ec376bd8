package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppRaterTest extends AppTestBase {

    @Test
    public void sixthCountedLaunchAsksAndLaterStopsItForToday() throws Exception {
        SharedPreferences rater = prefs("apprater");
        rater.edit().putLong("launch_count", 4).commit();
        launchDailyImages();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, rater.getLong("launch_count", 0));

        launchDailyImages();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ratetext),
                ((TextView) dialog.findViewById(R.id.alerthead)).getText().toString());
        dialog.findViewById(R.id.alertbuttonlater).performClick();
        assertEquals(AppRater.todayKey, rater.getString("dateToday", null));
        assertTrue(!dialog.isShowing());

        launchDailyImages();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(6, rater.getLong("launch_count", 0));
    }

    @Test
    public void nowStoresTheFlagOpensTheStoreAndStopsAsking() throws Exception {
        SharedPreferences rater = prefs("apprater");
        rater.edit().putLong("launch_count", 5).commit();
        Activity activity = launchDailyImages();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.alertbuttonnow).performClick();
        assertEquals(1, rater.getInt("Appratelink", 0));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alvavan.tamil", store.getDataString());

        launchDailyImages();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(6, rater.getLong("launch_count", 0));
    }

    @Test
    public void tenthTagScreenAsksAndNowStopsAsking() throws Exception {
        SharedPreferences rater = prefs("apprater1");
        rater.edit().putLong("launch_count", 8).commit();
        startTagActivity();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TagActivity tenth = startTagActivity();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(10, rater.getLong("launch_count", 0));
        dialog.findViewById(R.id.alertbuttonnow).performClick();
        assertEquals(1, rater.getInt("Appratelink1", 0));
        assertEquals("market://details?id=com.alvavan.tamil", shadowOf(tenth).getNextStartedActivity().getDataString());

        startTagActivity();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(10, rater.getLong("launch_count", 0));
    }

    @Test
    public void appRater2CountsOnlyTheFirstLaunch() throws Exception {
        SharedPreferences counts = prefs("appraterCount");
        launchDailyImages();
        assertEquals(1, counts.getLong("launch_count1", 0));
        assertEquals(1, counts.getLong("launchCount", 0));
        assertTrue(counts.getLong("date_firstlaunch1", 0) > 0);

        launchDailyImages();
        assertEquals(1, counts.getLong("launch_count1", 0));
        assertEquals(1, counts.getLong("launchCount", 0));
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private Activity launchDailyImages() throws Exception {
        prefs("dialgoue").edit().putBoolean("HAS_VISISTED_BEFORE", true).commit();
        server.clearRequests();
        Activity activity = Robolectric.buildActivity(DailyImages.class).setup().get();
        waitForRequest("show=count");
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private TagActivity startTagActivity() throws Exception {
        server.clearRequests();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tags", "love");
        TagActivity activity = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
        waitForRequest("act=tag");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
