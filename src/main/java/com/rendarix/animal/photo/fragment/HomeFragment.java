/*
 * Shows the home screen, where each of three image tiles opens PhotographActivity with a TYPE
 * extra of 0, 1 or 2, but only after an entry ad finishes. onClick records the tapped tile in
 * selectedView and asks AdFragment to show the entry ad. onAdComplete then posts to the main
 * thread, maps the saved view to a type, starts the activity and clears selectedView, so one ad
 * completion opens at most one screen. Views are found through a per-fragment cache keyed by id.
 * onDestroyView empties that cache so a recreated view hierarchy never receives views from the old
 * one.
 */
package com.rendarix.animal.photo.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rendarix.animal.photo.activity.PhotographActivity;
import com.rendarix.animal.photo.ad.AdFragment;
import com.identification.everything.photo.R;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 首页
 */
public final class HomeFragment extends AdFragment implements View.OnClickListener {

    /**
     * Tile tapped most recently, or null when no opening is pending. It is the only link between a
     * click and the later ad completion.
     */
    private View selectedView;

    /**
     * Maps boxed view ids to views found under getView(). It is created lazily on the first
     * lookup.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Searches the view tree once per id and then answers from the cache. It returns null while
     * the fragment has no view. An id missing from the layout is cached as null, so it is searched
     * again on every call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        showNativeAd((FrameLayout) getCachedView(R.id.fl_feed));
        ((ImageView) getCachedView(R.id.iv_type_one)).setOnClickListener(this);
        ((ImageView) getCachedView(R.id.iv_type_zero)).setOnClickListener(this);
        ((ImageView) getCachedView(R.id.iv_type_two)).setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        selectedView = view;
        showEntryAd();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy. Dropping them makes the next lookup
        // search the new hierarchy.
        clearViewCache();
    }

    @Override // com.rendarix.animal.photo.ad.AdFragment
    protected void onAdComplete() {
        super.onAdComplete();
        // Ad completions not started by a tile click, or after the view is gone, are ignored.
        if (selectedView == null || getView() == null) {
            return;
        }
        ((ImageView) getCachedView(R.id.iv_home)).post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                // The fragment may have left its activity since the post.
                if (!isAdded()) return;
                View view = HomeFragment.this.selectedView;
                // Any view other than iv_type_zero or iv_type_two falls through to 1: iv_type_one
                // gives TYPE=1, iv_type_zero gives 0 and iv_type_two gives 2.
                int type = 1;
                // areEqual uses View.equals, which is identity, so this matches only the exact
                // cached tile instance.
                if (Intrinsics.areEqual(view, HomeFragment.this.getCachedView(R.id.iv_type_zero))) {
                    type = 0;
                } else {
                    if (Intrinsics.areEqual(view, HomeFragment.this.getCachedView(R.id.iv_type_two))) {
                        type = 2;
                    }
                }
                Fragment fragment = HomeFragment.this;
                Pair[] extras = {TuplesKt.to("TYPE", Integer.valueOf(type))};
                FragmentActivity activity = fragment.requireActivity();
                Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                AnkoInternals.internalStartActivity(activity, PhotographActivity.class, extras);
                // Cleared after the start, so a later ad completion with no new tap returns early
                // above.
                HomeFragment.this.selectedView = null;
            }
        });
    }
}
