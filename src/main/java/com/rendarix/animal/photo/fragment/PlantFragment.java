/*
 * Lists encyclopedia entries in pages and opens a tapped entry's details after an entry ad.
 * initViews builds the adapter, the recycler and a pull listener, then loads the first page. Each
 * load runs PlantDataLoader on a new background thread, which reads ten rows at offset page*10 and
 * hands them to PlantDataUpdater on the UI thread. A bottom pull increments page before loading,
 * so pages are read in order from the starting value. A tap stores the item in selectedItem and
 * shows the ad; onAdComplete starts BaikeDetailsActivity with that item and then clears it.
 */
package com.rendarix.animal.photo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rendarix.animal.photo.activity.BaikeDetailsActivity;
import com.rendarix.animal.photo.ad.AdFragment;
import com.rendarix.animal.photo.adapter.PlantAdapter;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class PlantFragment extends AdFragment {
    /**
     * Null until initViews runs, which is why readers check for null before using it.
     */
    private PlantAdapter adapter;

    /**
     * Item waiting for the ad to finish. Null means no details screen is pending.
     */
    private BaikeModel selectedItem;

    /**
     * Starts at 6. The loader reads offset page*10 with a limit of 10: page 6 reads rows 60–69,
     * and page 7 starts at 70.
     */
    private int page = 6;

    /**
     * Maps boxed view ids to views under getView(). It is created lazily and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;

    private final void loadPlants(final QMUIPullLayout.PullAction action) {
        // Arguments are start true, daemon false, no class loader, no name and priority -1, so the
        // thread starts at once and, because the priority is not positive, keeps its default
        // priority. Each call creates a new thread.
        ThreadsKt.thread(true, false, null, null, -1, new PlantDataLoader(this, action));
    }

    /**
     * These static accessors let PlantDataLoader, PlantDataUpdater and the listeners below read
     * and write the given fragment's private fields directly.
     */
    public static final PlantAdapter getAdapter(PlantFragment fragment) {
        return fragment.adapter;
    }

    public static final BaikeModel getSelectedItem(PlantFragment fragment) {
        return fragment.selectedItem;
    }

    public static final int getPage(PlantFragment fragment) {
        return fragment.page;
    }

    public static final void loadMore(PlantFragment fragment, QMUIPullLayout.PullAction action) {
        fragment.loadPlants(action);
    }

    public static final void setPage(PlantFragment fragment, int page) {
        fragment.page = page;
    }

    public static final void setSelectedItem(PlantFragment fragment, BaikeModel baikeModel) {
        fragment.selectedItem = baikeModel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plant;
    }

    @Override
    protected void initViews() {
        // findCachedView needs the fragment's view, so these lookups return views only once
        // getView is non-null.
        showNativeAd((FrameLayout) findCachedView(R.id.fl_feed));
        this.adapter = new PlantAdapter();
        PlantAdapter plantAdapter = this.adapter;
        if (plantAdapter != null) {
            plantAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                    Intrinsics.checkNotNullParameter(baseQuickAdapter, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                    PlantFragment plantFragment = PlantFragment.this;
                    BaseQuickAdapter adapter = PlantFragment.getAdapter(plantFragment);
                    // getItem(position) reads the adapter's current row, and the cast expects
                    // every row to be a BaikeModel. With no adapter the stored item is null, and
                    // onAdComplete then does nothing.
                    PlantFragment.setSelectedItem(plantFragment, adapter != null ? (BaikeModel) adapter.getItem(position) : null);
                    PlantFragment.this.showEntryAd();
                }
            });
        }
        RecyclerView recycler_tab3 = (RecyclerView) findCachedView(R.id.recycler_tab3);
        Intrinsics.checkNotNullExpressionValue(recycler_tab3, "recycler_tab3");
        // Children added without their own layout params get full width and wrap their height,
        // instead of the manager's default of wrapping in both directions.
        recycler_tab3.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        recycler_tab3.setAdapter(this.adapter);

        ((QMUIPullLayout) findCachedView(R.id.pull_layout)).setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public final void onActionTriggered(QMUIPullLayout.PullAction action) {
                Intrinsics.checkNotNullParameter(action, "it");
                // Only the bottom edge loads more; pulls from other edges do nothing here.
                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    // page is incremented before the load, so the next page is read rather than
                    // the one already shown.
                    PlantFragment.setPage(PlantFragment.this, PlantFragment.getPage(PlantFragment.this) + 1);
                    PlantFragment.loadMore(PlantFragment.this, action);
                }
            }
        });

        // Initial load with no pull action, so the updater skips finishActionRun.
        loadPlants(null);
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Same lazy cache as in HomeFragment: a missing id is cached as null and searched again on
     * each call, and null is returned while the fragment has no view.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy, so they are dropped here.
        clearViewCache();
    }

    @Override // com.rendarix.animal.photo.ad.AdFragment
    protected void onAdComplete() {
        super.onAdComplete();
        // A completion with no tapped item does nothing.
        if (selectedItem == null) {
            return;
        }
        ((FrameLayout) findCachedView(R.id.fl_feed)).post(new Runnable() {
            @Override
            public final void run() {
                BaikeDetailsActivity.companion.start(PlantFragment.this.getContext(), PlantFragment.getSelectedItem(PlantFragment.this));
                // Cleared after the start, so one tap opens one details screen.
                PlantFragment.setSelectedItem(PlantFragment.this, null);
            }
        });
    }
}
