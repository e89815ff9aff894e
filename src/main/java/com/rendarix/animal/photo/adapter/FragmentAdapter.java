/*
 * Serves a fixed list of fragments to a ViewPager, with optional page titles. The list passed in
 * is used as the page source, and titles apply only when they line up one-to-one with the
 * fragments.
 */
package com.rendarix.animal.photo.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rendarix.animal.photo.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter<T extends BaseFragment> extends FragmentPagerAdapter {

    private ArrayList<T> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter(@NonNull FragmentManager fm, ArrayList<T> data) {
        super(fm);
        this.fragments = data;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (fragments == null) {
            fragments = new ArrayList<T>();
        }
    }

    public FragmentAdapter(@NonNull FragmentManager fm, ArrayList<T> data, ArrayList<String> titles) {
        super(fm);
        this.fragments = data;
        if (fragments == null) {
            fragments = new ArrayList<T>();
        }
        // Titles may be null; getPageTitle checks for that before using them.
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when the counts match. With 3 fragments and 2 titles, every page
        // falls back to the PagerAdapter default, which is null.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }
}
