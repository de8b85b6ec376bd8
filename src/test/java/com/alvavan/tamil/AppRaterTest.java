/*
 * Seeds launch counts in the "apprater" (home screen) and "apprater1" (tag screen) preferences,
 * starts the screens, and asserts when the rate dialog appears. It also asserts that "later" and
 * "now" stop further prompts and further counting. A last test checks that the "appraterCount"
 * counters move only on the first launch. Each start waits for its own server request, so every
 * count written by the launch is in place before it is read.
 */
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppRaterTest extends AppTestBase {

    @Test
    public void sixthCountedLaunchAsksAndLaterStopsItForToday() throws Exception {
        // Seeded at 4: this start counts to 5 without a dialog, and the next start, at 6, shows
        // it.
        SharedPreferences rater = launchCount("apprater", 4);
        startDailyImagesWithTipsSeen();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, rater.getLong("launch_count", 0));

        startDailyImagesWithTipsSeen();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ratetext),
                ((TextView) dialog.findViewById(R.id.alerthead)).getText().toString());
        // "Later" stores AppRater.todayKey under dateToday and closes the dialog.
        dialog.findViewById(R.id.alertbuttonlater).performClick();
        assertEquals(AppRater.todayKey, rater.getString("dateToday", null));
        assertTrue(!dialog.isShowing());

        startDailyImagesWithTipsSeen();
        // A third launch builds no new dialog and leaves the count at 6.
        assertNotAskedAgain(dialog, rater, 6);
    }

    @Test
    public void nowStoresTheFlagOpensTheStoreAndStopsAsking() throws Exception {
        SharedPreferences rater = launchCount("apprater", 5);
        Activity activity = startDailyImagesWithTipsSeen();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // "Now" stores Appratelink = 1 and starts a VIEW intent on the market link for this
        // package.
        dialog.findViewById(R.id.alertbuttonnow).performClick();
        assertEquals(1, rater.getInt("Appratelink", 0));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alvavan.tamil", store.getDataString());

        startDailyImagesWithTipsSeen();
        assertNotAskedAgain(dialog, rater, 6);
    }

    @Test
    public void tenthTagScreenAsksAndNowStopsAsking() throws Exception {
        // The tag screen counts separately: seeded at 8, the next start reaches 9 with no dialog,
        // and the one after, at 10, shows it.
        SharedPreferences rater = launchCount("apprater1", 8);
        startTagActivity();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TagActivity tenth = startTagActivity();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(10, rater.getLong("launch_count", 0));
        dialog.findViewById(R.id.alertbuttonnow).performClick();
        assertEquals(1, rater.getInt("Appratelink1", 0));
        assertEquals("market://details?id=com.alvavan.tamil", shadowOf(tenth).getNextStartedActivity().getDataString());

        startTagActivity();
        assertNotAskedAgain(dialog, rater, 10);
    }

    @Test
    public void nowWithoutAnAppStoreOnlyClosesTheDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the market link cannot open here, yet both dialogs must still
        // close.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launchCount("apprater", 5);
        startDailyImagesWithTipsSeen();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.alertbuttonnow).performClick();
        assertTrue(!dialog.isShowing());

        // Seeded at 9, so this single tag-screen start reaches 10 and shows its dialog.
        launchCount("apprater1", 9);
        startTagActivity();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        second.findViewById(R.id.alertbuttonnow).performClick();
        assertTrue(!second.isShowing());
    }

    @Test
    public void appRater2CountsOnlyTheFirstLaunch() throws Exception {
        SharedPreferences counts = prefs("appraterCount");
        startDailyImagesWithTipsSeen();
        assertEquals(1, counts.getLong("launch_count1", 0));
        assertEquals(1, counts.getLong("launchCount", 0));
        assertTrue(counts.getLong("date_firstlaunch1", 0) > 0);

        startDailyImagesWithTipsSeen();
        assertEquals(1, counts.getLong("launch_count1", 0));
        assertEquals(1, counts.getLong("launchCount", 0));
    }

    /**
     * commit writes synchronously, so the seeded count is stored before the activity reads it.
     */
    private static SharedPreferences launchCount(String prefsName, long count) {
        SharedPreferences rater = prefs(prefsName);
        rater.edit().putLong("launch_count", count).commit();
        return rater;
    }

    /**
     * assertSame shows no newer dialog was built since lastDialog; the unchanged count shows the
     * launch was not counted either.
     */
    private static void assertNotAskedAgain(AlertDialog lastDialog, SharedPreferences rater, long count) {
        assertSame(lastDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(count, rater.getLong("launch_count", 0));
    }

    private TagActivity startTagActivity() throws Exception {
        // Clearing old requests makes waitForRequest match this start's tag request; the idle
        // afterwards delivers the posted results.
        server.clearRequests();
        TagActivity activity = startActivity(TagActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tags", "love"));
        waitForRequest("act=tag");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
