/*
 * Drives the category screens under Robolectric. Clicking each home tile must start
 * CategoryActivity with the matching title and id. An opened category must show its title, three
 * tabs, a working sort dialog and search. The tests share the base class's fake server, whose
 * recorded requests are matched by query text, and CategoryActivity.sortKey, a static field that
 * the sort dialog sets. Each category test starts with openLoaded, so the first list request for
 * that id has been seen before any click.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CategoryTest extends AppTestBase {
    /**
     * Tile view ids in home-screen order. Index i must line up with CATEGORIES[i], because
     * eachTileOpensItsCategory compares the two arrays pairwise; both hold twelve entries.
     */
    private static final int[] TILES = {
            R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6,
            R.id.layout7, R.id.layout8, R.id.layout9, R.id.layout10, R.id.layout11, R.id.layout12};
    /**
     * Expected TITLE and ID extras, one {title, id} pair per tile, in the same order as TILES.
     */
    private static final String[][] CATEGORIES = {
            {"Love", "3889"}, {"Authors", "3888"}, {"Life", "3887"}, {"Friendship", "3886"},
            {"Motivation", "3885"}, {"Good Morning", "3884"}, {"Good Night", "3883"}, {"Family", "3882"},
            {"Sad", "4941"}, {"Birthday", "4938"}, {"Amma", "4939"}, {"Thathuvam", "4940"}};

    /**
     * Opens the category, then waits for the request text act=cat&id=<id> before returning, so
     * callers assert on a screen whose first list request has gone out.
     */
    private CategoryActivity openLoaded(String title, String id) throws Exception {
        CategoryActivity activity = openCategory(title, id);
        waitForRequest("act=cat&id=" + id);
        return activity;
    }

    @Test
    public void eachTileOpensItsCategory() throws Exception {
        DailyImages home = startDailyImages();
        idleAfterTasks();
        // Every tile is clicked on the same home activity, and one started intent is checked per
        // click. For example, i = 8 expects the title Sad and the id 4941.
        for (int i = 0; i < TILES.length; i++) {
            home.findViewById(TILES[i]).performClick();
            Intent started = assertStarted(home, CategoryActivity.class);
            assertEquals(CATEGORIES[i][0], started.getStringExtra("TITLE"));
            assertEquals(CATEGORIES[i][1], started.getStringExtra("ID"));
        }
    }

    @Test
    public void categoryScreenShowsTitleTabsSortAndSearch() throws Exception {
        CategoryActivity activity = openLoaded("Love", "3889");
        assertEquals("Love", title(activity));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        assertEquals("Liked", tabs.getTabAt(1).getText().toString());
        assertEquals("Tags", tabs.getTabAt(2).getText().toString());

        activity.findViewById(R.id.sort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.downloadtxt).performClick();
        // The downloadtxt row sets the static key to yes and closes the dialog. The next request
        // must then carry sort=yes for the same id, 3889.
        assertEquals("yes", CategoryActivity.sortKey);
        assertFalse(dialog.isShowing());
        waitForRequest("act=cat&id=3889&sort=yes");

        assertSearchOpensFindActivity(activity, "kadhal");
    }

    @Test
    public void sortDialogMarksCurrentKeyAndKeepsTabsWhenItIsPickedAgain() throws Exception {
        CategoryActivity activity = openLoaded("Life", "3887");
        activity.findViewById(R.id.sort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int accent = activity.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, ((TextView) dialog.findViewById(R.id.newestTxt)).getCurrentTextColor());
        assertTrue(accent != ((TextView) dialog.findViewById(R.id.liketxt)).getCurrentTextColor());
        // Recorded requests are cleared here, so the emptiness check below only sees what picking
        // the current key again would send.
        server.clearRequests();
        dialog.findViewById(R.id.newestTxt).performClick();
        idleAfterTasks();
        assertFalse(dialog.isShowing());
        assertEquals("id", CategoryActivity.sortKey);
        // Picking the key that is already marked (newestTxt, shown in the accent colour, key id)
        // sends no request. Picking liketxt afterwards switches the key to loads and fetches the
        // list again.
        assertTrue(server.requests().isEmpty());

        activity.findViewById(R.id.sort).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.liketxt).performClick();
        waitForRequest("act=cat&id=3887&sort=loads");
    }
}
