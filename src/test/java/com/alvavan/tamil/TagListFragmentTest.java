/*
 * Tests the Tags tab, index 2, of CategoryActivity against the local quote server. openTags starts
 * a category, selects the tab and waits for its tags.php request, and the helpers fetch the tab
 * page again on each call, so they always read the current views. The tests check tag labels and
 * colours, where a tap leads with and without the ad path, an author category, an empty reply, and
 * recovery from offline and server-down states by pull to refresh.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cunoraz.tagview.TagView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

import quoteserver.QuoteServer;

public class TagListFragmentTest extends AppTestBase {
    /**
     * Set by openTags or by the test itself, and every helper below reads its Tags page, so it
     * must be assigned before any helper runs.
     */
    private CategoryActivity activity;

    /**
     * Asked for on each call, because categoryPage gets the fragment from the pager adapter and
     * returns its view as it is now.
     */
    private View tagPage() {
        return categoryPage(activity, 2);
    }

    private TagView tagView() {
        return tagPage().findViewById(R.id.tag_group);
    }

    /**
     * Child i of the tag view is read as the i-th tag label, in the order the tags were added.
     */
    private TextView tag(int i) {
        return (TextView) tagView().getChildAt(i);
    }

    /**
     * Only VISIBLE counts as shown, so GONE and INVISIBLE both give false.
     */
    private boolean shown(int id) {
        return tagPage().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Opens the category on its Tags tab and waits for the tags. */
    private void openTags(String id) throws Exception {
        activity = openCategory("T", id);
        selectTab(activity, 2);
        // Waiting for the request and then idling lets the posted reply reach the main looper, so
        // the tags are laid out before any assertion reads them.
        waitForRequest("tags.php?id=" + id);
    }

    @Test
    public void tagsShowInAlternatingColoursAndATapOpensTagActivity() throws Exception {
        openTags("3889");
        assertTrue(shown(R.id.relativelayout1));
        String[] expected = {"love", "kadhal", "romance", "self love", "rain", "heart"};
        assertEquals(expected.length, tagView().getChildCount());
        // Even positions must carry the accent colour and odd ones green, so "love" at 0 is
        // accent, "kadhal" at 1 is green and "romance" at 2 is accent again.
        int accent = activity.getResources().getColor(R.color.colorAccent);
        int green = activity.getResources().getColor(R.color.tagBgGreen);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tag(i).getText().toString());
            assertEquals(i % 2 == 0 ? accent : green, ((ColorDrawable) tag(i).getBackground()).getColor());
        }

        // The tapped label's own text, not its position, must reach TagActivity as the "tags"
        // extra.
        tag(1).performClick();
        assertEquals("kadhal", assertStarted(activity, TagActivity.class).getStringExtra("tags"));
    }

    /** On the ad path a tap opens its screen once, when the ad closes; an ad that is due but not loaded lets it open at once. */
    @Test
    public void tagTapOnTheAdPathOpensOneScreen() throws Exception {
        openTags("3889");
        DailyImages.initAds(activity);
        // With the count at 0 the tap takes the ad path.
        DailyImages.refreshCount = 0;
        tag(1).performClick();
        // Nothing may start at the tap itself; the screen opens only once the main looper runs.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("kadhal", assertStarted(activity, TagActivity.class).getStringExtra("tags"));
        // A second empty read proves the screen was started exactly once.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This new InterstitialAd was never loaded, and with the count at 4 the tap must start
        // TagActivity at once, with no looper run.
        DailyImages.interstitialAd = new InterstitialAd(activity);
        DailyImages.refreshCount = 4;
        tag(0).performClick();
        assertEquals("love", assertStarted(activity, TagActivity.class).getStringExtra("tags"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void authorsCategoryTapOpensAuthorActivityOnceTheAdCloses() throws Exception {
        // Category 3888 lists authors, so a tap there must open AuthorActivity rather than
        // TagActivity.
        openTags("3888");
        assertEquals("Bharathiyar", tag(0).getText().toString());
        assertEquals("Kannadasan", tag(1).getText().toString());

        DailyImages.initAds(activity);
        DailyImages.refreshCount = 0;
        tag(1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = assertStarted(activity, AuthorActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Name, id and profession must all come from the tapped author, here Kannadasan with id
        // 504.
        assertEquals("Kannadasan", started.getStringExtra("authname"));
        assertEquals("504", started.getStringExtra("authid"));
        assertEquals("Lyricist", started.getStringExtra("authprof"));
    }

    @Test
    public void replyWithoutTagsShowsNothing() throws Exception {
        // The server answers tags.php requests with an empty reply.
        server.emptyFor = "tags.php";
        openTags("3889");
        idleAfterTasks();
        // An empty reply is neither an error nor a load in progress, so the content, error and
        // progress views must all stay hidden.
        assertFalse(shown(R.id.relativelayout1));
        assertFalse(shown(R.id.errornet));
        assertFalse(shown(R.id.progressBar));
    }

    @Test
    public void offlineThenServerDownShowErrorAndPullLoadsOnceItIsBack() throws Exception {
        activity = openCategory("T", "3887");
        // Going offline before the tab is selected must show the error at once and send no
        // tags.php request.
        setOnline(false);
        selectTab(activity, 2);
        assertTrue(shown(R.id.errornet));
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("tags.php")));

        setOnline(true);
        // The network is back but nothing answers on the port, so the pull must first hide the
        // error while it tries, then show it again once the request fails.
        server.stop();
        pullToRefresh(tagPage());
        assertFalse(shown(R.id.errornet));
        waitUntil(() -> shown(R.id.errornet));
        assertFalse(shown(R.id.relativelayout1));

        // Restarted on the same port and data as in AppTestBase, so the app reaches it again;
        // reassigning the field lets the @After step stop this instance.
        server = QuoteServer.start(8089, "stubs/server/quotes.tsv");
        pullToRefresh(tagPage());
        waitForRequest("tags.php?id=3887");
        waitUntil(() -> shown(R.id.relativelayout1));
        assertFalse(shown(R.id.errornet));
        // The first tag of category 3887 in the server data is "life".
        assertEquals("life", tag(0).getText().toString());
    }
}
