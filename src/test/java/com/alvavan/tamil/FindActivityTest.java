package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindActivityTest extends AppTestBase {

    @Before
    public void noAds() {
        DailyImages.interstitialAd = null;
        DailyImages.screenInches = null;
        AuthorActivity.pageSize = 50;
    }

    @After
    public void defaultPageSize() {
        AuthorActivity.pageSize = 50;
    }

    private static Intent find(String text) {
        return new Intent(RuntimeEnvironment.getApplication(), FindActivity.class).putExtra("Srch", text);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.titetv)).getText().toString();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rvviewpage);
    }

    private static List<String> ids(Activity activity) {
        List<String> ids = new ArrayList<>();
        for (HashMap<String, String> row : ((StatusAdapter) list(activity).getAdapter()).items) {
            ids.add(row.get("0"));
        }
        return ids;
    }

    @Test
    public void showsQuotesFoundForTheText() throws Exception {
        FindActivity activity = Robolectric.buildActivity(FindActivity.class, find("good morning")).setup().get();
        waitUntil(() -> list(activity).getAdapter() != null);
        assertEquals(" Quotes for \"good morning\"", title(activity));
        assertTrue(server.requests().contains("/json.php?act=search&q=good_morning&start=0&onpage=50"));
        assertEquals(List.of("1036", "1029", "1019", "1009", "1001"), ids(activity));
        StatusAdapter.StatusViewHolder first = (StatusAdapter.StatusViewHolder) list(activity).findViewHolderForAdapterPosition(0);
        assertEquals("Bharathiyar", first.authorNameView.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void searchIntentUsesItsQuery() throws Exception {
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), FindActivity.class)
                .putExtra(SearchManager.QUERY, "kadhal");
        FindActivity activity = Robolectric.buildActivity(FindActivity.class, search).setup().get();
        waitUntil(() -> list(activity).getAdapter() != null);
        idleAfterTasks();
        assertEquals(" Quotes for \"kadhal\"", title(activity));
        assertEquals(List.of("/json.php?act=search&q=kadhal&start=0&onpage=50"),
                server.requests().stream().filter(r -> r.contains("act=search")).collect(java.util.stream.Collectors.toList()));
        assertEquals(List.of("1035", "1023", "1006"), ids(activity));
    }

    @Test
    public void nextPageIsAppended() throws Exception {
        AuthorActivity.pageSize = 2;
        FindActivity activity = Robolectric.buildActivity(FindActivity.class, find("friends")).setup().get();
        waitUntil(() -> list(activity).getAdapter() != null);
        assertEquals(List.of("1033", "1027"), ids(activity));

        activity.findViewById(R.id.downarrow).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (list(activity).getAdapter().getItemCount() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(server.requests().contains("/json.php?act=search&q=friends&start=2&onpage=2"));
        assertEquals(List.of("1033", "1027", "1021", "1020"), ids(activity).subList(0, 4));
        HashMap<String, String> third = ((StatusAdapter) list(activity).getAdapter()).items.get(2);
        assertEquals(String.valueOf(server.shares("1021")), third.get(CinemaActivity.valueSix));
        assertEquals("Periyar", third.get(CinemaActivity.valueEight));
    }

    @Test
    public void offlineShowsRetryScreen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        FindActivity activity = Robolectric.buildActivity(FindActivity.class, find("love")).setup().get();
        idleAfterTasks();
        assertTrue(server.requests().isEmpty());
        assertNull(activity.findViewById(R.id.rvviewpage));

        activity.findViewById(R.id.refreshButton).performClick();
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(FindActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("love", again.getStringExtra("Srch"));
    }
}
