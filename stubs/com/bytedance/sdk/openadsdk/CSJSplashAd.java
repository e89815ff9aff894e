// Stand-in for the ad SDK's splash ad (not served by any registry): shows the placeholder in the container, then closes.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** Close type: the countdown ran out. */
    public static final int CLOSE_COUNT_DOWN_OVER = 2;

    private final View view;
    private SplashAdListener listener;

    CSJSplashAd(View view) {
        this.view = view;
        view.setOnClickListener(v -> listener.onSplashAdClick(this));
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** Adds the view; onSplashAdShow, then onSplashAdClose follow on the main looper. */
    public void showSplashView(ViewGroup container) {
        container.removeAllViews();
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TTAdNative.post(() -> listener.onSplashAdShow(this));
        TTAdNative.post(() -> listener.onSplashAdClose(this, CLOSE_COUNT_DOWN_OVER));
    }
}
