/*
 * Fragment version of AdActivity. It shares AdActivity.currentAdPageName, so an entry ad requested
 * by any page, activity or fragment, completes only in the page whose class name matches. Loads go
 * through the shared AdLoader with the host from requireActivity(), so these methods must run
 * while the fragment is attached. EventBus registration is tied to onCreate and onDestroy.
 */
package com.rendarix.animal.photo.ad;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.rendarix.animal.photo.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告页面基类
 */
public abstract class AdFragment extends BaseFragment {

    private boolean adShowing = false;//广告是否打开

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // The static name is cleared on the first match, so onAdComplete runs once per entry ad
        // even when several pages are registered.
        if (!getClass().getName().equals(AdActivity.currentAdPageName)) return;
        AdActivity.currentAdPageName = null;
        onAdComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (adShowing) {
            adShowing = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 广告关闭后执行的动作(如果没有广告配置或不展示广告的情况,需要需要手动调用此方法将事件进行调回)
     */
    protected void onAdComplete() {
    }

    protected void showNativeAd(ViewGroup container) {
        // Unlike AdActivity.showNativeAd, which checks only adsBlocked, this also skips when
        // adMode is 0, or when it is 4 on huawei-channel builds.
        if (AdConfig.adMode == 0) return;
        if (AdConfig.isHuawei() && AdConfig.adMode == 4) return;
        if (AdConfig.adsBlocked) return;

        AdLoader.getInstance()
                .setActivity(requireActivity())
                .loadNativeAd(container);
    }

    public void showToast(String message) {
        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showEntryAd() {
        if (AdConfig.adsBlocked) {
            onAdComplete();
            return;
        }
        // Set before the loader is called, so an AdCloseEvent posted at once still finds this
        // fragment's name.
        AdActivity.currentAdPageName = this.getClass().getName();
        // Huawei-channel builds continue straight to onAdComplete unless adMode is 2.
        if ((AdConfig.adMode == 2) || !AdConfig.isHuawei()) {
            AdLoader.getInstance()
                    .setActivity(requireActivity())
                    .showFirstFullScreenAd();
        } else {
            onAdComplete();
        }

    }
}
