package com.alvavan.tamil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaverViewPageTest extends AppTestBase {
    private static final File DOWNLOAD = new File("/storage/emulated/0/Download/");
    private final List<File> made = new ArrayList<>();
    private Application app;
    private File statuses;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        statuses = new File(app.getString(R.string.directory));
        DailyImages.interstitialAd = null;
        DailyImages.refreshCount = 1;
        shadowOf(app).checkActivities(true);
        rememberNew(DOWNLOAD);
    }

    @After
    public void removeFiles() {
        for (int i = made.size() - 1; i >= 0; i--) {
            made.get(i).delete();
        }
    }

    /** Notes the missing folders on the way to dir, to remove them afterwards. */
    private void rememberNew(File dir) {
        List<File> dirs = new ArrayList<>();
        for (File d = dir; !d.exists(); d = d.getParentFile()) {
            dirs.add(0, d);
        }
        made.addAll(dirs);
    }

    private void makeStatuses(String... names) throws IOException {
        rememberNew(statuses);
        assertTrue(statuses.isDirectory() || statuses.mkdirs());
        for (String name : names) {
            File f = new File(statuses, name);
            Files.write(f.toPath(), ("content of " + name).getBytes());
            made.add(f);
        }
    }

    private ShadowPackageManager packages() {
        return shadowOf(app.getPackageManager());
    }

    private void installWhatsApp() throws Exception {
        ComponentName picker = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        packages().addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        filter.addDataType("video/*");
        packages().addIntentFilterForActivity(picker, filter);
    }

    private static Intent viewerIntent(int position, String... names) {
        return new Intent(RuntimeEnvironment.getApplication(), ActivitySaverViewPage.class)
                .putExtra("arrayList", new ArrayList<>(Arrays.asList(names)))
                .putExtra("position", position);
    }

    private static View shownPage(ActivitySaverViewPage activity, int position) {
        RecyclerView pager = activity.findViewById(R.id.recyclerview);
        LinearLayoutManager layout = (LinearLayoutManager) pager.getLayoutManager();
        assertEquals(LinearLayoutManager.HORIZONTAL, layout.getOrientation());
        assertEquals(position, layout.findFirstVisibleItemPosition());
        return pager.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertDownloaded(String name) throws IOException {
        File copy = new File(DOWNLOAD, name);
        made.add(copy);
        assertArrayEquals(Files.readAllBytes(new File(statuses, name).toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagePagerFromTappedItemDownloadsAndSharesToWhatsApp() throws Exception {
        makeStatuses("a.jpg", "b.jpg");
        installWhatsApp();
        ActivitySaverViewPage activity = Robolectric.buildActivity(ActivitySaverViewPage.class,
                viewerIntent(1, "b.jpg", "a.jpg")).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView pager = activity.findViewById(R.id.recyclerview);
        assertTrue(pager.getAdapter() instanceof ImageAdapter2);
        View page = shownPage(activity, 1);

        page.findViewById(R.id.lineardownload).performClick();
        assertDownloaded("a.jpg");

        page.findViewById(R.id.linearshare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/png", share.getType());
        assertEquals(Uri.parse("content://com.alvavan.tamil.fileprovider/images/image.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void videoPagerDownloadsAndSharesToWhatsAppUntilItIsRemoved() throws Exception {
        makeStatuses("v.mp4", "w.mp4");
        installWhatsApp();
        ActivitySaverViewPage activity = Robolectric.buildActivity(ActivitySaverViewPage.class,
                viewerIntent(1, "w.mp4", "v.mp4")).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView pager = activity.findViewById(R.id.recyclerview);
        assertTrue(pager.getAdapter() instanceof VideoAdapter);
        View page = shownPage(activity, 1);

        page.findViewById(R.id.lineardownload).performClick();
        assertDownloaded("v.mp4");

        page.findViewById(R.id.linearshare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.parse(statuses.getPath() + "/v.mp4"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        packages().removePackage("com.whatsapp");
        page.findViewById(R.id.linearshare).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.nowhatsapp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageShareWithoutWhatsAppShowsNoWhatsappText() throws Exception {
        makeStatuses("a.jpg");
        ActivitySaverViewPage activity = Robolectric.buildActivity(ActivitySaverViewPage.class,
                viewerIntent(0, "a.jpg")).setup().get();
        shadowOf(getMainLooper()).idle();
        shownPage(activity, 0).findViewById(R.id.linearshare).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.nowhatsapp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsRetryScreenThatRestartsWithSameItems() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = viewerIntent(0, "a.jpg");
        ActivitySaverViewPage activity = Robolectric.buildActivity(ActivitySaverViewPage.class, intent).setup().get();
        assertNull(activity.findViewById(R.id.recyclerview));
        activity.findViewById(R.id.refreshButton).performClick();
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySaverViewPage.class.getName(), again.getComponent().getClassName());
        assertEquals(List.of("a.jpg"), again.getSerializableExtra("arrayList"));
    }
}
