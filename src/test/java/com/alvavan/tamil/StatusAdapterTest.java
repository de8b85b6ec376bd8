/*
 * Tests StatusAdapter rows in two settings: the Today tab of the home screen, fed by the test
 * server, and a bare activity whose list is filled from hand-built item maps. Server-backed tests
 * click a row's like, share, download or long-press control and wait for the matching request to
 * reach the server. They then compare the row's counters, the toast, the local favourites store
 * and the server's counters. Hand-built rows check how a tag string is split into two rows of
 * coloured tag views and where each tag tap leads.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatusAdapterTest extends AppTestBase {
    private DailyImages home;

    /** Opens the Today tab of the home screen, loaded from the server, and returns its first row; ads are off for the row actions. */
    private StatusAdapter.StatusViewHolder startToday() throws Exception {
        home = startDailyImages();
        RecyclerView list = homeTab(home, 1).getView().findViewById(R.id.rvviewpage);
        // The list loads asynchronously, so the test waits until an adapter is set and the first
        // row is bound before touching it.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        // Cleared only once the screen is up, so the row actions below run at once without an ad
        // in between.
        DailyImages.interstitialAd = null;
        return row(0);
    }

    private StatusAdapter.StatusViewHolder row(int position) {
        // Looks the list up through the pager adapter on each call instead of keeping a reference,
        // so a row bound again after notifyItemChanged is found fresh.
        return rowAt(home.pagerAdapter.getItem(1).getView().findViewById(R.id.rvviewpage), position);
    }

    /** Scrolls until the row is laid out (row heights change once their images get sized). */
    private static StatusAdapter.StatusViewHolder rowAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = null;
        // At most five tries, each with 200 ms of main-looper time. If the row is still not laid
        // out, the null holder is returned and the caller fails on it.
        for (int i = 0; i < 5 && holder == null; i++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return (StatusAdapter.StatusViewHolder) holder;
    }

    /**
     * Reads back the ids the favourites store holds for a category, from column 0 of each row.
     * Try-with-resources closes the cursor and then the helper.
     */
    private static List<String> likedIn(Context context, String categoryId) {
        List<String> ids = new ArrayList<>();
        try (ImageDatabaseHelper store = new ImageDatabaseHelper(context);
             Cursor cursor = store.getImagesByCategory(categoryId)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    @Test
    public void likeThenUnlikeUpdatesFavouritesCountAndServerAlsoAfterTheRowIsBoundAgain() throws Exception {
        StatusAdapter.StatusViewHolder first = startToday();
        assertEquals("45", first.likeCountView.getText().toString());

        first.likeButton.performClick();
        // The like is sent in the background, so everything is read only after the server has seen
        // the request. Here 45 becomes 46 on the row, id 1036 lands in the store under category
        // 3884, and the server counts 46.
        waitForRequest("mode=like&value=1");
        assertEquals("46", first.likeCountView.getText().toString());
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("1036"), likedIn(home, "3884"));
        assertEquals(46, server.likes("1036"));

        ((RecyclerView) first.itemView.getParent()).getAdapter().notifyItemChanged(0);
        // notifyItemChanged rebinds row 0, possibly into another holder, so it is fetched again.
        // It must still show 46, and a second tap must send value=0 and undo all three changes.
        first = row(0);
        assertEquals("46", first.likeCountView.getText().toString());
        first.likeButton.performClick();
        waitForRequest("mode=like&value=0");
        assertEquals("45", first.likeCountView.getText().toString());
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), likedIn(home, "3884"));
        assertEquals(45, server.likes("1036"));
    }

    @Test
    public void rowShowsCountsAuthorAndUnknownAuthor() throws Exception {
        StatusAdapter.StatusViewHolder first = startToday();
        assertEquals("Bharathiyar", first.authorNameView.getText().toString());
        assertEquals("Poet", first.authorProfessionView.getText().toString());
        assertEquals("120", first.downloadCountView.getText().toString());
        assertEquals("12", first.shareCountView.getText().toString());
        assertEquals("3", first.tagCountView.getText().toString());
        // Row 2 carries six tags. Row 3 has no author, which shows as "Unknown Author" with the
        // profession hidden.
        assertEquals("6", row(2).tagCountView.getText().toString());
        StatusAdapter.StatusViewHolder unknown = row(3);
        assertEquals("Unknown Author", unknown.authorNameView.getText().toString());
        assertEquals(View.GONE, unknown.authorProfessionView.getVisibility());
    }

    @Test
    public void shareOpensChooserWithProviderImageAndCountsShare() throws Exception {
        StatusAdapter.StatusViewHolder first = startToday();
        first.shareButton.performClick();
        waitForRequest("mode=share");
        assertEquals("13", first.shareCountView.getText().toString());
        assertEquals(13, server.shares("1036"));
        assertSharesImageFile(home);
        // The shared image is written into the cache as images/image.png, the same name the
        // provider URI in the viewer tests points at.
        assertTrue(new File(home.getCacheDir(), "images/image.png").length() > 0);
    }

    @Test
    public void downloadQueuesRequestOrOpensFolderWhenFileExists() throws Exception {
        // An existing file named <id>_statusDP.jpg in Downloads marks row 0 as downloaded. Its
        // button shows the check drawable, and a tap opens the folder without queuing a request.
        File saved = downloadsFile("1036_statusDP.jpg");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        StatusAdapter.StatusViewHolder first = startToday();
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);

        assertEquals(R.drawable.ic_check_circle_green_24dp, drawableRes(first.downloadButton));
        first.downloadButton.performClick();
        assertOpensFolder(home);
        assertEquals(0, shadowManager.getRequestCount());

        StatusAdapter.StatusViewHolder second = row(1);
        // Row 1, id 1035, has no such file. A tap queues one DownloadManager request for its image
        // URL into Downloads as 1035_statusDP.jpg, sets the download count to 341 without waiting
        // for the server, and switches the button to the check drawable.
        assertFalse(R.drawable.ic_check_circle_green_24dp == drawableRes(second.downloadButton));
        second.downloadButton.performClick();
        assertEquals(1, shadowManager.getRequestCount());
        // The queued request is found through the id column of the manager's query, and the shadow
        // is then asked for the request with that id.
        Cursor queued = manager.query(new DownloadManager.Query());
        queued.moveToFirst();
        ShadowDownloadManager.ShadowRequest request =
                shadowOf(shadowManager.getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
        assertEquals(Uri.parse("https://images.example/dp/save_1035_98766467.jpg"), request.getUri());
        assertEquals("1035_statusDP.jpg", request.getDestination().getLastPathSegment());
        assertTrue(request.getDestination().getPath().contains("/" + Environment.DIRECTORY_DOWNLOADS + "/"));
        assertEquals("341", second.downloadCountView.getText().toString());
        assertEquals(R.drawable.ic_check_circle_green_24dp, drawableRes(second.downloadButton));
        assertEquals(home.getString(R.string.downloadstarted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSavesMediumQualityCopyOnce() throws Exception {
        StatusAdapter.StatusViewHolder first = startToday();
        // A long press writes a medium quality copy named <id>_statusDP-MQ.jpg and counts one
        // download, so 120 becomes 121 on the row and on the server.
        first.statusImage.performLongClick();
        waitForRequest("mode=save");
        assertTrue(downloadsFile("1036_statusDP-MQ.jpg").length() > 0);
        assertEquals("121", first.downloadCountView.getText().toString());
        assertEquals(121, server.downloads("1036"));
        assertEquals("Medium quality image is saved in 'Downloads'.", ShadowToast.getTextOfLatestToast());

        first.statusImage.performLongClick();
        // The second long press finds the -MQ file and only toasts. Idling after background tasks
        // lets any late save request land before the server count is checked to still be 121.
        idleAfterTasks();
        assertEquals("This image was already saved in 'Downloads'.", ShadowToast.getTextOfLatestToast());
        assertEquals(121, server.downloads("1036"));
    }

    @Test
    public void authorTapOpensAuthorActivity() throws Exception {
        // The author tap carries the row's author id, name and profession to AuthorActivity.
        startToday().authorLayout.performClick();
        Intent intent = assertStarted(home, AuthorActivity.class);
        assertEquals("502", intent.getStringExtra("authid"));
        assertEquals("Bharathiyar", intent.getStringExtra("authname"));
        assertEquals("Poet", intent.getStringExtra("authprof"));
    }

    /** Rows built by hand: the server has no quote with four to six tags. */
    private static RecyclerView listOf(Activity activity, String... tagTexts) {
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        for (int i = 0; i < tagTexts.length; i++) {
            HashMap<String, String> item = new HashMap<>();
            // Flat key/value pairs for each item: the tag string goes under key "2", ids run from
            // 2001, and keys "7" and "8" hold the author id and name that a tag tap passes on.
            String[] values = {"0", "" + (2001 + i), "2", tagTexts[i], "4", "1", "5", "1", "6", "1",
                    "7", "502", "8", "Bharathiyar", "9", "Poet", "10", "3884", "path", "https://images.example/x.jpg"};
            for (int k = 0; k < values.length; k += 2) {
                item.put(values[k], values[k + 1]);
            }
            items.add(item);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(new StatusAdapter(items, activity));
        return list;
    }

    private static List<String> texts(LinearLayout tagRow) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tagRow.getChildCount(); i++) {
            out.add(((TextView) tagRow.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** The colour a tag's own recbox drawable holds. */
    private static int colour(View tag) {
        return ((GradientDrawable) tag.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void tagBoxShowsUpToSixTagsInTheirOwnColoursAndEachRowTogglesAlone() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = listOf(activity, "love,kadhal,romance", "a, b,c ,d,e", "1,2,3,4,5,6,7");

        StatusAdapter.StatusViewHolder three = rowAt(list, 0);
        assertEquals(View.INVISIBLE, three.tagsLayoutFirst.getVisibility());
        three.tagButton.performClick();
        // With three tags, all go into the first row in order and the second row stays empty.
        assertEquals(List.of("love", "kadhal", "romance"), texts(three.tagsLayoutFirst));
        assertEquals(0, three.tagsLayoutSecond.getChildCount());
        assertEquals(View.VISIBLE, three.tagsLayoutFirst.getVisibility());
        // Each tag has its own background drawable, coloured by position: the first is rgb(46,
        // 204, 113) and the second rgb(52, 152, 219).
        assertEquals(android.graphics.Color.rgb(46, 204, 113), colour(three.tagsLayoutFirst.getChildAt(0)));
        assertEquals(android.graphics.Color.rgb(52, 152, 219), colour(three.tagsLayoutFirst.getChildAt(1)));

        // Each row opens and closes on its own, whatever another row shows.
        StatusAdapter.StatusViewHolder five = rowAt(list, 1);
        five.tagsContainer.performClick();
        // Five tags, trimmed of spaces, alternate between the rows. Positions 0, 2 and 4 (a, c, e)
        // go first and positions 1 and 3 (b, d) go second; the fourth tag, d, is coloured rgb(231,
        // 76, 60).
        assertEquals(List.of("a", "c", "e"), texts(five.tagsLayoutFirst));
        assertEquals(List.of("b", "d"), texts(five.tagsLayoutSecond));
        assertEquals(android.graphics.Color.rgb(231, 76, 60), colour(five.tagsLayoutSecond.getChildAt(1)));
        // Tapping row three's button again empties and hides only its own tags; row five stays
        // open until its own container is tapped.
        three.tagButton.performClick();
        assertEquals(0, three.tagsLayoutFirst.getChildCount());
        assertEquals(View.INVISIBLE, three.tagsLayoutFirst.getVisibility());
        five.tagsContainer.performClick();
        assertEquals(0, five.tagsLayoutSecond.getChildCount());

        StatusAdapter.StatusViewHolder seven = rowAt(list, 2);
        seven.tagButton.performClick();
        // Seven tags are cut to six, which alternate as before; the seventh is never shown.
        assertEquals(List.of("1", "3", "5"), texts(seven.tagsLayoutFirst));
        assertEquals(List.of("2", "4", "6"), texts(seven.tagsLayoutSecond));
        seven.tagsContainer.performClick();
        assertEquals(View.INVISIBLE, seven.tagsLayoutSecond.getVisibility());
        assertEquals(0, seven.tagsLayoutFirst.getChildCount());
    }

    @Test
    public void tagTapOpensTagActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = listOf(activity, "love,kadhal,romance", "a, b,c ,d,e");
        DailyImages.interstitialAd = null;

        StatusAdapter.StatusViewHolder three = rowAt(list, 0);
        three.tagButton.performClick();
        // Index 1 of the first row is the second tag, kadhal. It is sent as the tags extra
        // together with the row's author id and name.
        three.tagsLayoutFirst.getChildAt(1).performClick();
        Intent intent = assertStarted(activity, TagActivity.class);
        assertEquals("kadhal", intent.getStringExtra("tags"));
        assertEquals("502", intent.getStringExtra("authid"));
        assertEquals("Bharathiyar", intent.getStringExtra("authname"));
        three.tagButton.performClick();

        StatusAdapter.StatusViewHolder five = rowAt(list, 1);
        five.tagsContainer.performClick();
        // In the five-tag row, the second row's first view is b and the first row's third view is
        // e, following the alternate split.
        five.tagsLayoutSecond.getChildAt(0).performClick();
        assertEquals("b", shadowOf(activity).getNextStartedActivity().getStringExtra("tags"));
        five.tagsLayoutFirst.getChildAt(2).performClick();
        assertEquals("e", shadowOf(activity).getNextStartedActivity().getStringExtra("tags"));
    }
}
