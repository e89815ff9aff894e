/*
 * Binds TabFragment's three annotated view fields from a root view and nulls them again on unbind.
 * Utils.findRequiredViewAsType throws when an id is missing or has the wrong type, naming the
 * quoted field in its message.
 */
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
    private TabFragment target;
    @UiThread
    public TabFragment_ViewBinding(TabFragment tabFragment, View view) {
        this.target = tabFragment;
        tabFragment.btnList = Utils.findRequiredViewAsType(view, R.id.btnList, "field 'btnList'", RecyclerView.class);
        tabFragment.pager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'pager'", QMUIViewPager.class);
        tabFragment.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        target.btnList = null;
        target.pager = null;
        target.flFeed = null;
        // The target is cleared last, because the three fields above are reached through it.
        target = null;
    }
}
