package com.alvavan.tamil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import quoteserver.QuoteServer;

public class CategoryFragmentTest extends AppTestBase {
    private CategoryActivity activity;
    private View page;

    @Before
    public void resetStatics() {
        DailyImages.refreshCount = 1;
        DailyImages.screenInches = null;
        CategoryActivity.sortKey = "id";
        AuthorActivity.pageSize = 50;
    }

    private void open(String id) {
        Intent intent = new Intent().putExtra("TITLE", "T").putExtra("ID", id);
        activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        page = activity.pagerAdapter.getItem(0).getView();
    }

    private RecyclerView list() {
        return page.findViewById(R.id.rvviewpage);
    }

    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String idAt(int position) {
        return ((ImageAdapter) list().getAdapter()).items.get(position).get("0");
    }

    private boolean shown(int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstPageThenNextPageOnScroll() throws Exception {
        AuthorActivity.pageSize = 2;
        open("3889");
        waitForRequest("act=cat&id=3889&sort=id&onpage=2&key=" + DailyImages.randomOffset);
        waitUntil(() -> shown(R.id.relativelayout1));
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("1035", idAt(0));
        assertEquals("1031", idAt(1));

        list().smoothScrollBy(0, 300);
        waitForRequest("act=cat&id=3889&start=2&sort=id&onpage=2");
        assertTrue(ShadowToast.showedToast("Please Wait Loading More"));
        waitUntil(() -> list().getAdapter().getItemCount() == 4);
        assertEquals("1023", idAt(2));
        assertEquals("1014", idAt(3));
    }

    @Test
    public void categoryWithoutQuotesShowsEmptyLayout() throws Exception {
        open("4940");
        waitForRequest("act=cat&id=4940");
        waitUntil(() -> shown(R.id.noupdate));
        assertFalse(shown(R.id.relativelayout1));
        assertFalse(shown(R.id.errornet));
        assertFalse(shown(R.id.progressBar));
    }

    @Test
    public void errorLayoutAfterRetriesThenPullToRefreshLoads() throws Exception {
        server.stop();
        open("3887");
        waitUntil(() -> shown(R.id.errornet));
        assertFalse(shown(R.id.relativelayout1));
        assertFalse(shown(R.id.progressBar));

        server = QuoteServer.start(8089, "stubs/server/quotes.tsv");
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipeToRefresh);
        pull(refresh);
        assertTrue(shown(R.id.progressBar));
        waitUntil(() -> shown(R.id.relativelayout1));
        assertFalse(shown(R.id.errornet));
        assertEquals("1034", idAt(0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.isEnabled());
    }

    @Test
    public void shareSendsTheCapturedRowImageThroughFileProvider() throws Exception {
        open("3889");
        waitForRequest("act=cat&id=3889");
        waitUntil(() -> shown(R.id.relativelayout1));
        File shared = new File(activity.getCacheDir(), "images/image.png");

        ImageView image = row(0).findViewById(R.id.imageView);
        Glide.with(activity).clear(image);
        image.setImageBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        row(0).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.parse("content://com.alvavan.tamil.fileprovider/images/image.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap png = BitmapFactory.decodeFile(shared.getPath());
        assertEquals(image.getWidth(), png.getWidth());
        assertEquals(image.getHeight(), png.getHeight());
        assertEquals(2, (int) DailyImages.refreshCount);
    }

    @Test
    public void downloadQueuesRequestThenOpensFolderOnceTheFileExists() throws Exception {
        open("3889");
        waitForRequest("act=cat&id=3889");
        waitUntil(() -> shown(R.id.relativelayout1));
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);

        row(0).findViewById(R.id.downloads).performClick();
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowManager.getRequestCount());
        DownloadManager.Request request = shadowManager.getRequest(0);
        assertEquals(Uri.parse("https://images.example/dp/save_1035_98766467.jpg"), shadowOf(request).getUri());
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "1035_statusDP.jpg");
        assertEquals(target, new File(shadowOf(request).getDestination().getPath()));

        assertTrue(target.createNewFile());
        row(0).findViewById(R.id.downloads).performClick();
        assertEquals(1, shadowManager.getRequestCount());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Open folder", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        assertEquals("resource/folder", open.getType());
    }

    private static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
