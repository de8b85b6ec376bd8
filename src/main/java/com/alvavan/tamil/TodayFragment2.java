/*
 * Loads a feed in an AsyncTask, turns its "fileinfo" rows into string maps, and shows them one
 * item at a time in a vertical, page-snapping RecyclerView through StatusAdapter. Up and down
 * arrow views step the list by one item, and a scroll listener hides or greys them at either end.
 * Pulling to refresh starts a new task and polls its status every half second to end the spinner.
 * The task's background step writes jsonData, fileInfo, dataList and loadStatus, and onPostExecute
 * reads them to choose between the content, no-update and network-error layouts.
 */
package com.alvavan.tamil;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayFragment2 extends Fragment {
    ImageView upArrow, downArrow;
    RecyclerView recyclerView;
    StatusAdapter adapter;
    /**
     * A successful parse replaces this list; the scroll listener reads its size, so it is null
     * until the first load succeeds.
     */
    ArrayList<HashMap<String, String>> dataList;
    HashMap<String, String> itemMap;
    RelativeLayout progressLayout, noUpdateLayout, errorNetLayout, contentLayout;
    private LinearLayoutManager layoutManager;
    LoadJsonTask loadTask;
    boolean isOnline;
    JSONObject jsonData = new JSONObject();
    JSONArray fileInfo = null;
    /**
     * 0 means a feed object arrived, even if its rows failed to parse; 1 means all five fetch
     * tries returned null.
     */
    int loadStatus = 0;
    /**
     * The Handler is created on the thread that constructs the fragment and runs the refresh
     * poller there.
     */
    Handler handler = new Handler();
    /**
     * This fragment's own swipe layout, set in onViewCreated.
     */
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmenttoday, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Connectivity is checked once here, and only this result decides whether the first load
        // runs.
        isOnline = new NetworkChecker().isConnected(getContext());
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvviewpage);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progressBar);
        noUpdateLayout = (RelativeLayout) view.findViewById(R.id.noupdate);
        downArrow = (ImageView) view.findViewById(R.id.downarrow);
        errorNetLayout = (RelativeLayout) view.findViewById(R.id.errornet);
        contentLayout = (RelativeLayout) view.findViewById(R.id.relativelayout1);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This local hides the field, so a refresh never updates the field's value.
                boolean isOnline = new NetworkChecker().isConnected(getContext());
                // This is replaced only while none is attached. onPostExecute installs whichever
                // manager the field holds when the load ends, and the arrow listeners read the same
                // field.
                if (recyclerView.getLayoutManager() == null) layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                if (!isOnline) {
                    contentLayout.setVisibility(View.GONE);
                    errorNetLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setEnabled(true);
                    swipeRefresh.setRefreshing(false);
                } else {
                    Log.d("RefreshLayout", "noNet2");
                    errorNetLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(true);
                    // Each refresh replaces loadTask, and the poller reads the field, so it always
                    // watches the newest task.
                    loadTask = new LoadJsonTask();
                    loadTask.execute();
                    // Runs at once, then reposts itself every 500 ms until the task is FINISHED.
                    // Meanwhile the swipe layout stays disabled, so a second pull cannot start
                    // another task. For example, a load that needs three tries spends at least 4.5
                    // s sleeping, which means about ten polls.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String source;
                            boolean isAlive = loadTask != null;
                            boolean isFinished = loadTask.getStatus() == AsyncTask.Status.FINISHED;
                            if (isAlive & isFinished) {
                                source = "if";
                                swipeRefresh.setEnabled(true);
                                swipeRefresh.setRefreshing(false);
                                handler.removeCallbacks(this);
                            } else {
                                source = "else";
                                swipeRefresh.setEnabled(false);
                                handler.postDelayed(this, 500);//check every half a second
                            }
                            Log.d("RefreshLayout", source);
                        }
                    }, 0);
                }
            }
        });
        // The arrow and scroll listeners are attached offline too, so they work once a refresh
        // loads the list. Offline, the first load is skipped and the error layout shown.
        {
            new ProgressBar(getContext());
            // Offline, no task runs here, so the list stays empty until a refresh succeeds.
            if (isOnline) new LoadJsonTask().execute();
            upArrow = (ImageView) view.findViewById(R.id.uparrow);
            downArrow = (ImageView) view.findViewById(R.id.downarrow);
            // bringToFront keeps the arrows drawn above the list.
            upArrow.bringToFront();
            // The list starts on its first item, so the up arrow starts hidden.
            upArrow.setVisibility(View.GONE);
            downArrow.bringToFront();
            upArrow.setColorFilter(getContext().getResources().getColor(R.color.bgGray));
            downArrow.setColorFilter(getContext().getResources().getColor(R.color.white));
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

            upArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("ScrollSuccessleft2", "Left1" + layoutManager.findFirstVisibleItemPosition());
                    // For example, with item 3 first visible, this scrolls to item 2. The check
                    // below reads the position before the animated scroll moves, so a click made
                    // while item 1 is first hides the arrow as item 0 comes into view.
                    if (layoutManager.findFirstVisibleItemPosition() != 0) {
                        upArrow.setVisibility(View.VISIBLE);
                        downArrow.setColorFilter(getResources().getColor(R.color.white));
                        recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                    }
                    if (layoutManager.findFirstVisibleItemPosition() == 1) {
                        upArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                        upArrow.setVisibility(View.GONE);
                    }
                }
            });
            downArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("ScrollSuccess", "Right" + layoutManager.findLastCompletelyVisibleItemPosition());
                    upArrow.setColorFilter(getResources().getColor(R.color.white));
                    // For example, with 10 items and item 9 completely visible, the down arrow is
                    // greyed and hidden; otherwise it stays visible.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                        downArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                        downArrow.setVisibility(View.GONE);
                    } else {
                        downArrow.setVisibility(View.VISIBLE);
                    }
                    recyclerView.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);


                }
            });
            // Fires on each scroll state change (dragging, settling, idle) and sets both arrows
            // again from the current positions.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    Log.d("viewposition1231", "=" + layoutManager.findLastVisibleItemPosition());
                    Log.d("viewposition1232", "=" + layoutManager.findLastCompletelyVisibleItemPosition());
                    // The up arrow hides only while item 0 is the last fully shown item, which is
                    // the case when the list rests on its first page.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == 0) {
                        upArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                        upArrow.setVisibility(View.GONE);
                    } else {
                        upArrow.setColorFilter(getResources().getColor(R.color.white));
                        upArrow.setVisibility(View.VISIBLE);
                    }
                    // The down arrow hides once the last visible position is the final row of
                    // dataList.
                    if (layoutManager.findLastVisibleItemPosition() == dataList.size() - 1) {
                        downArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                        downArrow.setVisibility(View.GONE);
                    } else {
                        downArrow.setColorFilter(getResources().getColor(R.color.white));
                        downArrow.setVisibility(View.VISIBLE);
                    }


                }
            });
        }
        // On an offline start only the error layout is shown and the progress layout hidden; the
        // content layout is left as inflated.
        if (!isOnline) {
            view.findViewById(R.id.errornet).setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

    }

    public class LoadJsonTask extends AsyncTask<Void, Void, Void> {
        /**
         * index is the row counter of the parse loop below; it is kept between runs but reset when
         * each loop starts.
         */
        int index = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            jsonData = null;
            // Up to five tries, each followed by a 1.5 s sleep even when it succeeds. Setting w to
            // 6 ends the loop after the first non-null result.
            for (int w = 0; w < 5; w++) {//will try 5 times
                try {
                    // Fragment.getString needs an attached fragment; once detached, it throws
                    // IllegalStateException on this background thread.
                    jsonData = JsonFetcher.fetchJson(getString(R.string.jWeek));
                    Thread.sleep(1500);
                    if (jsonData != null) w = 6;
                    Log.d("testtesttestw", " =" + w);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (jsonData != null) {
                loadStatus = 0;
                try {
                    Log.d("DOwnloadjson2", "Downloadjson2" + jsonData.toString());
                    // If "fileinfo" is missing, getJSONArray throws before fileInfo or dataList is
                    // reassigned, so both keep values from an earlier load, or stay null on the
                    // first.
                    fileInfo = jsonData.getJSONArray("fileinfo");
                    dataList = new ArrayList<>();
                    for (index = 0; index < fileInfo.length(); index++) {
                        itemMap = new HashMap<String, String>();
                        Log.d("AdapterWorking6", "Yes");
                        // Each row must be an array of at least nine values; a shorter row or a
                        // non-array throws JSONException, which stops the loop and leaves dataList
                        // holding only the rows before it.
                        JSONArray con = (JSONArray) fileInfo.get(index);
                        Log.e("err", "con is " + con.get(0));
                        itemMap.put(CinemaActivity.valueZero, con.get(0).toString());
                        itemMap.put(CinemaActivity.valueTwo, con.get(1).toString());
                        itemMap.put(CinemaActivity.valueFour, con.get(2).toString());
                        itemMap.put(CinemaActivity.valueFive, con.get(3).toString());
                        itemMap.put(CinemaActivity.valueSix, con.get(4).toString());
                        itemMap.put(CinemaActivity.valueSeven, con.get(5).toString());
                        itemMap.put(CinemaActivity.valueEight, con.get(6).toString());
                        itemMap.put(CinemaActivity.valueNine, con.get(7).toString());
                        itemMap.put(CinemaActivity.valueTen, con.get(8).toString());
                        // The image address is built from the row's first value, the same value
                        // stored under valueZero.
                        itemMap.put(CinemaActivity.pathKey, "https://media-cdn.example/dp/600x600-" + con.get(0).toString() + "_0.jpg");
                        dataList.add(itemMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                loadStatus = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            String source;
            // A failed fetch hides the progress, content and no-update layouts and shows only the
            // network error layout.
            if (loadStatus == 1) {
                source = "==if/";
                errorNetLayout.setVisibility(View.VISIBLE);
                noUpdateLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            } else {
                // An empty or missing fileinfo array shows the no-update layout rather than an
                // empty list.
                if (fileInfo != null && fileInfo.length() != 0) {
                    noUpdateLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    // Each successful load makes a new adapter over the new list, so the list
                    // starts again at the top.
                    adapter = new StatusAdapter(dataList, getContext());
                    recyclerView.setLayoutManager(layoutManager);
                    androidx.recyclerview.widget.SnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
                    // PagerSnapHelper.attachToRecyclerView throws IllegalStateException when
                    // another fling listener is already set, so the previous load's helper is
                    // cleared first.
                    recyclerView.setOnFlingListener(null);
                    snapHelper.attachToRecyclerView(recyclerView);
                    recyclerView.setAdapter(adapter);
                    // The down arrow shows after each successful load, whether or not the list has
                    // more than one item.
                    downArrow.setVisibility(View.VISIBLE);
                    // Returning here skips the log below, so it records only the error and
                    // no-update cases.
                    return;
                } else {
                    source = "==else/";
                    errorNetLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    noUpdateLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                }
            }
            Log.d("RefreshLayout5", source);
        }
    }
}
