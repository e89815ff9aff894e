/*
 * Shows a wallpaper screen made of an auto-scrolling banner and a three-column grid, each filled
 * from a line-per-item asset text file through AssetLines. A tap on either one records which list
 * and position were chosen in imageList and selectedPosition, then calls showEntryAd. When
 * onAdComplete runs with a pending choice, it opens ImageDetailsActivity for that list and
 * position and then resets the pair. Views are looked up through findCachedView, and onDestroyView
 * empties that cache.
 */
package com.rendarix.animal.photo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendarix.animal.photo.activity.ImageDetailsActivity;
import com.rendarix.animal.photo.ad.AdFragment;
import com.rendarix.animal.photo.adapter.Tab4Adapter;
import com.rendarix.animal.photo.adapter.Tab4BannerAdapter;
import com.rendarix.animal.photo.data.AssetLines;
import com.rendarix.animal.photo.view.MyBanner;
import com.identification.everything.photo.R;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public final class Tab4Fragment extends AdFragment {
    /**
     * Raw map from view id to the view found under the current fragment view; it is created lazily
     * by findCachedView and emptied by clearViewCache.
     */
    private HashMap viewCache;
    private ArrayList<String> imageList;
    /**
     * -1 means nothing is pending; onAdComplete navigates only when this is not -1 and imageList
     * is non-empty.
     */
    private int selectedPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab4;
    }

    @Override
    protected void initViews() {
        FrameLayout feedLayout = (FrameLayout) findCachedView(R.id.fl_feed);
        showNativeAd(feedLayout);
        ArrayList<String > bannerList = AssetLines.readAssetLines(getContext(), "wallpaper_banner.txt");
        MyBanner banner = (MyBanner) findCachedView(R.id.banner);
        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(new Tab4BannerAdapter(bannerList))
                .setIndicator(new CircleIndicator(getContext()), false)
                .setOnBannerListener((data, position) -> {
                    // The banner tap points imageList at the banner's own list, so position
                    // indexes the list that was actually shown rather than the grid list.
                    imageList = bannerList;
                    selectedPosition = position;
                    showEntryAd();
                });
        // Pages advance automatically every 2500 ms.
        banner.setLoopTime(2500);
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recycler_tab4);
        ArrayList<String> wallpaperList = AssetLines.readAssetLines(getContext(), "wallpaper.txt");
        Tab4Adapter adapter = new Tab4Adapter();
        // Grid taps record the same pair as banner taps, but against wallpaperList.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            imageList = wallpaperList;
            selectedPosition = position;
            showEntryAd();
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        // The data is supplied after the adapter is attached, so the grid fills on first layout.
        adapter.setList(wallpaperList);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the cache is dropped here; after the view is
        // recreated, lookups search the new view instead of returning old views.
        clearViewCache();
    }

    @Override
    protected void onAdComplete() {
        super.onAdComplete();
        if (imageList != null && !imageList.isEmpty() && selectedPosition != -1) {
            MyBanner banner = (MyBanner) findCachedView(R.id.banner);
            // Navigation is posted to the banner's queue, so it runs on the UI thread after the
            // current callback returns.
            banner.post(new Runnable() {
                @Override
                public void run() {
                    ImageDetailsActivity.Companion.start(getContext(), selectedPosition, imageList);
                    // Cleared after starting, so a later ad completion without a new tap opens
                    // nothing.
                    imageList = null;
                    selectedPosition = -1;
                }
            });
        }
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for id; on a miss it searches getView() and stores the result. With
     * no fragment view it returns null and caches nothing. A null result from findViewById is
     * stored, but it is still treated as a miss next time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.getView();
            if (view == null) {
                return null;
            }
            view = view.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
