/*
 * Main screen built on AdActivity: getLayoutId supplies the layout, and initViews wires the screen
 * in a fixed order. First come the five bottom tabs, then a non-swipeable pager with one fragment
 * per tab, linked to the tab segment, then ads and the settings button. Tab i selects fragment i,
 * so the lists in setupTabs and setupViewPager must stay in the same order and length. Every view
 * lookup goes through getCachedView, which keeps each result in a map keyed by view id.
 */
package com.rendarix.animal.photo;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.rendarix.animal.photo.activity.SettingActivity;
import com.rendarix.animal.photo.ad.AdActivity;
import com.rendarix.animal.photo.ad.AdConfig;
import com.rendarix.animal.photo.ad.AdFragment;
import com.rendarix.animal.photo.ad.AdLoader;
import com.rendarix.animal.photo.adapter.FragmentAdapter;
import com.rendarix.animal.photo.fragment.HomeFragment;
import com.rendarix.animal.photo.fragment.PdfFragment;
import com.rendarix.animal.photo.fragment.PlantFragment;
import com.rendarix.animal.photo.fragment.ScanFragment;
import com.rendarix.animal.photo.fragment.Tab3Fragment;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends AdActivity {
    /**
     * Maps a view id to the View that findViewById returned. It is created on the first
     * getCachedView call.
     */
    private HashMap viewCache;

    private void setupViewPager() {
        // The order matches the tabs: HomeFragment goes with "拍照识别", Tab3Fragment with "动物大全",
        // PlantFragment with "植物大全", PdfFragment with "PDF转换" and ScanFragment with "扫描".
        ArrayList fragments = CollectionsKt.arrayListOf(new AdFragment[]{new HomeFragment(), new Tab3Fragment(), new PlantFragment(), new PdfFragment(), new ScanFragment()});
        QMUIViewPager viewPager = (QMUIViewPager) this.getCachedView(R.id.pager);
        viewPager.setAdapter(new FragmentAdapter<>(this.getSupportFragmentManager(), fragments));
        // With swiping off, pages change only when a tab is tapped.
        viewPager.setSwipeable(false);
        // A limit of 5 for the 5 fragments keeps every page alive once it has been created, so
        // switching tabs does not rebuild a fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) this.getCachedView(R.id.tabSegment)).setupWithViewPager(viewPager, false);
    }

    private void setupTabs() {
        // One builder serves all five tabs. Settings made before the first build(this) call carry
        // over, and only the two icons and the title are replaced for each tab.
        QMUITabBuilder builder = ((QMUITabSegment) this.getCachedView(R.id.tabSegment)).tabBuilder();
        // The bold typeface, the icon scale, the 12sp text size for both the normal and the
        // selected state, and the colour flags set here apply to every tab below.
        builder.setTypeface(null, Typeface.DEFAULT_BOLD);
        builder.setSelectedIconScale(1.0F);
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 12), QMUIDisplayHelper.sp2px(this, 12));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        builder.setText("拍照识别");
        QMUITab tab1 = builder.build(this);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        builder.setText("动物大全");
        QMUITab tab2 = builder.build(this);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_sel));
        builder.setText("植物大全");
        QMUITab tab3 = builder.build(this);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab4_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab4_sel));
        builder.setText("PDF转换");
        QMUITab tab4 = builder.build(this);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_sel));
        builder.setText("扫描");
        QMUITab tab5 = builder.build(this);
        ((QMUITabSegment) this.getCachedView(R.id.tabSegment)).addTab(tab1);
        ((QMUITabSegment) this.getCachedView(R.id.tabSegment)).addTab(tab2);
        ((QMUITabSegment) this.getCachedView(R.id.tabSegment)).addTab(tab3);
        ((QMUITabSegment) this.getCachedView(R.id.tabSegment)).addTab(tab4);
        ((QMUITabSegment) this.getCachedView(R.id.tabSegment)).addTab(tab5);
        ((QMUITabSegment) this.getCachedView(R.id.tabSegment)).notifyDataChanged();
    }
    /**
     * Three cases: with adsBlocked set it returns at once, so neither the full-screen ad nor the
     * banner is shown; with adMode 2 it loads a full-screen ad and then shows the banner; with any
     * other mode it shows only the banner.
     */
    private void setupAd() {
        if (AdConfig.adsBlocked) {
            // 去广告模式 - 不显示任何广告
            return;
        } else if (AdConfig.adMode == 2) {
            //加载广告
            AdLoader adLoader = AdLoader.getInstance();
            // The loader is a shared instance, so it is pointed at this activity before the load.
            adLoader.setActivity(this);
            adLoader.loadFullScreenAd(false);
        }
        FrameLayout adContainer = (FrameLayout) getCachedView(R.id.adContainer);
        showBannerAdsThrottled(adContainer);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Replaces the default activity transition with a fade in and a fade out.
        this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        // The tabs are built before the pager is linked to them; passing false to
        // setupWithViewPager keeps these tabs instead of taking titles from the adapter.
        this.setupTabs();
        this.setupViewPager();

        setupAd();
        // 设置界面
        ((QMUIAlphaImageButton) this.getCachedView(R.id.btnSetting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens SettingActivity with no extras, since the Pair array is empty.
                AnkoInternals.internalStartActivity(MainActivity.this, SettingActivity.class, new Pair[0]);
            }
        });
    }

    // 缓存 findViewById 的结果
    public View getCachedView(int id) {
        // The map is built on first use, so this works even when called before initViews.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = (View) this.viewCache.get(id);
        // A null result from findViewById is also stored, but because the lookup checks for null,
        // that id is searched again on every later call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
