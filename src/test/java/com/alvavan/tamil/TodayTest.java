package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import quoteserver.QuoteServer;

public class TodayTest extends AppTestBase {

    @Before
    public void noAds() {
        DailyImages.interstitialAd = null;
        DailyImages.screenInches = null;
    }

    private static DailyImages startHome() {
        return Robolectric.buildActivity(DailyImages.class).setup().get();
    }

    private static Fragment tab(DailyImages home, int index) {
        home.viewPager.setCurrentItem(index);
        return home.pagerAdapter.getItem(index);
    }

    private static int shown(Fragment tab, int id) {
        return tab.getView().findViewById(id).getVisibility();
    }

    private static StatusAdapter rows(Fragment tab) {
        return (StatusAdapter) ((RecyclerView) tab.getView().findViewById(R.id.rvviewpage)).getAdapter();
    }

    private static List<String> ids(StatusAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (HashMap<String, String> row : adapter.items) {
            ids.add(row.get("0"));
        }
        return ids;
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Pulls to refresh through the fragment's own listener. */
    private static void pullToRefresh(Fragment tab) throws Exception {
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipeToRefresh);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Lets the clock run too (the refresh spinner is polled every 500 ms); failed loads retry for 7.5 s. */
    private static void waitLong(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void todayTabIsFilledFromServer() throws Exception {
        DailyImages home = startHome();
        Fragment today = tab(home, 1);
        waitUntil(() -> rows(today) != null);
        assertEquals(List.of("1036", "1035", "1034", "1033"), ids(rows(today)));
        assertEquals(View.VISIBLE, shown(today, R.id.relativelayout1));
        assertEquals(View.GONE, shown(today, R.id.progressBar));
    }

    @Test
    public void weekTabShowsRowsOfThisWeek() throws Exception {
        DailyImages home = startHome();
        Fragment week = tab(home, 2);
        waitUntil(() -> rows(week) != null);
        assertEquals(List.of("1032", "1031", "1030", "1029", "1028", "1027", "1026", "1025"), ids(rows(week)));
        assertTrue(server.requests().contains("/week.php"));
        RecyclerView list = week.getView().findViewById(R.id.rvviewpage);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Abdul Kalam", ((TextView) first.findViewById(R.id.authorname1)).getText().toString());
        assertEquals("150", ((TextView) first.findViewById(R.id.likee1)).getText().toString());
        assertEquals(View.VISIBLE, shown(week, R.id.relativelayout1));
        assertEquals(View.GONE, shown(week, R.id.noupdate));
    }

    @Test
    public void noRowsShowEmptyLayout() throws Exception {
        Path data = Files.createTempFile("old-quotes", ".tsv");
        Files.writeString(data, "1001\t400\t3884\tlife\t1\t1\t1\t506\tUnknown\tAnonymous\n");
        server.stop();
        server = QuoteServer.start(8089, data.toString());
        DailyImages home = startHome();
        Fragment today = tab(home, 1);
        waitUntil(() -> shown(today, R.id.noupdate) == View.VISIBLE);
        Fragment week = tab(home, 2);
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
        DailyImages home = startHome();
        Fragment today = tab(home, 1);
        assertEquals(View.VISIBLE, shown(today, R.id.errornet));
        assertEquals(View.GONE, shown(today, R.id.progressBar));

        setOnline(true);
        pullToRefresh(today);
        waitUntil(() -> rows(today) != null);
        SwipeRefreshLayout swipe = today.getView().findViewById(R.id.swipeToRefresh);
        waitLong(() -> !swipe.isRefreshing());
        assertEquals(4, rows(today).getItemCount());
        assertEquals(View.GONE, shown(today, R.id.errornet));
        assertEquals(View.VISIBLE, shown(today, R.id.relativelayout1));

        setOnline(false);
        pullToRefresh(today);
        assertEquals(View.VISIBLE, shown(today, R.id.errornet));
        assertEquals(View.GONE, shown(today, R.id.relativelayout1));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void serverErrorsShowErrorLayoutUntilRefreshSucceeds() throws Exception {
        server.stop();
        setOnline(false);
        DailyImages home = startHome();
        setOnline(true);
        Fragment week = tab(home, 2);
        waitLong(() -> shown(week, R.id.errornet) == View.VISIBLE);
        assertEquals(View.GONE, shown(week, R.id.relativelayout1));

        server = QuoteServer.start(8089, "stubs/server/quotes.tsv");
        pullToRefresh(week);
        waitLong(() -> rows(week) != null && !((SwipeRefreshLayout) week.getView().findViewById(R.id.swipeToRefresh)).isRefreshing());
        assertEquals(8, rows(week).getItemCount());
        assertEquals(View.VISIBLE, shown(week, R.id.relativelayout1));
        assertEquals(View.GONE, shown(week, R.id.errornet));
    }
}
