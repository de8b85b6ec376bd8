/*
 * Lists the .jpg files in a directory named by a string resource and shows them in a grid, or
 * shows an empty-state message when there are none. Everything happens in onViewCreated: the file
 * names are collected, passed to SaverImageAdapter and set on the grid. The grid is also published
 * through the static DailyImages.categoryGrid field, so other code shares the same view. When the
 * directory cannot be listed, the empty state also gets an indefinite snackbar.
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

public class PhotoListFragment extends Fragment {

    RelativeLayout contentLayout, noContentLayout;
    TextView noContentText;
    ImageView emptyImage;
    /**
     * Holds bare file names without the directory part.
     */
    ArrayList fileNames;

    SaverImageAdapter photoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmentphotolistview, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        // Stored in a static field, so the grid seen by other code is replaced each time this view
        // is created.
        DailyImages.categoryGrid = view.findViewById(R.id.gridView);

        contentLayout = view.findViewById(R.id.layContent);
        noContentText = view.findViewById(R.id.notxt);
        noContentLayout = view.findViewById(R.id.noContentTxt);
        emptyImage = view.findViewById(R.id.imageView);

        //getting the path to directory and finding files in directory
        String filePath = view.getContext().getString(R.string.directory);
        File directory = new File(filePath);
        // listFiles returns null when the path is not a directory or cannot be read, which the
        // outer else branch handles.
        File[] files = directory.listFiles();
        fileNames = new ArrayList<>();

        if(files != null && getActivity() != null) {
            if (files.length != 0) {
                // Ends equal to fileNames.size(); it only decides between the grid and the empty
                // state.
                int jpgCount = 0;

                //looping through all files in directory
                for (int i = files.length - 1; i >= 0; i--) {
                    //looking for jpg files from all files in the specified path (directory)
                    if (files[i].getName().endsWith(".jpg")) {
                        //if found, add to the array list
                        fileNames.add(files[i].getName());
                        jpgCount++;
                    }
                }


                // For example, a folder holding a.jpg, b.png and c.jpg gives jpgCount 2 and the
                // list [c.jpg, a.jpg], since the loop walks the listing backwards; the suffix test
                // is case-sensitive, so a.JPG would be skipped.
                if (jpgCount != 0) {
                    //pass the file names to the adapter and then to our grid view
                    photoAdapter = new SaverImageAdapter(getContext(), fileNames);
                    DailyImages.categoryGrid.setAdapter(photoAdapter);
                } else {
                    DailyImages.categoryGrid.setVisibility(GridView.GONE);
                    Log.d("FragmentPhotos", "Success" + jpgCount);
                    noContentLayout.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.ic_image_black_24dp);
                    noContentText.setText(getContext().getResources().getString(R.string.notxtimage));
                }
            } else {
                DailyImages.categoryGrid.setVisibility(GridView.GONE);
                Log.d("FragmentPhotos", "Success" + 0);
                noContentLayout.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.ic_image_black_24dp);
                noContentText.setText(getContext().getResources().getString(R.string.notxtimage));
            }
        } else{
            Log.d("FragmentPhotos4", "Success");
            DailyImages.categoryGrid.setVisibility(GridView.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.ic_image_black_24dp);
            noContentText.setText(getContext().getResources().getString(R.string.notxtimage));
            // The snackbar is indefinite, so it stays until dismissed; it is anchored on
            // contentLayout.
            Snackbar.make(contentLayout, "No files there since WhatsApp is not installed!", Snackbar.LENGTH_INDEFINITE).show();
        }

    }


}
