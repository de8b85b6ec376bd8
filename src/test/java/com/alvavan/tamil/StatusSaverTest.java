/*
 * Tests ActivityStatusSaver, which lists the status folder's files in a Photos and a Videos tab,
 * each a grid page of the activity's pager. Tapping a grid cell must open ActivitySaverViewPage
 * with that tab's names and the tapped position. A tab with nothing to show hides its grid and
 * shows its own empty text. The no-WhatsApp snackbar appears only when the status folder is
 * missing, not when it exists but holds no media.
 */
package com.alvavan.tamil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatusSaverTest extends AppTestBase {
    private static final String NO_WHATSAPP = "No files there since WhatsApp is not installed!";

    /**
     * Builds the order the viewer is expected to receive: names with the given suffix, taken from
     * listFiles from last to first, so the last listed file comes first.
     */
    private List<String> newestLastListedFirst(String suffix) {
        List<String> names = new ArrayList<>();
        File[] files = statusFolder().listFiles();
        for (int i = files.length - 1; i >= 0; i--) {
            if (files[i].getName().endsWith(suffix)) {
                names.add(files[i].getName());
            }
        }
        return names;
    }

    private static ActivityStatusSaver start() {
        ActivityStatusSaver activity = Robolectric.buildActivity(ActivityStatusSaver.class).setup().get();
        // Idled so the pages have loaded their files before any view is read.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static View page(ActivityStatusSaver activity, int tab) {
        return activity.pagerAdapter.getItem(tab).getView();
    }

    /**
     * Searches the view tree depth first. A TextView with the text counts only if it is actually
     * shown, and a hidden match lets the search go on.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void assertEmptyTabs(ActivityStatusSaver activity) {
        for (int tab = 0; tab < 2; tab++) {
            assertEquals(View.GONE, page(activity, tab).findViewById(R.id.gridView).getVisibility());
            assertEquals(View.VISIBLE, page(activity, tab).findViewById(R.id.noContentTxt).getVisibility());
        }
        assertEquals(activity.getString(R.string.notxtimage),
                ((TextView) page(activity, 0).findViewById(R.id.notxt)).getText().toString());
        assertEquals(activity.getString(R.string.notxtvideo),
                ((TextView) page(activity, 1).findViewById(R.id.notxt)).getText().toString());
    }

    @Test
    public void tabsListStatusFilesAndTapOpensViewerAtPosition() throws Exception {
        // notes.txt falls in neither tab, so Photos holds two cells and Videos one.
        makeStatuses("a.jpg", "b.mp4", "c.jpg", "notes.txt");
        ActivityStatusSaver activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Photos", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());

        GridView photos = page(activity, 0).findViewById(R.id.gridView);
        assertEquals(2, photos.getAdapter().getCount());
        photos.getChildAt(1).performClick();
        Intent open = assertStarted(activity, ActivitySaverViewPage.class);
        assertEquals(newestLastListedFirst(".jpg"), open.getSerializableExtra("arrayList"));
        // Tapping the second photo cell opens the viewer at position 1 over the whole photo list.
        assertEquals(1, open.getIntExtra("position", -1));

        selectTab(activity, 1);
        GridView videos = page(activity, 1).findViewById(R.id.gridView);
        assertEquals(1, videos.getAdapter().getCount());
        videos.getChildAt(0).performClick();
        open = assertStarted(activity, ActivitySaverViewPage.class);
        assertEquals(List.of("b.mp4"), open.getSerializableExtra("arrayList"));
        assertEquals(0, open.getIntExtra("position", -1));
    }

    @Test
    public void folderWithoutMediaShowsEmptyTextsWithoutSnackbar() throws Exception {
        // An empty folder and a folder holding only a text file both exist but have no media, so
        // neither shows the snackbar.
        makeStatuses();
        ActivityStatusSaver activity = start();
        assertEmptyTabs(activity);
        assertFalse(showsText(activity.getWindow().getDecorView(), NO_WHATSAPP));

        makeStatuses("notes.txt");
        activity = start();
        assertEmptyTabs(activity);
        assertFalse(showsText(activity.getWindow().getDecorView(), NO_WHATSAPP));
    }

    @Test
    public void missingFolderShowsEmptyTextsAndSnackbar() {
        // The folder does not exist when makeStatuses is not called, and this test depends on that
        // to reach the snackbar case.
        assertFalse(statusFolder().exists());
        ActivityStatusSaver activity = start();
        assertEmptyTabs(activity);
        assertTrue(showsText(activity.getWindow().getDecorView(), NO_WHATSAPP));
    }
}
