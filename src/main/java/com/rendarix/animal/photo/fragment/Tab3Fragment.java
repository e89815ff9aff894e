package com.rendarix.animal.photo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rendarix.animal.photo.activity.ArticleDetailActivity;
import com.rendarix.animal.photo.ad.AdFragment;
import com.rendarix.animal.photo.adapter.Tab3Adapter;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import kotlin.concurrent.ThreadsKt;

import java.util.HashMap;

public final class Tab3Fragment extends AdFragment {
    private Tab3Adapter adapter;
    /**
     * Starts at 1 and is raised before each paging load. The loader passes page * 10 as text, so
     * page 1 queries "10" and page 2 queries "20".
     */
    private int page = 1;
    private BaikeModel selectedModel;
    private HashMap viewCache;

    // Accessors used by the background loading task.
    public static final Tab3Adapter getAdapter(Tab3Fragment fragment) {
        return fragment.adapter;
    }

    public static final int getPage(Tab3Fragment fragment) {
        return fragment.page;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }


    @Override
    protected void initViews() {
        this.showNativeAd((FrameLayout) this.findViewCached(R.id.fl_feed));
        this.adapter = new Tab3Adapter();
        Tab3Adapter currentAdapter = this.adapter;

        if (currentAdapter != null) {
            currentAdapter.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    Tab3Fragment fragment = Tab3Fragment.this;
                    BaseQuickAdapter itemAdapter = fragment.adapter;
                    // Held until the entry ad completes. onAdComplete opens the article and then
                    // clears it.
                    fragment.selectedModel = itemAdapter != null ? (BaikeModel) itemAdapter.getItem(position) : null;

                    Tab3Fragment.this.showEntryAd();

                }
            });
        }

        RecyclerView recyclerView = (RecyclerView) this.findViewCached(R.id.recycler_tab3);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Rows get match_parent width and wrap_content height unless a row
                // supplies its own params.
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });

        recyclerView.setAdapter(this.adapter);
        ((QMUIPullLayout) this.findViewCached(R.id.pull_layout_tab3)).setActionListener(new QMUIPullLayout.ActionListener() {

            // Loads the next page when pulled from the bottom edge.
            @Override
            public final void onActionTriggered(QMUIPullLayout.PullAction action) {
                // Only a bottom pull advances the page. Any other pull leaves both the page and
                // the data unchanged.
                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    // Raised before the load starts, because the loader reads the page only when it
                    // runs.
                    Tab3Fragment.this.page = page + 1;
                    Tab3Fragment.this.loadData(action);
                }
            }
        });

        // The first load has no pull action, so Tab3DataUpdater has no pull to finish.
        this.loadData(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    protected void onAdComplete() {
        super.onAdComplete();
        // Nothing opens when no article was tapped before the ad completed.
        if (selectedModel == null) {
            return;
        }
        ((FrameLayout) findViewCached(R.id.fl_feed)).post(new Runnable() {

            @Override
            public final void run() {
                ArticleDetailActivity.start2(Tab3Fragment.this.getContext(), selectedModel);
                // Cleared after the launch, so a later ad completion does not reopen the same
                // article.
                selectedModel = null;
            }
        });

    }

    // Loads the current page on a background thread.
    private final void loadData(QMUIPullLayout.PullAction action) {
        // Starts a new non-daemon thread right away for each call, with -1 leaving the priority
        // unset. Pulls that follow quickly can run side by side.
        ThreadsKt.thread(true, false, null, null, -1, new Tab3DataLoader(this, action));
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    // Looks up a view by id once and caches it until the view is destroyed.
    public View findViewCached(int resId) {
        // Created on first use, so a lookup before any view exists still has a map.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(resId);
        if (cachedView == null) {
            View sourceView = this.getView();
            if (sourceView == null) {
                return null;
            }

            // A missing id is stored as null, and a null entry counts as a miss, so the next call
            // searches again.
            View targetView = sourceView.findViewById(resId);
            this.viewCache.put(resId, targetView);
            return targetView;
        } else {
            return cachedView;
        }
    }

    
}
