/*
 * Shows a list of items fetched as JSON, one page at a time, with swipe-to-refresh and up/down
 * arrow buttons. onCreateView records connectivity. onViewCreated wires the views, starts the
 * first LoadTodayTask when online and attaches arrow and scroll listeners that all read the shared
 * layoutManager field. LoadTodayTask fetches on a background thread, turns each row of the
 * "fileinfo" array into a map in items, and hands its outcome to onPostExecute through errorFlag
 * and fileInfo, which pick one of three layouts. A refresh reruns the task and polls its status to
 * stop the spinner.
 */
package com.alvavan.tamil;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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

public class TodayFragment extends Fragment {
    /**
     * Rows for the adapter, one map per "fileinfo" entry. Replaced with a new list on each load in
     * the background thread, and read by the scroll listener on the main thread.
     */
    ArrayList<HashMap<String, String>> items;
    /**
     * Scratch map for the row being parsed. It is added to items and then replaced, so each row
     * gets its own map.
     */
    HashMap<String, String> currentItem;
    LoadTodayTask loadTask;
    StatusAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the last fetched JSON. Each load resets it to null before fetching.
     */
    JSONObject response = new JSONObject();
    /**
     * The "fileinfo" array from the last successful parse. onPostExecute uses it to choose between
     * the empty and content layouts.
     */
    JSONArray fileInfo = null;
    RecyclerView recyclerView;
    /**
     * This fragment's own swipe layout, set in onViewCreated.
     */
    public SwipeRefreshLayout refreshLayout;
    RelativeLayout noUpdateLayout, errorNetLayout, contentLayout, progressLayout;
    ImageView downArrow, upArrow;
    boolean isConnected;
    View rootView;
    Handler handler = new Handler();
    /**
     * Set to 1 by doInBackground when every fetch attempt returned null, else 0. Read in
     * onPostExecute to show the network error layout.
     */
    int errorFlag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked once per view creation; it decides below whether the first load runs.
        isConnected = new NetworkChecker().isNetworkAvailable(getContext());
        rootView = inflater.inflate(R.layout.fragmenttoday, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.swipeToRefresh);
        recyclerView = view.findViewById(R.id.rvviewpage);
        noUpdateLayout = view.findViewById(R.id.noupdate);
        downArrow = view.findViewById(R.id.downarrow);
        errorNetLayout = view.findViewById(R.id.errornet);
        contentLayout = view.findViewById(R.id.relativelayout1);
        progressLayout = view.findViewById(R.id.progressBar);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean isOnline = new NetworkChecker().isNetworkAvailable(getContext());
                // A refresh makes a new layout manager only while none is attached. It reaches the
                // RecyclerView when a load returns rows, and the arrow listeners read this field.
                if (recyclerView.getLayoutManager() == null) layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                if (!isOnline) {
                    contentLayout.setVisibility(View.GONE);
                    errorNetLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(false);
                } else {
                    Log.d("RefreshLayout", "noNet2");
                    errorNetLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(true);
                    loadTask = new LoadTodayTask();
                    loadTask.execute();

                    // Poll until the load task has finished, then stop the refresh indicator
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The first check runs at once, and later ones repeat every 500 ms
                            // while the task is unfinished, with swiping disabled in between. Each
                            // fetch attempt sleeps 1.5 s, so no check before the one at about 2000
                            // ms can see FINISHED.
                            if (loadTask != null & loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                                refreshLayout.setEnabled(true);
                                refreshLayout.setRefreshing(false);
                                // Drops any pending post of this runnable so polling ends once the
                                // spinner is stopped.
                                handler.removeCallbacks(this);
                                Log.d("RefreshLayout", "if");
                            } else {
                                refreshLayout.setEnabled(false);
                                handler.postDelayed(this, 500);
                                Log.d("RefreshLayout", "else");
                            }
                        }
                    }, 0);
                }
            }
        });


        // Set up offline too, so that the arrows work once a refresh loads the list.
        {
            ProgressBar progressBar = new ProgressBar(getContext());

            //arrows registering for moving back & next
            upArrow = view.findViewById(R.id.uparrow);
            upArrow.bringToFront();
            downArrow.bringToFront();
            upArrow.setVisibility(View.GONE);
            upArrow.setColorFilter(getContext().getResources().getColor(R.color.bgGray));
            downArrow.setColorFilter(getContext().getResources().getColor(R.color.white));
            // Works out the screen diagonal in inches from pixel size and dpi. For example,
            // 1080x1920 at 420 dpi gives 2.57 by 4.57 inches, and sqrt(6.61 + 20.90) is about 5.24
            // inches.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            double wi = width / dm.xdpi;
            double hi = height / dm.ydpi;
            double x = Math.pow(wi, 2);
            double y = Math.pow(hi, 2);
            double screenInches = Math.sqrt(x + y);
            // The manager the arrow listeners query. onPostExecute attaches whatever this field
            // holds when a load returns rows.
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            if (isConnected) {
                loadTask = new LoadTodayTask();
                loadTask.execute();
            }
            upArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps back one item from the first visible one. It is skipped at position 0,
                    // where there is nothing above.
                    if (layoutManager.findFirstVisibleItemPosition() != 0) {
                        Log.d("ScrollSuccessleft2", "Left=" + layoutManager.findLastCompletelyVisibleItemPosition());
                        upArrow.setVisibility(View.VISIBLE);
                        recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                    }
                    // Positions are read before the smooth scroll moves anything. So when item 1
                    // is the last fully visible one, this click heads to item 0 and the up arrow
                    // is hidden at once.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == 1) {
                        Log.d("ScrollSuccessleft2", "Left2=" + layoutManager.findLastCompletelyVisibleItemPosition());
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
                    // With 5 items, reaching fully visible index 4 greys out and hides the down
                    // arrow. The scroll below still runs.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                        downArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                        downArrow.setVisibility(View.GONE);
                    } else {
                        downArrow.setVisibility(View.VISIBLE);
                    }
                    // Moves to the item after the last visible one. With paging snap this is one
                    // page forward.
                    recyclerView.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    Log.d("viewpositionToday1", "=" + layoutManager.findLastVisibleItemPosition());
                    Log.d("viewpositionToday2", "=" + items.size());
                    // The up arrow is hidden only while item 0 is the last fully visible item,
                    // that is, at the top page.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == 0) {
                        upArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                        upArrow.setVisibility(View.GONE);
                    } else {
                        upArrow.setColorFilter(getResources().getColor(R.color.white));
                        upArrow.setVisibility(View.VISIBLE);
                    }
                    // The down arrow hides when the last visible position is the final index, for
                    // example 4 of a 5-item list.
                    if (layoutManager.findLastVisibleItemPosition() == items.size() - 1) {
                        downArrow.setColorFilter(getResources().getColor(R.color.bgGray));
                        downArrow.setVisibility(View.GONE);
                    } else {
                        downArrow.setColorFilter(getResources().getColor(R.color.white));
                        downArrow.setVisibility(View.VISIBLE);
                    }
                    if (items.size() == 0) {
                        upArrow.setVisibility(View.GONE);
                    }

                }
            });
        }
        // Offline at creation: the spinner is hidden and the network error layout shows, and a
        // swipe can retry.
        if (!isConnected) {
            progressLayout.setVisibility(View.GONE);
            errorNetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the fetch and parse off the main thread and writes the fragment's fields. onPostExecute
     * then updates the views on the main thread.
     */
    public class LoadTodayTask extends AsyncTask<Void, Void, Void> {
        int index = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Cleared so a response from an earlier run cannot count as success for this one.
            response = null;
            // Up to five attempts. Setting i to 6 ends the loop after the first non-null response.
            // Each attempt sleeps 1.5 s even on success, so the worst case adds 7.5 s of sleep.
            for (int i = 0; i < 5; i++) {
                try {
                    response = JsonFetcher.fetchJson(getString(R.string.jToday));
                    Thread.sleep(1500);
                    if (response != null) {
                        i = 6;
                    }
                    Log.d("testtesttest", " =" + i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (response != null) {
                errorFlag = 0;
                try {
                    Log.d("Downloadjson2", "Downloadjson2" + response.toString());
                    // If the key is missing, the JSONException is caught below, and fileInfo and
                    // items keep the values they had before this run.
                    fileInfo = response.getJSONArray("fileinfo");
                    items = new ArrayList<>();
                    index = 0;
                    // Each entry must be a JSONArray with at least nine values. A short entry
                    // throws JSONException, which ends parsing, and the rows already added stay in
                    // items.
                    while (index < fileInfo.length()) {
                        currentItem = new HashMap<>();
                        Log.d("AdapterWorking6", "Yes");
                        JSONArray con = (JSONArray) fileInfo.get(index);
                        Log.e("err", "con is " + con.get(0));
                        // Columns 0 to 8 map in order to the keys valueZero, valueTwo, then
                        // valueFour through valueTen. Column 1, for example, is stored under
                        // valueTwo.
                        currentItem.put(CinemaActivity.valueZero, con.get(0).toString());
                        currentItem.put(CinemaActivity.valueTwo, con.get(1).toString());
                        currentItem.put(CinemaActivity.valueFour, con.get(2).toString());
                        currentItem.put(CinemaActivity.valueFive, con.get(3).toString());
                        currentItem.put(CinemaActivity.valueSix, con.get(4).toString());
                        currentItem.put(CinemaActivity.valueSeven, con.get(5).toString());
                        currentItem.put(CinemaActivity.valueEight, con.get(6).toString());
                        currentItem.put(CinemaActivity.valueNine, con.get(7).toString());
                        currentItem.put(CinemaActivity.valueTen, con.get(8).toString());
                        // The image path is built from column 0, the same value stored under
                        // valueZero.
                        currentItem.put(CinemaActivity.pathKey, "https://images.example/dp/600x600-" + con.get(0).toString() + "_0.jpg");
                        items.add(currentItem);
                        index++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                errorFlag = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Three outcomes: all fetches failed, a fetch succeeded with no rows, or rows to show.
            // Each outcome leaves exactly one of the error, no-update and content layouts visible.
            if (errorFlag == 1) {
                errorNetLayout.setVisibility(View.VISIBLE);
                noUpdateLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                Log.d("RefreshLayout5", "==if/");
            } else if (fileInfo == null || fileInfo.length() == 0) {
                errorNetLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                noUpdateLayout.setVisibility(View.VISIBLE);
                Log.d("RefreshLayout5", "==else/");

            } else {
                noUpdateLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                // A new adapter over the freshly built items list is created on each successful
                // load.
                adapter = new StatusAdapter(items, getContext());
                recyclerView.setLayoutManager(layoutManager);

                androidx.recyclerview.widget.SnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
                // attachToRecyclerView throws IllegalStateException when a fling listener is
                // already set. Clearing it lets a refresh attach a new snap helper to the same
                // RecyclerView.
                recyclerView.setOnFlingListener(null);
                // PagerSnapHelper stops each fling on a single item, which gives the page-by-page
                // feel that the arrows step through.
                snapHelper.attachToRecyclerView(recyclerView);

                recyclerView.setAdapter(adapter);
                // Only the down arrow is shown here. The up arrow stays hidden until a scroll or a
                // click moves off the first item.
                downArrow.setVisibility(View.VISIBLE);
                Log.d("RefreshLayout5", "=" + items.toString());
            }
        }
    }
}
