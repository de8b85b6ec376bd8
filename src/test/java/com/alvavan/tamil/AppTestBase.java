package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import quoteserver.QuoteServer;

/** Starts the quote server stand-in on the port the app's settings name, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected QuoteServer server;
    /** Files and folders a test made, removed (last first) after it. */
    protected final List<File> filesToRemove = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(8089, "stubs/server/quotes.tsv");
        // FileProvider caches its roots statically, but each test has its own cache dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The app keeps these in statics, which outlive a test. */
    @Before
    public void resetStatics() {
        DailyImages.refreshCount = 1;
        DailyImages.screenInches = null;
        CategoryActivity.sortKey = "id";
        AuthorActivity.pageSize = 50;
    }

    /** Lets the app's queued AsyncTasks (the Today tabs retry for 7.5 s) end before the server stops, so none runs on into the next test. */
    @After
    public void stopServerAndRemoveFiles() throws InterruptedException {
        CountDownLatch tasksDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        tasksDone.await(60, TimeUnit.SECONDS);
        server.stop();
        for (int i = filesToRemove.size() - 1; i >= 0; i--) {
            filesToRemove.get(i).delete();
        }
    }

    /** Runs the main looper until the condition holds; the app's AsyncTasks work on real threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the clock as well, for smooth scrolls, delayed pages and the refresh spinner (polled every 500 ms); failed loads retry for 7.5 s. */
    protected static void waitWithClock(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits until the server has answered a request containing the text, then runs the looper. */
    protected void waitForRequest(String text) throws InterruptedException {
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.contains(text)));
        idleAfterTasks();
    }

    /** Lets posted results of finished background work reach the main looper. */
    protected static void idleAfterTasks() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Marks the "Did you know" tips of the home screen as seen, so they don't open. */
    protected static void markTipsSeen() {
        prefs("dialgoue").edit().putBoolean("HAS_VISISTED_BEFORE", true).commit();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static <T extends Activity> T startActivity(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static DailyImages startDailyImages() {
        return Robolectric.buildActivity(DailyImages.class).setup().get();
    }

    /** Starts the home screen with its tips already seen, once it has asked the server for the version; nothing started yet counts. */
    protected DailyImages startDailyImagesWithTipsSeen() throws InterruptedException {
        markTipsSeen();
        server.clearRequests();
        DailyImages activity = startDailyImages();
        waitForRequest("show=count");
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Starts the activity and waits until its list has rows from the server. */
    protected static <T extends Activity> T startAndWaitForList(Class<T> type, Intent intent) throws InterruptedException {
        T activity = startActivity(type, intent);
        waitUntil(() -> list(activity).getAdapter() != null);
        return activity;
    }

    /** Shows the home screen's tab (0 Category, 1 Today, 2 This week) and returns its fragment. */
    protected static Fragment homeTab(DailyImages home, int index) {
        home.viewPager.setCurrentItem(index);
        return home.pagerAdapter.getItem(index);
    }

    protected static CategoryActivity openCategory(String title, String id) {
        return startActivity(CategoryActivity.class, new Intent().putExtra("TITLE", title).putExtra("ID", id));
    }

    /** The page of a category tab (0 All, 1 Liked, 2 Tags). */
    protected static View categoryPage(CategoryActivity activity, int tab) {
        return activity.pagerAdapter.getItem(tab).getView();
    }

    protected static void selectTab(Activity activity, int tab) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        idleAfterTasks();
    }

    protected static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.titetv)).getText().toString();
    }

    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rvviewpage);
    }

    protected static List<String> ids(RecyclerView list) {
        return ((StatusAdapter) list.getAdapter()).items.stream().map(row -> row.get("0")).collect(Collectors.toList());
    }

    protected static StatusAdapter.StatusViewHolder statusRow(Activity activity, int position) {
        return (StatusAdapter.StatusViewHolder) list(activity).findViewHolderForAdapterPosition(position);
    }

    /**
     * With pages of two rows, the list first shows the first two ids; the down arrow requests the next
     * page, which the server fails once: nothing is appended, and a later scroll asks for the same
     * page again and appends the other two. Returns the third row.
     */
    protected HashMap<String, String> assertNextPageAppended(Class<? extends Activity> type, Intent intent,
            String nextPageRequest, List<String> firstFourIds) throws InterruptedException {
        AuthorActivity.pageSize = 2;
        Activity activity = startAndWaitForList(type, intent);
        assertEquals(firstFourIds.subList(0, 2), ids(list(activity)));
        server.failOnce = nextPageRequest;
        activity.findViewById(R.id.downarrow).performClick();
        waitWithClock(() -> {
            if (list(activity).getAdapter().getItemCount() >= 4) {
                return true;
            }
            list(activity).smoothScrollBy(0, 1);
            return false;
        });
        assertEquals(2, server.requests().stream().filter(nextPageRequest::equals).count());
        assertEquals(firstFourIds, ids(list(activity)).subList(0, 4));
        return ((StatusAdapter) list(activity).getAdapter()).items.get(2);
    }

    protected static void assertNoQuotesFound(Activity activity) {
        assertEquals("No quotes Found", ShadowToast.getTextOfLatestToast());
        assertNull(list(activity).getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.downarrow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    /** Offline, nothing is requested and only the retry screen shows; its button restarts the activity. Returns that intent. */
    protected Intent retryOffline(Activity activity) throws InterruptedException {
        idleAfterTasks();
        assertTrue(server.requests().isEmpty());
        assertNull(activity.findViewById(R.id.rvviewpage));
        activity.findViewById(R.id.refreshButton).performClick();
        assertTrue(activity.isFinishing());
        return assertStarted(activity, activity.getClass());
    }

    /** Pulls to refresh through the page's own listener. */
    protected static void pullToRefresh(View page) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.swipeToRefresh))).onRefresh();
    }

    /** The next activity started from the activity must be of the type; returns its intent. */
    protected static Intent assertStarted(Activity from, Class<?> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Typing opens nothing; submitting the word opens FindActivity once. */
    protected static void assertSearchOpensFindActivity(Activity activity, String query) {
        activity.findViewById(R.id.search_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        search.setQuery(query, false);
        assertNull(shadowOf(activity).getNextStartedActivity());
        search.setQuery(query, true);
        assertEquals(query, assertStarted(activity, FindActivity.class).getStringExtra("Srch"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The next activity started must be a chooser sending the PNG the app put behind its FileProvider. */
    protected static void assertSharesImageFile(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.parse("content://com.alvavan.tamil.fileprovider/images/image.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The next activity started must be the "Open folder" chooser; returns the intent it wraps. */
    protected static Intent assertOpensFolder(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Open folder", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        return open;
    }

    protected static File downloadsFile(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    protected static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The WhatsApp status folder the app lists (the absolute path is writable under Robolectric). */
    protected static File statusFolder() {
        return new File(RuntimeEnvironment.getApplication().getString(R.string.directory));
    }

    /** Notes the missing folders on the way to dir, to remove them after the test. */
    protected void rememberNew(File dir) {
        List<File> dirs = new ArrayList<>();
        for (File d = dir; !d.exists(); d = d.getParentFile()) {
            dirs.add(0, d);
        }
        filesToRemove.addAll(dirs);
    }

    /** Makes the status folder with these files. */
    protected void makeStatuses(String... names) throws IOException {
        rememberNew(statusFolder());
        assertTrue(statusFolder().isDirectory() || statusFolder().mkdirs());
        for (String name : names) {
            File f = new File(statusFolder(), name);
            Files.write(f.toPath(), ("content of " + name).getBytes());
            filesToRemove.add(f);
        }
    }

    /** The first view of the type in the tree. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
