/*
 * Base activity that checks AdConfig switches and then hands loading to the shared AdLoader,
 * pointing it at this activity first. Interstitials and banners are throttled by the static
 * lastAdTime and adIntervalMillis, which every subclass instance shares, so ads shown by one page
 * hold back the next page. showEntryAd stores this page's class name in currentAdPageName. The
 * AdCloseEvent that AdLoader posts later reaches every registered page, and only the page whose
 * class name matches runs onAdComplete. EventBus registration starts in onCreate and ends in
 * onDestroy, and the @Subscribe handlers depend on it.
 */
package com.rendarix.animal.photo.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.rendarix.animal.photo.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告页面基类
 */
public abstract class AdActivity extends BaseActivity {


    /**
     * Set in showFullScreenAd when an interstitial request starts, and cleared in adDialogClose.
     */
    protected boolean adShowing = false;//广告是否打开

    /**
     * AdLoader.showFirstFullScreenAd reads this and sets it to false, so the entry full-screen ad
     * is tried at most once while this static keeps its value.
     */
    public static boolean fullScreenAllowed = true;//全屏广告是否开启

    /**
     * 60 * 60 * 1000 = 3,600,000 ms between throttled ad rounds.
     */
    public static long adIntervalMillis = 60 * 60 * 1000;//1小时刷新一次广告
    public static long startTime;
    /**
     * Starts at 0, so the first throttled call in a process passes the interval check.
     */
    public static long lastAdTime;
    public static String currentAdPageName;

    /**
     * 加载和展示全屏广告
     */
    private void showFullScreenAd() {
        if (AdConfig.adMode == 0) return;
        if (AdConfig.isHuawei() && AdConfig.adMode == 4) return;// 华为且广告模式为4时，不展示插屏广告
        adShowing = true;
        AdLoader.getInstance()
                .setActivity(this)
                .loadAndShowFullScreenAd();
    }

    private void showBannerAd(ViewGroup container) {
        if (AdConfig.isHuawei() && AdConfig.adMode == 5) return;
        AdLoader.getInstance()
                .setActivity(this)
                .loadBannerAd(container);
    }

    /**
     * 广告关闭后执行的动作(如果没有广告配置或不展示广告的情况,需要需要手动调用此方法将事件进行调回)
     */
    protected void onAdComplete() {
    }

    protected void showNativeAd(ViewGroup container) {
        if (AdConfig.adsBlocked) return;

        AdLoader.getInstance()
                .setActivity(this)
                .loadNativeAd(container);
    }


    /**
     * Worked example: with lastAdTime at 1,000,000 the next call does anything only at 4,600,000
     * ms or later, and earlier calls return silently. lastAdTime is updated before loading, so a
     * failed load still uses up the interval.
     */
    protected void showBannerAndNativeAdsThrottled(ViewGroup bannerContainer, ViewGroup feedContainer) {
        if (AdConfig.adsBlocked) return;

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastAdTime >= adIntervalMillis) {
            lastAdTime = currentTime;
            // 显示广告
            showFullScreenAd();
            // feedContainer gets a banner only when adMode is not 0. bannerContainer is always
            // passed to showBannerAd, which applies its own check.
            if (AdConfig.adMode != 0) {
                showBannerAd(feedContainer);
            }
            showBannerAd(bannerContainer);

        }

    }

    protected void showBannerAdsThrottled(ViewGroup feedContainer) {
        if (AdConfig.adsBlocked) return;

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastAdTime >= adIntervalMillis) {
            lastAdTime = currentTime;
            // 显示广告
            showFullScreenAd();
            showBannerAd(feedContainer);

        }

    }

    protected void showEntryAd() {
        if (AdConfig.adsBlocked) {
            onAdComplete();
            return;
        }
        // Set before the loader is called, because the loader can post AdCloseEvent at once and
        // adClose matches the event against this name.
        currentAdPageName = this.getClass().getName();
        // Builds that are not on the huawei channel always ask the loader. Huawei builds ask it
        // only when adMode is 2; otherwise they complete at once.
        if ((AdConfig.adMode == 2) || !AdConfig.isHuawei()) {
            AdLoader.getInstance()
                    .setActivity(this)
                    .showFirstFullScreenAd();
        } else {
            onAdComplete();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Every registered page receives the event, and the class-name match picks the page that
        // asked for the ad. Clearing the name means a second event does not run onAdComplete
        // again.
        if (!getClass().getName().equals(currentAdPageName)) return;
        currentAdPageName = null;
        onAdComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (adShowing) {
            adShowing = false;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
