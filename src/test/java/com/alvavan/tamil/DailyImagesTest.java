/*
 * Covers the home activity DailyImages under Robolectric: tab titles, the first-launch tips dialog
 * and its preference flag, the stored screen size, topic subscription, and the update dialog that
 * the fake server's latestVersion and daysLeft control. It also covers drawer navigation, the
 * rating dialog and what happens after a storage-permission result. Most tests launch through
 * startWithServerVersion, which sets those server fields first, and then take the latest dialog.
 * Helpers at the end pick drawer items by menu id, drive the rating dialog, deny the permission
 * request and collect every text shown in a view tree.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class DailyImagesTest extends AppTestBase {

    @Test
    public void startShowsThreeTabs() throws Exception {
        DailyImages activity = startDailyImages();
        // The tabs are read only after the show=count request text is seen. They are printed to
        // the test output as well as asserted.
        waitForRequest("show=count");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        System.out.println("DailyImages: title \"" + toolbar.getTitle() + "\"");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("DailyImages: tabs " + names);
        assertEquals("Category | Today | This week", names.toString());
    }

    @Test
    public void vendorAutoStartScreenOpensOnTheFirstLaunchOnly() throws Exception {
        // Before launch the test sets a manufacturer, grants the storage permissions and makes a
        // vendor auto-start activity resolvable. With the tips marked seen, the first launch
        // starts that activity and the second launch starts nothing, so the screen is offered only
        // once.
        ShadowBuild.setManufacturer("xiaomi");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(autoStart);
        markTipsSeen();
        assertEquals(autoStart, shadowOf(startDailyImages()).getNextStartedActivity().getComponent());
        assertNull(shadowOf(startDailyImages()).getNextStartedActivity());
    }

    @Test
    public void firstLaunchShowsTipsStoresScreenSizeAndSubscribesToAll() throws Exception {
        // Clears the recorded topics, so the final contains("all") check can only pass if this
        // launch subscribes.
        FirebaseMessaging.getInstance().getSubscribedTopics().clear();
        DailyImages activity = startDailyImages();
        waitForRequest("show=count");

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Tamil Quotes", toolbar.getTitle().toString());
        assertEquals("Tamil Quotes", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertEquals(8, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        assertEquals(0, toolbar.getMenu().size());
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());

        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Did you know", shadowOf(tips).getTitle().toString());
        // The flag is kept in the preferences file dialgoue under the key HAS_VISISTED_BEFORE. It
        // is false while the tips show, and true only after the positive button is clicked and the
        // main looper has idled.
        SharedPreferences seen = activity.getSharedPreferences("dialgoue", 0);
        assertFalse(seen.getBoolean("HAS_VISISTED_BEFORE", false));
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.getBoolean("HAS_VISISTED_BEFORE", false));

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Diagonal in inches from the display metrics. For example, 1080 by 1920 pixels at 480 dpi
        // gives hypot(2.25, 4.0) = 4.59. Both the stored string and the static screenInches must
        // match it within 0.01.
        double inches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        String stored = activity.getSharedPreferences("screensize", 0).getString("screensize", null);
        assertEquals(inches, Double.parseDouble(stored), 0.01);
        assertEquals(inches, DailyImages.screenInches, 0.01);

        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("all"));
    }

    @Test
    public void tipsReturnUntilOkAndLaterLaunchesReadTheStoredScreenSize() throws Exception {
        startDailyImages();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling instead of pressing OK must not end the tips. The second launch shows a new,
        // different dialog that is still showing.
        first.cancel();
        SharedPreferences prefs = prefs("screensize");
        // A stored size of 6.0 must be read back exactly on the next launch, both in preferences
        // and in screenInches. With that size the view pager also has a bottom padding above zero.
        prefs.edit().putString("screensize", "6.0").commit();

        DailyImages again = startDailyImages();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertEquals("6.0", prefs.getString("screensize", null));
        assertEquals(6.0, DailyImages.screenInches, 0.0);
        assertTrue(((ViewPager) again.findViewById(R.id.viewpager)).getPaddingBottom() > 0);
        // Each launch sends its own show=count request, so the two launches must leave two
        // matching request texts.
        waitUntil(() -> server.requests().stream().filter(r -> r.contains("show=count")).count() == 2);
    }

    @Test
    public void newerVersionWithDaysLeftOffersLaterAndUpdateNow() throws Exception {
        // The server offers 2.8 with three days left. The dialog names the version and the days,
        // and Later dismisses it without finishing the activity or starting another.
        DailyImages activity = startWithServerVersion("2.8", 3);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        List<String> texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts.contains("Update Available"));
        assertTrue(texts.stream().anyMatch(t -> t.contains("version 2.8 within 3 days")));
        assertEquals("Update Now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void versionThatOnlyARetryBroughtStillOffersTheUpdate() throws Exception {
        // The first show=count request fails. The update dialog must still appear once the second
        // attempt, seen as a second matching request, brings the version back.
        server.failOnce = "show=count";
        startWithServerVersion("2.8", 3);
        waitUntil(() -> server.requests().stream().filter(r -> r.contains("show=count")).count() == 2);
        idleAfterTasks();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Update Available"));
    }

    @Test
    public void noDaysLeftForcesUpdateAndSameVersionShowsNothing() throws Exception {
        // Zero days left hides the Later button. Update Now then finishes the activity and opens
        // the store listing for the package.
        DailyImages activity = startWithServerVersion("2.8", 0);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Update App"));
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("market://details?id=com.alvavan.tamil", shadowOf(activity).getNextStartedActivity().getDataString());

        // After the reset, a server version of 2.7 raises no dialog at all. The other tests launch
        // with 2.7 and zero days, which this check shows brings up no update dialog.
        ShadowDialog.reset();
        startWithServerVersion("2.7", 3);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndPages() throws Exception {
        DailyImages activity = startWithServerVersion("2.7", 0);
        ShadowActivity shadow = shadowOf(activity);

        // The memes item opens ActivityMemes with authname Buddha. The null check that follows
        // shows that one drawer pick starts exactly one activity.
        Intent memes = selectDrawerItem(activity, R.id.nav_memes);
        assertEquals(ActivityMemes.class.getName(), memes.getComponent().getClassName());
        assertEquals("Buddha", memes.getStringExtra("authname"));
        assertNull(shadow.getNextStartedActivity());

        assertEquals(ActivityStatusSaver.class.getName(),
                selectDrawerItem(activity, R.id.nav_statussaver).getComponent().getClassName());

        // Sharing the app goes through a chooser. Its inner ACTION_SEND intent carries text ending
        // in the store details query for the package.
        Intent chooser = selectDrawerItem(activity, R.id.nav_shareapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.alvavan.tamil"));

        assertView("https://www.quoteapp.example/app", selectDrawerItem(activity, R.id.nav_statusvideos));
        assertView("https://www.quoteapp.example/privacy.html", selectDrawerItem(activity, R.id.nav_privacy));
        assertView("https://www.facebook.com/quoteapp.example/", selectDrawerItem(activity, R.id.nav_facebook));

        Intent mail = selectDrawerItem(activity, R.id.nav_sendgmail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@quoteapp.example", mail.getDataString());
        // After the mail item the drawer must be closed on the start side.
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(android.view.Gravity.START));
    }

    @Test
    public void mailWithoutAnAppToHandleItSaysGmailIsRequired() throws Exception {
        DailyImages activity = startWithServerVersion("2.7", 0);
        // With activity checking on, the mail intent has nothing to resolve. No activity is
        // recorded, and a toast asks for the mail app instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(selectDrawerItem(activity, R.id.nav_sendgmail));
        assertEquals("Gmail App is required!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsOpensTheStoreOnlyForFourOrFiveStars() throws Exception {
        DailyImages activity = startWithServerVersion("2.7", 0);

        // At zero stars the rating bar is left as it is, and the only result is a toast asking for
        // a rating. Four stars opens the store listing. Three stars thanks the user and starts
        // nothing. The reset before the three-star case lets the latest toast be checked on its
        // own.
        rateInDrawerDialog(activity, 0f);
        assertEquals("Please Rate App", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Thanks for Rating"));

        rateInDrawerDialog(activity, 4f);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertView("market://details?id=com.alvavan.tamil", store);

        ShadowToast.reset();
        rateInDrawerDialog(activity, 3f);
        assertEquals("Thanks for Rating", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedStorageWithoutRationaleOpensThePermissionScreen() throws Exception {
        DailyImages activity = startWithServerVersion("2.7", 0);
        // Denying without a rationale keeps the activity open and starts ActivityAppPermission.
        // Its settings button opens the application details page for this package.
        refuseStorage(activity);
        Intent next = assertStarted(activity, ActivityAppPermission.class);
        assertFalse(activity.isFinishing());

        ActivityAppPermission permission = startActivity(ActivityAppPermission.class, next);
        permission.findViewById(R.id.settingsButton).performClick();
        Intent settings = shadowOf(permission).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.alvavan.tamil", settings.getDataString());
    }

    @Test
    public void refusedStorageWithRationaleFinishesAndGrantedChecksAgain() throws Exception {
        // When a rationale is to be shown, a denial finishes the activity and starts nothing. A
        // later launch that is granted both permissions goes on to request show=count.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE", true);
        DailyImages refused = startWithServerVersion("2.7", 0);
        refuseStorage(refused);
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());

        DailyImages granted = startDailyImages();
        // Requests are cleared first, so the wait below needs a show=count request sent after the
        // grant, not one left from the launch.
        server.clearRequests();
        ShadowActivity.PermissionsRequest request = shadowOf(granted).getLastRequestedPermission();
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitForRequest("show=count");
        assertFalse(granted.isFinishing());
    }

    /**
     * Sets the version and the days left that the fake server reports, then launches through
     * startDailyImagesWithTipsSeen. Callers then take the latest dialog as the update dialog.
     */
    private DailyImages startWithServerVersion(String version, int days) throws Exception {
        server.latestVersion = version;
        server.daysLeft = days;
        return startDailyImagesWithTipsSeen();
    }

    /**
     * Runs the menu action for the id as a tap would, then idles the main looper so the click
     * handler and any posted work finish. Returns the next started intent, or null when nothing
     * was started.
     */
    private static Intent selectDrawerItem(DailyImages activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the rating dialog from the drawer and presses its positive button, then idles the
     * looper. The rating is set only for a positive star count, so zero leaves the bar's starting
     * value.
     */
    private static void rateInDrawerDialog(DailyImages activity, float stars) {
        selectDrawerItem(activity, R.id.nav_rateus);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (stars > 0) {
            find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(stars);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void refuseStorage(DailyImages activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The last permission request must use request code 0. It is then answered as denied, with
        // a result array of two entries.
        assertEquals(0, request.requestCode);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    }

    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /**
     * Depth-first walk that collects the text of every TextView, buttons included, in child order.
     * Other leaf views add nothing, so a dialog's title, message and button labels all end up in
     * one list.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
