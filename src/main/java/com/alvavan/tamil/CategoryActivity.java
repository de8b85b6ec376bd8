/*
 * Hosts three tabbed fragments (category list, favourites and tag list) in a ViewPager under a
 * custom action bar titled from the "TITLE" extra. The search box sends a submitted query to
 * FindActivity. The sort menu opens a three-option dialog; choosing an option other than the
 * current one stores its key in the public static sortKey and rebuilds every tab with new fragment
 * instances. A back press may show the shared interstitial, and screens larger than 5.5 inches get
 * a bottom banner.
 */
package com.alvavan.tamil;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

/*Category Activity is used to categorize the what's app dp into different variety */
public class CategoryActivity extends AppCompatActivity {
    /**
     * The starting value matches none of the three dialog keys, so no option is highlighted until
     * the user picks one.
     */
    public static String sortKey = "RAND()";
    TabLayout tabLayout;
    ViewPager viewPager;
    String title;
    /*This is a dialog used in SortOption*/
    AlertDialog sortDialog;
    private com.google.android.gms.ads.AdView adView;
    FragmentListPagerAdapter pagerAdapter;

    /*Setting up Tabs*/
    private void setupTabs() {
        // Makes a new adapter and new fragment instances on each call, so calling it again after a
        // sort change replaces every page.
        this.pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        this.pagerAdapter.addFragment(new CategoryFragment());
        this.pagerAdapter.addFragment(new FavoriteFragment());
        this.pagerAdapter.addFragment(new TagListFragment());
        this.viewPager.setAdapter(this.pagerAdapter);
        // Tabs are created from the adapter here, so the getTabAt calls must come after it;
        // indexes 0 to 2 follow the order the fragments were added in.
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.getTabAt(0).setText(R.string.all);

        //This Line of Code is used add the name as MY favorite
        this.tabLayout.getTabAt(1).setText(R.string.likecat);
        this.tabLayout.getTabAt(2).setText(R.string.tag);
        this.tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // ViewPager raises any limit below 1 to 1, so the pages next to the current one are still
        // kept.
        this.viewPager.setOffscreenPageLimit(0);

    }

    /*When user press back button then interstitial banner show on the screen*/
    @Override
    public void onBackPressed() {
        // Unlike the author screen, back finishes straight away even when the ad is shown; the
        // listener only logs a failure code.
        if (DailyImages.interstitialAd != null && DailyImages.refreshCount % 4 == 0 && DailyImages.interstitialAd.isLoaded()) {
            DailyImages.interstitialAd.show();
            DailyImages.interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.d("aderror", "" + i);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }


            });
        }
        // Counts every back press, and the counter is shared with the other screens through
        // DailyImages.
        DailyImages.refreshCount++;
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        setContentView(R.layout.activity_category);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The title comes only from the launching intent's "TITLE" extra.
        this.title = getIntent().getStringExtra("TITLE");
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setCustomView(R.layout.own_action_bar);
        TextView titleTextView = (TextView) findViewById(R.id.titetv);
        titleTextView.setSelected(true);
        titleTextView.setText(this.title);
        setupTabs();

        Double screenSize = DailyImages.screenInches;
        // A missing screen size means no banner; the padding equals the banner height so the
        // pager's content is not covered.
        if (screenSize != null && screenSize > 5.5d) {
            /*Bottom padding that keeps the pager clear of the banner*/
            int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
            this.viewPager.setPadding(0, 0, 0, bannerHeight);
            Log.d("Screensizeshared4", "Screen inches : " + DailyImages.screenInches);
            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admobidsample));
            this.adView = (AdView) findViewById(R.id.adView);
            this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search_bar).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                Intent intent = new Intent(CategoryActivity.this.getApplicationContext(), FindActivity.class);
                intent.putExtra("Srch", s);
                CategoryActivity.this.startActivity(intent);
                return false;
            }
        });
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        DailyImages.initAds(this);
    }

    /*This function is used to show the dialog when user click the sort option */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort) {
            // keys, titles and tv are parallel by index: the first option sorts by "id", the
            // second by "yes" and the third by "loads".
            final String[] keys = {"id", "yes", "loads"};
            final String[] titles = {"பதிவு தேதி", "விருப்பங்கள்", "தரவிறக்கம்"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.customdialog, null);
            builder.setView(view);
            final TextView[] tv = new TextView[3];
            tv[0] = (TextView) view.findViewById(R.id.newestTxt);
            tv[1] = (TextView) view.findViewById(R.id.downloadtxt);
            tv[2] = (TextView) view.findViewById(R.id.liketxt);
            for (int i = 0; i < titles.length; i++) {
                tv[i].setText(titles[i]);
                // Works with == because sortKey is only ever given one of these literal values.
                if (sortKey == keys[i]) {
                    tv[i].setTextColor(getResources().getColor(R.color.colorAccent));
                }
                final int pos = i;
                tv[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped option turns green. Choosing the option that is already
                        // current only closes the dialog, while a new key also rebuilds the tabs.
                        tv[pos].setTextColor(CategoryActivity.this.getResources().getColor(R.color.bgGreen));
                        if (sortKey.equals(keys[pos])) {
                            sortKey = keys[pos];
                        } else {
                            sortKey = keys[pos];
                            CategoryActivity.this.setupTabs();
                        }
                        CategoryActivity.this.sortDialog.dismiss();
                    }
                });
            }
            // Kept in a field so the click listeners, which run later, can dismiss it.
            this.sortDialog = builder.create();
            this.sortDialog.show();
        }
        // The result of super is returned for every item, including sort.
        return super.onOptionsItemSelected(item);
    }
}
