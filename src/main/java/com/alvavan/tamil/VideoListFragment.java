/*
 * Lists the .mp4 files found in the directory named by the directory string resource and shows
 * them in a grid through SaverVideoAdapter. When none can be shown, it shows a placeholder. If the
 * directory cannot be listed or the fragment is detached, it also shows an indefinite snackbar.
 */
package com.alvavan.tamil;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

public class VideoListFragment extends Fragment {
    TextView noTextView;
    ImageView noImageView;
    SaverVideoAdapter videoAdapter;
    RelativeLayout contentLayout, noContentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmentphotolistview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The grid is stored in a static field of DailyImages rather than in this fragment, so the
        // field refers to the most recently created grid.
        DailyImages.todayGrid = view.findViewById(R.id.gridView);
        contentLayout = view.findViewById(R.id.layContent);
        noTextView = view.findViewById(R.id.notxt);
        noContentLayout = view.findViewById(R.id.noContentTxt);
        noImageView = view.findViewById(R.id.imageView);

        File[] fileList = null;
        String targetPath = view.getContext().getString(R.string.directory);
        File targetDirector = new File(targetPath);
        // listFiles returns null when the path is not a directory or cannot be read, which leads
        // to the last branch below.
        fileList = targetDirector.listFiles();
        ArrayList<String> fileLists = new ArrayList<>();
        int count = 0;
        if (fileList != null && getActivity() != null) {
            if (fileList.length != 0) {
                // Walks the array backwards, so names come out in reverse of listFiles order. For
                // example, [a.mp4, b.txt, c.mp4] gives [c.mp4, a.mp4] with count 2.
                for (int i = fileList.length - 1; i >= 0; i--) {
                    // The suffix check is case-sensitive, so a name ending in ".MP4" is left out.
                    if (fileList[i].getName().endsWith(".mp4")) {
                        fileLists.add(fileList[i].getName());
                        count++;
                    }
                }
                // count equals fileLists.size(). Zero means files exist but none are videos, which
                // gets the same placeholder as an empty directory.
                if (count != 0) {
                    videoAdapter = new SaverVideoAdapter(getContext(), fileLists);
                    DailyImages.todayGrid.setAdapter(videoAdapter);
                    Log.d("running", "times" + fileLists.toString());
                } else {
                    DailyImages.todayGrid.setVisibility(View.GONE);
                    noContentLayout.setVisibility(View.VISIBLE);
                    noImageView.setImageResource(R.drawable.ic_videocam_black_24dp);
                    noTextView.setText(getContext().getResources().getString(R.string.notxtvideo));
                }
            } else {
                DailyImages.todayGrid.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
                noImageView.setImageResource(R.drawable.ic_videocam_black_24dp);
                noTextView.setText(getContext().getResources().getString(R.string.notxtvideo));
            }
        } else {
            Log.d("FragmentPhotos3", "Success");
            DailyImages.todayGrid.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            noImageView.setImageResource(R.drawable.ic_videocam_black_24dp);
            noTextView.setText(getContext().getResources().getString(R.string.notxtvideo));
            // An indefinite snackbar stays until it is dismissed or replaced. It is shown only
            // when the directory listing was null or the fragment had no activity.
            Snackbar.make(contentLayout, "No files there since WhatsApp is not installed!", Snackbar.LENGTH_INDEFINITE).show();
        }
    }
}
