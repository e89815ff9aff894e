package com.rendarix.animal.photo.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.rendarix.animal.photo.base.BaseFragment;

import java.util.ArrayList;

/**
 * Hands its fragments to a ViewPager2 by position.
 */
public class FragmentAdapter2 extends FragmentStateAdapter {

    private ArrayList<BaseFragment> fragments;


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    /**
     * Protected, so only subclasses or this package can create it, for the pages of a host
     * fragment.
     */
    protected FragmentAdapter2(Fragment host, ArrayList<BaseFragment> fragments) {
        super(host);
        this.fragments = fragments;
    }
}
