/*
 * Shows twelve tappable tiles and, on a tap, opens CategoryActivity for the tapped tile's
 * category. The tile views, the numeric category ids and the R.array.strcat titles are matched by
 * array position. initViews runs once the layout is inflated and gives every tile the same click
 * listener, which finds the tapped tile's index by its view id.
 */
package com.alvavan.tamil;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class CategoryFragment2 extends Fragment {
    LinearLayout[] layouts = new LinearLayout[12];
    /**
     * The position in this array matches layoutIds and the strcat titles, so the three must keep
     * the same order and length.
     */
    int[] categoryIds = {
            3889, 3888, 3887, 3886,
            3885, 3884, 3883, 3882,
            4941, 4938, 4939, 4940};
    int[] layoutIds = {
            R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4,
            R.id.layout5, R.id.layout6, R.id.layout7, R.id.layout8,
            R.id.layout9, R.id.layout10, R.id.layout11, R.id.layout12
    };
    Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmentcategory, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
    }

    /**
     * Every id in layoutIds must exist in the inflated layout, because each found view gets a
     * listener with no null check.
     */
    public void initViews(View view) {
        for (int i = 0; i < layouts.length; i++) {
            layouts[i] = (LinearLayout) view.findViewById(layoutIds[i]);
        }
        //setting onclicklisteners
        for (LinearLayout layout : layouts) {
            layout.setOnClickListener(clickListener);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < layouts.length; i++) {
                // The tapped view's id is compared with each layout id. For example, a tap on
                // R.id.layout3 matches at i = 2, so the title is strcat[2] and the ID extra is
                // "3887", passed as a String rather than an int.
                if (Integer.valueOf(v.getId()).equals(layoutIds[i])) {
                    intent = new Intent(getContext(), CategoryActivity.class);
                    intent.putExtra("TITLE", getResources().getStringArray(R.array.strcat)[i]);
                    intent.putExtra("ID", String.valueOf(categoryIds[i]));
                    startActivity(intent);
                }
            }

        }
    };
}
