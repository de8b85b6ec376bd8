package com.alvavan.tamil;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a plain list. a() is the page count and c(position) returns the page, in
 * addFragment order; position must be in range.
 */
public class FragmentListPagerAdapter extends androidx.fragment.app.n {
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int a() {
        return fragments.size();
    }

    /**
     * Pages appear in the order they are added.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
    @Override
    public Fragment c(int position) {
        return fragments.get(position);
    }
}
