package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cunoraz.tagview.TagView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import quoteserver.QuoteServer;

public class TagListFragmentTest extends AppTestBase {
    private CategoryActivity activity;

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
    }

    private void selectTagsTab() throws Exception {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        idleAfterTasks();
    }

    private View tagPage() {
        return activity.pagerAdapter.getItem(2).getView();
    }

    private TagView tagView() {
        return tagPage().findViewById(R.id.tag_group);
    }

    private TextView tag(int i) {
        return (TextView) tagView().getChildAt(i);
    }

    private boolean shown(int id) {
        return tagPage().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tagsShowInAlternatingColoursAndATapOpensTagActivity() throws Exception {
        open("3889");
        selectTagsTab();
        waitForRequest("tags.php?id=3889");
        assertTrue(shown(R.id.relativelayout1));
        String[] expected = {"love", "kadhal", "romance", "self love", "rain", "heart"};
        assertEquals(expected.length, tagView().getChildCount());
        int accent = activity.getResources().getColor(R.color.colorAccent);
        int green = activity.getResources().getColor(R.color.tagBgGreen);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tag(i).getText().toString());
            assertEquals(i % 2 == 0 ? accent : green, ((ColorDrawable) tag(i).getBackground()).getColor());
        }

        tag(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("kadhal", started.getStringExtra("tags"));
    }

    @Test
    public void authorsCategoryTapOpensAuthorActivity() throws Exception {
        open("3888");
        selectTagsTab();
        waitForRequest("tags.php?id=3888");
        assertEquals("Bharathiyar", tag(0).getText().toString());
        assertEquals("Kannadasan", tag(1).getText().toString());

        tag(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Kannadasan", started.getStringExtra("authname"));
        assertEquals("504", started.getStringExtra("authid"));
        assertEquals("Lyricist", started.getStringExtra("authprof"));
    }

    @Test
    public void offlineThenServerDownShowErrorAndPullLoadsOnceItIsBack() throws Exception {
        open("3887");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        selectTagsTab();
        assertTrue(shown(R.id.errornet));
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("tags.php")));

        shadowOf(cm).setActiveNetworkInfo(online);
        server.stop();
        SwipeRefreshLayout refresh = tagPage().findViewById(R.id.swipeToRefresh);
        pull(refresh);
        assertFalse(shown(R.id.errornet));
        waitUntil(() -> shown(R.id.errornet));
        assertFalse(shown(R.id.relativelayout1));

        server = QuoteServer.start(8089, "stubs/server/quotes.tsv");
        pull(refresh);
        waitForRequest("tags.php?id=3887");
        waitUntil(() -> shown(R.id.relativelayout1));
        assertFalse(shown(R.id.errornet));
        assertEquals("life", tag(0).getText().toString());
    }

    private static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
