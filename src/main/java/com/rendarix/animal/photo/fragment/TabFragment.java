/*
 * Hosts four TypeFragment category pages in a non-swipeable pager, switched by a horizontal row of
 * category buttons. Each page reports a picked image path back through onResult, which stores it
 * and calls showEntryAd. onAdComplete then posts openPreview, which shows the stored path
 * full-screen in ImagePreview and clears it. The annotated view fields are filled by
 * TabFragment_ViewBinding.
 */
package com.rendarix.animal.photo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendarix.animal.photo.ad.AdFragment;
import com.rendarix.animal.photo.adapter.ChoiceAdapter;
import com.rendarix.animal.photo.base.BaseFragment;
import com.rendarix.animal.photo.data.StringCallback;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabFragment extends AdFragment implements StringCallback {
    private ArrayList<BaseFragment> fragments;
    private ChoiceAdapter categoryAdapter;
    /**
     * A button's position is used directly as the pager index, so this order must match the page
     * order in initFragments.
     */
    private String[] categoryTitles = new String[]{"风景", "动物", "花草", "树木"};
    @BindView(R.id.btnList)
    RecyclerView btnList;
    @BindView(R.id.pager)
    QMUIViewPager pager;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    /**
     * Handed over by onResult and consumed by openPreview; null when nothing is pending.
     */
    private String selectedPath;

    private void initFragments() {
        fragments = new ArrayList<>();
        // TypeFragment picks its data by the name argument; this fragment is registered as the
        // callback that receives picked paths.
        fragments.add(TypeFragment.newInstance(1, "风景", this));
        fragments.add(TypeFragment.newInstance(3, "动物", this));
        fragments.add(TypeFragment.newInstance(4, "花草", this));
        fragments.add(TypeFragment.newInstance(5, "树", this));
        pager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
        // With swiping off, pages change only through the buttons, which keeps the highlighted
        // button in step with the visible page.
        pager.setSwipeable(false);
    }

    /**
     * Opens only when a path is pending; the path is cleared either way, so one pick gives at most
     * one preview.
     */
    private void openPreview() {
        if (this.selectedPath != null) {
            ImagePreview preview = ImagePreview.getInstance();
            preview.setContext(this.requireContext());
            preview.setImage(this.selectedPath);
            preview.setEnableClickClose(true);
            preview.setEnableBackClose(true);
            preview.start();
        }
        selectedPath = null;
    }

    private void onCategorySelected(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        categoryAdapter.selectPosition(position);
        // false switches pages without the scroll animation.
        pager.setCurrentItem(position, false);
    }

    @Override
    public void onResult(String path) {
        // The preview is not opened here; it waits for onAdComplete to run.
        selectedPath = path;
        showEntryAd();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab;
    }

    @Override
    protected void initViews() {
        showNativeAd(flFeed);
        initFragments();
        categoryAdapter = new ChoiceAdapter(Arrays.asList(categoryTitles));
        // false keeps the layout from being reversed.
        btnList.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        btnList.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> this.onCategorySelected(baseQuickAdapter, view, position));
    }

    @Override
    protected void onAdComplete() {
        // Posted to btnList so the preview starts on the UI thread after the current callback
        // returns.
        btnList.post(() -> this.openPreview());
    }

    /**
     * Serves the prebuilt page list by index to the pager, using the child FragmentManager passed
     * in.
     */
    private class FragmentAdapter
            extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public FragmentAdapter(@NonNull FragmentManager fragmentManager, List<BaseFragment> list) {
            super(fragmentManager);
            this.fragments = list;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }
}
