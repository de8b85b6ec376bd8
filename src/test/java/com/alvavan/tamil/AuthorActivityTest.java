/*
 * Drives the author screen through its intent extras "authname", "authid" and "authprof", with the
 * stub quote server behind it. The tests check the title, the first request's start and onpage
 * values, and the rows. They also cover the empty case, paging with a failed retry, the search and
 * home menu, and the offline retry screen. Paging size comes from the static
 * AuthorActivity.pageSize, reset to 50 before each test.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

public class AuthorActivityTest extends AppTestBase {

    @Before
    public void noAds() {
        // Each test here starts with no interstitial in the shared static.
        DailyImages.interstitialAd = null;
    }

    private static Intent author(String name, String id, String profession) {
        return new Intent(RuntimeEnvironment.getApplication(), AuthorActivity.class)
                .putExtra("authname", name).putExtra("authid", id).putExtra("authprof", profession);
    }

    @Test
    public void showsQuotesOfTheAuthor() throws Exception {
        AuthorActivity activity = startAndWaitForList(AuthorActivity.class, author("Kannadasan", "504", "Lyricist"));
        assertEquals("Quotes by Kannadasan", title(activity));
        // start=0 asks for the first page; onpage=50 is the pageSize that resetStatics sets.
        assertTrue(server.requests().contains("/json.php?act=auth&authid=504&start=0&onpage=50"));
        assertEquals(List.of("1035", "1028", "1017", "1014"), ids(list(activity)));
        StatusAdapter.StatusViewHolder first = statusRow(activity, 0);
        // The first row shows the same name and profession as the extras and a like count of 210.
        assertEquals("Kannadasan", first.authorNameView.getText().toString());
        assertEquals("Lyricist", first.authorProfessionView.getText().toString());
        assertEquals("210", first.likeCountView.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void unknownAuthorWithoutQuotesSaysNoQuotesFound() throws Exception {
        AuthorActivity activity = startActivity(AuthorActivity.class, author("Unknown", "999", "Anonymous"));
        waitForRequest("authid=999");
        // For id 999 the server has no quotes, and the title reads "Unknown Author" although the
        // extra is "Unknown".
        assertEquals("Quotes by Unknown Author", title(activity));
        assertNoQuotesFound(activity);
    }

    @Test
    public void nextPageIsAppendedWithItsOwnCounts() throws Exception {
        // With pages of two, the second page is requested as start=2&onpage=2, fails once, is
        // asked again, and appends ids 1026 and 1020.
        HashMap<String, String> third = assertNextPageAppended(AuthorActivity.class, author("Unknown", "506", "Anonymous"),
                "/json.php?act=auth&authid=506&start=2&onpage=2", List.of("1033", "1029", "1026", "1020"));
        // Keys valueFour, valueFive and valueSix of the row map hold downloads, likes and shares;
        // they must match the server's counts for 1026, so appended rows keep their own counts.
        assertEquals(String.valueOf(server.downloads("1026")), third.get(CinemaActivity.valueFour));
        assertEquals(String.valueOf(server.likes("1026")), third.get(CinemaActivity.valueFive));
        assertEquals(String.valueOf(server.shares("1026")), third.get(CinemaActivity.valueSix));
    }

    @Test
    public void searchOpensFindActivityAndHomeOpensDailyImages() throws Exception {
        AuthorActivity activity = startAndWaitForList(AuthorActivity.class, author("Kannadasan", "504", "Lyricist"));
        assertSearchOpensFindActivity(activity, "love");

        shadowOf(activity).clickMenuItem(R.id.menu_home);
        assertStarted(activity, DailyImages.class);
    }

    @Test
    public void offlineShowsRetryScreenThatRestartsWithSameAuthor() throws Exception {
        setOnline(false);
        Intent again = retryOffline(startActivity(AuthorActivity.class, author("Kannadasan", "504", "Lyricist")));
        // The restarting intent carries the same author extras, so the retry reloads this author.
        assertEquals("504", again.getStringExtra("authid"));
        assertEquals("Kannadasan", again.getStringExtra("authname"));
    }
}
