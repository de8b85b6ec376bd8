package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

public class AuthorActivityTest extends AppTestBase {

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

    private static Intent author(String name, String id, String profession) {
        return new Intent(RuntimeEnvironment.getApplication(), AuthorActivity.class)
                .putExtra("authname", name).putExtra("authid", id).putExtra("authprof", profession);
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

    /** Runs the clock as well, for smooth scrolls and the pager's delayed page. */
    private static void waitWithClock(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 15 s");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsQuotesOfTheAuthor() throws Exception {
        AuthorActivity activity = Robolectric.buildActivity(AuthorActivity.class,
                author("Kannadasan", "504", "Lyricist")).setup().get();
        waitUntil(() -> list(activity).getAdapter() != null);
        assertEquals("Quotes by Kannadasan", title(activity));
        assertTrue(server.requests().contains("/json.php?act=auth&authid=504&start=0&onpage=50"));
        assertEquals(List.of("1035", "1028", "1017", "1014"), ids(activity));
        StatusAdapter.StatusViewHolder first = (StatusAdapter.StatusViewHolder) list(activity).findViewHolderForAdapterPosition(0);
        assertEquals("Kannadasan", first.authorNameView.getText().toString());
        assertEquals("Lyricist", first.authorProfessionView.getText().toString());
        assertEquals("210", first.likeCountView.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void unknownAuthorWithoutQuotesSaysNoQuotesFound() throws Exception {
        AuthorActivity activity = Robolectric.buildActivity(AuthorActivity.class,
                author("Unknown", "999", "Anonymous")).setup().get();
        waitForRequest("authid=999");
        assertEquals("Quotes by Unknown Author", title(activity));
        assertEquals("No quotes Found", ShadowToast.getTextOfLatestToast());
        assertNull(list(activity).getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.downarrow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void nextPageIsAppendedWithItsOwnCounts() throws Exception {
        AuthorActivity.pageSize = 2;
        AuthorActivity activity = Robolectric.buildActivity(AuthorActivity.class,
                author("Unknown", "506", "Anonymous")).setup().get();
        waitUntil(() -> list(activity).getAdapter() != null);
        assertEquals(List.of("1033", "1029"), ids(activity));

        activity.findViewById(R.id.downarrow).performClick();
        waitWithClock(() -> list(activity).getAdapter().getItemCount() >= 4);
        assertTrue(server.requests().contains("/json.php?act=auth&authid=506&start=2&onpage=2"));
        assertEquals(List.of("1033", "1029", "1026", "1020"), ids(activity).subList(0, 4));
        HashMap<String, String> third = ((StatusAdapter) list(activity).getAdapter()).items.get(2);
        assertEquals(String.valueOf(server.downloads("1026")), third.get(CinemaActivity.valueFour));
        assertEquals(String.valueOf(server.likes("1026")), third.get(CinemaActivity.valueFive));
        assertEquals(String.valueOf(server.shares("1026")), third.get(CinemaActivity.valueSix));
    }

    @Test
    public void searchOpensFindActivityAndHomeOpensDailyImages() throws Exception {
        AuthorActivity activity = Robolectric.buildActivity(AuthorActivity.class,
                author("Kannadasan", "504", "Lyricist")).setup().get();
        waitUntil(() -> list(activity).getAdapter() != null);
        activity.findViewById(R.id.search_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        search.setQuery("love", false);
        Intent find = shadowOf(activity).getNextStartedActivity();
        assertEquals(FindActivity.class.getName(), find.getComponent().getClassName());
        assertEquals("love", find.getStringExtra("Srch"));

        shadowOf(activity).clickMenuItem(R.id.menu_home);
        assertEquals(DailyImages.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsRetryScreenThatRestartsWithSameAuthor() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AuthorActivity activity = Robolectric.buildActivity(AuthorActivity.class,
                author("Kannadasan", "504", "Lyricist")).setup().get();
        idleAfterTasks();
        assertTrue(server.requests().isEmpty());
        assertNull(activity.findViewById(R.id.rvviewpage));

        activity.findViewById(R.id.refreshButton).performClick();
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("504", again.getStringExtra("authid"));
        assertEquals("Kannadasan", again.getStringExtra("authname"));
    }
}
