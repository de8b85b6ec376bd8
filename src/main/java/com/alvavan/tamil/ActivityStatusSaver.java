/*
 * Hosts two tabs, a photo list fragment and a video list fragment, in a ViewPager tied to a
 * TabLayout, under a custom action bar. On screens above 5.5 inches it adds banner-height padding
 * at the bottom of the pager and initializes the ads SDK. Back presses advance a counter held
 * statically in DailyImages, which decides when an interstitial is shown. Each resume prepares ads
 * again through DailyImages.
 */
package com.alvavan.tamil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.material.tabs.TabLayout;

public class ActivityStatusSaver extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    FragmentListPagerAdapter pagerAdapter;

    public ActivityStatusSaver() {
    }

    /**
     * Needs viewPager and tabLayout to be found first, which onCreate does before calling it.
     * Fragments are added in tab order, so index 0 is photos and 1 is videos. setupWithViewPager
     * builds the tabs from the adapter, so titles can only be set after it, once both tabs exist.
     */
    private void setupTabs() {
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        //Adding fragments
        pagerAdapter.addFragment(new PhotoListFragment());
        pagerAdapter.addFragment(new VideoListFragment());
        //Adding fragments to ViewPager
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.tabphotos);
        tabLayout.getTabAt(1).setText(R.string.tabvideos);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onBackPressed() {
        // Here the default back handling runs before the ad logic, so the activity has already
        // been asked to finish when the interstitial is shown.
        super.onBackPressed();
        if(DailyImages.interstitialAd!=null) {
            // An ad shown on a multiple of 4 raises the count by two, for example from 0 to 2.
            // When the ad is not loaded, the count is not a multiple of 4, or there is no ad
            // object, the count rises by one.
            if (DailyImages.refreshCount % 4 == 0) {
                if (DailyImages.interstitialAd.isLoaded()) {
                    // Here the listener is attached before show() is called.
                    DailyImages.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            DailyImages.initAds(getApplicationContext());
                        }

                        // A failure to load is only logged with its error code.
                        @Override
                        public void onAdFailedToLoad(int error) {
                            Log.d("aderror", "" + error);
                        }
                    });

                    DailyImages.interstitialAd.show();
                    DailyImages.refreshCount = DailyImages.refreshCount + 1;
                }
                DailyImages.refreshCount = DailyImages.refreshCount + 1;
            } else {
                DailyImages.refreshCount = DailyImages.refreshCount + 1;
            }
        }else {
            DailyImages.refreshCount = DailyImages.refreshCount + 1;
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        setContentView(R.layout.activity_status_saver);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        setupTabs();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setCustomView(R.layout.own_action_bar);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
            TextView ownbar = (TextView) findViewById(R.id.titetv);
            ownbar.setSelected(true);
            ownbar.setText(R.string.whatsappstatus);
        }

        //Initialize ads for phones which has screen height above 5.5
        Double sInc = DailyImages.screenInches;
        // Only the SDK is initialized here, and no banner request is made in this activity. The
        // pager still gets bottom padding equal to a smart banner's height.
        if (sInc != null && sInc > 5.5) {

            int hNew = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(this);
            viewPager.setPadding(0, 0, 0, hNew);
            com.google.android.gms.ads.MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admobidsample));
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.viewphotopage, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home) {
            Intent homeIntent = new Intent(this, DailyImages.class);
            startActivity(homeIntent);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prepares interstitial ads again on every return to the foreground, so the next eligible
        // back press can show one.
        DailyImages.initAds(this);

    }
}
