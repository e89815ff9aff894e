/*
 * Grid page of BaikeModel entries for one category, each opened in BaikeDetailsActivity after an
 * entry ad. Factory.newInstance puts the category in the arguments, onAttach reads it, and
 * initViews queries BaikeDatabase with "植物-" plus the type. A tap stores the item and asks for the
 * ad. adClose passes the close event on only while an item is pending, and onAdComplete posts the
 * launch and clears the item.
 */
package com.rendarix.animal.photo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rendarix.animal.photo.activity.BaikeDetailsActivity;
import com.rendarix.animal.photo.ad.AdCloseEvent;
import com.rendarix.animal.photo.ad.AdFragment;
import com.rendarix.animal.photo.adapter.Tab2Adapter;
import com.rendarix.animal.photo.data.BaikeDatabase;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.identification.everything.photo.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.List;

public final class Tab2ItemFragment extends AdFragment {
    /**
     * Set by a tap and cleared after the details screen starts. Null means this page did not ask
     * for the ad.
     */
    private BaikeModel selectedModel;
    /**
     * Empty by default, so the query still gets a string when no arguments exist.
     */
    private String type = "";
    private HashMap viewCache;

    /**
     * Shared factory. Its private constructor keeps this the only instance.
     */
    public static final Factory FACTORY = new Factory();

    /**
     * Public, so the system can re-create the page; new pages come from FACTORY.newInstance, which
     * puts the type in the arguments.
     */
    public Tab2ItemFragment() {}

    public static final class Factory {
        private Factory() {}

        public final Tab2ItemFragment newInstance(String type) {
            Tab2ItemFragment fragment = new Tab2ItemFragment();
            Bundle args = new Bundle();
            // The "TYPE" key must match the one onAttach reads.
            args.putString("TYPE", type);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2_item;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = this.getArguments();
        // A missing bundle or key leaves type empty, and the query is then "植物-" alone.
        if (args == null || (type = args.getString("TYPE")) == null) {
            type = "";
        }
    }

    @Override
    protected void initViews() {
        Tab2Adapter tab2Adapter = new Tab2Adapter();

        tab2Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                selectedModel = tab2Adapter.getItem(position);
                Tab2ItemFragment.this.showEntryAd();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.recycler_tab2);
        recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        recyclerView.setAdapter(tab2Adapter);
        List listModels = BaikeDatabase.queryByCategory("植物-" + type);
        tab2Adapter.setList(listModels);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    // The pages share one class name: only the page with a tap takes the ad's close.
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        if (selectedModel != null) super.adClose(event);
    }

    @Override
    protected void onAdComplete() {
        super.onAdComplete();
        // A page without a pending tap stops here, after the base handling.
        if (selectedModel == null) {
            return;
        }
        ((RecyclerView) findViewCached(R.id.recycler_tab2)).post(new Runnable() {
            @Override
            public final void run() {
                // The item is cleared inside the posted runnable, so it is still set when the
                // runnable reads it.
                BaikeDetailsActivity.companion.start(Tab2ItemFragment.this.getContext(), selectedModel);
                selectedModel = null;
            }
        });
    }

    
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    // Looks up a view by id once and caches it until the view is destroyed.
    public View findViewCached(int resId) {
        // Same lookup as in Tab2Fragment: a null getView returns null without caching, and an id
        // missing from the layout is searched again on each call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(resId);
        if (cachedView == null) {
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
