/*
 * Exercises the All tab (page 0) of a category screen against the stub quote server. The tests
 * cover first-page loading and paging on scroll, including a failed next page and pull to refresh.
 * They also cover the empty layout, the error layout once loads fail, sharing the captured row
 * image after the ad path, and downloading before opening the folder. Each test calls open or
 * openLoaded first; these set the activity and page fields that the list and row helpers read.
 */
package com.alvavan.tamil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import quoteserver.QuoteServer;

public class CategoryFragmentTest extends AppTestBase {
    private CategoryActivity activity;
    private View page;

    private void open(String id) {
        // Only starts the activity; it waits for nothing, so callers pick what to wait for.
        activity = openCategory("T", id);
        page = categoryPage(activity, 0);
    }

    /** Opens the category and waits until its first rows show. */
    private void openLoaded(String id) throws Exception {
        open(id);
        waitForRequest("act=cat&id=" + id);
        // relativelayout1 is the layout these tests treat as "rows shown", as opposed to noupdate
        // and errornet.
        waitUntil(() -> shown(R.id.relativelayout1));
    }

    private RecyclerView list() {
        return page.findViewById(R.id.rvviewpage);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this only
        // suits visible rows such as row 0.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String idAt(int position) {
        // Key "0" of each row map holds the quote id.
        return ((ImageAdapter) list().getAdapter()).items.get(position).get("0");
    }

    private boolean shown(int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstPageThenNextPageOnScrollAlsoAfterAFailedTryAndPullToRefresh() throws Exception {
        AuthorActivity.pageSize = 2;
        open("3889");
        // The first page carries no start value; sort=id is the CategoryActivity.sortKey reset
        // before each test, and the key is DailyImages.randomOffset.
        waitForRequest("act=cat&id=3889&sort=id&onpage=2&key=" + DailyImages.randomOffset);
        waitUntil(() -> shown(R.id.relativelayout1));
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("1035", idAt(0));
        assertEquals("1031", idAt(1));

        // failOnce matches any request containing "&start=2&", so the first next-page request
        // fails and the second succeeds.
        server.failOnce = "&start=2&";
        list().smoothScrollBy(0, 300);
        waitForRequest("act=cat&id=3889&start=2&sort=id&onpage=2");
        assertTrue(ShadowToast.showedToast("Please Wait Loading More"));
        // The failed page appends nothing; a later scroll asks for the same page again.
        CategoryFragment all = (CategoryFragment) activity.pagerAdapter.getItem(0);
        // The clock must advance as well, because failed loads retry for 7.5 s before the fragment
        // clears isLoadingMore.
        waitWithClock(() -> !all.isLoadingMore);
        assertEquals(2, list().getAdapter().getItemCount());
        list().smoothScrollBy(0, 300);
        waitUntil(() -> list().getAdapter().getItemCount() == 4);
        // Two requests for start=2: the failed one and the repeat after the second scroll.
        assertEquals(2, server.requests().stream().filter(r -> r.contains("&start=2&")).count());
        assertEquals("1023", idAt(2));
        assertEquals("1014", idAt(3));

        server.clearRequests();
        // A refresh drops back to the first two rows, and the next scroll again requests start=2
        // with the same key.
        pullToRefresh(page);
        waitUntil(() -> list().getAdapter().getItemCount() == 2);
        list().smoothScrollBy(0, 300);
        waitUntil(() -> list().getAdapter().getItemCount() == 4);
        assertTrue(server.requests().contains("/json.php?act=cat&id=3889&start=2&sort=id&onpage=2&key=" + DailyImages.randomOffset));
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
        // With the server stopped, every load fails, so the error layout shows once the retries
        // run out.
        server.stop();
        open("3887");
        waitUntil(() -> shown(R.id.errornet));
        assertFalse(shown(R.id.relativelayout1));
        assertFalse(shown(R.id.progressBar));

        // Same port as before, so the refresh reaches the new server.
        server = QuoteServer.start(8089, "stubs/server/quotes.tsv");
        pullToRefresh(page);
        assertTrue(shown(R.id.progressBar));
        waitUntil(() -> shown(R.id.relativelayout1));
        assertFalse(shown(R.id.errornet));
        assertEquals("1034", idAt(0));
        // The refresh spinner is polled every 500 ms, so a second of clock lets it stop and
        // re-enables pull to refresh.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipeToRefresh);
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.isEnabled());
    }

    @Test
    public void shareOnTheAdPathSendsTheCapturedRowImageOnceTheAdCloses() throws Exception {
        openLoaded("3889");
        File shared = new File(activity.getCacheDir(), "images/image.png");

        ImageView image = row(0).findViewById(R.id.imageView);
        // Clearing Glide's request stops a pending load from replacing the 300×200 bitmap set
        // next.
        Glide.with(activity).clear(image);
        image.setImageBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Loads an interstitial; the counter at 0 puts this share on the ad path, as in AdsTest.
        DailyImages.initAds(activity);
        DailyImages.refreshCount = 0;
        row(0).findViewById(R.id.share).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        assertSharesImageFile(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The PNG in the cache images folder has the row image view's size, so it is a capture of
        // that view.
        Bitmap png = BitmapFactory.decodeFile(shared.getPath());
        assertEquals(image.getWidth(), png.getWidth());
        assertEquals(image.getHeight(), png.getHeight());
        // After the ad path completes, the counter ends at 2.
        assertEquals(2, (int) DailyImages.refreshCount);
    }

    @Test
    public void downloadQueuesRequestThenOpensFolderOnceTheFileExists() throws Exception {
        openLoaded("3889");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);

        row(0).findViewById(R.id.downloads).performClick();
        // The first click queues one request for the row's image URL, with its destination at
        // Downloads/1035_statusDP.jpg.
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowManager.getRequestCount());
        DownloadManager.Request request = shadowManager.getRequest(0);
        assertEquals(Uri.parse("https://images.example/dp/save_1035_98766467.jpg"), shadowOf(request).getUri());
        File target = downloadsFile("1035_statusDP.jpg");
        assertEquals(target, new File(shadowOf(request).getDestination().getPath()));

        // Once that file exists, a click queues nothing more and opens the folder chooser with
        // type "resource/folder".
        assertTrue(target.createNewFile());
        row(0).findViewById(R.id.downloads).performClick();
        assertEquals(1, shadowManager.getRequestCount());
        assertEquals("resource/folder", assertOpensFolder(activity).getType());
    }
}
