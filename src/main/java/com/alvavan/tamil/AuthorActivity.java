/*
 * Shows the quotes of one author as a vertical, page-snapping RecyclerView and loads further pages
 * as the reader nears the end. onCreate checks the network once. When online, it titles the action
 * bar from the "authname" extra, stores the author extras and wires the arrow buttons, then runs
 * LoadQuotesTask, which fetches the first page off the main thread and builds the adapter in
 * onPostExecute. Near the end of the list the scroll listener starts a ReloadThread; that thread
 * fetches the next page through loadMoreQuotes and hands the rows to MessageHandler, which appends
 * them on the main thread and clears loadingMore. When offline, the no-internet layout replaces
 * the screen.
 */
package com.alvavan.tamil;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorActivity extends AppCompatActivity {
    /**
     * This screen's author profile, from the "authprof" extra on a networked onCreate.
     */
    String authProfile = "8";

    /**
     * Guards paging: the scroll listener sets it to true before starting a ReloadThread, and
     * MessageHandler sets it back to false after appending, so only one page request runs at a
     * time.
     */
    public boolean loadingMore = false;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it is
     * bound to the main thread's looper; this lets ReloadThread pass results back to code that may
     * touch views.
     */
    public MessageHandler handler = new MessageHandler();
    /**
     * firstPageJson holds the start=0 response and moreJson holds the latest later page; the first
     * may still be null after every retry fails.
     */
    JSONObject firstPageJson = new JSONObject(), moreJson = new JSONObject();
    /**
     * The "fileinfo" rows of the most recent response, shared by both loaders, so after a later
     * page loads the scroll listener's length check sees that page, not the first.
     */
    JSONArray fileInfo;
    /**
     * firstPageItems becomes the adapter's list, moreItems is rebuilt for each later page, and
     * quoteList is what the last ReloadThread received.
     */
    ArrayList<HashMap<String, String>> firstPageItems, moreItems, quoteList;
    HashMap<String, String> currentItem;
    String authorId, authorName, rawAuthName, authorDisplayName;
    StatusAdapter adapter;
    ProgressBar progressBar;
    /**
     * Rows per request; it is both the onpage count and the step for offset, so the second request
     * asks for start=50&onpage=50.
     */
    public static int pageSize = 50;
    ImageView upArrow, downArrow;
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    boolean hasNetwork;
    /**
     * offset is the start index of the last later page requested (0 means only the first page);
     * progressVisibility is written by onPreExecute.
     */
    int offset, progressVisibility, loadingState = 0;
    /**
     * Map keys used for rows built by loadMoreQuotes; first-page rows use the CinemaActivity keys
     * instead, while imageUrlKey is shared by both loaders.
     */
    static String keyIndex0 = "0", keyIndex1 = "2", keyIndex2 = "4", keyIndex3 = "5", keyIndex4 = "6", imageUrlKey = "path";
    RelativeLayout progressLayout;
    ImageButton refreshButton;
    /*This variable is used in admob banners*/
    private AdView adView;

    /*This Function is used to show when there is no internet*/
    public void showNoInternet() {
        // Replaces the whole content view, so the list, arrows and banner from activity_tag are no
        // longer on screen.
        setContentView(R.layout.internet_none);
        refreshButton = (ImageButton) findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing and restarting with the same intent re-runs onCreate with the same
                // author extras, which checks the network again.
                Intent intent = AuthorActivity.this.getIntent();
                finish();
                startActivity(intent);
            }
        });
    }

    /*when user press the back button then interstitial admob banner will show*/
    @Override
    public void onBackPressed() {
        // Example: with refreshCount at 0, 4 or 8 and a loaded ad, the ad is shown; at 1, 2 or 3
        // the normal back path runs.
        if (DailyImages.interstitialAd != null && DailyImages.refreshCount % 4 == 0 && DailyImages.interstitialAd.isLoaded()) {
            DailyImages.interstitialAd.show();
            // This branch does not call super.onBackPressed(), so the activity is finished from
            // the listener's onAdClosed() callback after ads are set up again.
            final AdListener interstitialAdListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    DailyImages.initAds(AuthorActivity.this);
                    AuthorActivity.this.finish();

                }
            };
            DailyImages.interstitialAd.setAdListener(interstitialAdListener);
        } else {
            super.onBackPressed();
            finish();

        }
        // Counts every back press in either branch, and the counter is shared through DailyImages
        // with other screens.
        DailyImages.refreshCount++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and again by onCreateOptionsMenu, so a screen opened offline never gets
        // the search menu, even after the network returns.
        this.hasNetwork = new NetworkChecker().isNetworkAvailable(getApplicationContext());
        setContentView(R.layout.activity_tag);
        Intent intent = getIntent();
        this.recyclerView = (RecyclerView) findViewById(R.id.rvviewpage);
        this.layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        this.progressLayout = (RelativeLayout) findViewById(R.id.progressBar);
        if (this.hasNetwork) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setCustomView(R.layout.own_action_bar);
            TextView titleTextView = (TextView) findViewById(R.id.titetv);
            titleTextView.setSelected(true);
            // Requires a non-null, non-empty "authname" extra, because substring(0, 1) throws on
            // an empty string.
            this.rawAuthName = getIntent().getStringExtra("authname").trim();
            // Trims, then upper-cases the first character: " kannadasan" becomes "Kannadasan".
            this.authorDisplayName = this.rawAuthName.substring(0, 1).toUpperCase() + this.rawAuthName.substring(1);
            StringBuilder sb;
            // Compared after capitalising, so "unknown" also gives the title "Quotes by Unknown
            // Author".
            if (this.authorDisplayName.equals("Unknown")) {
                sb = new StringBuilder();
                sb.append("Quotes by ");
                sb.append(this.authorDisplayName);
                sb.append(" Author");
            } else {
                sb = new StringBuilder();
                sb.append("Quotes by ");
                sb.append(this.authorDisplayName);
            }
            titleTextView.setText(sb.toString());
            // Keeps the untrimmed extra, which is copied into every row map; only the title uses
            // the trimmed and capitalised form.
            this.authorName = intent.getStringExtra("authname");
            this.authorId = intent.getStringExtra("authid");
            // Overwrites the field's initial value, and becomes null when the extra is absent.
            authProfile = intent.getStringExtra("authprof");
            Log.d("AuthidO", "+" + this.authorId);


            this.upArrow = (ImageView) findViewById(R.id.uparrow);
            this.downArrow = (ImageView) findViewById(R.id.downarrow);
            this.upArrow.bringToFront();
            // Hidden at start because the first item is shown, so there is nothing above it.
            this.upArrow.setVisibility(View.GONE);
            this.upArrow.setColorFilter(getApplicationContext().getResources().getColor(R.color.bgGray));
            this.downArrow.setColorFilter(getApplicationContext().getResources().getColor(R.color.white));

            // Must exist before LoadQuotesTask runs, because onPreExecute reads and sets its
            // visibility.
            this.progressBar = new ProgressBar(this);
            this.progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // onPreExecute runs right away on this thread, and the network work then moves to a
            // background thread.
            new LoadQuotesTask().execute();
            // A banner loads only when the stored screen size is known and above 5.5 inches; the
            // bottom padding equal to the banner height keeps the list's last row from sitting
            // under it.
            Double screenSize = DailyImages.screenInches;
            if (screenSize != null && screenSize > 5.5d) {
                int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
                ((RelativeLayout) findViewById(R.id.relativeauthor)).setPadding(0, 0, 0, bannerHeight);
                MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admobidsample));
                this.adView = (AdView) findViewById(R.id.adView);
                this.adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                AdRequest adRequest = new AdRequest.Builder().build();
                this.adView.loadAd(adRequest);
            }
            this.upArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps back one item when not already at the top; with the snap helper, one
                    // item fills the page.
                    if (AuthorActivity.this.layoutManager.findFirstVisibleItemPosition() != 0) {
                        Log.d("ScrollSuccessleft2", "Left=" + AuthorActivity.this.layoutManager.findLastCompletelyVisibleItemPosition());
                        AuthorActivity.this.upArrow.setVisibility(View.VISIBLE);
                        AuthorActivity.this.recyclerView.smoothScrollToPosition(AuthorActivity.this.layoutManager.findFirstVisibleItemPosition() - 1);
                    }
                    // Reads positions before the smooth scroll ends, so seeing item 1 as the last
                    // fully visible item means the step goes to item 0 and the arrow is hidden.
                    if (AuthorActivity.this.layoutManager.findLastCompletelyVisibleItemPosition() == 1) {
                        Log.d("ScrollSuccessleft2", "Left2=" + AuthorActivity.this.layoutManager.findLastCompletelyVisibleItemPosition());
                        AuthorActivity.this.upArrow.setVisibility(View.GONE);
                        AuthorActivity.this.upArrow.setColorFilter(AuthorActivity.this.getResources().getColor(R.color.bgGray));
                    }
                }
            });
            this.downArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("ScrollSuccess1", "Right" + AuthorActivity.this.layoutManager.findLastCompletelyVisibleItemPosition());
                    AuthorActivity.this.upArrow.setColorFilter(AuthorActivity.this.getResources().getColor(R.color.white));
                    // Reads the item count from the adapter attached in onPostExecute; when the
                    // last item is already fully visible, the arrow turns gray and is hidden.
                    if (AuthorActivity.this.layoutManager.findLastCompletelyVisibleItemPosition() == AuthorActivity.this.recyclerView.getAdapter().getItemCount() - 1) {
                        AuthorActivity.this.downArrow.setColorFilter(AuthorActivity.this.getResources().getColor(R.color.bgGray));
                        AuthorActivity.this.downArrow.setVisibility(View.GONE);
                    } else {
                        AuthorActivity.this.downArrow.setVisibility(View.VISIBLE);
                    }
                    // Scrolls to one past the last visible item, so each tap advances one snapped
                    // page.
                    AuthorActivity.this.recyclerView.smoothScrollToPosition(AuthorActivity.this.layoutManager.findLastVisibleItemPosition() + 1);

                }
            });
            // Ends the online setup so the offline branch below runs only when hasNetwork is
            // false.
            return;
        }
        this.progressLayout.setVisibility(View.GONE);
        showNoInternet();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is only inflated when online, but true is returned in both cases.
        if (this.hasNetwork) {
            getMenuInflater().inflate(R.menu.all_menu, menu);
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
                    Intent intent = new Intent(AuthorActivity.this.getApplicationContext(), FindActivity.class);
                    intent.putExtra("Srch", s);
                    AuthorActivity.this.startActivity(intent);
                    return false;
                }
            });
        }
        return true;
    }

    /*Code to handle onOptionsItemSelected point*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Only the home item acts, opening DailyImages; every item is reported as handled.
        if (i == R.id.menu_home) {
            startActivity(new Intent(getApplicationContext(), DailyImages.class));
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the interstitial from onBackPressed
        // has closed.
        DailyImages.initAds(this);
    }

    public class MessageHandler extends Handler {
        /**
         * what 0 is sent when a ReloadThread starts and shows the bar unless loadingState is 1;
         * what 1 carries the fetched list in obj. Any other code is ignored.
         */
        public void handleMessage(Message msg) {
            int i = msg.what;
            if (i != 0) {
                if (i == 1) {
                    // An empty list from a failed fetch still clears loadingMore, so the next
                    // scroll retries the same page.
                    AuthorActivity.this.adapter.addItems((ArrayList) msg.obj);
                    AuthorActivity.this.progressBar.setVisibility(View.INVISIBLE);
                    AuthorActivity.this.progressLayout.setVisibility(View.INVISIBLE);
                    AuthorActivity.this.loadingMore = false;
                }
            } else if (AuthorActivity.this.loadingState != 1) {
                AuthorActivity.this.progressBar.setVisibility(View.VISIBLE);
            }

            super.handleMessage(msg);
        }
    }

    public class LoadQuotesTask extends AsyncTask<Void, Void, Void> {
        /**
         * itemCount records the rows parsed in the last loop; retryCount counts the first-page
         * retries and lives as long as this task.
         */
        int itemCount, retryCount = 0;

        /*This Function is used to reload the array*/
        public ArrayList<HashMap<String, String>> loadMoreQuotes() {
            // The offset is advanced before the request. If it then fails, it moves back and an
            // empty list is returned, so the next scroll asks for the same page again.
            AuthorActivity.this.offset += AuthorActivity.pageSize;
            try {
                // With offset 100, the request ends in
                // "?act=auth&authid=<id>&start=100&onpage=50".
                AuthorActivity.this.moreJson = JsonFetcher.fetchJson(AuthorActivity.this.getString(R.string.mainJson) + "?act=auth&authid=" + AuthorActivity.this.authorId + "&start=" + AuthorActivity.this.offset + "&onpage=" + AuthorActivity.pageSize);
                Log.d("IDsample", "IDSAmple" + AuthorActivity.this.offset + "=" + AuthorActivity.this.authorId);
                AuthorActivity.this.fileInfo = AuthorActivity.this.moreJson.getJSONArray("fileinfo");
                Log.d("Error", "5");

                AuthorActivity.this.moreItems = new ArrayList();
                Log.i("Main value ", "" + this.itemCount);
                int k = 0;
                // Unlike the first page, this loop runs over the actual row count, so a page
                // shorter than pageSize is fine.
                for (k = 0; k < AuthorActivity.this.fileInfo.length(); k++) {
                    Log.d("IDsampleTag1", "IDSAmple");
                    AuthorActivity.this.currentItem = new HashMap();
                    // Each row must be a JSON array of at least six entries. Entries 0 to 4 are
                    // copied in order, entry 5 goes under valueTen, and entry 0 also builds
                    // the image link.
                    JSONArray temp = (JSONArray) AuthorActivity.this.fileInfo.get(k);
                    AuthorActivity.this.currentItem.put(AuthorActivity.keyIndex0, temp.get(0).toString());
                    AuthorActivity.this.currentItem.put(AuthorActivity.keyIndex1, temp.get(1).toString());
                    AuthorActivity.this.currentItem.put(AuthorActivity.keyIndex2, temp.get(2).toString());
                    AuthorActivity.this.currentItem.put(AuthorActivity.keyIndex3, temp.get(3).toString());
                    AuthorActivity.this.currentItem.put(AuthorActivity.keyIndex4, temp.get(4).toString());
                    // The author's id, name and profile come from the activity and are added to
                    // every row, not read from the response.
                    AuthorActivity.this.currentItem.put(CinemaActivity.valueSeven, AuthorActivity.this.authorId);
                    Log.d("ProgramExecuter24", "Success");
                    AuthorActivity.this.currentItem.put(CinemaActivity.valueEight, AuthorActivity.this.authorName);
                    AuthorActivity.this.currentItem.put(CinemaActivity.valueNine, AuthorActivity.this.authProfile);
                    Log.d("IDsampleTag4", "IDSAmple");
                    AuthorActivity.this.currentItem.put(CinemaActivity.valueTen, temp.get(5).toString());
                    AuthorActivity.this.currentItem.put(AuthorActivity.imageUrlKey, "https://images.example/img/600x600-" + temp.get(0).toString() + "_0.jpg");
                    AuthorActivity.this.moreItems.add(AuthorActivity.this.currentItem);
                    Log.d("IDsampleTag13", "IDSAmple" + AuthorActivity.this.moreItems.toString());
                }
                this.itemCount = k;
            } catch (Exception e) {
                // Any failure lands here, including a null response, because getJSONArray is then
                // called on null.
                Log.e("Exception", e.getMessage());
                AuthorActivity.this.offset -= AuthorActivity.pageSize;
                return new ArrayList();
            }
            // A new moreItems list is made on each call, so the list returned here is not changed
            // by later fetches.
            return AuthorActivity.this.moreItems;
        }

        protected Void doInBackground(Void... voidArr) {
            try {
                // The first page always starts at 0 and does not read offset.
                AuthorActivity.this.firstPageJson = JsonFetcher.fetchJson(AuthorActivity.this.getString(R.string.mainJson) + "?act=auth&authid=" + AuthorActivity.this.authorId + "&start=0&onpage=" + AuthorActivity.pageSize);
                // Retry up to 10 times while nothing is returned
                if (AuthorActivity.this.firstPageJson == null) {
                    // At most eleven requests are made in all: the initial one plus ten retries,
                    // stopping at retryCount 10.
                    do {
                        AuthorActivity.this.firstPageJson = JsonFetcher.fetchJson(AuthorActivity.this.getString(R.string.mainJson) + "?act=auth&authid=" + AuthorActivity.this.authorId + "&start=0&onpage=" + AuthorActivity.pageSize);
                        this.retryCount++;
                        if (this.retryCount == 10) {
                            break;
                        }
                    } while (AuthorActivity.this.firstPageJson == null);
                }
                // If every attempt returned null, firstPageItems and fileInfo stay unset, and
                // onPostExecute then reports that no quotes were found.
                if (AuthorActivity.this.firstPageJson != null) {
                    AuthorActivity.this.firstPageItems = new ArrayList();
                    AuthorActivity.this.fileInfo = AuthorActivity.this.firstPageJson.getJSONArray("fileinfo");
                    int k = 0;
                    // First-page rows go under the CinemaActivity keys, with entry 5 placed before
                    // the author fields.
                    for (k = 0; k < AuthorActivity.pageSize; k++) {
                        AuthorActivity.this.currentItem = new HashMap();
                        JSONArray temp = (JSONArray) AuthorActivity.this.fileInfo.get(k);
                        AuthorActivity.this.currentItem.put(CinemaActivity.valueZero, temp.get(0).toString());
                        AuthorActivity.this.currentItem.put(CinemaActivity.valueTwo, temp.get(1).toString());
                        AuthorActivity.this.currentItem.put(CinemaActivity.valueFour, temp.get(2).toString());
                        AuthorActivity.this.currentItem.put(CinemaActivity.valueFive, temp.get(3).toString());
                        AuthorActivity.this.currentItem.put(CinemaActivity.valueSix, temp.get(4).toString());
                        AuthorActivity.this.currentItem.put(CinemaActivity.valueTen, temp.get(5).toString());
                        AuthorActivity.this.currentItem.put(CinemaActivity.valueSeven, AuthorActivity.this.authorId);
                        AuthorActivity.this.currentItem.put(CinemaActivity.valueEight, AuthorActivity.this.authorName);
                        AuthorActivity.this.currentItem.put(CinemaActivity.valueNine, AuthorActivity.this.authProfile);
                        AuthorActivity.this.currentItem.put(AuthorActivity.imageUrlKey, "https://images.example/img/600x600-" + temp.get(0).toString() + "_0.jpg");
                        AuthorActivity.this.firstPageItems.add(AuthorActivity.this.currentItem);
                    }
                    // Records how many rows the loop built.
                    this.itemCount = k;
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            // fileInfo is null when every request failed and empty when the author has no rows.
            // Both cases hide the spinner and show a long toast.
            if (AuthorActivity.this.fileInfo == null || AuthorActivity.this.fileInfo.length() == 0) {
                AuthorActivity.this.downArrow.setVisibility(View.GONE);
                AuthorActivity.this.progressLayout.setVisibility(View.GONE);
                Toast.makeText(AuthorActivity.this.getApplicationContext(), "No quotes Found", Toast.LENGTH_LONG).show();
            } else {
                Log.d("ArrayListTag", AuthorActivity.this.firstPageItems.toString());
                // The layout manager is set before the adapter, and PagerSnapHelper makes each
                // fling settle on a single item.
                AuthorActivity.this.adapter = new StatusAdapter(AuthorActivity.this.firstPageItems, AuthorActivity.this);
                AuthorActivity.this.recyclerView.setLayoutManager(AuthorActivity.this.layoutManager);
                new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(AuthorActivity.this.recyclerView);
                AuthorActivity.this.recyclerView.setAdapter(AuthorActivity.this.adapter);
                AuthorActivity.this.progressLayout.setVisibility(View.GONE);
                AuthorActivity.this.downArrow.setVisibility(View.VISIBLE);
                AuthorActivity.this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Example: with 50 rows, reaching position 46 triggers a load. It only
                        // happens when the latest page came back full, so a page of 37 rows stops
                        // further loading.
                        if (AuthorActivity.this.layoutManager.findLastVisibleItemPosition() >= AuthorActivity.this.firstPageItems.size() - 4 && !AuthorActivity.this.loadingMore && AuthorActivity.this.fileInfo.length() == AuthorActivity.pageSize) {
                            AuthorActivity.this.loadingMore = true;
                            Log.d("ProgramExecute3Tag", "Success");
                            Toast.makeText(AuthorActivity.this.getApplicationContext(), "Please Wait Loading More", Toast.LENGTH_SHORT).show();
                            new ReloadThread().start();
                        }
                        // The up arrow is shown, in white, whenever item 0 is not the last fully
                        // visible item.
                        if (AuthorActivity.this.layoutManager.findLastCompletelyVisibleItemPosition() == 0) {
                            AuthorActivity.this.upArrow.setColorFilter(AuthorActivity.this.getResources().getColor(R.color.bgGray));
                            AuthorActivity.this.upArrow.setVisibility(View.GONE);
                        } else {
                            AuthorActivity.this.upArrow.setColorFilter(AuthorActivity.this.getResources().getColor(R.color.white));
                            AuthorActivity.this.upArrow.setVisibility(View.VISIBLE);
                        }
                        // At the last row of firstPageItems the down arrow is hidden and a toast
                        // is shown; the return stops the lines below from showing it again.
                        if (AuthorActivity.this.layoutManager.findLastVisibleItemPosition() == AuthorActivity.this.firstPageItems.size() - 1) {
                            AuthorActivity.this.downArrow.setColorFilter(AuthorActivity.this.getResources().getColor(R.color.bgGray));
                            AuthorActivity.this.downArrow.setVisibility(View.GONE);
                            Toast.makeText(AuthorActivity.this.getApplicationContext(), "That's all. No more to show!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AuthorActivity.this.downArrow.setColorFilter(AuthorActivity.this.getResources().getColor(R.color.white));
                        AuthorActivity.this.downArrow.setVisibility(View.VISIBLE);
                    }
                });
                AuthorActivity.this.progressBar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The fetch runs on this worker thread; results reach the adapter only through the
         * handler, because views must be changed on the main thread.
         */
        public class ReloadThread extends Thread {
            public void run() {
                // Asks the handler to show the bar before the network request starts.
                AuthorActivity.this.handler.sendEmptyMessage(0);
                AuthorActivity.this.quoteList = LoadQuotesTask.this.loadMoreQuotes();
                try {
                    // Waits three seconds before posting; an interrupt is logged and the results
                    // are still posted.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Builds a message with what 1 and the fetched list as obj, the case
                // MessageHandler appends.
                Message msg = AuthorActivity.this.handler.obtainMessage(1, AuthorActivity.this.quoteList);
                AuthorActivity.this.handler.sendMessage(msg);
                // With no Runnable passed to the Thread, this call does nothing further.
                super.run();
            }
        }

        protected void onPreExecute() {
            // Runs on the main thread before doInBackground.
            super.onPreExecute();
            Log.d("ProgramExecute12321", "Success" + AuthorActivity.this.authorId);
            // This flips the current state, so a newly created bar, which is VISIBLE, becomes
            // INVISIBLE.
            AuthorActivity.this.progressVisibility = AuthorActivity.this.progressBar.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE;
            AuthorActivity.this.progressBar.setVisibility(AuthorActivity.this.progressVisibility);
        }
    }
}
