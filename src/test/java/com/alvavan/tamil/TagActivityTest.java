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
import android.widget.TextView;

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

public class TagActivityTest extends AppTestBase {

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

    private static Intent tag(String tags) {
        return new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tags", tags)
                .putExtra("authid", "502").putExtra("authname", "Bharathiyar").putExtra("authprof", "9");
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
    public void showsQuotesOfTheTag() throws Exception {
        TagActivity activity = Robolectric.buildActivity(TagActivity.class, tag(" good morning ")).setup().get();
        waitUntil(() -> list(activity).getAdapter() != null);
        assertEquals("Good morning Quotes", ((TextView) activity.findViewById(R.id.titetv)).getText().toString());
        assertTrue(server.requests().contains("/json.php?act=tag&word=good_morning&start=0&onpage=50"));
        assertEquals(List.of("1036", "1029", "1019", "1009", "1001"), ids(activity));
        StatusAdapter.StatusViewHolder first = (StatusAdapter.StatusViewHolder) list(activity).findViewHolderForAdapterPosition(0);
        assertEquals("Bharathiyar", first.authorNameView.getText().toString());
        assertEquals("45", first.likeCountView.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void tagWithoutQuotesSaysNoQuotesFound() throws Exception {
        TagActivity activity = Robolectric.buildActivity(TagActivity.class, tag("no such tag")).setup().get();
        waitForRequest("word=no_such_tag");
        assertEquals("No quotes Found", ShadowToast.getTextOfLatestToast());
        assertNull(list(activity).getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.downarrow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void nextPageIsAppended() throws Exception {
        AuthorActivity.pageSize = 2;
        TagActivity activity = Robolectric.buildActivity(TagActivity.class, tag("life")).setup().get();
        waitUntil(() -> list(activity).getAdapter() != null);
        assertEquals(List.of("1036", "1034"), ids(activity));

        activity.findViewById(R.id.downarrow).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (list(activity).getAdapter().getItemCount() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(server.requests().contains("/json.php?act=tag&word=life&start=2&onpage=2"));
        assertEquals(List.of("1036", "1034", "1033", "1030"), ids(activity).subList(0, 4));
        HashMap<String, String> third = ((StatusAdapter) list(activity).getAdapter()).items.get(2);
        assertEquals(String.valueOf(server.downloads("1033")), third.get(CinemaActivity.valueFour));
        assertEquals(String.valueOf(server.likes("1033")), third.get(CinemaActivity.valueFive));
        assertEquals("Unknown", third.get(CinemaActivity.valueEight));
    }

    @Test
    public void offlineShowsRetryScreenThatRestartsWithSameTag() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TagActivity activity = Robolectric.buildActivity(TagActivity.class, tag("love")).setup().get();
        idleAfterTasks();
        assertTrue(server.requests().isEmpty());
        assertNull(activity.findViewById(R.id.rvviewpage));

        activity.findViewById(R.id.refreshButton).performClick();
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("love", again.getStringExtra("tags"));
    }
}
