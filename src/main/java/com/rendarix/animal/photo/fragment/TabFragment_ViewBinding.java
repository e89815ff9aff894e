package com.rendarix.animal.photo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;

public class TabFragment_ViewBinding implements Unbinder {
    @UiThread
    public TabFragment_ViewBinding(TabFragment tabFragment, View view) {
        tabFragment.btnList = Utils.c(view, R.id.btnList, "field 'btnList'", RecyclerView.class);
        tabFragment.pager = Utils.c(view, R.id.pager, "field 'pager'", QMUIViewPager.class);
        tabFragment.flFeed = Utils.c(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
    }
}
