/*
 * Serves fixed fragments and tab titles from two parallel arrays; the page count comes from
 * fragments, so titles needs at least as many entries, and getItem returns the same stored
 * instance each time instead of creating one.
 */
package com.norvetia.android.sanskriti.adapter.Admin;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pages of an admin tab screen: one fragment and one tab title each.
 */
public class AdminTabPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;
    private String[] titles;

    public AdminTabPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
