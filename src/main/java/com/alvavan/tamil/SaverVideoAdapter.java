/*
 * Backs a grid of saved video files. Each cell inflates itemgridvideo and gives Glide the
 * directory string resource joined to the file name. A tap starts ActivitySaverViewPage with the
 * full list and the tapped index.
 */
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

public class SaverVideoAdapter extends BaseAdapter {
    Intent intent;
    Context context;
    LayoutInflater inflater;

    ArrayList paths = null;
    String directory;
    ImageView imageView;

    public SaverVideoAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.paths = arrayList;
    }

    @Override 
    public int getCount() {
        // The row count equals the size of the list passed to the constructor, which is stored by
        // reference.
        return this.paths.size();
    }

    @Override 
    public long getItemId(int i) {
        return i;
    }

    @Override 
    public Object getItem(int i) {
        // Each call asks attached views to refresh, and no item object is returned.
        notifyDataSetChanged();
        return null;
    }

    @Override 
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Log.d("adapterVideo", "Failed" + i);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = this.inflater.inflate(R.layout.itemgridvideo, null, true);
        this.imageView = (ImageView) inflate.findViewById(R.id.imageView);
        this.directory = inflate.getContext().getString(R.string.directory);
        // Unlike the image adapter, the path reaches Glide with no file scheme in front.
        Glide.with(this.context).load(this.directory + this.paths.get(i).toString()).into(this.imageView);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View view2) {
                SaverVideoAdapter.this.intent = new Intent(SaverVideoAdapter.this.context, ActivitySaverViewPage.class);
                // The list goes along as a Serializable extra, so the viewer gets every path and
                // can start at position i.
                SaverVideoAdapter.this.intent.putExtra("arrayList", SaverVideoAdapter.this.paths);
                SaverVideoAdapter.this.intent.putExtra("position", i);
                SaverVideoAdapter.this.context.startActivity(SaverVideoAdapter.this.intent);
            }
        });
        return inflate;
    }
}
