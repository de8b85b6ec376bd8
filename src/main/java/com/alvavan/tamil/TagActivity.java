/*
 * Shows a vertical list of quotes for one tag word taken from the launching intent, fetched as
 * JSON pages from a server, with the list snapping one item at a time. When a network is
 * available, onCreate builds the screen and starts QuoteLoader: its background step fetches and
 * parses the first page, and its onPostExecute installs the adapter and a scroll listener. Near
 * the end of the list, that listener starts a PageLoader thread, which calls loadNextPage and
 * posts the result to UiHandler on the main thread, where it is appended to the adapter. The
 * loadingMore flag is set by the listener and cleared only by UiHandler, so one page request is in
 * flight at a time. Without a network, a retry screen restarts the activity.
 */
package com.alvavan.tamil;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagActivity extends AppCompatActivity {

    /**
     * Raw JSON of the first page, written by QuoteLoader.doInBackground and null if every fetch
     * attempt failed.
     */
    JSONObject firstResponse = new JSONObject();
    ArrayList<HashMap<String,String>> firstPageQuotes;
    ArrayList<HashMap<String,String>> nextPageQuotes;
    /**
     * Rows of the most recently fetched page; loadNextPage replaces it, so the scroll listener's
     * full-page check always looks at the latest page.
     */
    JSONArray fileInfo = null;
    HashMap<String,String> currentQuote;
    /**
     * Guards paging: set true when a PageLoader starts and reset only after UiHandler has appended
     * that page.
     */
    public boolean loadingMore = false;
    StatusAdapter adapter;
    ArrayList<HashMap<String, String>> pendingQuotes;
    ProgressBar progressBar;
    /**
     * Created during activity construction on the main thread, so its messages are handled on the
     * main thread, where views may be touched.
     */
    public UiHandler handler = new UiHandler();
    RelativeLayout progressLayout;
    RecyclerView quoteList;
    private LinearLayoutManager layoutManager;
    ImageView upArrow,downArrow;
    int startIndex=0;
    /**
     * Offset of the last page requested; it advances by pageSize per page and is rolled back when
     * a load fails.
     */
    int pageStart=0;
    JSONObject nextResponse = new JSONObject();
    //To Check Internet
    boolean isOnline;
    //Actionbar
    String titleText;
    //For Admob
    private AdView adView;
    String pendingTag;
    String tagWord;

    @Override
    public void onBackPressed() {
        // Shows the interstitial on every fourth back press (refreshCount 0, 4, 8, ...), but only
        // if an ad is already loaded; otherwise the count still advances.
        if (DailyImages.interstitialAd != null) {
            //For Show Admob ads
            if (DailyImages.refreshCount % 4 == 0) {
                if (DailyImages.interstitialAd.isLoaded()) {
                    DailyImages.interstitialAd.show();
                    // The listener is set after show(), and finish() also runs below without
                    // waiting for the ad to close.
                    DailyImages.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();
                        }
                    });

                }
            }

        }
        DailyImages.refreshCount +=1;
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkChecker cd = new NetworkChecker();
        // The whole layout choice depends on this single check at creation; there is no later
        // switch when connectivity changes.
        isOnline = cd.isNetworkAvailable(getApplicationContext());
        if(isOnline){
        setContentView(R.layout.activity_author);
            Intent intent=getIntent();

            String authName=intent.getStringExtra("authname");
            String authId=intent.getStringExtra("authid");
            String authProf=intent.getStringExtra("authprof");
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            upArrow=(ImageView)findViewById(R.id.uparrow);
            downArrow=(ImageView)findViewById(R.id.downarrow);
            progressLayout = (RelativeLayout) findViewById(R.id.progressBar);
            upArrow.bringToFront();
            upArrow.setVisibility(View.GONE);

            upArrow.setColorFilter(getApplicationContext().getResources().getColor(R.color.bgGray));
            downArrow.setColorFilter(getApplicationContext().getResources().getColor(R.color.white));
            tagWord = getIntent().getStringExtra("tags").trim();
            // Capitalises only the first letter for the title, e.g. "love" becomes "Love", which
            // the action bar shows as "Love Quotes".
            titleText = tagWord.substring(0,1).toUpperCase()+tagWord.substring(1);
            Log.d("ToolbarTitle","="+tagWord);

            //Rate Mode

            Context context = getApplicationContext();
            SharedPreferences settings1 = context.getSharedPreferences("apprater1", Context.MODE_PRIVATE);
            // The rating dialog is offered unless this preference has been stored as 1; a missing
            // value reads as 0 and so still offers it.
            int rateLink = settings1.getInt("Appratelink1", 0);
            if( rateLink !=1) {
                AppRaterSecond.maybeShowRateDialog(this);
            }


            //To Display Action bar

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setCustomView(R.layout.own_action_bar);
        TextView t=findViewById(R.id.titetv);
        // Selecting the TextView lets a marquee-style title scroll when it is too long to fit.
        t.setSelected(true);
        t.setText(titleText+" Quotes");

        quoteList = (RecyclerView) findViewById(R.id.rvviewpage);
        progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        progressBar.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.footer_view, null);

        // The first page loads asynchronously; the arrow listeners below can run before an adapter
        // exists.
        new QuoteLoader().execute();
        upArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one item from the first visible position; at position 0 nothing
                // scrolls.
                if(layoutManager.findFirstVisibleItemPosition()!=0){
                    Log.d("ScrollSuccessleft2", "Left="+layoutManager.findLastCompletelyVisibleItemPosition());
                    upArrow.setVisibility(View.VISIBLE);
                    quoteList.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition()-1);
                }
                // Hides the up arrow again once item 1 is the last fully visible item, i.e. the
                // list is back near the top.
                if(layoutManager.findLastCompletelyVisibleItemPosition()==1){
                    Log.d("ScrollSuccessleft2", "Left2="+layoutManager.findLastCompletelyVisibleItemPosition());
                    upArrow.setVisibility(View.GONE);
                    upArrow.setColorFilter(getResources().getColor(R.color.bgGray));

                }

            }
        });
        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("ScrollSuccess1", "Right" + layoutManager.findLastCompletelyVisibleItemPosition());
                upArrow.setColorFilter(getResources().getColor(R.color.white));
                // Compares with the adapter's total count, so the down arrow hides only at the
                // true end, including appended pages.
                if(layoutManager.findLastCompletelyVisibleItemPosition()==quoteList.getAdapter().getItemCount()-1) {
                    downArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                    downArrow.setVisibility(View.GONE);
                } else {
                    downArrow.setVisibility(View.VISIBLE);
                }
                // Scrolls to the item just past the last visible one, which the snap helper then
                // centres.
                quoteList.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition()+1);

            }
        });

        RelativeLayout authorLayout =(RelativeLayout)findViewById(R.id.relativeauthor);

        // The banner ad is loaded only on screens larger than 5.5 inches; a null size skips it.
        if(DailyImages.screenInches !=null && DailyImages.screenInches>5.5){
            Log.d("Screensizeshared4", "Screen inches : " + DailyImages.screenInches);

            //Admob Section
            com.google.android.gms.ads.MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admobidsample));
            adView = (AdView)findViewById(R.id.adView);
            adView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }
        }
        else {
            if(progressLayout!=null)progressLayout.setVisibility(View.GONE);
            setContentView(R.layout.internet_none);
            ImageButton refreshButton = (ImageButton) findViewById(R.id.refreshButton);

            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Restarts the activity with the same intent, which repeats the network check
                    // in onCreate.
                    finish();
                    startActivity(getIntent());
                }
            });
        }
    }

    /**
     * Loads the first page off the main thread and then wires up the list; it also owns
     * loadNextPage and PageLoader for later pages.
     */
    public class QuoteLoader extends AsyncTask<Void, Void, Void>{

        /**
         * Rows parsed from the latest page; it is only logged.
         */
        int loadedCount;
        int retryCount=0;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Spaces become underscores for the query, e.g. "good morning" becomes
                // "good_morning"; the field keeps this form, so loadNextPage reuses it.
                tagWord=tagWord.replaceAll(" ", "_");

                firstResponse = JsonFetcher.fetchJson(getString(R.string.mainJson)+"?act=tag&word="+tagWord+"&start=0&onpage="+AuthorActivity.pageSize);

                if(firstResponse==null){
                    // Retries the same request immediately, with no delay, up to 10 more times (11
                    // attempts in all) before giving up with a null response.
                    while(firstResponse==null){
                        firstResponse = JsonFetcher.fetchJson(getString(R.string.mainJson)+"?act=tag&word="+tagWord+"&start=0&onpage="+AuthorActivity.pageSize);
                    retryCount++;
                    if(retryCount==10) break;
                    }
                }

                 if(firstResponse !=null){
                firstPageQuotes = new ArrayList<>();
                fileInfo = firstResponse.getJSONArray("fileinfo");

                 int i;
                 // Reads exactly pageSize rows from the first page; a JSONException from any row
                 // stops parsing and is caught below.
                 for (i=0; i<AuthorActivity.pageSize; i++) {
                     currentQuote = new HashMap<>();
                     // Each row is a JSON array of at least nine values, stored by position under
                     // the key constants; element 0 also forms the image URL.
                     JSONArray thisQuote = (JSONArray) fileInfo.get(i);

                    currentQuote.put(CinemaActivity.valueZero, thisQuote.get(0).toString());
                    currentQuote.put(CinemaActivity.valueTwo, thisQuote.get(1).toString());
                    currentQuote.put(CinemaActivity.valueFour, thisQuote.get(2).toString());
                    currentQuote.put(CinemaActivity.valueFive, thisQuote.get(3).toString());
                    currentQuote.put(CinemaActivity.valueSix, thisQuote.get(4).toString());
                    currentQuote.put(keyIndex5, thisQuote.get(5).toString());
                    currentQuote.put(keyIndex6, thisQuote.get(6).toString());
                    currentQuote.put(CinemaActivity.valueNine, thisQuote.get(7).toString());
                    currentQuote.put(keyIndex8, thisQuote.get(8).toString());

                     // The image URL is derived from the row's first element, e.g. a first element
                     // of 123 gives .../600x600-123_0.jpg.
                     currentQuote.put(pathKey, "https://images.example/dp/600x600-"+thisQuote.get(0).toString()+"_0.jpg");

                    Log.d("ProgramExecuter26","Success");

                    firstPageQuotes.add(currentQuote);
            }
                     loadedCount=i;
                 }
            } catch (JSONException e) {

                Log.e("Error",e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // An empty or failed first page only hides the arrow and spinner and shows a toast; no
            // adapter or scroll listener is installed.
            if(fileInfo==null || fileInfo.length()==0){

                downArrow.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"No quotes Found", Toast.LENGTH_LONG).show();
            }else {

                Log.d("ArrayListTag",firstPageQuotes.toString());
                progressLayout.setVisibility(View.GONE);
                adapter = (new StatusAdapter( firstPageQuotes,TagActivity.this));
                quoteList.setLayoutManager(layoutManager);
                // PagerSnapHelper makes each fling settle on a single quote, which the arrow
                // buttons rely on when stepping by one position.
                new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(quoteList);
                quoteList.setAdapter(adapter);
                downArrow.setVisibility(View.VISIBLE);


                quoteList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView,int state) {
                        super.onScrollStateChanged(recyclerView,state);

                        // Paging is triggered near the end of the first page, e.g. with 20 quotes
                        // once layoutManager.findLastVisibleItemPosition() is 16 or more.
                        if(layoutManager.findLastVisibleItemPosition()>=firstPageQuotes.size()-4){
                            // A page shorter than pageSize is taken as the last one, so once
                            // fileInfo holds a short page, no further loads start.
                            if(!loadingMore && fileInfo.length()==AuthorActivity.pageSize) {
                                loadingMore = true;
                                Log.d("ProgramExecute3Aut", "Success");
                                Toast.makeText(getApplicationContext(),"Please Wait Loading More",Toast.LENGTH_SHORT).show();
                                new PageLoader().start();
                            }
                        }

                        // Position 0 being the last fully visible item means the list is at the
                        // top, so the up arrow is hidden.
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == 0) {
                            upArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                            upArrow.setVisibility(View.GONE);
                        }else {
                            upArrow.setColorFilter(getResources().getColor(R.color.white));
                            upArrow.setVisibility(View.VISIBLE);
                        }
                        // Measured against the first page's size, so after pages are appended, the
                        // down arrow shows again past that point.
                        if(layoutManager.findLastVisibleItemPosition()== firstPageQuotes.size()-1){
                            downArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                            downArrow.setVisibility(View.GONE);
                        }else {
                            downArrow.setColorFilter(getResources().getColor(R.color.white));
                            downArrow.setVisibility(View.VISIBLE);
                        }
                    }
                });
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Runs on the PageLoader thread, not the main thread; it returns an empty list instead of
         * throwing, so UiHandler always gets a list to append.
         */
        public ArrayList<HashMap<String, String>> loadNextPage() {

            // Advanced before the request, e.g. with pageSize 20 the first call asks for start=20
            // and the next for start=40.
            pageStart += AuthorActivity.pageSize;
            try {

                nextResponse = JsonFetcher.fetchJson(getString(R.string.mainJson)+"?act=tag&word="+tagWord+"&start="+pageStart+"&onpage="+AuthorActivity.pageSize);

                Log.d("IDsample","IDSAmple"+pageStart);


                // A null response from the fetch throws here, and the broad catch below handles it
                // like a JSON error.
                fileInfo = nextResponse.getJSONArray("fileinfo");
                Log.d("Error","5");
                nextPageQuotes = new ArrayList<>();
                Log.i("Main value ", "" + loadedCount);
                int i;
                // Unlike the first page, this loop follows the returned row count, so a short
                // final page parses fully.
                for ( i=0; i<fileInfo.length(); i++) {
                    currentQuote = new HashMap<>();
                    JSONArray thisQuote = (JSONArray) fileInfo.get(i);


                    currentQuote.put(keyIndex0, thisQuote.get(0).toString());
                    currentQuote.put(keyIndex1, thisQuote.get(1).toString());
                    currentQuote.put(keyIndex2, thisQuote.get(2).toString());
                    currentQuote.put(keyIndex3, thisQuote.get(3).toString());
                    currentQuote.put(keyIndex4, thisQuote.get(4).toString());
                    currentQuote.put(keyIndex5, thisQuote.get(5).toString());
                    currentQuote.put(keyIndex6, thisQuote.get(6).toString());
                    currentQuote.put(keyIndex7, thisQuote.get(7).toString());
                    currentQuote.put(keyIndex8, thisQuote.get(8).toString());
                    Log.d("IDsampleTag","IDSAmple"+pageStart+pendingTag);


                    currentQuote.put(pathKey, "https://images.example/dp/600x600-"+thisQuote.get(0).toString()+"_0.jpg");
                    nextPageQuotes.add(currentQuote);

                }
                loadedCount=i;
            } catch (Exception e) {
                Log.e("Exception",e.getMessage());
                // Nothing is appended; the next scroll asks for the same page again.
                pageStart -= AuthorActivity.pageSize;
                return new ArrayList<>();
            }
            return nextPageQuotes;
        }

        /**
         * Moves the network call for a following page off the main thread and hands the result to
         * UiHandler.
         */
        public class PageLoader extends Thread {
            @Override
            public void run() {
                // Message 0 has no action in UiHandler.
                handler.sendEmptyMessage(0);
                pendingQuotes = loadNextPage();

                // Wait before handing the new page to the UI
                try {
                    // The page is already loaded at this point; the pause only delays its hand-off
                    // by three seconds.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The list travels as the message object, so the main thread reads it from the
                // message rather than from the shared field.
                Message msg = handler.obtainMessage(1, pendingQuotes);
                handler.sendMessage(msg);

                super.run();
            }
        }
    }

    /**
     * Receives page results from PageLoader and applies them on the thread that created it.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    break;
                case 1:
                    //Add new quotes to adapter, triggering quoteList refresh
                    adapter.addItems((ArrayList<HashMap<String,String>>)message.obj);
                    progressLayout.setVisibility(View.INVISIBLE);
                    // Clearing the flag only after appending keeps the scroll listener from
                    // starting an overlapping load.
                    loadingMore = false;

                    break;
            }
            super.handleMessage(message);
        }
    }
    /**
     * Map keys for parsed rows; the values do not follow the names, e.g. keyIndex1 is "2", so row
     * element 1 is stored under key "2".
     */
    static String keyIndex0 = "0";
    static String pathKey="path";
    static String keyIndex1 = "2";
    static String keyIndex2 = "4";
    static String keyIndex3 = "5";
    static String keyIndex4 = "6";
    static String keyIndex5 = CinemaActivity.valueSeven;
    static String keyIndex6 = "8";
    static String keyIndex7 = "9";
    static String keyIndex8 = "10";



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Offline, no menu items are inflated, but true is still returned.
        if(isOnline==true) {
            getMenuInflater().inflate(R.menu.all_menu, menu);

            //search option in toolbar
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
                    Intent intent = new Intent(getApplicationContext(), FindActivity.class);
                    intent.putExtra("Srch", s);
                    startActivity(intent);
                    return false;
                }
            });
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any other item is consumed without action, since true is always returned.
        if (id == R.id.menu_home) {
            startActivity(new Intent(getApplicationContext(), DailyImages.class));
        }

        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate and after returning from
        // FindActivity or DailyImages.
        DailyImages.initAds(this);
    }
}
