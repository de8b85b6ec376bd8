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
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MemesTest extends AppTestBase {

    @Before
    public void noBanner() {
        DailyImages.screenInches = null;
    }

    private static Intent memesIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityMemes.class).putExtra("authname", "Buddha");
    }

    private ActivityMemes startLoaded(Intent intent) throws Exception {
        ActivityMemes activity = Robolectric.buildActivity(ActivityMemes.class, intent).setup().get();
        waitForRequest("trend.php?act=cat");
        DailyImages.refreshCount = 1;
        return activity;
    }

    private static ShareImageAdapter.ImageViewHolder row(ActivityMemes activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvviewpage);
        return (ShareImageAdapter.ImageViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static int drawableRes(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void trendListSharesAndDownloads() throws Exception {
        DailyImages home = Robolectric.buildActivity(DailyImages.class).setup().get();
        waitForRequest("show=count");
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_memes, 0);
        Intent memes = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMemes.class.getName(), memes.getComponent().getClassName());
        ActivityMemes activity = startLoaded(memes);
        RecyclerView list = activity.findViewById(R.id.rvviewpage);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        ShareImageAdapter.ImageViewHolder first = row(activity, 0);
        assertEquals("540", first.downloadCountView.getText().toString());
        assertEquals("120", first.shareCountView.getText().toString());

        first.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(Uri.parse("content://com.alvavan.tamil.fileprovider/images/image.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(activity.getCacheDir(), "images/image.png").length() > 0);
        assertEquals("121", first.shareCountView.getText().toString());
        waitUntil(() -> server.shares("9008") == 121);

        first.downloadButton.performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertTrue(queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI))
                .endsWith("/trend/save_9008_98774440.jpg"));
        DownloadManager.Request request = shadowDm.getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "9008_sample-host.example.jpg"), new File(shadowOf(request).getDestination().getPath()));
        assertEquals(R.drawable.ic_check_circle_green_24dp, drawableRes(first.downloadButton));
        assertEquals("541", first.downloadCountView.getText().toString());
        assertEquals(activity.getString(R.string.downloadstarted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsRetryScreenThatRestartsWithSameExtras() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityMemes activity = Robolectric.buildActivity(ActivityMemes.class, memesIntent()).setup().get();
        assertNull(activity.findViewById(R.id.rvviewpage));
        activity.findViewById(R.id.refreshButton).performClick();
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMemes.class.getName(), again.getComponent().getClassName());
        assertEquals("Buddha", again.getStringExtra("authname"));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void unreachableServerKeepsProgressAfterBoundedRetries() throws Exception {
        server.stop();
        ActivityMemes activity = Robolectric.buildActivity(ActivityMemes.class, memesIntent()).setup().get();
        waitUntil(() -> ShadowLog.getLogsForTag("log_tag").stream()
                .filter(l -> l.msg.startsWith("Error parsing")).count() >= 11);
        idleAfterTasks();
        assertEquals(11, ShadowLog.getLogsForTag("log_tag").stream()
                .filter(l -> l.msg.startsWith("Error parsing")).count());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.rvviewpage)).getAdapter());
    }

    @Test
    public void shareWithServerDownKeepsRaisedCountAndSaysNetworkBusy() throws Exception {
        ActivityMemes activity = startLoaded(memesIntent());
        ShareImageAdapter.ImageViewHolder first = row(activity, 0);
        server.stop();
        first.shareButton.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        waitUntil(() -> "Network busy!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("121", first.shareCountView.getText().toString());
    }

    @Test
    public void savedMemeShowsTickAndOpensFolderInsteadOfDownloading() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File saved = new File(downloads, "9007_sample-host.example.jpg");
        assertTrue(saved.createNewFile());
        ActivityMemes activity = startLoaded(memesIntent());
        ShareImageAdapter.ImageViewHolder second = row(activity, 1);
        assertEquals(R.drawable.ic_check_circle_green_24dp, drawableRes(second.downloadButton));
        assertFalse(R.drawable.ic_check_circle_green_24dp == drawableRes(row(activity, 0).downloadButton));

        second.downloadButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Open folder", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        assertEquals(saved.getAbsolutePath(), open.getData().getPath());
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals("410", second.downloadCountView.getText().toString());
    }
}
