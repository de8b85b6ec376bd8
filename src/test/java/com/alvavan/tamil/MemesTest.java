/*
 * Tests ActivityMemes, the trend list opened from the drawer with an authname extra, against the
 * fake server. It covers the share and download buttons on each row and their counters, the
 * download destination in the downloads folder, the tick for a file already saved, and the offline
 * and server-down paths. startLoaded waits for the trend request and then sets
 * DailyImages.refreshCount to 1 before any row is touched. Rows are reached through
 * ShareImageAdapter view holders by adapter position.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MemesTest extends AppTestBase {

    private static Intent memesIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityMemes.class).putExtra("authname", "Buddha");
    }

    /**
     * Returns only after the trend.php?act=cat request text is seen, so rows and counters are
     * filled before a test clicks them.
     */
    private ActivityMemes startLoaded(Intent intent) throws Exception {
        ActivityMemes activity = startActivity(ActivityMemes.class, intent);
        waitForRequest("trend.php?act=cat");
        DailyImages.refreshCount = 1;
        return activity;
    }

    /**
     * Gives null for a position whose row is not laid out, which is why the tests only use
     * positions 0 and 1.
     */
    private static ShareImageAdapter.ImageViewHolder row(ActivityMemes activity, int position) {
        return (ShareImageAdapter.ImageViewHolder) list(activity).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void trendListSharesAndDownloads() throws Exception {
        DailyImages home = startDailyImages();
        waitForRequest("show=count");
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_memes, 0);
        ActivityMemes activity = startLoaded(assertStarted(home, ActivityMemes.class));
        assertEquals(8, list(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        ShareImageAdapter.ImageViewHolder first = row(activity, 0);
        assertEquals("540", first.downloadCountView.getText().toString());
        assertEquals("120", first.shareCountView.getText().toString());

        // Sharing writes images/image.png to the cache directory and starts a share. It raises the
        // shown count from 120 to 121 at once and sends the new count, so the server's count for
        // 9008 reaches 121.
        first.shareButton.performClick();
        assertSharesImageFile(activity);
        assertTrue(new File(activity.getCacheDir(), "images/image.png").length() > 0);
        assertEquals("121", first.shareCountView.getText().toString());
        waitUntil(() -> server.shares("9008") == 121);

        // Downloading queues exactly one DownloadManager request, for the row's save URL, aimed at
        // the downloads file named below. The button switches to the green tick and the count
        // rises from 540 to 541.
        first.downloadButton.performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertTrue(queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI))
                .endsWith("/trend/save_9008_98774440.jpg"));
        DownloadManager.Request request = shadowDm.getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertEquals(downloadsFile("9008_sample-host.example.jpg"), new File(shadowOf(request).getDestination().getPath()));
        assertEquals(R.drawable.ic_check_circle_green_24dp, drawableRes(first.downloadButton));
        assertEquals("541", first.downloadCountView.getText().toString());
        assertEquals(activity.getString(R.string.downloadstarted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsRetryScreenThatRestartsWithSameExtras() throws Exception {
        setOnline(false);
        assertEquals("Buddha", retryOffline(startActivity(ActivityMemes.class, memesIntent())).getStringExtra("authname"));
        // While offline no request is made at all, and the retry screen restarts with the same
        // authname.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void unreachableServerShowsRetryScreenAfterBoundedRetries() throws Exception {
        server.stop();
        ActivityMemes activity = startActivity(ActivityMemes.class, memesIntent());
        // With the server stopped, the screen logs Error parsing under log_tag. The test waits for
        // 11 such lines, idles, and then checks the count is still exactly 11, so the attempts end
        // there and no list is built.
        waitUntil(() -> ShadowLog.getLogsForTag("log_tag").stream()
                .filter(l -> l.msg.startsWith("Error parsing")).count() >= 11);
        idleAfterTasks();
        assertEquals(11, ShadowLog.getLogsForTag("log_tag").stream()
                .filter(l -> l.msg.startsWith("Error parsing")).count());
        assertNull(list(activity));
        // The refresh button starts ActivityMemes again with the same authname.
        activity.findViewById(R.id.refreshButton).performClick();
        assertEquals("Buddha", assertStarted(activity, ActivityMemes.class).getStringExtra("authname"));
    }

    @Test
    public void shareWithServerDownKeepsRaisedCountAndSaysNetworkBusy() throws Exception {
        ActivityMemes activity = startLoaded(memesIntent());
        ShareImageAdapter.ImageViewHolder first = row(activity, 0);
        // The server is stopped only after loading. The share still starts an activity and shows
        // 121, but the count update fails with a Network busy toast and the raised count stays.
        server.stop();
        first.shareButton.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        waitUntil(() -> "Network busy!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("121", first.shareCountView.getText().toString());
    }

    @Test
    public void savedMemeShowsTickAndOpensFolderInsteadOfDownloading() throws Exception {
        // A file already in downloads for 9007 makes row 1 show the tick while row 0 does not.
        // Clicking it opens that file's folder with the file path as data, queues no download and
        // leaves the count at 410.
        File saved = downloadsFile("9007_sample-host.example.jpg");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        ActivityMemes activity = startLoaded(memesIntent());
        ShareImageAdapter.ImageViewHolder second = row(activity, 1);
        assertEquals(R.drawable.ic_check_circle_green_24dp, drawableRes(second.downloadButton));
        assertFalse(R.drawable.ic_check_circle_green_24dp == drawableRes(row(activity, 0).downloadButton));

        second.downloadButton.performClick();
        assertEquals(saved.getAbsolutePath(), assertOpensFolder(activity).getData().getPath());
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals("410", second.downloadCountView.getText().toString());
    }
}
