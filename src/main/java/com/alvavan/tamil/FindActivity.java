/*
 * Searches a remote JSON service for quotes matching the query this screen was opened with, and
 * shows them in a vertical list that snaps to one item at a time. onCreate reads the query, turns
 * its spaces into underscores and starts SearchTask. SearchTask fetches and parses the first page
 * in the background, then onPostExecute builds the adapter and a scroll listener. Near the end of
 * the list, that listener starts a LoadMoreThread, which fetches the next page off the UI thread
 * and hands it to MessageHandler to append on the main thread. isLoadingMore, startOffset,
 * fileInfoArray and queryUnderscored are shared across these steps, and when offline a retry
 * screen replaces everything.
 */
package com.alvavan.tamil;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindActivity extends AppCompatActivity {

    /**
     * Read by the arrow click handlers and the scroll listener to decide where to scroll and which
     * arrow to show.
     */
    private LinearLayoutManager listLayoutManager;
    /**
     * Set once in onCreate; it picks the layout there and decides whether onCreateOptionsMenu
     * inflates any items.
     */
    boolean isOnline;
    //Admob Ad
    private AdView adView;


    RelativeLayout progressLayout;

    //Global  Variables

    static String pathKey="path";
    /**
     * Map keys that loadNextPage uses for columns 0 to 4 of each row; first-page rows store those
     * columns under CinemaActivity's keys instead.
     */
    static String firstFieldKey="0";
    static  String secondFieldKey="2";
    static  String thirdFieldKey="4";
    static String fourthFieldKey="5";
    static String fifthFieldKey="6";

    /**
     * Each FindActivity keeps its own query, so an older screen goes on paging its own results.
     */
    String searchQuery;
    /**
     * Query as sent in the q parameter. Every SearchTask constructor overwrites it and
     * loadNextPage reads it, so a search started through onNewIntent also changes the query that
     * later pages use.
     */
    String queryUnderscored;

    //Search Task  Variables
    RecyclerView resultsView;
    /**
     * Replaced by each first-page fetch, so after a failed search it holds null rather than this
     * empty object.
     */
    JSONObject firstResponse=new JSONObject();
    ArrayList<HashMap<String,String>> firstPageItems;
    StatusAdapter resultsAdapter;

    /**
     * Replaced by each next-page fetch, which runs on the load thread.
     */
    JSONObject nextResponse=new JSONObject();
    ArrayList<HashMap<String,String>> nextPageItems;

    ImageView upArrow; //Up Arrow icon
    ImageView downArrow;

    /**
     * Written on the load thread, then passed to the main thread as the obj of message 1.
     */
    ArrayList<HashMap<String,String>> loadedMoreItems;

    /**
     * Rows of the latest response, whether first or next page. The scroll listener compares its
     * length with pageSize, so once a page comes back short, for example 4 rows when pageSize is
     * 10, no further page is requested.
     */
    JSONArray fileInfoArray;
    HashMap<String,String> currentItem;
    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler binds
     * to the main Looper and handleMessage runs where views may be changed.
     */
    public MessageHandler messageHandler=new MessageHandler();
    int pageCounter=0;

    /**
     * Row index of the last page requested: 0 for the first page, raised by pageSize for each next
     * page and lowered again when that load fails.
     */
    int startOffset;
    /**
     * Set by the scroll listener before a load starts and cleared in message 1, so a second load
     * does not start while one is running.
     */
    public boolean isLoadingMore=false;




    /**
     * The task searches its argument, with spaces as underscores, from then on in queryUnderscored.
     */
    private void startSearch(String query){

        SearchTask searchTask=new SearchTask(query);
        searchTask.execute();

    }

    /**
     * Runs a new search in this instance only for a search action; other intents are ignored.
     * searchQuery and the title keep the query the screen was opened with.
     */
    private void handleSearchIntent(Intent intent){
        if(Intent.ACTION_SEARCH.equals(intent.getAction())){
            String query = intent.getStringExtra(SearchManager.QUERY);
            startSearch(query);
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is considered only when DailyImages.refreshCount is a multiple of 4,
        // e.g. 0, 4 or 8. The count rises after whichever branch runs, so counts 1 to 3 go
        // straight back.
        if(DailyImages.interstitialAd!=null && DailyImages.refreshCount % 4==0){

            if(DailyImages.interstitialAd.isLoaded())
            {

                // While the ad shows, super.onBackPressed is not called; the activity finishes
                // only when the ad is closed, after the ads are set up again.
                DailyImages.interstitialAd.show();

                DailyImages.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        DailyImages.initAds(FindActivity.this);
                        finish();
                    }

                });
            }
            else {
                super.onBackPressed();
                finish();


            }
        }
        else {
            super.onBackPressed();
            finish();
        }
        DailyImages.refreshCount++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Connectivity is checked only here; going online later needs the refresh button, which
        // recreates the activity.
        isOnline=new NetworkChecker().isConnected(getApplicationContext());

        if(isOnline){
            setContentView(R.layout.activity_find);
            // A system search intent carries the query under SearchManager.QUERY, while the in-app
            // SearchView submit sends it under "Srch".
            searchQuery=getIntent().getStringExtra(Intent.ACTION_SEARCH.equals(getIntent().getAction()) ? SearchManager.QUERY : "Srch");
            // Spaces become underscores before the query goes into the request URL, e.g. "good
            // day" is sent as "good_day".
            queryUnderscored=searchQuery.replaceAll(" ",  "_");

            resultsView=findViewById(R.id.rvviewpage);
            progressLayout=(RelativeLayout)findViewById(R.id.progressBar);
            listLayoutManager=new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);

            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setCustomView(R.layout.own_action_bar);

            TextView tv=(TextView)findViewById(R.id.titetv);
            tv.setSelected(true);
            tv.setTextColor(Color.WHITE);
            tv.setText(" Quotes for "+'"'+ searchQuery+'"');

            // The task runs in the background while the rest of onCreate wires up the arrows;
            // resultsView gets its adapter only in onPostExecute.
            startSearch(queryUnderscored);
            upArrow=(ImageView)findViewById(R.id.uparrow);
            downArrow=(ImageView)findViewById(R.id.downarrow);
            upArrow.bringToFront();
            // The list opens on item 0, so there is nothing above it yet.
            upArrow.setVisibility(View.GONE);
            upArrow.setColorFilter( getApplicationContext().getResources().getColor(R.color.bgGray));
            downArrow.setColorFilter(getApplicationContext().getResources().getColor(R.color.white));

            upArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // smoothScrollToPosition is asynchronous, so the positions read here and below
                    // still describe the item shown at the time of the click.
                    if(  listLayoutManager.findFirstVisibleItemPosition()!=0){
                        Log.d("ScrollSuccessleft2","Left="+listLayoutManager.findLastCompletelyVisibleItemPosition());
                        upArrow.setVisibility(View.VISIBLE);

                        resultsView.smoothScrollToPosition(listLayoutManager.findFirstVisibleItemPosition()-1);
                    }

                    // If item 1 is the last fully visible item, this click scrolls to item 0, so
                    // the up arrow is hidden before the scroll arrives.
                    if(listLayoutManager.findLastCompletelyVisibleItemPosition()==1){
                        Log.d("ScrollSuccessleft2","Left2="+listLayoutManager.findLastCompletelyVisibleItemPosition());
                        upArrow.setVisibility(View.GONE);
                        upArrow.setColorFilter( getResources().getColor(R.color.bgGray));
                    }
                }
            });

            downArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("ScrollSuccess1","Right"+listLayoutManager.findLastCompletelyVisibleItemPosition());
                    upArrow.setColorFilter( getResources().getColor(R.color.white));
                    // Hides the down arrow once the adapter's last item is fully visible.
                    // getAdapter() is set only after the first page has loaded.
                    if(listLayoutManager.findLastCompletelyVisibleItemPosition()==resultsView.getAdapter().getItemCount()-1  ){

                        downArrow.setColorFilter( getResources().getColor(R.color.bgGray));
                        downArrow.setVisibility(View.GONE);
                    } else {
                        downArrow.setVisibility(View.VISIBLE);
                    }
                    // Targets the item after the last visible one, which the snap helper then
                    // settles on.
                    resultsView.smoothScrollToPosition( listLayoutManager.findLastVisibleItemPosition()+1);


                }
            });

            // The banner is requested only on screens reported as larger than 5.5 inches; a null
            // size also skips it.
            if(DailyImages.screenInches!=null && DailyImages.screenInches>5.5) {
                Log.d("Screensizeshared4", "Screen inches : " + DailyImages.screenInches);
                MobileAds.initialize(this.getApplicationContext(), getResources().getString(R.string.admobidsample));
                adView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
        else {
            if(progressLayout!=null){
                progressLayout.setVisibility(View.GONE);
            }
            setContentView(R.layout.internet_none);

            ImageButton refreshButton;
            refreshButton=(ImageButton) findViewById(R.id.refreshButton);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Restarts with the same intent, so the query is kept and connectivity is
                    // checked again.
                    finish();
                    startActivity(getIntent());

                }
            });
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When offline, no items are inflated; true is still returned.
        if(isOnline) {
            getMenuInflater().inflate(R.menu.all_menu, menu);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchItem = menu.findItem(R.id.search_bar);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Each submit opens a new FindActivity on top with the query under "Srch";
                    // returning false also lets the SearchView run its default submit handling.
                    Intent intent = new Intent(getApplicationContext(), FindActivity.class);
                    intent.putExtra("Srch", query);
                    startActivity(intent);
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleSearchIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, including items other than menu_home, which do
        // nothing here.
        if(item.getItemId()==R.id.menu_home) {
            Intent i = new Intent(getApplicationContext(), DailyImages.class);
            startActivity(i);
        }
        return true;
    }

    /**
     * Fetches and parses the first page in the background, then builds the list on the main
     * thread; its loadNextPage and LoadMoreThread serve the later pages.
     */
    public class SearchTask extends AsyncTask<Void,Void,Void>{

        /**
         * Counts retries of the first request; failureFlag becomes 1 when they run out.
         */
        int retryCount=0;
        int failureFlag=0;
        int  loadedCount;
        SearchTask(String query){
            // Replacing spaces again leaves already underscored input unchanged, so onCreate can
            // pass the converted query and handleSearchIntent the raw one.
            queryUnderscored=query.replaceAll(" ",  "_");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // The first page always starts at row 0 and asks for pageSize rows.
                firstResponse  = JsonFetcher.fetchJson(getString(R.string.mainJson) + "?act=search&q="+queryUnderscored+ "&start=0" + "&onpage=" + AuthorActivity.pageSize);
                // Retry until a response arrives, giving up after ten more attempts
                if(firstResponse==null){
                    do {
                        firstResponse  = JsonFetcher.fetchJson(getString(R.string.mainJson) + "?act=search&q="+queryUnderscored+ "&start=0" + "&onpage=" + AuthorActivity.pageSize);
                        retryCount++;
                        if(retryCount==10){
                            failureFlag=1;
                            break;
                        }
                    }while (firstResponse==null);
                }
                // The loop reads exactly pageSize rows with nine columns each. A JSONException
                // from a missing row or column jumps to the catch, and the rows already added are
                // kept.
                if(firstResponse!=null){
                    firstPageItems=new ArrayList<HashMap<String,String>> ();
                    fileInfoArray = firstResponse.getJSONArray("fileinfo");
                    int i;
                    for (i = 0; i < AuthorActivity.pageSize; i++) {
                        currentItem = new HashMap<String, String>();
                        JSONArray str1 = (JSONArray) fileInfoArray.get(i);
                        Log.d("ProgramExecuter21","Success");
                        currentItem.put(CinemaActivity.valueZero, str1.get(0).toString());
                        Log.d("ProgramExecuter22","Success");
                        currentItem.put(CinemaActivity.valueTwo, str1.get(1).toString());
                        Log.d("ProgramExecuter23","Success");
                        currentItem.put(CinemaActivity.valueFour, str1.get(2).toString());
                        currentItem.put(CinemaActivity.valueFive, str1.get(3).toString());
                        currentItem.put(CinemaActivity.valueSix, str1.get(4).toString());
                        currentItem.put(CinemaActivity.valueSeven, str1.get(5).toString());
                        Log.d("ProgramExecuter24","Success");
                        currentItem.put(CinemaActivity.valueEight, str1.get(6).toString());
                        Log.d("ProgramExecuter25","Success");
                        currentItem.put(CinemaActivity.valueNine, str1.get(7).toString());
                        currentItem.put(CinemaActivity.valueTen, str1.get(8).toString());
                        currentItem.put(pathKey, "https://media.example/dp/600x600-" + str1.get(0).toString() + "_0.jpg");
                        Log.d("ProgramExecuter26","Success");
                        firstPageItems.add(currentItem);

                    }
                    // After a full loop, i equals pageSize.
                    loadedCount=i;
                    // Clears the flag that was set when the tenth retry itself returned the
                    // response.
                    failureFlag=0;


                }

            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }


        public class LoadMoreThread extends Thread{

            /**
             * Runs off the main thread. The fetch happens here, then the result travels to the
             * main thread as message 1. The 3-second pause comes after the fetch, so each load
             * takes at least that long.
             */
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(0);
                loadedMoreItems=loadNextPage();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // An empty list from a failed load is still posted, so isLoadingMore is cleared
                // and a later scroll can ask for the same page again.
                Message message=messageHandler.obtainMessage(1,loadedMoreItems);
                messageHandler.sendMessage(message);
                super.run();
            }
        }

        /**
         * startOffset is advanced before the fetch, so the first call requests start=pageSize and
         * the next 2*pageSize. If the fetch or parse throws, the offset is moved back and an empty
         * list is returned, so the next scroll asks for the same page again.
         */
        public ArrayList<HashMap<String,String>> loadNextPage(){
            startOffset+=AuthorActivity.pageSize;
            try {

                nextResponse  = JsonFetcher.fetchJson(getString(R.string.mainJson)+ "?act=search&q="+queryUnderscored + "&start="+startOffset + "&onpage=" + AuthorActivity.pageSize);
                Log.d("IDsample","IDSAmple"+startOffset);

                // A null response also throws here, through the call on null, and ends in the
                // catch below.
                fileInfoArray = nextResponse.getJSONArray("fileinfo");
                Log.d("Error", "5");
                nextPageItems = new ArrayList<HashMap<String, String>>();
                Log.i("Main value ", "" + loadedCount);
                int i=0;
                // This loop reads as many rows as came back, not a fixed pageSize.
                for (i = 0; i < fileInfoArray.length(); i++)
                { Log.d("IDsampleTag1","IDSAmple");
                    currentItem = new HashMap<String, String>();
                    JSONArray str1 = (JSONArray) fileInfoArray.get(i);

                    currentItem.put(firstFieldKey, str1.get(0).toString());

                    currentItem.put(secondFieldKey, str1.get(1).toString());
                    currentItem.put(thirdFieldKey, str1.get(2).toString());
                    currentItem.put(fourthFieldKey, str1.get(3).toString());
                    currentItem.put(fifthFieldKey, str1.get(4).toString());
                    Log.d("IDsampleTag2","IDSAmple");
                    currentItem.put(CinemaActivity.valueSeven, str1.get(5).toString());
                    Log.d("ProgramExecuter24","Success");
                    currentItem.put(CinemaActivity.valueEight, str1.get(6).toString());
                    Log.d("IDsampleTag4","IDSAmple");
                    currentItem.put(CinemaActivity.valueNine, str1.get(7).toString());
                    currentItem.put(CinemaActivity.valueTen, str1.get(8).toString());
                    currentItem.put(pathKey, "https://media.example/dp/600x600-" + str1.get(0).toString() + "_0.jpg");
                    nextPageItems.add(currentItem);
                    Log.d("IDsampleTag13","IDSAmple"+nextPageItems.toString());

                }
                loadedCount=i;



            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
                startOffset-=AuthorActivity.pageSize;
                return new ArrayList<HashMap<String,String>>();
            }
            return nextPageItems;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The list and the scroll listener are set up only when the first fetch succeeded.
            // Otherwise the progress is hidden and "No quotes Found" shown.
            if(failureFlag==0 && firstPageItems!=null ){
                Log.d("ArrayListTag",firstPageItems.toString());

                progressLayout.setVisibility(View.GONE);
                resultsAdapter=new StatusAdapter(firstPageItems,FindActivity.this);
                resultsView.setLayoutManager(listLayoutManager);
                // PagerSnapHelper stops each scroll or fling on a single item.
                androidx.recyclerview.widget.PagerSnapHelper snapHelper=new androidx.recyclerview.widget.PagerSnapHelper();
                snapHelper.attachToRecyclerView(resultsView);
                resultsView.setAdapter(resultsAdapter);
                downArrow.setVisibility(View.VISIBLE);
                resultsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Starts a load when the last visible position is within four of the end
                        // of firstPageItems, e.g. position 16 or later for 20 items, but only if
                        // no load is running and the latest page was full.
                        if(  listLayoutManager.findLastVisibleItemPosition()>=  firstPageItems.size()-4 ){
                            if(!isLoadingMore && fileInfoArray.length() == AuthorActivity.pageSize){

                                isLoadingMore=true;
                                Log.d("ProgramExecute3Tag","Success");

                                Toast.makeText(getApplicationContext(),"Please Wait Loading More",Toast.LENGTH_SHORT).show();
                                LoadMoreThread loadMoreThread=new LoadMoreThread();
                                loadMoreThread.start();

                            }
                        }
                        // The up arrow shows unless item 0 is the last fully visible item, i.e.
                        // the list is at its top.
                        if(listLayoutManager.findLastCompletelyVisibleItemPosition()==0){
                            upArrow.setColorFilter( getResources().getColor(R.color.bgGray));
                            upArrow.setVisibility(View.GONE);
                        }
                        else {
                            upArrow.setColorFilter( getResources().getColor(R.color.white));
                            upArrow.setVisibility(View.VISIBLE);
                        }
                        // The down arrow hides when the last visible position is the last index of
                        // firstPageItems.
                        if (listLayoutManager.findLastVisibleItemPosition()==firstPageItems.size()-1){

                            downArrow.setColorFilter( getResources().getColor(R.color.bgGray));
                            downArrow.setVisibility(View.GONE);
                        }
                        else {
                            downArrow.setColorFilter( getResources().getColor(R.color.white));
                            downArrow.setVisibility(View.VISIBLE);

                        }
                    }
                });


            } else {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"No quotes Found",Toast.LENGTH_LONG).show();
            }

        }

    }


    /**
     * Receives LoadMoreThread's messages on the main thread: what 0 is sent as a load starts, and
     * what 1 carries the new rows as obj.
     */
    public class   MessageHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case 0:
                    // Only copies pageCounter into a local; no state changes.
                    int counter=pageCounter;
                    break;
                case 1:

                    // Change animations are switched off before adding, so items the adapter
                    // reports as changed are not cross-faded.
                    RecyclerView.ItemAnimator itemAnimator=resultsView.getItemAnimator();
                    if(itemAnimator instanceof SimpleItemAnimator){
                        ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
                    }
                    resultsAdapter.addItems((ArrayList<HashMap<String,String>>) msg.obj);
                    // Cleared on the main thread, where the scroll listener reads it, so the next
                    // scroll may start another load.
                    isLoadingMore=false;
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls DailyImages.initAds on every return to the foreground, as the interstitial's close
        // handler also does.
        DailyImages.initAds(this);
    }
}
