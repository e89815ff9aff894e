/*
 * Tab page that shows a native ad and a swipeable set of seven category pages, each a
 * Tab2ItemFragment built from its label. initViews makes one child page per label, gives pages and
 * labels to FragmentAdapter on the child fragment manager, and links the tab strip to the pager.
 * Views come through findViewCached, whose cache onDestroyView empties.
 */
package com.rendarix.animal.photo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.rendarix.animal.photo.ad.AdFragment;
import com.rendarix.animal.photo.adapter.FragmentAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class Tab2Fragment extends AdFragment {
    /**
     * Maps view ids to found views. It is created on the first lookup and emptied when the view is
     * destroyed.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initViews() {
        showNativeAd((FrameLayout) findViewCached(R.id.fl_feed));

        // Each label is both a tab title and the type its page queries, and the order here is the
        // tab order.
        ArrayList tabData = CollectionsKt.arrayListOf("草本", "多肉", "观花", "观叶", "木本", "被子", "水生");

        ArrayList tabFragments = new ArrayList();
        Iterator iterator = tabData.iterator();

        while (iterator.hasNext()) {
            String tab = (String) iterator.next();
            tabFragments.add(Tab2ItemFragment.FACTORY.newInstance(tab));

        }

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(this.getChildFragmentManager(), tabFragments, tabData);
        QMUIViewPager viewPager = (QMUIViewPager) this.findViewCached(R.id.qvp_tab2);
        viewPager.setAdapter(fragmentAdapter);
        SlidingTabLayout tabLayout = (SlidingTabLayout) this.findViewCached(R.id.tab_layout_tab2);
        tabLayout.setViewPager((QMUIViewPager) this.findViewCached(R.id.qvp_tab2));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    // Looks up a view by id once and caches it until the view is destroyed.
    public View findViewCached(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(resId);
        if (cachedView == null) {
            // Without a view, null is returned and nothing is cached, so a later call tries again.
            // An id missing from the layout stores null, which counts as not cached, so it is
            // searched on each call.
            View sourceView = this.getView();
            if (sourceView == null) {
                return null;
            }

            View targetView = sourceView.findViewById(resId);
            this.viewCache.put(resId, targetView);
            return targetView;
        } else {
            return cachedView;
        }
    }
}
