/*
 * Tests the home screen's Today tab (index 1) and This week tab (index 2), each filled from the
 * local quote server. Each test starts DailyImages, shows a tab through homeTab and waits until
 * that tab's list gets an adapter or its empty or error layout shows. The tests cover rows from
 * the server, replies with no rows, offline and server-down errors, and recovery by pull to
 * refresh. Both tabs use the same view ids, so the local helpers search inside a tab fragment's
 * own view rather than the whole activity.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import quoteserver.QuoteServer;

public class TodayTest extends AppTestBase {

    @Before
    public void noAds() {
        DailyImages.interstitialAd = null;
    }

    /**
     * Returns the visibility constant rather than a boolean, so tests can tell GONE from
     * INVISIBLE.
     */
    private static int shown(Fragment tab, int id) {
        return tab.getView().findViewById(id).getVisibility();
    }

    /**
     * Hides AppTestBase's list(Activity), which searches the whole activity and could return the
     * other tab's rvviewpage.
     */
    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.rvviewpage);
    }

    @Test
    public void todayTabIsFilledFromServer() throws Exception {
        Fragment today = homeTab(startDailyImages(), 1);
        waitUntil(() -> list(today).getAdapter() != null);
        // Newest id first, so the Today rows run from 1036 down to 1033.
        assertEquals(List.of("1036", "1035", "1034", "1033"), ids(list(today)));
        assertEquals(View.VISIBLE, shown(today, R.id.relativelayout1));
        assertEquals(View.GONE, shown(today, R.id.progressBar));
    }

    @Test
    public void weekTabShowsRowsOfThisWeek() throws Exception {
        Fragment week = homeTab(startDailyImages(), 2);
        waitUntil(() -> list(week).getAdapter() != null);
        assertEquals(List.of("1032", "1031", "1030", "1029", "1028", "1027", "1026", "1025"), ids(list(week)));
        // The recorded request must be exactly this path, with no query string.
        assertTrue(server.requests().contains("/week.php"));
        View first = list(week).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Abdul Kalam", ((TextView) first.findViewById(R.id.authorname1)).getText().toString());
        assertEquals("150", ((TextView) first.findViewById(R.id.likee1)).getText().toString());
        assertEquals(View.VISIBLE, shown(week, R.id.relativelayout1));
        assertEquals(View.GONE, shown(week, R.id.noupdate));
    }

    @Test
    public void noRowsShowEmptyLayout() throws Exception {
        // A data file whose only row, id 1001, must belong to neither today nor this week, so both
        // tabs get no rows.
        Path data = Files.createTempFile("old-quotes", ".tsv");
        Files.writeString(data, "1001\t400\t3884\tlife\t1\t1\t1\t506\tUnknown\tAnonymous\n");
        server.stop();
        // The same port as in AppTestBase, so the app reaches the new instance; the @After step
        // stops this one.
        server = QuoteServer.start(8089, data.toString());
        DailyImages home = startDailyImages();
        Fragment today = homeTab(home, 1);
        waitUntil(() -> shown(today, R.id.noupdate) == View.VISIBLE);
        // Each tab loads only when shown, so the wait follows each switch.
        Fragment week = homeTab(home, 2);
        waitUntil(() -> shown(week, R.id.noupdate) == View.VISIBLE);
        for (Fragment tab : List.of(today, week)) {
            assertEquals(View.GONE, shown(tab, R.id.relativelayout1));
            assertEquals(View.GONE, shown(tab, R.id.errornet));
            assertEquals(View.GONE, shown(tab, R.id.progressBar));
        }
    }

    @Test
    public void offlineShowsErrorLayoutAndRefreshLoadsWhenOnline() throws Exception {
        setOnline(false);
        Fragment today = homeTab(startDailyImages(), 1);
        // Offline, the error layout shows at once and no spinner runs.
        assertEquals(View.VISIBLE, shown(today, R.id.errornet));
        assertEquals(View.GONE, shown(today, R.id.progressBar));

        setOnline(true);
        pullToRefresh(today.getView());
        waitUntil(() -> list(today).getAdapter() != null);
        SwipeRefreshLayout swipe = today.getView().findViewById(R.id.swipeToRefresh);
        // The spinner only stops when the clock advances, which waitUntil never does.
        waitWithClock(() -> !swipe.isRefreshing());
        // Four rows, the same as todayTabIsFilledFromServer gets.
        assertEquals(4, list(today).getAdapter().getItemCount());
        assertEquals(View.GONE, shown(today, R.id.errornet));
        assertEquals(View.VISIBLE, shown(today, R.id.relativelayout1));
        // The arrows work though the tab started offline.
        assertTrue(today.getView().findViewById(R.id.downarrow).hasOnClickListeners());
        assertTrue(today.getView().findViewById(R.id.uparrow).hasOnClickListeners());

        setOnline(false);
        // Offline, the pull must swap the list for the error layout and stop the spinner at once,
        // without waiting for any request.
        pullToRefresh(today.getView());
        assertEquals(View.VISIBLE, shown(today, R.id.errornet));
        assertEquals(View.GONE, shown(today, R.id.relativelayout1));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void serverErrorsShowErrorLayoutUntilRefreshSucceeds() throws Exception {
        // The server is down, so the week tab's load fails and the test waits with the clock
        // running until the error shows.
        server.stop();
        setOnline(false);
        DailyImages home = startDailyImages();
        setOnline(true);
        Fragment week = homeTab(home, 2);
        waitWithClock(() -> shown(week, R.id.errornet) == View.VISIBLE);
        assertEquals(View.GONE, shown(week, R.id.relativelayout1));

        // Restarted on the same port, so the pull below can load the eight rows of this week.
        server = QuoteServer.start(8089, "stubs/server/quotes.tsv");
        pullToRefresh(week.getView());
        // Both the list and the spinner must settle before the row count is read.
        waitWithClock(() -> list(week).getAdapter() != null && !((SwipeRefreshLayout) week.getView().findViewById(R.id.swipeToRefresh)).isRefreshing());
        assertEquals(8, list(week).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, shown(week, R.id.relativelayout1));
        assertEquals(View.GONE, shown(week, R.id.errornet));

        // While a refresh is still trying, the arrows go on reading the list's positions: at the
        // first row the up arrow stays hidden.
        View up = week.getView().findViewById(R.id.uparrow);
        assertEquals(View.GONE, up.getVisibility());
        // With the server down again, the pull keeps trying, and tapping up at row 0 must still
        // leave the up arrow hidden.
        server.stop();
        pullToRefresh(week.getView());
        up.performClick();
        assertEquals(View.GONE, up.getVisibility());
    }

    @Test
    public void replyWithoutTheRowsArrayShowsEmptyLayout() throws Exception {
        // Index 1 is Today and 2 is This week, and each round starts a new DailyImages with an
        // empty reply for that tab's path.
        for (int index : new int[] {1, 2}) {
            server.emptyFor = index == 1 ? "/today.php" : "/week.php";
            Fragment tab = homeTab(startDailyImages(), index);
            // A reply without the rows array must show the empty layout, and neither the error nor
            // the list.
            waitUntil(() -> shown(tab, R.id.noupdate) == View.VISIBLE);
            assertEquals(View.GONE, shown(tab, R.id.relativelayout1));
            assertEquals(View.GONE, shown(tab, R.id.errornet));
        }
    }
}
