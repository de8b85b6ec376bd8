/*
 * Hosts a drawer-and-tabs screen of three image fragments, and its onCreate chains startup work.
 * That work is a network check, topic subscription, first-visit tips, a rate prompt, a storage
 * permission request, a version check, screen measurement that gates a banner ad, and a vendor
 * auto-start screen. Drawer items start other activities, share, browser or mail intents, or a
 * star-rating dialog built in code. VersionCheckTask fetches a JSON count record off the main
 * thread into this activity's todayJson and fileCountArray fields. Its onPostExecute compares the
 * fetched version with the one passed in and shows no dialog, an optional update dialog or a
 * forced one.
 */
package com.alvavan.tamil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyImages extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Stays "0" until the first nonzero count from the server arrives; that arrival refreshes the
     * options menu once and replaces this value.
     */
    public static String lastFileCount = "0";
    public static Integer refreshCount = 0;
    /**
     * Filled in onCreate from the stored diagonal, as the raw preference string.
     */
    public static String screenSizeText = null;
    public static GridView todayGrid;
    public static GridView categoryGrid;
    public static InterstitialAd interstitialAd;
    /**
     * The parsed form of screenSizeText, compared with 5.5 to decide on the banner ad.
     */
    public static Double screenInches = null;
    /**
     * Math.random() * 101 truncates to 0..100, so this is a whole number from 100 to 200, fixed
     * when the class loads; 0.5 gives 50.5, then 50, then 150.
     */
    public static int randomOffset = new Double(Math.random() * 101.0d).intValue() + 100;
    String screenSizeValue;
    DrawerLayout drawerLayout;
    /**
     * Read from the appraterCount preferences in onCreate; a value of 0 marks the launch on which
     * the screen size is stored and the vendor settings screen may open.
     */
    private long launchCount;
    private SharedPreferences countPrefs;
    private AdView adView;
    FragmentListPagerAdapter pagerAdapter;
    JSONArray fileCountArray = null;
    JSONObject todayJson = new JSONObject();
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Last star value from the rating dialog, shared by its change listener and its OK button, and
     * not reset when a new dialog opens.
     */
    float userRating;

    /**
     * Creates a fresh interstitial and starts loading it into the static field, replacing any
     * earlier one; onResume calls this each time, so every return to this screen sends a new ad
     * request.
     */
    public static void initAds(Context context) {
        MobileAds.initialize(context, context.getResources().getString(R.string.admobidsample));
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitialadsample));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Puts three fragments into the pager and labels their tabs category, today and this week,
     * tagged "0" to "2".
     */
    private void setUpViewPager() {
        this.pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        this.pagerAdapter.addFragment(new CategoryFragment2());
        this.pagerAdapter.addFragment(new TodayFragment());
        this.pagerAdapter.addFragment(new TodayFragment2());
        this.viewPager.setAdapter(this.pagerAdapter);
        // setupWithViewPager makes one tab per adapter page, so it must run before getTabAt, and
        // indexes 0 to 2 follow the addFragment order above.
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.getTabAt(0).setText(R.string.category);
        this.tabLayout.getTabAt(1).setText(R.string.today);
        this.tabLayout.getTabAt(2).setText(R.string.thisweek);
        this.tabLayout.getTabAt(0).setTag("0");
        this.tabLayout.getTabAt(1).setTag("1");
        this.tabLayout.getTabAt(2).setTag("2");
        this.tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        // This is a separate if, so after the memes screen starts the else-if chain below is still
        // tested against the same id.
        if (id == R.id.nav_memes) {
            intent = new Intent(this, ActivityMemes.class);
            intent.putExtra("authname", "Buddha");
            startActivity(intent);
        }
        if (id == R.id.nav_statussaver) {
            intent = new Intent(this, ActivityStatusSaver.class);
            startActivity(intent);
        } else if (id == R.id.nav_shareapp) {
            // Plain-text share sheet whose body links to this package's store page through
            // getPackageName.
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String shareSub = "Hi! Check out this App for Tamil HQ image status @ https://play.google.com/store/apps/details?id=" + getPackageName();
            intent.putExtra(Intent.EXTRA_SUBJECT, "An Android App for Tamil HQ Quotes");
            intent.putExtra(Intent.EXTRA_TEXT, shareSub);
            startActivity(Intent.createChooser(intent, "Share via"));
        } else if (id == R.id.nav_rateus) {
            // Shuts the drawer before the dialog opens; the closeDrawer at the end of the method
            // still runs afterwards.
            this.drawerLayout.closeDrawer(Gravity.LEFT);
            showRateDialog();
        } else if (id == R.id.nav_statusvideos) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.quoteapp.example/app"));
            startActivity(intent);
        } else if (id == R.id.nav_privacy) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.quoteapp.example/privacy.html"));
            startActivity(intent);
        } else if (id == R.id.nav_facebook) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/quoteapp.example/"));
            startActivity(intent);
        } else if (id == R.id.nav_sendgmail) {
            // With no app to handle the mailto intent, startActivity throws, and the toast
            // replaces a crash.
            try {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@quoteapp.example")));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Gmail App is required!", Toast.LENGTH_SHORT).show();
            }
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the rating dialog in code: a title, a five-star bar that moves in whole stars, and a
     * caption naming the chosen level. The OK button then acts on userRating as the bar's listener
     * left it.
     */
    public void showRateDialog() {
        View dialogView = View.inflate(getApplicationContext(), R.layout.alertdialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        TextView alertText = new TextView(this);
        TextView rateText = new TextView(this);
        rateText.setTextSize(18.0f);
        rateText.setPadding(60, 0, 5, 0);
        RatingBar dilvRatingBar = new RatingBar(this);
        LinearLayout alertCustom = new LinearLayout(this);
        alertCustom.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mRatingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centres the bar horizontally in the vertical layout.
        mRatingParams.gravity = Gravity.CENTER;
        dilvRatingBar.setPadding(0, 5, 0, 5);
        dilvRatingBar.setLayoutParams(mRatingParams);
        dilvRatingBar.setNumStars(5);
        dilvRatingBar.setStepSize(1.0f);
        alertText.setText("Rate Our App");
        alertText.setTextSize(21.0f);
        alertText.setPadding(5, 10, 5, 5);
        alertText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        dilvRatingBar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        alertCustom.addView(alertText);
        alertCustom.addView(dilvRatingBar);
        alertCustom.addView(rateText);
        alertDialogBuilder.setView(alertCustom);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ratings 4 and 5 open the store listing, 1 to 3 get a thank-you toast, and 0 (bar
                // never touched) gets a reminder. A rating of 3.0 fails the first test, passes the
                // second and shows Thanks.
                if (DailyImages.this.userRating > 3.0f) {
                    Uri uri = Uri.parse("market://details?id=" + DailyImages.this.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the store page is
                    // started from the application context rather than from an activity.
                    goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        DailyImages.this.getApplicationContext().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (DailyImages.this.userRating >= 1.0f) {
                    Toast.makeText(DailyImages.this.getApplicationContext(), "Thanks for Rating", Toast.LENGTH_SHORT).show();
                }
                if (DailyImages.this.userRating < 1.0f) {
                    Toast.makeText(DailyImages.this.getApplicationContext(), "Please Rate App", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create();
        dilvRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                DailyImages.this.userRating = rating;
                rateText.setTextColor(DailyImages.this.getResources().getColor(R.color.Black));
                // The step size of 1 keeps ratings whole, so the cast loses nothing; 0 falls to
                // default and leaves the caption unchanged.
                switch ((int) rating) {
                    case 1:
                        rateText.setText("Poor");
                        return;
                    case 2:
                        rateText.setText("Average");
                        return;
                    case 3:
                        rateText.setText("Good");
                        return;
                    case 4:
                        rateText.setText("Very Good");
                        return;
                    case 5:
                        rateText.setText("Excellent");
                        return;
                    default:
                        return;
                }
            }
        });
        // show() creates and displays its own dialog from the builder.
        alertDialogBuilder.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // shut.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new NetworkChecker().check(getApplicationContext());

        setContentView(R.layout.activity_navigation);

        // Subscribes this install to the "all" topic so messages sent to that topic reach it.
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("apprater", Context.MODE_PRIVATE);

        SharedPreferences alertPrefs = getSharedPreferences("dialgoue", Context.MODE_PRIVATE);
        // The tips dialog returns on every launch until OK is pressed, since only that button
        // writes the flag; dismissing it any other way leaves the flag false.
        if (!alertPrefs.getBoolean("HAS_VISISTED_BEFORE", false)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(Html.fromHtml("<font color='#FF0000'>Did you know<font>"));
            alertDialogBuilder.setMessage(Html.fromHtml("<font color='#000000'>1. 'Long press' on a image quote to save it in medium quality<br/>2. Use 'Share' button to share the image without downloding<br/>3. Open 'Top Left Menu' for WhatsApp Status Saver & Top Trending Images</font>"));
            alertDialogBuilder.setIcon((int) R.drawable.ic_help_outline_black_24dp);
            alertDialogBuilder.setPositiveButton("OK, Got it!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertPrefs.edit().putBoolean("HAS_VISISTED_BEFORE", true).apply();
                }
            });
            alertDialogBuilder.show();
        }
        // The rate prompt helper is skipped once the apprater preference Appratelink holds 1.
        if (mPrefs.getInt("Appratelink", 0) != 1) {
            AppRater.maybeShowRateDialog(this);
        }
        // checkSelfPermission gives 0 for granted and -1 for denied, so the sum is 0 only when
        // both are granted. One denial gives -1 and sends a request with code 0, answered in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
            Log.d("Refreshlayout", "Success");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }

        // The version check starts without waiting for the permission answer, and a later grant
        // starts a second one.
        checkForUpdates();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle ties the toolbar's home button to the drawer, syncState matches its icon to
        // the drawer's state, and drawer taps come back to onNavigationItemSelected.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        this.viewPager = findViewById(R.id.viewpager);
        this.tabLayout = findViewById(R.id.tabs);
        setUpViewPager();
        this.countPrefs = getApplicationContext().getSharedPreferences("appraterCount", Context.MODE_PRIVATE);
        SharedPreferences shared = getSharedPreferences("screensize", Context.MODE_PRIVATE);
        this.launchCount = this.countPrefs.getLong("launchCount", 0);
        SharedPreferences.Editor editCount = this.countPrefs.edit();
        Log.d("Screensizeshared1", "Screen inches : " + this.launchCount);
        SharedPreferences.Editor editor = getSharedPreferences("screensize", Context.MODE_PRIVATE).edit();
        // Only on a launch where launchCount reads 0 is the screen diagonal measured and stored.
        if (this.launchCount == 0) {
            Log.d("Screensizeshared2", "Screen inches : " + this.launchCount);
            AppRater2.shouldShowRateDialog(this);
            // Screen diagonal in inches
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Each side in inches is pixels over density, and the diagonal is their hypotenuse:
            // 1080 px at xdpi 400 is 2.7, 1920 px at ydpi 400 is 4.8, and sqrt(7.29 + 23.04) is
            // about 5.51.
            this.screenSizeValue = Double.toString(Math.sqrt(Math.pow((double) (((float) dm.widthPixels) / dm.xdpi), 2.0d) + Math.pow((double) (((float) dm.heightPixels) / dm.ydpi), 2.0d)));
            shared.getString("screensize", null);
            editor.putString("screensize", this.screenSizeValue);
            editor.apply();
        }
        String resultsize = shared.getString("screensize", null);
        screenSizeText = resultsize;
        // parseDouble throws on null, so this needs the screensize preference to have been written
        // on this or an earlier launch with launchCount 0.
        screenInches = Double.parseDouble(resultsize);
        // Only diagonals over 5.5 inches get the banner, as the 5.51 example would. The pager
        // first gets bottom padding equal to the smart banner height.
        if (screenInches > 5.5d) {
            int height = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(this);
            this.viewPager.setPadding(0, 0, 0, height);
            Log.d("Screensizeadmob", "=" + height);
            Log.d("Screensizeshared4", "Screen inches : " + screenInches);
            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admobidsample));
            this.adView = findViewById(R.id.adView);
            this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
        }
        // Vendor-specific auto-start settings screen
        String manufacturer = Build.MANUFACTURER;
        // vendorIndex stays 65535 for any other maker, which leaves the intent without a component.
        // Matching is case-sensitive, so only the exact lower-case names select a screen.
        Intent intent = new Intent();
        char vendorIndex = 65535;
        int hashCode = manufacturer.hashCode();
        // Each branch compares the hash code with a value precomputed for the name tested by
        // equals next to it. equals then confirms, since different strings can share a hash.
        if (hashCode != -759499589) {
            if (hashCode != 3418016) {
                if (hashCode == 3620012 && manufacturer.equals("vivo")) {
                    vendorIndex = 2;
                }
            } else if (manufacturer.equals("oppo")) {
                vendorIndex = 1;
            }
        } else if (manufacturer.equals("xiaomi")) {
            vendorIndex = 0;
        }
        if (vendorIndex == 0) {
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if (vendorIndex == 1) {
            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        } else if (vendorIndex == 2) {
            intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        }
        // Starting only when an activity resolves avoids
        // ActivityNotFoundException where the vendor screen is absent. Only the first launch
        // (launchCount still 0) opens it.
        if (this.launchCount == 0 && getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the request sent from onCreate; any other code goes to the superclass.
        if (requestCode == 0) {
            // Denial is an empty result array, which comes back when the request is interrupted,
            // or any nonzero sum, as in onCreate. If the rationale for reading storage should be
            // shown, the activity closes; otherwise ActivityAppPermission opens.
            if (grantResults.length <= 0 || grantResults[0] + grantResults[1] != 0) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Log.d("Refreshlayout3", "Success0");
                    finish();
                } else {
                    startActivity(new Intent(getApplicationContext(), ActivityAppPermission.class));
                }
            } else {
                Log.d("Refreshlayout3", "Success0");
                // With both permissions granted, the update check runs again.
                checkForUpdates();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so a new interstitial is
        // requested each time.
        initAds(this);
    }

    public void checkForUpdates() {
        // Starts the check with a fixed current-version string; execute runs doInBackground off
        // the main thread and then onPostExecute on it.
        new VersionCheckTask("2.7", this).execute(new String[0]);
    }

    /**
     * Fetches the remote count record and keeps the latest version and the days allowed for
     * updating, then chooses a dialog. Fetch results go into the enclosing activity's fields,
     * where onPostExecute reads them.
     */
    public class VersionCheckTask extends AsyncTask<String, String, Void> {
        private Context context;
        private String currentVersion;
        private String latestVersion;
        /**
         * Counts refetches after the first failure; the loop stops when this reaches 10, so one
         * run makes at most 11 fetch calls.
         */
        int retryCount = 0;
        int updateDays;

        public VersionCheckTask(String currentVersion, Context context) {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Non-cancelable prompt naming the latest version and updateDays; Update Now finishes this
         * activity and opens the store listing, while Later only closes the dialog.
         */
        public void showUpdateDialog() {
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this.context, R.style.CustomDialogTheme));
            alertDialogBuilder.setTitle("Update Available");
            alertDialogBuilder.setMessage("A new version of QuoteApp is available. Please update to the new version " + this.latestVersion + " within " + this.updateDays + " days");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DailyImages.this.finish();
                    Log.d("pacakge", VersionCheckTask.this.context.getPackageName());
                    try {
                        // Unlike the rating dialog, no NEW_TASK flag is set here, because context
                        // is the activity that checkForUpdates passed in.
                        VersionCheckTask.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + VersionCheckTask.this.context.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                }
            });
            alertDialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialogBuilder.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // First fetch; a null result counts as failure and starts the retry loop below.
            DailyImages.this.todayJson = JsonFetcher.fetchJson(DailyImages.this.getString(R.string.mainJson) + "?act=today&show=count");
            try {
                if (DailyImages.this.todayJson == null) {
                    Log.e("start0", "ready2");
                    // Retries until a result arrives or retryCount reaches 10, so one failure is
                    // followed by up to ten more calls.
                    do {
                        DailyImages.this.todayJson = JsonFetcher.fetchJson(DailyImages.this.getString(R.string.mainJson) + "?act=today&show=count");
                        this.retryCount++;
                        if (this.retryCount == 10) {
                            break;
                        }
                    } while (DailyImages.this.todayJson == null);
                }
                if (DailyImages.this.todayJson != null) {
                    // filecount holds [file count, latest version, days left to update]
                    DailyImages.this.fileCountArray = DailyImages.this.todayJson.getJSONArray("filecount");
                    // Entries 0 and 1 are read as text and entry 2 must be an integer. A missing
                    // entry or wrong type throws, is caught below, and can leave latestVersion
                    // null, which makes onPostExecute show nothing.
                    String fileCount = DailyImages.this.fileCountArray.get(0).toString();
                    this.latestVersion = DailyImages.this.fileCountArray.get(1).toString();
                    this.updateDays = DailyImages.this.fileCountArray.getInt(2);
                    if (fileCount == null || DailyImages.this.fileCountArray == null) {
                        fileCount = "0";
                    }
                    // Only the first change from "0" to a nonzero count refreshes the options
                    // menu; after that lastFileCount is nonzero and this branch is skipped.
                    if (DailyImages.lastFileCount.equals("0") && !fileCount.equals("0")) {
                        DailyImages.this.invalidateOptionsMenu();
                        DailyImages.lastFileCount = fileCount;
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (DailyImages.this.todayJson != null) {
                try {
                    if (!(DailyImages.this.fileCountArray == null || this.latestVersion == null)) {
                        // The same version (text compared ignoring case) shows nothing, a
                        // different one with updateDays 0 forces the update, and any other day
                        // count offers it. With current 2.7, latest 2.8 and 3 days the optional
                        // dialog says within 3 days. Any textual difference counts, whichever way
                        // it goes.
                        if (this.currentVersion.equalsIgnoreCase(this.latestVersion) || this.updateDays == 0) {
                            // isFinishing keeps dialogs off an activity that is closing; the cast
                            // needs the context to be an Activity.
                            if (!this.currentVersion.equalsIgnoreCase(this.latestVersion) && this.updateDays == 0 && !((Activity) this.context).isFinishing()) {
                                showForceUpdateDialog();
                            }
                        } else if (!((Activity) this.context).isFinishing()) {
                            showUpdateDialog();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        /**
         * Like showUpdateDialog but with no Later button and not cancelable, so Update Now, which
         * finishes the activity and opens the store, is the only way out.
         */
        public void showForceUpdateDialog() {
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this.context, R.style.CustomDialogTheme));
            alertDialogBuilder.setTitle("Update App");
            alertDialogBuilder.setMessage("A new version of QuoteApp is available. You must update to the new version " + this.latestVersion + " to continue using the App.");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DailyImages.this.finish();
                    Log.d("pacakge", VersionCheckTask.this.context.getPackageName());
                    try {
                        VersionCheckTask.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + VersionCheckTask.this.context.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                }
            });
            alertDialogBuilder.show();
        }
    }
}
