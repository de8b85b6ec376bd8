/*
 * Exercises FindActivity, the quote search screen, which takes its text from the Srch extra or
 * from an ACTION_SEARCH query. The tests check the title, the search request's query string, the
 * order of quote ids, paging through the down arrow, and the unreachable-server and offline paths.
 * The static interstitialAd is cleared before each test, and AuthorActivity.pageSize is made small
 * so that a second page is fetched.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class FindActivityTest extends AppTestBase {

    @Before
    public void noAds() {
        DailyImages.interstitialAd = null;
    }

    private static Intent find(String text) {
        return new Intent(RuntimeEnvironment.getApplication(), FindActivity.class).putExtra("Srch", text);
    }

    @Test
    public void showsQuotesFoundForTheText() throws Exception {
        FindActivity activity = startAndWaitForList(FindActivity.class, find("good morning"));
        assertEquals(" Quotes for \"good morning\"", title(activity));
        // The space in "good morning" is sent as an underscore, and the first page asks for start
        // 0 with 50 quotes per page.
        assertTrue(server.requests().contains("/json.php?act=search&q=good_morning&start=0&onpage=50"));
        assertEquals(List.of("1036", "1029", "1019", "1009", "1001"), ids(list(activity)));
        assertEquals("Bharathiyar", statusRow(activity, 0).authorNameView.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertSearchOpensFindActivity(activity, "anbu");
    }

    @Test
    public void searchIntentUsesItsQuery() throws Exception {
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), FindActivity.class)
                .putExtra(SearchManager.QUERY, "kadhal");
        FindActivity activity = startAndWaitForList(FindActivity.class, search);
        idleAfterTasks();
        assertEquals(" Quotes for \"kadhal\"", title(activity));
        // Exactly one search request is sent, and its query is the SearchManager.QUERY value.
        assertEquals(List.of("/json.php?act=search&q=kadhal&start=0&onpage=50"),
                server.requests().stream().filter(r -> r.contains("act=search")).collect(Collectors.toList()));
        assertEquals(List.of("1035", "1023", "1006"), ids(list(activity)));
    }

    @Test
    public void nextPageIsAppended() throws Exception {
        // With start=2 and onpage=2, the third row, 1021, must carry in valueSix the share count
        // the server holds for it, and the author Periyar in valueEight.
        HashMap<String, String> third = assertNextPageAppended(FindActivity.class, find("friends"),
                "/json.php?act=search&q=friends&start=2&onpage=2", List.of("1033", "1027", "1021", "1020"));
        assertEquals(String.valueOf(server.shares("1021")), third.get(CinemaActivity.valueSix));
        assertEquals("Periyar", third.get(CinemaActivity.valueEight));
    }

    @Test
    public void olderScreenGoesOnPagingItsOwnQuery() throws Exception {
        // A page size of 2 makes the down arrow fetch a second page. The older screen must page
        // its own friends query even after a love search was opened later.
        AuthorActivity.pageSize = 2;
        FindActivity older = startAndWaitForList(FindActivity.class, find("friends"));
        startAndWaitForList(FindActivity.class, find("love"));
        older.findViewById(R.id.downarrow).performClick();
        waitWithClock(() -> list(older).getAdapter().getItemCount() >= 4);
        assertEquals(List.of("1033", "1027", "1021", "1020"), ids(list(older)));
    }

    @Test
    public void unreachableServerSaysNoQuotesFound() throws Exception {
        // With the server stopped, the screen must show the no-quotes toast and hide the progress
        // bar.
        server.stop();
        FindActivity activity = startActivity(FindActivity.class, find("love"));
        waitUntil(() -> "No quotes Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void offlineShowsRetryScreen() throws Exception {
        setOnline(false);
        // The retry screen reached while offline must carry the original Srch text back.
        assertEquals("love", retryOffline(startActivity(FindActivity.class, find("love"))).getStringExtra("Srch"));
    }
}
