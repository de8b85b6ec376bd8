/*
 * Loads a category's tag list from a JSON endpoint on a background AsyncTask and shows it as
 * coloured tags, switching the progress, error and content layouts to match the outcome.
 * onCreateView records connectivity; onViewCreated reads the category id from the host activity's
 * intent and starts the first load; swipe-to-refresh starts later loads while a Handler polls for
 * completion. TagLoadTask fills the shared fields tagsArray and tagItems on the worker thread, and
 * onPostExecute reads them on the main thread to build the tags and their click handler. Category
 * 3888 carries author records, so its tags open AuthorActivity; all others open TagActivity.
 */
package com.alvavan.tamil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cunoraz.tagview.TagView;
import com.cunoraz.tagview.Tag;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagListFragment extends Fragment {

    JSONObject response = new JSONObject();
    JSONArray tagsArray = null;
    /**
     * Holds Strings for ordinary categories and HashMap author records for category 3888;
     * onPostExecute assigns it to the matching list type.
     */
    private ArrayList tagItems;
    TagView tagView;
    Intent tagIntent;
    /**
     * Set to 1 by doInBackground only when every fetch returned null, which makes onPostExecute
     * show the error layout.
     */
    int loadStatus = 0;
    String categoryId;

    /**
     * Bound to the looper of the thread that constructs the fragment; the refresh poller runs on
     * it.
     */
    Handler handler = new Handler();

    TagLoadTask loadTask;
    /**
     * This fragment's own swipe layout, set in onViewCreated.
     */
    public SwipeRefreshLayout swipeRefresh;
    RelativeLayout contentLayout, progressLayout, errorLayout;

    Intent authorIntent;
    /**
     * Refers to the same list as tagItems once an author category loads; tag click positions index
     * into it.
     */
    ArrayList<HashMap<String,String>> authorList = null;
    HashMap<String,String> currentAuthor = new HashMap<>();
    HashMap authorFields;

    /**
     * Sampled once in onCreateView and used only for the first load; refreshes check connectivity
     * again.
     */
    boolean hasNetwork;


    /**
     * Copies the list element by element in order; an empty list yields a zero-length array.
     */
    public static String[] toStringArray(ArrayList<String> array) {

        String[] results = new String[array.size()];
        for (int i = 0; i < array.size(); i++) {
            results[i] = array.get(i);
        }
        return results;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmenttag1, container, false);
        hasNetwork = new NetworkChecker().isConnected(getContext());
        return rootView;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        errorLayout = view.findViewById(R.id.errornet);
        contentLayout = view.findViewById(R.id.relativelayout1);
        tagView = view.findViewById(R.id.tag_group);
        progressLayout = view.findViewById(R.id.progressBar);

        // Each pull rechecks the network: offline it shows the error layout and stops the spinner;
        // online it hides the content, shows progress and starts a fresh TagLoadTask.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                boolean isNetwork = new NetworkChecker().isConnected(getContext());
                if (!isNetwork) {
                    contentLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setEnabled(true);
                    swipeRefresh.setRefreshing(false);
                } else {
                    Log.d("RefreshLayout", "noNet2");
                    errorLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(true);
                    loadTask = new TagLoadTask();
                    contentLayout.setVisibility(View.GONE);
                    loadTask.execute();
                    // Runs at once and then every 500 ms until the latest task reports FINISHED,
                    // keeping the swipe gesture disabled meanwhile so pulling cannot start a
                    // second load; once finished it re-enables the gesture and stops the spinner.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadTask != null & loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                                swipeRefresh.setEnabled(true);
                                swipeRefresh.setRefreshing(false);
                                handler.removeCallbacks(this);
                                Log.d("RefreshLayout", "if");
                            } else {
                                swipeRefresh.setEnabled(false);
                                handler.postDelayed(this, 500);
                                Log.d("RefreshLayout", "else");
                            }
                        }
                    }, 0);
                }

            }
        });


        // Must be read before any task runs, because doInBackground appends it to the fetch URL
        // and compares it with 3888.
        categoryId = getActivity().getIntent().getStringExtra("ID");
        Log.d("StringValue", "=" + categoryId);

        if (hasNetwork) {
            new TagLoadTask().execute();

        } else {
            // No task runs offline, so the progress layout is hidden here and the error layout
            // shown instead.
            progressLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * A new instance is created for every load, since an AsyncTask can be executed only once.
     */
    public class TagLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Counts retries only; a new task object starts again at 0.
         */
        int attempts = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Reset so a failure from an earlier task does not carry into this task's
            // onPostExecute.
            loadStatus = 0;
            try {

                response = JsonFetcher.fetchJson(getString(R.string.getTags)+ categoryId);
                // The loop fetches until a response arrives or attempts reaches 10, so an endpoint
                // that never answers costs 11 requests in all: the first plus ten retries, with no
                // pause between them.
                if (response == null) {
                    // retry up to 10 times
                    for (; ; ) {
                        response = JsonFetcher.fetchJson(getString(R.string.getTags)+categoryId);
                        attempts += 1;
                        if (attempts == 10) {

                            break;
                        }
                        if (response != null) {
                            break;
                        }
                    }
                }
                if (response != null) {

                    tagItems = new ArrayList<>();
                    // getJSONArray throws JSONException when the key is missing; the catch then
                    // leaves loadStatus at 0.
                    tagsArray = response.getJSONArray("tags");

                    for (int i = 0; i < tagsArray.length(); i++) {
                        Log.d("ArrayListTag1", "=" + tagsArray.length());
                        // id 3888 lists authors: each entry is [name, authid, authprof]
                        if(categoryId.equals("3888")){
                            // A fresh map for every entry, since the list keeps each reference.
                            authorFields = new HashMap();
                            JSONArray tagArray = (JSONArray) tagsArray.get(i);
                            Log.d("ArrayListTag2", tagsArray.get(0)+"");
                            authorFields.put("tags",tagArray.get(0).toString());
                            authorFields.put("authid",tagArray.get(1).toString());
                            authorFields.put("authprof",tagArray.get(2).toString());
                            tagItems.add(authorFields);
                        }
                        else {
                            tagItems.add(tagsArray.get(i).toString());
                        }
                    }


                } else {
                    loadStatus = 1;
                }
            } catch (JSONException e) {
                // A parse error is logged and the task still completes, so onPostExecute runs with
                // whatever tagsArray and tagItems hold.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (loadStatus == 1) {
                errorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                Log.d("RefreshLayout5", "==if/");

            }
            else {
                // An empty or missing tags array hides all three layouts, leaving nothing visible.
                if (tagsArray != null && tagsArray.length() != 0) {

                    contentLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    ArrayList<String> tagNameList = new ArrayList<>();
                    if(categoryId.equals("3888")){

                        // The raw list built in doInBackground is reused as the author list, so
                        // index i here is tag position i in the click handler.
                        authorList = tagItems;

                        for (int i=0;i<tagItems.size();i++){
                            currentAuthor = authorList.get(i);
                            tagNameList.add(currentAuthor.get("tags"));

                        }
                    }
                    else {
                        tagNameList = tagItems;
                    }
                    Log.d("Arraylistvalue1", "=" + tagNameList.toString());
                    String[] array = toStringArray(tagNameList);

                    Log.d("Arraylistvalue2", "=" + array.toString());
                    try
                    {
                        // Clears tags from an earlier load so a refresh does not append
                        // duplicates.
                        tagView.removeAll();

                        int color = getResources().getColor(R.color.colorAccent);
                        int tagColor;
                        tagColor = getResources().getColor(R.color.tagBgGreen);

                        // tagColor starts green and flips before each tag, so tags go accent, green,
                        // accent, and so on. If both colour resources resolve to the same value,
                        // every tag gets that colour.
                        for (String s: array) {

                            // alternate between the two tag colours
                            if(tagColor == color){
                                tagColor = getResources().getColor(R.color.tagBgGreen);
                            }
                            else{
                                tagColor =color;
                            }

                            Tag tag = new Tag(s);
                            // Text size comes from a dimension resource, which getDimension
                            // returns already converted to pixels.
                            tag.tagTextSize = getResources().getDimension(R.dimen.textSize1);
                            tag.layoutColor = tagColor;
                            Log.d("sizesize"," ="+ getResources().getDimension(R.dimen.textSize1) );
                            if (tagView != null) {
                                tagView.addTag(tag);
                            }
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // The listener reads categoryId and authorList when a tag is clicked, so it
                    // sees the values current at click time rather than at build time.
                    tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                        @Override
                        public void onTagClick(Tag tag, int position) {
                            if(categoryId.equals("3888")){
                                Log.d("TagValueNew1", tag.text);
                                // Relies on tag positions matching the order the tags were added,
                                // which is the order of authorList.
                                currentAuthor = authorList.get(position);
                                authorIntent = new Intent(getContext(), AuthorActivity.class);
                                authorIntent.putExtra("authname", tag.text);
                                authorIntent.putExtra("authid", currentAuthor.get("authid"));
                                authorIntent.putExtra("authprof", currentAuthor.get("authprof"));
                                // An interstitial is shown only when one is loaded and
                                // refreshCount is a multiple of 4; the target activity then starts
                                // from onAdClosed and a new ad is requested, otherwise the
                                // activity starts directly.
                                if (DailyImages.interstitialAd != null && (DailyImages.refreshCount % 4) == 0
                                        && DailyImages.interstitialAd.isLoaded()) {
                                        DailyImages.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                TagListFragment.this.startActivity(authorIntent);
                                                DailyImages.initAds(TagListFragment.this.getContext());
                                            }

                                            @Override
                                            public void onAdFailedToLoad(int errorCode) {
                                                // you will get error code here, if any
                                                Log.d("aderror", errorCode + "");
                                            }
                                        });
                                        DailyImages.interstitialAd.show();
                                        // Together with the increment at the end of onTagClick
                                        // this adds 2 per ad: counts go 0, 2, 3, 4, 6, 7, 8, so
                                        // starting from 0 the first, fourth and seventh clicks
                                        // show an ad while one is loaded.
                                        DailyImages.refreshCount = DailyImages.refreshCount + 1;
                                } else {
                                    TagListFragment.this.startActivity(authorIntent);
                                }

                            }
                            else {
                                Log.d("TagValueNew2", tag.text);
                                // Only the tag text is passed on for ordinary categories.
                                tagIntent = new Intent(getContext(), TagActivity.class);
                                tagIntent.putExtra("tags", tag.text);

                                if (DailyImages.interstitialAd != null && (DailyImages.refreshCount % 4) == 0
                                        && DailyImages.interstitialAd.isLoaded()) {
                                        DailyImages.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                TagListFragment.this.startActivity(tagIntent);
                                                DailyImages.initAds(TagListFragment.this.getContext());
                                            }

                                            @Override
                                            public void onAdFailedToLoad(int errorCode) {
                                                // you will get error code here, if any
                                                Log.d("aderror", errorCode + "");
                                            }
                                        });
                                        DailyImages.interstitialAd.show();
                                        DailyImages.refreshCount = DailyImages.refreshCount + 1;
                                } else {
                                    TagListFragment.this.startActivity(tagIntent);
                                }


                            }

                           // Runs for both branches, after the activity or the ad has been
                           // launched.
                           DailyImages.refreshCount = DailyImages.refreshCount + 1; }
                    });


                } else {
                    progressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    Log.d("RefreshLayout5", "==else/");
                }
            }
        }
    }

}
