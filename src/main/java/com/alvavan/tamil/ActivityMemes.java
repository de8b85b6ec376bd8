/*
 * Shows a list of meme thumbnails fetched from a JSON endpoint, or a retry screen when there is no
 * connection. onCreate checks connectivity once. When online, it sets up the action bar, an
 * optional banner ad and the recycler view's layout manager, then starts MemesLoadTask. The task
 * fetches and parses in the background into the memeList field, and its onPostExecute either hands
 * that list to ShareImageAdapter or switches to the retry screen. Back presses advance a counter
 * held statically in DailyImages, and that counter decides when an interstitial ad is shown.
 */
package com.alvavan.tamil;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMemes extends AppCompatActivity {
    private LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ImageButton refreshButton;
    boolean isOnline;
    ShareImageAdapter memesAdapter;
    ArrayList<HashMap<String, String>> memeList;
    static String KEY_PATH = "path";
    JSONObject response = new JSONObject();
    RelativeLayout progressLayout;
    String statusText;
    String authName;
    HashMap<String, String> currentItem;
    JSONArray fileInfo;
    private AdView adView;

    /**
     * Replaces the whole content view, so the list layout is gone. The refresh button finishes
     * this instance and starts it again with the same intent, which reruns onCreate and its
     * connectivity check.
     */
    public void showRetryScreen() {


        setContentView(R.layout.internet_none);
        refreshButton = (ImageButton)findViewById(R.id.refreshButton);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // An interstitial is offered only when the shared count is a multiple of 4 and the ad has
        // loaded. On that path the count rises twice, so 4 ends at 6 and the next eligible press
        // is at 8. In every other case, including when there is no ad object, it rises by one.
        if(DailyImages.interstitialAd!=null) {
            if (DailyImages.refreshCount % 4 == 0) {
                if (DailyImages.interstitialAd.isLoaded()) {
                    DailyImages.interstitialAd.show();
                    // When the ad is closed, DailyImages.initAds prepares a new one for a later
                    // eligible back press.
                    DailyImages.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            DailyImages.initAds(getApplicationContext());
                        }
                    });
                    DailyImages.refreshCount = DailyImages.refreshCount + 1;
                }
                DailyImages.refreshCount = DailyImages.refreshCount + 1;
            } else {
                DailyImages.refreshCount = DailyImages.refreshCount + 1;
            }
        }else {
            DailyImages.refreshCount = DailyImages.refreshCount + 1;
        }
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkChecker networkChecker = new NetworkChecker();
        isOnline = networkChecker.isConnected(getApplicationContext());
        setContentView(R.layout.activity_memes);
        progressLayout = (RelativeLayout)findViewById(R.id.progressBar);
        if(isOnline) {
            Intent linkIntent = getIntent();
            recyclerView = (RecyclerView) findViewById(R.id.rvviewpage);
            // Kept in a field and attached only in onPostExecute, once there is data to show.
            layoutManager = new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.VERTICAL, false);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {

                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setCustomView(R.layout.own_action_bar);
                TextView ownbar = (TextView) findViewById(R.id.titetv);
                ownbar.setText(getResources().getString(R.string.trendtxt));
                ownbar.setSelected(true);
                // The launching intent must carry an "authname" extra, since trim is called on the
                // result directly. For "tamil", cap becomes "Tamil".
                authName = getIntent().getStringExtra("authname").trim();
                String cap = authName.substring(0, 1).toUpperCase() + authName.substring(1);


            }

            //Initializing views for admob Ad
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativepage);
            // The banner is used only above 5.5 inches: a 6.0 inch screen gets it, while a 5.5
            // inch screen or an unknown size (null) does not. The bottom padding equals the smart
            // banner height so the ad does not cover the list.
            Double sInc = DailyImages.screenInches;
            if (sInc != null && sInc > 5.5) {

                int hNew = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(this);
                rl.setPadding(0, 0, 0, hNew);
                com.google.android.gms.ads.MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admobidsample));
                adView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();


                adView.loadAd(adRequest);
            }

            // Started last, after recyclerView and layoutManager are assigned, because
            // onPostExecute uses both.
            new MemesLoadTask().execute();
        }else{
            progressLayout.setVisibility(View.GONE);
            showRetryScreen();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(isOnline) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.viewphotopage, menu);
            return super.onCreateOptionsMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A selection matching R.id.home opens DailyImages as a new activity without finishing
        // this one. Every selection still goes on to the default handling.
        if(id==R.id.home){
            Intent homeIntent=new Intent(getApplicationContext(), DailyImages.class);
            startActivity(homeIntent);

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Prepares interstitial ads again through DailyImages each time the activity returns to
        // the foreground.
        DailyImages.initAds(this);
    }


    /**
     * loadFailed stays 1 only when every fetch returned null. onPostExecute then builds no list and
     * shows the retry screen.
     */
    public class MemesLoadTask extends AsyncTask<Void, Void, Void> {
        int retryCount = 0;
        int loadFailed = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("ProgramExecute12321", "Success" + statusText);

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // The URL is the trendJson string resource with "?act=cat" appended. A null result
                // is what triggers the retry loop below.
                response = JsonFetcher.fetchJson(getString(R.string.trendJson) + "?act=cat");
                // At most 11 requests are made: the first, plus up to 10 retries. Reaching 10 sets
                // loadFailed, but a non-null response on that last retry still resets it below.
                while (response == null) {
                    response = JsonFetcher.fetchJson(getString(R.string.trendJson) + "?act=cat");
                    retryCount++;
                    if (retryCount == 10) {
                        loadFailed = 1;
                        break;
                    }
                }

                if (response != null) {

                    // A new list is built on each successful fetch and assigned to the field from
                    // the background thread. onPostExecute reads it only after doInBackground has
                    // returned.
                    memeList = new ArrayList<HashMap<String, String>>();
                    fileInfo = response.getJSONArray("fileinfo");
                    for (int i = 0; i < fileInfo.length(); i++) {

                        currentItem = new HashMap<String, String>();
                        // Each element of "fileinfo" is read as an array holding id, file name and
                        // tags at indexes 0 to 2. A shorter array makes get throw JSONException,
                        // which ends the loop.
                        JSONArray infoObj = (JSONArray) fileInfo.get(i);
                        String id = infoObj.get(0).toString();
                        String filename = infoObj.get(1).toString();
                        String tags = infoObj.get(2).toString();
                        currentItem.put(CinemaActivity.valueZero, id);
                        currentItem.put(CinemaActivity.valueFour, filename);
                        currentItem.put(CinemaActivity.valueSix, tags);
                        String poster = "https://cdn.example/trend/thumb-" + infoObj.get(0).toString() + ".jpg";
                        currentItem.put(KEY_PATH, poster);
                        memeList.add(currentItem);
                    }
                    loadFailed = 0;
                }

            } catch (JSONException e) {
                // A parse error leaves loadFailed at 0 and keeps any memeList already created, so
                // entries read before the error are still displayed.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // When loadFailed is 0 but memeList is still null, neither branch runs and the
            // progress layout stays visible.
            if (loadFailed == 0 && memeList != null) {

                Log.d("ArrayListTag", memeList.toString());
                if (progressLayout != null) {

                    progressLayout.setVisibility(View.GONE);
                }

                memesAdapter = new ShareImageAdapter(memeList, ActivityMemes.this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(memesAdapter);


                recyclerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });


            } else if (loadFailed == 1) {
                // The retry screen replaces the content view and drops the recycler view, so a
                // retry restarts the whole activity rather than rerunning this task.
                showRetryScreen();
            }

        }
    }



}
