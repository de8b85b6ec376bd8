package com.alvavan.tamil;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SaverImageAdapter extends BaseAdapter {
    Intent intent;
    Context context;
    LayoutInflater inflater;
    /**
     * Elements are read only through toString, and getCount returns this list's size.
     */
    ArrayList paths = null;
    String directory;
    ImageView imageView;

    public SaverImageAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.paths = arrayList;
    }

    @Override 
    public int getCount() {
        return this.paths.size();
    }

    @Override 
    public long getItemId(int i) {
        return i;
    }

    @Override 
    public Object getItem(int i) {
        // No item object is offered; getView works from paths by index.
        return null;
    }

    @Override 
    public View getView(final int i, View view, ViewGroup viewGroup) {
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call and the view handed in is not reused, so imageView
        // and directory only ever hold the latest row's values.
        View inflate = this.inflater.inflate(R.layout.itemlistview, null, true);
        this.imageView = (ImageView) inflate.findViewById(R.id.imageView);
        inflate.getContext().getString(R.string.directory);
        this.directory = inflate.getContext().getString(R.string.directory);
        Log.d("adapterImage", "success" + i);
        Glide.with(this.context).load("file://" + this.directory + this.paths.get(i).toString()).into(this.imageView);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View view2) {
                SaverImageAdapter.this.intent = new Intent(SaverImageAdapter.this.context, ActivitySaverViewPage.class);
                // ArrayList is Serializable, so the full list rides in the intent beside the
                // position.
                SaverImageAdapter.this.intent.putExtra("arrayList", SaverImageAdapter.this.paths);
                SaverImageAdapter.this.intent.putExtra("position", i);
                SaverImageAdapter.this.context.startActivity(SaverImageAdapter.this.intent);
            }
        });
        return inflate;
    }
}
