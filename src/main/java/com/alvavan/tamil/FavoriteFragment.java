/*
 * Lists the images saved in the local database for the category named by the activity's "ID"
 * extra, without any network request, so pull-to-refresh is turned off. onViewCreated reads
 * distinct image ids through ImageDatabaseHelper, builds one map per id holding the id and a
 * derived image URL, and shows them in the same layout CategoryFragment uses; with no rows it
 * shows the no-update view with the no-likes text. setUserVisibleHint reloads by detaching and
 * re-attaching the fragment, which rebuilds the view and runs the query again.
 */
package com.alvavan.tamil;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteFragment extends Fragment {

    static String keyIndex0 = "0";

    static String keyPath = "path";
    ArrayList<HashMap<String, String>> imageList;
    HashMap<String, String> imageMap;
    public SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyText;
    RelativeLayout progressLayout;
    RelativeLayout contentLayout,noUpdateLayout;
    ImageAdapter imageAdapter;
    String categoryId;
    ImageView upArrow, downArrow;
    private LinearLayoutManager layoutManager;
    int pageSize = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentall, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        // Disabled because the list comes from the database and is refreshed through
        // setUserVisibleHint instead.
        refreshLayout.setEnabled(false);
        Intent intent = getActivity().getIntent();
        String categoryTitle = intent.getStringExtra("TITLE");
        upArrow = (ImageView) view.findViewById(R.id.uparrow);
        downArrow = (ImageView) view.findViewById(R.id.downarrow);
        contentLayout = (RelativeLayout) view.findViewById(R.id.relativelayout1);
        noUpdateLayout = (RelativeLayout) view.findViewById(R.id.noupdate);
        noUpdateLayout = (RelativeLayout) view.findViewById(R.id.noupdate);
        upArrow.bringToFront();
        downArrow.bringToFront();
        // Both arrows stay hidden; no click handlers are set on them here.
        upArrow.setVisibility(View.GONE);
        downArrow.setVisibility(View.GONE);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progressBar);
        progressLayout.setVisibility(View.GONE);
        upArrow.setColorFilter(getContext().getResources().getColor(R.color.bgGray));
        downArrow.setColorFilter(getContext().getResources().getColor(R.color.white));
        categoryId = intent.getStringExtra("ID");
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View progressView = inflater.inflate(R.layout.footer_view, null);
        pageSize = 2;
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        emptyText = (TextView) view.findViewById(R.id.novalue);
        RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.relativepage);
        Log.d("HolderIdValue3", "" + categoryId);
        // The helper's constructor opens the database, creating or rebuilding the table on first
        // use.
        ImageDatabaseHelper imageDB = new ImageDatabaseHelper(getContext());
        // One row per distinct id, sorted descending as text, so "9" comes before "10".
        Cursor cursor = imageDB.getImagesByCategory(categoryId);
        Log.d("cursor", ""+cursor.toString());
        if (cursor.getCount() > 0) {


            imageList = new ArrayList<>();


            while (cursor.moveToNext()) {
                imageMap = new HashMap<>();
                // These maps carry only key "0" and the path, fewer keys than CategoryFragment's
                // maps, which also hold the other columns and the category id.
                imageMap.put(FavoriteFragment.keyIndex0, cursor.getString(cursor.getColumnIndex("IMAGEID")));
                imageMap.put(FavoriteFragment.keyPath, "https://cdn.example/dp/600x600-" + cursor.getString(cursor.getColumnIndex("IMAGEID")) + "_0.jpg");
                imageList.add(imageMap);
            }
            Log.d("HolderIdValue4", ""+imageList.toString());
            recyclerView = (RecyclerView) view.findViewById(R.id.rvviewpage);
            imageAdapter = new ImageAdapter(imageList, getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(imageAdapter);
            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            Log.d("favitem", pageSize + "");
        }
        else{
            progressLayout.setVisibility(View.GONE);
            Log.d("favitem0", "yes");
            noUpdateLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getContext().getResources().getString(R.string.nolike));
        }
        // Closed here because getImagesByCategory hands back an open cursor; the helper is closed
        // after it.
        cursor.close();
        imageDB.close();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // detach and re-attach to reload the list
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(this);
            ft.attach(this);
            ft.commit();
            Log.i("IsRefresh", "Yes");
        }
    }
}
