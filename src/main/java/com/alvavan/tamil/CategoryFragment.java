/*
 * Shows one category's images as a vertical, page-snapping list fetched from a JSON endpoint, with
 * swipe-to-refresh, up and down arrow buttons and endless paging. onViewCreated wires the views
 * and starts a LoadImagesTask, whose doInBackground fetches the first page into imageList and
 * whose onPostExecute picks the error, empty or content layout and installs the adapter and a
 * scroll listener. When the user scrolls near the end, that listener starts a LoadMoreThread,
 * which calls loadMoreImages off the main thread and hands the new page to UiHandler to append.
 * Paging state lives in shared fields (loadedOffset, isLoadingMore, fileInfoArray) that every
 * fetch updates.
 */
package com.alvavan.tamil;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    ImageView upArrow;
    ImageView downArrow;
    String categoryId;
    JSONArray fileInfoArray;
    ImageAdapter imageAdapter;
    ArrayList<HashMap<String, String>> imageList;
    // map keys for the columns of each "fileinfo" entry
    static String keyIndex0 = "0";
    /**
     * Keys differ from column positions: column 1 is stored under "2", column 2 under "4", and so
     * on up to column 7 under "9", so read the maps through these constants, not by index.
     */
    static String keyIndex1 = "2";
    static String keyIndex2 = "4";
    static String keyIndex3 = "5";
    static String keyIndex4 = "6";
    static String keyIndex5 = "7";
    static String keyIndex6 = "8";
    static String keyIndex7 = "9";
    /**
     * Each map also carries the category id under this key, copied from the intent extra.
     */
    static String categoryIdKey = "10";
    RecyclerView recyclerView;
    HashMap<String, String> currentImageMap;
    /**
     * Key for the image URL that both loaders build from column 0.
     */
    static String keyPath = "path";
    JSONObject firstResponse = new JSONObject();
    JSONObject moreResponse = new JSONObject();
    /**
     * Stops a second LoadMoreThread from starting: set by the scroll listener, cleared by
     * UiHandler once the page is appended, and reset by onPreExecute.
     */
    public boolean isLoadingMore = false;
    private LinearLayoutManager layoutManager;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment,
     * normally the main thread, which is why LoadMoreThread sends its results through it rather
     * than touching the adapter itself.
     */
    public UiHandler uiHandler = new UiHandler();
    ArrayList<HashMap<String, String>> moreImageList;
    /**
     * Holds the page LoadMoreThread fetched until it is passed to UiHandler in message 1.
     */
    ArrayList<HashMap<String, String>> pendingImageList;
    /**
     * This fragment's own swipe layout, set in onViewCreated.
     */
    public SwipeRefreshLayout refreshLayout;
    RelativeLayout errorLayout, contentLayout, noUpdateLayout, loadingLayout;
    int loadingState = 0;
    ProgressBar progressBar;
    /**
     * Start index of the last page requested: 0 for the first page, and loadMoreImages advances it
     * by pageSize before each request.
     */
    int loadedOffset;
    LoadImagesTask loadTask;
    /**
     * Runs the refresh-completion poll in onRefresh on the main thread.
     */
    Handler delayHandler = new Handler();
    /**
     * Becomes 1 when the first-page request gives up after its retries; onPostExecute reads it to
     * show the error layout.
     */
    int loadFailed = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentall, container, false);
        NetworkChecker networkChecker = new NetworkChecker();
        networkChecker.isNetworkAvailable(getContext());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvviewpage);
        noUpdateLayout = (RelativeLayout) view.findViewById(R.id.noupdate);

        downArrow= (ImageView) view.findViewById(R.id.downarrow);
        errorLayout=(RelativeLayout) view.findViewById(R.id.errornet);


        contentLayout=(RelativeLayout) view.findViewById(R.id.relativelayout1);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.progressBar);

        // A pull starts a fresh first-page load only when the network is available; otherwise it
        // shows the error layout and stops the spinner at once.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NetworkChecker networkChecker = new NetworkChecker();
                boolean isNetworkAvailable = networkChecker.isNetworkAvailable(getContext());

                // Replaced only while none is attached, so the arrows keep reading the list's own;
                // onPostExecute attaches whichever instance is current.
                if (recyclerView.getLayoutManager() == null) layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                if (isNetworkAvailable == false ){
                    loadingLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(false);
                    Log.d("RefreshLayout", "noNet1");
                } else {
                    Log.d("RefreshLayout", "noNet2");
                    loadingLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    noUpdateLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(true);
                    loadTask = new LoadImagesTask();

                    loadTask.execute();
                    // Polls the task's status, first on the next message-loop pass and then every
                    // 500 ms; AsyncTask reports FINISHED only after onPostExecute has run, so the
                    // spinner stops once the layouts are final.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean statusFinished1 = loadTask != null & loadTask.getStatus() == AsyncTask.Status.FINISHED;
                            if (statusFinished1 )
                            {
                                // Swiping is turned back on here; the poll turns it off while the
                                // task runs so a second pull cannot start another task.
                                refreshLayout.setEnabled(true);
                                refreshLayout.setRefreshing(false);
                                delayHandler.removeCallbacks(this);
                                Log.d("RefreshLayout", "if--");
                            } else {
                                // wait for 0.5 seconds for next time check
                                refreshLayout.setEnabled(false);
                                delayHandler.postDelayed(this, 500);
                                Log.d("RefreshLayout", "else--");
                            }
                        }
                    }, 0);




                }
            }
        });
        progressBar =  new ProgressBar(getContext());
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // The category id comes from the hosting activity's "ID" extra; every request and every
        // image map uses it.
        Intent intent = getActivity().getIntent();
        String categoryTitle = intent.getStringExtra("TITLE");
        categoryId = intent.getStringExtra("ID");
        recyclerView= (RecyclerView) view.findViewById(R.id.rvviewpage);
        // Attached to the list only in onPostExecute, yet the arrow handlers read positions from
        // it directly.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        upArrow = (ImageView) view.findViewById(R.id.uparrow);
        downArrow= (ImageView) view.findViewById(R.id.downarrow);
        upArrow.bringToFront();
        downArrow.bringToFront();
        upArrow.setColorFilter(getContext().getResources().getColor(R.color.bgGray));
        downArrow.setColorFilter(getContext().getResources().getColor(R.color.white));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View progressView = inflater.inflate(R.layout.footer_view, null);

        upArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one item back from the first visible item; at position 0 there is nothing
                // above, so no scroll happens.
                if (layoutManager.findFirstVisibleItemPosition() != 0){

                    Log.d("ScrollSuccessleft2","Left="+layoutManager.findLastCompletelyVisibleItemPosition());
                    upArrow.setVisibility(View.VISIBLE);
                    recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                }
                // Positions are read before the smooth scroll runs, so a value of 1 means this
                // click is heading to item 0 and the up arrow can be hidden.
                if(layoutManager.findLastCompletelyVisibleItemPosition()==1){
                    Log.d("ScrollSuccessleft2","Left2="+layoutManager.findLastCompletelyVisibleItemPosition());
                    upArrow.setVisibility(View.GONE);
                    upArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                }

            }
        });
        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ScrollSuccess1","Right"+layoutManager.findLastCompletelyVisibleItemPosition());

                upArrow.setColorFilter(getResources().getColor(R.color.white));
                // When the last item is already fully visible there is nothing below, so the down
                // arrow is greyed and hidden; with 10 items that is position 9.
                if(layoutManager.findLastCompletelyVisibleItemPosition() == (recyclerView.getAdapter().getItemCount() -1 )) {
                    downArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                    downArrow.setVisibility(View.GONE);

                } else {
                    downArrow.setVisibility(View.VISIBLE);
                }
                recyclerView.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
            }
        });

        // Loads the first page as soon as the view exists.
        LoadImagesTask loadTask = new LoadImagesTask();
        loadTask.execute();
    }


    /**
     * Loads the first page in doInBackground and holds the paging helpers; onPostExecute runs on
     * the main thread and switches layouts, while loadMoreImages runs on LoadMoreThread. The
     * fields it writes (imageList, fileInfoArray, loadedOffset) belong to the fragment and carry
     * over into later pages.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Number of maps built by the last first-page or later-page parse.
         */
        int loadedCount;
        /**
         * Kept per task instance, so each refresh starts with a fresh retry count.
         */
        int retryCount = 0;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A first page (again after a refresh or a new sort) starts the paging afresh.
            loadedOffset = 0;
            isLoadingMore = false;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Cleared so a failure from an earlier load does not show the error layout after a
            // later success.
            loadFailed = 0;

            try {
                Log.d("ProgramExecute1", "sort=" + CategoryActivity.sortKey + "&onpage=" + AuthorActivity.pageSize + "id1" + categoryId+ "&key=" + DailyImages.randomOffset);
                // Sort key, page size and random key are static fields read at request time, so a
                // changed sort applies to the next load.
                firstResponse = JsonFetcher.fetchJson(getString(R.string.mainJson) + "?act=cat&id=" + categoryId + "&sort=" + CategoryActivity.sortKey + "&onpage=" + AuthorActivity.pageSize+ "&key=" + DailyImages.randomOffset);
                // A null response counts as a failed request and is retried.
                if (firstResponse == null) {
                    // retry the request, giving up after 10 attempts
                    do {
                        firstResponse = JsonFetcher.fetchJson(getString(R.string.mainJson) + "?act=cat&id=" + categoryId + "&sort=" + CategoryActivity.sortKey + "&onpage=" + AuthorActivity.pageSize+ "&key=" + DailyImages.randomOffset);
                        Log.d("SortingValues", "=" + CategoryActivity.sortKey);
                        retryCount++;
                        // retryCount counts only the repeats, so with the first request at most 11
                        // requests are made before loadFailed is set and onPostExecute shows the
                        // error layout.
                        if (retryCount == 10 && firstResponse == null) {
                            loadFailed = 1;
                            return null;
                        }
                    }while(firstResponse == null);
                }
                // A new list on every load, so a refresh drops pages appended earlier.
                imageList = new ArrayList<>();
                fileInfoArray= firstResponse.getJSONArray("fileinfo");
                Log.d("NewValue", "" + fileInfoArray.length() + "="+ imageList.toString());
                int i;
                // Reads up to pageSize rows; if "fileinfo" holds fewer, get(i) throws
                // JSONException, caught below, after the available rows are already in imageList.
                // An empty "fileinfo" thus leaves an empty list, which onPostExecute reports
                // through its zero-length check.
                for (i=0;i<AuthorActivity.pageSize;i++) {
                    currentImageMap=new HashMap<>();
                    JSONArray values = (JSONArray) fileInfoArray.get(i);
                    Log.e("err", "con is " + values.get(0));
                    currentImageMap.put(keyIndex0, values.get(0).toString());
                    currentImageMap.put(keyIndex1, values.get(1).toString());
                    currentImageMap.put(keyIndex2, values.get(2).toString());
                    currentImageMap.put(keyIndex3, values.get(3).toString());
                    currentImageMap.put(keyIndex4, values.get(4).toString());
                    currentImageMap.put(keyIndex5, values.get(5).toString());
                    currentImageMap.put(keyIndex6, values.get(6).toString());
                    currentImageMap.put(keyIndex7, values.get(7).toString());
                    currentImageMap.put(categoryIdKey, categoryId);
                    // The display URL is derived only from column 0, the same rule loadMoreImages
                    // uses.
                    currentImageMap.put(keyPath, "https://cdn.example/dp/600x600-" + values.get(0).toString() + "_0.jpg");
                    imageList.add(currentImageMap);

                }
                Log.d("NewValue", "=" + imageList.toString());
                loadedCount=i;
            } catch (JSONException e) {
                Log.e("Error",e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on LoadMoreThread. Any exception, including a null response, is caught and logged;
         * the offset then moves back and an empty list is returned, so the next scroll asks for
         * the same page again.
         */
        public ArrayList<HashMap<String, String>> loadMoreImages() {
            // Advanced before the request so the URL carries the new start: with pageSize 10, the
            // first call asks for start=10 and the next for start=20.
            loadedOffset = loadedOffset + AuthorActivity.pageSize;
            try {
                Log.d("ProgramExecute2", "sort=" + CategoryActivity.sortKey + "onpage=" + AuthorActivity.pageSize + "&id1=" + categoryId + "&key=" + DailyImages.randomOffset + "&start=" + loadedOffset);
                moreResponse = JsonFetcher.fetchJson(getString(R.string.mainJson) + "?act=cat&id=" + categoryId + "&start=" + loadedOffset + "&sort=" + CategoryActivity.sortKey+ "&onpage=" + AuthorActivity.pageSize + "&key=" + DailyImages.randomOffset);
                Log.d("IDsample", "IDSAmple" + loadedOffset);
                // Overwrites the shared fileInfoArray; the scroll listener compares its length
                // with pageSize, so a page shorter than pageSize (for example 7 of 10) stops
                // further paging.
                fileInfoArray = moreResponse.getJSONArray("fileinfo");
                Log.d("Error", "5");
                moreImageList = new ArrayList<>();
                Log.i("Main value ","" +loadedCount);
                int i;
                // Unlike the first-page loop, this one follows the array's real length, so a short
                // last page is read whole.
                for (i=0; i<fileInfoArray.length(); i++) {
                    currentImageMap=new HashMap<>();
                    JSONArray values = (JSONArray) fileInfoArray.get(i);

                    currentImageMap.put(keyIndex0, values.get(0).toString());
                    currentImageMap.put(keyIndex1, values.get(1).toString());
                    currentImageMap.put(keyIndex2, values.get(2).toString());
                    currentImageMap.put(keyIndex3, values.get(3).toString());
                    currentImageMap.put(keyIndex4, values.get(4).toString());
                    currentImageMap.put(keyIndex5, values.get(5).toString());
                    currentImageMap.put(keyIndex6, values.get(6).toString());
                    currentImageMap.put(keyIndex7, values.get(7).toString());
                    currentImageMap.put(categoryIdKey, categoryId);
                    currentImageMap.put(keyPath, "https://cdn.example/dp/600x600-" + values.get(0).toString() + "_0.jpg");
                    moreImageList.add(currentImageMap);
                }
                loadedCount = i;

            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
                loadedOffset = loadedOffset - AuthorActivity.pageSize;
                moreImageList = new ArrayList<>();
            }

            Log.d("Exception123", "=" + moreImageList.toString());
            return moreImageList;

        }

        @Override
        protected void onPostExecute(Void result) {
            // The list starts at item 0 after every load, so there is nothing above to scroll to.
            upArrow.setVisibility(View.GONE);

            // Layouts are chosen in order: exhausted retries show the error view, an empty
            // "fileinfo" shows the no-update view, and anything else shows the list.
            if (loadFailed == 1) {
                errorLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                noUpdateLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                Log.d("RefreshLayout5", "==if/");
            } else {
                if (fileInfoArray != null && fileInfoArray.length()==0) {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    noUpdateLayout.setVisibility(View.VISIBLE);
                    Log.d("RefreshLayout5", "==else if/");
                } else {

                    Log.d("RefreshLayout5", "==else/");
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    noUpdateLayout.setVisibility(View.GONE);
                    // A new adapter over the freshly built imageList replaces any earlier one,
                    // which is how a refresh discards older pages.
                    imageAdapter = new ImageAdapter(imageList, getContext());
                    recyclerView.setLayoutManager(layoutManager);


                    // A refresh replaces the listeners of the previous load.
                    recyclerView.clearOnScrollListeners();
                    // PagerSnapHelper.attachToRecyclerView throws IllegalStateException when a
                    // fling listener is already set, so the previous load's helper must be removed
                    // before a refresh attaches a new one.
                    recyclerView.setOnFlingListener(null);
                    androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
                    snapHelper.attachToRecyclerView(recyclerView);
                    recyclerView.setAdapter(imageAdapter);
                    contentLayout.setVisibility(View.VISIBLE);


                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override

                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                            super.onScrollStateChanged(recyclerView, newState);


                            // near the end of a full page: fetch the next page
                            if (layoutManager.findLastVisibleItemPosition() >= (imageList.size() - 4) && !isLoadingMore && fileInfoArray.length() == AuthorActivity.pageSize) {

                                // Example: with 10 items loaded and pageSize 10, the load starts
                                // once position 6 is visible; the flag stays set until UiHandler
                                // appends the page, so further scroll events start no more
                                // threads.
                                isLoadingMore = true;
                                Log.d("ProgramExecute3All", "Success");
                                Toast.makeText(getActivity(), "Please Wait Loading More", Toast.LENGTH_SHORT).show();

                                recyclerView.setItemAnimator(null);
                                // The fetch runs on its own thread because loadMoreImages does
                                // network I/O, which Android does not allow on the main thread.
                                LoadImagesTask.LoadMoreThread thread = new LoadImagesTask.LoadMoreThread();
                                thread.start();


                            }

                            // findLastCompletelyVisibleItemPosition is 0 at the first item and -1
                            // while no item is fully visible mid-scroll; both hide the up arrow.
                            if (layoutManager.findLastCompletelyVisibleItemPosition() <= 0) {
                                upArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                                upArrow.setVisibility(View.GONE);
                                Log.d("lastposition", "=" + layoutManager.findLastCompletelyVisibleItemPosition());

                            } else {
                                upArrow.setColorFilter(getResources().getColor(R.color.white));
                                upArrow.setVisibility(View.VISIBLE);
                                Log.d("lastposition", "..=" + layoutManager.findLastCompletelyVisibleItemPosition());
                            }
                            // Compares with the loaded list only, so this fires at the end of what
                            // has been loaded so far.
                            if(layoutManager.findLastVisibleItemPosition() ==(imageList.size() -1)) {
                                downArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                                downArrow.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "That's all. No more to show!", Toast.LENGTH_SHORT).show();
                            } else{
                                downArrow.setColorFilter(getResources().getColor(R.color.white));
                                downArrow.setVisibility(View.VISIBLE);

                            }
                        }
                    });
                }
            }
        }
        /**
         * Fetches the next page off the main thread and reports through uiHandler: message 0
         * before the fetch, message 1 carrying the list after it. The 1.5 s sleep delays the
         * append; an empty list is still sent after a failure, so isLoadingMore is cleared either
         * way.
         */
        public class LoadMoreThread extends Thread {

            @Override
            public void run() {
                uiHandler.sendEmptyMessage(0);

                pendingImageList = loadMoreImages();
                recyclerView.setItemAnimator(null);
                Log.d("lstresValue", "=" + pendingImageList.toString());
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = uiHandler.obtainMessage(1, pendingImageList);
                uiHandler.sendMessage(msg);
                super.run();
            }
        }
    }
    /**
     * Handles messages on the looper it was created on and is the one place in this class where
     * later pages reach the adapter: what 0 shows the progress bar, what 1 appends the list
     * carried in obj.
     */
    public class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    if (loadingState != 1) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // The cast holds because message 1 is sent only by LoadMoreThread, with the
                    // list from loadMoreImages.
                    imageAdapter.addItems((ArrayList<HashMap<String, String>>) msg.obj);
                    recyclerView.setItemAnimator(null);
                    imageAdapter.notifyDataSetChanged();
                    // Clearing the flag last lets the scroll listener request the following page,
                    // or ask for the same start again after a failure.
                    isLoadingMore = false;
                    break;

            }
            super.handleMessage(msg);
        }
    }

}
