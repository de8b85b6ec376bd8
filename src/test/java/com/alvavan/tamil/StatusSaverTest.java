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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StatusSaverTest extends AppTestBase {
    private static final String NO_WHATSAPP = "No files there since WhatsApp is not installed!";
    private final List<File> made = new ArrayList<>();
    private File statuses;

    @Before
    public void statusFolder() {
        statuses = new File(RuntimeEnvironment.getApplication().getString(R.string.directory));
    }

    /** Makes the status folder (the absolute path is writable under Robolectric) with these files. */
    private void makeStatuses(String... names) throws IOException {
        List<File> dirs = new ArrayList<>();
        for (File d = statuses; !d.exists(); d = d.getParentFile()) {
            dirs.add(0, d);
        }
        assertTrue(statuses.isDirectory() || statuses.mkdirs());
        made.addAll(dirs);
        for (String name : names) {
            File f = new File(statuses, name);
            Files.write(f.toPath(), name.getBytes());
            made.add(f);
        }
    }

    @After
    public void removeStatuses() {
        for (int i = made.size() - 1; i >= 0; i--) {
            made.get(i).delete();
        }
    }

    private List<String> newestLastListedFirst(String suffix) {
        List<String> names = new ArrayList<>();
        File[] files = statuses.listFiles();
        for (int i = files.length - 1; i >= 0; i--) {
            if (files[i].getName().endsWith(suffix)) {
                names.add(files[i].getName());
            }
        }
        return names;
    }

    private static ActivityStatusSaver start() {
        ActivityStatusSaver activity = Robolectric.buildActivity(ActivityStatusSaver.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static View page(ActivityStatusSaver activity, int tab) {
        return activity.pagerAdapter.getItem(tab).getView();
    }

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
        makeStatuses("a.jpg", "b.mp4", "c.jpg", "notes.txt");
        ActivityStatusSaver activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Photos", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());

        GridView photos = page(activity, 0).findViewById(R.id.gridView);
        assertEquals(2, photos.getAdapter().getCount());
        photos.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySaverViewPage.class.getName(), open.getComponent().getClassName());
        assertEquals(newestLastListedFirst(".jpg"), open.getSerializableExtra("arrayList"));
        assertEquals(1, open.getIntExtra("position", -1));

        tabs.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        GridView videos = page(activity, 1).findViewById(R.id.gridView);
        assertEquals(1, videos.getAdapter().getCount());
        videos.getChildAt(0).performClick();
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySaverViewPage.class.getName(), open.getComponent().getClassName());
        assertEquals(List.of("b.mp4"), open.getSerializableExtra("arrayList"));
        assertEquals(0, open.getIntExtra("position", -1));
    }

    @Test
    public void folderWithoutMediaShowsEmptyTextsWithoutSnackbar() throws Exception {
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
        assertFalse(statuses.exists());
        ActivityStatusSaver activity = start();
        assertEmptyTabs(activity);
        assertTrue(showsText(activity.getWindow().getDecorView(), NO_WHATSAPP));
    }
}
