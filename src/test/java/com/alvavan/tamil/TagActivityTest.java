/*
 * Tests TagActivity against the test server. Each test starts it with a tag plus author extras and
 * checks the request URL, the quotes listed, and the empty, paging and offline cases. The tag is
 * sent trimmed with spaces as underscores, percent-encoded when not ASCII, together with start and
 * onpage paging parameters.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

public class TagActivityTest extends AppTestBase {

    @Before
    public void noAds() {
        DailyImages.interstitialAd = null;
    }

    private static Intent tag(String tags) {
        return new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tags", tags)
                .putExtra("authid", "502").putExtra("authname", "Bharathiyar").putExtra("authprof", "9");
    }

    @Test
    public void showsQuotesOfTheTag() throws Exception {
        // " good morning " is trimmed and titled "Good morning Quotes" with a capital first
        // letter. It is requested as word=good_morning from offset 0, 50 per page.
        TagActivity activity = startAndWaitForList(TagActivity.class, tag(" good morning "));
        assertEquals("Good morning Quotes", title(activity));
        assertTrue(server.requests().contains("/json.php?act=tag&word=good_morning&start=0&onpage=50"));
        assertEquals(List.of("1036", "1029", "1019", "1009", "1001"), ids(list(activity)));
        StatusAdapter.StatusViewHolder first = statusRow(activity, 0);
        assertEquals("Bharathiyar", first.authorNameView.getText().toString());
        assertEquals("45", first.likeCountView.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertSearchOpensFindActivity(activity, "anbu");
    }

    @Test
    public void tamilTagReachesTheServerEscapedAndComesBackReadable() throws Exception {
        TagActivity activity = startAndWaitForList(TagActivity.class, tag("அம்மா"));
        // The Tamil tag travels as percent-encoded UTF-8 bytes and must come back unchanged in the
        // row's tag text.
        assertTrue(server.requests().contains("/json.php?act=tag&word=%E0%AE%85%E0%AE%AE%E0%AF%8D%E0%AE%AE%E0%AE%BE&start=0&onpage=50"));
        assertEquals(List.of("1004"), ids(list(activity)));
        assertTrue(statusRow(activity, 0).tagsText.contains("அம்மா"));
    }

    @Test
    public void tagWithoutQuotesSaysNoQuotesFound() throws Exception {
        TagActivity activity = startActivity(TagActivity.class, tag("no such tag"));
        // Waits on the request itself, since an empty result shows no list to wait for.
        waitForRequest("word=no_such_tag");
        assertNoQuotesFound(activity);
    }

    @Test
    public void nextPageIsAppended() throws Exception {
        // A second page is fetched from start=2 with 2 per page and appended after the first two
        // ids, so the list grows to four.
        HashMap<String, String> third = assertNextPageAppended(TagActivity.class, tag("life"),
                "/json.php?act=tag&word=life&start=2&onpage=2", List.of("1036", "1034", "1033", "1030"));
        assertEquals(String.valueOf(server.downloads("1033")), third.get(CinemaActivity.valueFour));
        assertEquals(String.valueOf(server.likes("1033")), third.get(CinemaActivity.valueFive));
        // The third item, the first of the appended page, holds the server's download and like
        // counts for 1033, and "Unknown" under valueEight.
        assertEquals("Unknown", third.get(CinemaActivity.valueEight));
    }

    @Test
    public void offlineShowsRetryScreenThatRestartsWithSameTag() throws Exception {
        setOnline(false);
        // Offline, the retry screen's restart intent must carry the same tag.
        assertEquals("love", retryOffline(startActivity(TagActivity.class, tag("love"))).getStringExtra("tags"));
    }
}
