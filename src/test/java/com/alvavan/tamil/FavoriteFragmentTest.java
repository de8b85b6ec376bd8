/*
 * Checks the Liked tab of CategoryActivity, tab index 1, which lists images stored through
 * ImageDatabaseHelper.insertImage for the category that is open. Rows are read straight from the
 * ImageAdapter behind that page's rvviewpage list.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

public class FavoriteFragmentTest extends AppTestBase {
    private CategoryActivity activity;

    /**
     * Writes a like with the flag Y for an image in a category, straight to the database, before a
     * screen is opened or while it is open.
     */
    private static void like(String id, String categoryId) {
        new ImageDatabaseHelper(RuntimeEnvironment.getApplication()).insertImage(id, categoryId, "Y");
    }

    private void open(String id) throws Exception {
        activity = openCategory("T", id);
        waitForRequest("act=cat&id=" + id);
    }

    private View likedPage() {
        return categoryPage(activity, 1);
    }

    private List<HashMap<String, String>> likedRows() {
        RecyclerView list = likedPage().findViewById(R.id.rvviewpage);
        return ((ImageAdapter) list.getAdapter()).items;
    }

    @Test
    public void likedTabListsTheImagesLikedInThatCategory() throws Exception {
        like("1023", "3889");
        like("1035", "3889");
        // The repeated like of 1035 and the like in another category must not add rows. The tab
        // lists exactly two rows, with 1035 before 1023.
        like("1035", "3889");
        like("1034", "3887");
        open("3889");
        selectTab(activity, 1);

        assertEquals(View.VISIBLE, likedPage().findViewById(R.id.relativelayout1).getVisibility());
        List<HashMap<String, String>> rows = likedRows();
        assertEquals(2, rows.size());
        assertEquals("1035", rows.get(0).get("0"));
        assertEquals("https://cdn.example/dp/600x600-1035_0.jpg", rows.get(0).get("path"));
        assertEquals("1023", rows.get(1).get("0"));
    }

    @Test
    public void noLikesShowsNolikeTextUntilALikeIsMadeAndTheTabIsShown() throws Exception {
        like("1034", "3887");
        // Before any like in 4941, the page shows the noupdate view with the nolike text and the
        // list has no adapter. A like made afterwards appears only once tab 1 is selected again.
        open("4941");
        assertEquals(View.VISIBLE, likedPage().findViewById(R.id.noupdate).getVisibility());
        assertEquals(activity.getString(R.string.nolike),
                ((TextView) likedPage().findViewById(R.id.novalue)).getText().toString());
        assertNull(((RecyclerView) likedPage().findViewById(R.id.rvviewpage)).getAdapter());

        like("1028", "4941");
        selectTab(activity, 1);
        assertEquals(1, likedRows().size());
        assertEquals("1028", likedRows().get(0).get("0"));
        assertFalse(likedPage().findViewById(R.id.noupdate).getVisibility() == View.VISIBLE);
    }
}
