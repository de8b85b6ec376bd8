/*
 * Shows one media list as full-screen horizontal pages opened at the tapped item, or a retry
 * screen when there is no active network. onCreate reads the path list and start index from the
 * intent, then attaches a horizontal layout manager and a PagerSnapHelper. It picks ImageAdapter2
 * or VideoAdapter for the whole list from the content type of the item at the start index.
 * onBackPressed later relies on the same network state that onCreate read.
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
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URLConnection;
import java.util.ArrayList;

public class ActivitySaverViewPage extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ArrayList mediaPaths;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    int position;
    NetworkInfo networkInfo;
    ImageButton refreshButton;

    public ActivitySaverViewPage() {
    }

    /**
     * Swaps in the no-connection layout. Its refresh button finishes this instance and restarts it
     * with the same intent, so onCreate reads the network state again.
     */
    public void showRetryScreen() {
        setContentView(R.layout.internet_none);
        refreshButton = (ImageButton) findViewById(R.id.refreshButton);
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
        // The default back handling runs first. Afterwards, the network state stored by onCreate,
        // not a fresh check, decides between finishing and showing the retry screen.
        super.onBackPressed();
        if (networkInfo != null) {
            finish();
        } else {
            showRetryScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            setContentView(R.layout.activity_saver_view_page);

            Intent intent = getIntent();
            // The "arrayList" extra must be present, since the list is read below without a null
            // check. position is 0 when no "position" extra is given.
            ArrayList<String> m = (ArrayList<String>) intent.getSerializableExtra("arrayList");
            position = intent.getIntExtra("position", 0);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            recyclerView.setHasFixedSize(false);

            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            // adapter is still null at this point; the real adapter is set further down once the
            // media type is known.
            recyclerView.setAdapter(adapter);
            // Replaces the vertical manager set above, so pages sit side by side. The snap helper
            // then settles each swipe on a single page.
            recyclerView.setLayoutManager(new LinearLayoutManager
                    (this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.scrollToPosition(position);
            androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);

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
            String url = m.get(position).toString();
            // Only the item at the start index decides the type, judged from its file name. For
            // example, "a.jpg" gives "image/jpeg", so every item in the list is shown with the
            // image adapter. A type starting with neither "image" nor "video" leaves no adapter
            // attached.
            String type = URLConnection.guessContentTypeFromName(url);


            if (type.startsWith("image")) {
                // Copies each entry as a string into a fresh list for the adapter; the video
                // branch builds its list the same way.
                mediaPaths = new ArrayList();
                for (int i = 0; i < m.size(); i++) {
                    String item = m.get(i).toString();
                    mediaPaths.add(item);
                }
                adapter = new ImageAdapter2(mediaPaths, getApplicationContext());
                recyclerView.setAdapter(adapter);


            } else if (type.startsWith("video")) {
                mediaPaths = new ArrayList();
                Log.d("viewVideo", "yes");
                for (int i = 0; i < m.size(); i++) {
                    String item = m.get(i).toString();
                    mediaPaths.add(item);
                }

                adapter = new VideoAdapter(mediaPaths, getApplicationContext());

                recyclerView.setAdapter(adapter);

            }
        } else {

            showRetryScreen();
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
    }
}
