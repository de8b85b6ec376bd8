/*
 * Exercises ActivitySaverViewPage, a pager opened on a list of status file names and a start
 * position, against status files made by the base class and a faked WhatsApp install. Each test
 * starts the viewer through an intent and idles the main looper so the horizontal RecyclerView
 * lays out, then clicks the download or share control in the shown page. A download must copy the
 * status byte for byte into the public Download folder, and it toasts only when the copy exists. A
 * share must target the WhatsApp package, or show the no-WhatsApp text when nothing resolves.
 */
package com.alvavan.tamil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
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
    /**
     * The public Download folder the viewer copies into. Each copy is also added to filesToRemove,
     * since a later test asserts that a file of the same name is absent here.
     */
    private static final File DOWNLOAD = new File("/storage/emulated/0/Download/");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static ad is cleared before every test so download and share act at once; only the
        // ad-path test builds it again through initAds.
        DailyImages.interstitialAd = null;
        // With activity checking on, Robolectric refuses to start intents that no installed
        // activity resolves, so a share to WhatsApp only goes through after installWhatsApp.
        shadowOf(app).checkActivities(true);
        rememberNew(DOWNLOAD);
    }

    private ShadowPackageManager packages() {
        return shadowOf(app.getPackageManager());
    }

    /**
     * Registers a WhatsApp picker activity that accepts ACTION_SEND of images and videos, so a
     * share intent aimed at the com.whatsapp package resolves.
     */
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

    private static ActivitySaverViewPage startViewer(int position, String... names) {
        ActivitySaverViewPage activity = startActivity(ActivitySaverViewPage.class, viewerIntent(position, names));
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Asserts the pager is horizontal and shows exactly the given position first, then returns
     * that page's view. findViewHolderForAdapterPosition gives null, and so an NPE, if the page is
     * not laid out.
     */
    private static View shownPage(ActivitySaverViewPage activity, int position) {
        RecyclerView pager = activity.findViewById(R.id.recyclerview);
        LinearLayoutManager layout = (LinearLayoutManager) pager.getLayoutManager();
        assertEquals(LinearLayoutManager.HORIZONTAL, layout.getOrientation());
        assertEquals(position, layout.findFirstVisibleItemPosition());
        return pager.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Checks the pager's adapter, downloads the shown second item and shares it; returns the share intent. */
    private Intent downloadAndShareSecond(ActivitySaverViewPage activity, Class<?> adapterType, String name) throws IOException {
        assertTrue(adapterType.isInstance(((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter()));
        View page = shownPage(activity, 1);
        page.findViewById(R.id.lineardownload).performClick();
        File copy = new File(DOWNLOAD, name);
        filesToRemove.add(copy);
        assertArrayEquals(Files.readAllBytes(new File(statusFolder(), name).toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.linearshare).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertNoWhatsAppOnShare(ActivitySaverViewPage activity, View page) {
        page.findViewById(R.id.linearshare).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.nowhatsapp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagePagerFromTappedItemDownloadsAndSharesToWhatsApp() throws Exception {
        makeStatuses("a.jpg", "b.jpg");
        installWhatsApp();
        // The names are passed as "b.jpg", "a.jpg", so position 1 is "a.jpg", the file that is
        // then downloaded and shared.
        Intent share = downloadAndShareSecond(startViewer(1, "b.jpg", "a.jpg"), ImageAdapter2.class, "a.jpg");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/png", share.getType());
        // Images are shared through the provider's images/image.png rather than the status file
        // itself, unlike the video case below.
        assertEquals(Uri.parse("content://com.alvavan.tamil.fileprovider/images/image.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void videoPagerDownloadsAndSharesToWhatsAppUntilItIsRemoved() throws Exception {
        makeStatuses("v.mp4", "w.mp4");
        installWhatsApp();
        ActivitySaverViewPage activity = startViewer(1, "w.mp4", "v.mp4");
        Intent share = downloadAndShareSecond(activity, VideoAdapter.class, "v.mp4");
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.parse("content://com.alvavan.tamil.fileprovider/statuses/v.mp4"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Removing the package after one successful share checks that the same open viewer looks
        // WhatsApp up again on each tap.
        packages().removePackage("com.whatsapp");
        assertNoWhatsAppOnShare(activity, shownPage(activity, 1));
    }

    @Test
    public void downloadOfAStatusGoneMeanwhileDoesNotSayComplete() throws Exception {
        makeStatuses("a.jpg", "v.mp4");
        // Each media type gets its own single-item viewer. The status is deleted only after the
        // viewer opened, so the click hits a file that vanished meanwhile.
        for (String name : List.of("a.jpg", "v.mp4")) {
            ActivitySaverViewPage activity = startViewer(0, name);
            assertTrue(new File(statusFolder(), name).delete());
            shownPage(activity, 0).findViewById(R.id.lineardownload).performClick();
            assertFalse(new File(DOWNLOAD, name).exists());
            // A null latest toast means no toast was shown at all, neither the success text nor
            // any other.
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareOnTheAdPathOpensWhatsAppOnceTheAdCloses() throws Exception {
        makeStatuses("a.jpg");
        installWhatsApp();
        DailyImages.initAds(app);
        DailyImages.refreshCount = 0;
        ActivitySaverViewPage activity = startViewer(0, "a.jpg");
        // After initAds and a zeroed refreshCount, the share click starts nothing on the activity
        // at once. Only after the main looper idles does the WhatsApp intent appear, and it is
        // read from the application's shadow rather than the activity's.
        shownPage(activity, 0).findViewById(R.id.linearshare).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        assertEquals("com.whatsapp", shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void imageShareWithoutWhatsAppShowsNoWhatsappText() throws Exception {
        makeStatuses("a.jpg");
        ActivitySaverViewPage activity = startViewer(0, "a.jpg");
        assertNoWhatsAppOnShare(activity, shownPage(activity, 0));
    }

    @Test
    public void offlineShowsRetryScreenThatRestartsWithSameItems() throws Exception {
        setOnline(false);
        ActivitySaverViewPage activity = startActivity(ActivitySaverViewPage.class, viewerIntent(0, "a.jpg"));
        // Offline, the viewer never inflates its pager, and retryOffline must yield an intent that
        // carries the same arrayList extra back.
        assertNull(activity.findViewById(R.id.recyclerview));
        assertEquals(List.of("a.jpg"), retryOffline(activity).getSerializableExtra("arrayList"));
    }
}
