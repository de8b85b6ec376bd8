package com.alvavan.tamil;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a plain list. getCount() is the page count and getItem(position) returns the page, in
 * addFragment order; position must be in range.
 */
public class FragmentListPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Pages appear in the order they are added.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
